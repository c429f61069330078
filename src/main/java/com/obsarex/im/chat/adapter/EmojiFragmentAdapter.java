/*
 * Supplies the emoji panel's ViewPager2 pages, one per package: page 0 is the emoji grid, page 1
 * the liked emoji, and each later page a big emoji package. Created fragments are kept so the host
 * can refresh them later; big ones are stored in a SparseArray by page. Any package at page 2 or
 * later must be a BigEmojiPackage for the cast in createFragment.
 */
package com.obsarex.im.chat.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.obsarex.im.chat.bean.BigEmojiPackage;
import com.obsarex.im.chat.bean.EmojiBean;
import com.obsarex.im.chat.bean.EmojiPackage;
import com.obsarex.im.chat.bean.StickersBean;
import com.obsarex.im.chat.fragment.BigEmojiFragment;
import com.obsarex.im.chat.fragment.EmojiFragment;
import com.obsarex.im.chat.fragment.LikeEmojiFragment;

import java.util.List;

public class EmojiFragmentAdapter extends FragmentStateAdapter {
    public List<EmojiPackage> emojiPackages;
    /**
     * Created on the first big page request and keyed by page position.
     */
    public SparseArray<BigEmojiFragment> bigEmojiFragments;
    public EmojiFragmentAdapterListener listener;

    /**
     * Holds the most recently created fragment for each page. The pager can create a page again,
     * which replaces these references.
     */
    public EmojiFragment emojiFragment;
    public LikeEmojiFragment likeEmojiFragment;

    public EmojiFragmentAdapter(@NonNull FragmentActivity fragmentActivity, EmojiFragmentAdapterListener listener, List<EmojiPackage> emojiPackages) {
        super(fragmentActivity);
        this.listener = listener;
        this.emojiPackages = emojiPackages;
    }

    @Override
    public int getItemCount() {
        return emojiPackages.size();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                emojiFragment = EmojiFragment.newInstance(position, listener);
                return emojiFragment;
            case 1:
                likeEmojiFragment = LikeEmojiFragment.newInstance(position, listener);
                return likeEmojiFragment;
            default:
                BigEmojiFragment bigEmojiFragment;
                if (bigEmojiFragments == null) {
                    bigEmojiFragments = new SparseArray<>();
                }
                // This cast fails unless the package at this page is a BigEmojiPackage.
                BigEmojiPackage bigEmojiPackage = (BigEmojiPackage) emojiPackages.get(position);
                bigEmojiFragment = BigEmojiFragment.newInstance(position, bigEmojiPackage.getPackageInfo(), listener);
                // Replaces any earlier fragment stored for the same page.
                bigEmojiFragments.put(position, bigEmojiFragment);
                return bigEmojiFragment;
        }
    }

    /**
     * 刷新大表情fragment的内容区。
     */
    public void refreshBigEmojiFragments() {
        // Runs only when big pages exist. Each stored fragment is refreshed from the package at
        // its key, checked with instanceof before the cast.
        if (bigEmojiFragments != null) {
            if (emojiPackages != null && emojiPackages.size() > 2) {
                for (int i = 0; i < bigEmojiFragments.size(); i++) {
                    // Each fragment made so far is updated with the package at its own page.
                    int position = bigEmojiFragments.keyAt(i);
                    if (emojiPackages.get(position) instanceof BigEmojiPackage) {
                        BigEmojiFragment bigEmojiFragment = bigEmojiFragments.valueAt(i);
                        bigEmojiFragment.updatePackage((BigEmojiPackage) emojiPackages.get(position));
                    }
                }
            }
        }
    }

    /**
     * Refreshes the liked page only if it has been created.
     */
    public void refreshLikeFragment(int position) {
        if (likeEmojiFragment != null) {
            likeEmojiFragment.refresh();
        }
    }

    public interface EmojiFragmentAdapterListener {
        void onEmojiClick(View emojiView, EmojiBean emojiBean);
        void onStickerClick(StickersBean bean);
        void onDeleteClick();
    }
}
