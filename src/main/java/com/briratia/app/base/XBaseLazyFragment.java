/*
 * Delays data loading until the view exists and the fragment is visible to the user, and loads at
 * most once per created view. Both routes end in the final xLoad: the base onViewCreated calls it,
 * and so does setUserVisibleHint through onVisible. xLoad checks two flags and the visible hint.
 * onDestroyView resets the flags so a recreated view loads again.
 */
package com.briratia.app.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * 懒加载 Fragment 基类: 布局已创建且对用户可见时才调用 lazyLoad, 每次创建布局只调用一次
 * 可见性来自 setUserVisibleHint(ViewPager 中切换), 不在 ViewPager 中时默认可见
 */
public abstract class XBaseLazyFragment extends XBaseFragment {

    /*布局是否已创建*/
    private boolean isPrepared = false;
    /*本次布局是否已加载*/
    private boolean isLoaded = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Set before calling super so the xLoad made by the base onViewCreated sees the view as
        // ready.
        isPrepared = true;
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Cleared so a visibility change after the view is gone does not load, and the next view
        // loads again.
        isPrepared = false;
        isLoaded = false;
        super.onDestroyView();
    }

    /**
     * 变为可见
     */
    protected void onVisible() {
        xLoad();
    }

    /**
     * 变为不可见
     */
    protected void onInvisible() {
    }

    @Override
    protected final void xLoad() {
        // E.g. in a ViewPager, a page created off-screen has isPrepared true but the hint false,
        // so it waits. Swiping to it calls setUserVisibleHint(true) and it loads. Swiping back
        // later does nothing because isLoaded is true.
        if (!isPrepared || !getUserVisibleHint() || isLoaded) {
            return;
        }
        // Set before lazyLoad, so a re-entrant call from inside lazyLoad returns early.
        isLoaded = true;
        lazyLoad();
    }

    /**
     * 第一次可见时加载数据
     */
    protected abstract void lazyLoad();
}
