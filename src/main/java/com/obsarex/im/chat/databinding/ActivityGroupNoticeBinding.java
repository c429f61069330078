/*
 * Binds the activity_group_notice layout: an EditText, a count TextView, three LinearLayout
 * containers and four more TextViews, all under a LinearLayout root. inflate builds the tree and
 * passes its root to bind, which fills all nine child fields by id. The class only holds
 * references and sets no text, listeners or visibility.
 */
package com.obsarex.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obsarex.im.chat.R;

public final class ActivityGroupNoticeBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * Nothing in this class ties noticeInput to noticeCount; updating the count as the text
     * changes is up to the caller.
     */
    @NonNull
    public final EditText noticeInput;

    @NonNull
    public final TextView noticeCount;

    @NonNull
    public final LinearLayout llTranslate;

    @NonNull
    public final LinearLayout llTranslateChannel;

    @NonNull
    public final LinearLayout llTranslateLanguage;

    @NonNull
    public final TextView tvChannel;

    @NonNull
    public final TextView tvLanguage;

    @NonNull
    public final TextView tvSubmitTranslate;

    @NonNull
    public final TextView tvPublishOriginal;

    private ActivityGroupNoticeBinding(@NonNull LinearLayout rootView, @NonNull EditText noticeInput, @NonNull TextView noticeCount, @NonNull LinearLayout llTranslate, @NonNull LinearLayout llTranslateChannel, @NonNull LinearLayout llTranslateLanguage, @NonNull TextView tvChannel, @NonNull TextView tvLanguage, @NonNull TextView tvSubmitTranslate, @NonNull TextView tvPublishOriginal) {
        this.rootView = rootView;
        this.noticeInput = noticeInput;
        this.noticeCount = noticeCount;
        this.llTranslate = llTranslate;
        this.llTranslateChannel = llTranslateChannel;
        this.llTranslateLanguage = llTranslateLanguage;
        this.tvChannel = tvChannel;
        this.tvLanguage = tvLanguage;
        this.tvSubmitTranslate = tvSubmitTranslate;
        this.tvPublishOriginal = tvPublishOriginal;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityGroupNoticeBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, no LayoutParams are created from the root's own layout_ attributes until
        // the root is added somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityGroupNoticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Uses attachToRoot false even when attachToParent is true, so the inflater returns the
        // inflated root, which bind then casts to LinearLayout.
        View root = inflater.inflate(R.layout.activity_group_notice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityGroupNoticeBinding bind(@NonNull View rootView) {
        // The argument order must track the constructor. Five of the nine lookups are TextViews,
        // so a swap among them compiles and binds the wrong view.
        return new ActivityGroupNoticeBinding((LinearLayout) rootView, rootView.findViewById(R.id.notice_input), rootView.findViewById(R.id.notice_count), rootView.findViewById(R.id.ll_translate), rootView.findViewById(R.id.ll_translate_channel), rootView.findViewById(R.id.ll_translate_language), rootView.findViewById(R.id.tv_channel), rootView.findViewById(R.id.tv_language), rootView.findViewById(R.id.tv_submit_translate), rootView.findViewById(R.id.tv_publish_original));
    }
}
