/*
 * Hosts a second-level tab bar over a ViewPager of home live-hall pages, one page per tab record
 * passed in the "topic" argument. initView reads the arguments, picks the starting page and wires
 * two page-change listeners. The listener on the indicator handles tab colors, a once-per-position
 * insert ad and event tracking. The listener on the pager handles the second-floor flag plus the
 * refresh and statistics checks. The adapter records which child fragment is live at each
 * position, and getCurrentFragment reads that record; a child is refreshed or reported only while
 * the visibility hint and resume state are both true, with timed refresh driven through mHandler.
 */
package com.lorrarel.main.fragment;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import analytics.EventTracker;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.MainInsertDialogActivity;
import com.lorrarel.main.activity.MainTabActivity;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.AdvertByPositiondata;
import com.lorrarel.main.bean.HomeTagInfo;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.httphelp.DownloadDividerZipHelper;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.HallTagManager;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.VisibilityStatisticsUtils;
import com.lorrarel.main.fragment.makefriend.MakeFriendsFragment;
import com.lorrarel.main.manager.HomeJumpRoomManager;
import com.lorrarel.main.view.CustomViewPager;
import com.lorrarel.main.view.DiscoveryPagerTipsTabCommentSrip;

import events.EventBus;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import session.AppContext;

import statusbar.StatusBarUtil;

public class HomeLiveFragment extends BasePagerFragment {
    /**
     * Argument key for the tab name, used both for this fragment's own arguments and for the ones
     * built for child pages in getItem.
     */
    public static final String KEY_TAB_PAGE_NAME = "page_name";

    /**
     * 2 * 60 * 1000 = 120000 ms; judgeRefreshFromPageVisible compares a child's time since its
     * last refresh against this.
     */
    public static final long duration = 2 * 60 * 1000;//直播大厅自动刷新时间，为2分钟
    private HallTagManager mHallTagManager = null;
    private DiscoveryPagerTipsTabCommentSrip indicator;
    private TypePagerAdapter adapter;
    private Handler mHandler = new Handler();
    private int pagePosition;
    private CustomViewPager viewPager;
    private int hallTagID;
    private boolean isSkinSetOk;
    private String tabName;
    private ArrayList<HomeTagInfo.DataBean> tabList; //获取主页Main栏目 栏目数据源
    private View rootView;
    /**
     * Index of the selected page as last reported to the indicator's listener; AdvertShowRunnable
     * and the action_tdup_liveduation branch of onReceive read it. It starts at 0 and is not set
     * from defaultItem.
     */
    private int currentItem = 0;
    /**
     * Index of the last tab marked isDefault == 1, or 0 when none is; passed to setCurrentItem
     * once in initView.
     */
    private int defaultItem = 0;
    /**
     * Positions for which an insert-ad request has already been scheduled; entries are only added,
     * so each position is requested at most once per fragment instance.
     */
    private List<Integer> adShowArray = new ArrayList<>();

    /**
     * The one runnable used for timed refresh; because the same object is always posted,
     * removeCallbacks on it cancels whatever refresh is pending.
     */
    private RefreshRunnable autoRefreshRunnable = new RefreshRunnable(this);

    /**
     * Both this flag and isResume must be true before a child is refreshed, scheduled for refresh,
     * or asked for statistics.
     */
    private boolean isVisibleToUser = false;
    private boolean isResume = false;

    /**
     * Posted by getAdvertByPosition to request the insert ad for one tab position. It is static
     * and holds the fragment only through a SoftReference, and each step re-checks that the
     * reference still yields the fragment.
     */
    public static class AdvertShowRunnable implements Runnable {

        public SoftReference<HomeLiveFragment> fragmentRef;

        public int position;

        public AdvertShowRunnable(int position, HomeLiveFragment fragment) {
            this.position = position;
            fragmentRef = new SoftReference<>(fragment);
        }

