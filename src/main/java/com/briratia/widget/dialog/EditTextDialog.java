/*
 * Builds a dialog anchored to the bottom of the screen, with one text field and a send button,
 * through a fluent chain. initView must run first, because the setters and showDialog all use the
 * views and Dialog it creates. The button trims the input, turns away empty text with a toast, and
 * lets the listener's return value decide whether the dialog closes. Tapping outside the dialog
 * closes it.
 */
package com.briratia.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.briratia.R;
import com.briratia.utils.ToastUtil;

/**
 * 底部输入框对话框: 一个输入框和一个发送按钮
 * 用法: new EditTextDialog(context).initView().setEditTextHint(..).setButtonText(..).setButtonClickListener(..).showDialog()
 */
public class EditTextDialog {

    private Context mContext;
    private Dialog mDialog;
    private EditText mEditText;
    private TextView mButton;
    private ButtonClickListener mButtonClickListener;

    public EditTextDialog(Context context) {
        mContext = context;
    }

    public EditTextDialog initView() {
        // Inflated with no parent, so the root's layout size from XML is not applied; showDialog
        // sets the size on the window instead.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_edit_text, null);
        mEditText = view.findViewById(R.id.dete_edit);
        mButton = view.findViewById(R.id.dete_btn);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means input of only spaces counts as empty, and "  hi " is passed on as
                // "hi".
                String text = mEditText.getText().toString().trim();
                if (text.length() == 0) {
                    ToastUtil.showToast("内容不能为空");
                    return;
                }
                // 返回true时关闭对话框
                if (mButtonClickListener == null || mButtonClickListener.submitClick(text)) {
                    dismiss();
                }
            }
        });
        mDialog = new Dialog(mContext);
        // Must come before setContentView, because requesting a window feature after content is
        // added throws.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        return this;
    }

    public EditTextDialog setEditTextHint(String hint) {
        mEditText.setHint(hint);
        return this;
    }

    public EditTextDialog setButtonText(String text) {
        mButton.setText(text);
        return this;
    }

    public EditTextDialog setButtonClickListener(ButtonClickListener buttonClickListener) {
        mButtonClickListener = buttonClickListener;
        return this;
    }

    /**
     * 在屏幕底部显示, 并弹出键盘
     */
    public EditTextDialog showDialog() {
        // After show, MATCH_PARENT width and BOTTOM gravity stretch the dialog across the foot of
        // the screen, and its height follows its content.
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
            // Together with requestFocus on the field, this asks for the keyboard to appear when
            // the dialog opens.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        mEditText.requestFocus();
        return this;
    }

    private void dismiss() {
        // Skips dismiss when the dialog was never created or has already closed.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * 发送按钮点击
     */
    public interface ButtonClickListener {
        /**
         * @param text 输入的内容, 已去掉首尾空白且不为空
         * @return true 关闭对话框
         */
        boolean submitClick(String text);
    }
}
