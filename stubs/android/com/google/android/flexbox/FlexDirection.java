/*
 * Stand-in for flexbox-layout's FlexDirection (the served flexbox needs androidx; this project uses
 * the support RecyclerView): the main axis of a flex layout.
 */
package com.google.android.flexbox;

public final class FlexDirection {
    /**
     * Items go left to right, wrapping into rows below.
     */
    public static final int ROW = 0;

    private FlexDirection() {
    }
}
