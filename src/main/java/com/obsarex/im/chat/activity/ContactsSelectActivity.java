/*
 * Lets the user pick chat targets from recent conversations, contact subsets and groups, then acts
 * on them according to the "action" intent extra. That action is one of: forward one message,
 * forward several messages one by one or as one merged record, recommend a friend, or share a QR
 * image. initView reads the extras and starts three asynchronous loads whose reports meet in
 * onLoadPartDone, which fills nodeAdapter once all three have arrived. Selection lives in
 * nodeAdapter and is mirrored into selectedNodes, the list read by the selected bar, the confirm
 * popups and every send path. Confirming any mode shows a popup, then precheckForward filters
 * group targets locally and asks the server. Only a clean precheck reaches sendMergeForward, which
 * dispatches to the send method for the mode.
 */
package com.obsarex.im.chat.activity;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.message.MessageTranslateManage;
import com.obsarex.base.message.listener.MessageTranslateStatusListener;
import com.obsarex.base.oss.SimpleUploadListener;
import com.obsarex.base.oss.UploadListener;
import com.obsarex.base.oss.UploadManager;
import com.obsarex.base.oss.core.UploadResult;
import com.obsarex.base.utils.OnlineStatusHelper;
import com.obsarex.base.utils.SpManager;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.base.view.custom.RecycleViewDivider;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.ForwardGroupPeasonAdapter;
import com.obsarex.im.chat.adapter.ForwardGroupSelectedAdapter;
import com.obsarex.im.chat.adapter.ForwardNodeAdapter;
import com.obsarex.im.chat.api.MessageForwardPreCheckApi;
import com.obsarex.im.chat.api.RecommendFriendApi;
import com.obsarex.im.chat.databinding.ActivityContactSelectBinding;
import com.obsarex.im.chat.pop.MessageForwardConfirmPopup;
import com.obsarex.im.chat.pop.MessageForwardErrorPopup;
import com.obsarex.im.chat.pop.QrShareConfirmPopup;
import com.obsarex.im.chat.pop.RecommendFriendConfirmPopup;
import com.obsarex.imsdk.contact.bean.FirstNode;
import com.obsarex.imsdk.contact.bean.SecondNode;
import com.obsarex.imsdk.contact.util.SortComparator;
import com.obsarex.jimsdk.db.DbManager;
import com.obsarex.jimsdk.db.entity.ContactEntity;
import com.obsarex.jimsdk.db.entity.GroupListEntity;
import com.obsarex.jimsdk.db.entity.SubsetEntity;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.jetim.JIMSdk;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.model.conversation.ConversationInfoEx;
import com.obsarex.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.obsarex.jimsdk.jetim.utils.OIMSdkConversationUtils;
import com.obsarex.jimsdk.model.BootInfo;
import com.logan.Logger;
import com.lxj.xpopup.XPopup;
import com.owen.im.OIM;
import com.owen.im.callback.interfaces.ConversationGetListener;
import com.owen.im.callback.interfaces.SendForwardResultListener;
import com.owen.im.internal.connect.db.model.ConversationEntity;
import com.owen.im.internal.connect.db.model.GroupEntity;
import com.owen.im.internal.connect.db.model.MsgBean;
import com.owen.im.internal.connect.http.task.SendForwardTask;
import com.owen.im.internal.model.message.ImageMsgContent;
import com.owen.im.internal.model.message.MergeForwardMessage;
import com.owen.im.internal.tool.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * The selected bar and the search list are refreshed with notifyDataSetChanged throughout, hence
 * the lint suppression on the class.
 */
@SuppressLint("NotifyDataSetChanged")
public class ContactsSelectActivity extends BaseActivity<ActivityContactSelectBinding> {
    public TextView headerTitleTv;
    public ImageView headerBackIv;
    public TextView headerRightTv;
    /**
     * Mode selector read from the intent in initView: 274 forwards forwardMsg, 275 forwards
     * mergeMsgList, 276 recommends recommendId, and any other value shares the image at qrPath. It
     * is compared again in onCompleteClick, precheckForward and sendMergeForward, so a new mode
     * has to be added in all of them.
     */
    public int action = 274;

    public String chatId;
    public String recommendId;
    public String recommendName;
    public boolean isGroupMsg;
    /**
     * Single message for mode 274, looked up by chat id and message fp; for one-to-one chats its
     * sender name and disable status are overwritten from the local contact table before it is
     * shown.
     */
    public MsgBean forwardMsg;
    /**
     * In mode 275, true sends one merged record per target; false forwards each message on its
     * own, and the precheck then counts mergeMsgList.size() messages instead of 1.
     */
    public boolean isMergeMsg;
    public boolean isFileHelper;
    /**
     * Messages for mode 275, as getMessages returns them for the fp list; used for the count in
     * the confirm popup and the precheck, and as the payload of both mode-275 send paths.
     */
    public ArrayList<MsgBean> mergeMsgList = new ArrayList<>();
    /**
     * Section lists filled off the main thread by the loaders: recentNodes gets zero or one
     * section, groupNodes one, friendNodes one per subset. They are joined into allNodes only in
     * onLoadPartDone.
     */
    public List<FirstNode> recentNodes = new ArrayList<>();
    public List<FirstNode> friendNodes = new ArrayList<>();
    public List<FirstNode> groupNodes = new ArrayList<>();
    public List<FirstNode> allNodes = new ArrayList<>();
    /**
     * Holds the same SecondNode objects as friendNodes and groupNodes rather than copies, so
     * toggling one here changes the node shown in the main list too.
     */
    public List<SecondNode> searchResults = new ArrayList<>();
    /**
     * Current targets, refilled in place by onSelectionChanged rather than reassigned, because
     * selectedAdapter and forwardRvAdapter were built around this very list instance.
     * precheckForward also removes locally blocked groups from it.
     */
    public List<SecondNode> selectedNodes = new ArrayList<>();
    /**
     * Passed to nodeAdapter.setSelectedNodes as the starting selection when the sections are
     * filled.
     */
    public Set<SecondNode> selectedSet = new HashSet<>();
    /**
     * Own user id, sent with the precheck request and stored on placeholder groups.
     */
    public String myUid;
    /**
     * Number of the three loaders (recent conversations, subsets, groups) that have reported;
     * onLoadPartDone acts when it reaches 3.
     */
    public int loadedPartCount = 0;
    /**
     * Local image path for the QR share mode, used both as the file to upload and as the key
     * matched in uploadListener.
     */
    public String qrPath;
    /**
     * Storage config type from the saved boot info, "0" when no boot info is saved.
     */
    public String ossConfigType;

