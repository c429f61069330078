package com.obsarex.base.oss;

import com.obsarex.base.oss.core.UploadResult;

/**
 * Receives the end of every upload; the key is the one passed to {@link UploadManager#upload}.
 * Called on the main thread.
 */
public interface UploadListener {

    /**
     * The file was stored; a null result counts as a failure for the callers.
     */
    void onUploadComplete(String key, UploadResult result);

    /**
     * The request never got an answer (network or I/O failure); an answer that is not a success
     * comes as onUploadComplete with a null result.
     */
    void onUploadError(String key, Exception e);
}
