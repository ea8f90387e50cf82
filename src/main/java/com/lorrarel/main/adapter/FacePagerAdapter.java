/*
 * Pages through a fixed list of prebuilt views in a ViewPager; each page object is the view
 * itself, so isViewFromObject compares identity.
 */
package com.lorrarel.main.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class FacePagerAdapter extends PagerAdapter {

    private List<View> views;

    public FacePagerAdapter(List<View> view) {

        this.views = view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        // Removal is skipped when position is not below the list size.
        if (position < views.size())
            ((ViewPager) container).removeView(views.get(position));

    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // A view that still has a parent is detached first, because addView throws if the view is
        // already attached elsewhere.
        if (views.get(position).getParent() != null) {
            ((ViewGroup) views.get(position).getParent()).removeView(views.get(position));
        }
        container.addView(views.get(position));
        return views.get(position);

    }

    @Override
    public int getCount() {

        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
