package com.obsarex.im.chat.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.api.ChatLinkGetListApi;
import com.obsarex.jimsdk.imageloader.ImageLoader;

import java.util.List;
import java.util.Objects;

/**
 * The chat's link bar: an entry that marks the place of the add button (type 1, shows nothing),
 * the group notices entry (type 2), then the shortcut links.
 */
public class ChatLinkRvAdapter extends BaseQuickAdapter<ChatLinkRvAdapter.ChatLinkVO, BaseViewHolder> {

    public ChatLinkRvAdapter(List<ChatLinkVO> data) {
        super(R.layout.item_chat_link, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ChatLinkVO item) {
        // A type 1 entry is hidden but is still an adapter item, so it still counts in positions.
        holder.itemView.setVisibility(item.getType() == 1 ? View.GONE : View.VISIBLE);
        ImageView icon = holder.getView(R.id.item_link_icon_iv);
        if (item.getLink() != null) {
            holder.setText(R.id.item_link_name_tv, item.getLink().getName());
            // A link with no icon URL hides the icon view.
            icon.setVisibility(TextUtils.isEmpty(item.getLink().getIcon()) ? View.GONE : View.VISIBLE);
            ImageLoader.getInstance().load(item.getLink().getIcon()).into(icon);
        } else {
            // A type 2 entry shows the notices label; any other entry without a link shows a blank
            // name.
            holder.setText(R.id.item_link_name_tv,
                    item.getType() == 2 ? holder.itemView.getContext().getString(R.string.chat_link_notice) : "");
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * An entry of the link bar: type 1 the add place, 2 the notices entry, 0 a link.
     */
    public static class ChatLinkVO {
        private final int type;
        private final ChatLinkGetListApi.ChatLinkDTO link;

        /**
         * Used for the add-button and notices entries; they carry no link.
         */
        public ChatLinkVO(int type) {
            this.type = type;
            this.link = null;
        }

        public ChatLinkVO(ChatLinkGetListApi.ChatLinkDTO link) {
            // A link entry is always type 0.
            this.type = 0;
            this.link = link;
        }

        public int getType() {
            return type;
        }

        public ChatLinkGetListApi.ChatLinkDTO getLink() {
            return link;
        }

        /** The same entry: the same type and, for links, the same link id. */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ChatLinkVO)) {
                return false;
            }
            ChatLinkVO other = (ChatLinkVO) o;
            // Links compare by id alone, so a link renamed under the same id still matches.
            // Entries without a link compare by type only.
            return type == other.type && Objects.equals(link == null ? null : link.getId(),
                    other.link == null ? null : other.link.getId());
        }

        @Override
        public int hashCode() {
            // Hashes the same fields equals compares, so equal entries hash alike.
            return Objects.hash(type, link == null ? null : link.getId());
        }
    }
}
