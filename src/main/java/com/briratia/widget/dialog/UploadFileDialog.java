/*
 * Shows a modal upload dialog with a title, a progress bar, a status line and a cancel button that
 * closes it. Callers get an instance from newInstance, call showDialog to build a fresh view and
 * dialog, then send updates through setTitle, refresProgress and refreshText. Those update methods
 * write to view fields that exist only between showDialog and dismiss, so calls outside that span
 * are ignored. release dismisses the dialog and drops the stored context.
 */
package com.briratia.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briratia.R;
import com.briratia.utils.Utils;

public class UploadFileDialog {

    private Context mContext;
    private AlertDialog.Builder mDialogBuilder;
    private View mView;
    private AlertDialog mDialog;

    private ProgressBar mProgressBar;
    private TextView mContentTv;
    private TextView mTitleTv;

    /**
     * Null before showDialog and after dismiss.
     */
    public AlertDialog getUploadDialog() {
        return mDialog;
    }

    public static UploadFileDialog newInstance(Context mContext) {
        return new UploadFileDialog(mContext);
    }

    private UploadFileDialog(Context mContext) {
        this.mContext = mContext;
    }

    private void initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_upload, null);
        mTitleTv = mView.findViewById(R.id.du_title);
        mProgressBar = mView.findViewById(R.id.du_progress);
        mContentTv = mView.findViewById(R.id.du_content);
    }

    public UploadFileDialog showDialog() {
        // Closes any dialog still open, so showing twice replaces the old dialog instead of
        // stacking a second one.
        dismiss();
        initView();
        mDialogBuilder = new AlertDialog.Builder(mContext);
        mDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
        mDialogBuilder.setView(mView);
        mDialog = mDialogBuilder.create();
        // With these off, only the cancel button or a dismiss call closes the dialog.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        // The window attributes are changed after show().
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Four fifths of the screen width, for example a width of 1080 gives 864.
        params.width = 4 * Utils.getPhoneWidth(mContext) / 5;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        return this;
    }

    public void setTitle(String title){
        if (mTitleTv != null) {
            mTitleTv.setText(title);
        }
    }

    /**
     * 刷新进度
     *
     * @param progress
     */
    public void refresProgress(float progress, long total) {
        if (mProgressBar != null) {
            // progress is a fraction, so 0.375 becomes 37 on the bar.
            mProgressBar.setProgress((int) (progress * 100));
        }
        if (mContentTv != null) {
            mContentTv.setText("正在上传:" + (int) (progress * 100) + "/100");
        }
    }

    /**
     * 刷新进度
     *
     * @param progress
     */
    public void refresProgress(float progress, long total, String text) {
        if (mProgressBar != null) {
            mProgressBar.setProgress((int) (progress * 100));
        }
        if (mContentTv != null) {
            // The caller's text gets the percentage appended, for example "Sending:" with 0.5
            // shows "Sending:50/100".
            mContentTv.setText(text+(int) (progress * 100) + "/100");
        }
    }

    public void refreshText(String text) {
        if (mContentTv != null) {
            mContentTv.setText(text);
        }
    }

    public void dismiss() {
        // Guarded so a repeated call, or one made before showDialog, does nothing.
        if (mDialog != null) {
            mDialog.cancel();
            mDialog.dismiss();
            mDialog = null;
            // Clearing the views makes later updates no-ops until showDialog inflates new ones.
            mContentTv = null;
            mProgressBar = null;
            mTitleTv = null;
        }
    }

    public void release() {
        dismiss();
        mContext = null;
    }
}
