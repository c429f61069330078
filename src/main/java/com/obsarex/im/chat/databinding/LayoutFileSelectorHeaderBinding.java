/*
 * Binds layout_file_selector_header: a LinearLayout root and the single view with id attach, which
 * bind finds. inflate creates the tree and forwards its root to bind.
 */
package com.obsarex.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.obsarex.im.chat.R;

public final class LayoutFileSelectorHeaderBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * Typed only as View, so callers must cast to reach any subclass methods.
     */
    @NonNull
    public final View attach;

    private LayoutFileSelectorHeaderBinding(@NonNull LinearLayout rootView, @NonNull View attach) {
        this.rootView = rootView;
        this.attach = attach;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutFileSelectorHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutFileSelectorHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The flag is not passed to the inflater. When it is true, the root is added to parent by
        // hand, and parent must then be non-null.
        View root = inflater.inflate(R.layout.layout_file_selector_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutFileSelectorHeaderBinding bind(@NonNull View rootView) {
        // Throws ClassCastException if the root is not a LinearLayout.
        return new LayoutFileSelectorHeaderBinding((LinearLayout) rootView, rootView.findViewById(R.id.attach));
    }
}
