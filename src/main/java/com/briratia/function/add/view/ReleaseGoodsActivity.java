/*
 * Hosts a form for publishing a goods or second-hand listing, with images or a video. The extra
 * passed by the two static starters sets both the screen title and the mark sent with the listing.
 * The picked media goes into the adapter's image list. On submit, the media is compressed on a
 * background thread, and the resulting files are uploaded together with the adapter's form fields.
 * A successful upload posts a market-tab switch event and closes the screen.
 */
package com.briratia.function.add.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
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
import com.briratia.function.add.adapter.ReleaseGoodsAdapter;
import com.briratia.function.entity.MediaModel;
import com.briratia.function.entity.eventbus.SwitchFragmentBus;
import com.briratia.network.XRestCallback;
import com.briratia.utils.RecordUtil;
import com.briratia.utils.ToastUtil;
import com.briratia.utils.video.VideoManager;
import com.briratia.widget.dialog.AppProgressDialog;
import com.briratia.widget.dialog.UploadFileDialog;
import com.nanchen.compresshelper.CompressHelper;
import com.xz.xadapter.XRvPureAdapter;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Listens for clicks on the submit view. The picker is started from the adapter's image list, and
 * its results come back through onActivityResult keyed by the two request codes.
 */
public class ReleaseGoodsActivity extends XBaseActivity implements View.OnClickListener {
    /**
     * Intent extra key. Its value doubles as the title text and selects the mark sent on submit.
     */
    static final String RELEASE_TYPE = "release_type";
    static final String RELEASE_GOODS = "发布商品";
    static final String RELEASE_OLD = "发布二手";

    /**
     * Opens the screen in goods mode, which sends mark "1".
     */
    public static void startGoods(Context context) {
        Intent intent = new Intent(context, ReleaseGoodsActivity.class);
        intent.putExtra(RELEASE_TYPE, RELEASE_GOODS);
        context.startActivity(intent);
    }

    /**
     * Opens the screen in second-hand mode, which sends mark "2".
     */
    public static void startOld(Context context) {
        Intent intent = new Intent(context, ReleaseGoodsActivity.class);
        intent.putExtra(RELEASE_TYPE, RELEASE_OLD);
        context.startActivity(intent);
    }

    private TextView mSubmitTv;
    /**
     * Owns both the form fields read on submit and the media list adapter that the picker fills.
     */
    private ReleaseGoodsAdapter mAdapter;
    private String mActivityType;
    /**
     * Created on the first successful compression and reused on later submits. It is released when
     * the screen closes.
     */
    private UploadFileDialog mUploadFileDialog;
    /**
     * Kept so that onCloseActivity can dispose of the running compression.
     */
    private Disposable mSubscribe;
    @Override
    protected int onSetContentView(Bundle bundle) {


        // If the extra is missing this stays null, so the title is null and onClick falls through
        // to mark "2".
        mActivityType = getIntent().getStringExtra(RELEASE_TYPE);

        return R.layout.activity_add_release_goods;
    }

    @Override
    protected void onInitView(Bundle bundle) {
        setTitle(mActivityType);

        mSubmitTv = findViewById(R.id.aarg_submit);

        RecyclerView recyclerView = findViewById(R.id.aarg_rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new ReleaseGoodsAdapter(this);

        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void onSetListener() {
        mSubmitTv.setOnClickListener(this);
        // Only the two placeholder items, whose display path is "AddImage" or "AddVideo", open the
        // picker. Taps on real media items do nothing here.
        mAdapter.getImageAdapter().setOnItemClickListener(new XRvPureAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                MediaModel model = mAdapter.getImageAdapter().getItem(position);
                if (TextUtils.equals(model.getDisplayPicturePath(), "AddImage")) {
                    // Picks at most one JPEG or PNG, returned under IMAGE_REQUEST_CODE. Because of
                    // that limit, only the first returned path is used.
                    Matisse.from(ReleaseGoodsActivity.this)
                            .choose(EnumSet.of(MimeType.JPEG, MimeType.PNG))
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
                } else if (TextUtils.equals(model.getDisplayPicturePath(), "AddVideo")) {
                    // Same picker restricted to one MP4, returned under VIDEO_REQUEST_CODE so the
                    // size and duration checks below run.
                    Matisse.from(ReleaseGoodsActivity.this)
                            .choose(EnumSet.of(MimeType.MP4))
                            .countable(true)
                            .maxSelectable(1)
                            .showSingleMediaType(true)
                            .theme(R.style.Matisse_Zhihu)
                            .captureStrategy(new CaptureStrategy(true, "com.zhihu.matisse.sample.fileprovider"))
                            .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .thumbnailScale(0.85f)
                            .imageEngine(new GlideEngine())
                            .forResult(VIDEO_REQUEST_CODE);
                }
            }
        });

    }

