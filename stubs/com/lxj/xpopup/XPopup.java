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

        public BasePopupView asCustom(BasePopupView popupView) {
            return popupView;
        }

        public BasePopupView asBottomList(CharSequence title, String[] data, int[] iconIds, int checkedPosition,
                                          OnSelectListener listener, int layoutId, int itemLayoutId) {
            return new BottomListPopupView(context, layoutId, itemLayoutId, data, listener);
        }
    }
}
