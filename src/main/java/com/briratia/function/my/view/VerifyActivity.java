/*
 * Runs identity verification for a teacher or an organization. The role radio group decides which
 * extra field shows and which upload endpoint onClick calls. The grid's add item opens Matisse,
 * and each picked image path is appended to mUriList. On submit the form is checked, the images
 * are compressed on a new thread, and the result goes to the teacher or organization request,
 * whose mVerifyCallback caches the returned login data and posts MyRefreshBus before closing.
 */
package com.briratia.function.my.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.briratia.R;
import com.briratia.app.AppPathManager;
import com.briratia.app.base.XBaseActivity;
import com.briratia.function.entity.LoginEntity;
import com.briratia.function.entity.eventbus.MyRefreshBus;
import com.briratia.function.my.adapter.VerifyGvAdapter;
import com.briratia.network.XRestCallback;
import com.briratia.utils.CacheTask;
import com.briratia.utils.ToastUtil;
import com.briratia.widget.dialog.AppProgressDialog;
import com.nanchen.compresshelper.CompressHelper;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 身份认证: 教师(姓名, 身份证号)或机构(名称, 课程), 附认证图片
 */
public class VerifyActivity extends XBaseActivity implements View.OnClickListener {

    /**
     * Matched in onActivityResult to pick out the Matisse result.
     */
    private static final int IMAGE_REQUEST_CODE = 8008;
    /**
     * Prepended to picked paths for display and stripped again before compression.
     */
    private static final String FILE_SCHEME = "file://";

    private RadioGroup mRoleGroup;
    private EditText mNameEt, mIdCardEt, mCoursesEt;
    private TextView mSubmitTv;
    private GridView mGridView;
    private VerifyGvAdapter mGvAdapter;
    // 图片uri, 末尾为添加占位项
    private List<String> mUriList = new ArrayList<>();

    @Override
    protected int onSetContentView(Bundle savedInstanceState) {
        return R.layout.activity_verify;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setTitle("身份认证");
        mRoleGroup = findViewById(R.id.av_role);
        mNameEt = findViewById(R.id.av_name);
        mIdCardEt = findViewById(R.id.av_id_card);
        mCoursesEt = findViewById(R.id.av_courses);
        mSubmitTv = findViewById(R.id.av_submit);
        mGridView = findViewById(R.id.av_gv);
        mGvAdapter = new VerifyGvAdapter(this);
        mGridView.setAdapter(mGvAdapter);
    }

