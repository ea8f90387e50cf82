/*
 * LinearLayout that inflates the pager layout into itself as soon as it is constructed. A later
 * init(list) finds the inflated ViewPager and attaches a new DrawActionsPagerAdapter for the given
 * actions. Each of the three constructors runs the inflation, so the ViewPager exists before
 * init(list) is called.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.inputmore;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.tencent.qcloud.tim.uikit.R;

import java.util.List;

public class TeamInputMoreLayout extends LinearLayout {

    public TeamInputMoreLayout(Context context) {
        super(context);
        init();
    }

    public TeamInputMoreLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TeamInputMoreLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this as root attaches the layout's views to this LinearLayout directly.
        inflate(getContext(), R.layout.chat_pop_layout_inputmore, this);
    }

    /**
     * Each call builds a new adapter, replacing whatever adapter the pager had, and the adapter
     * counts its pages from the list's size at this moment.
     */
    public void init(List<InputSheetMoreActionUnit> list) {
        ViewPager viewPager = findViewById(R.id.viewPager);
        DrawActionsPagerAdapter adapter = new DrawActionsPagerAdapter(viewPager, list);
        viewPager.setAdapter(adapter);
    }
}
