/*
 * Binds layout_group_setting_info, a LinearLayout root whose descendants bind finds by id: two row
 * layouts, an avatar ImageView, several TextViews and a RecyclerView. inflate creates the tree and
 * passes its root to bind, which runs once per binding. The resulting fields never change.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.obsarex.im.chat.R;

public final class LayoutGroupSettingInfoBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout groupNameLayout;

    @NonNull
    public final ImageView groupSettingAvatar;

    @NonNull
    public final TextView groupSettingNameTv;

    @NonNull
    public final TextView chatManageRightArrow;

    @NonNull
    public final LinearLayout groupMemberLayout;

    @NonNull
    public final TextView chatGroupCount;

    /**
     * bind sets no adapter or layout manager on this list, so the user of the binding must supply
     * both.
     */
    @NonNull
    public final RecyclerView chatGroupInfoRv;

    @NonNull
    public final TextView itemOperateAdd;

    @NonNull
    public final TextView itemOperateDel;

    /**
     * Callable only from bind, so each field comes from the same root.
     */
    private LayoutGroupSettingInfoBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout groupNameLayout, @NonNull ImageView groupSettingAvatar, @NonNull TextView groupSettingNameTv, @NonNull TextView chatManageRightArrow, @NonNull LinearLayout groupMemberLayout, @NonNull TextView chatGroupCount, @NonNull RecyclerView chatGroupInfoRv, @NonNull TextView itemOperateAdd, @NonNull TextView itemOperateDel) {
        this.rootView = rootView;
        this.groupNameLayout = groupNameLayout;
        this.groupSettingAvatar = groupSettingAvatar;
        this.groupSettingNameTv = groupSettingNameTv;
        this.chatManageRightArrow = chatManageRightArrow;
        this.groupMemberLayout = groupMemberLayout;
        this.chatGroupCount = chatGroupCount;
        this.chatGroupInfoRv = chatGroupInfoRv;
        this.itemOperateAdd = itemOperateAdd;
        this.itemOperateDel = itemOperateDel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutGroupSettingInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a container, the root stays detached and has no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutGroupSettingInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here; parent only shapes the layout params, and the addView
        // below needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.layout_group_setting_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutGroupSettingInfoBinding bind(@NonNull View rootView) {
        // A root that is not a LinearLayout makes the cast throw ClassCastException. Each
        // findViewById covers the root and its descendants, and the results are stored as they
        // come.
        return new LayoutGroupSettingInfoBinding((LinearLayout) rootView, rootView.findViewById(R.id.group_name_layout), rootView.findViewById(R.id.group_setting_avatar), rootView.findViewById(R.id.group_setting_name_tv), rootView.findViewById(R.id.chat_manage_right_arrow), rootView.findViewById(R.id.group_member_layout), rootView.findViewById(R.id.chat_group_count), rootView.findViewById(R.id.chat_group_info_rv), rootView.findViewById(R.id.item_operate_add), rootView.findViewById(R.id.item_operate_del));
    }
}
