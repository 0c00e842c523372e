/*
 * Binds CommentEntity comments to rows of item_find_detail_comment through the base class's
 * convert callback. Each row shows the avatar, name, a combined city-and-time line and the comment
 * text. Avatar taps are passed to the OnUserHeadClickListener as the comment author's user id in
 * text form.
 */
package com.briratia.function.find.adapter.detailtype;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.briratia.R;
import com.briratia.function.entity.CommentEntity;
import com.briratia.function.inter.OnUserHeadClickListener;
import com.xz.xadapter.XRvCommonAdapter;
import com.xz.xadapter.xutil.XRvViewHolder;

/**
 * 发现详情-评论Adapter
 */

public class FindDetailAdapter extends XRvCommonAdapter<CommentEntity>{
    private OnUserHeadClickListener mOnUserHeadClickListener;
    public void setOnUserHeadClickListener(OnUserHeadClickListener mOnUserHeadClickListener){
        this.mOnUserHeadClickListener = mOnUserHeadClickListener;
    }

    public FindDetailAdapter(Context context) {
        super(context, R.layout.item_find_detail_comment);
    }

    @Override
    protected void convert(final XRvViewHolder holder, final CommentEntity commentEntity, int position) {
        SimpleDraweeView head = holder.getView(R.id.ifdc_head);
        TextView name = holder.getView(R.id.ifdc_name);
        TextView cityTime = holder.getView(R.id.ifdc_city_time);
        TextView comment = holder.getView(R.id.ifdc_comment);

        //用户头像  跳转用户详情
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment is looked up by the holder's position at tap time, not the one
                // captured at bind, so the id follows the row if items have moved since binding. A
                // null listener turns the tap into a no-op.
                if (mOnUserHeadClickListener!=null){
                    mOnUserHeadClickListener.onUserDetail(String.valueOf(getItem(holder.getAdapterPosition()).getUser_id()));
                }
            }
        });
        head.setImageURI(commentEntity.getHead_portrait());
        name.setText(commentEntity.getName());

        // City and time are joined with three spaces only when both exist. City "Shanghai" and
        // time "5 min" give "Shanghai   5 min", a time alone gives "5 min", and neither gives an
        // empty line.
        String time = "";
        if (!TextUtils.isEmpty(commentEntity.getCity())){
            time = commentEntity.getCity()+"   ";
        }
        if (!TextUtils.isEmpty(commentEntity.getLastlog())){
            time = time+commentEntity.getLastlog();
        }
        cityTime.setText(time);
        comment.setText(commentEntity.getContent());
    }
}
