/*
 * Lets the user compose a post of text with pictures or a video, picked one file at a time, and
 * publish it. The adapter's placeholder items open Matisse. onActivityResult checks the returned
 * file and adds it to the adapter, with size and length limits for video. Submit strips the
 * placeholders and compresses pictures and video covers on a new thread. upload then sends the
 * text and files through the page's RestHttp while UploadFileDialog shows progress. On success the
 * page posts a SwitchFragmentBus event and finishes after a short delay.
 */
package com.briratia.function.add.view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.briratia.R;
import com.briratia.app.App;
import com.briratia.app.AppPathManager;
import com.briratia.app.base.XBaseActivity;
import com.briratia.function.add.adapter.ReleaseCourseImageAdapter;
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

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 发布发现: 文字与图片(或一段视频)
 */
public class ReleaseFindActivity extends XBaseActivity implements View.OnClickListener {

    /**
     * These codes tell onActivityResult whether the pick was an image or a video, so they must
     * differ from each other.
     */
    private static final int IMAGE_REQUEST_CODE = 8006;
    private static final int VIDEO_REQUEST_CODE = 8007;

    private EditText mContentEt;
    private TextView mSubmitTv;
    private ReleaseCourseImageAdapter mImageAdapter;
    private UploadFileDialog mUploadFileDialog;

