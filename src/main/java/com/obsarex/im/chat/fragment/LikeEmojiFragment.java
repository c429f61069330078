/*
 * Shows two game stickers followed by the user's collected stickers in the shared four-column grid
 * from BigEmojiFragment, and reports taps to the listener. refresh rebuilds the whole list from
 * EmojiManage on each call and does nothing until onCreateView has made the adapter; onCreateView
 * calls it once itself. Before a tapped game sticker reaches the listener, it is replaced by a new
 * bean carrying a random result.
 */
package com.obsarex.im.chat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obsarex.im.chat.adapter.EmojiFragmentAdapter;
import com.obsarex.im.chat.bean.StickersBean;
import com.obsarex.im.chat.utils.EmojiManage;
import com.obsarex.im.chat.utils.GameEmojiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Page 1 of the emoji panel: the two game stickers, then the stickers the user liked.
 */
public class LikeEmojiFragment extends Fragment {

    private EmojiFragmentAdapter.EmojiFragmentAdapterListener listener;
    private BigEmojiFragment.StickerAdapter adapter;

    public static LikeEmojiFragment newInstance(int position, EmojiFragmentAdapter.EmojiFragmentAdapterListener listener) {
        LikeEmojiFragment fragment = new LikeEmojiFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        adapter = new BigEmojiFragment.StickerAdapter();
        adapter.setOnItemClickListener((a, view, position) -> {
            if (listener != null) {
                // With no listener, a tap does nothing.
                listener.onStickerClick(throwGame(adapter.getItem(position)));
            }
        });
        refresh();
        return BigEmojiFragment.grid(inflater, container, adapter);
    }

    /** Shows the liked stickers as EmojiManage has them now. */
    public void refresh() {
        if (adapter == null) {
            return;
        }
        List<StickersBean> list = new ArrayList<>();
        // Game entries always take positions 0 and 1, so the first collected sticker is at
        // position 2.
        list.add(game("-10001", 1));
        list.add(game("-10002", 2));
        list.addAll(EmojiManage.getInstance().getCollected());
        adapter.setList(list);
    }

    private static StickersBean game(String id, int gameType) {
        // Only the id and game type are set; the id is what StickerAdapter checks to pick the
        // local image.
        StickersBean bean = new StickersBean();
        bean.setId(id);
        bean.setGameType(gameType);
        return bean;
    }

    /** A game sticker is sent with a fresh throw; any other sticker as it is. */
    private static StickersBean throwGame(StickersBean bean) {
        // A sticker with game type 0 passes through unchanged.
        if (bean.getGameType() == 0) {
            return bean;
        }
        // A new bean is built, so the one shown in the grid never carries a result and each tap
        // gets its own.
        StickersBean thrown = game(bean.getId(), bean.getGameType());
        // Type 1 takes GameEmojiUtil.randomFinger, and any other non-zero type takes rollDice. The
        // number becomes a String by concatenation with "".
        thrown.setGameResult("" + (bean.getGameType() == 1 ? GameEmojiUtil.randomFinger() : GameEmojiUtil.rollDice()));
        return thrown;
    }
}
