package com.xz.xadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.xz.xadapter.xutil.XRvViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 数据适配器: 持有 Context 与数据, 提供条目点击; 布局与绑定由子类完成
 *
 * @param <T> the type parameter
 */
public abstract class XRvDataAdapter<T> extends RecyclerView.Adapter<XRvViewHolder> {

    protected Context mContext;
    protected List<T> mDatas;
    protected OnItemClickListener mOnItemClickListener;

    /**
     * @param context the context
     * @param datas   初始数据, null 视为空
     */
    public XRvDataAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas == null ? new ArrayList<T>() : datas;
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
            // 数据总在列表末尾, 追加的条目即最后 datas.size() 个
            notifyItemRangeInserted(getItemCount() - datas.size(), datas.size());
        }
    }

    public List<T> getDatas() {
        return mDatas;
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * 为条目设置点击事件, 位置取点击时的 adapter position
     */
    protected void setListener(final XRvViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, holder, position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * 条目点击
     */
    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
