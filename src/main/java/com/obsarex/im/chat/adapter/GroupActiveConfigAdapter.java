/*
 * Lists the group activity levels in the order given, with one row per level showing its name and
 * the activity score that reaches it.
 */
package com.obsarex.im.chat.adapter;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.base.http.api.GroupActiveConfigurationApi;
import com.obsarex.im.chat.R;

import java.util.List;

/**
 * The group activity levels: each level's name and the score from which it applies.
 */
public class GroupActiveConfigAdapter extends BaseQuickAdapter<GroupActiveConfigurationApi.Result.LevelsDTO, BaseViewHolder> {

    public GroupActiveConfigAdapter(List<GroupActiveConfigurationApi.Result.LevelsDTO> levels) {
        super(R.layout.item_group_active_config, levels);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, GroupActiveConfigurationApi.Result.LevelsDTO level) {
        // The score goes in as the format argument of the chat_active_level_score string resource.
        // The wording and where the number sits therefore come from that resource in each
        // language.
        holder.setText(R.id.item_level_name_tv, level.getName())
                .setText(R.id.item_level_score_tv, StringUtils.getString(R.string.chat_active_level_score, level.getActiveValue()));
    }
}
