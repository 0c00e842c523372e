/*
 * Renders the bottom row of the course-release list, the row whose tag equals RELEASE_BOTTOM_TAG,
 * and exposes its address, phone and category text. The constructor builds one category picker
 * over four fixed labels. convert binds the row's views into fields and wires the category layout
 * to show that picker. The picker's callback writes the chosen label into whichever category
 * TextView convert bound last, so the getters assume convert has already run.
 */
package com.briratia.function.add.adapter.itemtype;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.briratia.R;
import com.briratia.function.add.adapter.itementity.ReleaseCourseEntity;
import com.xz.xadapter.xutil.XRvItemViewDelegate;
import com.xz.xadapter.xutil.XRvViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ReleaseCourseBottomType implements XRvItemViewDelegate<ReleaseCourseEntity> {
    private EditText mAddress, mPhone;
    private TextView mTypeTv;
    private OptionsPickerView mPvOptionType;

    public ReleaseCourseBottomType(Context context) {
        List<String> typeList = new ArrayList<>();
        typeList.add("舞蹈");
        typeList.add("声乐");
        typeList.add("美术");
        typeList.add("乐器");
        // options1 is the index picked in this single-column picker and indexes typeList directly.
        // The null check covers mTypeTv not yet being bound.
        mPvOptionType = new OptionsPickerView.Builder(context, (options1, options2, options3, v) -> {
            if (mTypeTv != null) {
                mTypeTv.setText(typeList.get(options1));
            }
        }).setTitleText("分类选择").build();
        mPvOptionType.setPicker(typeList);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_release_course_type_bottom;
    }

    @Override
    public boolean isForViewType(ReleaseCourseEntity item, int position) {
        return item.getReleaseCourseTag() == ReleaseCourseEntity.RELEASE_BOTTOM_TAG;
    }

    @Override
    public void convert(XRvViewHolder holder, ReleaseCourseEntity entity, int position) {
        mAddress = holder.getView(R.id.irctb_address);
        mPhone = holder.getView(R.id.irctb_phone);
        LinearLayout layout = holder.getView(R.id.irctb_type_layout);
        mTypeTv = holder.getView(R.id.irctb_type);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPvOptionType.show();
            }
        });
    }

    /**
     * Reads the address field of the most recently bound row. Unlike the top row's getters, this
     * one returns the text untrimmed.
     */
    public String getAdressStr() {
        return mAddress.getText().toString();
    }

    public String getPhoneStr() {
        return mPhone.getText().toString();
    }

    public String getTypeStr() {
        return mTypeTv.getText().toString();
    }
}
