/*
 * Shows one discovery post, either a video or an image, as a header above a paged comment list,
 * and lets the user like it, comment on it, share it, message its author or open user profiles.
 * The caller hands over the post as JSON text through start. onSetContentView must parse it into
 * mFindDetail before onInitView runs, because onInitView picks the header layout from it.
 * onInitData fills the header and calls autoRefresh, whose refresh and load-more callbacks drive
 * httpCommentData through the shared mPageIndex and isRefresh fields. Liking changes mFindDetail
 * in place and posts a RefreshLaudBus so other screens can match the new state.
 */
package com.briratia.function.find.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.briratia.R;
import com.briratia.app.XAppActivityManager;
import com.briratia.app.base.XBaseActivity;
import com.briratia.function.entity.CommentEntity;
import com.briratia.function.entity.FindDetailEntity;
import com.briratia.function.entity.LoginEntity;
import com.briratia.function.entity.eventbus.RefreshLaudBus;
import com.briratia.function.find.adapter.detailtype.FindDetailAdapter;
import com.briratia.function.inter.OnUserHeadClickListener;
import com.briratia.function.login.LoginActivity;
import com.briratia.function.main.view.CompletePictureActivity;
import com.briratia.function.my.view.userdetail.UserInfoActivity;
import com.briratia.function.share.CourseShare;
import com.briratia.network.GlideManage;
import com.briratia.network.XRestCallback;
import com.briratia.utils.AppJson;
import com.briratia.utils.CacheTask;
import com.briratia.utils.FrescoUtil;
import com.briratia.utils.ToastUtil;
import com.briratia.utils.refreshload.SmartRefreshUtil;
import com.briratia.widget.dialog.AppProgressDialog;
import com.briratia.widget.dialog.EditTextDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import io.rong.imkit.RongIM;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 发现详情
 */

public class FindDetailActivity extends XBaseActivity implements View.OnClickListener, OnUserHeadClickListener {

    /**
     * Intent key under which start stores the post as a JSON string; onSetContentView reads it
     * back with the same key.
     */
    static final String FIND_DETAIL_ENTITY = "FIND_DETAIL_ENTITY";

    /**
     * The mHead* views come from whichever header layout onInitView inflated: mHeadPhoto stays
     * null for a video post, mVideoPlay stays null for an image post, and all of them stay null
     * when mFindDetail is null.
     */
    private ImageView mLaudIco, mHeadPhoto, mHeadLaudIco;
    private JCVideoPlayerStandard mVideoPlay;
    private TextView mHeadContent, mHeadUserName, mHeadLaudNumber, mChatTv;
    private SimpleDraweeView mHeadUserPortrait, mHeadIdentityIv, mHeadShareIco;
    private LinearLayout mLaudLayout, mHeadLaudLayout, mCommentLayout, mHeadShareLayout;
    private SmartRefreshLayout mSmartRefreshLayout;
    private FindDetailAdapter mAdapter;

    /**
     * The post on screen, parsed from the intent; onLaud edits its tab and thumb count in place,
     * and several click paths read it without a null check.
     */
    private FindDetailEntity mFindDetail;
    private SmartRefreshUtil mSmartRefreshUtil;
    /**
     * Zero-based comment page last requested; refresh resets it to 0 and load-more raises it
     * before each request.
     */
    private int mPageIndex = 0;
    /**
     * Set by the refresh/load-more listener and read later in the comment callback to choose
     * between replacing and appending the list.
     */
    private boolean isRefresh = false;
    /**
     * Login snapshot taken once in onInitData; submitComment copies its name and portrait onto a
     * newly posted comment.
     */
    private LoginEntity mLoginEntity;

    /**
     * The post is serialized with fastjson so it travels as a String extra; the activity works on
     * the object parsed from that text, so like changes reach other screens only through the event
     * that onLaud posts.
     */
    public static void start(Context context, FindDetailEntity findDetailEntity) {
        Bundle bundle = new Bundle();
        bundle.putString(FIND_DETAIL_ENTITY, JSON.toJSONString(findDetailEntity));
        XAppActivityManager.getInstance().openInstanceActivity(context, FindDetailActivity.class, bundle);
    }

