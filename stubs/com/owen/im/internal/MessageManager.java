// Stand-in for the IM SDK: an in-memory replacement of the SDK and its server.
package com.owen.im.internal;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonParseException;
import com.owen.im.OIM;
import com.owen.im.OIMCenter;
import com.owen.im.callback.interfaces.GetChatHistoryCallback;
import com.owen.im.callback.interfaces.GroupOperateListener;
import com.owen.im.callback.interfaces.HistoryMessageCallback;
import com.owen.im.callback.interfaces.MsgClearCallback;
import com.owen.im.callback.interfaces.SendForwardResultListener;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.http.mode.FindMessageBean;
import com.owen.im.internal.connect.http.task.GetChatHistoryMessageTask;
import com.owen.im.internal.connect.http.task.SendForwardTask;
import com.owen.im.internal.listener.MessageReceiveListener;
import com.owen.im.internal.listener.PreprocessingCallback;
import com.owen.im.internal.listener.ReadStatusChangedListener;
import com.owen.im.internal.listener.SendMessageListener;
import com.owen.im.internal.model.message.MergeForwardMessage;
import com.owen.im.internal.tool.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Messages by chat, in time order, with the in-memory server's side of sending: a sent message is
 * stored, gets a server id and status 2, and the chat's send listener is told. Listeners are
 * called on the main thread and get copies of the stored rows.
 */
public class MessageManager {
    public interface RecallCallback {
        void onRecallResult(String clientSeq, boolean success);
    }

    public interface DeleteCallback {
        void onDeleted(List<MsgBean> deleted, boolean success);
    }

    public interface MediaListCallback {
        void onMediaList(List<MsgBean> list);
    }

    public interface FindMessageCallback {
        void onFound(MsgBean bean);
    }

    public interface OnHistoryRefreshListener {
        void onHistoryRefresh();
    }

    public interface OnSenderMessagesDeletedListener {
        void onSenderMessagesDeleted(String[] senderIds);
    }

    /** Called with the chat id whose pinned messages changed. */
    public interface OnMsgTopChangedListener {
        void onMsgTopChanged(String chatId);
    }

    private static final int PAGE_SIZE = 20;
    private static final int AROUND_SIZE = 10;
    private static final Comparator<MsgBean> BY_TIME = Comparator.comparingLong(MsgBean::getMsgTime);

    private final Gson gson = new Gson();
    private final Map<String, List<MsgBean>> messages = new HashMap<>();
    private final Map<String, List<FindMessageBean.RowsBean>> pinned = new HashMap<>();
    private final List<MsgBean> offline = new ArrayList<>();
    private final Map<String, SendMessageListener> sendListeners = new ConcurrentHashMap<>();
    private final Map<String, MessageReceiveListener> receiveListeners = new ConcurrentHashMap<>();
    private long lastServerId = 1000000L;
    /** The clientSeqs of the messages deleted for me only: the server keeps them for the others. */
    private final Set<String> deletedForMe = new HashSet<>();
    private volatile ReadStatusChangedListener readStatusListener;
    private volatile OnHistoryRefreshListener historyRefreshListener;
    private volatile OnSenderMessagesDeletedListener senderMessagesDeletedListener;
    private volatile OnMsgTopChangedListener msgTopChangedListener;

    // ---- listeners ----

    public void addSendListener(String chatId, SendMessageListener l) {
        if (chatId != null && l != null) {
            sendListeners.put(chatId, l);
        }
    }

    public void removeSendListener(String chatId) {
        if (chatId != null) {
            sendListeners.remove(chatId);
        }
    }

    public void addReceiveListener(String chatId, MessageReceiveListener l) {
        if (chatId != null && l != null) {
            receiveListeners.put(chatId, l);
        }
    }

    public void removeReceiveListener(String chatId) {
        if (chatId != null) {
            receiveListeners.remove(chatId);
        }
    }

    public void setReadStatusListener(ReadStatusChangedListener l) {
        readStatusListener = l;
    }

    public void setOnHistoryRefreshListener(OnHistoryRefreshListener l) {
        historyRefreshListener = l;
    }

