/*
 * Opens a screen that only inflates activity_my_manager_laud and sets its title, with no data load
 * and no listeners attached.
 */
package com.briratia.function.my.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.briratia.R;
import com.briratia.app.base.XBaseActivity;

public class MyLaudManagerActivity extends XBaseActivity {
    /**
     * Launched with a plain Intent that carries no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MyLaudManagerActivity.class));
    }

    @Override
    protected int onSetContentView(Bundle savedInstanceState) {
        return R.layout.activity_my_manager_laud;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setTitle("我的点赞");
    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void onSetListener() {

    }

    @Override
    protected void onCloseActivity() {

    }

}
