/*
 * Holds the views of the activity_group_aid layout: a Material TabLayout and a ViewPager2 under a
 * LinearLayout root, both found by bind in the inflated tree.
 */
package com.obsarex.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.obsarex.im.chat.R;

public final class ActivityGroupAidBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * The tab strip and the pager are bound as two separate fields, and nothing here links them,
     * so any syncing between tabs and pages is left to the caller.
     */
    @NonNull
    public final TabLayout groupAidTab;

    @NonNull
    public final ViewPager2 groupAidVp;

    private ActivityGroupAidBinding(@NonNull LinearLayout rootView, @NonNull TabLayout groupAidTab, @NonNull ViewPager2 groupAidVp) {
        this.rootView = rootView;
        this.groupAidTab = groupAidTab;
        this.groupAidVp = groupAidVp;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityGroupAidBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityGroupAidBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_group_aid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The root is bound after the optional attach step, so the fields are valid whether or not
        // the view was added to parent.
        return bind(root);
    }

    @NonNull
    public static ActivityGroupAidBinding bind(@NonNull View rootView) {
        return new ActivityGroupAidBinding((LinearLayout) rootView, rootView.findViewById(R.id.group_aid_tab), rootView.findViewById(R.id.group_aid_vp));
    }
}
