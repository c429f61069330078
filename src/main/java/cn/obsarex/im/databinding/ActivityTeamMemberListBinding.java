/*
 * Binds the member list layout: a back control and a RecyclerView inside a SmartRefreshLayout.
 * inflate builds the layout and passes its root to bind, which finds the three views by id and
 * keeps them in fields for the screen.
 */
package cn.obsarex.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cn.obsarex.im.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class ActivityTeamMemberListBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView ivLeftBack;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final RecyclerView teamRv;

    private ActivityTeamMemberListBinding(@NonNull LinearLayout rootView, @NonNull TextView ivLeftBack, @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView teamRv) {
        this.rootView = rootView;
        this.ivLeftBack = ivLeftBack;
        this.refreshLayout = refreshLayout;
        this.teamRv = teamRv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTeamMemberListBinding inflate(@NonNull LayoutInflater inflater) {
        // The detached form; BaseActivity creates screen bindings through it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTeamMemberListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false; the view is attached below only when asked, which then needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.activity_team_member_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTeamMemberListBinding bind(@NonNull View rootView) {
        // Each id is looked up in the root's subtree once; the root must be a LinearLayout for the
        // cast.
        return new ActivityTeamMemberListBinding((LinearLayout) rootView, rootView.findViewById(R.id.iv_left_back), rootView.findViewById(R.id.refresh_layout), rootView.findViewById(R.id.team_rv));
    }
}

