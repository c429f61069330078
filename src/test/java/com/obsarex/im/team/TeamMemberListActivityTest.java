/*
 * Checks the member list of one team: paging with recovery from a failed load-more, and removing a
 * member after confirmation. The result code tells the caller whether anything changed. open seeds
 * a team, joins the given number of members and waits for the expected first-page row count.
 */
package com.obsarex.im.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obsarex.base.utils.SpManager;
import com.obsarex.standin.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.obsarex.im.BackendTest;
import cn.obsarex.im.R;

public class TeamMemberListActivityTest extends BackendTest {

    private BackendServer.Team team;

    private TeamMemberListActivity open(int members, int rows) throws InterruptedException {
        team = backend.addTeam("East", "EAST01", false);
        // Members get uid0, uid1 and so on, named Member 0, Member 1 and so on, in join order.
        for (int i = 0; i < members; i++) {
            backend.join(team.inviteCode, "uid" + i, "Member " + i, System.currentTimeMillis());
        }
        Intent intent = new Intent().putExtra("teamId", team.teamId);
        TeamMemberListActivity activity = Robolectric.buildActivity(TeamMemberListActivity.class, intent).setup().get();
        waitUntil(() -> activity.adapter.getData().size() == rows);
        return activity;
    }

    /**
     * Taps the remove action on the first row, then confirms in the popup; the request goes out
     * only after confirmation.
     */
    private static void confirmRemoving(TeamMemberListActivity activity) {
        activity.mBinding.teamRv.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.team_member_kickout_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_confirm_tv).performClick();
    }

    @Test
    public void listsTheMembersPageByPage() throws Exception {
        // Twelve members give 10 rows on the first page.
        TeamMemberListActivity activity = open(12, 10);
        assertEquals("Member 0", activity.adapter.getItem(0).getNickname());
        activity.mBinding.teamRv.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        // a load-more that fails ends, and the next one asks for the same page
        goOffline();
        drag(activity.mBinding.refreshLayout, 300, 50);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        SpManager.getInstance().setBaseUrl(backend.getBaseUrl());
        // After the failed load-more and the restored base URL, the retry asks for the same page
        // and brings the list to all 12.
        drag(activity.mBinding.refreshLayout, 300, 50);
        waitUntil(() -> activity.adapter.getData().size() == 12);
    }

    @Test
    public void removesAConfirmedMemberAndReportsTheChange() throws Exception {
        TeamMemberListActivity activity = open(2, 2);
        confirmRemoving(activity);
        waitUntil(() -> activity.adapter.getData().size() == 1);
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        // The backend dropped uid0, the first row, leaving uid1.
        assertEquals(1, team.members.size());
        assertEquals("uid1", team.members.get(0).userUid);
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void keepsTheRowWhenTheServerRemovedNobody() throws Exception {
        TeamMemberListActivity activity = open(1, 1);
        // Emptying the backend's member list means the removal affects nobody. The screen then
        // toasts a failure, keeps the row and reports no OK result.
        team.members.clear();
        confirmRemoving(activity);
        waitUntil(() -> "Operation failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, activity.adapter.getData().size());
        activity.finish();
        assertFalse(shadowOf(activity).getResultCode() == Activity.RESULT_OK);
    }
}
