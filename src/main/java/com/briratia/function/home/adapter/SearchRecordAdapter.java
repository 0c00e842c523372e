/*
 * Shows each search-record string in one text view of a single layout.
 */
package com.briratia.function.home.adapter;

import android.widget.TextView;

import com.briratia.R;
import com.xz.xadapter.XRvPureDataAdapter;
import com.xz.xadapter.xutil.XRvViewHolder;

/**
 * 搜索记录标签
 */
public class SearchRecordAdapter extends XRvPureDataAdapter<String> {

    /**
     * Same layout for every viewType, so all rows look alike.
     */
    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_search_record;
    }

    @Override
    public void onBindViewHolder(XRvViewHolder holder, int position) {
        TextView text = holder.getView(R.id.isr_text);
        // Binds the raw string as given.
        text.setText(getItem(position));
    }
}