    @Override
    protected int onSetContentView(Bundle bundle) {
        // Parsing happens here rather than in onInitView because the header layout choice there
        // depends on this value.
        mFindDetail = JSON.parseObject(getIntent().getStringExtra(FIND_DETAIL_ENTITY), FindDetailEntity.class);
        return R.layout.activity_find_detail;
    }

    @Override
    protected void onInitView(Bundle bundle) {
        setTitle("发现详情");
        mLaudIco = findViewById(R.id.afi_laud_ico);
        mSmartRefreshLayout = findViewById(R.id.afi_sfl);
        RecyclerView rv = findViewById(R.id.afi_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mLaudLayout = findViewById(R.id.afi_laud_layout);
        mCommentLayout = findViewById(R.id.afi_comment_layout);
        mChatTv = findViewById(R.id.afi_message_chat);
        mAdapter = new FindDetailAdapter(this);
        mSmartRefreshUtil = new SmartRefreshUtil(mSmartRefreshLayout);

        //设置头布局
        if (mFindDetail != null) {
            // A non-empty video URL selects the video header; an empty or null one, for example
            // "", selects the image header.
            if (!TextUtils.isEmpty(mFindDetail.getVideo())) {
                //视频
                View headView = getLayoutInflater().inflate(R.layout.item_find_detail_video, rv, false);
                mVideoPlay = headView.findViewById(R.id.ifdtv_video);
                mHeadContent = headView.findViewById(R.id.ifdtv_content);
                mHeadUserPortrait = headView.findViewById(R.id.ifdtv_head_image);
                mHeadUserName = headView.findViewById(R.id.ifdtv_user_name);
                mHeadIdentityIv = headView.findViewById(R.id.ifdtv_identity);
                mHeadLaudLayout = headView.findViewById(R.id.ifdtv_laud_layout);
                mHeadLaudIco = headView.findViewById(R.id.ifdtv_laud_ico);
                mHeadLaudNumber = headView.findViewById(R.id.ifdtv_laud_number);
                mHeadShareLayout = headView.findViewById(R.id.ifdtv_share_layout);
                mHeadShareIco = headView.findViewById(R.id.ifdtv_share_ico);
                mAdapter.addHeaderView(headView);
            } else {
                //图片
                View headView = getLayoutInflater().inflate(R.layout.item_find_detail_image, rv, false);
                mHeadPhoto = headView.findViewById(R.id.ifdti_image);
                mHeadContent = headView.findViewById(R.id.ifdti_content);
                mHeadUserPortrait = headView.findViewById(R.id.ifdti_head_image);
                mHeadUserName = headView.findViewById(R.id.ifdti_user_name);
                mHeadIdentityIv = headView.findViewById(R.id.ifdti_identity);
                mHeadLaudLayout = headView.findViewById(R.id.ifdti_laud_layout);
                mHeadLaudIco = headView.findViewById(R.id.ifdti_laud_ico);
                mHeadLaudNumber = headView.findViewById(R.id.ifdti_laud_number);
                mHeadShareLayout = headView.findViewById(R.id.ifdti_share_layout);
                mHeadShareIco = headView.findViewById(R.id.ifdti_share_ico);
                mAdapter.addHeaderView(headView);
            }
        }

        // Added after the post header so the comment title sits below it; the adapter therefore
        // holds two headers when a post exists and one when it does not.
        mAdapter.addHeaderView(getLayoutInflater().inflate(R.layout.item_find_detail_comment_title, null));
        rv.setAdapter(mAdapter);
    }

    @Override
    protected void onSetListener() {
        // Only the image header has a photo that opens full size, so this listener is skipped for
        // video posts.
        if (mHeadPhoto != null) {
            mHeadPhoto.setOnClickListener(this);
        }
        mAdapter.setOnUserHeadClickListener(this);
        // Without a post there is no content header.
        if (mFindDetail != null) {
            mHeadShareLayout.setOnClickListener(this);
            mHeadLaudLayout.setOnClickListener(this);
            mHeadUserPortrait.setOnClickListener(this);
        }
        mChatTv.setOnClickListener(this);
        mCommentLayout.setOnClickListener(this);
        mLaudLayout.setOnClickListener(this);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //加载
                isRefresh = false;
                // Increment before the request, so after a refresh that loaded page 0 the first
                // load-more asks for page 1.
                mPageIndex++;
                httpCommentData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //刷新
                refreshLayout.setLoadmoreFinished(false);
                isRefresh = true;
                mPageIndex = 0;
                httpCommentData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // IDs from the image (ifdti) and video (ifdtv) headers share branches, so one handler
        // serves both layouts.
        switch (v.getId()) {
            case R.id.ifdti_head_image:
            case R.id.ifdtv_head_image:
                //跳转用户详细信息
                if (mFindDetail != null)
                    UserInfoActivity.start(this, String.valueOf(mFindDetail.getUserId()));
                break;
            case R.id.ifdti_share_layout:
            case R.id.ifdtv_share_layout:
                if (mFindDetail != null)
                    new CourseShare(this).beginShare(mFindDetail.getPicture(), mFindDetail.getUserName(), mFindDetail.getHead_portrait());
                break;
            // This photo only exists in the image header, which is built only when mFindDetail is
            // non-null, so no null check is needed here.
            case R.id.ifdti_image:
                Intent intent = new Intent(this, CompletePictureActivity.class);
                intent.putExtra(CompletePictureActivity.IMAGE_URL, mFindDetail.getPicture());
                startActivity(intent);
                break;
            case R.id.afi_comment_layout:
                // Commenting needs a login; a logged-out user gets a toast and is sent to
                // LoginActivity instead of seeing the dialog.
                if (!CacheTask.getInstance().isLogin()) {
                    ToastUtil.showToast("请先登录");
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    new EditTextDialog(this).initView()
                            .setEditTextHint("请输入评论")
                            .setButtonText("评论")
                            .setButtonClickListener(new EditTextDialog.ButtonClickListener() {
                                @Override
                                public boolean submitClick(String text) {
                                    submitComment(text);
                                    return true;
                                }
                            })
                            .showDialog();
                }
                break;
            case R.id.afi_laud_layout:
            case R.id.ifdtv_laud_layout:
            case R.id.ifdti_laud_layout:
                // Unlike the comment and chat branches, this sends a logged-out user to login
                // without a toast.
                if (!CacheTask.getInstance().isLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                // The header like buttons exist only with a post, but the bottom bar button is
                // always wired, so this guard protects onLaud from a null post.
                if (mFindDetail == null) {
                    return;
                }
                onLaud();
                break;
            case R.id.afi_message_chat:
                if (!CacheTask.getInstance().isLogin()) {
                    ToastUtil.showToast("请先登录");
                    startActivity(new Intent(this, LoginActivity.class));
                } else if (mFindDetail == null) {
                    ToastUtil.showToast("网络较慢，请稍等");
                } else {
                    // The private chat opens only when the RongIM instance is non-null; otherwise
                    // the tap does nothing.
                    if (RongIM.getInstance() != null)
                        RongIM.getInstance().startPrivateChat(this, String.valueOf(mFindDetail.getUserId()), mFindDetail.getUserName());
                }
                break;
        }
    }

    @Override
    protected void onInitData() {
        mLoginEntity = CacheTask.getInstance().getLoginEntity();

        if (mFindDetail == null) {
            ToastUtil.showToast("获取失败,请稍后再试");
        } else {
            //点赞
            if (TextUtils.equals(mFindDetail.getTab(), "1")) {
                GlideManage.initIconImage(this, R.drawable.ico_laud_true, mLaudIco);
                GlideManage.initIconImage(this, R.drawable.ico_laud_true, mHeadLaudIco);
            } else {
                GlideManage.initIconImage(this, R.drawable.ico_laud_false, mLaudIco);
                GlideManage.initIconImage(this, R.drawable.ico_laud_false, mHeadLaudIco);
            }
            mHeadLaudNumber.setText(String.valueOf(mFindDetail.getThumbNo()));

            mHeadUserPortrait.setImageURI(mFindDetail.getHead_portrait());
            mHeadUserName.setText(mFindDetail.getUserName());
            mHeadContent.setText(mFindDetail.getContent());

            FrescoUtil.showAssetsToPng(mHeadShareIco, "ico_share_gray");
            if (!TextUtils.isEmpty(mFindDetail.getVideo())) {
                //视频
                mVideoPlay.setUp(mFindDetail.getVideo(), JCVideoPlayer.SCREEN_LAYOUT_NORMAL, "");
                GlideManage.loadBaseColorImage(this, mFindDetail.getFirstFrame(), mVideoPlay.thumbImageView);
            } else {
                //图片
                GlideManage.loadBaseColorImage(this, mFindDetail.getPicture(), mHeadPhoto);
            }
            //角色
            if (TextUtils.equals(mFindDetail.getRole(), "2")) {
                mHeadIdentityIv.setWillNotDraw(false);
                //个人
                FrescoUtil.showAssetsToPng(mHeadIdentityIv, "ico_personal");
            } else if (TextUtils.equals(mFindDetail.getRole(), "3")) {
                mHeadIdentityIv.setWillNotDraw(false);
                //机构
                FrescoUtil.showAssetsToPng(mHeadIdentityIv, "ico_organization");
            } else {
                mHeadIdentityIv.setWillNotDraw(true);
            }
            // The post's user id goes through String.valueOf so it can be compared with the cached
            // String id; the chat button is hidden when the post is the viewer's own.
            if (TextUtils.equals(String.valueOf(mFindDetail.getUserId()), CacheTask.getInstance().getUserId())) {
                mChatTv.setVisibility(View.GONE);
            } else {
                mChatTv.setVisibility(View.VISIBLE);
            }
        }

        // This fires onRefresh, which loads comment page 0. It runs even when mFindDetail is null,
        // and then only ends the refresh.
        mSmartRefreshLayout.autoRefresh();

    }

    //获取评论信息
    private void httpCommentData() {
        // Without a post there is nothing to query, so the refresh or load-more is ended in the
        // no-data state.
        if (mFindDetail == null) {
            mSmartRefreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_NO_DATA);
            return;
        }
        // The post's pid and the current page index select which comments to fetch.
        mRestHttp.httpCommentList(mPageIndex, String.valueOf(mFindDetail.getPid()), mSmartRefreshUtil)
                .setxRestCallback(new XRestCallback() {
                    @Override
                    public void onSuccess(JSONObject response, String message, String code) {
                        try {
                            List<CommentEntity> commentList = AppJson.getArray("discoverInfo", response.getJSONObject("para"), CommentEntity.class);
                            // A refresh replaces the whole list; a load-more appends the new page
                            // below the rows already shown.
                            if (isRefresh) {
                                mAdapter.setDatas(commentList, true);
                            } else {
                                mAdapter.addDatas(commentList, true);
                            }
                            // An empty page ends loading in the no-data state; for example, if
                            // page 3 returns 0 comments, STATUS_NO_DATA is used, and any non-empty
                            // page uses STATUS_HAS_DATA.
                            if (commentList.size() > 0) {
                                mSmartRefreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_HAS_DATA);
                            } else {
                                mSmartRefreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_NO_DATA);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 提交评论
     */
    private void submitComment(String text) {
        // The progress dialog stays up until the success callback below dismisses it after the
        // comment has been inserted.
        AppProgressDialog.show(FindDetailActivity.this, "正在提交");
        mRestHttp.httpSubmitComment(String.valueOf(mFindDetail.getPid()), text)
                .setxRestCallback(new XRestCallback() {
                    @Override
                    public void onSuccess(JSONObject response, String message, String code) {
                        try {
                            // The server's reply becomes the new comment; when a login snapshot
                            // exists, its name and portrait plus the cached city and a fixed
                            // last-seen text are filled in locally before display.
                            CommentEntity commentEntity = AppJson.getObject(response, CommentEntity.class);
                            if (mLoginEntity != null) {
                                commentEntity.setName(mLoginEntity.getName());
                                commentEntity.setHead_portrait(mLoginEntity.getHead_portrait());
                                commentEntity.setCity(CacheTask.getInstance().getCity());
                                commentEntity.setLastlog("1小时前来过");
                            }
                            List<CommentEntity> datas = mAdapter.getDatas();
                            // The new comment goes to index 0 of the list returned by getDatas, so
                            // it appears first among the comments, directly below the headers.
                            datas.add(0, commentEntity);
                            // The new row is inserted at the first position after the headers, and
                            // the rows below it shift down.
                            mAdapter.notifyItemInserted(mAdapter.getHeadersCount());

                            AppProgressDialog.onDismissDelayed();
                            ToastUtil.showToast("评论成功");
                        } catch (Exception e) {
                            // A parse or insert failure is handed to onError instead of showing
                            // the success toast.
                            onError(e);
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void onLaud() {
        AppProgressDialog.show(this, "正在操作...");
        // Captures the state before the request, and httpLaud receives it too; for example, tab
        // "1" with thumbNo 5 gives isLaud true, and success then shows unliked icons, sets the
        // count to 4 and the tab to "2".
        final boolean isLaud = TextUtils.equals(mFindDetail.getTab(), "1");
        mRestHttp.httpLaud(mFindDetail.getPid(), isLaud)
                .setxRestCallback(new XRestCallback() {
                    @Override
                    public void onSuccess(JSONObject response, String message, String code) {
                        // The UI and mFindDetail change only after the server succeeds, so the
                        // counter is not moved ahead of the request.
                        AppProgressDialog.onDismissDelayed();
                        if (isLaud) {
                            GlideManage.initIconImage(FindDetailActivity.this, R.drawable.ico_laud_false, mLaudIco);
                            GlideManage.initIconImage(FindDetailActivity.this, R.drawable.ico_laud_false, mHeadLaudIco);
                            mFindDetail.setThumbNo(mFindDetail.getThumbNo() - 1);
                            mFindDetail.setTab("2");
                        } else {
                            GlideManage.initIconImage(FindDetailActivity.this, R.drawable.ico_laud_true, mLaudIco);
                            GlideManage.initIconImage(FindDetailActivity.this, R.drawable.ico_laud_true, mHeadLaudIco);
                            mFindDetail.setThumbNo(mFindDetail.getThumbNo() + 1);
                            mFindDetail.setTab("1");
                        }
                        mHeadLaudNumber.setText(String.valueOf(mFindDetail.getThumbNo()));
                        // The event carries the pid, the new tab and the new count so that other
                        // subscribers can update their copy of the same post.
                        EventBus.getDefault().post(new RefreshLaudBus(mFindDetail.getPid(), mFindDetail.getTab(), mFindDetail.getThumbNo()));
                    }
                });
    }

    @Override
    protected void onCloseActivity() {

    }

    @Override
    public void onUserDetail(String userId) {
        // An empty user id is ignored, so no profile screen opens for it.
        if (!TextUtils.isEmpty(userId)) {
            UserInfoActivity.start(FindDetailActivity.this, userId);
        }
    }

    @Override
    public void onBackPressed() {
        // When the video player consumes the back press, for example to leave fullscreen, the
        // activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing all players when the activity pauses stops video playback once the screen is
        // left.
        JCVideoPlayer.releaseAllVideos();
    }
}
