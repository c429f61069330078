/*
 * Binds each EmojiBean to an image cell by its drawable resource id; the list passed in becomes
 * the adapter's data.
 */
package com.obsarex.im.chat.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.bean.EmojiBean;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * A grid of emoji images (the quick row and the built-in emoji page).
 */
public class QuickEmojiAdapter extends BaseQuickAdapter<EmojiBean, BaseViewHolder> {

    public QuickEmojiAdapter(List<EmojiBean> data) {
        super(R.layout.item_quick_emoji, data);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder holder, EmojiBean item) {
        // The image comes straight from the bean's resId, so no loading or placeholder is
        // involved.
        holder.setImageResource(R.id.iv_emoji, item.resId);
    }
}
