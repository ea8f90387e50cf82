/*
 * Hosts the home screen's tabbed pager of live-hall channels and coordinates everything that hangs
 * off the selected tab. The tab list is parsed from stored JSON, lightly renamed, and handed both
 * to the tab strip and to TypePagerAdapter, which builds one child fragment per tag and remembers
 * which fragment sits at which index. Page selection drives tab colouring, event tracking, a
 * delayed one-time insert-ad request and a two-minute auto-refresh of the visible child, which
 * only runs while the fragment is both user-visible and resumed. Broadcasts rebuild or rename the
 * tabs, apply a downloaded skin, toggle a red dot and fetch a draggable daily-signature SVGA
 * widget.
 */
package com.lorrarel.main.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.AdvertiseActivity;
import com.lorrarel.main.activity.MainInsertDialogActivity;
import com.lorrarel.main.activity.MainTabActivity;
import com.lorrarel.main.activity.SubPageActivity;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.AdvertByPositiondata;
import com.lorrarel.main.bean.Config;
import com.lorrarel.main.bean.DailySignatureConfig;
import com.lorrarel.main.bean.HomeTagInfo;
import com.lorrarel.main.common.ActivitySvgaDownLoadHelperKt;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.httphelp.DownloadDividerZipHelper;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.util.AppSingleton;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.HomeTabPrefs;
import com.lorrarel.main.common.util.HallTagManager;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.VisibilityStatisticsUtils;
import com.lorrarel.main.fragment.makefriend.MakeFriendsFragment;
import com.lorrarel.main.manager.HomeJumpRoomManager;
import com.lorrarel.main.tools.JsonUtilsKt;
import com.lorrarel.main.view.CustomViewPager;
import com.lorrarel.main.view.DiscoveryPagerTipsTabCommentSrip;
import com.lorrarel.main.view.DraggableConstraintRadioLayout;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.alivideoview.NineShowLableVideoView;
import com.opensource.svgaplayer.SVGAImageView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import events.EventBus;
import kotlin.Unit;
import okhttp3.Call;
import session.AppContext;
import statusbar.StatusBarUtil;
import analytics.EventTracker;

/**
 * The root view is built once and reused across view re-creation. tabList is shared by reference
 * with the adapter and the ad runnable, so it is refilled in place rather than replaced.
 */
public class LiveHallFragment extends BasePagerFragment {
  /**
   * Bundle key under which child fragments receive their tab label. HomeWebFragment is the only
   * child built here that does not get it.
   */
  public static final String KEY_TAB_PAGE_NAME = "page_name";
  /**
   * Auto-refresh interval in milliseconds: 2 × 60 × 1000 = 120000, so a child page is refreshed at
   * most every two minutes while visible.
   */
  public static final long duration = 2 * 60 * 1000;
  private CustomViewPager viewPager;
  private DiscoveryPagerTipsTabCommentSrip indicator;
  private RelativeLayout rl_root;
  private TypePagerAdapter adapter;
  private ImageView mMoreBtn, mSearchBtn;

  private View rootView;
  /**
   * Starts as a literal label but is overwritten with the application's city name in onCreateView
   * and on title updates. It is then used to rename the nearby tab.
   */
  private String nearby = "附近";
  private HallTagManager mHallTagManager = null;
  /**
   * Runs the auto-refresh runnable. It is set to null in onDestroy, and every posting site checks
   * for null, so nothing is posted after destruction.
   */
  private Handler mHandler = new Handler();
  private View iv_hall_shadow_view, iv_hall_shadow_left_view, iv_hall_bg_view, iv_hall_left_bg_view;

  /**
   * True while an H5 tab with an unlisted id is shown with transparent backgrounds. The next page
   * selection clears it and restores the shadow and white background.
   */
  private boolean isFullHeightPage = false;
  /**
   * Index of the last page reported by the tab strip. AdvertShowRunnable compares against it to
   * drop ads for a page the user has already left, and onReceive uses it to pick which duration
   * event to forward.
   */
  private int currentItem = 0;
  /**
   * Pager indices for which an insert-ad request has already been scheduled. Nothing in this class
   * removes entries, so each index is requested at most once per fragment instance.
   */
  private List<Integer> adShowArray = new ArrayList<>();

  @Override
  public boolean registerReceiver() {
    return true;
  }

  /**
   * Same list instance the adapter reads from. It can be null if neither stored JSON nor the
   * default HomeTagInfo supplies data.
   */
  private List<HomeTagInfo.DataBean> tabList;
  private List<HomeTagInfo.DataBean> dataBeans = null;
  /**
   * Index of the tab flagged as default by getTheTabList. It is reapplied with setCurrentItem
   * every time the adapter is rebuilt.
   */
  private int defaultItem = 0;
  /**
   * Created lazily by getHomeShortVideoView and released by homeShortVideoDestroy.
   */
  private NineShowLableVideoView homeHotShortVideoView; // 视频播放

  /**
   * A single shared instance, so removeCallbacks with it cancels any pending refresh before a new
   * one is posted.
   */
  private LiveHallFragment.AutoRefreshRunnable autoRefreshRunnable = new LiveHallFragment.AutoRefreshRunnable(this);
  /**
   * Together with isResume, this gates both auto-refresh and statistics. Both flags must be true.
   */
  private boolean isVisibleToUser = false;
  private boolean isResume = false;


