/*
 * Shows the messages packed inside a forwarded chat-record message, and opens nested records as
 * new copies of this screen one level deeper. The start methods put the chat id, the root message
 * id, an optional current message id, the group flag and the depth into the Intent. initView reads
 * them, sets up the list, and loads the record in the background through the OIM message manager.
 * The result is kept in mergeMessage and shown by showMergeMessage. Taps arrive through the
 * adapter's action callback and go to link, nested-record, voice, preview or file handling. Voice
 * state is shared between each item's MsgVoiceContent playing flag and the VoicePlayer singleton.
 */
package com.obsarex.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ThreadUtils;
import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.audio.VoicePlayListener;
import com.obsarex.base.audio.VoicePlayer;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.base.view.custom.RecycleViewDivider;
import com.obsarex.base.view.web.ChatLinkActivity;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.ForwardDetailAdapter;
import com.obsarex.im.chat.databinding.ActivityForwardDetailBinding;
import com.obsarex.im.chat.utils.MessageExtUtils;
import com.obsarex.im.chat.viewholder.BaseMessageHolder;
import com.obsarex.jimsdk.jetim.JIMSdk;
import com.obsarex.jimsdk.jetim.model.MessageModel;
import com.obsarex.jimsdk.jetim.model.content.chat.MsgVoiceContent;
import com.obsarex.jimsdk.jetim.utils.OIMMsgBeanConverterUtils;
import com.obsarex.mediapick.PicturePreviewUtil;
import com.obsarex.mediapick.PreviewModel;
import com.owen.im.OIM;
import com.owen.im.internal.model.message.MergeForwardMessage;

import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * 聊天记录转发 二级详情页
 * 可能多次聊天记录转发 需要嵌套展示
 */
public class ForwardDetailActivity extends BaseActivity<ActivityForwardDetailBinding> {
    /**
     * Nesting depth of this page: 1 for the top-level record, and each nested open passes layers +
     * 1.
     */
    public int layers;

    public static final String[] permissions = {
            "android.permission.ACCESS_COARSE_LOCATION",     // 位置信息（基站定位）
            "android.permission.ACCESS_FINE_LOCATION",     // 位置信息（GPS定位）
            "android.permission.WRITE_EXTERNAL_STORAGE",   // 存储写入权限
            "android.permission.READ_EXTERNAL_STORAGE",     // 存储读取权限
            "android.permission.READ_PHONE_STATE",
    };
    /**
     * Chat that holds the root forwarded message, and that message's id; both stay the same at
     * every depth.
     */
    public String chatId;
    public String msgFp;
    /**
     * Id of the record shown at this depth: msgFp at the top level, otherwise the client seq of
     * the tapped nested item.
     */
    public String curMsgFp;
    public boolean isGroup;
    public ForwardDetailAdapter adapter;
    /**
     * Read once when the activity is built; it limits nested opens and also tells the adapter
     * whether this page is past the limit.
     */
    public final int maxLayers = JIMSdk.getInstance().getOptions().getChatOptions().getMaxForwardLayers();

    /**
     * Opens the top level with depth 1 and no curMsgFp, so initView falls back to msgFp.
     */
    public static void start(Context context, String chatId, String msgFp, boolean isGroup) {
        startAtLayer(context, chatId, msgFp, isGroup, 1);
    }

