package com.obsarex.im.chat.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsarex.im.chat.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import cn.obsarex.im.BackendTest;

public class StickersMallActivityTest extends BackendTest {

    /** The package names that the page of the given tab lists, once it has loaded. */
    private static List<String> packagesOnPage(StickersMallActivity activity, int tab) throws InterruptedException {
        activity.mBinding.tb.getTabAt(tab).select();
        FragmentManager fragments = activity.getSupportFragmentManager();
        // This is the tag a FragmentPagerAdapter gives the page at this position in the pager with
        // id vp. The page may not exist until its tab is selected, so the lookup is repeated
        // inside the wait.
        String tag = "android:switcher:" + R.id.vp + ":" + tab;
        waitUntil(() -> {
            Fragment page = fragments.findFragmentByTag(tag);
            return page != null && page.getView() != null && ((RecyclerView) page.getView()).getAdapter().getItemCount() > 0;
        });
        RecyclerView list = (RecyclerView) fragments.findFragmentByTag(tag).getView();
        // The list is measured and laid out at a fixed 1000 by 2000 so that it binds rows. Only
        // rows that are laid out count as children, so packages below that height would be missing
        // from the result.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_stickers_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void browsesAllPackagesAndTheFeaturedOnes() throws Exception {
        backend.addStickerPackage("birds", "Birds", 8, false);
        StickersMallActivity activity = Robolectric.buildActivity(StickersMallActivity.class,
                new Intent().putExtra("chatId", "20002")).setup().get();
        assertEquals("Sticker packs", activity.mBinding.tb.getTabAt(0).getText().toString());
        assertEquals("Featured", activity.mBinding.tb.getTabAt(1).getText().toString());
        // The package added above shows last on the first tab and does not appear on the featured
        // tab.
        assertEquals(List.of("Cats", "Dogs", "Greetings", "Birds"), packagesOnPage(activity, 0));
        assertEquals(List.of("Cats", "Greetings"), packagesOnPage(activity, 1));
    }
}