  /**
   * Does nothing if a widget already exists. Otherwise it obtains the SVGA entity, then on the UI
   * thread wraps an SVGAImageView in a 60dp draggable container pinned to the bottom-right, 170dp
   * above the bottom edge; clicking it opens the URL. The lambda returns null because the helper
   * expects a Kotlin Unit-returning callback.
   */
  private void createDailySignatureView(String imgPath, String title, String url) {
    if (constraintDragLayout != null) {
      return;
    }

    ActivitySvgaDownLoadHelperKt.downloadOrUseNetSVGA(imgPath, title, videoEntity -> {
      // The download callback can arrive after the fragment has been detached or the activity
      // finished, so it bails out before touching views.
      if (videoEntity == null || rl_root == null || getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed() || !isAdded()) {
        return null;
      }
      getActivity().runOnUiThread(() -> {
        // Re-checked on the UI thread because two overlapping requests can both pass the early
        // return. Removing the earlier container keeps only one widget on screen.
        if (constraintDragLayout != null) {
          rl_root.removeView(constraintDragLayout);
        }

        constraintDragLayout = new DraggableConstraintRadioLayout(getActivity());

        SVGAImageView imageView = new SVGAImageView(getActivity());
        imageView.setOnClickListener(v -> {
          AdvertiseActivity.start(getActivity(), false, url, "每日一签");
        });

        constraintDragLayout.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewFitterUtilKt.dp2px(getActivity(), 60f), ViewFitterUtilKt.dp2px(getActivity(), 60f));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = ViewFitterUtilKt.dp2px(getActivity(), 170f);
        rl_root.addView(constraintDragLayout, params);
        // The entity is set after the view is attached, and the animation is started only once it
        // has its content.
        imageView.setVideoItem(videoEntity);
        imageView.startAnimation();
      });
      return null;
    });
  }

  private DraggableConstraintRadioLayout constraintDragLayout;

  /**
   * Schedules an insert-ad lookup for a page index. It is skipped when the view is not built, when
   * that index was already requested, or when the insert dialog activity is already on the stack.
   * The index is recorded before posting so quick reselection cannot schedule it twice. The 500 ms
   * delay lets AdvertShowRunnable confirm the user is still on that page.
   */
  private void getAdvertByPosition(int position) {
    if (rootView == null) {
      return;
    }

    if (adShowArray.contains(position)) {
      return;
    }

    if (NineShowApplication.getInstance().activityNameStack.contains("MainInsertDialogActivity")) {
      return;
    }

    adShowArray.add(position);
    rootView.postDelayed(new AdvertShowRunnable(position, this), 500L);
  }

  private void getDailySignatureConfig() {
    // A stored flag of 0 skips the request entirely and leaves any existing widget as it is.
    if (AppPrefs.getInstance().getDailySignatureConfig() == 0) {
      return;
    }
    Call call = HttpClient.getInstance().getPlain("https://api.app.example/v2/main/mobileWidgetIcon", null, new JsonHttpResponseHandler<DailySignatureConfig>() {
      @Override
      public void onFailure(int statusCode, String error_msg) {

      }

      @Override
      public void onSuccess(int code, String message, String detail, DailySignatureConfig rsp) {
        // Only a 200 response with data changes anything. Other codes leave the widget untouched.
        if (code == 200) {
          if (rsp != null && rsp.getData() != null) {
            Config config = rsp.getData();
            // Any status other than 1 counts as disabled. For example, a status of 2 becomes 0 and
            // removes the widget.
            int status = config.getStatus() == 1 ? 1 : 0;
            String imgPath = config.getIconsrc();
            String title = config.getSrcname();
            String url = config.getOpenurl();
            if (status == 0 || TextUtils.isEmpty(imgPath)) {
              // The method reference targets removeDailySignatureView declared on this anonymous
              // handler. It runs on the UI thread because the response may be delivered elsewhere.
              if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed() && isAdded()) {
                getActivity().runOnUiThread(this::removeDailySignatureView);
              }
              return;
            }
            createDailySignatureView(imgPath, title, url);
          }
        }
      }

      // Clearing the field matters: createDailySignatureView returns early while it is non-null,
      // so without this a later re-enable could never recreate the widget.
      private void removeDailySignatureView() {
        if (constraintDragLayout != null && rl_root != null) {
          rl_root.removeView(constraintDragLayout);
          constraintDragLayout = null;
        }
      }
    });
    AppSingleton.Companion.getInstance().addCall(MainTabActivity.class, call);
  }

  /**
   * Set once a skin background has been applied, so repeated skin broadcasts do not reapply it.
   */
  private boolean isSkinSetOk = false;


  /**
   * Must run after mSearchBtn and mMoreBtn are looked up. The more button sends logged-out users
   * to login and otherwise toggles the start drawer on MainTabActivity. The search button opens
   * SubPageActivity with SearchFragment as the page class and tracks a click event.
   */
  private void initTitleBar() {
    StatusBarUtil.fitStatusBar(getActivity(), rootView.findViewById(R.id.rlTabLayout));
    if (NineShowApplication.isSkinLoaded) {
      mSearchBtn.setColorFilter(Color.WHITE);
      mMoreBtn.setColorFilter(Color.WHITE);
    }
    mMoreBtn.setOnClickListener(v -> {
          if (AppContext.currentUser == null && getContext() != null) {
            CommonUtils.openLoginActivity(getContext());
            return;
          }
          if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed() && getActivity() instanceof MainTabActivity) {
            ((MainTabActivity) getActivity()).openOrCloseDrawer(GravityCompat.START);
          }
        }

    );
    mSearchBtn.setOnClickListener(v -> {
      Intent intent = new Intent(getActivity(), SubPageActivity.class);
      intent.putExtra("CLASSFRAMENT", SearchFragment.class); // 搜索
      startActivity(intent);
      EventTracker.onEvent("91100");
    });
  }

  /**
   * Builds the view only on the first call and returns the cached rootView afterwards;
   * onDestroyView detaches it so it can be re-added. The order matters: buttons are found before
   * initTitleBar, the indicator is bound before getTheTabList so it receives the tags, and the
   * default tab is selected only after setViewPager.
   */
  @Override
  @SuppressLint("ResourceAsColor")
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Refreshed on every call, before getTheTabList uses it to rename the nearby tab.
    nearby = NineShowApplication.cityName;
    if (null == rootView) {
      rootView = inflater.inflate(R.layout.ns_livehall_rank, container, false);
      mSearchBtn = (ImageView) rootView.findViewById(R.id.iv_hall_search);
      mTvDot = (TextView) rootView.findViewById(R.id.tv_dot);
      mMoreBtn = (ImageView) rootView.findViewById(R.id.iv_hall_more);
      setAppTheme();
      rl_root = (RelativeLayout) rootView.findViewById(R.id.rl_root);
      iv_hall_shadow_view = rootView.findViewById(R.id.iv_hall_shadow_view);
      iv_hall_shadow_left_view = rootView.findViewById(R.id.iv_hall_shadow_left_view);
      iv_hall_bg_view = rootView.findViewById(R.id.iv_hall_bg_view);
      iv_hall_left_bg_view = rootView.findViewById(R.id.iv_hall_left_bg_view);
      liveHallSkinBgView = rootView.findViewById(R.id.liveHallSkinBgView);

      initTitleBar();
      viewPager = (CustomViewPager) rootView.findViewById(R.id.moretab_viewPager);
      indicator = (DiscoveryPagerTipsTabCommentSrip) rootView.findViewById(R.id.moretab_indicator);
      mHallTagManager = new HallTagManager(getActivity());
      tabList = getTheTabList();
      // The adapter keeps a reference to tabList itself, so later in-place edits to the list are
      // what it sees.
      adapter = new TypePagerAdapter(getChildFragmentManager(), tabList);
      viewPager.setAdapter(adapter);

      indicator.selectTab(0);
      indicator.setTabBottomMargin(0, 0, 0);
      indicator.setTextSize(getResources().getDimensionPixelSize(R.dimen.ns_textsize_14));
      indicator.setTypeface(Typeface.DEFAULT_BOLD, 0);
      indicator.setTextSelectSize(getResources().getDimensionPixelSize(R.dimen.ns_textsize_14));

      // The skin is applied here as well as on broadcast, because the skin may already be loaded
      // when the view is first built.
      if (NineShowApplication.isSkinLoaded) {
        skinSetStyle();
      }

      indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
          if (isFullHeightPage) {
            isFullHeightPage = false;
            iv_hall_shadow_view.setBackgroundResource(R.drawable.shape_search_shadow);
            if (getActivity() != null) {
              iv_hall_bg_view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
            }
          }

          currentItem = position;
          indicator.selectTab(position);
          LogUtil.info("-----------onPageSelected-------" + position);
          // Guards against an index beyond a tag list that has just been replaced with a shorter
          // one.
          if (position < tabList.size()) {
            // Ads are only requested outside restricted mode, for a logged-in user, and never for
            // tags whose position value is 103.
            if (!NineShowApplication.restrictedMode && AppContext.currentUser != null && tabList.get(position).getPosition() != 103) {
              getAdvertByPosition(position);
            }
            if (TextUtils.equals(tabList.get(position).getName(), NineShowApplication.cityName)) {
              EventTracker.onEvent("91127");
            }
            if (TextUtils.equals(tabList.get(position).getName(), "热门")) {
              EventTracker.onEvent("91124");
            }
            if (TextUtils.equals(tabList.get(position).getName(), "派对")) {
              EventTracker.onEvent("999001");
            }
            if (TextUtils.isEmpty(tabList.get(position).getH5Url())) {
              if (NineShowApplication.isSkinLoaded) {
                indicator.setTextColorResources(R.color.white, R.color.white);
              } else {
                indicator.setTextColorResources(R.color.black, R.color.color_999999);
              }
            } else {
              indicator.setTextColorResources(R.color.white, R.color.white);
            }
            // The id decides the tracking event. Only ids not listed here can turn on full-height
            // mode. For example, an H5 tag with id 4 logs its event but keeps the shadow and white
            // background, while one with id 9 makes them transparent.
            switch (tabList.get(position).getId()) {
              case -1:
                EventTracker.onEvent("91127");
                break;
              case 4:
                EventTracker.onEvent("91126");
                break;
              case 7:
                EventTracker.reportEvent(1, "91138", 1);
                EventTracker.onEvent("91138");
                break;
              case 20:
                EventTracker.onEvent("91129");
                break;
              case 200:
                EventTracker.onEvent("91003");
                break;
              case 1:
                EventTracker.onEvent("91131");
                break;
              case 2:
                EventTracker.onEvent("91130");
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
              default:
                if (!TextUtils.isEmpty(tabList.get(position).getH5Url())) {
                  isFullHeightPage = true;
                  iv_hall_shadow_view.setBackgroundResource(R.drawable.transparent);
                  iv_hall_shadow_left_view.setBackgroundResource(R.drawable.transparent);

                  if (getActivity() != null) {
                    iv_hall_bg_view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
                    iv_hall_left_bg_view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
                  }
                }
                break;
            }

          }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
      });
      indicator.setViewPager(viewPager);
      // A second tap on the current tab broadcasts its index over EventBus so the page itself can
      // react.
      indicator.setTabDoubleClickListener(currentIndex -> {
        Bundle bundle = new Bundle();
        bundle.putInt("current_index", currentIndex);
        EventBus.getInstance().post("action_main_page_double_click", bundle);
      });
      // Done after setViewPager so the strip and pager start on the same tab.
      viewPager.setCurrentItem(defaultItem);

      viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
          if (!NineShowApplication.restrictedMode) {
            HomeJumpRoomManager.Companion.getInstanceLazy().startDelayTask(getActivity());
          }
          Fragment fragment = getCurrentFragment();
          if (fragment != null) {
            if (fragment instanceof HomeHotFragment) {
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

            judgeRefreshFromPageVisible(fragment);
            judgeStatisticsFromPageVisible(fragment);
          }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
      });
      // Called for its side effect only; the returned width is discarded.
      CommonUtils.getItemWidth(getActivity());
    }
    return rootView;
  }


  /**
   * Returns one lazily created player shared across calls, or null when the activity is gone or
   * finishing.
   */
  public NineShowLableVideoView getHomeShortVideoView() {
    if (getActivity() == null || getActivity().isFinishing()) {
      return null;
    }
    if (homeHotShortVideoView == null) {
      homeHotShortVideoView = new NineShowLableVideoView(getActivity());
      homeHotShortVideoView.initPlayer(1, false);
    }
    return homeHotShortVideoView;
  }

  /**
   * Stops playback and clears the path. The reference is only dropped when clearBean is true;
   * otherwise getHomeShortVideoView hands back the same stopped player. Any exception is
   * swallowed.
   */
  public void homeShortVideoDestroy(boolean clearBean) {
    try {
      if (homeHotShortVideoView != null) {
        homeHotShortVideoView.stopPlayback();
        homeHotShortVideoView.setVideoPath("");
        if (clearBean) {
          homeHotShortVideoView = null;
        }
      }
    } catch (Exception e) {
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // 取消发送消息
    if (mHandler != null) {
      mHandler.removeCallbacksAndMessages(null);
      mHandler = null;
    }
  }

  @Override
  public void onDestroyView() {

    super.onDestroyView();
    // The cached rootView must leave its old container before onCreateView returns it again,
    // because Android throws IllegalStateException when a view that already has a parent is added
    // elsewhere.
    ViewGroup vp = (ViewGroup) rootView.getParent();
    if (vp != null)
      vp.removeView(rootView);
  }

  @Override
  public void configureBroadcastFilter(IntentFilter filter) {
    // Every action registered here has a matching branch in onReceive.
    filter.addAction("action_refresh_all_label");
    filter.addAction("pk_go_pk");
    filter.addAction("action_update_hall_title");
    filter.addAction("action_tdup_liveduation");
    filter.addAction("action_setting_personal_recommend_refresh");
    filter.addAction("action_skin_update");
    filter.addAction("action_refresh_daily_signature_status");
    filter.addAction("action_refresh_home_read_point");
  }

  private TextView mTvDot;

  @Override
  public void onReceive(String action, int resCode, Bundle bundle) {
    // Re-reads the stored tabs and rebuilds only when the new list is not equal to the current
    // one. The shared list is cleared and refilled in place, the strip is re-bound, and a fresh
    // adapter rebuilds every page before the default tab is selected again.
    if (action.equals("action_refresh_all_label")) {
      if (isAdded()) {
        List<HomeTagInfo.DataBean> newTabList = getTheTabList();
        if ((tabList != null) && !(tabList.equals(newTabList))) {
          tabList.clear();
          tabList.addAll(newTabList);
          if (indicator != null) {
            indicator.setHomeTagInfos(newTabList);
            indicator.setViewPager(viewPager);
          }
          adapter = new TypePagerAdapter(getChildFragmentManager(), tabList);
          viewPager.setAdapter(adapter);
          viewPager.setCurrentItem(defaultItem);
        }
      }
    } else if ("pk_go_pk".equals(action)) {
      // Switches to the page at index 3 (the fourth tab, whatever tag sits there) after 150 ms.
      if (viewPager != null) {
        viewPager.postDelayed(new Runnable() {
          @Override
          public void run() {
            viewPager.setCurrentItem(3);
          }
        }, 150);
      }
    } else if ("action_update_hall_title".equals(action)) {
      if (bundle != null) {

        // Re-reads the city name and relabels the tabs. The bundle's contents are not used, only
        // its presence.
        nearby = NineShowApplication.cityName;
        setTitle();
      }
    } else if (TextUtils.equals(action, "action_tdup_liveduation")) {
      if (bundle != null) {
        // The default of 10 means a missing key never matches 0. With lastIndex 0, pages 0, 1 and
        // 2 each forward their own duration event; any other page forwards nothing.
        int lastIndex = bundle.getInt("lastIndex", 10);
        if (lastIndex == 0) {
          if (currentItem == 0) {
            EventBus.getInstance().post("action_tdup_liveduation");
          } else if (currentItem == 1) {
            EventBus.getInstance().post("action_tdup_makefriendduation");
          } else if (currentItem == 2) {
            EventBus.getInstance().post("action_tdup_cityduation");
          }
        }
      }
    } else if (TextUtils.equals(action, "action_setting_personal_recommend_refresh")) {
      try {
        if (bundle != null) {
          // The isChecked value defaults to true when absent, which relabels the tab to the
          // recommend name.
          refreshMainTagName(bundle.getBoolean("isChecked", true));
        }
        if (viewPager != null) {
          // After 500 ms the strip is scrolled back to the start and, if the fragment is still
          // added, all pages are rebuilt and the default tab is reselected.
          viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
              indicator.scrollTo(0, 0);
              if (isAdded()) {
                adapter = new TypePagerAdapter(getChildFragmentManager(), tabList);
                viewPager.setAdapter(adapter);
                viewPager.setCurrentItem(defaultItem);
              }
            }
          }, 500);
        }

      } catch (Exception e) {
        e.printStackTrace();
      }

    } else if (TextUtils.equals(action, "action_skin_update")) {
      skinSetStyle();
    } else if (TextUtils.equals(action, "action_refresh_daily_signature_status")) {
      getDailySignatureConfig();
    } else if (TextUtils.equals(action, "action_refresh_home_read_point")) {
      // The dot is shown only when is_dot is true; a missing key hides it.
      boolean is_dot = bundle.getBoolean("is_dot", false);
      ViewFitterUtilKt.setVisible(mTvDot, is_dot);
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);

    // Stored before evaluation so the refresh and statistics checks below see the new value. When
    // hidden, judgeRefreshFromPageVisible only cancels any pending refresh.
    this.isVisibleToUser = isVisibleToUser;

    Fragment fragment = getCurrentFragment();
    if(fragment != null){
      // Visibility is forwarded to the current child, since the pager alone does not tell it when
      // this parent fragment is hidden.
      fragment.setUserVisibleHint(isVisibleToUser);
      judgeRefreshFromPageVisible(fragment);
      judgeStatisticsFromPageVisible(fragment);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    LogUtil.info("LiveHallFragment onResume");
    // Set before the checks so returning to the screen can trigger an overdue refresh immediately.
    isResume = true;
    Fragment fragment = getCurrentFragment();
    if (fragment != null) {
      judgeRefreshFromPageVisible(fragment);
      judgeStatisticsFromPageVisible(fragment);
    }

    // The daily-signature config is fetched again on every resume, so server-side changes show up
    // on return.
    getDailySignatureConfig();
  }

  @Override
  public void onPause() {
    super.onPause();
    LogUtil.info("LiveHallFragment onPause");
    // Pending visibility statistics are uploaded when leaving the screen.
    VisibilityStatisticsUtils.Companion.getInstance().uploadVisibilityData();
    // Cleared before the checks, so they only cancel a pending refresh and skip statistics.
    isResume = false;
    Fragment fragment = getCurrentFragment();
    if (fragment != null) {
      judgeRefreshFromPageVisible(fragment);
      judgeStatisticsFromPageVisible(fragment);
    }
  }

  /**
   * Lets outside code cancel a pending auto-refresh without touching the visibility flags.
   */
  public void removeAutoRefreshRunnable() {
    if (mHandler != null && autoRefreshRunnable != null) {
      mHandler.removeCallbacks(autoRefreshRunnable);
    }
  }

  /**
   * Builds a child fragment per tag. The position-to-fragment map records only the pages that are
   * currently instantiated, which is how getCurrentFragment finds the live page.
   */
  public class TypePagerAdapter extends FragmentStatePagerAdapter {

    private List<HomeTagInfo.DataBean> hallTags;
    private Map<String, Fragment> fragmentMap;

    public TypePagerAdapter(FragmentManager fm, List<HomeTagInfo.DataBean> hallTags) {
      super(fm);
      this.hallTags = hallTags;
      fragmentMap=new HashMap<>();
    }

    @Override
    public int getCount() {
      if (hallTags != null)
        return hallTags.size();
      else
        return 0;
    }

    /**
     * Chooses the page type by id: -1 gives CityFragment, 103 gives HomeHotFragment and 20 gives
     * MakeFriendsFragment. Any other id becomes HomeWebFragment when an H5 URL is set,
     * HomeLiveFragment when topics exist, and LiveTabChildFragment otherwise. For example, id 5
     * with no URL and no topics yields newInstance("5", tag position, name, pager index, rand==1,
     * 1).
     */
    @Override
    public Fragment getItem(int position) {
      Fragment fragment = null;
      Bundle arg;
      String name = hallTags.get(position).getName();
      int id = hallTags.get(position).getId();
      int page_position = hallTags.get(position).getPosition();
      int isTransparent = hallTags.get(position).getIsTransparent();
      String h5Url = hallTags.get(position).getH5Url();
      // Only a rand value of exactly 1 enables random ordering.
      boolean needRandom = hallTags.get(position).getRand() == 1 ? true : false;
      String activityTopicColor = hallTags.get(position).getActivityTopicColor();
      ArrayList<HomeTagInfo.DataBean> topic;
      switch (id) {
        case -1:
          arg = new Bundle();
          fragment = new CityFragment();

          arg.putInt("hallTagID", id);
          arg.putInt("tabLevel", 1);
          // The province code is derived from the current city name.
          arg.putInt("province", CommonUtil.getProvinceCode(NineShowApplication.cityName));
          arg.putBoolean("needRandom", needRandom);
          // page_position in the bundle is the pager index, not the tag's own position value,
          // which is passed separately to newInstance.
          arg.putInt("page_position", position);
          arg.putString(KEY_TAB_PAGE_NAME, name);
          fragment.setArguments(arg);
          break;
        case 103:
          fragment = new HomeHotFragment();
          arg = new Bundle();
          arg.putInt("hallTagID", id);
          arg.putInt("tabLevel", 1);
          arg.putInt("page_position", position);
          arg.putString(KEY_TAB_PAGE_NAME, name);
          fragment.setArguments(arg);
          break;
        case 20:
          arg = new Bundle();
          fragment = new MakeFriendsFragment();
          arg.putInt("hallTagID", id);
          arg.putInt("tabLevel", 1);
          arg.putInt("page_position", position);
          arg.putString(KEY_TAB_PAGE_NAME, name);
          fragment.setArguments(arg);
          break;
        default:
          if (!TextUtils.isEmpty(h5Url)) { // 自定义H5
            arg = new Bundle();
            fragment = new HomeWebFragment();
            arg.putInt("hallTagID", id);
            arg.putInt("tabLevel", 1);
            arg.putInt("isTransparent", isTransparent);
            arg.putString("h5Url", h5Url);
            arg.putString("activityTopicColor", activityTopicColor);
            arg.putInt("page_position", position);
            fragment.setArguments(arg);
          } else {
            topic = hallTags.get(position).getTopic();
            if (topic != null && topic.size() > 0) {
              fragment = new HomeLiveFragment();
              arg = new Bundle();
              arg.putInt("hallTagID", id);
              arg.putInt("tabLevel", 1);
              arg.putInt("page_position", position);
              arg.putString(KEY_TAB_PAGE_NAME, name);
              arg.putParcelableArrayList("topic", topic);
              fragment.setArguments(arg);
            } else {
              fragment =
                LiveTabChildFragment.Companion.newInstance(String.valueOf(id), page_position,
                  name, position, needRandom, 1);
            }
          }
          break;
      }
      return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      if (hallTags != null && position < hallTags.size()) {
        String title = hallTags.get(position).getName();
        return title;
      }
      return null;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
      // The mapping is removed before super so the map never points at a page the pager has
      // released. Any exception is ignored.
      try {
        if(fragmentMap !=null){
          fragmentMap.remove(String.valueOf(position));
        }
      } catch (Exception e) {
      }
      super.destroyItem(container, position, object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
      // super returns either the restored fragment or a new one from getItem. Either way it is
      // recorded under its index.
      Object object = super.instantiateItem(container, position);
      try {
        if(fragmentMap !=null){
          fragmentMap.put(String.valueOf(position),(Fragment)object);
        }

      } catch (Exception e) {
      }
      return object;
    }

    /**
     * Returns null for an index whose page is not currently instantiated, including -1.
     */
    public Fragment getFragmentByPosition(int position) {
      if(fragmentMap !=null){
        return fragmentMap.get(String.valueOf(position));
      }
      return null;
    }
  }

  /**
   * Relabels the tabs with the current nearby name. The strip is repopulated only when there are
   * names; the adapter is notified either way.
   */
  public void setTitle() {
    if (adapter != null && mHallTagManager != null) {
      String[] tabTitles = getRightHallTagNames();
      if (tabTitles.length > 0) {
        indicator.populateTabs(tabTitles);
      }

      adapter.notifyDataSetChanged();
    }
  }

  @NonNull
  private String[] getRightHallTagNames() {
    // Produces names only when nearby is non-empty and there are more than two tabs; otherwise it
    // returns an empty array. For example, tags with ids 103, -1, 20 and a city "X" give three
    // names, with the second tag renamed to "X".
    ArrayList<String> dataPanel = new ArrayList<String>(1);
    if (!TextUtils.isEmpty(nearby) && nearby != null) {
      if (tabList.size() > 2) {
        for (int i = 0; i < tabList.size(); i++) {
          if (tabList.get(i).getId() == -1) {
            tabList.get(i).setName(nearby);
          }
          dataPanel.add(tabList.get(i).getName());
        }
      }
    }

    String[] tabTitles = new String[dataPanel.size()];
    dataPanel.toArray(tabTitles);
    return tabTitles;
  }


  public Fragment getCurrentFragment() {
    // A local variable that shadows the field. It stays at -1 when there is no pager, so the map
    // lookup returns null.
    int currentItem = -1;

    if(null != viewPager){
      currentItem = viewPager.getCurrentItem();
    }
    Fragment f = null;
    if (adapter != null) {
      f = adapter.getFragmentByPosition(currentItem);
    }
    if (f != null) {
      LogUtil.debug("LiveHallFragment currentFragment-->" + f);
    }
    return f;
  }

  private ImageView liveHallSkinBgView;

  private void skinSetStyle() {
    // Returns early once a skin has been applied, so repeated calls do nothing.
    if (getActivity() == null || getActivity().isFinishing() || isSkinSetOk) {
      return;
    }
    try {
      // The skin is applied only if this background file exists in the skin directory. If it is
      // missing, the flag stays false and a later skin broadcast can retry.
      String bgImage =
        DownloadDividerZipHelper.Companion.getInstance().getSkinDir() + File.separator + "bg_spring_festival_main_bg.webp";
      File file = new File(bgImage);
      if (file.exists()) {
        // Once applied, the icons and tab text turn white, the skin image is loaded, and the four
        // shadow and background views are hidden so the image shows through.
        isSkinSetOk = true;
        if (rootView != null) {
          if (mSearchBtn != null) {
            mSearchBtn.setColorFilter(Color.WHITE);
          }
          if (mMoreBtn != null) {
            mMoreBtn.setColorFilter(Color.WHITE);
          }
        }
        if (indicator != null) {
          indicator.setTextColorResources(R.color.white, R.color.white);
          indicator.setIndicatorColorResource(R.color.white);
        }
        ImageLoader.loadLocalFile(getActivity(), file, liveHallSkinBgView);
        ViewFitterUtilKt.setVisible(iv_hall_shadow_view, false);
        ViewFitterUtilKt.setVisible(iv_hall_shadow_left_view, false);
        ViewFitterUtilKt.setVisible(iv_hall_bg_view, false);
        ViewFitterUtilKt.setVisible(iv_hall_left_bg_view, false);
      }
    } catch (Exception e) {
    }
  }

  /**
   * Swaps the label between "首页" and "推荐" on the strip's own tag infos: true gives "推荐", false
   * gives "首页". The strip is repopulated only if a label actually changed. Any exception is
   * swallowed.
   */
  private void refreshMainTagName(boolean isChecked) {
    try {
      dataBeans = indicator.getHomeTagInfos();
      if (dataBeans != null && dataBeans.size() > 0) {
        boolean isModify = false;
        ArrayList<String> dataPanel = new ArrayList<String>(1);
        for (int i = 0; i < dataBeans.size(); i++) {
          if (dataBeans.get(i) != null) {
            if (isChecked) {
              if (TextUtils.equals(dataBeans.get(i).getName(), "首页")) {
                dataBeans.get(i).setName("推荐");
                isModify = true;
              }
            } else {
              if (TextUtils.equals(dataBeans.get(i).getName(), "推荐")) {
                dataBeans.get(i).setName("首页");
                isModify = true;
              }
            }
            dataPanel.add(dataBeans.get(i).getName());
          }

        }

        if (isModify) {
          String[] tabTitles = new String[dataPanel.size()];
          dataPanel.toArray(tabTitles);
          if (tabTitles.length > 0) {
            indicator.populateTabs(tabTitles);
          }
        }
      }

    } catch (Exception e) {
    }

  }

  /**
   * 获取首页标签列表
   *
   * @return 标签列表
   */
  private List<HomeTagInfo.DataBean> getTheTabList() {
    // The fallback is a new HomeTagInfo, whose data may be empty or null.
    HomeTagInfo homeTagInfo =
      JsonUtilsKt.parseJsonBean(HomeTabPrefs.getInstance().getHomeTabJson(), HomeTagInfo.class);
    List<HomeTagInfo.DataBean> dataBeans;
    if (homeTagInfo != null && homeTagInfo.getData() != null && homeTagInfo.getData().size() > 0) {
      dataBeans = homeTagInfo.getData();
    } else {
      HomeTagInfo defHomeTagInfo = new HomeTagInfo();
      dataBeans = defHomeTagInfo.getData();
    }
    // For a logged-in user who has turned personal recommendation off, the "推荐" tab is shown as
    // "首页".
    if (AppContext.currentUser != null
      && !(AppPrefs.getInstance().isPersonalRecommend(AppContext.currentUser.getUid()))) {
      if (dataBeans != null) {
        for (int i = 0; i < dataBeans.size(); i++) {
          if (TextUtils.equals(dataBeans.get(i).getName(), "推荐")) {
            dataBeans.get(i).setName("首页");
          }
        }
      }
    }
    // Runs only with more than two tabs. If several tags are flagged default, the last one wins;
    // if none is flagged, defaultItem keeps its earlier value. The "附近" tab is renamed to the city
    // name here by label, whereas getRightHallTagNames matches by id -1.
    if (dataBeans != null && dataBeans.size() > 2) {
      for (int i = 0; i < dataBeans.size(); i++) {
        if (dataBeans.get(i).getIsDefault() == 1) {
          defaultItem = i;
        }
        if (!TextUtils.isEmpty(nearby) && nearby != null) {
          if (TextUtils.equals(dataBeans.get(i).getName(), "附近")) {
            dataBeans.get(i).setName(nearby);
          }
        }
      }
    }
    // The indicator is null on first creation before it is bound. After that, the strip receives
    // the same list that is returned.
    if (indicator != null) {
      indicator.setHomeTagInfos(dataBeans);
    }
    return dataBeans;
  }

  /**
   * Returns -1 until both the pager and the adapter exist.
   */
  public int getCurrentItem() {
    if (viewPager != null && adapter != null) {
      return viewPager.getCurrentItem();
    }
    return -1;
  }

  /**
   * Draws the whole root view through a hardware layer using the paint from
   * CommonUtil.createGrayPaint.
   */
  public void setGrayTheme() {
    if (rootView != null) {
      rootView.setLayerType(View.LAYER_TYPE_HARDWARE, CommonUtil.createGrayPaint());
    }
  }

  public void setAppTheme() {
    // Only a stored value of 1 turns the gray mode on. It is checked once, right after inflation.
    if (AppPrefs.getInstance().getGrayAppModel() == 1) {
      setGrayTheme();
    }
  }

  /**
   * Always cancels a pending refresh first, so switching pages never leaves an old one queued.
   * While visible and resumed, for example, a refresh 150 s ago triggers an immediate one; a
   * refresh 90 s ago gives 90000 ≤ 120000, so startDelay(30000) posts the rest.
   */
  private void judgeRefreshFromPageVisible(Fragment preFragment) {
    if (preFragment == null || !(preFragment instanceof DataRefreshable)) {
      return;
    }
    DataRefreshable dataRefreshable = (DataRefreshable) preFragment;
    if (mHandler != null) {
      mHandler.removeCallbacks(autoRefreshRunnable);
    }
    // 超过刷新间隔立即刷新，否则延迟到间隔结束再刷新
    if (isVisibleToUser && isResume) {
      long currentTime = System.currentTimeMillis();
      long lastRefreshTime = dataRefreshable.lastRefreshTime();
      long dur = currentTime - lastRefreshTime;
      if (dur > duration) {
        dataRefreshable.doRefreshData(false);
      } else {
        startDelay(duration - dur);
      }
    }
  }

  /**
   * Re-checks visibility before posting, so a call made while hidden or paused only cancels.
   */
  public void startDelay(long dur) {
    if (mHandler != null && autoRefreshRunnable != null) {
      mHandler.removeCallbacks(autoRefreshRunnable);
      if (isVisibleToUser && isResume) {
        mHandler.postDelayed(autoRefreshRunnable, dur);
      }
    }
  }

  /**
   * Reports each time the current child becomes visible while this fragment is resumed. Nothing
   * here prevents repeat reports on repeated resumes.
   */
  private void judgeStatisticsFromPageVisible(Fragment preFragment) {
    if (preFragment == null || !(preFragment instanceof StatisticsReporter)) {
      return;
    }
    StatisticsReporter statisticsReporter = (StatisticsReporter) preFragment;
    if (isVisibleToUser && isResume) {
      statisticsReporter.doStatistics();
    }
  }

  /**
   * Static and holding only a soft reference, so the 500 ms delayed post does not keep a strong
   * reference to the fragment.
   */
  public static class AdvertShowRunnable implements Runnable {
    public SoftReference<LiveHallFragment> fragmentRef;
    public int position;


    public AdvertShowRunnable(int position, LiveHallFragment activity) {
      this.position = position;
      this.fragmentRef = new SoftReference<LiveHallFragment>(activity);
    }

    @Override
    public void run() {
      if (fragmentRef != null && fragmentRef.get() != null) {
        LiveHallFragment targetFragment = fragmentRef.get();
        List<HomeTagInfo.DataBean> tabList = targetFragment.tabList;
        // The tag list may have shrunk during the delay, so a stale index is skipped.
        if (position < tabList.size()) {
          // The ad is requested by the tag's own position value, not by its pager index. Failures
          // go to a callback that does nothing.
          int pos = tabList.get(position).getPosition();
          KlevelHttpHelper.getInstance().requestAdvertByPosition(LiveHallFragment.class, pos,
            this::showInsertDialog, AdvertShowRunnable::noOpCallback);
        }
      }
    }

    public static Unit noOpCallback() {
      return null;
    }

    /**
     * Drops the result if the user has left that page. Otherwise it opens the insert dialog with
     * the whole list when the first ad's show mode is "2", or when the stored preference says that
     * ad id still needs showing.
     */
    private Unit showInsertDialog(List<? extends AdvertByPositiondata> dataList) {
      if (fragmentRef != null && fragmentRef.get() != null) {
        LiveHallFragment targetFragment = fragmentRef.get();
        if (position == targetFragment.currentItem) {
          ArrayList<AdvertByPositiondata> dataBeanList = new ArrayList<>(dataList);
          if (dataBeanList.size() > 0) {
            if (dataBeanList.get(0) != null) {
              if (TextUtils.equals(dataBeanList.get(0).getAd_show_mode(), "2")
                || AppPrefs.getInstance().isInsertDialogNeedShow(dataBeanList.get(0).getId())) {
                if (targetFragment.getActivity() != null && !targetFragment.getActivity().isFinishing()) {
                  MainInsertDialogActivity.Companion.startActivity(targetFragment.getActivity(),
                    dataBeanList);
                }
              }
            }
          }
        }

      }
      return null;
    }
  }

  /**
   * Refreshes whichever child is current when it fires, not necessarily the one that scheduled it,
   * and only if that child is DataRefreshable.
   */
  public class AutoRefreshRunnable implements Runnable {
    public SoftReference<LiveHallFragment> fragmentRef;

    public AutoRefreshRunnable(LiveHallFragment liveHallFragment) {
      fragmentRef = new SoftReference<LiveHallFragment>(liveHallFragment);
    }

    @Override
    public void run() {
      if (fragmentRef != null && fragmentRef.get() != null) {
        LiveHallFragment hallFragment = fragmentRef.get();
        if(hallFragment != null){
          Fragment fragment = hallFragment.getCurrentFragment();
          if (fragment != null && fragment instanceof DataRefreshable) {
            ((DataRefreshable) fragment).doRefreshData(false);
          }
        }

      }

    }
  }


}
