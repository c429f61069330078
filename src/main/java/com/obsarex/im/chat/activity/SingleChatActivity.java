/*
 * Runs a one-to-one chat screen on top of BaseChatActivity. initView sets isGroup to false before
 * the base setup runs. onEvent then wires the pinned-message button, the friend-request callback,
 * the online-status and pinned-change listeners, and starts loading contact info and the pinned
 * list. Contact data is first read from the local contact table, then replaced by the friend
 * detail response, which updates chatName, chatAvatar, disabled and userSessionStatus and is saved
 * back to the table. Those shared fields gate calls, feed the settings and @ picker screens, and
 * are updated again by two result launchers; onDestroy removes the listeners that onEvent
 * registered.
 */
package com.obsarex.im.chat.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
import com.obsarex.base.ability.CallAbilityManager;
import com.obsarex.base.http.HttpExceptionHandler;
import com.obsarex.base.http.api.SendApplyApi;
import com.obsarex.base.utils.IntentUtil;
import com.obsarex.base.utils.LiveDataBus;
import com.obsarex.base.utils.OnlineStatusHelper;
import com.obsarex.base.utils.SpManager;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.MsgTopIndicatorAdapter;
import com.obsarex.im.chat.api.GroupMsgTopListApi;
import com.obsarex.im.chat.api.SingleMsgTopApi;
import com.obsarex.im.chat.api.SingleMsgTopListSuspensionApi;
import com.obsarex.im.chat.databinding.ActivityBaseChatBinding;
import com.obsarex.im.chat.pop.FriendApplyConfirmPopup;
import com.obsarex.im.chat.pop.MessageAtPickerPopup;
import com.obsarex.im.chat.utils.MessageExtUtils;
import com.obsarex.im.chat.viewholder.BaseMessageHolder;
import com.obsarex.imsdk.contact.api.FriendDetailApi;
import com.obsarex.jimsdk.db.DbManager;
import com.obsarex.jimsdk.db.entity.ContactEntity;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.http.model.LoginModel;
import com.obsarex.jimsdk.jetim.JIMSdk;
import com.obsarex.jimsdk.jetim.callback.interfaces.OnlineStatusCallback;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.lxj.xpopup.XPopup;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.http.mode.FindMessageBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

/**
 * 单聊
 */
public class SingleChatActivity extends BaseChatActivity {

    /**
     * Whether the peer account is disabled. It is written by loadContactInfo, its server response
     * and the contact detail result, and read by the adapter, the online-status callback,
     * openSettings and openCameraOrAlbum.
     */
    public boolean disabled;

    /**
     * Peer session status, copied from the local or server contact, with 0 when no local contact
     * exists.
     */
    public int userSessionStatus = 0;

