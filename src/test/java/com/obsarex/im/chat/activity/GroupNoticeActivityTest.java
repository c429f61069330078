/*
 * Robolectric tests for the group notice editor, run against the backend server. Before each test,
 * group g1 is seeded with the signed-in user in role 2 and translation switched on. Each test
 * opens the screen with the chat, role, notice JSON and notice id extras, then taps its views and
 * popups. Results are read from three places: toasts, the notice the backend stores, and the group
 * OIM holds. Publishing needs its steps in order: text first, then the publish button, then a
 * choice in the dialog that button opens. Choosing languages needs a translation channel chosen
 * first.
 */
package com.obsarex.im.chat.activity;

import static com.obsarex.im.chat.activity.GroupSeed.GROUP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obsarex.base.utils.SpManager;
import com.obsarex.im.chat.R;
import com.obsarex.standin.BackendServer;
import com.owen.im.OIM;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.obsarex.im.BackendTest;

public class GroupNoticeActivityTest extends BackendTest {

    private GroupNoticeActivity activity;

    @Before
    public void seed() {
        GroupSeed.seed(2);
        // A static field, so the value stays set for every later test in the same JVM unless
        // something resets it.
        SpManager.translateEnable = true;
    }

    private void open(String noticeJson, String noticeId) {
        // Null notice JSON and id open the editor for a new notice: the publish test then gets
        // "Notice published", while an existing id gives "Notice updated".
        Intent intent = new Intent().putExtra("chatId", GROUP).putExtra("groupRole", 2)
                .putExtra("groupNotice", noticeJson).putExtra("noticeId", noticeId);
        // setup() runs create, start and resume, so mBinding is bound before any test touches it.
        activity = Robolectric.buildActivity(GroupNoticeActivity.class, intent).setup().get();
    }

    /**
     * The choice is a view id in the publish dialog. pop_notice_top_tv ends with pinned 1 and
     * notifyMembers 0, and pop_notice_translate_tv ends with notifyMembers 1 and pinned 0.
     */
    private void publish(String text, int choice) throws InterruptedException {
        activity.mBinding.noticeInput.setText(text);
        activity.mBinding.tvPublishOriginal.performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        // The publish request completes off the test thread, so the result code can only be read
        // once the screen is finishing.
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** Taps the row at the position in the popup that is showing. */
    private static void pick(int position) throws InterruptedException {
        Dialog popup = ShadowDialog.getLatestDialog();
        RecyclerView list = popup.findViewById(R.id.pop_notice_translate_rv);
        // A row's view holder is null until the RecyclerView has laid that row out, so the click
        // waits for it.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private String label(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void publishesAPinnedNoticeThatTheGroupThenShows() throws Exception {
        open(null, null);
        publish("Meet at nine", R.id.pop_notice_top_tv);
        assertEquals("Notice published", ShadowToast.getTextOfLatestToast());
        // The test expects the first notice in a freshly seeded backend to get id "1"; the
        // blank-notice test checks that same id stays empty.
        BackendServer.Notice notice = backend.getNotice("1");
        assertEquals("Meet at nine", notice.content);
        assertEquals(1, notice.pinned);
        assertEquals(0, notice.notifyMembers);
        // The new notice must also reach the group OIM holds locally, not only the backend.
        assertEquals("Meet at nine", OIM.getInstance().getGroupManager().getGroup(GROUP).getGroupNotice().getContent());
    }

    @Test
    public void updatesANoticeAndNotifiesEveryone() throws Exception {
        BackendServer.Notice notice = backend.addNotice(GROUP, "10002", "Meet at nine", true);
        // The editor pre-fills its input from the content field of this JSON, as the next
        // assertion shows.
        open("{\"noticeId\":\"" + notice.noticeId + "\",\"content\":\"Meet at nine\"}", notice.noticeId);
        assertEquals("Meet at nine", activity.mBinding.noticeInput.getText().toString());
        publish("Meet at ten", R.id.pop_notice_translate_tv);
        assertEquals("Notice updated", ShadowToast.getTextOfLatestToast());
        // Reads the object addNotice returned, expecting the backend to update it in place.
        assertEquals("Meet at ten", notice.content);
        assertEquals(1, notice.notifyMembers);
        assertEquals(0, notice.pinned);
    }

    @Test
    public void sendsNothingForABlankNotice() throws Exception {
        open(null, null);
        // Whitespace alone counts as blank: the test expects a toast, no publish dialog and no
        // stored notice.
        activity.mBinding.noticeInput.setText("   ");
        activity.mBinding.tvPublishOriginal.performClick();
        waitUntil(() -> "Please enter the notice".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(backend.getNotice("1"));
    }

    @Test
    public void picksAnotherChannelForATranslatedNotice() throws Exception {
        BackendServer.Notice notice = backend.addNotice(GROUP, "10002", "Meet at nine", false);
        // translateContent is itself a JSON string nested in the notice JSON, so its quotes are
        // escaped twice. It names channel "google" and entries for en and fr.
        open("{\"noticeId\":\"" + notice.noticeId + "\",\"content\":\"Meet at nine\",\"translateContent\":"
                + "\"{\\\"channelId\\\":\\\"google\\\",\\\"en\\\":\\\"Meet at nine\\\",\\\"fr\\\":\\\"Rendez-vous\\\"}\"}", notice.noticeId);
        waitUntil(() -> label(activity.mBinding.tvChannel).equals("Google"));
        // Language names are joined with the ideographic comma "、".
        waitUntil(() -> label(activity.mBinding.tvLanguage).equals("English、Français"));
        activity.mBinding.llTranslateChannel.performClick();
        // Row 1 of the channel popup is DeepL. Switching channel cuts the languages back to
        // English alone.
        pick(1);
        assertEquals("DeepL", label(activity.mBinding.tvChannel));
        waitUntil(() -> label(activity.mBinding.tvLanguage).equals("English"));
    }

    @Test
    public void picksTheTargetLanguages() throws Exception {
        open(null, null);
        activity.mBinding.llTranslateLanguage.performClick();
        // Asking for languages before any channel only shows this toast and opens no popup.
        waitUntil(() -> "Please choose a translation channel first".equals(ShadowToast.getTextOfLatestToast()));
        activity.mBinding.llTranslateChannel.performClick();
        pick(0);
        activity.mBinding.llTranslateLanguage.performClick();
        // Each pick toggles a language row while the popup stays open; pop_confirm_tv then applies
        // the picks. Rows 1 and 2 give "中文、Français".
        pick(1);
        pick(2);
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_confirm_tv).performClick();
        assertEquals("中文、Français", label(activity.mBinding.tvLanguage));
    }

    @Test
    public void sendsTheNoticeToTranslation() throws Exception {
        open(null, null);
        activity.mBinding.noticeInput.setText("Meet at nine");
        activity.mBinding.llTranslateChannel.performClick();
        pick(0);
        // Picking channel 0 (Google) sets English as the language on its own.
        waitUntil(() -> label(activity.mBinding.tvLanguage).equals("English"));
        activity.mBinding.tvSubmitTranslate.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("google", started.getStringExtra("channelId"));
        // The translation screen is built from the very intent the editor started. Its text should
        // show the content, a blank line, then an arrow and the target language.
        GroupNoticeTranslateActivity screen = Robolectric.buildActivity(GroupNoticeTranslateActivity.class, started).setup().get();
        assertTrue(label(screen.findViewById(R.id.outside_text_tv)).contains("Meet at nine\n\n→ English"));
    }
}
