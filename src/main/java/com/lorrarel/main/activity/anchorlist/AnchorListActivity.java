/*
 * Shows a two-page ranking screen with a day list and a month list, switched by a tab strip.
 * onCreate applies the status bar styling, then finds the title, tab strip and pager and calls
 * initData. initData builds the day and month fragments, attaches them to the pager through the
 * adapter, and binds the tab strip to the pager. It also keeps the strip's selected tab in step
 * with page swipes.
 */
package com.lorrarel.main.activity.anchorlist;

import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorrarel.main.activity.BaseActivity;
import com.lorrarel.main.adapter.AnchorFragmentPagerAdapter;
import com.lorrarel.main.common.util.listener.HandlerViewPagerListener;
import com.lorrarel.main.fragment.anchorlisttab.AnchorDayFragment;
import com.lorrarel.main.fragment.anchorlisttab.AnchorMonthFragment;
import com.lorrarel.main.view.DiscoveryPagerTipsTabCommentSrip;
import com.therouter.R;

import java.util.ArrayList;
import java.util.List;

import statusbar.StatusBarUtil;

public class AnchorListActivity extends BaseActivity {
    private TextView tvTitle;
    private DiscoveryPagerTipsTabCommentSrip pt_indicator;
    private ViewPager viewPager;
    private List<Fragment> mList;
    private AnchorFragmentPagerAdapter mAdapter;

    /**
     * Runs from onCreate after super.onCreate, so the layout set by bindLayout must already be
     * inflated or these lookups return null.
     */
    private void findViewById() {
        // The title id is resolved from the com.therouter R imported above; the other ids use the
        // fully qualified main R.
        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText("语音活跃榜单");
        this.pt_indicator = (DiscoveryPagerTipsTabCommentSrip) findViewById(com.lorrarel.main.R.id.pt_indicator);
        this.viewPager = (ViewPager) findViewById(com.lorrarel.main.R.id.viewPager);
        initData();
    }

    private void initData() {
        mList = new ArrayList<Fragment>();
        mList.add(AnchorDayFragment.newInstance());
        mList.add(AnchorMonthFragment.newInstance());
        mAdapter = new AnchorFragmentPagerAdapter(getSupportFragmentManager(),mList);
        viewPager.setAdapter(mAdapter);
        // The limit equals the page count (2), so both ranking fragments stay alive while
        // switching tabs instead of being rebuilt.
        viewPager.setOffscreenPageLimit(mList.size());

        pt_indicator.setIndicatorColors(com.lorrarel.main.R.color.hall_indcator_select, com.lorrarel.main.R.color.hall_indcator_unselect);
        pt_indicator.setTextSize(getResources().getDimensionPixelSize(com.lorrarel.main.R.dimen.ns_textsize_15));
        // Selected and unselected tabs use the same size, so only the indicator colors mark the
        // current tab.
        pt_indicator.setTextSelectSize(getResources().getDimensionPixelSize(com.lorrarel.main.R.dimen.ns_textsize_15));
        pt_indicator.setViewPager(viewPager);
        pt_indicator.setOnPageChangeListener(new HandlerViewPagerListener() {
            @Override
            public void onPageSelected(int position) {
                // Moves the highlighted tab to match a page reached by swiping.
                pt_indicator.selectTab(position);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setColor(this, ContextCompat.getColor(this,com.lorrarel.main.R.color.white));
        findViewById();
    }

    @Override
    public void bindLayout() {
        setContentView(com.lorrarel.main.R.layout.activity_pk_list_anchor);
    }

    @Override
    public void setStatusBar() {
        // Passing null as the view argument is how StatusBarUtil is called here to make the bar
        // transparent.
        StatusBarUtil.setTransparentForView(this, null);
    }
}
