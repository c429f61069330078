/*
 * Binds the activity_group_chat_setting layout: a LinearLayout root holding a NestedScrollView,
 * TextViews, LinearLayouts, a plain View, two SwitchButton fields and two nested bindings. Both
 * inflate overloads end in bind, which finds each of the seventeen children by id from the root.
 * For the two nested sections, bind first wraps the found view with
 * LayoutGroupSettingInfoBinding.bind or LayoutGroupSettingNoticeBinding.bind. The constructor then
 * stores everything in final fields.
 */
package com.obsarex.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.obsarex.base.view.custom.button.SwitchButton;
import com.obsarex.im.chat.R;

public final class ActivityGroupChatSettingBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final NestedScrollView nsvContent;

    /**
     * A nested binding built from the view under group_info_layout; the views inside that section
     * are reached through it.
     */
    @NonNull
    public final LayoutGroupSettingInfoBinding groupInfoLayout;

    @NonNull
    public final LinearLayout qrNoticeLl;

    @NonNull
    public final LinearLayout groupInfoQrCodeLayout;

    /**
     * Typed only as View, so any widget class under view_line binds without a cast failure.
     */
    @NonNull
    public final View viewLine;

    @NonNull
    public final LayoutGroupSettingNoticeBinding chatGroupNoticeLayout;

    @NonNull
    public final TextView groupSettingSearchHistory;

    @NonNull
    public final LinearLayout groupChatManagerNickLayout;

    @NonNull
    public final TextView groupNickName;

    /**
     * Despite the Layout suffix, this field is a TextView, and bind requires the view under
     * group_chat_manager_layout to be one.
     */
    @NonNull
    public final TextView groupChatManagerLayout;

    /**
     * SwitchButton comes from com.obsarex.base.view.custom.button; bind casts the view under
     * group_setting_up_switch to that class.
     */
    @NonNull
    public final SwitchButton groupSettingUpSwitch;

    /**
     * Bound from group_chat_manager_no_promt; like groupSettingUpSwitch, the view with this id
     * must be a SwitchButton in the layout.
     */
    @NonNull
    public final SwitchButton groupChatManagerNoPromt;

    @NonNull
    public final LinearLayout groupRobotLayout;

    @NonNull
    public final TextView robotNumTv;

    @NonNull
    public final TextView groupDeleteHistoryTv;

    @NonNull
    public final TextView groupComplaintTv;

    @NonNull
    public final TextView groupQuitTv;

    /**
     * Takes eighteen parameters, the root first, in the same order as the arguments in bind.
     * Reordering one side without the other would mismatch views of the same type with no compile
     * error.
     */
    private ActivityGroupChatSettingBinding(@NonNull LinearLayout rootView, @NonNull NestedScrollView nsvContent, @NonNull LayoutGroupSettingInfoBinding groupInfoLayout, @NonNull LinearLayout qrNoticeLl, @NonNull LinearLayout groupInfoQrCodeLayout, @NonNull View viewLine, @NonNull LayoutGroupSettingNoticeBinding chatGroupNoticeLayout, @NonNull TextView groupSettingSearchHistory, @NonNull LinearLayout groupChatManagerNickLayout, @NonNull TextView groupNickName, @NonNull TextView groupChatManagerLayout, @NonNull SwitchButton groupSettingUpSwitch, @NonNull SwitchButton groupChatManagerNoPromt, @NonNull LinearLayout groupRobotLayout, @NonNull TextView robotNumTv, @NonNull TextView groupDeleteHistoryTv, @NonNull TextView groupComplaintTv, @NonNull TextView groupQuitTv) {
        this.rootView = rootView;
        this.nsvContent = nsvContent;
        this.groupInfoLayout = groupInfoLayout;
        this.qrNoticeLl = qrNoticeLl;
        this.groupInfoQrCodeLayout = groupInfoQrCodeLayout;
        this.viewLine = viewLine;
        this.chatGroupNoticeLayout = chatGroupNoticeLayout;
        this.groupSettingSearchHistory = groupSettingSearchHistory;
        this.groupChatManagerNickLayout = groupChatManagerNickLayout;
        this.groupNickName = groupNickName;
        this.groupChatManagerLayout = groupChatManagerLayout;
        this.groupSettingUpSwitch = groupSettingUpSwitch;
        this.groupChatManagerNoPromt = groupChatManagerNoPromt;
        this.groupRobotLayout = groupRobotLayout;
        this.robotNumTv = robotNumTv;
        this.groupDeleteHistoryTv = groupDeleteHistoryTv;
        this.groupComplaintTv = groupComplaintTv;
        this.groupQuitTv = groupQuitTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityGroupChatSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityGroupChatSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_group_chat_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityGroupChatSettingBinding bind(@NonNull View rootView) {
        // Each nested holder is built during this call from a view inside this tree, before the
        // constructor runs.
        return new ActivityGroupChatSettingBinding((LinearLayout) rootView, rootView.findViewById(R.id.nsv_content), LayoutGroupSettingInfoBinding.bind(rootView.findViewById(R.id.group_info_layout)), rootView.findViewById(R.id.qr_notice_ll), rootView.findViewById(R.id.group_info_qr_code_layout), rootView.findViewById(R.id.view_line), LayoutGroupSettingNoticeBinding.bind(rootView.findViewById(R.id.chat_group_notice_layout)), rootView.findViewById(R.id.group_setting_search_history), rootView.findViewById(R.id.group_chat_manager_nick_layout), rootView.findViewById(R.id.group_nick_name), rootView.findViewById(R.id.group_chat_manager_layout), rootView.findViewById(R.id.group_setting_up_switch), rootView.findViewById(R.id.group_chat_manager_no_promt), rootView.findViewById(R.id.group_robot_layout), rootView.findViewById(R.id.robot_num_tv), rootView.findViewById(R.id.group_delete_history_tv), rootView.findViewById(R.id.group_complaint_tv), rootView.findViewById(R.id.group_quit_tv));
    }
}
