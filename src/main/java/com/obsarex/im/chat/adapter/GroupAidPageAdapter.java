/*
 * Feeds a ViewPager2 with one GroupAidFragment per tab, passing each page its tab position and the
 * group id so it knows what to load.
 */
package com.obsarex.im.chat.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.obsarex.im.chat.fragment.GroupAidFragment;

/**
 * One page per tab: the join requests (0) and the notifications (1), of one group or of all.
 */
public class GroupAidPageAdapter extends FragmentStateAdapter {

    /**
     * Used here only for its length, which sets the page count.
     */
    private final String[] tabTitles;
    private final String groupId;

    public GroupAidPageAdapter(@NonNull FragmentActivity activity, String[] tabTitles, String groupId) {
        super(activity);
        this.tabTitles = tabTitles;
        this.groupId = groupId;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // FragmentStateAdapter calls this when a page is first needed. The position also picks the
        // kind of list shown, so the tab order must match the fragment's numbering.
        return GroupAidFragment.newInstance(position, groupId);
    }

    @Override
    public int getItemCount() {
        return tabTitles.length;
    }
}
