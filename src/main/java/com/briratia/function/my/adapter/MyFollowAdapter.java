/*
 * Binds followed users into rows showing an avatar, a name, a city line and a role badge. A tap on
 * the avatar passes the user id as a string to onUserDetail. A tap on the follow button calls
 * onFollow with the row position, the same user id and true, but only when
 * Utils.isFastDoubleClick(800) returns false. Both listeners are optional, and a click made while
 * its listener is unset is dropped. The position is read from the holder when the click happens,
 * not taken from the bind.
 */
package com.briratia.function.my.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.briratia.R;
import com.briratia.function.entity.MyFollowEntity;
import com.briratia.function.inter.OnUserHeadClickListener;
import com.briratia.utils.FrescoUtil;
import com.briratia.utils.Utils;
import com.xz.xadapter.XRvPureDataAdapter;
import com.xz.xadapter.xutil.XRvViewHolder;

public class MyFollowAdapter extends XRvPureDataAdapter<MyFollowEntity>{

    private Context mContext;
    /**
     * Set through setOnMyFollowClickListener; it gets the follow-button clicks.
     */
    private OnMyFollowClickListener mOnMyFollowClickListener;
    private OnUserHeadClickListener mOnUserHeadClickListener;

    public void setOnUserHeadClickListener(OnUserHeadClickListener onUserHeadClickListener){
        this.mOnUserHeadClickListener = onUserHeadClickListener;
    }

    public MyFollowAdapter(Context context){
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(XRvViewHolder holder, int position) {
        SimpleDraweeView mHead = holder.getView(R.id.imf_head);
        TextView mName = holder.getView(R.id.imf_name);
        SimpleDraweeView mIdentity = holder.getView(R.id.imf_identity);
        TextView mTime = holder.getView(R.id.imf_time);
        TextView mFollow = holder.getView(R.id.imf_if_follow);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row that is being removed has no position any more.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                switch (view.getId()){
                    case R.id.imf_head:
                        if (mOnUserHeadClickListener != null){
                            mOnUserHeadClickListener.onUserDetail(String.valueOf(getItem(holder.getAdapterPosition()).getUser_id()));
                        }
                        break;
                    case R.id.imf_if_follow:
                        if (!Utils.isFastDoubleClick(800)){
                            if (mOnMyFollowClickListener != null){
                                MyFollowEntity myFollowEntity = getItem(holder.getAdapterPosition());
                                // The follow flag is passed as true on every click; this adapter
                                // never sends false.
                                mOnMyFollowClickListener.onFollow(holder.getAdapterPosition(),String.valueOf(myFollowEntity.getUser_id()),true);
                            }
                        }
                        break;
                }
            }
        };

        mHead.setOnClickListener(listener);
        mFollow.setOnClickListener(listener);

        MyFollowEntity myFollowEntity = getItem(position);

        mHead.setImageURI(myFollowEntity.getHead_portrait());
        mName.setText(myFollowEntity.getName());
        // The city goes into the view held as mTime. An empty or null city clears text left by a
        // recycled row.
        if (!TextUtils.isEmpty(myFollowEntity.getCity())){
            mTime.setText(myFollowEntity.getCity());
        }else{
            mTime.setText("");
        }

        // Role "2" loads the personal badge and "3" the organization badge. Any other role,
        // including null, stops the badge view from drawing. The two known roles turn drawing back
        // on because a recycled view may have it switched off.
        if (TextUtils.equals(myFollowEntity.getRole(),"2")){
            mIdentity.setWillNotDraw(false);
            FrescoUtil.showAssetsToPng(mIdentity,"ico_personal");
        }else if (TextUtils.equals(myFollowEntity.getRole(),"3")){
            mIdentity.setWillNotDraw(false);
            FrescoUtil.showAssetsToPng(mIdentity,"ico_organization");
        }else{
            mIdentity.setWillNotDraw(true);
        }

    }

    @Override
    public int getItemLayout(int i) {
        return R.layout.item_my_follow;
    }

    public void setOnMyFollowClickListener(OnMyFollowClickListener onMyFollowClickListener){
        this.mOnMyFollowClickListener = onMyFollowClickListener;
    }

    public interface OnMyFollowClickListener{
        /**
         * Receives the position at click time, the user id as a string and a follow flag.
         */
        void onFollow(int position,String id,boolean follow);
    }
}
