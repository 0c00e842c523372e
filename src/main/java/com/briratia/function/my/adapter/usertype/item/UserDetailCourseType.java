/*
 * Binds a HomeCommonlyEntity course card in the user detail list: cover image, course name,
 * collect icon and count, plus the author's head, name and role badge taken from a shared
 * UserDetailUserEntity. The adapter matches items through isForViewType and then calls convert for
 * each bound row. setUserEntity has to be called before rows bind, because the author views are
 * filled only from that stored user. Taps on the collect area go to the listener set through
 * setOncoureseTypeClickListener, which decides what happens next.
 */
package com.briratia.function.my.adapter.usertype.item;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.briratia.R;
import com.briratia.function.entity.HomeCommonlyEntity;
import com.briratia.function.my.adapter.usertype.entity.UserDetailUserEntity;
import com.briratia.network.GlideManage;
import com.briratia.utils.FrescoUtil;
import com.briratia.utils.Utils;
import com.xz.xadapter.xutil.XRvItemViewDelegate;
import com.xz.xadapter.xutil.XRvViewHolder;

/**
 * 功能: 用户详情 课程内容
 */

public class UserDetailCourseType implements XRvItemViewDelegate<Object> {

    private Context mContext;
    /**
     * One author is shared by every course row on this page. While it is null, head, name and
     * badge are not touched, so a reused row keeps what it showed before.
     */
    private UserDetailUserEntity mUserEntity;
    private OnUserDetailCoureseTypeClickListener mOncoureseTypeClickListener;

    public void setUserEntity(UserDetailUserEntity userEntity) {
        mUserEntity = userEntity;
    }

    public UserDetailCourseType(Context context) {
        mContext = context;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        if (item instanceof HomeCommonlyEntity) {
            return true;
        }
        return false;
    }

    @Override
    public void convert(XRvViewHolder holder, Object item, int position) {
        ImageView cover = holder.getView(R.id.iudtc_image);
        TextView courseName = holder.getView(R.id.iudtc_course_name);
        SimpleDraweeView head = holder.getView(R.id.iudtc_head);
        TextView name = holder.getView(R.id.iudtc_name);
        SimpleDraweeView identity = holder.getView(R.id.iudtc_identity);
        LinearLayout collectionLayout = holder.getView(R.id.iudtc_collection_layout);
        ImageView collectionImage = holder.getView(R.id.iudtc_collection_ico);

        TextView collectionNumber = holder.getView(R.id.iudtc_collection_number);

        // The listener is attached again on every bind so that the closure holds the current item.
        // The row position is read with holder.getAdapterPosition() at click time, not taken from
        // the bind-time position.
        collectionLayout.setOnClickListener(v -> {
            switch (v.getId()) {
                case R.id.iudtc_collection_layout:
                    if (!Utils.isFastDoubleClick(800)) {
                        if (mOncoureseTypeClickListener != null) {
                            HomeCommonlyEntity homeCommonlyEntity = (HomeCommonlyEntity) item;
                            // The third argument is true when tab equals "1", the same test that
                            // shows the filled collect icon below, so the callee gets the current
                            // collected state.
                            mOncoureseTypeClickListener.onCollection(holder.getAdapterPosition(), homeCommonlyEntity.getId(), TextUtils.equals(homeCommonlyEntity.getTab(),"1"));
                        }
                    }
                    break;
            }
        });


        HomeCommonlyEntity homeCommonlyEntity = (HomeCommonlyEntity) item;
        // A non-empty firstFrame is used as the cover. Otherwise the first comma-separated entry
        // of picture is used, so "a.jpg,b.jpg" loads a.jpg. If both are empty, the cover is not
        // reloaded.
        if (TextUtils.isEmpty(homeCommonlyEntity.getFirstFrame())) {
            if (!TextUtils.isEmpty(homeCommonlyEntity.getPicture())) {
                String[] pictureStr = homeCommonlyEntity.getPicture().split(",");
                GlideManage.loadBaseColorImage(mContext, pictureStr[0], cover);
            }
        } else {
            GlideManage.loadBaseColorImage(mContext, homeCommonlyEntity.getFirstFrame(), cover);
        }
        courseName.setText(homeCommonlyEntity.getCourseName());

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
        if (TextUtils.equals(homeCommonlyEntity.getTab(),"1")) {
            GlideManage.initIconImage(mContext, R.drawable.ico_collection_true, collectionImage);
        } else {
            GlideManage.initIconImage(mContext, R.drawable.ico_collection_false, collectionImage);
        }
        collectionNumber.setText(String.valueOf(homeCommonlyEntity.getCollects()));

    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_user_detail_type_course;
    }

    public interface OnUserDetailCoureseTypeClickListener {
        void onCollection(int position, int objectId, boolean isCancel);

    }

    public void setOncoureseTypeClickListener(OnUserDetailCoureseTypeClickListener oncoureseTypeClickListener) {
        mOncoureseTypeClickListener = oncoureseTypeClickListener;
    }

}
