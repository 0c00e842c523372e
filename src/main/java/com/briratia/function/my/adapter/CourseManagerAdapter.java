/*
 * Binds course entries into rows of a course-management list, each showing a cover image, the
 * course name and a collect count. The broadcast and edit buttons send the row's position and the
 * course id to one listener that the owner sets. The cover is the entity's first frame when
 * present, or else the first comma-separated picture URL, and both are loaded through GlideManage.
 * Click handlers are replaced on every bind, and they read the holder's adapter position when the
 * click happens.
 */
package com.briratia.function.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratia.R;
import com.briratia.function.entity.CourseManagerEntity;
import com.briratia.network.GlideManage;
import com.xz.xadapter.XRvPureDataAdapter;
import com.xz.xadapter.xutil.XRvViewHolder;

public class CourseManagerAdapter extends XRvPureDataAdapter<CourseManagerEntity>{

    private Context mContext;
    /**
     * Receives the row button clicks. It is null until setOnCourseManagerClickListener is called,
     * and any click made while it is null is dropped.
     */
    private OnCourseManagerClickListener mOnCourseManagerClickListener;

    public CourseManagerAdapter(Context context){
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(XRvViewHolder holder, int position) {
        ImageView mImage = holder.getView(R.id.icm_image);
        TextView mTitle = holder.getView(R.id.icm_title);
        TextView mCollectLook = holder.getView(R.id.icm_collect_look);
        TextView mBroadcast = holder.getView(R.id.icm_broadcast);
        TextView mEdit = holder.getView(R.id.icm_edit);

        View.OnClickListener listener = v -> {
            // A row that is being removed has no position any more.
            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
            switch (v.getId()){
                case R.id.icm_broadcast:
                    if (mOnCourseManagerClickListener != null){
                        mOnCourseManagerClickListener.onBroadcast(holder.getAdapterPosition(),String.valueOf(getItem(holder.getAdapterPosition()).getId()));
                    }
                    break;
                case R.id.icm_edit:
                    if (mOnCourseManagerClickListener != null){
                        // The edit button is reported through onDelete; the interface has no
                        // separate edit callback.
                        mOnCourseManagerClickListener.onDelete(holder.getAdapterPosition(),String.valueOf(getItem(holder.getAdapterPosition()).getId()));
                    }
                    break;
            }
        };

        mBroadcast.setOnClickListener(listener);
        mEdit.setOnClickListener(listener);

        CourseManagerEntity courseManagerEntity = getItem(position);

        if (TextUtils.isEmpty(courseManagerEntity.getFirstFrame())){
            if (!TextUtils.isEmpty(courseManagerEntity.getPicture())){
                // Picture holds comma-separated URLs and only the first one is shown, so
                // "a.jpg,b.jpg" loads a.jpg. A value made only of commas, such as ",", splits to
                // an empty array, so nothing is loaded.
                String[] arr = courseManagerEntity.getPicture().split(",");
                if (arr.length > 0){
                    GlideManage.loadBaseColorImage(mContext,arr[0],mImage);
                }
            }else{
                // No picture: the base colour replaces the image a recycled row still shows.
                GlideManage.loadBaseColorImage(mContext,null,mImage);
            }
        }else{
            GlideManage.loadBaseColorImage(mContext,courseManagerEntity.getFirstFrame(),mImage);
        }

        if (!TextUtils.isEmpty(courseManagerEntity.getCourseName())){
            mTitle.setText(courseManagerEntity.getCourseName());
        }else{
            mTitle.setText("");
        }

        // The collect count is appended after the label as it is, so a count of 12 shows 收藏：12.
        mCollectLook.setText("收藏："+courseManagerEntity.getCollects());
    }

    @Override
    public int getItemLayout(int i) {
        return R.layout.item_course_manager;
    }

    public void setOnCourseManagerClickListener(OnCourseManagerClickListener onCourseManagerClickListener){
        this.mOnCourseManagerClickListener = onCourseManagerClickListener;
    }

    /**
     * Both callbacks get the adapter position at click time and the course id as a decimal string.
     */
    public interface OnCourseManagerClickListener{
        void onDelete(int position,String id);
        void onBroadcast(int position,String id);
    }

}
