package com.briratia.function.inter;

/**
 * Receives the list position, item id and whether it is already liked for a like tap.
 */
public interface OnLaudClickListener {
    //点赞点击监听
    void onLaud(int position, int id, boolean isLaud);
}
