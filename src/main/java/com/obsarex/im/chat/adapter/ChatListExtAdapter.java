/*
 * Shows a chat's messages in a RecyclerView and keeps the rows in step with edits to a message
 * list that the caller passes in and that the adapter changes in place. getItemViewType packs each
 * message's direction and type into one row type, and onCreateViewHolder builds the matching
 * holder and gives it the callbacks. onBindViewHolder fills in sender details on the message and
 * reports it as unread, then hands the binding to a handler from MessageHandlerUtils along with
 * the adapter's settings. Most update methods find a message by client sequence, scanning from the
 * newest end, then edit it and refresh that single row. Multi-select state is one mode flag plus
 * the selectedMessages list, which holds at most 100 entries; holders change it through
 * onSelectChange, and every change reports the new count to the listener.
 */
package com.obsarex.im.chat.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.obsarex.base.http.api.GroupActiveConfigurationApi;
import com.obsarex.base.utils.SpManager;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.factory.MessageHandlerUtils;
import com.obsarex.im.chat.utils.MessageExtUtils;
import com.obsarex.im.chat.utils.MessageTypeExtUtils;
import com.obsarex.im.chat.viewholder.BaseMessageHolder;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.utils.ViewTypeConvert;
import com.obsarex.jimsdk.language.MultiLanguageUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Holders call back into this adapter through OnItemSelectChangeListener, so selection changes
 * made in a row end up in selectedMessages.
 */
