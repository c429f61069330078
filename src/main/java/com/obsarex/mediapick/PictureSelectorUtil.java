/*
 * Wraps PictureSelector gallery picking and turns picked items into files. A content URI is copied
 * into the cache directory, a video gives one JPEG frame, and an image gives a downsampled JPEG
 * thumbnail that is built on a ThreadManager thread and handed back on the main thread. Covers and
 * thumbnails are written by save under names built from the source file name, so repeating a
 * source overwrites its earlier output.
 */
package com.obsarex.mediapick;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.blankj.utilcode.util.FileIOUtils;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.obsarex.jimsdk.imageloader.ImageLoader;
import com.obsarex.jimsdk.manager.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Picking images and videos from the gallery (PictureSelector) and the files made from them.
 */
public class PictureSelectorUtil {

    /**
     * Receives the thumbnail written by {@link #generateThumbnail}.
     */
    public interface OnThumbnailListener {
        void onThumbnail(String originPath, String thumbnailPath);
    }

    /**
     * Sampling keeps doubling while the longer side, divided by the next sample, would still be at
     * least this many pixels.
     */
    private static final int THUMBNAIL_MAX_PX = 400;

    /**
     * Every load call passes the URL straight to ImageLoader, with centre cropping only for grid
     * cells; pausing and resuming do nothing.
     */
    static final ImageEngine IMAGE_ENGINE = new ImageEngine() {
        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            ImageLoader.getInstance().load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
            ImageLoader.getInstance().load(url).into(imageView);
        }

        @Override
        public void loadAlbumCover(Context context, String url, ImageView imageView) {
            ImageLoader.getInstance().load(url).into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            ImageLoader.getInstance().load(url).centerCrop(true).into(imageView);
        }

        @Override
        public void pauseRequests(Context context) {
        }

        @Override
        public void resumeRequests(Context context) {
        }
    };

    /**
     * Opens the gallery for images and videos up to maxSizeMb each; the picked items reach the
     * callback.
     */
    public static void selectMedia(Activity activity, long maxSizeMb, OnResultCallbackListener<LocalMedia> callback) {
        // maxSizeMb is multiplied by 1024 before it reaches the library, so 10 is passed as 10240.
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofAll())
                .setImageEngine(IMAGE_ENGINE)
                .setSelectMaxFileSize(maxSizeMb * 1024)
                .forResult(callback);
    }

    /**
     * The picked item as a local file (a content URI is copied to the cache), or null.
     */
    public static File getMediaFile(Context context, LocalMedia media) {
        String path = media.getAvailablePath();
        if (path == null) {
            return null;
        }
        if (path.startsWith("content://")) {
            // The name carries the current time as well as the file name, so picking the same item
            // twice leaves two copies.
            File copy = new File(context.getCacheDir(), "media_" + System.currentTimeMillis() + "_" + media.getFileName());
            try {
                return FileIOUtils.writeFileFromIS(copy, context.getContentResolver().openInputStream(Uri.parse(path))) ? copy : null;
            } catch (Exception e) {
                return null;
            }
        }
        File file = new File(path);
        // A plain path counts only if it is an existing regular file; otherwise the result is
        // null.
        return file.isFile() ? file : null;
    }

    /**
     * A frame of the video saved as a JPEG in the cache, or null when none can be read.
     */
    public static File createVideoCover(Context context, File video) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getPath());
            // A null frame and any exception from the retriever both end as null rather than a
            // thrown error.
            Bitmap frame = retriever.getFrameAtTime(0);
            return frame == null ? null : save(context, frame, video.getName() + "_cover.jpg");
        } catch (Exception e) {
            return null;
        } finally {
            // Release runs on every path, and an error from it is dropped so it cannot replace the
            // result.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Writes a small copy of the image off the main thread and hands both paths to the listener on
     * the main thread.
     */
    public static void generateThumbnail(Context context, File image, OnThumbnailListener listener) {
        Context app = context.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        ThreadManager.getInstance().execute(() -> {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(image.getPath(), options);
            int sample = 1;
            // The first pass reads only the size. A 4000 by 3000 image tries 2000, 1000, 500, then
            // 250, and stops at sample 8 for about 500 by 375. A 799 pixel side stays at sample 1
            // because the division is integer.
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= THUMBNAIL_MAX_PX) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(image.getPath(), options);
            // A file that cannot be decoded leaves both sizes at -1, so sample stays 1, the decode
            // gives null and the original path is reported as the thumbnail; a failed save falls
            // back the same way.
            File thumb = bitmap == null ? image : save(app, bitmap, "thumb_" + image.getName() + ".jpg");
            main.post(() -> listener.onThumbnail(image.getPath(), (thumb == null ? image : thumb).getPath()));
        });
    }

    private static File save(Context context, Bitmap bitmap, String name) {
        File file = new File(context.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            return file;
        } catch (Exception e) {
            return null;
        }
    }
}
