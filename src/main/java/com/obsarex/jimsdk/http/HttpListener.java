package com.obsarex.jimsdk.http;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.obsarex.base.utils.ToastUtil;

import cn.obsarex.im.R;

/**
 * The default listener: success needs nothing, a failure is shown to the user.
 */
public class HttpListener<T> {

    public void onSucceed(T result) {
    }

    public void onFail(Exception e) {
        String message = e.getMessage();
        // A failure without a message shows the generic request-failed text; any message is shown
        // as it is.
        ToastUtil.showText(TextUtils.isEmpty(message) ? Utils.getApp().getString(R.string.http_request_fail) : message);
    }
}
