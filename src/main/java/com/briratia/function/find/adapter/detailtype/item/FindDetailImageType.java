/*
 * Renders a FindDetailEntity that has no video as a detail row with a cover image, text, author,
 * laud count, share icon and role badge, as one delegate of a multi-type RecyclerView adapter.
 * isForViewType claims only such entities, while FindDetailVideoType claims those with a video, so
 * every FindDetailEntity matches exactly one of the two. convert builds the row on each bind. Taps
 * on the laud area and avatar go to listeners that are read when the tap happens, so they can be
 * set any time before then, and a null listener drops the tap.
 */
package com.briratia.function.find.adapter.detailtype.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.briratia.R;
import com.briratia.function.entity.FindDetailEntity;
import com.briratia.function.inter.OnLaudClickListener;
import com.briratia.function.inter.OnUserHeadClickListener;
import com.briratia.network.GlideManage;
import com.briratia.utils.FrescoUtil;
import com.briratia.utils.Utils;
import com.xz.xadapter.xutil.XRvItemViewDelegate;
import com.xz.xadapter.xutil.XRvViewHolder;

/**
 * 发现详情---图片类型
 */

public class FindDetailImageType implements XRvItemViewDelegate<Object>{
    private Context mContext;
    private OnLaudClickListener mOnLaudClickListener;
    private OnUserHeadClickListener mOnUserHeadClickListener;

    public void setOnLaudClickListener(OnLaudClickListener mOnLaudClickListener){
        this.mOnLaudClickListener = mOnLaudClickListener;
    }

    public void setOnUserHeadClickListener(OnUserHeadClickListener mOnUserHeadClickListener) {
        this.mOnUserHeadClickListener = mOnUserHeadClickListener;
    }

    public FindDetailImageType(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public boolean isForViewType(Object o, int position) {
        // Items that are not entities, such as other row kinds in the same list, are never claimed
        // here. An entity whose video string is empty or null is claimed.
        if (o instanceof FindDetailEntity){
            //图片
            if (TextUtils.isEmpty(((FindDetailEntity)o).getVideo())){
                return true;
            }else {
                return false;
            }
        }
        return false;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_find_detail_image;
    }

    @Override
    public void convert(final XRvViewHolder holder, final Object data, int position) {
        ImageView image = holder.getView(R.id.ifdti_image);
        TextView content = holder.getView(R.id.ifdti_content);
        TextView userName = holder.getView(R.id.ifdti_user_name);
        SimpleDraweeView headImage = holder.getView(R.id.ifdti_head_image);
        SimpleDraweeView identity = holder.getView(R.id.ifdti_identity);
        LinearLayout laudLayout = holder.getView(R.id.ifdti_laud_layout);
        ImageView laudIco = holder.getView(R.id.ifdti_laud_ico);
        TextView laudNumber = holder.getView(R.id.ifdti_laud_number);
        LinearLayout shareLayout = holder.getView(R.id.ifdti_share_layout);
        SimpleDraweeView shareIco = holder.getView(R.id.ifdti_share_ico);

        //点赞,分享点击
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener is built per bind and serves the laud area, share area and avatar,
                // which it tells apart by view id.
                switch (v.getId()){
                    case R.id.ifdti_laud_layout:
                        //点赞
                        if (Utils.isFastDoubleClick(800))
                            return;
                        // Taps rejected by Utils.isFastDoubleClick(800) return early. The callback
                        // gets the holder's current position, the entity pid and whether tab
                        // equals "1". That is the same test that picks the filled laud icon below,
                        // so it reports the state shown before the tap.
                        if (mOnLaudClickListener!=null){
                            FindDetailEntity entity = (FindDetailEntity)data;
                            mOnLaudClickListener.onLaud(holder.getAdapterPosition(),entity.getPid(),TextUtils.equals(entity.getTab(),"1"));
                        }
                        break;
                    case R.id.ifdti_share_layout:
                        //分享
                        break;
                    case R.id.ifdti_head_image:
                        if (Utils.isFastDoubleClick(800))
                            return;
                        if (mOnUserHeadClickListener!=null){
                            // The user id is sent as text, taken from the entity captured when the
                            // row was bound.
                            mOnUserHeadClickListener.onUserDetail(String.valueOf(((FindDetailEntity)data).getUserId()));
                        }
                        break;
                }
            }
        };
        laudLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
        headImage.setOnClickListener(clickListener);
        // The item is cast without a check because isForViewType only accepts FindDetailEntity.
        FindDetailEntity entity =(FindDetailEntity)data;
        headImage.setImageURI(entity.getHead_portrait());
        userName.setText(entity.getUserName());
        content.setText(entity.getContent());

        //点赞数
        laudNumber.setText(String.valueOf(entity.getThumbNo()));
        //分享图标
        FrescoUtil.showAssetsToPng(shareIco,"ico_share_gray");

        //封面图
        if (!TextUtils.isEmpty(entity.getFirstFrame())){
            // The first video frame is preferred as the cover; otherwise the picture value is
            // loaded whole, with no comma split. basecolor fills the view while loading and on
            // failure, so a recycled row does not show the previous row's image while it waits.
            Glide.with(mContext).load(entity.getFirstFrame()).centerCrop()
                    .placeholder(R.color.basecolor)
                    .error(R.color.basecolor).into(image);
        }else {
            Glide.with(mContext).load(entity.getPicture()).centerCrop()
                    .placeholder(R.color.basecolor)
                    .error(R.color.basecolor).into(image);
        }
        //点赞
        if (TextUtils.equals(entity.getTab(),"1")){
            // Tab "1" shows the filled laud icon. Any other value, including null, shows the empty
            // one.
            GlideManage.initIconImage(mContext,R.drawable.ico_laud_true,laudIco);
        }else {
            GlideManage.initIconImage(mContext,R.drawable.ico_laud_false,laudIco);
        }
        //身份标识
        if(TextUtils.equals(entity.getRole(),"2")){
            //个人
            identity.setWillNotDraw(false);
            FrescoUtil.showAssetsToPng(identity,"ico_personal");
        }else if (TextUtils.equals(entity.getRole(),"3")){
            //企业
            identity.setWillNotDraw(false);
            FrescoUtil.showAssetsToPng(identity,"ico_organization");
        }else {
            // Roles other than "2" and "3" stop the badge from drawing. Both badge branches switch
            // drawing back on, which matters because a recycled view may have been switched off by
            // an earlier row.
            identity.setWillNotDraw(true);
        }
    }
}
