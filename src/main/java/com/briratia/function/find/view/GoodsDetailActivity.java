/*
 * Shows one market item, passed in as JSON through the intent, as a list of rows built from its
 * fields, with collect, share, copy-command and private-chat actions. start serialises a FindMark
 * under MARKET_DATA. onInitData parses it one second later on the main thread, sets mFindMark and
 * fills the adapter, so most click handlers check mFindMark for null first. Collecting toggles the
 * item on the server, switches tab between "1" and "2", adjusts the collect count and posts a
 * RefreshCollecionToMarkBus. onCloseActivity disposes the delayed load, and onPause releases any
 * playing video.
 */
package com.briratia.function.find.view;

import android.content.ClipData;
import android.content.ClipboardManager;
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
import com.briratia.R;
import com.briratia.app.base.XBaseActivity;
import com.briratia.function.entity.FindMark;
import com.briratia.function.entity.eventbus.RefreshCollecionToMarkBus;
import com.briratia.function.find.adapter.GoodsDetailAdapter;
import com.briratia.function.login.LoginActivity;
import com.briratia.function.my.view.userdetail.UserInfoActivity;
import com.briratia.function.share.CourseShare;
import com.briratia.network.GlideManage;
import com.briratia.network.XRestCallback;
import com.briratia.utils.CacheTask;
import com.briratia.utils.ToastUtil;
import com.briratia.widget.dialog.AppProgressDialog;
import com.xz.xadapter.XRvPureAdapter;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class GoodsDetailActivity extends XBaseActivity {

    /**
     * Intent extra key holding the FindMark as a fastjson string.
     */
    static final String MARKET_DATA = "market_data";
    /**
     * Handle to the delayed one-shot load in onInitData, kept so onCloseActivity can cancel it.
     */
    private Disposable mSubscribe;
    private GoodsDetailAdapter mAdapter;
    private TextView mChatTv;
    private ImageView mCollectIv;

    public static void start(Context context, FindMark market) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        // The item is sent as a JSON string and parsed back into a FindMark in onInitData.
        intent.putExtra(MARKET_DATA, JSON.toJSONString(market));
        context.startActivity(intent);
    }

    private LinearLayout mCollectionLayout;
    /**
     * Null until the delayed load in onInitData has run.
     */
    private FindMark mFindMark;

    @Override
    protected void onInitView(Bundle bundle) {
        setTitle("详情");
        setBtnRight(R.drawable.ico_share);
        mCollectIv = findViewById(R.id.atd_collection);
        mCollectionLayout = findViewById(R.id.agd_collection_layout);
        mChatTv = findViewById(R.id.agd_chat);
        RecyclerView mRv = findViewById(R.id.agd_rv);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new GoodsDetailAdapter(this);
        mRv.setAdapter(mAdapter);
    }

    @Override
    protected void onSetListener() {
        // A tap on the user area in a row opens that user's profile.
        mAdapter.setOnGoodsDetailClickListener(new GoodsDetailAdapter.OnGoodsDetailClickListener() {
            @Override
            public void onUserClick(String id) {
                UserInfoActivity.start(GoodsDetailActivity.this, id);
            }
        });
        mAdapter.setOnItemLongClickListener(new XRvPureAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Only the DETAIL_COMMAND row, added after the pictures in onInitData, copies tb_site
                // to the clipboard.
                if (mAdapter.getItemViewType(position) == GoodsDetailAdapter.DETAIL_COMMAND) {
                    //获取剪贴板管理器：
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // 创建普通字符型ClipData
                    ClipData mClipData = ClipData.newPlainText("口令", mFindMark.getTb_site());
                    // 将ClipData内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData);
                    ToastUtil.showToast("复制成功,请打开淘宝");
                }
                // Returning false means the long click is not reported as consumed.
                return false;
            }
        });
        /**
         * 收藏
         */
        mCollectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CacheTask.getInstance().isLogin()) {                                               //如果未登录则跳转至登录页
                    startActivity(new Intent(GoodsDetailActivity.this, LoginActivity.class));
                    // After opening login the detail screen is closed, so the user does not come
                    // back to it.
                    finish();
                    return;
                }
                if (mFindMark == null) return;
                AppProgressDialog.show(GoodsDetailActivity.this, "正在操作...");
                // The second argument is true when the item is currently collected (tab "1"), so
                // the request removes the collection; otherwise it adds one.
                mRestHttp.httpGoodsCollection(mFindMark.getGid(), TextUtils.equals(mFindMark.getTab(), "1"))
                        .setxRestCallback(new XRestCallback() {
                            @Override
                            public void onSuccess(JSONObject jsonObject, String msg, String code) {
                                try {
                                    AppProgressDialog.onDismissDelayed();
                                    // tab is checked before it is changed: "1" means it was
                                    // collected, so it becomes "2" and the count drops, for
                                    // example collects 8 becomes 7; otherwise it becomes "1" and 8
                                    // becomes 9.
                                    if (TextUtils.equals(mFindMark.getTab(), "1")) {
                                        ToastUtil.showToast("取消收藏成功");
                                        GlideManage.initIconImage(GoodsDetailActivity.this, R.drawable.ico_collection_false, mCollectIv);
                                        mFindMark.setTab("2");
                                        mFindMark.setCollects(mFindMark.getCollects() - 1);
                                    } else {
                                        ToastUtil.showToast("收藏成功");
                                        GlideManage.initIconImage(GoodsDetailActivity.this, R.drawable.ico_collection_true, mCollectIv);
                                        mFindMark.setTab("1");
                                        mFindMark.setCollects(mFindMark.getCollects() + 1);
                                    }
                                    // Sends the gid and the new tab so other screens can update
                                    // their collected state.
                                    EventBus.getDefault().post(new RefreshCollecionToMarkBus(mFindMark.getGid(), mFindMark.getTab()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });
        // Shares the first comma-separated picture, for example "a.jpg" from "a.jpg,b.jpg", along
        // with the user name and avatar.
        mBtnRight.setOnClickListener(v -> {
            if (mFindMark != null)
                new CourseShare(this).beginShare(mFindMark.getPicture().split(",")[0], mFindMark.getUserName(), mFindMark.getHead_portrait());
        });
        /**
         * 发送消息
         */
        mChatTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mFindMark is still null during the first second, before the delayed load has
                // parsed the intent.
                if (mFindMark == null) {
                    ToastUtil.showToast("网络较慢，请稍等");
                    return;
                }
                if (!CacheTask.getInstance().isLogin()) {
                    startActivity(new Intent(GoodsDetailActivity.this, LoginActivity.class));
                    return;
                }
                // Opens a private chat with the item's owner, using user_id as the target id.
                if (RongIM.getInstance() != null)                                                       //跳转对话
                    RongIM.getInstance().startPrivateChat(GoodsDetailActivity.this, String.valueOf(mFindMark.getUser_id()), mFindMark.getUserName());
            }
        });
    }

    @Override
    protected void onInitData() {
        // interval with take(1) emits once, one second after subscribing, on the main thread, so
        // the parsing and the list build below happen then rather than during onInitData.
        mSubscribe = Observable
                .interval(1, TimeUnit.SECONDS)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        try {
                            // Parse failures, such as a missing extra, are caught below and leave
                            // the list empty.
                            mFindMark = JSON.parseObject(getIntent().getStringExtra(MARKET_DATA), FindMark.class);
                            // tab "1" marks the item as collected and picks the filled icon; any
                            // other value picks the empty one.
                            if (TextUtils.equals(mFindMark.getTab(), "1")) {
                                GlideManage.initIconImage(GoodsDetailActivity.this, R.drawable.ico_collection_true, mCollectIv);
                            } else {
                                GlideManage.initIconImage(GoodsDetailActivity.this, R.drawable.ico_collection_false, mCollectIv);
                            }
                            // Row order: info, synopsis, relevant title, then the video row if there is a video,
                            // one image row per comma-separated picture, then command and address. E.g. pictures
                            // "a.jpg,b.jpg" with no video gives 7 rows.
                            List<GoodsDetailAdapter.GoodsItemBean> itemBeanList = new ArrayList<>();
                            itemBeanList.add(new GoodsDetailAdapter.GoodsItemBean(GoodsDetailAdapter.DETAIL_INFO));
                            itemBeanList.add(new GoodsDetailAdapter.GoodsItemBean(GoodsDetailAdapter.DETAIL_SYNOPSIS));
                            itemBeanList.add(new GoodsDetailAdapter.GoodsItemBean(GoodsDetailAdapter.DETAIL_RELEVANT_TITLE));
                            if (!TextUtils.isEmpty(mFindMark.getVideo()))
                                itemBeanList.add(new GoodsDetailAdapter.GoodsItemBean(GoodsDetailAdapter.DETAIL_RELEVANT_VIDEO));            //视频
                            if (!TextUtils.isEmpty(mFindMark.getPicture())) {                               //图片列表
                                String[] picture = mFindMark.getPicture().split(",");
                                for (String item : picture)
                                    itemBeanList.add(new GoodsDetailAdapter.GoodsItemBean(GoodsDetailAdapter.DETAIL_RELEVANT_IMAGE, item));
                            }
                            itemBeanList.add(new GoodsDetailAdapter.GoodsItemBean(GoodsDetailAdapter.DETAIL_COMMAND));                    //口令
                            itemBeanList.add(new GoodsDetailAdapter.GoodsItemBean(GoodsDetailAdapter.DETAIL_ADDRESS));
                            // The adapter gets the item before the rows are set, so the rows it
                            // binds can read the item's fields.
                            mAdapter.setFindMark(mFindMark);
                            mAdapter.setDatas(itemBeanList, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // While the video player handles the back press, for example by leaving full screen, the
        // activity stays open.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing video when the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onCloseActivity() {
        // Disposing stops the delayed load from running after the activity has closed.
        if (mSubscribe != null) mSubscribe.dispose();
    }

    @Override
    protected int onSetContentView(Bundle bundle) {
        return R.layout.activity_goods_detail;
    }

}
