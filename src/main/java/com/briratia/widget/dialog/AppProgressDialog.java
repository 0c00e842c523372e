/*
 * Tracks one AppProgress in a static field. show closes the current dialog before opening another.
 * dismiss clears the field only when it still points at the dialog being closed, so a late close
 * never drops a newer dialog.
 */
package com.briratia.widget.dialog;

import android.app.Activity;
import android.content.Context;

import com.briratia.app.App;

/**
 * 全局唯一的进度对话框: show 显示(替换正在显示的), onDismiss 立即关闭, onDismissDelayed 稍后关闭
 */
public class AppProgressDialog {
    /*延迟关闭的时间*/
    private static final long DISMISS_DELAYED = 300;

    private static AppProgress sProgress;

    private AppProgressDialog() {
    }

    public static void show(Context context, String message) {
        onDismiss();
        // A null context or a finishing Activity ends the call here, after the old dialog is
        // closed, so nothing is left showing.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        try {
            sProgress = new AppProgress(context, message);
            sProgress.show();
        } catch (Exception e) {
            // 页面已关闭等无法显示的情况
            sProgress = null;
            e.printStackTrace();
        }
    }

    public static void onDismiss() {
        dismiss(sProgress);
    }

    /**
     * 稍后关闭当前的对话框; 期间又显示的新对话框不受影响
     */
    public static void onDismissDelayed() {
        // The dialog is captured now, so the delayed run closes this one even if show has replaced
        // sProgress in the meantime.
        final AppProgress progress = sProgress;
        if (progress == null) {
            return;
        }
        // The close runs 300 ms later on App.sAppHandler.
        App.sAppHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss(progress);
            }
        }, DISMISS_DELAYED);
    }

    private static void dismiss(AppProgress progress) {
        if (progress == null) {
            return;
        }
        try {
            if (progress.isShowing()) {
                progress.dismiss();
            }
        } catch (Exception e) {
            // 所在页面已销毁
            e.printStackTrace();
        }
        // The identity check keeps a newer dialog referenced when an older one is closed late.
        if (sProgress == progress) {
            sProgress = null;
        }
    }
}
