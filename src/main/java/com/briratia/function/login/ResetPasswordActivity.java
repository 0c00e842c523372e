/*
 * Lets a user reset a password by phone number. The send-code button checks the number, starts a
 * 180-second countdown and asks the server for a verification code. The submit button checks every
 * field before posting the new password with the code. Each click copies the input fields into the
 * string fields, and the network callbacks read them later. The DownTimer reports back through
 * onTick and onFinish, which lock and unlock the send button, and onCloseActivity stops it; on
 * success the screen returns the account to the caller as a result and closes.
 */
package com.briratia.function.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.briratia.R;
import com.briratia.app.App;
import com.briratia.app.base.XBaseActivity;
import com.briratia.network.Rest;
import com.briratia.network.XCallback;
import com.briratia.utils.AMUtils;
import com.briratia.utils.CacheTask;
import com.briratia.utils.ToastUtil;
import com.briratia.utils.downtime.DownTimer;
import com.briratia.utils.downtime.DownTimerListener;
import com.briratia.widget.dialog.AppProgressDialog;

import org.json.JSONObject;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends XBaseActivity implements View.OnClickListener,DownTimerListener {
    private EditText mPwdAgainEt, mAccountET, mCodeET, mPwdET;
    private TextView mSubmitBtn, mGetCodeBtn;
    /**
     * Refreshed from the views on each click and read by the request builders, so they hold the
     * values from the latest click.
     */
    private String mAccount, mPwd, mPwdAgain, mVerifyCode;
    /**
     * A new instance is made on every send-code click, and only the latest one is kept here to be
     * stopped on close.
     */
    private DownTimer mDownTimer;//验证码计时器

    @Override
    protected int onSetContentView(Bundle savedInstanceState) {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setTitle("找回密码");
        mAccountET = findViewById(R.id.ar_account);
        mCodeET = findViewById(R.id.ar_code);
        mPwdET = findViewById(R.id.ar_password);
        mPwdAgainEt = findViewById(R.id.ar_password_again);
        mSubmitBtn = findViewById(R.id.ar_submit);
        mGetCodeBtn = findViewById(R.id.ar_send_code);
    }

    @Override
    protected void onSetListener() {
        mSubmitBtn.setOnClickListener(this);
        mGetCodeBtn.setOnClickListener(this);
    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void onCloseActivity() {
        // Null until the first send-code click, so there is no timer to stop if no code was ever
        // requested.
        if (mDownTimer != null) {
            mDownTimer.stopDown();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ar_send_code://发送验证码
                // Trimmed, so input made only of spaces counts as empty and is rejected.
                mAccount = mAccountET.getText().toString().trim();
                if (TextUtils.isEmpty(mAccount)) {
                    ToastUtil.showToast("账号不能为空");
                    return;
                }
                if (!AMUtils.isMobile(mAccount)) {
                    ToastUtil.showToast("请输入正确的手机号");
                    return;
                }

                //180秒 记时器启动
                mDownTimer = new DownTimer();
                // The countdown starts before the request is sent, so its ticks lock the button
                // whether or not the request succeeds; 180 * 1000 = 180000 ms.
                mDownTimer.setListener(this);
                mDownTimer.startDown(180 * 1000);


                sendCode();
                break;
            case R.id.ar_submit://提交修改
                // Checks run in a fixed order and stop at the first failure, so only one toast
                // shows: account, phone format, code, password, length, then match.
                mVerifyCode = mCodeET.getText().toString().trim();
                mPwd = mPwdET.getText().toString().trim();
                mPwdAgain = mPwdAgainEt.getText().toString().trim();
                mAccount = mAccountET.getText().toString().trim();
                if (TextUtils.isEmpty(mAccount)) {
                    ToastUtil.showToast("账号不能为空");
                    return;
                }
                if (!AMUtils.isMobile(mAccount)) {
                    ToastUtil.showToast("请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(mVerifyCode)) {
                    ToastUtil.showToast("验证码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mPwd)) {
                    ToastUtil.showToast("密码不能为空");
                    return;
                }
                // Length is counted after trimming, so " abc12 " has 5 characters and is rejected;
                // six or more pass, and there is no upper limit here.
                if(mPwd.length()<6){
                    ToastUtil.showToast("密码数不能少于6位");
                    return;
                }


                // Both values are trimmed non-null strings, so "abc123" and "abc123 " count as
                // equal here.
                if (!TextUtils.equals(mPwd, mPwdAgain)) {
                    ToastUtil.showToast("两次密码不相同");
                    return;
                }
                resetPassword();


                break;
        }

    }

    /**
     * 提交修改密码
     */
    private void resetPassword() {
        // Every callback branch below dismisses this dialog.
        AppProgressDialog.show(ResetPasswordActivity.this, "正在修改");
        Rest rest = new Rest("app/regist");
        rest.addParam("mobile", mAccount);//手机号
        rest.addParam("flag", "1");
        rest.addParam("passwd", mPwd);//密码
        rest.addParam("cap", mVerifyCode);//验证码
        rest.post(HTTP_TAG, new XCallback() {
            @Override
            public void onSuccess(final JSONObject jsonObject, String msg, String code) {
                try {
                    AppProgressDialog.onDismissDelayed();
                    // The dialog is dismissed first, and the closing work runs 900 ms later on
                    // App.sAppHandler: it clears all cached data, shows a toast, sets the result
                    // and finishes.
                    App.sAppHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            CacheTask.getInstance().clearAllCache();
                            ToastUtil.showToast("修改成功!");
                            Intent intent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
                            // The password is passed empty.
                            intent.putExtra(LoginActivity.LOGIN_ACCOUT, mAccount);
                            intent.putExtra(LoginActivity.LOGIN_PASS, "");
                            // The caller receives REGISTER_RESULT, with the account number in the
                            // intent extras.
                            ResetPasswordActivity.this.setResult(LoginActivity.REGISTER_RESULT, intent);

                            finish();

                        }
                    }, 900);

                } catch (Exception e) {
                    // Any exception here goes to the same handler as a network error, which
                    // dismisses the dialog and shows its error toast.
                    onError(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject jsonObject, String msg, String code) {
                AppProgressDialog.onDismissDelayed();
                // The server's message is shown as it is.
                ToastUtil.showToast(msg);
            }

            @Override
            public void onError(Exception e) {
                AppProgressDialog.onDismissDelayed();
                ToastUtil.showToast("注册失败,请检查网络");
            }
        });
    }

    /**
     * 验证码获取
     */
    private void sendCode() {
        AppProgressDialog.show(ResetPasswordActivity.this, "正在获取验证码");
        // Only the phone number is sent; the reply body is not read, and only success or failure
        // matters.
        Rest rest = new Rest("app/checkCaptcha");
        rest.addParam("mobile", mAccount);//接收验证码的手机号
        rest.post(HTTP_TAG, new XCallback() {
            @Override
            public void onSuccess(final JSONObject jsonObject, String msg, String code) {
                try {
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.showToast("请求成功,请注意查收验证码");

                } catch (Exception e) {
                    onError(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject jsonObject, String msg, String code) {
                AppProgressDialog.onDismissDelayed();
                ToastUtil.showToast(msg);
            }

            @Override
            public void onError(Exception e) {
                AppProgressDialog.onDismissDelayed();
                ToastUtil.showToast("验证码获取失败,请检查网络");
            }

        });
    }


    boolean isBright = true;

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division gives whole seconds, so 179999 ms shows "179s".
        mGetCodeBtn.setText("" + millisUntilFinished / 1000 + "s");
        //防止重复请求
        mGetCodeBtn.setClickable(false);
        // The background turns gray on every tick and goes back to yellow only in onFinish.
        mGetCodeBtn.setBackground(ContextCompat.getDrawable(this,R.drawable.rs_select_btn_gray));
        isBright = false;
    }

    @Override
    public void onFinish() {
        // Restores the button so a new code can be requested; the next click creates a new timer.
        mGetCodeBtn.setText("发送验证码");
        mGetCodeBtn.setClickable(true);
        mGetCodeBtn.setBackground(ContextCompat.getDrawable(this,R.drawable.rs_select_btn_yellow));
        isBright = true;
    }
}