    public MessageForwardConfirmPopup.ForwardRvAdapter forwardRvAdapter;
    public MessageTranslateStatusListener translateListener = new MessageTranslateStatusListener() {
        @Override
        public void onTranslateStart(MessageModel messageModel) {

        }

        @Override
        public void onTranslateProgress(MessageModel messageModel, int requestId, int status, String result) {

        }

        @Override
        public void onTranslateSuccess(MessageModel messageModel, int requestId, String originMsg) {

        }

        @Override
        public void onTranslateFail(MessageModel messageModel, int requestId, int errorCode) {

        }
    };
    /**
     * Failures found locally in precheckForward, kept as responses shaped like the server's so
     * both kinds can be listed together; cleared when the error popup removes the failed targets.
     */
    public List<MessageForwardPreCheckApi.Response> forwardErrors = new ArrayList<>();
    /**
     * Registered in initView only for the QR share mode and removed in onDestroy. A completed
     * upload with a result sends to the selected targets; a null result or an upload error only
     * drops the loading dialog, leaving the screen open.
     */
    public UploadListener uploadListener = new SimpleUploadListener() {
        @Override
        public void onUploadComplete(String path, UploadResult uploadResult) {
            if (uploadResult != null) {
                // Only the upload started for this screen's QR path triggers sending and closes
                // the dialog and the screen.
                if (qrPath.equals(path)) {
                    for (SecondNode node : selectedNodes) {
                        String peerUid = node.getPeerUid();
                        int dialogType = node.getDialogType();
                        // Each target gets its own ImageMsgContent built from the local path, with
                        // the uploaded URL set as both net paths; dialog type 1 becomes the group
                        // flag 1, any other type 0.
                        ImageMsgContent content = ImageMsgContent.obtain(qrPath, null);
                        content.setNetPath(uploadResult.getUrl(), uploadResult.getUrl());
                        MsgBean msg = MsgBean.obtainImageMsg(peerUid, dialogType == 1 ? 1 : 0, content);
                        OIM.getInstance().getMessageManager().sendMessage(msg);
                    }
                    // Closes the screen without a result code, unlike the forward paths, which set
                    // RESULT_OK.
                    hideDialog();
                    finish();
                }
            } else {
                hideDialog();
                ToastUtil.showRes(R.string.common_operate_fail);
            }
        }

        @Override
        public void onUploadError(String key, Exception e) {
            hideDialog();
        }
    };

    public ForwardNodeAdapter nodeAdapter;
    public ForwardGroupSelectedAdapter selectedAdapter;
    public ForwardGroupPeasonAdapter searchAdapter;

    public int pendingAction = -1;

    @Override
    public void initView() {
        // A missing boot info falls back to config type "0" instead of failing.
        BootInfo bootInfo = SpManager.getInstance().getBootInfo();
        if (bootInfo == null) {
            ossConfigType = "0";
        } else {
            ossConfigType = bootInfo.getConfigInfo().getOss_config_type();
        }

        myUid = JIMSdk.getInstance().getConfig().getUserId();
        // A missing extra defaults to 274, the single-message forward mode.
        action = getIntent().getIntExtra("action", 274);
        if (action == 274) {
            chatId = getIntent().getStringExtra("chatId");
            isGroupMsg = getIntent().getBooleanExtra("isGroupMsg", false);
            String msgFp = getIntent().getStringExtra("msgFp");
            // A blank or missing chat id or message fp cannot identify a message, so a load error
            // is shown and the screen is asked to finish.
            if (TextUtils.isEmpty(msgFp) || chatId == null ||
                    TextUtils.isEmpty(chatId.trim())) {
                ToastUtil.showRes(R.string.chat_message_toast_forward_load_error);
                finish();
            }
            forwardMsg = OIM.getInstance().getMessageManager().getMessage(chatId, msgFp);
            if (forwardMsg == null) {
                ToastUtil.showRes(R.string.chat_message_toast_forward_load_error);
                finish();
            }

            // Only one-to-one source messages get their sender name and disable status refreshed
            // from the local contact.
            if (!isGroupMsg && forwardMsg != null) {
                ContactEntity contact = DbManager.getInstance().getContactDao().findContact(forwardMsg.getFromRealUid());
                if (null != contact) {
                    forwardMsg.setFromNickName(contact.getNickNameOrRemark());
                    forwardMsg.setFromDisableStatus(contact.getDisableStatus());
                }
            }
        } else if (action == 275) {
            chatId = getIntent().getStringExtra("chatId");
            ArrayList<String> fpList = getIntent().getStringArrayListExtra("msgFpList");
            if (fpList == null || fpList.isEmpty() || chatId == null ||
                    TextUtils.isEmpty(chatId.trim())) {
                ToastUtil.showRes(R.string.chat_message_toast_forward_load_error);
                finish();
            }
            // Messages are fetched from the source chat by their fp list; an empty result is
            // reported as a load error.
            mergeMsgList.addAll(OIM.getInstance().getMessageManager().getMessages(chatId, fpList));
            if (mergeMsgList == null || mergeMsgList.isEmpty()) {
                ToastUtil.showRes(R.string.chat_message_toast_forward_load_error);
                finish();
            }
            isGroupMsg = getIntent().getBooleanExtra("isGroupMsg", false);
            isMergeMsg = getIntent().getBooleanExtra("isMergeMsg", false);
            isFileHelper = getIntent().getBooleanExtra("isFileHelper", false);
        } else if (action == 276) {
            // Recommend mode needs only the id sent to the server and the name shown in its
            // confirm popup.
            recommendId = getIntent().getStringExtra("recommendId");
            recommendName = getIntent().getStringExtra("recommendName");
        } else {
            // Any other action is the QR share mode; the upload listener is registered here so it
            // is in place before sendQrImage starts the upload.
            qrPath = getIntent().getStringExtra("qrPath");
            UploadManager.getInstance().addListener(uploadListener);
        }

        headerBackIv = mBinding.getRoot().findViewById(R.id.header_left_back_iv);
        headerTitleTv = mBinding.getRoot().findViewById(R.id.header_title_tv);
        headerRightTv = mBinding.getRoot().findViewById(R.id.header_right_tv);
        // Both forward modes get the forward title; recommend and QR share get the recommend title.
        headerTitleTv.setText(getString(action == 274 || action == 275 ? R.string.chat_contacts_select_forward : R.string.chat_contacts_select_recommend));
        forwardRvAdapter = new MessageForwardConfirmPopup.ForwardRvAdapter(R.layout.item_contacts_select_seleted_rv, selectedNodes);
        mBinding.rvSelected.setAdapter(forwardRvAdapter);
        mBinding.rvSelected.addItemDecoration(new RecycleViewDivider(
                getApplicationContext(), LinearLayout.HORIZONTAL, R.drawable.divider_forward_popup, false));
        // The loading dialog stays up until onLoadPartDone has seen all three loaders report.
        // Those reports reach the main thread only after initView returns, so nodeAdapter, created
        // by initAdapter below, exists by then.
        showLoadingDialog("");
        loadAllNodes();
        initAdapter();
        // Must come after initAdapter because it reads the selection count from nodeAdapter; with
        // nothing selected the complete button starts disabled.
        updateConfirmButtonText();
    }

