/*
 * Binds the activity_group_notice_list layout: a SmartRefreshLayout and a RecyclerView under a
 * LinearLayout root, both resolved by bind from the inflated tree.
 */
package com.obsarex.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.obsarex.im.chat.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class ActivityGroupNoticeListBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * SmartRefreshLayout comes from com.scwang.smartrefresh.layout. bind casts the view under
     * srl_refresh to it, and this class configures none of its behaviour.
     */
    @NonNull
    public final SmartRefreshLayout srlRefresh;

    /**
     * Looked up from the root, not from srlRefresh, so it resolves wherever rv sits in the tree.
     */
    @NonNull
    public final RecyclerView rv;

    private ActivityGroupNoticeListBinding(@NonNull LinearLayout rootView, @NonNull SmartRefreshLayout srlRefresh, @NonNull RecyclerView rv) {
        this.rootView = rootView;
        this.srlRefresh = srlRefresh;
        this.rv = rv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityGroupNoticeListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityGroupNoticeListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_group_notice_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the optional addView, so the resulting binding is the same either way.
        return bind(root);
    }

    @NonNull
    public static ActivityGroupNoticeListBinding bind(@NonNull View rootView) {
        return new ActivityGroupNoticeListBinding((LinearLayout) rootView, rootView.findViewById(R.id.srl_refresh), rootView.findViewById(R.id.rv));
    }
}
