/*
 * Shows and edits one chat's translation settings for two sides: a receive-side config and a
 * send-side ("realtime") config, each made of a channel, a target language and an on/off flag.
 * initView reads the user id and the chat id, then loadConfig fills the rows from TranslateManager
 * and from per-user defaults stored in MMKV. Row clicks open a TranslatSelectPopup; picks are
 * saved through TranslateManager, and the receive-side paths also refresh MessageTranslateManage.
 * After each change, uploadTranslateConfig posts both sides to the server. The four ModifyVO
 * fields mirror what the rows show, and the switch handlers check them before anything is turned
 * on.
 */
package com.obsarex.im.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.http.api.UploadTranslateConfigApi;
import com.obsarex.base.message.MessageTranslateManage;
import com.obsarex.base.translate.TranslateEntity;
import com.obsarex.base.translate.TranslateManager;
import com.obsarex.base.utils.LiveDataBus;
import com.obsarex.base.utils.SpManager;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.TranslateModifyRvAdapter;
import com.obsarex.im.chat.bean.DefaultTranslateConfigBean;
import com.obsarex.im.chat.databinding.ActivityTranslateSettingBinding;
import com.obsarex.im.chat.pop.TranslatSelectPopup;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.jetim.JIMSdk;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.owen.im.utils.MMKVUtil;

import java.util.List;

/**
 * The binding type parameter gives mBinding its generated view fields. initView runs before
 * onEvent in the order this class relies on, because the click handlers use userUid and chatId.
 */
public class TranslateSettingActivity extends BaseActivity<ActivityTranslateSettingBinding> {

    /**
     * Filled from the "mChatId" extra set by start; getStringExtra gives null when the extra is
     * missing.
     */
    public String chatId;
    /**
     * Last receive-side entity read from TranslateManager. It is null when nothing is stored, and
     * applyDefaultConfig checks that null to decide whether to fill in defaults.
     */
    public TranslateEntity receiveEntity;
    /**
     * Send-side entity. It is replaced by the entity that setSendOpen or saveSendConfig returns,
     * so it follows the stored state after each send-side change.
     */
    public TranslateEntity realtimeEntity;
    /**
     * Parsed from MMKV JSON in applyDefaultConfig. It stays null when no default string is stored
     * for this user.
     */
    public DefaultTranslateConfigBean defaultConfig;
    public String userUid;

    /**
     * For each VO, the id holds the channel or language code and the content holds its display
     * name. A language VO is set to null when a new channel is picked, until a language is chosen
     * again.
     */
    public TranslateModifyRvAdapter.ModifyVO sendChannelVO;
    public TranslateModifyRvAdapter.ModifyVO sendLanguageVO;
    public TranslateModifyRvAdapter.ModifyVO receiveChannelVO;
    public TranslateModifyRvAdapter.ModifyVO receiveLanguageVO;

