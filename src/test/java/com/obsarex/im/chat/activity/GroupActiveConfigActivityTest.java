/*
 * Stores an activity configuration of three levels, two scoring actions and a daily cap, opens the
 * level screen with a score of 250, and checks the texts and the level list built from that
 * configuration.
 */
package com.obsarex.im.chat.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.blankj.utilcode.util.GsonUtils;
import com.obsarex.base.http.api.GroupActiveConfigurationApi;
import com.obsarex.base.utils.SpManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupActiveConfigActivityTest {

    @Test
    public void showsMyLevelAndHowToEarnPoints() {
        // The levels are listed from the highest threshold down. With 250 points the expected
        // level is Regular, whose activeValue of 100 is the highest one not above 250; Legend
        // would need 500.
        SpManager.getInstance().setGroupActiveConfig(GsonUtils.fromJson("{\"levels\":[{\"name\":\"Legend\",\"activeValue\":500},"
                + "{\"name\":\"Regular\",\"activeValue\":100},{\"name\":\"Newcomer\",\"activeValue\":0}],"
                + "\"actions\":[{\"type\":\"sendMessage\",\"score\":2},{\"type\":\"firstReadMessageOfDay\",\"score\":5}],"
                + "\"dailyLimitScore\":50}", GroupActiveConfigurationApi.Result.class));
        // The score travels as a long extra, hence 250L.
        GroupActiveConfigActivity activity = Robolectric.buildActivity(GroupActiveConfigActivity.class,
                new Intent().putExtra("activityScore", 250L)).setup().get();
        assertEquals("My activity level", activity.mTvCenterTitle.getText().toString());
        assertEquals("Regular", activity.mBinding.tvLevelName.getText().toString());
        assertEquals("250 points", activity.mBinding.tvLevelNumber.getText().toString());
        assertEquals("+2 points per message sent", activity.mBinding.tvGroupSpeakTips.getText().toString());
        assertEquals("+5 points for the first read of the day", activity.mBinding.tvGroupOnlineTips.getText().toString());
        assertEquals("At most 50 points a day", activity.mBinding.tvUpperLimit.getText().toString());
        // One adapter item for each of the three configured levels.
        assertEquals(3, activity.mBinding.rv.getAdapter().getItemCount());
    }
}
