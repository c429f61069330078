/*
 * Shows one group notice, fetched with the chat id and notice id from the intent, and lets members
 * with group role 1 or 2 edit or delete it. initView reads the extras, picks the pin badge
 * background for the layout direction and starts loadNotice. A successful load keeps the notice as
 * JSON and hands it to bindNotice, which fills the views and reveals the edit and delete buttons.
 * Deleting the notice, finding it already gone on the server, or an OK result from a screen opened
 * here all set RESULT_OK and close the page, so the caller can reload.
 */
package com.obsarex.im.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.TimeUtils;
import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.http.HttpExceptionHandler;
import com.obsarex.base.utils.GsonUtils;
import com.obsarex.base.utils.LiveDataBus;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.api.GroupNoticeGetInfoApi;
import com.obsarex.im.chat.databinding.ActivityGroupNoticeDetailsBinding;
import com.obsarex.im.chat.utils.ChatBusinessTaskUtils;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.http.exception.ResultException;
import com.obsarex.jimsdk.imageloader.ImageLoader;
import com.obsarex.jimsdk.jetim.JIMSdk;
import com.obsarex.jimsdk.utils.BusinessCodeManager;
import com.lxj.xpopup.util.XPopupUtils;
import com.owen.im.callback.interfaces.GroupOperateListener;
import com.owen.im.internal.connect.db.model.GroupEntity;

/**
 * 群公告详情页面
 */
public class GroupNoticeDetailsActivity extends BaseActivity<ActivityGroupNoticeDetailsBinding> {
    public String chatId;
    /**
     * Gson JSON of the last loaded notice; it stays null until loadNotice succeeds, and the edit
     * button does nothing until then.
     */
    public String noticeJson;
    /**
     * Read from the intent with 0 when absent; only the values 1 or 2 reveal the edit and delete
     * buttons.
     */
    public int groupRole;
    public String noticeId;
    public boolean isRtl;


    /**
     * Starts this page for a result with request code 107, so the caller hears RESULT_OK when this
     * page closes after a delete.
     */
    public static void launch(Activity activity,String chatId,int groupRole,String noticeId){
        Intent intent = new Intent(activity, GroupNoticeDetailsActivity.class);
        intent.putExtra("chatId",chatId);
        intent.putExtra("groupRole",groupRole);
        intent.putExtra("noticeId",noticeId);
        activity.startActivityForResult(intent,107);
    }

    @Override
    public void initView() {
        isRtl = XPopupUtils.isLayoutRtl(this);
        setViewNavigationHeight(mBinding.clContent);
        showRightIm(false);
        setTitle(getString(R.string.group_notice));
        chatId = getIntent().getStringExtra("chatId");
        groupRole = getIntent().getIntExtra("groupRole",0);
        noticeId = getIntent().getStringExtra("noticeId");


        // Right-to-left layouts get a mirrored drawable for the pin badge.
        if (isRtl) {
            mBinding.tvGroupNoticeDetailsTop.setBackgroundResource(R.drawable.shape_group_notice_top_radius_14_rtl);
        } else {
            mBinding.tvGroupNoticeDetailsTop.setBackgroundResource(R.drawable.shape_group_notice_top_radius_14);
        }

        // Runs only after chatId and noticeId are read, because the request is built from them.
        loadNotice();
    }

