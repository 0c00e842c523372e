/*
 * Immutable description of one side's divider: whether it is drawn, its colour, and its width and
 * end paddings in dp, which the decoration converts to pixels.
 */
package com.briratia.widget.divider.util;

import android.support.annotation.ColorInt;

/**
 * 条目一侧的分割线: 颜色, 宽度与两端留白(dp)
 */
public class Y_SideLine {

    public final boolean isHave;
    @ColorInt
    public final int color;
    public final float widthDp;
    public final float startPaddingDp;
    public final float endPaddingDp;

    public Y_SideLine(boolean isHave, @ColorInt int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        this.isHave = isHave;
        this.color = color;
        this.widthDp = widthDp;
        this.startPaddingDp = startPaddingDp;
        this.endPaddingDp = endPaddingDp;
    }
}
