/*
 * Sets the height from the measured width times PROPORTION, which at 1 makes the view square.
 */
package com.briratia.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 按宽高比显示的ImageView: 高度由宽度决定, 布局中的高度不起作用
 */
public class XProportionImageView extends AppCompatImageView {
    /*高/宽*/
    private static final float PROPORTION = 1f;

    public XProportionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so getMeasuredWidth holds the width decided from the spec; the height
        // is then replaced, e.g. 360 px wide gives 360 px high.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, (int) (width * PROPORTION));
    }
}
