package com.obsarex.jimsdk.jetim.utils;

import com.obsarex.jimsdk.jetim.model.conversation.ConversationInfoEx;
import com.owen.im.internal.connect.db.model.ConversationEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts the IM SDK's conversations into the app's form.
 */
public class OIMSdkConversationUtils {

    /** In the same order; contact and group are left for the caller. */
    public static List<ConversationInfoEx> toConversationInfoExList(List<ConversationEntity> list) {
        // One entry per conversation, in the same order, with nothing filtered out.
        List<ConversationInfoEx> result = new ArrayList<>();
        // The list must not be null, or the loop throws NullPointerException; an empty list gives
        // an empty result.
        for (ConversationEntity conversation : list) {
            result.add(new ConversationInfoEx(new ConversationInfoEx.ConversationInfo(
                    new ConversationInfoEx.Peer(conversation.getPeerUid()), conversation.getDialogType(), conversation.getDialogTime(), conversation.isDnd())));
        }
        return result;
    }
}
