/*
 * Lists the pinned messages of one chat, group or one-to-one, and lets the user jump to one or
 * unpin it. The static start helper packs chat id, group flag and group role into the Intent, and
 * initView reads them back along with the signed-in user id. onEvent then builds the adapter over
 * the shared topList and runs the first load. A long-press picks a confirmation popup from the pin
 * type and group role. Confirming sends a top action whose success reloads the list without a
 * dialog.
 */
package com.obsarex.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.http.HttpExceptionHandler;
import com.obsarex.base.http.api.UserInfoApi;
import com.obsarex.base.utils.SpManager;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.base.view.custom.CustomRightPrimaryPopup;
import com.obsarex.base.view.web.ChatLinkActivity;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.ChatMsgTopAdapter;
import com.obsarex.im.chat.api.GroupMsgTopApi;
import com.obsarex.im.chat.api.GroupMsgTopListApi;
import com.obsarex.im.chat.api.SingleMsgTopApi;
import com.obsarex.im.chat.api.SingleMsgTopListSuspensionApi;
import com.obsarex.im.chat.databinding.ActivityChatMsgTopBinding;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.lxj.xpopup.XPopup;
import com.owen.im.OIM;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.http.mode.FindMessageBean;

import java.util.ArrayList;
import java.util.List;

public class ChatMsgTopActivity extends BaseActivity<ActivityChatMsgTopBinding> {

    /**
     * Group id when isGroup is true, peer chat id otherwise. sendTopAction passes it as groupId
     * for groups and as chatId for one-to-one chats.
     */
    public String chatId;
    public boolean isGroup;
    /**
     * Group role read from the Intent, 0 when absent. showCancelPopup lets role 0 cancel a type 3
     * pin on its own, and lets roles 1 and 2 cancel pins for everyone.
     */
    public int groupRole;

    /**
     * Shared with the adapter, which is built over this same instance. loadList refills it in
     * place with clear and addAll so the adapter's reference stays valid.
     */
    public final List<GroupMsgTopListApi.MsgTopBean> topList = new ArrayList<>();
    public ChatMsgTopAdapter adapter;
    /**
     * Empty string when SpManager holds no user info. It is sent as userUid with every list and
     * top request.
     */
    public String userUid;

    /**
     * Returns without starting anything when chatId is null or empty. The extra keys must match
     * the ones initView reads.
     */
    public static void start(Context context, String chatId, boolean isGroup, int groupRole) {
        if (TextUtils.isEmpty(chatId)) return;
        Intent intent = new Intent(context, ChatMsgTopActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("isGroup", isGroup);
        intent.putExtra("groupRole", groupRole);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.rv);
        setTitle(getString(R.string.chat_base_msg_top));
        // Missing extras fall back to null, false and 0, so a direct launch without start behaves
        // as a one-to-one chat with role 0.
        chatId = getIntent().getStringExtra("chatId");
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        groupRole = getIntent().getIntExtra("groupRole", 0);

        UserInfoApi.UserInfo userInfo = SpManager.getInstance().getUserInfo();
        userUid = userInfo == null ? "" : userInfo.getUserUid();

    }

