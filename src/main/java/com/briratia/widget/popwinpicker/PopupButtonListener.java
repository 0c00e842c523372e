package com.briratia.widget.popwinpicker;

/**
 * <p>
 *     弹出窗口状态改变监听器
 * </p>
 */
public interface PopupButtonListener {

    /**
     * 显示
     */
    public void onShow();

    /**
     * 隐藏
     */
    public void onHide();
}
