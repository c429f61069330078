/*
 * Shows the details of one group, identified by the "teamId" extra. It loads the group's info from
 * the server, fills in the invite statistics and the invite code, then builds a registration link
 * and its QR code on a worker thread. From this screen the user can rename the group, pin it to
 * the top, open the member list, copy the code or link, and save the QR image after storage
 * permission is granted. A successful rename or pin sets teamUpdated, and finish turns that flag
 * into RESULT_OK for the caller. The info is reloaded after a rename and when the member list
 * returns RESULT_OK.
 */
package com.obsarex.im.team;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;
import cn.obsarex.im.R;
import cn.obsarex.im.databinding.ActivityTeamDetailBinding;

import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.http.api.TeamInfoApi;
import com.obsarex.base.http.api.TeamUpdateApi;
import com.obsarex.base.http.model.TeamInfoModel;
import com.obsarex.base.utils.ClipboardUtils;
import com.obsarex.base.utils.DimenUtils;
import com.obsarex.base.utils.SpManager;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.im.pop.ChangeTeamNamePopup;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.http.model.LoginModel;
import com.obsarex.jimsdk.manager.ThreadManager;
import com.obsarex.jimsdk.permissions.PermissionsUtils;
import com.obsarex.mediapick.ImageSaveUtil;
import com.luck.picture.lib.utils.UiModeUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.List;
import java.util.Objects;

/**
 * 团队详情
 */
public class TeamDetailActivity extends BaseActivity<ActivityTeamDetailBinding> {

    /**
     * Read once from the intent in initView and sent with every request; it stays null if the
     * extra was not supplied.
     */
    public String teamId;
    /**
     * Computed once in initView, only to pick the mirrored or normal background for the set-top
     * button.
     */
    public boolean isRtlLayout;
    /**
     * Set only by a successful set-top or rename, and read only in finish.
     */
    public boolean teamUpdated = false;


    /**
     * The "teamId" key here must match the one read back in initView.
     */
    public static void launchTeamDetail(Context context, String teamId, ActivityResultLauncher<Intent> launcher) {
        Intent intent = new Intent(context, TeamDetailActivity.class);
        intent.putExtra("teamId", teamId);
        launcher.launch(intent);
    }

    @Override
    public void initView() {
        teamId = getIntent().getStringExtra("teamId");
        isRtlLayout = XPopupUtils.isLayoutRtl(this);
        if (isRtlLayout) {
            mBinding.teamDetailsSetTopTv.setBackgroundResource(R.drawable.bg_team_details_top_rtl);
        } else {
            mBinding.teamDetailsSetTopTv.setBackgroundResource(R.drawable.bg_team_details_top);
        }
        loadTeamInfo();
    }

    @Override
    public void onEvent() {
        click(mBinding.ivLeftBack, this::onBackClick);
        click(mBinding.teamDetailsEditNameIv, this::onEditNameClick);
        click(mBinding.teamDetailsSetTopTv, this::onSetTopClick);
        click(mBinding.peopleLayout, this::onMemberListClick);
        mBinding.teamDetailsQrcodeIv.setOnLongClickListener(this::onQrLongClick);
        click(mBinding.teamDetailsInviteCodeCopyIv, this::onCopyInviteCodeClick);
        click(mBinding.teamDetailsDownloadLinksCopyIv, this::onCopyLinkClick);

    }

    private void onBackClick(View view) {
        finish();
    }

    private void onEditNameClick(View view) {
        showChangeNamePopup(teamId, mBinding.teamDetailsNameTv.getText().toString());
    }

    private void onSetTopClick(View view) {
        requestSetTop();
    }

