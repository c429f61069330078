/*
 * Keeps the state for one row's bind in fields that the chained setters fill, each setter
 * returning this. It then draws the parts every message row shares onto a BaseMessageHolder before
 * the subtype draws its content. Nothing is reset between binds: a setter left uncalled keeps the
 * previous row's value. Subclasses read message, messageHolder, context and the listeners
 * directly, and those showing text call translation for the line under their words.
 */
package com.obsarex.im.chat.handler;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obsarex.base.http.api.GroupActiveConfigurationApi;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.ChatListExtAdapter;
import com.obsarex.im.chat.utils.MessageExtUtils;
import com.obsarex.im.chat.viewholder.BaseMessageHolder;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgTextContent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Binds one message type to its holder. One instance serves every row of its type, so each
 * bind is given the row's whole state first and then {@link #bind()} runs: the common parts
 * (time, sender, role, status, selection, clicks), then {@link #prepare()} and
 * {@link #bindContent()} of the type.
 */
public abstract class MessageHandler {

    /** A time divider is shown when this much passed since the previous message. */
    private static final long TIME_DIVIDER_GAP = 5 * 60 * 1000L;

    /**
     * Fixed at construction and passed to bindAllClicks, which wires the holder's clicks for this
     * type.
     */
    protected final int messageType;
    protected BaseMessageHolder messageHolder;
    protected MessageModel message;
    protected MessageModel preMessage;
    /**
     * Replaced from the holder's item view at the start of every bind, so a value given through
     * setContext never survives into a bind.
     */
    protected Context context;
    protected String chatId;
    protected String currentUserId;
    protected String groupId;
    protected String nickName;
    protected String loginUserId;
    protected boolean showSenderName;
    protected boolean hideMessageTime;
    protected boolean groupChat;
    protected boolean selectMode;
    protected boolean forwardDetail;
    protected boolean activeEnabled;
    protected int language;
    /**
     * Starts as an empty list, so the selection check in bind works before any list is set. A null
     * list set later is handled there as nothing selected.
     */
    protected List<MessageModel> selectedMessages = new ArrayList<>();
    protected MessageExtUtils.OnUrlMsgSpanClickListener urlSpanClickListener;
    protected BaseMessageHolder.OnSendFriendApplyCallback sendFriendApplyCallback;
    protected ChatListExtAdapter.OnGameMsgListener gameMsgListener;
    protected ChatListExtAdapter.onGameStickersHasAnimationNumChangeListener stickerAnimationListener;
    /**
     * Holds whatever set the caller passes. If it is left null, the game-sticker binder creates a
     * set of its own the first time it needs one.
     */
    protected HashSet<String> stickersWithAnimation;
    protected GroupActiveConfigurationApi.Result groupActiveConfig;
    protected BaseMessageHolder.OnMsgActionCallback onItemClickListener;
    protected BaseMessageHolder.OnLongClickCallback onItemLongClickListener;
    protected BaseMessageHolder.OnMsgActionCallback onResendListener;
    protected View.OnClickListener onAvatarClickListener;
    protected View.OnClickListener onReplyClickListener;

    public MessageHandler(int msgType) {
        this.messageType = msgType;
    }

    /**
     * Must be called with the row's holder before bind. bind returns without drawing anything
     * while the holder or the message is null.
     */
    public MessageHandler setMessageHolder(BaseMessageHolder holder) {
        this.messageHolder = holder;
        return this;
    }

    public MessageHandler setMessage(MessageModel message) {
        this.message = message;
        return this;
    }

    /** The row above, or null for the first row. */
    public MessageHandler setPreMessage(MessageModel preMessage) {
        this.preMessage = preMessage;
        return this;
    }

    public MessageHandler chatId(String chatId) {
        this.chatId = chatId;
        return this;
    }

    public MessageHandler currentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
        return this;
    }

    public MessageHandler groupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public MessageHandler nickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public MessageHandler showSenderName(boolean showSenderName) {
        this.showSenderName = showSenderName;
        return this;
    }

    public MessageHandler hideMessageTime(boolean hideMessageTime) {
        this.hideMessageTime = hideMessageTime;
        return this;
    }

    public MessageHandler groupChat(boolean groupChat) {
        this.groupChat = groupChat;
        return this;
    }

    public MessageHandler setLanguage(int language) {
        this.language = language;
        return this;
    }

    public MessageHandler setUrlSpanClickListener(MessageExtUtils.OnUrlMsgSpanClickListener listener) {
        this.urlSpanClickListener = listener;
        return this;
    }

    public MessageHandler setSendFriendApplyCallback(BaseMessageHolder.OnSendFriendApplyCallback callback) {
        this.sendFriendApplyCallback = callback;
        return this;
    }

    public MessageHandler loginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
        return this;
    }

    /** Multi-select: rows show their check box. */
    public MessageHandler setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        return this;
    }

    /** Rows of a merged-forward record rather than of the chat. */
    public MessageHandler setForwardDetail(boolean forwardDetail) {
        this.forwardDetail = forwardDetail;
        return this;
    }

    /**
     * The list is kept by reference, not copied, so the caller's later changes show at the next
     * bind. Membership is tested with contains, that is, with MessageModel's equals.
     */
    public MessageHandler setSelectedMessages(List<MessageModel> selectedMessages) {
        this.selectedMessages = selectedMessages;
        return this;
    }

    public MessageHandler gameMsgListener(ChatListExtAdapter.OnGameMsgListener listener) {
        this.gameMsgListener = listener;
        return this;
    }

    public MessageHandler stickerAnimationListener(ChatListExtAdapter.onGameStickersHasAnimationNumChangeListener listener) {
        this.stickerAnimationListener = listener;
        return this;
    }

    /**
     * Kept by reference: the game-sticker binder adds tags to this same set and passes it to the
     * animation listener.
     */
    public MessageHandler stickersWithAnimation(HashSet<String> stickersWithAnimation) {
        this.stickersWithAnimation = stickersWithAnimation;
        return this;
    }

    public MessageHandler groupActiveConfig(GroupActiveConfigurationApi.Result groupActiveConfig) {
        this.groupActiveConfig = groupActiveConfig;
        return this;
    }

    /** The group's activity levels are on: the level name shows next to the role. */
    public MessageHandler activeEnabled(boolean activeEnabled) {
        this.activeEnabled = activeEnabled;
        return this;
    }

    public MessageHandler setContext(Context context) {
        this.context = context;
        return this;
    }

    public MessageHandler setOnItemClickListener(BaseMessageHolder.OnMsgActionCallback listener) {
        this.onItemClickListener = listener;
        return this;
    }

    public MessageHandler setOnItemLongClickListener(BaseMessageHolder.OnLongClickCallback listener) {
        this.onItemLongClickListener = listener;
        return this;
    }

    public MessageHandler setOnResendListener(BaseMessageHolder.OnMsgActionCallback listener) {
        this.onResendListener = listener;
        return this;
    }

    public MessageHandler setOnAvatarClickListener(View.OnClickListener listener) {
        this.onAvatarClickListener = listener;
        return this;
    }

    public MessageHandler setOnReplyClickListener(View.OnClickListener listener) {
        this.onReplyClickListener = listener;
        return this;
    }

    /**
     * A null click or long-click listener does not clear the holder's callback, so one set on an
     * earlier bind stays in place. Steps run in a fixed order ending with prepare and then
     * bindContent, so a subtype sees the common parts already drawn and may change any of them.
     */
    public void bind() {
        if (messageHolder == null || message == null) {
            return;
        }
        // The context is read from the view being bound, so subtypes always use its context.
        context = messageHolder.itemView.getContext();
        BaseMessageHolder holder = messageHolder;
        if (onItemClickListener != null) {
            holder.setActionCallback(onItemClickListener);
        }
        if (onItemLongClickListener != null) {
            holder.setLongClickCallback(onItemLongClickListener);
        }

        // 时间：首条，或距上一条超过 5 分钟
        if (holder.timeText != null) {
            // The gap must be strictly greater than TIME_DIVIDER_GAP. With the previous message at
            // 1,000,000 ms and this one at 1,300,000 ms, the difference of 300,000 is not greater,
            // so no divider shows; at 1,300,001 one does. hideMessageTime overrides every other
            // case.
            holder.setTimeVisible(!hideMessageTime && (preMessage == null
                    || message.getMsgTime() - preMessage.getMsgTime() > TIME_DIVIDER_GAP));
            holder.setTime(message.getMsgTime());
        }
        holder.setSendTime(message.getMsgTime());

        boolean mine = message.isMeSend();
        // 名称：群聊中他人的消息
        String senderName = message.isFromStatusDisabled()
                ? context.getString(R.string.member_status_disabled) : message.getSenderRealShowName();
        // Shown for others' messages when the chat is a group, or when showSenderName forces it,
        // for example in a one-to-one chat with the flag set.
        holder.setNicknameText(!mine && (groupChat || showSenderName), senderName);
        // Role 3 is passed for the user's own messages and for every non-group chat. The activity
        // score, the enabled flag and the config are passed through unchanged.
        holder.bindGroupRole(groupChat && !mine ? message.getGroupMemberRole() : 3,
                message.getActivityScore(), activeEnabled, groupActiveConfig);

        // 头像：自己的不展示；他人的在首条、撤回之后或换了发送者时展示
        if (mine) {
            holder.hideAvatar();
        } else {
            // A message of type 8 above restarts the grouping, so the next message from the same
            // sender shows its avatar again. Sender ids are compared with TextUtils.equals, so two
            // null ids count as the same sender.
            holder.setAvatarVisible(preMessage == null || preMessage.getMessageType() == 8
                    || !TextUtils.equals(message.getSenderId(), preMessage.getSenderId()));
            if (message.isFromStatusDisabled()) {
                holder.setAvatarResource(R.drawable.ic_contact_disabled);
            } else {
                holder.loadAvatar(message.getSenderAvatar());
            }
        }

        // 状态：只有自己的消息有
        if (mine) {
            holder.bindStatus(message, false);
        } else {
            holder.hideStatusIcon();
        }

        // Selection is redrawn on every bind because holders are reused across rows. A row is
        // checked only if its message is in selectedMessages.
        holder.setSelectable(selectMode);
        holder.setSelected(selectedMessages != null && selectedMessages.contains(message));
        holder.bindRootClick();
        holder.bindAllClicks(messageType);

        // prepare runs first, so a subtype can set up the state its bindContent then uses.
        prepare();
        bindContent();
    }

    /**
     * The translation a text row shows under its words: the send translation of the user's own
     * message, the receive translation of another's; none while its status is 0 or -1.
     */
    protected String translation() {
        // Content that is not text has no translation, so a quote row whose own content is not
        // text gets null.
        if (!(message.getMessageTypeBaseModel() instanceof MsgTextContent)) {
            return null;
        }
        MsgTextContent text = (MsgTextContent) message.getMessageTypeBaseModel();
        boolean mine = message.isMeSend();
        // The user's own messages use the send-side status, and others' messages use the status
        // chosen for display. For example, a received text with status 2 returns its receive
        // translation, while with -1 it returns null.
        int status = mine ? message.getTranslateStatus() : message.getRealShowTranslateStatus();
        if (status == 0 || status == -1) {
            return null;
        }
        return mine ? text.getSendTranslateText() : text.getReceiveTranslateText();
    }

    /** Called before bindContent; by default nothing is prepared. */
    public void prepare() {
    }

    /**
     * Called last in bind, with the message and the holder both non-null. Each subtype shown here
     * checks the holder's type before casting.
     */
    public abstract void bindContent();
}
