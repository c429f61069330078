/*
 * Wraps the activity_chat_msg_top layout in a typed holder: the inflate methods build the view
 * tree from that resource, and bind looks up the one RecyclerView inside a LinearLayout root, so
 * callers read rv instead of searching by id.
 */
package com.obsarex.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.obsarex.im.chat.R;

public final class ActivityChatMsgTopBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView rv;

    private ActivityChatMsgTopBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rv) {
        this.rootView = rootView;
        this.rv = rv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityChatMsgTopBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityChatMsgTopBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent is passed only so the inflater can create layout params for it; attaching is
        // always done by hand below and never by the inflater.
        View root = inflater.inflate(R.layout.activity_chat_msg_top, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityChatMsgTopBinding bind(@NonNull View rootView) {
        return new ActivityChatMsgTopBinding((LinearLayout) rootView
                , rootView.findViewById(R.id.rv));
    }
}
