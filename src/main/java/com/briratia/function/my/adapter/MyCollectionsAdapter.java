/*
 * Binds collected posts into rows showing the author's avatar, name, role badge, last-login text,
 * up to two images, a distance, a status tag and a multi-line info block. Role "2" gives the
 * personal badge with a 可约课 or 休息中 tag, and role "3" gives the organization badge with a 营业中 or
 * 休息中 tag. Any other role hides the tag and stops the badge from drawing. The info block is built
 * once per entity id with SpanUtil and cached in arraySpan, so later binds reuse it. Avatar clicks
 * and cancel-collection clicks go to two separate optional listeners.
 */
package com.briratia.function.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.briratia.R;
import com.briratia.function.entity.HomeCommonlyEntity;
import com.briratia.function.inter.OnUserHeadClickListener;
import com.briratia.utils.FrescoUtil;
import com.briratia.utils.SpanUtil;
import com.briratia.utils.Utils;
import com.xz.xadapter.XRvPureDataAdapter;
import com.xz.xadapter.xutil.XRvViewHolder;

public class MyCollectionsAdapter extends XRvPureDataAdapter<HomeCommonlyEntity>{

    private OnMyCollectionsAdapterClickListener mOnMyCollectionsAdapterClickListener;
    /**
     * Caches the built info text, keyed by entity id. Entries stay until clearArraySpan is called,
     * so an entity whose fields change keeps showing its old text until the cache is cleared.
     */
    private SparseArray<SpannableStringBuilder> arraySpan = new SparseArray<>();
    private Context mContext;
    private OnUserHeadClickListener mOnUserHeadClickListener;

    public void setOnUserHeadClickListener(OnUserHeadClickListener onUserHeadClickListener){
        this.mOnUserHeadClickListener = onUserHeadClickListener;
    }

    public MyCollectionsAdapter(Context context){
        this.mContext = context;
    }

    /**
     * Drops every cached info text, so the next bind of each id rebuilds it from the entity.
     */
    public void clearArraySpan(){
        arraySpan.clear();
    }

