package com.obsarex.im.chat.pop;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obsarex.im.chat.R;
import com.obsarex.imsdk.contact.bean.SecondNode;

import java.util.List;

/**
 * Asks before a friend's card is sent to the chosen targets.
 */
public class RecommendFriendConfirmPopup extends MessageForwardConfirmPopup {

    public RecommendFriendConfirmPopup(@NonNull Context context, String recommendName, List<SecondNode> targets) {
        // recommendName fills the placeholder in the recommend string, so the title names the
        // friend being shared.
        super(context, context.getString(R.string.chat_pop_recommend_friend, recommendName), targets);
    }
}
