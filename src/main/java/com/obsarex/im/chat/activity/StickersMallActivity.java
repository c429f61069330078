/*
 * Runs the sticker mall screen: two tabs, emoji packages and featured stickers, in a pager whose
 * adapter also receives the chat id. start() puts that id in the "chatId" extra, and initView
 * reads it back.
 */
package com.obsarex.im.chat.activity;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.StringUtils;
import com.obsarex.base.activity.BaseActivity;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.adapter.AcStickersMallPageAdapter;
import com.obsarex.im.chat.databinding.ActivityStickersMallBinding;

import java.util.Arrays;

public class StickersMallActivity extends BaseActivity<ActivityStickersMallBinding> {

    public AcStickersMallPageAdapter pagerAdapter;
    public String chatId;

    public static void start(Context context, String chatId) {
        Intent starter = new Intent(context, StickersMallActivity.class);
        starter.putExtra("chatId", chatId);
        context.startActivity(starter);
    }

    @Override
    public void onEvent() {

    }

    @Override
    public void initView() {
        setViewNavigationHeight(mBinding.vp);
        setTitle(getString(R.string.chat_stickers_mall));

        chatId = getIntent().getStringExtra("chatId");

        final String[] titles = {
                StringUtils.getString(R.string.chat_emoji_package), StringUtils.getString(R.string.chat_stickers_featured)
        };

        pagerAdapter = new AcStickersMallPageAdapter(getSupportFragmentManager(), Arrays.asList(titles), chatId);
        mBinding.vp.setAdapter(pagerAdapter);
        // Linking runs after setAdapter, so the tab bar is built from the adapter's pages and
        // their titles.
        mBinding.tb.setupWithViewPager(mBinding.vp);

    }
}