    /**
     * Sends no curMsgFp, so at any depth this shows the root record itself.
     */
    public static void startAtLayer(Context context, String chatId, String msgFp, boolean isGroup, int layers) {
        Intent intent = new Intent(context, ForwardDetailActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("msgFp", msgFp);
        intent.putExtra("isGroup", isGroup);
        intent.putExtra("layers", layers);
        context.startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops voice output while the page is not in the foreground; nothing here resumes it.
        if (VoicePlayer.getInstance().isPlaying()) {
            VoicePlayer.getInstance().pause();
        }
    }

    @Override
    public void onEvent() {
        // The adapter must already exist, because it is created in initView's initAdapter.
        adapter.setActionCallback(new BaseMessageHolder.OnMsgActionCallback() {
            @Override
            public void onRetry(MessageModel model) {
            }

            @Override
            public void onAction(int position, int action, int internalAction, boolean inner, String data) {
                // position indexes the adapter's current list; a null entry is ignored.
                MessageModel messageModel = adapter.getData().get(position);
                if (messageModel==null) return;
                // internalAction 6 is handled whatever the action is; action codes are only
                // checked when internalAction is 0.
                switch (internalAction) {
                    // 链接点击
                    case 6:
                        // The message's client seq is passed as a string along with the tapped
                        // data.
                        ChatLinkActivity.start(ForwardDetailActivity.this, 1,data,""+ messageModel.getClientSeq());
                        break;
                    case 0:
                        switch (action) {
                            // 嵌套的聊天记录
                            case 18:
                                // For example, with maxLayers 3, taps open layers 2, 3 and 4; at
                                // layer 4 the check 4 > 3 returns and nothing opens.
                                if (layers > maxLayers) return;
                                openNested(messageModel);
                                break;
                            // 语音
                            case 4:
                                // Always plays through the speaker; a second tap on the playing
                                // item stops it (see playVoice).
                                playVoice(messageModel,true);
                                break;
                            // 图片 / 视频
                            case 1:
                            case 2:
                                // Items without a URL have nothing to preview, so the tap is
                                // ignored.
                                if (messageModel.getMessageTypeBaseModel().getUrl()==null) break;
                                showPicturePreview(messageModel);
                                break;
                            // 文件
                            case 5:
                                if (messageModel.getMessageTypeBaseModel().getUrl()==null){
                                    break;
                                }
                                openFileDetail(messageModel);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.rv);
        // These extras come from start, startAtLayer or startNested; only startNested sets
        // curMsgFp.
        chatId = getIntent().getStringExtra("chatId");
        msgFp = getIntent().getStringExtra("msgFp");
        curMsgFp = getIntent().getStringExtra("curMsgFp");
        isGroup = getIntent().getBooleanExtra("isGroup", false);
        layers = getIntent().getIntExtra("layers", 1);
        // An empty or missing curMsgFp means this page shows the root record.
        if (TextUtils.isEmpty(curMsgFp)) curMsgFp = msgFp;
        // Both ids are needed for the lookup; without them the page shows a toast and closes
        // before any list setup.
        if (TextUtils.isEmpty(chatId) || TextUtils.isEmpty(msgFp)) {
            ToastUtil.showRes(R.string.chat_file_detail_error_no_such_msg);
            finish();
            return;
        }
        // The adapter must exist before loading starts, because showMergeMessage writes into it.
        clearItemAnimator();
        initAdapter();
        applyTitleStyle();
        loadMergeMessage();
    }

    /**
     * Keeps the same chatId and root msgFp, and passes the tapped item's client seq as the new
     * curMsgFp, so the SDK gets the root, the nested item and the depth.
     */
    public final void openNested(MessageModel messageModel) {
        startNested(this, chatId, msgFp, messageModel.getClientSeq(), isGroup, layers + 1);
    }


    public static void startNested(Context context, String chatId, String msgFp,String curMsgFp, boolean isGroup, int layers) {
        Intent intent = new Intent(context, ForwardDetailActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("msgFp", msgFp);
        intent.putExtra("curMsgFp", curMsgFp);
        intent.putExtra("isGroup", isGroup);
        intent.putExtra("layers", layers);
        context.startActivity(intent);
    }

    /**
     * Stays null until the background load succeeds; refreshItem and showMergeMessage check it.
     */
    public MergeForwardMessage mergeMessage = null;

    @Override
    public void onDestroy() {
        // initView may have closed the page early, before the adapter was created; the catch then
        // absorbs the failed clearCallbacks call.
        try {
            mBinding.rv.setAdapter(null);
            adapter.clearCallbacks();
        } catch (Exception ignored) {
        }
        super.onDestroy();
        // Releases the shared player after the base teardown.
        VoicePlayer.getInstance().onDestroy();
    }

    private void initAdapter() {
        // The second argument is true only when this page is deeper than maxLayers.
        adapter = new ForwardDetailAdapter(isGroup,layers > maxLayers);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mBinding.rv.setLayoutManager(layoutManager);
        mBinding.rv.setAdapter(adapter);
        mBinding.rv.addItemDecoration(new RecycleViewDivider(getApplicationContext(), LinearLayoutManager.VERTICAL, R.drawable.divider_chat, true));
        // The list holds item views only, so its size does not change with content.
        mBinding.rv.setHasFixedSize(true);
    }

    private void clearItemAnimator() {
        // With no animator, the frequent notifyItemChanged calls from voice progress redraw rows
        // without change animations.
        RecyclerView.ItemAnimator itemAnimator = mBinding.rv.getItemAnimator();
        if (itemAnimator == null)
            return;
        mBinding.rv.setItemAnimator(null);
    }

    private void loadMergeMessage() {
        // The dialog is hidden in showMergeMessage, which every outcome (success, failure, cancel)
        // calls.
        showLoadingDialog("");
        // doInBackground runs on a pooled thread, and ThreadUtils delivers onSuccess, onFail and
        // onCancel on the main thread.
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<MergeForwardMessage>() {
            @Override
            public void onSuccess(MergeForwardMessage result) {
                mergeMessage = result;
                showMergeMessage();
            }

            @Override
            public void onCancel() {
                // mergeMessage is left null here, so showMergeMessage reports the error and
                // closes.
                showMergeMessage();
            }

            @Override
            public MergeForwardMessage doInBackground() throws Throwable {
                // The lookup uses the root message, the record at this depth and the depth itself.
                return OIM.getInstance().getMessageManager().getMergeForwardMessage(chatId, msgFp, curMsgFp,layers);
            }

            @Override
            public void onFail(Throwable t) {
                showMergeMessage();
            }
        });
    }

    public final void showMergeMessage() {
        hideDialog();
        // A null result or a null bean list gives a toast and closes the page; an empty list is
        // still shown.
        if (mergeMessage==null||mergeMessage.getMsgBeans()==null){
            ToastUtil.showRes(R.string.chat_file_detail_error_no_such_msg);
            finish();
            return;
        }
        setTitle(mergeMessage.getTitle());
        // Turns the SDK message beans into the MessageModel type the adapter and the tap handlers
        // use.
        List<MessageModel> modelList = OIMMsgBeanConverterUtils.toModels(mergeMessage.getMsgBeans());
        adapter.setMessages(modelList);
    }

    public final void openFileDetail(MessageModel messageModel) {
        Intent intent =new Intent(this,FileDetailActivity.class);
        intent.putExtra("chatId", chatId);
        // Passes the tapped item's client seq as msgFp, so the file page looks up that item and
        // not the root record.
        intent.putExtra("msgFp", messageModel.getClientSeq());
        intent.putExtra("isGroup", isGroup);
        startActivity(intent);
    }

    public final void playVoice(MessageModel messageModel, boolean speakerOn) {
        // The cast assumes voice content; this is reached only from action 4.
        MsgVoiceContent msgVoiceContent = (MsgVoiceContent) messageModel.getMessageTypeBaseModel();
        String idStr = "" + messageModel.getClientSeq();
        // Works as a toggle: a tap on the item that is playing stops it, and any other tap starts
        // it.
        if (msgVoiceContent.isPlaying()) {
            VoicePlayer.getInstance().stop();
            msgVoiceContent.setPlaying( false);
        } else {
            // The second element of the pair is passed to the player as the audio source.
            Pair pair = MessageExtUtils.getLocalFile(messageModel);
            // The flag is set before playback starts, so the refresh at the end already shows the
            // playing state.
            msgVoiceContent.setPlaying( true);
            VoicePlayer.getInstance().play(new VoicePlayListener() {
                @Override
                public void onComplete(String msg) {
                    msgVoiceContent.setPlaying( false);
                    refreshItem(messageModel);
                }

                @Override
                public void onProgress(String msg, int progress) {
                    messageModel.setProgress(progress);
                    refreshItem(messageModel);
                }

                @Override
                public void onStart(String msg) {
                    messageModel.setProgress(0);
                    msgVoiceContent.setPlaying(true);
                    refreshItem(messageModel);
                }
            }, idStr, (String) pair.second, this,speakerOn);
        }
        // Redraws the row after either branch so the play or stop state shows at once.
        refreshItem(messageModel);
    }

    private void refreshItem(MessageModel messageModel) {
        // Does nothing before the record has loaded.
        if (adapter == null || mergeMessage == null) return;
        // Finds the row by list equality and redraws only that row.
        int index = adapter.getData().indexOf(messageModel);
        adapter.notifyItemChanged(index);
    }

    public final void showPicturePreview(MessageModel messageModel) {
        // Type 2 is previewed as video, and any other type (here only 1) as an image.
        boolean isVideo = messageModel.getMessageType() == 2;
        // Both the thumbnail and the main URL are turned into full URLs before the preview opens.
        PicturePreviewUtil.preview(this, new PreviewModel(convertText(messageModel.getMessageTypeBaseModel().getThumbnailUrl()), convertText(messageModel.getMessageTypeBaseModel().getUrl()), isVideo));
    }
    
    private void applyTitleStyle() {
        // The centre title view comes from the base class and may be null.
        TextView mTvCenterTitle = this.mTvCenterTitle;
        if (mTvCenterTitle != null) {
            // 16 dp is converted to pixels and set in pixel units, so it follows AutoSize's dp
            // scaling.
            mTvCenterTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, AutoSizeUtils.dp2px(getApplicationContext(), 16));
            this.mTvCenterTitle.setTypeface(Typeface.DEFAULT);
        }
    }

    /**
     * Resolves a URL from a message to a full URL through MessageExtUtils.
     */
    public final String convertText(String text){
        return MessageExtUtils.getFullUrl(text);
    }
}
