/*
 * Tests the team home list: the invite counts at the top, and paging through load-more and
 * pull-to-refresh, including recovery from failures. It also covers reloading only when a child
 * screen returns RESULT_OK, copying invite codes, and opening a team's detail. open waits until
 * the adapter holds the expected row count, because the list loads asynchronously. As the inline
 * comments show, drag from 300 to 50 triggers load-more and drag from 50 to 300 triggers
 * pull-to-refresh.
 */
package com.obsarex.im.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obsarex.base.utils.SpManager;
import com.obsarex.standin.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import cn.obsarex.im.BackendTest;
import cn.obsarex.im.R;

public class TeamHomeActivityTest extends BackendTest {

    private TeamHomeActivity open(int rows) throws InterruptedException {
        TeamHomeActivity activity = Robolectric.buildActivity(TeamHomeActivity.class).setup().get();
        waitUntil(() -> activity.adapter.getData().size() == rows);
        return activity;
    }

    private View row(TeamHomeActivity activity, int position) {
        // The row must be laid out, because findViewHolderForAdapterPosition returns null for a
        // row that is not.
        return activity.mBinding.teamRv.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void showsTheInviteCountsOfAllTeams() throws Exception {
        // One day in milliseconds, used to date a join to yesterday.
        long day = 86_400_000L;
        long now = System.currentTimeMillis();
        BackendServer.Team team = backend.addTeam("East", "EAST01", false);
        backend.join(team.inviteCode, "1", "A", now);
        backend.join(team.inviteCode, "2", "B", now);
        backend.join(team.inviteCode, "3", "C", now - day);
        // Two joins today and one yesterday, so today shows 2 and yesterday 1.
        TeamHomeActivity activity = open(1);
        waitUntil(() -> activity.mBinding.teamTodayTv.getText().toString().equals("2"));
        assertEquals("1", activity.mBinding.teamYestodayTv.getText().toString());
        // The month figure counts all three joins, except on the first of a month, when
        // yesterday's join falls in the previous month and only 2 remain.
        int month = LocalDate.now().getDayOfMonth() == 1 ? 2 : 3;
        assertEquals(String.valueOf(month), activity.mBinding.teamMonthTv.getText().toString());
    }

    @Test
    public void pagesWithLoadMoreAndPullToRefresh() throws Exception {
        // Twelve teams: the first page holds 10 and the second the remaining 2.
        for (int i = 0; i < 12; i++) {
            backend.addTeam("Team " + i, "CODE" + i, false);
        }
        TeamHomeActivity activity = open(10);
        // The last team added heads the list, so Team 11 comes first.
        assertEquals("Team 11", activity.adapter.getItem(0).getTeamName());
        activity.mBinding.teamRv.scrollToPosition(9);
        // Idling the main looper lets the scroll settle, so the list sits at its end before the
        // drag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // a load-more that fails ends, and the next one asks for the same page
        goOffline();
        drag(activity.mBinding.refreshLayout, 300, 50);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Restoring the base URL brings the backend back. The retry must fetch page 2 again, which
        // brings the list to 12 rows.
        SpManager.getInstance().setBaseUrl(backend.getBaseUrl());
        drag(activity.mBinding.refreshLayout, 300, 50);
        waitUntil(() -> activity.adapter.getData().size() == 12);
        // A third load-more finds nothing further and leaves page at 2.
        drag(activity.mBinding.refreshLayout, 300, 50);
        assertEquals(2, activity.page);
        activity.mBinding.teamRv.scrollToPosition(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // so does a failed pull-to-refresh
        goOffline();
        // Clears the earlier toast so the wait below sees only this failure's message.
        ShadowToast.reset();
        // After a failed refresh, the next successful one reloads page 1, bringing the list back
        // to 10 rows with page reset to 1.
        drag(activity.mBinding.refreshLayout, 50, 300);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        SpManager.getInstance().setBaseUrl(backend.getBaseUrl());
        drag(activity.mBinding.refreshLayout, 50, 300);
        waitUntil(() -> activity.adapter.getData().size() == 10);
        assertEquals(1, activity.page);
    }

    @Test
    public void reloadsOnlyWhenAChildScreenReportsAChange() throws Exception {
        backend.addTeam("East", "EAST01", false);
        TeamHomeActivity activity = open(1);
        activity.mBinding.fragmentTeamCreateTv.performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CreateTeamActivity.class.getName(), started.getComponent().getClassName());
        // Added while the create screen is open, so only a reload can show it.
        backend.addTeam("West", "WEST01", true);
        // A cancelled result must not reload, so the list keeps one row.
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, activity.adapter.getData().size());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent());
        waitUntil(() -> activity.adapter.getData().size() == 2);
        // West, added last with top set, heads the reloaded list.
        assertEquals("West", activity.adapter.getItem(0).getTeamName());
    }

    @Test
    public void copiesARowsInviteCodeButNotAnEmptyOne() throws Exception {
        // A team with an empty invite code; it sits at row 1 because East, added after it, comes
        // first.
        backend.addTeam("Empty", "", false);
        backend.addTeam("East", "EAST01", false);
        TeamHomeActivity activity = open(2);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        row(activity, 1).findViewById(R.id.item_team_invite_copy_iv).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Copying an empty code does nothing: no clip and no toast.
        assertNull(clipboard.getPrimaryClip());
        assertNull(ShadowToast.getTextOfLatestToast());
        row(activity, 0).findViewById(R.id.item_team_invite_copy_iv).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("EAST01", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensTheTappedTeamsDetail() throws Exception {
        BackendServer.Team team = backend.addTeam("East", "EAST01", false);
        TeamHomeActivity activity = open(1);
        row(activity, 0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TeamDetailActivity.class.getName(), started.getComponent().getClassName());
        // The detail screen is started for a result, with the row's team id as the teamId extra.
        assertEquals(team.teamId, started.getStringExtra("teamId"));
    }
}