    /**
     * Any two distinct values would work; they only have to tell the image result apart from the
     * video result.
     */
    private static final int IMAGE_REQUEST_CODE = 8004;
    private static final int VIDEO_REQUEST_CODE = 8005;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == IMAGE_REQUEST_CODE) {
            // A cancelled pick or a result without data is ignored silently.
            if (resultCode == RESULT_OK && data != null) {
                List<String> filePaths = Matisse.obtainPathResult(data);
                if (filePaths.size() > 0) {
                    File file = new File(filePaths.get(0));
                    // A path whose file no longer exists adds nothing and shows no message.
                    if (file.exists()) {
                        mAdapter.getImageAdapter().addImage(new MediaModel(filePaths.get(0), MediaModel.MediaType.IMAGE, file));
                    }
                } else {
                    ToastUtil.showToast("图片选择错误");
                }
            }
        } else if (requestCode == VIDEO_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (resultCode == RESULT_OK && data != null) {
                    List<String> filePaths = Matisse.obtainPathResult(data);
                    if (filePaths.size() > 0) {
                        File file = new File(filePaths.get(0));
                        if (file.exists()) {
                            // Final copy so the dialog's click listener can capture it.
                            final File videoFile = file;
                            // The size is compared as whole megabytes.
                            int videoSize = VideoManager.getVideoSize(file.getAbsolutePath());

                            // The limit is inclusive: 50 MB passes, 51 MB is rejected before the
                            // duration is read.
                            if (videoSize > 50) {
                                ToastUtil.showToast("视频不允许超过50MB,请重新选择!");
                                return;
                            }
                            long time = VideoManager.getVideoWhenLong(file.getAbsolutePath());
                            // 5 * 60 * 1000 = 300000, so anything longer than five minutes in
                            // milliseconds is refused.
                            if (time > (5 * 60 * 1000)) {
                                ToastUtil.showToast("视频时间应小于5分钟");
                                return;
                            }
                            // Videos of 11 to 50 MB need a confirmation first. For example, a 30
                            // MB file shows the dialog, while a 10 MB file is added directly. The
                            // neutral button has no listener, so it only closes the dialog without
                            // adding anything.
                            if (videoSize > 10) {
                                new AlertDialog.Builder(ReleaseGoodsActivity.this)
                                        .setMessage("视频文件有" + videoSize + "MB,请注意Wifi是否开启")
                                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The first-frame image path becomes the display
                                                // path. onClick later compresses that image as the
                                                // video's cover.
                                                mAdapter.getImageAdapter().addVideo(new MediaModel(RecordUtil.getVideoFileFristImage(videoFile.getAbsolutePath()), MediaModel.MediaType.VIDEO, videoFile));
                                            }
                                        })
                                        .setNeutralButton("换一个", null)
                                        .create().show();
                            } else {
                                mAdapter.getImageAdapter().addVideo(new MediaModel(RecordUtil.getVideoFileFristImage(videoFile.getAbsolutePath()), MediaModel.MediaType.VIDEO, videoFile));

                            }
                        }
                    } else {
                        // Reached only when the picker returned an empty path list.
                        ToastUtil.showToast("图片选择错误");
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A null result stops the submit before any dialog or compression starts.
        final ArrayMap<String, String> allData = mAdapter.getAllData();
        if (allData == null) {
            return;
        }
        allData.put("mark", TextUtils.equals(mActivityType, RELEASE_GOODS) ? "1" : "2");
        // Stays up during compression and is dismissed either in doOnNext or in the error handler.
        AppProgressDialog.show(mContext, "处理中,请稍后...");
        // 压缩部分文件
        mSubscribe = Observable.create(new ObservableOnSubscribe<Map<String, File>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, File>> emitter) throws Exception {
                Map<String, File> fileMap = new HashMap<String, File>();

                // Works on a copy so that removing the two placeholder items does not change the
                // list the adapter shows.
                List<MediaModel> modelList = new ArrayList<MediaModel>(mAdapter.getImageAdapter().getDatas());
                modelList.remove(mAdapter.getImageAdapter().getImageMediaModel());
                modelList.remove(mAdapter.getImageAdapter().getVideoMediaModel());

                for (MediaModel model : modelList) {
                    if (model.getType() == MediaModel.MediaType.IMAGE) {
                        // Each image is scaled to fit within 2000 by 2000 and keyed by its new
                        // file name. An entry with a repeated name replaces the earlier one in the
                        // map.
                        File file = new CompressHelper.Builder(ReleaseGoodsActivity.this)
                                .setMaxHeight(2000f)
                                .setMaxWidth(2000f)
                                .setFileName(AppPathManager.getImageNameNoSuffix())
                                .build()
                                .compressToFile(model.getMediaFile());
                        fileMap.put(file.getName(), file);
                    } else {
                        // For a video, the display path points to its first-frame image. That
                        // image is compressed as the cover only if it still exists, and the video
                        // itself is always added uncompressed.
                        File file = new File(model.getDisplayPicturePath());

                        if (file.exists()) {
                            File coverFile = new CompressHelper.Builder(ReleaseGoodsActivity.this)
                                    .setMaxHeight(2000f)
                                    .setMaxWidth(2000f)
                                    .setFileName("videoImageFile_" + AppPathManager.getImageNameNoSuffix())
                                    .build()
                                    .compressToFile(file);
                            fileMap.put(coverFile.getName(), coverFile);
                        }
                        fileMap.put(model.getMediaFile().getName(), model.getMediaFile());
                    }
                }
                // Emits the finished map once. The upload below starts from this emission, not
                // from completion.
                emitter.onNext(fileMap);
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Map<String, File>>() {
                    @Override
                    public void accept(Map<String, File> stringFileMap) throws Exception {
                        // Swaps the processing dialog for the upload progress dialog.
                        AppProgressDialog.onDismiss();
                        if (mUploadFileDialog == null) {
                            mUploadFileDialog = UploadFileDialog.newInstance(ReleaseGoodsActivity.this);
                        }

                        mUploadFileDialog.showDialog();
                        // Any dismissal cancels the request, including the one after success. The
                        // listener is set again on every submit.
                        mUploadFileDialog.getUploadDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                mRestHttp.cancelHttp();
                            }
                        });

                        // Sends the form fields, including the mark, with the compressed files
                        // keyed by name.
                        mRestHttp.httpReleaseGoods(allData, stringFileMap)
                                .setxRestCallback(new XRestCallback() {
                                    @Override
                                    public void inProgress(float progress, long total, int id) {
                                        // The title is reset on every progress callback, and the
                                        // progress bar is updated from progress and total.
                                        mUploadFileDialog.setTitle("上传资料中,请不要退出App");
                                        mUploadFileDialog.refresProgress(progress, total);
                                    }

                                    @Override
                                    public boolean onFailure(JSONObject failureJson, String message, String code) {
                                        mUploadFileDialog.setTitle("上传失败,服务器错误");
                                        // The return value is left to the base callback.
                                        return super.onFailure(failureJson, message, code);
                                    }

                                    @Override
                                    public boolean onError(Exception exception) {
                                        mUploadFileDialog.setTitle("上传失败,请检查网络");
                                        return super.onError(exception);
                                    }

                                    @Override
                                    public void onSuccess(JSONObject responseJson, String message, String code) {
                                        mUploadFileDialog.setTitle("发布成功");
                                        // The 900 ms delay keeps the success title visible. The
                                        // screen then dismisses the dialog, asks the main screen
                                        // to switch to the market tab, and finishes.
                                        App.sAppHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                mUploadFileDialog.dismiss();
                                                EventBus.getDefault().post(new SwitchFragmentBus(SwitchFragmentBus.tag_find_market));
                                                ReleaseGoodsActivity.this.finish();
                                            }
                                        }, 900);
                                    }
                                });
                    }
                })
                .subscribe(stringFileMap -> {
                }, throwable -> {
                    // A picture or frame that cannot be compressed ends the submit here.
                    AppProgressDialog.onDismiss();
                    ToastUtil.showToast("发布失败,图片或视频出错");
                    throwable.printStackTrace();
                });
    }

    @Override
    protected void onCloseActivity() {
        // A compression still running when the screen closes neither shows its dialog nor uploads.
        if (mSubscribe != null) mSubscribe.dispose();
        // Release runs only if a dialog was ever created, and clearing the field keeps it from
        // being reused afterwards.
        if (mUploadFileDialog != null)
            mUploadFileDialog.release();
        mUploadFileDialog = null;
    }
}