    public void setOnSenderMessagesDeletedListener(OnSenderMessagesDeletedListener l) {
        senderMessagesDeletedListener = l;
    }

    public void setOnMsgTopChangedListener(OnMsgTopChangedListener l) {
        msgTopChangedListener = l;
    }

    /** Nothing is registered under a tag in this SDK, so nothing is left to remove. */
    public void removeByTag(String tag) {
    }

    // ---- sending ----

    /** Stores the message and sends it; the chat's send listener gets onSendSaved or onSendFailed. */
    public void sendMessage(MsgBean bean) {
        if (bean == null || bean.getChatId() == null) {
            return;
        }
        synchronized (this) {
            store(prepareOutgoing(bean));
        }
        deliver(bean.getChatId(), bean.getClientSeq());
    }

    /**
     * Stores the message and hands it to the chat's send listener (onSendPrepared) with a
     * callback that continues or fails the send. With no listener it is sent at once.
     */
    public void sendWithPreprocess(MsgBean bean) {
        if (bean == null || bean.getChatId() == null) {
            return;
        }
        MsgBean saved;
        synchronized (this) {
            saved = MainThread.copy(store(prepareOutgoing(bean)));
        }
        String chatId = saved.getChatId();
        String clientSeq = saved.getClientSeq();
        PreprocessingCallback cb = new PreprocessingCallback() {
            private boolean done;

            @Override
            public void onPrepared(MsgBean prepared) {
                synchronized (MessageManager.this) {
                    if (done) {
                        return;
                    }
                    done = true;
                    if (prepared != null) {
                        MsgBean update = MainThread.copy(prepared);
                        update.setChatId(chatId);
                        update.setClientSeq(clientSeq);
                        update.setStatus(1);
                        store(update);
                    }
                }
                deliver(chatId, clientSeq);
            }

            @Override
            public void onPrepareFailed(int status, Throwable error) {
                MsgBean failed;
                synchronized (MessageManager.this) {
                    if (done) {
                        return;
                    }
                    done = true;
                    MsgBean stored = find(chatId, clientSeq);
                    if (stored == null) {
                        return;
                    }
                    stored.setStatus(status == 4 ? 4 : 3);
                    failed = MainThread.copy(stored);
                }
                SendMessageListener l = sendListeners.get(chatId);
                if (l != null) {
                    MainThread.post(() -> l.onSendFailed(failed, error));
                }
            }
        };
        SendMessageListener l = sendListeners.get(chatId);
        if (l == null) {
            cb.onPrepared(null);
        } else {
            MainThread.post(() -> l.onSendPrepared(saved, cb));
        }
    }

    /**
     * Sends a copy of each message to each target (new clientSeq, sent by the current user) and
     * reports once. A muted target group refuses the whole forward: code 41045 with its name.
     */
    public void forwardMessages(List<MsgBean> msgs, List<SendForwardTask.ForwardInfo> targets, boolean isGroupMsg,
                                String s, SendForwardResultListener l) {
        boolean connected = isConnected();
        for (SendForwardTask.ForwardInfo target : targets == null ? new ArrayList<SendForwardTask.ForwardInfo>() : targets) {
            com.owen.im.internal.connect.db.model.GroupEntity group = target.isGroup()
                    ? OIM.getInstance().getGroupManager().getGroup(target.getPeerUid()) : null;
            if (connected && group != null && group.isForbidAll()) {
                if (l != null) {
                    MainThread.post(() -> l.onResult(false, 41045, group.getGroupName()));
                }
                return;
            }
        }
        if (connected && msgs != null && targets != null) {
            for (SendForwardTask.ForwardInfo target : targets) {
                for (MsgBean msg : msgs) {
                    if (msg == null) {
                        continue;
                    }
                    MsgBean copy = MainThread.copy(msg);
                    copy.setChatId(target.getPeerUid());
                    copy.setChatType(target.isGroup() ? 1 : 0);
                    copy.setClientSeq(MsgBean.getFpMsgId());
                    copy.setsMsgId(null);
                    copy.setFromRealUid(null);
                    copy.setMsgTime(0);
                    copy.setReadStatus(0);
                    sendMessage(copy);
                }
            }
        }
        if (l != null) {
            MainThread.post(() -> l.onResult(connected, 0, connected ? "" : "not connected"));
        }
    }

