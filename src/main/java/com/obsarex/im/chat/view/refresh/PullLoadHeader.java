/*
 * Pull-to-refresh header for the SmartRefresh layout, built the same way as PullLoadFooter from
 * the header_pull_load layout and a ProgressDrawable. While the user drags, s scales the image by
 * the pull ratio. i starts the drawable on the pull-down, release and refreshing states, and e
 * stops it when refreshing ends. Unlike the footer it has no b override.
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
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.internal.ProgressDrawable;

@SuppressLint("RestrictedApi")
public class PullLoadHeader extends LinearLayout implements RefreshHeader {

    public ImageView refreshImage;
    public ProgressDrawable progressDrawable;

    public PullLoadHeader(Context context) {
        this(context, null, 0);
    }

    public PullLoadHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullLoadHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches the layout to the header, so view is the header
        // itself.
        View view = View.inflate(context, R.layout.header_pull_load, this);
        refreshImage = view.findViewById(R.id.iv_refresh_header);
        progressDrawable = new ProgressDrawable();
        progressDrawable.a(0xff666666);
        refreshImage.setImageDrawable(progressDrawable);
    }

    @NonNull
    @Override
    public View getView() {
        // The header is itself the view the refresh layout places.
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.d;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    /**
     * Empty, as are g, m and p; the header ignores these callbacks.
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
        // Scales the icon with the pull ratio; once percent reaches 1 it stays at full size.
        refreshImage.setScaleX(Math.min(percent, 1));
        refreshImage.setScaleY(Math.min(percent, 1));
    }

    @Override
    public void i(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Only the refresh states start the spinner; any other state leaves it running or stopped
        // as it was.
        switch (newState) {
            case PullDownToRefresh:
            case ReleaseToRefresh:
            case Refreshing:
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


}
