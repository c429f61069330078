/*
 * Read-only view of the server's reply envelope; the fields have no setters, so only code outside
 * this class fills them.
 */
package com.obsarex.jimsdk.http.core;

/**
 * The server envelope {"code":…,"msg":…,"data":…}. Code 200 is success.
 */
public class HttpData<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /**
     * Only code 200 counts as success, so an unset code of 0 reads as failure.
     */
    public boolean isSuccess() {
        return code == 200;
    }
}