    // ==================== 初始化 ====================

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.nsvContent);
        setTitle(getString(R.string.chat_translate_setting));
        userUid = JIMSdk.getInstance().getConfig().getUserId();
        chatId = getIntent().getStringExtra("mChatId");

        // Both switches are disabled, so tapping them does nothing directly. The llSwitch rows
        // handle the taps, and their checks run before any state change.
        mBinding.sbAutoTranslate.setEnabled(false);
        mBinding.sbAutoTranslateRealtime.setEnabled(false);

        // Must come after userUid and chatId are set, because every TranslateManager lookup is
        // keyed by both.
        loadConfig();
    }

    // ==================== 点击事件 ====================

    @Override
    public void onEvent() {
        click(mBinding.llTranslateSettingChannel, this::onChannelClick);
        click(mBinding.llTranslateSettingLanguage, this::onLanguageClick);
        click(mBinding.llSwitch, this::onSwitchClick);
        click(mBinding.llTranslateSettingChannelSend, this::onSendChannelClick);
        click(mBinding.llTranslateSettingLanguageSend, this::onSendLanguageClick);
        click(mBinding.llSwitchRealtime, this::onRealtimeSwitchClick);

        // The event payload is ignored. Only the global SpManager flag is checked when the event
        // arrives.
        LiveDataBus.get().with("updateTranslateSwitch").observe(this, event -> onTranslateSwitchUpdated(event));
    }

    /** 接收端：点翻译渠道行 */
    private void onChannelClick(View view) {
        // chooseChannel=true with an empty channel code opens the channel list.
        showTranslatePopup(false, true, "");
    }

    /** 接收端：点目标语言行 */
    private void onLanguageClick(View view) {
        // The language list depends on a channel code. If no channel is chosen, the channel list
        // opens instead and a hint is shown.
        if (receiveChannelVO == null || TextUtils.isEmpty(receiveChannelVO.getId())) {
            showTranslatePopup(false, true, "");
            ToastUtil.showText(getString(R.string.chat_translate_setting_tips1));
        } else {
            showTranslatePopup(false, false, receiveChannelVO.getId());
        }
    }

    /** 接收端：点 "自动翻译" 开关行 */
    private void onSwitchClick(View view) {
        // newVal is taken before anything changes. The checks below run only when turning on,
        // because turning off needs no channel or language. Example: switch off, channel set,
        // language empty → the language list for that channel opens and the switch is left as it
        // was.
        boolean newVal = !mBinding.sbAutoTranslate.isChecked();
        if (!mBinding.sbAutoTranslate.isChecked()) {
            if (receiveChannelVO == null || TextUtils.isEmpty(receiveChannelVO.getId())) {
                showTranslatePopup(false, true, "");
                ToastUtil.showText(getString(R.string.chat_translate_setting_tips2));
                return;
            }
            if (receiveLanguageVO == null || TextUtils.isEmpty(receiveLanguageVO.getId())) {
                showTranslatePopup(false, false, receiveChannelVO.getId());
                ToastUtil.showText(getString(R.string.chat_translate_setting_tips2));
                return;
            }
        }
        // Reached when turning off, or when turning on with both receive VOs non-null and carrying
        // ids.
        applyTranslateSwitch(newVal);
    }

    /** 发送端：点翻译渠道行 */
    private void onSendChannelClick(View view) {
        showTranslatePopup(true, true, "");
    }

    /** 发送端：点目标语言行 */
    private void onSendLanguageClick(View view) {
        // Same rule as the receive side: a language can only be picked once a send channel is
        // known.
        if (sendChannelVO == null || TextUtils.isEmpty(sendChannelVO.getId())) {
            showTranslatePopup(true, true, "");
            ToastUtil.showText(getString(R.string.chat_translate_setting_tips1));
        } else {
            showTranslatePopup(true, false, sendChannelVO.getId());
        }
    }

    /** 实时翻译开关 */
    private void onRealtimeSwitchClick(View view) {
        boolean newVal = !mBinding.sbAutoTranslateRealtime.isChecked();
        // Same checks as onSwitchClick but for the send VOs, with its own hint text.
        if (!mBinding.sbAutoTranslateRealtime.isChecked()) {
            if (sendChannelVO == null || TextUtils.isEmpty(sendChannelVO.getId())) {
                showTranslatePopup(true, true, "");
                ToastUtil.showText(getString(R.string.chat_translate_setting_tips3));
                return;
            }
            if (sendLanguageVO == null || TextUtils.isEmpty(sendLanguageVO.getId())) {
                showTranslatePopup(true, false, sendChannelVO.getId());
                ToastUtil.showText(getString(R.string.chat_translate_setting_tips3));
                return;
            }
        }
        applyRealtimeSwitch(newVal);
    }

    // ==================== 业务逻辑 ====================

    /** 应用接收端翻译开关 */
    public final void applyTranslateSwitch(boolean newVal) {
        // Turning off only clears the open flag through TranslateManager. It then refreshes,
        // uploads and reloads the rows from storage.
        if (!newVal) {
            TranslateManager.getInstance().setReceiveOpen(userUid, chatId, false);
            MessageTranslateManage.getInstance().refreshConfig(userUid, chatId);
            uploadTranslateConfig();
            loadReceiveConfig();
            return;
        }
        // The stored entity is reused so its other fields survive. This path reads
        // receiveChannelVO and receiveLanguageVO directly, which onSwitchClick has checked to be
        // non-null before calling.
        TranslateEntity entity = TranslateManager.getInstance().getReceiveConfig(userUid, chatId);
        if (entity == null) {
            entity = new TranslateEntity();
        }
        entity.setOpenTranslate(true);
        entity.setTranslateChannelCode(receiveChannelVO.getId());
        entity.setTranslateChannelName(receiveChannelVO.getContent());
        entity.setTranslateLanguageCode(receiveLanguageVO.getId());
        entity.setTranslateLanguageName(receiveLanguageVO.getContent());
        // Saving comes before refreshConfig and the upload, because both of those read the config
        // back from TranslateManager rather than from these fields.
        TranslateManager.getInstance().saveReceiveConfig(userUid, chatId, entity);
        MessageTranslateManage.getInstance().refreshConfig(userUid, chatId);
        uploadTranslateConfig();
        loadReceiveConfig();
    }

    /** 应用实时翻译开关 */
    public void applyRealtimeSwitch(boolean newVal) {
        // setSendOpen returns the updated entity, and refreshSendViews redraws the rows and switch
        // from it.
        realtimeEntity = TranslateManager.getInstance().setSendOpen(userUid, chatId, newVal);
        refreshSendViews();
        uploadTranslateConfig();
    }

    /** 保存接收端配置，需要时上传并提示 */
    public final void saveConfig(TranslateModifyRvAdapter.ModifyVO channelVO,
                            TranslateModifyRvAdapter.ModifyVO languageVO, boolean showResult) {
        // The stored open flag is kept as it is. Only the channel and language fields are
        // replaced, and a null VO becomes empty strings.
        TranslateEntity entity = TranslateManager.getInstance().getReceiveConfig(userUid, chatId);
        if (entity == null) {
            entity = new TranslateEntity();
        }
        entity.setTranslateChannelCode(channelVO != null ? channelVO.getId() : "");
        entity.setTranslateChannelName(channelVO != null ? channelVO.getContent() : "");
        entity.setTranslateLanguageCode(languageVO != null ? languageVO.getId() : "");
        entity.setTranslateLanguageName(languageVO != null ? languageVO.getContent() : "");
        TranslateManager.getInstance().saveReceiveConfig(userUid, chatId, entity);
        MessageTranslateManage.getInstance().refreshConfig(userUid, chatId);
        // With showResult false (the default-filling path), nothing is uploaded here.
        // applyDefaultConfig uploads once at its end instead.
        if (showResult) {
            uploadTranslateConfig();
            ToastUtil.showRes(R.string.set_success);
        }
    }

    // ==================== 加载数据 ====================

    private void loadConfig() {
        // The receive side loads first so receiveEntity is set before applyDefaultConfig tests it.
        // The send entity is read before the defaults are applied for the same reason.
        loadReceiveConfig();
        realtimeEntity = TranslateManager.getInstance().getSendConfig(userUid, chatId);
        refreshSendViews();
        applyDefaultConfig();
    }

    /** 加载接收端配置并更新UI */
    public final void loadReceiveConfig() {
        receiveEntity = TranslateManager.getInstance().getReceiveConfig(userUid, chatId);
        // With nothing stored, the receive rows, the VOs and the switch stay as they were, and
        // applyDefaultConfig can then fill them.
        if (receiveEntity == null) return;

        mBinding.sbAutoTranslate.setChecked(receiveEntity != null && receiveEntity.isOpenTranslate());

        TranslateModifyRvAdapter.ModifyVO channel = new TranslateModifyRvAdapter.ModifyVO();
        channel.setContent(receiveEntity.getTranslateChannelName());
        channel.setId(receiveEntity.getTranslateChannelCode());
        this.receiveChannelVO = channel;
        mBinding.tvTranslateSettingChannel.setText(receiveEntity.getTranslateChannelName());

        TranslateModifyRvAdapter.ModifyVO language = new TranslateModifyRvAdapter.ModifyVO();
        language.setContent(receiveEntity.getTranslateLanguageName());
        language.setId(receiveEntity.getTranslateLanguageCode());
        this.receiveLanguageVO = language;
        mBinding.tvTranslateSettingLanguage.setText(receiveEntity.getTranslateLanguageName());
    }

    /** 刷新发送端UI */
    public final void refreshSendViews() {
        // With no send entity stored, the send rows stay blank until the defaults or a popup pick
        // fill them.
        if (realtimeEntity == null) return;
        mBinding.sbAutoTranslateRealtime.setChecked(isRealtimeOpen());

        TranslateModifyRvAdapter.ModifyVO channel = new TranslateModifyRvAdapter.ModifyVO();
        channel.setContent(realtimeEntity.getTranslateChannelName());
        channel.setId(realtimeEntity.getTranslateChannelCode());
        this.sendChannelVO = channel;
        mBinding.tvTranslateSettingChannelSend.setText(realtimeEntity.getTranslateChannelName());

        TranslateModifyRvAdapter.ModifyVO language = new TranslateModifyRvAdapter.ModifyVO();
        language.setContent(realtimeEntity.getTranslateLanguageName());
        language.setId(realtimeEntity.getTranslateLanguageCode());
        this.sendLanguageVO = language;
        mBinding.tvTranslateSettingLanguageSend.setText(realtimeEntity.getTranslateLanguageName());
    }

    public boolean isRealtimeOpen() {
        // False when no send config is loaded.
        return realtimeEntity != null && realtimeEntity.isOpenTranslate();
    }

    /** 应用默认翻译配置（从 MMKV 读取） */
    public final void applyDefaultConfig() {
        // Defaults are kept per user under a prefixed key. An empty or missing value leaves
        // defaultConfig unchanged.
        String defaultConfigStr = MMKVUtil.getDefault().getString("TranslateDefaultConfig_" + userUid, "");
        if (!TextUtils.isEmpty(defaultConfigStr)) {
            defaultConfig = new Gson().fromJson(defaultConfigStr, DefaultTranslateConfigBean.class);
        }

        boolean receiveChanged = false;
        // 接收端渠道/语言未配置时，用默认值填充
        if (receiveEntity == null && defaultConfig != null) {
            TranslateModifyRvAdapter.ModifyVO channel = new TranslateModifyRvAdapter.ModifyVO();
            channel.setContent(defaultConfig.getReceiveChannelName());
            channel.setId(defaultConfig.getReceiveChannel());
            this.receiveChannelVO = channel;
            mBinding.tvTranslateSettingChannel.setText(defaultConfig.getReceiveChannelName());

            TranslateModifyRvAdapter.ModifyVO language = new TranslateModifyRvAdapter.ModifyVO();
            language.setContent(defaultConfig.getReceiveTargetLangName());
            language.setId(defaultConfig.getReceiveTargetLang());
            this.receiveLanguageVO = language;
            mBinding.tvTranslateSettingLanguage.setText(defaultConfig.getReceiveTargetLangName());

            saveConfig(receiveChannelVO, receiveLanguageVO, false);
            receiveChanged = true;
        } else if (receiveEntity != null && TextUtils.isEmpty(receiveEntity.getTranslateLanguageCode())
                && defaultConfig != null && !TextUtils.isEmpty(defaultConfig.getReceiveTargetLang())) {
            TranslateModifyRvAdapter.ModifyVO channel = new TranslateModifyRvAdapter.ModifyVO();
            channel.setContent(defaultConfig.getReceiveChannelName());
            channel.setId(defaultConfig.getReceiveChannel());
            this.receiveChannelVO = channel;
            mBinding.tvTranslateSettingChannel.setText(defaultConfig.getReceiveChannelName());

            TranslateModifyRvAdapter.ModifyVO language = new TranslateModifyRvAdapter.ModifyVO();
            language.setContent(defaultConfig.getReceiveTargetLangName());
            language.setId(defaultConfig.getReceiveTargetLang());
            this.receiveLanguageVO = language;
            mBinding.tvTranslateSettingLanguage.setText(defaultConfig.getReceiveTargetLangName());

            saveConfig(receiveChannelVO, receiveLanguageVO, false);
            receiveChanged = true;
        }

        boolean sendChanged = false;
        // 发送端渠道/语言未配置时，用默认值填充
        if (realtimeEntity == null || (realtimeEntity != null && TextUtils.isEmpty(realtimeEntity.getTranslateChannelCode()))) {
            if (defaultConfig != null && !TextUtils.isEmpty(defaultConfig.getSendChannel())) {
                realtimeEntity = TranslateManager.getInstance().saveSendConfig(userUid, chatId,
                        defaultConfig.getSendChannel(), defaultConfig.getSendChannelName(),
                        defaultConfig.getSendTargetLang(), defaultConfig.getSendTargetLangName());

                TranslateModifyRvAdapter.ModifyVO channel = new TranslateModifyRvAdapter.ModifyVO();
                channel.setContent(defaultConfig.getSendChannelName());
                channel.setId(defaultConfig.getSendChannel());
                this.sendChannelVO = channel;
                mBinding.tvTranslateSettingChannelSend.setText(defaultConfig.getSendChannelName());

                TranslateModifyRvAdapter.ModifyVO language = new TranslateModifyRvAdapter.ModifyVO();
                language.setContent(defaultConfig.getSendTargetLangName());
                language.setId(defaultConfig.getSendTargetLang());
                this.sendLanguageVO = language;
                mBinding.tvTranslateSettingLanguageSend.setText(defaultConfig.getSendTargetLangName());
                sendChanged = true;
            }
        }

        // This check runs after the block above, so realtimeEntity may already come from that
        // save. Example: stored channel set but language empty, default language non-empty → the
        // first block is skipped, and this block saves the default channel and language over both.
        if (realtimeEntity != null && TextUtils.isEmpty(realtimeEntity.getTranslateLanguageCode())
                && defaultConfig != null && !TextUtils.isEmpty(defaultConfig.getSendTargetLang())) {
            realtimeEntity = TranslateManager.getInstance().saveSendConfig(userUid, chatId,
                    defaultConfig.getSendChannel(), defaultConfig.getSendChannelName(),
                    defaultConfig.getSendTargetLang(), defaultConfig.getSendTargetLangName());

            TranslateModifyRvAdapter.ModifyVO channel = new TranslateModifyRvAdapter.ModifyVO();
            channel.setContent(defaultConfig.getSendChannelName());
            channel.setId(defaultConfig.getSendChannel());
            this.sendChannelVO = channel;
            mBinding.tvTranslateSettingChannelSend.setText(defaultConfig.getSendChannelName());

            TranslateModifyRvAdapter.ModifyVO language = new TranslateModifyRvAdapter.ModifyVO();
            language.setContent(defaultConfig.getSendTargetLangName());
            language.setId(defaultConfig.getSendTargetLang());
            this.sendLanguageVO = language;
            mBinding.tvTranslateSettingLanguageSend.setText(defaultConfig.getSendTargetLangName());
            sendChanged = true;
        }

        // One upload covers both sides, whichever of them changed.
        if (receiveChanged || sendChanged) {
            uploadTranslateConfig();
        }
    }

    // ==================== 辅助方法 ====================

    /** 显示翻译渠道/语言选择弹窗 */
    public void showTranslatePopup(boolean isSend, boolean chooseChannel, String channelCode) {
        // The popup is told whether to list channels or languages, and which channel the languages
        // belong to. The listener then handles a channel, a language, or both.
        TranslatSelectPopup popup = new TranslatSelectPopup(this, userUid, chooseChannel, channelCode,
                getNavigationBarHeightApi15(), new TranslatSelectPopup.OnSelectListener() {
            @Override
            public void onSelect(TranslateModifyRvAdapter.ModifyVO channelVO, TranslateModifyRvAdapter.ModifyVO languageVO) {
                // isSend picks which side's fields, rows and switch the result updates.
                if (isSend) {
                    // 选择了发送端翻译渠道
                    if (channelVO != null) {
                        // A new channel makes the previous language invalid. The language is
                        // cleared and the switch is turned off until a language is picked again.
                        sendChannelVO = channelVO;
                        mBinding.tvTranslateSettingChannelSend.setText(sendChannelVO.getContent());
                        // A new channel invalidates the old language. The language row is cleared
                        // and the stored send flag is turned off.
                        sendLanguageVO = null;
                        mBinding.tvTranslateSettingLanguageSend.setText("");
                        realtimeEntity = TranslateManager.getInstance().setSendOpen(userUid, chatId, false);
                        mBinding.sbAutoTranslateRealtime.setChecked(false);
                    }
                    // 选择了发送端目标语言
                    if (languageVO != null) {
                        sendLanguageVO = languageVO;
                        mBinding.tvTranslateSettingLanguageSend.setText(sendLanguageVO.getContent());
                    }
                    // 两个都选好了，保存
                    if (sendChannelVO != null && sendLanguageVO != null) {
                        realtimeEntity = TranslateManager.getInstance().saveSendConfig(userUid, chatId,
                                sendChannelVO.getId(), sendChannelVO.getContent(), sendLanguageVO.getId(), sendLanguageVO.getContent());
                        uploadTranslateConfig();
                        ToastUtil.showRes(R.string.set_success);
                    }
                } else {
                    // 选择了接收端翻译渠道
                    if (channelVO != null) {
                        receiveChannelVO = channelVO;
                        mBinding.tvTranslateSettingChannel.setText(receiveChannelVO.getContent());
                        receiveLanguageVO = null;
                        mBinding.tvTranslateSettingLanguage.setText("");
                        // The return value is not kept here, so receiveEntity still holds the
                        // entity loaded earlier.
                        TranslateManager.getInstance().setReceiveOpen(userUid, chatId, false);
                        mBinding.sbAutoTranslate.setChecked(false);
                    }
                    // 选择了接收端目标语言
                    if (languageVO != null) {
                        receiveLanguageVO = languageVO;
                        mBinding.tvTranslateSettingLanguage.setText(receiveLanguageVO.getContent());
                    }
                    // 两个都选好了，保存
                    if (receiveChannelVO != null && receiveLanguageVO != null) {
                        // showResult=true makes saveConfig upload the config and show the success
                        // toast.
                        saveConfig(receiveChannelVO, receiveLanguageVO, true);
                    }
                }
            }
        });
        // The popup built above is shown through XPopup's custom-view path.
        new XPopup.Builder(this)
                .v(false)
                .m(true)
                .asCustom(popup)
                .show();
    }

    /** 翻译开关状态变更回调 */
    public final void onTranslateSwitchUpdated(Object event) {
        // When the global translation flag is off, the screen closes.
        if (!SpManager.translateEnable) {
            finish();
        }
    }

    /** 上传翻译配置到服务端 */
    private void uploadTranslateConfig() {
        // Both sides are read again from TranslateManager, so the request carries the stored state
        // rather than the row fields.
        TranslateEntity recvConfig = TranslateManager.getInstance().getReceiveConfig(userUid, chatId);
        TranslateEntity sendConfig = TranslateManager.getInstance().getSendConfig(userUid, chatId);
        UploadTranslateConfigApi recvApi = new UploadTranslateConfigApi();
        // The uid comes from the SDK config, the same source that initView uses for userUid.
        recvApi.setUid(JIMSdk.getInstance().getConfig().getUserId())
                .setChatType(1)
                .setChatId(chatId);
        if (sendConfig != null) {
            recvApi.setSendChannelCode(sendConfig.getTranslateChannelCode())
                    .setSendChannelName(sendConfig.getTranslateChannelName())
                    .setTranslateId(sendConfig.getTranslateId())
                    .setSendLanguageName(sendConfig.getTranslateLanguageName())
                    .setSendLanguageCode(sendConfig.getTranslateLanguageCode())
                    .setSendOpen(sendConfig.isOpenTranslate() ? 1 : 0);
        } else {
            // A side with no stored entity is sent as empty strings with its open flag at 0. No
            // translate id is set in this branch.
            recvApi.setSendChannelCode("").setSendChannelName("")
                    .setSendLanguageName("")
                    .setSendLanguageCode("")
                    .setSendOpen(0);
        }
        if (recvConfig != null) {
            recvApi.setReceiveChannelCode(recvConfig.getTranslateChannelCode())
                    .setReceiveChannelName(recvConfig.getTranslateChannelName())
                    .setReceiveLanguageName(recvConfig.getTranslateLanguageName())
                    .setReceiveLanguageCode(recvConfig.getTranslateLanguageCode())
                    .setReceiveOpen(recvConfig.isOpenTranslate() ? 1 : 0);
        } else {
            recvApi.setReceiveChannelCode("")
                    .setReceiveChannelName("")
                    .setReceiveLanguageName("")
                    .setReceiveLanguageCode("")
                    .setReceiveOpen(0);
        }
        // The request is tied to this activity. Only a failure is shown, as a toast with the
        // exception message.
        HttpEngine.request(this, recvApi, new SimpleHttpCallback<HttpData<List<String>>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<List<String>> response) {
                // A success has no visible effect.
            }

            @Override
            public void onFail(Exception e) {
                ToastUtil.showText(e.getMessage());
            }
        });
    }

    // ==================== 启动器 ====================

    public static void start(Context context, String chatId) {
        Intent intent = new Intent(context, TranslateSettingActivity.class);
        // The key must match the one read in initView, otherwise chatId is null there.
        intent.putExtra("mChatId", chatId);
        context.startActivity(intent);
    }
}
