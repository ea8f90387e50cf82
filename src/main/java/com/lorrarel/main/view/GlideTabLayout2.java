/*
 * Package-private TabLayout with the three standard constructors. updateViewLayout only forwards
 * to TabLayout, so the view behaves like the base class.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;

class GlideTabLayout2 extends TabLayout {

    public GlideTabLayout2(Context context) {
        super(context);
    }

    public GlideTabLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GlideTabLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }




    @Override
    public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
        super.updateViewLayout(view, params);
    }
}
