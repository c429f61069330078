/*
 * Checks the join-request screen of the seeded group. The screen has two tabs, and the first tab's
 * label carries one StyleSpan. Each tab's page lists only the aids of its own type for that group.
 * The backend gets three aids: type 0 and type 1 for GROUP, and type 0 for g2. The first row of
 * tab 0 must therefore be Carol's, never Dave's.
 */
package com.obsarex.im.chat.activity;

import static com.obsarex.im.chat.activity.GroupSeed.GROUP;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obsarex.im.chat.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.obsarex.im.BackendTest;

public class GroupApplyListActivityTest extends BackendTest {

    private GroupApplyListActivity activity;

    /** The first row's title on the page of the tab. */
    private String firstRow(int tab) throws InterruptedException {
        // Selecting the tab makes its page get created. Pages are looked up by the tag "f"
        // followed by the tab position, so this expects those tags to match the index.
        activity.mBinding.groupAidTab.getTabAt(tab).select();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("f" + tab) != null);
        RecyclerView list = (RecyclerView) activity.getSupportFragmentManager().findFragmentByTag("f" + tab).getView();
        // Waits for both the holder and its title view, because the list is filled after the
        // fragment's view exists.
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_aid_title_tv) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_aid_title_tv)).getText().toString();
    }

    @Test
    public void showsAGroupsJoinRequestsAndNotifications() throws Exception {
        GroupSeed.seed(1);
        // The first argument decides which tab the aid lands in, and the group id decides whether
        // this screen shows it at all.
        backend.addGroupAid(0, GROUP, "Carol", "Wants to join");
        backend.addGroupAid(1, GROUP, "Bob", "Bob is now an admin");
        backend.addGroupAid(0, "g2", "Dave", "Wants to join another group");
        activity = Robolectric.buildActivity(GroupApplyListActivity.class, new Intent().putExtra("groupId", GROUP)).setup().get();
        assertEquals("Join requests", activity.mTvCenterTitle.getText().toString());
        assertEquals(2, activity.mBinding.groupAidTab.getTabCount());
        CharSequence first = activity.mBinding.groupAidTab.getTabAt(0).getText();
        assertEquals(1, ((android.text.Spanned) first).getSpans(0, first.length(), StyleSpan.class).length);
        // A row title joins the applicant's name and the group's name with " · ".
        assertEquals("Carol · Hikers", firstRow(0));
        assertEquals("Bob · Hikers", firstRow(1));
    }
}
