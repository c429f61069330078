/*
 * Shows a conversation's pinned messages, each wrapping a MessageModel, in a RecyclerView. The row
 * type comes from direction and message type, but only direction chooses the sent or received text
 * layout. Binding sets the time, then a display name chosen by priority, the avatar (hidden for my
 * own messages), the translated text and the content text. URL taps in the content are forwarded
 * to the action callback.
 */
package com.obsarex.im.chat.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.api.GroupMsgTopListApi;
import com.obsarex.im.chat.utils.MessageExtUtils;
import com.obsarex.im.chat.viewholder.ChatMsgTopHolder;
import com.obsarex.jimsdk.db.DbManager;
import com.obsarex.jimsdk.db.entity.ContactEntity;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.utils.ViewTypeConvert;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.GroupMember;

import java.util.List;

/**
 * 聊天置顶列表Adapter
 */
public class ChatMsgTopAdapter extends RecyclerView.Adapter<ChatMsgTopHolder> {

    /**
     * The caller's list is used directly, so the caller must notify after changing it.
     */
    public final List<GroupMsgTopListApi.MsgTopBean> msgTopList;

    public ChatMsgTopHolder.OnMsgActionCallback msgActionCallback;
    public ChatMsgTopHolder.OnLongClickCallback longClickCallback;
    public ChatMsgTopHolder.OnPositioningClickCallback positioningClickCallback;
    /**
     * Used as the group id when looking up the sender's member record.
     */
    public final String conversationId;

    public ChatMsgTopAdapter(List<GroupMsgTopListApi.MsgTopBean> msgTopList, String conversationId) {
        this.msgTopList = msgTopList;
        this.conversationId = conversationId;
    }

