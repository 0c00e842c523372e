/*
 * Provides an edit form for a teacher's profile: name, gender, age, occupation, course, seniority
 * and teaching status. `onSetContentView` takes the login entity from the cache. `onInitView`
 * binds the views and builds four single-column pickers. `onInitData` fills the form and the
 * picker lists, so it depends on the pickers already existing. Submitting sends the displayed
 * texts to `app/updateInformation`. After the server accepts them, the code updates, re-caches and
 * broadcasts the entity, and can refresh the messaging user's name or post a status-change event.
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
import com.briratia.function.entity.eventbus.RefreshTeacherStatusBus;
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

public class TeacherInfoActivity extends XBaseActivity implements View.OnClickListener{
    private EditText mNameEt,mAgeEt, mJobEt;
    private TextView mSubmit,mSexTv,mCourseTv,mSeniorityTv,mStatusTv;
    private LinearLayout mSexLayout,mCourseLayout,mSeniorityLayout,mStatusLayout;
    /**
     * This is the one entity shared by every step: `onInitData` reads it, `submitData` takes
     * `user_id` from it and compares against it, and on success it is updated and written back to
     * the cache.
     */
    private LoginEntity mLogin;
    private OptionsPickerView mPvOptionSex,mPvOptionCourse,mPvOptionSeniority,mPvOptionStatus;
    /**
     * Each list is indexed by the row number its picker reports. The lists are filled in
     * `onInitData` only when a login is cached.
     */
    List<String> mListSex = new ArrayList<>();
    List<String> mListCourse = new ArrayList<>();
    List<String> mListSeniority = new ArrayList<>();
    List<String> mListStatus = new ArrayList<>();
    @Override
    protected int onSetContentView(Bundle savedInstanceState) {
        mLogin = CacheTask.getInstance().getLoginEntity();
        return R.layout.activity_teacher_info;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setTitle("教师资料");

        mSubmit = findViewById(R.id.ati_submit);
        mNameEt = findViewById(R.id.ati_name);
        mAgeEt = findViewById(R.id.ati_age);
        mJobEt = findViewById(R.id.ati_job);
        mSexLayout = findViewById(R.id.ati_sex_layout);
        mSexTv = findViewById(R.id.ati_sex);
        mCourseLayout = findViewById(R.id.ati_course_layout);
        mCourseTv = findViewById(R.id.ati_course);
        mSeniorityLayout = findViewById(R.id.ati_seniority_layout);
        mSeniorityTv = findViewById(R.id.ati_seniority);
        mStatusLayout = findViewById(R.id.ati_status_layout);
        mStatusTv = findViewById(R.id.ati_status);

        // `options1` picks the row. For example, row 1 of the gender list puts the second gender
        // label into `mSexTv`, and that text is what `submitData` sends as `gender`.
        mPvOptionSex = new OptionsPickerView.Builder(TeacherInfoActivity.this, new OptionsPickerView.OnOptionsSelectListener()
        {
            @Override
            public void onOptionsSelect(int options1, int option2, int option3, View v)
            {
                mSexTv.setText(mListSex.get(options1));
            }
        }).setTitleText("性别选择").build();

        mPvOptionCourse = new OptionsPickerView.Builder(TeacherInfoActivity.this, new OptionsPickerView.OnOptionsSelectListener()
        {
            @Override
            public void onOptionsSelect(int options1, int option2, int option3, View v)
            {
                mCourseTv.setText(mListCourse.get(options1));
            }
        }).setTitleText("课程选择").build();
        mPvOptionSeniority = new OptionsPickerView.Builder(TeacherInfoActivity.this, new OptionsPickerView.OnOptionsSelectListener()
        {
            @Override
            public void onOptionsSelect(int options1, int option2, int option3, View v)
            {
                mSeniorityTv.setText(mListSeniority.get(options1));
            }
        }).setTitleText("教龄选择").build();
        mPvOptionStatus = new OptionsPickerView.Builder(TeacherInfoActivity.this, new OptionsPickerView.OnOptionsSelectListener()
        {
            @Override
            public void onOptionsSelect(int options1, int option2, int option3, View v)
            {
                mStatusTv.setText(mListStatus.get(options1));
            }
        }).setTitleText("状态选择").build();

    }

    @Override
    protected void onSetListener() {
        mSubmit.setOnClickListener(this);
        mSexLayout.setOnClickListener(this);
        mCourseLayout.setOnClickListener(this);
        mSeniorityLayout.setOnClickListener(this);
        mStatusLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The four layout rows each open their own picker and the submit view calls `submitData`.
        // Unmatched ids are ignored.
        switch (v.getId()){
            case R.id.ati_course_layout:
                mPvOptionCourse.show();
                break;
            case R.id.ati_seniority_layout:
                mPvOptionSeniority.show();
                break;
            case R.id.ati_sex_layout:
                mPvOptionSex.show();
                break;
            case R.id.ati_status_layout:
                mPvOptionStatus.show();
                break;
            case R.id.ati_submit:
                submitData();
                break;
        }
    }

    @Override
    protected void onInitData() {
        // If nothing is cached, the form keeps its layout defaults and every picker list stays
        // empty.
        if(mLogin!=null){
            mNameEt.setText(mLogin.getName());
            // Cached text is shown as is, even when it is not one of the picker labels. It is
            // resent unchanged unless another option is picked.
            mSexTv.setText(mLogin.getGender());
            mAgeEt.setText(mLogin.getAge());
            mJobEt.setText(mLogin.getOccupation());
            mCourseTv.setText((mLogin.getCourses()));
            mSeniorityTv.setText(mLogin.getSeniority());
            mStatusTv.setText(mLogin.getTeach_status());

            mListSex.add("男");
            mListSex.add("女");
            // Each `setPicker` call follows the filling of its list, so the picker gets the
            // complete set of rows.
            mPvOptionSex.setPicker(mListSex);

            mListCourse.add("舞蹈老师");
            mListCourse.add("声乐老师");
            mListCourse.add("美术老师");
            mListCourse.add("乐器老师");
            mPvOptionCourse.setPicker(mListCourse);

            mListSeniority.add("1年");
            mListSeniority.add("2年");
            mListSeniority.add("3年");
            mListSeniority.add("4年");
            mListSeniority.add("5年");
            mListSeniority.add("6年");
            mListSeniority.add("7年");
            mListSeniority.add("8年");
            mListSeniority.add("9年");
            mListSeniority.add("10年以上");
            mPvOptionSeniority.setPicker(mListSeniority);

            // Status is compared by text with the cached teach_status, so changing a label counts
            // as a status change. "可约课" is the active status that course lists read for teachers.
            mListStatus.add("可约课");
            mListStatus.add("休息中");
            mPvOptionStatus.setPicker(mListStatus);
        }
    }

    private void submitData(){
        // All seven values are taken from the displayed text at submit time.
        final String nameStr = mNameEt.getText().toString();
        final String sexStr = mSexTv.getText().toString();
        final String ageStr = mAgeEt.getText().toString();
        final String jobStr = mJobEt.getText().toString();
        final String courseStr = mCourseTv.getText().toString();
        final String seniorityStr = mSeniorityTv.getText().toString();
        final String statusStr = mStatusTv.getText().toString();

        // An empty name stops the submit before the dialog or request. Other empty fields are sent
        // as empty strings.
        if (TextUtils.isEmpty(nameStr)) {
            ToastUtil.showToast("请设置姓名");
            return;
        }
        AppProgressDialog.show(this, "正在修改");
        // All seven profile fields plus the user id go out in one `get` request, tagged with
        // `HTTP_TAG`.
        final Rest rest = new Rest("app/updateInformation");
        rest.addParam("user_id", mLogin.getUser_id());
        rest.addParam("name", nameStr);
        rest.addParam("gender", sexStr);
        rest.addParam("age", ageStr);
        rest.addParam("occupation", jobStr);
        rest.addParam("seniority", seniorityStr);
        rest.addParam("courses", courseStr);
        rest.addParam("teach_status", statusStr);
        rest.get(HTTP_TAG, new XCallback() {
            @Override
            public void onSuccess(JSONObject json, String message, String code) {
                try {
                    // These checks compare against the old cached values, so they must come before
                    // the setters. For example, if the cached status is the rest label and the
                    // submitted status is the other label, the event is posted. If the setters ran
                    // first, neither check could ever fire.
                    if (!TextUtils.equals(mLogin.getName(), nameStr)) {
                        RongYunUtil.getInstance().setRefreshUser(String.valueOf(mLogin.getUser_id()), nameStr, mLogin.getHead_portrait());
                    }



                    if (!TextUtils.equals(mLogin.getTeach_status(), statusStr)) {
                        // The event carries the user id and the new status text.
                        EventBus.getDefault().post(new RefreshTeacherStatusBus(mLogin.getUser_id(), statusStr));
                    }

                    // The entity is updated in place and then persisted, so the cache and this
                    // shared object hold the saved profile.
                    mLogin.setName(nameStr);
                    mLogin.setGender(sexStr);
                    mLogin.setAge(ageStr);
                    mLogin.setOccupation(jobStr);
                    mLogin.setSeniority(seniorityStr);
                    mLogin.setCourses(courseStr);
                    mLogin.setTeach_status(statusStr);

                    CacheTask.getInstance().cacheLoginEntity(mLogin);
                    // Sent after the cache write, so a subscriber that reloads on this event reads
                    // the saved values.
                    EventBus.getDefault().post(new MyRefreshBus());
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.showToast("修改成功");
                } catch (Exception e) {
                    // An exception anywhere in the success block is reported through `onError`,
                    // which shows a no-network toast and closes the dialog. Fields already set
                    // before the exception keep their new values.
                    onError(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject json, String message, String code) {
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
        if(mListSex!=null){
            mListSex.clear();
        }
        if(mListCourse!=null){
            mListCourse.clear();
        }
        if(mListSeniority!=null){
            mListSeniority.clear();
        }
        if(mListStatus!=null){
            mListStatus.clear();
        }
    }
}
