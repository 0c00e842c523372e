/*
 * A RecyclerView decoration that gives each item only a bottom line of width 1 in one fixed color,
 * taken from a color resource.
 */
package com.briratia.widget.divider;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;

import com.briratia.widget.divider.util.Y_Divider;
import com.briratia.widget.divider.util.Y_DividerBuilder;
import com.briratia.widget.divider.util.Y_DividerItemDecoration;

public class XRvDivider1 extends Y_DividerItemDecoration {
    private final int mColor;

    public XRvDivider1(Context context, @ColorRes int color) {
        super(context);
        // Resolved once here, so getDivider reuses the same int for every position.
        mColor = ContextCompat.getColor(context, color);
    }

    @Override
    public Y_Divider getDivider(int itemPosition) {
        return new Y_DividerBuilder()
                .setBottomSideLine(true, mColor, 1, 0, 0)
                .create();
    }

}
