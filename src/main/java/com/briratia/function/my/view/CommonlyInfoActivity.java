/*
 * Edits the signed-in user's profile: name, gender, age and occupation. The cached LoginEntity is
 * read once when the layout is set. onInitData fills the form from it, and submitData sends the
 * form to app/updateInformation. Gender is picked from a two-item options picker instead of being
 * typed. On success the same LoginEntity object is updated, cached again and a MyRefreshBus event
 * is posted. The RongYunUtil user refresh is called only when the name changed.
 */
package com.briratia.function.my.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.briratia.R;
import com.briratia.app.base.XBaseActivity;
import com.briratia.function.entity.LoginEntity;
import com.briratia.function.entity.eventbus.MyRefreshBus;
import com.briratia.function.message.rong.RongYunUtil;
import com.briratia.network.Rest;
import com.briratia.network.XCallback;
import com.briratia.utils.CacheTask;
import com.briratia.utils.ToastUtil;
import com.briratia.widget.dialog.AppProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 基本资料
 */
public class CommonlyInfoActivity extends XBaseActivity implements View.OnClickListener {

    private TextView mSubmit;

    //性别
    private LinearLayout mSexLayout;
    private TextView mSexTv;

    List<String> mListSex = new ArrayList<>();
    List<String> mListCourse = new ArrayList<>();
    List<String> mListSeniority = new ArrayList<>();
    List<String> mListStatus = new ArrayList<>();
    private OptionsPickerView mPvOptionSex;

    /**
     * Cached login read in onSetContentView. onInitData fills the form from it, and submitData
     * both sends its user_id and writes the new values back into this same object.
     */
    private LoginEntity mLogin;
    private EditText mNameEt;
    private EditText mAgeEt;
    private EditText mJobEt;

    @Override
    protected int onSetContentView(Bundle savedInstanceState) {
        mLogin = CacheTask.getInstance().getLoginEntity();
        return R.layout.activity_commonly_info;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setTitle("我的资料");
        mSubmit = findViewById(R.id.aci_submit);

        //姓名
        mNameEt = findViewById(R.id.aci_name);
        mAgeEt = findViewById(R.id.aci_age);
        mJobEt = findViewById(R.id.aci_job);

        //性别布局
        mSexLayout = findViewById(R.id.aci_sex_layout);
        mSexTv = findViewById(R.id.aci_sex);
        //性别选择器构建
        mPvOptionSex = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the index of the chosen row in mListSex, so 0 gives "男" and 1 gives
                // "女".
                mSexTv.setText(mListSex.get(options1));
            }
        }).setTitleText("性别选择").build();
    }

    @Override
    protected void onSetListener() {
        mSubmit.setOnClickListener(this);
        mSexLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //性别选择
            case R.id.aci_sex_layout:
                mPvOptionSex.show();
                break;

            //提交
            case R.id.aci_submit:
                submitData();
                break;
        }
    }

    @Override
    protected void onInitData() {
        // With no cached login the fields stay empty and the picker gets no options, because the
        // gender list is filled only inside this branch.
        if (mLogin != null) {
            mNameEt.setText(mLogin.getName());
            mSexTv.setText(mLogin.getGender());
            mAgeEt.setText(mLogin.getAge());
            mJobEt.setText(mLogin.getOccupation());

            mListSex.add("男");
            mListSex.add("女");
            mPvOptionSex.setPicker(mListSex);
        }
    }

    //提交修改
    private void submitData() {
        // Only the name is required. Gender, age and occupation are sent as typed, empty strings
        // included, and age goes out as text with no number check.
        final String nameStr = mNameEt.getText().toString();
        final String sexStr = mSexTv.getText().toString();
        final String ageStr = mAgeEt.getText().toString();
        final String jobStr = mJobEt.getText().toString();
        if (TextUtils.isEmpty(nameStr)) {
            ToastUtil.showToast("请设置姓名");
            return;
        }

        AppProgressDialog.show(this, "正在修改");
        Rest rest = new Rest("app/updateInformation");
        rest.addParam("user_id", mLogin.getUser_id());
        rest.addParam("name", nameStr);
        rest.addParam("gender", sexStr);
        rest.addParam("age", ageStr);
        rest.addParam("occupation", jobStr);
        rest.get(HTTP_TAG, new XCallback() {
            @Override
            public void onSuccess(JSONObject jSonObject, String message, String code) {
                try {
                    //判断是否修改了昵称
                    if (!TextUtils.equals(mLogin.getName(), nameStr)) {
                        RongYunUtil.getInstance().setRefreshUser(String.valueOf(mLogin.getUser_id()), nameStr, mLogin.getHead_portrait());
                    }

                    // The object held by this screen is changed in place and then cached again, so
                    // the cache and this screen hold the same values.
                    mLogin.setName(nameStr);
                    mLogin.setGender(sexStr);
                    mLogin.setAge(ageStr);
                    mLogin.setOccupation(jobStr);
                    //更新数据
                    CacheTask.getInstance().cacheLoginEntity(mLogin);
                    //更新我的页面
                    AppProgressDialog.onDismissDelayed();
                    EventBus.getDefault().post(new MyRefreshBus());
                    ToastUtil.showToast("修改成功");
                } catch (Exception e) {
                    // A failure while applying the result ends like a network error: a no-net
                    // toast and the progress dialog closed.
                    onError(e);
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(JSONObject jSonObject, String message, String code) {
                // Covers a server reply that is not a success. Its message is shown as given and
                // the cached profile is left unchanged.
                AppProgressDialog.onDismissDelayed();
                ToastUtil.showToast(message);
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.noNet();
                AppProgressDialog.onDismissDelayed();
            }
        });
    }

    @Override
    protected void onCloseActivity() {
        // Empties the option lists when the screen closes. Only mListSex is ever filled in this
        // class.
        if (mListSex != null) mListSex.clear();
        if (mListCourse != null) mListCourse.clear();
        if (mListSeniority != null) mListSeniority.clear();
        if (mListStatus != null) mListStatus.clear();
    }
}
