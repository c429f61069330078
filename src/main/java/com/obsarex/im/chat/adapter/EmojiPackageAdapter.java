/*
 * Binds the emoji package navigation strip, with one icon per package. Built-in nav entries show a
 * drawable resource; big packages load their icon URL, cropped and rounded by 6 dp. The selected
 * entry gets a highlight background.
 */
package com.obsarex.im.chat.adapter;

import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.bean.BigEmojiPackage;
import com.obsarex.im.chat.bean.EmojiPackage;
import com.obsarex.im.chat.bean.EmojiPackageNav;
import com.obsarex.jimsdk.imageloader.ImageLoader;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EmojiPackageAdapter extends BaseQuickAdapter<EmojiPackage, BaseViewHolder> {
    
    public EmojiPackageAdapter(@Nullable List<EmojiPackage> data) {
        super(R.layout.item_emoji_navigation, data);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, EmojiPackage item) {
        ImageView imageView = helper.getView(R.id.iv_icon);
        // Clears any tag left on this recycled view by an earlier bind.
        imageView.setTag(null);
        if (item instanceof EmojiPackageNav) {
            EmojiPackageNav emojiPackageNav = (EmojiPackageNav) item;
            imageView.setImageDrawable(ResourceUtils.getDrawable(emojiPackageNav.resId));
        } else if (item instanceof BigEmojiPackage){
            BigEmojiPackage emojiPackage = (BigEmojiPackage) item;
            // Null package info loads an empty URL rather than dereferencing null.
            ImageLoader.getInstance().load(emojiPackage.getPackageInfo() == null ? "" : emojiPackage.getPackageInfo().getIconUrl())
                    .centerCrop(true)
                    .radius(ConvertUtils.dp2px(6))
                    .placeholder(R.drawable.error_image_icon)
                    .error(R.drawable.error_image_icon)
                    .into(imageView);
        }

        // Both branches set a background so a recycled view does not keep an old highlight.
        if (item.isSelect) {
            imageView.setBackgroundResource(R.drawable.shape_emoji_package_nav);
        } else {
            imageView.setBackgroundResource(R.color.color_ffffff);
        }
    }

}
