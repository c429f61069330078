package com.obsarex.base.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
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
        findTitleBar();
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (!onHandleOnBackPressed()) {
                    setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                    setEnabled(true);
                }
            }
        });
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

    /** A back press: return true when the screen handled it, false to leave as usual. */
    public boolean onHandleOnBackPressed() {
        return false;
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

    @Override
    protected void onDestroy() {
        hideDialog();
        super.onDestroy();
    }

    // ---- Title bar: the views of layout_title_bar, for the screens whose layout includes it ----

    /** The back button of the title bar; null on a screen without one. */
    public View mIvLeftBack;
    public TextView mTvCenterTitle;
    private TextView mTvRightMenu;
    private View mIvRightMenu;

    private void findTitleBar() {
        mIvLeftBack = findViewById(R.id.iv_left_back);
        mTvCenterTitle = findViewById(R.id.tv_center_title);
        mTvRightMenu = findViewById(R.id.tv_right_menu);
        mIvRightMenu = findViewById(R.id.iv_right_menu);
    }

    /** setTitle(..) shows the title in the title bar. */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (mTvCenterTitle != null) {
            mTvCenterTitle.setText(title);
        }
    }

    public void showRightTv(boolean show) {
        mTvRightMenu.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setRightTvTextSize(float sp) {
        mTvRightMenu.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setRightTvText(String text) {
        mTvRightMenu.setText(text);
    }

    public TextView getRightTvMenu() {
        return mTvRightMenu;
    }

    public void showRightIm(boolean show) {
        mIvRightMenu.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void visible(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void gone(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    /** The height of the system navigation bar, 0 where there is none. */
    public int getNavigationBarHeightApi15() {
        int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id == 0 ? 0 : getResources().getDimensionPixelSize(id);
    }

    /** Keeps the view's content clear of the navigation bar when the window reaches under it. */
    public void setViewNavigationHeight(View view) {
        int bottom = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(), bottom + bars.bottom);
            return insets;
        });
    }
}
