/*
 * Binds a plain list of FindMark shops to RecyclerView rows with no header, so adapter position
 * and data index are the same. Every row uses item_find_market and is filled like the shop rows of
 * MarketAdapter: cover image, name, price with a yuan sign, avatar, user name, last-log text and
 * city.
 */
package com.briratia.function.find.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.briratia.R;
import com.briratia.function.entity.FindMark;
import com.briratia.network.GlideManage;
import com.xz.xadapter.XRvPureDataAdapter;
import com.xz.xadapter.xutil.XRvViewHolder;

/**
 * 发现-全部商铺Adapter------分类使用的
 */

public class MarketTypeAdapter extends XRvPureDataAdapter<FindMark>{
    private Context mContext;

    public MarketTypeAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.getId();
        }
    };

    @Override
    public void onBindViewHolder(@NonNull XRvViewHolder holder, int position) {
        ImageView cover = holder.getView(R.id.ifm_iv);
        TextView title = holder.getView(R.id.ifm_title);
        TextView price = holder.getView(R.id.ifm_price);
        SimpleDraweeView head = holder.getView(R.id.ifm_user_head);
        TextView userName = holder.getView(R.id.ifm_user_name);
        TextView time = holder.getView(R.id.ifm_time);
        TextView address = holder.getView(R.id.ifm_address);

        // No offset is applied here, unlike MarketAdapter, because no header row occupies position
        // 0.
        FindMark item = getItem(position);

        //设置第一帧图片
        if (TextUtils.isEmpty(item.getFirstFrame())){
            // The first video frame wins for the cover. Otherwise only the text before the first
            // comma of the picture list is loaded, and with neither value the cover is left
            // unchanged.
            if (!TextUtils.isEmpty(item.getPicture())){
                GlideManage.loadSquareImage(mContext,item.getPicture().split(",")[0],cover);
            }
        }else {
            GlideManage.loadSquareImage(mContext, item.getFirstFrame(), cover);
        }

        title.setText(item.getName());
        price.setText("￥"+item.getPrice());
        head.setImageURI(item.getHead_portrait());
        userName.setText(item.getUserName());
        time.setText(item.getLastLog());
        address.setText(item.getCity());
    }

    @Override
    public int getItemLayout(int viewType) {
        // All rows use a single layout, so the view type value is never consulted.
        return R.layout.item_find_market;
    }
}
