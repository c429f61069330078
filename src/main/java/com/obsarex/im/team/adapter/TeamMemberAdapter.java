/*
 * Binds each team member record to a row showing the nickname and uid. The kick-out text is
 * registered as a child click view, so its taps reach the child click listener set on the adapter.
 */
package com.obsarex.im.team.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.base.http.api.TeamMemberListApi;

import cn.obsarex.im.R;

/**
 * A row per member: nickname, uid and the remove button.
 */
public class TeamMemberAdapter extends BaseQuickAdapter<TeamMemberListApi.TeamMemberListResult.RecordsBean, BaseViewHolder> {

    public TeamMemberAdapter(int layoutResId) {
        super(layoutResId);
        addChildClickViewIds(R.id.team_member_kickout_tv);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TeamMemberListApi.TeamMemberListResult.RecordsBean item) {
        holder.setText(R.id.team_member_name_tv, item.getNickname())
                .setText(R.id.team_member_uid_tv, item.getUserUid());
    }
}
