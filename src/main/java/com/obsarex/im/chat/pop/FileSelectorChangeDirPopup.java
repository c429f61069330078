/*
 * Attached popup that switches the file picker's source between the app's own list and the system
 * file manager; each entry dismisses the popup and then calls the matching OnDirSelectedListener
 * method.
 */
package com.obsarex.im.chat.pop;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.AttachPopupView;
import com.obsarex.im.chat.R;

/**
 * Where the file picker takes files from: this app's list or the system's file manager.
 */
public class FileSelectorChangeDirPopup extends AttachPopupView {

    public interface OnDirSelectedListener {
        void onSystemDirSelected();

        void onDefaultDirSelected();
    }

    private OnDirSelectedListener listener;

    public FileSelectorChangeDirPopup(@NonNull Context context) {
        super(context);
    }

    /**
     * The listener is read when an entry is tapped, so set it before the popup is shown.
     */
    public void setOnDirSelectedListener(OnDirSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_file_selector_change_dir;
    }

    @Override
    protected void onCreate() {
        findViewById(R.id.pop_dir_default).setOnClickListener(v -> {
            dismiss();
            listener.onDefaultDirSelected();
        });
        findViewById(R.id.pop_dir_system).setOnClickListener(v -> {
            dismiss();
            listener.onSystemDirSelected();
        });
    }
}
