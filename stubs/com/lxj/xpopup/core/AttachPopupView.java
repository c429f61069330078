// Stand-in for XPopup (not served here): a popup shown by the view it is attached to, here as a plain dialog.
package com.lxj.xpopup.core;

import android.content.Context;

import androidx.annotation.NonNull;

public abstract class AttachPopupView extends BasePopupView {
    public AttachPopupView(@NonNull Context context) {
        super(context);
    }
}
