/*
 * Robolectric tests for the group notice list, opened in role 1 after group g1 is seeded. Notices
 * go onto the backend first. Then open() waits until the adapter holds the expected count, and the
 * tests check row order and fields, paging when refresh and load-more fail and then succeed, and
 * the row buttons for opening, editing and deleting. Rows are read through their view holders, so
 * a row must be laid out before row() is called.
 */
package com.obsarex.im.chat.activity;

import static com.obsarex.im.chat.activity.GroupSeed.GROUP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obsarex.base.utils.SpManager;
import com.obsarex.im.chat.R;
import com.obsarex.standin.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.obsarex.im.BackendTest;

public class GroupNoticeListActivityTest extends BackendTest {

    private GroupNoticeListActivity activity;

    @Before
    public void seed() {
        GroupSeed.seed(1);
    }

    private void open(int notices) throws InterruptedException {
        Intent intent = new Intent().putExtra("chatId", GROUP).putExtra("groupRole", 1);
        activity = Robolectric.buildActivity(GroupNoticeListActivity.class, intent).setup().get();
        // 13 notices on the backend load only 12 here, so open(12) is the first page in the paging
        // test.
        waitUntil(() -> activity.noticeAdapter.getData().size() == notices);
    }

    private View row(int position, int viewId) {
        // Returns a view inside a laid-out row; the holder is null for rows not bound yet.
        return activity.mBinding.rv.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void listsTheNoticesPinnedFirstThenNewest() throws Exception {
        backend.addNotice(GROUP, "10002", "Old news", false);
        backend.addNotice(GROUP, "10002", "Meet at nine", true);
        backend.addNotice(GROUP, "10002", "Newest", false);
        open(3);
        assertEquals("Meet at nine", text(row(0, R.id.item_group_notice_content_tv)));
        assertEquals(View.VISIBLE, row(0, R.id.item_group_notice_top_tv).getVisibility());
        assertEquals("Bob", text(row(0, R.id.item_group_notice_name_tv)));
        assertEquals("Newest", text(row(1, R.id.item_group_notice_content_tv)));
        assertEquals(View.GONE, row(1, R.id.item_group_notice_top_tv).getVisibility());
        assertEquals("Old news", text(row(2, R.id.item_group_notice_content_tv)));
        // Role 1 gets a "New" menu item in the title bar.
        assertEquals("New", activity.getRightTvMenu().getText().toString());
    }

    @Test
    public void aFailedRefreshOrLoadMoreEndsAndCanBeTriedAgain() throws Exception {
        for (int i = 0; i < 13; i++) {
            backend.addNotice(GROUP, "10002", "Notice " + i, false);
        }
        open(12);
        // From here on requests fail until the base URL is set back to the backend's below.
        goOffline();
        activity.mBinding.rv.scrollToPosition(11);
        // Runs the queued main-thread work so the scroll is applied before the drag starts.
        shadowOf(Looper.getMainLooper()).idle();
        // Dragging upward from y 300 to 50 at the list's end asks for more rows; offline, it ends
        // in a toast.
        drag(activity.mBinding.srlRefresh, 300, 50);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        SpManager.getInstance().setBaseUrl(backend.getBaseUrl());
        drag(activity.mBinding.srlRefresh, 300, 50);
        // The retry loads the 13th notice: 12 plus 1.
        waitUntil(() -> activity.noticeAdapter.getData().size() == 13);

        goOffline();
        activity.mBinding.rv.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Clears the earlier failure toast, so the wait below only ends on a new one.
        ShadowToast.reset();
        // Dragging downward from y 50 to 300 at the top refreshes.
        drag(activity.mBinding.srlRefresh, 50, 300);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        SpManager.getInstance().setBaseUrl(backend.getBaseUrl());
        backend.addNotice(GROUP, "10002", "Newest", false);
        drag(activity.mBinding.srlRefresh, 50, 300);
        // After "Newest" is added there are 14 notices. The refresh replaces the list with the
        // first page of 12, newest first.
        waitUntil(() -> activity.noticeAdapter.getData().size() == 12);
        assertEquals("Newest", activity.noticeAdapter.getData().get(0).getContent());
    }

    @Test
    public void opensANotice() throws Exception {
        BackendServer.Notice notice = backend.addNotice(GROUP, "10002", "Meet at nine", false);
        open(1);
        // Tapping the content area opens the details screen for a result, carrying the notice id.
        row(0, R.id.item_group_notice_content).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GroupNoticeDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(notice.noticeId, started.getStringExtra("noticeId"));
    }

    @Test
    public void editsANoticeFromAFreshCopy() throws Exception {
        BackendServer.Notice notice = backend.addNotice(GROUP, "10002", "Meet at nine", false);
        open(1);
        // Changed after the list loaded, so the editor intent can hold "Meet at ten" only if the
        // edit tap fetches the notice again.
        notice.content = "Meet at ten";
        row(0, R.id.item_group_notice_edit_iv).performClick();
        // The editor starts only after that fetch returns.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GroupNoticeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(notice.noticeId, started.getStringExtra("noticeId"));
        assertTrue(started.getStringExtra("groupNotice").contains("Meet at ten"));
    }

    @Test
    public void deletesANotice() throws Exception {
        BackendServer.Notice notice = backend.addNotice(GROUP, "10002", "Meet at nine", false);
        open(1);
        row(0, R.id.item_group_notice_delete_iv).performClick();
        waitUntil(() -> activity.noticeAdapter.getData().isEmpty());
        assertEquals("Notice deleted", ShadowToast.getTextOfLatestToast());
        assertNull(backend.getNotice(notice.noticeId));
    }
}
