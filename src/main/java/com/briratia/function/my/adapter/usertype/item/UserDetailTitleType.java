/*
 * Binds the profile header of the user detail list from a UserDetailUserEntity: avatar, name, a
 * one-line info string, role badge, follow button text and message button visibility. convert
 * attaches one shared click listener to the follow and message buttons. The listener passes taps
 * to the OnUserDetailTitleTypeClickListener given through setOnUserDetailTitleTypeClickListener,
 * and with no listener set, taps do nothing. Login state and the current user id come from the
 * CacheTask singleton.
 */
package com.briratia.function.my.adapter.usertype.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.briratia.R;
import com.briratia.function.my.adapter.usertype.entity.UserDetailUserEntity;
import com.briratia.utils.CacheTask;
import com.briratia.utils.FrescoUtil;
import com.briratia.utils.Utils;
import com.xz.xadapter.xutil.XRvItemViewDelegate;
import com.xz.xadapter.xutil.XRvViewHolder;

/**
 * 功能: 用户页面头部
 */

public class UserDetailTitleType implements XRvItemViewDelegate<Object> {

    private Context mContext;
    private OnUserDetailTitleTypeClickListener mOnTitleClickListener;

    public UserDetailTitleType(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        if (item instanceof UserDetailUserEntity) {
            return true;
        }
        return false;
    }

    @Override
    public void convert(XRvViewHolder holder,Object item , int position) {
        SimpleDraweeView head = holder.getView(R.id.iudtt_head);
        TextView name = holder.getView(R.id.iudtt_name);
        TextView info = holder.getView(R.id.iudtt_info);
        SimpleDraweeView identity = holder.getView(R.id.iudtt_identity);
        TextView follow = holder.getView(R.id.iudtt_follow);
        TextView message = holder.getView(R.id.iudtt_message);
        // One listener serves both buttons and chooses its action by view id. Follow taps that
        // Utils.isFastDoubleClick(800) flags are dropped, while message taps are not filtered.
        View.OnClickListener onClickListener =  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iudtt_follow:
                        if (!Utils.isFastDoubleClick(800)) {
                            if (mOnTitleClickListener != null) {
                                UserDetailUserEntity userDetailUserEntity = (UserDetailUserEntity) item;
                                // isCance is true when isFollow equals "1", which matches the
                                // "取消关注" label set below. The position passed is the bind-time
                                // value captured by this closure.
                                mOnTitleClickListener.onFollow(position,userDetailUserEntity.getUser_id(), TextUtils.equals(userDetailUserEntity.getIsFollow(),"1"));
                            }
                        }
                        break;
                    case R.id.iudtt_message:
                        if (mOnTitleClickListener != null) {
                            mOnTitleClickListener.onMessage();
                        }
                        break;
                }
            }
        };
        follow.setOnClickListener(onClickListener);
        message.setOnClickListener(onClickListener);

        UserDetailUserEntity userDetailUserEntity = (UserDetailUserEntity) item;
        // On the logged-in user's own profile the message button is hidden. The ids are compared
        // as strings because user_id is converted with String.valueOf. When no one is logged in,
        // the button's visibility is not changed here.
        if (CacheTask.getInstance().isLogin()) {
            if (TextUtils.equals(CacheTask.getInstance().getUserId(),String.valueOf(userDetailUserEntity.getUser_id()))) {
                message.setVisibility(View.INVISIBLE);
            } else {
                message.setVisibility(View.VISIBLE);
            }
        }
        head.setImageURI(userDetailUserEntity.getHead_portrait());
        name.setText(userDetailUserEntity.getName());
        // The city and its separator are added only when city is non-empty. For example, city
        // "Shanghai", id 42 and collections 7 give "Shanghai   |   ID:42   |   被关注:7". Without a
        // city the text starts at "ID:42".
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(userDetailUserEntity.getCity())) {
            stringBuilder.append(userDetailUserEntity.getCity()).append("   |   ");
        }
        stringBuilder.append("ID:").append(userDetailUserEntity.getUser_id())
                .append("   |   ")
                .append("被关注:").append(userDetailUserEntity.getCollections());
        info.setText(stringBuilder.toString());
        if (TextUtils.equals(userDetailUserEntity.getRole(), "2")) {
            identity.setWillNotDraw(false);
            FrescoUtil.showAssetsToPng(identity, "ico_personal");
        } else if (TextUtils.equals(userDetailUserEntity.getRole(), "3")) {
            identity.setWillNotDraw(false);
            FrescoUtil.showAssetsToPng(identity, "ico_organization");
        } else {
            identity.setWillNotDraw(true);
        }

        // The follow label follows isFollow: "1" shows the unfollow text, and any other value,
        // null included, shows the follow text.
        if (TextUtils.equals(userDetailUserEntity.getIsFollow(),"1")) {
            follow.setText("取消关注");
        } else {
            follow.setText("＋关注");
        }
    }

    public interface OnUserDetailTitleTypeClickListener {
        void onFollow(int position,int userId,boolean isCance);
        void onMessage();
    }

    public void setOnUserDetailTitleTypeClickListener(OnUserDetailTitleTypeClickListener onTitleClickListener) {
        mOnTitleClickListener = onTitleClickListener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_user_detail_type_title;
    }

}
