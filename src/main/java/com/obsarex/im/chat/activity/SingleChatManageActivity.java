/*
 * Runs the settings screen for a one-to-one chat: the peer's name, avatar and role label, pin and
 * do-not-disturb switches, links to contact detail, history, complaint and group creation, and a
 * confirmed clear of the history. initView reads the launch extras. For ordinary chats,
 * loadFriendDetail fetches the friend from the server, saves it, and then hands the locally stored
 * contact to showContact. showContact sets the switches from conversation state and only then
 * attaches the switch listeners, so setting the initial values never reaches setPinned or setMute.
 * A failed pin or mute request puts the switch back with its listener detached, and finish()
 * reports a successful clear to the caller.
 */
package com.obsarex.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.activity.complain.ComplainActivity;
import com.obsarex.base.utils.IntentUtil;
import com.obsarex.base.utils.LiveDataBus;
import com.obsarex.base.utils.SpManager;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.base.view.custom.CustomRightPrimaryPopup;
import com.obsarex.base.view.custom.button.SwitchButton;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.databinding.ActivitySingleChatManageBinding;
import com.obsarex.imsdk.contact.ContactInitializer;
import com.obsarex.imsdk.contact.activity.ContactDetailActivity;
import com.obsarex.imsdk.contact.api.FriendDetailApi;
import com.obsarex.imsdk.contact.util.GroupSendTransfer;
import com.obsarex.jimsdk.db.DbManager;
import com.obsarex.jimsdk.db.entity.ContactEntity;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.imageloader.ImageLoader;
import com.obsarex.jimsdk.jetim.JIMSdk;
import com.obsarex.jimsdk.language.MultiLanguageUtil;
import com.obsarex.jimsdk.utils.BusinessCodeManager;
import com.lxj.xpopup.XPopup;
import com.owen.im.OIM;
import com.owen.im.callback.interfaces.GroupOperateListener;
import com.owen.im.internal.connect.db.model.ConversationEntity;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class SingleChatManageActivity extends BaseActivity<ActivitySingleChatManageBinding> {

    /**
     * Comes from the "isFileHelper" extra. When true, it hides the info, mute and divider rows,
     * skips the server fetch, opens history in file-helper mode and forces userType 1 on a fetched
     * contact.
     */
    public boolean fileHelper;

    public String chatId;
    public String userUid;
    public String nickName;
    public String avatarUrl;
    /**
     * Comes from the "isDisabled" extra. When true, it shows the disabled-contact icon instead of
     * the avatar, hides the create-group row and is passed on to the history screen.
     */
    public boolean diabled;
    /**
     * Becomes true once any clear succeeds and is never reset; finish() reads it to decide whether
     * to set a result.
     */
    public boolean historyCleared = false;

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Called by the top switch's listener with the new checked state; a loading dialog covers the
     * request until either callback closes it.
     */
    public final void setPinned(boolean pinned) {
        showLoadingDialog("");
        OIM.getInstance().getConversationManager().pinConversation(chatId, 0, pinned, new GroupOperateListener() {
            @Override
            public void onSuccess() {
                SingleChatManageActivity.this.hideDialog();
            }

            @Override
            public void onFail(int code, String message) {
                SingleChatManageActivity.this.hideDialog();
                ToastUtil.showText(BusinessCodeManager.getInstance().getMessage(code, message));
                // Revert the switch without triggering the listener again
                removePinnedListener();
                SingleChatManageActivity.this.mBinding.singleTopSwitch.setChecked(!pinned);
                addPinnedListener();
            }
        });
    }

    /**
     * Called after both success and failure of loadFriendDetail; the entity is null when the
     * contact table has no row for chatId.
     */
    public final void showContact(ContactEntity entity) {
        // Without a contact, both switches are shown off. Listeners are then attached and the
        // loading dialog is closed, so that pin and mute still work and the screen can be left.
        if (entity == null) {
            mBinding.singleTopSwitch.setChecked(false);
            mBinding.singleNoPromt.setChecked(false);
            attachSwitchListenersAndHideDialog();
            return;
        }
        // Local conversation state takes precedence over the contact's values
        ConversationEntity conversation = OIM.getInstance().getConversationManager().getConversation(chatId);
        // Only the in-memory entity is changed here and it is not saved; for example, pinnedTime 0
        // with isDnd true gives msgTop 0 and msgNoPromt 1.
        if (conversation != null) {
            entity.setMsgTop(conversation.getPinnedTime() > 0L ? 1 : 0);
            entity.setMsgNoPromt(conversation.isDnd() ? 1 : 0);
        }
        mBinding.singleTopSwitch.setChecked(entity.getMsgTop() == 1);
        mBinding.singleNoPromt.setChecked(entity.getMsgNoPromt() == 1);
        // Language types 1 and 2 use roleName, and type 0 follows the device locale ("zh" gives
        // roleName, anything else gives roleNameEn); any other type gives roleNameEn.
        int languageType = MultiLanguageUtil.getInstance().getLanguageType();
        String roleName;
        if (languageType != 1 && languageType != 2) {
            if (languageType == 0) {
                if ("zh".equals(Locale.getDefault().getLanguage())) {
                    roleName = entity.getRoleName();
                } else {
                    roleName = entity.getRoleNameEn();
                }
            } else {
                roleName = entity.getRoleNameEn();
            }
        } else {
            roleName = entity.getRoleName();
        }
        // A null or empty name in the chosen language hides the label, even if the other language
        // has one.
        if (!TextUtils.isEmpty(roleName)) {
            mBinding.tvRoleName.setVisibility(View.VISIBLE);
            mBinding.tvRoleName.setText(roleName);
        } else {
            mBinding.tvRoleName.setVisibility(View.GONE);
        }
        // Listeners are attached and the loading dialog from loadFriendDetail closed 500 ms later
        // on the UI thread, so the dialog stays up until then.
        ThreadUtils.runOnUiThreadDelayed(() -> attachSwitchListenersAndHideDialog(), 500L);
    }

    public final void onComplaintClick(View view) {
        ComplainActivity.start(this, chatId, "0");
    }

    /**
     * Same pattern as setPinned: on failure the error is mapped through BusinessCodeManager, and
     * the switch is set back to !mute with its listener detached, so the revert sends no second
     * request.
     */
    public final void setMute(boolean mute) {
        showLoadingDialog("");
        OIM.getInstance().getConversationManager().setDoNotDisturb(chatId, 0, mute, new GroupOperateListener() {
            @Override
            public void onFail(int code, String message) {
                SingleChatManageActivity.this.hideDialog();
                ToastUtil.showText(BusinessCodeManager.getInstance().getMessage(code, message));
                // Revert the switch without triggering the listener again
                removeMuteListener();
                SingleChatManageActivity.this.mBinding.singleNoPromt.setChecked(!mute);
                addMuteListener();
            }

            @Override
            public void onSuccess() {
                SingleChatManageActivity.this.hideDialog();
            }
        });
    }

    @Override
    public void onEvent() {
        click(mIvLeftBack, view -> onBackClick(view));
        click(mBinding.llInfo, view -> onInfoClick(view));
        click(mBinding.llChatManagerCreateGroup, view -> onCreateGroupClick(view));
        click(mBinding.chatHistoryTv, view -> onHistoryClick(view));
        click(mBinding.chatDeleteHistoryTv, view -> onDeleteHistoryClick(view));
        click(mBinding.chatComplaintTv, view -> onComplaintClick(view));
    }

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.getRoot());
        setTitle(getString(R.string.chat_manage_setting_title));
        // chatId serves as the conversation id for pin, mute and clear, and also as the friend uid
        // in the detail request.
        chatId = getIntent().getStringExtra("chatId");
        nickName = getIntent().getStringExtra("nickName");
        avatarUrl = getIntent().getStringExtra("avatar");
        diabled = getIntent().getBooleanExtra("isDisabled", false);
        fileHelper = getIntent().getBooleanExtra("isFileHelper", false);
        // The current user's id from SDK config; loadFriendDetail sends it with the friend uid.
        userUid = JIMSdk.getInstance().getConfig().getUserId();
        mBinding.chatManageNameTv.setText(nickName);
        if (diabled) {
            mBinding.singleManageAvatar.setImageResource(R.drawable.ic_contact_disabled);
        } else {
            ImageLoader.getInstance().load(avatarUrl).placeholder(R.drawable.default_avatar).circle(true)
                    .into(mBinding.singleManageAvatar);
        }
        mBinding.llChatManagerCreateGroup.setVisibility(diabled ? View.GONE : View.VISIBLE);
        if (fileHelper) {
            mBinding.singleManageInfoLayout.setVisibility(View.GONE);
            mBinding.singleChatManagerNoPromtLayout.setVisibility(View.GONE);
            mBinding.divider.setVisibility(View.GONE);
            // With the rows above hidden, the pin row is given the bottom-item background.
            mBinding.singleChatManagerUpTop.setBackgroundResource(R.drawable.bg_item_bottom);
        }
        // The delete row follows the SpManager flag and is re-evaluated whenever
        // "updateChatUpFile" is posted, observed with this activity as lifecycle owner.
        mBinding.chatDeleteHistoryTv.setVisibility(
                SpManager.getInstance().canDeleteChatHistory() ? View.VISIBLE : View.GONE);
        LiveDataBus.get().with("updateChatUpFile").observe(this, o -> onChatUpFileUpdated(o));
        if (!fileHelper) {
            loadFriendDetail();
        } else {
            // The file-helper path reads only the local conversation and opens no loading dialog,
            // so it attaches listeners without hiding one; with no conversation, the switches keep
            // their layout state.
            ConversationEntity entity = OIM.getInstance().getConversationManager().getConversation(chatId);
            if (entity != null) {
                mBinding.singleTopSwitch.setChecked(entity.getPinnedTime() > 0L);
                mBinding.singleNoPromt.setChecked(entity.isDnd());
            }
            ThreadUtils.runOnUiThreadDelayed(() -> attachSwitchListeners(), 500L);
        }
    }

    /**
     * Unlike newIntent, this also puts "isFileHelper"; with newIntent that extra is absent and
     * initView reads it as false.
     */
    public static Intent newIntentWithFileHelper(Context context, String chatId, String nickName, String avatar,
                                                 boolean disabled, boolean fileHelper) {
        Intent intent = new Intent(context, SingleChatManageActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("nickName", nickName);
        intent.putExtra("avatar", avatar);
        intent.putExtra("isDisabled", disabled);
        intent.putExtra("isFileHelper", fileHelper);
        return intent;
    }

    /**
     * Used on the loadFriendDetail path, where the loading dialog must also be closed.
     */
    public final void attachSwitchListenersAndHideDialog() {
        addMuteListener();
        addPinnedListener();
        hideDialog();
    }

    private void onChatUpFileUpdated(Object o) {
        mBinding.chatDeleteHistoryTv.setVisibility(
                !SpManager.getInstance().canDeleteChatHistory() ? View.GONE : View.VISIBLE);
    }

    /**
     * No dialog is shown here; the failure code and message are ignored and only success or
     * failure reaches onClearResult.
     */
    public final void clearHistory() {
        OIM.getInstance().getMessageManager().clearHistory(chatId, 0, new GroupOperateListener() {
            @Override
            public void onSuccess() {
                onClearResult(true);
            }

            @Override
            public void onFail(int code, String message) {
                onClearResult(false);
            }
        });
    }

    private void onInfoClick(View view) {
        ContactDetailActivity.start(this, chatId);
    }

    private void onHistoryClick(View view) {
        if (fileHelper) {
            ChatHistoryActivity.startForFileHelper(this, chatId, false, avatarUrl, true);
        } else {
            ChatHistoryActivity.start(this, chatId, false, avatarUrl, false, diabled, true);
        }
    }

    /**
     * clearHistory runs only from the popup's confirm button, so dismissing the popup leaves the
     * history untouched.
     */
    private void onDeleteHistoryClick(View view) {
        CustomRightPrimaryPopup popup = new CustomRightPrimaryPopup(this, "",
                getResources().getString(R.string.chat_manage_delete_history));
        new XPopup.Builder(this).m(false).asCustom(popup).show();
        popup.setOnConfirmClickListener(() -> clearHistory());
    }

    public final void removePinnedListener() {
        mBinding.singleTopSwitch.setOnCheckedChangeListener(null);
    }

    private void addPinnedListener() {
        mBinding.singleTopSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean checked) {
                setPinned(checked);
            }
        });
    }

    /**
     * The loading dialog opened here stays up until showContact attaches the listeners; both
     * callbacks then show whatever the contact table holds for chatId.
     */
    public final void loadFriendDetail() {
        showLoadingDialog("");
        HttpEngine.request(this, new FriendDetailApi().setFriendUid(chatId).setUserUid(userUid),
                new SimpleHttpCallback<HttpData<ContactEntity>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                // On a network failure the last saved copy is shown, or switches turned off if
                // none exists.
                super.onFail(e);
                ContactEntity entity = DbManager.getInstance().getContactDao()
                        .findContact(chatId);
                showContact(entity);
            }

            @Override
            public void onSucceed(HttpData<ContactEntity> data) {
                // With null data nothing is saved, but the table is still read, so a previously
                // stored contact is shown.
                if (data.getData() != null) {
                    ContactEntity contact = data.getData();
                    // The launch flag marks the file helper (userType 1); other contacts keep the
                    // server's userType.
                    contact.setUserType(fileHelper ? 1 : contact.getUserType());
                    if (contact.isUserFileHelper()) {
                        contact.setNickname(StringUtils.getString(R.string.contact_file_helper));
                    }
                    String currentUid = JIMSdk.getInstance().getConfig().getUserId();
                    DbManager.getInstance().getContactDao().saveContact(contact);
                    // Contact groups are refreshed for the current user when the contact is not a
                    // system user and the subset table has no entry for its ugUuid.
                    if (!contact.isUserTypeSystem()
                            && !DbManager.getInstance().getSubsetDao().exists(contact.getUgUuid())) {
                        ContactInitializer.refreshContactGroups(currentUid);
                    }
                }
                ContactEntity entity = DbManager.getInstance().getContactDao()
                        .findContact(chatId);
                showContact(entity);
            }
        });
    }

    private void addMuteListener() {
        mBinding.singleNoPromt.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean checked) {
                setMute(checked);
            }
        });
    }

    private void onCreateGroupClick(View view) {
        Intent intent = IntentUtil.createIntent("com.obsarex.imsdk.contact.activity.ContactInviteNewActivity");
        // The selection must be set on the shared GroupSendTransfer instance before the invite
        // screen starts, so that this chat's peer is its only preselected id.
        Set<String> selected = new HashSet<>();
        selected.add(chatId);
        GroupSendTransfer.getInstance().setSelectedIds(selected);
        startActivity(intent);
    }

    /**
     * Stores the outcome so finish() can report it. A later failed clear keeps an earlier success.
     */
    private void onClearResult(boolean cleared) {
        String successText = getString(R.string.chat_manage_clear_success);
        // For example, a success then a later failure leaves historyCleared true (true || false),
        // while the failure toast still shows.
        String message = !cleared ? getString(R.string.chat_manage_clear_failure) : successText;
        this.historyCleared = historyCleared || cleared;
        ToastUtil.showText(message);
    }

    /**
     * Used on the file-helper path, where no loading dialog is open.
     */
    public final void attachSwitchListeners() {
        addMuteListener();
        addPinnedListener();
    }

    public static Intent newIntent(Context context, String chatId, String nickName, String avatar,
                                   boolean disabled) {
        Intent intent = new Intent(context, SingleChatManageActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("nickName", nickName);
        intent.putExtra("avatar", avatar);
        intent.putExtra("isDisabled", disabled);
        return intent;
    }

    @Override
    public void finish() {
        // When nothing was cleared, no result is set and the caller gets the Activity default.
        if (historyCleared) {
            Intent intent = new Intent();
            intent.putExtra("isClearHistory", historyCleared);
            setResult(RESULT_OK, intent);
        }
        // Detaching the listeners first means no switch change during teardown can send a pin or
        // mute request.
        removePinnedListener();
        removeMuteListener();
        super.finish();
    }

    private void removeMuteListener() {
        mBinding.singleNoPromt.setOnCheckedChangeListener(null);
    }
}
