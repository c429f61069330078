/*
 * Edits an existing group notice. run() checks the group ID, notice ID and content, then sends a
 * modify request carrying the configured user ID, those values, the title and two flags, and
 * reports the outcome to a GroupOperateListener. The flow and error codes match the notice-delete
 * task: 1401 for invalid input or a null response, the server's code for a rejected response, the
 * ResultException's code with BusinessCodeManager text, and 1402 for other exceptions. Callbacks
 * reach the listener on the UI thread, and only when it is non-null.
 */
package com.obsarex.im.chat.task;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;
import com.obsarex.im.chat.api.GroupNoticeModifyApi;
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
 * 修改群公告
 */
public class GroupNoticeModifyTask implements Runnable{

    /**
     * These fields are public and are read only when run() executes, so values assigned after
     * construction but before run() are the ones sent.
     */
    public String groupId;
    public String noticeId;
    public String content;
    public String title;
    public boolean remindMembers;
    public boolean pinned;
    public GroupOperateListener listener;

    public GroupNoticeModifyTask(String groupId, String noticeId, String content, String title, boolean remindMembers, boolean pinned, GroupOperateListener listener) {
        this.groupId = groupId;
        this.noticeId = noticeId;
        this.content = content;
        this.title = title;
        this.remindMembers = remindMembers;
        this.pinned = pinned;
        this.listener = listener;
    }

    @Override
    public void run() {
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
        // Only content must be non-empty; title is passed on unchecked, so a null or empty title
        // reaches the request as given.
        if (content == null || TextUtils.isEmpty(content)) {
            Logger.error("公告信息异常");
            postFail(1401,StringUtils.getString(R.string.error_group_no_notice_content));
            return;
        }
        try {
            GroupNoticeModifyApi requestApi = new GroupNoticeModifyApi()
                    .setUserId(JIMSdk.getInstance().getConfig().getUserId())
                    .setGroupId(groupId)
                    .setNoticeId(noticeId)
                    .setContent(content)
                    .setTitle(title)
                    .setRemindMembers(remindMembers ? 1 : 0)
                    .setPinned(pinned ? 1 : 0);
            HttpData<GroupNoticeModifyApi.Response> httpData = HttpEngine.execute(requestApi,
                    new ResponseClass<HttpData<GroupNoticeModifyApi.Response>>(){});
            // Success needs a non-null Response body as well as isSuccess(). The body's contents
            // are never read, and a successful response with no body is reported with the server's
            // code and message.
            if (httpData != null && httpData.isSuccess() && httpData.getData() != null) {
                Logger.info("修改群公告成功");
                postSuccess();
                return;
            }
            if (httpData != null) {
                postFail(httpData.getCode(), httpData.getMessage());
                return;
            }
        } catch (Exception e) {
            if (e instanceof ResultException) {
                ResultException resultException = (ResultException) e;
                HttpData<?> httpData = resultException.getHttpData();
                int errorCode = httpData.getCode();
                String msg = BusinessCodeManager.getInstance().getMessage(errorCode, httpData.getMessage());
                postFail(errorCode, msg);
                return;
            } else {
                e.printStackTrace();
                postFail(1402,e.getLocalizedMessage());
                return;
            }
        }
        // Reached only when execute returned null without throwing.
        postFail(1401,StringUtils.getString(R.string.error_network));
    }

    /**
     * Both post methods hand the call to Utils.runOnUiThread; with a null listener the outcome is
     * dropped.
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


    public final void deliverSuccess(){
        listener.onSuccess();
    }

    /**
     * Runs on the UI thread as posted by postFail, after its listener null check.
     */
    public final void deliverFail(int errorCode, String errorMsg){
        listener.onFail(errorCode, errorMsg);
    }
}
