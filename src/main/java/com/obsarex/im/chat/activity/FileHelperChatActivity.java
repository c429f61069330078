/*
 * A chat screen for the file-helper conversation, built on BaseChatActivity with the parts that do
 * not apply turned off. initView sets isGroup and linkAreaEnabled before the base setup and hides
 * the tips, schedule, IP and call widgets. It also leaves the chat whenever a "showFileHelper"
 * event arrives while SpManager.fileHelperVisible is false. Two result launchers, registered in
 * the constructor, handle returns from the settings screen, which triggers a message refetch, and
 * from a contact detail screen, which updates the shown avatar and name. Several base hooks are
 * left empty or return fixed values, and the static starters open the screen, optionally with a
 * message to jump to.
 */
package com.obsarex.im.chat.activity;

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

import com.blankj.utilcode.util.ArrayUtils;
import com.obsarex.base.utils.IntentUtil;
import com.obsarex.base.utils.LiveDataBus;
import com.obsarex.base.utils.SpManager;
import com.obsarex.im.chat.databinding.ActivityBaseChatBinding;
import com.obsarex.im.chat.pop.MessageDeleteConfirmPopup;
import com.obsarex.im.chat.utils.MessageExtUtils;
import com.obsarex.jimsdk.jetim.JIMSdk;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

public class FileHelperChatActivity extends BaseChatActivity {
    /**
     * Launches the settings screen, and its result goes to onManageResult.
     */
    public ActivityResultLauncher<Intent> manageChatLauncher;

    /**
     * Raw-typed launcher for the contact detail screen, used by both onMessageEdit and
     * onMessageShare.
     */
    public ActivityResultLauncher contactDetailLauncher;

    @Override
    public boolean canSend() {
        // Sending is always allowed in this chat.
        return true;
    }

    @Override
    public void setTopState(String sMsgId, int topType) {

    }

    @Override
    public void openCameraOrAlbum(boolean takePhoto) {

    }

    @Override
    public void locateJumpMessage(boolean isRefresh) {
        // Jumps only when a jump is pending and the call comes from a refresh.
        if (jumpPending && isRefresh) {
            jumpToMessage(jumpMessageModel);
        }
    }

    @Override
    public void initView() {
        // These flags are set before super.initView, so they are already in place while the base
        // setup runs.
        isGroup = false;
        linkAreaEnabled = false;
        super.initView();
        mBinding.tvNickname.setText(chatName);
        mBinding.tvTips.setVisibility(View.GONE);
        mBinding.ivChatSchedule.setVisibility(View.GONE);
        mBinding.tvIp.setVisibility(View.GONE);
        msgAdapter.setFileHelper(true);
        mBinding.chatBottomBar.getVideoCallMenuWidget().setVisibility(View.GONE);
        mBinding.chatBottomBar.getVoiceCallMenuWidget().setVisibility(View.GONE);

        // Leaves the chat on any showFileHelper event while the visibility flag is false. The
        // observer is tied to this activity's lifecycle.
        LiveDataBus.get().with("showFileHelper").observe(this, value -> {
            if (!SpManager.fileHelperVisible) {
                leaveChat();
            }
        });
    }

    @Override
    public void onAvatarLongClick(View v, MessageModel messageModel) {

    }

    @Override
    public void onMessageEdit(MessageModel message) {
        // Only messages sent by this user open a screen, and that screen is the current user's own
        // contact detail.
        if (message.isMeSend()) {
            String userId = JIMSdk.getInstance().getConfig().getUserId();
            Intent intent = IntentUtil.createIntent("com.obsarex.imsdk.contact.activity.ContactDetailActivity");
            intent.putExtra("userId", userId);
            contactDetailLauncher.launch(intent);
        }
    }

    @Override
    public void onMessageShare(MessageModel message) {
        // Opens the contact detail for the user id in the second element of the sender pair.
        // Results from this screen and from onMessageEdit both return to contactDetailLauncher.
        Pair<String, String> info = MessageExtUtils.getSenderPair(message, true);
        Intent intent = IntentUtil.createIntent("com.obsarex.imsdk.contact.activity.ContactDetailActivity");
        intent.putExtra("userId", info.second);
        contactDetailLauncher.launch(intent);
    }