    /**
     * Launched by openSettings, with its result handled by onClearHistoryResult. It is registered
     * as a field initializer because the Activity Result API requires registration before the
     * activity is started.
     */
    public ActivityResultLauncher<Intent> manageLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), this::onClearHistoryResult);

    /**
     * The history is reloaded only when the result is OK, has data, and carries isClearHistory set
     * to true; any other result leaves the list untouched.
     */
    private void onClearHistoryResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                boolean isClearHistory = data.getBooleanExtra("isClearHistory", false);
                if (isClearHistory) {
                    // The adapter list is emptied in place, and fetchMessages(true, null) then
                    // refills it from the server.
                    msgAdapter.getData().clear();
                    fetchMessages(true, null);
                }
            }
        }
    }

    // 联系人详情页返回变更后的数据
    public ActivityResultLauncher contactDetailLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    //处理回调
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();
                        if (data == null) {
                            return;
                        }
                        String userId = data.getStringExtra("userId");
                        // Results for any other user are ignored. For example, opening your own
                        // profile from a message you sent returns your id, so the peer's header is
                        // not overwritten.
                        if (TextUtils.isEmpty(userId) || !chatId.equals(userId)) {
                            return;
                        }
                        String avatar = data.getStringExtra("avatar");
                        SingleChatActivity.this.chatAvatar = avatar;
                        SingleChatActivity.this.msgAdapter.setChatAvatar(avatar);

                        String nickOrRemark = data.getStringExtra("nickOrRemark");
                        SingleChatActivity.this.chatName = nickOrRemark;
                        SingleChatActivity.this.msgAdapter.setChatName(nickOrRemark);
                        mBinding.tvNickname.setText(nickOrRemark);

                        boolean isDisabled = data.getBooleanExtra("isDisabled", false);
                        SingleChatActivity.this.disabled = isDisabled;
                        SingleChatActivity.this.msgAdapter.setUserDisabled(isDisabled);

                        // A full refresh redraws the existing rows with the new avatar, name and
                        // disabled state.
                        msgAdapter.notifyDataSetChanged();
                    }
                }
            });

    @Override
    public void initView() {
        // Assigned before super.initView(), so anything the base setup reads from isGroup already
        // sees single-chat mode.
        isGroup = false;
        super.initView();

        mBinding.tvNickname.setText(chatName);

        // The schedule icon follows a stored preference, and refreshChatSchedule repeats this
        // check whenever an "updateChatUpFile" event arrives.
        if (!SpManager.getInstance().isChatScheduleVisible()) {
            mBinding.ivChatSchedule.setVisibility(View.GONE);
        } else {
            mBinding.ivChatSchedule.setVisibility(View.VISIBLE);
        }
        // tvIp is shown empty at first; refreshEntity hides it once contact data has been handled.
        mBinding.tvIp.setVisibility(View.VISIBLE);
        mBinding.tvIp.setText("");
        // The initial online dot comes from the helper's cached state, and onlineStatusCallback
        // applies later changes.
        boolean online = OnlineStatusHelper.getInstance().isOnline(chatId);
        mBinding.ivOnline.setVisibility(online ? View.VISIBLE : View.GONE);
        LiveDataBus.get().with("updateChatUpFile").observe(this, object -> {
            refreshChatSchedule(object);
        });
    }

    /**
     * The event payload is not used; only the preference is read again.
     */
    private void refreshChatSchedule(Object obj) {
        if (!SpManager.getInstance().isChatScheduleVisible()) {
            mBinding.ivChatSchedule.setVisibility(View.GONE);
        } else {
            mBinding.ivChatSchedule.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onEvent() {
        super.onEvent();

        //置顶消息
        click(mBinding.ivBaseChatMsgTop, v -> openMsgTop(v));

        // A friend-request tap inside a message opens the confirm popup, and confirming it calls
        // sendFriendApply.
        msgAdapter.setSendFriendApplyCallback(new BaseMessageHolder.OnSendFriendApplyCallback() {
            @Override
            public void onApply() {
                showFriendApplyPopup();
            }
        });

        loadContactInfo();

        // Paired with removeCallback in onDestroy.
        OnlineStatusHelper.getInstance().addCallback(onlineStatusCallback);

        // Sets the single listener slot on the message manager; onDestroy clears it with null.
        OIM.getInstance().getMessageManager().setOnMsgTopChangedListener(this::onTopMessageChanged);
        loadMsgTopList();
    }

    public final void onTopMessageChanged(String topId) {
        // This is a substring match, so with chatId "u1" a topId such as "u1_m9" triggers a reload
        // of the pinned list.
        if (topId.contains(chatId)) {
            loadMsgTopList();
        }
    }

    @Override
    public int getGroupMemberRole() {
        // One-to-one chats have no member roles, so the role is always 0.
        return 0;
    }

    public final OnlineStatusCallback onlineStatusCallback = new OnlineStatusCallback() {
        @Override
        public void onStatusChanged(boolean online, String uid) {
            // Only status changes for this peer are applied, and none while the peer is disabled,
            // so the dot keeps its last value in that state.
            if (chatId.equals(uid) && !disabled) {
                mBinding.ivOnline.setVisibility(online ? View.VISIBLE : View.GONE);

                ContactEntity entity = DbManager.getInstance().getContactDao().findContact(chatId);
                refreshEntity(entity);
            }
        }
    };

    /**
     * The jump runs only on the first load and only when a jump is pending; startChatAtPosition
     * supplies the target message as the "jumpMessageModel" extra.
     */
    @Override
    public void locateJumpMessage(boolean isFirst) {
        if (jumpPending && isFirst) {
            jumpToMessage(jumpMessageModel);
        }
    }

    /**
     * The bottom bar's extra button opens the @ picker.
     */
    public void onBottomBarExtraClick() {
        showAtPicker();
    }

    @Override
    public boolean canSend() {
        // Sending is not blocked at this level; the disabled state is checked separately in
        // openCameraOrAlbum.
        return true;
    }

    public void onStart(Call call) {
    }

    private void openMsgTop(View v) {
        // Nothing opens until chatId is known; isGroup is passed through and is false here.
        if (TextUtils.isEmpty(chatId)) return;
        ChatMsgTopActivity.start(SingleChatActivity.this, chatId, isGroup, 2);
    }

    /**
     * Synchronized, and posts its view change with runOnUiThread, so callers need not be on the UI
     * thread. The change itself hides tvIp.
     */
    @SuppressLint("SetTextI18n")
    public final synchronized void refreshEntity(
            ContactEntity entity) {
        runOnUiThread(() -> {
            mBinding.tvIp.setVisibility(View.GONE);
        });
    }

    @Override
    public void onDestroy() {
        // Removing both listeners stops the helper and the message manager from keeping references
        // to this activity after it is gone.
        super.onDestroy();
        OnlineStatusHelper.getInstance().removeCallback(onlineStatusCallback);
        OIM.getInstance().getMessageManager().setOnMsgTopChangedListener(null);
    }

    @Override
    public void onMultiSelectModeChanged(boolean inSelection) {
        // The top bar is shown or hidden again each time multi-select mode turns on or off.
        updateTopBarVisible();
    }

    /**
     * Loads in two stages: the local contact fills the header at once, then the friend detail
     * request overrides it.
     */
    public final void loadContactInfo() {
        ContactEntity contact = DbManager.getInstance().getContactDao().findContact(chatId);

        // Without a local contact, the name passed in the start intent stays in place.
        if (contact != null) {
            chatName = contact.getNickNameOrUserName();
            msgAdapter.setChatName(chatName);
            mBinding.tvNickname.setText(chatName);
        }

        // When there is no local contact, the peer is treated as enabled with session status 0
        // until the server answers.
        disabled = contact != null && contact.isStatusDisabled();
        userSessionStatus = contact != null ? contact.getUserSessionStatus() : 0;
        refreshEntity(contact);

        msgAdapter.setUserDisabled(disabled);

        HttpEngine.request(this, new FriendDetailApi().setFriendUid(chatId).setUserUid(userUid),
                new SimpleHttpCallback<HttpData<ContactEntity>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<ContactEntity> data) {
                        ContactEntity innerContact = data.getData();
                        if (innerContact != null) {
                            chatAvatar = innerContact.getAvatar();
                            msgAdapter.setChatAvatar(chatAvatar);

                            // The server copy uses nickname-or-remark, while the local copy above
                            // uses nickname-or-username.
                            chatName = innerContact.getNickNameOrRemark();
                            msgAdapter.setChatName(chatName);
                            mBinding.tvNickname.setText(chatName);

                            disabled = innerContact.isStatusDisabled();
                            userSessionStatus = innerContact.getUserSessionStatus();
                            msgAdapter.setUserDisabled(disabled);

                            long canMsgTime = data.getData().getCanMsgTime();
                            // The schedule delete runs once for each new non-zero value. For
                            // example, if the stored value is 0 and the server sends 5000, it
                            // deletes and stores 5000; a later load that again returns 5000 skips
                            // the delete.
                            if (canMsgTime != 0 && SpManager.getInstance().getCanMsgTime(chatId) != canMsgTime) {
                                doRealScheduleDelete(canMsgTime, 0);
                                SpManager.getInstance().setCanMsgTime(chatId, canMsgTime);
                            }

                            ///缓存列表
                            innerContact.setUserType(0);
                            if (innerContact.isUserFileHelper()) {
                                innerContact.setNickname(
                                        StringUtils.getString(R.string.contact_file_helper));
                            }
                            DbManager.getInstance().getContactDao().saveContact(innerContact);

                            refreshEntity(contact);
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        // Failure is left to the default handling; the local values from the first
                        // stage stay in effect.
                        super.onFail(e);
                    }
                });
    }

    @Override
    public void onMessageEdit(MessageModel message) {
        // Opens the contact detail for the message sender, using the own id when the message is
        // mine. contactDetailLauncher applies the result only when the id matches chatId.
        String userId = message.isMeSend() ? JIMSdk.getInstance().getConfig().getUserId() : message.getSenderId();

        Intent newIntent = IntentUtil.createIntent("com.obsarex.imsdk.contact.activity.ContactDetailActivity");

        newIntent.putExtra("userId", userId);
        contactDetailLauncher.launch(newIntent);
    }

    @Override
    public void onCustomMessageClick(MessageModel message) {

    }

    @Override
    public void onMessageShare(MessageModel message) {
        // The user id shown in the detail screen comes from the second value of getSenderPair.
        Pair<String, String> info = MessageExtUtils.getSenderPair(message, true);

        Intent newIntent = IntentUtil.createIntent("com.obsarex.imsdk.contact.activity.ContactDetailActivity");
        newIntent.putExtra("userId", info.second);

        contactDetailLauncher.launch(newIntent);
    }

    @Override
    public void onAvatarLongClick(View view, MessageModel message) {

    }

    @Override
    public boolean handleSystemMessage(MessageModel messageBean) {
        // Returning false means no system message is handled specially in a single chat.
        return false;
    }

    @Override
    public void openSettings() {
        // The current name, avatar and disabled state are passed to the settings screen; a
        // clear-history result comes back through manageLauncher.
        manageLauncher.launch(SingleChatManageActivity.newIntent(this, chatId,
                chatName, chatAvatar, disabled));
    }

    public final void showAtPicker() {
        // The picker always lists two entries, the logged-in user first and then the peer.
        List<MessageAtPickerPopup.AtPickerVO> list = new CopyOnWriteArrayList<>();
        LoginModel model = SpManager.getInstance().getLoginModel();
        list.add(new MessageAtPickerPopup.AtPickerVO(
                JIMSdk.getInstance().getConfig().getUserId(),
                model.getAvatar(),
                model.getNickname(),
                model.getRoleName(),
                model.getRoleNameEn(),
                model.getHeadWearUrl()));

        ContactEntity entity = DbManager.getInstance().getContactDao().findContact(chatId);
        // Without a local contact, the peer's role names and head-wear URL are empty strings.
        String roleName = entity == null ? "" : entity.getRoleName();
        String roleNameEn = entity == null ? "" : entity.getRoleNameEn();
        String headWearUrl = entity == null ? "" : entity.getHeadWearUrl();
        list.add(new MessageAtPickerPopup.AtPickerVO(chatId, chatAvatar, chatName, roleName, roleNameEn, headWearUrl));

        // The soft keyboard is hidden before the popup is shown.
        KeyboardUtils.hideSoftInput(getWindow());

        new XPopup.Builder(this)
                .g(false)
                .m(true)
                .asCustom(new MessageAtPickerPopup(this, list, "", getNavigationBarHeightApi15(),
                        new MessageAtPickerPopup.OnPickerListener() {
                            @Override
                            public void onPicked(MessageAtPickerPopup.AtPickerVO value) {
                                // The chosen entry is handed to onAtPicked.
                                onAtPicked(value);
                            }
                        }))
                .show();
    }

    @Override
    public void openCameraOrAlbum(boolean isCamera) {
        // A disabled peer cannot be called; the user sees a toast and no call starts.
        if (disabled) {
            ToastUtil.showRes(R.string.member_user_disabled);
            return;
        }
        // isCamera is passed to startCall along with the peer's id, name and avatar.
        CallAbilityManager.getInstance().startCall(chatId, chatName, chatAvatar, isCamera);
    }


    public final void showFriendApplyPopup() {
        // The confirm popup's button is bound to sendFriendApply.
        new XPopup.Builder(this)
                .m(false)
                .asCustom(new FriendApplyConfirmPopup(this)
                        .setOnConfirmClickListener(this::sendFriendApply)
                )
                .show();
    }


    public final void sendFriendApply() {
        // The request goes from the current user to chatId. Only a true result counts as sent;
        // null or false shows the failure toast.
        HttpEngine.request(SingleChatActivity.this,
                new SendApplyApi().setUserUid(JIMSdk.getInstance().getConfig().getUserId()).setFriendUserUid(chatId),
                new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<HttpData<Boolean>>()) {

                    @Override
                    public void onSucceed(HttpData<Boolean> data) {
                        if (data.getData() != null && data.getData()) {
                            ToastUtil.showRes(R.string.contact_apply_sent);
                        } else {
                            ToastUtil.showRes(R.string.common_operate_fail);
                        }
                    }
                });
    }

    /**
     * 加载置顶消息列表
     */
    private void loadMsgTopList() {
        // Fetches the pinned rows with type 0 and rebuilds the suspension list, its indicator and
        // the top bar from the result.
        HttpEngine.request(this, new SingleMsgTopListSuspensionApi().setUserUid(userUid)
                        .setChatId(chatId).setType(0),
                new SimpleHttpCallback<HttpData<
                        List<FindMessageBean.RowsBean>>>(
                        new HttpListener<HttpData<List<FindMessageBean.RowsBean>>>()) {
                    @Override
                    public void onSucceed(HttpData<List<FindMessageBean.RowsBean>> data) {
                        ArrayList<GroupMsgTopListApi.MsgTopBean> list = new ArrayList<>();
                        // A null response still runs the steps below with an empty list, which
                        // clears the pinned bar.
                        if (data != null && data.getData() != null) {
                            data.getData().forEach(topBean -> {
                                addMsgTop(list, topBean);
                            });

                        }

                        suspensionTopAdapter.setList(list);
                        mBinding.rvChatMsgTop.scrollToPosition(0);
                        // The indicator adapter is recreated on each load, so its count always
                        // matches the number of entries just set.
                        topIndicatorAdapter = new MsgTopIndicatorAdapter(
                                suspensionTopAdapter.getData().size());
                        mBinding.rvChatMsgTopIndicator.setAdapter(topIndicatorAdapter);
                        updateTopBarVisible();
                    }

                    // On failure, the previously shown pinned list is left as it was.
                    @Override
                    public void onFail(Exception e) {
                    }
                });
    }


    /**
     * A row is skipped when its message cannot be found locally or fails to convert. For example,
     * three server rows with one missing message give two entries and an indicator of size two.
     */
    private void addMsgTop(List<GroupMsgTopListApi.MsgTopBean> list, FindMessageBean.RowsBean topBean) {
        MsgBean msgBean = OIM.getInstance().getMessageManager().findTopMessage(
                chatId, topBean);
        if (msgBean != null) {
            MessageModel model = OIMMsgBeanConverterUtils.toMessageModel(msgBean);
            if (model != null) {
                list.add(new GroupMsgTopListApi.MsgTopBean(topBean.getTopType(), model));
            }
        }
    }
    @Override
    public void setTopState(String msgId, int topState) {
        // The loading dialog is dismissed on both success and failure.
        showLoadingDialog("");
        HttpEngine.request(this, new SingleMsgTopApi().setUserUid(userUid)
                        .setChatId(chatId).setMsgId(msgId).setTopType(topState),
                new SimpleHttpCallback<HttpData<Object>>(new HttpListener<HttpData<Object>>()) {

                    @Override
                    public void onSucceed(HttpData<Object> data) {
                        hideDialog();
                        // After a successful pin or unpin, the list is reloaded from the server
                        // rather than edited locally.
                        loadMsgTopList();
                    }

                    @Override
                    public void onFail(Exception e) {
                        hideDialog();
                        HttpExceptionHandler.handle(e);
                    }
                });
    }


    public static void startChat(Context context, String chatId, String chatName,
                                 String chatAvatar) {
        // An empty chatId opens nothing.
        if (TextUtils.isEmpty(chatId)) return;

        Intent intent = new Intent(context, SingleChatActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatName", chatName);
        intent.putExtra("chatAvatar", chatAvatar);
        context.startActivity(intent);
    }

    public static void startChatAtPosition(Context context, String chatId, String chatName,
                                           String chatAvatar, MessageModel jumpMessageModel) {
        if (TextUtils.isEmpty(chatId)) return;

        Intent intent = new Intent(context, SingleChatActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatName", chatName);
        intent.putExtra("chatAvatar", chatAvatar);
        // Marks the launch as position-based and adds the target message as a serializable extra,
        // which locateJumpMessage uses on the first load.
        intent.putExtra("isComeInWithPosition", true);

        Bundle bundle = new Bundle();
        bundle.putSerializable("jumpMessageModel", jumpMessageModel);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
