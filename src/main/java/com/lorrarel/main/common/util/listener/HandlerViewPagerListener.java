/*
 * An abstract ViewPager page-change listener whose three callbacks all do nothing, so subclasses
 * override only the ones they need.
 */
package com.lorrarel.main.common.util.listener;

import androidx.viewpager.widget.ViewPager;

/**
 * @Description 作用：修改ViewPager.OnPageChangeListener不需要全部实现
 */
public abstract class HandlerViewPagerListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
