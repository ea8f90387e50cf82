/*
 * A horizontal bottom navigation bar that creates one TabButton per TabInfo, switches a ViewPager
 * on clicks, reports selections to an OnTabSelectListener and can reskin its buttons from
 * downloaded image files. setupTabs stores the fragments and infos and builds the buttons, and
 * click handling then keeps currentTab and lastTab in step. Reskinning runs loadSkinAsync, which
 * builds state drawables on a background thread and hands them to applySkin on the main thread.
 * initBottomManager must run before setupTabs, because each button receives the helper only when
 * it is created. The position helpers treat index 1 as the message tab and index 3 as the tab that
 * needs a logged-in user.
 */
package com.lorrarel.main.view.bottomtablayout;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lorrarel.main.R;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.SkinTabBean;
import com.lorrarel.main.common.httphelp.DownloadDividerZipHelper;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.ThreadUtil;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.fragment.LiveHallFragment;
import com.opensource.svgaplayer.SVGAParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import session.AppContext;

import app.remind.MessageRemindHelper;
import app.remind.TabInfo;
import app.remind.OnTabSelectListener;

import events.EventBus;

public class BottomTabChaosLayout extends LinearLayout {
    public ViewPager viewPager;

    /**
     * currentTab and lastTab are child and list indices, and both start at 0 to match the first
     * button, which is created checked.
     */
    public int currentTab = 0;
    public int lastTab = 0;

    public int tabCount;
    public List<TabInfo> tabInfos;

    public List<TabButton> tabButtons;

    public Context context;

    /**
     * Written by the background animation callbacks and compared in animateBackground, so an
     * animation runs only when the requested state differs.
     */
    public boolean isDark = false;
    public boolean initState = false;
    public SVGAParser svgaParser;

    public OnTabSelectListener tabSelectListener;

    public List<Fragment> fragments;

    public MessageRemindHelper bottomManager;

    /**
     * Each call replaces the helper, but buttons that already exist keep the helper they were
     * given in generateTabView.
     */
    public void initBottomManager(Handler handler) {
        bottomManager = new MessageRemindHelper();
        bottomManager.setHandler(handler);
    }

    public BottomTabChaosLayout(Context context) {
        this(context, null);
    }

    public BottomTabChaosLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabChaosLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /***
     * 设置tab 对应的功能页面
     * @param fragments
     * @param infos
     */
    public void setupTabs(List<Fragment> fragments, List<TabInfo> infos) {
        this.fragments = fragments;
        this.tabInfos = infos;
        // One shared parser is created lazily and handed to every button.
        if (svgaParser == null) {
            svgaParser = SVGAParser.Companion.shareParser();
        }
        generateTabView();
    }

    public Fragment getFragment(int position) {
        // setupTabs must have run first, since fragments is dereferenced without a null check; an
        // out-of-range position gives null.
        if (position >= 0 && position < fragments.size()) {
            return fragments.get(position);
        }
        return null;
    }

    /***
     * 生成 底部导航 按钮
     */
    private void generateTabView() {
        // The count comes from the infos, not the fragments, and the two lists are indexed in
        // parallel.
        tabCount = tabInfos.size();
        tabButtons = new ArrayList<>();

        // 对应的 按钮
        LayoutParams params = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        params.gravity = Gravity.BOTTOM;
        for (int i = 0; i < tabCount; i++) {
            TabButton tab = new TabButton(context);
            tab.setNeedScale(false);
            tab.setImageSelector(tabInfos.get(i).getSelectedIconRes());
            if (i == 0) {
                tab.setChecked(true);
                tab.isIconCheckChangeSize(true);
            }
            tab.setIndex(i);
            tab.setTitle(tabInfos.get(i).getText());
            tab.setSvgaFileName(tabInfos.get(i).getTag());
            tab.setTextColor(R.color.selector_color_main_tab);
            tab.setSVGAParser(svgaParser);
            tab.setBottomManager(bottomManager);
            tab.setOnClickListener(v -> onTabClick(v));
            tabButtons.add(tab);
            // The child index equals the tab index, which onTabClick relies on through
            // indexOfChild.
            addView(tab, i, params);
        }
        initState = true;
    }