    /**
     * Recalls a sent message: it leaves the server, so the other side no longer has it. Fails for
     * a message the server never got.
     */
    public void recall(MsgBean bean, RecallCallback cb) {
        boolean success = false;
        String clientSeq = bean == null ? null : bean.getClientSeq();
        if (bean != null && isConnected()) {
            synchronized (this) {
                MsgBean stored = find(bean.getChatId(), clientSeq);
                if (stored != null && stored.getsMsgId() != null && !stored.getsMsgId().isEmpty()) {
                    list(bean.getChatId()).remove(stored);
                    success = true;
                }
            }
        }
        boolean result = success;
        if (cb != null) {
            MainThread.post(() -> cb.onRecallResult(clientSeq, result));
        }
    }

    /** Marks the received messages whose server ids the receipt lists as read. */
    public void sendReadReceipt(MsgBean receipt) {
        if (receipt == null || receipt.getContent() == null) {
            return;
        }
        Set<String> ids = new HashSet<>();
        try {
            for (JsonElement e : JsonParser.parseString(receipt.getContent()).getAsJsonArray()) {
                if (!e.isJsonNull()) {
                    ids.add(e.getAsString());
                }
            }
        } catch (RuntimeException e) {
            return;
        }
        synchronized (this) {
            for (MsgBean m : list(receipt.getChatId())) {
                if (m.getsMsgId() != null && ids.contains(m.getsMsgId())) {
                    m.setReadStatus(1);
                }
            }
        }
    }

    /** Delivers the messages of the chat that arrived while not connected. */
    public void syncOfflineMessages(String chatId, boolean isGroup) {
        List<MsgBean> pending = new ArrayList<>();
        synchronized (this) {
            Iterator<MsgBean> it = offline.iterator();
            while (it.hasNext()) {
                MsgBean m = it.next();
                if (m.getChatId().equals(chatId)) {
                    pending.add(m);
                    it.remove();
                }
            }
        }
        for (MsgBean m : pending) {
            dispatch(m);
        }
        OnHistoryRefreshListener l = historyRefreshListener;
        if (isGroup && !pending.isEmpty() && l != null) {
            MainThread.post(l::onHistoryRefresh);
        }
    }

    /** The user left the open chat: its messages count as read. */
    public void leaveChat(String chatId, boolean isGroup) {
        OIM.getInstance().getConversationManager().updateUnreadCount(
                OIM.getInstance().getConversationManager().getConversation(chatId), 0, true);
    }

    // ---- loading ----

    /**
     * Delivers a page to the HistoryMessageCallback registered in OIMCenter for the chat:
     * onLoadStart, then for the first page (no start, isRefresh) onLocalMessagesLoaded with the
     * stored count, then onHistoryLoaded. With a start, the page holds the messages older than it.
     */
    public void loadHistory(String chatId, boolean isRefresh, boolean isGroup, GetChatHistoryMessageTask.MsgInfoBean startMsg,
                            int currentCount, int historyCount) {
        HistoryMessageCallback cb = OIMCenter.getInstance().getHistoryCallback(chatId);
        if (cb == null) {
            return;
        }
        List<MsgBean> all = snapshot(chatId);
        int end = startMsg == null ? all.size() : anchorIndex(all, startMsg);
        List<MsgBean> page = new ArrayList<>(all.subList(Math.max(0, end - PAGE_SIZE), end));
        int count = all.size();
        MainThread.post(() -> {
            cb.onLoadStart();
            if (startMsg == null && isRefresh) {
                cb.onLocalMessagesLoaded(new ArrayList<>(page), count);
            }
            cb.onHistoryLoaded(new ArrayList<>(page), isRefresh);
        });
    }

