/*
 * Callback for a share tap, with no arguments passed to it.
 */
package com.briratia.function.inter;

/**
 * 分享点击监听
 */
public interface OnShareClickListener {
    void onShare();
}
