/*
 * Carries one int tag naming which fragment to show; the constructor requires it, and the three
 * public constants 11, 22 and 33 are the tag values this class defines.
 */
package com.briratia.function.entity.eventbus;

/**
 * 切换fragment
 */
public class SwitchFragmentBus {

    public static final int tag_find = 22;
    public static final int tag_find_market = 33;
    public static final int tag_home = 11;

    private int fragmentTag;

    public SwitchFragmentBus(int fragmentTag) {
        this.fragmentTag = fragmentTag;
    }

    public int getFragmentTag() {
        return fragmentTag;
    }

    public void setFragmentTag(int fragmentTag) {
        this.fragmentTag = fragmentTag;
    }
}
