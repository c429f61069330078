// Stand-in for XPopup (not served here): the builder hands the popup on; the display options that
// only its callers' short names show are kept as no-ops.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomListPopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.SimpleCallback;

public class XPopup {

    public static class Builder {
        private final Context context;
        private SimpleCallback popupCallback;

        public Builder(Context context) {
            this.context = context;
        }

        /** m: a display option of the original popup; the plain dialog has no use for it. */
        public Builder m(boolean value) {
            return this;
        }

        /** p: a display option of the original popup; the plain dialog has no use for it. */
        public Builder p(boolean value) {
            return this;
        }

        /** t: a display option of the original popup; the plain dialog has no use for it. */
        public Builder t(boolean value) {
            return this;
        }

        /** n: a display option of the original popup; the plain dialog has no use for it. */
        public Builder n(Boolean value) {
            return this;
        }

        /** q: a display option of the original popup; the plain dialog has no use for it. */
        public Builder q(boolean value) {
            return this;
        }

        /** x: the popup's vertical offset; the plain dialog has no use for it. */
        public Builder x(int offset) {
            return this;
        }

        /** f: the view the popup is attached to; the plain dialog shows it in the middle instead. */
        public Builder f(View atView) {
            return this;
        }

        public Builder popupPosition(PopupPosition position) {
            return this;
        }

        /** The callback is told when the popup is dismissed. */
        public Builder setPopupCallback(SimpleCallback callback) {
            popupCallback = callback;
            return this;
        }

        /** v: a display option of the original popup; the plain dialog has no use for it. */
        public Builder v(boolean value) {
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            if (popupCallback != null) {
                popupView.popupCallback = popupCallback;
            }
            return popupView;
        }

        public BasePopupView asBottomList(CharSequence title, String[] data, int[] iconIds, int checkedPosition,
                                          OnSelectListener listener, int layoutId, int itemLayoutId) {
            return new BottomListPopupView(context, layoutId, itemLayoutId, data, listener);
        }
    }
}
