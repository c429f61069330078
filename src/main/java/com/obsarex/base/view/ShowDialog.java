/*
 * Builds a platform AlertDialog from values gathered by a fluent Builder. The title and confirm
 * text are used as given, the message only while messageVisible is true, and the cancel button
 * always shows the system's cancel label. Clicks on either button go to the optional OnListener.
 * create() returns the dialog without showing it, so the caller must still call show().
 */
package com.obsarex.base.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * A confirm dialog: a title, an optional message, cancel and a confirm button.
 */
public class ShowDialog {

    public interface OnListener {
        void cancel();

        void onConfirm();
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        /**
         * True by default, so a message set on the builder shows unless setMessageVisible(false)
         * hides it.
         */
        private boolean messageVisible = true;
        private String confirmText;
        private OnListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessageVisible(boolean messageVisible) {
            this.messageVisible = messageVisible;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setListener(OnListener listener) {
            this.listener = listener;
            return this;
        }

        public Dialog create() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
                    .setPositiveButton(confirmText, (dialog, which) -> {
                        // Without a listener a click only dismisses the dialog, as AlertDialog
                        // buttons do.
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                        if (listener != null) {
                            listener.cancel();
                        }
                    });
            // When hidden, any message set is dropped and the dialog shows only the title and
            // buttons.
            if (messageVisible) {
                builder.setMessage(message);
            }
            return builder.create();
        }
    }
}
