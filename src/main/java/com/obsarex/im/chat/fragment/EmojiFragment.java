/*
 * Builds a seven-column grid from EmojiInputFilter.emojiResIds with the delete key appended last,
 * and routes taps to the listener. The delete key goes to onDeleteClick and any emoji goes to
 * onEmojiClick. The listener comes from newInstance and is kept in a plain field.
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

import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.EmojiFragmentAdapter;
import com.obsarex.im.chat.adapter.QuickEmojiAdapter;
import com.obsarex.im.chat.bean.EmojiBean;
import com.obsarex.im.chat.view.emoji.EmojiInputFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Page 0 of the emoji panel: every built-in emoji, then the delete key.
 */
public class EmojiFragment extends Fragment {

    private EmojiFragmentAdapter.EmojiFragmentAdapterListener listener;

    public static EmojiFragment newInstance(int position, EmojiFragmentAdapter.EmojiFragmentAdapterListener listener) {
        EmojiFragment fragment = new EmojiFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView rv = (RecyclerView) inflater.inflate(R.layout.fragment_emoji_grid, container, false);
        rv.setLayoutManager(new GridLayoutManager(getContext(), 7));
        List<EmojiBean> list = new ArrayList<>();
        for (int i = 0; i < EmojiInputFilter.emojiResIds.length; i++) {
            // Item type 1 marks an emoji, and the last argument is its index in emojiResIds, so
            // index 3 becomes EmojiBean(emojiResIds[3], 1, 3).
            list.add(new EmojiBean(EmojiInputFilter.emojiResIds[i], 1, i));
        }
        // Type 2 with index -1 marks the delete key. With N emoji, it sits at position N, after
        // positions 0 to N-1.
        list.add(new EmojiBean(R.drawable.ic_emoji_delete, 2, -1));
        QuickEmojiAdapter adapter = new QuickEmojiAdapter(list);
        adapter.setOnItemClickListener((a, view, position) -> {
            if (listener == null) {
                return;
            }
            // position indexes the local list built above, and the item type decides which
            // callback fires.
            if (list.get(position).getItemType() == 2) {
                listener.onDeleteClick();
            } else {
                listener.onEmojiClick(view, list.get(position));
            }
        });
        rv.setAdapter(adapter);
        return rv;
    }
}
