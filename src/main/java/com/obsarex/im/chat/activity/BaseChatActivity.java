/*
 * Shared base for the single and group chat screens. It loads a chat's history into a RecyclerView
 * and lets the user send, resend, forward, delete and recall messages. SDK send, receive, connect,
 * read-status and history callbacks are registered in initView, removed in onDestroy, and moved
 * onto the UI thread with runOnUiThread before they touch the list. List changes go through
 * messageList, the same list the adapter was built on, while read receipts queue in unreadMsgIds
 * and pollHandler flushes them every two seconds. Around the list it runs the links strip, the
 * pinned-message bar, translation switches, scheduled deletion and multi-select, and leaves
 * chat-specific behaviour to the abstract methods at the end.
 */
package com.obsarex.im.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtil;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.activity.NetworkDetectionActivity;
import com.obsarex.base.audio.VoicePlayListener;
import com.obsarex.base.audio.VoicePlayer;
import com.obsarex.base.helper.TextFilter;
import com.obsarex.base.http.HttpExceptionHandler;
import com.obsarex.base.http.api.CollectAddApi;
import com.obsarex.base.http.api.GetUserAuthorityApi;
import com.obsarex.base.http.api.UserInfoApi;
import com.obsarex.base.message.AttachUploadManager;
import com.obsarex.base.message.MessageTranslateManage;
import com.obsarex.base.message.listener.MessageTranslateStatusListener;
import com.obsarex.base.translate.TranslateEntity;
import com.obsarex.base.translate.TranslateManager;
import com.obsarex.base.utils.DimenUtils;
import com.obsarex.base.utils.GsonUtils;
import com.obsarex.base.utils.IntentUtil;
import com.obsarex.base.utils.LiveDataBus;
import com.obsarex.base.utils.MessageMediaUtil;
import com.obsarex.base.utils.NotificationManager;
import com.obsarex.base.utils.SpManager;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.base.view.TipsPopup;
import com.obsarex.base.view.custom.CustomRightPrimaryPopup;
import com.obsarex.base.view.custom.xdivider.builder.XLinearBuilder;
import com.obsarex.base.view.web.ChatLinkActivity;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.ChatLinkRvAdapter;
import com.obsarex.im.chat.adapter.ChatListExtAdapter;
import com.obsarex.im.chat.adapter.ChatSuspensionMsgTopAdapter;
import com.obsarex.im.chat.adapter.MsgTopIndicatorAdapter;
import com.obsarex.im.chat.adapter.TranslateModifyRvAdapter;
import com.obsarex.im.chat.api.ChatLinkDeleteApi;
import com.obsarex.im.chat.api.ChatLinkGetListApi;
import com.obsarex.im.chat.api.GroupMsgTopCheckApi;
import com.obsarex.im.chat.api.GroupMsgTopListApi;
import com.obsarex.im.chat.api.ScheduleGetInfoApi;
import com.obsarex.im.chat.api.ScheduleSetInfoApi;
import com.obsarex.im.chat.api.SingleMsgTopCheckApi;
import com.obsarex.im.chat.api.StickersCollectAddApi;
import com.obsarex.im.chat.bean.DefaultTranslateConfigBean;
import com.obsarex.im.chat.bean.StickersBean;
import com.obsarex.im.chat.databinding.ActivityBaseChatBinding;
import com.obsarex.im.chat.pop.ChatLinkModifyPopup;
import com.obsarex.im.chat.pop.ChatLinksSettingPopup;
import com.obsarex.im.chat.pop.FileReUploadPop;
import com.obsarex.im.chat.pop.ForwardHasNotSupportTipsPopup;
import com.obsarex.im.chat.pop.MessageAtPickerPopup;
import com.obsarex.im.chat.pop.MessageDeleteConfirmPopup;
import com.obsarex.im.chat.pop.MessageMenuPopUp;
import com.obsarex.im.chat.pop.MessageResendConfirmPopup;
import com.obsarex.im.chat.pop.MessageStickersSearchPopup;
import com.obsarex.im.chat.pop.MessageTopPopup;
import com.obsarex.im.chat.pop.MessageWithdrawConfirmPopup;
import com.obsarex.im.chat.utils.ChatListDiffCallBack;
import com.obsarex.im.chat.utils.EmojiManage;
import com.obsarex.im.chat.utils.GameEmojiUtil;
import com.obsarex.im.chat.utils.KeyBoardUtils;
import com.obsarex.im.chat.utils.MessageExtUtils;
import com.obsarex.im.chat.utils.MessageMenu;
import com.obsarex.im.chat.view.ChatBottomBar;
import com.obsarex.im.chat.view.CustomLinearLayoutManager;
import com.obsarex.im.chat.viewholder.BaseMessageHolder;
import com.obsarex.jimsdk.db.DbManager;
import com.obsarex.jimsdk.db.entity.MessageTempEntity;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.jetim.builder.MessageModelBuilder;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgBaseContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgFileContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgGameStickersContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgRecallContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgStickersContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgTextContent;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgVoiceContent;
import com.obsarex.jimsdk.jetim.model.content.custom.MsgSystemContent;
import com.obsarex.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.obsarex.jimsdk.model.BootInfo;
import com.obsarex.jimsdk.utils.BusinessCodeManager;
import com.obsarex.mediapick.PicturePreviewUtil;
import com.obsarex.mediapick.PictureSelectorUtil;
import com.obsarex.mediapick.PreviewModel;
import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.utils.UiModeUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.lxj.xpopup.util.XPopupUtils;
import com.owen.im.OIM;
import com.owen.im.OIMCenter;
import com.owen.im.callback.interfaces.HistoryMessageCallback;
import com.owen.im.internal.MessageManager;
import com.owen.im.internal.cache.file.FileUtil;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.http.task.GetChatHistoryMessageTask;
import com.owen.im.internal.listener.MessageReceiveListener;
import com.owen.im.internal.listener.PreprocessingCallback;
import com.owen.im.internal.listener.ReadStatusChangedListener;
import com.owen.im.internal.listener.SendMessageListener;
import com.owen.im.internal.listener.SimpleConnectListener;
import com.owen.im.internal.model.message.GameStickersMsgContent;
import com.owen.im.internal.model.message.TextMsgContent;
import com.owen.im.internal.tool.TimeUtils;
import com.owen.im.utils.MMKVUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 聊天页面公共逻辑基类。
 */