    @Override
    public void onEvent() {

        click(mIvLeftBack, this::onBackClick);

        // Built here rather than in initView because it needs the chatId that initView has just
        // read. All callbacks are set before the adapter is attached.
        adapter = new ChatMsgTopAdapter(topList, chatId);
        //去定位，跳转消息。
        adapter.setOnPositioningClickCallback(this::jumpToMessage);
        //长按
        adapter.setOnLongClickCallback(this::onItemLongClick);
        adapter.setOnMsgActionCallback(this::openLink);
        mBinding.rv.setAdapter(adapter);

        // The first load shows the loading dialog; reloads after a top action pass false.
        loadList(true);

    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Looks up the pinned message locally by its clientSeq. The lookup answers asynchronously
     * through openChatWithMessage, which also hides the dialog shown here.
     */
    public final void jumpToMessage(int position) {
        GroupMsgTopListApi.MsgTopBean bean = adapter.getMsgTopBean(position);
        // Without a chat id or a message there is nothing to search, so no dialog is shown.
        if (TextUtils.isEmpty(chatId) || bean == null || bean.getMessage() == null) {
            return;
        }
        showLoadingDialog("");
        OIM.getInstance().getMessageManager().findMessage(chatId, bean.getMessage().getClientSeq(), this::openChatWithMessage);
    }

    /**
     * Only type 6 does anything: it opens linkUrl in ChatLinkActivity, tagged with the message's
     * clientSeq. Every other type returns without effect.
     */
    public final void openLink(int position, int viewId, int type, boolean openLink, String linkUrl) {
        GroupMsgTopListApi.MsgTopBean bean = adapter.getMsgTopBean(position);
        if (bean == null || bean.getMessage() == null) return;

        //类型为 6 时打开链接
        if (type == 6) {
            ChatLinkActivity.start(this, 1, linkUrl, bean.getMessage().getClientSeq());
            return;
        }
    }

    /**
     * Long-press is ignored entirely when the SpManager switch for the current chat kind is off.
     */
    public final void onItemLongClick(int viewId, View view, int position) {
        if (isGroup && !SpManager.groupMsgTopEnable) return;
        if (!isGroup && !SpManager.singleMsgTopEnable) return;

        GroupMsgTopListApi.MsgTopBean bean = adapter.getMsgTopBean(position);
        if (bean == null || bean.getMessage() == null) return;
        // The message's sMsgId is what the top APIs later receive as msgId.
        showCancelPopup(bean.getTopType(), bean.getMessage().getsMsgId());
    }

    /**
     * 根据会话类型、置顶类型和群角色弹出取消置顶确认框
     */
    private void showCancelPopup(Integer type, String msgTopId) {
        // Example: in a group, topType 3 with role 0 gets the single-cancel popup and sends action
        // 4. The same type with role 1 gets the cancel-for-all popup and sends action 3. With any
        // other role, no popup appears.
        if (isGroup) {
            // type is an Integer compared with int literals, so it is unboxed here, and a null
            // topType would throw NullPointerException.
            if (type == 2 || (type == 3 && groupRole == 0)) {
                CustomRightPrimaryPopup confirmPopup = new CustomRightPrimaryPopup(
                        this,
                        getString(R.string.cancel),
                        getString(R.string.chat_link_bt_confirm),
                        getString(R.string.chat_message_menu_cancel_top),
                        getString(R.string.group_msg_top_cancel_content));
                new XPopup.Builder(this).asCustom(confirmPopup).show();
                // The listener is attached after show(); it only runs when the confirm button is
                // tapped, so this order still works.
                confirmPopup.setOnConfirmClickListener(() -> {
                    cancelGroupMessageTop(msgTopId);
                });
                return;
            }
            if (type == 1 || type == 3) {
                if (groupRole == 1 || groupRole == 2) {
                    CustomRightPrimaryPopup confirmPopup = new CustomRightPrimaryPopup(
                            this,
                            getString(R.string.cancel),
                            getString(R.string.chat_link_bt_confirm),
                            getString(R.string.group_msg_top_all_cancel),
                            getString(R.string.group_msg_top_all_cancel_content));
                    new XPopup.Builder(this).asCustom(confirmPopup).show();
                    confirmPopup.setOnConfirmClickListener(() -> {
                        cancelAllTopOfGroup(msgTopId);
                    });
                }
                // Types 1 and 3 return here even when the role check fails, so no popup is shown.
                return;
            }
        } else {
            // One-to-one chats ignore groupRole: type 2 cancels only the user's own pin, while
            // types 1 and 3 cancel the pin for everyone.
            if (type == 2) {
                //取消置顶
                CustomRightPrimaryPopup confirmPopup = new CustomRightPrimaryPopup(
                        this,
                        getString(R.string.cancel),
                        getString(R.string.chat_link_bt_confirm),
                        getString(R.string.chat_message_menu_cancel_top),
                        getString(R.string.group_msg_top_cancel_content));
                new XPopup.Builder(this).asCustom(confirmPopup).show();
                confirmPopup.setOnConfirmClickListener(() -> {
                    cancelSingleMessageTop(msgTopId);
                });
                return;
            }
            if (type == 1 || type == 3) {
                CustomRightPrimaryPopup confirmPopup = new CustomRightPrimaryPopup(
                        this,
                        getString(R.string.cancel),
                        getString(R.string.chat_link_bt_confirm),
                        getString(R.string.group_msg_top_all_cancel),
                        getString(R.string.group_msg_top_all_cancel_content));
                new XPopup.Builder(this).asCustom(confirmPopup).show();
                confirmPopup.setOnConfirmClickListener(() -> {
                    cancelAllTopOfChat(msgTopId);
                });
            }

        }

    }

    /**
     * 群消息置顶的话是要取消置顶
     */
    public final void cancelGroupMessageTop(String msgTopId) {
        // Top type 4 is used for single cancellation in both chat kinds; the cancel-for-all
        // methods send 3.
        sendTopAction(msgTopId, 4);
    }

    /**
     * 群里针对所有人置顶的操作
     */
    public final void cancelAllTopOfGroup(String msgTopId) {
        sendTopAction(msgTopId, 3);
    }

    /**
     * 针对私聊是所有人置顶的操作
     */
    public final void cancelAllTopOfChat(String msgTopId) {
        sendTopAction(msgTopId, 3);
    }

    /**
     * 单聊消息置顶的类型
     */
    public final void cancelSingleMessageTop(String msgTopId) {
        sendTopAction(msgTopId, 4);
    }

    /**
     * Callback of findMessage. A null result means the message was not found locally, so a toast
     * is shown instead of opening the chat.
     */
    public final void openChatWithMessage(MsgBean msgBean) {
        hideDialog();
        if (msgBean != null) {
            if (isGroup) {
                // The empty strings are passed in the two slots between the chat id and the
                // message, identically for both chat kinds.
                GroupChatActivity.startWithMessage(this, chatId, "", "", OIMMsgBeanConverterUtils.toMessageModel(msgBean));
            } else {
                SingleChatActivity.startChatAtPosition(this, chatId, "", "", OIMMsgBeanConverterUtils.toMessageModel(msgBean));
            }
            return;
        }
        ToastUtil.showRes(R.string.group_msg_top_nosearch);
    }

    /**
     * isGroup selects the request class. The group request takes chatId as groupId, the one-to-one
     * request as chatId, and both carry the same msgId and topType.
     */
    public void sendTopAction(String messageId, int topType) {
        showLoadingDialog("");
        if (isGroup) {
            HttpEngine.request(this, new GroupMsgTopApi()
                            .setUserUid(userUid)
                            .setGroupId(chatId).setMsgId(messageId).setTopType(topType),
                    new SimpleHttpCallback<HttpData<Object>>(new HttpListener<>()) {
                        @Override
                        public void onSucceed(HttpData<Object> result) {
                            ChatMsgTopActivity.this.hideDialog();
                            // The reload is skipped when nothing is currently listed. Otherwise
                            // the list is fetched again without a dialog, because this method
                            // already showed and hid its own.
                            if (topList.isEmpty()) return;
                            //刷新数据
                            loadList(false);
                        }

                        @Override
                        public void onFail(Exception e) {
                            ChatMsgTopActivity.this.hideDialog();
                            // Both failure branches hide the dialog first, so a failed request
                            // never leaves it on screen.
                            HttpExceptionHandler.handle(e);
                        }
                    });
        } else {
            HttpEngine.request(this, new SingleMsgTopApi()
                            .setUserUid(userUid)
                            .setChatId(chatId).setMsgId(messageId).setTopType(topType),
                    new SimpleHttpCallback<HttpData<Object>>(new HttpListener<>()) {
                        @Override
                        public void onSucceed(HttpData<Object> result) {
                            ChatMsgTopActivity.this.hideDialog();
                            if (topList.isEmpty()) return;
                            //刷新数据
                            loadList(false);
                        }

                        @Override
                        public void onFail(Exception e) {
                            ChatMsgTopActivity.this.hideDialog();
                            HttpExceptionHandler.handle(e);
                        }
                    });
        }
    }

    /**
     * showLoading controls both showing the dialog and hiding it in each callback, so a quiet
     * reload never hides a dialog it did not open. Each server row is matched to a local message
     * with findTopMessage and converted to a MessageModel. Rows with no local message, or whose
     * conversion returns null, are dropped.
     */
    public final void loadList(boolean showLoading) {
        if (showLoading) showLoadingDialog("");

        if (isGroup) {
            HttpEngine.request(this, new GroupMsgTopListApi()
                            .setUserUid(userUid)
                            .setChatId(chatId),
                    new SimpleHttpCallback<HttpData<List<FindMessageBean.RowsBean>>>(new HttpListener<>()) {
                        @Override
                        public void onSucceed(HttpData<List<FindMessageBean.RowsBean>> result) {
                            if (showLoading) ChatMsgTopActivity.this.hideDialog();
                            // A null response or null data leaves topList and the adapter exactly
                            // as they were.
                            if (result == null || result.getData() == null) return;
                            // Results are collected in a separate list and swapped in only at the
                            // end, so the adapter never sees a half-built list.
                            List<GroupMsgTopListApi.MsgTopBean> resultData = new ArrayList<>();
                            result.getData().forEach(topMessage -> {
                                MsgBean msgBean = OIM.getInstance().getMessageManager().findTopMessage(chatId, topMessage);
                                if (msgBean != null) {
                                    MessageModel messageModel = OIMMsgBeanConverterUtils.toMessageModel(msgBean);
                                    if (messageModel != null) {
                                        // The pin type comes from the server row, not from the
                                        // local message; showCancelPopup later branches on it.
                                        resultData.add(new GroupMsgTopListApi.MsgTopBean(topMessage.getTopType(), messageModel));
                                    }
                                }
                            });
                            // Replacing rather than appending makes each load a full refresh.
                            // After a cancel, the removed pin disappears because the server no
                            // longer returns it.
                            topList.clear();
                            topList.addAll(resultData);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFail(Exception e) {
                            if (showLoading) ChatMsgTopActivity.this.hideDialog();
                            HttpExceptionHandler.handle(e);
                        }
                    });
        } else {
            // One-to-one chats use a different list API, which also takes type 1. The results go
            // through the same matching and conversion as the group branch.
            HttpEngine.request(this, new SingleMsgTopListSuspensionApi()
                            .setUserUid(userUid)
                            .setChatId(chatId)
                            .setType(1),
                    new SimpleHttpCallback<HttpData<List<FindMessageBean.RowsBean>>>(new HttpListener<>()) {
                        @Override
                        public void onSucceed(HttpData<List<FindMessageBean.RowsBean>> result) {
                            if (showLoading) ChatMsgTopActivity.this.hideDialog();
                            if (result == null || result.getData() == null) return;
                            List<GroupMsgTopListApi.MsgTopBean> resultData = new ArrayList<>();
                            result.getData().forEach(topMessage -> {
                                MsgBean msgBean = OIM.getInstance().getMessageManager().findTopMessage(chatId, topMessage);
                                if (msgBean != null) {
                                    MessageModel messageModel = OIMMsgBeanConverterUtils.toMessageModel(msgBean);
                                    if (messageModel != null) {
                                        resultData.add(new GroupMsgTopListApi.MsgTopBean(topMessage.getTopType(), messageModel));
                                    }
                                }
                            });
                            // Same in-place swap as the group branch, so the adapter keeps its
                            // list reference.
                            topList.clear();
                            topList.addAll(resultData);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onFail(Exception e) {
                            if (showLoading) ChatMsgTopActivity.this.hideDialog();
                            HttpExceptionHandler.handle(e);
                        }
                    });
        }
    }
}
