/*
 * Lets a logged-in user reset the password of a mobile account using a verification code.
 * onInitData sends anyone who is not logged in to LoginActivity and finishes this screen. The
 * send-code button checks the number and starts a countdown. Each tick of the countdown locks and
 * greys the button, and its finish restores it. The number is then posted to app/checkCaptcha. The
 * submit button checks all four fields and posts the number, code and new password to app/regist
 * with flag 1. On success the cache is cleared, a LoginRefreshBus(false) event is posted and the
 * user is sent to log in again.
 */
package com.briratia.function.my.view;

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
import com.briratia.function.entity.eventbus.LoginRefreshBus;
import com.briratia.function.login.LoginActivity;
import com.briratia.network.Rest;
import com.briratia.network.XCallback;
import com.briratia.utils.AMUtils;
import com.briratia.utils.CacheTask;
import com.briratia.utils.ToastUtil;
import com.briratia.utils.downtime.DownTimer;
import com.briratia.utils.downtime.DownTimerListener;
import com.briratia.widget.dialog.AppProgressDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UpdatePassActivity extends XBaseActivity
        implements View.OnClickListener, DownTimerListener {

    private EditText mAccountET, mCodeET, mPwdET, mPwdAgainEt;
    private TextView mGetCodeBtn, mSubmitBtn;
    /**
     * Trimmed copies of the inputs, refreshed on each click. updatePassword and sendCode read
     * these fields instead of the views, so onClick must fill them before calling either.
     */
    private String mVerifyCode, mPwd, mPwdAgain, mAccount;
    /**
     * Built anew on every send-code click. onCloseActivity stops whichever instance is current.
     */
    private DownTimer mDownTimer;
    boolean isBright = true;
    @Override
    protected int onSetContentView(Bundle save) {
        return R.layout.activity_update_pass;
    }

    @Override
    protected void onCloseActivity() {
        // Stays null until a code has been requested, hence the check before stopping the
        // countdown.
        if (mDownTimer != null) {
            mDownTimer.stopDown();
        }
    }

    @Override
    protected void onInitView(Bundle save) {
        setTitle("修改密码");
        mAccountET = findViewById(R.id.aup_account);
        mCodeET = findViewById(R.id.aup_code);
        mPwdET = findViewById(R.id.aup_password);
        mPwdAgainEt = findViewById(R.id.aup_password_again);
        mGetCodeBtn = findViewById(R.id.aup_send_code);
        mSubmitBtn = findViewById(R.id.aup_submit);

    }

    @Override
    protected void onSetListener() {
        mSubmitBtn.setOnClickListener(this);
        mGetCodeBtn.setOnClickListener(this);
    }

    @Override
    protected void onInitData() {
        //判断是否已经登录
        if (!CacheTask.getInstance().isLogin()) {
            ToastUtil.showToast("请先登陆");
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.aup_send_code:
                //发送验证码
                mAccount = mAccountET.getText().toString().trim();
                if (TextUtils.isEmpty(mAccount)) {
                    ToastUtil.showToast("账号不能为空");
                    return;
                }
                if (!AMUtils.isMobile(mAccount)) {
                    ToastUtil.showToast("请输入正确的手机号");
                    return;
                }
                mDownTimer = new DownTimer();
                mDownTimer.setListener(this);
                // onTick divides the remaining time by 1000 to show seconds, so 180000 makes the
                // button count down from about 180 s.
                mDownTimer.startDown(180000);

                sendCode();
                break;
            case R.id.aup_submit:
                //提交修改密码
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
                if (mPwd.length() < 6) {
                    ToastUtil.showToast("密码数不能少于6位");
                    return;
                }
                if (!TextUtils.equals(mPwd, mPwdAgain)) {
                    ToastUtil.showToast("两次密码不相同");
                    return;
                }
                updatePassword();
                break;
        }
    }

    /**
     * 修改密码请求
     */
    private void updatePassword() {
        // The dialog stays up until one of the three callbacks dismisses it. The request sends
        // mobile, flag "1", passwd and cap, tagged with HTTP_TAG.
        AppProgressDialog.show(this, "正在修改");
        Rest rest = new Rest("app/regist");
        rest.addParam("mobile", mAccount);
        rest.addParam("flag", "1");
        rest.addParam("passwd", mPwd);
        rest.addParam("cap", mVerifyCode);
        rest.post(HTTP_TAG, new XCallback() {
            @Override
            public void onSuccess(JSONObject object, String msg, String code) {
                try {
                    AppProgressDialog.onDismissDelayed();
                    // The dialog is dismissed at once. The toast, the cache clearing and the
                    // navigation run 900 ms later on the app handler.
                    App.sAppHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("修改成功,请重新登陆");
                            // The cache is cleared before LoginRefreshBus(false) is posted, so any
                            // subscriber that rereads the cache sees the cleared state.
                            CacheTask.getInstance().clearAllCache();
                            //让首页登录状态改变
                            EventBus.getDefault().post(new LoginRefreshBus(false));
                            startActivity(new Intent(UpdatePassActivity.this, LoginActivity.class));
                            finish();
                        }
                    }, 900);
                } catch (Exception e) {
                    // An exception while scheduling is routed to onError, which dismisses the
                    // dialog and shows the network-failure toast.
                    onError(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject object, String msg, String code) {
                AppProgressDialog.onDismissDelayed();
                // A rejection from the server shows the server's own msg text.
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
     * 获取验证码请求
     */
    private void sendCode() {
        // Only the mobile number is sent. Success just shows a toast, because onClick has already
        // started the countdown.
        AppProgressDialog.show(this, "正在获取验证码");
        Rest rest = new Rest("app/checkCaptcha");
        rest.addParam("mobile", mAccount);
        rest.post(HTTP_TAG, new XCallback() {
            @Override
            public void onSuccess(JSONObject object, String msg, String code) {
                try {
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.showToast("请求成功,请注意查收验证码");
                } catch (Exception e) {
                    onError(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject object, String msg, String code) {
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
        // Each tick shows whole seconds left, so 125400 shows "125s". It also keeps the button
        // unclickable and grey.
        mGetCodeBtn.setText(millisUntilFinished / 1000 + "s");
        mGetCodeBtn.setClickable(false);
        mGetCodeBtn.setBackground(
                ContextCompat.getDrawable(this, R.drawable.rs_select_btn_gray));
        isBright = false;
    }

    @Override
    public void onFinish() {
        // When the countdown ends, the button gets back its label, its click and its yellow
        // background, so a new code can be requested.
        mGetCodeBtn.setText("发送验证码");
        mGetCodeBtn.setClickable(true);
        mGetCodeBtn.setBackground(
                ContextCompat.getDrawable(this, R.drawable.rs_select_btn_yellow));
        isBright = true;
    }
}
