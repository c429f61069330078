/*
 * Shows group applications or notices on tabbed pages, with ViewPager2 pages linked to a
 * TabLayout. The tab titles come from a string array and are passed, along with an optional group
 * id, to GroupAidPageAdapter. When a group id is given, the general title is replaced with the
 * apply-list title. The selected tab's text is bold, which is done by putting a StyleSpan on the
 * whole label when the selection changes.
 */
package com.obsarex.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import androidx.annotation.NonNull;

import com.obsarex.base.activity.BaseActivity;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.GroupAidPageAdapter;
import com.obsarex.im.chat.databinding.ActivityGroupAidBinding;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class GroupApplyListActivity extends BaseActivity<ActivityGroupAidBinding> {

    public GroupAidPageAdapter pageAdapter;
    public String groupId;

    /**
     * Opens the page for one group; its id goes to the page adapter and switches the title.
     */
    public static void startWithGroupId(Context context,String groupId){
        Intent intent = new Intent(context, GroupApplyListActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    /**
     * Opens the page with no group id, so groupId is null and the general title stays.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, GroupApplyListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onEvent() {

    }

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.groupAidVp);
        groupId = getIntent().getStringExtra("groupId");
        setTitle(getString(R.string.group_notice_title));
        // A non-empty groupId replaces the general title that was just set.
        if (!TextUtils.isEmpty(groupId)) {
            setTitle(getString(R.string.group_apply_list_title));
        }
        String[] tabTitles = getResources().getStringArray(R.array.group_aid_tab);

        // The adapter receives the tab titles and the group id, which may be null.
        pageAdapter = new GroupAidPageAdapter(this,tabTitles,groupId);
        mBinding.groupAidVp.setAdapter(pageAdapter);
        // attach creates one tab per page, and each tab's label is taken from tabTitles by
        // position.
        new TabLayoutMediator(mBinding.groupAidTab, mBinding.groupAidVp, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(tabTitles[position]);
            }
        }).attach();


        // Bolds the newly selected tab and resets the one it leaves to normal weight.
        mBinding.groupAidTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });


        // Tab 0 is already selected when the listener is added, so it gets no selection callback
        // and is bolded here; this needs at least one title.
        String tabText = tabTitles[0];
        SpannableString spannable = new SpannableString(tabText);
        spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, tabText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        TabLayout.Tab firstTab = mBinding.groupAidTab.getTabAt(0);
        firstTab.setText(spannable);
    }

    private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
        // The label is rebuilt from its current text, trimmed, and the span covers all of it,
        // which replaces any earlier style span.
        String tabText = tab.getText().toString().trim();
        SpannableString spannable = new SpannableString(tabText);
        spannable.setSpan(new StyleSpan(isSelected ? Typeface.BOLD : Typeface.NORMAL), 0, tabText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tab.setText(spannable);
    }
}