    @Override
    protected int onSetContentView(Bundle savedInstanceState) {
        return R.layout.activity_add_release_find;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setTitle("发布发现");
        mContentEt = findViewById(R.id.aarf_content);
        mSubmitTv = findViewById(R.id.aarf_submit);
        RecyclerView recyclerView = findViewById(R.id.aarf_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        mImageAdapter = new ReleaseCourseImageAdapter(this);
        recyclerView.setAdapter(mImageAdapter);
    }

    @Override
    protected void onSetListener() {
        mSubmitTv.setOnClickListener(this);
        // 只有"添加"占位项打开选择器
        mImageAdapter.setOnItemClickListener((view, holder, position) -> {
            // Placeholders are recognised by their display path, the literal strings AddImage and
            // AddVideo; clicking any other item, a picked file, does nothing.
            String path = mImageAdapter.getItem(position).getDisplayPicturePath();
            if (TextUtils.equals(path, "AddImage")) {
                pickMedia(MimeType.ofImage(), IMAGE_REQUEST_CODE);
            } else if (TextUtils.equals(path, "AddVideo")) {
                // Video picks are limited to MP4.
                pickMedia(EnumSet.of(MimeType.MP4), VIDEO_REQUEST_CODE);
            }
        });
    }

    @Override
    protected void onInitData() {
        // Starts from an empty list; any placeholder items come from the adapter itself.
        mImageAdapter.setDatas(new ArrayList<>());
    }

    private void pickMedia(Set<MimeType> types, int requestCode) {
        // Opens Matisse for a single item of the given media types with camera capture enabled;
        // the result comes back to onActivityResult under requestCode.
        Matisse.from(this)
                .choose(types)
                .countable(true)
                .maxSelectable(1)
                .showSingleMediaType(true)
                .theme(R.style.Matisse_Zhihu)
                .captureStrategy(new CaptureStrategy(true, "com.zhihu.matisse.sample.fileprovider"))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .forResult(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data, leaves the list unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        List<String> filePaths = Matisse.obtainPathResult(data);
        // Only the first path is used, which matches maxSelectable(1); a path whose file is
        // missing is reported and ignored.
        if (filePaths.size() == 0 || !new File(filePaths.get(0)).exists()) {
            ToastUtil.showToast("图片选择错误");
            return;
        }
        File file = new File(filePaths.get(0));
        if (requestCode == IMAGE_REQUEST_CODE) {
            // For an image, the picked file serves both as the display path and as the media file.
            mImageAdapter.addImage(new MediaModel(file.getAbsolutePath(), MediaModel.MediaType.IMAGE, file));
        } else if (requestCode == VIDEO_REQUEST_CODE) {
            // 与商品发布相同的限制: 不超过50MB, 不超过5分钟
            if (VideoManager.getVideoSize(file.getAbsolutePath()) > 50) {
                // Reached when getVideoSize reports more than 50, which the message treats as
                // megabytes; the video is not added.
                ToastUtil.showToast("视频不允许超过50MB,请重新选择!");
                return;
            }
            // The limit is 5 * 60 * 1000 = 300000, five minutes counted in milliseconds; a longer
            // video is rejected with a toast.
            if (VideoManager.getVideoWhenLong(file.getAbsolutePath()) > (5 * 60 * 1000)) {
                ToastUtil.showToast("视频时间应小于5分钟");
                return;
            }
            // The adapter shows the video's first frame, taken by RecordUtil, while the MediaModel
            // keeps the video file for upload.
            mImageAdapter.addVideo(new MediaModel(RecordUtil.getVideoFileFristImage(file.getAbsolutePath()), MediaModel.MediaType.VIDEO, file));
        }
    }

    @Override
    public void onClick(View v) {
        // Text is required even when media is attached, and input that is only whitespace counts
        // as empty after trim.
        final String content = mContentEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast("请输入要发布的内容");
            return;
        }
        // 去掉"添加"占位项
        final List<MediaModel> modelList = new ArrayList<>(mImageAdapter.getDatas());
        // Works on a copy so the adapter keeps its placeholders; remove drops only those
        // placeholder objects, if present.
        modelList.remove(mImageAdapter.getImageMediaModel());
        modelList.remove(mImageAdapter.getVideoMediaModel());

        // The progress dialog stays up until compression succeeds, when upload closes it, or
        // fails.
        AppProgressDialog.show(mContext, "处理中,请稍后...");
        // 压缩图片(视频取首帧作封面)后上传
        Observable.fromCallable(() -> {
            // Maps file name to file, so each upload part is named by its key; names from
            // AppPathManager carry a counter and do not clash with each other.
            Map<String, File> fileMap = new HashMap<>();
            for (MediaModel model : modelList) {
                boolean isVideo = model.getType() == MediaModel.MediaType.VIDEO;
                // For a video the cover image at the display path is compressed, for an image the
                // picked file itself.
                File image = isVideo ? new File(model.getDisplayPicturePath()) : model.getMediaFile();
                // A file that no longer exists is skipped without failing the post.
                if (image.exists()) {
                    // Compresses into a new file of at most 2000 by 2000 pixels; video covers get
                    // the videoImageFile_ prefix so they can be told apart from pictures by name.
                    File file = new CompressHelper.Builder(ReleaseFindActivity.this)
                            .setMaxHeight(2000f)
                            .setMaxWidth(2000f)
                            .setFileName((isVideo ? "videoImageFile_" : "") + AppPathManager.getImageNameNoSuffix())
                            .build()
                            .compressToFile(image);
                    fileMap.put(file.getName(), file);
                }
                if (isVideo) {
                    // The video itself goes up uncompressed under its own file name, whether or
                    // not its cover existed.
                    fileMap.put(model.getMediaFile().getName(), model.getMediaFile());
                }
            }
            // If only placeholders were in the list, the map is empty and the post goes out as
            // text only.
            return fileMap;
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fileMap -> upload(content, fileMap), throwable -> {
                    // Any exception thrown while compressing ends here on the main thread: the
                    // progress dialog closes and nothing is uploaded.
                    AppProgressDialog.onDismiss();
                    ToastUtil.showToast("图片处理失败");
                });
    }

    private void upload(String content, Map<String, File> fileMap) {
        // Runs on the main thread after compression and swaps the progress dialog for the upload
        // dialog.
        AppProgressDialog.onDismiss();
        // The upload dialog is made once and reused on later submits until onCloseActivity
        // releases it.
        if (mUploadFileDialog == null) {
            mUploadFileDialog = UploadFileDialog.newInstance(this);
        }
        mUploadFileDialog.showDialog();
        // 关闭上传对话框即取消请求
        mUploadFileDialog.getUploadDialog().setOnDismissListener(dialog -> mRestHttp.cancelHttp());
        // The request runs on this page's RestHttp, so the dismiss listener above and onDestroy
        // both cancel it.
        mRestHttp.httpReleaseFind(content, fileMap).setxRestCallback(new XRestCallback() {
            @Override
            public void inProgress(float progress, long total, int id) {
                // The title is set again on every progress callback; progress and total go
                // straight to the dialog.
                mUploadFileDialog.setTitle("上传资料中,请不要退出App");
                mUploadFileDialog.refresProgress(progress, total);
            }

            @Override
            public boolean onFailure(JSONObject object, String message, String code) {
                // On failure the dialog stays open with the reason in its title; closing it also
                // cancels through the dismiss listener.
                mUploadFileDialog.setTitle("上传失败," + message);
                return false;
            }

            @Override
            public boolean onError(Exception e) {
                mUploadFileDialog.setTitle("上传失败,请检查网络");
                return false;
            }

            @Override
            public void onSuccess(JSONObject object, String message, String code) {
                mUploadFileDialog.setTitle("发布成功");
                ToastUtil.showToast("发布成功");
                // Waits 900 ms so the success title stays visible. It then closes the dialog,
                // posts a switch to the find tab on EventBus and finishes. The null check covers
                // the case where onCloseActivity ran in the meantime.
                App.sAppHandler.postDelayed(() -> {
                    if (mUploadFileDialog != null) {
                        mUploadFileDialog.dismiss();
                    }
                    EventBus.getDefault().post(new SwitchFragmentBus(SwitchFragmentBus.tag_find));
                    finish();
                }, 900);
            }
        });
    }

    @Override
    protected void onCloseActivity() {
        // Releasing and nulling the field here is what the delayed success task checks before
        // dismissing.
        if (mUploadFileDialog != null) {
            mUploadFileDialog.release();
        }
        mUploadFileDialog = null;
    }
}
