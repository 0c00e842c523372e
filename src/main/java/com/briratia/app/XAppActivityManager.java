/*
 * Keeps a process-wide list of live activities behind a lazily created singleton. XBaseActivity
 * adds itself in onCreate and removes itself in onDestroy. openInstanceActivity uses the list to
 * close existing copies of a page before starting a fresh one.
 */
package com.briratia.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理已打开的Activity, XBaseActivity 创建时加入, 销毁时移除
 */
public class XAppActivityManager {

    /**
     * volatile makes the double-checked locking in getInstance hand a fully constructed instance
     * to other threads.
     */
    private static volatile XAppActivityManager sInstance;
    private final List<Activity> mActivities = new ArrayList<>();

    private XAppActivityManager() {
    }

    public static XAppActivityManager getInstance() {
        if (sInstance == null) {
            synchronized (XAppActivityManager.class) {
                if (sInstance == null) {
                    sInstance = new XAppActivityManager();
                }
            }
        }
        return sInstance;
    }

    public void addActivity(Activity activity) {
        // Duplicate adds are ignored, so a single remove clears the entry.
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * 打开一个只保留一份的页面: 已打开的同类页面先关闭, 再以 bundle 为参数打开新的页面,
     * 这样在详情页之间反复跳转时任务栈不会无限增长
     *
     * @param context 启动者, 非Activity时以新任务启动
     * @param cls     页面
     * @param bundle  参数, 可为null
     */
    public void openInstanceActivity(Context context, Class<? extends Activity> cls, Bundle bundle) {
        // Iterates over a copy so the live list can change through removeActivity without breaking
        // the loop.
        for (Activity activity : new ArrayList<>(mActivities)) {
            // Matches the exact class only, so subclasses of cls stay open; pages already
            // finishing are skipped.
            if (activity.getClass() == cls && !activity.isFinishing()) {
                activity.finish();
            }
        }
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
