/*
 * Builds the goods-release form as a RecyclerView with exactly three rows: a head row with name
 * and synopsis, a center row hosting a ReleaseCourseImageAdapter in a 4-column grid, and a bottom
 * row with price, category, freight, contact and trade-mode inputs. The data list [0, 1, 2] only
 * fixes the row count. getItemViewType maps each position to a row type, and getItemLayout maps
 * that type to a layout. onBindViewHolder stores the row's views in fields. getAllData later reads
 * those fields, so it depends on the head and bottom rows having been bound at least once. A
 * category picker built in the constructor writes the chosen label into the bottom row's category
 * text view.
 */
package com.briratia.function.add.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.briratia.R;
import com.briratia.function.entity.MediaModel;
import com.briratia.utils.CacheTask;
import com.briratia.utils.ToastUtil;
import com.xz.xadapter.XRvPureDataAdapter;
import com.xz.xadapter.xutil.XRvViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ReleaseGoodsAdapter extends XRvPureDataAdapter<Integer> {

    /**
     * View types for the three rows. They only need to be distinct from each other, and each one
     * is matched in both getItemViewType and getItemLayout.
     */
    static final int item_head = 111;
    static final int item_center = 222;
    static final int item_bottom = 333;

    private Context mContext;
    private OptionsPickerView mPvOptionType;
    private TextView mTypeTv;
    /**
     * Category labels. A picker index selects into this list, so the order here is the order shown
     * in the picker.
     */
    private List<String> mTypeLists = new ArrayList<>();

    //控件
    private EditText mNameEt;
    /**
     * These views are captured in onBindViewHolder and stay null until their row has been bound.
     * Rebinding replaces them with the newly bound views.
     */
    private EditText mSynopsisEt;
    private EditText mPriceEt;
    private EditText mOriginalPriceEt;
    private EditText mFreightEt;
    private EditText mTBAddressEt;
    private EditText mPhoneEt;
    private EditText mAddressEt;
    private RadioGroup mTransactionMode;

    private ReleaseCourseImageAdapter mImageAdapter;

    public ReleaseCourseImageAdapter getImageAdapter() {
        return mImageAdapter;
    }

    /**
     * Sets up the picker, the image adapter and the fixed three-row data in the constructor, so
     * the adapter can be attached as soon as it is created.
     */
    public ReleaseGoodsAdapter(Context context) {
        mContext = context;

        mTypeLists.add("舞裙舞鞋");
        mTypeLists.add("乐器音响");
        mTypeLists.add("画笔画板");
        mTypeLists.add("学习资料");
        // options1 is the index picked in the single-column picker. mTypeTv is checked for null
        // because the picker could fire before the bottom row has been bound.
        mPvOptionType = new OptionsPickerView.Builder(mContext, (options1, option2, options3, v) -> {
            if (mTypeTv != null)
                mTypeTv.setText(mTypeLists.get(options1));
        }).setTitleText("分类选择").build();
        mPvOptionType.setPicker(mTypeLists);

        mImageAdapter = new ReleaseCourseImageAdapter(mContext);
        // Passing an empty list makes the image adapter start as [add video, add image].
        mImageAdapter.setDatas(new ArrayList<>());

        // The values are never read. The list exists so the adapter reports three items.
        mDatas = new ArrayList<>();
        mDatas.add(0);
        mDatas.add(1);
        mDatas.add(2);
    }

    @Override
    public void onBindViewHolder(@NonNull XRvViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case item_head:
                mNameEt = holder.getView(R.id.iargh_name);
                mSynopsisEt = holder.getView(R.id.iargh_synopsis);
                break;
            case item_center:
                RecyclerView rv = holder.getView(R.id.ircte_rv);
                // A new grid layout manager is set on every bind, while the same image adapter
                // instance is reused so the picked media survive rebinding.
                rv.setLayoutManager(new GridLayoutManager(mContext, 4));
                rv.setAdapter(mImageAdapter);
                break;
            case item_bottom:
                mPriceEt = holder.getView(R.id.iargb_price);
                mOriginalPriceEt = holder.getView(R.id.iargb_original_price);
                LinearLayout typeLayout = holder.getView(R.id.iargb_type_layout);
                mTypeTv = holder.getView(R.id.iargb_type);
                mFreightEt = holder.getView(R.id.iargb_freight);
                mTBAddressEt = holder.getView(R.id.iargb_tb_address);
                mPhoneEt = holder.getView(R.id.iargb_phone);
                mAddressEt = holder.getView(R.id.iargb_address);
                mTransactionMode = holder.getView(R.id.iargb_transaction_mode);

                // Tapping anywhere in the category row opens the shared picker.
                typeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPvOptionType.show();
                    }
                });
                break;
        }
    }

    /**
     * Checks the fields in the order below. The first empty one shows a toast and makes the method
     * return null; otherwise it returns a map of every value keyed by the request field names.
     * Whitespace-only input counts as empty because each value is trimmed first.
     */
    public ArrayMap<String, String> getAllData() {
        String name = mNameEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast("请输入名称");
            return null;
        }
        String description = mSynopsisEt.getText().toString().trim();
        if (TextUtils.isEmpty(description)) {
            ToastUtil.showToast("请输入简介");
            return null;
        }

        String price = mPriceEt.getText().toString().trim();
        if (TextUtils.isEmpty(price)) {
            ToastUtil.showToast("请输入价格");
            return null;
        }

        String originalPrice = mOriginalPriceEt.getText().toString().trim();
        if (TextUtils.isEmpty(originalPrice)) {
            ToastUtil.showToast("请输入原价");
            return null;
        }

        String type = mTypeTv.getText().toString().trim();
        if (TextUtils.isEmpty(type)) {
            ToastUtil.showToast("请选择分类");
            return null;
        }

        String fright = mFreightEt.getText().toString().trim();
        if (TextUtils.isEmpty(fright)) {
            ToastUtil.showToast("请输入运费");
            return null;
        }

        String tbAddress = mTBAddressEt.getText().toString().trim();
        if (TextUtils.isEmpty(tbAddress)) {
            ToastUtil.showToast("请输入淘宝地址");
            return null;
        }

        String phone = mPhoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast("请慎入电话");
            return null;
        }

        String address = mAddressEt.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            ToastUtil.showToast("请输入地址");
            return null;
        }

        // Works on a copy so the adapter's own list keeps its placeholders. Removing both
        // placeholders leaves only real video and images, and if nothing remains the form is
        // rejected.
        List<MediaModel> mediaModels = new ArrayList<>(mImageAdapter.getDatas());
        mediaModels.remove(mImageAdapter.getImageMediaModel());
        mediaModels.remove(mImageAdapter.getVideoMediaModel());
        if (mediaModels.size() == 0) {
            ToastUtil.showToast("请选择视屏或者上传图片");
            return null;
        }

        String transactionMode = "";
        int radioButtonId = mTransactionMode.getCheckedRadioButtonId();
        // getCheckedRadioButtonId returns -1 when no button in the group is checked. A checked id
        // that matches none of the three buttons leaves transactionMode at its initial value.
        if (radioButtonId == -1) {
            ToastUtil.showToast("请选择一个交易方式");
            return null;
        } else if (radioButtonId == R.id.iargb_rb1) {
            transactionMode = "自提";
        } else if (radioButtonId == R.id.iargb_rb2) {
            transactionMode = "包邮";
        } else if (radioButtonId == R.id.iargb_rb3) {
            transactionMode = "同城交易";
        }

        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("name", name);
        arrayMap.put("description", description);
        arrayMap.put("price", price);
        arrayMap.put("original_price", originalPrice);
        arrayMap.put("classes", type);
        arrayMap.put("freight", fright);
        arrayMap.put("tb_site", tbAddress);
        arrayMap.put("phone", phone);
        arrayMap.put("address", address);
        arrayMap.put("getway", transactionMode);
        // The poster's id comes from the cached account info and is sent as a decimal string.
        arrayMap.put("user_id", Integer.toString(CacheTask.getInstance().getAccountInfo().getId()));
        return arrayMap;
    }

    /**
     * An unknown view type falls through to 0.
     */
    @Override
    public int getItemLayout(int viewType) {
        switch (viewType) {
            case item_head:
                return R.layout.item_add_release_goods_head;
            case item_center:
                return R.layout.item_add_release_goods_center;
            case item_bottom:
                return R.layout.item_add_release_goods_bottom;
        }
        return 0;
    }

    /**
     * Only positions 0 to 2 exist, so any other position falls through to 0.
     */
    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return item_head;
            case 1:
                return item_center;
            case 2:
                return item_bottom;
        }
        return 0;
    }
}
