/*
 * Fills a bottom sheet list asynchronously: the constructor only stores settings, and onCreate
 * sets up the list and its tap handler, then asks the server for the app's channel table. On
 * success, channel mode turns every channel into a row keyed by its id. Language mode uses only
 * the channel whose id equals channelCode and adds one row per language of that channel. A tapped
 * row is read before the popup closes and is then handed to the listener.
 */
package com.obsarex.im.chat.pop;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BottomPopupView;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.TranslateModifyRvAdapter;
import com.obsarex.jimsdk.api.TranslateGetChannelAndLanguageListApi;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.jetim.JIMSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a translation channel, or a target language of one channel, from the list the server
 * offers. A tap reports the choice (the other argument null) and closes the popup.
 */
public class TranslatSelectPopup extends BottomPopupView {

    public interface OnSelectListener {
        void onSelect(TranslateModifyRvAdapter.ModifyVO channelVO, TranslateModifyRvAdapter.ModifyVO languageVO);
    }

    private final boolean chooseChannel;
    private final String channelCode;
    private final int navigationBarHeight;
    private final OnSelectListener listener;
    /**
     * Starts with no rows, and only onSucceed fills it, so the sheet shows an empty list until the
     * response arrives.
     */
    private final TranslateModifyRvAdapter adapter = new TranslateModifyRvAdapter(new ArrayList<>());

    /**
     * The lists are the app's (asked for by app id), the same for every user, so userUid is not
     * needed to fetch them.
     */
    public TranslatSelectPopup(@NonNull Context context, String userUid, boolean chooseChannel, String channelCode,
                               int navigationBarHeight, OnSelectListener listener) {
        super(context);
        this.chooseChannel = chooseChannel;
        this.channelCode = channelCode;
        this.navigationBarHeight = navigationBarHeight;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_translat_select;
    }

    @Override
    protected void onCreate() {
        ((TextView) findViewById(R.id.tv_title)).setText(chooseChannel
                ? R.string.chat_translate_setting_channel : R.string.chat_translate_setting_language);
        RecyclerView list = findViewById(R.id.rv_translate_select);
        // Bottom padding of navigationBarHeight keeps the last row from sitting under the system
        // navigation bar.
        list.setPadding(0, 0, 0, navigationBarHeight);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> {
            TranslateModifyRvAdapter.ModifyVO item = adapter.getItem(position);
            // The item is fetched before dismiss(), so the row's data is in hand however the sheet
            // reacts to closing.
            dismiss();
            // Exactly one argument is non-null: channel mode sends (item, null) and language mode
            // sends (null, item).
            listener.onSelect(chooseChannel ? item : null, chooseChannel ? null : item);
        });
        TranslateGetChannelAndLanguageListApi api = new TranslateGetChannelAndLanguageListApi()
                .setAppId(JIMSdk.getInstance().getConfig().getAppId());
        // The popup's context is cast to LifecycleOwner, so the popup must be built with such a
        // context (for example a ComponentActivity); any other Context throws ClassCastException
        // here.
        HttpEngine.request((LifecycleOwner) getContext(), api,
                new SimpleHttpCallback<HttpData<List<TranslateGetChannelAndLanguageListApi.Response>>>(new HttpListener<>()) {
            @Override
            public void onSucceed(HttpData<List<TranslateGetChannelAndLanguageListApi.Response>> data) {
                List<TranslateModifyRvAdapter.ModifyVO> items = new ArrayList<>();
                for (TranslateGetChannelAndLanguageListApi.Response channel : data.getData()) {
                    if (chooseChannel) {
                        items.add(new TranslateModifyRvAdapter.ModifyVO(channel.getChannelId(), channel.getChannelName()));
                    } else if (channel.getChannelId().equals(channelCode)) {
                        for (TranslateGetChannelAndLanguageListApi.Response.LangTableDTO lang : channel.getLangTable()) {
                            items.add(new TranslateModifyRvAdapter.ModifyVO(lang.getLangCode(), lang.getLangName()));
                        }
                    }
                }
                // setList replaces all rows at once, so a second response would overwrite the
                // first rather than append to it.
                adapter.setList(items);
            }
        });
    }
}
