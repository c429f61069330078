// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.internal;

import com.google.gson.Gson;
import com.owen.im.OIM;
import com.owen.im.callback.interfaces.ConversationGetListener;
import com.owen.im.callback.interfaces.GroupOperateListener;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.internal.model.message.TextMsgContent;
import com.owen.im.internal.model.message.at.AtUser;
import com.owen.im.internal.tool.TimeUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Conversations (chat id, type, last time, pinned, do-not-disturb, unread) and drafts.
 */
public class ConversationManager {
    private final Map<String, ConversationEntity> conversations = new HashMap<>();
    private final Map<String, String> drafts = new HashMap<>();

    /**
     * Saves the input text as a draft. Each atInfo map is a mention in text: "start" (index of
     * its "@"), "end" or "length" if known, and the user id under "userId", "uid" or "id".
     * An empty text removes the draft.
     */
    public synchronized void saveDraft(String chatId, String text, ArrayList<HashMap<String, Object>> atInfo) {
        if (chatId == null) {
            return;
        }
        if (text == null || text.isEmpty()) {
            drafts.remove(chatId);
            return;
        }
        drafts.put(chatId, new Gson().toJson(TextMsgContent.fromInput(text, atInfo)));
    }

    /** The draft as a TextMsgContent JSON, or null. */
    public synchronized String getDraft(String chatId) {
        return drafts.get(chatId);
    }

    public synchronized ConversationEntity getConversation(String chatId) {
        return MainThread.copy(conversations.get(chatId));
    }

    public synchronized void updateUnreadCount(ConversationEntity e, int count, boolean notify) {
        if (e == null) {
            return;
        }
        ConversationEntity stored = conversations.get(e.getPeerUid());
        if (stored != null) {
            stored.setUnreadCount(Math.max(0, count));
        }
        e.setUnreadCount(Math.max(0, count));
    }

    /** The recent conversations, pinned first, then newest first, at most limit. */
    public void getConversations(boolean b, int limit, ConversationGetListener l) {
        List<ConversationEntity> list;
        synchronized (this) {
            list = new ArrayList<>();
            for (ConversationEntity e : conversations.values()) {
                list.add(MainThread.copy(e));
            }
        }
        list.sort(Comparator.comparingLong(ConversationEntity::getPinnedTime).reversed()
                .thenComparing(Comparator.comparingLong(ConversationEntity::getDialogTime).reversed()));
        List<ConversationEntity> result = limit > 0 && list.size() > limit ? new ArrayList<>(list.subList(0, limit)) : list;
        if (l != null) {
            MainThread.post(() -> l.onSuccess(result.size(), result));
        }
    }

    public void pinConversation(String chatId, int chatType, boolean pinned, GroupOperateListener l) {
        if (OIM.getInstance().getConnectManager().refuseWhileOffline(l)) {
            return;
        }
        synchronized (this) {
            ensure(chatId, chatType).setPinnedTime(pinned ? TimeUtils.currentServerTime() : 0);
        }
        if (chatType == 1) {
            OIM.getInstance().getGroupManager().update(chatId, g -> g.setMsgTop(pinned));
        }
        if (l != null) {
            MainThread.post(l::onSuccess);
        }
    }

    public void setDoNotDisturb(String chatId, int chatType, boolean mute, GroupOperateListener l) {
        if (OIM.getInstance().getConnectManager().refuseWhileOffline(l)) {
            return;
        }
        synchronized (this) {
            ensure(chatId, chatType).setDnd(mute);
        }
        if (chatType == 1) {
            OIM.getInstance().getGroupManager().update(chatId, g -> g.setMsgNoPromt(mute));
        }
        if (l != null) {
            MainThread.post(l::onSuccess);
        }
    }

    /** A message was stored in the chat: the conversation moves to its time; unread counts up if asked. */
    synchronized void touch(String chatId, int chatType, long time, boolean countUnread) {
        ConversationEntity e = ensure(chatId, chatType);
        e.setDialogTime(Math.max(e.getDialogTime(), time));
        if (countUnread) {
            e.setUnreadCount(e.getUnreadCount() + 1);
        }
    }

    synchronized void remove(String chatId) {
        conversations.remove(chatId);
        drafts.remove(chatId);
    }

    private ConversationEntity ensure(String chatId, int chatType) {
        ConversationEntity e = conversations.get(chatId);
        if (e == null) {
            e = new ConversationEntity();
            e.setPeerUid(chatId);
            e.setDialogType(chatType);
            e.setDialogTime(TimeUtils.currentServerTime());
            conversations.put(chatId, e);
        }
        return e;
    }
}
