package com.briratia.function.inter;

/**
 * Receives the list position, item id and uri flag for a like tap.
 */
public interface OnLaudClickListener {
    //点赞点击监听
    void onLaud(int postion, int id, boolean uri);
}
