// Stand-in for XPopup (not served here): the builder hands the popup on; the display options that
// only its callers' short names show are kept as no-ops.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomListPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class XPopup {

    public static class Builder {
        private final Context context;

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

        /** j: a display option of the original popup; the plain dialog has no use for it. */
        public Builder j(boolean value) {
            return this;
        }

        /** k: a display option of the original popup; the plain dialog has no use for it. */
        public Builder k(boolean value) {
            return this;
        }

        /** t: a display option of the original popup (light colours); no use to the plain dialog. */
        public Builder t(boolean value) {
            return this;
        }

        /** q: a display option of the original popup (dark colours); no use to the plain dialog. */
        public Builder q(boolean value) {
            return this;
        }

        /** n: a display option of the original popup; the plain dialog has no use for it. */
        public Builder n(boolean value) {
            return this;
        }

        /** v: a display option of the original popup; the plain dialog has no use for it. */
        public Builder v(boolean value) {
            return this;
        }

        /** f: the view the original popup is attached to; the plain dialog shows centred. */
        public Builder f(android.view.View anchor) {
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            return popupView;
        }

        public BasePopupView asBottomList(CharSequence title, String[] data, int[] iconIds, int checkedPosition,
                                          OnSelectListener listener, int layoutId, int itemLayoutId) {
            return new BottomListPopupView(context, layoutId, itemLayoutId, data, listener);
        }
    }
}
