// Stand-in for XPopup (not served here): a popup that rises from the bottom, shown as a plain
// dialog like the others.
package com.lxj.xpopup.core;

import android.content.Context;

import androidx.annotation.NonNull;

public abstract class BottomPopupView extends BasePopupView {
    public BottomPopupView(@NonNull Context context) {
        super(context);
    }
}
