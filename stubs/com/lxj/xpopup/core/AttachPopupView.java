// Stand-in for XPopup (not served here): a popup attached to a view, shown as a plain dialog like
// the others.
package com.lxj.xpopup.core;

import android.content.Context;

import androidx.annotation.NonNull;

public abstract class AttachPopupView extends BasePopupView {
    public AttachPopupView(@NonNull Context context) {
        super(context);
    }
}
