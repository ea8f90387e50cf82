/*
 * Pager adapter that shows a fixed pair of ranking pages, taking titles from its own array and
 * pages from the fragment list passed in.
 */
package com.lorrarel.main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 主播排行榜（日，月）
 */
public class AnchorFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private String[] mTitile = new String[]{"主播日榜", "主播月榜"};

    private List<Fragment> mList;

    public AnchorFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.mList = list;
    }

    @Override
    public int getCount() {
        // The page count comes from the two titles, not from the list, so the list must hold at
        // least two fragments or getItem throws when paging.
        return mTitile.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitile[position];
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }
}
