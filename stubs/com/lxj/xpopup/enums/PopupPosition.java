// Stand-in for XPopup (not served here): where an attached popup opens next to its view.
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Left, Right, Top, Bottom
}
