/*
 * Pages a fixed list of prebuilt views in a ViewPager, with a parallel title list supplying each
 * page's tab label.
 */
package com.lorrarel.main.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * desc   : 个人界面视图标签页面适配器
 */


public class PersonalLabelAdapter extends PagerAdapter {
    /**
     * 标题 列表
     */
    private List<String> mTitles;


    /**
     * 视图列表
     */
    private List<View> mView;

    /**
     * Titles and views are matched by index. The title list needs at least as many entries as the
     * view list, or getPageTitle throws for the extra pages.
     */
    public PersonalLabelAdapter(List<String> titles, List<View> views) {
        mTitles = titles;
        mView = views;
    }

    /**
     * 页面个数
     */
    @Override
    public int getCount() {
        return mView.size();
    }

    /**
     * 值的取出
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adds the prebuilt view itself and returns it as the page key, which lets
        // isViewFromObject compare by identity.
        container.addView(mView.get(position));
        return mView.get(position);
    }

    /**
     * 值的删除
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view from the container but keeps it in the list, so the same instance is
        // reused when the page is created again.
        container.removeView(mView.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 获取标签值
     *
     * @param position view 位置
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

}
