/*
 * Hosts the discovery screen: a tab strip over a view pager whose pages, a dynamic feed and a chat
 * page, are added only when the matching preference flags equal 1. initView finds the views,
 * initEvents wires the listeners, and initData builds the pages; initData uses views found in
 * initView, so initView must run first. If initData cannot parse the tab configuration, it stops
 * before attaching an adapter. Broadcasts for a tab double-tap and for logout either refresh the
 * current child or move back to the first tab. Page selections and resumes send analytics events,
 * and activity results go to the event bus or to the dynamic child.
 */
package com.lorrarel.main.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import analytics.EventTracker;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.MainTabActivity;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.adapter.DiscoveryParentAdapter;
import com.lorrarel.main.bean.DynamicOneTitleBean;
import com.lorrarel.main.bean.DynamicTitleBean;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.AppLog;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.DynamicNavigator;
import com.lorrarel.main.common.util.NavigationHelper;
import com.lorrarel.main.common.util.listener.HandlerViewPagerListener;
import com.lorrarel.main.tools.JsonUtilsKt;
import com.lorrarel.main.view.DiscoveryPagerTipsTabCommentSrip;
import com.lorrarel.main.view.TabClickInterceptor;
import com.lorrarel.main.view.dialog.PublishDynamicPopup;
import com.lorrarel.main.view.photoview.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

import session.AppContext;

import events.EventBus;

import statusbar.StatusBarUtil;

/**
 * 发现Fragment 父Fragment
 */
public class DiscoveryParentFragment extends BaseManagerFragment implements View.OnClickListener, TabClickInterceptor, ViewPager.OnPageChangeListener {
    /**
     * Request and result codes that mark a finished publish flow in onActivityResult.
     */
    private static final int REQUEST_CODE_DEMO1 = 0x11;
    private static final int RESULT_CODE_DEMO1 = 0x12;
    private ArrayList<String> titles;//父标题
    private DiscoveryParentAdapter discoveryParentAdapter;

    /**
     * Pages in pager order. Index i here matches pager position i, which refreshChildFragment,
     * onReceive, onPageSelected and setUserVisibleHint all rely on.
     */
    List<Fragment> mFragments = new ArrayList<>();
    private DiscoveryPagerTipsTabCommentSrip mMoretabIndicator;
    private HackyViewPager mMoretabViewPager;
    private RelativeLayout mLlTitle;
    private DiscoveryDynamicFragment mDynamicFragment;
    private LiaoLiaoFragment liaoLiaoFragment;

    private PublishDynamicPopup dynamicPublishPopWindow;
    private ImageView mIvHallHistory;
    private DynamicTitleBean dynamicTitleBean;

    /**
     * Fills the shared mFragments list in place and returns it, so the adapter and this fragment
     * see the same list. With both flags set, the order is the dynamic page, then the chat page.
     */
    private List<Fragment> addFragment(List<DynamicOneTitleBean> data) {

        if (AppPrefs.getInstance().getIsShowDynamic() == 1){
            mDynamicFragment = DiscoveryDynamicFragment.newInstance(0);
            mFragments.add(mDynamicFragment);
        }

        if (AppPrefs.getInstance().getIsShowLiaoLiao() == 1){
            liaoLiaoFragment = LiaoLiaoFragment.Companion.newInstance("DiscoveryParentFragment");
            mFragments.add(liaoLiaoFragment);
        }

        return mFragments;
    }

    @Override
    public void configureBroadcastFilter(IntentFilter filter) {
        filter.addAction("action_main_discovery_double_click");
        filter.addAction("com.nineshow.logout");
    }

