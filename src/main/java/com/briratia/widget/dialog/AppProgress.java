/*
 * An indeterminate spinner dialog that shows the given message and cannot be cancelled by the back
 * key or by touching outside it.
 */
package com.briratia.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 转圈的进度对话框, 由 AppProgressDialog 显示与关闭
 */
public class AppProgress extends ProgressDialog {

    public AppProgress(Context context, String message) {
        super(context);
        setMessage(message);
        setIndeterminate(true);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
