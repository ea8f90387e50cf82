/*
 * Serves a fixed list of pre-built Views as ViewPager pages. The view at each position is added to
 * the pager when instantiated and removed when destroyed, and the view itself is returned as the
 * page key.
 */
package com.lorrarel.main.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class LiveFaceGiftPagerAdapter extends PagerAdapter {

    private List<View> views;

    public LiveFaceGiftPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @NonNull
    public List<View> getView() {
        return views;
    }

    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself, so an identity comparison is enough to match a
        // page object to its view.
        return view == object;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        // Positions past the end of the list are skipped, so destroying a page after the list
        // shrank does not throw.
        if (position < views.size()) {
            ((ViewPager) container).removeView(views.get(position));
        }
    }

    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A view can only have one parent, so it is first detached from any previous one. Without
        // this step, addView throws IllegalStateException.
        if (views.get(position).getParent() != null) {
            ((ViewGroup) views.get(position).getParent()).removeView(views.get(position));
        }
        container.addView(views.get(position));
        return views.get(position);
    }
}
