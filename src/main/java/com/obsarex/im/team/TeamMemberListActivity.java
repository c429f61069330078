/*
 * Lists the members of one team, whose id arrives as the "teamId" extra, with the same
 * page-counter refresh and load-more scheme as the team home list. Tapping a row's kick-out view
 * opens a confirm popup. On confirm, a request removes that member, and on success the row is
 * dropped locally and hasChanged is set. finish turns that flag into RESULT_OK, which reaches the
 * caller because launch starts the screen through the caller's launcher.
 */
package com.obsarex.im.team;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;

import cn.obsarex.im.R;
import cn.obsarex.im.databinding.ActivityTeamMemberListBinding;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.http.api.TeamKickoutApi;
import com.obsarex.base.http.api.TeamMemberListApi;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.base.view.custom.CustomRightPrimaryPopup;
import com.obsarex.im.team.adapter.TeamMemberAdapter;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.luck.picture.lib.utils.UiModeUtil;
import com.lxj.xpopup.XPopup;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class TeamMemberListActivity extends BaseActivity<ActivityTeamMemberListBinding> {

    /**
     * Read once in initView and used by both the member list and kick-out requests.
     */
    public String teamId;

    /**
     * Set only after a successful kick-out and never cleared, so one removal is enough to report a
     * change.
     */
    public boolean hasChanged = false;
    public TeamMemberAdapter adapter;
    public int page = 1;
    public int pageSize = 10;

    /**
     * Started through the caller's launcher rather than startActivity, so the result set in finish
     * reaches the caller.
     */
    public static void launch(Context context, String teamId, ActivityResultLauncher<Intent> resultLauncher) {
        Intent intent = new Intent(context, TeamMemberListActivity.class);
        intent.putExtra("teamId", teamId);
        resultLauncher.launch(intent);
    }

    @Override
    public void finish() {
        // Every close that goes through finish, including onBackClick, reports a change; without
        // one the result stays at the default RESULT_CANCELED.
        if (hasChanged) {
            setResult(RESULT_OK, new Intent());
        }
        super.finish();
    }

    @Override
    public void initView() {
        teamId = getIntent().getStringExtra("teamId");
        adapter = new TeamMemberAdapter(R.layout.item_team_member);
        mBinding.teamRv.setAdapter(adapter);
        loadMemberList();

    }

    public void loadMemberList() {
        HttpEngine.request(this,
                new TeamMemberListApi().setTeamId(teamId)
                        .setPage(page).setPageSize(pageSize),
                new SimpleHttpCallback<HttpData<TeamMemberListApi.TeamMemberListResult>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<TeamMemberListApi.TeamMemberListResult> result) {
                        if (result.getData() != null) {
                            // Page 1 replaces the list and later pages append; e.g. with total 12,
                            // page 2 gives 20 >= 12 and load-more is closed.
                            if (page == 1) {
                                adapter.setList(result.getData().getRecords());
                            } else {
                                adapter.addData(result.getData().getRecords());
                            }
                            mBinding.refreshLayout.finishRefresh();
                            // the total count is reached: nothing more to load
                            if (page * pageSize >= result.getData().getTotal()) {
                                mBinding.refreshLayout.finishLoadMoreWithNoMoreData();
                            } else {
                                mBinding.refreshLayout.finishLoadMore();
                            }
                        } else {
                            mBinding.refreshLayout.finishRefresh();
                            mBinding.refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        // The failed page is asked for again by the next load-more.
                        if (page > 1) {
                            page--;
                        }
                        mBinding.refreshLayout.finishRefresh();
                        mBinding.refreshLayout.finishLoadMore();
                    }
                });
    }

    @Override
    public void onEvent() {

        click(mBinding.ivLeftBack, this::onBackClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        mBinding.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes the response replace the list rather than append.
                page = 1;
                loadMemberList();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page++;
                loadMemberList();
            }
        });
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.team_member_kickout_tv) {
            // The member object is taken at click time and carried to the confirm step, so
            // adapter.remove later targets that object rather than a position.
            TeamMemberListApi.TeamMemberListResult.RecordsBean member = this.adapter.getItem(position);
            showKickOutPopup(member);
        }
    }

    public final void showKickOutPopup(TeamMemberListApi.TeamMemberListResult.RecordsBean member) {
        // The title is left empty; only the kick-out tip text is shown.
        CustomRightPrimaryPopup popup = new CustomRightPrimaryPopup(this, "", getString(R.string.team_kick_out_tips));
        new XPopup.Builder(this)
                .asCustom(popup).show();
        // The request is sent only from the confirm button; dismissing the popup sends nothing.
        popup.setOnConfirmClickListener(() -> onKickOutConfirm(member));
    }

    public final void onKickOutConfirm(TeamMemberListApi.TeamMemberListResult.RecordsBean member) {
        kickOutMember(member);
    }

    public final void kickOutMember(TeamMemberListApi.TeamMemberListResult.RecordsBean member) {
        showLoadingDialog("");
        HttpEngine.request(this,
                new TeamKickoutApi().setTeamId(teamId)
                        .setUserUid(member.getUserUid()),
                new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {

                    @Override
                    public void onSucceed(HttpData<Boolean> result) {
                        hideDialog();
                        // A null payload is treated as a failure and routed through onFail, which
                        // runs the base failure handling and hides the dialog again.
                        if (result.getData() == null) {
                            onFail(new IllegalArgumentException("result.getData() == null"));
                        } else if (result.getData()) {
                            ToastUtil.showRes(R.string.business_code_10000);
                            adapter.remove(member);
                            hasChanged = true;
                        } else {
                            ToastUtil.showRes(R.string.business_code_99999);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideDialog();
                    }
                });
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so a theme change made while away shows when the screen
        // returns.
        if (!UiModeUtil.isDarkMode(this)) {
            mBinding.getRoot().setBackgroundResource(R.mipmap.bg_team);
        } else {
            mBinding.getRoot().setBackgroundResource(R.mipmap.bg_team_dark);
        }
    }
}
