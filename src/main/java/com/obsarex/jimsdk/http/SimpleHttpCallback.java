package com.obsarex.jimsdk.http;

/**
 * The callback of an asynchronous request. Both methods run on the main thread; what a subclass
 * does not override goes to the listener.
 */
public class SimpleHttpCallback<T> {

    private final HttpListener<T> listener;

    public SimpleHttpCallback(HttpListener<T> listener) {
        // May be null only when a subclass overrides both methods; otherwise the call through it
        // throws.
        this.listener = listener;
    }

    public void onSucceed(T result) {
        listener.onSucceed(result);
    }

    public void onFail(Exception e) {
        listener.onFail(e);
    }
}
