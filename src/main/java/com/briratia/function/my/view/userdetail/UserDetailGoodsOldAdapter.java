/*
 * Binds FindMark items into the item_find_market row: a square cover image, title, price after a
 * yuan sign, the seller's avatar and name, last-login text and city. The cover is the first frame
 * when one is present, otherwise the first of the comma-separated picture URLs, otherwise a null
 * URL handed to GlideManage. Both the goods fragment and the second-hand fragment use it, and each
 * supplies its own data and click handling.
 */
package com.briratia.function.my.view.userdetail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.briratia.R;
import com.briratia.function.entity.FindMark;
import com.briratia.network.GlideManage;
import com.xz.xadapter.XRvPureDataAdapter;
import com.xz.xadapter.xutil.XRvViewHolder;

public class UserDetailGoodsOldAdapter extends XRvPureDataAdapter<FindMark> {

    /**
     * Kept only for the GlideManage image loads in onBindViewHolder.
     */
    private Context mContext;

    public UserDetailGoodsOldAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getItemLayout(int type) {
        return R.layout.item_find_market;
    }

    @Override
    public void onBindViewHolder(@NonNull XRvViewHolder holder, int position) {
        ImageView img = holder.getView(R.id.ifm_iv);
        TextView title = holder.getView(R.id.ifm_title);
        TextView price = holder.getView(R.id.ifm_price);
        SimpleDraweeView header = holder.getView(R.id.ifm_user_head);
        TextView name = holder.getView(R.id.ifm_user_name);
        TextView time = holder.getView(R.id.ifm_time);
        TextView address = holder.getView(R.id.ifm_address);
        FindMark data = getItem(position);
        // Prefer the video's first frame, otherwise the first of the comma-separated pictures
        if (TextUtils.isEmpty(data.getFirstFrame())) {
            // With neither a first frame nor pictures, the placeholder is shown.
            if (!TextUtils.isEmpty(data.getPicture())) {
                // For example, "a.jpg,b.jpg" splits into two URLs and only "a.jpg" is loaded. A
                // value without a comma yields a single element, so index 0 always exists here.
                String[] picStr = data.getPicture().split(",");
                GlideManage.loadSquareImage(mContext, picStr[0], img);
            } else {
                GlideManage.loadSquareImage(mContext, null, img);
            }
        } else {
            GlideManage.loadSquareImage(mContext, data.getFirstFrame(), img);
        }
        title.setText(data.getName());
        // The price value is appended exactly as the getter returns it, so any decimal formatting
        // comes from the data.
        price.setText("￥" + data.getPrice());
        // The avatar goes through the Fresco view, while the cover goes through GlideManage.
        header.setImageURI(data.getHead_portrait());
        name.setText(data.getUserName());
        time.setText(data.getLastLog());
        address.setText(data.getCity());
    }
}
