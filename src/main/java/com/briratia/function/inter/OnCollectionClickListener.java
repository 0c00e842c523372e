package com.briratia.function.inter;

/**
 * Receives the list position, item id and uri flag for a collect tap.
 */
public interface OnCollectionClickListener {
    //收藏点击
    void onCollection(int postion, int id, boolean uri);
}
