/*
 * Multi-item-type RecyclerView adapter over ReleaseCourseEntity items. It starts with an empty
 * list, and its view-type override simply defers to the parent class.
 */
package com.briratia.function.add.adapter;

import android.content.Context;

import com.briratia.function.add.adapter.itementity.ReleaseCourseEntity;
import com.xz.xadapter.XRvMultiItemTypeAdapter;

import java.util.ArrayList;

public class ReleaseCourseAdapter extends XRvMultiItemTypeAdapter<ReleaseCourseEntity> {
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public ReleaseCourseAdapter(Context context) {
        super(context, new ArrayList<>());
    }
}