    public final void loadNotice() {
        // Each callback branch below hides this dialog before doing anything else.
        showLoadingDialog("");
        HttpEngine.request(this, new GroupNoticeGetInfoApi()
                .setUserId(JIMSdk.getInstance().getConfig().getUserId())
                .setChatId(chatId)
                .setNoticeId(noticeId), new SimpleHttpCallback<HttpData<GroupEntity.GroupNoticeDTO>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<GroupEntity.GroupNoticeDTO> data) {
                hideDialog();
                // Kept for the edit button, which hands this JSON to the editor instead of
                // fetching the notice again.
                noticeJson = GsonUtils.getGson().toJson(data.getData());
                bindNotice(data.getData());
            }

            @Override
            public void onFail(Exception error) {
                hideDialog();
                // Server code 41034 gets its own handling instead of the generic error handler:
                // the page shows a message, returns RESULT_OK and closes, so the caller refreshes
                // its list.
                if (error instanceof ResultException && ((ResultException) error).getHttpData().getCode() == 41034) { // 公告已删除
                    ToastUtil.showRes(R.string.group_notice_deleted);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Any other failure leaves the page open with empty fields and no notice JSON,
                    // so the edit button stays inert.
                    HttpExceptionHandler.handle(error);
                }
            }
        });
    }

    /**
     * A null notice skips the header fields, but the content line still runs, so
     * GroupChatSettingActivity.getLocalizedNotice receives null in that case.
     */
    public final void bindNotice(GroupEntity.GroupNoticeDTO groupNotice) {
        if (groupNotice != null) {
            // A topStatus of 1 shows the pin badge; any other value hides it and shows
            // viewGroupNoticeDetailsTop in its place.
            if (groupNotice.getTopStatus() == 1) { // 置顶
                mBinding.tvGroupNoticeDetailsTop.setVisibility(View.VISIBLE);
                mBinding.viewGroupNoticeDetailsTop.setVisibility(View.GONE);
            } else {
                mBinding.tvGroupNoticeDetailsTop.setVisibility(View.GONE);
                mBinding.viewGroupNoticeDetailsTop.setVisibility(View.VISIBLE);
            }

            mBinding.tvGroupNoticeDetailsName.setText(groupNotice.getNoticeCreateNickName());
            // createTime is read as epoch milliseconds and shown as year/month/day hour:minute.
            mBinding.tvGroupNoticeDetailsTime.setText(TimeUtils.millis2String(groupNotice.getCreateTime(), "yyyy/MM/dd HH:mm"));
            // The default avatar covers both the loading time and a failed or missing header
            // image.
            ImageLoader.getInstance().load(groupNotice.getUserHeader())
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .circle(true)
                    .into(mBinding.ivGroupNoticeDetailsAvatar);
        }

        mBinding.tvGroupNoticeDetailsContent.setText(GroupChatSettingActivity.getLocalizedNotice(groupNotice));


        // The buttons are only ever made visible here, so for other roles they keep the visibility
        // the layout gives them.
        if (groupRole == 2 || groupRole == 1) {
            mBinding.tvGroupNoticeDetailsEdit.setVisibility(View.VISIBLE);
            mBinding.tvGroupNoticeDetailsDelete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEvent() {
        click(mIvLeftBack,this::onBackClick);
        click(mBinding.tvGroupNoticeDetailsEdit,this::onEditClick);
        click(mBinding.tvGroupNoticeDetailsDelete,this::onDeleteClick);

    }

    private void onDeleteClick(View view) {
        deleteNotice();
    }

    private void onEditClick(View view) {
        // Guards against a tap before loadNotice has succeeded.
        if (!TextUtils.isEmpty(noticeJson)){
            GroupNoticeActivity.start(GroupNoticeDetailsActivity.this,chatId,groupRole,noticeJson,noticeId);
        }
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result with request code 102 or 107 from a screen opened here is passed up. This
        // page reports RESULT_OK and closes, so the list page reloads instead of showing stale
        // content.
        if (resultCode == RESULT_OK){
            if (requestCode == 102 || requestCode == 107){
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    public final void deleteNotice() {
        // An empty noticeId makes the delete tap do nothing, with no dialog or message.
        if (!TextUtils.isEmpty(noticeId)) {
            showLoadingDialog("");
            ChatBusinessTaskUtils.getInstance().deleteGroupNotice(chatId,noticeId, new GroupOperateListener() {
                @Override
                public void onSuccess() {
                    hideDialog();
                    ToastUtil.showText(getString(R.string.publish_delete_success));
                    // Posts true on the updateGroupNotice bus key so its observers can refresh,
                    // then reports RESULT_OK to the caller.
                    LiveDataBus.get().with("updateGroupNotice").setValue(true);
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onFail(int code, String msg) {
                    hideDialog();
                    // The failure code and server text go through the business code manager to get
                    // the message; the page stays open.
                    ToastUtil.showText(BusinessCodeManager.getInstance().getMessage(code, msg));
                }
            });
        }
    }

}
