/*
 * A centred popup that adds or edits a chat link. onCreate fills the fields from the link being
 * edited and then lets a passed URL replace the URL while keeping the name. Confirm trims both
 * fields and, if neither is empty, sends one save request. On success the listener gets the
 * server's link before the popup dismisses itself, and cancel just dismisses.
 */
package com.obsarex.im.chat.pop;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.lxj.xpopup.core.CenterPopupView;
import com.obsarex.base.utils.ToastUtil;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.api.ChatLinkGetListApi;
import com.obsarex.im.chat.api.ChatLinkSaveApi;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.jetim.JIMSdk;

/**
 * Adds a shortcut link to the chat's link bar, or edits one: a name and a URL, both required.
 * The saved link is reported; closing the popup is reported too.
 */
public class ChatLinkModifyPopup extends CenterPopupView {

    /**
     * On a successful save, onSaved comes before onClosed. A cancel or any other close gives
     * onClosed alone.
     */
    public interface OnSaveListener {
        void onClosed();

        void onSaved(ChatLinkGetListApi.ChatLinkDTO saved);
    }

    private final String chatId;
    private final boolean isGroup;
    /**
     * Null when adding. When editing, its id goes to the server as the link id; an empty string is
     * sent in its place when adding.
     */
    private final ChatLinkGetListApi.ChatLinkDTO link;
    private final String url;
    /**
     * May stay null; every use checks it first.
     */
    private OnSaveListener listener;

    /**
     * link is null to add one; url prefills the URL field (a URL picked from a message).
     */
    public ChatLinkModifyPopup(@NonNull Context context, String chatId, boolean isGroup,
                               ChatLinkGetListApi.ChatLinkDTO link, String url) {
        super(context);
        this.chatId = chatId;
        this.isGroup = isGroup;
        this.link = link;
        this.url = url;
    }

    public void setOnSaveListener(OnSaveListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_chat_link_modify;
    }

    @Override
    protected void onCreate() {
        EditText nameEdt = findViewById(R.id.pop_link_name_edt);
        EditText urlEdt = findViewById(R.id.pop_link_url_edt);
        ((TextView) findViewById(R.id.pop_title_tv)).setText(link == null ? R.string.chat_link_add : R.string.chat_link_edit);
        if (link != null) {
            nameEdt.setText(link.getName());
            urlEdt.setText(link.getUrl());
        }
        // Applied after the edited link's values, so a passed URL takes the place of the link's
        // own URL while the link's name stays.
        if (url != null) {
            urlEdt.setText(url);
        }
        findViewById(R.id.pop_cancel_tv).setOnClickListener(v -> dismiss());
        findViewById(R.id.pop_confirm_tv).setOnClickListener(
                v -> save(nameEdt.getText().toString().trim(), urlEdt.getText().toString().trim()));
    }

    private void save(String name, String linkUrl) {
        if (name.isEmpty() || linkUrl.isEmpty()) {
            ToastUtil.showRes(R.string.chat_link_toast_empty);
            return;
        }
        // The popup's context is used as the lifecycle owner when it is one, such as an activity;
        // otherwise null is passed. The request carries the logged-in user id from the SDK config,
        // chat type 2 for groups and 1 otherwise, and the edited link's id or an empty string.
        HttpEngine.request(getContext() instanceof LifecycleOwner ? (LifecycleOwner) getContext() : null,
                new ChatLinkSaveApi()
                        .setUserUid(JIMSdk.getInstance().getConfig().getUserId())
                        .setChatId(chatId)
                        .setChatType(isGroup ? 2 : 1)
                        .setLinkId(link == null ? "" : link.getId())
                        .setName(name)
                        .setUrl(linkUrl),
                new SimpleHttpCallback<HttpData<ChatLinkGetListApi.ChatLinkDTO>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<ChatLinkGetListApi.ChatLinkDTO> result) {
                        // The listener is read when the response arrives, so one set after confirm
                        // still gets the result.
                        if (listener != null) {
                            listener.onSaved(result.getData());
                        }
                        // Dismissal happens only on success, so after a failed request the popup
                        // stays open with its input.
                        dismiss();
                    }
                });
    }

    @Override
    protected void onDismiss() {
        // Runs on every close, whether by cancel, after a save, or any other way.
        if (listener != null) {
            listener.onClosed();
        }
    }
}
