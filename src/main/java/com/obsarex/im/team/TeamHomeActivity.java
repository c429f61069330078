/*
 * Shows a team home screen with a header of invite counts (today, yesterday, this month) and a
 * paged team list that supports pull-to-refresh and load-more. initView sets up the adapter and
 * fires the header and list requests. onEvent wires the refresh layout, which moves the shared
 * page counter before each loadTeamList call. Team detail and team creation open through one
 * result launcher, and an OK result from either calls autoRefresh so the list reloads from page 1.
 * onResume picks light or dark background images each time the screen comes back.
 */
package com.obsarex.im.team;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import cn.obsarex.im.R;
import cn.obsarex.im.databinding.ActivityTeamHomeBinding;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.http.api.TeamHomeInfoApi;
import com.obsarex.base.http.api.TeamListApi;
import com.obsarex.base.http.model.TeamInfoModel;
import com.obsarex.base.utils.ClipboardUtils;
import com.obsarex.base.utils.SpManager;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.im.team.adapter.TeamAdapter;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.http.model.LoginModel;
import com.luck.picture.lib.utils.UiModeUtil;
import com.lxj.xpopup.util.XPopupUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class TeamHomeActivity extends BaseActivity<ActivityTeamHomeBinding> {

    /**
     * Read once in initView and handed to the adapter so rows can follow the layout direction.
     */
    public boolean isRtlLayout;
    public TeamAdapter adapter;
    public LoginModel loginUser;
    /**
     * Registered as a field initializer so it exists before the activity starts, as AndroidX
     * requires; both the detail and create screens report back through it.
     */
    public final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onTeamChangeResult
    );

    /**
     * One-based page index shared by the listeners and loadTeamList: refresh resets it to 1,
     * load-more bumps it before the request, and a failure rolls it back.
     */
    public int page = 1;
    public int pageSize = 10;

    /**
     * Plain start with no result expected, unlike the screens opened from here.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, TeamHomeActivity.class));
    }

    @Override
    public void initView() {
        isRtlLayout = XPopupUtils.isLayoutRtl(this);
        // Must be set before loadTeamInfo, which reads its UID for the header request.
        loginUser = SpManager.getInstance().getLoginModel();
        // The adapter is created here and later used by the click listeners attached in onEvent.
        adapter = new TeamAdapter(R.layout.item_team, isRtlLayout);
        mBinding.teamRv.setAdapter(adapter);
        loadTeamInfo();
        loadTeamList();
    }

    /**
     * Loads the current page. A null data payload leaves the list untouched; it and a failure
     * still finish the refresh layout.
     */
    private void loadTeamList() {
        HttpEngine.request(this, new TeamListApi().setPage(page).setPageSize(pageSize),
                new SimpleHttpCallback<HttpData<TeamListApi.TeamListResult>>(new HttpListener<>()) {

                    @Override
                    public void onSucceed(HttpData<TeamListApi.TeamListResult> result) {
                        if (result.getData() != null) {
                            // Page 1 replaces the whole list, so a refresh drops old rows; later
                            // pages append.
                            if (page == 1) {
                                adapter.setList(result.getData().getRecords());
                            } else {
                                adapter.addData(result.getData().getRecords());
                            }
                            mBinding.refreshLayout.finishRefresh();
                            // the total count is reached: nothing more to load
                            if (page * pageSize >= result.getData().getTotal()) {
                                // With pageSize 10 and total 25, page 2 gives 20 < 25 and loading
                                // stays open, while page 3 gives 30 >= 25 and the footer shows no
                                // more data.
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

    private void loadTeamInfo() {
        // The loading dialog covers only the header request; both callbacks hide it.
        showLoadingDialog("");
        HttpEngine.request(this,
                new TeamHomeInfoApi().setUserUid(loginUser.getUserUID()),
                new SimpleHttpCallback<HttpData<TeamInfoModel>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<TeamInfoModel> result) {
                        hideDialog();
                        // A null payload leaves the three counters showing whatever the layout
                        // already holds.
                        if (result.getData() != null) {
                            TeamInfoModel teamInfo = result.getData();
                            mBinding.teamTodayTv.setText(String.valueOf(teamInfo.getTodayInviteNum()));
                            mBinding.teamYestodayTv.setText(String.valueOf(teamInfo.getYesterdayInviteNum()));
                            mBinding.teamMonthTv.setText(String.valueOf(teamInfo.getMouthInviteCount()));
                        }
                    }


                    @Override
                    public void onFail(Exception e) {
                        hideDialog();
                        super.onFail(e);
                    }
                });
    }

    private void onTeamChangeResult(ActivityResult result) {
        // Only RESULT_OK reloads; a cancelled or unchanged child screen leaves the list as is.
        if (result.getResultCode() == RESULT_OK) {
            mBinding.refreshLayout.autoRefresh();
        }

    }

    @Override
    public void onEvent() {
        click(mBinding.ivLeftBack, this::onBackClick);
        click(mBinding.fragmentTeamCreateTv, this::onCreateTeamClick);
        mBinding.refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 1 makes onSucceed replace the list rather than append to it.
                page = 1;
                loadTeamList();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Incremented before the request; onFail undoes this if the page cannot be
                // fetched.
                page++;
                loadTeamList();
            }
        });
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    public final void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.item_team_invite_copy_iv) {
            String code = this.adapter.getItem(position).getInviteCode();
            // A missing or empty invite code returns quietly, with no copy and no toast.
            if (TextUtils.isEmpty(code)) {
                return;
            }
            ClipboardUtils.copyText(this, code);
            ToastUtil.showRes(R.string.copy_success);
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Passes resultLauncher so a change made on the detail screen can flow back through
        // onTeamChangeResult.
        TeamDetailActivity.launchTeamDetail(this, this.adapter.getItem(position).getTeamId(), resultLauncher);
    }

    private void onBackClick(View view) {
        finish();
    }


    private void onCreateTeamClick(View view) {
        CreateTeamActivity.launchCreateTeam(this, resultLauncher);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so a theme switch made while away shows when the screen
        // returns.
        if (!UiModeUtil.isDarkMode(this)) {
            mBinding.getRoot().setBackgroundResource(R.mipmap.bg_team);
            mBinding.teamHomeAllDataIv.setImageResource(R.mipmap.bg_team_all_data);
        } else {
            mBinding.getRoot().setBackgroundResource(R.mipmap.bg_team_dark);
            mBinding.teamHomeAllDataIv.setImageResource(R.mipmap.bg_team_all_data_dark);
        }
    }
}
