/*
 * Shows one teacher course, passed in as a JSON string extra, as a list of typed rows. From this
 * screen the viewer can share the course, open a private chat with its owner, toggle its
 * collection state, open an image full size or open the owner's profile. start serializes a
 * CourseDetailEntity into the extra, and onInitData parses it back into mCourseDetail. Every row,
 * the collection toggle, share and chat all read that one entity. A successful collection request
 * flips the entity's tab between "1" and "2", adjusts its collect count and posts the new state on
 * EventBus. Video playback is released on pause, and a back press goes to the video player first.
 */
package com.briratia.function.home.view;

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
import com.briratia.app.XAppActivityManager;
import com.briratia.app.base.XBaseActivity;
import com.briratia.function.entity.CourseDetailEntity;
import com.briratia.function.entity.eventbus.RefreshCollecionBus;
import com.briratia.function.home.adapter.CourseDetailAdapter;
import com.briratia.function.home.adapter.coursetype.entity.CourseTypeEntity;
import com.briratia.function.home.adapter.coursetype.item.CourseBriefType;
import com.briratia.function.home.adapter.coursetype.item.CourseIntroduceType;
import com.briratia.function.home.adapter.coursetype.item.CourseRelevantImageType;
import com.briratia.function.home.adapter.coursetype.item.CourseRelevantTitleType;
import com.briratia.function.home.adapter.coursetype.item.CourseRelevantVideoType;
import com.briratia.function.home.adapter.coursetype.item.CourseTitleType;
import com.briratia.function.home.adapter.coursetype.item.CourseType;
import com.briratia.function.inter.OnUserHeadClickListener;
import com.briratia.function.login.LoginActivity;
import com.briratia.function.main.view.CompletePictureActivity;
import com.briratia.function.my.view.userdetail.UserInfoActivity;
import com.briratia.function.share.CourseShare;
import com.briratia.network.GlideManage;
import com.briratia.network.XRestCallback;
import com.briratia.utils.CacheTask;
import com.briratia.utils.ToastUtil;
import com.briratia.widget.dialog.AppProgressDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xz.xadapter.XRvDataAdapter;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 教师详情
 */
public class CourseDetailActivity extends XBaseActivity implements View.OnClickListener, OnUserHeadClickListener {

    /**
     * Intent extra key for the course as a fastjson string; start writes it and onInitData reads
     * it back.
     */
    static final String COURSE_DETAIL = "COURSE_DETAIL";

    private ImageView mCollectionIv;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout mCollectionLayout, mMessageLayout;
    private TextView mChatTv;
    private CourseDetailAdapter mAdapter;
    private CourseTitleType mTitleType;
    /**
     * Parsed from the intent extra in onInitData and null until then, or for good when the extra
     * is empty; the click handlers check for null before using it. A tab of "1" is shown with the
     * collected icon.
     */
    private CourseDetailEntity mCourseDetail;

    @Override
    protected int onSetContentView(Bundle savedInstanceState) {
        return R.layout.activity_teacher_detail;
    }

    /**
     * The course travels as a JSON string, so the detail screen works on its own object parsed
     * from that string, and changes made there do not reach the caller's item.
     */
    public static void start(Context context, CourseDetailEntity item) {
        Bundle bundle = new Bundle();
        bundle.putString(COURSE_DETAIL, JSON.toJSONString(item));
        XAppActivityManager.getInstance().openInstanceActivity(context, CourseDetailActivity.class, bundle);
    }

