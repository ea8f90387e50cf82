/*
 * Hosts a two-page attention screen: a ViewPager whose adapter pages a live list and a dynamic
 * feed, both held in the fragments list, with a tab strip bound to the pager. onCreateView
 * inflates and wires the layout only once and then reuses it; the child fragments are created
 * before the pager so the adapter can hand them out by index. Tab double-clicks and the
 * double-click broadcast both go through refreshChildFragment for the current page, and visibility
 * hints are passed on to the page in view. Header buttons open subpages in SubPageActivity, or
 * show the host's login layout when no user is signed in.
 */
package com.lorrarel.main.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import analytics.EventTracker;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.MainTabActivity;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.view.DiscoveryPagerTipsTabCommentSrip;
import com.lorrarel.main.view.ResizeProblemLayout;

import events.EventBus;

import java.util.ArrayList;

import session.AppContext;

import statusbar.StatusBarUtil;

/**
 * 关注
 */

public class AttentionCardFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Inflated once and kept across view re-creation, so the same layout and child setup survive
     * when the fragment's view is torn down and rebuilt.
     */
    private ResizeProblemLayout rootView;
    private DiscoveryPagerTipsTabCommentSrip indicator;
    private View clickBtn;
    private ViewPager dynamicViewpager;
    private MyPagerAdapter myPagerAdapter;
    /**
     * Order matters: index 0 is the live page and index 1 the dynamic page, matching the positions
     * used by refreshChildFragment and getItem.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>(2);   //存储 直播 与 动态 Fragment
    private AttentionLivingFragment attentionLivingFragment;// 直播
    private DiscoveryDynamicFragment dynamicFragment;//动态

    public static AttentionCardFragment newInstance() {
        Bundle args = new Bundle();
        AttentionCardFragment fragment = new AttentionCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean shouldRegisterBroadcastReceiver() {
        return true;
    }

    @Override
    public void configureBroadcastFilter(IntentFilter filter) {
        // Every action added here can reach onReceive, but onReceive only acts on the double-click
        // and set-tab-position actions.
        filter.addAction("android.dynamic.square.refersh");
        filter.addAction("com.nineshow.logout");
        filter.addAction("com.nineshow.login");
        filter.addAction("com.nineshow.dynamic.praise");
        filter.addAction("action_main_addiention_double_click");
        filter.addAction("act_set_attention_tab_position");
    }


    @Override
    public View createFragmentView(LayoutInflater inflater) {
        // The view is built in onCreateView instead, so this hook supplies nothing.
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On a second call the cached layout is returned as is, without inflating again or
        // creating new child fragments.
        if (rootView == null) {
            rootView = (ResizeProblemLayout) inflater.inflate(R.layout.fragment_attention_card_layout_bubble, container, false);
            // Runs right after inflation, so rootView is already set when the gray paint is
            // applied.
            setAppTheme();
            // Must come before initView, because the adapter built there returns entries from the
            // fragments list.
            initFragment();
            initView(rootView);
            initFaceView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the cached layout from its old parent lets onCreateView return it again later
        // without it still being attached to another parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    private void initFragment() {
        //直播
        attentionLivingFragment = new AttentionLivingFragment();
        fragments.add(attentionLivingFragment);
        //动态
        dynamicFragment = DiscoveryDynamicFragment.newInstance(0);
        fragments.add(dynamicFragment);
    }

    /**
     * Also used by the pager's own page-selected callback, which sets the item the pager is
     * already on.
     */
    public void setTabSelect(int position) {
        dynamicViewpager.setCurrentItem(position);
    }

    private void initView(View v) {
        indicator = (DiscoveryPagerTipsTabCommentSrip) v.findViewById(R.id.moretab_indicator);

        View statusView = v.findViewById(R.id.tab_id);
        View searchView = v.findViewById(R.id.btn_search);
        searchView.setOnClickListener(this);
        v.findViewById(R.id.followLayout).setOnClickListener(this);
        StatusBarUtil.fitStatusBar(getActivity(), statusView);
        dynamicViewpager = (ViewPager) v.findViewById(R.id.dynamic_viewPager);
        myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
        dynamicViewpager.setAdapter(myPagerAdapter);
        // A limit of 2 keeps both pages alive, so the live and dynamic children are not destroyed
        // when the user swipes between them.
        dynamicViewpager.setOffscreenPageLimit(2);
        dynamicViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setTabSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setTabSelect(0);
        rootView.setOnKeyboardShowListener(new ResizeProblemLayout.KeyboardListener() {

            @Override
            public void onKeyboardHeightChanged(int keyboardHeight) {

            }

            @Override
            public void onKeyboardHidden() {

            }

            @Override
            public void onKeyboardShown() {

            }
        });
        indicator.selectTab(0);
        indicator.setTabBottomMargin(0, 0, 0);
        indicator.setTextColorResources(R.color.color_333333, R.color.c_999999);

        indicator.setTextSize(getResources().getDimensionPixelSize(R.dimen.ns_textsize_14));

        indicator.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);

        indicator.setTextSelectSize(getResources().getDimensionPixelSize(R.dimen.ns_textsize_14));
        // Page changes here update the highlighted tab and send a tracking event for position 0 or
        // 1; setViewPager below binds the strip to the pager.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicator.selectTab(position);
                if (position == 0) {
                    EventTracker.onEvent("999011");
                } else if (position == 1) {
                    EventTracker.onEvent("999238");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Double-tapping a tab reloads that tab's page, through the same path as the double-click
        // broadcast.
        indicator.setTabDoubleClickListener(tab -> refreshChildFragment(tab));
        indicator.setViewPager(dynamicViewpager);
    }

    @Override
    public void onClick(View v) {
        // Every branch needs the activity, either to start an intent, to hide the keyboard or to
        // show the login layout.
        if (getActivity() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.click:
                clickBtn.setVisibility(View.GONE);
                CommonUtils2.hideKeyboard(getActivity());
                // Reuses the shared bundle field, so the flag stays set on that bundle across
                // later posts.
                bundle.putBoolean("hiddenOrShow", true);
                EventBus.getInstance().post("com.nineshow.maintabactivity", 0x100005, bundle);
                break;
            case R.id.followLayout://我的关注
                if (AppContext.currentUser == null) {
                    startLoginDialog();
                    return;
                }
                Intent intent = new Intent(getActivity(), SubPageActivity.class);
                intent.putExtra("CLASSFRAMENT", AttentionManagementFragment.class);
                Bundle bundle = new Bundle();
                // The uid is turned into a string by concatenation, because the management page
                // reads it as a string extra.
                bundle.putString("uid", "" + AppContext.currentUser.getUid());
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.btn_search:
                if (AppContext.currentUser == null) {
                    startLoginDialog();
                    return;
                }
                Intent searchIntent = new Intent(getActivity(), SubPageActivity.class);
                searchIntent.putExtra("CLASSFRAMENT", SearchFragment.class);
                startActivity(searchIntent);
                EventTracker.onEvent("91100");
                break;
        }
    }

    /**
     * Shared by every click on R.id.click; it is not the local bundle declared in the followLayout
     * branch.
     */
    private Bundle bundle = new Bundle();


    private void initFaceView(View view) {
        clickBtn = view.findViewById(R.id.click);
        clickBtn.setOnClickListener(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Sends the dynamic-tab event again when the whole screen becomes visible while that
            // tab is already showing.
            if (dynamicViewpager != null && dynamicViewpager.getCurrentItem() == 1) {
                EventTracker.onEvent("999238");
            }
        }
        //当前对象执行对应方法
        if (dynamicViewpager != null) {
            int position = dynamicViewpager.getCurrentItem();
            // In single-tab mode the count is 1, so this check keeps the call within the pages the
            // adapter exposes.
            if (myPagerAdapter != null && myPagerAdapter.getCount() > position) {
                Fragment fragment = myPagerAdapter.getItem(position);
                if (fragment != null) {
                    fragment.setUserVisibleHint(isVisibleToUser);
                }
            }
        }
    }

    private void startLoginDialog() {
        // The login layout only exists on MainTabActivity; under any other host, or while the
        // activity is finishing, the click does nothing.
        if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof MainTabActivity) {
            ((MainTabActivity) getActivity()).showLoginLayout();
        }
    }


    @Override
    public void onReceive(String action, int action_type, Bundle bundle) {
        LogUtil.logWarnWithTag("onReceive", "onReceive = " + action + ("1 = ") + action_type);
        // Refreshes whichever page is showing, the same as double-tapping its tab.
        if (action.equals("action_main_addiention_double_click")) {
            if (dynamicViewpager != null) {
                refreshChildFragment(dynamicViewpager.getCurrentItem());
            }
        }
        // ViewPager limits the index to its last page, so in single-tab mode this leaves the pager
        // on the live page.
        if (action.equals("act_set_attention_tab_position")) {
            setTabSelect(1);
        }
    }

    private void refreshChildFragment(int position) {
        // Only positions 0 and 1 trigger a refresh; any other index does nothing.
        if (position == 0) {//直播
            if (attentionLivingFragment != null) {
                attentionLivingFragment.refreshData();
            }
        }
        if (position == 1) {//动态
            if (dynamicFragment != null) {
                dynamicFragment.refreshData();
            }
        }
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Runs when the adapter is created inside initView. It calls the fragment's getContext, so
         * the fragment must already be attached at that point.
         */
        private String[] titles = getTitles();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * 直播间引流关闭时只显示直播
         *
         * @return 标签标题
         */
        private String[] getTitles() {
            // With the pref set to 1 the titles come from the string array; with any other value
            // there is one title, so getCount is 1 and only the live page is paged.
            if (AppPrefs.getInstance().getIsShowVideo() == 1) {//直播开
                return getContext().getResources().getStringArray(R.array.attention_card_tags);
            }
            return new String[]{"直播"};

        }


        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt child by index instead of making a new fragment, so getCount
            // must never exceed the size of the fragments list.
            return fragments.get(position);
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes every view from the pager's parent before the default detach of the page
            // fragment.
            ViewGroup vp = (ViewGroup) container.getParent();
            if (vp != null) {
                vp.removeAllViews();
            }
            super.destroyItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }


    }

    public void setAppTheme() {
        // Any value other than 1 leaves the normal colours in place.
        if (AppPrefs.getInstance().getGrayAppModel() == 1) {// 1是灰色模式
            setGrayTheme();
        }
    }

    public void setGrayTheme() {
        if (rootView != null) {
            // A hardware layer drawn with the gray paint renders the whole view tree through that
            // paint.
            rootView.setLayerType(View.LAYER_TYPE_HARDWARE, CommonUtil.createGrayPaint());
        }
    }
}
