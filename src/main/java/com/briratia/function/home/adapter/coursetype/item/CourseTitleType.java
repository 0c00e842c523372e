/*
 * Draws a course's header row for entities tagged COURSE_TYPE_TITLE: avatar, name, optional
 * occupation, and a role label with a matching identity icon loaded from assets through
 * FrescoUtil. Tapping the avatar passes the course detail's user id to the OnUserHeadClickListener
 * set through setOnUserHeadClickListener. Until a listener is set, taps do nothing.
 */
package com.briratia.function.home.adapter.coursetype.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.briratia.R;
import com.briratia.function.entity.CourseDetailEntity;
import com.briratia.function.home.adapter.coursetype.entity.CourseTypeEntity;
import com.briratia.function.inter.OnUserHeadClickListener;
import com.briratia.utils.FrescoUtil;
import com.xz.xadapter.xutil.XRvItemViewDelegate;
import com.xz.xadapter.xutil.XRvViewHolder;

public class CourseTitleType implements XRvItemViewDelegate<CourseTypeEntity> {
    /**
     * The listener is read at click time, not at bind time, so setting it after rows are bound
     * still applies to their avatars.
     */
    private OnUserHeadClickListener mOnUserHeadClickListener;

    public void setOnUserHeadClickListener(OnUserHeadClickListener mOnUserHeadClickListener) {
        this.mOnUserHeadClickListener = mOnUserHeadClickListener;
    }

    private Context mContext;
    public CourseTitleType(Context mContext){
        this.mContext=mContext;
    }
    @Override
    public boolean isForViewType(CourseTypeEntity courseTypeEntity, int i) {
        return courseTypeEntity.getCourseTypeTag() == CourseTypeEntity.COURSE_TYPE_TITLE;
    }

    @Override
    public void convert(XRvViewHolder xRvViewHolder, CourseTypeEntity courseTypeEntity, int i) {
        SimpleDraweeView itttHead = xRvViewHolder.getView(R.id.ittt_head);
        TextView itttName = xRvViewHolder.getView(R.id.ittt_name);
        SimpleDraweeView itttIcoIdentity = xRvViewHolder.getView(R.id.ittt_ico_identity);
        TextView itttJob = xRvViewHolder.getView(R.id.ittt_job);
        TextView itttIdInfo = xRvViewHolder.getView(R.id.ittt_id_info);
        // The organization icon is set first as a default. The role branches below may replace it,
        // and it stays when the course detail is null.
        FrescoUtil.showAssetsToPng(itttIcoIdentity,"ico_organization");
        CourseDetailEntity courseDetail = courseTypeEntity.getCourseDetailEntity();
        // A new listener is installed on every bind, so the captured courseDetail always belongs
        // to the row currently shown.
        itttHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both null checks run on each click, and the user id goes through String.valueOf
                // before it is passed on.
                if(mOnUserHeadClickListener!=null && courseDetail!=null){
                    mOnUserHeadClickListener.onUserDetail(String.valueOf(courseDetail.getUser_id()));
                }
            }
        });
        if (courseDetail != null) {
            // A null or empty occupation hides the job view with GONE, so the view takes no space
            // in the layout.
            if (!TextUtils.isEmpty(courseDetail.getOccupation())) {
                itttJob.setVisibility(View.VISIBLE);
                itttJob.setText(courseDetail.getOccupation());
            } else {
                itttJob.setVisibility(View.GONE);
            }
            itttHead.setImageURI(courseDetail.getHead_portrait());
            itttName.setText(courseDetail.getName());
            // Roles "2" and "3" each set a label and an icon. Any other role, null included,
            // clears the label and calls setWillNotDraw(true) on the icon, which both role
            // branches reverse with false.
            if (TextUtils.equals(courseDetail.getRole(), "2")) {
                itttIdInfo.setText("教师");
                itttIcoIdentity.setWillNotDraw(false);
                FrescoUtil.showAssetsToPng(itttIcoIdentity,"ico_personal");
            } else if(TextUtils.equals(courseDetail.getRole(),"3")) {
                itttIdInfo.setText("机构");
                itttIcoIdentity.setWillNotDraw(false);
                FrescoUtil.showAssetsToPng(itttIcoIdentity,"ico_organization");
            }else{
                itttIdInfo.setText("");
                itttIcoIdentity.setWillNotDraw(true);
            }
        }
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_teacher_type_title;
    }

}
