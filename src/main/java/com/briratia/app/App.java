/*
 * Sets up process-wide state once at startup: onCreate stores the application context and a
 * Handler bound to the main looper in public statics, then initializes Fresco, then RongIM, and
 * finally runs RongYunInit.init.
 */
package com.briratia.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.briratia.function.message.rong.RongYunInit;
import com.facebook.drawee.backends.pipeline.Fresco;

import io.rong.imkit.RongIM;

/**
 * 应用入口: 保存全局 Context 与主线程 Handler, 初始化图片加载与融云
 */
public class App extends Application {
    /*全局Context*/
    public static Context sAppContext;
    /*主线程Handler*/
    public static Handler sAppHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = getApplicationContext();
        // Tasks posted to this handler from any thread run on the UI thread; ReleaseFindActivity
        // uses it for its delayed close after a successful upload.
        sAppHandler = new Handler(Looper.getMainLooper());
        //Fresco
        Fresco.initialize(this);
        //融云
        RongIM.init(this);
        RongYunInit.init();
    }
}
