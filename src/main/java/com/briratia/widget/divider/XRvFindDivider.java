/*
 * Spaces the items of a two-column grid with transparent lines, so the gaps show only the
 * background. Each call builds a new divider whose sides are picked by row and column: outer edges
 * get 10 and inner edges 5.
 */
package com.briratia.widget.divider;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.briratia.R;
import com.briratia.widget.divider.util.Y_Divider;
import com.briratia.widget.divider.util.Y_DividerBuilder;
import com.briratia.widget.divider.util.Y_DividerItemDecoration;

public class XRvFindDivider extends Y_DividerItemDecoration {

    private final int mColor;

    public XRvFindDivider(Context context) {
        super(context);
        // Transparent, so the lines only add space and draw nothing visible.
        mColor = ContextCompat.getColor(context, R.color.transparent);
    }

    @Override
    public Y_Divider getDivider(int itemPosition) {
        // Two-column grid: the first row also gets a top gap, the inner edges use half spacing
        if (itemPosition < 2) {
            // Position 0 is the left cell of the first row; its right side of 5 meets position 1's
            // left side of 5, making a gap of 10 that matches the outer edges.
            if (itemPosition == 0) {
                return new Y_DividerBuilder()
                        .setTopSideLine(true, mColor, 10, 0, 0)
                        .setRightSideLine(true, mColor, 5, 0, 0)
                        .setBottomSideLine(true, mColor, 10, 0, 0)
                        .setLeftSideLine(true, mColor, 10, 0, 0)
                        .create();
            } else {
                return new Y_DividerBuilder()
                        .setTopSideLine(true, mColor, 10, 0, 0)
                        .setRightSideLine(true, mColor, 10, 0, 0)
                        .setBottomSideLine(true, mColor, 10, 0, 0)
                        .setLeftSideLine(true, mColor, 5, 0, 0)
                        .create();
            }
        } else {
            // Even positions are taken to be the left column, which holds only when items fill two
            // columns in order; for example, position 4 gets left 10, right 5 and bottom 10, with
            // no top because the row above already has a bottom of 10.
            if (itemPosition % 2 == 0) {
                return new Y_DividerBuilder()
                        .setRightSideLine(true, mColor, 5, 0, 0)
                        .setBottomSideLine(true, mColor, 10, 0, 0)
                        .setLeftSideLine(true, mColor, 10, 0, 0)
                        .create();
            } else {
                // Odd positions mirror the left column: for example, position 5 has left 5 and
                // right 10.
                return new Y_DividerBuilder()
                        .setRightSideLine(true, mColor, 10, 0, 0)
                        .setBottomSideLine(true, mColor, 10, 0, 0)
                        .setLeftSideLine(true, mColor, 5, 0, 0)
                        .create();
            }
        }
    }
}
