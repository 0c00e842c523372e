package com.xz.xadapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 数据适配器: 在 XRvPureDataAdapter 之上持有 Context 与传入的数据; 布局与绑定由子类完成
 *
 * @param <T> the type parameter
 */
public abstract class XRvDataAdapter<T> extends XRvPureDataAdapter<T> {

    protected Context mContext;

    /**
     * @param context the context
     * @param datas   初始数据, null 视为空
     */
    public XRvDataAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas == null ? new ArrayList<T>() : datas;
    }
}
