/*
 * Robolectric tests for the notice details screen, opened by a user in role 1. Before each test, a
 * pinned notice by Bob is seeded on the backend. Tests that tap buttons first wait for the notice
 * to load, then check what is shown, the edit round trip through GroupNoticeActivity, deleting,
 * and a notice that no longer exists. Each closing path is expected to leave RESULT_OK for the
 * caller.
 */
package com.obsarex.im.chat.activity;

import static com.obsarex.im.chat.activity.GroupSeed.GROUP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obsarex.standin.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import cn.obsarex.im.BackendTest;

public class GroupNoticeDetailsActivityTest extends BackendTest {

    private GroupNoticeDetailsActivity activity;
    private BackendServer.Notice notice;

    @Before
    public void seed() {
        GroupSeed.seed(1);
        // Author 10002 is Bob in the seeded group, so "Bob" is the expected name; true makes the
        // notice pinned.
        notice = backend.addNotice(GROUP, "10002", "Treffen um neun", true);
    }

    private void open(String noticeId) {
        Intent intent = new Intent().putExtra("chatId", GROUP).putExtra("groupRole", 1).putExtra("noticeId", noticeId);
        activity = Robolectric.buildActivity(GroupNoticeDetailsActivity.class, intent).setup().get();
    }

    private void openLoaded() throws InterruptedException {
        open(notice.noticeId);
        // noticeJson stays null until the fetch completes, so the buttons are only used after it
        // is set.
        waitUntil(() -> activity.noticeJson != null);
    }

    @Test
    public void showsTheNoticeInMyLanguage() throws Exception {
        // Set before opening, so the fetch returns it. The screen is expected to show the en entry
        // rather than the stored German content.
        notice.translateContent = "{\"channelId\":\"google\",\"en\":\"Meet at nine\",\"fr\":\"Rendez-vous à neuf heures\"}";
        openLoaded();
        assertEquals("Meet at nine", activity.mBinding.tvGroupNoticeDetailsContent.getText().toString());
        assertEquals("Bob", activity.mBinding.tvGroupNoticeDetailsName.getText().toString());
        // Visible top tag because the notice is pinned; edit and delete are both visible for role
        // 1.
        assertEquals(View.VISIBLE, activity.mBinding.tvGroupNoticeDetailsTop.getVisibility());
        assertEquals(View.VISIBLE, activity.mBinding.tvGroupNoticeDetailsEdit.getVisibility());
        assertEquals(View.VISIBLE, activity.mBinding.tvGroupNoticeDetailsDelete.getVisibility());
    }

    @Test
    public void editsTheNoticeAndClosesWhenTheEditorIsDone() throws Exception {
        openLoaded();
        activity.mBinding.tvGroupNoticeDetailsEdit.performClick();
        ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GroupNoticeActivity.class.getName(), editor.intent.getComponent().getClassName());
        // The editor gets the loaded notice as JSON under "groupNotice".
        assertTrue(editor.intent.getStringExtra("groupNotice").contains("Treffen um neun"));
        // Plays back the editor finishing with RESULT_OK; the details screen should then close and
        // pass RESULT_OK on.
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void deletesTheNotice() throws Exception {
        openLoaded();
        activity.mBinding.tvGroupNoticeDetailsDelete.performClick();
        waitUntil(activity::isFinishing);
        assertEquals("Notice deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNull(backend.getNotice(notice.noticeId));
    }

    @Test
    public void closesWhenTheNoticeWasDeletedMeanwhile() throws Exception {
        // Resetting the backend before opening makes the fetch find no notice. The screen then
        // shows a toast and closes with RESULT_OK.
        backend.reset();
        open(notice.noticeId);
        waitUntil(activity::isFinishing);
        assertEquals("This notice has been deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
