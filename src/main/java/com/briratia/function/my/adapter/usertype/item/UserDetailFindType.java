/*
 * Binds a UserDetailDiscoverInfoEntity post in the user detail list: cover image, content text,
 * and the author's head, name and role badge from a UserDetailUserEntity stored through
 * setUserEntity. It uses the same cover and badge rules as the course card but has no click
 * handling. setUserEntity has to be called before rows bind, because the author views are filled
 * only when that field is non-null.
 */
package com.briratia.function.my.adapter.usertype.item;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.briratia.R;
import com.briratia.function.my.adapter.usertype.entity.UserDetailDiscoverInfoEntity;
import com.briratia.function.my.adapter.usertype.entity.UserDetailUserEntity;
import com.briratia.network.GlideManage;
import com.briratia.utils.FrescoUtil;
import com.xz.xadapter.xutil.XRvItemViewDelegate;
import com.xz.xadapter.xutil.XRvViewHolder;

/**
 * 功能:用户详情 发现内容
 */

public class UserDetailFindType implements XRvItemViewDelegate<Object> {

    private Context mContext;
    private UserDetailUserEntity mUserEntity;
    public void setUserEntity(UserDetailUserEntity userEntity) {
        mUserEntity = userEntity;
    }

    public UserDetailFindType(Context context) {
        mContext = context;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        if (item instanceof UserDetailDiscoverInfoEntity) {
            return true;
        }
        return false;
    }

    @Override
    public void convert(XRvViewHolder holder, Object item, int position) {
        ImageView cover = holder.getView(R.id.iudtf_image);
        TextView synopsis = holder.getView(R.id.iudtf_synopsis);
        SimpleDraweeView head = holder.getView(R.id.iudtf_head);
        TextView name = holder.getView(R.id.iudtf_name);
        SimpleDraweeView identity = holder.getView(R.id.iudtf_identity);

        UserDetailDiscoverInfoEntity userDetailDiscoverInfoEntity = (UserDetailDiscoverInfoEntity) item;
        // A non-empty firstFrame is used as the cover. Otherwise only the first comma-separated
        // picture URL loads, so "p1,p2" gives p1. With neither one set, the cover keeps its
        // previous image.
        if (TextUtils.isEmpty(userDetailDiscoverInfoEntity.getFirstFrame())) {
            if (!TextUtils.isEmpty(userDetailDiscoverInfoEntity.getPicture())) {
                String[] pictureStr = userDetailDiscoverInfoEntity.getPicture().split(",");
                GlideManage.loadBaseColorImage(mContext, pictureStr[0], cover);
            }
        } else {
            GlideManage.loadBaseColorImage(mContext, userDetailDiscoverInfoEntity.getFirstFrame(), cover);
        }
        synopsis.setText(userDetailDiscoverInfoEntity.getContent());

        if (mUserEntity != null) {
            head.setImageURI(mUserEntity.getHead_portrait());
            name.setText(mUserEntity.getName());
            // Role "2" shows the ico_personal asset and "3" shows the ico_organization asset. Any
            // other role, null included, sets willNotDraw, so the badge view stays in the layout
            // but draws nothing.
            if (TextUtils.equals(mUserEntity.getRole(), "2")) {
                identity.setWillNotDraw(false);
                FrescoUtil.showAssetsToPng(identity, "ico_personal");
            } else if (TextUtils.equals(mUserEntity.getRole(), "3")) {
                identity.setWillNotDraw(false);
                FrescoUtil.showAssetsToPng(identity, "ico_organization");
            } else {
                identity.setWillNotDraw(true);
            }
        }
    }




    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_user_detail_type_find;
    }
}
