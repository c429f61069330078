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
        private SimpleCallback callback;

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

        /** v: a display option of the original popup; the plain dialog has no use for it. */
        public Builder v(boolean value) {
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.setPopupCallback(callback);
            return popupView;
        }

        /**
         * title, iconIds and checkedPosition are ignored and the callback from setPopupCallback is
         * not passed on in this stub; XPopup shows the title and the checked row and attaches the
         * callback.
         */
        public BasePopupView asBottomList(CharSequence title, String[] data, int[] iconIds, int checkedPosition,
                                          OnSelectListener listener, int layoutId, int itemLayoutId) {
            return new BottomListPopupView(context, layoutId, itemLayoutId, data, listener);
        }

        /** Told when the popup built next is dismissed. */
        public Builder setPopupCallback(SimpleCallback callback) {
            this.callback = callback;
            return this;
        }

        /** f: the view the original popup is attached to; the plain dialog shows it centred. */
        public Builder f(View atView) {
            return this;
        }

        /** The display options below (shadow, radius, offset, focus, themes, dismiss rules) are the
         * original popup's; the plain dialog has no use for them. */
        public Builder g(boolean value) {
            return this;
        }

        public Builder h(boolean value) {
            return this;
        }

        public Builder i(int value) {
            return this;
        }

        public Builder j(boolean value) {
            return this;
        }

        public Builder k(boolean value) {
            return this;
        }

        public Builder l(boolean value) {
            return this;
        }

        public Builder n(boolean value) {
            return this;
        }

        public Builder q(boolean value) {
            return this;
        }

        public Builder r(boolean value) {
            return this;
        }

        public Builder t(boolean value) {
            return this;
        }

        public Builder u(boolean value) {
            return this;
        }

        public Builder x(int value) {
            return this;
        }

        /** Where the original popup opens beside its view; the plain dialog shows it centred. */
        public Builder popupPosition(PopupPosition position) {
            return this;
        }
    }
}
