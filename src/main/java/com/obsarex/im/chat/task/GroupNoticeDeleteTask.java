/*
 * Deletes one notice from a group by sending a request built from the configured user ID and the
 * given group and notice IDs, then reports the outcome to a GroupOperateListener. Callers
 * construct the task and then run it. run() checks both IDs, makes the request on the calling
 * thread, and takes either the success path or one of several failure paths. Every outcome goes
 * through postSuccess or postFail, which move the listener call onto the UI thread.
 */
package com.obsarex.im.chat.task;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.obsarex.im.chat.api.GroupNoticeDeleteApi;
import com.obsarex.imsdk.R;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.http.exception.ResultException;
import com.obsarex.jimsdk.jetim.JIMSdk;
import com.obsarex.jimsdk.jetim.utils.Utils;
import com.obsarex.jimsdk.utils.BusinessCodeManager;
import com.hjq.http.model.ResponseClass;
import com.logan.Logger;
import com.owen.im.callback.interfaces.GroupOperateListener;

/**
 * 删除群公告
 */
public class GroupNoticeDeleteTask implements  Runnable{

    public String groupId;
    public String noticeId;
    public GroupOperateListener listener;

    public GroupNoticeDeleteTask(String groupId, String noticeId, GroupOperateListener listener) {
        this.groupId = groupId;
        this.noticeId = noticeId;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Null and empty IDs are both rejected before any request with code 1401, the same code as
        // the null-response case at the end, so only the message tells them apart.
        if (groupId == null || TextUtils.isEmpty(groupId)) {
            Logger.error("获取群聊信息异常");
            postFail(1401,StringUtils.getString(R.string.error_group_no_group_id));
            return;
        }
        if (noticeId == null || TextUtils.isEmpty(noticeId)) {
            Logger.error("公告ID异常");
            postFail(1401,StringUtils.getString(R.string.error_group_no_notice_id));
            return;
        }
        try {
            GroupNoticeDeleteApi requestApi = new GroupNoticeDeleteApi()
                    .setUserId(JIMSdk.getInstance().getConfig().getUserId())
                    .setGroupId(groupId)
                    .setNoticeId(noticeId);
            // execute returns the parsed response directly, so the request has finished on this
            // thread before run() continues; only the listener callbacks move to the UI thread.
            HttpData<Boolean> httpData = HttpEngine.execute(requestApi, new ResponseClass<HttpData<Boolean>>(){});
            // Success needs both the isSuccess() check and a true body from getData(); a response with a false
            // body falls through to postFail with the server's code and message.
            if (httpData != null && httpData.isSuccess() && httpData.getData()) {
                Logger.info("删除群公告成功");
                postSuccess();
                return;
            }
            if (httpData != null) {
                postFail(httpData.getCode(), httpData.getMessage());
                return;
            }
        } catch (Exception e) {
            // For a ResultException, the code comes from its attached response, and
            // BusinessCodeManager is given that code plus the server message to produce the text
            // that is reported.
            if (e instanceof ResultException) {
                ResultException resultException = (ResultException) e;
                HttpData<?> httpData = resultException.getHttpData();
                int errorCode = httpData.getCode();
                String msg = BusinessCodeManager.getInstance().getMessage(errorCode, httpData.getMessage());
                postFail(errorCode, msg);
                return;
            } else {
                // Any other exception is reported as code 1402 with its localized message, which
                // can be null.
                e.printStackTrace();
                postFail(1402,e.getLocalizedMessage());
                return;
            }
        }
        // Reached only when HttpEngine.execute returned null without throwing, and that case is reported
        // as a network error with code 1401.
        postFail(1401,StringUtils.getString(R.string.error_network));
    }

    /**
     * Callbacks are handed to Utils.runOnUiThread rather than invoked on the calling thread; with a null
     * listener, nothing is delivered at all.
     */
    public final void postSuccess(){
        if (listener != null){
            Utils.runOnUiThread(this::deliverSuccess);
        }
    }

    public final void postFail(int errorCode, String errorMsg){
        if (listener != null){
            Utils.runOnUiThread(() -> deliverFail(errorCode, errorMsg));
        }
    }


    /**
     * Runs on the UI thread as posted by postSuccess, which has already checked the listener for
     * null.
     */
    public final void deliverSuccess(){
        listener.onSuccess();
    }

    public final void deliverFail(int errorCode, String errorMsg){
        listener.onFail(errorCode, errorMsg);
    }
}
