/*
 * Renders the top row of the course-release list (tag RELEASE_TOP_TAG), which holds name, synopsis
 * and price fields plus an image grid. The constructor creates one ReleaseCourseImageAdapter that
 * lives as long as this delegate. convert attaches that adapter to the row's RecyclerView with a
 * four-column grid and binds the three EditTexts. The getters return trimmed text from those
 * fields, and getImageAdapter hands callers that same adapter instance.
 */
package com.briratia.function.add.adapter.itemtype;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.briratia.R;
import com.briratia.function.add.adapter.ReleaseCourseImageAdapter;
import com.briratia.function.add.adapter.itementity.ReleaseCourseEntity;
import com.xz.xadapter.xutil.XRvItemViewDelegate;
import com.xz.xadapter.xutil.XRvViewHolder;

public class ReleaseCourseTopType implements XRvItemViewDelegate<ReleaseCourseEntity> {
    private Context mContext;
    private ReleaseCourseImageAdapter mImageAdapter;
    private EditText mNameEt, mSynopsisEt, mMoneyEt;

    public ReleaseCourseTopType(Context context) {
        mContext = context;
        mImageAdapter = new ReleaseCourseImageAdapter(mContext);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_release_course_type_edit;
    }

    @Override
    public boolean isForViewType(ReleaseCourseEntity item, int position) {
        return item.getReleaseCourseTag() == ReleaseCourseEntity.RELEASE_TOP_TAG;
    }

    @Override
    public void convert(XRvViewHolder holder, ReleaseCourseEntity releaseCourseEntity, int position) {
        RecyclerView view = holder.getView(R.id.ircte_rv);
        // A new four-column GridLayoutManager is set on every bind while the same adapter instance
        // is reused, so the adapter's state carries over when the row rebinds.
        view.setLayoutManager(new GridLayoutManager(mContext, 4));
        view.setAdapter(mImageAdapter);
        mNameEt = holder.getView(R.id.ircte_name);
        mSynopsisEt = holder.getView(R.id.ircte_synopsis);
        mMoneyEt = holder.getView(R.id.ircte_money);
    }

    public String getNameStr() {
        return mNameEt.getText().toString().trim();
    }

    public String getSynopsisStr() {
        return mSynopsisEt.getText().toString().trim();
    }

    public String getMoneyStr() {
        return mMoneyEt.getText().toString().trim();
    }

    public ReleaseCourseImageAdapter getImageAdapter() {
        return mImageAdapter;
    }
}
