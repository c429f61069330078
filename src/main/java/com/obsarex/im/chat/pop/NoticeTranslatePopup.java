/*
 * Attached popup with two modes chosen by isChannel. In channel mode it lists the translation
 * channels with the current channelId checked; a tap checks only that row, dismisses and reports
 * it through onItemSelected. In language mode it lists channelId's languages, pre-checking those
 * with non-empty text in translateMap; taps toggle rows, and confirm reports the checked rows
 * through onItemsConfirmed. Both modes fill the list from one request, made in onCreate and again
 * by setChannelId.
 */
package com.obsarex.im.chat.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.internal.LinkedTreeMap;
import com.lxj.xpopup.core.AttachPopupView;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.TranslateModifyRvNoticeAdapter;
import com.obsarex.jimsdk.api.TranslateGetChannelAndLanguageListApi;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.jetim.JIMSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a notice's translation channel (one, chosen by a tap) or, for a channel, its target
 * languages (several, confirmed at once). Languages the notice already has text for start
 * selected.
 */
public class NoticeTranslatePopup extends AttachPopupView {

    public interface OnClickListener {
        void onItemSelected(TranslateModifyRvNoticeAdapter.ModifyVO data);

        void onItemsConfirmed(List<TranslateModifyRvNoticeAdapter.ModifyVO> list);
    }

    private final boolean isChannel;
    /**
     * Keyed by language code; when null, no language starts checked.
     */
    private final LinkedTreeMap<String, String> translateMap;
    private final TranslateModifyRvNoticeAdapter adapter;
    /**
     * Not final because setChannelId replaces it; load reads it when the response arrives, not
     * when the request is sent.
     */
    private String channelId;
    private OnClickListener listener;

    public NoticeTranslatePopup(@NonNull Context context, boolean isChannel, String channelId, LinkedTreeMap<String, String> translateMap) {
        super(context);
        this.isChannel = isChannel;
        this.channelId = channelId;
        this.translateMap = translateMap;
        this.adapter = new TranslateModifyRvNoticeAdapter(isChannel);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /** Shows the languages of another channel. */
    public void setChannelId(String channelId) {
        // The field is updated before load, so the new request's callback compares against the new
        // channel.
        this.channelId = channelId;
        load();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_notice_translate;
    }

    @Override
    protected void onCreate() {
        ((RecyclerView) findViewById(R.id.pop_notice_translate_rv)).setAdapter(adapter);
        // Confirm is needed only in language mode, where several rows can be checked; in channel
        // mode a tap already ends the choice.
        findViewById(R.id.pop_confirm_tv).setVisibility(isChannel ? View.GONE : View.VISIBLE);
        adapter.setOnItemClickListener((a, view, position) -> onItemClick(position));
        findViewById(R.id.pop_confirm_tv).setOnClickListener(v -> {
            List<TranslateModifyRvNoticeAdapter.ModifyVO> checked = new ArrayList<>();
            for (TranslateModifyRvNoticeAdapter.ModifyVO item : adapter.getData()) {
                if (item.isChecked()) {
                    checked.add(item);
                }
            }
            dismiss();
            listener.onItemsConfirmed(checked);
        });
        load();
    }

    private void onItemClick(int position) {
        TranslateModifyRvNoticeAdapter.ModifyVO item = adapter.getItem(position);
        if (isChannel) {
            for (TranslateModifyRvNoticeAdapter.ModifyVO each : adapter.getData()) {
                // Identity comparison leaves exactly the tapped row checked and every other row
                // unchecked before the list is redrawn.
                each.setChecked(each == item);
            }
            adapter.notifyDataSetChanged();
            dismiss();
            listener.onItemSelected(item);
        } else {
            // Toggles one row and redraws only that position, so tapping a language twice unchecks
            // it again.
            item.setChecked(!item.isChecked());
            adapter.notifyItemChanged(position);
        }
    }

    /** The channels, or the languages of the current channel. */
    private void load() {
        // The context is cast to LifecycleOwner, so the popup has to be built with a context that
        // is one.
        HttpEngine.request((LifecycleOwner) getContext(), new TranslateGetChannelAndLanguageListApi()
                        .setAppId(JIMSdk.getInstance().getConfig().getAppId()),
                new SimpleHttpCallback<HttpData<List<TranslateGetChannelAndLanguageListApi.Response>>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<List<TranslateGetChannelAndLanguageListApi.Response>> data) {
                        List<TranslateModifyRvNoticeAdapter.ModifyVO> items = new ArrayList<>();
                        // Each response entry is one channel with its language table; channel mode
                        // turns every entry into a row, and language mode uses only the entry
                        // whose id matches channelId.
                        for (TranslateGetChannelAndLanguageListApi.Response channel : data.getData()) {
                            if (isChannel) {
                                items.add(new TranslateModifyRvNoticeAdapter.ModifyVO(channel.getChannelId(),
                                        channel.getChannelName(), TextUtils.equals(channel.getChannelId(), channelId)));
                            } else if (TextUtils.equals(channel.getChannelId(), channelId)) {
                                for (TranslateGetChannelAndLanguageListApi.Response.LangTableDTO lang : channel.getLangTable()) {
                                    // Example: with "en" mapped to "Hello" and "fr" mapped to
                                    // empty text, en starts checked and fr unchecked.
                                    boolean stored = translateMap != null && !TextUtils.isEmpty(translateMap.get(lang.getLangCode()));
                                    items.add(new TranslateModifyRvNoticeAdapter.ModifyVO(lang.getLangCode(), lang.getLangName(), stored));
                                }
                            }
                        }
                        // setList replaces the rows, so a reload after setChannelId drops the
                        // previous channel's languages.
                        adapter.setList(items);
                    }
                });
    }
}