        @Override
        public void run() {
            if (null != fragmentRef && fragmentRef.get() != null) {
                final List<HomeTagInfo.DataBean> tabList = fragmentRef.get().tabList;
                // Skips the request if the position no longer fits the tab list.
                if (position < tabList.size()) {
                    // The ad slot is keyed by the tab's position field, not by its list index or
                    // id. The first lambda handles the returned ad list; emptyResult is passed as
                    // the second callback.
                    KlevelHttpHelper.Companion.getInstance().requestAdvertByPosition(HomeLiveFragment.class, tabList.get(position).getPosition(),
                            advertByPositiondataList -> {
                                if (null != fragmentRef && null != fragmentRef.get()) {
                                    HomeLiveFragment homeHallFragment = fragmentRef.get();
                                    // 异步回调时页面可能已切换，只在仍为当前页时弹出
                                    if (position == homeHallFragment.currentItem) {
                                        // Copies the result into an ArrayList, the type handed to
                                        // MainInsertDialogActivity.startActivity.
                                        ArrayList<AdvertByPositiondata> advertList = new ArrayList<>(advertByPositiondataList);
                                        // Only the first ad decides. It is shown when its
                                        // ad_show_mode is "2", or when AppPrefs reports the insert
                                        // dialog for its id still needs showing, and only while
                                        // the activity exists and is not finishing; an empty list
                                        // shows nothing.
                                        if (advertList.size() > 0 && advertList.get(0) != null && (TextUtils.equals(advertList.get(0).getAd_show_mode(), "2") || AppPrefs.getInstance().isInsertDialogNeedShow(advertList.get(0).getId())) && homeHallFragment.getActivity() != null && !homeHallFragment.getActivity().isFinishing()){
                                            MainInsertDialogActivity.Companion.startActivity(homeHallFragment.getActivity(),advertList);
                                        }
                                    }

                                }
                                // Returns null as the Kotlin Unit result the callback type
                                // expects.
                                return null;
                            },
                            AdvertShowRunnable::emptyResult
                    );
                }
            }
        }

        /**
         * Returns null in place of Unit.
         */
        public static Unit emptyResult() {
            return null;
        }
    }

    /**
     * Schedules at most one ad request per tab position, 500 ms after selection, and none while
     * MainInsertDialogActivity is on the application's activity stack. Example: selecting position
     * 2, then 0, then 2 again posts requests for 2 and 0 only. The position is recorded before the
     * request runs, so a reply dropped by the currentItem check is not requested again.
     */
    private void getAdvertByPosition(int position) {
        if (null != rootView && !adShowArray.contains(position) && !NineShowApplication.getInstance().activityNameStack.contains("MainInsertDialogActivity")) {
            adShowArray.add(position);
            rootView.postDelayed(new AdvertShowRunnable(position, this), 500);
        }
    }

    /**
     * Refreshes whichever child page is current when it runs, not when it was posted, passing
     * false to doRefreshData. It posts nothing itself, so every further timed refresh needs
     * another startDelay or page-visibility check.
     */
    public class RefreshRunnable implements Runnable {

        public SoftReference<HomeLiveFragment> fragmentRef;

        public RefreshRunnable(HomeLiveFragment fragment) {
            fragmentRef = new SoftReference<>(fragment);
        }

        @Override
        public void run() {
            if (null != fragmentRef && fragmentRef.get() != null) {
                HomeLiveFragment hallFragment = fragmentRef.get();
                if (null != hallFragment) {
                    Fragment fragment = hallFragment.getCurrentFragment();
                    if (null != fragment && fragment instanceof DataRefreshable) {
                        ((DataRefreshable) fragment).doRefreshData(false);
                    }
                }
            }
        }
    }

    /**
     * 判断当前选中的Fragment是否需要自动刷新
     */
    private void judgeRefreshFromPageVisible(Fragment fragment) {
        // Children that are not DataRefreshable return here, before the pending refresh is
        // cancelled, so switching to such a page leaves an earlier scheduled refresh in place.
        if (fragment == null || !(fragment instanceof DataRefreshable)) {
            return;
        }
        DataRefreshable refreshable = (DataRefreshable) fragment;
        // Any pending refresh is cancelled first, so when the fragment is hidden or paused the
        // timer simply stops.
        if (mHandler != null) {
            mHandler.removeCallbacks(autoRefreshRunnable);
        }
        if (isVisibleToUser && isResume) { //Fragment允许刷新数据
            // Example: a last refresh 45000 ms ago gives diff 45000, not above 120000, so a
            // refresh is scheduled in 75000 ms; 130000 ms ago refreshes at once. Exactly 120000
            // schedules with a zero delay.
            long now = System.currentTimeMillis();
            long last = refreshable.lastRefreshTime();
            long diff = now - last;
            if (diff > duration) {
                refreshable.doRefreshData(false);
            } else {
                startDelay(duration - diff);
            }
        }
    }