    @NonNull
    @Override
    public ChatMsgTopHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // Only direction picks the layout, so every message type uses a text layout.
        if (ViewTypeConvert.getDirection(viewType) == 1) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_top_message_text_to, parent, false);

        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_top_message_text_from, parent, false);

        }

        // Callbacks are copied when the holder is created; setting them later does not reach
        // holders that already exist.
        ChatMsgTopHolder holder = new ChatMsgTopHolder(itemView);
        holder.setLongClickCallback(longClickCallback);
        holder.setMsgActionCallback(msgActionCallback);
        holder.setPositioningCallback(positioningClickCallback);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 for an index outside the list or an entry without a message.
        if (msgTopList == null || msgTopList.isEmpty() || position >= msgTopList.size() || position < 0) {
            return -1;
        }
        GroupMsgTopListApi.MsgTopBean msgTopBean = msgTopList.get(position);
        if (msgTopBean == null || msgTopBean.getMessage() == null) {
            return -1;
        }
        int messageType = msgTopBean.getMessage().getMessageType();
        return ViewTypeConvert.toViewType(
                msgTopBean.getMessage().isMeSend() ? 1 : 0,
                messageType);
    }

    @Override
    public int getItemCount() {
        return msgTopList != null ? msgTopList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ChatMsgTopHolder holder, int position) {
        if (msgTopList == null || position >= msgTopList.size() || position < 0) {
            return;
        }
        int itemType = getItemViewType(position);
        // Holds the message of the previous pinned entry. It is compared below to decide whether
        // the avatar shows.
        MessageModel previousModel = position - 1 >= 0 ? msgTopList.get(position - 1).getMessage() : null;
        MessageModel currentModel = msgTopList.get(position).getMessage();
        if (currentModel == null) {
            return;
        }

        // 消息时间
        holder.setTime(currentModel.getMsgTime());

        // 名称
        if (currentModel.isFromStatusDisabled()) {
            holder.setNickname(true, StringUtils.getString(R.string.member_status_disabled));
        } else {
            // The name comes from the first source that has one: the disabled label, the group
            // member's display name, the local contact remark, then the name carried on the
            // message.
            GroupMember groupMember = OIM.getInstance().getGroupMemberManager().getGroupMember(conversationId, currentModel.getSenderId());
            // 优先显示群昵称/备注
            if (groupMember != null && !TextUtils.isEmpty(groupMember.getRealSendName())) {
                holder.setNickname(true, groupMember.getRealSendName());
            } else {
                // 本地联系人备注
                String nickname = "";
                ContactEntity contact = DbManager.getInstance().getContactDao().findContact(currentModel.getSenderId());
                if (contact != null) {
                    nickname = contact.getRemarks();
                }

                if (!TextUtils.isEmpty(nickname)) {
                    holder.setNickname(true, nickname);
                } else {
                    // 发送者自身的显示名称
                    holder.setNickname(true, currentModel.getSenderRealShowName());
                }
            }
        }

        // 发送者头像
        if (currentModel.isMeSend()) {
            // 自己发的不展示头像
            holder.hideAvatar();
        } else {
            // 展示头像
            if (previousModel == null || previousModel.getMessageType() == 8) {
                // 第一条消息或前一条消息类型为8时，总是展示头像
                holder.setAvatarVisible(true);
            } else {
                // 只在头像前一条消息发送者与当前消息发送者不是同一个人时（即，发送者不同时），才展示头像
                String previousSenderId = previousModel.getSenderId();
                // The avatar shows only when this sender differs from the previous row's sender. A
                // missing previous id is treated as empty text.
                holder.setAvatarVisible(!(!TextUtils.isEmpty(previousSenderId) ? previousSenderId : "").equals(currentModel.getSenderId()));
            }
            // 设置发送者头像
            if (currentModel.isFromStatusDisabled()) {
                holder.setAvatarResource(R.drawable.ic_contact_disabled);
            } else {
                holder.setAvatar(currentModel.getSenderAvatar());
            }
        }

        // 消息内容
        if (currentModel.isMeSend()) {
            // My messages build the translate text with the sender flag on and take the plain
            // translate status. Others build it without the sender flag and use the real-show
            // status.
            holder.setTranslateText(buildContentWithSender(currentModel));
            // 翻译状态
            holder.setTranslationVisible(currentModel.getTranslateStatus());
        } else {
            holder.setTranslateText(buildPlainContent(currentModel));
            // 翻译状态
            holder.setTranslationVisible(currentModel.getRealShowTranslateStatus());
        }

        // 消息内容
        holder.setContentText(buildContent(currentModel));
        // Passes the row position that the holder's callbacks report.
        holder.bindListeners(position);
    }

    public void setOnMsgActionCallback(ChatMsgTopHolder.OnMsgActionCallback callback) {
        this.msgActionCallback = callback;
    }

    public void setOnLongClickCallback(ChatMsgTopHolder.OnLongClickCallback longClickCallback) {
        this.longClickCallback = longClickCallback;
    }

    public void setOnPositioningClickCallback(ChatMsgTopHolder.OnPositioningClickCallback positioningClickCallback) {
        this.positioningClickCallback = positioningClickCallback;
    }

    public final CharSequence buildPlainContent(MessageModel message) {
        return MessageExtUtils.buildContent(message, urlSpanClickListener, false);
    }

    /**
     * Forwards a URL tap with -1, code 6 and the URL. The chat list adapter uses the same codes,
     * but this one has no multi-select check.
     */
    public final MessageExtUtils.OnUrlMsgSpanClickListener urlSpanClickListener = new MessageExtUtils.OnUrlMsgSpanClickListener() {
        @Override
        public void onUrlClick(int position, String url) {
            if (msgActionCallback != null) {
                msgActionCallback.onMsgAction(position, -1, 6, false, url);
            }
        }
    };

    public final CharSequence buildContentWithSender(MessageModel message) {
        return MessageExtUtils.buildContent(message, urlSpanClickListener, true);
    }

    /**
     * Builds with the same flag as buildPlainContent. So for received messages, the translate text
     * and content text come from the same call.
     */
    public final CharSequence buildContent(MessageModel message) {
        return MessageExtUtils.buildContent(message, urlSpanClickListener, false);
    }

    /**
     * Returns null for an index outside the list.
     */
    public GroupMsgTopListApi.MsgTopBean getMsgTopBean(int position) {
        if (position >= 0 && position < msgTopList.size()) {
            return msgTopList.get(position);
        }
        return null;
    }
}