    /**
     * Registered in a field initializer, that is, while the activity is being constructed.
     * registerForActivityResult must be called before the activity reaches the STARTED state.
     */
    public final ActivityResultLauncher<Intent> memberListLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onEditResult
    );

    private void onMemberListClick(View view) {
        TeamMemberListActivity.launch(this, teamId, memberListLauncher);
    }

    /**
     * Returning true consumes the long press, so no ordinary click follows it.
     */
    public final boolean onQrLongClick(View view) {
        showQrActionPopup();
        return true;
    }

    private void onCopyInviteCodeClick(View view) {
        // Copies whatever the view currently shows, which is still the layout's initial text if
        // the info has not loaded yet.
        ClipboardUtils.copyText(this, mBinding.teamDetailsInviteCodeTv.getText().toString());
        ToastUtil.showRes(R.string.copy_success);
    }

    private void onCopyLinkClick(View view) {
        // The QR url is stored as the tag in showQrCode. Until the QR has been generated the tag
        // is unset, and there is nothing to copy.
        String link = Objects.toString(mBinding.teamDetailsDownloadLinksTv.getTag(), "");
        if (!TextUtils.isEmpty(link)) {
            ClipboardUtils.copyText(this, link);
            ToastUtil.showRes(R.string.copy_success);
        }
    }

    /**
     * 加载团队信息
     */
    public final void loadTeamInfo() {
        showLoadingDialog("");
        HttpEngine.request(this,
                new TeamInfoApi().setTeamId(teamId),
                new SimpleHttpCallback<HttpData<TeamInfoModel>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<TeamInfoModel> data) {
                        hideDialog();
                        // When the data is null, the views keep their previous values.
                        // String.valueOf is needed because TextView.setText with an int would look
                        // the value up as a string resource id.
                        if (data.getData() != null) {
                            TeamInfoModel teamInfoModel = data.getData();
                            mBinding.teamDetailsNameTv.setText(teamInfoModel.getTeamName());
                            mBinding.teamDetailsTotalTv.setText(String.valueOf(teamInfoModel.getTotalInviteNum()));
                            mBinding.teamDetailsYesterdayTv.setText(String.valueOf(teamInfoModel.getYesterdayInviteNum()));
                            mBinding.teamDetailsTodayTv.setText(String.valueOf(teamInfoModel.getTodayInviteNum()));
                            mBinding.teamDetailsMonthTv.setText(String.valueOf(teamInfoModel.getMouthInviteCount()));
                            mBinding.teamDetailsInviteCodeTv.setText(teamInfoModel.getInviteCode());
                            // The QR code is built only after the info arrives, because the link
                            // needs both the invite code and the registration page.
                            prepareQrCode(data.getData());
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
     * Any result code other than RESULT_OK from the member list is ignored.
     */
    private void onEditResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            loadTeamInfo();
        }
    }

    /**
     * 显示修改群组名称弹窗
     */
    public final void showChangeNamePopup(String teamId, String teamName) {
        // The popup opens with the name currently on screen. Confirming passes the new name to
        // onChangeNameConfirmed, which sends updateTeamName.
        new XPopup.Builder(this)
                .m(false)
                .asCustom(new ChangeTeamNamePopup(this, teamName)
                        .setOnConfirmListener(newTeamName ->
                                onChangeNameConfirmed(teamId, newTeamName)))
                .show();
    }

    /**
     * Every path that closes through finish reports RESULT_OK when a rename or pin succeeded, so
     * the caller can refresh its list. Otherwise the result stays at its default.
     */
    @Override
    public void finish() {
        if (teamUpdated) {
            setResult(RESULT_OK, new Intent());
        }
        super.finish();
    }

    /**
     * 生成二维码
     */
    public final void prepareQrCode(TeamInfoModel teamInfo) {
        // Read on the calling thread before the hand-off. The last four characters are replaced by
        // stars; for example, "5551234567" becomes "555123****".
        String phone = SpManager.getInstance().getPhone();
        String maskedPhone = phone.substring(0, phone.length() - 4) + "****";

        LoginModel loginModel = SpManager.getInstance().getLoginModel();
        // The encoding runs on the ThreadManager pool so the synchronous QR generation does not
        // block the UI thread.
        ThreadManager.getInstance().execute(() -> {
            generateQrCode(teamInfo, maskedPhone, loginModel);
        });
    }

    public final void generateQrCode(TeamInfoModel teamInfo, String maskedPhone, LoginModel loginModel) {
        // 200dp is converted to pixels, so the QR code has the same physical size on screens of
        // any density.
        int size = DimenUtils.dp2px(200.0F);
        // When the registration page is null or empty, the URL begins directly with "?code=".
        String htmlUrl = TextUtils.isEmpty(teamInfo.getRegisterHtml()) ? "" : teamInfo.getRegisterHtml();
        // The parameters are URL-encoded, so a nickname containing '&' or '=' keeps the query.
        String url = String.format("%s?code=%s&server=%s&userName=%s", htmlUrl, Uri.encode(teamInfo.getInviteCode()), Uri.encode(maskedPhone), Uri.encode(loginModel.getNickname()));
        Bitmap bitmap = QRCodeEncoder.syncEncodeQRCode(url, size);
        // The result is handed back to the UI thread, because the views may only be touched there.
        runOnUiThread(() -> showQrCode(url, bitmap));
    }

    public final void showQrCode(String url, Bitmap bitmap) {
        // The tag keeps the raw URL for onCopyLinkClick, independent of how the text view displays
        // it.
        mBinding.teamDetailsDownloadLinksTv.setTag(url);
        mBinding.teamDetailsDownloadLinksTv.setText(url);
        mBinding.teamDetailsQrcodeIv.setImageBitmap(bitmap);
    }

    /**
     * 置顶群组
     */
    public final void requestSetTop() {
        // This request only ever sends top "1"; this screen has no action that unpins.
        showLoadingDialog("");
        HttpEngine.request(this,
                new TeamUpdateApi()
                        .setTeamId(teamId)
                        .setTop("1"),
                new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<String> data) {
                        hideDialog();
                        teamUpdated = true;
                        ToastUtil.showRes(R.string.team_set_top_success);
                    }

                    @Override
                    public void onFail(Exception e) {
                        hideDialog();
                        super.onFail(e);
                    }
                });
    }

    public final void updateTeamName(String teamId, String teamName) {
        showLoadingDialog("");
        HttpEngine.request(this,
                new TeamUpdateApi()
                        .setTeamId(teamId)
                        .setTeamName(teamName),
                new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<String> data) {
                        hideDialog();
                        // On success the screen also reloads the info so the header shows the name
                        // as the server stored it.
                        ToastUtil.showRes(R.string.business_code_10000);
                        teamUpdated = true;
                        loadTeamInfo();
                    }

                    @Override
                    public void onFail(Exception e) {
                        hideDialog();
                        super.onFail(e);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!UiModeUtil.isDarkMode(this)) {
            mBinding.getRoot().setBackgroundResource(R.mipmap.bg_team);
        } else {
            mBinding.getRoot().setBackgroundResource(R.mipmap.bg_team_dark);
        }
    }

    public final void onChangeNameConfirmed(String teamId, String newName) {
        updateTeamName(teamId, newName);
    }

    private void showQrActionPopup() {
        // The list has a single entry, so position 0 is the only one that does anything.
        String[] items = {getString(R.string.group_qr_download)};

        new XPopup.Builder(this)
                .p(true)
                .asBottomList("", items, null, -1, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        if (position == 0) {
                            saveQrCodeImage();
                        }
                    }
                }, R.layout.pop_bottom_list, R.layout.pop_bottom_list_item)
                .show();
    }

    private void saveQrCodeImage() {
        // The image is saved only after storage permission is granted. It captures what the
        // ImageView currently renders, as JPEG at quality 100. The success toast appears only when
        // both the capture and the save return non-null; otherwise nothing is shown.
        PermissionsUtils.requestStoragePermission(new PermissionsUtils.PermissionsCallback() {
            @Override
            public void onGranted(@NonNull List<String> permissions) {
                super.onGranted(permissions);
                Bitmap sourceBmp = ImageSaveUtil.getBitmapFromView(mBinding.teamDetailsQrcodeIv);
                if (sourceBmp != null
                        && ImageSaveUtil.saveBitmap(TeamDetailActivity.this, sourceBmp, Bitmap.CompressFormat.JPEG, 100, true) != null) {
                    ToastUtil.showRes(R.string.group_qr_save_success);
                }
            }
        });
    }
}
