/*
 * Binds layout_group_setting_notice, whose root LinearLayout also serves as chatGroupNoticeLayout,
 * plus the TextView with id group_notice. inflate builds the tree and delegates to bind.
 */
package com.obsarex.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obsarex.im.chat.R;

public final class LayoutGroupSettingNoticeBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * Same object as rootView, because bind passes the root for both, so a listener or visibility
     * change here applies to the whole layout.
     */
    @NonNull
    public final LinearLayout chatGroupNoticeLayout;

    @NonNull
    public final TextView groupNotice;

    private LayoutGroupSettingNoticeBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout chatGroupNoticeLayout, @NonNull TextView groupNotice) {
        this.rootView = rootView;
        this.chatGroupNoticeLayout = chatGroupNoticeLayout;
        this.groupNotice = groupNotice;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutGroupSettingNoticeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutGroupSettingNoticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The flag is not forwarded; a true flag needs a non-null parent for the addView below.
        View root = inflater.inflate(R.layout.layout_group_setting_notice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutGroupSettingNoticeBinding bind(@NonNull View rootView) {
        // The root is cast twice, once for rootView and once for chatGroupNoticeLayout, and only
        // group_notice is looked up. A root that is not a LinearLayout throws ClassCastException.
        return new LayoutGroupSettingNoticeBinding((LinearLayout) rootView, (LinearLayout) rootView, rootView.findViewById(R.id.group_notice));
    }
}
