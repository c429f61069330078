/*
 * Turns each preview item into PictureSelector media and opens the library's full-screen preview,
 * using the image engine shared from PictureSelectorUtil with the download button hidden.
 */
package com.obsarex.mediapick;

import android.content.Context;
import android.text.TextUtils;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Full-screen image and video viewer, on PictureSelector's preview.
 */
public class PicturePreviewUtil {

    public static void preview(Context context, PreviewModel model) {
        preview(context, Collections.singletonList(model), 0);
    }

    /**
     * Opens the list at startIndex, kept inside the list.
     */
    public static void preview(Context context, List<PreviewModel> models, int startIndex) {
        // Returning on an empty list keeps the start clamp below from working with a size of zero.
        if (models.isEmpty()) {
            return;
        }
        ArrayList<LocalMedia> medias = new ArrayList<>();
        for (PreviewModel model : models) {
            String mime = model.isVideo ? PictureMimeType.MIME_TYPE_VIDEO : PictureMimeType.MIME_TYPE_IMAGE;
            // A source that names an existing file is used first, then a source beginning with
            // http, and otherwise the url, unchecked.
            if (!TextUtils.isEmpty(model.source) && new File(model.source).isFile()) {
                medias.add(LocalMedia.generateLocalMedia(model.source, mime));
            } else if (!TextUtils.isEmpty(model.source) && model.source.startsWith("http")) {
                medias.add(LocalMedia.generateHttpAsLocalMedia(model.source, mime));
            } else {
                medias.add(LocalMedia.generateHttpAsLocalMedia(model.url, mime));
            }
        }
        // The start is clamped into the list: with three items, 5 becomes 2 and -1 becomes 0.
        PictureSelector.create(context).openPreview()
                .setImageEngine(PictureSelectorUtil.IMAGE_ENGINE)
                .isHidePreviewDownload(true)
                .startActivityPreview(Math.max(0, Math.min(startIndex, medias.size() - 1)), false, medias);
    }
}
