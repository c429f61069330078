/*
 * Runs a group conversation screen on top of BaseChatActivity. onEvent binds the notice and
 * pinned-message clicks, registers three message-manager listeners and calls loadGroupInfo. That
 * load stores groupEntity and then updates the name, avatar, call permission, notice banner,
 * pinned bar, mute state and ongoing-call panel. groupEntity is the shared state most methods
 * read; many of them return early while it is null, and getGroupMemberRole then reports role 0.
 * Incoming system messages go through handleSystemMessage, which refreshes the matching state and
 * returns a flag to the base class. onDestroy clears the listeners and cancels the mute countdown
 * timer.
 */
package com.obsarex.im.chat.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.obsarex.base.ability.CallAbilityManager;
import com.obsarex.base.http.HttpExceptionHandler;
import com.obsarex.base.utils.GsonUtils;
import com.obsarex.base.utils.IntentUtil;
import com.obsarex.base.utils.LiveDataBus;
import com.obsarex.base.utils.SpManager;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.base.view.ShowDialog;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.ChatLinkRvAdapter;
import com.obsarex.im.chat.adapter.GroupChatCallPanelAdapter;
import com.obsarex.im.chat.adapter.MsgTopIndicatorAdapter;
import com.obsarex.im.chat.api.GroupDeleteGroupMemberHistoryApi;
import com.obsarex.im.chat.api.GroupMsgTopApi;
import com.obsarex.im.chat.api.GroupMsgTopListApi;
import com.obsarex.im.chat.api.GroupMsgTopListSuspensionApi;
import com.obsarex.im.chat.api.GroupNoticeCheckApi;
import com.obsarex.im.chat.api.GroupNoticeReadApi;
import com.obsarex.im.chat.bean.GroupRemoveUserBean;
import com.obsarex.im.chat.pop.GroupAvatarMenuPopupView;
import com.obsarex.im.chat.pop.MessageAtPickerPopup;
import com.obsarex.im.chat.utils.ChatBusinessTaskUtils;
import com.obsarex.im.chat.utils.MessageExtUtils;
import com.obsarex.im.chat.utils.TimeFormatUtil;
import com.obsarex.im.chat.utils.TranslateLanguageHelper;
import com.obsarex.imsdk.contact.api.GroupSaveMemberForbidApi;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.http.exception.ResultException;
import com.obsarex.jimsdk.jetim.JIMSdk;
import com.obsarex.jimsdk.jetim.callback.interfaces.GroupGetChatCallListener;
import com.obsarex.jimsdk.jetim.callback.interfaces.GroupGetForbidListener;
import com.obsarex.jimsdk.jetim.callback.simple.SimpleGroupGetInfoListener;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgBizCallContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgGroupNoticeContent;
import com.obsarex.jimsdk.jetim.model.content.custom.MsgSystemContent;
import com.obsarex.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.obsarex.jimsdk.model.BootInfo;
import com.obsarex.jimsdk.utils.BusinessCodeManager;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.utils.UiModeUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.owen.im.OIM;
import com.owen.im.callback.interfaces.GetChatHistoryCallback;
import com.owen.im.callback.interfaces.GroupGetMemberListener;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.owen.im.internal.connect.db.model.GroupMember;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.http.mode.FindMessageBean;
import com.owen.im.internal.model.message.call.CallMemberDTO;
import com.owen.im.internal.tool.TimeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Group variant of the chat screen. It sets isGroup in initView and overrides the base hooks for
 * sending, recalling, the mention picker, links, settings and system messages.
 */
@SuppressLint("SetTextI18n")
public class GroupChatActivity extends BaseChatActivity {

    /**
     * Latest group snapshot from getGroupInfo, or whatever the error callback passes, which can be
     * null. Until it is set, getGroupMemberRole returns 0, so every check that needs role 1 or 2
     * fails, and most UI updaters do nothing.
     */
    public GroupEntity groupEntity;
    /**
     * Created in initCallPanel during initView. Its data list is the live member list of the
     * current call: updateCallMembers edits it in place, and clearCallPanel empties it.
     */
    public GroupChatCallPanelAdapter callPanelAdapter;
    /**
     * Built on the first setMemberList call and reused afterwards; later calls only replace its
     * data.
     */
    public MessageAtPickerPopup atPickerPopup;
    public BasePopupView popupView;
    /**
     * The call currently shown in the panel. While it is non-null, openCameraOrAlbum refuses to
     * start a new call, and updateBottomView uses it to redraw the panel.
     */
    public MsgBizCallContent callContent;
    /**
     * Recomputed only by updateNetCall. It drives menu items 1001 and 1002, the call panel's
     * visibility and the guard in openCameraOrAlbum.
     */
    public boolean callEnabled = true;
    /**
     * Stays true unless the boot config's video_source_config equals "0". While true,
     * showCallPanel drops callContent, updateCallMembers returns at once and loadChatCall passes
     * false to getGroupChatCall.
     */
    public boolean videoSourceFlag = true;
    /**
     * Mute countdown timer. updateSpeakingState cancels it before deciding anything, so at most
     * one countdown runs; onDestroy cancels it too.
     */
    public Timer groupTimer;

