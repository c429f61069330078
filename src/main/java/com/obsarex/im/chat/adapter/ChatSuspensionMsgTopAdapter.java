/*
 * A BaseQuickAdapter that fills each pinned-message row from its MessageModel, with the sender's
 * nickname and the text of the message's type model.
 */
package com.obsarex.im.chat.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.api.GroupMsgTopListApi;
import com.obsarex.jimsdk.jetim.model.MessageModel;

/**
 * The pinned-message bar above a chat, one pinned message per page: its sender and its text.
 */
public class ChatSuspensionMsgTopAdapter extends BaseQuickAdapter<GroupMsgTopListApi.MsgTopBean, BaseViewHolder> {

    /**
     * The layout supplied by the caller must contain the sender and content text views used in
     * convert.
     */
    public ChatSuspensionMsgTopAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GroupMsgTopListApi.MsgTopBean item) {
        MessageModel message = item.getMessage();
        // A null nickname is shown as an empty string rather than passed to setText.
        holder.setText(R.id.item_top_sender_tv, message.getSenderNickName() == null ? "" : message.getSenderNickName());
        // Messages without a type model show empty content.
        holder.setText(R.id.item_top_content_tv,
                message.getMessageTypeBaseModel() == null ? "" : message.getMessageTypeBaseModel().getText());
    }
}
