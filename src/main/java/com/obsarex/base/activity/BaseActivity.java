package com.obsarex.base.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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
    private Dialog loadingDialog;

    public abstract void initView();

    public abstract void onEvent();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = inflateBinding();
        setContentView(mBinding.getRoot());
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