public abstract class BaseChatActivity extends BaseActivity<ActivityBaseChatBinding> {
    /**
     * Pinned-message list shown in rvChatMsgTop, created in setupTopMessageList, which initView
     * calls last. updateTopBarVisible, onTopClickAtIndex and onTopItemSelected all read it, so
     * they assume that setup has run.
     */
    public ChatSuspensionMsgTopAdapter suspensionTopAdapter;
    /**
     * Tracks the selected page of the pinned-bar indicator. onTopClickAtIndex steps back from its
     * selected position, and the pinned list's scroll listener sets that position when scrolling
     * stops.
     */
    public MsgTopIndicatorAdapter topIndicatorAdapter;
    /**
     * Message being quoted in the input bar. showQuote sets it and closing the quote clears it.
     * sendText copies its server id into the new message's quote id.
     */
    public MessageModel quoteMessage;
    /**
     * The one tips dialog. showTipsDialog reuses it by replacing its text, and dismissTipsPopup
     * nulls the field so the next call builds a new dialog.
     */
    public TipsPopup tipsPopup;
    // 链接操作弹窗
    public ChatLinksSettingPopup linksSettingPopup;
    /**
     * Chat identifier read from the launch intent in initView. API requests, listener
     * registrations and removals, and the chat-id guards in the UI update methods all key on it.
     */
    public String chatId;
    public String chatName;
    public String chatAvatar;
    public UserInfoApi.UserInfo userInfo;
    public String userUid;
    /**
     * Set when the screen opens to show one message (extra isComeInWithPosition). While it is
     * true, a history load schedules locateJumpMessage, and the scroll-to-bottom button clears and
     * reloads the list instead of scrolling.
     */
    public boolean jumpPending;
    public MessageModel jumpMessageModel;
    public CustomLinearLayoutManager layoutManager;
    public ChatListExtAdapter msgAdapter;
    public ChatLinkRvAdapter linkAdapter;
    public XPopup.Builder popupBuilder;
    public TranslateEntity chatTranslateEntity;
    public TranslateEntity sendTranslateEntity;
    public boolean scheduleDeleteEnabled;
    /**
     * False unless a subclass sets it. It picks group or single behaviour for API chat types,
     * popups, the pin check and read receipts.
     */
    public boolean isGroup = false;
    /**
     * True while the last row is visible, as set by the scroll listener. New or appended messages,
     * and translated rows, only scroll the list down while it is true, so reading older history is
     * not interrupted.
     */
    public boolean autoScrollBottom = true;
    /**
     * The chat's rows in display order, oldest first; history pages are prepended at index 0.
     * initView passes this list to the adapter, so both share it. CopyOnWriteArrayList lets
     * sendReadReceipts iterate it while other code changes it, without a
     * ConcurrentModificationException.
     */
    public final List<MessageModel> messageList = new CopyOnWriteArrayList<>();
    /**
     * Count from the last local load that reported a positive count. fetchMessages passes it to
     * loadHistory together with the current list size.
     */
    public int historyCount = 0;
    /**
     * Gates the links strip. initView shows or hides areaLink from it, onEvent fetches links only
     * when it is true, and the long-press link items and the pin check also require it.
     */
    public boolean linkAreaEnabled = true;
    public final List<ChatLinkRvAdapter.ChatLinkVO> linkList = new CopyOnWriteArrayList<>();
    /**
     * Fixed placeholder entries for the links strip. Type 1 is the add entry that setupLinkList
     * puts first in linkList. Type 2 is the setting entry that updateLinks inserts or removes,
     * found again by contains and remove.
     */
    public ChatLinkRvAdapter.ChatLinkVO addLinkItem = new ChatLinkRvAdapter.ChatLinkVO(1);
    public ChatLinkRvAdapter.ChatLinkVO settingLinkItem = new ChatLinkRvAdapter.ChatLinkVO(2);
    /**
     * Keyboard tracking for onWindowLayoutChanged. screenHeight is the first visible-frame height
     * seen, softKeyboardHeight the last difference from it, and lastWindowHeight the previous
     * frame height, used to spot the keyboard closing.
     */
    public int screenHeight = 0; // 屏幕高度
    public int softKeyboardHeight = 0; // 软键盘高度
    public int lastWindowHeight = 0; // 上一次的窗口高度
    /**
     * Set by connectListener. While it is false, sendReadReceipts still sends the queued ids but
     * keeps them, so they go out again on the next tick.
     */
    public boolean connected = true;
    /**
     * Read ids waiting to be reported. markMessageRead and playVoice only add an id that is not
     * already queued. readReportMsgIds is the snapshot that sendReadReceipts actually sends, and
     * it is overwritten on each flush.
     */
    public final List<String> unreadMsgIds = new ArrayList<>();
    public final List<String> readReportMsgIds = new ArrayList<>();
    // 定时上报已读消息
    public final Handler pollHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message message) {
            super.handleMessage(message);
            // Each handled message runs one flush and then queues the next one 2000 ms later. The
            // one message queued in initView therefore keeps a two-second loop going, and every
            // extra message sent here (as back does) adds one more repeating chain. onDestroy
            // removes all queued messages, which stops every chain.
            sendReadReceipts();
            BaseChatActivity.this.pollHandler.sendEmptyMessageDelayed(0, 2000L);
        }
    };
    /**
     * Both launchers are registered in the constructor, which meets the Activity Result API rule
     * that registration happen before the activity starts. contactsSelectLauncher answers to
     * onForwardResult and filePickLauncher to onFileSelected.
     */
    public final ActivityResultLauncher<Intent> contactsSelectLauncher;
    public final ActivityResultLauncher<Intent> filePickLauncher;
    /**
     * Points at onWindowLayoutChanged. initView adds it to the decor view's tree observer, so it
     * runs on every global layout pass, including keyboard open and close.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener keyboardListener;
    public SendMessageListener sendListener;
    public MessageReceiveListener receiveListener;
    public final SimpleConnectListener connectListener;
    public ReadStatusChangedListener readStatusListener;
    public HistoryMessageCallback historyCallback;
    /**
     * delayedHandler and menuHandler are created on demand on the main looper, by
     * scheduleDelayedNotify and the earpiece menu action. onDestroy drops their callbacks and
     * nulls them, so delayed work does not run after teardown.
     */
    public Handler delayedHandler;
    public final ChatListExtAdapter.OnGameMsgListener gameMsgListener;
    public Handler menuHandler;
    public final MessageTranslateStatusListener translateStatusListener;
    public CustomRightPrimaryPopup rightPrimaryPopup;
    /**
     * Messages toggled by adapter action 3, keyed by client sequence. updatePendingMsg keeps the
     * first message for a key and removes the key without conditions.
     */
    public final ArrayMap<String, MessageModel> pendingMsgMap;

    /**
     * Wires every view callback: input bar actions, message taps and long presses, scroll
     * tracking, header and multi-select buttons, upload updates and the LiveDataBus translation
     * events. It dereferences msgAdapter at once, so initView must already have created the
     * adapter.
     */
    @Override
    public void onEvent() {
        mBinding.srlMsg.setOnRefreshListener(this::onRefresh);
        mBinding.chatBottomBar.setChatBottomBarCallback(new ChatBottomBar.ChatBottomBarCallback() {
            @Override
            public void onMentionInput() {
                showAtPicker();
            }

            @Override
            public void onEmojiSearch() {
                showStickersSearch();
            }

            @Override
            public void onSendAudio(String voicePath) {
                // canSend returns true here and subclasses can override it to block sending. A
                // missing recording file is skipped without a message, and any exception from
                // building or sending the voice message is only printed.
                if (!canSend())
                    return;
                try {
                    if (new File(voicePath).exists()) {
                        MessageModel message = MessageModelBuilder.getInstance().buildVoice(voicePath);
                        persistMessage(message);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onSendSticker(StickersBean emojiBean) {
                if (emojiBean == null)
                    return;
                sendStickers(emojiBean);
            }

            @Override
            public void onSendText(String text, ArrayList<HashMap<String, Object>> atUsers) {
                // The text is trimmed only for this check, and the untrimmed text is what gets
                // sent. For example, input of three spaces shows the empty toast and sends
                // nothing.
                if (TextUtils.isEmpty(text.trim())) {
                    ToastUtil.showRes(R.string.chat_message_toast_empty);
                    return;
                }
                if (!canSend())
                    return;
                // A null third argument selects sendText's new-message branch rather than its
                // resend branch.
                sendText(text, atUsers, null);
            }

            @Override
            public void onQuoteClosed() {
                quoteMessage = null;
            }
        });
        mBinding.chatBottomBar.setOnChatBottomMenuClickListener(this::onBottomMenuClick);
        // 多选数量变化自动更新
        msgAdapter.setOnMultiSelectCountChangeListener(this::updateMultiSelectCount);
        msgAdapter.setMsgActionCallback(new BaseMessageHolder.OnMsgActionCallback() {
            @Override
            public void onAction(int position, int msgType, int action, boolean checked, String content) {
                LogUtil.dTag("BaseChatActivity",
                        "onMsgClick:-------> " + position + "------------------>" + msgType + "------------------>" + action);
                // getMessageAtSafe returns null for a position with no message, which ends the
                // callback before any action runs.
                MessageModel message = msgAdapter.getMessageAtSafe(position);
                if (message == null)
                    return;
                // Action 0 is a tap on the message body, routed by msgType below. Every other
                // action is handled in this branch and returns, and action codes without a branch
                // do nothing.
                if (action != 0) {
                    if (action == 3) {
                        updatePendingMsg(message, checked);
                    } else if (action == 4) {
                        onMessageEdit(message);
                    } else if (action == 5) {
                        getGroupMemberRole();
                    } else if (action == 6) {
                        ChatLinkActivity.start(BaseChatActivity.this, 1, content, "" + message.getClientSeq());
                    } else if (action == 8) {
                        // For an own message in status 3, action 8 re-enters onAction with action
                        // 1 instead of translating. Every other message is translated through
                        // translateMessage.
                        if (message.isMeSend() && message.getMsgStatus() == 3) {
                            onAction(position, -1, 1, false, null);
                        } else {
                            translateMessage(message);
                        }
                    } else if (action == 9) {
                        // The default getScoreInfo reports no data, so this screen opens only when
                        // a subclass supplies scores. second.first is the activity score, the same
                        // value fillScoreInfo stores.
                        Pair<Boolean, Pair<Long, Long>> scoreInfo = getScoreInfo();
                        if (scoreInfo.first) {
                            GroupActiveConfigActivity.start(BaseChatActivity.this, scoreInfo.second.first);
                        }
                    }
                    return;
                }
                // Types 1, 2 and 500 go to previewMedia, which swaps a 500 quote for its original
                // message. Type 4 toggles voice playback, 5 opens file details, 6 shares unless
                // multi-select is on, 16 goes to the subclass and 18 opens the forward detail.
                if (msgType == 1 || msgType == 2 || msgType == 500) {
                    previewMedia(msgType, message);
                } else if (msgType == 4) {
                    playVoice(message, true);
                } else if (msgType == 5) {
                    // Only a message whose file content is present opens the file detail screen.
                    if ((MsgFileContent) message.getMessageTypeBaseModel() != null) {
                        openFileDetail(message);
                    }
                } else if (msgType == 6) {
                    if (!msgAdapter.isMultiSelectActive()) {
                        onMessageShare(message);
                    }
                } else if (msgType == 16) {
                    onCustomMessageClick(message);
                } else if (msgType == 18) {
                    openForwardDetail(message);
                }
            }

            @Override
            public void onRetry(MessageModel message) {
                // The popup is shown first and its confirm listener attached afterwards.
                // Confirming resends through resendMessage, which picks the resend path from the
                // message type.
                MessageResendConfirmPopup popup = new MessageResendConfirmPopup(BaseChatActivity.this);
                new XPopup.Builder(BaseChatActivity.this)
                        .m(false)
                        .asCustom(popup)
                        .show();
                popup.setOnConfirmClickListener(() -> onResendConfirmed(message));
            }

            private void onResendConfirmed(MessageModel message) {
                resendMessage(message);
            }
        });
        msgAdapter.setOnGameMsgListener(gameMsgListener);
        msgAdapter.setOnLongClickCallback(new BaseMessageHolder.OnLongClickCallback() {
            private void onEarLongClick(MessageModel message) {
                if (!isFinishing() && !isDestroyed()) {
                    playVoice(message, false);
                }
            }

            // Builds the shared MessageMenu for the pressed message and shows it anchored to the
            // bubble. For sent text it then asks the server whether the message can be pinned, so
            // a pin entry can join the menu once the answer arrives.
            @Override
            public void onItemLongClick(int itemViewType, View bodyView, int position, BaseMessageHolder holder) {
                MessageModel message = msgAdapter.getMessageAtSafe(position);
                if (message == null)
                    return;
                // 发送失败、发送中、上传失败的消息不可撤回、不可置顶
                boolean canEdit = message.getMsgStatus() != 3 &&
                        message.getMsgStatus() != 1 &&
                        message.getMsgStatus() != 4;
                // MessageMenu is a singleton set up again on each long press. Link items need both
                // linkAreaEnabled and isFeatureEnabled, and recall needs canEdit plus
                // canWithdraw's own-message and time checks. The translate and hide-translate
                // items follow the message's translation state.
                MessageMenu.getInstance().init(itemViewType, message, linkAreaEnabled && isFeatureEnabled())
                        .withCopySelected(holder.getSelectedContent(), holder.getTextContent())
                        .withWithdraw(itemViewType, canWithdraw(message, canEdit))
                        .withHideTranslate(hasTranslation(message))
                        .withTranslate(isTranslatableText(message), hasTranslation(message));
                // When every option was filtered out, no popup is shown at all.
                if (!MessageMenu.getInstance().hasItems()) {
                    return;
                }
                // The keyboard state, softKeyboardHeight, the group flag and the role from
                // getGroupMemberRole are handed to the popup together with the holder.
                boolean visible = KeyBoardUtils.isSoftInputVisible(BaseChatActivity.this);
                MessageMenuPopUp popupContent = new MessageMenuPopUp(BaseChatActivity.this, itemViewType, message.isMeSend,
                        isGroup, getGroupMemberRole(), visible, softKeyboardHeight, holder);
                popupContent.setBubbleBgColor(ColorUtils.getColor(com.obsarex.base.R.color.color_2E3033_C2C5CC))
                        .setArrowHeight(DimenUtils.dp2px(9.0F))
                        .setArrowWidth(DimenUtils.dp2px(18.0F));
                MessageMenu.getInstance().setPopup(popupContent);
                popupContent.setOnMenuClickListener((menuHolder, action) -> onMenuItemClick(position, menuHolder, action));
                // Touch on the message list is turned off while the popup opens. restoreTouch
                // turns it back on 1000 ms later, posted on the bottom bar.
                mBinding.chatBottomBar.setmEnabledRecyclerViewTouch(false);
                popupBuilder.f(bodyView)
                        .u(true)
                        .r(true)
                        .asCustom(popupContent)
                        .show();
                mBinding.chatBottomBar.postDelayed(this::restoreTouch, 1000L);

                // Only text types 0 and 10 with an editable status are checked for pinning, and
                // only when the matching group or single pin switch in SpManager is on. Request
                // failures are ignored, so the menu simply has no pin entry.
                if (canEdit && (itemViewType == 0 || itemViewType == 10)) {
                    if (linkAreaEnabled && isGroup && SpManager.groupMsgTopEnable) {
                        HttpEngine.request(BaseChatActivity.this,
                                new GroupMsgTopCheckApi()
                                        .setUserUid(userUid)
                                        .setGroupId(chatId)
                                        .setSMsgId(message.getsMsgId()),
                                new SimpleHttpCallback<HttpData<GroupMsgTopCheckApi.Response>>(new HttpListener<>()) {
                                    @Override
                                    public void onFail(Exception e) {
                                    }

                                    @Override
                                    public void onSucceed(HttpData<GroupMsgTopCheckApi.Response> result) {
                                        Integer topType;
                                        if (result != null && result.isSuccess() && result.getData() != null) {
                                            topType = result.getData().getType();
                                        } else {
                                            topType = null;
                                        }
                                        // The pin entry is added only if a type came back and the
                                        // popup is still showing, because the reply can arrive
                                        // after the user has closed the menu. Confirming opens
                                        // showMessageTopDialog with that type.
                                        if (topType != null && popupContent.isShow()) {
                                            popupContent.showTopMenu(true, isGroup, topType,
                                                    () -> onTopConfirmed(topType, message));
                                        }
                                    }

                                    private void onTopConfirmed(Integer topType, MessageModel message) {
                                        showMessageTopDialog(topType, message.getsMsgId());
                                    }
                                });
                    } else if (linkAreaEnabled && !isGroup && SpManager.singleMsgTopEnable) {
                        HttpEngine.request(BaseChatActivity.this,
                                new SingleMsgTopCheckApi()
                                        .setUserUid(userUid)
                                        .setChatId(chatId)
                                        .setSMsgId(message.getsMsgId()),
                                new SimpleHttpCallback<HttpData<SingleMsgTopCheckApi.Response>>(new HttpListener<>()) {
                                    @Override
                                    public void onSucceed(HttpData<SingleMsgTopCheckApi.Response> result) {
                                        Integer topType;
                                        if (result != null && result.isSuccess() && result.getData() != null) {
                                            topType = result.getData().getType();
                                        } else {
                                            topType = null;
                                        }
                                        // Same rule as the group check: a late reply leaves a
                                        // closed popup alone.
                                        if (topType != null && popupContent.isShow()) {
                                            popupContent.showTopMenu(true, isGroup, topType,
                                                    () -> onTopConfirmed(topType, message));
                                        }
                                    }

                                    private void onTopConfirmed(Integer topType, MessageModel message) {
                                        showMessageTopDialog(topType, message.getsMsgId());
                                    }

                                    @Override
                                    public void onFail(Exception e) {
                                    }
                                });
                    }
                }
            }

            /**
             * 菜单点击
             */
            private void onMenuItemClick(int position, BaseMessageHolder holder, int action) {
                // Multi-select is handled before the message lookup because it needs only the
                // position. It hides the keyboard and swaps the header and footer through
                // setMultiSelect.
                if (action == MessageMenu.MULTI_SELECT) {
                    msgAdapter.enterMultiSelect(position);
                    KeyboardUtils.hideSoftInputByToggle(BaseChatActivity.this);
                    setMultiSelect(true);
                    return;
                }
                LogUtil.dTag("BaseChatActivity", "onMenuClick:-------> " + position + "   action:  " + action);
                MessageModel message = msgAdapter.getMessageAtSafe(position);
                if (message == null)
                    return;
                switch (action) {
                    case MessageMenu.COPY:
                        copyText(holder.getTextContent());
                        break;
                    case MessageMenu.FORWARD:
                        openContactsSelect(message);
                        break;
                    case MessageMenu.DELETE:
                        showDeleteConfirm(false, message, null);
                        break;
                    case MessageMenu.WITHDRAW:
                        showWithdrawConfirm(message);
                        break;
                    case MessageMenu.QUOTE:
                        showQuote(message);
                        break;
                    case MessageMenu.COLLECT:
                        collectMessage(message);
                        break;
                    case MessageMenu.TEXT_LINKS:
                        showTextMenu(message);
                        break;
                    case MessageMenu.TRANSLATE:
                        translateMessage(message);
                        break;
                    case MessageMenu.HIDE_TRANSLATE:
                        hideTranslation(message);
                        break;
                    case MessageMenu.COPY_SELECTED:
                        copyText(holder.getSelectedContent());
                        break;
                    case MessageMenu.COLLECT_STICKER:
                        collectStickersFromMessage(message);
                        break;
                    case MessageMenu.STICKER_PACKAGE:
                        openStickersPackage(message);
                        break;
                    // After the toast, playback starts 2000 ms later through onEarLongClick. That
                    // method checks the activity is still alive and plays with isDouble false.
                    // menuHandler is kept so onDestroy can cancel the pending start.
                    case MessageMenu.EARPIECE:
                        ToastUtil.showText(getString(R.string.chat_message_menu_ear_tips));
                        if (menuHandler == null) {
                            menuHandler = new Handler(getMainLooper());
                        }
                        menuHandler.postDelayed(() -> onEarLongClick(message), 2000L);
                        break;
                    default:
                        break;
                }
            }

            private void restoreTouch() {
                mBinding.chatBottomBar.setmEnabledRecyclerViewTouch(true);
            }

            @Override
            public void onViewLongClick(View view, int position) {
                LogUtil.dTag("BaseChatActivity", "onAvatarLongClick:-------> " + position);
                MessageModel message = msgAdapter.getMessageAtSafe(position);
                if (message != null) {
                    BaseChatActivity.this.onAvatarLongClick(view, message);
                }
            }
        });
        // The adapter reports rows back through this counter. markMessageRead then queues the read
        // ids of unread received messages for the next poll.
        msgAdapter.setUnReadCounter(this::markMessageRead);
        // 消息列表滑动监听
        mBinding.srlMsg.setNestedScrollingEnabled(false);
        // The last-visible test decides autoScrollBottom and the jump-to-bottom button. For
        // example, with 50 rows, last visible position 49 hides the button and enables
        // auto-scroll, while any lower position shows the button and disables it.
        mBinding.rvMsgData.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                autoScrollBottom = mBinding.rvMsgData.canScrollVertically(1);
                if (layoutManager.findLastVisibleItemPosition() != msgAdapter.getItemCount() - 1) {
                    autoScrollBottom = false;
                    mBinding.scrollBottomIv.setVisibility(View.VISIBLE);
                } else {
                    autoScrollBottom = true;
                    mBinding.scrollBottomIv.setVisibility(View.GONE);
                }
            }
        });

        click(mBinding.scrollBottomIv, this::onScrollBottomClick);
        click(mBinding.ivChatSchedule, this::onScheduleClick);
        // Links are fetched only when the strip is enabled. initView creates linkAdapter under the
        // same condition, and loadChatLinks calls notifyDataSetChanged on it.
        if (linkAreaEnabled) {
            loadChatLinks();
        }
        click(mBinding.btLinkAdd, this::onLinkAddClick);
        click(mBinding.btNetworkDetection, this::onNetworkDetectionClick);
        click(mBinding.btLinkSetting, this::onLinkSettingClick);
        click(mBinding.headerLeftBackIv, this::onBackClick);
        click(mBinding.ivChatSetting, this::onSettingClick);
        click(mBinding.mergeForwardTv, this::onMergeForwardClick);
        click(mBinding.singleForwardTv, this::onSingleForwardClick);
        click(mBinding.deleteTv, this::onDeleteClick);
        click(mBinding.tvCancel, this::onCancelClick);
        click(mBinding.tvMultiple, this::onMultipleClick);
        click(mBinding.tvChatMsgTopUp, this::onTopClickAtIndex);
        // Upload updates for this chat arrive in onUploadMessage, which upserts the row on the UI
        // thread. onDestroy removes the listener by the same chat id.
        AttachUploadManager.getInstance().setUploadListener(chatId, this::onUploadMessage);
        mBinding.chatBottomBar.setMenuVisible(1006, SpManager.translateEnable);
        // Both LiveDataBus observers are tied to this activity's lifecycle. The send-translate
        // observer ignores events for other chats in onSendTranslateConfigChanged.
        LiveDataBus.get().with("updateTranslateSwitch").observe(this, this::onTranslateSwitchUpdated);
        LiveDataBus.get().with("updateChatSendTranslateConfig", String.class)
                .observe(this, this::onSendTranslateConfigChanged);
    }

    /**
     * Recall result callback. It closes the loading dialog that withdrawMessage opened, then
     * removes the recalled row by client sequence, or shows a failure toast.
     */
    public final void onWithdrawResult(String clientSeq, boolean success) {
        hideDialog();
        if (success) {
            removeMessageBySeq(clientSeq);
        } else {
            ToastUtil.showRes(R.string.chat_message_toast_withdraw_fail);
        }
    }

    /**
     * An item with no link object cannot be deleted. Confirming reaches deleteLink through
     * onLinkDeleteConfirmed.
     */
    public final void showLinkDeleteConfirm(ChatLinkRvAdapter.ChatLinkVO linkVO) {
        if (linkVO.getLink() == null)
            return;
        CustomRightPrimaryPopup confirmPopup = new CustomRightPrimaryPopup(this,
                StringUtils.getString(R.string.chat_message_menu_delete),
                StringUtils.getString(R.string.chat_link_tv_delete),
                StringUtils.getString(R.string.chat_link_tv_delete_tips));
        confirmPopup.setOnConfirmClickListener(() -> onLinkDeleteConfirmed(linkVO));
        new XPopup.Builder(this)
                .m(false)
                .r(true)
                .asCustom(confirmPopup)
                .show();
    }

    /**
     * Shared entry for send-side updates. It drops null messages, messages with neither a server
     * id nor a client sequence, and messages for another chat (compared only when both chat ids
     * are non-empty). It then upserts on the UI thread, which may scroll down through
     * onMessageAdded.
     */
    public void updateMessageOnUi(MessageModel messageModel) {
        if (messageModel == null)
            return;
        if (messageModel.getsMsgId() == null && TextUtils.isEmpty(messageModel.getClientSeq()))
            return;
        if (!TextUtils.isEmpty(chatId) && !TextUtils.isEmpty(messageModel.getChatId())
                && !chatId.equals(messageModel.getChatId()))
            return;
        runOnUiThread(() -> onMessageAdded(messageModel));
    }

    /**
     * The picker opens only after the server grants the UPIMAGEVIDEOFILE authority. Otherwise
     * checkUserAuthority shows a failure toast.
     */
    public void pickImageOrVideoAction() {
        checkUserAuthority(this::openPictureSelector, "UPIMAGEVIDEOFILE");
    }

    /**
     * The name shown is the sender's nickname in groups. In a single chat it is the user's own
     * nickname for own messages and the chat name for the other party. The preview text is set
     * again in a runnable posted on the quote view, so the middle ellipsizing runs after showQuote
     * has updated the bar.
     */
    public final void showQuote(MessageModel message) {
        quoteMessage = message;
        String nickname;
        if (isGroup) {
            nickname = message.getSenderNickName();
        } else if (message.isMeSend()) {
            nickname = userInfo == null ? "" : userInfo.getNickname();
        } else {
            nickname = chatName;
        }
        String content = MessageExtUtils.getDisplayText(quoteMessage, true);
        mBinding.chatBottomBar.showQuote(nickname, content);
        if (mBinding.chatBottomBar.getQuoteContent() != null) {
            mBinding.chatBottomBar.getQuoteContent()
                    .post(() -> showQuoteText(content));
        }
    }

    /**
     * Copies the activity and daily scores and the member role onto the message, but only when
     * getScoreInfo reports data. With the default implementation nothing is set.
     */
    public final void fillScoreInfo(MessageModel messageModel) {
        Pair<Boolean, Pair<Long, Long>> scoreInfo = getScoreInfo();
        if (scoreInfo.first) {
            messageModel.setActivityScore(scoreInfo.second.first);
            messageModel.setDailyScore(scoreInfo.second.second);
            messageModel.setGroupMemberRole(getGroupMemberRole());
        }
    }

    /**
     * isDouble is the tap toggle: tapping a playing voice stops it and does not replay it, and
     * tapping an idle one starts it. With isDouble false, as from the earpiece menu, any playback
     * is stopped and this message always starts. When a received voice finishes, it is marked read
     * and played locally and read status 1 is written through the message manager.
     */
    public final void playVoice(MessageModel messageModel, boolean isDouble) {
        MsgVoiceContent voiceContent = (MsgVoiceContent) messageModel.getMessageTypeBaseModel();
        boolean nowIsPlaying = false;
        if (isDouble) {
            nowIsPlaying = voiceContent.isPlaying();
            if (nowIsPlaying) {
                //停止语音播放
                VoicePlayer.getInstance().stop();
                voiceContent.setPlaying(false);
            }
        } else {
            VoicePlayer.getInstance().stop();
            voiceContent.setPlaying(false);
        }
        if (!nowIsPlaying) {
            // The second element of the local-file pair is the path given to the player.
            Pair localFile = MessageExtUtils.getLocalFile(messageModel);
            voiceContent.setPlaying(true);
            VoicePlayer.getInstance().play(new VoicePlayListener() {
                @Override
                public void onStart(String s) {
                    ((MsgVoiceContent) messageModel.getMessageTypeBaseModel()).setPlaying(true);
                    msgAdapter.refreshMessage(messageModel);
                }

                @Override
                public void onComplete(String s) {
                    MsgVoiceContent newVoiceContent = (MsgVoiceContent) messageModel.getMessageTypeBaseModel();
                    newVoiceContent.setPlaying(false);
                    if (!messageModel.isMeSend()) {
                        messageModel.setRead(true);
                        newVoiceContent.setPlayed(true);
                        OIM.getInstance().getMessageManager().updateReadStatus(chatId, messageModel.getClientSeq(), 1);
                    }
                    msgAdapter.refreshMessage(messageModel);
                }

                @Override
                public void onProgress(String message, int currentDuration) {
                }
            }, "" + messageModel.getClientSeq(), (String) localFile.second, this, isDouble);
            // Queues a received message's read id once per play so the poller reports it.
            String totalMsgId = messageModel.getHaveReadSMsgId();
            if (!messageModel.isMeSend() && !unreadMsgIds.contains(totalMsgId)) {
                unreadMsgIds.add(totalMsgId);
            }
        }
        LogUtil.dTag("BaseChatActivity", "更新语音消息状态: ----->" + messageModel);
        msgAdapter.refreshMessage(messageModel);
    }

    /**
     * The close option is offered only while scheduled deletion is on, so the list has four
     * entries when it is enabled and three when it is not. onScheduleSelected turns the chosen
     * index into a day count.
     */
    public final void showScheduleDeletePopup() {
        String[] scheduleDefinitionList;
        if (scheduleDeleteEnabled) {
            scheduleDefinitionList = new String[]{
                    getString(R.string.chat_manage_schedule_delete_day, "1"),
                    getString(R.string.chat_manage_schedule_delete_day, "7"),
                    getString(R.string.chat_manage_schedule_delete_day, "30"),
                    getString(R.string.chat_manage_schedule_delete_close)
            };
        } else {
            scheduleDefinitionList = new String[]{
                    getString(R.string.chat_manage_schedule_delete_day, "1"),
                    getString(R.string.chat_manage_schedule_delete_day, "7"),
                    getString(R.string.chat_manage_schedule_delete_day, "30")
            };
        }
        new XPopup.Builder(this)
                .q(true)
                .n(Boolean.TRUE)
                .v(Boolean.FALSE)
                .p(Boolean.TRUE)
                .asBottomList("", scheduleDefinitionList, null,
                        -1, this::onScheduleSelected,
                        R.layout.pop_bottom_list,
                        R.layout.pop_bottom_list_item)
                .show();
    }

    /**
     * A quote (type 500) is replaced by its original message before previewing, and if the
     * original is not in the local store nothing opens. The media query result goes to
     * onMediaListLoaded together with the tapped message, so the viewer can open at it.
     */
    public final void previewMedia(int msgType, MessageModel messageModel) {
        if (msgType == 500) {
            // 引用消息：预览被引用的原消息
            MsgBean bean = OIM.getInstance().getMessageManager().getMessageById(chatId, messageModel.getQuoteID());
            if (bean == null) {
                return;
            }
            messageModel = OIMMsgBeanConverterUtils.toMessageModel(bean);
        }
        MessageModel target = messageModel;
        OIM.getInstance().getMessageManager().queryMediaMessages(chatId, 0, 0, new HashSet<>(),
                list -> onMediaListLoaded(target, list));
    }

    /**
     * Opens the collect list from a fully qualified class name string, passing the chat id and the
     * group flag.
     */
    public void openCollectList() {
        Intent intent = IntentUtil.createIntent("com.obsarex.im.mine.activity.CollectListActivity");
        intent.putExtra("chatId", chatId);
        intent.putExtra("isGroup", isGroup);
        startActivity(intent);
    }

    /**
     * If the message already holds translated text and its status shows no translation, only
     * status 2 is set so the text shows again. Otherwise a receive config is needed. With none,
     * the default config stored under TranslateDefaultConfig_ plus the user id is copied in; with
     * no default either, the user is sent to translation settings, as they are when the config has
     * no language name. The row is refreshed on every path that does not return early.
     */
    public void translateMessage(MessageModel messageModel) {
        if (isTranslatableText(messageModel) && !hasTranslation(messageModel)) {
            messageModel.setTranslateStatus(2);
        } else {
            TranslateEntity translateEntity = TranslateManager.getInstance().getReceiveConfig(userUid, chatId);
            if (translateEntity == null) {
                // 没有翻译配置时使用本地默认翻译配置
                String defaultTranslateConfig = MMKVUtil.getDefault().getString("TranslateDefaultConfig_" + userUid, "");
                if (TextUtils.isEmpty(defaultTranslateConfig)) {
                    // 需要去配置翻译设置
                    ToastUtil.showText(getString(R.string.chat_translate_setting_tips2));
                    TranslateSettingActivity.start(this, chatId);
                    return;
                }
                DefaultTranslateConfigBean translateConfig = new Gson().fromJson(defaultTranslateConfig, DefaultTranslateConfigBean.class);
                TranslateModifyRvAdapter.ModifyVO receive = new TranslateModifyRvAdapter.ModifyVO();
                receive.setContent(translateConfig.getReceiveChannelName());
                receive.setId(translateConfig.getReceiveChannel());
                TranslateModifyRvAdapter.ModifyVO translateModifyVO = new TranslateModifyRvAdapter.ModifyVO();
                translateModifyVO.setContent(translateConfig.getReceiveTargetLangName());
                translateModifyVO.setId(translateConfig.getReceiveTargetLang());
                // The local translateEntity is still null after the default is saved, so the
                // language-name check below is skipped and translation goes ahead with the
                // refreshed config.
                saveDefaultTranslate(receive, translateModifyVO);
            }
            if (translateEntity != null && TextUtils.isEmpty(translateEntity.getTranslateLanguageName())) { // 接收消息配置不完整
                ToastUtil.showText(getString(R.string.chat_translate_setting_tips1_1));
                TranslateSettingActivity.start(this, chatId);
                return;
            }
            MessageTranslateManage.getInstance().translate(userUid, chatId, messageModel, false, false);
        }
        refreshAdapterItem(messageModel);
    }

    /**
     * Picks the resend path by type. Types 1, 2, 4 and 5 go through resendWithPrepare, which can
     * repeat upload or translation. Types 6, 12, 18 and 21 are sent again directly, and 0 and 10
     * use sendText's resend branch. Any other type is left unchanged.
     */
    public final void resendMessage(MessageModel messageModel) {
        int messageType = messageModel.getMessageType();
        if (messageType == 1 || messageType == 2 || messageType == 4 || messageType == 5) {
            resendWithPrepare(messageModel);
            return;
        }
        if (messageType == 6 || messageType == 12 || messageType == 18 || messageType == 21) {
            resendNow(messageModel);
            return;
        }
        if (messageType == 0 || messageType == 10) {
            sendText(null, null, messageModel);
        }
    }

    /**
     * Worked example: a first frame of 2200 px sets screenHeight to 2200. When the keyboard opens
     * the frame is 1400, so softKeyboardHeight becomes 800. When it closes the frame returns to
     * 2200, equal to screenHeight and above lastWindowHeight 1400, so the bar clears its idle
     * focus.
     */
    public final void onWindowLayoutChanged() {
        // 获取可视区域的 Rect
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // 计算可视区域的高度
        int windowHeight = rect.height();

        // 初始化屏幕高度（只在第一次调用时执行）
        if (screenHeight == 0) {
            screenHeight = windowHeight;
        } else if (screenHeight != windowHeight) { // 窗口高度发生变化
            // 软键盘高度 = 屏幕高度 - 可视区域高度
            softKeyboardHeight = screenHeight - windowHeight;
            System.out.println("SoftKeyboard height = " + softKeyboardHeight);
        } else if (windowHeight > lastWindowHeight) {//当键盘消失
            System.out.println("软键盘消失");
            if (mBinding != null && mBinding.chatBottomBar != null) {
                mBinding.chatBottomBar.clearFocusIfIdle();
            }
        }
        // 更新上一次的窗口高度
        lastWindowHeight = windowHeight;
        // the keyboard or a panel of the bar opened or closed
        updateTopBarVisible();
    }

    /**
     * Handles an incoming message that receiveListener matched to this chat. A non-empty sender
     * other than chatId is dropped. Type 8 removes the recalled message and shows the recall
     * notice only when the content asks for it, and type 9 removes by server id. System type 100
     * reloads history for display type 4 and applies scheduled deletion for 2321.
     * handleSystemMessage gets the rest, and whatever it does not consume is shown through
     * updateMessageOnUi.
     */
    public void onChatMessageReceive(MessageModel messageModel) {
        if (messageModel != null && !TextUtils.isEmpty(messageModel.getFromUid()) && !messageModel.getFromUid().equals(chatId)) {
            return;
        }
        if (messageModel == null) {
            return;
        }
        int messageType = messageModel.getMessageType();
        if (messageType == 8) {
            // 撤回
            MsgBaseContent msgContent = messageModel.getMessageTypeBaseModel();
            if (msgContent instanceof MsgRecallContent) {
                MsgRecallContent recallContent = (MsgRecallContent) msgContent;
                removeMessageById(recallContent.getRecallMsgId());
                if (!recallContent.isShowNotice()) {
                    return;
                }
                appendMessage(messageModel);
            }
            return;
        }
        if (messageType == 9) {
            removeMessageById(messageModel.getsMsgId());
            return;
        }
        if (messageModel.getMessageType() == 100 && messageModel.getDisplayType() == 4) {
            fetchMessages(true, null);
            return;
        }
        if (messageModel.getMessageType() == 100 && messageModel.getDisplayType() == 2321) {
            // 定时删除消息通知
            try {
                MsgBaseContent msgContent = messageModel.getMessageTypeBaseModel();
                if (msgContent instanceof MsgSystemContent) {
                    MsgSystemContent systemContent = (MsgSystemContent) msgContent;
                    if (!systemContent.getScheduleDays().equals("0")) {
                        long msgTime = messageModel.getMsgTime();
                        // Example: a notice at time T with scheduleDays "7" gives a duration of 7
                        // × 86,400,000 = 604,800,000 ms, and messages before T − 604,800,000 are
                        // deleted. "0" skips deletion entirely. A value that is not a number
                        // throws, and the catch below swallows it.
                        long duration = Long.parseLong(systemContent.getScheduleDays()) * 86400000L;
                        doRealScheduleDelete(msgTime - duration, duration);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (handleSystemMessage(messageModel)) {
            return;
        }
        updateMessageOnUi(messageModel);
    }

    /**
     * 判断消息是否有可翻译的文本。
     */
    public boolean isTranslatableText(MessageModel message) {
        // An own message counts when it holds send-side translated text, and a received one when
        // it holds receive-side text. Non-text content, or a type outside isPlainMessage, returns
        // false.
        MsgBaseContent msgContent = message.getMessageTypeBaseModel();
        if (!(msgContent instanceof MsgTextContent))
            return false;
        MsgTextContent textContent = (MsgTextContent) msgContent;
        return message.isMeSend() ? isPlainMessage(message) && textContent != null && !TextUtils.isEmpty(textContent.getSendTranslateText())
                :
                isPlainMessage(message) && textContent != null && !TextUtils.isEmpty(textContent.getReceiveTranslateText());
    }

    /**
     * Handles a new intent delivered to the running screen. It reads the jump request, lets the
     * subclass locate the message with refresh true, then removes the two extras and clears
     * jumpPending so the same intent does not jump again.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        jumpPending = intent.getExtras().getBoolean("isComeInWithPosition", false);
        if (jumpPending) {
            jumpMessageModel = (MessageModel) intent.getExtras().getSerializable("jumpMessageModel");
        }
        locateJumpMessage(true);
        intent.removeExtra("isComeInWithPosition");
        intent.removeExtra("jumpMessageModel");
        jumpPending = false;
    }

    public final void refreshAdapterItem(MessageModel messageModel) {
        if (msgAdapter != null) {
            msgAdapter.refreshMessage(messageModel);
        }
    }

    /**
     * Adapter click on a pinned item; it passes the position to onTopItemSelected.
     */
    public final void onTopItemClick(BaseQuickAdapter adapter, View view, int position) {
        onTopItemSelected(position);
    }

    public final void onLinkItemClick(BaseQuickAdapter adapter, View view, int position) {
        // getItemOrNull returns null for a position outside the current link list, and that click
        // is ignored.
        ChatLinkRvAdapter.ChatLinkVO linkItem = linkAdapter.getItemOrNull(position);
        if (linkItem != null) {
            openLink(position, linkItem);
        }
    }

    /**
     * Hook called last by setMultiSelect; it does nothing in this class.
     */
    public void updateBottomView() {
    }

    /**
     * Removes the old row and, for a game sticker, rolls a fresh result: a new finger result for
     * game type 1 or a dice roll for type 2, built with "-1" as the third value. It then clears
     * the server id, sets status 1 and the current server time, and sends the message directly
     * without preprocessing.
     */
    public final void resendNow(MessageModel messageModel) {
        removeMessageBySeq(messageModel.getClientSeq());
        if (21 == messageModel.getMessageType() && messageModel.getMessageTypeBaseModel() != null
                && messageModel.getMessageTypeBaseModel() instanceof MsgGameStickersContent) {
            // 游戏表情重发时重新生成结果
            try {
                MsgGameStickersContent gameContent = (MsgGameStickersContent) messageModel.getMessageTypeBaseModel();
                MsgGameStickersContent newContent;
                if (1 == gameContent.getGameType()) {
                    newContent = new MsgGameStickersContent(gameContent.getGameType(), "" + GameEmojiUtil.randomFinger(), "-1");
                } else if (2 == gameContent.getGameType()) {
                    newContent = new MsgGameStickersContent(gameContent.getGameType(), "" + GameEmojiUtil.rollDice(), "-1");
                } else {
                    newContent = null;
                }
                if (newContent != null) {
                    messageModel.setMessageTypeBaseModel(newContent);
                    if (msgAdapter != null) {
                        // The old client sequence is removed from the adapter's animating-sticker
                        // set, so the re-rolled result is not treated as already playing.
                        msgAdapter.removeAnimatingSticker(messageModel.getClientSeq());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        messageModel.setsMsgId("");
        messageModel.setMsgStatus(1);
        messageModel.setMsgTime(TimeUtils.currentServerTime());
        sendPreparedMessage(messageModel);
    }

    /**
     * Dismisses the tips popup, closes the emoji panel and tells the message manager to leave this
     * chat, except for chat id "100002". It then finishes every open activity whose simple class
     * name is not MainActivity, this one included.
     */
    public void leaveChat() {
        dismissTipsPopup();
        mBinding.chatBottomBar.hideEmojiLayout(false);
        if (!"100002".equals(chatId)) {
            OIM.getInstance().getMessageManager().leaveChat(chatId, isGroup);
        }
        for (Activity activity : ActivityUtils.getActivityList()) {
            if (activity.getClass().getSimpleName().equals("MainActivity")) {
                continue;
            }
            activity.finish();
        }
    }

    /**
     * The recall runs only after the user confirms in the popup.
     */
    public final void showWithdrawConfirm(MessageModel messageModel) {
        MessageWithdrawConfirmPopup popup = new MessageWithdrawConfirmPopup(this);
        new XPopup.Builder(this).m(false).asCustom(popup).show();
        popup.setOnConfirmClickListener(() -> withdrawMessage(messageModel));
    }

    /**
     * Collects the client sequences of the selected messages that canForward accepts. If any were
     * rejected, a notice appears and confirming forwards only the accepted ones. For example, 5
     * selected messages with 1 still in status 1 forward 4.
     */
    public final void forwardSelected(boolean isMerge) {
        ArrayList<String> clientSeqList = new ArrayList<>();
        for (MessageModel messageModel : msgAdapter.getSelectedMessages()) {
            if (canForward(messageModel)) {
                clientSeqList.add(messageModel.getClientSeq());
            }
        }
        if (clientSeqList.size() != msgAdapter.getSelectedMessages().size()) {
            // 存在不支持转发的消息
            ForwardHasNotSupportTipsPopup popup = new ForwardHasNotSupportTipsPopup(this);
            new XPopup.Builder(this).m(false).asCustom(popup).show();
            popup.setOnConfirmClickListener(() -> forwardMessages(clientSeqList, isMerge));
            return;
        }
        forwardMessages(clientSeqList, isMerge);
    }

    /**
     * Turns receive-side translation off for this chat, reloads the translate manager's config,
     * then syncs the settings through syncTranslateConfig.
     */
    public void clearTranslateCache() {
        TranslateManager.getInstance().setReceiveOpen(userUid, chatId, false);
        MessageTranslateManage.getInstance().refreshConfig(userUid, chatId);
        syncTranslateConfig();
    }

    /**
     * Types 0, 10 and 500 count as plain text for translation; a null message returns false.
     */
    public boolean isPlainMessage(MessageModel message) {
        return message != null &&
                (message.getMessageType() == 0 ||
                        10 == message.getMessageType() ||
                        500 == message.getMessageType());
    }

    /**
     * First detaches and releases the adapter and cancels both delayed handlers, swallowing any
     * error so teardown continues. Queued read ids are flushed once more while the listeners are
     * still registered. Then every SDK, upload and translate listener tied to this chat is removed
     * and the read poller is stopped.
     */
    @Override
    public void onDestroy() {
        try {
            mBinding.rvMsgData.setAdapter(null);
            msgAdapter.release();
            if (delayedHandler != null) {
                delayedHandler.removeCallbacksAndMessages(null);
                delayedHandler = null;
            }
            if (menuHandler != null) {
                menuHandler.removeCallbacksAndMessages(null);
                menuHandler = null;
            }
        } catch (Exception e) {
        }
        sendReadReceipts();
        super.onDestroy();
        VoicePlayer.getInstance().onDestroy();
        OIMCenter.getInstance().removeHistoryCallback(chatId);
        OIM.getInstance().getMessageManager().removeSendListener(chatId);
        OIM.getInstance().getMessageManager().removeReceiveListener(chatId);
        OIM.getInstance().getConnectManager().removeConnectListener(connectListener);
        OIM.getInstance().getMessageManager().setReadStatusListener(null);
        AttachUploadManager.getInstance().removeUploadListener(chatId);
        MessageTranslateManage.getInstance().removeListener(translateStatusListener);
        pollHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The sticker ids -10001 and -10002 are built with buildGameStickers from the bean's game type
     * and result. Other stickers carry their id, package, URLs, size and format. Both kinds are
     * sent directly, without preprocessing.
     */
    public final void sendStickers(StickersBean bean) {
        if (!canSend()) {
            return;
        }
        // -10001、-10002 为游戏表情
        sendPreparedMessage(!"-10001".equals(bean.getId()) && !"-10002".equals(bean.getId())
                ? MessageModelBuilder.getInstance()
                .buildStickers(bean.getStickerId(), bean.getPackageId(), bean.getUrl(), bean.getName(),
                        bean.getThumbUrl(), bean.getWidth(), bean.getHeight(), bean.getFormat())
                : MessageModelBuilder.getInstance().buildGameStickers(bean.getGameType(), bean.getGameResult(), ""));
    }

    /**
     * Applies the same chat-id guard as updateMessageOnUi, without the id check, then applies the
     * status change to the adapter on the UI thread.
     */
    public final void updateMessageStatusOnUi(MessageModel messageModel, int newStatus, int oldStatus) {
        if (messageModel == null)
            return;
        if (!TextUtils.isEmpty(chatId) && !TextUtils.isEmpty(messageModel.getChatId())
                && !chatId.equals(messageModel.getChatId()))
            return;
        runOnUiThread(() -> updateMessageStatusAdapter(messageModel, newStatus, oldStatus));
    }

    /**
     * Builds every listener up front, so initView can register them and onDestroy can remove the
     * very same instances.
     */
    public BaseChatActivity() {
        contactsSelectLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                this::onForwardResult);
        filePickLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                this::onFileSelected);
        keyboardListener = this::onWindowLayoutChanged;
        sendListener = new SendMessageListener() {
            // The row appears before upload and translation start. AttachUploadManager and the
            // translate manager both receive the same PreprocessingCallback, and
            // chatTranslateEntity supplies the translation settings used before sending.
            @Override
            public void onSendPrepared(MsgBean msg, PreprocessingCallback preprocessingCallback) {
                MessageModel message = OIMMsgBeanConverterUtils.toMessageModel(msg);
                fillScoreInfo(message);
                updateMessageOnUi(message);
                AttachUploadManager.getInstance().prepare(message, preprocessingCallback);
                MessageTranslateManage.getInstance().translateBeforeSend(userUid, message, chatTranslateEntity, preprocessingCallback);
            }

            @Override
            public void onSendFailed(MsgBean bean, Throwable throwable) {
                MessageModel message = OIMMsgBeanConverterUtils.toMessageModel(bean);
                fillScoreInfo(message);
                updateMessageOnUi(message);
            }

            // Each saved outgoing message gets a temp record, keyed by chat id and client
            // sequence, before its row is updated.
            @Override
            public void onSendSaved(MsgBean msg) {
                if (msg == null)
                    return;
                MessageModel msgModel = OIMMsgBeanConverterUtils.toMessageModel(msg);
                if (msgModel == null)
                    return;
                DbManager.getInstance().getMessageTempDao().insert(new MessageTempEntity(msgModel.getChatId(), msgModel.getClientSeq()));
                fillScoreInfo(msgModel);
                updateMessageOnUi(msgModel);
            }
        };
        receiveListener = new MessageReceiveListener() {
            private void onReceive(MsgBean data) {
                MessageModel messageModel = OIMMsgBeanConverterUtils.toMessageModel(data);
                onChatMessageReceive(messageModel);
            }

            // Messages for other chats are ignored. This chat's messages are converted and handled
            // on the UI thread, so list changes happen there.
            @Override
            public void onMessageReceived(MsgBean data, String chatId) {
                if (chatId.equals(BaseChatActivity.this.chatId)) {
                    BaseChatActivity.this.runOnUiThread(() -> onReceive(data));
                }
            }
        };
        connectListener = new SimpleConnectListener() {
            @Override
            public void onConnectError(int code, String error) {
                connected = false;
                mBinding.tvTips.setText(StringUtils.getString(R.string.connect_error));
            }

            // State 0 shows the connecting text and state 2 the error text, and both mark the chat
            // disconnected. State 1 marks it connected, calls the onEncryptedReady hook and syncs
            // offline messages for this chat.
            @Override
            public void onConnectStateChanged(int connectState) {
                mBinding.tvTips.setVisibility(View.VISIBLE);
                if (connectState == 0) {
                    connected = false;
                    mBinding.tvTips.setText(StringUtils.getString(R.string.connect_connecting));
                } else if (connectState == 1) {
                    connected = true;
                    mBinding.tvTips.setText(StringUtils.getString(R.string.chat_encrypted));
                    onEncryptedReady();
                    MessageManager manager = OIM.getInstance().getMessageManager();
                    manager.syncOfflineMessages(chatId, isGroup);
                } else if (connectState == 2) {
                    connected = false;
                    mBinding.tvTips.setText(StringUtils.getString(R.string.connect_error));
                }
            }
        };
        readStatusListener = new ReadStatusChangedListener() {
            // The adapter applies the read time and sequence on the UI thread, but only when both
            // chat ids are non-empty.
            @Override
            public void onReadStatusChanged(String readChatId, String fromUid, int type, long readTime, long readSeq) {
                if (!TextUtils.isEmpty(readChatId) && !TextUtils.isEmpty(chatId)) {
                    runOnUiThread(() -> msgAdapter.updateReadStatus(readChatId, readTime, readSeq));
                }
            }
        };
        historyCallback = new HistoryMessageCallback() {
            private void onJumpReady() {
                locateJumpMessage(true);
                jumpPending = false;
            }

            // Prepends a page of history. Messages already in messageList are dropped first. For
            // example, with 20 rows and a page of 15 that holds 3 repeats, 12 rows are inserted at
            // index 0 and the 20 shifted rows at 12–31 are rebound. An empty refresh clears the
            // adapter. A refresh then scrolls to the bottom, and a pending jump runs 800 ms later.
            @Override
            public void onHistoryLoaded(List<MsgBean> list, boolean isRefresh) {
                mBinding.srlMsg.finishRefresh();
                mBinding.loadingView.setVisibility(View.GONE);
                mBinding.srlMsg.setVisibility(View.VISIBLE);
                List<MessageModel> messageModels = OIMMsgBeanConverterUtils.toModels(list);
                if (isRefresh && list.isEmpty()) {
                    msgAdapter.clear();
                    return;
                }
                Iterator<MessageModel> iterator = messageModels.iterator();
                while (iterator.hasNext()) {
                    MessageModel messageModel = iterator.next();
                    if (messageList.contains(messageModel)) {
                        iterator.remove();
                    }
                }
                messageList.addAll(0, messageModels);
                msgAdapter.notifyItemRangeInserted(0, messageModels.size());
                if (isRefresh) {
                    scrollToBottom();
                } else {
                    int remaining = msgAdapter.getItemCount() - messageModels.size();
                    if (remaining > 0) {
                        msgAdapter.notifyItemRangeChanged(messageModels.size(), remaining);
                    }
                }
                if (jumpPending) {
                    mBinding.rvMsgData.postDelayed(this::onJumpReady, 800L);
                }
            }

            // A local load replaces the whole list through updateMessageList's diff. historyCount
            // changes only for a positive count, so an empty load keeps the previous value.
            @Override
            public void onLocalMessagesLoaded(List<MsgBean> list, int count) {
                if (count > 0) {
                    historyCount = count;
                }
                mBinding.loadingView.setVisibility(View.GONE);
                mBinding.srlMsg.setVisibility(View.VISIBLE);
                List<MessageModel> messageModels = OIMMsgBeanConverterUtils.toModels(list);
                updateMessageList(messageModels);
            }

            // The full-screen loading view replaces the list only when the adapter is empty.
            @Override
            public void onLoadStart() {
                if (msgAdapter.getItemCount() == 0) {
                    mBinding.loadingView.setVisibility(View.VISIBLE);
                    mBinding.srlMsg.setVisibility(View.GONE);
                }
            }
        };
        delayedHandler = null;
        // Game sticker rows report through scheduleDelayedNotify, which writes their final result
        // 3100 ms later.
        gameMsgListener = this::scheduleDelayedNotify;
        menuHandler = null;
        // Every translation callback reaches the adapter through runOnUiThread, via refreshOnUi or
        // updateMessageStatusOnUi. Error 40056 shows the not-bound tip, 40422 turns translation
        // off through onTranslateInsufficient, and other codes show BusinessCodeManager's text.
        translateStatusListener = new MessageTranslateStatusListener() {
            @Override
            public void onTranslateUpdated(MessageModel messageModel) {
                refreshOnUi(messageModel);
            }

            @Override
            public void onTranslateStatusChanged(MessageModel messageModel, int newStatus, int oldStatus) {
                updateMessageStatusOnUi(messageModel, newStatus, oldStatus);
            }

            @Override
            public void onTranslateError(MessageModel messageModel, int errorCode, String errorMsg) {
                refreshOnUi(messageModel);
                if (errorCode == 40056) {
                    ToastUtil.showText(getResources().getString(R.string.chat_translate_no_bind_tips));
                } else if (errorCode == 40422) {
                    onTranslateInsufficient(true);
                } else {
                    ToastUtil.showText(BusinessCodeManager.getInstance().getMessage(errorCode, errorMsg));
                }
            }

            @Override
            public void onTranslateFailed(MessageModel messageModel, int requestCode, int errorCode, String errorDesc) {
                // requestCode is passed as the new status, and 4 as the old one.
                updateMessageStatusOnUi(messageModel, requestCode, 4);
                if (errorCode == 40056) {
                    ToastUtil.showText(getResources().getString(R.string.chat_translate_no_bind_tips));
                } else if (errorCode == 40422) {
                    onTranslateInsufficient(false);
                } else {
                    ToastUtil.showText(BusinessCodeManager.getInstance().getMessage(errorCode, errorDesc));
                }
            }
        };
        rightPrimaryPopup = null;
        pendingMsgMap = new ArrayMap<>();
    }

    /**
     * Adding a key that is already present keeps the first message; removing the key needs no
     * check.
     */
    public final void updatePendingMsg(MessageModel message, boolean isAdd) {
        if (isAdd && !pendingMsgMap.containsKey(message.getClientSeq())) {
            pendingMsgMap.put(message.getClientSeq(), message);
        } else if (!isAdd) {
            pendingMsgMap.remove(message.getClientSeq());
        }
    }

    /**
     * A private pool sized per view type. For example, types 0, 10 and 19 keep 20 recycled holders
     * each, type 4 keeps 15, and most others keep 8, so scrolling reuses views instead of
     * inflating new ones.
     */
    public final void setupRecycledViewPool() {
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        pool.setMaxRecycledViews(0, 20);
        pool.setMaxRecycledViews(10, 20);
        pool.setMaxRecycledViews(1, 10);
        pool.setMaxRecycledViews(2, 5);
        pool.setMaxRecycledViews(3, 10);
        pool.setMaxRecycledViews(4, 15);
        pool.setMaxRecycledViews(5, 10);
        pool.setMaxRecycledViews(6, 8);
        pool.setMaxRecycledViews(8, 8);
        pool.setMaxRecycledViews(9, 8);
        pool.setMaxRecycledViews(15, 8);
        pool.setMaxRecycledViews(12, 8);
        pool.setMaxRecycledViews(16, 8);
        pool.setMaxRecycledViews(18, 8);
        pool.setMaxRecycledViews(19, 20);
        pool.setMaxRecycledViews(20, 8);
        pool.setMaxRecycledViews(21, 8);
        pool.setMaxRecycledViews(500, 8);
        mBinding.rvMsgData.setRecycledViewPool(pool);
    }

    public boolean isFeatureEnabled() {
        return true;
    }

    /**
     * Steps the pinned bar back one item, wrapping round. For example, with 3 items and position 0
     * selected, index −1 becomes 2. With one item or none, nothing happens.
     */
    public final void onTopClickAtIndex(View view) {
        if (suspensionTopAdapter.getItemCount() > 1) {
            int index = topIndicatorAdapter.getSelectedPosition() - 1;
            if (index < 0) {
                index = suspensionTopAdapter.getItemCount() - 1;
            }
            mBinding.rvChatMsgTop.smoothScrollToPosition(index);
            onTopItemSelected(index);
        }
    }

    public final void refreshOnUi(MessageModel messageModel) {
        runOnUiThread(() -> updateItemOnUi(messageModel));
    }

    /**
     * Reads the maximum upload size from SpManager; a missing or non-numeric value falls back to
     * 200. It returns null because it only runs as a Utils.Func1 action.
     */
    public final Object openPictureSelector(Object param) {
        String maxSize = SpManager.getInstance().getMaxUploadSize();
        long size;
        try {
            size = Long.parseLong(maxSize);
        } catch (Exception e) {
            e.printStackTrace();
            size = 200L;
        }
        PictureSelectorUtil.selectMedia(this, size, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                sendMediaList(result);
            }

            @Override
            public void onCancel() {
            }
        });
        return null;
    }

    public final void openForwardDetail(MessageModel messageModel) {
        ForwardDetailActivity.start(this, chatId, messageModel.getClientSeq(), isGroup);
    }

    /**
     * The result is written 3100 ms later on the shared delayedHandler, which onDestroy clears.
     */
    public final void scheduleDelayedNotify(String target, MessageModel messageModel) {
        if (delayedHandler == null) {
            delayedHandler = new Handler(Looper.getMainLooper());
        }
        delayedHandler.postDelayed(() -> onGameStickersDelayed(messageModel), 3100L);
    }

    /**
     * Closes the loading dialog opened by onTopItemSelected. It then opens the group or single
     * chat activity positioned at the found message, or shows a toast when the message was not
     * found.
     */
    public final void onTopMessageLocated(MsgBean bean) {
        hideDialog();
        if (bean != null) {
            if (isGroup) {
                GroupChatActivity.startWithMessage(this, chatId, "", "", OIMMsgBeanConverterUtils.toMessageModel(bean));
            } else {
                SingleChatActivity.startChatAtPosition(this, chatId, "", "", OIMMsgBeanConverterUtils.toMessageModel(bean));
            }
        } else {
            ToastUtil.showRes(R.string.group_msg_top_nosearch);
        }
    }

    /**
     * Reloads the send translation config every time the screen returns, so a change made in the
     * settings screen shows in the bar's icon.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshTranslateState();
    }

    /**
     * A single forward uses action 274 with one client sequence and a plain startActivity.
     * forwardMessages uses 275 with a list, and a launcher that reports the result.
     */
    public final void openContactsSelect(MessageModel messageModel) {
        Intent intent = new Intent(this, ContactsSelectActivity.class);
        intent.putExtra("action", 274);
        intent.putExtra("chatId", chatId);
        intent.putExtra("msgFp", messageModel.getClientSeq());
        intent.putExtra("isGroupMsg", isGroup);
        startActivity(intent);
    }

    /**
     * 子类可覆盖，连接就绪或链接保存后回调。
     */
    public void onEncryptedReady() {
    }

    /**
     * The content is read as sticker content. A null message or null content shows a failure toast
     * instead.
     */
    public final void collectStickersFromMessage(MessageModel messageModel) {
        if (messageModel != null && messageModel.getMessageTypeBaseModel() != null) {
            StickersBean bean = new StickersBean();
            MsgStickersContent stickersContent = (MsgStickersContent) messageModel.getMessageTypeBaseModel();
            bean.setPackageId(stickersContent.getPackageId());
            bean.setStickerId(stickersContent.getStickerId());
            bean.setUrl(stickersContent.getUrl());
            bean.setThumbUrl(stickersContent.getThumbUrl());
            bean.setName(stickersContent.getName());
            bean.setWidth(stickersContent.getWidth());
            bean.setHeight(stickersContent.getHeight());
            collectStickers(bean);
            return;
        }
        ToastUtil.showRes(R.string.common_operate_fail);
    }

    /**
     * Scrolls without animation to the last row of the adapter's data.
     */
    public final void scrollToBottom() {
        mBinding.rvMsgData.scrollToPosition(msgAdapter.getData().size() - 1);
    }

    public final void onSingleForwardClick(View view) {
        forwardSelected(false);
    }

    public void updateHeaderForMultiSelect(boolean multi) {
    }

    /**
     * Appends fetched links to linkList after whatever entries it already holds, and refreshes the
     * settings popup if it is open. It then adds or removes the setting entry according to
     * isShowSetting. The chat type is 2 for groups and 1 otherwise.
     */
    public final void loadChatLinks() {
        HttpEngine.request(this, new ChatLinkGetListApi()
                        .setUserUid(userUid)
                        .setChatId(chatId)
                        .setChatType(isGroup ? 2 : 1),
                new SimpleHttpCallback<HttpData<ChatLinkGetListApi.Response>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<ChatLinkGetListApi.Response> result) {
                        if (result.getData() != null) {
                            List<ChatLinkGetListApi.ChatLinkDTO> links = result.getData().getLinkList();
                            if (links != null) {
                                for (ChatLinkGetListApi.ChatLinkDTO item : links) {
                                    linkList.add(new ChatLinkRvAdapter.ChatLinkVO(item));
                                }
                                refreshLinksSetting();
                            }
                            updateLinks(result.getData().isShowSetting());
                            linkAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Opens the file picker for this chat; the chosen paths return through filePickLauncher to
     * onFileSelected.
     */
    public final Object openFileSelector(Object param) {
        Intent intent = new Intent(this, FileSelectorActivity.class);
        intent.putExtra("chatId", chatId);
        filePickLauncher.launch(intent);
        return null;
    }

    /**
     * Shows a loading dialog that onWithdrawResult closes once the recall answers.
     */
    public final void withdrawMessage(MessageModel messageModel) {
        showLoadingDialog("");
        OIM.getInstance().getMessageManager().recall(OIMMsgBeanConverterUtils.toBean(messageModel),
                this::onWithdrawResult);
    }

    /**
     * Removes the old row and sets a fresh time and status 1. The message goes back through
     * preprocessing unless uploadFileStatus is 1 or translateStatus is 2, in which case resendNow
     * sends it as it is.
     */
    public final void resendWithPrepare(MessageModel messageModel) {
        removeMessageBySeq(messageModel.getClientSeq());
        messageModel.setMsgTime(TimeUtils.currentServerTime());
        messageModel.setMsgStatus(1);
        if (messageModel.getUploadFileStatus() != 1 && messageModel.getTranslateStatus() != 2) {
            persistMessage(messageModel);
        } else {
            resendNow(messageModel);
        }
    }

    /**
     * Own messages use translateStatus and received ones getRealShowTranslateStatus. −1 and 0 mean
     * no translation is shown, and hideTranslation sets 0 to reach that state.
     */
    public boolean hasTranslation(MessageModel message) {
        if (message == null || !isPlainMessage(message))
            return false;
        int translateStatus = message.isMeSend() ? message.getTranslateStatus() : message.getRealShowTranslateStatus();
        return translateStatus != -1 && translateStatus != 0;
    }

    /**
     * Lists the URLs found in a text message in a bottom sheet, and choosing one opens the link
     * editor with it filled in. With no URL list, the feature disabled or a type other than 0 or
     * 10, nothing is shown.
     */
    public final void showTextMenu(MessageModel message) {
        MsgTextContent msgTextContent = (MsgTextContent) message.getMessageTypeBaseModel();
        if (msgTextContent.getUrlList() == null)
            return;
        if (!isFeatureEnabled()) {
            return;
        }
        if (message.getMessageType() == 0 || message.getMessageType() == 10) {
            List<String> raw = msgTextContent.getUrlList();
            String[] tipsRaw = raw.toArray(new String[raw.size()]);
            new XPopup.Builder(this)
                    .p(Boolean.TRUE)
                    .asBottomList("", tipsRaw, null,
                            -1, this::onTextMenuItemClick,
                            com.obsarex.base.R.layout.pop_bottom_list,
                            com.obsarex.base.R.layout.pop_bottom_list_item)
                    .show();
        }
    }

    /**
     * deleteBoth comes from the popup. A single message is wrapped in a list so both paths go
     * through deleteMessages.
     */
    public final void onDeleteConfirmed(boolean isMulti, List list, MessageModel message, boolean deleteBoth) {
        if (isMulti) {
            deleteMessages(list, deleteBoth);
        } else {
            List<MessageModel> single = new ArrayList<>();
            single.add(message);
            deleteMessages(single, deleteBoth);
        }
    }

    public final void onNetworkDetectionClick(View view) {
        NetworkDetectionActivity.start(this, SpManager.getInstance().getDetectionConfig(), false);
    }

    /**
     * Images and videos over the size limits are sent as files instead, and every item goes
     * through persistMessage. A file or video cover that cannot be produced returns from the
     * method, so the rest of the selection is not sent. Other MIME types are skipped.
     */
    public final void sendMediaList(ArrayList<LocalMedia> list) {
        if (!canSend()) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            LocalMedia media = list.get(i);
            if (media.getMimeType().contains("image")) {
                File file = PictureSelectorUtil.getMediaFile(getApplicationContext(), media);
                if (file == null) {
                    return;
                }
                // 超出限制的图片按文件发送
                if (MessageMediaUtil.isOversizedImage(media, file.length())) {
                    persistMessage(MessageModelBuilder.getInstance().buildFile(file.getName(), file.getPath()));
                } else {
                    persistMessage(MessageModelBuilder.getInstance().buildImage(file, null));
                }
            } else if (media.getMimeType().contains("video")) {
                File file = PictureSelectorUtil.getMediaFile(getApplicationContext(), media);
                if (file == null) {
                    return;
                }
                // 超出限制的视频按文件发送
                if (MessageMediaUtil.isOversizedVideo(file.length())) {
                    persistMessage(MessageModelBuilder.getInstance().buildFile(file.getName(), file.getPath()));
                } else {
                    File cover = PictureSelectorUtil.createVideoCover(getApplicationContext(), file);
                    if (cover == null) {
                        return;
                    }
                    persistMessage(MessageModelBuilder.getInstance().buildVideo(file, cover));
                }
            }
        }
    }

    /**
     * 底部菜单点击——选图/相机/相册/文件/收藏列表/翻译设置。
     */
    public final void onBottomMenuClick(int type) {
        // Codes 1000 to 1006 come from the bottom bar. 1006 opens translation settings and its
        // visibility follows SpManager.translateEnable, while 1005 has no action here.
        if (type == 1000) {
            pickImageOrVideoAction();
        } else if (type == 1001) {
            openCameraOrAlbum(true);
        } else if (type == 1002) {
            openCameraOrAlbum(false);
        } else if (type == 1003) {
            pickFile();
        } else if (type == 1004) {
            openCollectList();
        } else if (type == 1006) {
            TranslateSettingActivity.start(this, chatId);
        }
    }

    /**
     * Scrolls down only when upsertMessage reports true, multi-select is off and the user is
     * already at the bottom.
     */
    public final void onMessageAdded(MessageModel messageModel) {
        if (msgAdapter.upsertMessage(messageModel) && !msgAdapter.isMultiSelectActive() && autoScrollBottom && !messageList.isEmpty()) {
            scrollToBottom();
        }
    }

    /**
     * Null data is treated as failure through onFail, which closes the dialog. True removes the
     * link from the strip and from an open settings popup. False shows the server's message.
     */
    public final void deleteLink(ChatLinkRvAdapter.ChatLinkVO linkVO) {
        showLoadingDialog("");
        HttpEngine.request(this, new ChatLinkDeleteApi()
                        .setUserUid(userUid)
                        .setChatId(chatId)
                        .setLinkId(linkVO.getLink().getId())
                        .setChatType(isGroup ? 2 : 1),
                new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
                    @Override
                    public void onFail(Exception e) {
                        super.onFail(e);
                        hideDialog();
                    }

                    @Override
                    public void onSucceed(HttpData<Boolean> result) {
                        hideDialog();
                        if (result.getData() == null) {
                            onFail(new IllegalArgumentException("result.getData() == null"));
                            return;
                        }
                        if (result.getData()) {
                            linkList.remove(linkVO);
                            linkAdapter.notifyDataSetChanged();
                            removeLinkPopupItem(linkVO);
                            ToastUtil.showRes(R.string.chat_link_toast_delete_success);
                        } else {
                            ToastUtil.showText(BusinessCodeManager.getInstance().getMessage(result.getCode(), result.getMessage()));
                        }
                    }
                });
    }

    /**
     * The chat type here is 1 for groups and 0 otherwise, unlike the link APIs. A day count of
     * zero or more sets scheduleDeleteEnabled, with 0 meaning off.
     */
    public final void loadScheduleInfo() {
        HttpEngine.request(this, new ScheduleGetInfoApi()
                        .setUserUid(userUid)
                        .setChatId(chatId)
                        .setChatType(isGroup ? 1 : 0),
                new SimpleHttpCallback<HttpData<ScheduleGetInfoApi.Response>>(new HttpListener<>()) {
                    @Override
                    public void onFail(Exception e) {
                        HttpExceptionHandler.handle(e);
                    }

                    @Override
                    public void onSucceed(HttpData<ScheduleGetInfoApi.Response> result) {
                        if (result != null && result.isSuccess() && result.getData() != null && result.getData().getDays() >= 0) {
                            int day = result.getData().getDays();
                            scheduleDeleteEnabled = day != 0;
                        }
                    }
                });
    }

    /**
     * The flag changes only after the request succeeds, so the next popup includes the close entry
     * only when days is not 0.
     */
    public final void setScheduleDeleteDays(int days) {
        HttpEngine.request(this, new ScheduleSetInfoApi()
                        .setUserUid(userUid)
                        .setChatId(chatId)
                        .setDays(days)
                        .setChatType(isGroup ? 1 : 0),
                new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
                    @Override
                    public void onFail(Exception e) {
                        HttpExceptionHandler.handle(e);
                    }

                    @Override
                    public void onSucceed(HttpData<String> result) {
                        ToastUtil.showRes(R.string.set_success);
                        scheduleDeleteEnabled = days != 0;
                    }
                });
    }

    /**
     * Default: no score data, with second set to null, so callers must check first before reading
     * second.
     */
    public Pair<Boolean, Pair<Long, Long>> getScoreInfo() {
        return new Pair<>(Boolean.FALSE, null);
    }

    /**
     * Same guards as updateMessageOnUi, but it never scrolls. It is used for upload updates.
     */
    public synchronized void upsertMessage(MessageModel message) {
        if (message == null)
            return;
        if (message.getsMsgId() == null && TextUtils.isEmpty(message.getClientSeq()))
            return;
        if (!TextUtils.isEmpty(chatId) && !TextUtils.isEmpty(message.getChatId()) && !chatId.equals(message.getChatId()))
            return;
        runOnUiThread(() -> msgAdapter.upsertMessage(message));
    }

    /**
     * Calls action with a null argument only when the server returns true. Null or false data
     * shows a failure toast and leaves the action unrun.
     */
    public final void checkUserAuthority(Utils.Func1 action, String authority) {
        GetUserAuthorityApi api = new GetUserAuthorityApi();
        HttpEngine.request(this, api.setUserUid(userInfo == null ? "" : userInfo.getUserUid()).setAuthority(authority),
                new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<Boolean> result) {
                        if (result.getData() != null && result.getData()) {
                            action.call(null);
                        } else {
                            ToastUtil.showRes(R.string.get_user_authority_fail);
                        }
                    }
                });
    }

    public final void copyText(String content) {
        ClipboardUtils.copyText(content);
        ToastUtil.showRes(R.string.copy_success);
    }

    /**
     * Every finish saves this chat's draft text and mentions after super.finish, then releases the
     * shared menu singleton.
     */
    @Override
    public void finish() {
        super.finish();
        // 保存草稿
        String draft = mBinding.chatBottomBar.getInput().getText().toString();
        ArrayList<HashMap<String, Object>> atInfo = mBinding.chatBottomBar.getAtInfo();
        OIM.getInstance().getConversationManager().saveDraft(chatId, draft, atInfo);
        MessageMenu.getInstance().release();
    }

    /**
     * Closes the long-press menu if it belongs to the message being removed. It then searches from
     * the newest row backwards, stops that row's playback, removes it and rebinds the rows after
     * it. Only the first match found is removed.
     */
    public final void removeMessageById(String serverMsgId) {
        if (TextUtils.isEmpty(serverMsgId))
            return;
        if (messageList.isEmpty())
            return;
        MessageModel menuMessage = MessageMenu.getInstance().getMessage();
        if (menuMessage != null && serverMsgId.equals(menuMessage.getsMsgId())) {
            BasePopupView basePopupView = MessageMenu.getInstance().getPopup();
            if (basePopupView != null)
                basePopupView.dismiss();
        }
        for (int i = messageList.size() - 1; i >= 0; i--) {
            MessageModel message = messageList.get(i);
            if (serverMsgId.equals(message.getsMsgId())) {
                messageList.remove(i);
                VoicePlayer.getInstance().stopIfPlaying(message.getClientSeq());
                msgAdapter.notifyItemRemoved(i);
                int remaining = msgAdapter.getItemCount() - i;
                if (remaining > 0) {
                    msgAdapter.notifyItemRangeChanged(i, remaining);
                }
                return;
            }
        }
    }

    /**
     * 统一拉取消息接口。
     */
    public void fetchMessages(boolean isRefresh, MessageModel fromMessage) {
        // Turns the start message's status into the history task's code: 1 stays 1, 2 stays 2, 3
        // becomes −1, and anything else becomes 0. A null fromMessage passes no start point. The
        // current list size and historyCount are passed too, and results come back through
        // historyCallback.
        GetChatHistoryMessageTask.MsgInfoBean startMsg;
        if (fromMessage != null) {
            startMsg = new GetChatHistoryMessageTask.MsgInfoBean();
            startMsg.setMsgId(fromMessage.getsMsgId());
            startMsg.setMsgTime(fromMessage.getMsgTime());
            int msgStatus = fromMessage.getMsgStatus();
            int status;
            if (msgStatus == 1) {
                status = 1;
            } else if (msgStatus == 2) {
                status = 2;
            } else if (msgStatus == 3) {
                status = -1;
            } else {
                status = 0;
            }
            startMsg.setStatus(status);
        } else {
            startMsg = null;
        }
        OIM.getInstance().getMessageManager().loadHistory(chatId, isRefresh, isGroup, startMsg, messageList.size(), historyCount);
    }

    /**
     * Swaps the header icons for the cancel button and the input bar for the multi-select footer.
     * Delete shows if either delete permission is on. onMultiSelectModeChanged,
     * updateHeaderForMultiSelect and updateBottomView then run in that order.
     */
    public final void setMultiSelect(boolean multi) {
        mBinding.tvCancel.setVisibility(multi ? View.VISIBLE : View.GONE);
        mBinding.ivChatSchedule.setVisibility(multi ? View.GONE : View.VISIBLE);
        mBinding.ivChatSetting.setVisibility(multi ? View.GONE : View.VISIBLE);
        mBinding.flMultiple.setVisibility(multi ? View.VISIBLE : View.GONE);
        mBinding.chatBottomBar.setmEnableKeyboardChange(!multi);
        mBinding.chatBottomBar.setVisibility(multi ? View.GONE : View.VISIBLE);
        if (!SpManager.getInstance().isDeleteOwnEnabled() && !SpManager.getInstance().isDeleteBothEnabled()) {
            mBinding.deleteTv.setVisibility(View.GONE);
        } else {
            mBinding.deleteTv.setVisibility(View.VISIBLE);
        }
        mBinding.bottomMultiLl.setVisibility(multi ? View.VISIBLE : View.GONE);
        if (multi) {
            KeyboardUtils.hideSoftInputByToggle(this);
        }
        onMultiSelectModeChanged(multi);
        updateHeaderForMultiSelect(multi);
        updateBottomView();
    }

    /**
     * Highlights a message already in the list. Otherwise it replaces the list with the stored
     * messages around that message and highlights it there. Nothing changes when the query or the
     * conversion returns no rows.
     */
    public void jumpToMessage(MessageModel message) {
        if (message == null)
            return;
        // 加锁：防止并发重入导致多次滚动
        synchronized (msgAdapter.getData()) {
            int position = msgAdapter.getMessagePosition(message);
            if (position != -1 && position < msgAdapter.getItemCount()) {
                mBinding.rvMsgData.scrollToPosition(position);
                msgAdapter.setHighlightPosition(position);
                msgAdapter.notifyItemChanged(position);
            } else {
                // 消息不在当前列表中，重新加载该消息附近的数据
                mBinding.rvMsgData.stopScroll();
                List<MsgBean> data = OIM.getInstance().getMessageManager().queryAround(isGroup, chatId, message.getClientSeq(), message.getMsgTime());
                if (data.isEmpty())
                    return;
                List<MessageModel> messageModels = OIMMsgBeanConverterUtils.toModels(data);
                if (messageModels.isEmpty())
                    return;
                msgAdapter.setMessages(messageModels);
                // 重新查找位置
                int newPosition = msgAdapter.getMessagePosition(message);
                if (newPosition != -1 && newPosition < msgAdapter.getItemCount()) {
                    mBinding.rvMsgData.scrollToPosition(newPosition);
                    msgAdapter.setHighlightPosition(newPosition);
                    msgAdapter.notifyItemChanged(newPosition);
                }
            }
        }
    }

    public final void onCancelClick(View view) {
        // 取消多选状态
        getOnBackPressedDispatcher().onBackPressed();
    }

    public final void onMergeForwardClick(View view) {
        forwardSelected(true);
    }

    /**
     * Status 2 or 7, or status 0 once read, can be forwarded; any other status cannot.
     */
    public final boolean canForward(MessageModel messageModel) {
        return messageModel.getMsgStatus() == 2
                || messageModel.getMsgStatus() == 0 && messageModel.isRead()
                || messageModel.getMsgStatus() == 7;
    }

    public final void updateMessageStatusAdapter(MessageModel messageModel, int newStatus, int oldStatus) {
        if (msgAdapter != null) {
            msgAdapter.updateMessageStatus(messageModel, newStatus, oldStatus);
        }
    }

    public void refreshLinksSetting() {
        if (linksSettingPopup != null && linksSettingPopup.isShow()) {
            linksSettingPopup.refreshLinks();
        }
    }

    /**
     * Index 0 gives 1 day, 1 gives 7, 2 gives 30, and the close entry at 3 gives 0.
     */
    public final void onScheduleSelected(int position, String text) {
        setScheduleDeleteDays(position != 0 ? position != 1 ? position != 2 ? 0 : 30 : 7 : 1);
    }

    /**
     * Sets the chat id (also as fromUid), chat type 1 for groups or 0 otherwise, and status 1. A
     * new client sequence is created only when none is set, so a resend keeps its sequence.
     */
    public final void fillMessageInfo(MessageModel messageModel) {
        messageModel.setChatId(chatId);
        messageModel.setFromUid(chatId);
        messageModel.setChatType(isGroup ? 1 : 0);
        messageModel.setMsgStatus(1);
        if (TextUtils.isEmpty(messageModel.getClientSeq())) {
            messageModel.setClientSeq(MsgBean.getFpMsgId());
        }
    }

    /**
     * Sends through sendWithPreprocess, the route used when upload or translation must run first.
     * sendPreparedMessage is the direct route.
     */
    public final void persistMessage(MessageModel message) {
        fillMessageInfo(message);
        MsgBean bean = OIMMsgBeanConverterUtils.toBean(message);
        OIM.getInstance().getMessageManager().sendWithPreprocess(bean);
    }

    public final void showQuoteText(String content) {
        MessageExtUtils.setMiddleEllipsizeText(mBinding.chatBottomBar.getQuoteContent(), content, "", 6);
    }

    /**
     * Reads the chat from one of three intent shapes: one keyed by sessionId (converId, chatName,
     * senderAvatar), a jump request keyed by isComeInWithPosition, or plain extras. It then builds
     * the adapter on messageList, starts the read poller, sets up links, clears the unread count
     * and restores the draft. Last it registers the SDK listeners and loads history and the pinned
     * bar.
     */
    @Override
    public void initView() {
        if (getIntent().hasExtra("sessionId")) {
            chatId = getIntent().getExtras().getString("converId");
            chatName = getIntent().getExtras().getString("chatName");
            chatAvatar = getIntent().getExtras().getString("senderAvatar");
        } else if (getIntent().hasExtra("isComeInWithPosition")) {
            chatId = getIntent().getExtras().getString("chatId");
            chatName = getIntent().getExtras().getString("chatName");
            chatAvatar = getIntent().getExtras().getString("chatAvatar");
            jumpPending = getIntent().getExtras().getBoolean("isComeInWithPosition", false);
            if (jumpPending) {
                jumpMessageModel = (MessageModel) getIntent().getExtras().getSerializable("jumpMessageModel");
            }
        } else {
            chatId = getIntent().getStringExtra("chatId");
            chatName = getIntent().getStringExtra("chatName");
            chatAvatar = getIntent().getStringExtra("chatAvatar");
        }
        OIM.getInstance().getConnectManager().addConnectListener(connectListener);
        userInfo = SpManager.getInstance().getUserInfo();
        userUid = userInfo == null ? "" : userInfo.getUserUid();
        NotificationManager.getInstance().cancelChatNotification(chatId);
        loadScheduleInfo();
        msgAdapter = new ChatListExtAdapter(messageList, chatId, isGroup);
        msgAdapter.setMyAvatar(userInfo == null ? null : userInfo.getAvatar());
        msgAdapter.setNickName(userInfo == null ? null : userInfo.getNickname());
        msgAdapter.setChatAvatar(chatAvatar);
        msgAdapter.setChatName(chatName);
        msgAdapter.setChatId(chatId);
        layoutManager = new CustomLinearLayoutManager(this);
        mBinding.rvMsgData.setLayoutManager(layoutManager);
        mBinding.rvMsgData.setAdapter(msgAdapter);
        mBinding.srlMsg.setEnabled(true);
        mBinding.chatBottomBar.setMessageRecyclerView(mBinding.rvMsgData)
                .setContentView(mBinding.rlChatContentListRoot);
        pollHandler.sendEmptyMessageDelayed(0, 2000L);
        disableItemAnimator();
        MessageTranslateManage.getInstance().addListener(translateStatusListener);
        mBinding.areaLink.setVisibility(linkAreaEnabled ? View.VISIBLE : View.GONE);
        if (linkAreaEnabled) {
            setupLinkList();
            updateLinkArea();
        }
        clearUnreadCount();
        BootInfo bootInfo = SpManager.getInstance().getBootInfo();
        // Calls stay visible when the boot info or its config is missing; only a config value
        // other than 1 hides them.
        boolean callEnabled = bootInfo == null || bootInfo.getConfigInfo() == null
                || bootInfo.getConfigInfo().getEnableAudioAndVideoCalls() == 1;
        mBinding.chatBottomBar.getVideoCallMenuWidget().setVisibility(callEnabled ? View.VISIBLE : View.GONE);
        mBinding.chatBottomBar.getVoiceCallMenuWidget().setVisibility(callEnabled ? View.VISIBLE : View.GONE);
        // Shared builder reused for every long-press menu popup.
        popupBuilder = new XPopup.Builder(this).n(Boolean.FALSE).i(DimenUtils.dp2px(20.0F)).x(DimenUtils.dp2px(6.0F));
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        // 恢复草稿
        String draft = OIM.getInstance().getConversationManager().getDraft(chatId);
        if (!TextUtils.isEmpty(draft)) {
            TextMsgContent content = TextMsgContent.from(draft);
            mBinding.chatBottomBar.fillTextContent(content);
        }
        setupRecycledViewPool();
        chatTranslateEntity = TranslateManager.getInstance().getSendConfig(userUid, chatId);
        sendTranslateEntity = TranslateManager.getInstance().getReceiveConfig(userUid, chatId);
        OIM.getInstance().getMessageManager().addSendListener(chatId, sendListener);
        OIM.getInstance().getMessageManager().addReceiveListener(chatId, receiveListener);
        OIMCenter.getInstance().addHistoryCallback(chatId, historyCallback);
        OIM.getInstance().getMessageManager().setReadStatusListener(readStatusListener);
        fetchMessages(true, null);
        setupTopMessageList();
    }

    public final void onTranslateSwitchUpdated(Object event) {
        mBinding.chatBottomBar.setMenuVisible(1006, SpManager.translateEnable);
    }

    public void forwardMessages(ArrayList<String> clientSeqList, boolean isMerge) {
        Intent intent = new Intent(this, ContactsSelectActivity.class);
        intent.putExtra("action", 275);
        intent.putExtra("chatId", chatId);
        intent.putExtra("msgFpList", clientSeqList);
        intent.putExtra("isGroupMsg", isGroup);
        intent.putExtra("isMergeMsg", isMerge);
        contactsSelectLauncher.launch(intent);
    }

    public final void onLinkDeleteConfirmed(ChatLinkRvAdapter.ChatLinkVO linkVO) {
        deleteLink(linkVO);
    }

    public final void collectMessage(MessageModel messageModel) {
        HttpEngine.request(this, new CollectAddApi()
                        .setUserUid(userUid)
                        .setSMsgId(messageModel.getsMsgId())
                        .setSourceType(isGroup ? "GROUP_CHAT" : "SINGLE_CHAT"),
                new SimpleHttpCallback<HttpData<Boolean>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<Boolean> result) {
                        if (result.getData() != null && result.getData()) {
                            ToastUtil.showRes(R.string.chat_toast_collect_success);
                        } else {
                            ToastUtil.showRes(R.string.common_operate_fail);
                        }
                    }
                });
    }

    public void onAtPicked(MessageAtPickerPopup.AtPickerVO pickerVO) {
        if (pickerVO == null) {
            return;
        }
        mBinding.chatBottomBar.insertMention(pickerVO.getUid(), pickerVO.getName(), false);
    }

    public final void clearUnreadCount() {
        ConversationEntity entity = OIM.getInstance().getConversationManager().getConversation(chatId);
        if (entity != null) {
            OIM.getInstance().getConversationManager().updateUnreadCount(entity, 0, true);
        }
    }

    public final void onUploadMessage(MessageModel message) {
        upsertMessage(message);
    }

    public final void syncTranslateConfig() {
        TranslateManager.getInstance().syncConfig(userUid, chatId);
    }

    /**
     * Queues the read id of a received, not-yet-read message in status 2 or 0. The contains test
     * stops the same id being queued twice between flushes.
     */
    public final void markMessageRead(MessageModel messageModel) {
        if (!messageModel.isMeSend && (messageModel.getMsgStatus() == 2 || messageModel.getMsgStatus() == 0) && !messageModel.isRead()
                && !unreadMsgIds.contains(messageModel.getHaveReadSMsgId())) {
            unreadMsgIds.add(messageModel.getHaveReadSMsgId());
        }
    }

    public void hideTranslation(MessageModel messageModel) {
        messageModel.setTranslateStatus(0);
        refreshAdapterItem(messageModel);
    }

    /**
     * In single mode the first flag is true unless the status is 3 or 1, and the popup also gets
     * the sender, group and role details. Multi mode passes true with the group and role.
     */
    public void showDeleteConfirm(boolean isMulti, MessageModel message, List<MessageModel> list) {
        MessageDeleteConfirmPopup popup;
        if (isMulti) {
            popup = new MessageDeleteConfirmPopup(this, true, isGroup, getGroupMemberRole());
        } else {
            popup = new MessageDeleteConfirmPopup(this, message.getMsgStatus() != 3 && message.getMsgStatus() != 1,
                    message.isMeSend(), isGroup, getGroupMemberRole());
        }
        new XPopup.Builder(this).m(false).asCustom(popup).show();
        popup.setOnConfirmClickListener(deleteBoth -> onDeleteConfirmed(isMulti, list, message, deleteBoth));
    }

    public void onMultiSelectModeChanged(boolean multi) {
    }

    /**
     * Starts bulk selection at the first visible row that has a checkbox, or at the next row when
     * that checkbox sits above the list's top. Otherwise the checkbox is compared with vLine2. For
     * example, vLine2 at y 900 and a 40 px checkbox give a limit of 862, so a checkbox at 870
     * selects from that row and one at 850 from the next. A zero y or a zero height selects
     * nothing.
     */
    public final void onMultipleClick(View view) {
        // 从第一个可见的多选框所在位置开始批量选中
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        if (firstPosition != -1) {
            View firstView = layoutManager.findViewByPosition(firstPosition);
            if (firstView != null) {
                View checkBox = firstView.findViewById(R.id.checkBox);
                if (checkBox == null) {
                    for (int i = firstPosition + 1; i < msgAdapter.getItemCount(); i++) {
                        View itemView = layoutManager.findViewByPosition(i);
                        if (itemView != null) {
                            checkBox = itemView.findViewById(R.id.checkBox);
                            if (checkBox != null) {
                                firstPosition = i;
                                break;
                            }
                        }
                    }
                }
                if (checkBox != null) {
                    int[] checkBoxLocation = new int[2];
                    checkBox.getLocationInWindow(checkBoxLocation);
                    int[] lineLocation = new int[2];
                    mBinding.vLine2.getLocationInWindow(lineLocation);
                    int[] listLocation = new int[2];
                    mBinding.rvMsgData.getLocationInWindow(listLocation);
                    int checkBoxY = checkBoxLocation[1];
                    if (checkBoxY != 0) {
                        int listY = listLocation[1];
                        if (listY != 0) {
                            if (checkBoxY < listY) {
                                int next = firstPosition + 1;
                                if (next < msgAdapter.getItemCount()) {
                                    msgAdapter.selectAll(next);
                                }
                            } else {
                                int height = checkBox.getHeight();
                                if (height > 0) {
                                    if (lineLocation[1] - height + 2 <= checkBoxLocation[1]) {
                                        msgAdapter.selectAll(firstPosition);
                                    } else {
                                        int next = firstPosition + 1;
                                        if (next < msgAdapter.getItemCount()) {
                                            msgAdapter.selectAll(next);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public final void onLinkAddClick(View view) {
        showLinkModify(null, null);
    }

    /**
     * Status 3 offers re-upload through resendMessage, and status 1 does nothing. Any other status
     * opens the file detail screen by client sequence.
     */
    public final void openFileDetail(MessageModel messageModel) {
        if (messageModel.getMsgStatus() == 3) {
            // 上传失败，提示重新上传
            FileReUploadPop pop = new FileReUploadPop(this).setOnReUploadListener(() -> resendMessage(messageModel));
            new XPopup.Builder(this).t(!UiModeUtil.isDarkMode(this)).m(false).x(-getNavigationBarHeightApi15())
                    .q(UiModeUtil.isDarkMode(this)).asCustom(pop).show();
        } else if (messageModel.getMsgStatus() != 1) {
            Intent intent = new Intent(this, FileDetailActivity.class);
            intent.putExtra("chatId", chatId);
            intent.putExtra("msgFp", messageModel.getClientSeq());
            intent.putExtra("isGroup", isGroup);
            startActivity(intent);
        }
    }

    public final void onSendTranslateConfigChanged(String channelUid) {
        if (TextUtils.isEmpty(channelUid)) {
            return;
        }
        if (!channelUid.equals(chatId)) {
            return;
        }
        refreshTranslateState();
    }

    /**
     * Null items become empty codes and names. After saving, the translate manager reloads the
     * config so the next translation uses it.
     */
    public final void saveDefaultTranslate(TranslateModifyRvAdapter.ModifyVO channel,
                                           TranslateModifyRvAdapter.ModifyVO language) {
        TranslateEntity entity = new TranslateEntity();
        entity.setTranslateChannelCode(channel != null ? channel.getId() : "");
        entity.setTranslateChannelName(channel != null ? channel.getContent() : "");
        entity.setTranslateLanguageCode(language != null ? language.getId() : "");
        entity.setTranslateLanguageName(language != null ? language.getContent() : "");
        TranslateManager.getInstance().saveReceiveConfig(userUid, chatId, entity);
        MessageTranslateManage.getInstance().refreshConfig(userUid, chatId);
    }

    /**
     * Always runs on the main thread. keepBottom is read before the change and is true for an
     * empty list, no visible row, or the last row visible. The old rows are copied, DiffUtil
     * compares them with the new list using move detection, messageList is replaced and the diff
     * dispatched, so only changed rows rebind.
     */
    public void updateMessageList(List<MessageModel> list) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> updateMessageList(list));
            return;
        }
        // 更新前列表停留在底部时，更新后继续滚动到底部
        boolean keepBottom = messageList.isEmpty() || -1 == layoutManager.findLastVisibleItemPosition()
                || layoutManager.findLastVisibleItemPosition() == msgAdapter.getItemCount() - 1;
        ArrayList<MessageModel> oldList;
        synchronized (messageList) {
            oldList = new ArrayList<>(messageList);
        }
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new ChatListDiffCallBack(oldList, list), true);
        synchronized (messageList) {
            messageList.clear();
            messageList.addAll(list);
        }
        result.dispatchUpdatesTo(msgAdapter);
        if (keepBottom && !msgAdapter.getData().isEmpty()) {
            scrollToBottom();
        }
    }

    public final void setupLinkList() {
        (linkAdapter = new ChatLinkRvAdapter(linkList)).setOnItemClickListener(this::onLinkItemClick);
        mBinding.rvLink.setAdapter(linkAdapter);
        mBinding.rvLink
                .addItemDecoration(new XLinearBuilder(this).setSpacing(10.0F).setShowLastLine(true).setColor(0).build());
        // The add placeholder goes in as the strip's first entry, ahead of fetched links.
        linkList.add(addLinkItem);
        linkAdapter.notifyDataSetChanged();
    }

    /**
     * Playback is paused rather than stopped when the screen leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (VoicePlayer.getInstance().isPlaying()) {
            VoicePlayer.getInstance().pause();
        }
    }

    /**
     * While a jump is pending, the adapter data is cleared and the latest page is fetched with a
     * refresh instead of scrolling. Otherwise the list jumps to its last row and auto-scroll is
     * turned back on.
     */
    public final void onScrollBottomClick(View view) {
        if (jumpPending) {
            msgAdapter.getData().clear();
            fetchMessages(true, null);
        } else {
            mBinding.rvMsgData.scrollToPosition(messageList.size() - 1);
            mBinding.scrollBottomIv.setVisibility(View.GONE);
            autoScrollBottom = true;
        }
    }

    public final void onTextMenuItemClick(int position, String text) {
        showLinkModify(null, text);
    }

    /**
     * Builds one preview entry per media message from its full URL and local path, flagging type 2
     * as video. The viewer opens at the tapped message, or at the list size when it is not among
     * them. Any error is ignored, and nothing opens once the activity is finishing.
     */
    public final void onMediaListLoaded(MessageModel messageModel, List list) {
        if (!isFinishing() && !isDestroyed()) {
            try {
                List<MessageModel> messageModels = OIMMsgBeanConverterUtils.toModels(list);
                List<PreviewModel> previewModels = new ArrayList<>();
                for (MessageModel item : messageModels) {
                    Pair localFile = MessageExtUtils.getLocalFile(item);
                    boolean isVideo = item.getMessageType() == 2;
                    previewModels.add(new PreviewModel(MessageExtUtils.getFullUrl(item.getMessageTypeBaseModel().getUrl()),
                            (String) localFile.second, isVideo));
                }
                PicturePreviewUtil.preview(this, previewModels,
                        !messageModels.contains(messageModel) ? previewModels.size() : messageModels.indexOf(messageModel));
            } catch (Exception e) {
            }
        }
    }

    public final void updateMultiSelectCount(int count) {
        mBinding.mergeForwardTv
                .setText(StringUtils.getString(R.string.chat_message_multi_operation_merge_forward_template, count));
        mBinding.singleForwardTv
                .setText(StringUtils.getString(R.string.chat_message_multi_operation_single_forward_template, count));
        mBinding.deleteTv
                .setText(StringUtils.getString(R.string.chat_message_multi_operation_delete_template, count));
    }

    /**
     * On success each deleted row is removed by client sequence. In both cases the dialog closes
     * and multi-select ends.
     */
    public final void onMessagesDeleted(List list, boolean success) {
        if (success) {
            for (MsgBean bean : (List<MsgBean>) list) {
                removeMessageBySeq(bean.getClientSeq());
            }
        } else {
            ToastUtil.showRes(R.string.chat_message_toast_delete_fail);
        }
        hideDialog();
        exitMultiSelect();
    }

    public final void onLinkSettingClick(View view) {
        showLinksSetting();
    }

    /**
     * With messageModel set this is a resend. When send translation is on and translateStatus is
     * not 2, the text goes back through translation; otherwise it is sent again as it is. A new
     * text is filtered and given the open quote's server id. It goes through preprocessing when
     * translation is on, and is sent directly when it is off.
     */
    public final void sendText(String text, ArrayList<HashMap<String, Object>> atUsers, MessageModel messageModel) {
        if (messageModel != null) {
            // 重发
            if (isTranslateOpen() && messageModel.getTranslateStatus() != 2) {
                messageModel.setMsgStatus(1);
                messageModel.setTranslateStatus(1);
                resendWithPrepare(messageModel);
            } else {
                resendNow(messageModel);
            }
        } else {
            String filtered = TextFilter.filter(text);
            MessageModel message = MessageModelBuilder.getInstance().buildText(filtered, atUsers);
            fillMessageInfo(message);
            if (quoteMessage != null) {
                message.setQuoteID(quoteMessage.getsMsgId());
                mBinding.chatBottomBar.hideQuote();
            }
            if (isTranslateOpen()) {
                message.setMsgStatus(1);
                message.setTranslateStatus(1);
                message.setClientSeq(OIMMsgBeanConverterUtils.toBean(message).getClientSeq());
                persistMessage(message);
            } else {
                sendPreparedMessage(message);
            }
        }
    }

    /**
     * 消息更新入口。
     */
    public synchronized void onMessageUpdated(MessageModel message) {
        // Same guards as updateMessageOnUi, but only the body of the existing row is replaced.
        if (message == null) return;

        if (message.getsMsgId() == null && TextUtils.isEmpty(message.getClientSeq())) return;

        if (!TextUtils.isEmpty(chatId) && !TextUtils.isEmpty(message.getChatId())
                && !chatId.equals(message.getChatId())) return;
        runOnUiThread(() -> replaceMessageItem(message));
    }

    public final void replaceMessageItem(MessageModel message) {
        msgAdapter.updateMessageBody(message);
    }

    /**
     * Both lists snap one item at a time. When the pinned list stops scrolling, its snapped
     * position is copied to the indicator list and to its selection.
     */
    public final void setupTopMessageList() {
        new PagerSnapHelper().attachToRecyclerView(mBinding.rvChatMsgTopIndicator);
        suspensionTopAdapter = new ChatSuspensionMsgTopAdapter(R.layout.item_chat_suspension_msg_top);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mBinding.rvChatMsgTop);
        LinearLayoutManager topLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        suspensionTopAdapter.setOnItemClickListener(this::onTopItemClick);
        mBinding.rvChatMsgTop.setLayoutManager(topLayoutManager);
        mBinding.rvChatMsgTop.setAdapter(suspensionTopAdapter);
        mBinding.rvChatMsgTop.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 滚动停止后同步指示器位置
                if (newState == RecyclerView.SCROLL_STATE_IDLE && suspensionTopAdapter != null) {
                    View snapView = snapHelper.findSnapView(topLayoutManager);
                    if (snapView != null) {
                        int position = topLayoutManager.getPosition(snapView);
                        if (position != -1) {
                            mBinding.rvChatMsgTopIndicator
                                    .smoothScrollToPosition(position);
                            topIndicatorAdapter.setSelectedPosition(position);
                        }
                    }
                }
            }
        });
    }

    public void pickFile() {
        checkUserAuthority(this::openFileSelector, "UPFILE");
    }

    /**
     * Deletes stored messages older than deleteStartTime, then trims the on-screen list, which the
     * loop treats as oldest first. Example: times 100, 200, 300, 400 and a start of 250 leave
     * lastIndex 1, so 300 and 400 stay. If every row is older, the list empties. If the first row
     * is already newer, lastIndex is −1 and the list stays. −1 for either argument skips
     * everything.
     */
    public void doRealScheduleDelete(long deleteStartTime, long duration) {
        if (deleteStartTime != -1L && duration != -1L) {
            LogUtil.dTag("BaseChatActivity", "doRealScheduleDelete, deleteStartTime= " + deleteStartTime);
            LogUtil.dTag("BaseChatActivity", "doRealScheduleDelete, delete database success= "
                    + OIM.getInstance().getMessageManager().deleteBefore(chatId, deleteStartTime));
            // 找到最后一条早于删除时间点的消息
            int lastIndex = -1;
            for (int i = 0; i < messageList.size(); i++) {
                if (messageList.get(i).getMsgTime() > deleteStartTime) {
                    lastIndex = i - 1;
                    break;
                }
                lastIndex = i;
            }
            if (lastIndex >= 0) {
                List<MessageModel> newList = new CopyOnWriteArrayList<>(messageList.subList(lastIndex + 1, messageList.size()));
                LogUtil.dTag("BaseChatActivity", "doRealScheduleDelete, deleteMsgList, newListSize= " + newList.size());
                updateMessageList(newList);
            }
        }
    }

    /**
     * The null check allows only one settings popup at a time. The popup callback set here clears
     * linksSettingPopup, so a later tap can open it again.
     */
    public final void showLinksSetting() {
        if (linksSettingPopup == null) {
            (linksSettingPopup = new ChatLinksSettingPopup(this, linkList))
                    .setOnOperateListener(new ChatLinksSettingPopup.OnOperateListener() {
                        @Override
                        public void onDelete(ChatLinkRvAdapter.ChatLinkVO linkVO) {
                            showLinkDeleteConfirm(linkVO);
                        }

                        @Override
                        public void onEdit(ChatLinkRvAdapter.ChatLinkVO linkVO) {
                            showLinkModify(linkVO.getLink(), null);
                        }
                    });
            new XPopup.Builder(this).m(false).n(Boolean.FALSE).r(true).setPopupCallback(new SimpleCallback() {
                @Override
                public void h(BasePopupView popupView) {
                    super.h(popupView);
                    linksSettingPopup = null;
                }
            }).f(mBinding.areaLink).asCustom(linksSettingPopup).show();
        }
    }

    /**
     * Turns send-side translation off for this chat, keeps the returned config and syncs it.
     */
    public void disableSendTranslate() {
        chatTranslateEntity = TranslateManager.getInstance().setSendOpen(userUid, chatId, false);
        syncTranslateConfig();
    }

    /**
     * A successful forward ends multi-select and jumps to the last row.
     */
    private void onForwardResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            exitMultiSelect();
            if (msgAdapter != null) {
                mBinding.rvMsgData.scrollToPosition(msgAdapter.getItemCount() - 1);
            }
        }
    }

    /**
     * Pull-to-refresh loads older history starting from the first row, with isRefresh false. With
     * no rows, it loads without a start point.
     */
    public final void onRefresh(RefreshLayout refreshLayout) {
        if (!msgAdapter.getData().isEmpty()) {
            fetchMessages(false, msgAdapter.getFirstMessage());
        } else {
            fetchMessages(false, null);
        }
    }

    /**
     * Recall needs an editable status, an own message and a message still inside the recall
     * window.
     */
    public boolean canWithdraw(MessageModel message, boolean statusValid) {
        return statusValid && message.isMeSend() && isRecallable(message, null);
    }

    public final void openStickersPackage(MessageModel messageModel) {
        MsgStickersContent stickersContent = (MsgStickersContent) messageModel.getMessageTypeBaseModel();
        StickersPackageActivity.start(this, chatId, stickersContent.getPackageId());
    }

    /**
     * Closes the quote and the emoji panel first. An existing popup only gets its text replaced. A
     * new one finishes the activity on confirm.
     */
    public void showTipsDialog(String content) {
        mBinding.chatBottomBar.hideQuote();
        mBinding.chatBottomBar.hideEmojiLayout(false);
        if (tipsPopup != null) {
            tipsPopup.setContent(content);
            return;
        }
        (tipsPopup = new TipsPopup(this, "", content)).setOnConfirmClickListener(this::finish);
        new XPopup.Builder(this).m(false).j(Boolean.FALSE).k(Boolean.FALSE).asCustom(tipsPopup).show();
    }

    /**
     * Does nothing when the adapter is not in multi-select, so calling it twice is harmless.
     */
    public final void exitMultiSelect() {
        if (msgAdapter.isMultiSelectActive()) {
            msgAdapter.exitMultiSelect();
            setMultiSelect(false);
        }
    }

    /**
     * Once the animation time has passed, the final result and game type are copied in and status
     * "1" is set. The stored content is written under the message's chat id and client sequence,
     * and the row body is replaced. Nothing happens once the activity is finishing.
     */
    public final void onGameStickersDelayed(MessageModel messageModel) {
        if (!isFinishing() && !isDestroyed()) {
            // 游戏表情动画结束后保存最终结果
            MsgGameStickersContent gameContent = (MsgGameStickersContent) messageModel.getMessageTypeBaseModel();
            gameContent.setStatus("1");
            gameContent.setFinalResult(gameContent.getResult());
            gameContent.setFinalType(gameContent.getGameType());
            messageModel.setMessageTypeBaseModel(gameContent);
            MsgBean bean = OIMMsgBeanConverterUtils.toBean(messageModel);
            bean.setmGameStickersMsgContent(GameStickersMsgContent.obtain(gameContent.getGameType(),
                    gameContent.getResult(), gameContent.getStatus()));
            OIM.getInstance().getMessageManager().updateContent(messageModel.getChatId(), messageModel.getClientSeq(), bean.getContent());
            onMessageUpdated(messageModel);
        }
    }

    /**
     * 上报已读消息
     */
    public final void sendReadReceipts() {
        // The ids are copied to readReportMsgIds under the lock, and the queue is cleared only
        // while connected, so while disconnected the same ids go out again on each tick. The
        // receipt carries the ids as a JSON array, and matching rows are marked read locally.
        if (!unreadMsgIds.isEmpty()) {
            synchronized (unreadMsgIds) {
                readReportMsgIds.clear();
                readReportMsgIds.addAll(unreadMsgIds);
                if (connected) {
                    unreadMsgIds.clear();
                }
            }
            OIM.getInstance().getMessageManager().sendReadReceipt(
                    MsgBean.obtainUnReadMessages(chatId, isGroup, GsonUtils.getGson().toJson(readReportMsgIds)));
            for (MessageModel message : messageList) {
                if (readReportMsgIds.contains(message.getHaveReadSMsgId())) {
                    message.setRead(true);
                }
            }
        }
    }

    /**
     * Shows a loading dialog that onMessagesDeleted closes. deleteBoth is passed on to the message
     * manager.
     */
    public void deleteMessages(List<MessageModel> list, boolean deleteBoth) {
        showLoadingDialog("");
        List beans = OIMMsgBeanConverterUtils.toBeans(list);
        OIM.getInstance().getMessageManager().deleteMessages(beans, deleteBoth, this::onMessagesDeleted);
    }

    /**
     * 翻译额度不足时关闭翻译并提示。
     */
    public void onTranslateInsufficient(boolean isReceive) {
        // Turns off send translation and then receive translation for this chat, each followed by
        // a config sync, then shows the insufficient-quota tip.
        disableSendTranslate();
        clearTranslateCache();
        ToastUtil.showText(getResources().getString(R.string.chat_translate_insufficient_tips));
    }

    public final void onDeleteClick(View view) {
        showDeleteConfirm(true, null, msgAdapter.getSelectedMessages());
    }

    /**
     * Finds the index in the adapter's data and removes that index from messageList, the list the
     * adapter was built on. It also stops the row's playback and rebinds the rows after it. Only
     * the first match is removed.
     */
    public final void removeMessageBySeq(String clientSeq) {
        if (TextUtils.isEmpty(clientSeq)) {
            return;
        }
        List<MessageModel> data = msgAdapter.getData();
        if (data.isEmpty()) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getClientSeq().equals(clientSeq)) {
                VoicePlayer.getInstance().stopIfPlaying(clientSeq);
                messageList.remove(i);
                msgAdapter.notifyItemRemoved(i);
                int remaining = msgAdapter.getItemCount() - i;
                if (remaining > 0) {
                    msgAdapter.notifyItemRangeChanged(i, remaining);
                }
                return;
            }
        }
    }

    /**
     * Direct send: the message is stamped by fillMessageInfo and handed to sendMessage without
     * upload or translation steps.
     */
    public final void sendPreparedMessage(MessageModel message) {
        fillMessageInfo(message);
        MsgBean bean = OIMMsgBeanConverterUtils.toBean(message);
        OIM.getInstance().getMessageManager().sendMessage(bean);
    }

    /**
     * Replaces the row body. While the user is at the bottom and the translation status is 1, it
     * scrolls down 100 ms later.
     */
    public final void updateItemOnUi(MessageModel messageModel) {
        if (msgAdapter != null) {
            msgAdapter.updateMessageBody(messageModel);
            if (autoScrollBottom && messageModel.getTranslateStatus() == 1) {
                mBinding.rvMsgData.postDelayed(this::scrollToBottom, 100L);
            }
        }
    }

    public final void onScheduleClick(View view) {
        showScheduleDeletePopup();
    }

    // 收藏表情
    public final void collectStickers(StickersBean mStickersBean) {
        HttpEngine.request(this, new StickersCollectAddApi()
                        .setUserUid(userUid)
                        .setStickerId(mStickersBean.getStickerId())
                        .setName(mStickersBean.getName())
                        .setUrl(mStickersBean.getUrl())
                        .setThumbUrl(mStickersBean.getThumbUrl())
                        .setWidth(mStickersBean.getWidth())
                        .setHeight(mStickersBean.getHeight()),
                new SimpleHttpCallback<HttpData<String>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<String> result) {
                        EmojiManage.getInstance().addCollected(mStickersBean);
                        ToastUtil.showRes(R.string.chat_link_toast_add_success);
                    }
                });
    }

    /**
     * Shows the pinned bar only when the input area is collapsed, no group notice is showing and
     * there is at least one pinned item; any other case hides it. It runs after every layout
     * change seen by onWindowLayoutChanged.
     */
    public void updateTopBarVisible() {
        if (mBinding.chatBottomBar.isInputCollapsed() &&
                mBinding.areaGroupNotice.getVisibility() == View.GONE &&
                suspensionTopAdapter.getItemCount() > 0) {
            mBinding.llChatMsgTop.setVisibility(View.VISIBLE);
            return;
        }
        mBinding.llChatMsgTop.setVisibility(View.GONE);
    }

    public final void appendMessage(MessageModel messageModel) {
        if (messageModel == null) {
            return;
        }
        msgAdapter.appendMessage(messageModel);
        if (!msgAdapter.isMultiSelectActive() && autoScrollBottom && !messageList.isEmpty()) {
            scrollToBottom();
        }
    }

    public final void onSettingClick(View view) {
        openSettings();
    }

    /**
     * Hook checked before every send; it always allows sending here.
     */
    public boolean canSend() {
        return true;
    }

    public final void disableItemAnimator() {
        if (mBinding.rvMsgData.getItemAnimator() == null) {
            return;
        }
        mBinding.rvMsgData.setItemAnimator(null);
    }

    public final void showStickersSearch() {
        new XPopup.Builder(this).g(false).l(false).m(false).x(-getNavigationBarHeightApi15())
                .asCustom(new MessageStickersSearchPopup(this, userUid, chatId, new MessageStickersSearchPopup.OnActionListener() {
                    @Override
                    public void onStickerSelected(StickersBean bean) {
                        if (bean == null) {
                            return;
                        }
                        sendStickers(bean);
                    }

                    @Override
                    public void onStickerCollect(StickersBean bean) {
                        collectStickers(bean);
                    }

                    @Override
                    public void onOpenMall() {
                        StickersMallActivity.start(BaseChatActivity.this, chatId);
                    }
                })).show();
    }

    public void dismissTipsPopup() {
        if (tipsPopup != null) {
            tipsPopup.dismiss();
            tipsPopup = null;
        }
    }

    /**
     * Index 1 puts the setting entry right after the add placeholder. Showing it again is skipped
     * when it is already in the list.
     */
    public void updateLinks(boolean showSetting) {
        if (!showSetting) {
            linkList.remove(settingLinkItem);
            linkAdapter.notifyDataSetChanged();
            refreshLinksSetting();
        } else if (!linkList.contains(settingLinkItem)) {
            linkList.add(1, settingLinkItem);
            linkAdapter.notifyDataSetChanged();
            refreshLinksSetting();
        }
    }

    public final void removeLinkPopupItem(ChatLinkRvAdapter.ChatLinkVO linkVO) {
        if (linksSettingPopup != null && linksSettingPopup.isShow()) {
            linksSettingPopup.removeLink(linkVO);
        }
    }

    /**
     * Example: a limit of 120000 ms and a message sent 90 s ago give 90000 ≤ 120000, so it can be
     * recalled. A missing config or a limit of 0 turns recall off. A null info makes it fall back
     * to the stored boot info.
     */
    public boolean isRecallable(MessageModel message, BootInfo info) {
        long timeDiff = TimeUtils.currentServerTime() - message.getMsgTime();
        if (info == null) {
            info = SpManager.getInstance().getBootInfo();
        }
        long maxRecallTime;
        if (info != null && info.getConfigInfo() != null) {
            maxRecallTime = info.getConfigInfo().getMessageRecallTimeMilli();
        } else {
            maxRecallTime = 0L;
        }
        if (maxRecallTime == 0L)
            return false;
        return timeDiff <= maxRecallTime;
    }

    /**
     * Send translation counts as open only when this chat's send config is open and the global
     * translation switch is on.
     */
    public boolean isTranslateOpen() {
        return chatTranslateEntity != null && chatTranslateEntity.isOpenTranslate() && SpManager.translateEnable;
    }

    /**
     * Looks up the pinned message's client sequence with a loading dialog; onTopMessageLocated
     * handles the answer.
     */
    public final void onTopItemSelected(int position) {
        GroupMsgTopListApi.MsgTopBean item = suspensionTopAdapter.getItem(position);
        if (!TextUtils.isEmpty(chatId) && item != null && item.getMessage() != null) {
            showLoadingDialog("");
            OIM.getInstance().getMessageManager().findMessage(chatId, item.getMessage().getClientSeq(), this::onTopMessageLocated);
        }
    }

    /**
     * Returning true consumes back in order to leave multi-select. Otherwise queued read ids are
     * flushed at once and false lets back carry on.
     */
    @Override
    public boolean onHandleOnBackPressed() {
        if (msgAdapter != null && msgAdapter.isMultiSelectActive()) {
            exitMultiSelect();
            return true;
        }
        pollHandler.sendEmptyMessage(0);
        return false;
    }

    /**
     * link is set to edit an existing link, and url to fill in a new one. A saved link replaces
     * the equal item in the list or is appended. Closing the popup calls onEncryptedReady.
     */
    public final void showLinkModify(ChatLinkGetListApi.ChatLinkDTO link, String url) {
        ChatLinkModifyPopup linkModifyPopup = new ChatLinkModifyPopup(this, chatId, isGroup, link, url);
        linkModifyPopup.setOnSaveListener(new ChatLinkModifyPopup.OnSaveListener() {
            @Override
            public void onClosed() {
                onEncryptedReady();
            }

            @Override
            public void onSaved(ChatLinkGetListApi.ChatLinkDTO saveLinkDTO) {
                if (saveLinkDTO == null)
                    return;
                ChatLinkRvAdapter.ChatLinkVO linkItem = new ChatLinkRvAdapter.ChatLinkVO(saveLinkDTO);
                int linkIndex = linkList.indexOf(linkItem);
                if (linkIndex >= 0) {
                    linkList.set(linkIndex, linkItem);
                } else {
                    linkList.add(linkItem);
                }
                linkAdapter.notifyDataSetChanged();
                refreshLinksSetting();
            }
        });
        new XPopup.Builder(this)
                .h(Boolean.TRUE)
                .m(false)
                .r(true)
                .k(Boolean.FALSE)
                .asCustom(linkModifyPopup)
                .show();
    }

    public void openLink(int position, ChatLinkRvAdapter.ChatLinkVO linkVO) {
        // Type 1 is the add placeholder and type 2 the notices entry, which only a group opens;
        // neither has a link to open.
        if (linkVO.getType() != 0) {
            return;
        }
        ChatLinkActivity.start(this, 1, linkVO.getLink().getUrl(), linkVO.getLink().getName(),
                linkVO.getLink().getIcon(), linkVO.getLink().getId());
    }

    public final void onFileSelected(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                List<String> extraStringList = data.getStringArrayListExtra("pathList");
                if (extraStringList != null) {
                    if (!canSend())
                        return;
                    for (String path : extraStringList) {
                        File file = FileUtil.getFile(path);
                        persistMessage(MessageModelBuilder.getInstance().buildFile(file.getName(), file.getPath()));
                    }
                }
            }
        }
    }

    public void updateLinkArea() {
        if (isFeatureEnabled()) {
            mBinding.viewLinkHolder.setVisibility(View.GONE);
            mBinding.btLinkAdd.setVisibility(View.VISIBLE);
            mBinding.btLinkSetting.setVisibility(View.VISIBLE);
        } else {
            mBinding.viewLinkHolder.setVisibility(View.VISIBLE);
            mBinding.btLinkAdd.setVisibility(View.GONE);
            mBinding.btLinkSetting.setVisibility(View.GONE);
        }
    }

    public final void onBackClick(View view) {
        getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Picks the dialog from the pin type the server returned. In groups, type 2 (or 3 with the
     * feature off) offers cancelling the pin (state 4). Types 1 and 3 with the feature on offer
     * cancelling the all-device pin (state 3), and any other type opens the pin popup, which sends
     * 1 or 2. Single chats map 1 and 3 to state 3, 2 to state 4, and otherwise open the pin popup
     * with role 2.
     */
    public final void showMessageTopDialog(Integer type, String sMsgId) {
        if (isGroup) {
            if (2 == type || (3 == type && !isFeatureEnabled())) { // 取消置顶
                CustomRightPrimaryPopup confirmPopup = new CustomRightPrimaryPopup(this,
                        getString(R.string.cancel),
                        getString(R.string.chat_link_bt_confirm),
                        getString(R.string.chat_message_menu_cancel_top),
                        getString(R.string.group_msg_top_cancel_content));
                new XPopup.Builder(this)
                        .asCustom(confirmPopup)
                        .show();
                confirmPopup.setOnConfirmClickListener(() -> setTopState(sMsgId, 4));
            } else if ((1 == type || 3 == type) && isFeatureEnabled()) { // 取消全端置顶
                CustomRightPrimaryPopup confirmPopup = new CustomRightPrimaryPopup(this,
                        getString(R.string.cancel),
                        getString(R.string.chat_link_bt_confirm),
                        getString(R.string.group_msg_top_all_cancel),
                        getString(R.string.group_msg_top_all_cancel_content));
                new XPopup.Builder(this)
                        .asCustom(confirmPopup)
                        .show();
                confirmPopup.setOnConfirmClickListener(() -> setTopState(sMsgId, 3));
            } else { // 调起置顶
                MessageTopPopup topPopup = new MessageTopPopup(this, true, getGroupMemberRole());
                new XPopup.Builder(this)
                        .m(false)
                        .asCustom(topPopup).show();
                topPopup.setOnConfirmClickListener(top -> setTopState(sMsgId, top ? 1 : 2));
            }
        } else if (3 == type || 1 == type) { // 取消全端置顶
            CustomRightPrimaryPopup confirmPopup = new CustomRightPrimaryPopup(this,
                    getString(R.string.cancel),
                    getString(R.string.chat_link_bt_confirm),
                    getString(R.string.group_msg_top_all_cancel),
                    getString(R.string.group_msg_top_all_cancel_content));
            new XPopup.Builder(this)
                    .asCustom(confirmPopup)
                    .show();
            confirmPopup.setOnConfirmClickListener(() -> setTopState(sMsgId, 3));
        } else if (2 == type) { // 取消置顶
            CustomRightPrimaryPopup confirmPopup = new CustomRightPrimaryPopup(this,
                    getString(R.string.cancel),
                    getString(R.string.chat_link_bt_confirm),
                    getString(R.string.chat_message_menu_cancel_top),
                    getString(R.string.group_msg_top_cancel_content));
            new XPopup.Builder(this)
                    .asCustom(confirmPopup)
                    .show();
            confirmPopup.setOnConfirmClickListener(() -> setTopState(sMsgId, 4));
        } else { // 调起置顶
            MessageTopPopup topPopup = new MessageTopPopup(this, false, 2);
            new XPopup.Builder(this)
                    .m(false)
                    .asCustom(topPopup).show();
            topPopup.setOnConfirmClickListener(top -> setTopState(sMsgId, top ? 1 : 2));
        }
    }

    /**
     * chatTranslateEntity is refreshed before the icon, so isTranslateOpen and sendText see the
     * same config the icon shows.
     */
    public final void refreshTranslateState() {
        // 获取消息翻译配置
        TranslateEntity translateEntity = TranslateManager.getInstance().getSendConfig(userUid, chatId);
        chatTranslateEntity = translateEntity;
        if (mBinding != null && mBinding.chatBottomBar != null) {
            if (translateEntity != null && translateEntity.isOpenTranslate()) {
                mBinding.chatBottomBar.setTranslateImg(R.drawable.icon_chat_translator_green);
            } else {
                mBinding.chatBottomBar.setTranslateImg(R.drawable.icon_chat_translator);
            }
        }
    }

    /**
     * Role passed to the long-press menu, the delete and pin popups and fillScoreInfo.
     */
    public abstract int getGroupMemberRole();

    /**
     * Called with true after a history load or a new intent while a jump is pending.
     */
    public abstract void locateJumpMessage(boolean refresh);

    /**
     * 单群差异：设置或取消置顶。
     */
    public abstract void setTopState(String sMsgId, int topType);

    public abstract void showAtPicker();

    public abstract void openCameraOrAlbum(boolean takePhoto);

    /**
     * Returning true stops onChatMessageReceive before the message is shown.
     */
    public abstract boolean handleSystemMessage(MessageModel messageModel);

    public abstract void onMessageShare(MessageModel messageModel);

    public abstract void onCustomMessageClick(MessageModel messageModel);

    public abstract void onMessageEdit(MessageModel messageModel);

    public abstract void onAvatarLongClick(View view, MessageModel messageModel);

    public abstract void openSettings();
}