    private void initAdapter() {
        // nodeAdapter owns the selection state; its three callbacks route parent clicks, child
        // clicks and selection changes back to this screen.
        nodeAdapter = new ForwardNodeAdapter();
        nodeAdapter.setClickListener(new ForwardNodeAdapter.onClickListener() {

            @Override
            public void onFirstNodeClick(FirstNode node) {
                onParentSelectClick(node);
            }

            @Override
            public void onSecondNodeClick(BaseNode node) {
                onChildSelectClick((SecondNode) node);
            }

            @Override
            public void onSelectionChanged(List<SecondNode> nodes) {
                // The adapter's list is copied into selectedNodes in place, keeping the instance
                // that selectedAdapter and the confirm popups hold; the selected bar is hidden
                // when nothing is chosen.
                selectedNodes.clear();
                selectedNodes.addAll(nodes);
                selectedAdapter.notifyDataSetChanged();
                mBinding.areaSelectRv.setVisibility(nodes.isEmpty() ? View.GONE : View.VISIBLE);
                updateConfirmButtonText();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mBinding.recList.setLayoutManager(layoutManager);
        mBinding.recList.setAdapter(nodeAdapter);

        // The chosen targets are shown as a horizontal bar; only item-child clicks are handled
        // there, for removal.
        selectedAdapter = new ForwardGroupSelectedAdapter(selectedNodes);
        selectedAdapter.setOnItemChildClickListener((selectedAdapter, view, position) -> {
            onSelectedItemChildClick(selectedAdapter, view, position);
        });

        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        mBinding.rvSelected.setLayoutManager(lm);
        mBinding.rvSelected.setAdapter(selectedAdapter);

        mBinding.recListSearch.setLayoutManager(new LinearLayoutManager(this));
        searchAdapter = new ForwardGroupPeasonAdapter(searchResults, -1);
        // Search results form a flat list, and tapping one toggles it directly rather than through
        // the sections.
        searchAdapter.setOnItemClickListener(((adapter, view, position) -> {
            onSearchItemClick(adapter, view, position);
        }));
        mBinding.recListSearch.setAdapter(searchAdapter);
    }

    @SuppressLint("SetTextI18n")
    private void updateConfirmButtonText() {
        // The count comes from nodeAdapter's selected second nodes: 3 selected gives the complete
        // text followed by "(3)" and an enabled button, while 0 gives the bare text and a disabled
        // button.
        int count = nodeAdapter.getSecondNodes().size();
        String countText = count > 0 ? "(" + count + ")" : "";
        headerRightTv.setEnabled(count > 0);
        headerRightTv.setText(StringUtils.getString(com.obsarex.imsdk.contact.R.string.complete) + (count == 0 ? "" : countText));
    }

    private void onSelectedItemChildClick(BaseQuickAdapter selectedAdapter, View view, int position) {
        if (view.getId() == com.obsarex.imsdk.contact.R.id.bt_delete) {
            // Removes the chip's node from the selection through nodeAdapter, then refreshes the
            // search list because it holds the same node objects and shows their selected state.
            nodeAdapter.changeSelection(selectedNodes.get(position), false, true);
            searchAdapter.notifyDataSetChanged();
        }
    }

    private void onSearchItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Flips the flag on the shared node itself, then asks nodeAdapter to publish the changed
        // selection so the bar and counter follow.
        searchResults.get(position).setSelected(!searchResults.get(position).isSelected());
        searchAdapter.notifyDataSetChanged();
        nodeAdapter.notifySelectionChanged();
    }

    public final void onParentSelectClick(FirstNode node) {
        // A section with no children has nothing to toggle. Otherwise every child is set to the
        // opposite of the section's current selected state, and the time taken is logged in
        // milliseconds.
        if (node.getChildNode() == null || node.getChildNode().isEmpty()) {
            return;
        }
        long start = System.currentTimeMillis();
        if (node.isSelected()) {
            nodeAdapter.selectChildren(node, false, -1);
            Logger.info("onParentSelect 选择耗时: " + (System.currentTimeMillis() - start));
        } else {
            nodeAdapter.selectChildren(node, true, -1);
            Logger.info("onParentSelect 选择耗时: " + (System.currentTimeMillis() - start));
        }
    }

    public final void onChildSelectClick(SecondNode childNode) {
        // Nodes switched off with setEnabled(false) ignore taps silently, while nodes whose status
        // is disabled explain why with a toast; only the rest are toggled.
        if (!childNode.isEnabled()) {
            return;
        }
        if (childNode.isStatusDisabled()) {
            ToastUtil.showText(getString(com.obsarex.imsdk.contact.R.string.member_user_disabled));
            return;
        }
        nodeAdapter.changeSelection(childNode, !childNode.isSelected(), true);
    }

    // ==================== allNodes ====================

    public final void loadAllNodes() {
        // The IO task only starts the three loaders; each works asynchronously and reports to
        // onLoadPartDone, so the order written here does not fix the order they finish in. A throw
        // while starting them is shown as a toast.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Void>() {

            @Override
            public Void doInBackground() throws Throwable {
                fetchRecentConversations();
                loadSubsets();
                loadGroupSubset();
                return null;
            }

            @Override
            public void onSuccess(Void result) {
            }

            @Override
            public void onFail(Throwable t) {
                ToastUtil.showText(t.getMessage());
            }
        });
    }