    private void loadSkinDrawables() {
        try {
            List<SkinTabBean> skinTabs = NineShowApplication.skinTabs;
            // With no skin list nothing is loaded and applySkin is never scheduled.
            if (skinTabs == null) {
                return;
            }
            Map<String, List<Drawable>> skinMap = new HashMap<>();
            for (int i = 0; i < skinTabs.size(); i++) {
                List<Drawable> tabDrawables = new ArrayList<>();
                SkinTabBean skinTabBean = skinTabs.get(i);
                if (skinTabBean == null) {
                    continue;
                }
                // Icons are read from the skin directory joined with the file name from the bean,
                // one drawable for the normal state and one for the selected state.
                Drawable normalDrawable = ImageLoader.fetchDrawableFromFile(context, new File(DownloadDividerZipHelper.Companion.getInstance().getSkinDir() + "/" + skinTabBean.getNormalIconUrl()));
                Drawable selectedDrawable = ImageLoader.fetchDrawableFromFile(context, new File(DownloadDividerZipHelper.Companion.getInstance().getSkinDir() + "/" + skinTabBean.getSelectedIconUrl()));
                tabDrawables.add(normalDrawable);
                tabDrawables.add(selectedDrawable);
                // The map is keyed by skin name, so a later bean with the same name replaces an
                // earlier one.
                skinMap.put(skinTabBean.getName(), tabDrawables);
            }
            LinkedHashMap<String, StateListDrawable> skinStateMap = new LinkedHashMap<>();
            if (skinMap.size() > 0) {
                Set<String> keyTitles = skinMap.keySet();
                // 遍历所有的图标标题
                for (String title : keyTitles) {
                    List<Drawable> tmpDrawables = skinMap.get(title);
                    if (tmpDrawables == null || tmpDrawables.size() <= 1) {
                        continue;
                    }
                    skinStateMap.put(title, createTabStateDrawable(tmpDrawables.get(0), tmpDrawables.get(1)));
                }
                // The views are only touched from the main thread, so applying the skin is posted
                // there.
                ThreadUtil.runOnMainThread(() -> applySkin(skinStateMap, skinTabs));
            }
        } catch (Exception e) {
        }
    }

    private void applySkin(LinkedHashMap<String, StateListDrawable> skinStateMap, List<SkinTabBean> skinTabs) {
        try {
            // The cast needs an Activity context; any other context throws, and the exception is
            // caught and logged below.
            if (context == null || ((Activity) context).isFinishing()) {
                return;
            }
            if (tabButtons == null || skinStateMap == null || tabButtons.size() <= 0) {
                return;
            }
            // Every button needs a skin. Because the map holds at most one entry per skin bean,
            // this check also ensures skinTabs has at least as many entries as there are buttons
            // before it is indexed by button position.
            if (skinStateMap.size() < tabButtons.size()) {
                return;
            }
LogUtil.logWarnSafe("bottomDivider=========================111111111");
            for (int i = 0; i < tabButtons.size(); i++) {
                TabButton tabButton = tabButtons.get(i);
                if (tabButton == null) {
                    continue;
                }
                SkinTabBean skinTabBean = skinTabs.get(i);
                if (skinTabBean == null) {
                    continue;
                }
                // The title is replaced with the skin name first, so the lookup below finds the
                // drawable by the bean's own name.
                tabButton.setTitle(skinTabBean.getName());
                StateListDrawable iconUnSelectedDrawable = skinStateMap.get(tabButton.getTitle());
                if (iconUnSelectedDrawable == null) {
                    continue;
                }
                if (!TextUtils.equals(tabButton.getTitle(), skinTabBean.getName())) {
                    continue;
                }
                tabButton.setSkinStyle(iconUnSelectedDrawable, skinTabBean.getNormalTextColor(), skinTabBean.getSelectedTextColor());
                tabButton.setBold(skinTabBean.getBold() == 1);
            }
            // Posted once after the loop, even if some buttons were skipped.
            EventBus.getInstance().post("action_bottom_skin_ok");
        } catch (Exception e) {
            LogUtil.logWarnSafe("applySkin error: " + e);
        }
    }

