/*
 * Binds each row of a user's discover list. A row shows a cover taken from the entry's first frame
 * or first picture, the entry text, and the owner's avatar, name and role badge from one shared
 * user entity. Every branch of the cover choice loads an image, passing null when neither source
 * is set.
 */
package com.briratia.function.my.view.userdetail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.briratia.R;
import com.briratia.function.my.adapter.usertype.entity.UserDetailDiscoverInfoEntity;
import com.briratia.function.my.adapter.usertype.entity.UserDetailUserEntity;
import com.briratia.network.GlideManage;
import com.briratia.utils.FrescoUtil;
import com.xz.xadapter.XRvPureDataAdapter;
import com.xz.xadapter.xutil.XRvViewHolder;

/**
 * 用户发现的adapter
 */
public class UserDetailFindAdapter extends XRvPureDataAdapter<UserDetailDiscoverInfoEntity> {

    private Context mContext;

    /**
     * Set by the owner before data is shown. While it is null, the avatar, name and badge views
     * are not touched.
     */
    private UserDetailUserEntity mUserEntity;

    public void setUserEntity(UserDetailUserEntity userEntity) {
        mUserEntity = userEntity;
    }

    public UserDetailFindAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(@NonNull XRvViewHolder holder, int position) {
        ImageView image = holder.getView(R.id.iudf_image);
        TextView synopsis = holder.getView(R.id.iudf_synopsis);
        SimpleDraweeView head = holder.getView(R.id.iudf_head);
        TextView name = holder.getView(R.id.iudf_name);
        SimpleDraweeView identity = holder.getView(R.id.iudf_identity);

        // The item comes from the position argument given to this bind.
        UserDetailDiscoverInfoEntity entity = getItem(position);
        // The first frame wins. Otherwise the first URL of the comma-separated picture field is
        // used. If both are empty, the base colour is shown.
        if (TextUtils.isEmpty(entity.getFirstFrame())) {
            if (!TextUtils.isEmpty(entity.getPicture())) {
                String[] imageArray = entity.getPicture().split(",");
                GlideManage.loadBaseColorImage(mContext, imageArray[0], image);
            } else {
                // No picture: the base colour replaces the image a recycled row still shows.
                GlideManage.loadBaseColorImage(mContext, null, image);
            }
        } else {
            GlideManage.loadBaseColorImage(mContext, entity.getFirstFrame(), image);
        }
        synopsis.setText(entity.getContent());
        // Role "2" shows the personal badge and role "3" the organisation badge. Any other role,
        // including null, stops the badge view from drawing.
        if (mUserEntity != null) {
            head.setImageURI(mUserEntity.getHead_portrait());
            name.setText(mUserEntity.getName());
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
    public int getItemLayout(int viewType) {
        return R.layout.item_user_detail_find;
    }
}
