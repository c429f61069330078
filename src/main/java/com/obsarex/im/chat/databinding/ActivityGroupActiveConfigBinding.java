/*
 * Binds the activity_group_active_config layout: a NestedScrollView, five TextViews and a
 * RecyclerView, all beneath a LinearLayout root. inflate turns the resource into a view tree and
 * passes its root to bind. bind resolves the seven views by id and passes them in one constructor
 * call.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.obsarex.im.chat.R;

public final class ActivityGroupActiveConfigBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * The scroll container is exposed alongside the other views. All the other fields are found by
     * id from the root, whether or not they sit inside this container.
     */
    @NonNull
    public final NestedScrollView nsvContent;

    @NonNull
    public final TextView tvLevelName;

    @NonNull
    public final TextView tvLevelNumber;

    @NonNull
    public final TextView tvGroupSpeakTips;

    @NonNull
    public final TextView tvGroupOnlineTips;

    @NonNull
    public final TextView tvUpperLimit;

    /**
     * The rv id is also used by other layouts in this package. The lookups stay correct because
     * each bind searches only the tree it is given.
     */
    @NonNull
    public final RecyclerView rv;

    private ActivityGroupActiveConfigBinding(@NonNull LinearLayout rootView, @NonNull NestedScrollView nsvContent, @NonNull TextView tvLevelName, @NonNull TextView tvLevelNumber, @NonNull TextView tvGroupSpeakTips, @NonNull TextView tvGroupOnlineTips, @NonNull TextView tvUpperLimit, @NonNull RecyclerView rv) {
        this.rootView = rootView;
        this.nsvContent = nsvContent;
        this.tvLevelName = tvLevelName;
        this.tvLevelNumber = tvLevelNumber;
        this.tvGroupSpeakTips = tvGroupSpeakTips;
        this.tvGroupOnlineTips = tvGroupOnlineTips;
        this.tvUpperLimit = tvUpperLimit;
        this.rv = rv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityGroupActiveConfigBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityGroupActiveConfigBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent, if non-null, only supplies layout params here; the view is never attached at
        // this step.
        View root = inflater.inflate(R.layout.activity_group_active_config, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityGroupActiveConfigBinding bind(@NonNull View rootView) {
        return new ActivityGroupActiveConfigBinding((LinearLayout) rootView, rootView.findViewById(R.id.nsv_content), rootView.findViewById(R.id.tv_level_name), rootView.findViewById(R.id.tv_level_number), rootView.findViewById(R.id.tv_group_speak_tips), rootView.findViewById(R.id.tv_group_online_tips), rootView.findViewById(R.id.tv_upper_limit), rootView.findViewById(R.id.rv));
    }
}
