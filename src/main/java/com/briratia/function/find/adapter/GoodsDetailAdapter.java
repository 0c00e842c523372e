/*
 * Shows a goods detail page as a list of mixed rows. Each GoodsItemBean carries a row type;
 * getItemViewType returns it and getItemLayout maps it to one of seven layouts, after which
 * onBindViewHolder fills the views for that type. Almost all row content comes from one shared
 * FindMark set through setFindMark, so it should be set before the list is bound; until then every
 * type skips its content. Only the related-image rows take their data from the item itself, its
 * content string.
 */
package com.briratia.function.find.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.briratia.R;
import com.briratia.function.entity.FindMark;
import com.briratia.network.GlideManage;
import com.xz.xadapter.XRvPureDataAdapter;
import com.xz.xadapter.xutil.XRvViewHolder;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * Description: 商品详情adapter
 */
public class GoodsDetailAdapter extends XRvPureDataAdapter<GoodsDetailAdapter.GoodsItemBean> {

    /**
     * These seven values serve both as view types and as the switch keys in onBindViewHolder and
     * getItemLayout, so they must stay distinct.
     */
    public static final int DETAIL_INFO = 11111;
    public static final int DETAIL_SYNOPSIS = 222; //简介
    public static final int DETAIL_RELEVANT_TITLE = 333;
    public static final int DETAIL_RELEVANT_IMAGE = 444;
    public static final int DETAIL_RELEVANT_VIDEO = 555;
    public static final int DETAIL_COMMAND = 666;
    public static final int DETAIL_ADDRESS = 777;

    private Context mContext;

    private FindMark mFindMark;
    private OnGoodsDetailClickListener onGoodsDetailClickListener;

    public void setOnGoodsDetailClickListener(OnGoodsDetailClickListener onGoodsDetailClickListener) {
        this.onGoodsDetailClickListener = onGoodsDetailClickListener;
    }

    public GoodsDetailAdapter(Context context) {
        mContext = context;
    }

    public void setFindMark(FindMark findMark) {
        mFindMark = findMark;
    }

