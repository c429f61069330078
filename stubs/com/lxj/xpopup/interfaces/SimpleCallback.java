// Stand-in for XPopup (not served here).
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

public class SimpleCallback {
    /** h: called after the popup is dismissed. */
    public void h(BasePopupView popupView) {
    }
}
