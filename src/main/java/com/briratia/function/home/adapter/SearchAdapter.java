/*
 * Binds HomeCommonlyEntity rows to a single course layout and routes collect, avatar and share
 * taps to one optional listener. Click handlers look up the row by the holder's adapter position
 * at tap time, and the collect tap passes the row's current collect state so the listener can
 * choose between adding and removing.
 */
package com.briratia.function.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.briratia.R;
import com.briratia.function.entity.HomeCommonlyEntity;
import com.briratia.function.inter.OnCollectionClickListener;
import com.briratia.function.inter.OnShareClickListener;
import com.briratia.network.GlideManage;
import com.briratia.utils.Utils;
import com.xz.xadapter.XRvCommonAdapter;
import com.xz.xadapter.xutil.XRvViewHolder;

/**
 * 课程列表(首页与搜索): 封面, 课程名, 学费, 发布者, 收藏与分享
 */
public class SearchAdapter extends XRvCommonAdapter<HomeCommonlyEntity> {

    /**
     * May stay null; every click handler checks it before calling.
     */
    private SearchAdapterClickListener mSearchAdapterClickListener;

    public SearchAdapter(Context context) {
        super(context, R.layout.item_search_course);
    }

    public void setSearchAdapterClickListener(SearchAdapterClickListener listener) {
        mSearchAdapterClickListener = listener;
    }

    @Override
    protected void convert(XRvViewHolder holder, HomeCommonlyEntity entity, int position) {
        ImageView image = holder.getView(R.id.isc_image);
        TextView courseName = holder.getView(R.id.isc_course_name);
        TextView money = holder.getView(R.id.isc_money);
        TextView info = holder.getView(R.id.isc_info);
        SimpleDraweeView head = holder.getView(R.id.isc_head);
        TextView name = holder.getView(R.id.isc_name);
        LinearLayout collectionLayout = holder.getView(R.id.isc_collection_layout);
        ImageView collectionIco = holder.getView(R.id.isc_collection_ico);
        TextView collectionNumber = holder.getView(R.id.isc_collection_number);
        ImageView share = holder.getView(R.id.isc_share);

        // 视频课程显示首帧, 否则显示第一张图片
        if (!TextUtils.isEmpty(entity.getFirstFrame())) {
            GlideManage.loadBaseColorImage(mContext, entity.getFirstFrame(), image);
        } else if (!TextUtils.isEmpty(entity.getPicture())) {
            // Only the first comma-separated path is used, e.g. "a.jpg,b.jpg" shows a.jpg.
            GlideManage.loadBaseColorImage(mContext, entity.getPicture().split(",")[0], image);
        }
        courseName.setText(entity.getCourseName());
        money.setText("￥" + entity.getClassFee());
        String infoStr = "适学年龄：" + entity.getRightAge();
        // Distance is appended only when present, e.g. age "6" and distance "500" give "适学年龄：6
        // 距我约500米".
        if (!TextUtils.isEmpty(entity.getDistance())) {
            infoStr += "    距我约" + entity.getDistance() + "米";
        }
        info.setText(infoStr);
        head.setImageURI(entity.getHead_portrait());
        name.setText(entity.getName());

        // tab "1" 为已收藏
        if (TextUtils.equals(entity.getTab(), "1")) {
            GlideManage.initIconImage(mContext, R.drawable.ico_collection_true, collectionIco);
        } else {
            GlideManage.initIconImage(mContext, R.drawable.ico_collection_false, collectionIco);
        }
        collectionNumber.setText(String.valueOf(entity.getCollects()));

        // 点击时按当前位置取数据
        collectionLayout.setOnClickListener(v -> {
            // Taps within 800 ms of the previous one are ignored through isFastDoubleClick, and
            // nothing is sent without a listener.
            if (Utils.isFastDoubleClick(800) || mSearchAdapterClickListener == null) {
                return;
            }
            // Uses the adapter position at tap time rather than the bound position, so rows
            // inserted or removed since binding do not change which entity is sent.
            HomeCommonlyEntity item = getItem(holder.getAdapterPosition());
            mSearchAdapterClickListener.onCollection(holder.getAdapterPosition(), item.getId(),
                    TextUtils.equals(item.getTab(), "1"));
        });
        head.setOnClickListener(v -> {
            if (mSearchAdapterClickListener != null) {
                mSearchAdapterClickListener.onUserDetail(getItem(holder.getAdapterPosition()));
            }
        });
        share.setOnClickListener(v -> {
            if (mSearchAdapterClickListener != null) {
                mSearchAdapterClickListener.onShare();
            }
        });
    }

    /**
     * 收藏(position, 课程id, 当前是否已收藏), 发布者详情, 分享
     */
    public interface SearchAdapterClickListener extends OnCollectionClickListener, OnShareClickListener {
        /**
         * Adds the avatar tap to the collect and share callbacks it inherits; HomeFragment
         * implements all three.
         */
        void onUserDetail(HomeCommonlyEntity entity);
    }
}
