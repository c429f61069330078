/*
 * Binds the activity_single_chat_manage layout. inflate creates the view tree and hands its root
 * to bind, and bind resolves every child id once and passes the views to the private constructor,
 * which keeps them in final fields. The root must be a LinearLayout, and the resulting object
 * stays fixed to that single tree.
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
import com.obsarex.base.view.custom.button.SwitchButton;
import com.obsarex.im.chat.R;

public final class ActivitySingleChatManageBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * SwitchButton is the project's own widget from the base view package; bind only looks it up
     * and sets no listener or checked state.
     */
    @NonNull
    public final SwitchButton singleTopSwitch;

    @NonNull
    public final SwitchButton singleNoPromt;

    @NonNull
    public final TextView tvRoleName;

    @NonNull
    public final TextView chatManageNameTv;

    @NonNull
    public final ImageView singleManageAvatar;

    @NonNull
    public final LinearLayout llInfo;

    @NonNull
    public final LinearLayout llChatManagerCreateGroup;

    @NonNull
    public final TextView chatHistoryTv;

    @NonNull
    public final TextView chatDeleteHistoryTv;

    @NonNull
    public final TextView chatComplaintTv;

    @NonNull
    public final LinearLayout singleManageInfoLayout;

    @NonNull
    public final LinearLayout singleChatManagerNoPromtLayout;

    /**
     * Typed as a plain View, so only View methods are available without a cast.
     */
    @NonNull
    public final View divider;

    @NonNull
    public final LinearLayout singleChatManagerUpTop;

    /**
     * Reachable only through bind, so each field comes from one lookup pass over the same root.
     */
    private ActivitySingleChatManageBinding(@NonNull LinearLayout rootView, @NonNull SwitchButton singleTopSwitch, @NonNull SwitchButton singleNoPromt, @NonNull TextView tvRoleName, @NonNull TextView chatManageNameTv, @NonNull ImageView singleManageAvatar, @NonNull LinearLayout llInfo, @NonNull LinearLayout llChatManagerCreateGroup, @NonNull TextView chatHistoryTv, @NonNull TextView chatDeleteHistoryTv, @NonNull TextView chatComplaintTv, @NonNull LinearLayout singleManageInfoLayout, @NonNull LinearLayout singleChatManagerNoPromtLayout, @NonNull View divider, @NonNull LinearLayout singleChatManagerUpTop) {
        this.rootView = rootView;
        this.singleTopSwitch = singleTopSwitch;
        this.singleNoPromt = singleNoPromt;
        this.tvRoleName = tvRoleName;
        this.chatManageNameTv = chatManageNameTv;
        this.singleManageAvatar = singleManageAvatar;
        this.llInfo = llInfo;
        this.llChatManagerCreateGroup = llChatManagerCreateGroup;
        this.chatHistoryTv = chatHistoryTv;
        this.chatDeleteHistoryTv = chatDeleteHistoryTv;
        this.chatComplaintTv = chatComplaintTv;
        this.singleManageInfoLayout = singleManageInfoLayout;
        this.singleChatManagerNoPromtLayout = singleChatManagerNoPromtLayout;
        this.divider = divider;
        this.singleChatManagerUpTop = singleChatManagerUpTop;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySingleChatManageBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no container, which leaves the root detached and without parent layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySingleChatManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is never forwarded to the inflater. The parent still supplies layout
        // params, and the root is added by hand next.
        View root = inflater.inflate(R.layout.activity_single_chat_manage, parent, false);
        // A true flag with a null parent reaches addView on null and throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySingleChatManageBinding bind(@NonNull View rootView) {
        // Throws ClassCastException unless the root is a LinearLayout. findViewById finds an id on
        // the root or any descendant, and its results are stored without a null check.
        return new ActivitySingleChatManageBinding((LinearLayout) rootView, rootView.findViewById(R.id.single_top_switch), rootView.findViewById(R.id.single_no_promt), rootView.findViewById(R.id.tv_role_name), rootView.findViewById(R.id.chat_manage_name_tv), rootView.findViewById(R.id.single_manage_avatar), rootView.findViewById(R.id.ll_info), rootView.findViewById(R.id.ll_chat_manager_create_group), rootView.findViewById(R.id.chat_history_tv), rootView.findViewById(R.id.chat_delete_history_tv), rootView.findViewById(R.id.chat_complaint_tv), rootView.findViewById(R.id.single_manage_info_layout), rootView.findViewById(R.id.single_chat_manager_no_promt_layout), rootView.findViewById(R.id.divider), rootView.findViewById(R.id.single_chat_manager_up_top));
    }
}
