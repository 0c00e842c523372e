/*
 * Binds each hot-feed entry to a row the same way the follow feed does: text, avatar, like count,
 * cover, like icon and role badge. Avatar and like taps go to optional listeners, but only after
 * Utils.isFastDoubleClick(800L) returns false, so a tap it flags as a repeat within that window is
 * dropped. The entry is looked up again at tap time from the holder's current adapter position.
 */
package com.briratia.function.find.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.briratia.R;
import com.briratia.function.entity.FindHotEntity;
import com.briratia.function.inter.OnLaudClickListener;
import com.briratia.function.inter.OnUserHeadClickListener;
import com.briratia.network.GlideManage;
import com.briratia.utils.FrescoUtil;
import com.briratia.utils.Utils;
import com.briratia.widget.XProportionImageView;
import com.xz.xadapter.XRvPureDataAdapter;
import com.xz.xadapter.xutil.XRvViewHolder;

/**
 * 描述：热门
 */
public class FindHotAdapter extends XRvPureDataAdapter<FindHotEntity> {

    private Context mContext;

    private OnUserHeadClickListener mOnUserHeadClickListener;/*跳转用户信息*/
    private OnLaudClickListener mOnLaudClickListener;


    public void setOnUserHeadClickListener(OnUserHeadClickListener onUserHeadClickListener) {
        this.mOnUserHeadClickListener = onUserHeadClickListener;
    }

    public void setOnLaudClickListener(OnLaudClickListener onLaudClickListener) {
        this.mOnLaudClickListener = onLaudClickListener;
    }

    public FindHotAdapter(Context context) {
        mContext = context;
    }

    @Override
    public void onBindViewHolder(final XRvViewHolder holder, int position) {
        XProportionImageView image = holder.getView(R.id.ifh_iv);/*item图片*/
        TextView content = holder.getView(R.id.ifh_synopsis);/*简介*/
        SimpleDraweeView headImage = holder.getView(R.id.ifh_head);/*头像*/
        TextView userName = holder.getView(R.id.ifh_name);/*用户名*/
        SimpleDraweeView identity = holder.getView(R.id.ifh_identity);/*标识*/
        LinearLayout lautLayout = holder.getView(R.id.ifh_laud_layout);/*点赞布局*/
        ImageView lautIco = holder.getView(R.id.ifh_laud_ico);/*点赞图标*/
        TextView lautNumber = holder.getView(R.id.ifh_laud_number);/*点赞数量*/

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.ifh_head:// 头像
                        if (!Utils.isFastDoubleClick(800L)) {
                            if (mOnUserHeadClickListener != null) {
                                FindHotEntity bean = getItem(holder.getAdapterPosition());
                                // Here user_id is converted with String.valueOf before it is
                                // handed to the listener, which takes a String.
                                mOnUserHeadClickListener.onUserDetail(String.valueOf(bean.getUser_id()));
                            }
                        }
                        break;
                    case R.id.ifh_laud_layout:// 点赞
                        if (!Utils.isFastDoubleClick(800L)) {
                            if (mOnLaudClickListener != null) {
                                FindHotEntity bean = getItem(holder.getAdapterPosition());
                                // The third argument is true only when tab equals "1", that is,
                                // the entry is already liked; a null tab counts as not liked.
                                mOnLaudClickListener.onLaud(holder.getAdapterPosition(), bean.getPid(), TextUtils.equals(bean.getTab(), "1"));
                            }
                        }
                        break;
                }
            }
        };

        headImage.setOnClickListener(clickListener);
        lautLayout.setOnClickListener(clickListener);

        // The bound position is used for the display data, while the click handlers read the
        // position later; both refer to the same entry unless rows shift after this bind.
        FindHotEntity bean = getItem(position);
        content.setText(bean.getContent());/*简介*/
        headImage.setImageURI(bean.getHead_portrait());/*头像*/
        userName.setText(bean.getName());/*用户名*/
        lautNumber.setText(String.valueOf(bean.getThumbNo()));/*点赞数量*/
        // The first frame wins when non-empty; otherwise the picture is loaded. Both go through
        // GlideManage.loadRectangleImage into the proportion-sized image view.
        if (!TextUtils.isEmpty(bean.getFirstFrame())) {
            GlideManage.loadRectangleImage(mContext, bean.getFirstFrame(), image);
        } else {
            GlideManage.loadRectangleImage(mContext, bean.getPicture(), image);
        }

        if (TextUtils.equals(bean.getTab(), "1")) {// 是否点赞
            GlideManage.initIconImage(mContext, R.drawable.ico_laud_true, lautIco);
        } else {
            GlideManage.initIconImage(mContext, R.drawable.ico_laud_false, lautIco);
        }
        // A role of "2" or "3" re-enables drawing and shows the matching badge; any other role
        // disables drawing, which keeps a recycled row from showing a badge left over from its
        // previous entry.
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
        return R.layout.item_find_hot;
    }
}
