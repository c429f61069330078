/*
 * Binds each group notice to a row and reports taps on its content and on its edit and delete
 * icons through the child-click listener. Whether the manage icons show is decided once, from the
 * role passed to the constructor. The pinned badge's background follows the layout direction
 * passed in.
 */
package com.obsarex.im.chat.adapter;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.activity.GroupChatSettingActivity;
import com.owen.im.internal.connect.db.model.GroupEntity;

/**
 * The rows of a group's notice list: pinned badge, author, time, the text in the user's language,
 * and edit and delete for the group's owner and admins (roles 2 and 1).
 */
public class GroupNoticeAdapter extends BaseQuickAdapter<GroupEntity.GroupNoticeDTO, BaseViewHolder> {

    /**
     * Fixed at construction, so showing or hiding the manage icons after a role change takes a new
     * adapter.
     */
    private final boolean canManage;
    private final boolean isRtl;

    public GroupNoticeAdapter(int layoutResId, int groupRole, boolean isRtl) {
        super(layoutResId);
        // Any other role, such as 0, gives false, and the manage icons stay hidden on every row.
        this.canManage = groupRole == 1 || groupRole == 2;
        this.isRtl = isRtl;
        addChildClickViewIds(R.id.item_group_notice_content, R.id.item_group_notice_edit_iv, R.id.item_group_notice_delete_iv);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GroupEntity.GroupNoticeDTO notice) {
        // The badge shows only when topStatus is exactly 1; any other value hides it. The creation
        // time is in milliseconds and is formatted by TimeUtils as year/month/day with 24-hour
        // time. When canManage is false, the whole manage group is gone rather than just
        // invisible.
        holder.setGone(R.id.item_group_notice_top_tv, notice.getTopStatus() != 1)
                .setBackgroundResource(R.id.item_group_notice_top_tv, isRtl
                        ? R.drawable.shape_group_notice_top_radius_14_rtl : R.drawable.shape_group_notice_top_radius_14)
                .setText(R.id.item_group_notice_name_tv, notice.getNoticeCreateNickName())
                .setText(R.id.item_group_notice_time_tv, TimeUtils.millis2String(notice.getCreateTime(), "yyyy/MM/dd HH:mm"))
                .setText(R.id.item_group_notice_content_tv, GroupChatSettingActivity.getLocalizedNotice(notice))
                .setGone(R.id.item_group_notice_manage_ll, !canManage);
    }
}
