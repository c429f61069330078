/*
 * Sends a file as a raw octet-stream POST to the backend's file/upload path, with the store type
 * and the file's name as query parameters. OkHttp runs the call on its own thread, and both
 * outcomes are posted to the main looper before listeners hear them. Callers register with
 * addListener before calling upload and pick out their own result by the key they passed, since
 * every listener hears every result. A response whose envelope is missing or not successful
 * arrives as onUploadComplete with a null result, not as onUploadError.
 */
package com.obsarex.base.oss;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsarex.base.oss.core.UploadResult;
import com.obsarex.base.utils.SpManager;
import com.obsarex.jimsdk.http.core.HttpData;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads files to the backend's file store. Every registered listener hears every result and
 * picks its own by key.
 */
public class UploadManager {

    private static final UploadManager INSTANCE = new UploadManager();
    private static final Gson GSON = new Gson();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Iteration works on a snapshot, so a listener may remove itself from inside a callback
     * without disturbing the delivery.
     */
    private final List<UploadListener> listeners = new CopyOnWriteArrayList<>();

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    public void addListener(UploadListener listener) {
        // Keeps a listener registered twice from hearing each result twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(UploadListener listener) {
        listeners.remove(listener);
    }

    /**
     * Sends the file; type is the kind the store files it under (4 image, 5 video, 7 file).
     */
    public void upload(String filePath, int type, String key) {
        File file = new File(filePath);
        // The stored base URL is joined as text, so it must end with a slash; HttpUrl.get throws
        // IllegalArgumentException when the result is not an http or https URL.
        HttpUrl url = HttpUrl.get(SpManager.getInstance().getBaseUrl() + "file/upload").newBuilder()
                .addQueryParameter("type", String.valueOf(type))
                .addQueryParameter("name", file.getName())
                .build();
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(file, MediaType.get("application/octet-stream")))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Hops to the main thread, as UploadListener promises.
                main.post(() -> {
                    for (UploadListener listener : listeners) {
                        listener.onUploadError(key, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                HttpData<UploadResult> data = GSON.fromJson(response.body().string(),
                        new TypeToken<HttpData<UploadResult>>() {}.getType());
                // A null envelope, or one that is not a success, reaches listeners as a null
                // result.
                UploadResult result = data != null && data.isSuccess() ? data.getData() : null;
                main.post(() -> {
                    for (UploadListener listener : listeners) {
                        listener.onUploadComplete(key, result);
                    }
                });
            }
        });
    }
}
