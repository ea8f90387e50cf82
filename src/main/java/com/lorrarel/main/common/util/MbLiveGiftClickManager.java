/*
 * Runs the live-room gift panel. This is a bottom popup with tabbed pages of gift grids, a bag tab
 * placed after every server tab, and a bottom bar for choosing a count and sending. Gift lists
 * arrive through requestGiftList into applyGiftListData, which fills giftsByTab and then either
 * rebuilds the tabs and pager (change -1) or refreshes single pages; bag contents arrive through
 * loadBagGifts into updateBagGifts. A tap on a grid cell goes through onGiftItemSelected, which
 * records the pick in selectedGift, in pendingGift and in the static selectionState string
 * "tab,page,gid". The send button then runs handleSendGift, sendCurrentGift and sendGift, which
 * lead to single-target or multi-seat requests. The selection is also kept in static fields of
 * GiftGridAdapter, and resetSelectionState clears those fields together with selectionState.
 * showGiftPanel builds the popup on first use through initGiftPanelOnce, and releaseResources
 * drops the listeners, timers, subscriptions and tagged calls.
 */
package com.lorrarel.main.common.util;

import analytics.EventTracker;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.lorrarel.main.R;
import com.lorrarel.main.activity.AccountIdentityDialog;
import com.lorrarel.main.adapter.GiftGridAdapter;
import com.lorrarel.main.adapter.GiftSkinAdapter;
import com.lorrarel.main.adapter.giftpanel.GiftChildAdapter;
import com.lorrarel.main.adapter.giftpanel.GiftParentAdapter;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.BaseResultInfo;
import com.lorrarel.main.bean.GiftInfo;
import com.lorrarel.main.bean.GiftInfoData;
import com.lorrarel.main.bean.GiftInfoResultNew;
import com.lorrarel.main.bean.MoreVoiceUserInfo;
import com.lorrarel.main.bean.MorningDewDataInfo;
import com.lorrarel.main.bean.MorningDewInfo;
import com.lorrarel.main.bean.NamingData;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.bean.VoiceMicInfo;
import com.lorrarel.main.common.AppPreferences;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.GiftBannerPopup;
import com.lorrarel.main.common.PlaySvgCardHelper;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.NSRequestParams;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.gift.VoiceRoomExpressionGiftView;
import com.lorrarel.main.common.util.manager.GiftSendQueueManager;
import com.lorrarel.main.common.util.svg.down.GiftScaleVideoDownManager;
import com.lorrarel.main.db.PermissionChecker2;
import com.lorrarel.main.extension.StringUtils2;
import com.lorrarel.main.fragment.base.BaseLiveCommonFragment;
import com.lorrarel.main.login.LoginStateListener;
import com.lorrarel.main.pay.ZhiFuFastCDialog;
import com.lorrarel.main.view.CommonGrapItemDecoration;
import com.lorrarel.main.view.GiftBottomManagementLayout;
import com.lorrarel.main.view.GiftExperienceParseLayout;
import com.lorrarel.main.common.util.manager.GiftSendListener;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.dialog.CommonConfirmCancelNoGroupTitleDialog;
import com.lorrarel.main.view.dialog.SendStrokeGiftHintDialog;
import com.lorrarel.main.view.dialog.TalkDiscountGiftDialog;

import events.EventBus;


import io.reactivex.disposables.Disposable;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import session.AppContext;

import ui.pager.ViewPagerUtilKt;
import io.reactivex.Observer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * 直播间礼物面板点击事件管理
 */
public class MbLiveGiftClickManager extends ReceiverBase implements View.OnClickListener {

    public static final String LOG_TAG_GIFT_SWITCH = "GiftSwitchIndex";
    public static final String LOG_TAG_GIFT_MANAGER = "GiftManager : ";
    /**
     * Gift id of the flower entry. When it is the first gift of the selected tab,
     * applyFlowerGiftJson swaps it for fresh data, and while it has a countdown with none owned,
     * the countdown handler ticks it once a second.
     */
    public static final int FLOWER_GIFT_ID = 2000424;
    /**
     * Gift id of the placeholder that applyGiftListData puts at the head of the selected tab in
     * load mode 1. applyMorningDewInfo later replaces it with the real entry. Send responses for
     * this gid update the first grid cell.
     */
    public static final int COUNTED_GIFT_ID = 2001530;
    /**
     * The only message "what" that CountdownHandler acts on. Each tick re-posts it after 1000 ms
     * while time remains, and callers remove pending copies before posting so that only one tick
     * chain runs.
     */
    public static final int MSG_REFRESH_COUNTDOWN = 1;
    public static final String KEY_UPDATE_TAB_INDEX = "giftUpdateTabIndex";
    public static final String KEY_GIFT_TAB_SELECTED = "gift_tab_selected";

    /**
     * Static, so every manager instance shares it. The format is "tabIndex,pageIndex,gid", and
     * "0,0,-1" means nothing is picked. The send paths read part 0 to decide whether the pick came
     * from the bag tab, and fall back to isStock when part 2 is -1.
     */
    public static String selectionState = "0,0,-1";
    /**
     * While true, ApiRequestManager's bag check does not ask for the new-gift spot. Nothing sets
     * it yet, so the spot follows the bag contents.
     */
    public static boolean criticalFlag;

    /* ---------- 语音房 ---------- */
    public VoiceRoomExpressionGiftView voiceGiftView;
    /**
     * Created on the first gift tap only, to ask whether a tap should vibrate. releaseResources
     * sets it back to null.
     */
    public PermissionChecker2 giftDbHelper;
    /**
     * Created in initGiftPanelOnce only while helperEnabled is true. notifyGiftInfo asks it for a
     * banner about a gift, and clearGiftTag dismisses that banner.
     */
    public GiftBannerPopup giftPanelHelper;
    public GiftExperienceParseLayout experienceLayout;
    public RecyclerView giftSkinRecycler;
    public RecyclerView doubleFestivalRecycler;
    public GiftSkinAdapter doubleFestivalAdapter;
    public GiftSkinAdapter giftSkinAdapter;
    /**
     * Holds a single entry built either by applyFlowerGiftJson or by applyMorningDewInfo.
     * applyGiftListData puts it ahead of the selected tab's gifts, and the same list is prepended
     * to the visible grid.
     */
    public List<GiftInfo> specialGifts;
    public ArrayAdapter<String> nicknameAdapter;
    /**
     * Rebuilt on every list load with the indexes of tabs that have at least one flagged gift.
     * updateTabState forces the dot on for any tab listed here.
     */
    public List<Integer> redDotTabs;
    public ArrayList<String> nicknames;
    /**
     * A copy of the red-dot tabs from the last load that had any. When a later load has none, the
     * dots for these tabs are switched off and the copy is emptied.
     */
    public List<Integer> previousRedDotTabs;
    public View excitationView;
    /**
     * Maps a gid, as a string, to its skin variants. A non-empty list for the tapped gid shows the
     * skin row in place of the experience layout.
     */
    public HashMap<String, List<GiftInfo>> subGiftMap;
    public TextView giftBagText;
    /**
     * Maps a gid, as a string, to the variants for the second horizontal row. The skin map is
     * checked first, so a gid found in both only shows skins.
     */
    public HashMap<String, List<GiftInfo>> doubledGiftMap;
    public ConstraintLayout giftBagLayout;
    public LinearLayout chargeLayout;
    /* ---------- ViewPager2 + Tabs ---------- */
    public TabLayout tabLayout;
    public GiftBottomManagementLayout bottomLayout;
    public View giftBagIndicator;
    public View giftBagDot;
    public GiftParentAdapter parentAdapter;
    public AccountIdentityDialog identityDialog;
    /**
     * The flower entry most recently parsed by applyFlowerGiftJson. It is cleared whenever the
     * selection is reset or the manager is released.
     */
    public GiftInfo lastGiftInfo;
    /**
     * Set by bagGiftsMarkNaming to the grid adapter of the page being shown. Its holders are
     * released before a new pick, on dismiss and when the selection is reset.
     */
    public GiftGridAdapter currentChildAdapter;
    /**
     * Countdown subscriptions keyed by gid. startCountdownGift disposes the old one before
     * starting another, so at most one runs per gid, and releaseResources disposes them all.
     */
    public HashMap<Integer, Disposable> disposableMap;
    /* ---------- 回调接口 ---------- */
    public GiftResultCallback resultCallback;
    /* ---------- 选中状态 ---------- */
    public GiftInfo selectedGift;
    /**
     * The grid pick for ordinary gifts. A second tap on the same gid returns early in
     * onGiftItemSelected, and the variant rows store the grid gift here so unchecking a variant
     * can bring it back.
     */
    public GiftInfo pendingGift;
    /**
     * The single recipient. sendGiftRegular, sendGiftToUserSafe, requestGiftUse and the modal
     * confirm path read its uid without a null check, so it is set through setCurrentTarget or the
     * nickname popup before those run.
     */
    public UserBase targetUser;
    /* ---------- Popup ---------- */
    public PopupWindow giftPopup;
    public FrameLayout voiceGiftLayout;
    public MoreVoiceUserInfo currentVoiceUser;
    public TextView sendObjectName;
    public ViewPager2 giftViewPager;
    public View selectedGiftView;
    /**
     * Index of the page shown in the outer pager. It equals storeIndex while the bag page is
     * shown, and the page callback reads its old value before overwriting it.
     */
    public int currentTabIndex;
    /**
     * Soft reference, so this manager does not keep the caller's listener alive. Both
     * dismiss-reset paths forward to it.
     */
    public SoftReference<PopupWindow.OnDismissListener> dismissListener;
    /**
     * A tag passed to openAutoSelectGift in setupGiftPager. clearGiftTag, selectGiftTab and
     * resetGiftSelection reset it to "".
     */
    public String giftTag = "";
    /**
     * Set when a send is answered with code 9501. The next showGiftPanel then reloads the whole
     * list with change -1, and the -1 and -2 loads clear the flag again.
     */
    public boolean pendingRefresh = false;
    public int roomType = 0;
    /**
     * The current send count. It goes back to 1 on dismiss and in resetPanelState, and
     * onNumChanged stores what the user picks in the bar.
     */
    public int giftCount = 1;
    /**
     * -1 means nothing is saved. Picking a type 16 gift saves the user's count and forces 1, and
     * the next pick of any other type restores the saved value.
     */
    public int savedGiftCount = -1;
    /**
     * Gid to highlight again after a tab switch or reload. syncSelectionState sets it from
     * selectionState and refreshSelectedGiftIndex searches for it.
     */
    public int selectedGiftId = 0;
    /**
     * Voice-room seats in display order. The checked flag of each seat drives countCheckedUsers,
     * hasHostChecked and the recipients of multi sends.
     */
    public ArrayList<MoreVoiceUserInfo> micUsers = new ArrayList<>();
    /**
     * Built only for rid 666 and 999 in updateTargetName. Its order matches the rows of the
     * nickname popup, so a row position picks the matching user.
     */
    public List<UserBase> targetUsers = new ArrayList<>();
    /**
     * The last known count of owned flowers. A larger count in a fresh load lights tab 0's dot and
     * reports the increase; multi sends save the new value to AppPrefs.
     */
    public int flowerHaveCount = 0;
    /**
     * The last known count of the placeholder gift, compared and saved to AppPrefs the same way as
     * flowerHaveCount.
     */
    public int morningDewHaveCount = 0;
    /**
     * Mode 1 turns on the morning-dew path: the placeholder gift in full loads, loadMorningDew
     * when the panel is shown, and a morning-dew reload when its countdown ends.
     */
    public int giftLoadMode = 0;
    /**
     * The number of server tabs, which is also the bag index. refreshCurrentTab does nothing while
     * it is -1.
     */
    public int giftTabCount = 0;
    public List<String> tabNames = null;
    /**
     * Set when setupGiftPager runs before the pager view exists, so that initViews attaches
     * parentAdapter once the view is bound.
     */
    public boolean pagerAdapterPending = false;
    /**
     * The thumbnail currently pulsing. Only one pulses at a time, and it is cleared whenever the
     * selection resets.
     */
    public View giftThumbView = null;
    public boolean smoothScroll = false;
    // 包裹所在的下标，包裹在最后
    public int storeIndex = -1;
    /**
     * Gifts per server tab, keyed by tab index. The bag is kept in bagGifts, so valid keys run
     * from 0 to giftTabCount - 1.
     */
    public SparseArray<List<GiftInfo>> giftsByTab = new SparseArray<>();
    public ArrayList<GiftInfo> bagGifts = new ArrayList<>();
    /**
     * Ticks on the main looper. It counts down the first gift of the selected tab and starts
     * reloads when that countdown ends.
     */
    public CountdownHandler countdownHandler = new CountdownHandler(this);
    /**
     * -1 until the first showGiftPanel computes the navigation-bar height. That value is then
     * reused as the popup's bottom offset.
     */
    public int popupYOffset = -1;
    /**
     * The tab named by flower_index. It receives the special gift, and getCurrentChildAdapter and
     * the countdown read this tab, not currentTabIndex.
     */
    public int selectedTabIndex = 0;
    public boolean helperEnabled = true;
    /**
     * Time of the last gift-list request. isRequestThrottled updates it on every call.
     */
    public long lastRequestTime = 0L;

    /**
     * Callbacks from the voice-room header view, installed in initViews for type 19 rooms.
     */
    public VoiceRoomExpressionGiftView.VoiceRoomGiftClickListener giftClickListener = new VoiceRoomExpressionGiftView.VoiceRoomGiftClickListener() {
        @Override
        public void onProfileClick() {
            if (giftPopup != null && giftPopup.isShowing()) {
                giftPopup.dismiss();
            }
        }

        @Override
        public void onGiftButtonClick(View targetView, LinearLayout popView) {
            // The nickname popup needs the room callback, the root view and the anchor row, so any
            // of them missing means no popup.
            if (context == null || rootView == null || liveRoom == null || popView == null) {
                return;
            }

            // When targetView is null, location stays {0, 0}, and the vertical offset below is
            // measured from the screen edge alone.
            int[] location = new int[2];
            if (targetView != null) {
                targetView.getLocationOnScreen(location);
            }

            View contentView = liveRoom.getContext().getLayoutInflater().inflate(R.layout.mb_item2_live_gift_list_num, null);
            ListView listView = contentView.findViewById(R.id.chat_list);
            PopupWindow popupWindow = new PopupWindow(contentView, popView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);

            // The adapter is built once around this same list, so clearing and refilling the list
            // and then notifying the adapter is enough to show new names.
            if (nicknames == null) {
                nicknames = new ArrayList<String>();
            }

            nicknames.clear();
            // Rooms 666 and 999 list the targetUsers built in updateTargetName, and other rooms
            // list the room callback's recipients. The click handler below indexes the same
            // source, so rows and users stay aligned.
            if (roomInfo != null && (roomInfo.getRid() == 666 || roomInfo.getRid() == 999)) {
                for (UserBase user : targetUsers) {
                    nicknames.add(user.getNickname());
                }
            } else {
                for (UserBase user : liveRoom.getmToData()) {
                    nicknames.add(user.getNickname());
                }
            }

            if (nicknameAdapter == null) {
                nicknameAdapter = new ArrayAdapter<String>(context, R.layout.ns_to_mblive_account_chat_item_pop, nicknames);
            }

            listView.setAdapter(nicknameAdapter);
            nicknameAdapter.notifyDataSetChanged();

            listView.setOnItemClickListener((parent, view, position, id) -> {

                // The popup closes first, so the guard below does not leave it open when the room
                // info is gone.
                popupWindow.dismiss();

                if (popView == null || roomInfo == null) {
                    return;
                }
                if (roomInfo.getRid() == 666 || roomInfo.getRid() == 999) {
                    sendObjectName.setText(targetUsers.get(position).getNickname());
                    // userid为0时默认送给主播
                    if (targetUsers.get(position).getUid() == 0) {
                        // A uid of 0 stands for the room's artist, so a UserBase is built from the
                        // room's artist uid and nickname.
                        targetUser = new UserBase(Long.valueOf(liveRoom.getRoomInfo().getArtistuid()).longValue(), liveRoom.getRoomInfo().getNickname());
                    } else {
                        targetUser = targetUsers.get(position);
                    }

                } else {
                    sendObjectName.setText(liveRoom.getmToData().get(position).getNickname());
                    // 当传递过去的userID是0的时候，应该要给默认的主播
                    if (liveRoom.getmToData().get(position).getUid() == 0) {
                        targetUser = new UserBase(Long.valueOf(liveRoom.getRoomInfo().getArtistuid()).longValue(), liveRoom.getRoomInfo().getNickname());
                    } else {
                        targetUser = liveRoom.getmToData().get(position);
                    }

                }

            });

            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The two half-width terms cancel, so x is popView's left edge plus 11 dp. For
            // example, a left edge of 40 px at 3x density gives 40 + 33 = 73 px.
            int offsetX = (popView.getWidth() / 2) + popView.getLeft() + CommonUtils2.dp2px(context, 11f) - (popView.getWidth() / 2);
            // With BOTTOM gravity, y is the distance from the bottom of the screen: the long side
            // minus the anchor's top, minus 8 dp, plus the navigation bar. For example, 2400 -
            // 1800 - 24 + 0 gives 576 px, which places the list just above the anchor.
            popupWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.LEFT, offsetX, AppContext.getLongSide(context) - location[1] - CommonUtils2.dp2px(context, 8f) + CommonUtils.getNavigationBarHeight());
        }

