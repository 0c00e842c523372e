/*
 * Binds posts into rows of a management list showing a cover image, a name and a collect count.
 * The edit button sends the row's position and the item's gid, as a string, to an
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
import com.briratia.function.entity.FindMark;
import com.briratia.network.GlideManage;
import com.xz.xadapter.XRvPureDataAdapter;
import com.xz.xadapter.xutil.XRvViewHolder;

public class MyGoodsOldManagerAdapter extends XRvPureDataAdapter<FindMark>{

    private Context mContext;
    /**
     * Optional. While it is unset, clicks on the edit button do nothing.
     */
    private OnDeleteToAdapterListenter mListenter;

    public void setDeleteListenter(OnDeleteToAdapterListenter listenter){
        this.mListenter = listenter;
    }

    public MyGoodsOldManagerAdapter(Context context){
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(@NonNull XRvViewHolder holder, int position) {
        ImageView mImage = holder.getView(R.id.immgo_image);
        TextView mTitle = holder.getView(R.id.immgo_title);
        TextView mCollectLook = holder.getView(R.id.immgo_collect_look);
        TextView mEdit = holder.getView(R.id.immgo_edit);

        FindMark findMark = getItem(position);

        // The gid comes from the item at the position captured when the row was bound, while the
        // reported position is read from the holder at click time.
        mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListenter != null){
                    mListenter.onDelete(holder.getAdapterPosition(),Integer.toString(getItem(position).getGid()));
                }
            }
        });

        if (TextUtils.isEmpty(findMark.getFirstFrame())){
            if (!TextUtils.isEmpty(findMark.getPicture())){
                // Only the first URL is shown. A value of only commas, such as ",,", splits to an
                // empty array and loads nothing.
                String[] arr = findMark.getPicture().split(",");
                if (arr.length > 0){
                    GlideManage.loadBaseColorImage(mContext,arr[0],mImage);
                }
            }else{
                // No picture: the base colour replaces the image a recycled row still shows.
                GlideManage.loadBaseColorImage(mContext,null,mImage);
            }
        }else{
            GlideManage.loadBaseColorImage(mContext,findMark.getFirstFrame(),mImage);
        }

        // An empty or null name clears the title, so a recycled row shows no old text.
        if (!TextUtils.isEmpty(findMark.getName())){
            mTitle.setText(findMark.getName());
        }else{
            mTitle.setText("");
        }

        // The count follows the label as it is, so 3 shows 收藏：3.
        mCollectLook.setText("收藏："+findMark.getCollects());
    }

    @Override
    public int getItemLayout(int i) {
        return R.layout.item_my_manager_goods_old;
    }
}
