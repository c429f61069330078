/*
 * Detects the soft keyboard being shown or hidden by watching the height of a content view on each
 * global layout pass. The constructor registers this object with the view's ViewTreeObserver.
 * onGlobalLayout compares each new height, plus any extra height the listener reports, with the
 * first nonzero height seen, and reports changes through KeyBoardListener. detach removes the
 * registration.
 */
package com.obsarex.im.chat.view.listener;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public View rootView;
    /**
     * Baseline height, taken from the first nonzero measurement; the keyboard height is measured
     * against it.
     */
    public int initialHeight;
    /**
     * Height at the previous pass. 0 means nothing has been measured yet, so the next nonzero
     * height becomes the baseline.
     */
    public int lastHeight;
    public KeyBoardListener keyBoardListener;


    /**
     * A null activity returns before rootView is set, so nothing is registered and detach does
     * nothing.
     */
    public KeyboardChangeListener(Activity context, View contentView) {
        if (context == null) {
            return;
        }
        this.rootView = contentView;
        if (rootView != null)
            attach();
    }


    public void detach() {
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    /**
     * Requires a non-null rootView; the constructor only calls it once that holds.
     */
    public final void attach() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }


    @Override
    public void onGlobalLayout() {
        int contentHeight = rootView.getHeight();
        if (keyBoardListener != null) {
            //1、计算额外占用的高度； 例如：虚拟导航占用的高度
            int extraHeight = keyBoardListener.getExtraHeight();
            //2、加上外部高度
            contentHeight += extraHeight;
        }
        //内容高度为0，直接return
        if (contentHeight == 0) {
            return;
        }
        if (lastHeight == 0) {//第一次进入，直接赋值就行
            lastHeight = contentHeight;
            initialHeight = contentHeight;//取首次界面高度作为初始化高度
        } else if (lastHeight != contentHeight) {//已经有数值，并且本次和上次的布局高度不等，说明有变化

            lastHeight = contentHeight;
            boolean isShown = true;
            //判断出键盘状态，要么出现，要么收回
            int keyboardHeightValue = 0;
            // Example: with a baseline of 1800, the height drops to 1100 as the keyboard opens, so
            // this reports true with 700. Back at 1800 it reports false with 0. A repeat of the
            // same height reports nothing.
            if (initialHeight == contentHeight) {
                isShown = false;
                keyboardHeightValue = 0;
            } else {
                isShown = true;
                //弹出软键盘，以初始化高度为基准做差值得出软键盘高度
                keyboardHeightValue = initialHeight - contentHeight;
            }
            if (keyBoardListener != null) {
                keyBoardListener.onKeyboardChanged(isShown, keyboardHeightValue);
            }

        }
    }


    /**
     * 键盘显示隐藏变化监听
     */
    public interface KeyBoardListener {
        /**
         * onKeyboardChange
         *
         * @param isShow   键盘是否显示
         * @param keyboardHeight 键盘高度
         */
        void onKeyboardChanged(boolean isShow, int keyboardHeight);

        /**
         * 键盘高度如果存在其他额外高度则调整，比如导航栏
         *
         * @return 需要添加的额外高度
         */
        int getExtraHeight();
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        this.keyBoardListener = keyBoardListener;
    }

}
