/*
 * Binds the views of the team detail layout, whose root is a ScrollView, to fields. They cover the
 * team's name and its editing control, the pin setting, totals for all time, today, yesterday and
 * the month, the people entry, the invite code and download link with their copy controls, and a
 * QR code image. inflate builds the layout and passes its root to bind, which looks each view up
 * once by id. The fields then hold those views for the binding's life.
 */
package cn.obsarex.im.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.obsarex.im.R;

public final class ActivityTeamDetailBinding implements ViewBinding {

    /**
     * Returned by getRoot, so the whole screen scrolls as one when a screen sets it as content.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final TextView ivLeftBack;

    @NonNull
    public final TextView teamDetailsNameTv;

    @NonNull
    public final TextView teamDetailsEditNameIv;

    @NonNull
    public final TextView teamDetailsSetTopTv;

    @NonNull
    public final TextView teamDetailsTotalTv;

    @NonNull
    public final TextView teamDetailsTodayTv;

    @NonNull
    public final TextView teamDetailsYesterdayTv;

    @NonNull
    public final TextView teamDetailsMonthTv;

    @NonNull
    public final TextView peopleLayout;

    @NonNull
    public final TextView teamDetailsInviteCodeTv;

    @NonNull
    public final TextView teamDetailsInviteCodeCopyIv;

    @NonNull
    public final TextView teamDetailsDownloadLinksTv;

    @NonNull
    public final TextView teamDetailsDownloadLinksCopyIv;

    /**
     * The only ImageView of the binding, the target for a QR code bitmap; every other field is a
     * TextView.
     */
    @NonNull
    public final ImageView teamDetailsQrcodeIv;

    /**
     * Private: instances come only from bind, which supplies every view.
     */
    private ActivityTeamDetailBinding(@NonNull ScrollView rootView, @NonNull TextView ivLeftBack, @NonNull TextView teamDetailsNameTv, @NonNull TextView teamDetailsEditNameIv, @NonNull TextView teamDetailsSetTopTv, @NonNull TextView teamDetailsTotalTv, @NonNull TextView teamDetailsTodayTv, @NonNull TextView teamDetailsYesterdayTv, @NonNull TextView teamDetailsMonthTv, @NonNull TextView peopleLayout, @NonNull TextView teamDetailsInviteCodeTv, @NonNull TextView teamDetailsInviteCodeCopyIv, @NonNull TextView teamDetailsDownloadLinksTv, @NonNull TextView teamDetailsDownloadLinksCopyIv, @NonNull ImageView teamDetailsQrcodeIv) {
        this.rootView = rootView;
        this.ivLeftBack = ivLeftBack;
        this.teamDetailsNameTv = teamDetailsNameTv;
        this.teamDetailsEditNameIv = teamDetailsEditNameIv;
        this.teamDetailsSetTopTv = teamDetailsSetTopTv;
        this.teamDetailsTotalTv = teamDetailsTotalTv;
        this.teamDetailsTodayTv = teamDetailsTodayTv;
        this.teamDetailsYesterdayTv = teamDetailsYesterdayTv;
        this.teamDetailsMonthTv = teamDetailsMonthTv;
        this.peopleLayout = peopleLayout;
        this.teamDetailsInviteCodeTv = teamDetailsInviteCodeTv;
        this.teamDetailsInviteCodeCopyIv = teamDetailsInviteCodeCopyIv;
        this.teamDetailsDownloadLinksTv = teamDetailsDownloadLinksTv;
        this.teamDetailsDownloadLinksCopyIv = teamDetailsDownloadLinksCopyIv;
        this.teamDetailsQrcodeIv = teamDetailsQrcodeIv;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTeamDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // The form BaseActivity calls by reflection, with no parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTeamDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when attaching, so the view is added by addView below and
        // bind always gets the inflated root rather than the parent; parent must not be null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_team_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTeamDetailBinding bind(@NonNull View rootView) {
        // A view missing from the layout makes findViewById return null, so the layout and these
        // ids must change together; the cast needs the root to be the ScrollView.
        return new ActivityTeamDetailBinding((ScrollView) rootView, rootView.findViewById(R.id.iv_left_back), rootView.findViewById(R.id.team_details_name_tv), rootView.findViewById(R.id.team_details_edit_name_iv), rootView.findViewById(R.id.team_details_set_top_tv), rootView.findViewById(R.id.team_details_total_tv), rootView.findViewById(R.id.team_details_today_tv), rootView.findViewById(R.id.team_details_yesterday_tv), rootView.findViewById(R.id.team_details_month_tv), rootView.findViewById(R.id.people_layout), rootView.findViewById(R.id.team_details_invite_code_tv), rootView.findViewById(R.id.team_details_invite_code_copy_iv), rootView.findViewById(R.id.team_details_download_links_tv), rootView.findViewById(R.id.team_details_download_links_copy_iv), rootView.findViewById(R.id.team_details_qrcode_iv));
    }
}

