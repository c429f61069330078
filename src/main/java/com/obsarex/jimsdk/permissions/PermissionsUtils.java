/*
 * Wraps utilcode's PermissionUtils behind three requests: storage for saving, video or storage
 * reading, and the microphone. Each result reaches a PermissionsCallback, whose empty default
 * methods let a caller override only the case it handles. The storage request skips the prompt on
 * Android 10 and later.
 */
package com.obsarex.jimsdk.permissions;

import android.Manifest;
import android.os.Build;

import androidx.annotation.NonNull;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;

import java.util.Collections;
import java.util.List;

public class PermissionsUtils {

    /**
     * Saving pictures and downloads needs no permission from Android 10 on; before that the user is
     * asked for storage.
     */
    public static void requestStoragePermission(PermissionsCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Reported as granted at once with an empty list, and no prompt is shown.
            callback.onGranted(Collections.emptyList());
            return;
        }
        request(callback, PermissionConstants.STORAGE);
    }

    /**
     * Reading the device's videos: the video media permission from Android 13 on, before that
     * reading the shared storage.
     */
    public static void requestFilePermission(PermissionsCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            request(callback, Manifest.permission.READ_MEDIA_VIDEO);
        } else {
            request(callback, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    public static void requestRecordAudioPermission(PermissionsCallback callback) {
        request(callback, PermissionConstants.MICROPHONE);
    }

    private static void request(PermissionsCallback callback, String permission) {
        // The forever-denied and the just-denied lists both collapse into one onDenied call that
        // carries no permission names.
        PermissionUtils.permission(permission).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(@NonNull List<String> granted) {
                callback.onGranted(granted);
            }

            @Override
            public void onDenied(@NonNull List<String> deniedForever, @NonNull List<String> denied) {
                callback.onDenied();
            }
        }).request();
    }

    /**
     * A class rather than an interface, so a subclass overrides only the callbacks it needs.
     */
    public static class PermissionsCallback {
        public void onGranted(@NonNull List<String> permissions) {
        }

        public void onDenied() {
        }
    }
}
