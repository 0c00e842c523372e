/*
 * Provides an edit form for an organization's profile and saves it to the server. The cached login
 * entity is read when the layout is chosen, and `onInitData` copies it into the fields and fills
 * the option lists. `onInitData` calls `setPicker` on pickers that `onInitView` builds, so
 * `onInitView` must run first. Course, seniority and status are chosen from pickers, and each
 * picker writes its label into a `TextView`. On submit, the displayed texts are sent to
 * `app/updateInformation`. After the server accepts them, the login entity is updated, re-cached
 * and announced on the event bus.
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

public class OrganizationInfoActivity extends XBaseActivity implements View.OnClickListener{
    private EditText mNameEt, mTeacherNumberEt,mTeacherAgeEt;
    private TextView mSubmit,mCourseTv,mSeniorityTv,mStatusTv;
    private LinearLayout mCourseLayout,mSeniorityLayout,mStatusLayout;
    /**
     * The login entity is loaded once from `CacheTask`. It fills the form, supplies `user_id` for
     * the request, and after a successful save its fields are overwritten and it is written back
     * to the cache.
     */
    private LoginEntity mLogin;
    private OptionsPickerView mPvOptionCourse,mPvOptionSeniority,mPvOptionStatus;
    /**
     * These lists back the pickers: a picker reports a row index, and the callback turns it into a
     * label with `get`. `mListCourse`, `mListSeniority` and `mListStatus` are filled only in
     * `onInitData`, so they stay empty when no login is cached.
     */
    List<String> mListSex = new ArrayList<>();
    List<String> mListCourse = new ArrayList<>();
    List<String> mListSeniority = new ArrayList<>();
    List<String> mListStatus = new ArrayList<>();
    @Override
    protected int onSetContentView(Bundle savedInstanceState) {
        mLogin = CacheTask.getInstance().getLoginEntity();
        return R.layout.activity_course_info;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setTitle("机构资料");

        mSubmit = findViewById(R.id.acoui_submit);
        mNameEt = findViewById(R.id.acoui_name);
        mTeacherNumberEt = findViewById(R.id.acoui_teacher_number);
        mTeacherAgeEt = findViewById(R.id.acoui_teacher_age);
        mCourseLayout = findViewById(R.id.acoui_course_layout);
        mCourseTv = findViewById(R.id.acoui_course);
        mSeniorityLayout = findViewById(R.id.acoui_seniority_layout);
        mSeniorityTv = findViewById(R.id.acoui_seniority);
        mStatusLayout = findViewById(R.id.acoui_status_layout);
        mStatusTv = findViewById(R.id.acoui_status);

        // Only the first picker column is used: `options1` is the row index into the matching
        // list. The chosen label's text, not the index, ends up in the `TextView` and is later
        // submitted. For example, row 2 of the course list sets the text to the third course
        // label.
        mPvOptionCourse = new OptionsPickerView.Builder(OrganizationInfoActivity.this, new OptionsPickerView.OnOptionsSelectListener()
        {
            @Override
            public void onOptionsSelect(int options1, int option2, int option3, View v)
            {
                mCourseTv.setText(mListCourse.get(options1));
            }
        }).setTitleText("课程选择").build();
        mPvOptionSeniority = new OptionsPickerView.Builder(OrganizationInfoActivity.this, new OptionsPickerView.OnOptionsSelectListener()
        {
            @Override
            public void onOptionsSelect(int options1, int option2, int option3, View v)
            {
                mSeniorityTv.setText(mListSeniority.get(options1));
            }
        }).setTitleText("教龄选择").build();
        mPvOptionStatus = new OptionsPickerView.Builder(OrganizationInfoActivity.this, new OptionsPickerView.OnOptionsSelectListener()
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
        mCourseLayout.setOnClickListener(this);
        mSeniorityLayout.setOnClickListener(this);
        mStatusLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id: the three layout rows open their picker and the submit
        // view starts `submitData`. Any other id falls through the switch and does nothing.
        switch (v.getId()){
            case R.id.acoui_course_layout:
                mPvOptionCourse.show();
                break;
            case R.id.acoui_seniority_layout:
                mPvOptionSeniority.show();
                break;
            case R.id.acoui_status_layout:
                mPvOptionStatus.show();
                break;
            case R.id.acoui_submit:
                submitData();
                break;
        }
    }

    @Override
    protected void onInitData() {
        // With no cached login, the fields are left as the layout defines them and no picker gets
        // options.
        if(mLogin!=null){
            mNameEt.setText(mLogin.getName());
            // The shown values come straight from the cache, so they can be text that isn't in the
            // picker lists. That text is sent back unchanged unless the user picks again.
            mCourseTv.setText((mLogin.getCourses()));
            mSeniorityTv.setText(mLogin.getSeniority());
            mTeacherAgeEt.setText(mLogin.getAverage_age());
            mTeacherNumberEt.setText(mLogin.getTeacher_amount());
            mStatusTv.setText(mLogin.getTeach_status());

            mListCourse.add("舞蹈");
            mListCourse.add("声乐");
            mListCourse.add("美术");
            mListCourse.add("乐器");
            // `setPicker` is called only after its list is complete, so the picker shows every row
            // added above.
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

            mListStatus.add("营业中");
            mListStatus.add("休息中");
            mPvOptionStatus.setPicker(mListStatus);
        }
    }

    private void submitData(){
        // Every value is read as the text currently on screen, whether it came from the cache,
        // typing, or a picker.
        final String nameStr = mNameEt.getText().toString();
        final String courseStr = mCourseTv.getText().toString();
        final String seniorityStr = mSeniorityTv.getText().toString();
        final String statusStr = mStatusTv.getText().toString();
        final String averageAgeStr = mTeacherAgeEt.getText().toString();
        final String teacherAmountStr = mTeacherNumberEt.getText().toString();

        // The name is the only required field. The other values are sent even when they are empty
        // strings.
        if (TextUtils.isEmpty(nameStr)) {
            ToastUtil.showToast("请设置姓名");
            return;
        }
        AppProgressDialog.show(this, "正在修改");
        // One request carries all six profile fields plus the user id, and it is sent with `get`
        // under the activity's `HTTP_TAG`.
        final Rest rest = new Rest("app/updateInformation");
        rest.addParam("user_id", mLogin.getUser_id());
        rest.addParam("name", nameStr);
        rest.addParam("seniority", seniorityStr);
        rest.addParam("courses", courseStr);
        rest.addParam("average_age", averageAgeStr);
        rest.addParam("teacher_amount", teacherAmountStr);
        rest.addParam("teach_status", statusStr);
        rest.get(HTTP_TAG, new XCallback() {
            @Override
            public void onSuccess(JSONObject json, String message, String code) {
                try {
                    // Both comparisons must run before the setters below. For example, if the
                    // cache holds name "A" and "B" was submitted, `setRefreshUser` is called with
                    // "B" and the existing head portrait. If `setName` ran first, the two names
                    // would always match and no refresh would happen.
                    if (!TextUtils.equals(mLogin.getName(), nameStr)) {
                        RongYunUtil.getInstance().setRefreshUser(String.valueOf(mLogin.getUser_id()), nameStr, mLogin.getHead_portrait());
                    }



                    if (!TextUtils.equals(mLogin.getTeach_status(), statusStr)) {
                        // Posted only when the status text differs from the cached one. It carries
                        // the user id and the new label.
                        EventBus.getDefault().post(new RefreshTeacherStatusBus(mLogin.getUser_id(), statusStr));
                    }

                    // The entity is updated in place and then persisted. Anything later reading
                    // the cache or this same object sees the saved values.
                    mLogin.setName(nameStr);
                    mLogin.setSeniority(seniorityStr);
                    mLogin.setCourses(courseStr);
                    mLogin.setTeach_status(statusStr);
                    mLogin.setAverage_age(averageAgeStr);
                    mLogin.setTeacher_amount(teacherAmountStr);

                    CacheTask.getInstance().cacheLoginEntity(mLogin);
                    // Posted after caching, so a subscriber that reloads from the cache on this
                    // event gets the new values.
                    EventBus.getDefault().post(new MyRefreshBus());
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.showToast("修改成功");
                } catch (Exception e) {
                    // Any exception in the success path is handled like a network error: a
                    // no-network toast is shown and the progress dialog is dismissed. Setters that
                    // already ran before the exception keep their new values.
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
