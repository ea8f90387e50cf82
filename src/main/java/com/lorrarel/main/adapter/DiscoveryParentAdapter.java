/*
 * Backs a titled ViewPager with a fragment list and a matching title list. getItemPosition returns
 * POSITION_NONE, so refreshPage can swap both lists and rebuild every page.
 */
package com.lorrarel.main.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorrarel.main.bean.DynamicOneTitleBean;

import java.util.List;

public class DiscoveryParentAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> mFragments;
    private List<String> titles;
    private List<DynamicOneTitleBean> oneTitleBeans;

    public DiscoveryParentAdapter(@NonNull FragmentManager fm, List<Fragment> Fragments, List<String> titles) {
        super(fm);
        this.mFragments = Fragments;
        this.titles = titles;
    }

    public void refreshPage(List<Fragment> Fragments, List<String> titles) {
        this.mFragments = Fragments;
        this.titles = titles;
        // getItemPosition returns POSITION_NONE, so pages already created are rebuilt from the
        // new list.
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }


    @Override
    public int getCount() {
        // The page count comes from titles alone, so the fragment list needs at least as many
        // entries, and a null titles list throws here.
        return titles.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
