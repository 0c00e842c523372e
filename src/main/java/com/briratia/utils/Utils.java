/*
 * Small static helpers: screen width in pixels from the context's display metrics, and a debounce
 * check that shares one last-call time across all callers.
 */
package com.briratia.utils;

import android.content.Context;

/**
 * 常用工具
 */
public class Utils {
    /*上一次点击的时间*/
    private static long sLastClickTime;

    private Utils() {
    }

    /**
     * 屏幕宽度(px)
     */
    public static int getPhoneWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 是否快速重复点击: 距上一次调用不到 time 毫秒时返回true
     */
    public static boolean isFastDoubleClick(int time) {
        return isFastDoubleClick((long) time);
    }

    /**
     * 是否快速重复点击: 距上一次调用不到 time 毫秒时返回true
     */
    public static synchronized boolean isFastDoubleClick(long time) {
        long now = System.currentTimeMillis();
        long interval = now - sLastClickTime;
        // The stored time updates on every call, even when the result is true, so with time 500,
        // taps 300 ms apart keep returning true after the first.
        sLastClickTime = now;
        // The first call sees a huge interval from 0 and returns false; a negative interval, from
        // the clock moving back, also returns false.
        return interval >= 0 && interval < time;
    }
}
