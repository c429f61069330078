/*
 * Shows the stickers of one package in a four-column grid and reports a tapped sticker to the
 * listener given to newInstance. newInstance keeps the package and listener in plain fields.
 * onCreateView builds the StickerAdapter, fills it through show, and returns the RecyclerView made
 * by grid. updatePackage may run before the view exists, in which case only the package is
 * replaced and onCreateView shows it later; after that point, it replaces the adapter's list at
 * once. LikeEmojiFragment also uses grid and StickerAdapter.
 */
package com.obsarex.im.chat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.EmojiFragmentAdapter;
import com.obsarex.im.chat.bean.BigEmojiPackage;
import com.obsarex.im.chat.bean.StickersBean;
import com.obsarex.jimsdk.imageloader.ImageLoader;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

/**
 * A page of the emoji panel holding one sticker package; a tap sends the sticker.
 */
public class BigEmojiFragment extends Fragment {

    private BigEmojiPackage.PackageInfo packageInfo;
    private EmojiFragmentAdapter.EmojiFragmentAdapterListener listener;
    /**
     * Null until onCreateView; show checks for this, so updatePackage can run first.
     */
    private StickerAdapter adapter;

    public static BigEmojiFragment newInstance(int position, BigEmojiPackage.PackageInfo packageInfo,
                                               EmojiFragmentAdapter.EmojiFragmentAdapterListener listener) {
        BigEmojiFragment fragment = new BigEmojiFragment();
        fragment.packageInfo = packageInfo;
        fragment.listener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        adapter = new StickerAdapter();
        // With no listener, a tap does nothing.
        adapter.setOnItemClickListener((a, view, position) -> {
            if (listener != null) {
                listener.onStickerClick(adapter.getItem(position));
            }
        });
        show();
        return grid(inflater, container, adapter);
    }

    public void updatePackage(BigEmojiPackage bigEmojiPackage) {
        // bigEmojiPackage itself must not be null, but a null PackageInfo inside it is allowed and
        // shows an empty grid.
        packageInfo = bigEmojiPackage.getPackageInfo();
        show();
    }

    private void show() {
        if (adapter != null) {
            // A null package gives a fresh empty list; otherwise the package's own sticker list
            // goes to the adapter.
            adapter.setList(packageInfo == null ? new ArrayList<>() : packageInfo.getStickers());
        }
    }

    static RecyclerView grid(LayoutInflater inflater, ViewGroup container, StickerAdapter adapter) {
        // Inflated without attaching because the fragment returns this RecyclerView as its view
        // and the fragment framework adds it to the container.
        RecyclerView rv = (RecyclerView) inflater.inflate(R.layout.fragment_emoji_grid, container, false);
        rv.setLayoutManager(new GridLayoutManager(inflater.getContext(), 4));
        rv.setAdapter(adapter);
        return rv;
    }

    /**
     * Sticker cells (also the sticker search's): a game sticker shows its local image, any other
     * its thumbnail.
     */
    public static class StickerAdapter extends BaseQuickAdapter<StickersBean, BaseViewHolder> {

        public StickerAdapter() {
            super(R.layout.item_emoji_sticker);
        }

        @Override
        protected void convert(@NotNull BaseViewHolder holder, StickersBean item) {
            // "-10001" and "-10002" are the ids LikeEmojiFragment gives its two game entries. Both
            // show local drawables and load nothing over the network.
            if ("-10001".equals(item.getId())) {
                holder.setImageResource(R.id.iv_sticker, R.drawable.jsb_s);
            } else if ("-10002".equals(item.getId())) {
                holder.setImageResource(R.id.iv_sticker, R.drawable.dice_6);
            } else {
                // The thumbnail is used only when it is not null; otherwise the full url is used.
                // The same error image serves as the placeholder and as the load-failure image.
                ImageLoader.getInstance().load(item.getThumbUrl() != null ? item.getThumbUrl() : item.getUrl())
                        .placeholder(R.drawable.error_image_icon)
                        .error(R.drawable.error_image_icon)
                        .into(holder.getView(R.id.iv_sticker));
            }
        }
    }
}
