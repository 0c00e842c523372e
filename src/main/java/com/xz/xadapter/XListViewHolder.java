/*
 * Caches a row's child views by id in a SparseArray stored as the row view's tag. As a result,
 * findViewById runs once per id for each row view.
 */
package com.xz.xadapter;

import android.util.SparseArray;
import android.view.View;

/**
 * ListView / GridView 条目控件缓存, 缓存保存在条目View的tag中
 */
public class XListViewHolder {

    private XListViewHolder() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // The row's tag must be empty or this cache; any other tag object makes this cast fail.
        SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<>();
            convertView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = convertView.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