    /**
     * The view type is the item's own typeItem; a list of types 11111, 222 and 555, for example,
     * binds an info row, a synopsis row and a video row.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).typeItem;
    }

    @Override
    public void onBindViewHolder(@NonNull XRvViewHolder holder, int position) {
        // The head and name taps both report the same user, the FindMark's user_id turned into a
        // String; no other view gets this listener.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.igdi_head:
                        if (onGoodsDetailClickListener != null)
                            onGoodsDetailClickListener.onUserClick(Integer.toString(mFindMark.getUser_id()));
                        break;
                    case R.id.igdi_name:
                        if (onGoodsDetailClickListener != null)
                            onGoodsDetailClickListener.onUserClick(Integer.toString(mFindMark.getUser_id()));
                        break;
                }
            }
        };
        switch (getItemViewType(position)) {
            case DETAIL_SYNOPSIS:
                TextView synopsis_content = holder.getView(R.id.igds_content);
                if (mFindMark != null) {
                    synopsis_content.setText(mFindMark.getDescription());
                }
                break;//简介
            case DETAIL_RELEVANT_TITLE:
                break;//相关推荐
            case DETAIL_RELEVANT_IMAGE:
                ImageView relevant_iv = holder.getView(R.id.igdri_iv);
                if (mFindMark != null) {
                    // Unlike the other types, the image address is this row's own content, read
                    // from the adapter's data list at the bound position, so several image rows
                    // can show different pictures.
                    GlideManage.loadBaseColorImage(mContext, mDatas.get(position).content, relevant_iv);
                }
                break;//相关图片
            case DETAIL_RELEVANT_VIDEO:
                JCVideoPlayerStandard jcVideoPlayerStandard = holder.getView(R.id.igdrv_video);
                if (mFindMark != null) {
                    // Only the video URL comes from the record. The empty string is the title.
                    jcVideoPlayerStandard.setUp(mFindMark.getVideo(),
                            JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
                    // The thumbnail is the FindMark's first frame, loaded with Glide into the
                    // player's thumbnail view.
                    Glide.with(mContext).load(mFindMark.getFirstFrame())
                            .into(jcVideoPlayerStandard.thumbImageView);
                }


                break;//相关视频
            case DETAIL_COMMAND:// 详情
                TextView igdc_content = holder.getView(R.id.igdc_content);
                if (mFindMark != null)
                    igdc_content.setText(mFindMark.getTb_site());
                break;
            // Each of the three lines is a fixed label followed by the FindMark value: address,
            // phone and trade method.
            case DETAIL_ADDRESS:
                TextView igda_address = holder.getView(R.id.igda_address);
                TextView igda_phone = holder.getView(R.id.igda_phone);
                TextView igda_mode = holder.getView(R.id.igda_mode);
                if (mFindMark != null) {
                    igda_address.setText(new StringBuilder()
                            .append("地址：")
                            .append(mFindMark.getAddress()));
                    igda_phone.setText(new StringBuilder()
                            .append("电话：")
                            .append(mFindMark.getPhone()));
                    igda_mode.setText(new StringBuilder()
                            .append("交易方式：")
                            .append(mFindMark.getGetway()));
                }

                break;//交易地址
            case DETAIL_INFO:
                SimpleDraweeView igdi_head = holder.getView(R.id.igdi_head);
                TextView igdi_classes = holder.getView(R.id.igdi_classes);
                TextView igdi_name = holder.getView(R.id.igdi_name);
                TextView igdi_id_info = holder.getView(R.id.igdi_id_info);
                TextView igdi_type = holder.getView(R.id.igdi_type);
                TextView igdi_title = holder.getView(R.id.igdi_title);
                TextView igdi_price = holder.getView(R.id.igdi_price);
                igdi_head.setOnClickListener(onClickListener);
                igdi_name.setOnClickListener(onClickListener);
                // The header row: avatar from the head_portrait string parsed as a Uri, class,
                // user name, last log plus city, a type label and the price prefixed with the yen
                // sign.
                if (mFindMark != null) {
                    igdi_head.setImageURI(Uri.parse(mFindMark.getHead_portrait()));
                    igdi_classes.setText(mFindMark.getClasses());
                    igdi_name.setText(mFindMark.getUserName());
                    // A null or empty city is replaced by an empty string, since appending null to
                    // a StringBuilder would write the text null; with last log "x" and no city,
                    // the line reads "x" followed by two spaces.
                    igdi_id_info.setText(new StringBuilder()
                            .append(mFindMark.getLastLog())
                            .append("  ")
                            .append(TextUtils.isEmpty(mFindMark.getCity()) ? "" : mFindMark.getCity()));
                    // Mark "1" labels the goods as new goods; any other value, null included,
                    // labels them second-hand.
                    igdi_type.setText(TextUtils.equals("1", mFindMark.getMark()) ? "商品" : "二手");
                    igdi_title.setText(mFindMark.getName());
                    igdi_price.setText(new StringBuilder()
                            .append("￥")
                            .append(mFindMark.getPrice()));
                }
                break;
        }
    }


    /**
     * 根据item类型返回布局
     *
     * @param viewType
     * @return
     */
    @Override
    public int getItemLayout(int viewType) {
        switch (viewType) {
            case DETAIL_INFO:
                return R.layout.item_goods_detail_info;
            case DETAIL_SYNOPSIS:
                return R.layout.item_goods_detail_synopsis;
            case DETAIL_RELEVANT_TITLE:
                return R.layout.item_goods_detail_relevant_title;
            case DETAIL_RELEVANT_IMAGE:
                return R.layout.item_goods_detail_relevant_image;
            case DETAIL_RELEVANT_VIDEO:
                return R.layout.item_goods_detail_relevant_video;
            case DETAIL_COMMAND:
                return R.layout.item_goods_detail_command;
            case DETAIL_ADDRESS:
                return R.layout.item_goods_detail_address;
        }
        // Returns 0 for any type not listed above.
        return 0;
    }

    public interface OnGoodsDetailClickListener {
        void onUserClick(String user_id);
    }

    /**
     * One list row: typeItem selects the view type and layout, and content is read only by
     * related-image rows; the one-argument constructor sets content to an empty string, and the
     * no-argument one leaves typeItem 0 and content null.
     */
    public static class GoodsItemBean {
        public GoodsItemBean() {
        }

        public GoodsItemBean(int typeItem) {
            this.typeItem = typeItem;
            this.content = "";
        }

        public GoodsItemBean(int typeItem, String content) {
            this.typeItem = typeItem;
            this.content = content;
        }

        public int typeItem;
        public String content;
    }
}
