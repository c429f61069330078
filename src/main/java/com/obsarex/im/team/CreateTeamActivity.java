/*
 * Runs the screen for creating a group, where the user enters a group name and an invite code and
 * can toggle whether the group is pinned to the top. Edits to either field keep the save button
 * enabled only while both fields are non-empty. The random-code action fills the code field from
 * the server. Saving sends the name, the code and the top flag in one create request. On success
 * the screen returns RESULT_OK to the launcher that opened it and closes; a failure with server
 * code 42016 shows the inline code tip instead.
 */
package com.obsarex.im.team;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;

import cn.obsarex.im.R;
import cn.obsarex.im.databinding.ActivityCreateTeamBinding;

import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.http.api.TeamCreateApi;
import com.obsarex.base.http.api.TeamInviteCodeRandomApi;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.http.exception.ResultException;
import com.luck.picture.lib.utils.UiModeUtil;

/**
 * desc   : 创建群组
 */
public class CreateTeamActivity extends BaseActivity<ActivityCreateTeamBinding> {

    /**
     * Opens through the caller's launcher rather than startActivity, so the RESULT_OK set after a
     * successful create reaches the caller's result callback.
     */
    public static void launchCreateTeam(Context context, ActivityResultLauncher<Intent> launcher) {
        launcher.launch(new Intent(context, CreateTeamActivity.class));
    }

    @Override
    public void initView() {
        mBinding.createTeamNameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButtonState();
            }
        });
        // Any edit to the code also hides the tip that createTeam shows on a 42016 failure, so the
        // tip only stays up for the code that was just submitted.
        mBinding.createTeamCodeEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // intentionally empty
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // intentionally empty
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButtonState();
                applyCodeTipsVisibility(false);
            }
        });
    }

    @Override
    public void onEvent() {
        click(mBinding.ivLeftBack, this::onBackClick);
        click(mBinding.createTeamRandomTv, this::onRandomCodeClick);
        click(mBinding.btSave, this::onSaveClick);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onRandomCodeClick(View view) {
        fetchRandomInviteCode();
    }

    /**
     * The save button already requires both fields to be non-empty, so the only rule added here is
     * a minimum length of 4. For example, "abc" enables the button, but pressing it only shows the
     * length toast.
     */
    private void onSaveClick(View view) {
        String inviteCode = mBinding.createTeamCodeEdt.getText().toString();
        if (!TextUtils.isEmpty(inviteCode) && inviteCode.length() >= 4) {
            String teamName = mBinding.createTeamNameEdt.getText().toString();
            createTeam(teamName, inviteCode);
        } else {
            ToastUtil.showRes(R.string.team_create_code_length);
        }
    }

    /**
     * The background is re-chosen from the current dark-mode state each time the screen comes back
     * to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!UiModeUtil.isDarkMode(this)) {
            mBinding.getRoot().setBackgroundResource(R.mipmap.bg_team);
        } else {
            mBinding.getRoot().setBackgroundResource(R.mipmap.bg_team_dark);
        }
    }

    /**
     * 设置邀请码提示的显示状态
     */
    public final void applyCodeTipsVisibility(boolean show) {
        if (show) {
            mBinding.createTeamCodeTipsTv.setVisibility(View.VISIBLE);
        } else {
            mBinding.createTeamCodeTipsTv.setVisibility(View.GONE);
        }
    }

    /**
     * 获取随机邀请码
     */
    public final void fetchRandomInviteCode() {
        // The loading dialog opens before the request, and both callbacks close it.
        showLoadingDialog("");
        HttpEngine.request(this,
                new TeamInviteCodeRandomApi(),
                new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<String> data) {
                        hideDialog();
                        // A null or empty code leaves the field untouched. setText fires the code
                        // watcher, which refreshes the save button and hides the tip.
                        if (!TextUtils.isEmpty(data.getData())) {
                            mBinding.createTeamCodeEdt.setText(data.getData());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        hideDialog();
                        super.onFail(e);
                    }
                });
    }

    /**
     * 创建群组
     */
    public final void createTeam(String teamName, String inviteCode) {
        showLoadingDialog("");
        // Sent to the server as 1 when the switch is on and 0 when it is off.
        int top = mBinding.createTeamTopSwitch.isChecked() ? 1 : 0;
        HttpEngine.request(this,
                new TeamCreateApi()
                        .setTop(top)
                        .setTeamName(teamName)
                        .setInviteCode(inviteCode),
                new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<String> data) {
                        hideDialog();
                        // The Intent carries no extras, so the caller can only act on the result
                        // code.
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }

                    @Override
                    public void onFail(Exception e) {
                        hideDialog();
                        // Only a ResultException carries the server's HttpData code. For 42016 the
                        // method returns early and skips super.onFail, so the default failure
                        // handling does not run. Every other failure goes through super.onFail.
                        if (e instanceof ResultException) {
                            ResultException resultException = (ResultException) e;
                            int errorCode = resultException.getHttpData().getCode();
                            if (errorCode == 42016) {
                                applyCodeTipsVisibility(true);
                                return;
                            }
                        }
                        super.onFail(e);
                    }
                });
    }

    /**
     * 更新按钮状态：两个输入都非空才可用
     */
    private void updateSaveButtonState() {
        // TextUtils.isEmpty treats both null and "" as empty, so a name made only of spaces still
        // counts as filled.
        boolean ok = !TextUtils.isEmpty(mBinding.createTeamNameEdt.getText())
                && !TextUtils.isEmpty(mBinding.createTeamCodeEdt.getText());
        mBinding.btSave.setEnabled(ok);
    }
}
