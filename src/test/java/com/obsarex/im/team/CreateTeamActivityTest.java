/*
 * Drives the team-creation screen against the backend from BackendTest. It checks how the save
 * button's enabled state follows the form, what a save sends and returns, and how a short, taken
 * or unreachable code is shown. Each test builds a fresh activity with open() and waits on the UI
 * with waitUntil, because requests complete asynchronously.
 */
package com.obsarex.im.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.obsarex.standin.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.obsarex.im.BackendTest;

public class CreateTeamActivityTest extends BackendTest {

    /**
     * setup() takes the activity through create, start and resume, so the binding and its
     * listeners exist before a test touches them.
     */
    private CreateTeamActivity open() {
        return Robolectric.buildActivity(CreateTeamActivity.class).setup().get();
    }

    @Test
    public void createsTheTeamAndReportsIt() throws Exception {
        CreateTeamActivity activity = open();
        // Save starts disabled and stays so with only the name filled; it turns on once the code
        // is also set.
        assertFalse(activity.mBinding.btSave.isEnabled());
        activity.mBinding.createTeamNameEdt.setText("North");
        assertFalse(activity.mBinding.btSave.isEnabled());
        activity.mBinding.createTeamCodeEdt.setText("NORTH1");
        activity.mBinding.createTeamTopSwitch.setChecked(true);
        assertTrue(activity.mBinding.btSave.isEnabled());
        activity.mBinding.btSave.performClick();
        // Saving is asynchronous, so the test waits for the activity to finish itself and then
        // expects RESULT_OK, the result the caller reads as a change.
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The backend started empty, so the new team is at index 0; its fields show that the name,
        // the code and the pin switch all reached the server.
        BackendServer.Team team = backend.getTeams().get(0);
        assertEquals("North", team.teamName);
        assertEquals("NORTH1", team.inviteCode);
        assertTrue(team.top);
    }

    @Test
    public void fillsARandomFreeCode() throws Exception {
        CreateTeamActivity activity = open();
        activity.mBinding.createTeamRandomTv.performClick();
        // The random code comes from the backend, so the test waits until six characters land in
        // the code field.
        waitUntil(() -> activity.mBinding.createTeamCodeEdt.getText().length() == 6);
    }

    @Test
    public void refusesACodeShorterThanFourWithoutSending() throws Exception {
        CreateTeamActivity activity = open();
        activity.mBinding.createTeamNameEdt.setText("North");
        // Three characters is one below the minimum of four. The check runs before any request, so
        // no team reaches the backend and the screen stays open.
        activity.mBinding.createTeamCodeEdt.setText("abc");
        activity.mBinding.btSave.performClick();
        waitUntil(() -> "The invite code must be at least 4 characters".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(backend.getTeams().isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void showsTheTipWhenTheCodeIsTakenUntilTheCodeChanges() throws Exception {
        // Seeds a team holding SOUTH1 so that the next save collides with it.
        backend.addTeam("South", "SOUTH1", false);
        CreateTeamActivity activity = open();
        activity.mBinding.createTeamNameEdt.setText("North");
        activity.mBinding.createTeamCodeEdt.setText("SOUTH1");
        activity.mBinding.btSave.performClick();
        waitUntil(() -> activity.mBinding.createTeamCodeTipsTv.getVisibility() == View.VISIBLE);
        assertFalse(activity.isFinishing());
        // Still one team: the colliding save was refused.
        assertEquals(1, backend.getTeams().size());
        // Editing the code hides the tip at once, without another request, so the check follows
        // immediately.
        activity.mBinding.createTeamCodeEdt.setText("SOUTH2");
        assertEquals(View.GONE, activity.mBinding.createTeamCodeTipsTv.getVisibility());
    }

    @Test
    public void showsTheFailureWhenTheBackendCannotBeReached() throws Exception {
        // With the backend unreachable, the random-code request fails: a toast appears and the
        // code field stays empty.
        goOffline();
        CreateTeamActivity activity = open();
        activity.mBinding.createTeamRandomTv.performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals("", activity.mBinding.createTeamCodeEdt.getText().toString());
    }
}
