/*
 * Bottom sheet that searches stickers by keyword and shows them in a four-column grid through
 * BigEmojiFragment's sticker adapter. A search starts from the keyboard action or the search
 * button and runs StickersSearchApi for this user. On success it replaces the grid's list and
 * shows the empty label when nothing matched. A tap dismisses the sheet and reports the sticker as
 * selected. A long press reports it for collecting and keeps the sheet open. The store entry
 * dismisses the sheet and asks to open the store.
 */
package com.obsarex.im.chat.pop;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BottomPopupView;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.api.StickersSearchApi;
import com.obsarex.im.chat.bean.StickersBean;
import com.obsarex.im.chat.fragment.BigEmojiFragment;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches stickers by name: a tap sends one, a long press adds it to the liked stickers, and the
 * store opens from the bottom.
 */
public class MessageStickersSearchPopup extends BottomPopupView {

    private final String userUid;
    private final OnActionListener listener;
    private final BigEmojiFragment.StickerAdapter adapter = new BigEmojiFragment.StickerAdapter();

    public MessageStickersSearchPopup(@NonNull Context context, String userUid, String chatId, OnActionListener listener) {
        super(context);
        this.userUid = userUid;
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_stickers_search;
    }

    @Override
    protected void onCreate() {
        RecyclerView rv = findViewById(R.id.rv_stickers_search);
        rv.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> {
            dismiss();
            listener.onStickerSelected(adapter.getItem(position));
        });
        adapter.setOnItemLongClickListener((a, view, position) -> {
            listener.onStickerCollect(adapter.getItem(position));
            // Returning true consumes the long press, so it is not also handled as a tap that
            // would send the sticker.
            return true;
        });
        EditText input = findViewById(R.id.et_stickers_search);
        input.setOnEditorActionListener((v, actionId, event) -> {
            // The text is trimmed, so "  cat " searches for "cat"; the handler returns true only
            // for the search action and leaves other editor actions to the default handling.
            search(v.getText().toString().trim());
            return actionId == EditorInfo.IME_ACTION_SEARCH;
        });
        findViewById(R.id.tv_stickers_search).setOnClickListener(v -> search(input.getText().toString().trim()));
        findViewById(R.id.tv_stickers_mall).setOnClickListener(v -> {
            dismiss();
            listener.onOpenMall();
        });
    }

    private void search(String keyword) {
        TextView empty = findViewById(R.id.tv_stickers_empty);
        // A blank keyword sends no request and leaves the current results and the empty label as
        // they are.
        if (keyword.isEmpty()) {
            return;
        }
        HttpEngine.request(null, new StickersSearchApi().setUserUid(userUid).setKeyword(keyword),
                new SimpleHttpCallback<HttpData<List<StickersBean>>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<List<StickersBean>> result) {
                        // A null data field counts as an empty list, which clears the grid and
                        // shows the empty label.
                        List<StickersBean> list = result.getData() == null ? new ArrayList<>() : result.getData();
                        adapter.setList(list);
                        empty.setVisibility(list.isEmpty() ? VISIBLE : GONE);
                    }
                });
    }

    public interface OnActionListener {
        void onStickerSelected(StickersBean bean);

        void onStickerCollect(StickersBean bean);

        void onOpenMall();
    }
}
