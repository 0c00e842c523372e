/*
 * Multi-type adapter over Object items. It registers no item types here and passes null to its
 * parent.
 */
package com.briratia.function.my.adapter;

import android.content.Context;

import com.xz.xadapter.XRvMultiItemTypeAdapter;

public class UserDetailAdapter extends XRvMultiItemTypeAdapter<Object>{

    public UserDetailAdapter(Context context){
        super(context,null);
    }

}