    /**
     * The selected state is added first because a StateListDrawable uses the first matching entry,
     * and the negated state matches any non-selected state.
     */
    public final StateListDrawable createTabStateDrawable(Drawable normal, Drawable selected) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        drawable.addState(new int[]{-android.R.attr.state_selected}, normal);
        return drawable;
    }

    /**
     * When skinning is enabled, every tab except the current one is reset to its unselected icon;
     * the background colour is then chosen by hasFloor.
     */
    public void applyTheme(boolean hasFloor) {
        if (NineShowApplication.isSkinEnabled && tabInfos != null) {
            if (tabButtons != null && tabButtons.size() > 0 && tabButtons.size() <= tabInfos.size()) {
                for (int i = 0; i < tabInfos.size(); i++) {
                    if (i == currentTab) {
                        continue;
                    }
                    if (tabButtons.get(i) == null || tabInfos.get(i) == null) {
                        continue;
                    }
                    tabButtons.get(i).setImageSelector(tabInfos.get(i).getUnselectedIconRes());
                }
            }
        }
        if (hasFloor) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.color_gift_161524));
        } else {
            setBackgroundColor(ContextCompat.getColor(context, R.color.livehall_mainpage_title_bg));
        }
    }

    public void animateBackground(boolean hasFloor) {
        // Nothing runs when the bar is already in the requested state.
        if (isDark != hasFloor) {
            if (hasFloor) {
                // Going dark animates grey from 255 to 0 (white to black) over 180 ms, and going
                // light runs the reverse.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0F, 0.0F);
                valueAnimator.setDuration(180);
                valueAnimator.addUpdateListener(animation -> {
                    updateDarkBackground(animation);
                });
                valueAnimator.start();
            } else {
                ValueAnimator valueAnimator2 = ValueAnimator.ofFloat(0.0F, 1.0F);
                valueAnimator2.setDuration(180);
                valueAnimator2.addUpdateListener(animation -> {
                    updateLightBackground(animation);
                });
                valueAnimator2.start();
            }
        }
    }

    private void onTabClick(View view) {
        // indexOfChild gives -1 for a view that is not a child, and such a click is ignored.
        currentTab = indexOfChild(view);
        if (currentTab != -1) {
            String tabText = tabInfos.get(currentTab).getText();
            // Clicking the current tab only notifies the listener; the buttons and the pager stay
            // as they are.
            if (lastTab == currentTab) {
                if (tabSelectListener != null) {
                    tabSelectListener.onTabReselect(currentTab);
                }
            } else {
                // Tab 3 requires a logged-in user. Without one, currentTab is restored, the login
                // screen opens and the method returns before lastTab or any button changes.
                if (currentTab == 3 && AppContext.currentUser == null) {
                    currentTab = lastTab;
                    CommonUtil.openLoginActivity(context);
                    return;
                }
                // The new tab is marked before the previous one is reset, and lastTab still holds
                // the previous index at this point.
                tabButtons.get(currentTab).clickComment();
                tabButtons.get(lastTab).clickReset();

                if (viewPager != null) {
                    // false switches the page without a smooth scroll.
                    viewPager.setCurrentItem(currentTab, false);
                }
                if (tabSelectListener != null) {
                    tabSelectListener.onTabSelect(currentTab, lastTab, tabText);
                }
            }
            // After a handled click lastTab always equals currentTab, so the next click on the
            // same tab counts as a reselect.
            lastTab = currentTab;
        }
    }

    public void setContentPageAndTab(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    private void updateDarkBackground(ValueAnimator animation) {
        Float tempValue = (Float) animation.getAnimatedValue();
        // The animated fraction becomes an opaque grey, for example 0.5 gives gray 127, which is
        // #FF7F7F7F.
        int gray = (int) (tempValue * 255);
        int newColor = Color.argb(255, gray, gray, gray);
        // The flag flips on the first frame, not when the animation ends.
        isDark = true;
        setBackgroundColor(newColor);
    }

    private void updateLightBackground(ValueAnimator valueAnimator2) {
        Float tempValue = (Float) valueAnimator2.getAnimatedValue();
        int gray = (int) (tempValue * 255);
        int newColor = Color.argb(255, gray, gray, gray);
        isDark = false;
        setBackgroundColor(newColor);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.tabSelectListener = listener;
    }

    public void loadSkinAsync() {
        // Entry point for reskinning; the file reads happen off the main thread.
        ThreadUtil.runInBackground(() -> loadSkinDrawables());
    }


    public void hideMineTag() {
        try {
            if (tabButtons != null && 3 < tabButtons.size() && tabButtons.get(3) != null)
                tabButtons.get(3).hidePersonalCenterTag();
        } catch (Exception e) {
        }
    }

    public void hideSysMsgCount(int pos) {
        // Unlike refreshTab and hideMessage, this method also rejects negative positions.
        if (tabButtons != null && pos < tabButtons.size() && pos >= 0 && tabButtons.get(pos) != null) {
            tabButtons.get(pos).hideSysMsgCountView();
        }
    }

    public LiveHallFragment getLiveHallFragment() {
        // Returns the fragment only when the current tab's fragment is a LiveHallFragment;
        // otherwise it returns null.
        if (0 <= currentTab && currentTab < fragments.size()) {
            Fragment fragment = fragments.get(currentTab);
            if (fragment != null && fragment instanceof LiveHallFragment) {
                return (LiveHallFragment) fragment;
            }
        }
        return null;
    }

    public void setCurrentTab(int index) {
        try {
            if (currentTab != index) {
                if (tabButtons != null && index < tabButtons.size() && tabButtons.get(index) != null) {
                    // Switching goes through performClick, so it takes the same path as a user
                    // tap, including the login check for tab 3; a negative index throws and is
                    // swallowed.
                    tabButtons.get(index).performClick();
                }
            }
        } catch (Exception e) {
        }
    }

    public void refreshInfoRemind() {
        if (tabButtons != null && 3 < tabButtons.size() && tabButtons.get(3) != null) {
            tabButtons.get(3).refershInfoRemind();
        }
    }

    /**
     * 刷新未读的消息。
     */
    public void refreshMessageUnread(boolean fromInit) {
        try {
            // The message unread count lives on tab 1; fromInit is not used here.
            if (tabButtons != null && 1 < tabButtons.size() && tabButtons.get(1) != null) {
                tabButtons.get(1).refershMessageUnread();
            }
        } catch (Exception e) {
        }
    }

    public void refreshTab(int position, int status) {
        // Only the upper bound is checked, so position must be non-negative.
        if (tabButtons != null && position < tabButtons.size() && tabButtons.get(position) != null) {
            tabButtons.get(position).refreshTabView(position, status);
        }
    }

    public void hideMessage(int position) {
        if (tabButtons != null && position < tabButtons.size() && tabButtons.get(position) != null) {
            tabButtons.get(position).hideMessageView();
        }
    }

    /** Same as {@link #initBottomManager(Handler)}. */
    public void setHandler(Handler handler) {
        initBottomManager(handler);
    }

    /** Same as {@link #setupTabs(List, List)}. */
    public void initTabs(List<Fragment> fragments, List<TabInfo> infos) {
        setupTabs(fragments, infos);
    }

    /**
     * Re-reads the reminder state of the tabs (the "mine" info dot and the message unread count).
     * The argument is the caller's reason code and does not narrow the refresh.
     */
    public void refreshTabState(int reason) {
        refreshInfoRemind();
        refreshMessageUnread(false);
    }

    /**
     * The tab the second floor is pulled down from: the live hall's tab, or null when there is no
     * live hall tab.
     */
    public TabButton getSecondFloorTab() {
        if (fragments == null || tabButtons == null) {
            return null;
        }
        // The loop is bounded by both lists, and the first LiveHallFragment found determines the
        // tab.
        for (int i = 0; i < fragments.size() && i < tabButtons.size(); i++) {
            if (fragments.get(i) instanceof LiveHallFragment) {
                return tabButtons.get(i);
            }
        }
        return null;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public Boolean getInitSate() {
        // Becomes true once generateTabView has built the buttons.
        return initState;
    }

}