    private static int anchorIndex(List<MsgBean> all, GetChatHistoryMessageTask.MsgInfoBean start) {
        String id = start.getMsgId();
        if (id != null && !id.isEmpty()) {
            for (int i = 0; i < all.size(); i++) {
                if (id.equals(all.get(i).getsMsgId())) {
                    return i;
                }
            }
        }
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getMsgTime() >= start.getMsgTime()) {
                return i;
            }
        }
        return all.size();
    }

    /** From the anchor time to the newest message (the newest page if the anchor is 0). */
    public void getChatHistory(String chatId, boolean isGroup, long anchorMsgTime, GetChatHistoryCallback cb) {
        List<MsgBean> all = snapshot(chatId);
        int from;
        if (anchorMsgTime <= 0) {
            from = Math.max(0, all.size() - PAGE_SIZE);
        } else {
            from = all.size();
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).getMsgTime() >= anchorMsgTime) {
                    from = i;
                    break;
                }
            }
        }
        List<MsgBean> page = new ArrayList<>(all.subList(from, all.size()));
        boolean hasOldest = from == 0;
        if (cb != null) {
            MainThread.post(() -> cb.onSuccess(page, true, hasOldest));
        }
    }

    /** The stored messages around the one with clientSeq (or nearest msgTime), in time order. */
    public List<MsgBean> queryAround(boolean isGroup, String chatId, String clientSeq, long msgTime) {
        List<MsgBean> all = snapshot(chatId);
        if (all.isEmpty()) {
            return all;
        }
        int index = -1;
        for (int i = 0; i < all.size(); i++) {
            if (clientSeq != null && clientSeq.equals(all.get(i).getClientSeq())) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            index = all.size() - 1;
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).getMsgTime() >= msgTime) {
                    index = i;
                    break;
                }
            }
        }
        return new ArrayList<>(all.subList(Math.max(0, index - AROUND_SIZE), Math.min(all.size(), index + AROUND_SIZE + 1)));
    }

    /** The chat's image and video messages, in time order. */
    public void queryMediaMessages(String chatId, int a, int b, Set<?> s, MediaListCallback cb) {
        List<MsgBean> media = new ArrayList<>();
        for (MsgBean m : snapshot(chatId)) {
            if (m.getMsgType() == MsgBean.TYPE_IMAGE || m.getMsgType() == MsgBean.TYPE_VIDEO) {
                media.add(m);
            }
        }
        if (cb != null) {
            MainThread.post(() -> cb.onMediaList(media));
        }
    }

    /** The stored message, or else one of the records (type 18) the chat holds, at any depth. */
    public synchronized MsgBean getMessage(String chatId, String clientSeq) {
        MsgBean found = find(chatId, clientSeq);
        return MainThread.copy(found != null || clientSeq == null ? found : findInRecords(messages.get(chatId), clientSeq));
    }

    private MsgBean findInRecords(List<MsgBean> msgs, String clientSeq) {
        for (MsgBean m : msgs == null ? new ArrayList<MsgBean>() : msgs) {
            MergeForwardMessage record = m != null && m.getMsgType() == MsgBean.TYPE_FORWARD ? parseForward(m.getContent()) : null;
            if (record == null || record.getMsgBeans() == null) {
                continue;
            }
            for (MsgBean item : record.getMsgBeans()) {
                if (item != null && clientSeq.equals(item.getClientSeq())) {
                    return item;
                }
            }
            MsgBean deeper = findInRecords(record.getMsgBeans(), clientSeq);
            if (deeper != null) {
                return deeper;
            }
        }
        return null;
    }

    /** The stored messages with these clientSeqs, in the given order; missing ones are skipped. */
    public synchronized List<MsgBean> getMessages(String chatId, List<String> clientSeqs) {
        List<MsgBean> result = new ArrayList<>();
        if (clientSeqs != null) {
            for (String seq : clientSeqs) {
                MsgBean m = find(chatId, seq);
                if (m != null) {
                    result.add(MainThread.copy(m));
                }
            }
        }
        return result;
    }

    public synchronized MsgBean getMessageById(String chatId, String serverMsgId) {
        return MainThread.copy(findById(chatId, serverMsgId));
    }

    public void findMessage(String chatId, String clientSeq, FindMessageCallback cb) {
        MsgBean found = getMessage(chatId, clientSeq);
        if (cb != null) {
            MainThread.post(() -> cb.onFound(found));
        }
    }

    /** The stored message a pinned row refers to (by server id, else clientSeq), or null. */
    public synchronized MsgBean findTopMessage(String chatId, FindMessageBean.RowsBean row) {
        if (row == null) {
            return null;
        }
        MsgBean m = findById(chatId, row.getsMsgId());
        if (m == null) {
            m = find(chatId, row.getMsgFp());
        }
        return MainThread.copy(m);
    }

    /**
     * The merge-forward record of the type 18 message msgFp; if curMsgFp names another message,
     * the record of that message nested inside it. Null if missing.
     */
    public MergeForwardMessage getMergeForwardMessage(String chatId, String msgFp, String curMsgFp, int layers) {
        MsgBean root = getMessage(chatId, msgFp);
        MergeForwardMessage record = root == null ? null : parseForward(root.getContent());
        if (record == null || curMsgFp == null || curMsgFp.isEmpty() || curMsgFp.equals(msgFp)) {
            return record;
        }
        return findNested(record, curMsgFp);
    }

    private MergeForwardMessage findNested(MergeForwardMessage record, String clientSeq) {
        if (record == null || record.getMsgBeans() == null) {
            return null;
        }
        for (MsgBean m : record.getMsgBeans()) {
            if (m == null || m.getMsgType() != MsgBean.TYPE_FORWARD) {
                continue;
            }
            MergeForwardMessage inner = parseForward(m.getContent());
            if (clientSeq.equals(m.getClientSeq())) {
                return inner;
            }
            MergeForwardMessage found = findNested(inner, clientSeq);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private MergeForwardMessage parseForward(String content) {
        try {
            return content == null ? null : gson.fromJson(content, MergeForwardMessage.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** Where a downloaded file of this chat is kept (the folder is created). */
    public String getFileSavePath(String chatId, String senderId, String fileName, boolean isMeSend) {
        File dir = new File(new File(OIM.getInstance().getDataDir(), "download"), chatId == null ? "unknown" : chatId);
        dir.mkdirs();
        return new File(dir, fileName == null ? "file" : fileName).getPath();
    }

    // ---- local updates and deletes ----

    public synchronized void updateReadStatus(String chatId, String clientSeq, int status) {
        MsgBean m = find(chatId, clientSeq);
        if (m != null) {
            m.setReadStatus(status);
        }
    }

    public synchronized void updateContent(String chatId, String clientSeq, String content) {
        MsgBean m = find(chatId, clientSeq);
        if (m != null) {
            m.setContent(content);
        }
    }

    public synchronized void updateFileLocalPath(String chatId, String clientSeq, String path) {
        MsgBean m = find(chatId, clientSeq);
        if (m != null) {
            m.setLocalPath(path);
        }
    }

    /** Deletes the chat's messages older than time. */
    public synchronized boolean deleteBefore(String chatId, long time) {
        list(chatId).removeIf(m -> m.getMsgTime() < time);
        return true;
    }

    /**
     * Deletes the messages (by clientSeq): for me only, so the server keeps them for the others,
     * or with deleteBoth from the server too, so the other side no longer has them.
     */
    public void deleteMessages(List<MsgBean> beans, boolean deleteBoth, DeleteCallback cb) {
        List<MsgBean> deleted = new ArrayList<>();
        synchronized (this) {
            if (beans != null) {
                for (MsgBean b : beans) {
                    MsgBean stored = b == null ? null : find(b.getChatId(), b.getClientSeq());
                    if (stored != null && deleteBoth) {
                        list(b.getChatId()).remove(stored);
                    } else if (stored != null) {
                        deletedForMe.add(stored.getClientSeq());
                    }
                    if (b != null) {
                        deleted.add(b);
                    }
                }
            }
        }
        if (cb != null) {
            MainThread.post(() -> cb.onDeleted(deleted, true));
        }
    }

    public synchronized void deleteMessagesBySenders(String chatId, String[] userIds) {
        if (userIds == null) {
            return;
        }
        Set<String> senders = new HashSet<>();
        Collections.addAll(senders, userIds);
        list(chatId).removeIf(m -> senders.contains(m.getFromRealUid()));
    }

    /** Deletes the conversation and its draft; with deleteMessages, also its messages. */
    public void deleteConversation(String chatId, boolean deleteMessages) {
        OIM.getInstance().getConversationManager().remove(chatId);
        if (deleteMessages) {
            synchronized (this) {
                messages.remove(chatId);
            }
        }
    }

    /** Clears the chat's messages; the clear is recorded on the server, so it fails offline. */
    public void clearMessages(String chatId, int chatType, MsgClearCallback cb) {
        boolean online = isConnected();
        if (online) {
            synchronized (this) {
                messages.remove(chatId);
            }
        }
        if (cb != null) {
            MainThread.post(() -> cb.onWXResult(online));
        }
    }

    /** The same clear as clearMessages, reported through a GroupOperateListener. */
    public void clearHistory(String chatId, int chatType, GroupOperateListener l) {
        if (OIM.getInstance().getConnectManager().refuseWhileOffline(l)) {
            return;
        }
        synchronized (this) {
            messages.remove(chatId);
        }
        if (l != null) {
            MainThread.post(l::onSuccess);
        }
    }

    // ---- pinned messages (kept for the server's pinned-message lists) ----

    /** Other side: pins a message of the chat (a row with the same server id is replaced). */
    public void pinMessage(String chatId, FindMessageBean.RowsBean row) {
        if (chatId == null || row == null) {
            return;
        }
        synchronized (this) {
            List<FindMessageBean.RowsBean> rows = pinned.computeIfAbsent(chatId, k -> new ArrayList<>());
            rows.removeIf(r -> r.getsMsgId() != null && r.getsMsgId().equals(row.getsMsgId()));
            rows.add(0, row);
        }
        notifyTopChanged(chatId);
    }

    /** Other side: unpins the message with this server id. */
    public void unpinMessage(String chatId, String sMsgId) {
        synchronized (this) {
            List<FindMessageBean.RowsBean> rows = pinned.get(chatId);
            if (rows != null) {
                rows.removeIf(r -> sMsgId != null && sMsgId.equals(r.getsMsgId()));
            }
        }
        notifyTopChanged(chatId);
    }

    /** The chat's pinned rows, newest first. */
    public synchronized List<FindMessageBean.RowsBean> getPinnedMessages(String chatId) {
        List<FindMessageBean.RowsBean> rows = pinned.get(chatId);
        return rows == null ? new ArrayList<>() : new ArrayList<>(rows);
    }

    private void notifyTopChanged(String chatId) {
        OnMsgTopChangedListener l = msgTopChangedListener;
        if (l != null) {
            MainThread.post(() -> l.onMsgTopChanged(chatId));
        }
    }

    // ---- the other side ----

    /**
     * Other side: a message arrives (chatId, chatType, fromRealUid, msgType and content set). It
     * gets a clientSeq, server id and time if missing and status 0. A recall (type 8) removes
     * the message named by "recallMsgId" in its content; a delete (type 9) removes the message
     * with its server id; other messages are stored. Then the chat's receive listener gets it,
     * or, while not connected, it waits for syncOfflineMessages.
     */
    public void receive(MsgBean bean) {
        if (bean == null || bean.getChatId() == null) {
            return;
        }
        MsgBean incoming = MainThread.copy(bean);
        synchronized (this) {
            if (incoming.getClientSeq() == null || incoming.getClientSeq().isEmpty()) {
                incoming.setClientSeq(MsgBean.getFpMsgId());
            }
            if (incoming.getMsgTime() <= 0) {
                incoming.setMsgTime(TimeUtils.currentServerTime());
            }
            incoming.setStatus(0);
            if (incoming.getMsgType() == MsgBean.TYPE_RECALL) {
                removeById(incoming.getChatId(), recallTarget(incoming.getContent()));
                if (incoming.getsMsgId() == null || incoming.getsMsgId().isEmpty()) {
                    incoming.setsMsgId(nextServerId());
                }
            } else if (incoming.getMsgType() == MsgBean.TYPE_DELETE) {
                removeById(incoming.getChatId(), incoming.getsMsgId());
            } else {
                if (incoming.getsMsgId() == null || incoming.getsMsgId().isEmpty()) {
                    incoming.setsMsgId(nextServerId());
                }
                store(MainThread.copy(incoming));
            }
        }
        if (incoming.getMsgType() != MsgBean.TYPE_RECALL && incoming.getMsgType() != MsgBean.TYPE_DELETE) {
            OIM.getInstance().getConversationManager().touch(incoming.getChatId(), incoming.getChatType(),
                    incoming.getMsgTime(), !receiveListeners.containsKey(incoming.getChatId()));
        }
        if (isConnected()) {
            dispatch(incoming);
        } else {
            synchronized (this) {
                offline.add(incoming);
            }
        }
    }

    /**
     * Other side: the server itself (no sender) sends the chat a message of this type, e.g. a
     * system notice (type 100) of this display type; it is received as above.
     */
    public void receiveFromServer(String chatId, int chatType, int msgType, int displayType, String content) {
        MsgBean bean = new MsgBean();
        bean.setChatId(chatId);
        bean.setChatType(chatType);
        bean.setFromRealUid("");
        bean.setMsgType(msgType);
        bean.setDisplayType(displayType);
        bean.setContent(content);
        receive(bean);
    }

    /**
     * Other side: the peer read the chat up to readTime; the current user's messages up to then
     * are marked read and the read-status listener is told.
     */
    public void receiveReadReceipt(String chatId, String fromUid, long readTime, long readSeq) {
        int chatType = 0;
        String me = OIM.getInstance().getCurrentUid();
        synchronized (this) {
            for (MsgBean m : list(chatId)) {
                chatType = m.getChatType();
                if (me.equals(m.getFromRealUid()) && m.getMsgTime() <= readTime) {
                    m.setReadStatus(1);
                }
            }
        }
        ReadStatusChangedListener l = readStatusListener;
        if (l != null) {
            int type = chatType;
            MainThread.post(() -> l.onReadStatusChanged(chatId, fromUid, type, readTime, readSeq));
        }
    }

    /** Other side: all messages of these senders in the chat were deleted on the server. */
    public void receiveSenderMessagesDeleted(String chatId, String[] senderIds) {
        deleteMessagesBySenders(chatId, senderIds);
        OnSenderMessagesDeletedListener l = senderMessagesDeletedListener;
        if (l != null && senderIds != null) {
            String[] ids = senderIds.clone();
            MainThread.post(() -> l.onSenderMessagesDeleted(ids));
        }
    }

    // ---- store ----

    private void dispatch(MsgBean m) {
        MessageReceiveListener l = receiveListeners.get(m.getChatId());
        if (l != null) {
            MsgBean copy = MainThread.copy(m);
            MainThread.post(() -> l.onMessageReceived(copy, copy.getChatId()));
        }
    }

    /** The server's answer to a send: a server id and status 2, or status 3 when not connected. */
    private void deliver(String chatId, String clientSeq) {
        boolean ok = isConnected();
        MsgBean result;
        synchronized (this) {
            MsgBean stored = find(chatId, clientSeq);
            if (stored == null) {
                return;
            }
            if (ok) {
                if (stored.getsMsgId() == null || stored.getsMsgId().isEmpty()) {
                    stored.setsMsgId(nextServerId());
                }
                stored.setStatus(2);
            } else {
                stored.setStatus(3);
            }
            result = MainThread.copy(stored);
        }
        if (ok) {
            OIM.getInstance().getConversationManager().touch(chatId, result.getChatType(), result.getMsgTime(), false);
        }
        SendMessageListener l = sendListeners.get(chatId);
        if (l != null) {
            if (ok) {
                MainThread.post(() -> l.onSendSaved(result));
            } else {
                MainThread.post(() -> l.onSendFailed(result, new IllegalStateException("not connected")));
            }
        }
    }

    private MsgBean prepareOutgoing(MsgBean bean) {
        if (bean.getClientSeq() == null || bean.getClientSeq().isEmpty()) {
            bean.setClientSeq(MsgBean.getFpMsgId());
        }
        if (bean.getFromRealUid() == null || bean.getFromRealUid().isEmpty()) {
            bean.setFromRealUid(OIM.getInstance().getCurrentUid());
        }
        if (bean.getMsgTime() <= 0) {
            bean.setMsgTime(TimeUtils.currentServerTime());
        }
        bean.setStatus(1);
        return MainThread.copy(bean);
    }

    private boolean isConnected() {
        return OIM.getInstance().getConnectManager().getState() == ConnectManager.STATE_CONNECTED;
    }

    private String recallTarget(String content) {
        try {
            JsonElement e = JsonParser.parseString(content == null ? "" : content);
            if (e.isJsonObject() && e.getAsJsonObject().has("recallMsgId")) {
                return e.getAsJsonObject().get("recallMsgId").getAsString();
            }
        } catch (RuntimeException ignored) {
            // no target
        }
        return null;
    }

    private synchronized String nextServerId() {
        lastServerId++;
        return String.valueOf(lastServerId);
    }

    private synchronized List<MsgBean> list(String chatId) {
        return messages.computeIfAbsent(chatId == null ? "" : chatId, k -> new ArrayList<>());
    }

    private synchronized List<MsgBean> snapshot(String chatId) {
        List<MsgBean> copies = new ArrayList<>();
        List<MsgBean> stored = messages.get(chatId);
        if (stored != null) {
            for (MsgBean m : stored) {
                if (!deletedForMe.contains(m.getClientSeq())) {
                    copies.add(MainThread.copy(m));
                }
            }
        }
        return copies;
    }

    /** Inserts or replaces (by clientSeq) and keeps the chat in time order. */
    private synchronized MsgBean store(MsgBean bean) {
        List<MsgBean> list = list(bean.getChatId());
        MsgBean old = find(bean.getChatId(), bean.getClientSeq());
        if (old != null) {
            list.set(list.indexOf(old), bean); // in place: messages of the same millisecond keep their order
        } else {
            list.add(bean);
        }
        list.sort(BY_TIME);
        return bean;
    }

    private synchronized MsgBean find(String chatId, String clientSeq) {
        if (clientSeq == null) {
            return null;
        }
        List<MsgBean> list = messages.get(chatId);
        if (list != null) {
            for (MsgBean m : list) {
                if (clientSeq.equals(m.getClientSeq()) && !deletedForMe.contains(clientSeq)) {
                    return m;
                }
            }
        }
        return null;
    }

    private synchronized MsgBean findById(String chatId, String serverMsgId) {
        if (serverMsgId == null || serverMsgId.isEmpty()) {
            return null;
        }
        List<MsgBean> list = messages.get(chatId);
        if (list != null) {
            for (MsgBean m : list) {
                if (serverMsgId.equals(m.getsMsgId()) && !deletedForMe.contains(m.getClientSeq())) {
                    return m;
                }
            }
        }
        return null;
    }

    private synchronized void removeById(String chatId, String serverMsgId) {
        MsgBean m = findById(chatId, serverMsgId);
        if (m != null) {
            list(chatId).remove(m);
        }
    }

    // files: the stored file messages of a chat, for the SDK's file cache

    /** The chat's stored messages of this type, in time order. */
    public List<MsgBean> getMessagesByType(String chatId, int msgType) {
        List<MsgBean> result = new ArrayList<>();
        for (MsgBean m : snapshot(chatId)) {
            if (m.getMsgType() == msgType) {
                result.add(m);
            }
        }
        return result;
    }

    // the other side of message actions (recall, delete)

    /** Other side: the chat's messages that the server keeps for its other members. */
    public synchronized List<MsgBean> getServerMessages(String chatId) {
        List<MsgBean> copies = new ArrayList<>();
        for (MsgBean m : list(chatId)) {
            copies.add(MainThread.copy(m));
        }
        return copies;
    }
}
