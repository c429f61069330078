/*
 * Binds the activity_stickers_mall layout, whose LinearLayout root contains the TabLayout and
 * ViewPager that bind finds by id. inflate builds the tree and delegates to bind, and the fields
 * never change afterwards.
 */
package com.obsarex.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.obsarex.im.chat.R;

public final class ActivityStickersMallBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * bind neither links these tabs to the pager nor sets a pager adapter, so the screen code has
     * to do both.
     */
    @NonNull
    public final TabLayout tb;

    @NonNull
    public final ViewPager vp;

    private ActivityStickersMallBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tb, @NonNull ViewPager vp) {
        this.rootView = rootView;
        this.tb = tb;
        this.vp = vp;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityStickersMallBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityStickersMallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent yields matching layout params, while the flag is applied by hand below; a
        // true flag needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_stickers_mall, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityStickersMallBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout, or the cast throws ClassCastException.
        return new ActivityStickersMallBinding((LinearLayout) rootView, rootView.findViewById(R.id.tb), rootView.findViewById(R.id.vp));
    }
}
