/*
 * Lists header views first and then the data rows, each row shown by the first added delegate
 * whose isForViewType accepts it. Header view types are 100000 plus the header's index, and data
 * view types are the delegate's index in mItemViewDelegates. onCreateViewHolder tells the two
 * apart by looking the type up in the header map. Every position taken here is an adapter
 * position, and subtracting getHeadersCount gives the index into mDatas that delegates receive.
 */
package com.xz.xadapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.xz.xadapter.xutil.XRvItemViewDelegate;
import com.xz.xadapter.xutil.XRvViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 多类型适配器: 每种条目由一个 XRvItemViewDelegate 显示, 可在数据前添加头布局
 * <p>
 * 位置均为 adapter position(含头布局), getItem 会减去头布局个数
 *
 * @param <T> the type parameter
 */
public class XRvMultiItemTypeAdapter<T> extends XRvDataAdapter<T> {

    /**
     * 头布局的 viewType 从此开始, 与条目类型的序号区分
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;

    private final List<XRvItemViewDelegate<T>> mItemViewDelegates = new ArrayList<>();
    private final SparseArray<View> mHeaderViews = new SparseArray<>();

    public XRvMultiItemTypeAdapter(Context context, List<T> datas) {
        super(context, datas);
    }

    /**
     * 添加一种条目类型, 按添加顺序匹配
     */
    public XRvMultiItemTypeAdapter<T> addItemViewDelegate(XRvItemViewDelegate<T> delegate) {
        mItemViewDelegates.add(delegate);
        return this;
    }

    /**
     * 在数据前添加一个头布局, 按添加顺序排列
     */
    public void addHeaderView(View view) {
        // Keys grow with the count, so the second header gets type 100001 and keyAt(position)
        // returns headers in the order they were added.
        mHeaderViews.put(BASE_ITEM_TYPE_HEADER + mHeaderViews.size(), view);
        notifyDataSetChanged();
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeadersCount();
    }

    @Override
    public T getItem(int position) {
        // With 2 headers, adapter position 5 reads mDatas index 3.
        return mDatas.get(position - getHeadersCount());
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return mHeaderViews.keyAt(position);
        }
        int dataPosition = position - getHeadersCount();
        T item = mDatas.get(dataPosition);
        for (int i = 0; i < mItemViewDelegates.size(); i++) {
            if (mItemViewDelegates.get(i).isForViewType(item, dataPosition)) {
                return i;
            }
        }
        // A row that no delegate accepts fails here, before any layout is looked up.
        throw new IllegalArgumentException("No XRvItemViewDelegate added that matches position=" + position);
    }

    @Override
    public XRvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View headerView = mHeaderViews.get(viewType);
        if (headerView != null) {
            // Header holders skip setListener, so clicks on headers never reach the item
            // listeners.
            return new XRvViewHolder(parent.getContext(), headerView);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemLayout(int viewType) {
        return mItemViewDelegates.get(viewType).getItemViewLayoutId();
    }

    @Override
    public void onBindViewHolder(XRvViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            return;
        }
        int dataPosition = position - getHeadersCount();
        T item = mDatas.get(dataPosition);
        // The holder's view type is the delegate index that getItemViewType returned.
        mItemViewDelegates.get(holder.getItemViewType()).convert(holder, item, dataPosition);
    }
}
