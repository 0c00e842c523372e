/*
 * Gives fragments a fixed view lifecycle. onCreateView inflates getContentView's layout without
 * attaching it and hands the root to initView. onViewCreated then calls xLoad. onDestroyView runs
 * closeFragment, cancels this fragment's requests and drops the root. mRootView is non-null only
 * between onCreateView and onDestroyView, so find works only in that window.
 */
package com.briratia.app.base;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briratia.network.RestHttp;

/**
 * Fragment 基类
 * 1.onCreateView: getContentView 的布局, 然后 initView
 * 2.布局创建后 xLoad 加载数据
 * 3.onDestroyView: closeFragment, 并取消本页面的网络请求
 * getContentView 与 closeFragment 每次创建/销毁布局各调用一次, 可在其中成对注册与注销
 */
public abstract class XBaseFragment extends Fragment {

    /*本页面网络请求的标识, 销毁布局时按此取消*/
    protected final String HTTP_TAG = getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));
    /**
     * Each fragment instance owns its own RestHttp, keyed by the tag above, so cancelling here
     * touches only this fragment's requests.
     */
    protected RestHttp mRestHttp = new RestHttp(HTTP_TAG);
    protected View mRootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here would add it twice.
        mRootView = inflater.inflate(getContentView(), container, false);
        initView(mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        xLoad();
    }

    @Override
    public void onDestroyView() {
        closeFragment();
        mRestHttp.cancelHttp();
        mRestHttp.removeCallback();
        // Clearing the root lets the old view tree be collected while the fragment object is kept,
        // e.g. on a back stack.
        mRootView = null;
        super.onDestroyView();
    }

    /**
     * 在布局中查找控件
     */
    protected <T extends View> T find(@IdRes int id) {
        // Throws NullPointerException if called before onCreateView or after onDestroyView.
        return mRootView.findViewById(id);
    }

    /**
     * 页面布局
     */
    @LayoutRes
    protected abstract int getContentView();

    /**
     * 初始化控件
     */
    protected abstract void initView(View view);

    /**
     * 加载数据
     */
    protected abstract void xLoad();

    /**
     * 销毁布局时释放资源
     */
    protected abstract void closeFragment();
}
