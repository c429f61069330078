package com.obsarex.base.oss.core;

/**
 * What the upload endpoint answers for one stored file.
 */
public class UploadResult {

    /**
     * Filled by Gson from the answer's field of the same name.
     */
    private String url;

    /**
     * The URL at which the uploaded file is served.
     */
    public String getUrl() {
        return url;
    }
}
