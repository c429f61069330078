/*
 * Binds the views of the team home layout: a create control, an all-data image, today, yesterday
 * and month figures, and a SmartRefreshLayout around the team RecyclerView. inflate builds the
 * layout and hands its root to bind, which resolves each id once so a screen reaches the views
 * through these fields.
 */
package cn.obsarex.im.databinding;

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

import cn.obsarex.im.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class ActivityTeamHomeBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * Same id as the title bar's back button that BaseActivity wires to finish.
     */
    @NonNull
    public final TextView ivLeftBack;

    @NonNull
    public final TextView fragmentTeamCreateTv;

    @NonNull
    public final ImageView teamHomeAllDataIv;

    @NonNull
    public final TextView teamTodayTv;

    @NonNull
    public final TextView teamYestodayTv;

    @NonNull
    public final TextView teamMonthTv;

    /**
     * Wraps the list for pull-to-refresh; refresh_layout and team_rv are the same ids as in the
     * member list binding.
     */
    @NonNull
    public final SmartRefreshLayout refreshLayout;

    @NonNull
    public final RecyclerView teamRv;

    private ActivityTeamHomeBinding(@NonNull LinearLayout rootView, @NonNull TextView ivLeftBack, @NonNull TextView fragmentTeamCreateTv, @NonNull ImageView teamHomeAllDataIv, @NonNull TextView teamTodayTv, @NonNull TextView teamYestodayTv, @NonNull TextView teamMonthTv, @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView teamRv) {
        this.rootView = rootView;
        this.ivLeftBack = ivLeftBack;
        this.fragmentTeamCreateTv = fragmentTeamCreateTv;
        this.teamHomeAllDataIv = teamHomeAllDataIv;
        this.teamTodayTv = teamTodayTv;
        this.teamYestodayTv = teamYestodayTv;
        this.teamMonthTv = teamMonthTv;
        this.refreshLayout = refreshLayout;
        this.teamRv = teamRv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTeamHomeBinding inflate(@NonNull LayoutInflater inflater) {
        // Used by BaseActivity's reflective lookup, which asks for exactly this one-argument
        // signature.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTeamHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with the parent for layout params only; attaching, when asked, happens by
        // addView and needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_team_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTeamHomeBinding bind(@NonNull View rootView) {
        // The root is cast to LinearLayout; with a different root type in the layout this throws
        // ClassCastException.
        return new ActivityTeamHomeBinding((LinearLayout) rootView, rootView.findViewById(R.id.iv_left_back), rootView.findViewById(R.id.fragment_team_create_tv), rootView.findViewById(R.id.team_home_all_data_iv), rootView.findViewById(R.id.team_today_tv), rootView.findViewById(R.id.team_yestoday_tv), rootView.findViewById(R.id.team_month_tv), rootView.findViewById(R.id.refresh_layout), rootView.findViewById(R.id.team_rv));
    }
}

