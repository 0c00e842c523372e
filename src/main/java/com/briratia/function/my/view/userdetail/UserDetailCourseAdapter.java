/*
 * Binds each course row of a user's detail page. A row shows the cover image, the course name, the
 * owner's avatar, name and role badge from one shared user entity, and a collect toggle with its
 * count. Tapping the collect area reports three things to the listener set by the fragment: the
 * row's current position, the course id, and whether the course is collected now. The fragment
 * then makes the request.
 */
package com.briratia.function.my.view.userdetail;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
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
import com.xz.xadapter.XRvPureDataAdapter;
import com.xz.xadapter.xutil.XRvViewHolder;

/**
 * 用户详情，  我的课程adapter
 */
public class UserDetailCourseAdapter extends XRvPureDataAdapter<HomeCommonlyEntity> {
    private Context mContext;

    /**
     * Set by the fragment before data arrives, and every row shows this one user as owner. While
     * it is null, the avatar, name and badge keep whatever a recycled row last showed.
     */
    private UserDetailUserEntity mUserEntity;

    public void setUserEntity(UserDetailUserEntity userEntity) {
        mUserEntity = userEntity;
    }

    public UserDetailCourseAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(@NonNull XRvViewHolder holder, int position) {
        ImageView image = holder.getView(R.id.iudc_image);
        TextView courseName = holder.getView(R.id.iudc_course_name);
        SimpleDraweeView head = holder.getView(R.id.iudc_head);
        TextView name = holder.getView(R.id.iudc_name);
        SimpleDraweeView identity = holder.getView(R.id.iudc_identity);
        LinearLayout collectionLayout = holder.getView(R.id.iudc_collection_layout);
        ImageView collectionImage = holder.getView(R.id.iudc_collection_ico);
        TextView collectionNumber = holder.getView(R.id.iudc_collection_number);

        // Each bind attaches a new listener, which replaces the one from the row's previous item.
        // The position is read at tap time, not at bind time.
        collectionLayout.setOnClickListener(view -> {
            if (view.getId() == R.id.iudc_collection_layout) {
                // A tap that Utils.isFastDoubleClick(800) reports as too fast is dropped, so one
                // toggle is not sent twice.
                if (Utils.isFastDoubleClick(800)) {
                    return;
                }
                // A row whose data is changing has no position until the next layout.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                if (mOnCoureseClickListener != null) {
                    HomeCommonlyEntity entity = mDatas.get(holder.getAdapterPosition());
                    // Tab "1" counts as collected, so the boolean passed is the state before the
                    // toggle.
                    mOnCoureseClickListener.onCollection(holder.getAdapterPosition(),
                            entity.getId(), TextUtils.equals(entity.getTab(), "1"));
                }
            }
        });

        // The item is looked up through getAdapterPosition instead of the position argument.
        HomeCommonlyEntity entity = mDatas.get(holder.getAdapterPosition());

        // The first frame is used if it is set. Otherwise the first URL of the comma-separated
        // picture field is used, so "a.jpg,b.jpg" loads a.jpg. With neither, the image view is
        // left untouched.
        if (TextUtils.isEmpty(entity.getFirstFrame())) {
            if (!TextUtils.isEmpty(entity.getPicture())) {
                String[] imageArray = entity.getPicture().split(",");
                GlideManage.loadBaseColorImage(mContext, imageArray[0], image);
            }
        } else {
            GlideManage.loadBaseColorImage(mContext, entity.getFirstFrame(), image);
        }
        courseName.setText(entity.getCourseName());
        if (mUserEntity != null) {
            head.setImageURI(mUserEntity.getHead_portrait());
            name.setText(mUserEntity.getName());
            // Role "2" shows the personal badge from assets and role "3" the organisation badge.
            // Any other role, including null, stops the badge view from drawing.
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

        // Tab "1" shows the filled collection icon and any other value the empty one.
        if (TextUtils.equals(entity.getTab(), "1")) {
            GlideManage.initIconImage(mContext, R.drawable.ico_collection_true, collectionImage);
        } else {
            GlideManage.initIconImage(mContext, R.drawable.ico_collection_false, collectionImage);
        }
        collectionNumber.setText(String.valueOf(entity.getCollects()));
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_user_detail_course;
    }

    private OnUserDetailCoureseClickListener mOnCoureseClickListener;

    public void setOnCoureseClickListener(OnUserDetailCoureseClickListener listener) {
        mOnCoureseClickListener = listener;
    }

    public interface OnUserDetailCoureseClickListener {
        void onCollection(int position, int courseId, boolean isCollection);
    }
}
