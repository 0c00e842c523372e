/*
 * Renders the fixed course section header in the user detail list. It claims only
 * UserDetailCourseTitleEntity items and inflates item_user_detail_type_course_title. convert binds
 * nothing, because the layout shows no data taken from the item.
 */
package com.briratia.function.my.adapter.usertype.item;

import com.briratia.R;
import com.briratia.function.my.adapter.usertype.entity.UserDetailCourseTitleEntity;
import com.xz.xadapter.xutil.XRvItemViewDelegate;
import com.xz.xadapter.xutil.XRvViewHolder;

/**
 * 功能: 用户详情 课程标题栏
 */

public class UserDetailCourseTitleType implements XRvItemViewDelegate<Object> {

    @Override
    public boolean isForViewType(Object item, int position) {
        if (item instanceof UserDetailCourseTitleEntity) {
            return true;
        }
        return false;
    }

    @Override
    public void convert(XRvViewHolder holder, Object item, int position) {
    }

    @Override
    public int getItemViewLayoutId() {
        return  R.layout.item_user_detail_type_course_title;
    }
}
