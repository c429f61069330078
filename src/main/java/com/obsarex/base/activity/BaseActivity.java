package com.obsarex.base.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import cn.obsarex.im.R;

/**
 * Inflates the screen's binding, named by the generic argument, then runs initView and, unless
 * initView finished the screen, onEvent.
 */
public abstract class BaseActivity<VB extends ViewBinding> extends AppCompatActivity {

    public VB mBinding;
    /** The common title bar's back button and title; the bar shows once a title is set. */
    public ImageView mIvLeftBack;
    public TextView mTvCenterTitle;
    private View titleBar;
    private Dialog loadingDialog;

    public abstract void initView();

    public abstract void onEvent();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = inflateBinding();
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        titleBar = getLayoutInflater().inflate(R.layout.layout_title_bar, page, false);
        titleBar.setVisibility(View.GONE);
        page.addView(titleBar);
        page.addView(mBinding.getRoot(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(page);
        mIvLeftBack = titleBar.findViewById(R.id.title_left_back_iv);
        mTvCenterTitle = titleBar.findViewById(R.id.title_center_tv);
        mIvLeftBack.setOnClickListener(v -> finish());
        initView();
        if (!isFinishing()) {
            onEvent();
        }
    }

    @SuppressWarnings("unchecked")
    private VB inflateBinding() {
        Class<?> type = getClass();
        while (!(type.getGenericSuperclass() instanceof ParameterizedType)) {
            type = type.getSuperclass();
        }
        Type bindingType = ((ParameterizedType) type.getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            return (VB) ((Class<?>) bindingType).getMethod("inflate", LayoutInflater.class)
                    .invoke(null, getLayoutInflater());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mTvCenterTitle.setText(title);
        titleBar.setVisibility(View.VISIBLE);
    }

    public void click(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    public void showLoadingDialog(String message) {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(R.layout.dialog_loading);
            loadingDialog.setCancelable(false);
        }
        ((TextView) loadingDialog.findViewById(R.id.loading_tv)).setText(message);
        loadingDialog.show();
    }

    public void hideDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Pads the view's bottom by the navigation bar's height, so its content stays above the bar.
     */
    public void setViewNavigationHeight(View view) {
        int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        int height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom() + height);
    }

    @Override
    protected void onDestroy() {
        hideDialog();
        super.onDestroy();
    }
}
