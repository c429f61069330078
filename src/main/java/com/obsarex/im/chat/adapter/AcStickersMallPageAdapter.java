package com.obsarex.im.chat.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.obsarex.im.chat.fragment.StickersMallFragment;

import java.util.List;

/**
 * The sticker store's pages, in the order of the titles: all packages, then the featured ones.
 */
public class AcStickersMallPageAdapter extends FragmentPagerAdapter {

    private final List<String> titles;

    /**
     * chatId is the chat the store was opened from; browsing the store does not need it.
     */
    public AcStickersMallPageAdapter(@NonNull FragmentManager fm, List<String> titles, String chatId) {
        // Only the page on screen is moved to resumed; the others stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position 1 is the featured page and every other position is all packages, so the titles
        // must come in that order.
        return StickersMallFragment.newInstance(position == 1);
    }

    @Override
    public int getCount() {
        // The page count follows the titles, not a fixed number.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
