/*
 * Renders a FindDetailEntity that carries a video string as a detail row with an embedded
 * JCVideoPlayerStandard player, text, author, laud count, share icon and role badge. It is the
 * counterpart of FindDetailImageType: this delegate claims entities whose video is non-empty, so
 * the two split every FindDetailEntity between them. convert fills the row on each bind. Laud and
 * avatar taps go to listeners read at tap time, and a null listener drops the tap.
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

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * 发现详情---视频类型
 */

public class FindDetailVideoType implements XRvItemViewDelegate<Object>{
    private Context mcontext;
    private OnLaudClickListener mOnLaudClickListener;
    private OnUserHeadClickListener mOnUserHeadClickListener;

    public void setOnLaudClickListener(OnLaudClickListener mOnLaudClickListener){
        this.mOnLaudClickListener = mOnLaudClickListener;
    }

    public void setOnUserHeadClickListener(OnUserHeadClickListener mOnUserHeadClickListener) {
        this.mOnUserHeadClickListener = mOnUserHeadClickListener;
    }

    public FindDetailVideoType(Context mcontext) {
        this.mcontext = mcontext;
    }

    @Override
    public boolean isForViewType(Object o, int position) {
        // Only entities are considered. A non-empty video string selects this row type, while a
        // null or empty one is left to the image delegate.
        if (o instanceof FindDetailEntity){
            //视频
            return !TextUtils.isEmpty(((FindDetailEntity) o).getVideo());
        }
        return false;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_find_detail_video;
    }

    @Override
    public void convert(final XRvViewHolder holder, final Object data, int position) {
        JCVideoPlayerStandard video = holder.getView(R.id.ifdtv_video);
        TextView content = holder.getView(R.id.ifdtv_content);
        TextView userName = holder.getView(R.id.ifdtv_user_name);
        SimpleDraweeView headImage = holder.getView(R.id.ifdtv_head_image);
        SimpleDraweeView identity = holder.getView(R.id.ifdtv_identity);
        LinearLayout laudLayout = holder.getView(R.id.ifdtv_laud_layout);
        ImageView laudIco = holder.getView(R.id.ifdtv_laud_ico);
        TextView laudNumber = holder.getView(R.id.ifdtv_laud_number);
        LinearLayout shareLayout = holder.getView(R.id.ifdtv_share_layout);
        SimpleDraweeView shareIco = holder.getView(R.id.ifdtv_share_ico);
        //点赞,分享点击
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener is made per bind and handles the laud area, share area and avatar
                // by view id.
                switch (v.getId()){
                    case R.id.ifdtv_laud_layout:
                        //点赞
                        if (Utils.isFastDoubleClick(800))
                            return;
                        // After the double-click guard, the callback receives the holder's
                        // position at tap time, the pid and whether tab equals "1". That is the
                        // same test that chooses the filled icon, so it carries the laud state
                        // shown before the tap.
                        if (mOnLaudClickListener!=null){
                            FindDetailEntity entity = (FindDetailEntity)data;
                            mOnLaudClickListener.onLaud(holder.getAdapterPosition(),entity.getPid(),TextUtils.equals(entity.getTab(),"1"));
                        }
                        break;
                    case R.id.ifdtv_share_layout:
                        //分享
                        break;
                    case R.id.ifdtv_head_image:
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
        // The unchecked cast relies on isForViewType accepting only FindDetailEntity.
        FindDetailEntity entity =(FindDetailEntity)data;
        headImage.setImageURI(entity.getHead_portrait());
        userName.setText(entity.getUserName());
        content.setText(entity.getContent());

        //点赞数
        laudNumber.setText(String.valueOf(entity.getThumbNo()));
        //分享图标
        FrescoUtil.showAssetsToPng(shareIco,"ico_share_gray");
        //设置视频
        video.setUp(entity.getVideo(),JCVideoPlayer.SCREEN_LAYOUT_NORMAL,"");
        // The thumbnail inside the player shows the first frame, loaded with Glide. The video URL
        // was passed just above with the normal, non-full-screen layout and an empty title.
        Glide.with(mcontext)
                .load(entity.getFirstFrame())
                .into(video.thumbImageView);
        // Clicking the player's own start button runs its start handler during binding. Playback
        // is therefore requested as soon as the row is bound, not when the user taps.
        video.startButton.performClick();

        // Tab "1" shows the filled laud icon. Any other value, including null, shows the empty
        // one.
        if (TextUtils.equals(entity.getTab(),"1")){
            GlideManage.initIconImage(mcontext,R.drawable.ico_laud_true,laudIco);
        }else {
           GlideManage.initIconImage(mcontext,R.drawable.ico_laud_false,laudIco);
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
            // Roles other than "2" or "3" switch badge drawing off. Both badge branches switch it
            // back on, because a recycled row may still carry the off setting from an earlier
            // item.
            identity.setWillNotDraw(true);
        }

    }
}
