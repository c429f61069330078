/*
 * Draws a laid-out view into a new ARGB_8888 bitmap, and inserts a bitmap into MediaStore images,
 * returning the content Uri of the saved image.
 */
package com.obsarex.mediapick;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.io.IOException;
import java.io.OutputStream;

public class ImageSaveUtil {

    /**
     * What the view shows now, or null while it has no size.
     */
    public static Bitmap getBitmapFromView(View view) {
        // Before layout, width and height are 0, and createBitmap rejects a zero size, so null is
        // returned instead.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // Four bytes per pixel: a 1080 by 1920 view takes about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves the bitmap to the phone's pictures; the saved image, or null on failure. recycle frees
     * the bitmap afterwards.
     */
    public static Uri saveBitmap(Context context, Bitmap bitmap, Bitmap.CompressFormat format, int quality, boolean recycle) {
        // Any format other than PNG or JPEG is labelled webp, which also covers the lossy and
        // lossless WEBP values.
        String type = format == Bitmap.CompressFormat.PNG ? "png" : format == Bitmap.CompressFormat.JPEG ? "jpeg" : "webp";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + type);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            bitmap.compress(format, quality, out);
            return uri;
        } catch (IOException e) {
            // A failed write deletes the inserted row, so no empty image entry is left behind.
            resolver.delete(uri, null, null);
            return null;
        } finally {
            // Runs after success and failure alike, so with recycle true the caller must not use
            // the bitmap afterwards.
            if (recycle) {
                bitmap.recycle();
            }
        }
    }
}
