package com.obsarex.base.http;

import com.obsarex.jimsdk.http.HttpListener;
import com.obsarex.jimsdk.http.exception.ResultException;
import com.obsarex.jimsdk.utils.BusinessCodeManager;
import com.obsarex.base.utils.ToastUtil;

/**
 * The default display of a failed request: a business failure shows the text of its code, any
 * other failure what the default listener shows.
 */
public class HttpExceptionHandler {

    /**
     * Shows one toast for the failure. Business failures use the text for their code; all others
     * use the default listener's display.
     */
    public static void handle(Exception e) {
        if (e instanceof ResultException) {
            ResultException result = (ResultException) e;
            // The exception's own message goes along with the code to the lookup.
            ToastUtil.showText(BusinessCodeManager.getInstance().getMessage(result.getHttpData().getCode(), result.getMessage()));
        } else {
            // This is a new default listener each time, so no request's own listener is involved.
            new HttpListener<>().onFail(e);
        }
    }
}
