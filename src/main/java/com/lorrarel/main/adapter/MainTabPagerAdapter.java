/*
 * Backs a ViewPager with a list of fragments supplied by the caller. The state adapter may destroy
 * off-screen fragments and keep only their saved state, calling getItem again when a page is
 * needed.
 */
package com.lorrarel.main.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class MainTabPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> mFragments;

    public MainTabPagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance for that position rather than creating a new fragment.
        return mFragments.get(position);
    }

}