    /**
     * Asks the current child to report statistics whenever it is the visible, resumed page; unlike
     * refresh there is no timing check, so each qualifying call reports again.
     */
    private void judgeStatisticsFromPageVisible(Fragment fragment) {
        if (fragment == null || !(fragment instanceof StatisticsReporter)) {
            return;
        }
        StatisticsReporter reporter = (StatisticsReporter) fragment;
        if (isVisibleToUser && isResume) { //Fragment允许上报统计
            reporter.doStatistics();
        }
    }


    @Nullable
    @Override
    @SuppressLint("ResourceAsColor")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view destruction. A recreated view returns the same
        // rootView, and onDestroyView detaches it from its old parent so it can be attached again.
        // setAppTheme and initView run only on first inflation.
        if (rootView == null) {
            //从布局中获取控件 view对象
            rootView = inflater.inflate(R.layout.fragment_live_home_reply, container, false);
            setAppTheme();
            initView();
        }
        return rootView;
    }

    private void initView() {
        // Without arguments tabList stays null, and the adapter then reports zero pages.
        if (getArguments() != null) {
            pagePosition = getArguments().getInt("page_position", 0);
            hallTagID = getArguments().getInt("hallTagID", -2);
            tabName = getArguments().getString(KEY_TAB_PAGE_NAME, "");
            tabList = getArguments().getParcelableArrayList("topic");
        }
        // Later default tabs overwrite earlier ones: flags [0, 1, 1] give defaultItem 2.
        if (null!=tabList && tabList.size()>0){
            for (int i=0;i<tabList.size();i++){
                if (tabList.get(i).getIsDefault() == 1){
                    defaultItem = i;
                }
            }
        }
        viewPager = rootView.findViewById(R.id.moretab_viewPager);
        indicator = rootView.findViewById(R.id.moretab_indicator);
        mHallTagManager = new HallTagManager(getActivity());
        // The adapter is given the same tabList object, so the indicator, the listeners and the
        // adapter all read one tab list.
        adapter = new TypePagerAdapter(getChildFragmentManager(), tabList);
        viewPager.setAdapter(adapter);

        // The indicator starts on tab 0; the pager moves to defaultItem only after the listeners
        // below are attached.
        indicator.selectTab(0);

        indicator.setTabBottomMargin(0, 0, 0);
        indicator.setTextSize(getResources().getDimensionPixelSize(R.dimen.ns_textsize_12));
        indicator.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
        indicator.setTextSelectSize(getResources().getDimensionPixelSize(R.dimen.ns_textsize_12));
        indicator.setHomeTagInfos(tabList);
        // When the skin is already loaded its colors are applied now; otherwise action_skin_update
        // applies them later.
        if (NineShowApplication.isSkinLoaded){
            skinSetStyle();
        }

        // Listener handed to the indicator. It keeps currentItem and the highlighted tab in step
        // with the page and drives ad requests, tab text colors and event tracking.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                currentItem = position;//将选中的位置告诉外部
                indicator.selectTab(position);
                LogUtil.logWarnSafe("-----------onPageSelected-------"+position);
                if (position < tabList.size()) {
                    // Ad requests are skipped in restricted mode, when AppContext.currentUser is
                    // null, and for tabs whose position field is 103.
                    if(!NineShowApplication.restrictedMode && null != AppContext.currentUser && tabList.get(position).getPosition() != 103){
                        getAdvertByPosition(position);
                    }

                    //城市数据埋点
                    if (TextUtils.equals(tabList.get(position).getName(), NineShowApplication.lastEventData)){
                        EventTracker.onEvent("91127");
                    }
                    //热门的埋点
                    if (TextUtils.equals(tabList.get(position).getName(), "热门")){
                        EventTracker.onEvent("91124");
                    }
                    //派对的上报
                    if (TextUtils.equals(tabList.get(position).getName(), "派对")){
                        EventTracker.onEvent("999001");
                    }
                    if (TextUtils.isEmpty(tabList.get(position).getH5Url())) {//判断 是否 H5地址，H5颜色给白色，非H5权颜色
                        // With a skin loaded, non-H5 tabs also get white text, the same colors
                        // skinSetStyle sets.
                        if (NineShowApplication.isSkinLoaded){
                            indicator.setTextColorResources(R.color.white,R.color.white);
                        }else {
                            indicator.setTextColorResources(R.color.black,R.color.color_999999);
                        }
                    } else {
                        indicator.setTextColorResources(R.color.white,R.color.white);
                    }

                    switch (tabList.get(position).getId()) {//各分栏位置点击埋点
                        case -1:
                            EventTracker.onEvent("91127");
                            break;
                        case 1:
                            EventTracker.onEvent("91131");
                            break;
                        case 2:
                            EventTracker.onEvent("91130");
                            break;
                        case 4:
                            EventTracker.onEvent("91126");
                            break;
                        case 7:
                            // Tab id 7 both reports the event through reportEvent and logs it
                            // through onEvent.
                            EventTracker.reportEvent(1, "91138", 1);
                            EventTracker.onEvent("91138");
                            break;
                        case 16:
                            EventTracker.onEvent("91128");
                            break;
                        case 17:
                            EventTracker.onEvent("91125");
                            break;
                        case 18:
                            EventTracker.onEvent("500014");
                            break;
                        case 20:
                            EventTracker.onEvent("91129");
                            break;
                        case 200:
                            EventTracker.onEvent("91003");
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        indicator.setViewPager(viewPager);

        // A double tap posts the tapped tab index on the EventBus under
        // action_main_page_double_click.
        indicator.setTabDoubleClickListener(index -> {
            Bundle basket = new Bundle();      //key为携带数据的别名  value为要携带的数据对象
            basket.putInt("current_index", index);
            EventBus.getInstance().post("action_main_page_double_click", basket);
        });


        // The direct pager listener below is added after this call, so it is not told about this
        // initial move to the default page.
        viewPager.setCurrentItem(defaultItem);

        // Second listener, on the pager itself. It restarts the jump-room delay task outside
        // restricted mode, tells MainTabActivity whether the second floor may show, and runs the
        // refresh and statistics checks for the newly current child.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if(!NineShowApplication.restrictedMode){
                    //定时任务
                    HomeJumpRoomManager.Companion.getInstanceLazy().startDelayTask(getActivity());
                }

                //最终点击的Tag,用来判断是否支持二楼
                {
                    Fragment fragment = getCurrentFragment();
                    if (fragment != null) {//为null说明fragment还在加载的过程中
                        // Only the HomeHotFragment page enables the second floor, and only for
                        // users with credentials; without credentials the activity is not told
                        // either way.
                        if (fragment instanceof HomeHotFragment) {//如果是热门tab,支持二楼的界面
                            if (CommonUtils.hasUserCredentials()) {
                                if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof MainTabActivity) {
                                    ((MainTabActivity) getActivity()).isCanShowSecondFloor(true);
                                }
                            }
                        } else {
                            if (CommonUtils.hasUserCredentials()) {
                                if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof MainTabActivity) {
                                    ((MainTabActivity) getActivity()).isCanShowSecondFloor(false);
                                }
                            }
                        }
                        // Both checks need isVisibleToUser and isResume, so swiping while hidden
                        // or paused neither refreshes nor reports.
                        judgeRefreshFromPageVisible(fragment);
                        judgeStatisticsFromPageVisible(fragment);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        CommonUtils.getItemWidth(getActivity());

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null){
            // Adds the status bar height plus 39 dp to the existing top padding. Example: padding
            // 0, a 72 px status bar and 39 dp at density 3 (117 px) give 189 px.
            int newPaddingTop = view.getPaddingTop() + StatusBarUtil.getStatusBarHeight(getActivity()) + CommonUtils2.dpToPx(getActivity(),39.0F);
            view.setPadding(view.getPaddingLeft(),newPaddingTop,view.getPaddingRight(),view.getPaddingBottom());
        }
    }

    private void skinSetStyle(){
        // isSkinSetOk makes the skin styling apply once per instance; it is set only when the
        // background file exists, so later calls try again until it is present.
        if (getActivity() != null && !getActivity().isFinishing() && !isSkinSetOk){
            try {
                DownloadDividerZipHelper downloadDividerZipHelper = DownloadDividerZipHelper.Companion.getInstance();
                // Skin presence is judged only by this background image in the download helper's
                // skin directory; any exception while checking leaves the style unchanged.
                String path = downloadDividerZipHelper.getSkinDir() + "/bg_spring_festival_main_bg.webp";
                File backPic = new File(path);
                if (backPic.exists()) {
                    isSkinSetOk = true;
                    if (null!=indicator){
                        indicator.setTextColorResources(R.color.white,R.color.white);
                        indicator.setIndicatorColorResource(R.color.white);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * viewpage的适配器
     */
    public class TypePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The list object passed in; getCount and getItem read it at each call.
         */
        private List<HomeTagInfo.DataBean> hallTags;
        /**
         * Fragments the pager currently holds, keyed by position as a string. Entries are added in
         * instantiateItem and removed in destroyItem, so only instantiated pages can be found.
         */
        private Map<String, Fragment> fragmentMap;

        public TypePagerAdapter(FragmentManager fm, List<HomeTagInfo.DataBean> hallTags) {
            super(fm);
            this.hallTags = hallTags;
            fragmentMap = new HashMap<>();
        }

        @Override
        public int getCount() {
            // A null tab list yields an empty pager.
            return hallTags != null ? hallTags.size() : 0;
        }

        public Fragment getFragmentByPosition(int position) {
            if (fragmentMap != null) {
                return fragmentMap.get(String.valueOf(position));
            }
            return null;
        }

        /**
         * Called by FragmentStatePagerAdapter only when it has no live fragment for the position.
         * The page type follows the tab id: 103, -1 and 20 have their own fragments, and any other
         * id opens a web page when h5Url is non-empty and a LiveTabChildFragment otherwise. Every
         * child gets tabLevel 2 and its page_position.
         */
        @Override
        public Fragment getItem(int position) {
            String title = hallTags.get(position).getName();//数据源赋值
            int hallTagID = hallTags.get(position).getId();
            int rand = hallTags.get(position).getRand();

            int positionId = hallTags.get(position).getPosition();
            int isTransparent = hallTags.get(position).getIsTransparent();

            //获取H5   地址
            String h5Url = hallTags.get(position).getH5Url();
            // rand == 1 gives needRandom true; any other value gives false.
            boolean needRandom = rand == 1 ? true : false;
            String topicColor = hallTags.get(position).getActivityTopicColor();

            Fragment fragment = null;
            switch (hallTagID) {

                case 103:
                    Bundle args_hot = new Bundle();
                    fragment = new HomeHotFragment();
                    args_hot.putInt("hallTagID", hallTagID);
                    args_hot.putInt("tabLevel", 2);
                    args_hot.putInt("page_position", position);
                    args_hot.putString(KEY_TAB_PAGE_NAME, title);
                    fragment.setArguments(args_hot);
                    break;
                case -1:
                    Bundle args = new Bundle();
                    fragment = new CityFragment();
                    args.putInt("hallTagID", hallTagID);
                    args.putInt("tabLevel", 2);
                    // The city page's province comes from NineShowApplication.lastEventData, the same
                    // value used to match the city tab by name.
                    args.putInt("province", CommonUtil.getProvinceCode(NineShowApplication.lastEventData));
                    args.putBoolean("needRandom", needRandom);
                    args.putInt("page_position", position);
                    args.putString(KEY_TAB_PAGE_NAME, title);
                    fragment.setArguments(args);
                    break;
                case 20:
                    Bundle args_friend = new Bundle();
                    fragment = new MakeFriendsFragment();
                    args_friend.putInt("hallTagID", hallTagID);
                    args_friend.putInt("tabLevel", 2);
                    args_friend.putInt("page_position", position);
                    args_friend.putString(KEY_TAB_PAGE_NAME, title);
                    fragment.setArguments(args_friend);
                    break;
                default:
                    // Web tabs get isTransparent, h5Url and the topic color but no
                    // KEY_TAB_PAGE_NAME, unlike the other page types.
                    if (!TextUtils.isEmpty(h5Url)) {//判断是否为空
                        Bundle _args = new Bundle();
                        fragment = new HomeWebFragment();
                        _args.putInt("hallTagID", hallTagID);
                        _args.putInt("tabLevel", 2);
                        _args.putInt("isTransparent", isTransparent);
                        _args.putString("h5Url", h5Url);
                        _args.putString("activityTopicColor", topicColor);
                        _args.putInt("page_position", position);
                        fragment.setArguments(_args);
                    } else {//为空，则走默认的分栏的显示
                        // Passes the id as a string, the tab's position field, the title, the list
                        // index, needRandom and level 2.
                        fragment = LiveTabChildFragment.Companion.newInstance(String.valueOf(hallTagID), positionId, title, position, needRandom, 2);
                    }
                    break;
            }

            return fragment;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            //数据无法处理显示名称
            if (hallTags == null || position >= hallTags.size()) {
                return null;
            }
            return hallTags.get(position).getName();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The superclass reuses or creates the fragment through getItem. Recording it here is
            // what lets getFragmentByPosition, and so getCurrentFragment, find it. A failure while
            // recording is swallowed and the object is still returned.
            Object object = super.instantiateItem(container, position);
            try {
                if (fragmentMap != null) {
                    fragmentMap.put(String.valueOf(position), (Fragment) object);
                }
            } catch (Exception e) {
            }
            return object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The entry is removed before the superclass destroys the fragment, so lookups do not
            // return a page being torn down.
            try {
                if (fragmentMap != null) {
                    fragmentMap.remove(String.valueOf(position));
                }
            } catch (Exception e) {
            }
            super.destroyItem(container, position, object);
        }
    }



    /**
     * Returns the fragment recorded for the pager's current index. It returns null before the view
     * is built or before that page has been instantiated, and every caller here checks for null.
     */
    public Fragment getCurrentFragment() {
        if (viewPager != null) {
            int currentItem = viewPager.getCurrentItem();
            if (adapter != null) {
                Fragment currentFragment = adapter.getFragmentByPosition(currentItem);
                if (currentFragment != null) {
                    LogUtil.logDebug("LiveHallFragment currentFragment-->"+currentFragment.toString());
                    return currentFragment;
                }
            }
        }
        return null;
    }

    @Override
    public boolean registerReceiver() {
        return true;
    }

    @Override
    public void configureBroadcastFilter(IntentFilter filter) {
        // onReceive acts on the pk, duration, recommend-refresh and skin actions added here.
        filter.addAction("pk_go_pk");
        filter.addAction("action_update_hall_title");
        filter.addAction("action_tdup_liveduation");
        filter.addAction("action_setting_personal_recommend_refresh");
        filter.addAction("action_skin_update");
    }

    //监听广播
    @Override
    public void onReceive(String action, int resultCode, Bundle bundle) {
        if ("pk_go_pk".equals(action)) {
            if (null != viewPager) {
                // Posted on the pager with a 150 ms delay and always jumps to index 3.
                viewPager.postDelayed(() -> viewPager.setCurrentItem(3), 150L);
            }

        } else if (TextUtils.equals(action, "action_tdup_liveduation")) {
            if (bundle != null) {
                // A missing lastIndex reads as 10, so only an explicit 0 acts. The event posted
                // depends on currentItem being 0, 1 or 2; any other page posts nothing.
                int lastIndex = bundle.getInt("lastIndex", 10);
                if (lastIndex == 0) {
                    if (currentItem == 0) {
                        EventBus.getInstance().post("action_tdup_liveduation");
                    } else if (currentItem == 1) {
                        EventBus.getInstance().post("action_tdup_makefriendduation");
                    }else if (currentItem == 2){
                        EventBus.getInstance().post("action_tdup_cityduation");
                    }
                }
            }
        } else if (TextUtils.equals(action, "action_setting_personal_recommend_refresh")) {
            try {
                //刷新分栏
                if (null != viewPager){
                    // After 500 ms the tab bar scrolls back and, if the fragment is still added, a
                    // new adapter over the same tabList replaces the old one, so child pages are
                    // rebuilt and the pager returns to page 0. The isAdded check matters because
                    // getChildFragmentManager throws when the fragment is not attached.
                    viewPager.postDelayed(() -> {
                        indicator.scrollTo(0,0);
                        if (isAdded()){
                            adapter = new TypePagerAdapter(getChildFragmentManager(), tabList);
                            viewPager.setAdapter(adapter);
                            viewPager.setCurrentItem(0);
                        }
                    }, 500);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else if (TextUtils.equals(action, "action_skin_update")){
            skinSetStyle();
        }
    }

    /**
     * 当前Fragment的位置
     * @return 位置
     */
    public int getCurrentItem() {
        // -1 means the pager or adapter has not been built yet.
        if (viewPager != null && adapter != null) {
            return viewPager.getCurrentItem();
        }
        return -1;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView always sets rootView before this runs; detaching it lets the cached view be
        // returned from onCreateView again.
        ViewGroup parent = ((ViewGroup) rootView.getParent());
        if (parent != null) {
            parent.removeView(rootView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //不管handler中有多少个消息,移除发出的消息的callback
        if (mHandler != null) {
            // Clears every pending post on mHandler, including timed refresh. Nulling it turns
            // startDelay, removeAutoRefreshRunnable and the cancel in judgeRefreshFromPageVisible
            // into no-ops. Ad requests are posted on rootView, not on this handler.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * 设置标题
     */
    public void setTitle() {
        // getRightHallTagNames builds its array from an empty list, so populateTabs is skipped and
        // only notifyDataSetChanged runs.
        if (adapter != null && mHallTagManager != null) {
            String[] strings = getRightHallTagNames();
            if (strings.length > 0) {
                indicator.populateTabs(strings);
            }
            adapter.notifyDataSetChanged();
        }
    }
    @NonNull
    private String[] getRightHallTagNames() {
        ArrayList<String> tabNames = new ArrayList<String>(1);

        String[] str = new String[tabNames.size()];
        tabNames.toArray(str);
        return str;
    }

    /**
     * Theme mode 1 turns on the gray theme; it is read only when the view is first inflated.
     */
    public void setAppTheme() {
        if (AppPrefs.getInstance().getThemeMode()
                == 1) {
            this.setGrayTheme();
        }
    }

    public void setGrayTheme() {
        if (rootView != null) {
            // Renders the whole root view through a hardware layer with the gray paint, so every
            // child drawn inside it is affected.
            rootView.setLayerType(View.LAYER_TYPE_HARDWARE, CommonUtil.createGrayPaint());
        }
    }

    public void removeAutoRefreshRunnable() {
        // Cancels a pending timed refresh without scheduling another.
        if (mHandler != null && autoRefreshRunnable != null) {
            mHandler.removeCallbacks(autoRefreshRunnable);
        }
    }

    public void startDelay(long delay) {
        if (mHandler != null && autoRefreshRunnable != null) {
            // An earlier pending refresh is always replaced, so at most one is pending. While
            // hidden or paused the cancel still happens but nothing new is posted.
            mHandler.removeCallbacks(autoRefreshRunnable);
            if (isVisibleToUser && isResume) {
                mHandler.postDelayed(autoRefreshRunnable, delay);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Stored before the checks below so they see the new value, and the hint is also passed
        // down to the current child. Before the pager exists only the flag changes.
        this.isVisibleToUser = isVisibleToUser;
        Fragment fragment = getCurrentFragment();
        if (null != fragment) {
            fragment.setUserVisibleHint(isVisibleToUser);
            judgeRefreshFromPageVisible(fragment);
            judgeStatisticsFromPageVisible(fragment);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.logWarnSafe("LiveHallFragment onPause");
        VisibilityStatisticsUtils.Companion.getInstance().uploadVisibilityData();
        // Cleared before the checks, so judgeRefreshFromPageVisible only cancels the pending
        // refresh and no statistics are reported.
        this.isResume = false;
        Fragment fragment = getCurrentFragment();
        if (null != fragment) {
            judgeRefreshFromPageVisible(fragment);
            judgeStatisticsFromPageVisible(fragment);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logWarnSafe("LiveHallFragment onResume");
        // Set before the checks, so on return a visible fragment refreshes its current child if
        // more than two minutes have passed, otherwise schedules the remainder, and reports
        // statistics.
        this.isResume = true;
        Fragment fragment = getCurrentFragment();
        if (null != fragment) {
            judgeRefreshFromPageVisible(fragment);
            judgeStatisticsFromPageVisible(fragment);
        }
    }
}
