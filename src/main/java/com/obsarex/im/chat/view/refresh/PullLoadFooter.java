/*
 * Load-more footer for the SmartRefresh layout that shows a spinning ProgressDrawable inside an
 * image view. The constructor inflates header_pull_load into this LinearLayout and puts a new
 * drawable in its image. While the user drags, s scales the image by the drag ratio. i starts the
 * drawable when the state enters pull, release or loading, and e stops it when loading ends. The
 * other overrides are empty or return fixed values.
 */
package com.obsarex.im.chat.view.refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obsarex.im.chat.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;

@SuppressLint("RestrictedApi")
public class PullLoadFooter extends LinearLayout implements RefreshFooter {
    public ImageView refreshImage;
    public ProgressDrawable progressDrawable;

    public PullLoadFooter(Context context) {
        this(context, null, 0);
    }

    public PullLoadFooter(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullLoadFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Uses the same layout and image id as PullLoadHeader; inflating with this as root makes
        // view this footer itself.
        View view = View.inflate(context, R.layout.header_pull_load, this);
        refreshImage = view.findViewById(R.id.iv_refresh_header);
        progressDrawable = new ProgressDrawable();
        progressDrawable.a(0xff666666);
        refreshImage.setImageDrawable(progressDrawable);
    }

    @NonNull
    @Override
    public View getView() {
        // The footer is itself the view the refresh layout places.
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.d;
    }

    /**
     * Ignored, so the drawable keeps the colour set up in the constructor.
     */
    @Override
    public void setPrimaryColors(int... colors) {

    }

    /**
     * Left empty, as are g, m and p below; the footer does nothing on these callbacks.
     */
    @Override
    public void a(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void g(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void m(float percent, int offset, int height) {

    }

    @Override
    public void p(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void s(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        // The icon grows with the drag ratio and stays at full size once percent reaches 1.
        refreshImage.setScaleX(Math.min(percent, 1));
        refreshImage.setScaleY(Math.min(percent, 1));
    }

    @Override
    public void i(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Only these three states start the spinner; other states leave it as it is, and only e
        // stops it.
        switch (newState) {
            case PullUpToLoad:
            case ReleaseToLoad:
            case Loading:
                progressDrawable.start();
                break;
        }
    }

    @Override
    public int e(@NonNull RefreshLayout refreshLayout, boolean success) {
        progressDrawable.stop();
        return 0;
    }

    @Override
    public boolean o() {
        return false;
    }

    @Override
    public boolean b(boolean noMoreData) {
        return false;
    }
}
