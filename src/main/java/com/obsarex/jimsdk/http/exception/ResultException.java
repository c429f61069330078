package com.obsarex.jimsdk.http.exception;

import com.obsarex.jimsdk.http.core.HttpData;

/**
 * A business failure: the server answered with a code other than success. It carries the whole
 * response.
 */
public class ResultException extends Exception {

    private final HttpData<?> httpData;

    /**
     * The exception message is the server's msg. A null httpData throws here, because its message
     * is read before the field is set.
     */
    public ResultException(HttpData<?> httpData) {
        super(httpData.getMessage());
        this.httpData = httpData;
    }

    public HttpData<?> getHttpData() {
        return httpData;
    }
}
