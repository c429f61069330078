// Stand-in for XPopup (not served here): the popup's life-cycle callback.
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public class SimpleCallback {

    /** h: called after the popup is dismissed. */
    public void h(BasePopupView popupView) {
    }
}
