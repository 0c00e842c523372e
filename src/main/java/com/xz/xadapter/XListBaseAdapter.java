/*
 * Base adapter for ListView and GridView that keeps its rows in one list. The count and items come
 * from that list, the id is the position, and subclasses supply getView.
 */
package com.xz.xadapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView / GridView 基础适配器, 子类实现 getView
 *
 * @param <T> the type parameter
 */
public abstract class XListBaseAdapter<T> extends BaseAdapter {

    protected List<T> mListData = new ArrayList<>();

    /**
     * 设置数据并刷新, 直接持有传入的列表
     *
     * @param list 数据, null 视为空
     */
    public void setListData(List<T> list) {
        // The caller's list is kept, not copied, so later changes to it show only after another
        // notifyDataSetChanged.
        mListData = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public T getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id follows the slot, not the item, when data changes.
        return position;
    }

    /**
     * 加载条目布局
     */
    protected View getConvertView(Context context, @LayoutRes int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
