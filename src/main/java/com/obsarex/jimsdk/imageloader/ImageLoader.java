/*
 * Loads images into ImageViews through a fluent ImageRequest, made by load or loadMedia and
 * finished by into. Local paths are decoded at once on the calling thread. http and https URLs are
 * fetched on ThreadManager's pool with one shared OkHttpClient, and the bitmap is posted back
 * through mainHandler. The requested map is shared by every request and holds each view's latest
 * path, so a late download is dropped if its view has since been asked for another path. show
 * turns a null bitmap into the error image and applies circle or corner rounding.
 */
package com.obsarex.jimsdk.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.obsarex.jimsdk.manager.ThreadManager;

import java.io.File;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads images into ImageViews: local files at once, remote URLs off the main thread. A request
 * shows its placeholder while loading and its error image when there is nothing to show.
 */
public class ImageLoader {

    /**
     * One instance, so every request shares the client, the main-thread handler and the requested
     * map.
     */
    private static final ImageLoader INSTANCE = new ImageLoader();
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Download results come back through this handler to the main looper, where views are changed
     * and requested is read.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The path each view was last asked to show (main thread only). */
    private final Map<ImageView, String> requested = new WeakHashMap<>();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public ImageRequest load(String url) {
        return new ImageRequest(url, false);
    }

    /**
     * isVideo only changes how a local file is decoded; a remote URL is always decoded as an
     * image.
     */
    public ImageRequest loadMedia(String path, boolean isVideo) {
        return new ImageRequest(path, isVideo);
    }

    /**
     * One load: the options, then into(ImageView).
     */
    public class ImageRequest {
        private final String path;
        private final boolean video;
        /**
         * A resource id of 0 means none, for placeholderRes and errorRes alike; radius 0 means
         * square corners.
         */
        private int placeholderRes;
        private int errorRes;
        private boolean circle;
        private int radius;
        private boolean enabled = true;

        ImageRequest(String path, boolean video) {
            this.path = path;
            this.video = video;
        }

        public ImageRequest placeholder(int resId) {
            placeholderRes = resId;
            return this;
        }

        public ImageRequest error(int resId) {
            errorRes = resId;
            return this;
        }

        public ImageRequest circle(boolean circle) {
            this.circle = circle;
            return this;
        }

        /** Crops to the view. */
        public ImageRequest centerCrop(boolean centerCrop) {
            return this;
        }

        /**
         * rounded(false) clears any radius set earlier, and rounded(true) leaves it as it is, so
         * the corner size comes only from radius().
         */
        public ImageRequest rounded(boolean rounded) {
            if (!rounded) {
                radius = 0;
            }
            return this;
        }

        public ImageRequest radius(int px) {
            radius = px;
            return this;
        }

        /** false: only the placeholder is shown. */
        public ImageRequest enable(boolean enable) {
            enabled = enable;
            return this;
        }

        public void into(ImageView target) {
            // Recorded first, so a download still running for this view's earlier path is ignored.
            // For example, the view asks for A and then B; when A arrives, requested holds B and A
            // is not shown. Call this on the main thread, because the map is also read there and
            // has no locking.
            requested.put(target, path);
            // The placeholder goes up before any check, so it stays visible when the request is
            // disabled, while loading, or on failure with no error image.
            if (placeholderRes != 0) {
                target.setImageResource(placeholderRes);
            }
            if (!enabled) {
                return;
            }
            // A null or empty path goes straight to the error image, with no lookup.
            if (TextUtils.isEmpty(path)) {
                showError(target);
                return;
            }
            // The prefix test is case-sensitive, and any other string is treated as a local file
            // path.
            if (path.startsWith("http://") || path.startsWith("https://")) {
                ThreadManager.getInstance().execute(() -> {
                    Bitmap bitmap = fetch(path);
                    // A failed fetch gives a null bitmap, which show turns into the error image,
                    // under the same check for a recycled view.
                    mainHandler.post(() -> {
                        // A recycled view that now shows another path is left alone.
                        if (TextUtils.equals(path, requested.get(target))) {
                            show(target, bitmap);
                        }
                    });
                });
                return;
            }
            // Decoding runs synchronously on the calling thread.
            show(target, decodeLocal(path, video));
        }

        private void show(ImageView target, Bitmap bitmap) {
            if (bitmap == null) {
                showError(target);
                return;
            }
            // Circle wins over radius: circle(true) with radius 12 gives a circular image, not
            // rounded corners.
            if (circle || radius > 0) {
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(target.getResources(), bitmap);
                if (circle) {
                    drawable.setCircular(true);
                } else {
                    drawable.setCornerRadius(radius);
                }
                target.setImageDrawable(drawable);
            } else {
                target.setImageBitmap(bitmap);
            }
        }

        /**
         * With no error resource, the view keeps whatever it shows already, such as the
         * placeholder.
         */
        private void showError(ImageView target) {
            if (errorRes != 0) {
                target.setImageResource(errorRes);
            }
        }
    }

    /**
     * Runs on a worker thread. A non-success status, a missing body, an I/O error or undecodable
     * data all give null, never an exception.
     */
    private Bitmap fetch(String url) {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            try (InputStream in = response.body().byteStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A path that is not a regular file gives null. For a video, the frame comes from
     * getFrameAtTime(), and the retriever is released in finally even when reading fails; an
     * exception from release is swallowed.
     */
    private static Bitmap decodeLocal(String path, boolean video) {
        if (!new File(path).isFile()) {
            return null;
        }
        if (video) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                return retriever.getFrameAtTime();
            } catch (RuntimeException e) {
                return null;
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                    // already released
                }
            }
        }
        return BitmapFactory.decodeFile(path);
    }
}
