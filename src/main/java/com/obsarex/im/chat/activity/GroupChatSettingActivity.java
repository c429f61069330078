/*
 * Shows and edits the settings of one group chat, keyed by the chatId extra that createIntent puts
 * in. initView reads the extras, draws the name and avatar from them at once, and calls
 * loadGroupData. The group-info callbacks from that load store the result in groupEntity and call
 * renderGroupInfo. Most click handlers read groupEntity and fall back to defaults while it is
 * null. The pin and do-not-disturb switches send remote updates and revert themselves on failure.
 * Clearing history and quitting go through confirmation popups, and finish always returns
 * RESULT_OK with whether any clear succeeded.
 */
package com.obsarex.im.chat.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.activity.QrCodeActivity;
import com.obsarex.base.activity.complain.ComplainActivity;
import com.obsarex.base.utils.IntentUtil;
import com.obsarex.base.utils.LiveDataBus;
import com.obsarex.base.utils.SpManager;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.base.view.custom.CustomRightPrimaryPopup;
import com.obsarex.base.view.custom.button.SwitchButton;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.GroupSettingMemberAdapter;
import com.obsarex.im.chat.api.GroupQuitApi;
import com.obsarex.im.chat.api.RobotCountApi;
import com.obsarex.im.chat.databinding.ActivityGroupChatSettingBinding;
import com.obsarex.im.chat.utils.TranslateLanguageHelper;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.imageloader.ImageLoader;
import com.obsarex.jimsdk.jetim.IMCenter;
import com.obsarex.jimsdk.jetim.JIMSdk;
import com.obsarex.jimsdk.jetim.callback.interfaces.UpdateGroupInfoCallback;
import com.obsarex.jimsdk.jetim.callback.simple.SimpleGroupGetInfoListener;
import com.obsarex.jimsdk.model.BootInfo;
import com.obsarex.jimsdk.utils.BusinessCodeManager;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.logan.Logger;
import com.lxj.xpopup.XPopup;
import com.owen.im.OIM;
import com.owen.im.callback.interfaces.GroupOperateListener;
import com.owen.im.callback.interfaces.MsgClearCallback;
import com.owen.im.internal.connect.db.model.GroupEntity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;

