/*
 * Shows each group member with a round avatar and the name from getRealSendName, in the order of
 * the list passed in.
 */
package com.obsarex.im.chat.adapter;


import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.im.chat.R;
import com.obsarex.jimsdk.imageloader.ImageLoader;
import com.owen.im.internal.connect.db.model.GroupMember;

import java.util.List;

/**
 * The members row of the group settings: avatar and name in the group.
 */
public class GroupSettingMemberAdapter extends BaseQuickAdapter<GroupMember, BaseViewHolder> {

    /**
     * The list is handed to the library as the adapter's data, and the rows follow its order.
     */
    public GroupSettingMemberAdapter(List<GroupMember> members) {
        super(R.layout.item_group_setting_member, members);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GroupMember member) {
        holder.setText(R.id.item_member_name_tv, member.getRealSendName());
        // The default avatar shows while loading and when the load fails, so a member without an
        // avatar still gets a picture.
        ImageLoader.getInstance().load(member.getUserAvatar()).circle(true)
                .placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar)
                .into(holder.getView(R.id.item_member_avatar_iv));
    }
}
