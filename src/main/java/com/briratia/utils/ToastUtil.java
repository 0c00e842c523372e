/*
 * Shows short toasts through one shared Toast. Calls from other threads are posted to
 * App.sAppHandler. show cancels the previous toast before making the new one, so only the latest
 * message stays on screen.
 */
package com.briratia.utils;

import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.briratia.app.App;

/**
 * 提示: 任意线程调用, 在主线程显示, 新提示替换正在显示的提示
 */
public class ToastUtil {
    private static Toast sToast;

    private ToastUtil() {
    }

    public static void showToast(final String message) {
        // Empty messages, and calls made before App.sAppContext is set, are dropped silently.
        if (TextUtils.isEmpty(message) || App.sAppContext == null) {
            return;
        }
        // On the main looper it shows at once; otherwise the work is posted rather than building a
        // Toast on the calling thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(message);
        } else {
            App.sAppHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(message);
                }
            });
        }
    }

    /**
     * 无网络提示
     */
    public static void noNet() {
        showToast("网络连接失败,请检查网络");
    }

    private static void show(String message) {
        if (sToast != null) {
            // Cancelling first stops messages from queueing up one after another.
            sToast.cancel();
        }
        sToast = Toast.makeText(App.sAppContext, message, Toast.LENGTH_SHORT);
        sToast.show();
    }
}
