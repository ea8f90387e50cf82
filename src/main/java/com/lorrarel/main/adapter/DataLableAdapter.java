/*
 * Supplies a fragment list to a ViewPager and reports zero pages while no list is set. setData
 * only swaps the reference, so callers must call notifyDataSetChanged for the pager to pick up the
 * new list.
 */
package com.lorrarel.main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class DataLableAdapter extends FragmentPagerAdapter {
    private List<Fragment> mDatas;
    public DataLableAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return mDatas == null?0:mDatas.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mDatas == null?null:mDatas.get(position);
    }
    public void setData(List<Fragment> datas){
        mDatas = datas;
    }
}