    @Override
    protected void onCloseActivity() {

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setTitle("教师课程详情");
        setBtnRight(R.drawable.ico_share);

        mCollectionIv = findViewById(R.id.atd_collection);
        mSmartRefreshLayout = findViewById(R.id.atd_srl);
        mRecyclerView = findViewById(R.id.atd_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mCollectionLayout = findViewById(R.id.atd_collection_layout);
        mMessageLayout = findViewById(R.id.atd_message_layout);
        mChatTv = findViewById(R.id.atd_chat);


        // Each delegate renders one row type of CourseTypeEntity. mTitleType is kept in a field so
        // onSetListener can attach the head-click listener to it.
        mAdapter = new CourseDetailAdapter(this);
        mTitleType = new CourseTitleType(this);
        mAdapter.addItemViewDelegate(mTitleType);
        mAdapter.addItemViewDelegate(new CourseBriefType());
        mAdapter.addItemViewDelegate(new CourseType(this));
        mAdapter.addItemViewDelegate(new CourseIntroduceType());
        mAdapter.addItemViewDelegate(new CourseRelevantTitleType());
        mAdapter.addItemViewDelegate(new CourseRelevantVideoType(this));
        mAdapter.addItemViewDelegate(new CourseRelevantImageType(this));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onSetListener() {
        mCollectionLayout.setOnClickListener(this);
        mMessageLayout.setOnClickListener(this);
        mChatTv.setOnClickListener(this);
        // mBtnRight comes from the base class and shows the share icon set in onInitView; onClick
        // handles it under the id xba_btn_right.
        mBtnRight.setOnClickListener(this);
        mTitleType.setOnUserHeadClickListener(this);

        mAdapter.setOnItemClickListener(new XRvDataAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                CourseTypeEntity entity = mAdapter.getItem(position);
                // Only image rows (COURSE_TYPE_RELEVANT_IMAGE) react to a tap. Each image row carries its own URL,
                // so the full-picture screen gets one image, not the whole list.
                if(entity.getCourseTypeTag() == CourseTypeEntity.COURSE_TYPE_RELEVANT_IMAGE){
                    Intent intent = new Intent(CourseDetailActivity.this, CompletePictureActivity.class);
                    intent.putExtra(CompletePictureActivity.IMAGE_URL,entity.getRelevantImageStr());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.xba_btn_right:
                // Share uses the first comma-separated entry of the picture string as its image,
                // so "a.jpg,b.jpg" gives "a.jpg", along with the teacher name and head portrait.
                if (mCourseDetail != null)
                    new CourseShare(this).beginShare(mCourseDetail.getPicture().split(",")[0], mCourseDetail.getName(), mCourseDetail.getHead_portrait());
                break;
            case R.id.atd_chat: {
                // Without parsed data there is no owner to chat with, so the viewer is asked to
                // wait.
                if (mCourseDetail == null) {
                    ToastUtil.showToast("网络较慢，请稍等");
                    return;
                }
                // A logged-out viewer is sent to login instead of the chat, and this screen stays
                // open.
                if (!CacheTask.getInstance().isLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }

                // The chat is keyed by the course owner's user id as a string and titled with the
                // owner's name.
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().startPrivateChat(this, String.valueOf(mCourseDetail.getUser_id()), mCourseDetail.getName());
                }
            }
            break;

            case R.id.atd_collection_layout: {

                // Unlike the chat branch, a logged-out tap here also closes this screen after
                // opening login.
                if (!CacheTask.getInstance().isLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                    return;
                }
                if (mCourseDetail == null) {
                    return;
                }

                AppProgressDialog.show(this, "正在操作...");

                // Sends true when the tab is "1"; the success handler tests the same condition to
                // decide which way the state flips.
                mRestHttp.httpCollection(mCourseDetail.getId(),
                        TextUtils.equals(mCourseDetail.getTab(), "1")).setxRestCallback(new XRestCallback() {
                    @Override
                    public void onSuccess(JSONObject object, String msg, String code) {
                        try {
                            AppProgressDialog.onDismissDelayed();
                            // Example: tab "1" with 5 collects becomes tab "2" with 4, and tab "2"
                            // with 4 goes back to "1" with 5.
                            if (TextUtils.equals(mCourseDetail.getTab(), "1")) {
                                ToastUtil.showToast("取消收藏成功");
                                GlideManage.initIconImage(CourseDetailActivity.this,
                                        R.drawable.ico_collection_false, mCollectionIv);
                                mCourseDetail.setTab("2");
                                mCourseDetail.setCollects(mCourseDetail.getCollects() - 1);
                            } else {
                                ToastUtil.showToast("收藏成功");
                                GlideManage.initIconImage(CourseDetailActivity.this,
                                        R.drawable.ico_collection_true, mCollectionIv);
                                mCourseDetail.setTab("1");
                                mCourseDetail.setCollects(mCourseDetail.getCollects() + 1);
                            }
                            // SearchActivity posts the same event type after its own toggle,
                            // carrying an id and the new tab value.
                            EventBus.getDefault().post(new RefreshCollecionBus(
                                    mCourseDetail.getId(), mCourseDetail.getTab()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            break;
        }
    }

    @Override
    protected void onInitData() {

        List<CourseTypeEntity> list = new ArrayList<>();

        String jsonStr = getIntent().getStringExtra(COURSE_DETAIL);
        // With no extra, the list stays empty and mCourseDetail stays null, so share does nothing,
        // chat asks the viewer to wait and collection returns early.
        if (TextUtils.isEmpty(jsonStr)) {
            ToastUtil.showToast("数据错误");
            return;
        }

        mCourseDetail = JSON.parseObject(jsonStr,CourseDetailEntity.class);
        if (mCourseDetail != null) {
            // The icon shows the starting collection state. A tab of "1" gets the collected icon,
            // and any other value, null included, gets the uncollected one.
            if (TextUtils.equals(mCourseDetail.getTab(), "1")) {
                GlideManage.initIconImage(this, R.drawable.ico_collection_true, mCollectionIv);
            } else {
                GlideManage.initIconImage(this, R.drawable.ico_collection_false, mCollectionIv);
            }

            // Hides the chat button when the logged-in user owns this course, comparing the ids as
            // strings; for example, owner id 42 against a cached "42" hides it.
            if (TextUtils.equals(CacheTask.getInstance().getUserId(),
                    String.valueOf(mCourseDetail.getUser_id()))) {
                mChatTv.setVisibility(View.GONE);
            } else {
                mChatTv.setVisibility(View.VISIBLE);
            }

            // Row order is fixed: title, introduce, brief, course, relevant title, then the
            // optional video and image rows. Every row shares the same mCourseDetail.
            list.add(new CourseTypeEntity(CourseTypeEntity.COURSE_TYPE_TITLE, mCourseDetail));
            list.add(new CourseTypeEntity(CourseTypeEntity.COURSE_TYPE_INTRODUCE, mCourseDetail));
            list.add(new CourseTypeEntity(CourseTypeEntity.COURSE_TYPE_BRIEF, mCourseDetail));
            list.add(new CourseTypeEntity(CourseTypeEntity.COURSE_TYPE_COURSE, mCourseDetail));
            list.add(new CourseTypeEntity(CourseTypeEntity.COURSE_TYPE_RELEVANT_TITLE, mCourseDetail));

            // The video row is added only when the video string is non-empty.
            if(!TextUtils.isEmpty(mCourseDetail.getVideo())){
                list.add(new CourseTypeEntity(CourseTypeEntity.COURSE_TYPE_RELEVANT_VIDEO, mCourseDetail));
            }

            if(!TextUtils.isEmpty(mCourseDetail.getPicture())){
                // Adds one image row for each comma-separated entry, and each row keeps its own
                // string; "a.jpg,b.jpg" adds two rows. String.split keeps empty entries in the
                // middle, so "a.jpg,,b.jpg" also adds a row holding an empty string.
                String imageStrs [] = mCourseDetail.getPicture().split(",");
                for(String imageStr : imageStrs){
                    CourseTypeEntity typeEntity = new CourseTypeEntity(CourseTypeEntity.COURSE_TYPE_RELEVANT_IMAGE, mCourseDetail);
                    typeEntity.setRelevantImageStr(imageStr);
                    list.add(typeEntity);
                }
            }

        }
        // Also runs when parsing returned null, which leaves the list empty.
        mAdapter.setDatas(list, true);
    }

    @Override
    public void onBackPressed() {
        // When the video player handles the back press itself, the activity is not closed.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every video player when the screen leaves the foreground, so nothing keeps
        // playing behind other screens.
        JCVideoPlayer.releaseAllVideos();
    }


    @Override
    public void onUserDetail(String id) {
        // An empty or null id opens nothing.
        if (!TextUtils.isEmpty(id)) {
            UserInfoActivity.start(this, id);
        }
    }
}
