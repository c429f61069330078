/*
 * Gives screen code typed references to the views of the activity_group_send layout. A binding
 * comes from inflate, which inflates that layout and passes its root to bind, or from bind called
 * on a root inflated elsewhere. bind looks up each child by id once, and the private constructor
 * stores the results in final fields. Nothing is reassigned afterwards, so a binding always refers
 * to the one view tree it was built from.
 */
package com.obsarex.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.obsarex.im.chat.R;

public final class ActivityGroupSendBinding implements ViewBinding {

    /**
     * The layout root, kept private and reached through getRoot; bind requires it to be a
     * LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout llTopTip;

    /**
     * bind only finds and stores this list and attaches no adapter or layout manager, so the code
     * using the binding must set both before any item shows.
     */
    @NonNull
    public final RecyclerView memberRv;

    @NonNull
    public final EditText labelEdt;

    @NonNull
    public final TextView inputNumTv;

    @NonNull
    public final RadioGroup typeRg;

    @NonNull
    public final RadioButton textRb;

    @NonNull
    public final RadioButton attachRb;

    @NonNull
    public final EditText textEdt;

    @NonNull
    public final LinearLayout addAttachLl;

    @NonNull
    public final ImageView addAttachIv;

    @NonNull
    public final FrameLayout imageVideoLayout;

    @NonNull
    public final ImageView attachIv;

    @NonNull
    public final ImageView videoPlayIv;

    @NonNull
    public final LinearLayout fileLayout;

    @NonNull
    public final ImageView fileIv;

    @NonNull
    public final TextView fileSuffixTv;

    @NonNull
    public final TextView fileNameTv;

    @NonNull
    public final TextView fileSizeTv;

    @NonNull
    public final TextView attachReselect;

    @NonNull
    public final TextView sendTv;

    /**
     * Private, so instances come only from bind, and every field is filled from the same root in
     * one pass.
     */
    private ActivityGroupSendBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llTopTip, @NonNull RecyclerView memberRv, @NonNull EditText labelEdt, @NonNull TextView inputNumTv, @NonNull RadioGroup typeRg, @NonNull RadioButton textRb, @NonNull RadioButton attachRb, @NonNull EditText textEdt, @NonNull LinearLayout addAttachLl, @NonNull ImageView addAttachIv, @NonNull FrameLayout imageVideoLayout, @NonNull ImageView attachIv, @NonNull ImageView videoPlayIv, @NonNull LinearLayout fileLayout, @NonNull ImageView fileIv, @NonNull TextView fileSuffixTv, @NonNull TextView fileNameTv, @NonNull TextView fileSizeTv, @NonNull TextView attachReselect, @NonNull TextView sendTv) {
        this.rootView = rootView;
        this.llTopTip = llTopTip;
        this.memberRv = memberRv;
        this.labelEdt = labelEdt;
        this.inputNumTv = inputNumTv;
        this.typeRg = typeRg;
        this.textRb = textRb;
        this.attachRb = attachRb;
        this.textEdt = textEdt;
        this.addAttachLl = addAttachLl;
        this.addAttachIv = addAttachIv;
        this.imageVideoLayout = imageVideoLayout;
        this.attachIv = attachIv;
        this.videoPlayIv = videoPlayIv;
        this.fileLayout = fileLayout;
        this.fileIv = fileIv;
        this.fileSuffixTv = fileSuffixTv;
        this.fileNameTv = fileNameTv;
        this.fileSizeTv = fileSizeTv;
        this.attachReselect = attachReselect;
        this.sendTv = sendTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityGroupSendBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root is inflated without layout params from a container and is left
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityGroupSendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach the root. Passing parent still lets it build
        // layout params for that parent type, and the optional attach is done by hand just below.
        View root = inflater.inflate(R.layout.activity_group_send, parent, false);
        // When attachToParent is true, parent must not be null, or addView is called on null and
        // throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityGroupSendBinding bind(@NonNull View rootView) {
        // The cast throws ClassCastException if the root is not a LinearLayout. Each findViewById
        // searches the root and all its descendants and returns the first view with that id, which
        // is stored as returned.
        return new ActivityGroupSendBinding((LinearLayout) rootView, rootView.findViewById(R.id.ll_top_tip), rootView.findViewById(R.id.member_rv), rootView.findViewById(R.id.label_edt), rootView.findViewById(R.id.input_num_tv), rootView.findViewById(R.id.type_rg), rootView.findViewById(R.id.text_rb), rootView.findViewById(R.id.attach_rb), rootView.findViewById(R.id.text_edt), rootView.findViewById(R.id.add_attach_ll), rootView.findViewById(R.id.add_attach_iv), rootView.findViewById(R.id.image_video_layout), rootView.findViewById(R.id.attach_iv), rootView.findViewById(R.id.video_play_iv), rootView.findViewById(R.id.file_layout), rootView.findViewById(R.id.file_iv), rootView.findViewById(R.id.file_suffix_tv), rootView.findViewById(R.id.file_name_tv), rootView.findViewById(R.id.file_size_tv), rootView.findViewById(R.id.attach_reselect), rootView.findViewById(R.id.send_tv));
    }
}
