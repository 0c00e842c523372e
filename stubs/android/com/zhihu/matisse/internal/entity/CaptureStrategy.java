/*
 * Stand-in for Matisse's CaptureStrategy (not served by any registry): where a photo taken from the
 * picker would be stored (public or private storage, and the FileProvider authority).
 */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public CaptureStrategy(boolean isPublic, String authority) {
    }
}
