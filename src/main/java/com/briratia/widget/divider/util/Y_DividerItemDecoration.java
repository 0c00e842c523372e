/*
 * Turns a per-position divider description into RecyclerView spacing and paint. A subclass answers
 * getDivider for each adapter position. getItemOffsets reserves the widths of the enabled sides
 * around the item, and onDraw fills those same strips with each side's colour, shortened by its
 * start and end padding. Both paths convert dp with the density read once in the constructor. They
 * share one fill Paint whose colour is set again before every rectangle.
 */
package com.briratia.widget.divider.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 分割线: 子类按条目位置给出四周的线, 在条目外侧留出线宽并画出颜色
 */
public abstract class Y_DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint;
    /**
     * Pixels per dp for the context's display, captured at construction.
     */
    private final float mDensity;

    public Y_DividerItemDecoration(Context context) {
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 条目四周的分割线
     *
     * @param itemPosition 条目在 adapter 中的位置
     */
    public abstract Y_Divider getDivider(int itemPosition);

    /**
     * Rounds to the nearest pixel for non-negative input. For example, 1 dp at density 2.75 gives
     * 2.75 + 0.5 = 3.25, which truncates to 3.
     */
    private int dp2px(float dp) {
        return (int) (dp * mDensity + 0.5f);
    }

    /**
     * A side that is turned off takes no space, whatever its widthDp says.
     */
    private int width(Y_SideLine line) {
        return line.isHave ? dp2px(line.widthDp) : 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, gets no insets, since
        // getDivider has no position to answer for.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        Y_Divider divider = getDivider(position);
        outRect.set(width(divider.leftSideLine), width(divider.topSideLine),
                width(divider.rightSideLine), width(divider.bottomSideLine));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            Y_Divider divider = getDivider(position);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bounds include the child's margins, so each line sits just outside the margin,
            // in the strip getItemOffsets reserved.
            int left = child.getLeft() - params.leftMargin;
            int top = child.getTop() - params.topMargin;
            int right = child.getRight() + params.rightMargin;
            int bottom = child.getBottom() + params.bottomMargin;

            Y_SideLine line = divider.leftSideLine;
            if (line.isHave) {
                // With width 1 dp, paddings 10 dp and density 2, this gives a strip from left - 2
                // to left that runs from top + 20 to bottom - 20.
                drawRect(c, line, left - width(line), top + dp2px(line.startPaddingDp),
                        left, bottom - dp2px(line.endPaddingDp));
            }
            line = divider.topSideLine;
            if (line.isHave) {
                drawRect(c, line, left + dp2px(line.startPaddingDp), top - width(line),
                        right - dp2px(line.endPaddingDp), top);
            }
            line = divider.rightSideLine;
            if (line.isHave) {
                drawRect(c, line, right, top + dp2px(line.startPaddingDp),
                        right + width(line), bottom - dp2px(line.endPaddingDp));
            }
            line = divider.bottomSideLine;
            if (line.isHave) {
                drawRect(c, line, left + dp2px(line.startPaddingDp), bottom,
                        right - dp2px(line.endPaddingDp), bottom + width(line));
            }
        }
    }

    private void drawRect(Canvas c, Y_SideLine line, int left, int top, int right, int bottom) {
        mPaint.setColor(line.color);
        c.drawRect(left, top, right, bottom, mPaint);
    }
}