    public final void loadSubsets() {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Void>() {

            @Override
            public Void doInBackground() throws Throwable {
                // One section per subset, in the order findAllSubsets returns them, added to
                // friendNodes from this worker thread.
                List<SubsetEntity> entities = DbManager.getInstance().getSubsetDao().findAllSubsets();
                for (int i = 0; i < entities.size(); i++) {
                    SubsetEntity subsetEntity = entities.get(i);
                    FirstNode firstNode = new FirstNode();
                    firstNode.setType(1);
                    List<BaseNode> baseNodes = buildSubsetNodes(subsetEntity);
                    // The title formats the subset name, or the default subset name when blank,
                    // with the member count: a subset named "Work" with 4 usable contacts gets
                    // "Work" and "4". Disabled contacts were already dropped, so they are not
                    // counted.
                    firstNode.setTitle(getString(com.obsarex.imsdk.contact.R.string.chat_contacts_select_subset,
                            TextUtils.isEmpty(subsetEntity.getUgName()) ? StringUtils.getString(com.obsarex.imsdk.contact.R.string.contact_subset_default_name) : subsetEntity.getUgName(),
                            baseNodes != null && baseNodes.size() > 0 ? baseNodes.size() + "" : "0"));
                    firstNode.setChildNode(baseNodes);
                    friendNodes.add(firstNode);
                }
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                onLoadPartDone();
            }
        });
    }

    public final void fetchRecentConversations() {
        // Asks for up to 50 conversations; a failure still counts as a finished part so the
        // loading dialog can close.
        OIM.getInstance().getConversationManager().getConversations(false, 50, new ConversationGetListener() {
            @Override
            public void onFail() {
                runOnUiThread(this::onFailLoadPart);
            }

            public final void onFailLoadPart() {
                onLoadPartDone();
            }

            @Override
            public void onSuccess(int count, List<ConversationEntity> list) {
                // A null or empty list adds no recent section, but the part is still reported as
                // done below.
                if (list != null && !list.isEmpty()) {
                    FirstNode firstNode = new FirstNode();
                    firstNode.setShowChiled(true);
                    firstNode.setType(0);
                    firstNode.setExpanded(true);

                    List<BaseNode> secondNodes = new ArrayList<>();
                    List<ConversationInfoEx> conversationInfoExes = OIMSdkConversationUtils.toConversationInfoExList(list);
                    for (int i = 0; i < conversationInfoExes.size(); i++) {
                        ConversationInfoEx info = conversationInfoExes.get(i);
                        // Only one-to-one chats with a usable local contact and group chats with a
                        // local group row become targets; any other dialog type, a missing contact
                        // or group, or a disabled contact is skipped.
                        switch (info.getDialogType()) {
                            case 0: {
                                info.setContact(DbManager.getInstance().getContactDao().findContact(info.getConversationInfo().getPeer().getId()));
                                if (info.getContact() == null || info.getContact().isStatusDisabled()) {
                                    continue;
                                }

                                break;
                            }
                            case 1: {
                                info.setGroup(DbManager.getInstance().getGroupListDao().queryByGroupId(info.getConversationInfo().getPeer().getId()));
                                if (info.getGroup() == null) {
                                    continue;
                                }

                                break;
                            }
                            default: {
                                continue;
                            }
                        }
                        // Building one node is guarded so a bad conversation is printed and
                        // skipped without losing the rest.
                        try {
                            SecondNode secondNode = new SecondNode("");
                            secondNode.setEnabled(true);
                            // Type 0 is the same value the recent section itself carries.
                            secondNode.setType(0);
                            secondNode.setPeerUid(info.getConversationInfo().getPeer().getId());
                            secondNode.setDialogTime(info.getConversationInfo().getDialogTime());
                            secondNode.setDialogType(info.getDialogType());
                            secondNode.setDnd(info.getConversationInfo().getDnd());
                            if (info.getDialogType() == 0) {
                                secondNode.setFriendUserUID(info.getConversationInfo().getPeer().getId());
                                secondNode.setDisableStatus(info.getContact().getDisableStatus());
                                secondNode.setAvatar(info.getContact().getAvatar());
                                secondNode.setRemarks(info.getContact().getRemarks());
                                secondNode.setUserType(info.getContact().getUserType());
                                secondNode.setUserName(info.getContact().getUserName());
                                secondNode.setNickname(info.getContact().getNickname());
                                secondNode.setRoleName(info.getContact().getRoleName());
                                secondNode.setRoleNameEn(info.getContact().getRoleNameEn());
                            } else if (1 == info.getDialogType()) {
                                // Group targets copy the group name into remarks, user name and
                                // nickname as well, so fields read for contacts also show the
                                // group.
                                secondNode.setGroupId(info.getConversationInfo().getPeer().getId());
                                secondNode.setGroupName(info.getGroup().getGroupName());
                                secondNode.setGroupAvatar(info.getGroup().getGroupAvatar());
                                secondNode.setAvatar(info.getGroup().getGroupAvatar());
                                secondNode.setRemarks(info.getGroup().getGroupName());
                                secondNode.setUserName(info.getGroup().getGroupName());
                                secondNode.setNickname(info.getGroup().getGroupName());
                            }
                            secondNodes.add(secondNode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    firstNode.setChildNode(secondNodes);
                    // The title carries the number of nodes kept, which can be smaller than the
                    // number of conversations returned.
                    firstNode.setTitle(getString(com.obsarex.imsdk.contact.R.string.contact_contacts_select_recent_conversation, "" + secondNodes.size()));
                    recentNodes.add(firstNode);
                }
                runOnUiThread(this::onConversationsLoaded);
            }

            public final void onConversationsLoaded() {
                onLoadPartDone();
            }
        });
    }

    public final void loadGroupSubset() {
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Void>() {

            @Override
            public Void doInBackground() throws Throwable {
                // All groups go into one section of type 2, titled with the group label and the
                // group count through the same format string as subsets.
                FirstNode firstNode = new FirstNode();
                firstNode.setType(2);
                List<BaseNode> baseNodes = buildGroupNodes();
                firstNode.setTitle(getString(com.obsarex.imsdk.contact.R.string.chat_contacts_select_subset,
                        getString(com.obsarex.imsdk.contact.R.string.chat_contacts_select_group),
                        baseNodes != null && baseNodes.size() > 0 ? baseNodes.size() + "" : "0"));
                firstNode.setChildNode(baseNodes);
                groupNodes.add(firstNode);
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                // Counting is posted to the UI thread, like the conversation loader's report.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onLoadPartDone();
                    }
                });
            }
        });
    }

    public final List<BaseNode> buildSubsetNodes(SubsetEntity sub) {
        // Contacts of one subset are sorted with SortComparator, then split by live online status
        // and rejoined online first, keeping the sorted order inside each half. For example,
        // sorted A (online), B (offline), C (disabled) yields A, B.
        List<BaseNode> unOnlineNodes = new ArrayList<>();
        List<BaseNode> onlineNodes = new ArrayList<>();
        List<BaseNode> stealthNodes = new ArrayList<>();

        List<ContactEntity> subsetList = DbManager.getInstance().getContactDao().findBySubset(sub.getUgUuid(), sub.isDefaultSubset());
        Collections.sort(subsetList, new SortComparator());

        sub.setContactList(subsetList);

        for (ContactEntity entity : sub.getContactList()) {
            if (entity.isStatusDisabled()) {
                continue;
            }
            if (OnlineStatusHelper.getInstance().isOnline(entity.getFriendUserUID())) {
                onlineNodes.add(toContactNode(entity));
            } else {
                unOnlineNodes.add(toContactNode(entity));
            }
        }
        // The online count covers only enabled contacts, since disabled ones were skipped above.
        sub.setOnlineCount(onlineNodes.size());
        unOnlineNodes.addAll(0, onlineNodes);
        unOnlineNodes.addAll(stealthNodes);
        return unOnlineNodes;
    }

    public final List<BaseNode> buildGroupNodes() {
        List<BaseNode> baseNodes = new ArrayList<>();
        // Every local group becomes a node in the order findAllGroups returns; unlike contacts,
        // none are filtered out.
        List<GroupListEntity> groupEntities = DbManager.getInstance().getGroupListDao().findAllGroups();
        for (GroupListEntity groupEntity : groupEntities) {
            baseNodes.add(toGroupNode(groupEntity));
        }
        return baseNodes;
    }

    // 最近会话、分组、群组三部分都加载完成后再刷新列表
    public final synchronized void onLoadPartDone() {
        // Being synchronized keeps the count exact if reports arrive on different threads. On the
        // third report the sections are joined in a fixed order: recent, groups, then subsets,
        // whatever order the loaders finished in.
        loadedPartCount++;
        if (loadedPartCount == 3) {
            hideDialog();
            allNodes.addAll(recentNodes);
            allNodes.addAll(groupNodes);
            allNodes.addAll(friendNodes);
            nodeAdapter.addData(allNodes);
            nodeAdapter.setSelectedNodes(selectedSet);
            nodeAdapter.addFirstNodes(allNodes);
        }
    }

    public final SecondNode toContactNode(ContactEntity entity) {
        // Copies the contact's display, search and status fields into a node of type 1 with dialog
        // type 0, so contact nodes are one-to-one targets.
        SecondNode secondNode = new SecondNode("");
        secondNode.setFriendUserUID(entity.getFriendUserUID());
        secondNode.setNickname(entity.getNickname());
        secondNode.setRemarks(entity.getRemarks());
        secondNode.setDescRemark(entity.getDescRemark());
        secondNode.setUserName(entity.getUserName());
        secondNode.setAvatar(entity.getAvatar());
        secondNode.setMsgTop(entity.getMsgTop());
        secondNode.setMsgNoPromt(entity.getMsgNoPromt());
        secondNode.setPinyin(entity.getPinyin());
        secondNode.setJianpin(entity.getJianpin());
        secondNode.setWord(entity.getWord());
        secondNode.setDisableStatus(entity.getDisableStatus());
        secondNode.setDialogType(0);
        secondNode.setType(1);
        secondNode.setUserType(entity.getUserType());
        secondNode.setOnlineStatus(entity.getOnlineStatus());
        secondNode.setUgUuid(entity.getUgUuid());
        secondNode.setRoleName(entity.getRoleName());
        secondNode.setRoleNameEn(entity.getRoleNameEn());
        secondNode.setHeadWearUrl(entity.getHeadWearUrl());
        secondNode.setEnabled(true);
        return secondNode;
    }

    public final SecondNode toGroupNode(GroupListEntity entity) {
        // Group nodes carry dialog type 1, which the send paths turn into the group flag, and type
        // 2, matching the group section.
        SecondNode secondNode = new SecondNode("");
        secondNode.setGroupId(entity.getGroupId());
        secondNode.setGroupName(entity.getGroupName());
        secondNode.setGroupAvatar(entity.getGroupAvatar());
        secondNode.setPinyin(entity.getPinyin());
        secondNode.setJianpin(entity.getJianpin());
        secondNode.setWord(entity.getWord());
        secondNode.setDialogType(1);
        secondNode.setType(2);
        secondNode.setEnabled(true);
        return secondNode;
    }


    // ==================== listeners ====================

    @Override
    public void onEvent() {
        // The translate listener registered here is removed again in onDestroy.
        MessageTranslateManage.getInstance().addListener(translateListener);
        click(headerBackIv, this::onBackClick);
        click(headerRightTv, this::onCompleteClick);
        mBinding.contactSearchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text switches to the search list and reruns the filter on each edit;
                // clearing the text switches back, and the visibility checks skip work when the
                // right list is already showing.
                if (s.length() > 0) {
                    if (mBinding.recListSearch.getVisibility() == View.GONE) {
                        mBinding.recList.setVisibility(View.GONE);
                        mBinding.recListSearch.setVisibility(View.VISIBLE);
                    }
                    filterSearchResults(s.toString());
                } else {
                    if (mBinding.recListSearch.getVisibility() == View.VISIBLE
                            || mBinding.recList.getVisibility() == View.GONE) {
                        mBinding.recList.setVisibility(View.VISIBLE);
                        mBinding.recListSearch.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onCompleteClick(View view) {
        // Each mode has its own confirm popup, but every popup leads to precheckForward.
        if (action == 274) {
            showForwardConfirm();
        } else if (action == 275) {
            showMergeConfirm();
        } else if (action == 276) {
            showRecommendConfirm();
        } else {
            showQrConfirm();
        }
    }

    // ==================== search ====================

    private void filterSearchResults(String query) {
        // Results are rebuilt from scratch on each edit and cover only subset and group sections,
        // not recent conversations. Matching uses String.contains, so it is case-sensitive: "Ann"
        // finds "Anna" but "ann" does not.
        searchResults.clear();
        friendNodes.forEach(firstNode -> filterContacts(query, firstNode));
        groupNodes.forEach(firstNode -> filterGroups(query, firstNode));
        searchAdapter.notifyDataSetChanged();

    }

    public final void filterContacts(String query, FirstNode firstNode) {
        // The checks are chained with else-if, trying user name, then nickname, then remarks, so a
        // contact matching several fields is still added once per section.
        for (BaseNode baseNode : firstNode.getChildNode()) {
            SecondNode secondNode = (SecondNode) baseNode;

            // 检查联系人属性
            if (secondNode.getUserName() != null && secondNode.getUserName().contains(query)) {
                searchResults.add(secondNode);
            } else if (secondNode.getNickname() != null && secondNode.getNickname().contains(query)) {
                searchResults.add(secondNode);
            } else if (secondNode.getRemarks() != null && secondNode.getRemarks().contains(query)) {
                searchResults.add(secondNode);
            }
        }
    }

    public final void filterGroups(String query, FirstNode firstNode) {
        // Groups match on group name only.
        for (BaseNode baseNode : firstNode.getChildNode()) {
            SecondNode secondNode = (SecondNode) baseNode;

            // 检查群组属性
            if (secondNode.getGroupName() != null && secondNode.getGroupName().contains(query)) {
                searchResults.add(secondNode);
            }
        }
    }


    // ==================== precheck ====================

    public final void precheckForward() {
        // Entry point after every confirm popup; with nothing selected it only drops the loading
        // dialog.
        if (selectedNodes == null || selectedNodes.isEmpty()) {
            hideDialog();
            return;
        }

        // An Iterator is used so blocked groups can be removed from selectedNodes inside the loop
        // without a ConcurrentModificationException.
        Iterator<SecondNode> iterator = selectedNodes.iterator();
        while (iterator.hasNext()) {
            SecondNode node = iterator.next();

            // Only group targets are checked locally; one-to-one targets go straight to the server
            // check.
            if (node.getDialogType() == 1) {
                //从数据库拿出群信息
                GroupEntity entity = OIM.getInstance().getGroupManager().getGroup(node.getPeerUid());
                if (entity != null) {
                    //非群主、非管理员且未通过频率检查时，记为转发失败
                    if (getGroupRole(entity) != 2
                            && getGroupRole(entity) != 1
                            && !SpManager.getInstance().isForwardAllowed(node.getPeerUid())) {
                        // A blocked group is recorded as a response shaped like a server result,
                        // with code -9999 and the frequency message, so it lists alongside server
                        // failures; the group is then dropped from this round.
                        MessageForwardPreCheckApi.Response response = new MessageForwardPreCheckApi.Response();
                        MessageForwardPreCheckApi.Response.DialogInfoDTO dialogInfoDTO = new MessageForwardPreCheckApi.Response.DialogInfoDTO();
                        dialogInfoDTO.setAvatar(node.getAvatar());
                        dialogInfoDTO.setPeerUid(node.getPeerUid());
                        dialogInfoDTO.setDialogType(node.getDialogType());
                        String groupName = node.getGroupName();
                        // The name falls back to the node's user name when the group name is
                        // blank; recent-section groups fill both.
                        if (TextUtils.isEmpty(groupName)) {
                            groupName = node.getUserName();
                        }
                        dialogInfoDTO.setName(groupName);
                        response.setDialogInfo(dialogInfoDTO);

                        MessageForwardPreCheckApi.Response.ExceptionInfoDTO exceptionInfoDTO = new MessageForwardPreCheckApi.Response.ExceptionInfoDTO();
                        exceptionInfoDTO.setCode(-9999);
                        exceptionInfoDTO.setErrorMsg(StringUtils.getString(R.string.chat_forward_error_sending_frequency_too_fast));
                        exceptionInfoDTO.setErrorDesc(StringUtils.getString(R.string.chat_forward_error_sending_frequency_too_fast));
                        response.setExceptionInfo(exceptionInfoDTO);

                        forwardErrors.add(response);
                        iterator.remove();
                    }
                    continue;
                } else {
                    // A group with no local row is saved as a placeholder built from the node,
                    // with status -1, and stays selected.
                    entity = new GroupEntity();
                    entity.setMyId(myUid);
                    entity.setGroupId(node.getPeerUid());
                    String groupName = node.getGroupName();
                    if (TextUtils.isEmpty(groupName)) {
                        groupName = node.getUserName();
                    }
                    entity.setGroupName(groupName);
                    entity.setGroupAvatar(node.getAvatar());
                    entity.setGroupStatus(-1);
                    OIM.getInstance().getGroupManager().saveGroup(entity);
                }
            }
        }
        // If every target was blocked locally, there is nothing to ask the server, and the error
        // popup shows only the local failures.
        if (selectedNodes.isEmpty()) {
            hideDialog();
            showErrorPopup(forwardErrors);
            return;
        }

        // The server is told how many messages go to each target: 1 for a single message, a merged
        // record, a recommendation or a QR image, and mergeMsgList.size() for one-by-one
        // forwarding, so 5 messages forwarded separately send 5.
        int msgCount = 1;
        if (action == 275) {
            if (!isMergeMsg) {
                msgCount = mergeMsgList.size();
            }
        }
        List<MessageForwardPreCheckApi.Body> bodyList = selectedNodes.stream().map(ContactsSelectActivity::buildBody).collect(Collectors.toList());
        MessageForwardPreCheckApi api = new MessageForwardPreCheckApi();
        api.setUserUid(myUid);
        api.setDialogs(bodyList);
        api.setMsgCount(msgCount);
        HttpEngine.request(this, api, new SimpleHttpCallback<HttpData<List<MessageForwardPreCheckApi.Response>>>(new HttpListener<>()) {
            @Override
            public void onFail(Exception e) {
                super.onFail(e);
                ContactsSelectActivity.this.hideDialog();
            }

            @Override
            public void onSucceed(HttpData<List<MessageForwardPreCheckApi.Response>> listHttpData) {
                List<MessageForwardPreCheckApi.Response> responses = listHttpData.getData();
                // An empty server answer means every remaining target passed; the send goes ahead
                // only when there were no local failures either. Otherwise the local failures are
                // shown, or the server failures with the local ones appended to the same list.
                if (responses == null || responses.isEmpty()) {
                    if (forwardErrors.isEmpty()) {
                        sendMergeForward();
                    } else {
                        ContactsSelectActivity.this.hideDialog();
                        showErrorPopup(forwardErrors);
                    }
                } else {
                    ContactsSelectActivity.this.hideDialog();
                    responses.addAll(forwardErrors);
                    showErrorPopup(responses);
                }
            }
        });
    }

    /**
     * Maps a node to one precheck entry by peer uid, dialog type, display name and avatar.
     */
    public static MessageForwardPreCheckApi.Body buildBody(SecondNode secondNode) {
        MessageForwardPreCheckApi.Body body = new MessageForwardPreCheckApi.Body();
        body.setPeerUid(secondNode.getPeerUid());
        body.setDialogType(secondNode.getDialogType());
        body.setName(secondNode.getNickNameOrRemark());
        body.setAvatar(secondNode.getAvatar());
        return body;
    }

    public int getGroupRole(GroupEntity entity) {
        // A missing group returns 0, which fails both role exemptions in precheckForward.
        return entity != null ? entity.getUserGroupRole() : 0;
    }

    public final void showErrorPopup(List<MessageForwardPreCheckApi.Response> responses) {
        // The popup is shown before its listener is attached, and the flag from hasForwardErrors
        // is computed from the lists as they are now, before any deselection.
        MessageForwardErrorPopup errorPopup = new MessageForwardErrorPopup(this, hasForwardErrors(responses));
        new XPopup.Builder(this).m(false)
                .j(false)
                .k(false)
                .asCustom(errorPopup).show();
        errorPopup.setOnConfirmClickListener(new MessageForwardErrorPopup.OnConfirmClickListener() {

            @Override
            public void removeFailedSelection() {
                // Each failure is located through a probe node carrying only the peer uid, so
                // whether contains and changeSelection find the real node depends on how
                // SecondNode defines equality.
                for (MessageForwardPreCheckApi.Response response : responses) {
                    SecondNode failedNode = new SecondNode("");
                    failedNode.setPeerUid(response.getDialogInfo().getPeerUid());
                    if (selectedNodes.contains(failedNode)) {
                        nodeAdapter.changeSelection(failedNode, false, false);
                    }
                    // Locally blocked groups were already removed from selectedNodes, so this
                    // second check is what deselects them in nodeAdapter.
                    if (forwardErrors.contains(response)) {
                        nodeAdapter.changeSelection(failedNode, false, false);
                    }
                }

                nodeAdapter.notifySelectionChanged();
                forwardErrors.clear();
                updateConfirmButtonText();
            }

            @Override
            public void onConfirmClick() {
                showLoadingDialog("");
                // The items are handled one by one on the UI thread, as changeSelection needs.
                IntStream.range(0, responses.size()).forEach(value -> {
                    forwardErrorItem(responses, value);
                });
                // Once the failed targets are deselected and the local errors cleared,
                // precheckForward runs again on whatever is still selected, so the remaining
                // targets pass through both checks again.
                nodeAdapter.notifySelectionChanged();
                forwardErrors.clear();
                precheckForward();
            }

            public final void forwardErrorItem(List<MessageForwardPreCheckApi.Response> responses, int value) {
                MessageForwardPreCheckApi.Response response = responses.get(value);
                SecondNode failedNode = new SecondNode("");
                failedNode.setPeerUid(response.getDialogInfo().getPeerUid());
                if (selectedNodes.contains(failedNode)) {
                    nodeAdapter.changeSelection(failedNode, false, false);
                }
                if (forwardErrors.contains(response)) {
                    nodeAdapter.changeSelection(failedNode, false, false);
                }
            }

            @Override
            public void onCancelClick() {
                // Cancel opens the error detail screen with all responses as JSON and leaves this
                // screen and its selection as they were.
                ForwardErrorActivity.start(ContactsSelectActivity.this, GsonUtils.toJson(responses));
            }
        });
    }

    public final boolean hasForwardErrors(List<MessageForwardPreCheckApi.Response> responses) {
        // With nothing left selected the popup gets false. Otherwise take 3 still selected plus 1
        // local failure, 4 in all: if the server failed 2 the list holds 2 + 1 = 3, which differs,
        // giving true; if it failed all 3 the list holds 4, giving false.
        if (selectedNodes.isEmpty()) {
            return false;
        }

        return (forwardErrors.size() + selectedNodes.size()) != responses.size();
    }

    // ==================== confirm popups ====================

    public final void showForwardConfirm() {
        // The popup previews forwardMsg; confirming shows the loading dialog and starts the
        // precheck.
        if (selectedNodes == null || selectedNodes.isEmpty()) {
            return;
        }
        MessageModel msgModel = OIMMsgBeanConverterUtils.toMessageModel(forwardMsg);
        MessageForwardConfirmPopup confirmPopup = new MessageForwardConfirmPopup(this,
                msgModel, selectedNodes);
        new XPopup.Builder(this).m(false)
                .asCustom(confirmPopup).show();
        confirmPopup.setOnConfirmClickListener(this::onForwardConfirmed);
    }

    public final void onForwardConfirmed() {
        showLoadingDialog("");
        precheckForward();
    }

    public final void showMergeConfirm() {
        if (selectedNodes == null || selectedNodes.isEmpty()) {
            return;
        }
        // The merge popup shows how many messages are sent and whether they go as one merged
        // record.
        MessageForwardConfirmPopup confirmPopup = new MessageForwardConfirmPopup(this,
                mergeMsgList.size(), isMergeMsg, selectedNodes);
        new XPopup.Builder(this).m(false)
                .asCustom(confirmPopup).show();
        confirmPopup.setOnConfirmClickListener(this::onMergeConfirmed);
    }

    public final void onMergeConfirmed() {
        showLoadingDialog("");
        precheckForward();
    }

    public final void showRecommendConfirm() {
        if (selectedNodes == null || selectedNodes.isEmpty()) {
            return;
        }
        // recommendName is only shown in the popup; recommendId is what the send uses.
        RecommendFriendConfirmPopup confirmPopup = new RecommendFriendConfirmPopup(this,
                recommendName, selectedNodes);
        new XPopup.Builder(this).m(false)
                .asCustom(confirmPopup).show();
        confirmPopup.setOnConfirmClickListener(this::onRecommendConfirmed);
    }

    public final void onRecommendConfirmed() {
        showLoadingDialog("");
        precheckForward();
    }

    public final void showQrConfirm() {
        if (selectedNodes == null || selectedNodes.isEmpty()) {
            return;
        }
        // The QR mode also runs the precheck, counting one message per target.
        QrShareConfirmPopup confirmPopup = new QrShareConfirmPopup(this, selectedNodes);
        new XPopup.Builder(this).m(false)
                .asCustom(confirmPopup).show();
        confirmPopup.setOnConfirmClickListener(this::onQrConfirmed);
    }

    public final void onQrConfirmed() {
        showLoadingDialog("");
        precheckForward();
    }

    // ==================== send ====================

    public final void sendForwardByMode() {
        // Used only by mode 275: a merged record per target, or each message forwarded as it is.
        if (isMergeMsg) {
            sendMergeForwardTask();
        } else {
            sendForwardDirect();
        }
    }

    public final void sendForwardDirect() {
        ArrayList<SendForwardTask.ForwardInfo> list = new ArrayList<>();
        for (SecondNode secondNode : selectedNodes) {
            String peerUid = secondNode.getPeerUid();
            int dialogType = secondNode.getDialogType();
            list.add(new SendForwardTask.ForwardInfo(peerUid, dialogType == 1));
        }
        // One call sends all of mergeMsgList to every target, with isGroupMsg describing the
        // source chat; the result callback decides whether the screen closes.
        OIM.getInstance().getMessageManager().forwardMessages(mergeMsgList, list, isGroupMsg, "", new SendForwardResultListener() {
            @Override
            public void onResult(boolean status, int errCode, String msg) {
                hideDialog();
                if (status) {
                    ToastUtil.showRes(R.string.chat_message_toast_forward_success);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // A failure with code 0 gets the generic message; four codes format the
                    // returned msg into their own strings, and any other code falls back to the
                    // generic one. The screen stays open on every failure so the user can retry.
                    if (errCode == 0) {
                        ToastUtil.showRes(R.string.chat_message_toast_forward_fail);
                        return;
                    }
                    switch (errCode) {
                        case 41002: {
                            ToastUtil.showText(StringUtils.getString(R.string.business_code_41002_ext, "" + msg));
                            break;
                        }
                        case 41003: {
                            ToastUtil.showText(getString(R.string.business_code_41003_ext, "" + msg));
                            break;
                        }
                        case 41045: {
                            ToastUtil.showText(getString(R.string.business_code_41045_ext, "" + msg));
                            break;
                        }
                        case 41046: {
                            ToastUtil.showText(getString(R.string.business_code_41046_ext, "" + msg));
                            break;
                        }
                        default: {
                            ToastUtil.showRes(R.string.chat_message_toast_forward_fail);
                            break;
                        }
                    }
                }
            }
        });
    }

    public final void sendMergeForward() {
        // The last forward time is stamped for every target, in the group manager and in
        // SpManager, using server time and before anything is sent, whatever the mode; the
        // dispatch then picks the send path by action.
        if (selectedNodes != null && !selectedNodes.isEmpty()) {
            for (SecondNode secondNode : selectedNodes) {
                long time = TimeUtils.currentServerTime();
                OIM.getInstance().getGroupManager().setLastForwardTime(secondNode.getPeerUid(), time);
                SpManager.getInstance().setLastForwardTime(secondNode.getPeerUid(), time);
            }
            if (action == 274) {
                sendForward();
            } else if (action == 275) {
                sendForwardByMode();
            } else if (action == 276) {
                sendRecommend();
            } else {
                sendQrImage();
            }
        }
    }

    public final void sendForward() {
        ArrayList<SendForwardTask.ForwardInfo> list = new ArrayList<>();
        for (SecondNode secondNode : selectedNodes) {
            String peerUid = secondNode.getPeerUid();
            int dialogType = secondNode.getDialogType();
            list.add(new SendForwardTask.ForwardInfo(peerUid, dialogType == 1));
        }
        // Single-message mode wraps forwardMsg in a one-element list for the same forwardMessages
        // call; its result handling matches sendForwardDirect.
        ArrayList<MsgBean> arrayList = new ArrayList<>();
        arrayList.add(forwardMsg);
        OIM.getInstance().getMessageManager().forwardMessages(arrayList, list, isGroupMsg, "", new SendForwardResultListener() {
            @Override
            public void onResult(boolean status, int errCode, String msg) {
                hideDialog();
                if (status) {
                    ToastUtil.showRes(R.string.chat_message_toast_forward_success);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    if (errCode == 0) {
                        ToastUtil.showRes(R.string.chat_message_toast_forward_fail);
                        return;
                    }
                    switch (errCode) {
                        case 41002: {
                            ToastUtil.showText(StringUtils.getString(R.string.business_code_41002_ext, "" + msg));
                            break;
                        }
                        case 41003: {
                            ToastUtil.showText(getString(R.string.business_code_41003_ext, "" + msg));
                            break;
                        }
                        case 41045: {
                            ToastUtil.showText(getString(R.string.business_code_41045_ext, "" + msg));
                            break;
                        }
                        case 41046: {
                            ToastUtil.showText(getString(R.string.business_code_41046_ext, "" + msg));
                            break;
                        }
                        default: {
                            ToastUtil.showRes(R.string.chat_message_toast_forward_fail);
                            break;
                        }
                    }
                }
            }
        });
    }

    public final void sendMergeForwardTask() {
        // Runs on a cached pool thread; onSuccess, onFail and onCancel each close the loading
        // dialog.
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Void>() {

            @Override
            public Void doInBackground() throws Throwable {
                List<SendForwardTask.ForwardInfo> list = new ArrayList<>();
                for (SecondNode secondNode : selectedNodes) {
                    String peerUid = secondNode.getPeerUid();
                    boolean isGroup = secondNode.getDialogType() == 1;
                    list.add(new SendForwardTask.ForwardInfo(peerUid, isGroup));
                }
                // The record title depends on the source chat: a group gets a fixed title, the
                // file helper uses only the own nickname, and a one-to-one chat uses the own
                // nickname and the friend's, which stays empty when chatId has no local contact.
                String strTitle = "";
                if (isGroupMsg) {
                    strTitle = StringUtils.getString(R.string.chat_contacts_select_merge_forward_title_group);
                } else if (isFileHelper) {
                    String myNickName = SpManager.getInstance().getUserInfo().getNickname();
                    strTitle = StringUtils.getString(R.string.chat_contacts_select_merge_forward_title_file_helper, myNickName);
                } else {
                    String myNickName = SpManager.getInstance().getUserInfo().getNickname();
                    String friendNickName = "";
                    ContactEntity contact = DbManager.getInstance().getContactDao().findContact(chatId);
                    if (contact != null) {
                        friendNickName = contact.getNickname();
                    }
                    strTitle = StringUtils.getString(R.string.chat_contacts_select_merge_forward_title_single, myNickName, friendNickName);
                }

                // A separate MergeForwardMessage is built for each target from the same message
                // list; one that throws is printed, the loop goes on, and the task still reports
                // success.
                for (SendForwardTask.ForwardInfo info : list) {
                    try {
                        MergeForwardMessage mergeMsg = MergeForwardMessage.obtain(
                                isGroupMsg ? 1 : 0,
                                strTitle,
                                mergeMsgList);
                        MsgBean msgBean = MsgBean.obtainForwardMessage(info.getPeerUid(), info.isGroup() ? 1 : 0, mergeMsg);
                        OIM.getInstance().getMessageManager().sendMessage(msgBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                hideDialog();
                ToastUtil.showRes(R.string.chat_message_toast_forward_success);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(Throwable t) {
                hideDialog();
                // Failure and cancel say so and leave the screen open, as a failed forward does.
                ToastUtil.showRes(R.string.chat_message_toast_forward_fail);
            }

            @Override
            public void onCancel() {
                hideDialog();
                ToastUtil.showRes(R.string.chat_message_toast_forward_fail);
            }
        });
    }

    public final void sendRecommend() {
        // Each target becomes a request entry with its peer uid and group flag; the request also
        // carries the current user id and recommendId.
        ArrayList<RecommendFriendApi.Request> list = new ArrayList<>();
        for (SecondNode secondNode : selectedNodes) {
            String peerUid = secondNode.getPeerUid();
            int dialogType = secondNode.getDialogType();
            list.add(new RecommendFriendApi.Request(peerUid, dialogType == 1));
        }
        HttpEngine.request(this, new RecommendFriendApi().setUserUid(JIMSdk.getInstance().getConfig().getUserId()).setRecommendId(recommendId).setTargets(list), new SimpleHttpCallback<HttpData<RecommendFriendApi.Response>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<RecommendFriendApi.Response> responseHttpData) {
                // Success closes the screen without a result code; failure leaves it open for
                // another try.
                ContactsSelectActivity.this.hideDialog();
                ToastUtil.showRes(R.string.chat_message_toast_recommend_friend_success);
                ContactsSelectActivity.this.finish();
            }

            @Override
            public void onFail(Exception e) {
                ContactsSelectActivity.this.hideDialog();
                ToastUtil.showRes(R.string.chat_message_toast_recommend_friend_error);
            }
        });
    }

    public final void sendQrImage() {
        // Only starts the upload; sending and closing happen in uploadListener once the upload for
        // qrPath completes.
        UploadManager.getInstance().upload(qrPath, 4, qrPath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The upload listener is removed for every mode, including those that never added it, and
        // removeByTag drops message manager entries tagged with this screen's name.
        UploadManager.getInstance().removeListener(uploadListener);
        OIM.getInstance().getMessageManager().removeByTag("ContactsSelectActivity");
        MessageTranslateManage.getInstance().removeListener(translateListener);
    }

}
