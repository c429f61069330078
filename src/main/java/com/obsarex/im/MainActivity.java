/*
 * Asks the IM SDK's conversation manager for conversations. On success it shows the app name with
 * each conversation's peer uid on its own line. On failure it leaves the screen as it was.
 */
package com.obsarex.im;

import com.obsarex.base.activity.PlainScreenActivity;
import com.owen.im.OIM;
import com.owen.im.callback.interfaces.ConversationGetListener;
import com.owen.im.internal.connect.db.model.ConversationEntity;

import java.util.ArrayList;
import java.util.List;

import cn.obsarex.im.R;

/**
 * Plain form of the app's main screen: the user's conversations.
 */
public class MainActivity extends PlainScreenActivity {

    @Override
    protected void show() {
        OIM.getInstance().getConversationManager().getConversations(false, 0, new ConversationGetListener() {
            @Override
            public void onSuccess(int count, List<ConversationEntity> list) {
                List<String> chats = new ArrayList<>();
                for (ConversationEntity conversation : list) {
                    chats.add(conversation.getPeerUid());
                }
                // An empty list gives an empty body under the title.
                showText(getString(R.string.app_name), String.join("\n", chats));
            }

            @Override
            public void onFail() {
            }
        });
    }
}