    @Override
    public void onReceive(String s, int i, Bundle bundle) {
        // A double tap on the discovery tab refreshes whichever child page is currently showing.
        if (s.equals("action_main_discovery_double_click")) {
            if (mMoretabViewPager != null) {
                refreshChildFragment(mMoretabViewPager.getCurrentItem());
            }
        }
        if (s.equals("com.nineshow.logout")) {
            if (mMoretabViewPager != null) {
                List<Fragment> fragments = mFragments;
                // The size check skips the lookup when the current item lies past the list, for
                // example when no pages were added.
                if (fragments != null && fragments.size() > mMoretabViewPager.getCurrentItem()) {
                    Fragment fragment = mFragments.get(mMoretabViewPager.getCurrentItem());
                    if (fragment instanceof LiaoLiaoFragment) {//退出登录后仍在聊聊tab时切回首个tab
                        mMoretabViewPager.setCurrentItem(0);
                        ((LiaoLiaoFragment) fragment).isFirstVisible = true;
                    }
                }
            }
        }
    }

    /**
     * Looks up the child at the given pager position and calls refreshData on the cached field for
     * its type. It returns right after the dynamic page and does nothing for positions past the
     * end of the list.
     */
    private void refreshChildFragment(int currentPostion) {
        if (mFragments != null && mFragments.size() > currentPostion) {
            Fragment fragment = mFragments.get(currentPostion);
            //动态
            if (fragment instanceof DiscoveryDynamicFragment) {
                if (mDynamicFragment != null) {
                    mDynamicFragment.refreshData();
                    return;
                }
            }

            //聊聊
            if (fragment instanceof LiaoLiaoFragment) {
                if (liaoLiaoFragment != null) {
                    liaoLiaoFragment.refreshData();
                }
            }

        }
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_discovery_emotion_parent;
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        StatusBarUtil.fitStatusBar(getActivity(), mLlTitle);
        String dynamicTitle = AppPrefs.getInstance().getDynamicTitle();
        if (TextUtils.isEmpty(dynamicTitle)) {
            // Falls back to the tab JSON bundled as a raw resource when preferences hold none.
            dynamicTitle = CommonUtils.readStreamToString2(getResources().openRawResource(R.raw.dynamic_title));
        }
        dynamicTitleBean = JsonUtilsKt.parseJsonBean(dynamicTitle, DynamicTitleBean.class);
        // A parse failure or missing data stops setup here, so no adapter or indicator binding
        // happens.
        if (dynamicTitleBean == null || dynamicTitleBean.getData() == null) {
            return;
        }
        // The offscreen limit equals the configured tab count. For example, 4 entries keep up to 4
        // pages alive on each side of the current one.
        mMoretabViewPager.setOffscreenPageLimit(dynamicTitleBean.getData().size());
        titles = new ArrayList<>();
        // A title is added only for the dynamic page, under the same flag that adds that page in
        // addFragment.
        if (AppPrefs.getInstance().getIsShowDynamic() == 1){
            titles.add("动态广场");
        }
        discoveryParentAdapter = new DiscoveryParentAdapter(getChildFragmentManager(), addFragment(dynamicTitleBean.getData()), titles);
        mMoretabViewPager.setAdapter(discoveryParentAdapter);
        mMoretabIndicator.selectTab(0);
        mMoretabIndicator.setTabBottomMargin(0, 10, 0);
        mMoretabIndicator.setTextColorResources(R.color.hall_indcator_select, R.color.hall_indcator_unselect);
        mMoretabIndicator.setTextSize(getResources().getDimensionPixelSize(R.dimen.ns_textsize_16));
        mMoretabIndicator.setTextSelectSize(getResources().getDimensionPixelSize(R.dimen.ns_textsize_22));
        mMoretabIndicator.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
        // Binding runs after setAdapter, so the pager already has its pages when the indicator
        // attaches.
        mMoretabIndicator.setViewPager(mMoretabViewPager);
        AppLog.logDebug("MinTabActivity:test2");
        // Passing false jumps to the first page without a scroll animation.
        mMoretabViewPager.setCurrentItem(0, false);

    }


    @Override
    public void initVisible() {
        super.initVisible();

    }


