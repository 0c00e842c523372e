/*
 * Collects up to four Y_SideLine settings in a fluent chain and turns them into a Y_Divider. Each
 * setter replaces any earlier value for that side. create fills any unset side with a disabled,
 * zero-width line, so the result never has a null side.
 */
package com.briratia.widget.divider.util;

import android.support.annotation.ColorInt;

/**
 * 分割线构建, 未设置的一侧没有分割线
 */
public class Y_DividerBuilder {

    private Y_SideLine mLeftSideLine;
    private Y_SideLine mTopSideLine;
    private Y_SideLine mRightSideLine;
    private Y_SideLine mBottomSideLine;

    /**
     * @param isHave         是否有这条线
     * @param color          颜色值
     * @param widthDp        宽度(dp)
     * @param startPaddingDp 起点留白(dp)
     * @param endPaddingDp   终点留白(dp)
     */
    public Y_DividerBuilder setLeftSideLine(boolean isHave, @ColorInt int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        // A line object is made even when isHave is false, carrying that flag along with the
        // color, width and paddings.
        mLeftSideLine = new Y_SideLine(isHave, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public Y_DividerBuilder setTopSideLine(boolean isHave, @ColorInt int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        mTopSideLine = new Y_SideLine(isHave, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public Y_DividerBuilder setRightSideLine(boolean isHave, @ColorInt int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        mRightSideLine = new Y_SideLine(isHave, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public Y_DividerBuilder setBottomSideLine(boolean isHave, @ColorInt int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        mBottomSideLine = new Y_SideLine(isHave, color, widthDp, startPaddingDp, endPaddingDp);
        return this;
    }

    public Y_Divider create() {
        // 未设置的一侧用宽度为0的线代替
        Y_SideLine none = new Y_SideLine(false, 0, 0, 0, 0);
        // create reads the current fields without resetting them, so calling it again returns a
        // new divider with the same side line objects.
        return new Y_Divider(
                mLeftSideLine != null ? mLeftSideLine : none,
                mTopSideLine != null ? mTopSideLine : none,
                mRightSideLine != null ? mRightSideLine : none,
                mBottomSideLine != null ? mBottomSideLine : none);
    }
}
