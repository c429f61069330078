package com.obsarex.jimsdk.http;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.model.ResponseClass;
import com.obsarex.base.utils.SpManager;
import com.obsarex.jimsdk.http.core.HttpData;
import com.obsarex.jimsdk.http.exception.ResultException;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends a request object as JSON to the base URL plus its path and hands the parsed envelope to the
 * callback on the main thread. A response whose code is not success reaches onFail as a
 * ResultException.
 */
public class HttpEngine {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Gson GSON = new Gson();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The callback is skipped once the owner is destroyed.
     */
    public static <T> void request(LifecycleOwner owner, IRequestApi api, SimpleHttpCallback<T> callback) {
        // T is read from the generic superclass of the callback's class, so the callback must be
        // an instance of a subclass that names T concretely. T must be an HttpData type for the
        // cast below.
        Type type = ((ParameterizedType) findCallbackType(callback.getClass())).getActualTypeArguments()[0];
        CLIENT.newCall(post(api)).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // OkHttp calls this on its own thread; deliver moves it to the main thread.
                deliver(owner, () -> callback.onFail(e));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try {
                    // An empty body parses to null and the isSuccess call on it throws, so that
                    // case also ends in onFail.
                    T result = GSON.fromJson(response.body().string(), type);
                    HttpData<?> data = (HttpData<?>) result;
                    if (data.isSuccess()) {
                        deliver(owner, () -> callback.onSucceed(result));
                    } else {
                        deliver(owner, () -> callback.onFail(new ResultException(data)));
                    }
                } catch (Exception e) {
                    deliver(owner, () -> callback.onFail(e));
                }
            }
        });
    }

    /**
     * The blocking form, for worker threads: returns the parsed envelope (null for an empty body).
     * A response whose code is not success is thrown as a ResultException, as the async form hands
     * it to onFail.
     */
    public static <T> T execute(IRequestApi api, ResponseClass<T> responseClass) throws Exception {
        // T comes from the anonymous subclass's generic superclass, so responseClass must be
        // created as an anonymous subclass naming T.
        Type type = ((ParameterizedType) responseClass.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // The response is closed even when parsing throws.
        try (Response response = CLIENT.newCall(post(api)).execute()) {
            T result = GSON.fromJson(response.body().string(), type);
            HttpData<?> data = (HttpData<?>) result;
            // An empty body gives null data, which is returned rather than thrown.
            if (data != null && !data.isSuccess()) {
                throw new ResultException(data);
            }
            return result;
        }
    }

    /**
     * The request object as JSON, posted to the base URL plus its path.
     */
    private static Request post(IRequestApi api) {
        // The base URL is read on every call, so a change applies to the next request. Base URL
        // and path are joined with no separator added.
        return new Request.Builder()
                .url(SpManager.getInstance().getBaseUrl() + api.getApi())
                .post(RequestBody.create(GSON.toJson(api), JSON))
                .build();
    }

    private static Type findCallbackType(Class<?> type) {
        // Walks up until the direct subclass of SimpleHttpCallback, so subclasses of subclasses
        // work too.
        while (type.getSuperclass() != SimpleHttpCallback.class) {
            type = type.getSuperclass();
        }
        return type.getGenericSuperclass();
    }

    private static void deliver(LifecycleOwner owner, Runnable runnable) {
        MAIN.post(() -> {
            // A null owner is always delivered to. The state is checked when the runnable runs on
            // the main thread, not when the response arrived.
            if (owner == null || owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                runnable.run();
            }
        });
    }
}
