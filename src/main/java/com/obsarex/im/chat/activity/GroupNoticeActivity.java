/*
 * Screen where a group's notice is shown or edited, then published as-is or sent on to a
 * translation step. The launcher passes the notice JSON, which is parsed into display text and a
 * language-to-translation map whose channelId seeds the channel selection. A role of 0 gives a
 * read-only view in the device language. Other roles get an editor, a publish menu that updates
 * the notice (or creates one when there was no text) and, when translation is enabled, channel and
 * language pickers. A successful publish, or an OK result from a child screen, returns RESULT_OK
 * and closes the screen.
 */
package com.obsarex.im.chat.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.obsarex.base.activity.BaseActivity;
import com.obsarex.base.http.HttpExceptionHandler;
import com.obsarex.base.utils.DimenUtils;
import com.obsarex.base.utils.GsonUtils;
import com.obsarex.base.utils.LiveDataBus;
import com.obsarex.base.utils.SpManager;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.base.view.custom.CustomRightPrimaryPopup;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.TranslateModifyRvNoticeAdapter;
import com.obsarex.im.chat.databinding.ActivityGroupNoticeBinding;
import com.obsarex.im.chat.pop.GroupNoticeActionPop;
import com.obsarex.im.chat.pop.NoticeTranslatePopup;
import com.obsarex.im.chat.utils.ChatBusinessTaskUtils;
import com.obsarex.im.chat.utils.TranslateLanguageHelper;
import com.obsarex.jimsdk.api.TranslateGetChannelAndLanguageListApi;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.jetim.JIMSdk;
import com.obsarex.jimsdk.jetim.callback.interfaces.GroupNoticeCreateListener;
import com.obsarex.jimsdk.utils.BusinessCodeManager;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.utils.UiModeUtil;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.owen.im.callback.interfaces.GroupOperateListener;
import com.owen.im.internal.connect.db.model.GroupEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 群公告
 */
public class GroupNoticeActivity extends BaseActivity<ActivityGroupNoticeBinding> {


    /**
     * Group id passed to the create and update calls and on to the translation screen.
     */
    public String chatId;
    /**
     * Raw notice JSON from the intent, replaced in initView by the text to display; publishing
     * updates the existing notice when this is non-empty and creates a new one otherwise.
     */
    public String groupNotice;
    public String noticeId;
    /**
     * Currently chosen translation channel; seeded from the "channelId" entry of the stored
     * translations and replaced when the user picks another channel.
     */
    public String channelId;
    //存储翻译的列表
    public LinkedTreeMap<String, String> translateMap;
    public NoticeTranslatePopup channelPopup;
    public NoticeTranslatePopup languagePopup;
    public String languageNames;
    /**
     * Languages chosen for translation; replaced wholesale by the language popup, by a channel
     * change or by loadTranslateLanguages, and serialized to JSON for the translation screen.
     */
    public List<TranslateModifyRvNoticeAdapter.ModifyVO> selectedLanguages = new ArrayList<>();
    /**
     * 0 makes the screen read-only and shows members the translated text; any other value enables
     * editing and the original text.
     */
    public int groupRole;
    public String translateChannelId;
    public CustomRightPrimaryPopup rightPopup = null;

    /**
     * Opens the screen with request code 107, which onActivityResult also accepts, so an OK result
     * here can chain up through nested notice screens.
     */
    public static void start(Activity context, String chatId, int groupRole, String groupNotice, String noticeId) {
        Intent intent = new Intent(context, GroupNoticeActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("groupRole", groupRole);
        intent.putExtra("groupNotice", groupNotice);
        intent.putExtra("noticeId", noticeId);
        context.startActivityForResult(intent, 107);
    }

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.getRoot());
        showRightTv(false);
        setTitle(getString(R.string.group_notice));
        chatId = getIntent().getStringExtra("chatId");
        // groupRole must be read before the notice is parsed, because parseNoticeContent picks
        // translated or original text based on it.
        groupRole = getIntent().getIntExtra("groupRole", 0);
        groupNotice = getIntent().getStringExtra("groupNotice");
        // With no notice extra the text becomes empty, so publishing later takes the create path
        // instead of updating noticeId.
        if (groupNotice == null) {
            groupNotice = "";
        } else {
            GroupEntity.GroupNoticeDTO groupNoticeDTO = GsonUtils.getGson().fromJson(groupNotice, GroupEntity.GroupNoticeDTO.class);
            groupNotice = parseNoticeContent(groupNoticeDTO);
        }
        noticeId = getIntent().getStringExtra("noticeId");
        // Members get no editor: the input is collapsed to zero height and disabled, and all
        // publish and translate controls are hidden.
        if (groupRole == 0) {
            mBinding.noticeInput.getLayoutParams().height = 0;
            mBinding.noticeInput.setEnabled(false);
            mBinding.llTranslate.setVisibility(View.GONE);
            mBinding.tvSubmitTranslate.setVisibility(View.GONE);
            mBinding.tvPublishOriginal.setVisibility(View.GONE);
        } else {
            mBinding.noticeInput.getLayoutParams().height = DimenUtils.dp2px(268.0F);
            mBinding.noticeInput.setEnabled(true);
            if (SpManager.translateEnable) {//开启翻译
                mBinding.llTranslate.setVisibility(View.VISIBLE);

                // Only when stored translations exist are the channel label and the previously
                // translated languages restored from the server list.
                if (groupNotice != null && translateMap != null) {
                    loadChannelName();
                    loadTranslateLanguages(true);
                }
                mBinding.tvSubmitTranslate.setVisibility(View.VISIBLE);
            } else {
                mBinding.llTranslate.setVisibility(View.GONE);
            }
            mBinding.tvPublishOriginal.setVisibility(View.VISIBLE);
        }

