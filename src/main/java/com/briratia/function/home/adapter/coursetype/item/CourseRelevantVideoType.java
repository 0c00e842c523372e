/*
 * Draws a related-video row for entities tagged COURSE_TYPE_RELEVANT_VIDEO. The course detail's
 * video address is set on the JCVideoPlayerStandard in item_teacher_type_relevant_video, and its
 * first-frame image is loaded with Glide as the player's thumbnail.
 */
package com.briratia.function.home.adapter.coursetype.item;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.briratia.R;
import com.briratia.function.entity.CourseDetailEntity;
import com.briratia.function.home.adapter.coursetype.entity.CourseTypeEntity;
import com.xz.xadapter.xutil.XRvItemViewDelegate;
import com.xz.xadapter.xutil.XRvViewHolder;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class CourseRelevantVideoType implements XRvItemViewDelegate<CourseTypeEntity> {
    private Context mContext;

    public CourseRelevantVideoType(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public boolean isForViewType(CourseTypeEntity courseTypeEntity, int i) {
        return courseTypeEntity.getCourseTypeTag() == CourseTypeEntity.COURSE_TYPE_RELEVANT_VIDEO;
    }

    @Override
    public void convert(XRvViewHolder xRvViewHolder, CourseTypeEntity courseTypeEntity, int i) {
        JCVideoPlayerStandard jcVideo = xRvViewHolder.getView(R.id.ittrv_video);
        CourseDetailEntity courseDetailEntity = courseTypeEntity.getCourseDetailEntity();
        if (courseDetailEntity != null) {
            // The player is set up in its normal screen layout with an empty title. Without a
            // course detail, neither the player nor the thumbnail is touched.
            jcVideo.setUp(courseDetailEntity.getVideo(), JCVideoPlayer.SCREEN_LAYOUT_NORMAL,
                    "");
            // The thumbnail load uses the context passed to the constructor.
            Glide.with(mContext).load(courseDetailEntity.getFirstFrame())
                    .into(jcVideo.thumbImageView);
        }
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_teacher_type_relevant_video;
    }
}
