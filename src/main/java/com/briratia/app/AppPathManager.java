/*
 * Builds image file names from the current time to the millisecond plus a process-wide counter, so
 * two calls in the same millisecond still get different names.
 */
package com.briratia.app;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 应用文件命名
 */
public class AppPathManager {

    /*同一毫秒内多次取名时区分*/
    private static final AtomicInteger sCounter = new AtomicInteger();

    private AppPathManager() {
    }

    /**
     * 不带后缀的唯一图片文件名, 如 IMG_20190101_120000_123_0
     */
    public static String getImageNameNoSuffix() {
        // A new SimpleDateFormat is made on each call because that class is not thread-safe, and
        // Locale.US keeps the digits ASCII.
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        // E.g. two calls at 12:00:00.123 give names ending _123_0 and _123_1; the counter does not
        // reset while the process lives.
        return "IMG_" + time + "_" + sCounter.getAndIncrement();
    }
}