// 群聊设置
public class GroupChatSettingActivity extends BaseActivity<ActivityGroupChatSettingBinding> {
    /**
     * Read from the "chatId" extra in initView. Every request, intent and manager call on this
     * screen is keyed by it, and QuitGroupCallback reads it directly.
     */
    public String chatId;
    /**
     * Comes from the launching intent and is shown before the group loads. openQrCode uses it, and
     * so does openGroupInfo while groupEntity is null.
     */
    public String groupName;
    /**
     * Intent avatar, used the same way as groupName: shown at once in initView, passed to the QR
     * code and history screens, and used by openGroupInfo until the group loads.
     */
    public String groupAvatar;
    /**
     * Null until the first group-info callback. Handlers then treat the role as 0 and every flag
     * as false, except openSearchHistory, which treats the group as closed to user search.
     */
    public GroupEntity groupEntity;
    /**
     * Rebuilt from the current member list on every renderGroupInfo call.
     */
    public GroupSettingMemberAdapter memberAdapter;
    /**
     * Becomes true once any clear-history call reports success, and is returned to the caller as
     * "isClearHistory" in finish.
     */
    public boolean historyCleared;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for request codes 102 and 107 reload the group; every other
        // result is ignored.
        if (resultCode == RESULT_OK && (requestCode == 102 || requestCode == 107)) {
            loadGroupData();
        }
    }

    /**
     * Confirm action of the role-2 quit dialog: instead of leaving, the user is sent to the group
     * contact screen with operateType 1.
     */
    public final void openMemberSelector() {
        Intent intent = IntentUtil.createIntent("com.obsarex.imsdk.contact.activity.GroupContactActivity");
        intent.putExtra("mChatId", chatId);
        intent.putExtra("operateType", 1);
        startActivity(intent);
    }

    public final void quitGroup() {
        // Sends the current user's id and this chatId. QuitGroupCallback handles success.
        HttpEngine.request(this, new GroupQuitApi().setUserId(JIMSdk.getInstance().getConfig().getUserId()).setGroupId(chatId), new QuitGroupCallback(this, new HttpListener<>()));
    }

    /**
     * Confirmation for users whose role is not 2; confirming calls quitGroup.
     */
    public final void showQuitDialog() {
        CustomRightPrimaryPopup customRightPrimaryPopup = new CustomRightPrimaryPopup(this, getResources().getString(R.string.group_manager_quit_chat), getResources().getString(R.string.group_setting_quit_pop_message_member));
        new XPopup.Builder(this).m(false).asCustom(customRightPrimaryPopup).show();
        customRightPrimaryPopup.setOnConfirmClickListener(this::quitGroup);
    }

    /**
     * Picks the notice text for the device locale from translateContent, a JSON object keyed by
     * language code. A null DTO gives "" and an empty translateContent gives the raw content.
     * Lookup order is the helper's code, then the "nor"/"lbb" alternates for "no"/"lb", then "en",
     * then the raw content.
     */
    public static String getLocalizedNotice(GroupEntity.GroupNoticeDTO groupNoticeDTO) {
        String notice;
        if (groupNoticeDTO == null) {
            return "";
        }
        if (TextUtils.isEmpty(groupNoticeDTO.getTranslateContent())) {
            return groupNoticeDTO.getContent();
        }
        String translateContent = groupNoticeDTO.getTranslateContent();
        Type type = new TypeToken<LinkedTreeMap<String, Object>>() {
        }.getType();
        LinkedTreeMap linkedTreeMap = new Gson().fromJson(translateContent, type);
        // Outside Chinese, the code comes from both the country and the language.
        String country = Locale.getDefault().getCountry();
        String language = Locale.getDefault().getLanguage();
        String langCode = TranslateLanguageHelper.getLanguageCode(country, language);
        // For Chinese, the code comes from the language tag, cut to its first two characters when
        // it is four or more long. So "zh-CN" and "zh-TW" both become "zh", and the country part
        // never reaches the helper.
        if ("zh".equals(language)) {
            String languageTag = Locale.getDefault().toLanguageTag();
            if (languageTag.length() >= 4) {
                languageTag = languageTag.substring(0, 2);
            }
            langCode = TranslateLanguageHelper.getLanguageCodeByTag(languageTag);
        }
        // An empty code skips the locale lookup and goes straight to the English fallback.
        if (!TextUtils.isEmpty(langCode)) {
            notice = (String) linkedTreeMap.get(langCode);
            // Example: with code "no", no "no" key and a "nor" key, the result is the "nor" text.
            // "lb" falls back to "lbb" the same way; other codes have no alternate.
            if (!langCode.equals("lb")) {
                if (langCode.equals("no") && TextUtils.isEmpty(notice)) {
                    notice = (String) linkedTreeMap.get("nor");
                }
            } else if (TextUtils.isEmpty(notice)) {
                notice = (String) linkedTreeMap.get("lbb");
            }
        } else {
            notice = "";
        }
        // Locale.ENGLISH.getLanguage() is "en". So a device whose code finds nothing, given
        // {"en":"Hi"}, shows "Hi".
        if (TextUtils.isEmpty(notice)) {
            notice = (String) linkedTreeMap.get(Locale.ENGLISH.getLanguage());
        }
        // When no translation matched, the untranslated content is shown.
        return !TextUtils.isEmpty(notice) ? notice : groupNoticeDTO.getContent();
    }

    private void openMemberList(View view) {
        if (groupEntity == null) {
            return;
        }
        // Opens the member list if any one of these holds: the stored setting allows member
        // details, the group is not private, or the user's role is non-zero. Example: a private
        // group, role 0 and no permission means the tap does nothing.
        if (SpManager.getInstance().canViewMemberDetail() || !groupEntity.isPrivateChat() || groupEntity.getUserGroupRole() != 0) {
            Intent intent = IntentUtil.createIntent("com.obsarex.imsdk.contact.activity.GroupContactActivity");
            intent.putExtra("mChatId", chatId);
            intent.putExtra("isHideContactDetail", false);
            intent.putExtra("isOpenActive", groupEntity.isActiveEnabled());
            startActivity(intent);
            return;
        }
    }

    private void openInviteContact(View view) {
        // Verification is requested only for a loaded group that needs it and a user whose role is
        // neither 1 nor 2. A null groupEntity sends false.
        boolean needVerify = groupEntity != null && groupEntity.isNeedVerify() && (groupEntity.getUserGroupRole() != 2) && (groupEntity.getUserGroupRole() != 1);
        Intent intent = IntentUtil.createIntent("com.obsarex.imsdk.contact.activity.ContactInviteNewActivity");
        intent.putExtra("mChatId", chatId);
        intent.putExtra("needVerify", needVerify);
        intent.putExtra("isGroupAdd", true);
        intent.putExtra("isGroupChat", true);
        startActivity(intent);
    }

    private void openRemoveMember(View view) {
        Intent intent = IntentUtil.createIntent("com.obsarex.imsdk.contact.activity.ContactRemoveActivity");
        intent.putExtra("mChatId", chatId);
        intent.putExtra("isGroupChat", true);
        // The role falls back to 0 while the group has not loaded.
        intent.putExtra("mGroupRole", groupEntity == null ? 0 : groupEntity.getUserGroupRole());
        startActivity(intent);
    }

    public final void openChatManage(View view) {
        // While groupEntity is null, every flag passed to GroupChatManageActivity is false and the
        // role is 0.
        boolean isMsgNoPromt = groupEntity != null && groupEntity.isMsgNoPromt();
        GroupChatManageActivity.start(this, chatId, groupEntity == null ? 0 : groupEntity.getUserGroupRole(),
                isMsgNoPromt,
                groupEntity != null && groupEntity.isPrivateChat(),
                groupEntity != null && groupEntity.isNeedVerify(),
                groupEntity != null && groupEntity.isNetCall(),
                groupEntity != null && groupEntity.isMessageInform(),
                groupEntity != null && groupEntity.getIsShowHistory(),
                groupEntity != null && groupEntity.getIsShowQrCode(),
                groupEntity != null && groupEntity.isActiveEnabled());
    }

    private void openQrCode(View view) {
        QrCodeActivity.start(this, chatId, groupName, groupAvatar);
    }

    public final void openSearchHistory(View view) {
        // A null groupEntity counts as search-by-user closed, the opposite of the false default
        // the other handlers use.
        boolean closeSearchUser = groupEntity == null || groupEntity.getCloseSearchUser();
        ChatHistoryActivity.start(this, chatId, true, groupAvatar, true, false, closeSearchUser);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads only for intents that ask for a refresh and name this same chat.
        // TextUtils.equals also treats two null ids as equal.
        if (intent.getBooleanExtra("isNeedRefresh", false) && TextUtils.equals(intent.getStringExtra("chatId"), chatId)) {
            loadGroupData();
        }
    }

    private void openRobotList(View view) {
        GroupRobotListActivity.start(this, chatId);
    }

    private void onQuitClick(View view) {
        // Role 2 gets the dialog that leads to the member selector instead of quitting. Every
        // other role, and an unloaded group, gets the plain quit confirmation.
        if (groupEntity != null && groupEntity.getUserGroupRole() == 2) {
            showMasterQuitDialog();
        } else {
            showQuitDialog();
        }
    }

    public final void showMasterQuitDialog() {
        CustomRightPrimaryPopup customRightPrimaryPopup = new CustomRightPrimaryPopup(this, getResources().getString(R.string.group_setting_quit_pop_message_master_confirm),
                getResources().getString(R.string.group_setting_quit_pop_message_master_title), getResources().getString(R.string.group_setting_quit_pop_message_master_content));
        new XPopup.Builder(this).m(false).asCustom(customRightPrimaryPopup).show();
        customRightPrimaryPopup.setOnConfirmClickListener(this::openMemberSelector);
    }

    public final void showDeleteHistoryDialog(View view) {
        CustomRightPrimaryPopup customRightPrimaryPopup = new CustomRightPrimaryPopup(this, getResources().getString(R.string.chat_manage_delete_history), getResources().getString(R.string.chat_manage_delete_history_message));
        new XPopup.Builder(this).m(false).asCustom(customRightPrimaryPopup).show();
        // clearHistory runs only on confirm; the outcome arrives later in onClearHistoryResult.
        customRightPrimaryPopup.setOnConfirmClickListener(this::clearHistory);
    }

    private void openNicknameEdit(View view) {
        // The nickname is empty while the group is unloaded.
        String nicknameInGroup = groupEntity != null ? groupEntity.getNicknameInGroup() : "";
        GroupNickActivity.start(this, chatId, nicknameInGroup, false);
    }

    private void openNoticeList(View view) {
        GroupNoticeListActivity.launch(this, chatId, groupEntity == null ? 0 : groupEntity.getUserGroupRole());
    }

    private void openGroupInfo(View view) {
        String avatar = groupAvatar;
        String name = groupName;
        // Loaded group data takes priority over the intent extras.
        if (groupEntity != null) {
            avatar = groupEntity.getGroupAvatar();
            name = groupEntity.getGroupName();
        }
        GroupInfoActivity.start(this, chatId, name, avatar);
    }

    /**
     * Shows a loading dialog and sends the new do-not-disturb state. On failure the switch goes
     * back to its old state with its listener detached, so the revert sends no second request, and
     * then the listener is rebound.
     */
    public final void updateNoPromptRemote(final boolean enabled) {
        showLoadingDialog("");
        OIM.getInstance().getConversationManager().setDoNotDisturb(chatId, 1, enabled, new GroupOperateListener() {
            @Override
            public void onFail(int code, String msg) {
                hideDialog();
                ToastUtil.showText(BusinessCodeManager.getInstance().getMessage(code, msg));
                clearNoPromptListener();
                mBinding.groupChatManagerNoPromt.setChecked(!enabled);
                bindNoPromptSwitch();
            }

            @Override
            public void onSuccess() {
                hideDialog();
            }
        });
    }

    /**
     * Each user toggle of this switch sends a remote update through updateNoPromptRemote.
     */
    public final void bindNoPromptSwitch() {
        mBinding.groupChatManagerNoPromt.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
                updateNoPromptRemote(isChecked);
            }
        });
    }

    /**
     * Detached before any code-driven setChecked, so that setting the state is not taken as a user
     * change.
     */
    public final void clearNoPromptListener() {
        mBinding.groupChatManagerNoPromt.setOnCheckedChangeListener(null);
    }

    /**
     * Same flow as updateNoPromptRemote, for pinning the conversation: loading dialog, remote
     * call, and on failure a listener-free revert of the pin switch followed by rebinding.
     */
    public final void updateTopRemote(final boolean enabled) {
        showLoadingDialog("");
        OIM.getInstance().getConversationManager().pinConversation(chatId, 1, enabled, new GroupOperateListener() {
            @Override
            public void onFail(int code, String msg) {
                hideDialog();
                ToastUtil.showText(BusinessCodeManager.getInstance().getMessage(code, msg));
                clearUpSwitchListener();
                mBinding.groupSettingUpSwitch.setChecked(!enabled);
                bindTopSwitch();
            }

            @Override
            public void onSuccess() {
                hideDialog();
            }
        });
    }

    public final void bindTopSwitch() {
        mBinding.groupSettingUpSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton switchButton, boolean isChecked) {
                updateTopRemote(isChecked);
            }
        });
    }

    public final void clearUpSwitchListener() {
        mBinding.groupSettingUpSwitch.setOnCheckedChangeListener(null);
    }

    /**
     * Fills the views from groupEntity. With no group loaded, it only disables the name row and
     * hides the manager controls.
     */
    public final void renderGroupInfo() {
        if (groupEntity != null) {
            if (mBinding.qrNoticeLl.getVisibility() == View.GONE) {
                mBinding.qrNoticeLl.setVisibility(View.VISIBLE);
            }
            mBinding.groupInfoLayout.chatGroupCount.setText(getResources().getString(R.string.group_count, (groupEntity.getMemberCount()) + ""));
            // Listeners come off before the switches take the server state. They return 500 ms
            // later through a Handler on this thread's looper, so loading never sends pin or
            // do-not-disturb requests.
            clearNoPromptListener();
            clearUpSwitchListener();
            mBinding.groupSettingUpSwitch.setChecked(groupEntity.getMsgTop());
            mBinding.groupChatManagerNoPromt.setChecked(groupEntity.isMsgNoPromt());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindNoPromptSwitch();
                    bindTopSwitch();
                }
            }, 500L);
            mBinding.groupInfoLayout.groupSettingNameTv.setText(groupEntity.getGroupName());
            mBinding.groupNickName.setText(groupEntity.getNicknameInGroup());
            ImageLoader.getInstance().load(groupEntity.getGroupAvatar()).circle(true).placeholder(R.drawable.default_group_avatar).error(R.drawable.default_avatar).into(mBinding.groupInfoLayout.groupSettingAvatar);
            // A missing or empty notice shows the group_notice_null text; otherwise
            // getLocalizedNotice picks a translation.
            if (groupEntity.getGroupNotice() != null && !TextUtils.isEmpty(groupEntity.getGroupNotice().getContent())) {
                mBinding.chatGroupNoticeLayout.groupNotice.setText(getLocalizedNotice(groupEntity.getGroupNotice()));
            } else {
                mBinding.chatGroupNoticeLayout.groupNotice.setText(getString(R.string.group_notice_null));
            }
            // Roles 1 and 2 are treated as managers. They get the arrow, an enabled name row, the
            // manage row and the remove-member button.
            mBinding.groupInfoLayout.chatManageRightArrow.setVisibility((groupEntity.getUserGroupRole() == 1 || groupEntity.getUserGroupRole() == 2) ? View.VISIBLE : View.GONE);
            mBinding.groupInfoLayout.groupNameLayout.setEnabled(groupEntity.getUserGroupRole() == 1 || groupEntity.getUserGroupRole() == 2);
            mBinding.groupChatManagerLayout.setVisibility((groupEntity.getUserGroupRole() == 1 || groupEntity.getUserGroupRole() == 2) ? View.VISIBLE : View.GONE);
            boolean isManager = groupEntity.getUserGroupRole() == 1 || groupEntity.getUserGroupRole() == 2;
            mBinding.groupInfoLayout.itemOperateDel.setVisibility(isManager ? View.VISIBLE : View.GONE);
            // A missing or empty member list gets an empty adapter rather than a null one.
            if (groupEntity.getGroupMemberList() != null && !groupEntity.getGroupMemberList().isEmpty()) {
                memberAdapter = new GroupSettingMemberAdapter(groupEntity.getGroupMemberList());
            } else {
                memberAdapter = new GroupSettingMemberAdapter(new ArrayList<>());
            }
            mBinding.groupInfoLayout.chatGroupInfoRv.setAdapter(memberAdapter);
            BootInfo bootInfo = SpManager.getInstance().getBootInfo();
            // without boot config the count is treated as admin-only
            boolean showCount = (bootInfo != null && bootInfo.getConfigInfo() != null && bootInfo.getConfigInfo().getOnlyAllowAdminViewGroupPersonCount() != 1) || isManager;
            // Priority order: the stored show-member-count setting gives "(n)"; otherwise
            // showCount gives the group_count string; otherwise the text is blank. Example: no
            // boot info, role 0 and the setting off give "".
            String countText = SpManager.getInstance().isShowMemberCount() ? "(" + groupEntity.getMemberCount() + ")" : showCount ? getResources().getString(R.string.group_count, "" + groupEntity.getMemberCount()) : "";
            mBinding.groupInfoLayout.chatGroupCount.setText(countText);
            // The QR row and its divider follow the group's show-QR-code flag.
            if (groupEntity.getIsShowQrCode()) {
                visible(mBinding.groupInfoQrCodeLayout);
                visible(mBinding.viewLine);
            } else {
                gone(mBinding.groupInfoQrCodeLayout);
                gone(mBinding.viewLine);
            }
        } else {
            mBinding.groupInfoLayout.groupNameLayout.setEnabled(false);
            mBinding.groupChatManagerLayout.setVisibility(View.GONE);
            mBinding.groupInfoLayout.chatManageRightArrow.setVisibility(View.GONE);
        }
    }

    private void openComplaint(View view) {
        ComplainActivity.start(this, chatId, "1");
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Builds the launch intent; its three extra keys are the ones initView reads.
     */
    public static Intent createIntent(Context context, String chatId, String groupName, String avatar) {
        Intent intent = new Intent(context, GroupChatSettingActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("groupName", groupName);
        intent.putExtra("avatar", avatar);
        return intent;
    }

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.nsvContent);
        showRightTv(false);
        setTitle(getString(R.string.group_chat_manage_setting_title));
        // The extras are read before anything that uses chatId, including loadGroupData at the
        // end.
        chatId = getIntent().getStringExtra("chatId");
        groupName = getIntent().getStringExtra("groupName");
        groupAvatar = getIntent().getStringExtra("avatar");
        mBinding.groupSettingUpSwitch.setEnableEffect(false);
        mBinding.groupChatManagerNoPromt.setEnableEffect(false);
        // Shows the intent's name and avatar at once, so the header is filled before the group
        // loads.
        mBinding.groupInfoLayout.groupSettingNameTv.setText(groupName);
        ImageLoader.getInstance().load(groupAvatar).circle(true).placeholder(R.drawable.default_group_avatar).error(R.drawable.default_group_avatar).into(mBinding.groupInfoLayout.groupSettingAvatar);
        // Horizontal member strip with user scrolling turned off.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        mBinding.groupInfoLayout.chatGroupInfoRv.setLayoutManager(linearLayoutManager);
        // Visibility comes from the stored permission and is checked again on each
        // "updateChatUpFile" event through refreshDeleteHistoryVisibility.
        mBinding.groupDeleteHistoryTv.setVisibility(SpManager.getInstance().canDeleteChatHistory() ? View.VISIBLE : View.GONE);
        LiveDataBus.get().with("updateChatUpFile").observe(this, o -> refreshDeleteHistoryVisibility(o));
        // Any "updateGroupNotice" event reloads the whole group, whatever its Boolean value. The
        // observer follows this activity's lifecycle.
        LiveDataBus.get().with("updateGroupNotice", Boolean.class).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean bool) {
                loadGroupData();
            }
        });
        // Pushed group updates only replace groupEntity. Click handlers use the new data at once,
        // while the views update on the next render.
        IMCenter.getInstance().setUpdateGroupInfoCallback(new UpdateGroupInfoCallback() {
            @Override
            public void onGroupInfoUpdated(GroupEntity entity) {
                groupEntity = entity;
            }
        });
        loadGroupData();
    }

    public final void refreshDeleteHistoryVisibility(Object o) {
        mBinding.groupDeleteHistoryTv.setVisibility(SpManager.getInstance().canDeleteChatHistory() ? View.VISIBLE : View.GONE);
    }

    /**
     * Sends the group-info and robot-count requests without waiting for either. Cached info, fresh
     * info and change events all go through onGroupInfo, so one load may render several times. A
     * failure still renders with the current groupEntity, which is null after a failed first load.
     */
    public final void loadGroupData() {
        OIM.getInstance().getGroupManager().getGroupInfo(chatId, new SimpleGroupGetInfoListener() {
            @Override
            public void onGroupInfo(GroupEntity entity) {
                groupEntity = entity;
                renderGroupInfo();
            }

            @Override
            public void onCachedGroupInfo(GroupEntity entity) {
                onGroupInfo(entity);
            }

            @Override
            public void onFail(int code, String msg) {
                renderGroupInfo();
                ToastUtil.showText(BusinessCodeManager.getInstance().getMessage(code, msg));
            }

            @Override
            public void onGroupInfoChanged(GroupEntity entity, int type) {
                onGroupInfo(entity);
            }
        });
        HttpEngine.request(this, new RobotCountApi().setGroupId(chatId), new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
            @Override
            @SuppressLint("StringFormatInvalid")
            public void onSucceed(HttpData<String> httpData) {
                // The robot count text changes only for non-empty data; empty data and failures
                // leave the previous text.
                if (!TextUtils.isEmpty(httpData.getData())) {
                    mBinding.robotNumTv.setText(getString(R.string.group_robot_num_template, TextUtils.isEmpty(httpData.getData()) ? "0" : httpData.getData()));
                }
            }

            @Override
            public void onFail(Exception e) {
                // robot count failures are ignored
            }
        });
    }

    @Override
    public void onEvent() {
        // Wires every tappable row to its handler, then binds the two switches so user toggles
        // send remote updates.
        click(this.mIvLeftBack, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GroupChatSettingActivity.this.onBackClick(view);
            }
        });
        click(mBinding.chatGroupNoticeLayout.chatGroupNoticeLayout, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GroupChatSettingActivity.this.openNoticeList(view);
            }
        });
        click(mBinding.groupInfoLayout.groupNameLayout, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GroupChatSettingActivity.this.openGroupInfo(view);
            }
        });
        click(mBinding.groupInfoQrCodeLayout, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GroupChatSettingActivity.this.openQrCode(view);
            }
        });
        click(mBinding.groupInfoLayout.groupMemberLayout, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GroupChatSettingActivity.this.openMemberList(view);
            }
        });
        click(mBinding.groupSettingSearchHistory, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GroupChatSettingActivity.this.openSearchHistory(view);
            }
        });
        click(mBinding.groupChatManagerNickLayout, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GroupChatSettingActivity.this.openNicknameEdit(view);
            }
        });
        click(mBinding.groupChatManagerLayout, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GroupChatSettingActivity.this.openChatManage(view);
            }
        });
        click(mBinding.groupDeleteHistoryTv, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GroupChatSettingActivity.this.showDeleteHistoryDialog(view);
            }
        });
        click(mBinding.groupComplaintTv, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GroupChatSettingActivity.this.openComplaint(view);
            }
        });
        click(mBinding.groupQuitTv, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GroupChatSettingActivity.this.onQuitClick(view);
            }
        });
        click(mBinding.groupRobotLayout, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GroupChatSettingActivity.this.openRobotList(view);
            }
        });
        click(mBinding.groupInfoLayout.itemOperateAdd, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GroupChatSettingActivity.this.openInviteContact(view);
            }
        });
        click(mBinding.groupInfoLayout.itemOperateDel, new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GroupChatSettingActivity.this.openRemoveMember(view);
            }
        });
        bindTopSwitch();
        bindNoPromptSwitch();
    }

    /**
     * Clears this chat's messages; ClearHistoryCallback passes the outcome on to
     * onClearHistoryResult.
     */
    public final void clearHistory() {
        OIM.getInstance().getMessageManager().clearMessages(chatId, 1, new ClearHistoryCallback(this));
    }

    /**
     * Holds the activity and passes the clear result to onClearHistoryResult.
     */
    static class ClearHistoryCallback implements MsgClearCallback {
        private final GroupChatSettingActivity host;

        ClearHistoryCallback(GroupChatSettingActivity host) {
            this.host = host;
        }

        @Override
        public void onWXResult(boolean isActionSuccess) {
            host.onClearHistoryResult(isActionSuccess);
        }
    }

    public final void onClearHistoryResult(boolean success) {
        // Logs which thread delivered the clear result.
        Logger.info("================ClearMessageTask" + Thread.currentThread());
        String strSuccess = getString(R.string.chat_manage_clear_success);
        String strFailure = getString(R.string.chat_manage_clear_failure);
        String toastMessage = success ? strSuccess : strFailure;
        // A failed clear after a successful one keeps it true.
        historyCleared = historyCleared || success;
        ToastUtil.showText(toastMessage);
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("isClearHistory", historyCleared);
        setResult(RESULT_OK, intent);
        super.finish();
    }
}
