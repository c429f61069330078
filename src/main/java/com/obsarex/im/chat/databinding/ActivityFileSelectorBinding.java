/*
 * Binds the activity_file_selector layout: a LinearLayout root, a send TextView, a RecyclerView
 * and a nested header binding. bind resolves the header by passing the view found under
 * area_header to LayoutFileSelectorHeaderBinding.bind, so the nested holder is built from that
 * view and not from this root.
 */
package com.obsarex.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.obsarex.im.chat.R;

public final class ActivityFileSelectorBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView headerBtSend;

    @NonNull
    public final RecyclerView rv;

    /**
     * Holds a binding object rather than a raw View, so callers reach the area_header part of the
     * layout through a typed holder.
     */
    @NonNull
    public final LayoutFileSelectorHeaderBinding areaHeader;

    private ActivityFileSelectorBinding(@NonNull LinearLayout rootView, @NonNull TextView headerBtSend, @NonNull RecyclerView rv, @NonNull LayoutFileSelectorHeaderBinding areaHeader) {
        this.rootView = rootView;
        this.headerBtSend = headerBtSend;
        this.rv = rv;
        this.areaHeader = areaHeader;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFileSelectorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFileSelectorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_file_selector, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFileSelectorBinding bind(@NonNull View rootView) {
        // headerBtSend is found by searching the whole tree from the root, so it resolves wherever
        // it sits, including inside the area_header subtree.
        return new ActivityFileSelectorBinding((LinearLayout) rootView, rootView.findViewById(R.id.header_bt_send), rootView.findViewById(R.id.rv), LayoutFileSelectorHeaderBinding.bind(rootView.findViewById(R.id.area_header)));
    }
}
