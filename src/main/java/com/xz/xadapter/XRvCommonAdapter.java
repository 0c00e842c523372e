package com.xz.xadapter;

import android.content.Context;
import android.support.annotation.LayoutRes;

import com.xz.xadapter.xutil.XRvItemViewDelegate;
import com.xz.xadapter.xutil.XRvViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 公共适配器
 *
 * @param <T> the type parameter
 */
public abstract class XRvCommonAdapter<T> extends XRvMultiItemTypeAdapter<T> {

  /**
   * 加载数据为空的RecyclerView
   *
   * @param context the context
   * @param layoutId the layout id
   */
  public XRvCommonAdapter(Context context, @LayoutRes final int layoutId) {
    // Starts from an empty, mutable list, so the adapter shows no rows until data is added.
    super(context, new ArrayList<T>());
    addItemViewDelegate(new XRvItemViewDelegate<T>() {
      @Override
      public int getItemViewLayoutId() {
        return layoutId;
      }

      @Override
      public void convert(final XRvViewHolder holder, final T item, int position) {
        // Forwards binding to the subclass's convert, the only method a subclass must implement.
        XRvCommonAdapter.this.convert(holder, item, position);
      }

      @Override
      public boolean isForViewType(T item, int position) {
        // Every item and position matches, so this single delegate renders all rows with layoutId
        // and subclasses need no view-type logic.
        return true;
      }
    });
  }

  /**
   * 加载数据不为空的RecyclerView
   *
   * @param context the context
   * @param layoutId the layout id
   * @param datas the datas
   */
  public XRvCommonAdapter(Context context, @LayoutRes final int layoutId, List<T> datas) {
    super(context, datas);
    addItemViewDelegate(new XRvItemViewDelegate<T>() {
      @Override
      public int getItemViewLayoutId() {
        return layoutId;
      }

      @Override
      public void convert(final XRvViewHolder holder, final T item, int position) {
        XRvCommonAdapter.this.convert(holder, item, position);
      }

      @Override
      public boolean isForViewType(T item, int position) {
        // As in the empty-list constructor, every item uses layoutId.
        return true;
      }
    });
  }

  /**
   * 设置数据显示
   *
   * @param holder the holder
   * @param t the t
   * @param position the position
   */
  protected abstract void convert(XRvViewHolder holder, T t, int position);
}