        // Re-applies the translation controls whenever another screen posts on
        // "updateTranslateSwitch", with the lifecycle tying the observer to this activity.
        LiveDataBus.get().with("updateTranslateSwitch").observe(this, this::onTranslateSwitchChanged);
    }

    /**
     * Members are ignored since they never see translation controls; for editors the switch state
     * decides whether the picker row and submit button are shown.
     */
    private void onTranslateSwitchChanged(Object o) {
        if (groupRole != 0) {
            if (SpManager.translateEnable) {//开启翻译
                mBinding.llTranslate.setVisibility(View.VISIBLE);
                if (groupNotice != null && translateMap != null) {
                    loadChannelName();
                    loadTranslateLanguages(true);
                }
                mBinding.tvSubmitTranslate.setVisibility(View.VISIBLE);
            } else {
                mBinding.llTranslate.setVisibility(View.GONE);
                mBinding.tvSubmitTranslate.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Fills translateMap and channelId as side effects, then returns the text to show: the stored
     * original for editors, or the best matching translation for members.
     */
    private String parseNoticeContent(GroupEntity.GroupNoticeDTO noticeDTO) {
        if (noticeDTO == null) {
            return "";
        }
        translateMap = new LinkedTreeMap<>();
        String originalContent = noticeDTO.getContent();
        // Missing or malformed translation JSON is swallowed here; translateMap then stays empty,
        // or becomes null if Gson returns null for blank input, and channelId is left unset.
        try {
            String translateContent = noticeDTO.getTranslateContent();
            Gson gson = new Gson();
            translateMap = gson.fromJson(translateContent, new TypeToken<LinkedTreeMap<String, Object>>() {
            }.getType());
            channelId = translateMap.get("channelId");
            translateChannelId = translateMap.get("channelId");
        } catch (Exception e) {
        }
        // Only members with stored translations get localized text; editors always edit the
        // original content.
        if (groupRole == 0 && !TextUtils.isEmpty(noticeDTO.getTranslateContent())) {
            if (translateMap != null) {
                String country = Locale.getDefault().getCountry(); // 获取国家代码，例如 "CN"
                String language = Locale.getDefault().getLanguage();
                String languageCode = TranslateLanguageHelper.getLanguageCode(country, language);
                // For Chinese the language tag is used instead, cut to its first two characters: a
                // device tag "zh-TW" becomes "zh" before being mapped by getLanguageCodeByTag.
                if ("zh".equals(language)) {
                    languageCode = Locale.getDefault().toLanguageTag();
                    if (languageCode.length() >= 4) {
                        languageCode = languageCode.substring(0, 2);
                    }
                    languageCode = TranslateLanguageHelper.getLanguageCodeByTag(languageCode);
                }
                if (!TextUtils.isEmpty(languageCode)) {
                    originalContent = translateMap.get(languageCode);
                    // Norwegian and Luxembourgish also try the alternative keys "nor" and "lbb"
                    // when the primary code has no translation.
                    switch (languageCode) {
                        case "no":
                            if (TextUtils.isEmpty(originalContent)) {
                                originalContent = translateMap.get("nor");
                            }
                            break;
                        case "lb":
                            if (TextUtils.isEmpty(originalContent)) {
                                originalContent = translateMap.get("lbb");
                            }
                            break;
                    }
                }
                // English is the last fallback; if even that is missing the result can be empty or
                // null.
                if (TextUtils.isEmpty(originalContent)) {
                    originalContent = translateMap.get("en");
                }
            }
            return originalContent;
        }
        return noticeDTO.getContent();
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onEvent() {
        click(mIvLeftBack, this::onBackClick);
        click(mBinding.tvPublishOriginal, this::onPublishClick);
        click(mBinding.llTranslateChannel, this::showChannelPopup);
        click(mBinding.llTranslateLanguage, this::showLanguagePopup);
        click(mBinding.tvSubmitTranslate, this::onSubmitTranslateClick);
        // Pre-fills the editor and shows the counter as "length/1000"; an empty notice shows
        // "0/1000".
        if (!TextUtils.isEmpty(groupNotice) && groupNotice.length() > 0) {
            mBinding.noticeInput.setText(groupNotice);
            mBinding.noticeCount.setText(getResources().getString(R.string.group_notice_count, groupNotice.length() + "", "1000"));
        } else {
            mBinding.noticeCount.setText(getResources().getString(R.string.group_notice_count, "0", "1000"));
        }
        mBinding.noticeInput.setOnTouchListener(this::onNoticeTouch);
        // Keeps the counter in step with every edit, using the same 1000 figure as the initial
        // text.
        mBinding.noticeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                int length = charSequence.toString().length();
                mBinding.noticeCount.setText(getResources().getString(R.string.group_notice_count, length + "", "1000"));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * While the finger is on the input, parents may not intercept touches, so the text box can
     * scroll inside a scrolling layout; ACTION_UP releases this again. Returning false lets the
     * input still handle the event.
     */
    public final boolean onNoticeTouch(View view, MotionEvent event) {
        if (view.getId() == mBinding.noticeInput.getId()) {
            if (mBinding.noticeCount.getVisibility() != View.VISIBLE) {
                mBinding.noticeCount.setVisibility(View.VISIBLE);
            }
            view.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a child screen opened with request code 102 or 107 finishes with OK, this screen
        // passes OK back to its caller and closes.
        if (resultCode == Activity.RESULT_OK && (requestCode == 102 || requestCode == 107)) {
            setResult(RESULT_OK);
            finish();
        }

    }

    private void onBackClick(View view) {
        finish();
    }

    private void onPublishClick(View view) {
        // Rejects text that is blank after trimming, but the untrimmed text is what gets
        // published.
        if (TextUtils.isEmpty(mBinding.noticeInput.getText().toString().trim())) {
            ToastUtil.showText(getString(R.string.chat_notice_translate_tips));
            return;
        }

        showActionPop(mBinding.noticeInput.getText().toString());
    }

    /**
     * Shows a menu with three publish options, each mapped to doPublish flags: translate only,
     * translate and pin, or pin only.
     */
    public final void showActionPop(String content) {
        // Empty content aborts; the hint is shown only when a notice already existed.
        if (TextUtils.isEmpty(content)) {
            if (!TextUtils.isEmpty(groupNotice)) {
                ToastUtil.showRes(R.string.group_notice_empty_tips);
            }
            return;
        }
        GroupNoticeActionPop popupView = new GroupNoticeActionPop(this).setOnActionListener(new GroupNoticeActionPop.OnActionListener() {
            @Override
            public void onPublishWithTranslate() {
                doPublish(content, true, false);
            }

            @Override
            public void onPublishWithTranslateAndTop() {
                doPublish(content, true, true);
            }

            @Override
            public void onPublishWithTop() {
                doPublish(content, false, true);
            }
        });
        new XPopup.Builder(this)
                .t(!UiModeUtil.isDarkMode(this))
                .m(false)
                .x(-getNavigationBarHeightApi15())
                .q(UiModeUtil.isDarkMode(this))
                .asCustom(popupView)
                .show();
    }

    /**
     * openTranslate and doStickTop go straight to the business call, and the translation text
     * argument is always an empty string here. A non-empty groupNotice means a notice exists, so
     * it is updated by noticeId; otherwise a new notice is created.
     */
    public final void doPublish(String content, boolean openTranslate, boolean doStickTop) {
        if (!TextUtils.isEmpty(content)) {
            if (!TextUtils.isEmpty(groupNotice)) {
                ChatBusinessTaskUtils.getInstance().updateGroupNotice(chatId, noticeId, content, "", openTranslate, doStickTop, new GroupOperateListener() {
                    @Override
                    public void onSuccess() {
                        showUpdateResult(content, getString(R.string.chat_link_toast_modify_success));
                    }

                    @Override
                    public void onFail(int code, String desc) {
                        // Failure codes are turned into user text by BusinessCodeManager, and the
                        // screen stays open so the user can retry.
                        ToastUtil.showText(BusinessCodeManager.getInstance().getMessage(code, desc));
                    }
                });
            } else {
                ChatBusinessTaskUtils.getInstance().createGroupNotice(chatId, content, "", openTranslate, doStickTop, new GroupNoticeCreateListener() {
                    @Override
                    public void onSuccess(String noticeId) {
                        showUpdateResult(content, getString(R.string.publish_success));
                    }

                    @Override
                    public void onFail(int code, String desc) {
                        ToastUtil.showText(BusinessCodeManager.getInstance().getMessage(code, desc));
                    }
                });
            }
        }
    }

    /**
     * Posts true on "updateGroupNotice" so observers can refresh, then returns RESULT_OK and
     * closes; the content argument is not used.
     */
    public final void showUpdateResult(String content, String desc) {
        ToastUtil.showText(desc);
        LiveDataBus.get().with("updateGroupNotice").setValue(true);
        setResult(RESULT_OK);
        finish();
    }


    /**
     * The popup is built once and reused, so it keeps the channelId it was given on first
     * creation.
     */
    private void showChannelPopup(View view) {
        if (channelPopup == null) {
            channelPopup = new NoticeTranslatePopup(this, true, channelId, null);
            channelPopup.setOnClickListener(new NoticeTranslatePopup.OnClickListener() {
                @Override
                public void onItemSelected(TranslateModifyRvNoticeAdapter.ModifyVO data) {
                    // A new channel clears the language label and selection. An open language
                    // popup is told about the new channel; otherwise English is preselected from
                    // the new channel's languages.
                    channelId = data.getId();
                    mBinding.tvChannel.setText("" + data.getContent());
                    mBinding.tvLanguage.setText("");
                    selectedLanguages.clear();
                    if (languagePopup != null) {
                        languagePopup.setChannelId(channelId);
                    } else {
                        loadTranslateLanguages(false);
                    }
                }

                @Override
                public void onItemsConfirmed(List<TranslateModifyRvNoticeAdapter.ModifyVO> list) {

                }
            });
        }
        new XPopup.Builder(this)
                .m(false)
                .n(false)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void h(BasePopupView popupView) {
                        super.h(popupView);
                    }


                })
                .f(mBinding.llTranslateChannel)
                .popupPosition(PopupPosition.Bottom)
                .asCustom(channelPopup)
                .show();
    }

    /**
     * Languages cannot be picked until the channel label has text, whether set by the user or
     * restored by loadChannelName.
     */
    private void showLanguagePopup(View view) {
        if (TextUtils.isEmpty(mBinding.tvChannel.getText())) {
            ToastUtil.showText(getString(R.string.chat_notice_select_channel_first));
            return;
        }
        if (languagePopup == null) {
            // Built once with the channel and stored translations current at that moment; later
            // channel changes reach it through setChannelId.
            languagePopup = new NoticeTranslatePopup(this, false, channelId, translateMap);
            languagePopup.setOnClickListener(new NoticeTranslatePopup.OnClickListener() {
                @Override
                public void onItemSelected(TranslateModifyRvNoticeAdapter.ModifyVO data) {

                }

                @Override
                public void onItemsConfirmed(List<TranslateModifyRvNoticeAdapter.ModifyVO> list) {
                    updateLanguageText(list);
                }
            });
        }
        new XPopup.Builder(this)
                .m(false)
                .n(false)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void h(BasePopupView popupView) {
                        super.h(popupView);
                    }


                })
                .f(mBinding.llTranslateLanguage)
                .popupPosition(PopupPosition.Bottom)
                .asCustom(languagePopup)
                .show();
    }

    /**
     * Fetches the channel list for this app id and shows the name of the entry matching channelId;
     * without a match the label stays unchanged.
     */
    public final void loadChannelName() {
        TranslateGetChannelAndLanguageListApi api = new TranslateGetChannelAndLanguageListApi().setAppId(JIMSdk.getInstance().getConfig().getAppId());

        HttpEngine.request(this, api, new SimpleHttpCallback<HttpData<List<TranslateGetChannelAndLanguageListApi.Response>>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<List<TranslateGetChannelAndLanguageListApi.Response>> data) {
                if (data.getData() != null) {
                    TranslateGetChannelAndLanguageListApi.Response param = new TranslateGetChannelAndLanguageListApi.Response();
                    param.setChannelId(channelId);
                    // The lookup relies on Response.equals treating a probe that only has
                    // channelId set as equal to a listed entry.
                    int index = data.getData().indexOf(param);
                    if (index >= 0) {
                        TranslateGetChannelAndLanguageListApi.Response response = data.getData().get(index);
                        mBinding.tvChannel.setText("" + response.getChannelName());
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                HttpExceptionHandler.handle(e);
            }
        });

    }


    /**
     * Hands the trimmed editor text, the original notice, the channel and the selected languages
     * as JSON to the translation screen; its OK result is handled in onActivityResult.
     */
    public final void goToTranslate() {
        if (TextUtils.isEmpty(mBinding.tvLanguage.getText().toString())) {
            ToastUtil.showText(getString(R.string.chat_notice_translate_setting_title));
            return;
        }
        GroupNoticeTranslateActivity.start(
                this, chatId,
                groupNotice,
                noticeId,
                channelId, mBinding.noticeInput.getText().toString().trim(), GsonUtils.getGson().toJson(selectedLanguages));
    }

    /**
     * Joins the language names with "、" and also stores the list as the selection. For names
     * "English" and "日本語" the label reads "English、日本語"; an empty list clears it.
     */
    public final String updateLanguageText(List<TranslateModifyRvNoticeAdapter.ModifyVO> list) {
        StringBuilder languageName = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i != list.size() - 1) {
                languageName.append(list.get(i).getContent()).append("、");
            } else {
                languageName.append(list.get(i).getContent());
            }
        }
        // The given list is stored by reference, not copied.
        selectedLanguages = list;
        String names = languageName.toString();
        mBinding.tvLanguage.setText(names);
        return names;
    }

    private void onSubmitTranslateClick(View view) {
        if (TextUtils.isEmpty(mBinding.noticeInput.getText().toString().trim())) {
            ToastUtil.showText(getString(R.string.chat_notice_translate_tips));
            return;
        }
        // Checks the channel and the selection list, while goToTranslate also checks the label
        // text, so both must be filled.
        if (TextUtils.isEmpty(channelId) || selectedLanguages == null || selectedLanguages.size() == 0) {
            ToastUtil.showText(getString(R.string.chat_notice_translate_setting_title));
            return;
        }

        goToTranslate();
    }

    /**
     * With isOriginalTranslate true, it selects the channel languages that already have a
     * non-empty stored translation, restoring the earlier choice. With false, it selects only
     * English. Example: stored {"en":"Hi","ja":""} with channel languages en, ja and fr selects
     * only en.
     */
    public final void loadTranslateLanguages(boolean isOriginalTranslate) {
        TranslateGetChannelAndLanguageListApi api = new TranslateGetChannelAndLanguageListApi().setAppId(JIMSdk.getInstance().getConfig().getAppId());

        HttpEngine.request(this, api, new SimpleHttpCallback<HttpData<List<TranslateGetChannelAndLanguageListApi.Response>>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<List<TranslateGetChannelAndLanguageListApi.Response>> data) {
                List<TranslateModifyRvNoticeAdapter.ModifyVO> list = new ArrayList<>();
                if (data.getData() != null) {
                    TranslateGetChannelAndLanguageListApi.Response param = new TranslateGetChannelAndLanguageListApi.Response();
                    param.setChannelId(channelId);
                    int index = data.getData().indexOf(param);
                    if (index >= 0) {
                        TranslateGetChannelAndLanguageListApi.Response response = data.getData().get(index);
                        for (TranslateGetChannelAndLanguageListApi.Response.LangTableDTO langTableDTO : response.getLangTable()) {
                            if (isOriginalTranslate) {
                                if (translateMap != null && !TextUtils.isEmpty(translateMap.get(langTableDTO.getLangCode()))) {
                                    list.add(new TranslateModifyRvNoticeAdapter.ModifyVO(langTableDTO.getLangCode(), langTableDTO.getLangName(), true));
                                }
                            } else {
                                if ("en".equals(langTableDTO.getLangCode())) {
                                    list.add(new TranslateModifyRvNoticeAdapter.ModifyVO(langTableDTO.getLangCode(), langTableDTO.getLangName(), true));
                                }
                            }
                        }
                    }
                }
                // The selection is replaced even when the channel is not found or nothing matches,
                // which leaves it empty and clears the label.
                selectedLanguages = list;
                languageNames = updateLanguageText(selectedLanguages);
            }

            @Override
            public void onFail(Exception e) {
                HttpExceptionHandler.handle(e);
            }
        });
    }
}
