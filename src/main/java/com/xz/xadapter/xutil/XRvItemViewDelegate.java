package com.xz.xadapter.xutil;

/**
 * 多类型列表中一种条目的布局与绑定
 *
 * @param <T> the type parameter
 */
public interface XRvItemViewDelegate<T> {

    /**
     * 条目布局
     */
    int getItemViewLayoutId();

    /**
     * 该条目是否由此类型显示
     */
    boolean isForViewType(T item, int position);

    /**
     * 设置数据显示
     */
    void convert(XRvViewHolder holder, T t, int position);
}
