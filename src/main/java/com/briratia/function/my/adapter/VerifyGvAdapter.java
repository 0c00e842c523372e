/*
 * Feeds a grid of image URIs in which the MDEFAULT_URI entry works as an add tile. That entry
 * shows a default drawable and no delete badge, while real entries show their image and a delete
 * badge. setListData keeps one placeholder at the end while the list holds fewer than six entries.
 * Deleting an entry removes it from the same list and runs setListData again.
 */
package com.briratia.function.my.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.briratia.R;
import com.xz.xadapter.XListBaseAdapter;
import com.xz.xadapter.XListViewHolder;

import java.util.List;

public class VerifyGvAdapter extends XListBaseAdapter<String> {

    private Context mContext;
    public static final String MDEFAULT_URI = "MDEFAULT_URI";

    public VerifyGvAdapter(Context context){
        this.mContext = context;
    }

    @Override
    public void setListData(List<String> list) {
        // This edits the caller's own list, so the list must not be null. Removing the placeholder
        // before adding it keeps one copy at the end: [a, b] becomes [a, b, MDEFAULT_URI], and [a,
        // b, MDEFAULT_URI] stays the same.
        if (list.size() < 6){
            list.remove(MDEFAULT_URI);
            list.add(MDEFAULT_URI);
        }else{
            list.remove(MDEFAULT_URI);
        }
        super.setListData(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getConvertView(mContext, R.layout.item_media);
        }
        SimpleDraweeView mImage = XListViewHolder.get(convertView, R.id.media_image);
        ImageView mDelete = XListViewHolder.get(convertView, R.id.badge_delete);

        // Entries are compared by string value, so any entry equal to MDEFAULT_URI is drawn as the
        // add tile.
        if (TextUtils.equals(mListData.get(position),MDEFAULT_URI)){
            mDelete.setVisibility(View.GONE);
            mImage.setImageResource(R.drawable.rc_plugin_default);
        }else{
            mDelete.setVisibility(View.VISIBLE);
            mImage.setImageURI(mListData.get(position));
        }

        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is the one this view was last bound to. After the removal,
                // setListData puts the placeholder back at the end, so [a, b, MDEFAULT_URI] with b
                // deleted becomes [a, MDEFAULT_URI].
                mListData.remove(position);
                setListData(mListData);
            }
        });

        return convertView;
    }
}
