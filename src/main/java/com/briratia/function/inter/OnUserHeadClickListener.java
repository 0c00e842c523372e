/*
 * Callback for a user avatar tap, receiving that user's id.
 */
package com.briratia.function.inter;

/**
 * 用户头像点击监听
 */
public interface OnUserHeadClickListener {
    void onUserDetail(String id);
}
