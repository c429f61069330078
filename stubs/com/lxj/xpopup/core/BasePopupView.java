// Stand-in for XPopup (not served here): a popup is a view shown as the content of a plain dialog.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.interfaces.SimpleCallback;

public abstract class BasePopupView extends FrameLayout {

    private Dialog dialog;
    private SimpleCallback callback;

    public BasePopupView(@NonNull Context context) {
        super(context);
    }

    protected abstract int getImplLayoutId();

    /**
     * Called once the content is inflated, before the popup shows.
     */
    protected void onCreate() {
    }

    public BasePopupView show() {
        if (dialog == null) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            onCreate();
            dialog = new Dialog(getContext());
            dialog.setContentView(this);
            dialog.setOnDismissListener(d -> {
                onDismiss();
                if (callback != null) {
                    callback.h(this);
                }
            });
        }
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    public void setPopupCallback(SimpleCallback callback) {
        this.callback = callback;
    }

    /**
     * Called once the popup has been dismissed.
     */
    protected void onDismiss() {
    }
}
