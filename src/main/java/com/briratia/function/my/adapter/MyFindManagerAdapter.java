/*
 * Binds posts into rows of a management list showing a cover image, a title and a like count. The
 * edit button sends the row's position and the post's pid, as a string, to an
 * OnDeleteToAdapterListenter set through setDeleteListenter. The cover is the first frame when
 * present, or else the first comma-separated picture, and it is loaded with GlideManage.
 */
package com.briratia.function.my.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratia.R;
import com.briratia.function.entity.FindHotEntity;
import com.briratia.network.GlideManage;
import com.xz.xadapter.XRvPureDataAdapter;
import com.xz.xadapter.xutil.XRvViewHolder;

public class MyFindManagerAdapter extends XRvPureDataAdapter<FindHotEntity> {

    private Context mContext;
    /**
     * Optional. While it is unset, clicks on the edit button do nothing.
     */
    private OnDeleteToAdapterListenter mListenter;

    public void setDeleteListenter(OnDeleteToAdapterListenter listenter){
        this.mListenter = listenter;
    }

    public MyFindManagerAdapter(Context context){
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(@NonNull XRvViewHolder holder, int position) {
        ImageView mImage = holder.getView(R.id.immf_image);
        TextView mTitle = holder.getView(R.id.immf_title);
        TextView mCollectLook = holder.getView(R.id.immf_collect_look);
        TextView mEdit = holder.getView(R.id.immf_edit);

        FindHotEntity findHotEntity = getItem(position);

        // Each bind replaces the previous listener. The pid comes from the item at the position
        // captured when the row was bound, while the reported position is read from the holder at
        // click time.
        mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListenter != null){
                    mListenter.onDelete(holder.getAdapterPosition(),Integer.toString(getItem(position).getPid()));
                }
            }
        });

        if (TextUtils.isEmpty(findHotEntity.getFirstFrame())){
            if (!TextUtils.isEmpty(findHotEntity.getPicture())){
                // Only the first URL is used, so "x.jpg,y.jpg" loads x.jpg. A value of only commas
                // splits to an empty array and loads nothing.
                String[] arr = findHotEntity.getPicture().split(",");
                if (arr.length > 0){
                    GlideManage.loadBaseColorImage(mContext,arr[0],mImage);
                }
            }else{
                // No picture: the base colour replaces the image a recycled row still shows.
                GlideManage.loadBaseColorImage(mContext,null,mImage);
            }
        }else{
            GlideManage.loadBaseColorImage(mContext,findHotEntity.getFirstFrame(),mImage);
        }

        if (!TextUtils.isEmpty(findHotEntity.getName())){
            mTitle.setText(findHotEntity.getContent());
        }else{
            mTitle.setText("");
        }

        // The like count follows the label as it is, so 5 shows 点赞数：5.
        mCollectLook.setText("点赞数："+findHotEntity.getThumbNo());

    }

    @Override
    public int getItemLayout(int i) {
        return R.layout.item_my_manage_find;
    }
}
