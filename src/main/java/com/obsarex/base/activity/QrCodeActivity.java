package com.obsarex.base.activity;

import android.content.Context;
import android.content.Intent;

import com.obsarex.base.utils.DimenUtils;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

/**
 * Plain form of a group's QR code screen: the group's name and a QR code of its id.
 */
public class QrCodeActivity extends PlainScreenActivity {

    public static void start(Context context, String chatId, String groupName, String groupAvatar) {
        context.startActivity(new Intent(context, QrCodeActivity.class)
                .putExtra("chatId", chatId).putExtra("groupName", groupName).putExtra("avatar", groupAvatar));
    }

    @Override
    protected void show() {
        showText(getIntent().getStringExtra("groupName"), getIntent().getStringExtra("chatId"));
        // The QR code holds only the chat id, drawn as a 200 dp square on the main thread.
        showImage(QRCodeEncoder.syncEncodeQRCode(getIntent().getStringExtra("chatId"), DimenUtils.dp2px(200f)));
    }
}
