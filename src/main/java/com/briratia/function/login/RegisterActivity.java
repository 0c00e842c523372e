/*
 * Registers a phone account in two steps on one screen: the send-code button starts a 180-second
 * countdown and requests an SMS code, then the submit button checks the code and passwords and
 * posts the registration. Both buttons share onClick, which first reads and checks the phone
 * number, storing it in mAccount for the request methods. The countdown callbacks lock the send
 * button while it runs and restore it on finish. On success the account and password go back to
 * the calling page as the activity result after a short delay.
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
import com.briratia.utils.ToastUtil;
import com.briratia.utils.downtime.DownTimer;
import com.briratia.utils.downtime.DownTimerListener;
import com.briratia.widget.dialog.AppProgressDialog;

import org.json.JSONObject;

/**
 * 注册: 手机号, 验证码, 两次密码; 成功后把账号密码交回登录页自动登录
 */
public class RegisterActivity extends XBaseActivity implements View.OnClickListener, DownTimerListener {

    private EditText mAccountET, mCodeET, mPwdET, mPwdAgainEt;
    private TextView mRegisterBtn, mGetCodeBtn;
    /**
     * Input values captured in onClick and read later by register and sendCode; they hold the
     * trimmed text from the last click.
     */
    private String mAccount, mPwd, mPwdAgain, mVerifyCode;
    private DownTimer mDownTimer;//验证码计时器

    @Override
    protected int onSetContentView(Bundle savedInstanceState) {
        return R.layout.activity_register;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setTitle("注册");
        mAccountET = findViewById(R.id.are_account);
        mCodeET = findViewById(R.id.are_code);
        mPwdET = findViewById(R.id.are_password);
        mPwdAgainEt = findViewById(R.id.are_password_again);
        mRegisterBtn = findViewById(R.id.are_submit);
        mGetCodeBtn = findViewById(R.id.are_send_code);
    }

    @Override
    protected void onSetListener() {
        mRegisterBtn.setOnClickListener(this);
        mGetCodeBtn.setOnClickListener(this);
    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void onCloseActivity() {
        // The timer is created only on a send-code tap, so it may still be null here.
        if (mDownTimer != null) {
            mDownTimer.stopDown();
        }
    }

    @Override
    public void onClick(View v) {
        // Phone checks run before the switch, so neither button acts without a valid mobile
        // number.
        mAccount = mAccountET.getText().toString().trim();
        if (TextUtils.isEmpty(mAccount)) {
            ToastUtil.showToast("账号不能为空");
            return;
        }
        if (!AMUtils.isMobile(mAccount)) {
            ToastUtil.showToast("请输入正确的手机号");
            return;
        }
        switch (v.getId()) {
            case R.id.are_send_code://发送验证码
                //180秒 记时器启动
                mDownTimer = new DownTimer();
                mDownTimer.setListener(this);
                // 180 * 1000 = 180000 ms; the countdown starts before the request, so the button
                // stays locked even if sending fails.
                mDownTimer.startDown(180 * 1000);
                sendCode();
                break;
            case R.id.are_submit://注册
                mVerifyCode = mCodeET.getText().toString().trim();
                mPwd = mPwdET.getText().toString().trim();
                mPwdAgain = mPwdAgainEt.getText().toString().trim();
                // Checks run in the order code, password, length, match, and the first failure
                // stops with its toast; e.g. a trimmed password "12345" is rejected as shorter
                // than 6.
                if (TextUtils.isEmpty(mVerifyCode)) {
                    ToastUtil.showToast("验证码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mPwd)) {
                    ToastUtil.showToast("密码不能为空");
                    return;
                }
                if (mPwd.length() < 6) {
                    ToastUtil.showToast("密码数不能少于6位");
                    return;
                }
                // Both entries are trimmed before comparing, so " abc123" and "abc123" count as
                // equal.
                if (!TextUtils.equals(mPwd, mPwdAgain)) {
                    ToastUtil.showToast("两次密码不相同");
                    return;
                }
                register();
                break;
        }
    }

    /**
     * 提交注册
     */
    private void register() {
        AppProgressDialog.show(RegisterActivity.this, "正在注册");
        // Sends mobile, password and code under the field names the server expects.
        Rest rest = new Rest("app/regist");
        rest.addParam("mobile", mAccount);//手机号
        rest.addParam("passwd", mPwd);//密码
        rest.addParam("cap", mVerifyCode);//验证码
        rest.post(HTTP_TAG, new XCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject, String msg, String code) {
                AppProgressDialog.onDismissDelayed();
                // Waits 900 ms after starting the dialog dismissal, then toasts, sets the result
                // and finishes.
                App.sAppHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("注册成功!");
                        // 登录页按 REGISTER_RESULT 读取账号密码并自动登录
                        Intent intent = new Intent();
                        intent.putExtra(LoginActivity.LOGIN_ACCOUT, mAccount);
                        intent.putExtra(LoginActivity.LOGIN_PASS, mPwd);
                        RegisterActivity.this.setResult(LoginActivity.REGISTER_RESULT, intent);
                        finish();
                    }
                }, 900);
            }

            @Override
            public void onFailure(JSONObject jsonObject, String msg, String code) {
                AppProgressDialog.onDismissDelayed();
                // Shows the server's message unchanged.
                ToastUtil.showToast(msg);
            }

            @Override
            public void onError(Exception e) {
                AppProgressDialog.onDismissDelayed();
                // Request errors get a fixed network hint instead of the exception text.
                ToastUtil.showToast("注册失败,请检查网络");
            }
        });
    }

    /**
     * 验证码获取
     */
    private void sendCode() {
        AppProgressDialog.show(RegisterActivity.this, "正在获取验证码");
        // Only the phone number is sent; the code arrives outside the app and is typed into the
        // code field.
        Rest rest = new Rest("app/checkCaptcha");
        rest.addParam("mobile", mAccount);//接收验证码的手机号
        rest.post(HTTP_TAG, new XCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject, String msg, String code) {
                AppProgressDialog.onDismissDelayed();
                ToastUtil.showToast("请求成功,请注意查收验证码");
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

    @Override
    public void onTick(long millisUntilFinished) {
        // Whole seconds by integer division, e.g. 179500 ms shows "179s".
        mGetCodeBtn.setText("" + millisUntilFinished / 1000 + "s");
        //防止重复请求
        mGetCodeBtn.setClickable(false);
        mGetCodeBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.rs_select_btn_gray));
    }

    @Override
    public void onFinish() {
        // Restores the label and clickability and switches back to the yellow background.
        mGetCodeBtn.setText("发送验证码");
        mGetCodeBtn.setClickable(true);
        mGetCodeBtn.setBackground(ContextCompat.getDrawable(this, R.drawable.rs_select_btn_yellow));
    }
}
