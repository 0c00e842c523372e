/*
 * Renders the middle row of the course-release list (tag RELEASE_SELECT_TAG), where age range,
 * class type, headcount and class time are chosen from fixed option lists. The constructor builds
 * one single-column picker per list, each with a callback that copies the picked entry into its
 * matching TextView field. convert binds the four TextViews and four tappable layouts from the
 * holder. One shared click listener then dispatches on the clicked view's id to show the matching
 * picker. The four getters read back whatever text the bound TextViews hold, so they assume
 * convert has already run.
 */
package com.briratia.function.add.adapter.itemtype;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.briratia.R;
import com.briratia.function.add.adapter.itementity.ReleaseCourseEntity;
import com.xz.xadapter.xutil.XRvItemViewDelegate;
import com.xz.xadapter.xutil.XRvViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ReleaseCourseSelectType implements XRvItemViewDelegate<ReleaseCourseEntity> {
    /**
     * These fields are set in convert and read by the picker callbacks and the getters. Each holds
     * the TextView from the most recently bound row.
     */
    private TextView mAgeTv, mClassTv, mNumberTv, mTimeTv;
    private OptionsPickerView mPvOptionTime, mPvOptionAge, mPvOptionClass, mPvOptionNumber;


    public ReleaseCourseSelectType(Context context) {
        List<String> ageList = new ArrayList<>();
        List<String> classList = new ArrayList<>();
        List<String> numberList = new ArrayList<>();
        List<String> timeList = new ArrayList<>();

        ageList.add("不限");
        ageList.add("3~5岁");
        ageList.add("5~10岁");
        ageList.add("10~15岁");
        ageList.add("成人");
        classList.add("不限");
        classList.add("幼儿班");
        classList.add("中小班");
        classList.add("成人班");
        numberList.add("1人");
        numberList.add("2人");
        numberList.add("3人");
        numberList.add("4人");
        numberList.add("5人");
        numberList.add("6人");
        numberList.add("7人");
        numberList.add("8人");
        numberList.add("9人");
        numberList.add("10人以上");
        timeList.add("8:00~9:00");
        timeList.add("9:00~10:00");
        timeList.add("10:00~11:00");
        timeList.add("01:00~2:00");
        timeList.add("2:00~3:00");
        timeList.add("3:00~4:00");
        timeList.add("4:00~5:00");
        timeList.add("19:00~20:00");
        // Each callback receives the chosen index as options1. For example, picking the third age
        // entry gives options1 = 2 and writes 5~10岁 into mAgeTv. options2 and options3 go unused
        // because every picker here has one column.
        mPvOptionAge = new OptionsPickerView.Builder(context, (options1, options2, options3, v) -> {
            if (mAgeTv != null) {
                mAgeTv.setText(ageList.get(options1));
            }
        }).setTitleText("适学年龄选择").build();
        mPvOptionClass = new OptionsPickerView.Builder(context, (options1, options2, options3, v) -> {
            if (mClassTv != null) {
                mClassTv.setText(classList.get(options1));
            }
        }).setTitleText("班级选择").build();
        mPvOptionNumber = new OptionsPickerView.Builder(context, (options1, options2, options3, v) -> {
            if (mNumberTv != null) {
                mNumberTv.setText(numberList.get(options1));
            }
        }).setTitleText("授课人数选择").build();
        mPvOptionTime = new OptionsPickerView.Builder(context, (options1, options2, options3, v) -> {
            if (mTimeTv != null) {
                mTimeTv.setText(timeList.get(options1));
            }
        }).setTitleText("上课时间选择").build();
        // Each picker must be given the same list its callback indexes; otherwise options1 would
        // point at the wrong entry.
        mPvOptionAge.setPicker(ageList);
        mPvOptionClass.setPicker(classList);
        mPvOptionNumber.setPicker(numberList);
        mPvOptionTime.setPicker(timeList);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_release_course_type_select;
    }

    @Override
    public boolean isForViewType(ReleaseCourseEntity item, int position) {
        return item.getReleaseCourseTag() == ReleaseCourseEntity.RELEASE_SELECT_TAG;
    }

    @Override
    public void convert(XRvViewHolder holder, ReleaseCourseEntity entity, int position) {
        LinearLayout mAgeLayout = holder.getView(R.id.ircts_age_layout);
        mAgeTv = holder.getView(R.id.ircts_age);
        LinearLayout mClassLayout = holder.getView(R.id.ircts_class_layout);
        mClassTv = holder.getView(R.id.ircts_class);
        LinearLayout mNumberLayout = holder.getView(R.id.ircts_number_layout);
        mNumberTv = holder.getView(R.id.ircts_number);
        LinearLayout mTimeLayout = holder.getView(R.id.ircts_time_layout);
        mTimeTv = holder.getView(R.id.ircts_time);
        // One listener serves all four layouts by switching on the clicked view's id, so each
        // layout must carry the id of its own picker. An id that matches no case does nothing.
        View.OnClickListener listener = v -> {
            switch (v.getId()) {
                case R.id.ircts_time_layout: {
                    mPvOptionTime.show();
                    break;
                }
                case R.id.ircts_age_layout: {
                    mPvOptionAge.show();
                    break;
                }
                case R.id.ircts_class_layout: {
                    mPvOptionClass.show();
                    break;
                }
                case R.id.ircts_number_layout: {
                    mPvOptionNumber.show();
                    break;
                }
            }
        };
        mAgeLayout.setOnClickListener(listener);
        mClassLayout.setOnClickListener(listener);
        mNumberLayout.setOnClickListener(listener);
        mTimeLayout.setOnClickListener(listener);
    }

    /**
     * Returns the bound time text. Before any selection, it holds whatever text the layout gave
     * that TextView.
     */
    public String getTimeStr() {
        return mTimeTv.getText().toString();
    }

    public String getNumberStr() {
        return mNumberTv.getText().toString();
    }

    public String getClassStr() {
        return mClassTv.getText().toString();
    }

    public String getAgeStr() {
        return mAgeTv.getText().toString();
    }
}
