/*
 * Base RecyclerView adapter that inflates each row from the layout its subclass names for the view
 * type. It wires each row's click and long click to the two optional listeners. The listener
 * fields are read when the event happens, so listeners can be set or replaced after holders exist.
 */
package com.xz.xadapter;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.xz.xadapter.xutil.XRvViewHolder;

/**
 * RecyclerView 纯布局适配器: 子类按viewType给出布局并自行绑定, 条目点击与长按在此统一处理
 */
public abstract class XRvPureAdapter extends RecyclerView.Adapter<XRvViewHolder> {

    protected OnItemClickListener mOnItemClickListener;
    protected OnItemLongClickListener mOnItemLongClickListener;

    /**
     * 条目布局
     *
     * @param viewType getItemViewType 的返回值
     */
    @LayoutRes
    public abstract int getItemLayout(int viewType);

    @Override
    public XRvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Context 取自父控件, 子类无需传入
        final XRvViewHolder holder = XRvViewHolder.createViewHolder(parent.getContext(), parent, getItemLayout(viewType));
        // Listeners are attached once per created holder, and rebinding does not attach them
        // again.
        setListener(holder);
        return holder;
    }

    /**
     * 为条目设置点击与长按, 位置取点击时的 adapter position
     */
    protected void setListener(final XRvViewHolder holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than at creation, so it follows
                // inserts and moves. NO_POSITION means the row is being removed or not yet laid
                // out, and the click is dropped.
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(v, holder, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemLongClickListener != null && position != RecyclerView.NO_POSITION) {
                    return mOnItemLongClickListener.onItemLongClick(v, holder, position);
                }
                // Returning false leaves the long press unconsumed when no listener is set or the
                // row has no position.
                return false;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }

    /**
     * 条目点击
     */
    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    /**
     * 条目长按, 返回true表示已处理
     */
    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
