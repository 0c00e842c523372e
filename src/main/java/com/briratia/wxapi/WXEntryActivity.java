package com.briratia.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

/**
 * 描述：微信分享入口activity，注意 包名+activity的名字必须是指定的形式，不能改
 */
public class WXEntryActivity extends WXCallbackActivity {
}