    @Override
    public void onBindViewHolder(XRvViewHolder holder, int position) {


        SimpleDraweeView mHeadImg = holder.getView(R.id.imc_head_image);
        TextView mName = holder.getView(R.id.imc_name);
        TextView mTime = holder.getView(R.id.imc_time);
        TextView mIfAbout = holder.getView(R.id.imc_if_about);
        SimpleDraweeView mIdentity = holder.getView(R.id.imc_identity);
        TextView mInfo = holder.getView(R.id.imc_info);
        SimpleDraweeView mImage1 = holder.getView(R.id.imc_info_image1);
        SimpleDraweeView mImage2 = holder.getView(R.id.imc_info_image2);
        TextView mDistance = holder.getView(R.id.imc_distance);
        TextView mCancelCollection = holder.getView(R.id.imc_cancel_collection);

        HomeCommonlyEntity homeCommonly = getItem(position);

        View.OnClickListener listener = v -> {
            // A row that is being removed has no position any more.
            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
            switch (v.getId()){
                case R.id.imc_cancel_collection:
                    if (!Utils.isFastDoubleClick(800)){
                        if (mOnMyCollectionsAdapterClickListener != null){
                            HomeCommonlyEntity homeCommonlyEntity = getItem(holder.getAdapterPosition());
                            // The position is read again at click time, and the integer id comes
                            // from the item now at that position.
                            mOnMyCollectionsAdapterClickListener.onCancelCollection(holder.getAdapterPosition(),homeCommonlyEntity.getId());
                        }
                    }
                    break;
                case R.id.imc_head_image:
                    if (mOnUserHeadClickListener != null){
                        mOnUserHeadClickListener.onUserDetail(String.valueOf(getItem(holder.getAdapterPosition()).getUser_id()));
                    }
                    break;
            }
        };

        mHeadImg.setOnClickListener(listener);
        mCancelCollection.setOnClickListener(listener);

        mName.setText(homeCommonly.getName());
        mHeadImg.setImageURI(homeCommonly.getHead_portrait());

        if (TextUtils.equals(homeCommonly.getRole(),"2")){
            FrescoUtil.showAssetsToPng(mIdentity,"ico_personal");
        }else {
            FrescoUtil.showAssetsToPng(mIdentity,"ico_organization");
        }

        mTime.setText(homeCommonly.getLastlog());


        // With no first frame, the picture list fills the two image slots. Two or more URLs put
        // the first in image1 and the second in image2, so "a,b,c" shows a and b and ignores c.
        // Exactly one URL goes to image2, and image1 is hidden.
        if (TextUtils.isEmpty(homeCommonly.getFirstFrame())){
            if (!TextUtils.isEmpty(homeCommonly.getPicture())){
                String[] arr = homeCommonly.getPicture().split(",");
                if (arr.length > 1){
                    mImage1.setVisibility(View.VISIBLE);
                    mImage1.setImageURI(arr[0]);
                    mImage2.setImageURI(arr[1]);
                }else if (arr.length == 1){
                    mImage2.setImageURI(arr[0]);
                    mImage1.setImageResource(R.color.app_main_color);
                    mImage1.setVisibility(View.GONE);
                }else{
                    mImage1.setVisibility(View.VISIBLE);
                    mImage1.setVisibility(View.GONE);
                }
            }else{
                // No picture: a recycled row keeps none of the previous row's images.
                mImage1.setVisibility(View.GONE);
                mImage2.setImageURI((String) null);
            }
        }else{
            // A first frame always goes to image2 alone, and image1 is hidden.
            mImage2.setVisibility(View.VISIBLE);
            mImage2.setImageURI(homeCommonly.getFirstFrame());
            mImage1.setImageResource(R.color.app_main_color);
            mImage1.setVisibility(View.GONE);
        }

        // The distance string is wrapped as it is, so "350" shows 距我约350米. An empty value clears
        // any text a recycled row still holds.
        if (!TextUtils.isEmpty(homeCommonly.getDistance())){
            mDistance.setText("距我约"+homeCommonly.getDistance()+"米");
        }else{
            mDistance.setText("");
        }

        // For role "2" the main background appears only when teach_status equals exactly "可约课".
        // Any other status, including null, shows 休息中 on the gray shape. Role "3" does the same
        // with 营业中.
        if (TextUtils.equals(homeCommonly.getRole(),"2")){
            mIfAbout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(homeCommonly.getTeach_status(),"可约课")){
                mIfAbout.setText("可约课");
                mIfAbout.setBackgroundResource(R.drawable.bt_submit_main_shape);
            }else{
                mIfAbout.setText("休息中");
                mIfAbout.setBackgroundResource(R.drawable.bt_submit_gray_shape);
            }
            // The badge's drawing is turned back on here because a recycled view may have had it
            // turned off by an earlier row with another role.
            mIdentity.setWillNotDraw(false);
            FrescoUtil.showAssetsToPng(mIdentity,"ico_personal");
        } else if (TextUtils.equals(homeCommonly.getRole(),"3")){
            mIfAbout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(homeCommonly.getTeach_status(),"营业中")){
                mIfAbout.setText("营业中");
                mIfAbout.setBackgroundResource(R.drawable.bt_submit_main_shape);
            }else{
                mIfAbout.setText("休息中");
                mIfAbout.setBackgroundResource(R.drawable.bt_submit_gray_shape);
            }
            mIdentity.setWillNotDraw(false);
            FrescoUtil.showAssetsToPng(mIdentity,"ico_organization");
        }else{
            mIfAbout.setVisibility(View.GONE);
            // The badge view now skips its own drawing, so a recycled row does not keep showing
            // the previous role's icon.
            mIdentity.setWillNotDraw(true);
        }

        // The cache is looked up by entity id, not by position, so the same id reuses its text at
        // any position.
        SpannableStringBuilder spannableStringBuilder = arraySpan.get(homeCommonly.getId());
        if (spannableStringBuilder == null){
            SpanUtil spanUtil = new SpanUtil();
            // Role "2" lists teaching date, suitable age, course and teaching years. Every other
            // role lists teaching date, teacher count, course and address. Empty fields are left
            // out, so an entity with only a course name gives the single line 课程：name followed by
            // a line break.
            if (TextUtils.equals(homeCommonly.getRole(),"2")){
                if (!TextUtils.isEmpty(homeCommonly.getTeachingDate())) {
                    spanUtil.append("授课时间：").append(homeCommonly.getTeachingDate()).appendLine();
                }
                if (!TextUtils.isEmpty(homeCommonly.getRightAge())) {
                    spanUtil.append("适学年龄：").append(homeCommonly.getRightAge()).appendLine();
                }
                if (!TextUtils.isEmpty(homeCommonly.getCourseName())) {
                    spanUtil.append("课程：").append(homeCommonly.getCourseName()).appendLine();
                }
                if (!TextUtils.isEmpty(homeCommonly.getSeniority())) {
                    spanUtil.append("教龄：").append(homeCommonly.getSeniority()).appendLine();
                }
            }else{
                if (!TextUtils.isEmpty(homeCommonly.getTeachingDate())) {
                    spanUtil.append("授课时间：").append(homeCommonly.getTeachingDate()).appendLine();
                }
                if (!TextUtils.isEmpty(homeCommonly.getTeachingNumber())) {
                    spanUtil.append("教师人数：").append(homeCommonly.getTeachingNumber()).appendLine();
                }
                if (!TextUtils.isEmpty(homeCommonly.getCourseName())) {
                    spanUtil.append("课程：").append(homeCommonly.getCourseName()).appendLine();
                }
                if (!TextUtils.isEmpty(homeCommonly.getTeachingAddress())) {
                    // Address is the last possible line, so no line break is appended after it.
                    spanUtil.append("地址：").append(homeCommonly.getTeachingAddress());
                }
            }
            spannableStringBuilder = spanUtil.create();
            arraySpan.put(homeCommonly.getId(),spannableStringBuilder);
        }

        mInfo.setText(spannableStringBuilder);
    }

    @Override
    public int getItemLayout(int i) {
        return R.layout.item_my_collections;
    }

    public void setOnMyCollectionsAdapterClickListener(OnMyCollectionsAdapterClickListener onMyCollectionsAdapterClickListener){
        this.mOnMyCollectionsAdapterClickListener = onMyCollectionsAdapterClickListener;
    }

    public interface OnMyCollectionsAdapterClickListener{
        /**
         * Receives the position read at click time and the integer entity id.
         */
        void onCancelCollection(int position,int id);
    }
}