    @Override
    public void initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.initView(inflater, container, savedInstanceState);
        // setGrayTheme does nothing while mRootView is null, so it runs after super.initView.
        setAppTheme();
        mLlTitle = mRootView.findViewById(R.id.ll_title);
        mMoretabIndicator = mRootView.findViewById(R.id.moretab_indicator);
        mIvHallHistory = mRootView.findViewById(R.id.ivPublish);
        mMoretabViewPager = mRootView.findViewById(R.id.moretab_viewPager);
        // Registered here and removed in onDestroyView, so the listener lives as long as the view.
        mMoretabViewPager.addOnPageChangeListener(this);

    }

    @Override
    public void initEvents() {
        super.initEvents();
        mIvHallHistory.setOnClickListener(this);
        mMoretabIndicator.setOnPageChangeListener(new HandlerViewPagerListener() {
            @Override
            public void onPageSelected(int position) {
                mMoretabIndicator.selectTab(position);
                DynamicOneTitleBean dynamicOneTitleBean = null;
                // The position indexes the configured tab list, not mFragments. Out-of-range
                // positions send no event.
                if (dynamicTitleBean != null && dynamicTitleBean.getData() != null && dynamicTitleBean.getData().size() > position) {
                    dynamicOneTitleBean = dynamicTitleBean.getData().get(position);
                }
                if (dynamicOneTitleBean != null) {
                    // Each known tab type sends its own analytics event id; any other type sends
                    // nothing.
                    if (TextUtils.equals(dynamicOneTitleBean.getType(), "find")) {
                        EventTracker.onEvent("999003");
                    } else if (TextUtils.equals(dynamicOneTitleBean.getType(), "dynamic")) {
                        EventTracker.onEvent("999004");
                    } else if (TextUtils.equals(dynamicOneTitleBean.getType(), "video_short")) {
                        EventTracker.onEvent("999005");
                    } else if (TextUtils.equals(dynamicOneTitleBean.getType(), "rank")) {
                        EventTracker.onEvent("93001");
                    }
                }

            }
        });

        // A double tap on a tab refreshes the child page at that index.
        mMoretabIndicator.setTabDoubleClickListener(index -> refreshChildFragment(index));
        // Registers this fragment's onTabDoubleClick as the tab click interceptor.
        mMoretabIndicator.setTabClickInterListener(this);
    }

    public static DiscoveryParentFragment newInstance() {
        DiscoveryParentFragment discoveryParentFragment = new DiscoveryParentFragment();
        return discoveryParentFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pending flag is cleared for every result, before the codes are checked.
        AppPrefs.getInstance().setPendingActivityResult(false);
        // A result from the publish flow posts vd_up_ok with the share type. A missing extra reads
        // as -1 and nothing is posted.
        if (requestCode == REQUEST_CODE_DEMO1 && resultCode == RESULT_CODE_DEMO1) {
            int shareType = data.getIntExtra("share_type", -1);
            if (shareType != -1) {
                Bundle bundle = new Bundle();
                bundle.putInt("share_type", shareType);
                EventBus.getInstance().post("vd_up_ok", bundle);
            }
        } else if (requestCode == 19 && resultCode == 20) {
            if (mDynamicFragment != null) {
                mDynamicFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_hall_search) {
            NavigationHelper.INSTANCE.openSearch(getActivity());
        } else if (id == R.id.ivPublish) {
            // A logged-out user gets the login layout instead of the popup, and only when the host
            // is MainTabActivity.
            if (AppContext.currentUser == null) {
                if (getActivity() != null && getActivity() instanceof MainTabActivity) {
                    ((MainTabActivity) getActivity()).showLoginLayout();
                }
                return;
            }
            showPublishPopWindow();
        }
    }

    private void showPublishPopWindow() {
        if (getActivity() == null || mIvHallHistory == null) return;
        UserBase mUser = AppContext.currentUser;
        // The popup is created once and then reused. Its callback opens the publish page for 0 and
        // starts publishing with REQUEST_CODE_DEMO1 for 1; other values do nothing.
        if (dynamicPublishPopWindow == null) {
            dynamicPublishPopWindow = new PublishDynamicPopup(getActivity(), true, integer -> {
                if (integer == 0) {
                    SubPageActivity.start(getActivity(), new Bundle(), DynamicPublicFragment.class);
                } else if (integer == 1) {
                    DynamicNavigator.getInstance().openPublishDefault(getActivity(), DiscoveryParentFragment.REQUEST_CODE_DEMO1);
                }
                return null;
            });
        }
        dynamicPublishPopWindow.showAnchored(mIvHallHistory, 0, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMoretabViewPager.removeOnPageChangeListener(this);
    }

    @Override
    public void onPageSelected(int position) {
        // Sends the chat analytics event when the selected page is the chat page and this fragment
        // created it.
        if (mFragments != null && mFragments.size() > position) {
            Fragment fragment = mFragments.get(position);
            if (fragment instanceof LiaoLiaoFragment) {//聊聊
                if (liaoLiaoFragment != null) {
                    EventTracker.onEvent("999187");
                }

            }
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMoretabViewPager != null) {
            // Swiping between pages is locked while no user is logged in.
            mMoretabViewPager.setLocked(AppContext.currentUser == null);
        }
        // Picks the event id by pager position 0 to 3, using the same ids initEvents sends by tab
        // type; other positions send none.
        switch (mMoretabViewPager.getCurrentItem()) {
            case 0:
                EventTracker.onEvent("999003");
                break;
            case 1:
                EventTracker.onEvent("999004");
                break;
            case 2:
                EventTracker.onEvent("999005");
                break;
            case 3:
                EventTracker.onEvent("93001");
                break;
        }

    }

    @Override
    public boolean onTabDoubleClick(int index) {
        // Index 1 requires login: a logged-out user gets the login layout and the method returns
        // true. Every other case returns false.
        if (index == 1 && AppContext.currentUser == null) {
            if (getActivity() != null && getActivity() instanceof MainTabActivity) {
                ((MainTabActivity) getActivity()).showLoginLayout();
            }
            return true;
        }
        return false;
    }

    public void setAppTheme() {
        // Gray mode is enabled only when the preference equals 1.
        if (AppPrefs.getInstance().getGrayAppModel() == 1) {
            setGrayTheme();
        }
    }


    public void setGrayTheme() {
        if (mRootView != null) {
            // Renders the whole root view through a hardware layer that uses the paint from
            // createGrayPaint.
            mRootView.setLayerType(View.LAYER_TYPE_HARDWARE, CommonUtil.createGrayPaint());
        }
    }

    /**
     * 设置是否可见
     *
     * @param isVisibleToUser A {@link Boolean} that determines if the fragment is visible
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Forwards the hint to the current child page. Any exception thrown while forwarding is
        // swallowed.
        try {
            if (null != mMoretabViewPager) {
                int pos = mMoretabViewPager.getCurrentItem();
                if (mFragments.size() > pos) {
                    Fragment fragment = mFragments.get(pos);
                    if (null != fragment) {
                        fragment.setUserVisibleHint(isVisibleToUser);
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }


    /**
     * A value of -1 leaves that level unchanged. hallPageOne selects a pager page after a short
     * delay.
     */
    public void setcurrentItem(int hallPageOne, int hallPageTwo) {
        if (hallPageOne != -1) {
            setCurrentPosition(hallPageOne);
        }

        if (hallPageTwo != -1) {
            if (null == mMoretabViewPager) {
                return;
            }
            PagerAdapter adapter = mMoretabViewPager.getAdapter();
            // Page 1 is asked for only when the pager has it.
            if (adapter != null && adapter.getCount() > 1) {
                Fragment fragment = (Fragment) adapter.instantiateItem(mMoretabViewPager, 1);
            }


        }
    }

    private void setCurrentPosition(final int position) {
        AppLog.logDebug("MinTabActivity:test1");
        if (null != mMoretabViewPager) {
            // The page switch runs 200 ms later on the pager's message queue, without animation.
            mMoretabViewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMoretabViewPager.setCurrentItem(position, false);
                }
            }, 200);
        }
    }
}
