/*
 * Stand-in for Umeng's WXCallbackActivity (the Umeng SDK is not served by any registry): the screen
 * WeChat answers a share through. No WeChat SDK is here, so there is no answer to handle and it
 * closes at once.
 */
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
