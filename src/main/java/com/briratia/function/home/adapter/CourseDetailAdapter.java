/*
 * Multi-item-type adapter for CourseTypeEntity rows that adds no behaviour of its own.
 */
package com.briratia.function.home.adapter;

import android.content.Context;

import com.briratia.function.home.adapter.coursetype.entity.CourseTypeEntity;
import com.xz.xadapter.XRvMultiItemTypeAdapter;

import java.util.ArrayList;

/**
 * 课程详情列表, 各行由 CourseDetailActivity 添加的 item delegate 按 courseTypeTag 绘制
 */
public class CourseDetailAdapter extends XRvMultiItemTypeAdapter<CourseTypeEntity> {

    /**
     * Starts with an empty list, so nothing shows until rows and their delegates are supplied.
     */
    public CourseDetailAdapter(Context context) {
        super(context, new ArrayList<>());
    }
}
