/*
 * An attached popup listing the entries of the chat screen's list that carry a link, each with
 * edit and delete. The adapter draws from a private filtered copy, shown, which refreshLinks
 * rebuilds, while source stays the caller's list. Clicks index into shown and go to the listener,
 * which does the actual editing or deleting. removeLink drops an entry from shown alone.
 */
package com.obsarex.im.chat.pop;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.core.AttachPopupView;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.ChatLinkRvAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's shortcut links, each with edit and delete. It reads the chat screen's live list of
 * link-bar entries and shows the links among them.
 */
public class ChatLinksSettingPopup extends AttachPopupView {

    public interface OnOperateListener {
        void onDelete(ChatLinkRvAdapter.ChatLinkVO linkVO);

        void onEdit(ChatLinkRvAdapter.ChatLinkVO linkVO);
    }

    /**
     * The caller's list itself, kept by reference; it is only read here, in refreshLinks.
     */
    private final List<ChatLinkRvAdapter.ChatLinkVO> source;
    /**
     * The adapter's data list, changed in place so the adapter keeps seeing the same object.
     * Positions from child clicks index into it.
     */
    private final List<ChatLinkRvAdapter.ChatLinkVO> shown = new ArrayList<>();
    private final BaseQuickAdapter<ChatLinkRvAdapter.ChatLinkVO, BaseViewHolder> adapter =
            new BaseQuickAdapter<ChatLinkRvAdapter.ChatLinkVO, BaseViewHolder>(R.layout.item_chat_links_setting, shown) {
                @Override
                protected void convert(@NonNull BaseViewHolder holder, ChatLinkRvAdapter.ChatLinkVO item) {
                    holder.setText(R.id.item_link_name_tv, item.getLink().getName());
                }
            };
    private OnOperateListener listener;

    public ChatLinksSettingPopup(@NonNull Context context, List<ChatLinkRvAdapter.ChatLinkVO> links) {
        super(context);
        source = links;
    }

    public void setOnOperateListener(OnOperateListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_chat_links_setting;
    }

    @Override
    protected void onCreate() {
        RecyclerView list = findViewById(R.id.pop_links_rv);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        // Both action views must be registered for the child click listener to receive their
        // clicks. Any registered view other than edit is treated as delete.
        adapter.addChildClickViewIds(R.id.item_link_edit_tv, R.id.item_link_delete_tv);
        adapter.setOnItemChildClickListener((a, view, position) -> {
            if (listener == null) {
                return;
            }
            if (view.getId() == R.id.item_link_edit_tv) {
                listener.onEdit(shown.get(position));
            } else {
                listener.onDelete(shown.get(position));
            }
        });
        refreshLinks();
    }

    /** Re-reads the chat screen's list. */
    public void refreshLinks() {
        // Rebuilt from scratch on each call, skipping entries with no link. For example, a source
        // of three entries with one null link shows two rows.
        shown.clear();
        for (ChatLinkRvAdapter.ChatLinkVO item : source) {
            if (item.getLink() != null) {
                shown.add(item);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void removeLink(ChatLinkRvAdapter.ChatLinkVO linkVO) {
        // Removes the entry from shown alone, matched by equals. source is not touched, so the
        // next refreshLinks shows the entry again unless the caller has removed it from source.
        shown.remove(linkVO);
        adapter.notifyDataSetChanged();
    }
}
