package com.obsarex.base.utils;

import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.Utils;

/**
 * The app's chat notifications, each posted with its chat id as the tag.
 */
public class NotificationManager {

    /** The id every chat notification is posted under (the tag tells the chats apart). */
    public static final int CHAT_NOTIFICATION_ID = 1001;
    private static final NotificationManager INSTANCE = new NotificationManager();

    public static NotificationManager getInstance() {
        return INSTANCE;
    }

    /** Removes the chat's notification, e.g. once the chat is open. */
    public void cancelChatNotification(String chatId) {
        // Cancels by tag and id together, so only this chat's notification goes and other chats'
        // stay.
        NotificationManagerCompat.from(Utils.getApp()).cancel(chatId, CHAT_NOTIFICATION_ID);
    }
}