    @Override
    protected void onSetListener() {
        mSubmitTv.setOnClickListener(this);
        // 教师填身份证号, 机构填课程
        mRoleGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // A cleared group reports -1, which counts as organization here.
            boolean isTeacher = checkedId == R.id.av_teacher;
            mIdCardEt.setVisibility(isTeacher ? View.VISIBLE : View.GONE);
            mCoursesEt.setVisibility(isTeacher ? View.GONE : View.VISIBLE);
        });
        mGridView.setOnItemClickListener((parent, view, position, id) -> {
            // Only the add placeholder opens the picker; tapping an image already picked does
            // nothing.
            if (TextUtils.equals(mGvAdapter.getItem(position), VerifyGvAdapter.MDEFAULT_URI)) {
                // Each pick returns one image, so adding more images means picking again.
                Matisse.from(VerifyActivity.this)
                        .choose(MimeType.ofImage())
                        .countable(true)
                        .maxSelectable(1)
                        .showSingleMediaType(true)
                        .theme(R.style.Matisse_Zhihu)
                        .captureStrategy(new CaptureStrategy(true, "com.zhihu.matisse.sample.fileprovider"))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine())
                        .forResult(IMAGE_REQUEST_CODE);
            }
        });
    }

    @Override
    protected void onInitData() {
        // Hands the adapter the shared list; the list is passed again after each pick.
        mGvAdapter.setListData(mUriList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            List<String> filePaths = Matisse.obtainPathResult(data);
            // An empty result, or a path whose file no longer exists, shows an error toast and
            // adds nothing.
            if (filePaths.size() > 0 && new File(filePaths.get(0)).exists()) {
                // There is no duplicate check, so picking the same image twice adds it twice and
                // uploads it twice.
                mUriList.add(FILE_SCHEME + filePaths.get(0));
                mGvAdapter.setListData(mUriList);
            } else {
                ToastUtil.showToast("图片选择错误");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // With no radio checked the id is -1, so the form is validated and sent as an
        // organization.
        final boolean isTeacher = mRoleGroup.getCheckedRadioButtonId() == R.id.av_teacher;
        final String name = mNameEt.getText().toString().trim();
        // Both fields are read, but validation and the request use only the one that matches the
        // role.
        final String idCard = mIdCardEt.getText().toString().trim();
        final String courses = mCoursesEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(isTeacher ? "请输入真实姓名" : "请输入机构名称");
            return;
        }
        if (isTeacher && TextUtils.isEmpty(idCard)) {
            ToastUtil.showToast("请输入身份证号");
            return;
        }
        if (!isTeacher && TextUtils.isEmpty(courses)) {
            ToastUtil.showToast("请输入教授的课程");
            return;
        }
        // Works on a copy so that removing the placeholder leaves the displayed list alone; remove
        // drops only the first match.
        final List<String> uris = new ArrayList<>(mUriList);
        uris.remove(VerifyGvAdapter.MDEFAULT_URI);
        if (uris.isEmpty()) {
            ToastUtil.showToast("请上传认证图片");
            return;
        }

        // Dismissed by mVerifyCallback on success, by the error branch below, or in
        // onCloseActivity.
        AppProgressDialog.show(this, "正在提交...");
        // 压缩图片后提交
        Observable.fromCallable(() -> {
            Map<String, File> fileMap = new HashMap<>();
            for (String uri : uris) {
                // Each image is scaled to at most 2000 by 2000 and written under a generated name.
                File file = new CompressHelper.Builder(VerifyActivity.this)
                        .setMaxHeight(2000f)
                        .setMaxWidth(2000f)
                        .setFileName(AppPathManager.getImageNameNoSuffix())
                        .build()
                        .compressToFile(new File(uri.substring(FILE_SCHEME.length())));
                // Keyed by the compressed file's name; this map is what the upload requests send.
                fileMap.put(file.getName(), file);
            }
            return fileMap;
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fileMap -> {
                    // The city comes from CacheTask, where MainActivity stores the geocoded city,
                    // and is empty when geocoding found none.
                    String city = CacheTask.getInstance().getCity();
                    if (isTeacher) {
                        // mVerifyCallback is a field set at construction, so it already exists
                        // here even though it is declared below.
                        mRestHttp.httpVerifyTeach(name, idCard, city, fileMap).setxRestCallback(mVerifyCallback);
                    } else {
                        mRestHttp.httpVerifyOrganization(name, courses, city, fileMap).setxRestCallback(mVerifyCallback);
                    }
                }, throwable -> {
                    AppProgressDialog.onDismiss();
                    ToastUtil.showToast("图片处理失败");
                });
    }

    private XRestCallback mVerifyCallback = new XRestCallback() {
        @Override
        public void onSuccess(JSONObject object, String message, String code) {
            AppProgressDialog.onDismissDelayed();
            // 缓存服务器返回的登录信息(认证角色, 状态, 课程等): 我的页面按角色打开资料页, 资料页读取它
            JSONObject para = object.optJSONObject("para");
            // Replaces the cached login only when the response has a role and a user is already
            // cached, so a logged-out state stays logged out.
            if (para != null && para.has("role") && CacheTask.getInstance().getLoginEntity() != null) {
                CacheTask.getInstance().cacheLoginEntity(JSON.parseObject(para.toString(), LoginEntity.class));
            }
            ToastUtil.showToast("提交成功,请等待审核");
            // MyFragment.refreshMy redraws the header from the updated cache.
            EventBus.getDefault().post(new MyRefreshBus());
            finish();
        }
    };

    @Override
    protected void onCloseActivity() {
        // Dismisses the progress dialog if the activity closes while a submit is still running.
        AppProgressDialog.onDismiss();
    }
}
