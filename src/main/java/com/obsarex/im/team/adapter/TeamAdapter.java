/*
 * Binds each team record to a row showing its name, member count and invite code. The copy icon is
 * registered as a child click view, so its taps reach the adapter's child click listener and not
 * the row click.
 */
package com.obsarex.im.team.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.base.http.api.TeamListApi;

import cn.obsarex.im.R;

/**
 * A row per team: name, member count and invite code with its copy button.
 */
public class TeamAdapter extends BaseQuickAdapter<TeamListApi.TeamListResult.RecordsBean, BaseViewHolder> {

    public TeamAdapter(int layoutResId, boolean isRtl) {
        super(layoutResId);
        addChildClickViewIds(R.id.item_team_invite_copy_iv);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TeamListApi.TeamListResult.RecordsBean item) {
        // The count goes through String.valueOf because BaseViewHolder.setText with an int
        // argument treats it as a string resource id.
        holder.setText(R.id.item_team_name_tv, item.getTeamName())
                .setText(R.id.item_team_member_num_tv, String.valueOf(item.getMemberNum()))
                .setText(R.id.item_team_invite_code_tv, item.getInviteCode());
    }
}
