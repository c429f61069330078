/*
 * Binds the activity_translate_setting layout. Its LinearLayout root contains a NestedScrollView,
 * two SwitchButtons, and several LinearLayout rows and TextViews. inflate produces the tree and
 * calls bind, which looks up thirteen ids once and passes them, with the root, to the private
 * constructor. The fields stay fixed to that tree for the binding's lifetime.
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

public final class ActivityTranslateSettingBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final NestedScrollView nsvContent;

    /**
     * Both switches keep the checked state the layout inflates them with, and bind registers no
     * listeners on them.
     */
    @NonNull
    public final SwitchButton sbAutoTranslate;

    @NonNull
    public final SwitchButton sbAutoTranslateRealtime;

    @NonNull
    public final LinearLayout llTranslateSettingChannel;

    @NonNull
    public final LinearLayout llTranslateSettingLanguage;

    @NonNull
    public final LinearLayout llSwitch;

    @NonNull
    public final LinearLayout llTranslateSettingChannelSend;

    @NonNull
    public final LinearLayout llTranslateSettingLanguageSend;

    @NonNull
    public final LinearLayout llSwitchRealtime;

    /**
     * The four TextViews are only found here; their text is whatever the layout sets until screen
     * code changes it.
     */
    @NonNull
    public final TextView tvTranslateSettingChannel;

    @NonNull
    public final TextView tvTranslateSettingLanguage;

    @NonNull
    public final TextView tvTranslateSettingChannelSend;

    @NonNull
    public final TextView tvTranslateSettingLanguageSend;

    /**
     * bind is the single caller of this constructor, so every field is filled from one root.
     */
    private ActivityTranslateSettingBinding(@NonNull LinearLayout rootView, @NonNull NestedScrollView nsvContent, @NonNull SwitchButton sbAutoTranslate, @NonNull SwitchButton sbAutoTranslateRealtime, @NonNull LinearLayout llTranslateSettingChannel, @NonNull LinearLayout llTranslateSettingLanguage, @NonNull LinearLayout llSwitch, @NonNull LinearLayout llTranslateSettingChannelSend, @NonNull LinearLayout llTranslateSettingLanguageSend, @NonNull LinearLayout llSwitchRealtime, @NonNull TextView tvTranslateSettingChannel, @NonNull TextView tvTranslateSettingLanguage, @NonNull TextView tvTranslateSettingChannelSend, @NonNull TextView tvTranslateSettingLanguageSend) {
        this.rootView = rootView;
        this.nsvContent = nsvContent;
        this.sbAutoTranslate = sbAutoTranslate;
        this.sbAutoTranslateRealtime = sbAutoTranslateRealtime;
        this.llTranslateSettingChannel = llTranslateSettingChannel;
        this.llTranslateSettingLanguage = llTranslateSettingLanguage;
        this.llSwitch = llSwitch;
        this.llTranslateSettingChannelSend = llTranslateSettingChannelSend;
        this.llTranslateSettingLanguageSend = llTranslateSettingLanguageSend;
        this.llSwitchRealtime = llSwitchRealtime;
        this.tvTranslateSettingChannel = tvTranslateSettingChannel;
        this.tvTranslateSettingLanguage = tvTranslateSettingLanguage;
        this.tvTranslateSettingChannelSend = tvTranslateSettingChannelSend;
        this.tvTranslateSettingLanguageSend = tvTranslateSettingLanguageSend;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTranslateSettingBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a container, the root stays detached and gets no parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTranslateSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated unattached, and parent is passed only to shape the layout
        // params. Attaching is done by hand below, which needs a non-null parent whenever the flag
        // is true.
        View root = inflater.inflate(R.layout.activity_translate_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTranslateSettingBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException if the root is another view type. findViewById
        // searches the root and its descendants, and each result is stored as returned.
        return new ActivityTranslateSettingBinding((LinearLayout) rootView, rootView.findViewById(R.id.nsv_content), rootView.findViewById(R.id.sb_auto_translate), rootView.findViewById(R.id.sb_auto_translate_realtime), rootView.findViewById(R.id.ll_translate_setting_channel), rootView.findViewById(R.id.ll_translate_setting_language), rootView.findViewById(R.id.ll_switch), rootView.findViewById(R.id.ll_translate_setting_channel_send), rootView.findViewById(R.id.ll_translate_setting_language_send), rootView.findViewById(R.id.ll_switch_realtime), rootView.findViewById(R.id.tv_translate_setting_channel), rootView.findViewById(R.id.tv_translate_setting_language), rootView.findViewById(R.id.tv_translate_setting_channel_send), rootView.findViewById(R.id.tv_translate_setting_language_send));
    }
}
