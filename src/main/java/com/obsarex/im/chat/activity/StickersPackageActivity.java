/*
 * show() first displays the package id under a fixed title. It then requests the whole sticker
 * package list and, on success, replaces the text with the name and sticker count of the matching
 * entry.
 */
package com.obsarex.im.chat.activity;

import android.content.Context;
import android.content.Intent;

import com.obsarex.base.activity.PlainScreenActivity;
import com.obsarex.im.chat.R;
import com.obsarex.im.chat.api.StickersPackageListApi;
import com.obsarex.im.chat.bean.StickersPackageInfo;
import com.obsarex.jimsdk.http.HttpEngine;
import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.SimpleHttpCallback;
import com.obsarex.jimsdk.http.core.HttpData;

import java.util.List;

/**
 * Plain form of a sticker package's page, opened from a sticker message: the package's name
 * and sticker count as the sticker store lists them.
 */
public class StickersPackageActivity extends PlainScreenActivity {

    public static void start(Context context, String chatId, String packageId) {
        Intent intent = new Intent(context, StickersPackageActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("packageId", packageId);
        context.startActivity(intent);
    }

    @Override
    protected void show() {
        String packageId = getIntent().getStringExtra("packageId");
        showText(getString(R.string.chat_sticker_package_title), packageId);
        // Fetches every package and filters on the client, since only the list request is used.
        HttpEngine.request(this, new StickersPackageListApi(),
                new SimpleHttpCallback<HttpData<List<StickersPackageInfo>>>(new HttpListener<>()) {
                    @Override
                    public void onSucceed(HttpData<List<StickersPackageInfo>> result) {
                        for (StickersPackageInfo info : result.getData()) {
                            // With no matching entry, the screen keeps showing the package id.
                            if (info.getPackageId().equals(packageId)) {
                                // If several entries match, each call overwrites the last, so the
                                // final match is what remains.
                                showText(info.getName(), getString(R.string.chat_sticker_package_count, info.getStickerCount()));
                            }
                        }
                    }
                });
    }
}
