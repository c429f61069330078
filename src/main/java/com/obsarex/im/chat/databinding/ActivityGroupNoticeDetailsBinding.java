/*
 * Binds the activity_group_notice_details layout: a LinearLayout root holding a LinearLayout, a
 * plain View, an ImageView and six TextViews. Either inflate path produces the tree and passes its
 * root to bind. bind resolves the nine views by id and hands them to the private constructor in a
 * fixed order. The fields are final, so a new tree needs a new binding.
 */
package com.obsarex.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obsarex.im.chat.R;

public final class ActivityGroupNoticeDetailsBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * Declared as a LinearLayout even though its id is cl_content, so the layout must use a
     * LinearLayout or a subclass there, or bind throws ClassCastException.
     */
    @NonNull
    public final LinearLayout clContent;

    @NonNull
    public final TextView tvGroupNoticeDetailsTop;

    /**
     * Typed as a plain View, so bind accepts any widget under this id.
     */
    @NonNull
    public final View viewGroupNoticeDetailsTop;

    /**
     * This class puts no image into it; callers set its drawable.
     */
    @NonNull
    public final ImageView ivGroupNoticeDetailsAvatar;

    @NonNull
    public final TextView tvGroupNoticeDetailsName;

    @NonNull
    public final TextView tvGroupNoticeDetailsTime;

    @NonNull
    public final TextView tvGroupNoticeDetailsContent;

    @NonNull
    public final TextView tvGroupNoticeDetailsEdit;

    @NonNull
    public final TextView tvGroupNoticeDetailsDelete;

    private ActivityGroupNoticeDetailsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout clContent, @NonNull TextView tvGroupNoticeDetailsTop, @NonNull View viewGroupNoticeDetailsTop, @NonNull ImageView ivGroupNoticeDetailsAvatar, @NonNull TextView tvGroupNoticeDetailsName, @NonNull TextView tvGroupNoticeDetailsTime, @NonNull TextView tvGroupNoticeDetailsContent, @NonNull TextView tvGroupNoticeDetailsEdit, @NonNull TextView tvGroupNoticeDetailsDelete) {
        this.rootView = rootView;
        this.clContent = clContent;
        this.tvGroupNoticeDetailsTop = tvGroupNoticeDetailsTop;
        this.viewGroupNoticeDetailsTop = viewGroupNoticeDetailsTop;
        this.ivGroupNoticeDetailsAvatar = ivGroupNoticeDetailsAvatar;
        this.tvGroupNoticeDetailsName = tvGroupNoticeDetailsName;
        this.tvGroupNoticeDetailsTime = tvGroupNoticeDetailsTime;
        this.tvGroupNoticeDetailsContent = tvGroupNoticeDetailsContent;
        this.tvGroupNoticeDetailsEdit = tvGroupNoticeDetailsEdit;
        this.tvGroupNoticeDetailsDelete = tvGroupNoticeDetailsDelete;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityGroupNoticeDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityGroupNoticeDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The resource is inflated with attachToRoot false, and parent is touched below only when
        // attachToParent is true. Passing true with a null parent throws NullPointerException at
        // addView.
        View root = inflater.inflate(R.layout.activity_group_notice_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityGroupNoticeDetailsBinding bind(@NonNull View rootView) {
        return new ActivityGroupNoticeDetailsBinding((LinearLayout) rootView, rootView.findViewById(R.id.cl_content), rootView.findViewById(R.id.tv_group_notice_details_top), rootView.findViewById(R.id.view_group_notice_details_top), rootView.findViewById(R.id.iv_group_notice_details_avatar), rootView.findViewById(R.id.tv_group_notice_details_name), rootView.findViewById(R.id.tv_group_notice_details_time), rootView.findViewById(R.id.tv_group_notice_details_content), rootView.findViewById(R.id.tv_group_notice_details_edit), rootView.findViewById(R.id.tv_group_notice_details_delete));
    }
}
