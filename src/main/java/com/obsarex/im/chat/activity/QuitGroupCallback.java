/*
 * Handles a successful quit-group request from GroupChatSettingActivity.quitGroup by deleting the
 * conversation for the activity's chatId and then starting the main activity screen.
 */
package com.obsarex.im.chat.activity;

import com.obsarex.base.utils.IntentUtil;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.owen.im.OIM;

class QuitGroupCallback extends SimpleHttpCallback<HttpData<Boolean>> {
    private final GroupChatSettingActivity activity;

    QuitGroupCallback(GroupChatSettingActivity activity, HttpListener listener) {
        super(listener);
        this.activity = activity;
    }

    @Override
    public void onSucceed(HttpData<Boolean> data) {
        OIM.getInstance().getMessageManager().deleteConversation(activity.chatId, true);
        activity.startActivity(IntentUtil.createIntent("com.obsarex.im.MainActivity"));
    }
}
