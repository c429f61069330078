package com.obsarex.base.oss;

import com.obsarex.base.oss.core.UploadResult;

/**
 * An {@link UploadListener} with empty bodies, to override only what is needed.
 */
public class SimpleUploadListener implements UploadListener {

    /**
     * Does nothing, so a subclass may override just the callback it needs.
     */
    @Override
    public void onUploadComplete(String key, UploadResult result) {
    }

    @Override
    public void onUploadError(String key, Exception e) {
    }
}
