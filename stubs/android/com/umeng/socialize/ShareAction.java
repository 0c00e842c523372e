/*
 * Stand-in for Umeng Share's ShareAction (the Umeng SDK is not served by any registry). No
 * platform SDK is here: open() shows a plain dialog listing the platforms; choosing one logs the
 * share (platform, title and URL) and tells the listener onStart, then onResult. Leaving the
 * dialog tells nothing, as closing a share panel does.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private static final String TAG = "ShareAction";

    private final Activity mActivity;
    private UMWeb mWeb;
    private SHARE_MEDIA[] mDisplayList = SHARE_MEDIA.values();
    private UMShareListener mListener;
    private AlertDialog mPanel;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... displayList) {
        mDisplayList = displayList;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void open() {
        String[] items = new String[mDisplayList.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = mDisplayList[i].getShowWord();
        }
        mPanel = new AlertDialog.Builder(mActivity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(mDisplayList[which]);
                    }
                })
                .show();
    }

    public void close() {
        if (mPanel != null && mPanel.isShowing()) {
            mPanel.dismiss();
        }
        mPanel = null;
    }

    private void share(SHARE_MEDIA platform) {
        Log.i(TAG, "share to " + platform + ": " + (mWeb == null ? null : mWeb.getTitle() + " " + mWeb.toUrl()));
        UMShareListener listener = mListener;
        if (listener != null) {
            listener.onStart(platform);
            listener.onResult(platform);
        }
    }
}
