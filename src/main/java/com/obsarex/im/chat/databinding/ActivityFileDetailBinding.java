/*
 * Binds the activity_file_detail layout and exposes its children: a thumbnail ImageView, name,
 * extension, size and support TextViews, and a set of progress views (a LinearLayout, two size
 * TextViews, a ProgressBar, a FrameLayout and a progress TextView). inflate builds the tree from
 * the resource and hands its root to bind. bind looks up all eleven child views by id and stores
 * them in final fields, so one instance stays tied to one inflated tree.
 */
package com.obsarex.im.chat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.obsarex.im.chat.R;

public final class ActivityFileDetailBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivThumbFile;

    @NonNull
    public final TextView tvFileExtension;

    @NonNull
    public final TextView tvFileName;

    @NonNull
    public final TextView tvFileSize;

    @NonNull
    public final TextView tvNotSupport;

    @NonNull
    public final LinearLayout areaTvProgress;

    @NonNull
    public final TextView tvProgressSize;

    @NonNull
    public final TextView tvProgressTotal;

    /**
     * A ProgressBar whose range and current value come from the layout or the caller; this class
     * sets neither.
     */
    @NonNull
    public final ProgressBar pbDownloadProgress;

    /**
     * Declared as a FrameLayout, so the view with this id in the layout must be a FrameLayout or a
     * subclass, or bind throws ClassCastException.
     */
    @NonNull
    public final FrameLayout btDownload;

    @NonNull
    public final TextView tvDownloadProgress;

    private ActivityFileDetailBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivThumbFile, @NonNull TextView tvFileExtension, @NonNull TextView tvFileName, @NonNull TextView tvFileSize, @NonNull TextView tvNotSupport, @NonNull LinearLayout areaTvProgress, @NonNull TextView tvProgressSize, @NonNull TextView tvProgressTotal, @NonNull ProgressBar pbDownloadProgress, @NonNull FrameLayout btDownload, @NonNull TextView tvDownloadProgress) {
        this.rootView = rootView;
        this.ivThumbFile = ivThumbFile;
        this.tvFileExtension = tvFileExtension;
        this.tvFileName = tvFileName;
        this.tvFileSize = tvFileSize;
        this.tvNotSupport = tvNotSupport;
        this.areaTvProgress = areaTvProgress;
        this.tvProgressSize = tvProgressSize;
        this.tvProgressTotal = tvProgressTotal;
        this.pbDownloadProgress = pbDownloadProgress;
        this.btDownload = btDownload;
        this.tvDownloadProgress = tvDownloadProgress;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFileDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFileDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The third argument is always false, so the inflater never attaches; parent, when given,
        // is used only for layout params.
        View root = inflater.inflate(R.layout.activity_file_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFileDetailBinding bind(@NonNull View rootView) {
        // The arguments follow the constructor order exactly. Because several are TextViews,
        // swapping two ids of the same type would still compile and silently bind the wrong views.
        return new ActivityFileDetailBinding((LinearLayout) rootView, rootView.findViewById(R.id.iv_thumb_file), rootView.findViewById(R.id.tv_file_extension), rootView.findViewById(R.id.tv_file_name), rootView.findViewById(R.id.tv_file_size), rootView.findViewById(R.id.tv_not_support), rootView.findViewById(R.id.area_tv_progress), rootView.findViewById(R.id.tv_progress_size), rootView.findViewById(R.id.tv_progress_total), rootView.findViewById(R.id.pb_download_progress), rootView.findViewById(R.id.bt_download), rootView.findViewById(R.id.tv_download_progress));
    }
}