public class ChatListExtAdapter extends RecyclerView.Adapter<BaseMessageHolder>
        implements BaseMessageHolder.OnItemSelectChangeListener {

    /**
     * This is the caller's list itself, not a copy, so every add, set and clear here also changes
     * the caller's list. It is final, so setMessages refills it rather than swapping it.
     */
    public final List<MessageModel> messages;

    public BaseMessageHolder.OnMsgActionCallback msgActionCallback;

    public BaseMessageHolder.OnLongClickCallback longClickCallback;

    /**
     * Passed to the handler on each bind. chatId is also matched in updateReadStatus, and
     * fillSender uses nickName as my display name.
     */
    public String currentUserId;
    public String chatId;
    public String groupId;
    public String nickName;

    //是否群聊
    public final boolean isGroupChat;

    // 闪烁的itemPosition
    public int highlightPosition = -1;

    /**
     * Fixed at construction and passed to every handler, apart from currentUserId, which can
     * change later.
     */
    public final String loginUserId;

    /**
     * reportUnread calls this without a null check, so it must be set before any row whose message
     * has both a client sequence and a server id is bound.
     */
    public BaseMessageHolder.OnMsgUnReadCounter unReadCounter;

    // 是否处于多选模式
    public boolean multiSelectMode;
    /**
     * Only passed through to the handler; rows see a new value when they are next bound.
     */
    public boolean activeEnabled;

    /**
     * 多选 多选的数据集
     */
    public final List<MessageModel> selectedMessages = new ArrayList<>();

    /**
     * 多选 选中回调
     */
    public OnMultiSelectCountChangeListener multiSelectCountListener;

    /**
     * 消息时间隐藏
     */
    public boolean hideMessageTime;

    /**
     * Read once in the constructor, so a language switch after this adapter is built does not
     * reach its rows.
     */
    public final int languageCode;

    /**
     * Passed through to the handler on each bind; setting it does not rebind rows on its own.
     */
    public boolean showSenderName;
    public BaseMessageHolder.OnSendFriendApplyCallback sendFriendApplyCallback;

    /**
     * 游戏消息监听
     */
    public OnGameMsgListener gameMsgListener;
    /**
     * Null until stickerAnimationListener first fires. After that it holds whatever set was last
     * handed over, and removeAnimatingSticker takes ids out of it.
     */
    public HashSet<String> stickersWithAnimation;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    @Override
    public int getItemViewType(int position) {
        if (messages == null || messages.isEmpty() || position >= messages.size() || position < 0) {
            return-1;
        }
        MessageModel messageModel = messages.get(position);
        if (messageModel == null) {
            return -1;
        }
        int messageType = messageModel.getMessageType();
        if (!TextUtils.isEmpty(messageModel.getQuoteID()) && !"null".equals(messageModel.getQuoteID().toLowerCase())) {
            messageType = 500;
        }
        return ViewTypeConvert.toViewType(
                messageModel.isMeSend() ? 1 : 0,
                messageType);
    }

    /**
     * Uses indexOf, so the match follows MessageModel.equals and not client sequence. Returns -1
     * when the list is empty or the message is absent.
     */
    public int getMessagePosition(MessageModel messageModel) {
        if (messages == null || messages.isEmpty()) {
            return -1;
        }
        return messages.indexOf(messageModel);
    }

    public void setHideMessageTime(boolean hideMessageTime){
        this.hideMessageTime = hideMessageTime;
    }

    public void setShowSenderName(boolean showSenderName) {
        this.showSenderName = showSenderName;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public void setSendFriendApplyCallback(BaseMessageHolder.OnSendFriendApplyCallback sendFriendApplyCallback) {
        this.sendFriendApplyCallback = sendFriendApplyCallback;
    }

    /**
     * The list is kept as given. The language code, the time-display switch and the group active
     * config are read once here from their stores.
     */
    public ChatListExtAdapter(List<MessageModel> messages, String loginUserId, boolean isGroupChat) {
        this.messages = messages;
        this.loginUserId = loginUserId;
        this.isGroupChat = isGroupChat;
        languageCode = MultiLanguageUtil.getInstance().getLanguageCode();
        // Only the exact stored text "false" hides message times. Any other value leaves
        // hideMessageTime false unless setHideMessageTime changes it later.
        if (SpManager.getInstance().getMessageTimeSwitch().equals("false")){
            hideMessageTime = true;
        }
        groupActiveConfig = SpManager.getInstance().getGroupActiveConfig();
    }

    /**
     * Loaded in the constructor and passed unchanged to every bind.
     */
    public GroupActiveConfigurationApi.Result groupActiveConfig;

    /**
     * 获取第一条消息
     */
    public MessageModel getFirstMessage() {
        // Returns null on an empty list rather than throwing.
        return messages.isEmpty() ? null : messages.get(0);
    }

    /**
     * 更新已读及已读人数相关的信息
     */
    public void updateSendStatus(String clientSeq, long readCount, long sendCount) {
        // Scans from the end, where new messages are appended, and stops at the first match. A
        // group message takes the given counts; a single-chat message always shows 1 read of 1
        // sent. Either way it is flagged read.
        for (int i = getItemCount() - 1; i >= 0; i--) {
            if (messages.get(i).getClientSeq().equals(clientSeq)) {
                MessageModel update = messages.get(i);
                if (update.isGroup()) {
                    update.setSendTotalCount(sendCount);
                    update.setSendReadCount(readCount);
                } else {
                    update.setSendTotalCount(1);
                    update.setSendReadCount(1);
                }
                // 标记为已读
                update.setRead(true);
                messages.set(i, update);
                // 刷新页面
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 更新消息的状态与翻译状态
     */
    public void updateMessageStatus(MessageModel message, int msgStatus, int translateStatus) {
        // Edits the message already in the list rather than putting the passed one in its place.
        // Status, translate status and body model are copied over, and the server id only when the
        // incoming one is non-empty, so an already known id is not lost.
        for (int i = getItemCount() - 1; i >= 0; i--) {
            if (messages.get(i).getClientSeq().equals(message.getClientSeq())) {
                MessageModel update = messages.get(i);
                update.setMsgStatus(msgStatus);
                update.setTranslateStatus(translateStatus);
                // 有服务端id时才更新
                if (!TextUtils.isEmpty(message.getsMsgId())) {
                    update.setsMsgId(message.getsMsgId());
                }
                update.setMessageTypeBaseModel(message.getMessageTypeBaseModel());
                messages.set(i, update);
                // 刷新页面
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 更新消息
     */
    public void updateMessageBody(MessageModel message) {
        // Copies only the body model onto the listed message, keeping its status, ids and counts.
        for (int i = getItemCount() - 1; i >= 0; i--) {
            if (messages.get(i).getClientSeq().equals(message.getClientSeq())) {
                MessageModel update = messages.get(i);
                update.setMessageTypeBaseModel(message.getMessageTypeBaseModel());
                messages.set(i, update);
                // 刷新页面
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 更新消息
     * <p>
     * 消息有则更新，没有则新增
     */
    public boolean upsertMessage(MessageModel message) {
        // Returns false when a message with the same client sequence was found and replaced; that
        // row is refreshed. Returns true when none matched and the message was appended. For
        // example, with 3 messages and no match it lands at index 3 and notifyItemInserted(3) is
        // sent.
        for (int i = getItemCount() - 1; i >= 0; i--) {
            if (messages.get(i).getClientSeq().equals(message.getClientSeq())) {
                messages.set(i, message);
                // 刷新页面
                notifyItemChanged(i);
                return false;
            }
        }
        int originSize = messages.size();
        messages.add(message);
        notifyItemInserted(originSize);
        return true;
    }

    /**
     * 刷新指定消息
     * <p>
     * 没有则不更新
     */
    public void refreshMessage(MessageModel message) {
        // Looks the message up with indexOf (equals), not by client sequence. Nothing happens if
        // it is absent.
        if (!messages.isEmpty()) {
            int index = messages.indexOf(message);
            if (index >= 0) {
                notifyItemChanged(index);
            }
        }
    }

    /**
     * 替换指定消息
     */
    public void replaceMessage(MessageModel message) {
        // Does the same as upsertMessage when a match exists, but adds nothing when none does.
        for (int i = getItemCount() - 1; i >= 0; i--) {
            if (messages.get(i).getClientSeq().equals(message.getClientSeq())) {
                messages.set(i, message);
                // 刷新页面
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Null is ignored. The position is taken before the add, so it is the new item's index.
     */
    public void appendMessage(MessageModel message) {
        if (message == null) {
            return;
        }
        int position = messages.size();
        messages.add(message);
        notifyItemInserted(position);
    }

    public void setMessages(List<MessageModel> messages) {
        // Only the clear and refill happen under the lock. The notify call runs outside it, on the
        // caller's thread. The new list is copied first, as it may be the one held here.
        synchronized (this) {
            List<MessageModel> copy = new ArrayList<>(messages);
            this.messages.clear();
            this.messages.addAll(copy);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list. Changes made through it reach no observer until a notify call is
     * made.
     */
    public List<MessageModel> getData() {
        return messages;
    }

    /**
     * Returns null for an empty list or an index outside 0..size-1. It takes the same lock as
     * setMessages.
     */
    public MessageModel getMessageAt(int position) {
        synchronized (this) {
            if (messages == null || messages.isEmpty()) {
                return null;
            }
            if (position < 0 || position > messages.size() - 1) {
                return null;
            }
            return messages.get(position);
        }
    }

    /**
     * The same bounds check without the lock. Returns null for any index outside the list.
     */
    public MessageModel getMessageAtSafe(int position) {
        if (position < 0 || position >= messages.size()) {
            return null;
        }
        return messages.get(position);
    }

    public void setOnLongClickCallback(BaseMessageHolder.OnLongClickCallback longClickCallback) {
        this.longClickCallback = longClickCallback;
    }

    public void setOnGameMsgListener(OnGameMsgListener listener) {
        this.gameMsgListener = listener;
    }

    public void setMsgActionCallback(BaseMessageHolder.OnMsgActionCallback msgActionCallback) {
        this.msgActionCallback = msgActionCallback;
    }

    public void setActiveEnabled(boolean activeEnabled) {
        this.activeEnabled = activeEnabled;
    }

    public void setUnReadCounter(BaseMessageHolder.OnMsgUnReadCounter unReadCounter) {
        this.unReadCounter = unReadCounter;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return messages != null ? messages.size() : 0;
    }

    @NonNull
    @Override
    public BaseMessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The callbacks are copied into the holder only when it is created. A callback set on the
        // adapter later does not reach holders that already exist.
        BaseMessageHolder holder = MessageTypeExtUtils.createHolder(parent, viewType);

        holder.setReadCountEnabled(isGroupChat);
        holder.setActionCallback(msgActionCallback);
        holder.setLongClickCallback(longClickCallback);
        holder.setUnReadCounter(unReadCounter);


        return holder;
    }


    public void setOnMultiSelectCountChangeListener(OnMultiSelectCountChangeListener listener) {
        multiSelectCountListener = listener;
    }

    public void setHighlightPosition(int highlightPosition) {
        this.highlightPosition = highlightPosition;
    }

    /**
     * Leaves selectedMessages as it is and rebinds every row so that none shows selection
     * controls.
     */
    public void exitMultiSelect() {
        multiSelectMode = false;
        notifyDataSetChanged();
    }

    /**
     * Starts a new selection that holds only the row at position, and reports a count of 1.
     */
    public void enterMultiSelect(int position) {
        multiSelectMode = true;
        selectedMessages.clear();
        selectedMessages.add(getMessageAt(position));
        notifyDataSetChanged();
        if (multiSelectCountListener != null) {
            multiSelectCountListener.onSelectCountChanged(1);
        }
    }

    /**
     * Despite the name, selects only from the given position to the end. The old selection is
     * cleared first, which reports 0, and rows with any of the listed type codes are skipped.
     */
    public void selectAll(int position) {
        clearSelection();
        for (; position < this.getItemCount(); position++) {
            MessageModel model = this.getMessageAt(position);
            // The cap is checked before each add. So the toast appears and the loop stops only
            // when a further row is reached after 100 are held; exactly 100 eligible rows give no
            // toast.
            if (selectedMessages.size() >= 100) {
                ToastUtil.showText(StringUtils.getString(R.string.chat_select_max_msg));
                break;
            } else if (model.getMessageType() != 19
                    && model.getMessageType() != -1
                    && model.getMessageType() != 6
                    && model.getMessageType() != 8
                    && model.getMessageType() != 9
                    && model.getMessageType() != 15
                    && model.getMessageType() != 20
                    && model.getMessageType() != 16
                    && model.getMessageType() != 21
                    && model.getMessageType() != 100
                    && model.getMessageType() != 18) {
                selectedMessages.add(model);
            }
        }
        notifyDataSetChanged();
        if (multiSelectCountListener != null) {
            multiSelectCountListener.onSelectCountChanged(selectedMessages.size());
        }
    }

    /**
     * Empties the shared list and reports 0, but does not rebind rows.
     */
    public void clearSelection() {
        getSelectedMessages().clear();
        if (multiSelectCountListener != null) {
            multiSelectCountListener.onSelectCountChanged(0);
        }
    }

    public boolean isMultiSelectActive() {
        return multiSelectMode;
    }

    public List<MessageModel> getSelectedMessages() {
        return selectedMessages;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseMessageHolder holder, int position) {
        // An index outside the list binds nothing and leaves the holder as it was.
        if (messages == null || position >= messages.size() || position < 0) {
            return;
        }

        // Set again on every bind so that a recycled holder reports to this adapter.
        holder.setOnItemSelectChangeListener(this);
        int itemType = getItemViewType(position);
        // Converts the row type back to a message type, which is 500 for quoted messages, to pick
        // the handler.
        itemType = ViewTypeConvert.getMessageType(itemType);
        // The preceding message is passed so the handler can compare the two rows. It is null for
        // the first row.
        MessageModel previousMessage = position - 1 >= 0 ? messages.get(position - 1) : null;
        MessageModel currentMessage = messages.get(position);
        if (currentMessage == null) {
            return;
        }
        // fillSender writes onto the shared model, so the values it fills stay on the message
        // after this bind.
        fillSender(currentMessage);
        // Runs on every bind, so the same message can be reported more than once as rows are
        // rebound.
        reportUnread(currentMessage);

        // selectedMessages and the sticker set are passed by reference, so the handler sees later
        // changes to them without the fields being passed again.
        MessageHandlerUtils.obtain(itemType, false)
                .setMessageHolder(holder)
                .setMessage(currentMessage)
                .setPreMessage(previousMessage)
                .chatId(chatId)
                .currentUserId(currentUserId)
                .groupId(groupId)
                .nickName(nickName)
                .showSenderName(showSenderName)
                .hideMessageTime(hideMessageTime)
                .groupChat(isGroupChat)
                .setLanguage(languageCode)
                .setUrlSpanClickListener(urlSpanClickListener)
                .setSendFriendApplyCallback(sendFriendApplyCallback)
                .loginUserId(loginUserId)
                .setSelectMode(multiSelectMode)
                .setForwardDetail(false)
                .setSelectedMessages(selectedMessages)
                .gameMsgListener(gameMsgListener)
                .stickerAnimationListener(stickerAnimationListener)
                .stickersWithAnimation(stickersWithAnimation)
                .groupActiveConfig(groupActiveConfig)
                .activeEnabled(activeEnabled)
                .bind();


        // 指定位置闪烁一次
        if (highlightPosition != -1) {
            // A one-shot highlight: it is cleared after the matching row first binds, so later
            // rebinds do not blink. If that row never binds, the highlight stays pending.
            if (highlightPosition == position) {
                startBlinkAnimation(holder.getBackgroundView());
                highlightPosition = -1;
            }
        }

    }

    /**
     * Fades alpha 0→1 over 300 ms, then repeats 5 times in reverse. That gives 6 passes (1.8 s)
     * that end at alpha 0, and the end listener sets 0 again, so the view is left transparent.
     */
    public final void startBlinkAnimation(View view) {
        if (view == null) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        animator.setDuration(300L);
        animator.setRepeatCount(5);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(@NonNull Animator animation, boolean isReverse) {
                super.onAnimationEnd(animation, isReverse);
                view.setAlpha(0);
            }
        });
    }

    /**
     * Empties the caller's list as well, since it is the same object.
     */
    public void clear() {
        messages.clear();
        notifyDataSetChanged();
    }

    /**
     * URL taps do nothing in multi-select mode. Otherwise they go to the action callback with -1,
     * code 6 and the URL.
     */
    public final MessageExtUtils.OnUrlMsgSpanClickListener urlSpanClickListener = new MessageExtUtils.OnUrlMsgSpanClickListener() {
        @Override
        public void onUrlClick(int position, String url) {
            if (multiSelectMode) {
                return;
            }
            if (msgActionCallback != null) {
                msgActionCallback.onAction(position, -1, 6, false, url);
            }
        }
    };

    /**
     * Reports only messages that have both a client sequence and a server id.
     */
    public void reportUnread(MessageModel messageModel) {
        if (!TextUtils.isEmpty(messageModel.getClientSeq()) && !TextUtils.isEmpty(messageModel.getsMsgId())) {
            unReadCounter.onUnreadCount(messageModel);
        }
    }

    /**
     * Drops the game listener and clears the handler cache under the same false flag used in
     * obtain.
     */
    public void release() {
        gameMsgListener = null;
        MessageHandlerUtils.clear(false);
    }

    /**
     * Returns false and adds nothing once 100 are held. A deselect removes the first equal entry,
     * and a successful change reports the new size.
     */
    @Override
    public boolean onSelectChange(boolean selected, int position) {
        MessageModel messageModel = getMessageAt(position);
        if (selected) {
            if (selectedMessages.size() >= 100) {
                ToastUtil.showText(StringUtils.getString(R.string.chat_select_max_msg));
                return false;
            }
            selectedMessages.add(messageModel);
        } else {
            selectedMessages.remove(messageModel);
        }
        if (multiSelectCountListener != null) {
            multiSelectCountListener.onSelectCountChanged(selectedMessages.size());
        }
        return true;
    }

    public interface OnMultiSelectCountChangeListener {

        void onSelectCountChanged(int count);
    }

    public interface OnGameMsgListener {
        void onGameMsg(String target, MessageModel msg);
    }

    /**
     * Used only through stickerAnimationListener, which stores the set it is given.
     */
    public interface onGameStickersHasAnimationNumChangeListener {

        void onStickerAnimationNumChanged(HashSet<String> stickersWithAnimation);
    }

    /**
     * Replaces the whole set reference. Rows get the new set when they are next bound.
     */
    public final onGameStickersHasAnimationNumChangeListener stickerAnimationListener =
            new onGameStickersHasAnimationNumChangeListener() {
                @Override
                public void onStickerAnimationNumChanged(HashSet<String> stickersWithAnimation) {
                    ChatListExtAdapter.this.stickersWithAnimation = stickersWithAnimation;
                }
            };

    /**
     * Does nothing before the first set arrives.
     */
    public void removeAnimatingSticker(String messageId) {
        if (stickersWithAnimation != null) {
            stickersWithAnimation.remove(messageId);
        }
    }

    // The chat's people as the rows show them: my avatar and name on my messages, and in a single
    // chat the peer's avatar, name and disabled state on the peer's; the file helper's messages
    // are read by me.
    public String myAvatar;
    public String chatAvatar;
    public String chatName;
    public boolean userDisabled;
    public boolean fileHelper;

    /**
     * Does not rebind; the value is used when each row is next bound.
     */
    public void setMyAvatar(String myAvatar) {
        this.myAvatar = myAvatar;
    }

    /**
     * Rebinds every row so received messages in a single chat pick up the new avatar.
     */
    public void setChatAvatar(String chatAvatar) {
        this.chatAvatar = chatAvatar;
        notifyDataSetChanged();
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
        notifyDataSetChanged();
    }

    public void setUserDisabled(boolean userDisabled) {
        this.userDisabled = userDisabled;
        notifyDataSetChanged();
    }

    /**
     * Does not rebind; my messages are flagged read as their rows are next bound.
     */
    public void setFileHelper(boolean fileHelper) {
        this.fileHelper = fileHelper;
    }

    /**
     * For my messages, avatar and name are filled only when empty, so values already on the
     * message win. For a peer in a single chat they are always overwritten. Peer messages in a
     * group chat are left as they are.
     */
    public final void fillSender(MessageModel message) {
        if (message.isMeSend()) {
            if (TextUtils.isEmpty(message.getSenderAvatar())) {
                message.setSenderAvatar(myAvatar);
            }
            if (TextUtils.isEmpty(message.getSenderRealShowName())) {
                message.setSenderRealShowName(nickName);
            }
            if (fileHelper) {
                message.setRead(true);
            }
        } else if (!isGroupChat) {
            message.setSenderAvatar(chatAvatar);
            message.setSenderRealShowName(chatName);
            message.setFromStatusDisabled(userDisabled);
        }
    }

    /**
     * The peer read this chat up to readTime: my messages sent until then show as read (in a
     * single chat, 1 of 1).
     */
    public void updateReadStatus(String readChatId, long readTime, long readSeq) {
        // readChatId must be non-null. For example, with readTime 1000, my unread messages at 900
        // and 1000 are flagged read and 1100 is not. Group messages keep their counts, and each
        // changed row is refreshed.
        if (!readChatId.equals(chatId)) {
            return;
        }
        for (int i = 0; i < messages.size(); i++) {
            MessageModel m = messages.get(i);
            if (m.isMeSend() && !m.isRead() && m.getMsgTime() <= readTime) {
                m.setRead(true);
                if (!m.isGroup()) {
                    m.setSendTotalCount(1);
                    m.setSendReadCount(1);
                }
                notifyItemChanged(i);
            }
        }
    }
}
