/*
 * Shows the group activity level page for a given activity score. It reads the level configuration
 * cached in SpManager and picks the level that matches the score, then shows that level's name and
 * the score. It also fills in tips for the two scoring actions it knows, shows the daily score
 * cap, and lists every level in a RecyclerView. If nothing is cached, only the title is set.
 */
package com.obsarex.im.chat.activity;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.http.api.GroupActiveConfigurationApi;
import com.obsarex.base.utils.SpManager;
import com.obsarex.base.view.custom.xdivider.builder.XLinearBuilder;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.GroupActiveConfigAdapter;
import com.obsarex.im.chat.databinding.ActivityGroupActiveConfigBinding;

import java.util.List;

public class GroupActiveConfigActivity extends BaseActivity<ActivityGroupActiveConfigBinding> {

    @Override
    public void onEvent() {

    }

    /**
     * Returns the first index whose activeValue is at or below activityScore, so the list must run
     * from highest to lowest threshold. For example, with thresholds [500, 200, 0] and a score of
     * 250, it returns 1. A null list, or a score below every threshold, gives -1.
     */
    public int findLevelIndex(List<GroupActiveConfigurationApi.Result.LevelsDTO> levels, long activityScore) {
       if (levels == null) {
           return -1;
       }
       for (int i = 0; i < levels.size(); i++) {
           if (levels.get(i).getActiveValue() <= activityScore) {
               return i;
           }
       }
       return -1;
    }
    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.nsvContent);
        // With no extra the score is 0, which still matches any level whose threshold is 0 or
        // less.
        long activityScore = getIntent().getLongExtra("activityScore", 0);
        //读取缓存的活跃度配置
        GroupActiveConfigurationApi.Result mActiveConfig = SpManager.getInstance().getGroupActiveConfig();

        setTitle(getString(R.string.chat_my_group_active_level));
        if (mActiveConfig != null) {
            List<GroupActiveConfigurationApi.Result.LevelsDTO> levels = mActiveConfig.getLevels();
            int levelIndex  = findLevelIndex(levels, activityScore);
            // With no matching level, the name and score views keep their layout defaults.
            if (levelIndex >= 0) {
                GroupActiveConfigurationApi.Result.LevelsDTO level = levels.get(levelIndex);
                String levelName = level.getName();
                mBinding.tvLevelName.setText(levelName);
                mBinding.tvLevelNumber.setText(StringUtils.getString(R.string.chat_my_group_active_level_score, activityScore));
            }
            // Only two action types fill tips; any other type is skipped, and each score is turned
            // into a string for its format argument.
            for (GroupActiveConfigurationApi.Result.ActionsDTO actionDTO : mActiveConfig.getActions()) {
                String type = actionDTO.getType();
                switch (type) {
                    case "sendMessage":
                        mBinding.tvGroupSpeakTips.setText(StringUtils.getString(R.string.chat_group_speak_remarks,actionDTO.getScore() + ""));
                        break;
                    case "firstReadMessageOfDay":
                        mBinding.tvGroupOnlineTips.setText(StringUtils.getString(R.string.chat_group_online_remarks,actionDTO.getScore() + ""));
                        break;
                }
            }
            mBinding.tvUpperLimit.setText(StringUtils.getString(R.string.chat_daily_limit_score, mActiveConfig.getDailyLimitScore() + ""));
            mBinding.rv.setLayoutManager(new LinearLayoutManager(this));
            // Lists every configured level, not just the one that matched.
            GroupActiveConfigAdapter adapter=new GroupActiveConfigAdapter(levels);
            mBinding.rv.setAdapter(adapter);
            // Divider drawn between rows with 16 padding on each side.
            mBinding.rv.addItemDecoration(new XLinearBuilder(this)
                    .setDrawable(ResourceUtils.getDrawable(R.drawable.shape_in_group_activie_line))
                    .setLeftPadding(16)
                    .setRightPadding(16).build());
        }
    }

    public static void start(Context context,long activityScore) {
        Intent intent = new Intent(context, GroupActiveConfigActivity.class);
        intent.putExtra("activityScore", activityScore);
        context.startActivity(intent);
    }
}
