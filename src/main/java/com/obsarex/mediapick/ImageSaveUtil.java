package com.obsarex.mediapick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.blankj.utilcode.util.ImageUtils;

import java.io.File;

public class ImageSaveUtil {

    /**
     * What the view shows now, or null while it has no size.
     */
    public static Bitmap getBitmapFromView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the bitmap to the phone's album; the saved file, or null on failure. recycle frees the
     * bitmap afterwards.
     */
    public static File saveBitmap(Context context, Bitmap bitmap, Bitmap.CompressFormat format, int quality, boolean recycle) {
        return ImageUtils.save2Album(bitmap, format, quality, recycle);
    }
}
