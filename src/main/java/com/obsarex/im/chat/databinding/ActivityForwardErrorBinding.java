/*
 * Inflates the activity_forward_error layout and holds its LinearLayout root together with the
 * RecyclerView found under rv_data.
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

public final class ActivityForwardErrorBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * This is the only child view exposed; it is set once in the constructor and never reassigned.
     */
    @NonNull
    public final RecyclerView rvData;

    private ActivityForwardErrorBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvData) {
        this.rootView = rootView;
        this.rvData = rvData;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityForwardErrorBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to the three-argument form with no parent and no attaching, so the returned
        // root is detached until the caller places it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityForwardErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_forward_error, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityForwardErrorBinding bind(@NonNull View rootView) {
        // If rv_data is absent from the layout, findViewById returns null, and bind stores that
        // null without a check.
        return new ActivityForwardErrorBinding((LinearLayout) rootView, rootView.findViewById(R.id.rv_data));
    }
}
