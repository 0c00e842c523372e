package com.briratia.function.inter;

/**
 * Receives the list position, item id and whether it is already collected for a collect tap.
 */
public interface OnCollectionClickListener {
    //收藏点击
    void onCollection(int position, int id, boolean isCollection);
}
