/*
 * Feeds a RecyclerView of shops from a list of FindMark items, with one extra header row in front.
 * Position 0 is always the header, built from item_find_market_title, and its four type labels
 * pass their string resource text to the OnMarketClickListenter set by the caller. Every later
 * position shows the FindMark at position minus one, so getItemViewType, getItemCount and
 * onBindViewHolder must keep that one-row offset in step.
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
import com.briratia.app.App;
import com.briratia.function.entity.FindMark;
import com.briratia.network.GlideManage;
import com.xz.xadapter.XRvPureDataAdapter;
import com.xz.xadapter.xutil.XRvViewHolder;

/**
 * 发现-全部商铺Adapter
 */

public class MarketAdapter extends XRvPureDataAdapter<FindMark>{
    /**
     * View type returned only for position 0. getItemLayout maps it to the header layout, and
     * onBindViewHolder uses it to pick the header branch.
     */
    static final int ITEM_TITLE = 1111;
    private Context mContext;

    /**
     * May stay null. Every click path checks it before calling, so header taps made while no
     * listener is set do nothing.
     */
    private OnMarketClickListenter onMarketClickListenter;

    public void setOnMarketClickListenter(OnMarketClickListenter onMarketClickListenter) {
        this.onMarketClickListenter = onMarketClickListenter;
    }

    public MarketAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getItemViewType(int position) {
        if (position==0){
            return ITEM_TITLE;
        }else {
            return super.getItemViewType(position);
        }
    }

    /**
     * One listener is shared by all four header labels, and the view id picks which string
     * resource is sent. A tap on ifmt_tv3 sends the text of R.string.ifmt_tv3 as the type, and ids
     * outside the four cases are ignored.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.ifmt_tv1:
                    if (onMarketClickListenter!=null){
                        onMarketClickListenter.onTypeClick(App.sAppContext.getResources().getString(R.string.ifmt_tv1));
                    }
                    break;
                case R.id.ifmt_tv2:
                    if (onMarketClickListenter!=null){
                        onMarketClickListenter.onTypeClick(App.sAppContext.getResources().getString(R.string.ifmt_tv2));
                    }
                    break;
                case R.id.ifmt_tv3:
                    if (onMarketClickListenter!=null){
                        onMarketClickListenter.onTypeClick(App.sAppContext.getResources().getString(R.string.ifmt_tv3));
                    }
                    break;
                case R.id.ifmt_tv4:
                    if (onMarketClickListenter!=null){
                        onMarketClickListenter.onTypeClick(App.sAppContext.getResources().getString(R.string.ifmt_tv4));
                    }
                    break;
            }
        }
    };

    @Override
    public void onBindViewHolder(@NonNull XRvViewHolder holder, int position) {
        // Listeners are set again on each bind of the header. This is harmless because the same
        // shared instance is reused every time.
        if (getItemViewType(position)==ITEM_TITLE){
            TextView tv1 = holder.getView(R.id.ifmt_tv1);
            TextView tv2 = holder.getView(R.id.ifmt_tv2);
            TextView tv3 = holder.getView(R.id.ifmt_tv3);
            TextView tv4 = holder.getView(R.id.ifmt_tv4);
            tv1.setOnClickListener(onClick);
            tv2.setOnClickListener(onClick);
            tv3.setOnClickListener(onClick);
            tv4.setOnClickListener(onClick);
        }else {
            ImageView cover = holder.getView(R.id.ifm_iv);
            TextView title = holder.getView(R.id.ifm_title);
            TextView price = holder.getView(R.id.ifm_price);
            SimpleDraweeView head = holder.getView(R.id.ifm_user_head);
            TextView userName = holder.getView(R.id.ifm_user_name);
            TextView time = holder.getView(R.id.ifm_time);
            TextView address = holder.getView(R.id.ifm_address);

            // The index shifts by one because the header takes position 0. Adapter position 1
            // reads data index 0, and position 5 reads index 4.
            FindMark item = getItem(position-1);

            //设置第一帧图片
            if (TextUtils.isEmpty(item.getFirstFrame())){
                // The cover prefers the first video frame. Without one, only the first
                // comma-separated entry of the picture list is loaded, so "a.jpg,b.jpg" loads
                // "a.jpg". With neither value, the cover is left untouched.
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
    }

    @Override
    public int getItemCount() {
        // The count is one more than the base count to make room for the header, so the header row
        // still shows when the base count is zero.
        return super.getItemCount() + 1;
    }

    @Override
    public int getItemLayout(int viewType) {
        // The header view type gets the title layout. Every other type the base class may return
        // gets the shop item layout.
        if (viewType == ITEM_TITLE){
            return R.layout.item_find_market_title;
        }
        return R.layout.item_find_market;
    }

    /**
     * Callback for header taps. The type is the display text of the tapped label, read from the
     * app resources.
     */
    public interface OnMarketClickListenter{
        void onTypeClick(String type);
    }
}
