/*
 * Binds each followed-feed entry to a row: text, avatar, like count, a cover image, a like icon
 * and a role badge. Avatar and like taps are forwarded to listeners set through the two setters;
 * either may stay null, in which case its taps do nothing. Each bind installs a fresh click
 * listener that looks up the entry again when tapped.
 */
package com.briratia.function.find.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.briratia.R;
import com.briratia.function.entity.FindFollowEntity;
import com.briratia.function.inter.OnLaudClickListener;
import com.briratia.function.inter.OnUserHeadClickListener;
import com.briratia.network.GlideManage;
import com.briratia.utils.FrescoUtil;
import com.xz.xadapter.XRvPureDataAdapter;
import com.xz.xadapter.xutil.XRvViewHolder;

/**
 * 描述：关注
 */
public class FindFollowAdapter extends XRvPureDataAdapter<FindFollowEntity> {
    private Context mContext;
    private OnUserHeadClickListener mOnUserHeadClickListener;/*跳转用户信息*/
    private OnLaudClickListener mOnLaudClickListener;


    public void setOnUserHeadClickListener(OnUserHeadClickListener onUserHeadClickListener) {
        this.mOnUserHeadClickListener = onUserHeadClickListener;
    }

    public void setOnLaudClickListener(OnLaudClickListener onLaudClickListener) {
        this.mOnLaudClickListener = onLaudClickListener;
    }

    public FindFollowAdapter(Context context) {
        mContext = context;
    }

    @Override
    public void onBindViewHolder(final XRvViewHolder holder, int position) {
        ImageView image = holder.getView(R.id.iff_image);/*item图片*/
        TextView content = holder.getView(R.id.iff_content);/*简介*/
        SimpleDraweeView headImage = holder.getView(R.id.iff_head_image);/*头像*/
        TextView userName = holder.getView(R.id.iff_user_name);/*用户名*/
        SimpleDraweeView identity = holder.getView(R.id.iff_identity);/*标识*/
        LinearLayout lautLayout = holder.getView(R.id.iff_laud_layout);/*点赞布局*/
        ImageView lautIco = holder.getView(R.id.iff_laud_ico);/*点赞图标*/
        TextView lautNumber = holder.getView(R.id.iff_laud_number);/*点赞数量*/

        // The listener reads the row's position at tap time through getAdapterPosition rather than
        // the bound position, so it follows the entry even if rows above it are inserted or
        // removed after binding.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.iff_head_image:// 头像
                        if (mOnUserHeadClickListener != null) {
                            FindFollowEntity bean = getItem(holder.getAdapterPosition());
                            mOnUserHeadClickListener.onUserDetail(bean.getUser_id());
                        }
                        break;
                    case R.id.iff_laud_layout:// 点赞
                        if (mOnLaudClickListener != null) {
                            FindFollowEntity bean = getItem(holder.getAdapterPosition());
                            // The listener gets the row position, the entry's pid and whether the
                            // entry is already liked (tab equal to "1"); the adapter itself
                            // changes nothing on tap.
                            mOnLaudClickListener.onLaud(holder.getAdapterPosition(), bean.getPid(), TextUtils.equals(bean.getTab(), "1"));
                        }
                        break;
                }
            }
        };

        lautLayout.setOnClickListener(clickListener);
        headImage.setOnClickListener(clickListener);

        FindFollowEntity bean = getItem(position);
        content.setText(bean.getContent());/*简介*/
        headImage.setImageURI(bean.getHead_portrait());/*头像*/
        userName.setText(bean.getName());/*用户名*/
        lautNumber.setText(String.valueOf(bean.getThumbNo()));/*点赞数量*/
        // Uses the video's first frame as the cover when it is non-empty, and otherwise the
        // picture; the base colour shows while loading and on failure, and the memory cache is
        // skipped for these covers.
        if (!TextUtils.isEmpty(bean.getFirstFrame())) {
            Glide.with(mContext).load(bean.getFirstFrame())
                    .centerCrop()
                    .skipMemoryCache(true)
                    .placeholder(R.color.basecolor)
                    .error(R.color.basecolor)
                    .into(image);
        } else {
            Glide.with(mContext).load(bean.getPicture())
                    .centerCrop()
                    .skipMemoryCache(true)
                    .placeholder(R.color.basecolor)
                    .error(R.color.basecolor)
                    .into(image);
        }

        // Any tab value other than "1", including null, shows the unliked icon.
        if (TextUtils.equals(bean.getTab(), "1")) {// 是否点赞
            GlideManage.initIconImage(mContext, R.drawable.ico_laud_true, lautIco);
        } else {
            GlideManage.initIconImage(mContext, R.drawable.ico_laud_false, lautIco);
        }
        // Role "2" shows the personal badge and "3" the organization badge; any other role turns
        // drawing off. Rows are recycled, so each branch sets willNotDraw explicitly, otherwise a
        // row reused from a badged entry would keep showing the old badge.
        if (TextUtils.equals(bean.getRole(), "2")) {
            identity.setWillNotDraw(false);
            FrescoUtil.showAssetsToPng(identity, "ico_personal");
        } else if (TextUtils.equals(bean.getRole(), "3")) {
            identity.setWillNotDraw(false);
            FrescoUtil.showAssetsToPng(identity, "ico_organization");
        } else {
            identity.setWillNotDraw(true);
        }

    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_find_follow;
    }
}