        @Override
        public void onSelectionChanged() {
            // The number of checked seats feeds both the send bar and the experience preview. At
            // zero the preview goes back to its empty state.
            int userCount = countCheckedUsers();

            if (bottomLayout != null && bottomLayout.getSendLayout() != null) {
                bottomLayout.getSendLayout().setSelectUserNum(userCount);
            }

            if (userCount > 0) {
                experienceLayout.addExperience(selectedGift, roomInfo, giftCount, userCount);
            } else {
                experienceLayout.initExperience();
            }
        }

        @Override
        public void onAllMicToggled(boolean isChecked) {
            // With all seats on, the send bar is given 1; otherwise it shows the real number of
            // checked seats. The experience preview uses the real count in both cases.
            if (bottomLayout != null && bottomLayout.getSendLayout() != null) {
                if (isChecked) {
                    bottomLayout.getSendLayout().setSelectUserNum(1);
                } else {
                    bottomLayout.getSendLayout().setSelectUserNum(countCheckedUsers());
                }
            }
            int countedUsers = countCheckedUsers();
            if (countedUsers > 0) {
                experienceLayout.addExperience(selectedGift, roomInfo, giftCount, countedUsers);
            } else {
                experienceLayout.initExperience();
            }
        }

    };

    /**
     * Whether the last cell tap came from the bag page. The send paths fall back to it when
     * selectionState holds no gid.
     */
    public boolean isStock = false;

    public GiftParentAdapter.GiftParentChildClickListener childItemClickListener = new GiftParentAdapter.GiftParentChildClickListener() {
        @Override
        public void onChildItemClick(AdapterView<?> parent, View view, int tabIndex, int position, int pageIndex) {
            // The bag page is the one whose index equals storeIndex, so that comparison sets both
            // the field and the flag passed on.
            isStock = tabIndex == storeIndex;
            onGiftItemSelected(parent, view, position, tabIndex, pageIndex, tabIndex == storeIndex);
        }
    };

    public GiftParentAdapter.GiftParentPageSelectListener pageSelectListener = new GiftParentAdapter.GiftParentPageSelectListener() {
        @Override
        public void onPageSelected(int position) {
            // Swiping to another page of gifts inside a tab drops the current selection. The
            // argument is not read by refreshPanelState.
            refreshPanelState(2);
        }
    };

    public TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            LogUtil.e(LOG_TAG_GIFT_MANAGER, "tablayout reSelected : " + tabLayout.getTabCount() + " >> " + tab.getPosition());
            // Runs only for a tab that exists, and does nothing when the pager already shows it.
            if (context != null && tabLayout != null && tab.getPosition() < tabLayout.getTabCount()) {
                int packIndex = tab.getPosition();
                if (giftViewPager.getCurrentItem() == packIndex) {
                    return;
                }
                // Clears the tab's dot without starting a request. If redDotTabs still lists the
                // tab, updateTabState turns the dot back on.
                refreshTabState(packIndex, false, "22 >>>");
                TabSelectionHelper helper = TabSelectionHelper.instance;
                helper.setTabSelectedStyle(context, tab, true);
                if (packIndex < tabLayout.getTabCount()) {
                    giftBagIndicator.setVisibility(View.INVISIBLE);
                    helper.setTabTextColor(context, giftBagText, false);
                }

                // The bound check uses the old currentTabIndex, before the line below replaces it
                // with the tab's position.
                if (parentAdapter != null && parentAdapter.getItemCount() != 0 && currentTabIndex < parentAdapter.getItemCount()) {
                    currentTabIndex = tab.getPosition();
                    syncSelectionState(currentTabIndex);
                    giftViewPager.setCurrentItem(currentTabIndex, false);
                }
            }
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The dot is hidden before the range checks, so a tab the pager cannot show still
            // loses its dot.
            TabSelectionHelper.instance.setTabDotVisible(tab, false);
            LogUtil.e(LOG_TAG_GIFT_MANAGER, "tablayout selected : " + tabLayout.getTabCount() + " >> " + tab.getPosition());
            if (tab.getPosition() != -1 && tab.getPosition() < tabLayout.getTabCount() && parentAdapter != null && parentAdapter.getItemCount() != 0 && currentTabIndex < parentAdapter.getItemCount()) {
                final int newPos = tab.getPosition();

                // 相邻的tab才进行过渡动画
                if (currentTabIndex - 1 != newPos && currentTabIndex + 1 != newPos) {
                    smoothScroll = false;
                } else
                    smoothScroll = true;

                // refreshTabState never requests data; it only updates the dot for newPos and
                // reports to the room whether any dot is still visible.
                refreshTabState(newPos, false, "11 >>>");
                currentTabIndex = tab.getPosition();
                syncSelectionState(currentTabIndex);
                giftViewPager.setCurrentItem(currentTabIndex, smoothScroll);
                EventTracker.onEvent("999325");
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }
    };

    /* ---------- Context / Views ---------- */
    public Context context;
    public View rootView;
    public RoomInfo roomInfo;
    public LiveRoomCallback liveRoom;
    public LoginStateListener userListener;

    /**
     * When the restriction check is true the body returns at once, so context stays null and most
     * methods return early. Field initializers such as countdownHandler have still run.
     */
    public MbLiveGiftClickManager(Activity activity, View redPointView, RoomInfo room, LiveRoomCallback call) {
        if (CommonUtils2.isRestricted()) {
            return;
        }
        context = activity;
        rootView = redPointView;
        roomInfo = room;
        liveRoom = call;

        if (room != null) {
            roomType = room.getRoomType();
        }

        flowerHaveCount = AppPrefs.getInstance().getFlowerCount();
        morningDewHaveCount = AppPrefs.getInstance().getMorningDewCount();

        // Falls back to the application context. Dialog helpers that cast context to Activity then
        // depend on the caller having passed one.
        if (context == null) {
            context = AppContext.appContext;
        }

        // Refreshes the balance on each login-state change while a user is logged in.
        // releaseResources removes this listener from the user manager.
        userListener = new LoginStateListener() {
            @Override
            public void onStateChanged() {
                if (AppContext.currentUser != null) {
                    refreshMoneyView();
                }
            }
        };

        NineShowApplication.getUserManager().addListener(userListener);
    }

    /**
     * Installed by setDismissCallback as the popup's dismiss handler. It releases the grid
     * holders, clears the banner and tag, resets the count to 1, forwards the dismiss to the
     * caller, stops timers, clears the gift download queue and frees card resources.
     */
    private void resetGiftSelection() {
        lastGiftInfo = null;
        if (currentChildAdapter != null) {
            currentChildAdapter.releaseHolders();
            currentChildAdapter = null;
        }
        clearGiftTag();
        // Runs the panel reset only while currentTabIndex is a valid adapter position.
        if (parentAdapter != null && parentAdapter.getItemCount() > 0 && parentAdapter != null && parentAdapter.getItemCount() > currentTabIndex && currentTabIndex < parentAdapter.getItemCount()) {
            refreshPanelState(1);
        }
        if (bottomLayout != null && bottomLayout.getSendLayout() != null) {
            bottomLayout.getSendLayout().setSelectNum(1);
        }
        giftCount = 1;
        if (dismissListener != null) {
            dismissListener.get().onDismiss();
        }
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        GiftScaleVideoDownManager.Companion.getInstance().clear();
        giftTag = "";
        PlaySvgCardHelper.Companion.releaseResources(context);
    }

    /**
     * Result of the confirm dialog for the shared-value gift. Only type 1 sends; any other result
     * leaves the gift unsent. hasWho chooses the voice-seat path instead of the single target.
     */
    private void confirmSendGift(boolean hasWho, GiftInfo gift, boolean showCurrentNum, View view, int type) {
        if (1 == type) {
            if (hasWho) {
                sendToVoiceUsers(gift, showCurrentNum, view);
            } else
                sendGiftRequest(gift, giftCount, String.valueOf(targetUser.getUid()), showCurrentNum, view);

        }
    }

    /**
     * Installed by bindDismissReset2. It does the same as resetGiftSelection, except that it keeps
     * giftTag, the banner and the card resources.
     */
    private void resetGiftSelectionOnDismiss() {
        lastGiftInfo = null;

        if (currentChildAdapter != null) {
            currentChildAdapter.releaseHolders();
            currentChildAdapter = null;
        }

        if (parentAdapter != null && parentAdapter.getItemCount() > 0 && currentTabIndex < parentAdapter.getItemCount()) {
            refreshPanelState(4);
        }

        if (dismissListener != null) {
            dismissListener.get().onDismiss();
        }

        if (bottomLayout != null && bottomLayout.getSendLayout() != null) {
            bottomLayout.getSendLayout().setSelectNum(1);
        }
        giftCount = 1;

        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }

        GiftScaleVideoDownManager.Companion.getInstance().clear();
    }

    /**
     * Result of the bulk-quantity confirm in sendGift. Type 1 resumes the send on the voice or
     * regular path chosen earlier; other results drop it.
     */
    private void confirmBulkSend(boolean isVoiceRoom, GiftInfo gift, boolean showCurrentNum, View view, int type) {
        if (1 == type) {
            if (isVoiceRoom) {
                sendGiftWithCheck(gift, showCurrentNum, view);
            } else {
                sendGiftRegular(gift, showCurrentNum, view);
            }
        }
    }

    /**
     * Today's date is stored before resending, so the repeated checkTodayCharge does not show the
     * same dialog again. After the first-gift dialog, the big-gift date is also stored when the
     * total is 1,000,000 or more. A ticked box sets the first-gift switch to 0. Returns null for the
     * Kotlin Unit callback.
     */
    private Unit onStrokeHintResult(boolean isFirstPopup, String today, long totalPrice, boolean isMultiSend, GiftInfo gift,
                                    int count, boolean isStockGift, View view, String targetUid, Boolean checked) {
        if (isFirstPopup) {
            AppPrefs.getInstance().setFirstGiftPopupDate(today);
            if (totalPrice >= 1000000L) {
                AppPrefs.getInstance().setBigGiftHintDate(today);
            }
            if (checked) {
                AppPrefs.getInstance().setFirstGiftPopupSwitch(0);
            }
        } else {
            AppPrefs.getInstance().setBigGiftHintDate(today);
        }
        if (isMultiSend) {
            sendMultiGift(gift, "" + count, isStockGift, view);
        } else {
            sendGiftRequest(gift, count, targetUid, isStockGift, view);
        }
        return null;
    }

    /**
     * Pushes a count into the send bar, passing false as the second argument of changeNum.
     */
    private void changeSendNum(int num) {
        if (bottomLayout != null && bottomLayout.getSendLayout() != null) {
            bottomLayout.getSendLayout().changeNum(num, false);
        }
    }

    /**
     * Kotlin callback for the morning-dew request. A response without data is ignored.
     */
    private Unit onMorningDewResult(MorningDewInfo content) {
        if (content != null && content.getData() != null) {
            applyMorningDewInfo(content.getData());
        }
        return null;
    }

    /**
     * Fakes a tap on the cell at index in the pager's current grid, so the grid's own click
     * listener runs the normal selection path. It does nothing unless that cell is already laid
     * out.
     */
    private void updateGiftItem(ViewPager2 pager, int index) {
        GridView grid = findGridView(pager);
        if (index >= 0 && grid != null && grid.getChildCount() > index) {
            View child = grid.getChildAt(index);
            if (child != null) {
                grid.performItemClick(child, index, grid.getItemIdAtPosition(index));
            }
        }
    }

    /**
     * Kotlin callback for the gift list. change is passed through unchanged to choose how
     * applyGiftListData refreshes.
     */
    private Unit onGiftListLoaded(int change, GiftInfoResultNew content, String json) {
        if (content != null && content.getData() != null) {
            applyGiftListData(content, change);
        }
        return null;
    }

    /**
     * Only one identity dialog at a time: a showing dialog makes later calls return.
     */
    public final void showIdentityDialog(Context context, String code, String message) {
        if (context == null) {
            return;
        }
        if (identityDialog != null && identityDialog.isShowing()) {
            return;
        }
        identityDialog = AccountIdentityDialog.Companion.showDialog(context, code, message);
    }

    /**
     * Skips the dialog when the activity is finishing. A confirm continues through
     * confirmBulkSend.
     */
    public final void showSendConfirmDialog(GiftInfo gift, boolean showCurrentNum, View view, String msg, boolean isVoiceRoom) {
        if (context == null) {
            return;
        }
        if (((Activity) context).isFinishing()) {
            return;
        }
        CommonUtils.showStealthDialogStyle2(context, msg, context.getResources().getString(R.string.Cancel), context.getResources().getString(R.string.confirm), type -> confirmBulkSend(isVoiceRoom, gift, showCurrentNum, view, type));
    }

    /**
     * The dialog's callback goes to onStrokeHintResult, which stores the shown dates and then
     * sends once with the same arguments.
     */
    public final void showStrokeGiftHintDialog(GiftInfo gift, int count, String targetUid, boolean isStockGift, View view,
                                               boolean isFirstPopup, long totalPrice, String today, boolean isMultiSend) {
        new SendStrokeGiftHintDialog(context, isFirstPopup, count, gift.getName(), totalPrice,
                checked -> onStrokeHintResult(isFirstPopup, today, totalPrice, isMultiSend, gift, count, isStockGift, view, targetUid, checked)).show();
    }

    /**
     * Looks up gift_thumb in the tapped cell, stops the previous pulse, and starts one on the new
     * thumbnail.
     */
    public final void highlightGiftThumb(View view) {
        if (view == null) {
            return;
        }

        View thumbView = view.findViewById(R.id.gift_thumb);
        if (thumbView == null) return;
        if (giftThumbView != null) {
            giftThumbView.clearAnimation();
        }
        giftThumbView = thumbView;
        TabSelectionHelper.instance.startPulseAnimation(thumbView);
    }

    /**
     * Opens a tab by name, optionally scrolls to a gid in it, and sets a count. The bag is
     * addressed by its tab label and handled apart from the named tabs.
     */
    public final void selectGiftTab(String tabName, String gid, int num, boolean needPackage) {
        if (tabNames == null || tabNames.isEmpty() || giftViewPager == null) {
            return;
        }

        // When the gid must come from the bag but the bag lacks it, the "热门" tab is searched
        // instead.
        if (needPackage) {
            boolean containGift = false;
            for (GiftInfo i : bagGifts) {
                if (TextUtils.equals(String.valueOf(i.getGid()), gid)) {
                    containGift = true;
                    break;
                }
            }
            if (!containGift) {
                tabName = "热门";
            }
        }

        int index = -1;
        // The bag index is tabNames.size(), which matches storeIndex as set in applyGiftListData.
        if (tabName.equals("包裹")) {
            // 包裹在所有tab之后
            index = tabNames.size();
            try {
                giftViewPager.setCurrentItem(index, false);
                if (!TextUtils.isEmpty(gid) && bagGifts != null) {
                    int bagGiftSize = bagGifts.size();
                    if (bagGiftSize > 0) {
                        for (int giftIndex1 = 0; giftIndex1 < bagGiftSize; giftIndex1++) {
                            if (TextUtils.equals(gid, "" + bagGifts.get(giftIndex1).getGid())) {
                                // A page holds 8 cells, so gift 19 goes to page 2, cell 3.
                                scrollToGift(index, giftIndex1 / 8, giftIndex1 % 8);
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }

        } else {
            for (int i = 0; i < tabNames.size(); i++) {
                if (TextUtils.equals(tabName, tabNames.get(i))) {
                    index = i;
                    break;
                }
            }
        }

        // For the bag, index equals the tab count, so this block is skipped and only named tabs
        // reach it.
        if (index != -1 && tabLayout != null && index < tabLayout.getTabCount()) {
            try {
                giftViewPager.setCurrentItem(index, false);

                // giftsByTab keys are tab indexes, so index must be below its size before get.
                if (!TextUtils.isEmpty(gid) && giftsByTab != null && index < giftsByTab.size()) {
                    List<GiftInfo> gifts = giftsByTab.get(index);
                    if (gifts != null) {
                        int giftSize = gifts.size();
                        if (giftSize > 0) {
                            for (int giftIndex = 0; giftIndex < giftSize; giftIndex++) {
                                if (TextUtils.equals(gid, "" + gifts.get(giftIndex).getGid())) {
                                    scrollToGift(index, giftIndex / 8, giftIndex % 8);
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
        if (num != 0) {
            // Runs after 210 ms, later than the cell tap that scrollToGift schedules at 200 ms. A
            // type 16 pick, which forces 1, therefore does not overwrite this count.
            ThreadUtil.runDelayed(() -> {
                changeSendNum(num);
            }, 210L);
        }

        giftTag = "";
    }

    /**
     * Finds the tab by name, forces its dot on, and reloads the list with that tab as the change
     * code.
     */
    public void selectTabByName(String giftname, String giftId) {
        if (tabNames == null || tabNames.size() <= 0 || TextUtils.isEmpty(giftname)) {
            return;
        }
        int tabIndex = tabNames.indexOf(giftname);
        if (tabIndex != -1) {
            updateTabState(tabIndex, true, true, giftId);
        }

    }

    /**
     * Acts on the bag, whose index is giftTabCount. The bag is reloaded only when the popup is
     * showing, or when it is hidden but was left on the bag page; otherwise only the dot changes.
     */
    public void refreshCurrentTab(String msg, boolean update) {
        if (giftTabCount == -1) {
            return;
        }
        boolean updatePreKey = update;
        if (update) {
            if (giftPopup == null) {
                updatePreKey = false;
            }
            if (giftPopup != null && !giftPopup.isShowing() && currentTabIndex != giftTabCount) {
                updatePreKey = false;
            }
        }
        updateTabState(giftTabCount, true, updatePreKey, msg);
    }

    /**
     * Rebuilds all tabs from tabNames. Listeners are cleared before the old tabs are removed so
     * that removing them does not call tabSelectedListener, and the listener is added again before
     * the new tabs go in.
     */
    public final void properInstall() {
        if (context == null || tabNames == null || tabNames.isEmpty() || tabLayout == null) {
            return;
        }
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.removeAllTabs();
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        for (int i = 0; i < tabNames.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View tabView = LayoutInflater.from(context).inflate(R.layout.item_tab_phiz_layout_gift, null);
            ((TextView) tabView.findViewById(R.id.tvTab)).setText(tabNames.get(i));
            tab.setCustomView(tabView);
            tabLayout.addTab(tab);
        }
        if (tabLayout != null && tabLayout.getTabCount() > 0) {
            // The first tab is given the selected style directly, because the custom views do not
            // style themselves.
            TabSelectionHelper.instance.setTabSelectedStyle(context, tabLayout.getTabAt(0), true);
        }
    }

    /**
     * Pushes the cached list for one tab into that tab's child adapter on the UI thread. It does
     * nothing when the index is out of range or the tab's page is not bound.
     */
    public final void refreshTabPage(int index) {
        if (context == null || parentAdapter == null || index == -1 || index >= giftsByTab.size()) {
            return;
        }
        if (index >= parentAdapter.getItemCount()) {
            return;
        }
        ViewPager2 childVp = findChildPager(index);
        if (childVp != null) {
            RecyclerView.Adapter adapter = childVp.getAdapter();
            if (adapter != null && adapter instanceof GiftChildAdapter) {
                GiftChildAdapter childAdapter = (GiftChildAdapter) adapter;
                if (giftsByTab != null) {
                    ThreadUtil.runOnUiThread(() -> childAdapter.setNewData(giftsByTab.get(index)));
                }
            }
        }
    }

    /**
     * Replaces the bag page's data. storeIndex must point at an existing adapter position, so
     * calls made before the first full load do nothing.
     */
    public void updateBagGifts(ArrayList<GiftInfo> bagGifts) {
        if (context == null || parentAdapter == null) {
            return;
        }
        if (storeIndex == -1 || storeIndex >= parentAdapter.getItemCount())
            return;
        parentAdapter.setNewData(bagGifts, storeIndex);
    }

    /**
     * Writes the gift's image, name and price into the cell held in
     * GiftGridAdapter.selectedLayout. Passing true also makes this gift the one sent, which is how
     * skin cells swap the sent variant.
     */
    public final void showGiftInfo(GiftInfo gift, boolean showCurrentNum) {

        if (gift == null || GiftGridAdapter.selectedLayout == null) {
            return;
        }

        try {
            if (showCurrentNum)
                this.selectedGift = gift;
            View curView = GiftGridAdapter.selectedLayout;
            ImageView gift_thumb = curView.findViewById(R.id.gift_thumb);
            TextView gift_name = (TextView) GiftGridAdapter.selectedLayout
                    .findViewById(R.id.live_room_gift_name);
            TextView gift_price = (TextView) GiftGridAdapter.selectedLayout
                    .findViewById(R.id.gift_price);
            if (context != null) {

                // The image path is a configurable base plus gid plus ".png", with a per-gid value
                // from ResFeedbackManager as the v query.
                String url = ConfigManager.Companion.getInstance().resolveUrl("https://img.live-assets.example/resource/mobile/image/gift/mgift")
                        + gift.getGid() + ".png?v="
                        + ResFeedbackManager.Companion.getInstance().getFeedback("" + gift.getGid());

                ImageLoader.loadImageWithTag(context, url, gift_thumb, R.drawable.icon_jiangb_gift_default);
            }
            gift_name.setText(gift.getName());
            // A price of 0 shows the free label; otherwise the diamond flag picks the unit shown
            // after the formatted price.
            if (gift.getPrice() == 0) {
                gift_price.setText("免费");
            } else {
                if (gift.getIs_diamond() == 1) {
                    gift_price.setText(CommonUtils2.formatPrice(gift.getPrice()) + "钻石");
                } else {
                    gift_price.setText(CommonUtils2.formatPrice(gift.getPrice()) + "喵金豆");
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Clears the current selection. showGiftInfo puts pendingGift back into the old cell before
     * clearSelectionAndView nulls both the cell and pendingGift, so this order matters. The
     * variant rows are then hidden and the send bar is given no gift.
     */
    public void refreshPanelState(int index) {
        clearGiftTag();
        if (GiftGridAdapter.selectedLayout != null) {
            GiftGridAdapter.selectedLayout.setBackgroundResource(0);
        }

        showGiftInfo(pendingGift, false);

        if (giftThumbView != null) {
            giftThumbView.clearAnimation();
        }

        clearSelectionAndView();

        ViewFitterUtilKt.setVisibleOrGone(giftSkinRecycler, false);
        ViewFitterUtilKt.setVisibleOrGone(doubleFestivalRecycler, false);
        ViewFitterUtilKt.setVisibleOrGone(experienceLayout, true);
        experienceLayout.initExperience();
        if (bottomLayout != null && bottomLayout.getSendLayout() != null) {
            bottomLayout.getSendLayout().setSelectGiftInfo(null, countCheckedUsers(), roomInfo);
        }
    }

    /**
     * Requests the free gift for the room type and passes the raw JSON to applyFlowerGiftJson. The
     * countdown handler calls this when the flower countdown ends outside mode 1.
     */
    public final void loadGiftInfoForRoom() {
        int roomType = roomInfo != null ? roomInfo.getRoomType() : 0;

        KlevelHttpHelper.Companion.getInstance().requestFreeGift(MbLiveGiftClickManager.class, roomType, (giftInfo, json) -> {
            applyFlowerGiftJson(json);
            return null;
        }, () -> null);
    }

    /**
     * 礼物倒计时更新通知
     */
    public final void updateGiftCountdown(int gid, long remainTime) {
        // Scans every tab for gid, stopping at the first match in each tab. A cell is only redrawn
        // when under 300 remains and the gift lies on the shown page of the shown tab. For
        // example, index 10 in tab 1 is page 1, cell 2.
        if (giftsByTab != null && giftsByTab.size() > 0) {
            for (int index = 0; index < giftsByTab.size(); index++) {
                List<GiftInfo> list = giftsByTab.get(index);
                if (list != null && list.size() > 0) {
                    for (int tabAdapterIndex = 0; tabAdapterIndex < list.size(); tabAdapterIndex++) {
                        GiftInfo gift = list.get(tabAdapterIndex);
                        if (gift.getGid() == gid) {
                            if (remainTime < 300) {
                                if (giftViewPager != null) {
                                    int pageIndex = giftViewPager.getCurrentItem();
                                    ViewPager2 childVp = findChildPager(pageIndex);
                                    if (childVp != null && index == pageIndex && tabAdapterIndex / 8 == childVp.getCurrentItem()) {
                                        if (childVp.getChildCount() > 0) {
                                            View recyclerView = childVp.getChildAt(0);
                                            if (recyclerView instanceof RecyclerView) {
                                                RecyclerView.LayoutManager layoutManager = ((RecyclerView) recyclerView).getLayoutManager();
                                                if (layoutManager != null && layoutManager.getChildCount() > 0) {
                                                    // Redraws only when exactly one page is laid out, so
                                                    // nothing is drawn while a swipe shows two pages.
                                                    if (layoutManager.getChildCount() == 1) {
                                                        View item = layoutManager.getChildAt(0);
                                                        if (item != null) {
                                                            GridView grid = item.findViewById(R.id.mblive_room_gift_gridview);
                                                            if (grid != null && grid.getAdapter() != null) {
                                                                ListAdapter adapter = grid.getAdapter();
                                                                if (adapter instanceof GiftGridAdapter) {
                                                                    if (list.size() > 0) {
                                                                        ((GiftGridAdapter) adapter).updateCountdown(tabAdapterIndex % 8, remainTime);
                                                                    }
                                                                }
                                                            }
                                                        }

                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
            }

        }
    }

    /**
     * Drops the selection and forgets the pulsing thumbnail without stopping its animation;
     * refreshPanelState stops the animation first.
     */
    public void clearSelectionAndView() {
        resetSelectionState();
        giftThumbView = null;
    }

    /**
     * Builds the focusable popup once, resets the selection counters, binds the views, and fills
     * in the recipient and balance. If inflation fails, giftPopup stays null and setup stops.
     */
    public void initGiftPanelOnce() {
        if (context == null || CommonUtils2.isRestricted()) {
            return;
        }
        try {
            excitationView = LayoutInflater.from(context).inflate(R.layout.mb_live_gift_excitation, null);
            giftPopup = new PopupWindow(excitationView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        } catch (InflateException e) {
        }
        if (giftPopup == null) {
            return;
        }
        giftPopup.setTouchable(true);
        giftPopup.setOutsideTouchable(true);
        giftPopup.setFocusable(true);
        giftPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        giftPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        giftPopup.setAnimationStyle(R.style.bottomAnimation);
        giftPopup.update();
        resetPanelState();
        initViews(giftPopup.getContentView());
        updateSendTarget();
        refreshMoneyView();
        if (helperEnabled && giftPanelHelper == null) {
            giftPanelHelper = new GiftBannerPopup(context, liveRoom, roomInfo, giftPopup, excitationView, rootView);
        }
    }

    /**
     * Restores the saved gid only when tabIndex is the tab that owns the saved selection. For
     * example, "2,1,345" on tab 2 gives 345, while tab 3 gives 0. With nothing saved on tab 0, the
     * result is -1.
     */
    public final void syncSelectionState(int tabIndex) {
        String[] parts = selectionState.split(",");
        if (!TextUtils.equals(parts[0], "" + tabIndex)) {
            selectedGiftId = 0;
        } else if (!TextUtils.isEmpty(parts[2])) {
            selectedGiftId = Integer.valueOf(parts[2]);
        }
    }

    public void clearCurrentUser() {
        if (currentVoiceUser != null) {
            currentVoiceUser = null;
        }
        if (voiceGiftView != null) {
            voiceGiftView.setCurrentClickedUser(null);
        }

    }

    /**
     * Main tap path. It ignores placeholders and repeat taps, prepares the variant rows and
     * feedback for a new gift, saves the selection in fields and in selectionState, and then
     * either opens the gift's link or arms the send bar.
     */
    public final void onGiftItemSelected(AdapterView<?> parent, View view, int position, int tabIndex, int pageIndex, boolean isStockTab) {

        if (context == null) {
            return;
        }
        // Cancels calls tagged with the GiftInfo class before the new selection is processed.
        KlevelHttpHelper.Companion.getInstance().cancelCalls(GiftInfo.class);

        GiftInfo gift = (GiftInfo) parent.getAdapter().getItem(position);
        //0为占位符
        if (gift.getGid() == 0) {
            // A gid of 0 marks a placeholder cell.
            return;
        }
        // 防止相同礼物重复处理
        if (pendingGift != null && pendingGift.getGid() == gift.getGid()) {
            return;
        }

        if (currentChildAdapter != null) {
            currentChildAdapter.releaseHolders();
        }

        // Queues the gift's media with the download manager.
        GiftScaleVideoDownManager.Companion.getInstance().addSelectGift("" + gift.getGid());

        // Cleared here and set again at the end only for ordinary gifts, so link gifts leave
        // pendingGift null.
        this.pendingGift = null;

        // The variant rows, banner, vibration and pulse run only when the gift differs from the
        // one already selected. On the bag page the rows keep whatever state they had.
        if (selectedGift == null || selectedGift.getGid() != gift.getGid()) {
            if (!isStockTab) {
                if (subGiftMap != null && subGiftMap.get(String.valueOf(gift.getGid())) != null) {
                    List<GiftInfo> list = subGiftMap.get(String.valueOf(gift.getGid()));
                    if (list != null && list.size() > 0) {
                        ViewFitterUtilKt.setVisibleOrGone(giftSkinRecycler, true);
                        ViewFitterUtilKt.setVisibleOrGone(experienceLayout, false);
                        ViewFitterUtilKt.setVisibleOrGone(doubleFestivalRecycler, false);
                        if (giftSkinAdapter != null) {
                            giftSkinAdapter.setNewData(list);
                        }
                    } else {
                        ViewFitterUtilKt.setVisibleOrGone(giftSkinRecycler, false);
                        ViewFitterUtilKt.setVisibleOrGone(doubleFestivalRecycler, false);
                        ViewFitterUtilKt.setVisibleOrGone(experienceLayout, true);
                    }

                } else if (doubledGiftMap != null && doubledGiftMap.get(String.valueOf(gift.getGid())) != null) {
                    List<GiftInfo> list = doubledGiftMap.get(String.valueOf(gift.getGid()));
                    if (list != null && list.size() > 0) {
                        ViewFitterUtilKt.setVisibleOrGone(doubleFestivalRecycler, true);
                        ViewFitterUtilKt.setVisibleOrGone(giftSkinRecycler, false);
                        ViewFitterUtilKt.setVisibleOrGone(experienceLayout, false);
                        if (doubleFestivalAdapter != null) {
                            doubleFestivalAdapter.setNewData(list);
                        }
                    } else {
                        ViewFitterUtilKt.setVisibleOrGone(doubleFestivalRecycler, false);
                        ViewFitterUtilKt.setVisibleOrGone(giftSkinRecycler, false);
                        ViewFitterUtilKt.setVisibleOrGone(experienceLayout, true);
                    }
                } else {
                    ViewFitterUtilKt.setVisibleOrGone(doubleFestivalRecycler, false);
                    ViewFitterUtilKt.setVisibleOrGone(giftSkinRecycler, false);
                    ViewFitterUtilKt.setVisibleOrGone(experienceLayout, true);
                }
            }

            clearGiftTag();
            notifyGiftInfo(gift);

            if (giftDbHelper == null) {
                giftDbHelper = new PermissionChecker2();
            }

            if (giftDbHelper.isGiftVibratorEffect()) {
                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(50L);
            }

            // A gift gets the pulse when it is not greyed, or when its click type is 1.
            if (gift.getShowGray() == 0 || gift.getClicktype() == 1) {
                highlightGiftThumb(view);
            }

        }
        selectedGift = gift;

        // The voice-room strip is hidden for gifts that carry a button type.
        if (!TextUtils.isEmpty(gift.getButton_type()) || voiceGiftLayout == null) {
            ViewVisibilityUtil.hide(voiceGiftLayout);
        } else {
            ViewVisibilityUtil.show(voiceGiftLayout);
        }
        selectedGiftView = view;

        // Type 16 gifts always send one at a time; the user's count is saved and restored for
        // other gifts.
        if (selectedGift.getType() == 16) {
            saveGiftNumAndSetOne();
        } else {
            restoreGiftNum();
        }

        // For example, tab 1, page 0, gid 345 gives "1,0,345".
        selectionState = new StringBuffer().append(tabIndex + "," + pageIndex + "," + selectedGift.getGid()).toString();
        LogUtil.d("送礼  selectGiftId 设置");
        experienceLayout.addExperience(selectedGift, roomInfo, giftCount, countCheckedUsers());

        // Link gifts with the special flag are highlighted but not armed for sending; they open
        // the linked room page instead.
        if (!TextUtils.isEmpty(selectedGift.getLink_url()) && selectedGift.getSpecial_gift() == 1) {
            EventTracker.onEvent("999326");
            GiftGridAdapter adapter = (GiftGridAdapter) parent.getAdapter();
            adapter.selectItem(selectionState, position);
            // On the bag page the adapter parses the selection and the gift info row is shown;
            // other pages clear the static selected parts.
            if (isStockTab) {
                adapter.parseSelection();
                bottomLayout.showGiftInfoLayout(true);
            } else {
                GiftGridAdapter.selectedParts = null;
            }
            adapter.notifyDataSetChanged();

            selectedGiftId = selectedGift.getGid();
            // Room status 1 is the only status that opens the page; any other shows a centered
            // toast.
            if (roomInfo.getStatus() != 1) {
                ToastUtil.showCenter("直播间未开播不可使用");
            } else {
                CommonUtil.openGameRoom(context, roomInfo, selectedGift.getLink_url(), "福袋", 1, true, "", null);
            }
        } else {
            if (bottomLayout != null && bottomLayout.getSendLayout() != null) {
                // In type 19 rooms, a single chosen target without the all-seats switch sets the
                // recipient count to 1; every other case uses the number of checked seats.
                if (roomType == 19) {
                    if (voiceGiftView != null) {
                        if (voiceGiftView.isCheckedAllMic()) {
                            bottomLayout.getSendLayout().setSelectGiftInfo(gift, countCheckedUsers(), roomInfo);
                        } else if (targetUser != null) {
                            bottomLayout.getSendLayout().setSelectGiftInfo(gift, 1, roomInfo);
                        } else {
                            bottomLayout.getSendLayout().setSelectGiftInfo(gift, countCheckedUsers(), roomInfo);
                        }
                    } else {
                        bottomLayout.getSendLayout().setSelectGiftInfo(gift, countCheckedUsers(), roomInfo);
                    }
                } else {
                    bottomLayout.getSendLayout().setSelectGiftInfo(gift, countCheckedUsers(), roomInfo);
                }
            }
            GiftGridAdapter adapter = (GiftGridAdapter) parent.getAdapter();
            adapter.selectItem(selectionState, position);
            if (isStockTab) {
                adapter.parseSelection();
                bottomLayout.showGiftInfoLayout(true);
            } else {
                GiftGridAdapter.selectedParts = null;
            }
            adapter.notifyDataSetChanged();

            selectedGiftId = selectedGift.getGid();
            pendingGift = selectedGift;
        }
    }

    /**
     * Loads the full list when nothing is cached, unless the activity is finishing.
     */
    public void loadGiftsIfEmpty() {
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity == null || activity.isFinishing()) {
                return;
            }
        }
        if (giftsByTab == null || giftsByTab.size() == 0) {
            requestGiftList(-1);
        }
    }

    /**
     * Empties the tag and dismisses any banner shown for a gift.
     */
    public void clearGiftTag() {
        giftTag = "";
        if (giftPanelHelper != null) {
            giftPanelHelper.dismissBanner();
        }
    }

    /**
     * Caches one server response and refreshes the panel according to change: -1 rebuilds the tabs
     * and pager, -2 refreshes every page, -3 only re-marks the selected gift, and any other value
     * refreshes that one tab.
     */
    public final void applyGiftListData(GiftInfoResultNew result, int change) {
        if (result == null || result.getData() == null) {
            return;
        }
        GiftInfoData data = result.getData();
        String selectFlag = data.getFlower_index();
        // tab的个数不能多于礼物分组的个数
        if (data.getGiftList() == null || data.getTabNameList() == null || data.getTabNameList().size() > data.getGiftList().size()) {
            return;
        }

        giftTabCount = data.getTabNameList().size();
        tabNames = data.getTabNameList();

        // The tab whose name equals flower_index becomes selectedTabIndex, the tab that receives
        // the special gift. With no match, the previous value stays.
        if (!TextUtils.isEmpty(selectFlag)) {
            for (int i = 0; i < tabNames.size(); i++) {
                if (TextUtils.equals(tabNames.get(i), selectFlag)) {
                    selectedTabIndex = i;
                    break;
                }
            }
        }
        // 包裹在最后
        storeIndex = giftTabCount;
        // The cache is rebuilt from scratch on every load.
        giftsByTab.clear();
        boolean needVoiceDew = giftLoadMode == 1;

        List<List<GiftInfo>> gifts = result.getData().getGiftList();
        redDotTabs = new ArrayList<>();
        if (gifts != null) {
            for (int index = 0; index < gifts.size(); index++) {

                List<GiftInfo> tabGifts = new ArrayList<>();
                List<GiftInfo> fetchedGifts = gifts.get(index);
                if (fetchedGifts != null) {

                    for (GiftInfo gift : fetchedGifts) {
                        // One flagged gift is enough to mark a tab, so each tab appears in
                        // redDotTabs at most once.
                        if (gift.getIs_show_red_dot() == 1) {
                            redDotTabs.add(index);
                            break;
                        }
                    }
                    tabGifts.addAll(fetchedGifts);
                }
                // 选中的 Tab 把 specialGifts 放在最前面
                if (index == selectedTabIndex) {
                    if (specialGifts != null) {
                        tabGifts.addAll(0, specialGifts);
                    } else if (change == -1 || change == -2) {
                        if (needVoiceDew) {
                            GiftInfo giftInfo = new GiftInfo();
                            giftInfo.setGid(COUNTED_GIFT_ID);
                            giftInfo.setName("小蝙蝠");
                            giftInfo.setHave(0);
                            giftInfo.setRemaintime(0);
                            giftInfo.setSend(0);
                            giftInfo.setRemain(1);
                            tabGifts.add(0, giftInfo);
                        }
                    }
                }
                giftsByTab.put(index, tabGifts);
            }
        }

        subGiftMap = data.getSubgiftlist();
        doubledGiftMap = data.getDoubledenier();

        // Only -1 and -2 clear pendingRefresh, because only they refresh every tab.
        if (change == -1) {
            properInstall();
            setupGiftPager();
            pendingRefresh = false;
        } else if (change == -2) {
            for (int index = 0; index < giftTabCount; index++) {
                refreshTabPage(index);
            }

            pendingRefresh = false;

        } else if (change == -3) {
            //只更新具体礼物的下标
            refreshSelectedGiftIndex(currentTabIndex);
        } else {
            refreshTabPage(change);
        }
        // Tabs with flagged gifts get dots. When a load has none, the tabs remembered from the
        // previous load lose theirs.
        if (redDotTabs != null && !redDotTabs.isEmpty()) {
            if (previousRedDotTabs == null) {
                previousRedDotTabs = new ArrayList<>();
            }

            previousRedDotTabs.clear();
            previousRedDotTabs.addAll(redDotTabs);
            for (int index = 0; index < redDotTabs.size(); index++) {
                refreshTabState(redDotTabs.get(index), true, "初始化红点");
            }
        } else {
            if (previousRedDotTabs != null && !previousRedDotTabs.isEmpty()) {
                for (int index = 0; index < previousRedDotTabs.size(); index++) {
                    refreshTabState(previousRedDotTabs.get(index), false, "初始化红点");
                }

                previousRedDotTabs.clear();

            }
        }
    }

    /**
     * Takes the grid adapter of the page being shown, whatever the tab, and stores it in
     * currentChildAdapter. If any gift on it has the naming flag, the adapter's animation flag is
     * set and its views are refreshed.
     */
    public final void bagGiftsMarkNaming() {

        if (currentChildAdapter != null) {
            currentChildAdapter.releaseHolders();
        }
        if (giftViewPager == null) {
            return;
        }
        ViewPager2 childVp = findChildPager(giftViewPager.getCurrentItem());

        if (childVp == null) {
            return;
        }
        GridView gridView = findGridView(childVp);
        if (gridView == null) {
            return;
        }
        ListAdapter adapter = gridView.getAdapter();
        if (adapter != null && adapter instanceof GiftGridAdapter) {
            currentChildAdapter = (GiftGridAdapter) adapter;
            List<GiftInfo> gifts = currentChildAdapter.getGifts();
            if (gifts != null) {
                for (GiftInfo giftInfo : gifts) {
                    if (giftInfo.getIsNaming() == 1) {
                        currentChildAdapter.isAnimationPlaying = true;
                        currentChildAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }

    }

    public void refreshMoneyView() {
        if (bottomLayout != null) {
            bottomLayout.refreshMoneyView();
        }
    }

    public void dismissGiftPopup() {
        if (giftPopup != null) {
            giftPopup.dismiss();
        }
    }

    /**
     * Clears this manager's selection fields together with the static selection state in
     * GiftGridAdapter, so that no grid keeps an old highlight.
     */
    public final void resetSelectionState() {
        pendingGift = null;
        selectedGift = null;
        selectedGiftView = null;
        selectionState = "0,0,-1";
        GiftGridAdapter.selectedPosition = -1;
        GiftGridAdapter.selectedLayout = null;
        GiftGridAdapter.selectedKey = "";
        GiftGridAdapter.selectedParts = null;
    }

    /**
     * Four gids need a confirm dialog when more than 5 are sent; for example, 6 asks first and 5
     * sends at once. The second argument carries the bag flag from the callers.
     */
    public void sendGift(GiftInfo gift, boolean showCurrentNum, View view, boolean isVoiceRoom) {
        if (gift.getGid() == 2000257 || gift.getGid() == 2000084 || gift.getGid() == 2000085 || gift.getGid() == 2000086) {
            if (giftCount > 5) {
                showSendConfirmDialog(gift, showCurrentNum, view, "您确定要在本房间发放" + giftCount + "个" + gift.getName() + "?", isVoiceRoom);
                return;
            }
        }
        if (isVoiceRoom) {
            sendGiftWithCheck(gift, showCurrentNum, view);
        } else
            sendGiftRegular(gift, showCurrentNum, view);
    }

    /**
     * Builds the special gift from the morning-dew data and puts it in front of the selected tab's
     * cells. It starts the per-second countdown only when the gift counts up on its own, and then
     * queues the next gift download.
     */
    public final void applyMorningDewInfo(MorningDewDataInfo information) {
        if (information == null) {
            return;
        }
        try {
            if (specialGifts != null) {
                specialGifts.clear();
            }
            specialGifts = new ArrayList<>();
            GiftInfo gift = new GiftInfo();
            gift.setGid(information.getGid());
            gift.setName(information.getName());
            gift.setHave(information.getHave());
            if (information.is_autoincr() == 1) {
                // Remaining time is copied only for gifts that increase on their own; other gifts
                // get 0, so no countdown is started.
                gift.setRemaintime(information.getSecond());
            } else {
                gift.setRemaintime(0);
            }

            specialGifts.add(gift);

            // A larger count than the saved one lights tab 0's dot. The difference is reported
            // when the preference allows it, for example 5 after 3 reports 2.
            if (gift.getHave() > morningDewHaveCount) {
                refreshTabState(0, true, "33 >>");
            }
            if (AppPreferences.getInstance().isGitHotFirstShow()) {
                liveRoom.refreshGiftNew(gift.getHave() - morningDewHaveCount);
            }

            morningDewHaveCount = gift.getHave();
            AppPrefs.getInstance().setMorningDewCount(morningDewHaveCount);
            GiftGridAdapter adapter = getCurrentChildAdapter();
            if (adapter != null) {
                adapter.prependGifts(specialGifts);

                // The cached tab is changed only while it still starts with the placeholder, so
                // the special gift replaces the placeholder instead of being added twice.
                if (giftsByTab != null && giftsByTab.size() > selectedTabIndex) {
                    List<GiftInfo> tabGifts = giftsByTab.get(selectedTabIndex);
                    if (tabGifts != null && tabGifts.size() > 0
                            && tabGifts.get(0).getGid() == COUNTED_GIFT_ID) {
                        tabGifts.remove(0);
                        tabGifts.addAll(0, specialGifts);
                        giftsByTab.put(selectedTabIndex, tabGifts);
                    }
                }

                if (specialGifts != null && specialGifts.size() != 0 && specialGifts.get(0).getRemaintime() != 0) {
                    if (countdownHandler != null) {
                        countdownHandler.removeMessages(MSG_REFRESH_COUNTDOWN);
                        countdownHandler.sendEmptyMessageDelayed(MSG_REFRESH_COUNTDOWN, 1000L);
                    }
                }
            }

            if (countdownHandler != null) {
                countdownHandler.postDelayed(() -> preloadGiftVideos(), 1500L);
            }

        } catch (Exception e) {
        }

    }

    /**
     * 单人送礼，直接送
     */
    public void sendGiftRegular(GiftInfo giftInfo, boolean showCurrentNum, View targetTitleView) {

        // This gid first asks for confirmation through the modal dialog path, with hasWho false so
        // that a confirm sends to targetUser.
        if (giftInfo.getGid() == 2000084) {
            showConfirmSend(giftInfo, showCurrentNum, targetTitleView, "该礼物价值由房主和管理们平均分配，您是否确定赠送？", false);
        } else {
            sendGiftRequest(giftInfo, giftCount, String.valueOf(targetUser.getUid()), showCurrentNum, targetTitleView);
        }

    }

    /**
     * Uses selectedTabIndex, not the page shown, because the special gifts live on that tab.
     * Returns null when that tab's page is not bound.
     */
    public GiftGridAdapter getCurrentChildAdapter() {
        if (giftViewPager != null) {
            ViewPager2 childVp = findChildPager(selectedTabIndex);
            if (childVp != null && childVp.getAdapter() != null) {
                RecyclerView.Adapter adapter = childVp.getAdapter();
                if (adapter instanceof GiftChildAdapter) {
                    return ((GiftChildAdapter) adapter).getOneAdapter();
                }
            }
        }
        return null;
    }

    /**
     * Reloads the bag for logged-in users. On code 200 the shared bagGifts list is emptied and
     * refilled in place, so the parent adapter that received it at construction sees the same
     * object; other codes show the server's msg.
     */
    public void loadBagGifts(String msg) {
        LogUtil.e(LOG_TAG_GIFT_SWITCH, "包裹礼物加载 msg : " + msg);
        if (AppContext.currentUser == null || bagGifts == null || roomInfo == null) {
            return;
        }
        KlevelHttpHelper.Companion.getInstance().getBagGifts(MbLiveGiftClickManager.class, roomInfo.getRid() + "", AppPreferences.getInstance().getActNewUserGift() + "", new Function2<BaseResultInfo, String, Unit>() {
            @Override
            public Unit invoke(BaseResultInfo content, String response) {
                LogUtil.e(LOG_TAG_GIFT_SWITCH, "库存礼物加载结束");
                if (response != null) {
                    try {
                        JSONObject js = new JSONObject(response);
                        if (js.optInt("code") == 200) {
                            JSONArray array = js.optJSONArray("data");
                            bagGifts.clear();
                            for (int i = 0; i < array.length(); i++) {
                                GiftInfo gi = GsonIteratorUtil.fromJson(array.getJSONObject(i).toString(), GiftInfo.class);
                                bagGifts.add(gi);
                            }
                            LogUtil.e(LOG_TAG_GIFT_SWITCH, "库存礼物加载完成");
                            updateBagGifts(bagGifts);
                        } else {
                            LogUtil.e(LOG_TAG_GIFT_SWITCH, "库存礼物加载失败 1");
                            ToastUtil.showShort(js.optString("msg"));

                        }

                    } catch (JSONException e) {
                        LogUtil.e(LOG_TAG_GIFT_SWITCH, "库存礼物加载失败 2");
                        e.printStackTrace();
                    }

                }
                return null;
            }
        }, new Function2<Integer, String, Unit>() {
            @Override
            public Unit invoke(Integer code, String message) {
                LogUtil.e(LOG_TAG_GIFT_SWITCH, "库存礼物加载失败 0");
                return null;
            }
        });
    }

    /**
     * Each data entry rebuilds specialGifts, so the last entry wins, and flowerHaveCount moves
     * forward after each comparison. Unlike the morning-dew path, this count is not saved to
     * preferences here.
     */
    public void applyFlowerGiftJson(String giftInfo) {
        if (giftInfo == null) {
            return;
        }
        try {

            JSONObject json = new JSONObject(giftInfo);
            JSONArray data = json.optJSONArray("data");
            for (int i = 0; i < data.length(); i++) {

                JSONObject giftinfo = data.getJSONObject(i);
                if (specialGifts != null) {
                    specialGifts.clear();
                }
                specialGifts = new ArrayList<>();
                GiftInfo gift = lastGiftInfo = StringUtils2.toGiftInfo(giftinfo);
                specialGifts.add(gift);
                if (lastGiftInfo.getHave() > flowerHaveCount) {
                    //有新礼物，需要刷新tab上红点
                    refreshTabState(0, true, "33 >>");
                }
                if (AppPreferences.getInstance().isGitHotFirstShow()) {
                    liveRoom.refreshGiftNew(lastGiftInfo.getHave() - flowerHaveCount);
                }

                flowerHaveCount = lastGiftInfo.getHave();
            }

            GiftGridAdapter adapter = getCurrentChildAdapter();
            if (adapter != null) {
                adapter.prependGifts(specialGifts);

                if (giftsByTab != null && giftsByTab.size() > selectedTabIndex) {
                    List<GiftInfo> tabGifts = giftsByTab.get(selectedTabIndex);
                    if (tabGifts != null && tabGifts.size() > 0
                            && tabGifts.get(0).getGid() == FLOWER_GIFT_ID) {
                        tabGifts.remove(0);
                        tabGifts.addAll(0, specialGifts);
                        giftsByTab.put(selectedTabIndex, tabGifts);
                    }
                }

                // The flower countdown starts only while time remains and none is owned.
                if (specialGifts != null && specialGifts.size() != 0 && specialGifts.get(0).getRemaintime() != 0 && specialGifts.get(0).getHave() == 0) {
                    if (countdownHandler != null) {
                        countdownHandler.removeMessages(MSG_REFRESH_COUNTDOWN);
                        countdownHandler.sendEmptyMessageDelayed(MSG_REFRESH_COUNTDOWN, 1000L);
                    }
                }
            }

            if (countdownHandler != null) {
                countdownHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GiftScaleVideoDownManager.Companion.getInstance().downNext();
                    }
                }, 1500L);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Sends to one uid. Non-bag gifts may stop at the daily hint dialog, which sends again when
     * closed. Bag gifts need stock above 0. The response goes to GiftSendCallback with a soft
     * reference to the cell's count text.
     */
    public void sendGiftRequest(GiftInfo gift, int count, String targetUid, boolean isStock, View view) {
        if (roomInfo == null || gift == null) {
            return;
        }
        // Multiplies in long, so large orders cannot wrap: 99999 × 100000 gives 9,999,900,000,
        // which is beyond the int range.
        long price = (long) count * gift.getPrice();
        if (!isStock && checkTodayCharge(gift, count, targetUid, isStock, view, price, false)) {
            return;
        }

        // view must be non-null, because its count text is looked up before any check.
        TextView giftNumView = (TextView) new SoftReference<>(view).get().findViewById(R.id.gift_num);
        SoftReference<TextView> mTextViewRef = new SoftReference<>(giftNumView);
        if (isStock && gift.getNum() <= 0) {
            ToastUtil.showShort("库存道具不足");
            return;
        }
        String sGiftNum = "" + count;
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("dstuid", targetUid);
        params.put("rid", roomInfo.getRid());
        params.put("gid", "" + gift.getGid());
        params.put("count", sGiftNum);
        params.put("source", "正常直播间送礼");
        params.put("isrunway", NineShowApplication.upRunwayEnabled ? 1 : 0);
        if (gift.getExtendSignGift() == 1) {
            if (bottomLayout != null && bottomLayout.getSendLayout() != null && !TextUtils.isEmpty(bottomLayout.getSendLayout().getSpecialGiftWord())) {
                params.put("giftWord", bottomLayout.getSendLayout().getSpecialGiftWord());
            }
        }
        // "1" is sent only for bag items whose gift type is not 101; everything else sends "2".
        if (isStock && gift.getGift_type() != 101) {
            params.put("isstock", "1");
        } else

            params.put("isstock", "2");
        // In type 19 rooms with a chosen seat, the artist is added as thduid and the send is
        // reported through putAnchorParams.
        if (roomType == 19 && currentVoiceUser != null) {
            //添加连麦参数
            LogUtil.info("MBLIVE_GIFT_MANAGER_ROOM_TYPE", "----" + currentVoiceUser);
            params.put("thduid", roomInfo.getArtistuid());
            putAnchorParams(params, String.valueOf(roomInfo.getArtistuid()), sGiftNum, roomType);
        }

        client.getPlain(UrlConstants.SendGiftUrl, params, new GiftSendCallback(this, gift, isStock, mTextViewRef, sGiftNum, count));
    }

    /**
     * Back to the first tab with no selection and a count of 1. Called before the views are bound.
     */
    public final void resetPanelState() {
        currentTabIndex = 0;
        selectedGift = null;
        selectedGiftId = 0;
        giftCount = 1;
    }

    /**
     * Sends with an explicit count string and, unlike sendGiftRequest, skips the daily hint and
     * stock checks. The one-at-a-time rule for gid 2000709 reads the giftCount field, not the
     * count argument.
     */
    public void sendBagGift(GiftInfo gift, String count, String targetUid, boolean isStock) {
        if (roomInfo == null || gift == null) {
            return;
        }
        if (gift.getGid() == 2000709 && giftCount > 1) {
            ToastUtil.showShort("金主特权每次只需使用1张");
            return;
        }
        HttpClient client = HttpClient.getInstance();
        NSRequestParams params = new NSRequestParams();
        params.put("dstuid", targetUid);
        params.put("rid", roomInfo.getRid());
        params.put("gid", "" + gift.getGid());
        params.put("count", count);
        params.put("source", "直播间送礼2");
        params.put("isrunway", NineShowApplication.upRunwayEnabled ? 1 : 0);
        params.put("isstock", isStock && gift.getGift_type() != 101 ? String.valueOf(1) : String.valueOf(2));
        client.getPlain(UrlConstants.SendGiftUrl, params, new JsonHttpResponseHandler<BaseResultInfo>() {
            @Override
            public void onSuccess(int statusCode, String response, String rawResponse, BaseResultInfo info) {
                if (response == null) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    // Success shows "<name>使用成功" (or a generic text for unnamed gifts) and clears
                    // the dot on the current tab. is_refresh 1 re-marks the selected gift with a
                    // -3 reload.
                    if (code == 200) {
                        int isRefresh = object.optInt("is_refresh", 0);
                        if (gift.getName() != null && !TextUtils.isEmpty(gift.getName())) {
                            ToastUtil.showShort(gift.getName() + "使用成功");
                        } else {
                            ToastUtil.showShort("赠送成功");
                        }
                        refreshTabState(currentTabIndex, false, "赠送礼物 >>");
                        if (isRefresh == 1) {
                            requestGiftList(-3);
                        }
                    } else {
                        String message = object.optString("message", "使用失败");
                        // Each error code has its own handling: 4001 names the missing item for
                        // three gids, 4310 posts an event, 9501 flags a reload on the next show,
                        // 4202 opens the top-up dialog, and 9002/9003/9004 open verification
                        // dialogs.
                        if (code == 4001) {
                            if (gift.getGid() == 2000620) {
                                ToastUtil.showCenter("您当前未有真爱礼物");
                            } else if (gift.getGid() == FLOWER_GIFT_ID) {
                                ToastUtil.showCenter("您当前未有鲜花");
                            } else if (gift.getGid() == COUNTED_GIFT_ID) {
                                ToastUtil.showCenter("您当前未有小蝙蝠");
                            }
                        } else if (code == 4310) {
                            EventBus.getInstance().post("pk_immortal_water_invisible");
                        } else if (code == 9501) {
                            ToastUtil.showShort(message);
                            pendingRefresh = true;
                        } else {
                            switch (code) {
                                case 4202:
                                    if (context != null) {
                                        showInsufficientBalanceDialog2(context, object);
                                    }
                                    break;
                                case 4203:
                                    ToastUtil.showShort("库存道具不足");
                                    break;
                                case 4204:
                                    ToastUtil.showShort("爱心不足");
                                    break;
                                case 9002:
                                case 9003:
                                    if (context != null) {
                                        showIdentityDialog(context, String.valueOf(code), object.optString("message"));
                                    }
                                    break;
                                case 9004:
                                    CommonUtils.showRealNameDialogDefault(context);
                                    break;
                                default:
                                    ToastUtil.showShort(message);
                                    break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
            }
        });
    }

    /**
     * 刷新选中礼物的下标
     */
    public final void refreshSelectedGiftIndex(int index) {

        if (context == null || parentAdapter == null) {
            return;
        }

        if (index == -1 || index >= giftsByTab.size()) {
            return;
        }

        if (index >= parentAdapter.getItemCount()) {
            return;
        }

        ViewPager2 childVp = findChildPager(index);
        if (childVp == null) {
            return;
        }

        GridView gv = findGridView(childVp);
        if (gv == null) return;
        GiftGridAdapter childAdapter = getChildAdapter(gv);
        if (childAdapter == null) {
            return;
        }

        List<GiftInfo> data = giftsByTab.get(index);
        int ids = -1;
        for (int i = 0; i < data.size(); i++) {
            GiftInfo gift = data.get(i);
            if (gift.getGid() == selectedGiftId) {
                ids = i;
                selectedGift = gift;
                break;
            }
        }
        if (ids != -1 && ids / 8 == childVp.getCurrentItem()) {
            if (ids >= 8) {
                childAdapter.replaceItemAsync(ids % 8, selectedGift);
            } else {
                childAdapter.replaceItemAsync(ids, selectedGift);
            }
        }
    }

    /**
     * A chosen seat gets a single send while the all-seats switch is off and the single-target
     * view is visible. Otherwise the gift goes to every checked seat, and an empty seat list only
     * shows a toast.
     */
    public final void sendToVoiceUsers(GiftInfo gift, boolean showCurrentNum, View view) {
        if (voiceGiftView != null && currentVoiceUser != null && !voiceGiftView.isCheckedAllMic() && voiceGiftView.isSingleTargetRootVisible()) {
            sendGiftRequest(gift, giftCount, currentVoiceUser.getUid(), showCurrentNum, view);
        } else if (micUsers != null) {
            if (micUsers.size() > 0) {
                // The flower gift may only go to the host seat alone, so more than one checked
                // seat, or no host checked, refuses the send.
                if (gift.getGid() == FLOWER_GIFT_ID && (countCheckedUsers() > 1 || !hasHostChecked())) {
                    ToastUtil.showCenter("鲜花只能送给主持人");
                    return;
                }
                sendMultiGift(gift, "" + giftCount, showCurrentNum, view);
            } else {
                ToastUtil.showWithContext(AppContext.appContext, "操作对象为空");
            }
        }
    }

    /**
     * Selected gifts from tabs 7 and 14 have their send-bar info rebuilt with the new room.
     */
    public void updateRoomInfo(RoomInfo room) {
        roomInfo = room;
        if (giftPanelHelper != null) {
            giftPanelHelper.setRoomInfo(room);
        }

        if (selectedGift != null && (selectedGift.getTab() == 7 || selectedGift.getTab() == 14)) {
            if (bottomLayout != null && bottomLayout.getSendLayout() != null) {
                bottomLayout.getSendLayout().refreshInfo(selectedGift, room);
            }
        }
    }

    /**
     * The shared-value gid asks for confirmation with hasWho true, so a confirm goes on to the
     * voice-seat path.
     */
    public void sendGiftWithCheck(GiftInfo gift, boolean showCurrentNum, View view) {
        if (gift.getGid() == 2000084) {
            showConfirmSend(gift, showCurrentNum, view, "该礼物价值由房主和管理们平均分配，您是否确定赠送？", true);
        } else
            sendToVoiceUsers(gift, showCurrentNum, view);

    }

    /**
     * Updates a bag item's remaining stock. At 0 the item is removed, its selection cleared and
     * the bag page redrawn. The break right after the removal ends the loop before the iterator is
     * advanced again.
     */
    public void updateGiftCount(int gid, int remainCount) {
        for (GiftInfo i : bagGifts) {
            if (i.getGid() == gid) {
                if (remainCount == 0) {
                    if (selectedGiftId == gid) {
                        selectedGiftId = 0;
                        selectedGift = null;
                    }
                    bagGifts.remove(i);
                    clearSelectionAndView();
                    updateBagGifts(bagGifts);
                } else
                    i.setNum(remainCount);
                break;
            }
        }
    }

    /**
     * Binds the popup's views and wires the variant rows, send bar and voice strip. parentAdapter
     * is attached here when setupGiftPager ran before the pager view existed.
     */
    public final void initViews(View view) {
        if (view == null) {
            return;
        }
        giftBagLayout = view.findViewById(R.id.llGiftBag);
        chargeLayout = view.findViewById(R.id.ll_charge_layout);
        giftBagText = view.findViewById(R.id.tvGiftBag);
        tabLayout = view.findViewById(R.id.tabLayout);
        giftBagDot = view.findViewById(R.id.viewDotBag);
        giftBagIndicator = view.findViewById(R.id.viewGiftBagIndicator);
        giftViewPager = view.findViewById(R.id.mblive_room_gift_viewpager);
        // The pager's first child is its internal RecyclerView; turning off over-scroll removes
        // the edge glow when swiping tabs.
        View pagerChild = giftViewPager.getChildAt(0);
        if (pagerChild != null && pagerChild instanceof RecyclerView) {
            pagerChild.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        ViewPagerUtilKt.setChangeAnimationsEnabled(giftViewPager, false);
        if (pagerAdapterPending && parentAdapter != null) {
            giftViewPager.setAdapter(parentAdapter);
        }
        sendObjectName = view.findViewById(R.id.send_object_name);
        voiceGiftLayout = view.findViewById(R.id.voiceGiftLayout);
        experienceLayout = view.findViewById(R.id.experience_layout);
        bottomLayout = view.findViewById(R.id.gift_bottom_layout);
        doubleFestivalRecycler = view.findViewById(R.id.double_festival_gift_rv);
        doubleFestivalRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // When the callback's flag is true, the send bar goes back to pendingGift. Otherwise the
        // grid gift is kept in pendingGift if none is saved, and the variant is shown in the send
        // bar.
        doubleFestivalAdapter = new GiftSkinAdapter(context, new Function3<GiftInfo, Integer, Boolean, Unit>() {
            @Override
            public Unit invoke(GiftInfo info, Integer position, Boolean checked) {
                if (bottomLayout != null && bottomLayout.getSendLayout() != null) {
                    if (checked) {
                        bottomLayout.getSendLayout().setSelectGiftInfo(pendingGift, countCheckedUsers(), roomInfo);
                    } else {
                        if (pendingGift == null) {
                            pendingGift = selectedGift;
                        }
                        bottomLayout.getSendLayout().setSelectGiftInfo(info, countCheckedUsers(), roomInfo);
                    }
                }
                return null;
            }
        });
        // Each cell of this row is 45% of the screen width; 1080 px gives 486 px.
        doubleFestivalAdapter.setItemWidth((int) (AppContext.screenWidth * 0.45));
        doubleFestivalRecycler.setAdapter(doubleFestivalAdapter);
        giftSkinRecycler = view.findViewById(R.id.gift_skin_layout);
        giftSkinRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        int horizontalSpace = context.getResources().getDimensionPixelSize(R.dimen.dp_16);
        int verticalSpace = context.getResources().getDimensionPixelSize(R.dimen.dp_4);
        giftSkinRecycler.addItemDecoration(new CommonGrapItemDecoration(horizontalSpace, verticalSpace));
        doubleFestivalRecycler.addItemDecoration(new CommonGrapItemDecoration(horizontalSpace, verticalSpace));
        // Same pattern as the row above, except that showGiftInfo(…, true) redraws the selected
        // cell and replaces selectedGift, so the variant is what gets sent.
        giftSkinAdapter = new GiftSkinAdapter(context, new Function3<GiftInfo, Integer, Boolean, Unit>() {
            @Override
            public Unit invoke(GiftInfo info, Integer position, Boolean checked) {
                if (checked) {
                    showGiftInfo(pendingGift, true);
                } else {
                    if (pendingGift == null) {
                        pendingGift = selectedGift;
                    }
                    showGiftInfo(info, true);
                }
                return null;
            }
        });
        giftSkinRecycler.setAdapter(giftSkinAdapter);
        if (bottomLayout != null) {
            bottomLayout.setGiftBottomListener(new GiftBottomManagementLayout.GiftBottomListener() {
                @Override
                public boolean canShowBackGift() {
                    return giftPopup != null && giftPopup.isShowing();
                }
            });
            if (bottomLayout != null && bottomLayout.getSendLayout() != null) {
                bottomLayout.getSendLayout().setGiftRootView(rootView);
                if (roomInfo != null) {
                    bottomLayout.getSendLayout().setIsMoreAudioRoom(roomInfo.getRoomType() == 19);
                }
                bottomLayout.getSendLayout().setGiftSendListener(new GiftSendListener() {
                    @Override
                    public void onSendClick() {
                        // Gifts of type 101 first show the discount dialog, which sends only when
                        // confirmed.
                        if (context != null && selectedGift != null && selectedGift.getGift_type() == 101) {
                            new TalkDiscountGiftDialog(context,
                                    selectedGift.getDiscount_card_price(),
                                    selectedGift.getName(),
                                    selectedGift.getGid(),
                                    selectedGift.getZhekou_tag(),
                                    selectedGift.getPrice(),
                                    selectedGift.getDiscount_card_desc(),
                                    () -> {
                                        handleSendGift();
                                        return null;
                                    }).show();
                            return;
                        }
                        EventTracker.onEvent("81551");
                        handleSendGift();
                    }

                    @Override
                    public void onCloseClick() {
                        // The dismiss listener is removed before dismissing, so closing from the
                        // bar skips the reset that a normal dismiss runs.
                        if (giftPopup != null && giftPopup.isShowing()) {
                            giftPopup.setOnDismissListener(null);
                            giftPopup.dismiss();
                        }
                        clearGiftTag();
                    }

                    @Override
                    public void onNumChanged(int count, boolean resetOnDismiss) {
                        giftCount = count;
                        // When the bar asks for it, bindDismissReset2 shows the panel again and
                        // installs the dismiss reset that keeps the tag.
                        if (resetOnDismiss) {
                            bindDismissReset2();
                        }
                        experienceLayout.addExperience(selectedGift, roomInfo, giftCount, countCheckedUsers());
                    }
                });
            }
        }
        experienceLayout.initExperience();
        // Only type 19 rooms get the voice strip; the view is reused across calls and reset with
        // the current room.
        if (roomInfo != null && PkConfig.isType19(roomInfo.getRoomType())) {
            voiceGiftLayout.removeAllViews();
            if (voiceGiftView == null) {
                voiceGiftView = new VoiceRoomExpressionGiftView(context);
            }
            voiceGiftView.setRoomInfo(roomInfo);
            voiceGiftView.initView();
            voiceGiftView.setOnVoiceRoomGiftClickListener(giftClickListener);
            voiceGiftLayout.addView(voiceGiftView);
        }
        giftBagLayout.setOnClickListener(this);
        chargeLayout.setOnClickListener(this);
    }

    /**
     * Calls closer than 80 ms apart are dropped; the change code travels with the callback to
     * applyGiftListData.
     */
    public final void requestGiftList(int tabIndex) {
        if (isRequestThrottled()) {
            return;
        }

        KlevelHttpHelper.Companion.getInstance().getGiftList(GiftInfoResultNew.class, roomInfo,
                (content, json) -> onGiftListLoaded(tabIndex, content, json),
                (code, response) -> null);
    }

    public final void loadMorningDew() {
        if (giftLoadMode == 1) {
            KlevelHttpHelper.Companion.getInstance().getMorningDew(MbLiveGiftClickManager.class, information -> onMorningDewResult(information));
        }
    }

    /**
     * Counts seats that have a user id and are checked; empty seats never count.
     */
    public final int countCheckedUsers() {
        int userCount = 0;
        if (micUsers != null && micUsers.size() > 0) {
            for (int index = 0; index < micUsers.size(); index++) {
                MoreVoiceUserInfo user = micUsers.get(index);
                if (!TextUtils.isEmpty(user.userId)
                        && user.isChecked()) {
                    userCount += 1;
                }
            }
        }
        return userCount;
    }

    /**
     * Tears down in one pass: the login listener, timers, receiver, views, popup, adapters, voice
     * strip and countdown subscriptions, then cancels calls tagged with this class.
     */
    public void releaseResources() {
        lastGiftInfo = null;

        if (currentChildAdapter != null) {
            currentChildAdapter = null;
        }

        if (giftPanelHelper != null) {
            giftPanelHelper.release();
        }

        if (giftDbHelper != null) {
            giftDbHelper = null;
        }

        if (experienceLayout != null) {
            experienceLayout = null;
        }

        if (userListener != null) {
            NineShowApplication.getUserManager().removeListener(userListener);
            userListener = null;
            LogUtil.warn("charge", "MBLiveGiftManager执行了finalize()中remove(iUserManager)");

        }
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }

        // Unregisters the broadcast receiver.
        onBroadcastAction();

        if (context != null) {
            context = null;
        }

        if (giftThumbView != null) {
            giftThumbView.clearAnimation();
            giftThumbView = null;
        }

        if (rootView != null) {
            rootView = null;
        }

        if (excitationView != null) {
            excitationView = null;
        }

        if (liveRoom != null) {
            liveRoom = null;
        }

        if (dismissListener != null) {
            dismissListener = null;
        }

        if (giftBagDot != null) {
            giftBagDot = null;
        }

        if (giftPopup != null) {
            // The dismiss listener is removed first, so this dismiss does not run the selection
            // reset on a half-released manager.
            giftPopup.setOnDismissListener(null);
            giftPopup.dismiss();
            giftPopup = null;
        }

        if (bottomLayout != null) {
            bottomLayout.onRelease();
            bottomLayout = null;
        }

        if (giftBagLayout != null) {
            giftBagLayout = null;
        }

        if (parentAdapter != null) {
            parentAdapter.setOnChildItemClickListener(null);
            parentAdapter.setOnChildPageSelectListener(null);
            parentAdapter = null;
        }

        if (voiceGiftView != null) {
            voiceGiftView.setOnVoiceRoomGiftClickListener(null);
            voiceGiftView.release();
            voiceGiftView = null;
        }

        if (childItemClickListener != null) {
            childItemClickListener = null;
        }

        if (disposableMap != null) {
            for (Integer gid : disposableMap.keySet()) {
                Disposable disposable = disposableMap.get(gid);
                if (disposable != null) {
                    disposable.dispose();
                }
            }
            disposableMap.clear();
            disposableMap = null;
        }
        KlevelHttpHelper.Companion helperCompanion = KlevelHttpHelper.Companion;
        helperCompanion.getInstance().cancelCalls(MbLiveGiftClickManager.class);
        // Calls tagged with GiftInfoResultNew are cancelled only when the application's counter is
        // 1 or less.
        if (NineShowApplication.getInstance().counter <= 1) {
            helperCompanion.getInstance().cancelCalls(GiftInfoResultNew.class);
        }
    }

    public GiftGridAdapter getChildAdapter(GridView gridView) {
        if (gridView != null) {
            ListAdapter adapter = gridView.getAdapter();
            if (adapter != null && adapter instanceof GiftGridAdapter) {
                return (GiftGridAdapter) adapter;
            }
        }
        return null;
    }

    /**
     * For example, with a count of 10, 10 is saved and 1 is shown; restoreGiftNum brings 10 back
     * on the next pick of another type.
     */
    public final void saveGiftNumAndSetOne() {
        savedGiftCount = giftCount;
        giftCount = 1;
        if (bottomLayout != null && bottomLayout.getSendLayout() != null) {
            bottomLayout.getSendLayout().setSelectNum(giftCount);
        }
    }

    /**
     * Returns the grid on the child pager's current page, or null when that page is not laid out.
     */
    public GridView findGridView(ViewPager2 vp) {
        if (vp == null || vp.getChildCount() <= 0) return null;
        int cur = vp.getCurrentItem();
        View inner = vp.getChildAt(0);
        if (inner instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) inner;
            RecyclerView.LayoutManager lm = rv.getLayoutManager();
            if (lm != null && lm.getChildCount() > 0) {
                View item = lm.findViewByPosition(cur);
                if (item != null) {
                    return (GridView) item.findViewById(R.id.mblive_room_gift_gridview);
                }
            }
        }
        return null;
    }

    /**
     * Does nothing while nothing is saved (-1), so a user's count is restored only once.
     */
    public final void restoreGiftNum() {
        if (savedGiftCount != -1) {
            giftCount = savedGiftCount;
            if (bottomLayout != null && bottomLayout.getSendLayout() != null) {
                bottomLayout.getSendLayout().setSelectNum(giftCount);
            }
            savedGiftCount = -1;
        }
    }

    /**
     * Returns the inner pager bound at tab index, or null. setupGiftPager raises the off-screen
     * limit to the adapter size so that the tabs stay bound.
     */
    public ViewPager2 findChildPager(int index) {
        if (giftViewPager == null || giftViewPager.getChildCount() <= 0) {
            return null;
        }
        View inner = giftViewPager.getChildAt(0);
        if (inner instanceof RecyclerView) {
            RecyclerView.LayoutManager lm = ((RecyclerView) inner).getLayoutManager();
            if (lm != null && lm.getChildCount() > 0) {
                View item = lm.findViewByPosition(index);
                if (item != null) {
                    return (ViewPager2) item.findViewById(R.id.mblive_viewpager);
                }
            }
        }
        return null;
    }

    /**
     * Uses a gift for targetUser and passes code 200 results to resultCallback. 4202 opens the
     * top-up dialog and 9002 to 9004 open verification; other codes are ignored.
     */
    public void requestGiftUse(@Nullable GiftInfo gift) {
        if (roomInfo == null || gift == null) {
            return;
        }

        KlevelHttpHelper.Companion.getInstance().useGift(BaseLiveCommonFragment.class, gift,
                roomInfo.getRid(), String.valueOf(targetUser.getUid()), new Function2<Integer, JSONObject, Unit>() {
                    @Override
                    public Unit invoke(Integer code, JSONObject content) {
                        LogUtil.d("content 200" + code);
                        switch (code) {
                            case 200:
                                if (resultCallback != null) {
                                    resultCallback.onResult(content);
                                }
                                break;
                            case 4202:
                                if (context != null) {
                                    showInsufficientBalanceDialog(context, content);
                                }
                                break;
                            case 9002:
                            case 9003:
                                if (context != null) {
                                    showIdentityDialog(context, String.valueOf(code), content.optString("message"));
                                }
                                break;
                            case 9004:
                                CommonUtils.showRealNameDialogDefault(context);
                                break;
                            default:
                                break;
                        }
                        return null;
                    }
                });
    }

    /**
     * Owned count of the first cell on the selected tab, or 0 when that page is not bound.
     */
    public int getFlowerCount() {
        GiftGridAdapter adapter = getCurrentChildAdapter();
        if (adapter != null) {
            return adapter.getFirstGiftHave();
        } else {
            return 0;
        }
    }

    /**
     * Requests remaining times per gid and starts a countdown for each on the main looper. Errors
     * while starting are ignored.
     */
    public void subscribeCountdowns() {
        if (CommonUtils2.isRestricted()) {
            return;
        }
        KlevelHttpHelper.Companion.getInstance().getGiftCountdowns(MbLiveGiftClickManager.class, new Function2<HashMap<Integer, Long>, String, Unit>() {
            @Override
            public Unit invoke(HashMap<Integer, Long> countdownMap, String message) {
                // The callback may arrive off the main thread, and the countdowns touch views, so
                // the work is posted to the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (countdownMap != null && countdownMap.size() > 0) {
                                for (Map.Entry<Integer, Long> entry : countdownMap.entrySet()) {
                                    int gid = entry.getKey();
                                    long remain = entry.getValue();
                                    startCountdownGift(gid, remain);
                                }
                            }
                        } catch (Exception ignore) {
                        }
                    }
                });
                return null;
            }
        }, (code, message) -> null);
    }

    /**
     * Returns true when a hint dialog was shown in place of sending; the dialog sends later. Only
     * non-anchor users below the hint wealth level are checked, and only for paid gifts.
     */
    public final boolean checkTodayCharge(GiftInfo gift, int count, String targetUid, boolean isStockGift, View view, long totalPrice, boolean isMultiSend) {
        UserBase user = AppContext.currentUser;
        if (user != null && user.getIs_anchor() != 1 && gift.getPrice() > 0) {
            String firstPopupDate = AppPrefs.getInstance().getFirstGiftPopupDate();
            String bigGiftHintDate = AppPrefs.getInstance().getBigGiftHintDate();
            String today = CommonUtils.getTodayDate();
            int wealthLevel = AppContext.currentUser.getWealthlevel();
            int hintWealthLevel = AppPrefs.getInstance().getGiftHintWealthLevel();
            int isFirstGiftPopup = AppContext.currentUser.getIs_first_gift_popup();
            if (wealthLevel < hintWealthLevel) {
                // The first-gift hint appears at most once a day, while the user flag and the
                // switch are both 1. For example, level 3 under a hint level of 5 with no date
                // stored today shows it.
                if (!TextUtils.equals(firstPopupDate, today) && isFirstGiftPopup == 1 && AppPrefs.getInstance().getFirstGiftPopupSwitch() == 1) {
                    showStrokeGiftHintDialog(gift, count, targetUid, isStockGift, view, true, totalPrice, today, isMultiSend);
                    return true;
                }
                // Otherwise an order of 1,000,000 or more shows the big-gift hint, once a day.
                if (!TextUtils.equals(bigGiftHintDate, today) && totalPrice >= 1000000L) {
                    showStrokeGiftHintDialog(gift, count, targetUid, isStockGift, view, false, totalPrice, today, isMultiSend);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the room's seat recipient name when voice-seat info exists.
     */
    public void updateSendTarget() {
        if (liveRoom != null && liveRoom.getRoomInfo() != null) {

            VoiceMicInfo voiceMicInfo = liveRoom.getRoomInfo().getVoiceMicInfo();

            if (voiceMicInfo != null) {
                updateTargetName(Long.valueOf(voiceMicInfo.getMicUid()), voiceMicInfo.getMicNickname());
            }
        }
    }

    /**
     * Sends to every checked seat through the shared queue. The total for the daily check
     * multiplies count, seats and price, for example 10 × 3 × 500 = 15000. Diamond gifts skip the
     * bag stock check.
     */
    public void sendMultiGift(GiftInfo gift, String countText, boolean isStock, View view) {
        int count = Integer.parseInt(countText);
        long totalPrice = (long) count * countCheckedUsers() * gift.getPrice();
        if (!isStock && checkTodayCharge(gift, count, "", isStock, view, totalPrice, true)) {
            return;
        }
        TextView giftNumView = view.findViewById(R.id.gift_num);
        SoftReference<TextView> giftNumRef = new SoftReference<>(giftNumView);
        if (gift.getIs_diamond() != 1 && isStock && gift.getNum() < Integer.valueOf(countText).intValue() * countCheckedUsers()) {
            ToastUtil.showLong(this.context, "库存道具不足");
            return;
        }
        NSRequestParams params = new NSRequestParams();
        params.put("rid", this.roomInfo.getRid());
        params.put("gid", "" + gift.getGid());
        params.put("count", countText);
        params.put("source", "多人连麦房直播间送礼");
        params.put("isrunway", NineShowApplication.upRunwayEnabled ? 1 : 0);
        if (gift.getExtendSignGift() == 1) {
            if (bottomLayout != null && bottomLayout.getSendLayout() != null
                    && !TextUtils.isEmpty(bottomLayout.getSendLayout().getSpecialGiftWord())) {
                params.put("giftWord", bottomLayout.getSendLayout().getSpecialGiftWord());
            }
        }
        if (isStock && gift.getGift_type() != 101) {
            params.put("isstock", "1");
        } else {
            params.put("isstock", "2");
        }
        if (roomType == 19 && currentVoiceUser != null) {
            params.put("thduid", this.roomInfo.getArtistuid());
        }
        // time_key carries the current time in milliseconds.
        params.put("time_key", "" + System.currentTimeMillis());
        GiftSendQueueManager queueManager = GiftSendQueueManager.Companion.getInstance();
        // The queue is a singleton, so this callback replaces any earlier one and handles every
        // response that arrives after it.
        queueManager.setCallback(new GiftSendQueueManager.Callback() {
            @Override
            public void onSuccess(@Nullable String response) {
                if (response == null) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    if (code == 200) {
                        JSONObject data = object.optJSONObject("data");
                        int gid = data.optInt("gid");
                        int isRefresh = data.optInt("is_refresh", 0);
                        // For the flower gift the response's counts are written into the first
                        // cell, and a countdown starts when time remains and none is owned; the
                        // new count is saved.
                        if (gid == FLOWER_GIFT_ID) {
                            int have = data.optInt("have");
                            int remainTime = data.optInt("remaintime");
                            int remain = data.optInt("remain");
                            GiftGridAdapter adapter = getCurrentChildAdapter();
                            if (adapter != null) {
                                adapter.updateFirstGift(have, remainTime, remain);
                            }
                            if (remainTime != 0 && have == 0) {
                                countdownHandler.removeMessages(MSG_REFRESH_COUNTDOWN);
                                countdownHandler.sendEmptyMessageDelayed(MSG_REFRESH_COUNTDOWN, 1000L);
                            }
                            refreshTabState(0, false, "88 >>");
                            flowerHaveCount = have;
                            AppPrefs.getInstance().setFlowerCount(flowerHaveCount);
                        } else if (gid == COUNTED_GIFT_ID) {
                            int have = data.optInt("have");
                            int isAutoIncr = data.optInt("is_autoincr");
                            GiftGridAdapter adapter = getCurrentChildAdapter();
                            if (adapter != null) {
                                // The placeholder gift shows 60 as its remaining time when it
                                // counts up on its own, and then starts ticking. Otherwise an
                                // empty count marks the bar as at today's limit while this gift is
                                // selected.
                                adapter.updateFirstGift(have, isAutoIncr == 1 ? 60 : 0, 1);
                            }
                            if (isAutoIncr == 1) {
                                countdownHandler.removeMessages(MSG_REFRESH_COUNTDOWN);
                                countdownHandler.sendEmptyMessageDelayed(MSG_REFRESH_COUNTDOWN, 1000L);
                            } else if (selectedGift != null && selectedGift.getGid() == COUNTED_GIFT_ID
                                    && have == 0 && bottomLayout != null && bottomLayout.getSendLayout() != null) {
                                bottomLayout.getSendLayout().changeState(2, "今日已达上限");
                            }
                            refreshTabState(0, false, "88 >>");
                            morningDewHaveCount = have;
                            AppPrefs.getInstance().setMorningDewCount(morningDewHaveCount);
                        } else {
                            // Other gifts update the user's balance and wealth. For bag sends the
                            // cell's tag holds the stock; at 0 or below, the selection is cleared
                            // and the bar is reset.
                            long money = data.optLong("srcmoney");
                            long tokenCoin = data.optLong("srctokencoin");
                            int wealthLevel = data.optInt("srcwealthlevel");
                            AppContext.currentUser.setMoney(money);
                            AppContext.currentUser.setTokencoin(tokenCoin);
                            AppContext.currentUser.setWealthlevel(wealthLevel);
                            refreshMoneyView();
                            if (giftNumRef != null && giftNumRef.get() != null) {
                                int left = (Integer) giftNumRef.get().getTag();
                                if (isStock) {
                                    int remain = left - Integer.valueOf(countText).intValue();
                                    if (remain > 0) {
                                        giftNumRef.get().setTag(Integer.valueOf(remain));
                                        giftNumRef.get().setText(CommonUtils2.formatCount(remain));
                                    } else {
                                        giftNumRef.get().setTag(Integer.valueOf(0));
                                        giftNumRef.get().setText(CommonUtils2.formatCount(remain));
                                        if (bottomLayout != null) {
                                            bottomLayout.showGiftInfoLayout(false);
                                        }
                                        giftNumRef.get().setVisibility(View.INVISIBLE);
                                        clearSelectionAndView();
                                        if (bottomLayout != null && bottomLayout.getSendLayout() != null) {
                                            bottomLayout.getSendLayout().setSelectGiftInfo(null, countCheckedUsers(), roomInfo);
                                            bottomLayout.getSendLayout().changeState(3, "");
                                        }
                                        clearGiftTag();
                                    }
                                }
                            }
                        }
                        // Every success clears the current tab's dot, and is_refresh 1 re-marks
                        // the selected gift.
                        refreshTabState(currentTabIndex, false, "99 >>");
                        if (isRefresh == 1) {
                            requestGiftList(-3);
                        }
                        // -1 means the response had no wealth level, so the user and the
                        // experience layout are left as they are.
                        int wealthLevel = data.optInt("srcwealthlevel", -1);
                        String wealth = data.optString("srcwealth", "0");
                        if (wealthLevel > -1) {
                            UserBase user = AppContext.currentUser;
                            if (user != null) {
                                user.setWealthlevel(wealthLevel);
                                try {
                                    AppContext.currentUser.setWealth(Long.parseLong(wealth));
                                } catch (Exception e) {
                                }
                                AppContext.currentUser.setNextlevelvalues(WealthLevelHelper.INSTANCE.getLevelWealth(wealthLevel));
                                experienceLayout.refreshExperience(wealthLevel, wealth, isStock, selectedGift,
                                        roomInfo, count, countCheckedUsers(), giftNumRef);
                            }
                        }
                    } else {
                        // Same error handling as sendBagGift, except that 4202 waits for view.post
                        // so the dialog opens on the main thread after the response.
                        String message = object.optString("message", "送礼失败");
                        if (code == 4001) {
                            if (gift.getGid() == 2000620) {
                                ToastUtil.showCenter("您当前未有真爱礼物");
                            } else if (gift.getGid() == FLOWER_GIFT_ID) {
                                ToastUtil.showCenter("您当前未有鲜花");
                            } else if (gift.getGid() == COUNTED_GIFT_ID) {
                                ToastUtil.showCenter("您当前未有小蝙蝠");
                            }
                        } else if (code == 9501) {
                            ToastUtil.showWithContext(context, message);
                            pendingRefresh = true;
                        } else if (code == 4202) {
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (context != null) {
                                        showInsufficientBalanceDialog(context, object);
                                    }
                                }
                            });
                        } else if (code == 4203) {
                            ToastUtil.showWithContext(context, "库存道具不足");
                        } else {
                            switch (code) {
                                case 9002:
                                case 9003:
                                    showIdentityDialog(context, String.valueOf(code), object.optString("message"));
                                    break;
                                case 9004:
                                    CommonUtils.showRealNameDialogDefault(context);
                                    break;
                                default:
                                    ToastUtil.showWithContext(context, message);
                                    break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        StringBuilder builder = new StringBuilder();
        if (micUsers != null) {
            for (int i = 0; i < micUsers.size(); i++) {
                MoreVoiceUserInfo user = micUsers.get(i);
                // For each checked seat, dstuid is set to that seat's uid and the params are
                // enqueued.
                if (user.isChecked()) {
                    params.put("dstuid", user.getUid());
                    queueManager.enqueue(params);
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                    builder.append(user.getUid());
                }
            }
            // Reports all recipients as one comma-joined string, for example "11,22".
            putAnchorParams(params, builder.toString(), countText, this.roomInfo.getRoomType());
        }
    }

    /**
     * Chooses the name shown beside the send target. Only rooms 666 and 999 of types 8 and 10
     * rebuild targetUsers and the popup rows; targetUserId is read only there.
     */
    public void updateTargetName(long targetUserId, String targetUserName) {

        if (sendObjectName == null || liveRoom == null || roomInfo == null) {
            return;
        }
        if (targetUser != null) {
            if (roomInfo.getRoomType() == 8 || roomInfo.getRoomType() == 10) {
                if (roomInfo.getRid() == 666 || roomInfo.getRid() == 999) {
                    if (targetUsers == null) {
                        targetUsers = new ArrayList<>();
                    }
                    targetUsers.clear();
                    if (!TextUtils.isEmpty(targetUserName)) {
                        // The artist always comes first; the passed user is added after it only
                        // when its id differs from the artist's.
                        UserBase userBase = new UserBase(Long.valueOf(liveRoom.getRoomInfo().getArtistuid()).longValue(), liveRoom.getRoomInfo().getNickname());
                        targetUsers.add(userBase);
                        if (Long.valueOf(liveRoom.getRoomInfo().getArtistuid()).longValue() != targetUserId) {
                            targetUsers.add(new UserBase(targetUserId, targetUserName));
                        }
                    } else {
                        UserBase userBase = new UserBase(Long.valueOf(liveRoom.getRoomInfo().getArtistuid()).longValue(), liveRoom.getRoomInfo().getNickname());
                        targetUsers.add(userBase);
                    }
                    if (!TextUtils.isEmpty(targetUserName)) {
                        sendObjectName.setText(targetUserName);
                    } else {
                        sendObjectName.setText(liveRoom.getRoomInfo().getNickname());
                    }
                    if (nicknames != null && nicknameAdapter != null) {
                        nicknames.clear();
                        for (UserBase user : targetUsers) {
                            nicknames.add(user.getNickname());
                        }
                        nicknameAdapter.notifyDataSetChanged();
                    }
                } else {
                    if (!TextUtils.isEmpty(liveRoom.getRoomInfo().getVoiceMicInfo().getMicNickname())) {
                        sendObjectName.setText(liveRoom.getRoomInfo().getVoiceMicInfo().getMicNickname());
                    } else {
                        sendObjectName.setText(liveRoom.getRoomInfo().getNickname());
                    }
                }
            } else {
                sendObjectName.setText(targetUser.getNickname());
            }
        } else {
            sendObjectName.setText(liveRoom.getRoomInfo().getNickname());
        }

    }

    /**
     * Sends to targetUser. The bag flag comes from part 0 of selectionState; for example,
     * "3,0,345" with storeIndex 3 is a bag send. With no gid saved, or an unreadable state,
     * isStock decides.
     */
    public final void sendSelectedGift() {
        if (targetUser == null) {
            ToastUtil.showCenterWithContext(AppContext.appContext, "请选择送给的对象");
            return;
        }

        if (selectedGift == null || selectedGiftView == null) {
            return;
        }
        boolean isStorePack;
        String[] parts = selectionState.split(",");
        try {
            if (Integer.parseInt(parts[2]) == -1) {
                isStorePack = isStock;
            } else
                isStorePack = Integer.parseInt(parts[0]) == storeIndex;
        } catch (Exception e) {
            isStorePack = isStock;
        }
        LogUtil.d("送礼  selectGiftId" + selectionState + "  STOREINDEX  " + storeIndex + " isStock " + isStock);

        sendGift(selectedGift, isStorePack, selectedGiftView, false);

    }

    /**
     * Jumps the tab's inner pager straight to the page, then taps the cell 200 ms later, once the
     * page has been laid out.
     */
    public final void scrollToGift(int tabIndex, int pageIndex, int giftIndex) {

        ViewPager2 childVp = findChildPager(tabIndex);

        if (childVp == null) {
            return;
        }

        childVp.setCurrentItem(pageIndex, false);
        ThreadUtil.runDelayed(() -> updateGiftItem(childVp, giftIndex), 200L);

    }

    /**
     * Sets the red dot for a tab, or for the bag when change equals the tab count, and can reload
     * that tab or the bag. It then tells the room whether any dot is still visible.
     */
    public final void updateTabState(int change, boolean showRedPoint, boolean refresh, String msg) {
        LogUtil.e("myGiftDataUpdate : ", "change : " + change + " , visible : " + showRedPoint + " , refresh : " + refresh + " , msg : " + msg);
        if (tabLayout == null || tabLayout.getTabCount() == 0) {
            return;
        }
        // 包裹的下标等于tab的个数
        if (change < 0 || change > tabLayout.getTabCount()) {
            return;
        }
        LogUtil.e("myGiftDataUpdate : ", "tabCount : " + tabLayout.getTabCount());
        // A tab listed in redDotTabs always keeps its dot, whatever showRedPoint says.
        if (redDotTabs != null && redDotTabs.size() > 0 && redDotTabs.contains(change)) {
            showRedPoint = true;
        }

        if (tabLayout != null && change < tabLayout.getTabCount()) {

            TabLayout.Tab tab = tabLayout.getTabAt(change);
            TabSelectionHelper.instance.setTabDotVisible(tab, showRedPoint);

            if (refresh) {
                requestGiftList(change);
            }

        }

        if (giftBagDot != null && tabLayout != null && (change == tabLayout.getTabCount())) {
            // The bag dot is left untouched only when turning it on while the popup is absent or
            // showing and the bag page is open, so the user does not get a dot for the page
            // already in view.
            if ((giftPopup != null && !giftPopup.isShowing()) || !showRedPoint || (giftViewPager.getCurrentItem() != tabLayout.getTabCount())) {
                ViewFitterUtilKt.setVisibleOrGoneNullable(giftBagDot, showRedPoint);
            }
            if (refresh) {
                loadBagGifts("msg 1");
            }
        }

        boolean isHasRed = TabSelectionHelper.instance.hasVisibleTab(tabLayout);
        boolean isBagHasRed = (giftBagDot != null && giftBagDot.getVisibility() == View.VISIBLE);
        if (liveRoom != null) {
            LogUtil.e("TheGiftManager : ", "index : " + change + " , visible : " + (isHasRed || isBagHasRed) + " , tabVisible : " + isHasRed + " , bagVisible : " + isBagHasRed);
            liveRoom.refreshGiftNew((isHasRed || isBagHasRed) ? 1 : 0);
        }

    }

    /**
     * Voice-room send. A chosen seat without the all-seats switch is sent to directly. Otherwise
     * at least one seat must be checked. Unlike sendSelectedGift, a saved state from a non-bag tab
     * leaves the bag flag false.
     */
    public final void sendGiftFromButtonInternal() {
        if (currentVoiceUser == null && (micUsers == null || micUsers.size() <= 0)) {
            ToastUtil.showShort("当前麦上没有人可以赠送");
            return;
        }

        boolean isStorePack = false;

        if (currentVoiceUser != null && voiceGiftView != null && !voiceGiftView.isCheckedAllMic()) {
            if (selectedGift == null || selectedGiftView == null) {
                return;
            }
            String[] parts = selectionState.split(",");
            try {
                if (Integer.parseInt(parts[2]) == -1) {
                    isStorePack = isStock;
                } else if (Integer.parseInt(parts[0]) == storeIndex) {
                    isStorePack = true;
                }
            } catch (Exception e) {
                isStorePack = isStock;
            }
            sendGift(selectedGift, isStorePack, selectedGiftView, true);
            return;
        }
        // 有麦上用户时需要选中至少一人
        if (micUsers.size() > 0 && countCheckedUsers() == 0) {
            ToastUtil.showShort("请选择您要赠送的人。");
            return;
        }

        if (selectedGift == null || selectedGiftView == null) {
            return;
        }
        String[] parts = selectionState.split(",");
        try {
            if (Integer.parseInt(parts[2]) == -1) {
                isStorePack = isStock;
            } else if (Integer.parseInt(parts[0]) == storeIndex) {
                isStorePack = true;
            }
        } catch (Exception e) {
            isStorePack = isStock;
        }
        sendGift(selectedGift, isStorePack, selectedGiftView, true);
    }

    /**
     * Restarts the countdown for gid, keeping one subscription per gid. Each tick redraws the
     * cell, and completion redraws it with 0 and disposes.
     */
    public final void startCountdownGift(int gid, long remainTime) {
        if (disposableMap == null) {
            disposableMap = new HashMap<>();
        }

        if (disposableMap.get(gid) != null) {
            disposableMap.get(gid).dispose();
        }
        CommonUtil.startCountdown(remainTime, new Observer<Long>() {
            @Override
            public void onComplete() {
                // 倒计时结束，刷新礼物面板礼物是否可用
                updateGiftCountdown(gid, 0L);
                if (disposableMap != null && disposableMap.get(gid) != null) {
                    disposableMap.get(gid).dispose();
                }
            }

            @Override
            public void onNext(@NonNull Long data) {
                updateGiftCountdown(gid, data);
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onSubscribe(@NonNull Disposable d) {
                disposableMap.put(gid, d);
            }
        });
    }

    /**
     * Forwards download state and progress for giftId to the grid on the page shown; other pages
     * are not updated.
     */
    public final void updateDownloadProgress(int state, String giftId, int progress) {
        if (giftPopup == null || TextUtils.isEmpty(giftId)) {
            return;
        }
        if (giftViewPager == null) {
            return;
        }
        ViewPager2 vp = findChildPager(giftViewPager.getCurrentItem());
        if (vp == null) {
            return;
        }
        GridView gv = findGridView(vp);
        if (gv == null) {
            return;
        }

        ListAdapter adapter = gv.getAdapter();
        if (adapter != null && adapter instanceof GiftGridAdapter) {
            ((GiftGridAdapter) adapter).updateDownloadState(state, giftId, progress);
        }
    }

    /**
     * Switching to mode 1 immediately requests a full rebuild.
     */
    public void setGiftLoadMode(int mode) {
        this.giftLoadMode = mode;
        if (mode == 1) {
            requestGiftList(-1);
        }
    }

    /**
     * Adds the five actions handled in onReceive to the parent's filter.
     */
    @Override
    public void configureFilter(IntentFilter filter) {
        super.configureFilter(filter);
        filter.addAction("action_closeing_liveroom");
        filter.addAction("action_select_gift_download");
        filter.addAction("action_set_gift_word");
        filter.addAction("action_one_key_send_gift_to_naming");
        filter.addAction("action_refresh_naming_data");
    }

    public final void handleSendGift() {
        if (context == null) {
            return;
        }
        // gid 2000712 goes to a single anchor only: in type 19 rooms more than one checked seat
        // refuses it, and a confirm dialog comes before sending.
        if (selectedGift != null && selectedGift.getGid() == 2000712) {
            if (roomInfo != null && PkConfig.isType19(roomInfo.getRoomType()) && countCheckedUsers() > 1) {
                ToastUtil.showCenterWithContext(context, "只可送给单个主播哦");
                return;
            }
            new CommonConfirmCancelNoGroupTitleDialog(context, "是否成为该主播真爱粉",
                    "再想想", "确认", null, () -> {
                        sendCurrentGift();
                        return null;
                    }).show();
        } else {
            // Gifts that need a text message open the text-entry page and stop continuous sending
            // until a message is set.
            if (selectedGift != null && selectedGift.getExtendSignGift() == 1) {
                if (bottomLayout != null && bottomLayout.getSendLayout() != null
                        && TextUtils.isEmpty(bottomLayout.getSendLayout().getSpecialGiftWord())) {
                    CommonUtils.enterRoomSimple(context, roomInfo, selectedGift.getJumpUrl(), "礼物文字填写", 1);
                    bottomLayout.getSendLayout().getGiftSendButton().cancelContinuousSend();
                    return;
                }
            }
            sendCurrentGift();
        }
    }

    @Override
    public void onBroadcastAction() {
        // shouldRegisterReceiver always returns true here, so this always unregisters the
        // receiver.
        if (shouldRegisterReceiver()) {
            EventBus.getInstance().getBroadcastManager().unregisterReceiver(receiver);
        }
    }

    /**
     * In type 19 rooms, gifts without a button type use the seat path; every other case sends to
     * targetUser.
     */
    public final void sendCurrentGift() {
        if (roomInfo == null) {
            return;
        }
        if (PkConfig.isType19(roomInfo.getRoomType())) {
            if (selectedGift != null && TextUtils.isEmpty(selectedGift.getButton_type())) {
                sendGiftFromButtonInternal();
                return;
            }
        }
        sendSelectedGift();
    }

    /**
     * Has no effect until the popup exists; the caller's listener is kept softly and called from
     * resetGiftSelection.
     */
    public void setDismissCallback(PopupWindow.OnDismissListener listener) {
        if (giftPopup != null && listener != null) {
            dismissListener = new SoftReference<>(listener);
            giftPopup.setOnDismissListener(() -> resetGiftSelection());
        }
    }

    /**
     * Creates parentAdapter once over giftsByTab and bagGifts and attaches it to the pager. The
     * page callback keeps the tab bar, bag indicator, bottom bar and selection in step with the
     * page shown.
     */
    public final void setupGiftPager() {
        refreshMoneyView();
        if (giftViewPager == null) {
            return;
        }
        if (parentAdapter == null) {
            parentAdapter = new GiftParentAdapter(context, giftsByTab, bagGifts, selectedTabIndex);
        }
        parentAdapter.setOnChildItemClickListener(childItemClickListener);
        parentAdapter.setOnChildPageSelectListener(pageSelectListener);
        if (parentAdapter.getItemCount() > 0) {
            // The off-screen limit equals the page count, so every tab stays bound and
            // findChildPager can reach it.
            giftViewPager.setOffscreenPageLimit(parentAdapter.getItemCount());
        }
        giftViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (context == null) {
                    return;
                }
                TabSelectionHelper helper = TabSelectionHelper.instance;
                helper.selectTab(context, tabLayout, position);
                // The dots are cleared for the old page before currentTabIndex is moved to the new
                // one; the new page is cleared next.
                refreshTabState(currentTabIndex, false, "44 >>");
                refreshTabState(position, false, "55 >>");
                if (tabLayout != null) {
                    if (position < tabLayout.getTabCount()) {
                        giftBagIndicator.setVisibility(View.INVISIBLE);
                        helper.setTabTextColor(context, giftBagText, false);
                    } else {
                        giftBagIndicator.setVisibility(View.VISIBLE);
                        helper.refreshTabColors(context, tabLayout, -1);
                        helper.setTabTextColor(context, giftBagText, true);
                    }
                }
                refreshPanelState(3);
                currentTabIndex = position;
                // Opening the bag reloads it, records that the bag was opened, and hides the
                // top-up button; other pages show it again and hide the gift info row.
                if (position == storeIndex) {
                    loadBagGifts("msg 0");
                    AppPrefs.getInstance().setGiftBagOpened(true);
                    bottomLayout.showChargeLayout(false);
                } else {
                    bottomLayout.showChargeLayout(true);
                    bottomLayout.showGiftInfoLayout(false);
                }
                bagGiftsMarkNaming();
            }
        });
        if (giftViewPager != null) {
            pagerAdapterPending = false;
            giftViewPager.setAdapter(parentAdapter);
        } else {
            pagerAdapterPending = true;
        }
        // 加大ViewPager2的滑动阈值
        try {
            // Doubles the touch slop of the pager's inner RecyclerView, so a tab swipe needs twice
            // the usual drag. If reflection fails, the default is kept.
            Field recyclerField = ViewPager2.class.getDeclaredField("mRecyclerView");
            recyclerField.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) recyclerField.get(giftViewPager);
            Field touchSlopField = RecyclerView.class.getDeclaredField("mTouchSlop");
            touchSlopField.setAccessible(true);
            touchSlopField.set(recyclerView, ((Integer) touchSlopField.get(recyclerView)).intValue() * 2);
        } catch (Exception e) {
        }
        // While the popup is not yet showing, the fragment is asked to pick a gift automatically
        // from giftTag.
        if (giftPopup != null && !giftPopup.isShowing()) {
            if (liveRoom != null && liveRoom instanceof BaseLiveCommonFragment) {
                ((BaseLiveCommonFragment) liveRoom).openAutoSelectGift(giftTag);
            }
        }
        // Starts the flower countdown when the selected tab opens on a flower with time left and
        // none owned.
        if (giftsByTab != null && giftsByTab.size() > selectedTabIndex) {
            List<GiftInfo> list = giftsByTab.get(selectedTabIndex);
            if (list != null && !list.isEmpty() && list.get(0).getGid() == FLOWER_GIFT_ID
                    && list.get(0).getRemaintime() != 0 && list.get(0).getHave() == 0) {
                if (countdownHandler != null) {
                    countdownHandler.removeMessages(MSG_REFRESH_COUNTDOWN);
                    countdownHandler.sendEmptyMessageDelayed(MSG_REFRESH_COUNTDOWN, 1000L);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        if (context == null) {
            return;
        }

        int id = v.getId();
        // The bag button jumps straight to the bag page, animating only when it comes from the tab
        // next to it.
        if (id == R.id.llGiftBag) {
            //跳转到包裹
            int num = giftTabCount;
            if (currentTabIndex == num) {
                return;
            }
            if (parentAdapter != null && parentAdapter.getItemCount() > num) {
                refreshTabState(num, false, "00 >>>");
                smoothScroll = currentTabIndex + 1 == num;
                currentTabIndex = num;
                syncSelectionState(num);
                giftViewPager.setCurrentItem(currentTabIndex, smoothScroll);
            }
        } else if (id == R.id.ll_charge_layout) {
            if (CommonUtils2.isFastClick()) {
                return;
            }
            // Tapping the charge button opens the fast-pay dialog, with a second tap in quick
            // succession ignored; the balance is refreshed when it finishes.
            ZhiFuFastCDialog.Companion.startWithListener(context, this::refreshMoneyView);
        }

    }

    @Override
    public void onReceive(String action, int code, Bundle bundle) {
        super.onReceive(action, code, bundle);
        switch (action) {
            case "action_select_gift_download":
                if (bundle == null) return;
                String key = bundle.getString("giftId");
                int state = bundle.getInt("state", 0);
                int progress = bundle.getInt("progress", 0);

                // 面板未显示时不响应下载中的进度
                if (state == 2 && giftPopup != null && !giftPopup.isShowing()) {
                    return;
                }
                updateDownloadProgress(state, key, progress);
                break;
            case "action_closeing_liveroom":
                // Closing the room stops every countdown message and unregisters the receiver.
                if (countdownHandler != null) {
                    countdownHandler.removeCallbacksAndMessages(null);
                }
                onBroadcastAction();
                break;
            case "action_set_gift_word":
                if (bundle == null) return;

                if (bottomLayout != null && bottomLayout.getSendLayout() != null && !TextUtils.isEmpty(bundle.getString("giftWord"))) {
                    bottomLayout.getSendLayout().setGiftWord(bundle.getString("giftWord"));
                }
                break;
            case "action_refresh_naming_data":
                if (bundle != null) {
                    NamingData namingData = (NamingData) bundle.getSerializable("namingData");
                    // Applies the naming data only when it concerns the selected gift. The last
                    // argument of bindWeekStarState is true when the naming user has changed.
                    if (namingData != null && selectedGift != null && TextUtils.equals(namingData.getGid(), String.valueOf(selectedGift.getGid()))) {
                        String counts = namingData.getLastCount();
                        String nameIngName = namingData.getNamIngName();
                        String namIngheadimage = namingData.getNamIngheadimage();
                        String nameIngUid = namingData.getNameIngUid();
                        String selectedGiftNameUid = selectedGift.getNameIngUid();
                        selectedGift.setIsNaming(namingData.isNaming());
                        selectedGift.setLastCount(counts);
                        selectedGift.setNameIngUid(nameIngUid);
                        selectedGift.setNamIngCount(namingData.getNamIngCount());
                        selectedGift.setNamIngName(nameIngName);
                        selectedGift.setNamIngheadimage(namIngheadimage);
                        selectedGift.setNameIngIsSelf(namingData.getNameIngIsSelf());
                        // 只重新绑定数据，不重新加载视图
                        if (selectedGiftView != null) {
                            GiftGridAdapter.GiftViewHolder holder = new GiftGridAdapter.GiftViewHolder(selectedGiftView);
                            if (currentChildAdapter != null) {
                                currentChildAdapter.bindWeekStarState(holder, GiftGridAdapter.selectedPosition, selectedGift, !TextUtils.equals(nameIngUid, selectedGiftNameUid));
                            }
                        }
                    }
                }
                break;
            case "action_one_key_send_gift_to_naming":
                // Sends lastCount of the given gift to targetUser as a non-bag send, reusing the
                // selected cell's view for its count text.
                if (bundle == null || targetUser == null || selectedGiftView == null) return;
                GiftInfo giftInfo = (GiftInfo) bundle.getSerializable("giftInfo");
                int lastCount = bundle.getInt("lastCount");
                sendGiftRequest(giftInfo, lastCount, String.valueOf(targetUser.getUid()), false, selectedGiftView);
                break;
            default:
                break;
        }

    }

    /**
     * The host is the seat whose mic number is "0".
     */
    public final boolean hasHostChecked() {
        if (micUsers != null && micUsers.size() > 0) {
            for (int index = 0; index < micUsers.size(); index++) {
                MoreVoiceUserInfo user = micUsers.get(index);
                if (user.getMicNum().equals("0") && user.isChecked()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setCurrentVoiceUser(MoreVoiceUserInfo currentUser) {

        this.currentVoiceUser = currentUser;

        if (voiceGiftView != null) {
            voiceGiftView.setCurrentClickedUser(currentUser);
        }

    }

    /**
     * Adds the anchor list and count, taking the room type from roomInfo rather than the argument,
     * and reports the send.
     */
    public final void putAnchorParams(NSRequestParams params, String anchors, String giftNum, int roomType) {
        params.put("anchorStr", anchors);
        params.put("giftNum", giftNum);
        params.put("roomType", roomInfo.getRoomType());
        KlevelHttpHelper.Companion.getInstance().reportAnchorGift(MbLiveGiftClickManager.class, params);
    }

    /**
     * The time is updated even when a call is refused, so calls at 0, 50 and 100 ms pass, fail and
     * fail; each one is within 80 ms of the previous call.
     */
    public final boolean isRequestThrottled() {
        long elapsed = System.currentTimeMillis() - lastRequestTime;
        lastRequestTime = System.currentTimeMillis();
        return elapsed < 80L;
    }

    /**
     * Keeps only seats with a user id and moves the last user to the front. That user starts
     * checked only when every earlier user had no id; for example, [A, B, C] becomes [C, A, B]
     * with C unchecked.
     */
    public void setVoiceUsers(List<MoreVoiceUserInfo> users) {
        micUsers.clear();
        for (int index = 0; index < users.size(); index++) {
            MoreVoiceUserInfo user = users.get(index);
            if (!TextUtils.isEmpty(user.userId)) {
                // 最后一个用户放到最前面
                if (index == users.size() - 1) {
                    if (micUsers.size() < 1) {
                        user.setChecked(true);
                    }
                    micUsers.add(0, user);
                } else
                    micUsers.add(user);

            }
        }
        if (voiceGiftView != null && micUsers != null) {
            voiceGiftView.setNewData(micUsers);
        }
    }

    /**
     * Shows the balance toast and opens top-up for the missing amount; with no data nothing more
     * opens, and no balance refresh follows.
     */
    public final void showInsufficientBalanceDialog2(Context context, JSONObject content) {
        ToastUtil.showCenter(context.getString(R.string.yue_not_enough));
        JSONObject data = content.optJSONObject("data");
        if (data == null) {
            return;
        }
        long diffMoney = data.optLong("diffMoney");
        ZhiFuFastCDialog.Companion.startWithRid(context, 0, diffMoney, null);
    }

    /**
     * Like showInsufficientBalanceDialog2, but with no data it opens the plain top-up, and after
     * paying the balance view is refreshed.
     */
    public final void showInsufficientBalanceDialog(Context context, JSONObject content) {
        ToastUtil.showCenter(context.getString(R.string.yue_not_enough));
        JSONObject data = content.optJSONObject("data");
        if (data == null) {
            ZhiFuFastCDialog.Companion.start(context);
            return;
        }
        long diffMoney = data.optLong("diffMoney");
        ZhiFuFastCDialog.Companion.startWithRid(context, 0, diffMoney, this::refreshMoneyView);
    }

    /**
     * Skips the dialog for finishing activities; a confirm goes on through confirmSendGift.
     */
    public final void showConfirmSend(GiftInfo gift, boolean showCurrentNum, View view, String msg, boolean hasWho) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        CommonUtils.showStealthDialogStyle2(context, msg, context.getResources().getString(R.string.Cancel), context.getResources().getString(R.string.confirm), type -> confirmSendGift(hasWho, gift, showCurrentNum, view, type));
    }

    /**
     * Shows the panel, then replaces the dismiss handler with the one that keeps the tag, provided
     * the caller's listener is still alive.
     */
    public final void bindDismissReset2() {
        showGiftPanel();
        if (dismissListener != null && dismissListener.get() != null) {
            if (giftPopup != null) {
                giftPopup.setOnDismissListener(() -> resetGiftSelectionOnDismiss());
            }
        }
    }

    public final void notifyGiftInfo(GiftInfo info) {
        if (giftPanelHelper != null) {
            giftPanelHelper.requestBanner(info);
        }
    }

    /**
     * Shows the panel, building it on first use. On later shows the recipient is updated, a
     * pending reload runs and the countdowns are fetched again. The banner, bag, voice strip and
     * morning dew are then refreshed.
     */
    public void showGiftPanel() {
        if (CommonUtils2.isRestricted()) {
            return;
        }
        try {
            EventTracker.onEvent("999324");
            if (context != null && context instanceof Activity) {
                Activity at = (Activity) context;
                if (at == null || at.isFinishing()) {
                    return;
                }
            }

            // The navigation-bar height is measured once and reused as the bottom offset.
            if (popupYOffset == -1) {
                popupYOffset = ViewFitterUtilKt.getNavigationBarHeight((Activity) context, false);
            }
            refreshMoneyView();

            if (giftPopup != null) {

                LogUtil.debug("直接弹出，弹出后去刷新");

                updateSendTarget();

                if (rootView != null) {
                    if (pendingRefresh) {
                        requestGiftList(-1);
                    }
                    if (giftPopup != null && rootView != null) {
                        giftPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, popupYOffset);
                    }

                    subscribeCountdowns();

                }

                if (giftThumbView != null) {
                    TabSelectionHelper.instance.startPulseAnimation(giftThumbView);
                }

                checkExperienceInit();

            } else {
                LogUtil.debug("加载后弹出");
                initGiftPanelOnce();
                if (giftPopup != null && rootView != null) {
                    giftPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, popupYOffset);
                    subscribeCountdowns();
                }

            }
            PlaySvgCardHelper.Companion.setPendingFlag(1);
            ValentineMBLiveDialogHelper.Companion.setNewUserPopEligible(true);
            // Shows the banner for the selected gift, or for an empty GiftInfo when nothing is
            // selected.
            if (selectedGift != null)
                notifySelectedGift();
            else
                notifyGiftInfo(new GiftInfo());
            loadBagGifts("msg 3");

            if (PkConfig.isType19(roomInfo.getRoomType())) {
                if (voiceGiftView != null) {
                    voiceGiftView.setRoomInfo(roomInfo);
                    voiceGiftView.refreshVoiceView();
                }
            }
            if (giftLoadMode == 1) {
                loadMorningDew();
            }
            bagGiftsMarkNaming();
        } catch (Exception e) {
        }

    }

    /**
     * Opens a tab, gift and count described by JSON with the keys tabName, giftId, giftNum and
     * isContainsGift. It waits 1000 ms when the popup is new or the bag is wanted but still empty,
     * so that the data can arrive first.
     */
    public void showGiftInfoFromJson(String jsonObj) {
        if (TextUtils.isEmpty(jsonObj)) {
            return;
        }

        try {
            JSONObject js = new JSONObject(jsonObj);
            String tag = js.optString("tabName");
            String gid = js.optString("giftId");
            int num = js.optInt("giftNum");
            boolean needPackage = js.optBoolean("isContainsGift");
            if (TextUtils.isEmpty(tag)) {
                return;
            }
            LogUtil.e(LOG_TAG_GIFT_SWITCH, tag);
            long delayTime = 0;
            if ((giftPopup == null) || (TextUtils.equals("包裹", tag) && bagGifts.isEmpty())) {
                delayTime = 1000;
            }
            showGiftPanel();
            if (excitationView == null) {
                return;
            }
            excitationView.postDelayed(() -> selectGiftTabInternal(tag, gid, num, needPackage), delayTime);

        } catch (JSONException e) {
            LogUtil.e(LOG_TAG_GIFT_SWITCH, "数据错误");
        }

    }

    /**
     * Lambda target for the delayed selection in showGiftInfoFromJson.
     */
    private void selectGiftTabInternal(String tabName, String gid, int num, boolean needPackage) {
        selectGiftTab(tabName, gid, num, needPackage);
    }

    /**
     * Starts the next queued gift download.
     */
    private static void preloadGiftVideos() {
        GiftScaleVideoDownManager.Companion.getInstance().downNext();
    }

    public boolean isPopupShowing() {
        return this.giftPopup != null && this.giftPopup.isShowing();
    }

    /**
     * After the experience config loads, the preview is reset only if the panel is showing with no
     * gift selected.
     */
    public void checkExperienceInit() {
        KlevelHttpHelper.Companion.getInstance().requestExperienceConfig(MbLiveGiftClickManager.class, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                if (giftPopup != null && giftPopup.isShowing()
                        && experienceLayout != null && selectedGift == null) {
                    experienceLayout.initExperience();
                }
                return null;
            }
        });
    }

    public void setGiftTag(String msg) {
        this.giftTag = msg;
    }

    /** Same as {@link #setResultCallback}: the room's footer follows the gift-use results. */
    public void setComboListener(GiftResultCallback cb) {
        setResultCallback(cb);
    }

    public void setResultCallback(GiftResultCallback cb) {
        this.resultCallback = cb;
    }

    /**
     * Updates only the dot and the room's dot state; it never starts a reload.
     */
    public final void refreshTabState(int change, boolean showRedPoint, String msg) {
        updateTabState(change, showRedPoint, false, msg);
    }

    public void sendDefaultGift(GiftInfo gift, String count) {
        sendGiftToUserSafe(gift, count, false);
    }

    @Override
    public boolean shouldRegisterReceiver() {
        return true;
    }

    /**
     * Sends count to targetUser through sendBagGift, with isStore as the bag flag.
     */
    public void sendGiftToUserSafe(GiftInfo gift, String count, boolean isStore) {
        sendBagGift(gift, count, String.valueOf(targetUser.getUid()), isStore);
    }

    /**
     * Read in initGiftPanelOnce, so it only matters before the panel is first built.
     */
    public void setAutoSelect(boolean flag) {
        this.helperEnabled = flag;
    }

    public void setCurrentTarget(UserBase target) {
        targetUser = target;
    }

    public void setPendingRefresh(boolean flag) {
        pendingRefresh = flag;
    }

    public void notifySelectedGift() {
        notifyGiftInfo(selectedGift);
    }

    public interface GiftResultCallback {
        void onResult(JSONObject content);
    }

    /**
     * Ticks the first gift of the selected tab once a second. The soft reference lets the manager
     * be collected while messages are still queued.
     */
    public static class CountdownHandler extends Handler {
        public SoftReference<MbLiveGiftClickManager> managerRef;

        public CountdownHandler(MbLiveGiftClickManager manager) {
            super(Looper.getMainLooper());
            managerRef = new SoftReference<>(manager);
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            super.handleMessage(message);
            if (message.what == MSG_REFRESH_COUNTDOWN) {
                if (managerRef != null && managerRef.get() != null) {
                    LogUtil.debug("更新鲜花倒计时");
                    GiftGridAdapter childAdapter = managerRef.get().getCurrentChildAdapter();
                    if (childAdapter != null) {
                        // tickFirstGiftCountdown returns the new remaining time. A non-negative
                        // value updates the bar, which shows 0 while the selected placeholder gift
                        // is owned.
                        int remainTime = childAdapter.tickFirstGiftCountdown();
                        int have = childAdapter.getFirstGiftHave();
                        if (remainTime >= 0 && managerRef.get().bottomLayout != null && managerRef.get().bottomLayout.getSendLayout() != null) {
                            if (have > 0 && managerRef.get().selectedGift != null && managerRef.get().selectedGift.getGid() == COUNTED_GIFT_ID) {
                                managerRef.get().bottomLayout.getSendLayout().notifyFlowerTime(0);
                            } else {
                                managerRef.get().bottomLayout.getSendLayout().notifyFlowerTime(remainTime);
                            }
                        }
                        // Reschedules while time remains; at zero it reloads morning dew in mode
                        // 1, or the free gift otherwise.
                        if (remainTime > 0) {
                            sendEmptyMessageDelayed(MSG_REFRESH_COUNTDOWN, 1000L);
                        } else if (managerRef.get().giftLoadMode == 1) {
                            managerRef.get().loadMorningDew();
                        } else {
                            managerRef.get().loadGiftInfoForRoom();
                        }
                    }
                }
            }
        }
    }
}
