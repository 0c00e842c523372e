package com.briratia.widget.divider;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;

import com.briratia.R;
import com.briratia.widget.divider.util.Y_Divider;
import com.briratia.widget.divider.util.Y_DividerBuilder;
import com.briratia.widget.divider.util.Y_DividerItemDecoration;

/**
 * Puts a bottom gap of 10 in one color under every item; optionally the first item also gets a
 * gap of 10 above it.
 */
public class XRvDivider10 extends Y_DividerItemDecoration {
    private final int mColor;
    private final boolean isHaveTop;

    /**
     * basecolor 间隔
     */
    public XRvDivider10(Context context) {
        this(context, R.color.basecolor, false);
    }

    /**
     * basecolor 间隔
     *
     * @param isHaveTop 第一个条目上方是否也有间隔
     */
    public XRvDivider10(Context context, boolean isHaveTop) {
        this(context, R.color.basecolor, isHaveTop);
    }

    public XRvDivider10(Context context, @ColorRes int color) {
        this(context, color, false);
    }

    private XRvDivider10(Context context, @ColorRes int color, boolean isHaveTop) {
        super(context);
        // The color resource is resolved to a color int once, at construction.
        mColor = ContextCompat.getColor(context, color);
        this.isHaveTop = isHaveTop;
    }

    @Override
    public Y_Divider getDivider(int itemPosition) {
        return new Y_DividerBuilder()
                .setTopSideLine(isHaveTop && itemPosition == 0, mColor, 10, 0, 0)
                .setBottomSideLine(true, mColor, 10, 0, 0)
                .create();
    }
}
