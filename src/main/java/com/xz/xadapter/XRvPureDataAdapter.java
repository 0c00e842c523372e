package com.xz.xadapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 带数据的纯布局适配器, 子类无参构造, 实现 getItemLayout 与 onBindViewHolder
 *
 * @param <T> the type parameter
 */
public abstract class XRvPureDataAdapter<T> extends XRvPureAdapter {

    protected List<T> mDatas = new ArrayList<>();

    /**
     * 替换全部数据并刷新
     */
    public void setDatas(List<T> datas) {
        setDatas(datas, true);
    }

    /**
     * 替换全部数据
     *
     * @param datas    新数据, null 视为空
     * @param isNotify 是否刷新列表
     */
    public void setDatas(List<T> datas, boolean isNotify) {
        mDatas = datas == null ? new ArrayList<T>() : new ArrayList<>(datas);
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    /**
     * 在末尾追加数据
     *
     * @param datas    追加的数据, null 或空时不变
     * @param isNotify 是否刷新追加的条目
     */
    public void addDatas(List<T> datas, boolean isNotify) {
        if (datas == null || datas.isEmpty()) {
            return;
        }
        mDatas.addAll(datas);
        if (isNotify) {
            notifyItemRangeInserted(getItemCount() - datas.size(), datas.size());
        }
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    /**
     * 移除一条数据, 不刷新, 由调用者通知
     */
    public void removeData(int position) {
        if (position >= 0 && position < mDatas.size()) {
            mDatas.remove(position);
        }
    }

    /**
     * 清空数据并刷新
     */
    public void removeDataAll() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
