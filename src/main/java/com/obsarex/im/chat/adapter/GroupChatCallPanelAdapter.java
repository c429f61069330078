/*
 * Shows each member of a group call as a round avatar and a name. The layout id comes from the
 * caller and must contain item_call_name_tv and item_call_avatar_iv.
 */
package com.obsarex.im.chat.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.im.chat.R;
import com.obsarex.jimsdk.imageloader.ImageLoader;
import com.owen.im.internal.model.message.call.CallMemberDTO;

/**
 * The members of a group's ongoing call: avatar and name.
 */
public class GroupChatCallPanelAdapter extends BaseQuickAdapter<CallMemberDTO, BaseViewHolder> {

    /**
     * Starts with no data; the caller supplies the members later through the library's data
     * setters.
     */
    public GroupChatCallPanelAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, CallMemberDTO item) {
        holder.setText(R.id.item_call_name_tv, item.getName());
        // No placeholder is set here, so the default avatar appears only when the load fails.
        ImageLoader.getInstance().load(item.getAvatar()).circle(true).error(R.drawable.default_avatar)
                .into(holder.getView(R.id.item_call_avatar_iv));
    }
}