    @Override
    public void onCustomMessageClick(MessageModel messageModel) {

    }

    @Override
    public int getGroupMemberRole() {
        return 0;
    }

    @Override
    public boolean handleSystemMessage(MessageModel messageModel) {
        return false;
    }

    @Override
    public void showAtPicker() {

    }

    @Override
    public void showDeleteConfirm(boolean isMulti, MessageModel delMsg, List<MessageModel> models) {
        // The popup is shown first and its confirm listener attached afterwards. The listener
        // passes the selection mode and the popup's checked value to deleteMessages.
        MessageDeleteConfirmPopup popup = new MessageDeleteConfirmPopup(this, true);
        new XPopup.Builder(this).m(false).asCustom(popup).show();
        popup.setOnConfirmClickListener((checked) -> deleteMessages(isMulti, models, delMsg, checked));
    }

    private void deleteMessages(boolean isMulti, List<MessageModel> models, MessageModel delMsg, boolean checked) {
        // A multi-select delete sends the whole selection. Otherwise only the single message is
        // sent.
        if (isMulti) {
            deleteMessages(models, true);
        } else {
            // Wraps the single message in a one-element list, so both branches use the same
            // list-based delete.
            deleteMessages(ArrayUtils.asArrayList(new MessageModel[]{delMsg}), true);
        }
    }

    @Override
    public void forwardMessages(ArrayList<String> list, boolean isMerge) {
        // The extras carry the selected fingerprints, the merge flag and a file-helper marker,
        // plus the fixed action code 275. The result returns through contactsSelectLauncher.
        Intent intent = new Intent(this, ContactsSelectActivity.class);
        intent.putExtra("action", 275);
        intent.putExtra("chatId", chatId);
        intent.putExtra("msgFpList", list);
        intent.putExtra("isGroupMsg", isGroup);
        intent.putExtra("isMergeMsg", isMerge);
        intent.putExtra("isFileHelper", true);
        contactsSelectLauncher.launch(intent);
    }

    public FileHelperChatActivity() {
        // registerForActivityResult must be called before the activity reaches STARTED, so both
        // launchers are created in the constructor.
        manageChatLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onManageResult(result));

        contactDetailLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Only a successful result with data updates the screen. The new avatar and name
                // then go to the fields, the adapter and the title before the whole list redraws.
                if (result.getResultCode() == RESULT_OK) {
                    Intent data = result.getData();
                    if (data != null) {
                        String avatar = data.getStringExtra("avatar");
                        chatAvatar = avatar;
                        msgAdapter.setChatAvatar(avatar);
                        String nickOrRemark = data.getStringExtra("nickOrRemark");
                        chatName = nickOrRemark;
                        msgAdapter.setChatName(nickOrRemark);
                        mBinding.tvNickname.setText(nickOrRemark);
                        msgAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void onManageResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            // A successful return from settings reloads the messages, passing true and null to
            // fetchMessages.
            fetchMessages(true, null);
        }
    }

    @Override
    public void openSettings() {
        // Builds the single-chat settings intent from this chat's id, name and avatar; the result
        // comes back to onManageResult.
        Intent intent = SingleChatManageActivity.newIntentWithFileHelper(this, chatId, chatName, chatAvatar, false, true);
        manageChatLauncher.launch(intent);
    }

    public static void startChat(Context context, String chatId, String chatName, String chatAvatar) {
        // An empty chat id is ignored without feedback.
        if (TextUtils.isEmpty(chatId)) return;
        Intent intent = new Intent(context, FileHelperChatActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatName", chatName);
        intent.putExtra("chatAvatar", chatAvatar);
        context.startActivity(intent);
    }

    public static void startWithJumpMessage(Context context, String chatId, String chatName, String chatAvatar, MessageModel message) {
        if (TextUtils.isEmpty(chatId)) return;
        Intent intent = new Intent(context, FileHelperChatActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("chatName", chatName);
        intent.putExtra("chatAvatar", chatAvatar);
        // The jump message travels as a Serializable in the extras, flagged by
        // isComeInWithPosition.
        intent.putExtra("isComeInWithPosition", true);
        Bundle bundle = new Bundle();
        bundle.putSerializable("jumpMessageModel", message);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
