/*
 * Shows the account login screen, checks the typed account and password, and sends the login
 * request through mRestHttp. The account can be filled in from the launching intent, or both
 * fields from the result of the register or reset screen, which then submits on its own. On
 * success it posts LoginRefreshBus(true) on EventBus, shows a toast and closes the screen 800 ms
 * later on App.sAppHandler.
 */
package com.briratia.function.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.briratia.R;
import com.briratia.app.App;
import com.briratia.app.base.XBaseActivity;
import com.briratia.function.entity.eventbus.LoginRefreshBus;
import com.briratia.network.XRestCallback;
import com.briratia.utils.AMUtils;
import com.briratia.utils.ToastUtil;
import com.briratia.widget.dialog.AppProgressDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LoginActivity extends XBaseActivity implements View.OnClickListener {

    /**
     * Extra key for the account, read both from the launching intent and from the result data of
     * the register and reset screens.
     */
    public static final String LOGIN_ACCOUT = "LOGIN_ACCOUT";
    public static final String LOGIN_PASS = "LOGIN_PASS";
    /**
     * Serves as the request code for both child screens and also as the result code they must
     * return before onActivityResult uses their data.
     */
    public static final int REGISTER_RESULT = 99;

    private EditText mAccountET, mPwdET;
    private TextView mRegisterView, mResetPasswordView, mSubmitTv;

    private String mAccountString, mPwdString;

    @Override
    protected int onSetContentView(Bundle savedInstanceState) {
        return R.layout.activity_login;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setTitle("账号登录");
        ImageView alLogin = findViewById(R.id.al_login);
        mAccountET = findViewById(R.id.jx_login_account);
        mPwdET = findViewById(R.id.jx_login_pwd);
        mRegisterView = findViewById(R.id.tv_register);
        mResetPasswordView = findViewById(R.id.tv_reset);
        mSubmitTv = findViewById(R.id.al_submit);
        Glide.with(this).load(R.drawable.ico_login).into(alLogin);
    }

    @Override
    protected void onSetListener() {
        mSubmitTv.setOnClickListener(this);
        mRegisterView.setOnClickListener(this);
        mResetPasswordView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.al_submit:
                login();
                break;
            case R.id.tv_register:
                startActivityForResult(new Intent(this, RegisterActivity.class), REGISTER_RESULT);
                break;
            case R.id.tv_reset:
                startActivityForResult(new Intent(this, ResetPasswordActivity.class), REGISTER_RESULT);
                break;
        }
    }

    @Override
    protected void onInitData() {
        // Only the account is filled in here, and only when the extra is non-empty; the password
        // field is never filled from the launching intent.
        String accountText = getIntent().getStringExtra(LOGIN_ACCOUT);
        if (!TextUtils.isEmpty(accountText)) {
            mAccountET.setText(accountText);
        }
    }

    /**
     * 登录请求
     */
    private void login() {
        // Both values are trimmed, so input made only of spaces counts as empty, and spaces around
        // the password are dropped before it is sent.
        mAccountString = mAccountET.getText().toString().trim();
        mPwdString = mPwdET.getText().toString().trim();
        if (TextUtils.isEmpty(mAccountString) || TextUtils.isEmpty(mPwdString)) {
            ToastUtil.showToast("账号或密码为空");
            return;
        }
        // The account passes if either check holds, so a valid mobile number is accepted even
        // though it is not an email.
        if (!AMUtils.isEmail(mAccountString) && !AMUtils.isMobile(mAccountString)) {
            ToastUtil.showToast("非法手机或邮箱");
            return;
        }

        AppProgressDialog.show(LoginActivity.this.mContext, "登录中...");
        // This callback handles only the success case.
        mRestHttp.httpLogin(mAccountString, mPwdString).setxRestCallback(new XRestCallback() {
            @Override
            public void onSuccess(JSONObject result, String msg, String code) {
                // The refresh event is posted before the screen closes.
                EventBus.getDefault().post(new LoginRefreshBus(true));
                ToastUtil.showToast("登陆成功");
                // Closing is delayed 800 ms on the app-wide handler, so the screen stays up for a
                // moment after the success toast.
                App.sAppHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoginActivity.this.finish();
                    }
                }, 800);
            }
        });
    }

    @Override
    protected void onCloseActivity() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so a result from either child screen is used when its
        // result code is 99 and it carries data.
        if (resultCode == REGISTER_RESULT && data != null) {
            String account = data.getStringExtra(LOGIN_ACCOUT);
            String pwd = data.getStringExtra(LOGIN_PASS);
            mAccountET.setText(account);
            mPwdET.setText(pwd);
            // The fields are set even when a value is null or empty, but auto-submit needs both to
            // be non-empty; performClick runs login(), so the same checks apply.
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
                mSubmitTv.performClick();
            }
        }
    }

}
