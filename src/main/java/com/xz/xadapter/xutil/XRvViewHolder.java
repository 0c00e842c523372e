/*
 * ViewHolder whose getView looks each child view up by id once and serves later calls from a
 * per-holder SparseArray.
 */
package com.xz.xadapter.xutil;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView 通用ViewHolder, 按id缓存条目内的控件
 */
public class XRvViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews;
    private final View mConvertView;

    public XRvViewHolder(Context context, View itemView) {
        super(itemView);
        mConvertView = itemView;
        mViews = new SparseArray<>();
    }

    /**
     * 按布局创建ViewHolder, 布局挂在parent下但不立即添加
     */
    public static XRvViewHolder createViewHolder(Context context, ViewGroup parent, @LayoutRes int layoutId) {
        // Passing parent with attachToRoot false gives the row the parent's layout params without
        // adding it; RecyclerView adds the row itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new XRvViewHolder(context, itemView);
    }

    /**
     * 通过id获取控件, 第一次查找后缓存
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // An id missing from the row is looked up again on every call, since the stored null reads
        // back as a miss.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }
}
