/*
 * Holds direct references to the views of the create-team layout so a screen can use them without
 * repeated lookups. A screen gets one by inflate, which builds the layout and hands its root to
 * bind, or by bind on a root already inflated. bind looks up each view by id once, and the fields
 * keep those views for the binding's life. Through BaseActivity, the one-argument inflate is the
 * form a screen's binding is created with.
 */
package cn.obsarex.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import cn.obsarex.im.R;

public final class ActivityCreateTeamBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView ivLeftBack;

    @NonNull
    public final EditText createTeamNameEdt;

    @NonNull
    public final EditText createTeamCodeEdt;

    @NonNull
    public final TextView createTeamRandomTv;

    @NonNull
    public final TextView createTeamCodeTipsTv;

    @NonNull
    public final SwitchCompat createTeamTopSwitch;

    @NonNull
    public final Button btSave;

    private ActivityCreateTeamBinding(@NonNull LinearLayout rootView, @NonNull TextView ivLeftBack, @NonNull EditText createTeamNameEdt, @NonNull EditText createTeamCodeEdt, @NonNull TextView createTeamRandomTv, @NonNull TextView createTeamCodeTipsTv, @NonNull SwitchCompat createTeamTopSwitch, @NonNull Button btSave) {
        this.rootView = rootView;
        this.ivLeftBack = ivLeftBack;
        this.createTeamNameEdt = createTeamNameEdt;
        this.createTeamCodeEdt = createTeamCodeEdt;
        this.createTeamRandomTv = createTeamRandomTv;
        this.createTeamCodeTipsTv = createTeamCodeTipsTv;
        this.createTeamTopSwitch = createTeamTopSwitch;
        this.btSave = btSave;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCreateTeamBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached; the caller sets the root as content or adds it itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCreateTeamBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes the parent so its layout params apply to the root, but does not attach here; a
        // non-null parent is required when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_create_team, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCreateTeamBinding bind(@NonNull View rootView) {
        // The root must be the layout's LinearLayout or the cast fails; iv_left_back is also the
        // id BaseActivity looks up for its back button.
        return new ActivityCreateTeamBinding((LinearLayout) rootView, rootView.findViewById(R.id.iv_left_back), rootView.findViewById(R.id.create_team_name_edt), rootView.findViewById(R.id.create_team_code_edt), rootView.findViewById(R.id.create_team_random_tv), rootView.findViewById(R.id.create_team_code_tips_tv), rootView.findViewById(R.id.create_team_top_switch), rootView.findViewById(R.id.bt_save));
    }
}

