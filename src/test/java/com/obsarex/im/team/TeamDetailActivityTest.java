/*
 * Exercises the team detail screen, opened with a teamId extra, against the backend. It covers
 * what the screen shows, renaming and pinning through the server, copying to the clipboard, saving
 * the QR code, and an unknown id. openTeam seeds one team with one member joined now and waits for
 * the QR image, so the rendered fields are in place before any assertion. The result code checks
 * that the screen reports RESULT_OK only after a change.
 */
package com.obsarex.im.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.obsarex.standin.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.obsarex.im.BackendTest;
import cn.obsarex.im.R;

public class TeamDetailActivityTest extends BackendTest {

    /**
     * Set by openTeam; tests read its fields to see what the backend stored.
     */
    private BackendServer.Team team;

    private TeamDetailActivity open(String teamId) {
        Intent intent = new Intent().putExtra("teamId", teamId);
        return Robolectric.buildActivity(TeamDetailActivity.class, intent).setup().get();
    }

    private TeamDetailActivity openTeam() throws InterruptedException {
        team = backend.addTeam("East", "EAST01", false);
        // A member who joined now counts in both the total and today's figure, hence 1 and 1
        // below.
        backend.join(team.inviteCode, "1", "A", System.currentTimeMillis());
        TeamDetailActivity activity = open(team.teamId);
        // The QR drawable is set only once the detail response is rendered, so it serves as the
        // signal that loading finished.
        waitUntil(() -> activity.mBinding.teamDetailsQrcodeIv.getDrawable() != null);
        return activity;
    }

    private static String clipboardText(Activity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip; with no clip this throws, so it is called only
        // after a copy.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void showsTheTeamWithItsInviteLinkAndQrCode() throws Exception {
        TeamDetailActivity activity = openTeam();
        assertEquals("East", activity.mBinding.teamDetailsNameTv.getText().toString());
        assertEquals("1", activity.mBinding.teamDetailsTotalTv.getText().toString());
        assertEquals("1", activity.mBinding.teamDetailsTodayTv.getText().toString());
        assertEquals("EAST01", activity.mBinding.teamDetailsInviteCodeTv.getText().toString());
        // The link is the backend base URL plus a register path carrying the invite code and
        // account values as query parameters; the copy test compares against this same text.
        assertEquals(backend.getBaseUrl() + "register?code=EAST01&server=1381234****&userName=Alice",
                activity.mBinding.teamDetailsDownloadLinksTv.getText().toString());
    }

    @Test
    public void renamesTheTeamAndReportsTheChange() throws Exception {
        TeamDetailActivity activity = openTeam();
        activity.mBinding.teamDetailsEditNameIv.performClick();
        // The edit icon opens the rename popup as a dialog; the test types into its field and
        // confirms.
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.pop_team_name_edt)).setText("Renamed");
        popup.findViewById(R.id.pop_confirm_tv).performClick();
        waitUntil(() -> activity.mBinding.teamDetailsNameTv.getText().toString().equals("Renamed"));
        // The backend's own team object changed too, so the rename went through the server and not
        // only the label.
        assertEquals("Renamed", team.teamName);
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
        // The result is checked after finish because it covers the whole visit, not a single
        // action.
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void pinsTheTeam() throws Exception {
        TeamDetailActivity activity = openTeam();
        activity.mBinding.teamDetailsSetTopTv.performClick();
        waitUntil(() -> "Team pinned".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(team.top);
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aVisitWithoutChangesReportsNothing() throws Exception {
        TeamDetailActivity activity = openTeam();
        // Leaving without a change keeps the default RESULT_CANCELED, so the caller has no reason
        // to reload.
        activity.mBinding.ivLeftBack.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void copiesTheInviteCodeAndTheLink() throws Exception {
        TeamDetailActivity activity = openTeam();
        activity.mBinding.teamDetailsInviteCodeCopyIv.performClick();
        assertEquals("EAST01", clipboardText(activity));
        activity.mBinding.teamDetailsDownloadLinksCopyIv.performClick();
        assertEquals(activity.mBinding.teamDetailsDownloadLinksTv.getText().toString(), clipboardText(activity));
    }

    @Test
    public void savesTheQrCodeFromItsMenu() throws Exception {
        TeamDetailActivity activity = openTeam();
        activity.mBinding.teamDetailsQrcodeIv.performLongClick();
        // A long press opens a bottom menu. Its RecyclerView needs measure and layout before it
        // has view holders to click.
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        menu.measure(0, 0);
        menu.layout(0, 0, 400, 400);
        // Position 0 is the save entry, as the toast confirms.
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil(() -> "QR code saved".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void showsTheServersMessageForAnUnknownTeam() throws Exception {
        // No team has id 404, so the server's message is toasted and the name stays empty.
        TeamDetailActivity activity = open("404");
        waitUntil(() -> "team not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", activity.mBinding.teamDetailsNameTv.getText().toString());
        // With no team loaded, copying the link puts nothing on the clipboard.
        activity.mBinding.teamDetailsDownloadLinksCopyIv.performClick();
        assertNull(((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip());
        assertNotNull(activity.mBinding.teamDetailsNameTv);
    }
}
