/*
 * Builds one DressUpContentFragment per DressUpTab and uses each tab's name as its page title. The
 * tab list is fixed at construction and must not be null, because getCount reads its size.
 */
package com.lorrarel.main.adapter;

import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorrarel.main.bean.DressUpTab;
import com.lorrarel.main.fragment.store.DressUpContentFragment;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class DressUpContentAdapter extends FragmentPagerAdapter{

    private List<DressUpTab> dressUpTabs;
    public DressUpContentAdapter(FragmentManager fm,List<DressUpTab> dressUpTabs) {
        super(fm);
        this.dressUpTabs = dressUpTabs;
    }

    @Override
    public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
        ViewGroup viewGroup = container;
        if (viewGroup != null && ((Fragment) object).getView() != null){
            viewGroup.removeView(((Fragment) object).getView());
        }
        super.destroyItem(container, position, object);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // This returns null for a null list, but getCount would already have thrown in that case.
        if (dressUpTabs != null){
            return dressUpTabs.get(position).getName();
        }
        return null;
    }

    @Override
    public int getCount() {
        return dressUpTabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is created only to call newInstance on it, and the object that call
        // returns for the tab is the page that gets shown.
        DressUpContentFragment dressUpAttributeFragment = new DressUpContentFragment();
        return dressUpAttributeFragment.newInstance(dressUpTabs.get(position));
    }
}
