/*
 * Collects a course's text fields, choices and at least one picture or video, then uploads them
 * all to the server. The activity shows a list of three rows, each drawn by a delegate that also
 * holds that row's inputs. Submit reads every value back from those delegates and checks them in
 * order. It then compresses the media into a name-to-file map and sends it, with the fields,
 * through the inherited HTTP helper. A media grid inside the top row opens the gallery picker on
 * tap, and picker results return through onActivityResult, which filters videos before adding them
 * to the grid.
 */
package com.briratia.function.add.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import com.briratia.R;
import com.briratia.app.App;
import com.briratia.app.AppPathManager;
import com.briratia.app.base.XBaseActivity;
import com.briratia.function.add.adapter.ReleaseCourseAdapter;
import com.briratia.function.add.adapter.ReleaseCourseImageAdapter;
import com.briratia.function.add.adapter.itementity.ReleaseCourseEntity;
import com.briratia.function.add.adapter.itemtype.ReleaseCourseBottomType;
import com.briratia.function.add.adapter.itemtype.ReleaseCourseSelectType;
import com.briratia.function.add.adapter.itemtype.ReleaseCourseTopType;
import com.briratia.function.entity.MediaModel;
import com.briratia.function.entity.eventbus.SwitchFragmentBus;
import com.briratia.network.XRestCallback;
import com.briratia.utils.RecordUtil;
import com.briratia.utils.ToastUtil;
import com.briratia.utils.video.VideoManager;
import com.briratia.widget.dialog.AppProgressDialog;
import com.briratia.widget.dialog.UploadFileDialog;
import com.nanchen.compresshelper.CompressHelper;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ReleaseCourseActivity extends XBaseActivity implements View.OnClickListener {
    /**
     * Request codes for the picker's forResult, matched again in onActivityResult; the permission
     * request uses the literal 8002 in both of its places instead of a constant.
     */
    private static final int VIDEO_REQUEST_CODE = 8005;
    private static final int IMAGE_REQUEST_CODE = 8004;
    private TextView mSubmitTv;

    /**
     * Used only after all four recording permissions come back granted.
     */
    private RecordUtil mRecordUtil;
    /**
     * Created on the first upload and reused by later submits in the same activity.
     */
    private UploadFileDialog mUploadFileDialog;
    /**
     * These three delegates draw the rows and also hold the form's state: submit reads its ten
     * strings from them.
     */
    private ReleaseCourseTopType mEditType;
    private ReleaseCourseSelectType mSelectType;
    private ReleaseCourseBottomType mBottomType;
    private ReleaseCourseAdapter mAdapter;
    /**
     * Grid adapter owned by the top delegate; it holds the marker cells for adding media plus the
     * picked images and videos.
     */
    private ReleaseCourseImageAdapter mImageAdapter;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setTitle("课程发布");
        mSubmitTv = findViewById(R.id.arc_submit);
        RecyclerView rv = findViewById(R.id.arc_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ReleaseCourseAdapter(this);
        rv.setAdapter(mAdapter);
    }

    @Override
    protected int onSetContentView(Bundle savedInstanceState) {
        return R.layout.activity_release_course;
    }

    @Override
    protected void onSetListener() {
        mSubmitTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.arc_submit) {
            submit();
        }
    }

    @Override
    protected void onInitData() {
        // Each tap on a grid cell dispatches on its display path. The "AddImage" and "AddVideo"
        // marker paths open the picker for one image or one MP4, and any other cell does nothing
        // here.
        mRecordUtil = new RecordUtil(this);
        mEditType = new ReleaseCourseTopType(this);
        mImageAdapter = mEditType.getImageAdapter();
        mImageAdapter.setOnItemClickListener((view, holder, pos) -> {
            MediaModel mediaModel = mImageAdapter.getItem(pos);
            if (TextUtils.equals(mediaModel.getDisplayPicturePath(), "AddImage")) {
                // Single selection with camera capture through the given file-provider authority;
                // the chosen path returns to onActivityResult under IMAGE_REQUEST_CODE.
                Matisse.from(ReleaseCourseActivity.this)
                        .choose(MimeType.ofImage())//照片格式
                        .countable(true)
                        .maxSelectable(1)//最大数量
                        .showSingleMediaType(true)//类型不可一起选择
                        .theme(R.style.Matisse_Zhihu)
                        .captureStrategy(new CaptureStrategy(true, "com.zhihu.matisse.sample.fileprovider"))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine())
                        .forResult(IMAGE_REQUEST_CODE);
            } else if (TextUtils.equals(mediaModel.getDisplayPicturePath(), "AddVideo")) {
                Matisse.from(ReleaseCourseActivity.this)
                        .choose(EnumSet.of(MimeType.MP4))//视频格式
                        .countable(true)
                        .maxSelectable(1)//最大数量
                        .showSingleMediaType(true)//类型不可一起选择
                        .theme(R.style.Matisse_Zhihu)
                        .captureStrategy(new CaptureStrategy(true, "com.zhihu.matisse.sample.fileprovider"))
                        .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideEngine())
                        .forResult(VIDEO_REQUEST_CODE);
            }
        });
        // 长按"添加视频"录像: 权限结果(8002)在 onRequestPermissionsResult 中开始录制
        mImageAdapter.setOnItemLongClickListener((view, holder, pos) -> TextUtils.equals(mImageAdapter.getItem(pos).getDisplayPicturePath(), "AddVideo")
                && requestRecordPermissions());
        // The && short-circuits, so permissions are requested only for the add-video cell, and the
        // long press then counts as consumed.
        mAdapter.addItemViewDelegate(mEditType);
        mSelectType = new ReleaseCourseSelectType(this);
        mAdapter.addItemViewDelegate(mSelectType);
        mBottomType = new ReleaseCourseBottomType(this);
        mAdapter.addItemViewDelegate(mBottomType);

        // Three rows, one per tag, for the three delegates registered above.
        List<ReleaseCourseEntity> datas = new ArrayList<>();
        datas.add(new ReleaseCourseEntity(ReleaseCourseEntity.RELEASE_TOP_TAG));
        datas.add(new ReleaseCourseEntity(ReleaseCourseEntity.RELEASE_SELECT_TAG));
        datas.add(new ReleaseCourseEntity(ReleaseCourseEntity.RELEASE_BOTTOM_TAG));
        mAdapter.setDatas(datas, true);

        // The grid starts from a fresh empty list; submit later copies whatever this list holds at
        // that moment.
        mImageAdapter.setDatas(new ArrayList<>());
    }

    /**
     * Always returns true so the long-click listener reports the press as handled. Recording
     * itself starts only in onRequestPermissionsResult, after the system answers this request.
     */
    private boolean requestRecordPermissions() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 8002);
        return true;
    }

    /**
     * 检查数据提交
     */
    private void submit() {
        // All ten values are read first, then checked top to bottom, stopping at the first empty
        // one with a toast naming it. For example, with name and synopsis filled but no fee, only
        // the class-fee prompt appears. TextUtils.isEmpty treats null and "" alike.
        String name = mEditType.getNameStr();
        String synopsis = mEditType.getSynopsisStr();
        String classFee = mEditType.getMoneyStr();
        String ages = mSelectType.getAgeStr();
        String course = mSelectType.getClassStr();
        String number = mSelectType.getNumberStr();
        String date = mSelectType.getTimeStr();
        String address = mBottomType.getAdressStr();
        String phone = mBottomType.getPhoneStr();
        String kind = mBottomType.getTypeStr();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast("请输入课程名称");
            return;
        }
        if (TextUtils.isEmpty(synopsis)) {
            ToastUtil.showToast("请输入课程简介");
            return;
        }
        if (TextUtils.isEmpty(classFee)) {
            ToastUtil.showToast("请输入课时费");
            return;
        }
        if (TextUtils.isEmpty(ages)) {
            ToastUtil.showToast("请选择适学年龄");
            return;
        }
        if (TextUtils.isEmpty(course)) {
            ToastUtil.showToast("请选择班级");
            return;
        }
        if (TextUtils.isEmpty(number)) {
            ToastUtil.showToast("请选择授课人数");
            return;
        }
        if (TextUtils.isEmpty(date)) {
            ToastUtil.showToast("请选择上课时间");
            return;
        }
        if (TextUtils.isEmpty(address)) {
            ToastUtil.showToast("请输入上课地址");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast("请输入联系电话");
            return;
        }
        if (TextUtils.isEmpty(kind)) {
            ToastUtil.showToast("请选择分类");
            return;
        }

        // 去掉"添加"占位项,只留下用户选择的图片和视频
        List<MediaModel> mediaModelList = new ArrayList<>(mImageAdapter.getDatas());
        mediaModelList.remove(mImageAdapter.getImageMediaModel());
        mediaModelList.remove(mImageAdapter.getVideoMediaModel());

        // If only marker cells were present, the copy is now empty and the submit stops here.
        if (mediaModelList.size() == 0){
            ToastUtil.showToast("请录制视屏或者上传图片");
            return;
        }

        // Compression runs on this thread inside the loop below, so the progress dialog stays up
        // until it finishes.
        AppProgressDialog.show(this, "正在发布课程,请稍后...");
        Map<String, File> filesMap = new ArrayMap<>();
        try {
            // For a video, the display path points to a frame image. If that file exists, it is
            // compressed to at most 2000x2000 under a "videoImageFile_" name and added, and the
            // video file itself is then added uncompressed. Images are compressed with default
            // settings under a generated name. Keys are file names, so two files with equal names
            // keep only the last one.
            for (MediaModel mediaModel : mediaModelList) {
                File file;
                if (mediaModel.getType() == MediaModel.MediaType.VIDEO) {
                    file = new File(mediaModel.getDisplayPicturePath());
                    if (file.exists()) {
                        file = new CompressHelper.Builder(this)
                                .setMaxHeight(2000)
                                .setMaxWidth(2000)
                                .setFileName("videoImageFile_" + AppPathManager.getImageNameNoSuffix())
                                .build()
                                .compressToFile(file);
                        filesMap.put(file.getName(), file);
                    }
                    filesMap.put(mediaModel.getMediaFile().getName(), mediaModel.getMediaFile());
                } else {
                    file = new CompressHelper.Builder(this)
                            .setFileName(AppPathManager.getImageNameNoSuffix())
                            .build()
                            .compressToFile(mediaModel.getMediaFile());
                    filesMap.put(file.getName(), file);
                }
            }
        } catch (Exception e) {
            AppProgressDialog.onDismiss();
            ToastUtil.showToast("发布失败,图片或视频出错");
            e.printStackTrace();
            return;
        }
        // With files gathered, the progress dialog gives way to the upload dialog that shows byte
        // progress.
        if (filesMap.size() > 0) {
            AppProgressDialog.onDismiss();
            if (mUploadFileDialog == null) {
                mUploadFileDialog = UploadFileDialog.newInstance(this);
            }
            mUploadFileDialog.showDialog();
            // Dismissing the upload dialog cancels the request in flight through the shared
            // helper. Each submit sets this listener again, replacing the earlier one.
            mUploadFileDialog.getUploadDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mRestHttp.cancelHttp();
                }
            });
            // The validated strings go out unchanged, with filesMap as the attachments; the
            // callbacks below only drive the dialog and the exit.
            mRestHttp.httpReleaseCourse(name, synopsis, classFee, ages, course, number, date, address, phone, kind, filesMap)
                    .setxRestCallback(new XRestCallback() {
                        @Override
                        public void inProgress(float progress, long total, int id) {
                            mUploadFileDialog.setTitle("上传资料中,请不要退出App");
                            mUploadFileDialog.refresProgress(progress, total);
                        }

                        /**
                         * 服务器错误
                         */
                        @Override
                        public boolean onFailure(JSONObject response, String message, String code) {
                            mUploadFileDialog.setTitle("上传失败,服务器错误");
                            return super.onFailure(response, message, code);
                        }

                        @Override
                        public boolean onError(Exception e) {
                            // Same pattern for transport errors, with a title pointing at the
                            // network.
                            mUploadFileDialog.setTitle("上传失败,请检查网络");
                            return super.onError(e);
                        }

                        @Override
                        public void onSuccess(JSONObject response, String message, String code) {
                            mUploadFileDialog.setTitle("发布成功");
                            App.sAppHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mUploadFileDialog.release();
                                    EventBus.getDefault().post(new SwitchFragmentBus(SwitchFragmentBus.tag_home));
                                    finish();
                                }
                            }, 900);
                        }
                    });
        }
    }

    @Override
    protected void onCloseActivity() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                List<String> stringList = Matisse.obtainPathResult(data);
                if (stringList.size() > 0) {
                    File file = new File(stringList.get(0));
                    if (file.exists()) {
                        mImageAdapter.addImage(new MediaModel(stringList.get(0), MediaModel.MediaType.IMAGE, file));
                    }
                } else {
                    ToastUtil.showToast("图片选择错误");
                }
            }
        } else if (requestCode == VIDEO_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                List<String> stringList = Matisse.obtainPathResult(data);
                if (stringList.size() > 0) {
                    final File videoFile = new File(stringList.get(0));
                    if (videoFile.exists()){
                        int videoSize = VideoManager.getVideoSize(videoFile.getAbsolutePath());
                        // Checks run in order: a size over 50 is rejected (MB, per the toast), and
                        // a duration over 5*60*1000 = 300000 ms is rejected. A size over 10 asks
                        // for confirmation before adding. For example, a 30 MB clip of two minutes
                        // shows the dialog, while a 5 MB one is added at once.
                        if (videoSize>50){
                            ToastUtil.showToast("视频不允许超过50MB,请重新选择!");
                            return;
                        }
                        long whenLong = VideoManager.getVideoWhenLong(videoFile.getAbsolutePath());
                        if(whenLong>5*60*1000){
                            ToastUtil.showToast("视频时间应小于5分钟");
                            return;
                        }
                        if (videoSize>10){
                            new AlertDialog.Builder(this).setMessage("视频文件有"+videoSize+"MB,请注意Wifi是否开启")
                                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The first-frame image from RecordUtil becomes the
                                            // display path, which submit later compresses and
                                            // uploads beside the video.
                                            mImageAdapter.addVideo(new MediaModel(RecordUtil.getVideoFileFristImage(videoFile.getAbsolutePath()), MediaModel.MediaType.VIDEO, videoFile));
                                        }
                                    }).setNeutralButton("换一个",null)
                                    .create().show();
                        }else{
                            mImageAdapter.addVideo(new MediaModel(RecordUtil.getVideoFileFristImage(videoFile.getAbsolutePath()), MediaModel.MediaType.VIDEO, videoFile));
                        }
                    }
                } else {
                    ToastUtil.showToast("图片选择错误");
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 8002) {
            if (grantResults.length == 4 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED && grantResults[3] == PackageManager.PERMISSION_GRANTED) {
                mRecordUtil.startRecordVideo();
            }
        }
    }


}