    /**
     * Contact-detail screen opened from onMessageEdit or onMessageShare. A RESULT_OK return
     * reloads history, since the detail screen may have changed what the chat should show.
     */
    public final ActivityResultLauncher<Intent> contactDetailLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == RESULT_OK) {
                        loadChatHistory();
                    }
                }
            });

    /**
     * Settings results go to onClearHistoryResult, which reacts only to the isClearHistory extra.
     */
    public final ActivityResultLauncher<Intent> settingLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::onClearHistoryResult
    );

    /**
     * Does nothing for a null or empty chatId. Otherwise it puts the id, name and avatar under the
     * keys "chatId", "chatName" and "chatAvatar".
     */
    public static void start(Context context, String chatId, String chatName, String chatAvatar) {
        if (TextUtils.isEmpty(chatId)) {
            return;
        }
        Intent intent = new Intent(context, GroupChatActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatName", chatName);
        intent.putExtra("chatAvatar", chatAvatar);
        context.startActivity(intent);
    }

    /**
     * Same extras as start, plus isComeInWithPosition=true and the target message in a Bundle
     * under "jumpMessageModel". This lets the screen open positioned at that message.
     */
    public static void startWithMessage(Context context, String chatId, String chatName, String chatAvatar,
                                        MessageModel jumpMessageModel) {
        if (TextUtils.isEmpty(chatId)) {
            return;
        }
        Intent intent = new Intent(context, GroupChatActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatName", chatName);
        intent.putExtra("chatAvatar", chatAvatar);
        intent.putExtra("isComeInWithPosition", true);
        Bundle bundle = new Bundle();
        bundle.putSerializable("jumpMessageModel", jumpMessageModel);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * super.onEvent runs first. The full load asks for both the mute status and the ongoing call.
     * The three listeners registered here are reset to null in onDestroy.
     */
    @Override
    public void onEvent() {
        super.onEvent();
        click(mBinding.btGroupNoticeClose, this::onGroupNoticeReadClick);
        click(mBinding.areaGroupNotice, this::onGroupNoticeClick);
        click(mBinding.ivBaseChatMsgTop, this::onMsgTopClick);
        loadGroupInfo(true, true);
        // A history refresh reloads from the oldest loaded message. A sender deletion removes
        // those rows from the visible list. A pin change reloads the pin bar only when the group
        // id equals chatId.
        OIM.getInstance().getMessageManager().setOnHistoryRefreshListener(() -> loadChatHistory());
        OIM.getInstance().getMessageManager().setOnSenderMessagesDeletedListener(this::removeMessagesBySender);
        OIM.getInstance().getMessageManager().setOnMsgTopChangedListener(this::onGroupIdChanged);
    }

    /**
     * The two flags decide whether a successful load also queries the mute state and the ongoing
     * call. reloadGroupInfo always passes false for the call.
     */
    public final void loadGroupInfo(boolean loadGroupForbid, boolean loadChatCall) {
        OIM.getInstance().getGroupManager().getGroupInfo(chatId, new SimpleGroupGetInfoListener() {
            @Override
            public void onGroupInfo(GroupEntity groupEntity) {
                // Replaces the shared snapshot first, because the updaters below, such as
                // updateNetCall and updateGroupName, read the role and member count from the field
                // rather than from the argument.
                GroupChatActivity.this.groupEntity = groupEntity;
                // The activity setting is pushed to the adapter, and every row rebinds so each
                // message can reflect it.
                msgAdapter.setActiveEnabled(GroupChatActivity.this.groupEntity.isActiveEnabled());
                msgAdapter.notifyDataSetChanged();
                // Zero means no value. A non-zero value that differs from the stored one runs
                // doRealScheduleDelete once and is then stored. Example: stored 500 and group
                // value 800 runs the delete and stores 800; the next load with 800 skips it.
                long canMsgTime = groupEntity.getCanMsgTime();
                if (canMsgTime != 0) {
                    if (SpManager.getInstance().getCanMsgTime(chatId) != canMsgTime) {
                        doRealScheduleDelete(canMsgTime, 0);
                        SpManager.getInstance().setCanMsgTime(chatId, canMsgTime);
                    }
                }

                // Header, permission, notice and pins are refreshed on every successful load. The
                // optional mute and call lookups follow only when their flags are set.
                updateLinkArea();

                updateGroupName(groupEntity.getGroupName());
                updateGroupAvatar(groupEntity.getGroupAvatar());
                updateNetCall(groupEntity.isNetCall());
                refreshGroupNotice();
                loadMsgTopList();
                if (loadGroupForbid) {
                    loadForbidStatus();
                }
                if (loadChatCall) {
                    loadChatCall();
                }

                // 定时发送
                mBinding.ivChatSchedule.setVisibility(groupEntity.getUserGroupRole() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onGroupError(GroupEntity groupEntity, int error) {
                // The error callback may pass a null entity. It still overwrites the field, so
                // from then on roles read as 0 and the null guards below skip the header updates.
                GroupChatActivity.this.groupEntity = groupEntity;

                if (GroupChatActivity.this.groupEntity != null) {
                    updateLinkArea();
                    updateGroupName(groupEntity.getGroupName());
                    updateNetCall(groupEntity.isNetCall());
                }
                // The schedule icon is hidden for every error code; the success branch only shows
                // it for roles other than 0.
                mBinding.ivChatSchedule.setVisibility(View.GONE);
                // Codes -4, -2 and -1 post chatId on the "deleteConversation" LiveDataBus channel
                // and close the chat. -3 keeps the screen open with a tips dialog. Other codes
                // only refresh the header when an entity is present.
                if (error == -4
                        || error == -2
                        || error == -1) {
                    LiveDataBus.get().with("deleteConversation").setValue(chatId);
                    leaveChat();
                } else if (error == -3) {
                    showTipsDialog(StringUtils.getString(R.string.chat_group_error_interdiction));
                }
            }

            // On a plain failure the existing groupEntity is kept, and the header falls back to
            // the chatName passed in the intent.
            @Override
            public void onFail(int errCode, String errorMsg) {
                updateGroupName(chatName);
                updateLinkArea();
            }
        });
    }

    /**
     * Refreshes group state without re-querying the ongoing call; only the mute lookup is
     * optional.
     */
    public final void reloadGroupInfo(boolean loadGroupForbid) {
        loadGroupInfo(loadGroupForbid, false);
    }

    @Override
    public void updateHeaderForMultiSelect(boolean multi) {
        // Leaving multi-select restores the notice banner only when a notice with a non-empty id
        // exists. Both early returns skip updateTopBarVisible, so the top bar keeps its current
        // state.
        if (!multi) {
            if (groupEntity == null) {
                return;
            }
            GroupEntity.GroupNoticeDTO notice = groupEntity.getGroupNotice();
            if (notice == null || TextUtils.isEmpty(notice.getNoticeId())) {
                return;
            }
            mBinding.areaGroupNotice.setVisibility(View.VISIBLE);
            mBinding.tvGroupNotice.setText(GroupChatSettingActivity.getLocalizedNotice(notice));
        } else {
            // Entering multi-select always hides and empties the banner, whether or not a notice
            // exists.
            mBinding.areaGroupNotice.setVisibility(View.GONE);
            mBinding.tvGroupNotice.setText("");
        }
        updateTopBarVisible();
    }

    @Override
    public void initView() {
        // isGroup is assigned before super.initView runs. loadChatHistory also passes it to
        // getChatHistory.
        isGroup = true;
        super.initView();
        // Appending "" turns a null chatName into the text "null" instead of throwing.
        // updateGroupName replaces it once group info arrives.
        mBinding.tvNickname.setText(chatName + "");
        mBinding.tvIp.setVisibility(View.GONE);

        initCallPanel();

        // 定时发送
        mBinding.ivChatSchedule.setVisibility(View.GONE);
        // Any exception here, such as missing boot info or a null video_source_config, leaves
        // videoSourceFlag at true, and the server call-info path stays off.
        try {
            videoSourceFlag = SpManager.getInstance().getBootInfo().getConfigInfo().getVideo_source_config().equals("0");
        } catch (Exception ignored){
        }
    }

    /**
     * Opening or collapsing the panel swaps the header background. The member grid has 6 columns
     * with 5dp spacing, and the join button starts startGroupCall.
     */
    public final void initCallPanel() {
        mBinding.areaCallPanel.setStatusChangeListener(open -> {
            updateCallPanelBackground(open);
        });
        click(mBinding.areaCallPanel.getContentLayout().findViewById(R.id.bt_call_content_join), this::onJoinCallClick);

        callPanelAdapter = new GroupChatCallPanelAdapter(R.layout.item_chat_call_panel);
        RecyclerView rv = mBinding.areaCallPanel.getContentLayout().findViewById(R.id.rv_call_content);
        rv.setLayoutManager(new GridLayoutManager(this, 6));
        rv.addItemDecoration(new GridSpacingItemDecoration(6, SizeUtils.dp2px(5f), false));
        rv.setAdapter(callPanelAdapter);
    }

    public final void onJoinCallClick(View v) {
        startGroupCall();
    }

    /**
     * The checks run in order: the panel must be visible and the adapter built; without
     * videoSourceFlag a known callContent is required; a call list of 20 or more members shows a
     * toast instead of joining. Example: 20 members listed leads to the limit toast. Otherwise the
     * call's video flag, group id and call id go to CallAbilityManager.joinGroupCall.
     */
    public final void startGroupCall() {
        if (mBinding.areaCallPanel.getVisibility() != View.VISIBLE) {
            return;
        }
        if (callPanelAdapter == null) {
            return;
        }
        if (!videoSourceFlag && callContent == null) {
            ToastUtil.showRes(R.string.chat_call_get_info_failed);
            return;
        }
        if (callPanelAdapter.getData().size() >= 20) {
            ToastUtil.showText(StringUtils.getString(com.obsarex.imsdk.contact.R.string.contact_group_call_num));
            return;
        }
        boolean isVideo = callContent.isVideo();
        String groupId = callContent.getGroupId();
        String callId = callContent.getCallId();
        CallAbilityManager.getInstance().joinGroupCall(isVideo, groupId, callId);
    }

    /**
     * Once encryption is ready, runs the same full load as onEvent, including the mute and call
     * lookups.
     */
    @Override
    public void onEncryptedReady() {
        loadGroupInfo(true, true);
    }

    /**
     * Roles other than 1 and 2 are rate-limited by SpManager.canSendMessage, and a rejected send
     * shows a toast and returns false. An allowed send stores the current server time in three
     * places: SpManager per chat, the in-memory groupEntity and the group manager. The next rate
     * check and the cached group both see it.
     */
    @Override
    public boolean canSend() {
        if (getGroupMemberRole() != 2 && getGroupMemberRole() != 1) {
            if (!SpManager.getInstance().canSendMessage(chatId)) {
                ToastUtil.showRes(R.string.chat_send_msg_too_fast);
                return false;
            }
        }

        // 记录最后一次发言时间
        long regenerateSendTime = TimeUtils.currentServerTime();
        // 保存这次发消息的时间
        SpManager.getInstance().setLastSendTime(chatId, regenerateSendTime);
        if (groupEntity != null) {
            groupEntity.setLocalSendTime(regenerateSendTime);
        }
        OIM.getInstance().getGroupManager().setLocalSendTime(chatId, regenerateSendTime);
        return true;
    }

    @Override
    public int getGroupMemberRole() {
        // Returns 0 while no snapshot is loaded, so owner- or admin-style checks comparing against
        // 1 and 2 are false until info arrives.
        return groupEntity != null ? groupEntity.getUserGroupRole() : 0;
    }

    @Override
    public boolean isFeatureEnabled() {
        // True only for roles 1 and 2; 0, 3 or any other value gives false.
        return getGroupMemberRole() == 1 || getGroupMemberRole() == 2;
    }

    /**
     * Starts a group-call invitation rather than opening media. It is refused when calls are
     * disabled, a call is already shown, or the user is already in a call. Otherwise it opens the
     * contact-selection activity by class name, with isGroupCallVideo set to openCamera.
     */
    @Override
    public void openCameraOrAlbum(boolean openCamera) {
        if (!callEnabled) {
            ToastUtil.showRes(R.string.chat_call_close);
            return;
        }
        if (callContent != null) {
            ToastUtil.showRes(R.string.chat_call_group_already_have_call);
            return;
        }
        if (CallAbilityManager.getInstance().isCalling()) {
            ToastUtil.showRes(R.string.chat_call_on_calling);
            return;
        }

        Intent intent = IntentUtil.createIntent("com.obsarex.imsdk.contact.activity.ContactRemoveActivity");
        intent.putExtra("mChatId", chatId);
        intent.putExtra("isGroupCall", true);
        intent.putExtra("isGroupCallVideo", openCamera);
        // Pre-selects the current user's uid, or "" when userInfo is null, so the picker starts
        // with the caller included.
        intent.putExtra("invitedContactIds", CollectionUtils.newArrayListNotNull(userInfo == null ? "" : userInfo.getUserUid()));
        startActivity(intent);
    }

    /**
     * Only changes the cached snapshot and does nothing while it is null; the next loadGroupInfo
     * overwrites it with server data.
     */
    public final void updateMsgInformState(boolean msgInformState) {
        if (groupEntity != null) {
            groupEntity.setMessageInform(msgInformState);
        }
    }

    /**
     * Hides the keyboard and cancels any countdown before anything else, so stale timers cannot
     * keep updating the tips. A null snapshot returns after that, leaving the bottom bar
     * unchanged.
     */
    public final void updateSpeakingState(boolean isMute, boolean muted, long customTime, long muteTime) {
        KeyboardUtils.hideSoftInput(mBinding.chatBottomBar.getInput());
        cancelTimer();
        if (groupEntity == null) {
            return;
        }

        // isMute only blocks role 0. Other roles fall through to the per-member checks, where role
        // 2 is never blocked.
        if (isMute && groupEntity.getUserGroupRole() == 0) {
            // 全体禁言
            mBinding.chatBottomBar.showForbidTips(getString(R.string.chat_group_estoppel));
        } else {
            // muteTime -1 marks a permanent mute, the same value requestForbidMember sends. A
            // finite mute starts the countdown only when more than 1000 ms remain after
            // customTime. Example: customTime 10000 and muteTime 70000 leaves 60000 ms, so the
            // countdown runs.
            if (this.groupEntity.getUserGroupRole() != 2 && muted && muteTime == -1) {
                // 永久禁言
                mBinding.chatBottomBar.showForbidTips(getString(R.string.chat_group_estoppel_single_forever));
            } else if (this.groupEntity.getUserGroupRole() != 2 && muted && muteTime - customTime > 1000) {
                mBinding.chatBottomBar.showForbidTips(getString(R.string.chat_group_estoppel_singling));
                startMuteCountdown(muteTime);
            } else {
                // 未被禁言
                mBinding.chatBottomBar.showChatArea();
            }
        }
    }

    /**
     * The Timer fires at once and then every 1000 ms on its own thread. Each tick reads server
     * time and posts to the UI thread either the tip with the remaining duration or, once 1000 ms
     * or less remain, updateSpeakingState(false, false, 0, 0). That call cancels this timer and
     * shows the chat area again.
     */
    public final void startMuteCountdown(long muteTime) {
        //禁言时间倒计时
        try {
            groupTimer = new Timer();
            groupTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    long systemCurrentTime = TimeUtils.currentServerTime();
                    if (muteTime - systemCurrentTime > 1000) {
                        ThreadUtils.runOnUiThread(() -> {
                            mBinding.chatBottomBar.updatePrivateChatTips(getString(R.string.chat_group_estoppel_singling)
                                    + " " + TimeFormatUtil.formatDuration(muteTime - systemCurrentTime));
                        });
                    } else {
                        ThreadUtils.runOnUiThread(() -> {
                            // 禁言时间到
                            updateSpeakingState(false, false, 0, 0);
                        });
                    }
                }
            }, 0, 1000);
        } catch (Exception exception) {
            // ignored
        }
    }

    @Override
    public void onAvatarLongClick(View v, MessageModel messageModel) {
        // Your own messages use your configured user id as the sender, so the local member lookup
        // works for both directions.
        String senderId;
        if (messageModel.isMeSend()) {
            senderId = JIMSdk.getInstance().getConfig().getUserId();
        } else {
            senderId = messageModel.getSenderId();
        }
        final GroupMember groupMember = OIM.getInstance().getGroupMemberManager().getGroupMember(chatId, senderId);
        boolean hasMoreFunction = shouldShowMemberMenu(messageModel, groupMember);
        // The "@" entry needs a known member, someone else's message and a message role other than
        // 3. The moderation entries come from shouldShowMemberMenu.
        showMemberMenu(v,
                groupMember != null
                        && !messageModel.isMeSend()
                        && messageModel.getGroupMemberRole() != 3,
                hasMoreFunction, messageModel, groupMember);
    }

    public final void showMemberMenu(View v,
                                     boolean showAt,
                                     boolean showAdminActions,
                                     MessageModel messageModel,
                                     GroupMember groupMember) {
        // Without a local member record nothing is shown, even if other entries would apply.
        if (groupMember == null) {
            return;
        }
        // Order is the "@name" entry, then the forever-forbid and clear-messages entries.
        // onMemberMenuSelected dispatches on the text, so renaming these strings changes the
        // dispatch.
        List<String> titles = new ArrayList<>();
        if (showAt) {
            titles.add("@" + groupMember.getRealSendName());
        }
        if (showAdminActions) {
            titles.add(StringUtils.getString(R.string.contact_forbidden_forever));
            titles.add(StringUtils.getString(R.string.contact_clear_user_messages));
        }

        popupView = new XPopup.Builder(this)
                .q(UiModeUtil.isDarkMode(this))
                .t(!UiModeUtil.isDarkMode(this))
                .n(false)
                .p(true)
                .f(v)
                .asCustom(new GroupAvatarMenuPopupView(this)
                        .setItems(titles)
                        .setOnItemSelectListener((position, text) -> onMemberMenuSelected(messageModel, groupMember, position, text)));
        // Kept in popupView so the field refers to the most recently shown menu.
        popupView.show();
    }

    @Override
    public void onMessageEdit(MessageModel messageModel) {
        // Opens the sender's contact detail. It does nothing without a snapshot, for message role
        // 3, for an unknown member, or when the member's role id is 0.
        if (groupEntity == null) {
            return;
        }
        final String senderId;
        if (messageModel.isMeSend()) {
            senderId = JIMSdk.getInstance().getConfig().getUserId();
        } else {
            senderId = messageModel.getSenderId();
        }
        final GroupMember groupMember = OIM.getInstance().getGroupMemberManager().getGroupMember(chatId, senderId);
        if (3 == messageModel.getGroupMemberRole() || groupMember == null) {
            return;
        }
        if (0 == groupMember.getRoleId()) {
            return;
        }
        // Allowed when member details are viewable per SpManager, when the group is not a private
        // chat, or when the viewer's role is not 0. Only role 0 in a private-chat group without
        // that setting is refused.
        if (SpManager.getInstance().canViewMemberDetail() || !groupEntity.isPrivateChat() || getGroupMemberRole() != 0) {
            Intent intent = IntentUtil.createIntent("com.obsarex.imsdk.contact.activity.ContactDetailActivity");
            intent.putExtra("userId", senderId);
            intent.putExtra("groupId", chatId);
            contactDetailLauncher.launch(intent);
        }
    }

    @Override
    public void onMessageShare(MessageModel messageModel) {
        // The user id is the second element of getSenderPair(message, true). No groupId extra is
        // sent, unlike onMessageEdit.
        Pair<String, String> userIdAndGroupId = MessageExtUtils.getSenderPair(messageModel, true);
        final String senderId = userIdAndGroupId.second;
        Intent intent = IntentUtil.createIntent("com.obsarex.imsdk.contact.activity.ContactDetailActivity");
        intent.putExtra("userId", senderId);
        contactDetailLauncher.launch(intent);
    }

    @Override
    public void onCustomMessageClick(MessageModel messageModel) {
        // Only group-notice content yields an id. Any other content, a null message or an empty id
        // shows the notice-deleted toast without a request.
        String noticeId;
        if (messageModel != null && messageModel.getMessageTypeBaseModel() instanceof MsgGroupNoticeContent) {
            noticeId = ((MsgGroupNoticeContent) messageModel.getMessageTypeBaseModel()).getNoticeId();
        } else {
            noticeId = "";
        }
        if (TextUtils.isEmpty(noticeId)) {
            ToastUtil.showRes(R.string.group_notice_deleted);
        } else {
            checkGroupNotice(noticeId);
        }
    }

    public final void checkGroupNotice(String noticeId) {
        // The loading dialog is hidden in both callbacks before any toast or navigation.
        showLoadingDialog("");
        HttpEngine.request(this, new GroupNoticeCheckApi().setNoticeId(noticeId),
                new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
                    @Override
                    public void onFail(Exception e) {
                        hideDialog();
                        // A ResultException with code 41034 shows the notice-deleted toast. Every
                        // other failure goes to HttpExceptionHandler.
                        if (e instanceof ResultException && ((ResultException) e).getHttpData().getCode() == 41034) {
                            ToastUtil.showRes(R.string.group_notice_deleted);
                            return;
                        }
                        HttpExceptionHandler.handle(e);
                    }

                    @Override
                    public void onSucceed(HttpData<Boolean> result) {
                        hideDialog();
                        // A true result opens the notice details with the viewer's role, and false
                        // shows the deleted toast.
                        if (result.getData()) {
                            GroupNoticeDetailsActivity.launch(GroupChatActivity.this, chatId, getGroupMemberRole(), noticeId);
                        } else {
                            ToastUtil.showRes(R.string.group_notice_deleted);
                        }
                    }
                });
    }

    public final void onMemberMenuSelected(MessageModel messageModel,
                                           GroupMember groupMember,
                                           int position,
                                           String text) {
        // Matching is by localized text. Anything that is not one of the two moderation strings is
        // treated as the "@" entry and inserts a mention with the member's uid and display name.
        if (text.equals(StringUtils.getString(R.string.contact_clear_user_messages))) {
            clearUserMessages(messageModel);
        } else if (text.equals(StringUtils.getString(R.string.contact_forbidden_forever))) {
            forbidMemberForever(messageModel);
        } else {
            mBinding.chatBottomBar.addMention(groupMember.getUserUid(), groupMember.getRealSendName());
        }
    }

    /**
     * The guards match shouldShowMemberMenu and are checked again at action time. Role 2 may act
     * on any member, but role 1 only on members whose role is 0. Example: viewer role 1 and target
     * role 1 shows no dialog.
     */
    public final void clearUserMessages(MessageModel messageModel) {
        if (messageModel == null) {
            return;
        }
        if (messageModel.isMeSend()) {
            return;
        }
        if (messageModel.getGroupMemberRole() == 3) {
            return;
        }
        if (getGroupMemberRole() != 2 && getGroupMemberRole() != 1) {
            return;
        }
        // The member is looked up fresh from the sender id rather than taken from the menu, so the
        // role check uses current local data.
        final GroupMember groupMember = OIM.getInstance().getGroupMemberManager().getGroupMember(chatId, messageModel.getSenderId());
        if (groupMember == null) {
            return;
        }
        if (getGroupMemberRole() == 2
                || (getGroupMemberRole() == 1 && groupMember.getRole() == 0)) {
            ShowDialog.Builder builder = new ShowDialog.Builder(GroupChatActivity.this)
                    .setTitle(getString(R.string.contact_clear_user_messages))
                    .setMessage(getString(R.string.contact_clear_user_messages_tips, groupMember.getRealSendName()))
                    .setConfirmText(getString(R.string.sure))
                    .setListener(new ShowDialog.OnListener() {
                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void onConfirm() {
                            deleteGroupMemberHistory(groupMember);
                        }
                    });
            Dialog dialog = builder.create();
            // The dialog is shown only while the activity is not finishing, which avoids showing a
            // window for a closing screen.
            if (!dialog.isShowing() && !isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Same permission gate as clearUserMessages; confirming sends a permanent forbid for this
     * single member.
     */
    public final void forbidMemberForever(MessageModel messageModel) {
        if (messageModel == null) {
            return;
        }
        if (messageModel.isMeSend()) {
            return;
        }
        if (messageModel.getGroupMemberRole() == 3) {
            return;
        }
        if (getGroupMemberRole() != 2 && getGroupMemberRole() != 1) {
            return;
        }
        final GroupMember groupMember = OIM.getInstance().getGroupMemberManager().getGroupMember(chatId, messageModel.getSenderId());
        if (groupMember == null) {
            return;
        }
        if (getGroupMemberRole() == 2
                || (getGroupMemberRole() == 1 && groupMember.getRole() == 0)) {
            ShowDialog.Builder builder = new ShowDialog.Builder(GroupChatActivity.this)
                    .setTitle(getString(R.string.contact_forbidden_forever_tips))
                    .setMessageVisible(false)
                    .setConfirmText(getString(R.string.sure))
                    .setListener(new ShowDialog.OnListener() {
                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void onConfirm() {
                            requestForbidMember(groupMember);
                        }
                    });
            Dialog dialog = builder.create();
            if (!dialog.isShowing() && !isFinishing()) {
                dialog.show();
            }
        }
    }

    public final void requestForbidMember(GroupMember groupMember) {
        String[] userIds = new String[]{
                groupMember.getUserUid()
        };
        // forbidStatus 1 with forbidTime -1 for a one-element member list. -1 is the value
        // updateSpeakingState treats as a permanent mute.
        HttpEngine.request(GroupChatActivity.this,
                new GroupSaveMemberForbidApi()
                        .setUserUid(JIMSdk.getInstance().getConfig().getUserId())
                        .setGroupId(chatId)
                        .setForbidStatus(1)
                        .setForbidTime(-1)
                        .setMemberIds(CollectionUtils.newArrayList(userIds)),
                new SimpleHttpCallback<HttpData<GroupSaveMemberForbidApi.Response>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<GroupSaveMemberForbidApi.Response> result) {
                        ToastUtil.showRes(R.string.business_code_10000);
                    }
                });
    }

    /**
     * The server deletes first. Only on success are the sender's messages removed from the local
     * store and then from the visible list, using the same one-element id array.
     */
    public final void deleteGroupMemberHistory(GroupMember groupMember) {
        String[] userIds = new String[]{
                groupMember.getUserUid()
        };
        HttpEngine.request(this,
                new GroupDeleteGroupMemberHistoryApi()
                        .setUserUid(JIMSdk.getInstance().getConfig().getUserId())
                        .setGroupId(chatId)
                        .setMemberIds(CollectionUtils.newArrayList(userIds)),
                new SimpleHttpCallback<HttpData<Object>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<Object> result) {
                        OIM.getInstance().getMessageManager().deleteMessagesBySenders(chatId, userIds);
                        removeMessagesBySender(userIds);
                        ToastUtil.showRes(R.string.business_code_10000);
                    }
                });
    }

    @Override
    public boolean canWithdraw(MessageModel messageModel, boolean canWithdraw) {
        // A false from the caller's own rules always wins; this method can only narrow permission.
        if (!canWithdraw) {
            return false;
        }
        // 控制是否允许群主/群管理撤回群成员的消息（开启后，群主/管理自己可以撤回自己的消息，也可以撤回群内其他人的消息）
        boolean groupAdminCanRecallOtherDefault = false;
        // The override is off unless boot config exists and getGroupMangerMessageRecallTime
        // returns 1.
        BootInfo bootInfo = SpManager.getInstance().getBootInfo();
        if (bootInfo != null && bootInfo.getConfigInfo() != null) {
            groupAdminCanRecallOtherDefault = bootInfo.getConfigInfo().getGroupMangerMessageRecallTime() == 1;
        }
        // 判断是否能撤回
        switch (getGroupMemberRole()) {
            case 2 ->
                    canWithdraw = messageModel.isMeSend() || groupAdminCanRecallOtherDefault;
            case 1 ->
                    canWithdraw = messageModel.isMeSend() || (groupAdminCanRecallOtherDefault
                            && messageModel.getGroupMemberRole() != 2
                            && messageModel.getGroupMemberRole() != 1);
            default -> canWithdraw = messageModel.isMeSend() && isRecallable(messageModel, bootInfo);
        }
        return canWithdraw;
    }

    @Override
    public void showAtPicker() {
        // No picker without a snapshot, and none for role 0 in a private-chat group.
        if (groupEntity == null) {
            return;
        }
        if (groupEntity.isPrivateChat() && getGroupMemberRole() == 0) {
            return;
        }
        OIM.getInstance().getGroupMemberManager().getGroupMembers(chatId, new GroupGetMemberListener() {
            @Override
            public void onSuccess(List<GroupMember> groupMembers) {
                // The fetched list is cached on groupEntity before building the picker.
                groupEntity.setGroupMemberList(groupMembers);
                setMemberList(groupMembers);
            }

            @Override
            public void onFail(int errCode, String errorMsg) {
                ToastUtil.showText(BusinessCodeManager.getInstance().getMessage(errCode, errorMsg));
            }
        });
    }

    /**
     * A null member list means the fetch gave nothing usable, so the user gets a failure toast and
     * no popup.
     */
    public final void setMemberList(List<GroupMember> groupMembers) {
        if (groupMembers == null) {
            ToastUtil.showRes(R.string.chat_message_toast_get_group_member_fail);
            return;
        }
        final List<MessageAtPickerPopup.AtPickerVO> list = new CopyOnWriteArrayList<>();
        // The first entry, with id "-1", is the select-everyone choice; members with role 3 are
        // left out of the rest.
        list.add(new MessageAtPickerPopup.AtPickerVO("-1", null, getString(R.string.chat_group_at_all)));
        for (GroupMember groupMember : groupMembers) {
            if (groupMember.getRole() == 3) {
                continue;
            }
            list.add(new MessageAtPickerPopup.AtPickerVO(groupMember.getUserUid(), groupMember.getUserAvatar(),
                    groupMember.getUserNickname(), groupMember.getRealSendName(),
                    groupMember.getNicknameInGroup(),
                    groupMember.getRoleName(), groupMember.getRoleNameEn(),
                    groupMember.getHeadWearUrl()));
        }
        // Reuses the popup after the first build, so its picker listener and navigation-bar offset
        // are fixed from that first call.
        if (atPickerPopup == null) {
            atPickerPopup = new MessageAtPickerPopup(GroupChatActivity.this,
                    list,
                    chatId,
                    getNavigationBarHeightApi15(), new MessageAtPickerPopup.OnPickerListener() {
                @Override
                public void onPicked(MessageAtPickerPopup.AtPickerVO atMember) {
                    onAtPicked(atMember);
                }
            });
        } else {
            atPickerPopup.setData(list);
        }
        // The keyboard is hidden before the popup is shown so the two do not overlap.
        KeyboardUtils.hideSoftInput(getWindow());
        new XPopup.Builder(GroupChatActivity.this).g(false).m(true).asCustom(atPickerPopup).show();
    }

    public final void loadForbidStatus() {
        // A failure leaves the bottom bar as it was. On success the private-mute flag is passed as
        // the muted argument of updateSpeakingState.
        ChatBusinessTaskUtils.getInstance().getGroupForbid(chatId, new GroupGetForbidListener() {
            @Override
            public void onSuccess(boolean isMute, boolean isPrivate, long customTime, long muteTime) {
                updateSpeakingState(isMute, isPrivate, customTime, muteTime);
            }

            @Override
            public void onFail(int errCode, String errorMsg) {
                // ignore
            }
        });
    }

    /**
     * Acts only when videoSourceFlag is false and content is present; otherwise the stored
     * callContent is dropped, but the panel is not hidden here.
     */
    public final void showCallPanel(MsgBizCallContent callContent) {
        if (!videoSourceFlag && callContent != null) {
            // Calls for another group are ignored, and so are calls whose member list already
            // contains the current user. That check passes a probe with only the id set to
            // contains.
            if (!chatId.equals(callContent.getGroupId())) {
                return;
            }
            CallMemberDTO selfMember = new CallMemberDTO();
            selfMember.setId(userInfo == null ? "" : userInfo.getUserUid());
            if (callContent.getMembers().contains(selfMember)) {
                return;
            }
            // The content is stored even when multi-select hides the panel, so updateBottomView can
            // show it again later.
            this.callContent = callContent;
            if (msgAdapter != null && msgAdapter.isMultiSelectActive()) {
                mBinding.areaCallPanel.setVisibility(View.GONE);
                return;
            }
            mBinding.areaCallPanel.setVisibility(View.VISIBLE);
            // Sets the mode icon and members, then recomputes visibility from callEnabled and the
            // member count. It updates the header last, which clears the panel if the list is
            // empty.
            View headerView = mBinding.areaCallPanel.getHeaderLayout();
            View modeView = headerView.findViewById(R.id.iv_call_header_mode);
            modeView.setBackgroundResource(callContent.isVideo() ? R.drawable.ic_call_video : R.drawable.ic_call_audio);
            callPanelAdapter.setList(callContent.getMembers());
            refreshCallPanelVisibility();
            updateCallHeader(callContent.isVideo());
        } else {
            this.callContent = null;
        }
    }

    /**
     * Drops the call, collapses and hides the panel, and empties the adapter's list in place.
     */
    public final void clearCallPanel() {
        callContent = null;
        mBinding.areaCallPanel.hide(true);
        mBinding.areaCallPanel.setVisibility(View.GONE);
        callPanelAdapter.getData().clear();
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void updateCallMembers(MsgBizCallContent updateInfo,
                                        boolean joined) {
        // Incremental updates are applied only on the message-driven path and only for this group.
        if (videoSourceFlag) {
            return;
        }
        if (!chatId.equals(updateInfo.getGroupId())) {
            return;
        }
        // With no current call or a hidden panel, a delta has nothing to apply to, so the whole
        // call is reloaded instead.
        if (callContent == null || mBinding.areaCallPanel.getVisibility() != View.VISIBLE) {
            loadChatCall();
            return;
        }
        if (updateInfo.getChangedMembers() == null) {
            return;
        }
        // 联系人有变化，直接更新
        for (CallMemberDTO memberDTO : updateInfo.getChangedMembers()) {
            if (joined) {
                if (!callPanelAdapter.getData().contains(memberDTO)) {
                    callPanelAdapter.getData().add(memberDTO);
                }
            } else {
                callPanelAdapter.getData().remove(memberDTO);
            }
        }
        callPanelAdapter.notifyDataSetChanged();
        updateCallHeader(updateInfo.isVideo());
    }

    public final void updateCallHeader(boolean isVideo) {
        // An empty list clears the whole panel first. The title is still set with the current
        // count, which is 0 in that case.
        if (callPanelAdapter.getData().isEmpty()) {
            clearCallPanel();
        }
        View headerView = mBinding.areaCallPanel.getHeaderLayout();
        TextView tvTitle = headerView.findViewById(R.id.tv_call_header_content);
        tvTitle.setText(StringUtils.getString(isVideo ? R.string.chat_call_on_video_call : R.string.chat_call_on_voice_call, callPanelAdapter.getData().size()));
    }

    public final void updateCallPanelBackground(boolean open) {
        View headerView = mBinding.areaCallPanel.getHeaderLayout();
        headerView.findViewById(R.id.area_call_header).setBackgroundResource(open ? R.drawable.bg_chat_call_panel_top : R.drawable.bg_chat_call_panel_normal);
    }

    /**
     * With no boot config, or with calls enabled there (value 1), roles 1 and 2 may always call
     * and other roles only when netCall is false. Example: role 0 with netCall true gets
     * callEnabled false. When the config disables calls, everyone is blocked and the cached
     * netCall is forced false.
     */
    public final void updateNetCall(boolean netCall) {
        BootInfo bootInfo = SpManager.getInstance().getBootInfo();
        if (bootInfo == null || bootInfo.getConfigInfo() == null || bootInfo.getConfigInfo().getEnableAudioAndVideoCalls() == 1) {
            if (groupEntity != null) {
                groupEntity.setNetCall(netCall);
            }
            callEnabled = getGroupMemberRole() == 2 || getGroupMemberRole() == 1 || !netCall;
        } else {
            if (groupEntity != null) {
                groupEntity.setNetCall(false);
            }
            callEnabled = false;
        }
        // Menu items 1001 and 1002 follow the permission, and the call panel is re-evaluated with
        // it.
        mBinding.chatBottomBar.setMenuVisible(1001, callEnabled);
        mBinding.chatBottomBar.setMenuVisible(1002, callEnabled);
        refreshCallPanelVisibility();
    }

    /**
     * Sends the pin change with topType. On success the pin bar is reloaded from the server rather
     * than patched locally.
     */
    @Override
    public void setTopState(String messageId, int topType) {
        showLoadingDialog("");
        HttpEngine.request(this, new GroupMsgTopApi().setUserUid(userUid).setGroupId(chatId).setMsgId(messageId).setTopType(topType),
                new SimpleHttpCallback<HttpData<Object>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<Object> result) {
                        hideDialog();
                        loadMsgTopList();
                    }

                    @Override
                    public void onFail(Exception e) {
                        hideDialog();
                        HttpExceptionHandler.handle(e);
                    }
                }
        );
    }

    public final void refreshCallPanelVisibility() {
        // Visible only when calls are allowed and at least one member is listed.
        if (!callEnabled || callPanelAdapter.getData().isEmpty()) {
            mBinding.areaCallPanel.setVisibility(View.GONE);
        } else {
            mBinding.areaCallPanel.setVisibility(View.VISIBLE);
        }
    }

    public final void loadChatCall() {
        // Requests server call info only when videoSourceFlag is false. Active or not, the result
        // goes to showCallPanel, which drops null or filtered content.
        ChatBusinessTaskUtils.getInstance().getGroupChatCall(chatId, !videoSourceFlag, new GroupGetChatCallListener() {
            @Override
            public void onSuccess(boolean isActive, MsgBizCallContent info) {
                if (isActive) {
                    showCallPanel(info);
                } else {
                    showCallPanel(info);
                }
            }

            @Override
            public void onFail(int errCode, String errorMsg) {

            }
        });
    }

    public final void loadChatHistory() {
        // The time anchor is 0 for an empty list, or else the time of the adapter's first message.
        // The result replaces the adapter's messages wholesale through setMessages.
        OIM.getInstance().getMessageManager().getChatHistory(chatId, isGroup, msgAdapter.getItemCount() == 0 ? 0 : msgAdapter.getMessageAt(0).getMsgTime(), new GetChatHistoryCallback() {
            @Override
            public void onSuccess(List<MsgBean> list, boolean hasNewest, boolean hasOldest) {
                setMessages(OIMMsgBeanConverterUtils.toModels(list));
            }
        });
    }

    public final void setMessages(List<MessageModel> messages) {
        msgAdapter.setMessages(messages);
    }

    @Override
    public void locateJumpMessage(boolean fromDb) {
        // Jumps only for database-backed loads while a jump is still pending.
        if (jumpPending && fromDb) {
            jumpToMessage(jumpMessageModel);
        }
    }

    /**
     * Returns true only when the message is someone else's, the sender role is not 3, the viewer
     * has role 2, or has role 1 and the target has role 0. Any null input gives false.
     */
    public final boolean shouldShowMemberMenu(MessageModel messageModel, GroupMember groupMember) {
        if (messageModel == null) {
            return false;
        }
        if (messageModel.isMeSend()) {
            return false;
        }
        if (messageModel.getGroupMemberRole() == 3) {
            return false;
        }
        if (getGroupMemberRole() != 2 && getGroupMemberRole() != 1) {
            return false;
        }
        if (groupMember == null) {
            return false;
        }
        return getGroupMemberRole() == 2
                || (getGroupMemberRole() == 1 && groupMember.getRole() == 0);
    }

    /**
     * False without a snapshot. handleSystemMessage uses this to decide the returned flag for many
     * notice types.
     */
    public final boolean isGroupInform() {
        if (groupEntity != null) {
            return groupEntity.isGroupInformStatus();
        }
        return false;
    }

    /**
     * Every loaded message is checked against every given sender id, and matches are removed from
     * messageList before a full rebind. A null array changes nothing.
     */
    public final void removeMessagesBySender(String[] senderIds) {
        if (senderIds == null) {
            return;
        }

        for (MessageModel message : messageList) {
            for (String senderId : senderIds) {
                if (message.getSenderId().equals(senderId)) {
                    messageList.remove(message);
                }
            }
        }
        if (msgAdapter != null) {
            msgAdapter.notifyDataSetChanged();
        }
    }

    public final void handleRemovedUsers(MsgBean msgBean) {
        if (msgBean == null) {
            return;
        }
        // The message content is parsed as GroupRemoveUserBean JSON. A missing user list stops
        // here, leaving the chat unchanged.
        String content = msgBean.getContent();
        GroupRemoveUserBean removeUserBean = GsonUtils.getGson().fromJson(content, GroupRemoveUserBean.class);
        List<String> userUids = removeUserBean.getUserIds();
        if (userUids == null) {
            return;
        }
        removeMessagesBySender(userUids.stream().map(userUid -> userUid).toArray(String[]::new));
    }

    /**
     * Without a notice id, the banner is hidden and the links are rebuilt without the notice
     * entry. updateTopBarVisible runs on every path so the top bar matches the banner.
     */
    public final void refreshGroupNotice() {
        if (groupEntity == null || groupEntity.getGroupNotice() == null
                || TextUtils.isEmpty(groupEntity.getGroupNotice().getNoticeId())) {
            mBinding.areaGroupNotice.setVisibility(View.GONE);
            updateTopBarVisible();
            updateLinks(false);
            return;
        }
        final GroupEntity.GroupNoticeDTO groupNotice = groupEntity.getGroupNotice();
        // The links include the notice entry even in multi-select; only the banner itself is
        // suppressed there.
        updateLinks(true);
        if (msgAdapter != null && msgAdapter.isMultiSelectActive()) {
            mBinding.areaGroupNotice.setVisibility(View.GONE);
            updateTopBarVisible();
            return;
        }
        mBinding.areaGroupNotice.setVisibility(View.VISIBLE);
        updateTopBarVisible();
        mBinding.tvGroupNotice.setText(GroupChatSettingActivity.getLocalizedNotice(groupNotice));
    }

    public final void loadMsgTopList() {
        // The pin bar is rebuilt from scratch on each success. A failure leaves the current bar
        // untouched.
        HttpEngine.request(this, new GroupMsgTopListSuspensionApi().setUserUid(userUid).setGroupId(chatId),
                new SimpleHttpCallback<HttpData<List<FindMessageBean.RowsBean>>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<List<FindMessageBean.RowsBean>> result) {
                        List<GroupMsgTopListApi.MsgTopBean> topBeanList = new ArrayList<>();
                        if (result != null && result.getData() != null) {
                            result.getData().forEach(rowsBean -> {
                                addMsgTopBean(topBeanList, rowsBean);
                            });
                        }
                        // After replacing the list, it scrolls to the first pin and rebuilds the
                        // indicator adapter sized to the new count. Example: 3 resolved pins give
                        // a 3-item indicator.
                        suspensionTopAdapter.setList(topBeanList);
                        mBinding.rvChatMsgTop.scrollToPosition(0);
                        topIndicatorAdapter = new MsgTopIndicatorAdapter(suspensionTopAdapter.getData().size());
                        mBinding.rvChatMsgTopIndicator.setAdapter(topIndicatorAdapter);
                        updateTopBarVisible();
                    }

                    @Override
                    public void onFail(Exception e) {
                    }
                });
    }

    /**
     * A server row without a matching local message, or one that fails conversion, is skipped, so
     * the bar may show fewer pins than the server returned.
     */
    private void addMsgTopBean(List<GroupMsgTopListApi.MsgTopBean> msgTopBeanList, FindMessageBean.RowsBean rowsBean) {
        MsgBean bean = OIM.getInstance().getMessageManager().findTopMessage(chatId, rowsBean);
        if (bean == null) {
            return;
        }
        MessageModel message = OIMMsgBeanConverterUtils.toMessageModel(bean);
        if (message != null) {
            msgTopBeanList.add(new GroupMsgTopListApi.MsgTopBean(rowsBean.getTopType(), message));
        }
    }

    public final void updateGroupAvatar(String groupAvatar) {
        // Always updates chatAvatar, and the snapshot too when one exists, so openSettings passes
        // the new avatar.
        this.chatAvatar = groupAvatar;
        if (groupEntity != null) {
            groupEntity.setGroupAvatar(groupAvatar);
        }
    }

    /**
     * The count suffix is shown when SpManager enables it, when boot config exists and
     * getOnlyAllowAdminViewGroupPersonCount is not 1, or for roles 1 and 2. Example: "Team" with
     * 25 members shows "Team(25)"; otherwise just "Team".
     */
    public final void updateGroupName(String groupName) {
        chatName = groupName;
        if (groupEntity != null) {
            groupEntity.setGroupName(groupName);
            final String countFinal;
            if (SpManager.getInstance().isShowMemberCount()) {
                countFinal = "(" + groupEntity.getMemberCount() + ")";
            } else {
                BootInfo bootInfo = SpManager.getInstance().getBootInfo();
                if ((bootInfo != null && bootInfo.getConfigInfo() != null && bootInfo.getConfigInfo().getOnlyAllowAdminViewGroupPersonCount() != 1)
                        || getGroupMemberRole() == 2 || getGroupMemberRole() == 1) {
                    countFinal = "(" + groupEntity.getMemberCount() + ")";
                } else {
                    countFinal = "";
                }
            }
            mBinding.tvNickname.setText(groupName + countFinal);
            if (TextUtils.isEmpty(countFinal)) {
                return;
            }
            // Posted to run on a later main-thread pass, after the plain text above. The name and
            // the count are passed separately to setMiddleEllipsizeText.
            mBinding.tvNickname.post(new Runnable() {
                @Override
                public void run() {
                    MessageExtUtils.setMiddleEllipsizeText(mBinding.tvNickname, groupName, countFinal, 1);
                }
            });
        } else {
            // Without a snapshot only the name is shown; there is no count to add.
            mBinding.tvNickname.setText(groupName);
        }
    }

    @Override
    public void openSettings() {
        // Launched through settingLauncher so a clear-history result is handled on return.
        Intent intent = GroupChatSettingActivity.createIntent(this, chatId, chatName, chatAvatar);
        settingLauncher.launch(intent);
    }

    @Override
    public Pair<Boolean, Pair<Long, Long>> getScoreInfo() {
        // Uses the base result when there is no snapshot or no local member record for the current
        // user. Otherwise it returns the activity toggle with the total and daily scores.
        if (groupEntity == null) {
            return super.getScoreInfo();
        }
        boolean show = groupEntity.isActiveEnabled();
        GroupMember groupMember = OIM.getInstance().getGroupMemberManager().getGroupMember(chatId, userUid);
        if (groupMember == null) {
            return super.getScoreInfo();
        }
        long currentScore = groupMember.getActivityScore();
        long todayScore = groupMember.getDailyScore();
        return new Pair<>(show, new Pair<>(currentScore, todayScore));
    }

    public final void setPrivateChat(boolean isPrivate) {
        if (groupEntity != null) {
            groupEntity.setPrivateChat(isPrivate);
        }
    }

    public final void setGroupInformStatus(boolean groupInformStatus) {
        if (groupEntity != null) {
            groupEntity.setIsGroupInformStatus(groupInformStatus);
        }
    }

    private void onGroupNoticeClick(View view) {
        if (groupEntity == null || chatId == null) {
            return;
        }
        // Needs a loaded snapshot; the list opens with the viewer's role.
        GroupNoticeListActivity.launchForResult(this, chatId, getGroupMemberRole());
    }

    public final void onMsgTopClick(View view) {
        if (groupEntity == null || chatId == null) {
            return;
        }
        ChatMsgTopActivity.start(this, chatId, true, getGroupMemberRole());
    }

    private void onGroupNoticeReadClick(View view) {
        // Hides the banner immediately rather than waiting for the server. Read status 1 is
        // written to the cached notice only when the request succeeds.
        if (groupEntity == null || groupEntity.getGroupNotice() == null) {
            return;
        }
        HttpEngine.request(this,
                new GroupNoticeReadApi()
                        .setUserUid(JIMSdk.getInstance().getConfig().getUserId())
                        .setGroupId(groupEntity.getGroupId())
                        .setNoticeId(groupEntity.getGroupNotice().getNoticeId()),
                new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<Boolean> result) {
                        groupEntity.getGroupNotice().setReadStatus(1);
                    }
                });
        mBinding.areaGroupNotice.setVisibility(View.GONE);
        updateTopBarVisible();
    }

    @Override
    public void openLink(int type, ChatLinkRvAdapter.ChatLinkVO linkBean) {
        // Decides by the link bean's own type, not the type argument. Type 2 opens the notice
        // list, and every other link goes to the base handler.
        if (linkBean.getType() == 2) {
            GroupNoticeListActivity.launchForResult(this, chatId, getGroupMemberRole());
        } else {
            super.openLink(type, linkBean);
        }
    }

    /**
     * Only pin changes for this chat reload the pin bar.
     */
    public final void onGroupIdChanged(String groupId) {
        if (groupId.equals(chatId)) {
            loadMsgTopList();
        }
    }

    private void onClearHistoryResult(ActivityResult activityResult) {
        // Reacts only to RESULT_OK with data whose isClearHistory is true. The adapter list is
        // emptied before fetchMessages(true, null) refills it.
        if (activityResult.getResultCode() == RESULT_OK) {
            Intent intent = activityResult.getData();
            if (intent == null) {
                return;
            }
            boolean isClearHistory = intent.getBooleanExtra("isClearHistory", false);
            if (isClearHistory) {
                msgAdapter.getData().clear();
                fetchMessages(true, null);
            }
        }
    }

    @Override
    public void updateBottomView() {
        // Shows the stored call again, for example after multi-select ends; showCallPanel
        // re-applies its own filters.
        if (callContent == null) {
            return;
        }
        showCallPanel(callContent);
    }

    @Override
    public void onDestroy() {
        // Clears the three listeners set in onEvent, so the message manager stops calling into
        // this activity, and stops the countdown.
        super.onDestroy();
        OIM.getInstance().getMessageManager().setOnHistoryRefreshListener(null);
        OIM.getInstance().getMessageManager().setOnSenderMessagesDeletedListener(null);
        OIM.getInstance().getMessageManager().setOnMsgTopChangedListener(null);
        cancelTimer();
    }

    /**
     * The field is nulled after cancel because a cancelled Timer cannot be scheduled again;
     * startMuteCountdown always creates a new one.
     */
    public final void cancelTimer() {
        try {
            if (groupTimer != null) {
                groupTimer.cancel();
                groupTimer = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean handleSystemMessage(MessageModel messageModel) {
        // Type 8 with a backMsgType of 0 or less returns true immediately.
        if (messageModel.getMessageType() == 8
                && messageModel.getBackMsgType() <= 0) {
            return true;
        }
        // Type 20 carries call content. Action 1 shows the panel and action 11 clears it, both
        // then returning false. Actions 9 and 10 add members, actions 3, 4, 5, 7 and 12 remove
        // them, and every other action returns true.
        if (messageModel.getMessageType() == 20) {
            MsgBizCallContent callContent = (MsgBizCallContent) messageModel.getMessageTypeBaseModel();
            switch (callContent.getAction()) {
                case 1 -> {
                    showCallPanel(callContent);
                }
                case 11 -> {
                    clearCallPanel();
                }
                case 9, 10 -> {
                    updateCallMembers(callContent, true);
                    return true;
                }
                case 3, 4, 5, 7, 12 -> {
                    updateCallMembers(callContent, false);
                    return true;
                }
                default -> {
                    return true;
                }
            }
            return false;
        }
        // Display types not listed here return false. Most listed types update cached state and
        // return true unless group-inform status is on.
        switch (messageModel.getDisplayType()) {
            // These types run a full reload without the mute or call lookups.
            case 219, 208, 213, 2131 -> {
                loadGroupInfo(false, false);
                if (!isGroupInform()) {
                    return true;
                } else {
                    return false;
                }
            }
            case 220, 232, 2201 -> {
                if (!isGroupInform()) {
                    return true;
                } else {
                    return false;
                }
            }
            // A reload runs first, then true when the message is not marked for display, or else
            // the group-inform check decides.
            case 203, 215, 2032, 2151, 2152, 2153, 2154, 2155 -> {
                reloadGroupInfo(false);
                if (!messageModel.isNeedShow()) {
                    return true;
                }
                if (!isGroupInform()) {
                    return true;
                } else {
                    return false;
                }
            }
            // The message is converted back to a MsgBean to read its JSON. The removed users'
            // messages are removed from the visible list before the group reload.
            case 2044 -> {
                MsgBean msgBean = OIMMsgBeanConverterUtils.toBean(messageModel);
                handleRemovedUsers(msgBean);
                reloadGroupInfo(false);
                return true;
            }
            case 204, 2042 -> {
                reloadGroupInfo(false);
                return true;
            }
            case 2091 -> {
                dismissTipsPopup();
                return true;
            }
            // These types all close the chat.
            case 205, 216, 217, 2031, 2041 -> {
                leaveChat();
                return true;
            }
            case 210 -> {
                // The new name is the system content's text, and the header is rebuilt with it.
                updateGroupName(((MsgSystemContent) messageModel.getMessageTypeBaseModel()).getContent());
                if (!isGroupInform()) {
                    return true;
                } else {
                    return false;
                }
            }
            case 209 -> {
                showTipsDialog(StringUtils.getString(R.string.chat_group_error_interdiction));
                return true;
            }
            case 236 -> {
                updateMsgInformState(true);
                return true;
            }
            case 2361 -> {
                updateMsgInformState(false);
                return true;
            }
            // Only the mute state is refreshed here; group info is not reloaded.
            case 207, 2071, 2212, 2213 -> {
                loadForbidStatus();
                if (!isGroupInform()) {
                    return true;
                } else {
                    return false;
                }
            }
            // Refreshes group info with the mute status, then reloads history, before the same
            // display checks as above.
            case 206, 211, 2111 -> {
                reloadGroupInfo(true);
                loadChatHistory();
                if (!messageModel.isNeedShow()) {
                    return true;
                }
                if (!isGroupInform()) {
                    return true;
                } else {
                    return false;
                }
            }
            case 231 -> {
                // The avatar value is the system content's text.
                updateGroupAvatar(((MsgSystemContent) messageModel.getMessageTypeBaseModel()).getContent());
                if (!isGroupInform()) {
                    return true;
                } else {
                    return false;
                }
            }
            case 234 -> {
                updateNetCall(true);
                return true;
            }
            case 2341 -> {
                updateNetCall(false);
                return true;
            }
            case 212 -> {
                setPrivateChat(true);
                return true;
            }
            case 2121 -> {
                setPrivateChat(false);
                return true;
            }
            // Returns true only when the message is not marked for display.
            case 200 -> {
                return !messageModel.isNeedShow();
            }
            case 238 -> {
                setGroupInformStatus(true);
                return true;
            }
            case 2381 -> {
                setGroupInformStatus(false);
                return true;
            }
            // Same reloads as the 206 group, but always returns true.
            case 2061 -> {
                reloadGroupInfo(true);
                loadChatHistory();
                return true;
            }
        }
        return false;
    }
}
