/*
 * Callback that receives a row's position and its item id as a string.
 */
package com.briratia.function.my.adapter;

public interface OnDeleteToAdapterListenter {
    void onDelete(int position,String id);
}
