/*
 * Stand-in for flexbox-layout's JustifyContent (the served flexbox needs androidx; this project
 * uses the support RecyclerView): how items are placed along a row.
 */
package com.google.android.flexbox;

public final class JustifyContent {
    /**
     * Items start at the row's start, one after another.
     */
    public static final int FLEX_START = 0;

    private JustifyContent() {
    }
}
