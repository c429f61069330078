package com.obsarex.jimsdk.permissions;

import android.os.Build;

import androidx.annotation.NonNull;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.PermissionUtils;

import java.util.Collections;
import java.util.List;

public class PermissionsUtils {

    /**
     * Writing to the shared pictures needs no permission from Android 10 on; before that the user
     * is asked.
     */
    public static void requestStoragePermission(PermissionsCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            callback.onGranted(Collections.emptyList());
            return;
        }
        PermissionUtils.permission(PermissionConstants.STORAGE).callback(new PermissionUtils.FullCallback() {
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

    public static class PermissionsCallback {
        public void onGranted(@NonNull List<String> permissions) {
        }

        public void onDenied() {
        }
    }
}
