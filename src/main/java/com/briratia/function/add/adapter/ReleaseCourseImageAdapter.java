/*
 * Drives a grid of picked media. Slot 0 holds either a video or an "add video" placeholder, and
 * the images follow it, with an "add image" placeholder at the end while there is room. The two
 * placeholder models are made once and used as markers: addImage and the delete handler find the
 * image placeholder by equality, and onBindViewHolder tells placeholders apart by their display
 * path. Each item's delete button takes the item out, restores the matching placeholder and resets
 * the list through setDatas, which also seeds both placeholders into an empty list.
 */
package com.briratia.function.add.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.briratia.R;
import com.briratia.function.entity.MediaModel;
import com.xz.xadapter.XRvPureDataAdapter;
import com.xz.xadapter.xutil.XRvViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReleaseCourseImageAdapter extends XRvPureDataAdapter<MediaModel> {

    private Context mContext;
    /**
     * Shared placeholder instances. Callers such as ReleaseGoodsAdapter remove these exact objects
     * from a copy of the data to get only the real media.
     */
    private MediaModel mImageMediaModel;
    private MediaModel mVideoMediaModel;

    public MediaModel getImageMediaModel() {
        return mImageMediaModel;
    }

    public MediaModel getVideoMediaModel() {
        return mVideoMediaModel;
    }

    public ReleaseCourseImageAdapter(Context context) {
        mContext = context;
        mImageMediaModel = new MediaModel("AddImage", MediaModel.MediaType.IMAGE, new File(""));
        mVideoMediaModel = new MediaModel("AddVideo", MediaModel.MediaType.VIDEO, new File(""));
    }

    /**
     * Replaces whatever sits in slot 0 with the given video and redraws only that item. The list
     * must be non-empty.
     */
    public void addVideo(MediaModel mediaModel) {
        mDatas.remove(0);
        mDatas.add(0, mediaModel);
        notifyItemChanged(0);
    }

    /**
     * The list is capped at 10 items, one video slot plus nine images, and the image placeholder
     * is dropped once the cap is reached. For example, [video, img1, AddImage] becomes [video,
     * img1, img2] after removal and append; its size 3 is not 10, so the placeholder is re-added
     * and notifyItemRangeChanged(2, 2) redraws img2 and the placeholder.
     */
    public void addImage(MediaModel imageModel) {
        mDatas.remove(mImageMediaModel);
        mDatas.add(imageModel);
        //判断 已有图片+视频长度
        if (mDatas.size() == 10) {
            notifyItemChanged(mDatas.size() - 1);
        } else {
            mDatas.add(mImageMediaModel);
            notifyItemRangeChanged(mDatas.size() - 2, 2);
        }
    }

    /**
     * Mutates the list it is given. An empty list gets both placeholders. A one-item list loses
     * that item and also ends up as [add video, add image]. Longer lists pass through unchanged.
     */
    @Override
    public void setDatas(List<MediaModel> datas) {
        if (datas.size() == 0) {
            datas.add(mVideoMediaModel);
            datas.add(mImageMediaModel);
        } else if (datas.size() == 1) {
            datas.remove(0);
            datas.add(mVideoMediaModel);
            datas.add(mImageMediaModel);
        }
        setDatas(datas, true);
    }

    @Override
    public void onBindViewHolder(XRvViewHolder holder, int position) {
        ImageView imageView = holder.getView(R.id.irci_image);
        ImageView delete = holder.getView(R.id.irci_delete);
        MediaModel mediaModel = getItem(position);

        // Placeholders show a fixed icon and hide the delete button. Real media show a
        // center-cropped thumbnail that Glide loads from the local file path.
        if (TextUtils.equals(mediaModel.getDisplayPicturePath(), "AddImage")) {
            delete.setVisibility(View.GONE);
            imageView.setImageResource(R.drawable.jx_add_image);
        } else if (TextUtils.equals(mediaModel.getDisplayPicturePath(), "AddVideo")) {
            delete.setVisibility(View.GONE);
            imageView.setImageResource(R.drawable.rc_voip_icon_input_video);
        } else {
            delete.setVisibility(View.VISIBLE);
            /** 显示缩略图 */
            Glide.with(mContext).load("file://" + mediaModel.getMediaFile().getAbsolutePath()).centerCrop()
                    .into(imageView);
        }
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When slot 0 is cleared, the video placeholder goes back in. Otherwise the image
                // placeholder is appended unless it is already last, so deleting one of nine
                // images reopens the add slot.
                mDatas.remove(holder.getAdapterPosition());
                if (holder.getAdapterPosition() == 0)
                    mDatas.add(0, mVideoMediaModel);
                else {
                    if (!TextUtils.equals(mDatas.get(mDatas.size() - 1).getDisplayPicturePath(), mImageMediaModel.getDisplayPicturePath())) {
                        mDatas.add(mImageMediaModel);
                    }
                }
                // Passes a copy, so setDatas works on a list separate from the one backing the
                // adapter.
                setDatas(new ArrayList<>(mDatas));
            }
        });
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_release_course_image;
    }

}
