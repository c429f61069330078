/*
 * Shows the messages inside a forwarded bundle. The view type of each row is its message type.
 * Holders come from MessageTypeExtUtils, and each bind fetches a handler from MessageHandlerUtils
 * and passes it the message, the one before it, the forward-detail flag, the language, the URL
 * click listener and the select mode. onCreateViewHolder copies the callbacks into each new
 * holder, so they must be set before rows are created, or earlier holders keep the old ones.
 */
package com.obsarex.im.chat.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obsarex.im.chat.factory.MessageHandlerUtils;
import com.obsarex.im.chat.utils.MessageExtUtils;
import com.obsarex.im.chat.utils.MessageTypeExtUtils;
import com.obsarex.im.chat.viewholder.BaseMessageHolder;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.language.MultiLanguageUtil;

import java.util.ArrayList;
import java.util.List;

public class ForwardDetailAdapter extends RecyclerView.Adapter<BaseMessageHolder> {
    public List<MessageModel> messages = new ArrayList<>();
    public int language;
    public boolean showAvatar, isSelectMode;

    public BaseMessageHolder.OnMsgActionCallback actionCallback;
    public BaseMessageHolder.OnLongClickCallback longClickCallback;

    public ForwardDetailAdapter(boolean showAvatar, boolean isSelectMode) {
        this.showAvatar = showAvatar;
        this.isSelectMode = isSelectMode;
        this.language = MultiLanguageUtil.getInstance().getLanguageType();
    }

    /**
     * Drops the action callback and also calls MessageHandlerUtils.clear(true); holders created
     * before this still hold the callback they were given.
     */
    public void clearCallbacks() {
        this.actionCallback = null;
        MessageHandlerUtils.clear(true);
    }

    /**
     * Routes URL taps in message text to the action callback along with the tapped URL, and does
     * nothing while no callback is set.
     */
    public final MessageExtUtils.OnUrlMsgSpanClickListener urlSpanClickListener = new MessageExtUtils.OnUrlMsgSpanClickListener() {
        @Override
        public void onUrlClick(int position, String url) {
            if (actionCallback != null) {
                actionCallback.onAction(position, -1, 6, false, url);
            }
        }
    };

    @Override
    public int getItemViewType(int position) {
        return messages.get(position).getMessageType();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseMessageHolder baseMessageHolder, int index) {
        int adapterType = getItemViewType(index);
        MessageModel msg = messages.get(index);
        // The first row has no previous message and gets null.
        MessageModel preMsg = (index - 1) >= 0 ? messages.get(index - 1) : null;
        MessageHandlerUtils.obtain(adapterType, isSelectMode)
                .setMessageHolder(baseMessageHolder)
                .setMessage(msg)
                .setPreMessage(preMsg)
                .setForwardDetail(true)
                .setLanguage(language)
                .setUrlSpanClickListener(urlSpanClickListener)
                .setSelectMode(isSelectMode)
                .bind();
    }

    @NonNull
    @Override
    public BaseMessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseMessageHolder messageHolder = MessageTypeExtUtils.createViewHolder(parent, viewType, isSelectMode);
        // Read counts are enabled on a holder only when avatars are shown.
        messageHolder.setReadCountEnabled(showAvatar);
        messageHolder.setActionCallback(actionCallback);
        messageHolder.setLongClickCallback(longClickCallback);
        return messageHolder;
    }

    public void setActionCallback(BaseMessageHolder.OnMsgActionCallback callback) {
        this.actionCallback = callback;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public List<MessageModel> getData() {
        return messages;
    }

    /**
     * Copies the given items into the adapter's own list and redraws everything; later changes to
     * the caller's list are not seen.
     */
    public void setMessages(List<MessageModel> data) {
        messages.clear();
        messages.addAll(data);
        notifyDataSetChanged();
    }

}
