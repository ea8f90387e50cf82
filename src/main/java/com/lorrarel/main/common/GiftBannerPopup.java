/*
 * Shows a banner next to a live room's gift popup for the gift just picked. requestBanner sends
 * the gift and room ids through KlevelHttpHelper. On success, showBanner fills one of four layouts
 * chosen by showType; on failure, showWeekBanner shows only the weekly-gift view when weekItems
 * has a match for the gift. Both paths lazily build one bannerView and one AnchorPopupWindow and
 * reuse them on later calls. Neither shows anything unless the gift popup is still showing.
 * bindBannerClick maps a tap to an action by banner type, and release cancels pending requests and
 * drops held views and references.
 */
package com.lorrarel.main.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import analytics.EventTracker;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.AdvertiseActivity;
import com.lorrarel.main.bean.ActivityInformation;
import com.lorrarel.main.bean.GiftBannerInfo;
import com.lorrarel.main.bean.GiftInfo;
import com.lorrarel.main.bean.GiftWeekItem;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.common.httphelp.KlevelHttpHelper;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.DensityUtil;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.LiveRoomCallback;
import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper;
import com.lorrarel.main.fragment.MBLiveChatFragment;
import com.lorrarel.main.fragment.base.BaseLiveCommonFragment;
import com.lorrarel.main.view.AnchorPopupWindow;
import com.lorrarel.main.view.GiftHideWeekView;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.lorrarel.main.view.liveroom.ViedoBannerWebView;

import java.util.List;

import kotlin.Unit;
import session.GlobalState;

/**
 * 礼物banner弹窗
 */
public class GiftBannerPopup {
    public Context   context;
    public LiveRoomCallback liveFragment;
    public RoomInfo        roomInfo;
    /**
     * The gift popup this banner belongs to. The banner appears only while it is showing, and
     * several click actions dismiss it.
     */
    public PopupWindow     popupWindow;
    /**
     * The banner window, built on first show and then reused. release sets it to null, so any
     * later show builds a new one.
     */
    public AnchorPopupWindow dialog;
    public View            bannerView;
    public View            anchorView;
    public View            parentView;
    /**
     * Holds the navigation-bar height from ViewFitterUtilKt.getNavigationBarHeight. It is added to
     * the anchor's height to give the banner's offset from the bottom edge.
     */
    public int             statusBarOffset;
    /**
     * Created only for showType 4 or 5 and then reused. release removes it from its parent and
     * destroys it.
     */
    public ViedoBannerWebView videoBannerWebView = null;
    /**
     * Set from outside. When it is null or empty, no gift has a weekly view, so bindWeekView hides
     * the view and showWeekBanner shows nothing.
     */
    public List<GiftWeekItem> weekItems = null;
    /**
     * 构造函数
     */
    public GiftBannerPopup(Context context, LiveRoomCallback liveFragment, RoomInfo roomInfo, PopupWindow popupWindow, View anchorView, View parentView){
        this.context = context;
        this.liveFragment = liveFragment;
        this.roomInfo = roomInfo;
        this.popupWindow = popupWindow;
        this.anchorView = anchorView;
        this.parentView = parentView;
        // Casts context to Activity, so passing any other kind of Context throws
        // ClassCastException here.
        statusBarOffset = ViewFitterUtilKt.getNavigationBarHeight((Activity)context, false);
    }


    public void requestBanner(GiftInfo info) {
        // Sends nothing without a context, gift or room. After release, roomInfo is null, so no
        // request goes out until setRoomInfo supplies a room.
        if (context != null && info != null && roomInfo != null) {
            // GiftInfo.class is the tag release later passes to cancelCalls. The success lambda
            // gets the banner and a status; the failure lambda gets only the status.
            KlevelHttpHelper.Companion.getInstance().requestGiftBanner(GiftInfo.class, info.getGid(), roomInfo.getRid(), (banner, code) -> {
                return showBanner(info, banner, code);
            }, (code) -> {
                return showWeekBanner(info, code);
            });
        }
    }

    private Unit showBanner(GiftInfo giftInfo, GiftBannerInfo bannerInfo, Integer status) {
        try {
            // The returned status must equal this gift's id, and the gift popup must still be
            // showing. Otherwise the response is dropped, for example one that arrives after the
            // popup closed.
            if (giftInfo != null && giftInfo.getGid() == status && popupWindow != null && popupWindow.isShowing()) {
                if (bannerInfo != null && context != null) {
                    // A showType of 0 or less rebuilds nothing. A dialog left from an earlier call
                    // is still shown below with its old content.
                    if (bannerInfo.getShowType() > 0) {
                        if (bannerView == null) {
                            bannerView = LayoutInflater.from(context).inflate(R.layout.popup_richrank_layout_confession, null);
                        }
                        ConstraintLayout right_layout = (ConstraintLayout) bannerView.findViewById(R.id.gift_right_banner_layout);
                        ConstraintLayout top_layout = (ConstraintLayout) bannerView.findViewById(R.id.gift_top_banner_layout);
                        ConstraintLayout desc_layout = (ConstraintLayout) bannerView.findViewById(R.id.gift_desc_banner_layout);
                        ConstraintLayout desc_web_layout = (ConstraintLayout) bannerView.findViewById(R.id.gift_desc_web_layout);

                        int showType = bannerInfo.getShowType();
                        // Type 1 is an image across the top, 2 an image on the right, 3 a
                        // bracketed title with a description, and 4 and 5 a web view. Each case
                        // first hides the other layouts. Types above 5 change no visibility but
                        // still reach the dialog setup.
                        switch (showType) {
                            case 1: {
                                ViewFitterUtilKt.setVisibleOrGone(right_layout, false);
                                ViewFitterUtilKt.setVisibleOrGone(top_layout, true);
                                ViewFitterUtilKt.setVisibleOrGone(desc_layout, false);
                                ViewFitterUtilKt.setVisibleOrGone(desc_web_layout, false);
                                ImageView iv = (ImageView) bannerView.findViewById(R.id.gift_top_banner_iv);
                                // The image is made visible here because showWeekBanner hides this
                                // same view when it reuses the top layout.
                                ViewFitterUtilKt.setVisibleOrGone(iv, true);
                                GiftHideWeekView week = (GiftHideWeekView) bannerView.findViewById(R.id.gift_top_week_view);
                                ImageLoader.loadImageTagged(context, bannerInfo.getBannerUrl(), iv);
                                bindWeekView(week, giftInfo);
                                bindBannerClick(iv, bannerInfo);
                                break;
                            }
                            case 2: {
                                ViewFitterUtilKt.setVisibleOrGone(right_layout, true);
                                ViewFitterUtilKt.setVisibleOrGone(top_layout, false);
                                ViewFitterUtilKt.setVisibleOrGone(desc_layout, false);
                                ViewFitterUtilKt.setVisibleOrGone(desc_web_layout, false);
                                ImageView iv = (ImageView) bannerView.findViewById(R.id.gift_right_banner_iv);
                                GiftHideWeekView week = (GiftHideWeekView) bannerView.findViewById(R.id.gift_right_week_view);
                                ImageLoader.loadImageTagged(context, bannerInfo.getBannerUrl(), iv);
                                bindWeekView(week, giftInfo);
                                bindBannerClick(iv, bannerInfo);
                                break;
                            }
                            case 3: {
                                ViewFitterUtilKt.setVisibleOrGone(right_layout, false);
                                ViewFitterUtilKt.setVisibleOrGone(top_layout, false);
                                ViewFitterUtilKt.setVisibleOrGone(desc_web_layout, false);
                                ViewFitterUtilKt.setVisibleOrGone(desc_layout, true);
                                TextView name_tv = (TextView) bannerView.findViewById(R.id.gift_name_banner_tv);
                                TextView desc_tv = (TextView) bannerView.findViewById(R.id.gift_desc_banner_tv);
                                name_tv.setText("【" + bannerInfo.getTitle() + "】");

                                desc_tv.setText(bannerInfo.getDesc());
                                GiftHideWeekView week = (GiftHideWeekView) bannerView.findViewById(R.id.gift_desc_week_view);
                                bindWeekView(week, giftInfo);
                                // This case has no image view, so the whole banner takes the tap.
                                bindBannerClick(bannerView, bannerInfo);
                                break;
                            }
                            case 4:
                            case 5: {
                                ViewFitterUtilKt.setVisibleOrGone(right_layout, false);
                                ViewFitterUtilKt.setVisibleOrGone(top_layout, false);
                                ViewFitterUtilKt.setVisibleOrGone(desc_layout, false);
                                ViewFitterUtilKt.setVisibleOrGone(desc_web_layout, true);
                                // The reused web view may still sit in this layout from an earlier
                                // call. A View can have only one parent, so it is removed before
                                // being added again.
                                desc_web_layout.removeAllViews();
                                if (videoBannerWebView == null) {
                                    videoBannerWebView = new ViedoBannerWebView(context, roomInfo);
                                }
                                // -2 is WRAP_CONTENT for both sides. Type 4 pins start and end to
                                // the parent, which centres it; type 5 pins only the end, which
                                // aligns it right in left-to-right layouts.
                                ConstraintLayout.LayoutParams bannerLayoutParams = new ConstraintLayout.LayoutParams(-2, -2);
                                int width = bannerInfo.getWeb_width();
                                int height = bannerInfo.getWeb_height();
                                if (bannerInfo.getShowType() == 4) {
                                    bannerLayoutParams.startToStart = ConstraintSet.PARENT_ID;
                                    bannerLayoutParams.endToEnd = ConstraintSet.PARENT_ID;
                                } else if (bannerInfo.getShowType() == 5) {
                                    bannerLayoutParams.endToEnd = ConstraintSet.PARENT_ID;
                                }
                                desc_web_layout.addView(videoBannerWebView, bannerLayoutParams);
                                // The URL is loaded only when it is non-empty; otherwise the web
                                // view keeps what it loaded before.
                                if (bannerInfo.getBannerUrl() != null && !TextUtils.isEmpty(bannerInfo.getBannerUrl())) {
                                    videoBannerWebView.setBannerWebViewUrl(bannerInfo.getBannerUrl());
                                }
                                try {
                                    if (bannerInfo.getShowType() == 4) {
                                        // Width is capped for type 4 only. Example: with shortSide
                                        // 1080 px and 12 dp = 36 px at density 3, the window width
                                        // is 504 px on a tablet (half the short side) or 1044 px
                                        // otherwise. DensityUtil.getMaxWidth turns that into
                                        // maxWidth, and a larger server width is cut down to it.
                                        // Any exception leaves the server width unchanged.
                                        int windowWidth = CommonUtils.isTablet((Activity) context) ?
                                                (GlobalState.shortSide / 2) - ViewFitterUtilKt.dpIntToPx(context, 12)
                                                :
                                                GlobalState.shortSide - ViewFitterUtilKt.dpIntToPx(context, 12);
                                        int maxWidth = DensityUtil.getMaxWidth(context, windowWidth);

                                        width = width > maxWidth ? maxWidth : width;
                                    }
                                } catch (Exception e) {
                                }
                                videoBannerWebView.setBannerWidthHeight(width, height);
                                bindBannerClick(bannerView, bannerInfo);
                                break;
                            }
                        }
                        // Built once and reused. It takes touches, so the banner's click fires, but
                        // is not focusable, so key input reaches the windows behind it, including
                        // the gift popup. Size -1, -2 means full width and wrap-content height.
                        if (dialog == null) {
                            dialog = new AnchorPopupWindow.Builder(context)
                                    .setContentView(bannerView).setTouchable(true)
                                    .setFocusable(false)
                                    .setAnimationStyle(R.style.rightInAnimation)
                                    .setSize(-1, -2).build();
                        }
                    }
                    // The dialog is shown only from an Activity, with a known anchor, and when it
                    // is not already showing. Gravity.BOTTOM makes the y offset count up from the
                    // bottom edge; for example, a 600 px anchor plus a 120 px bar places the
                    // banner 720 px up.
                    if (context instanceof Activity) {
                        if (dialog != null && !dialog.isShowing()) {
                            if (anchorView != null) {
                                dialog.showAtLocation(parentView, Gravity.END | Gravity.BOTTOM,
                                        0, anchorView.getHeight() + statusBarOffset);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        // Any exception above is swallowed. The null serves as the Unit result the callback's
        // function type declares.
        return null;
    }

    private Unit showWeekBanner(GiftInfo giftInfo, Integer status) {
        // Uses the same gate as showBanner but has no try block. It shows only the weekly view in
        // the top layout, with the banner image hidden.
        if (giftInfo != null && giftInfo.getGid() == status && popupWindow != null && popupWindow.isShowing()) {
            // If weekItems has no match, or the gift id is 0, this path shows nothing.
            GiftWeekItem item = findWeekItem(giftInfo);
            if (item != null) {
                //默认显示成top
                if (bannerView == null) {
                    bannerView = LayoutInflater.from(context).inflate(R.layout.popup_richrank_layout_confession, null);
                }
                ConstraintLayout right_layout =  (ConstraintLayout)bannerView.findViewById(R.id.gift_right_banner_layout);
                ConstraintLayout top_layout =  (ConstraintLayout)bannerView.findViewById(R.id.gift_top_banner_layout);
                ConstraintLayout desc_layout =  (ConstraintLayout)bannerView.findViewById(R.id.gift_desc_banner_layout);
                ConstraintLayout desc_web_layout = (ConstraintLayout) bannerView.findViewById(R.id.gift_desc_web_layout);
                ViewFitterUtilKt.setVisibleOrGone(right_layout, false);
                ViewFitterUtilKt.setVisibleOrGone(top_layout, true);
                ViewFitterUtilKt.setVisibleOrGone(desc_layout, false);
                ViewFitterUtilKt.setVisibleOrGone(desc_web_layout, false);
                ImageView iv= (ImageView)bannerView.findViewById(R.id.gift_top_banner_iv);
                ViewFitterUtilKt.setVisibleOrGone(iv, false);
                GiftHideWeekView week = (GiftHideWeekView) bannerView.findViewById(R.id.gift_top_week_view);
                week.setFragment(liveFragment);
                week.setWeekInfo(item);

                // Built with the same settings as in showBanner, so whichever path runs first
                // creates the window both paths share.
                if(dialog == null){
                    dialog = new AnchorPopupWindow.Builder(context)
                            .setContentView(bannerView).setTouchable(true)
                            .setFocusable(false)
                            .setAnimationStyle(R.style.rightInAnimation)
                            .setSize(-1, -2).build();
                }
                if(context instanceof Activity) {
                    if (dialog != null && !dialog.isShowing()) {
                        if(anchorView != null) {
                            dialog.showAtLocation(parentView, Gravity.END|Gravity.BOTTOM,
                                    0, anchorView.getHeight() + statusBarOffset);
                        }
                    }
                }
            }
        }
        return null;
    }

    public final void  bindWeekView(GiftHideWeekView week_view, GiftInfo giftInfo) {
        // An id of 0 hides the weekly view. Otherwise the first item whose gid string equals the
        // gift's id is bound; gift 1024 matches "1024" but not "01024". With no match, the view is
        // hidden.
        if (giftInfo.getGid() == 0) {
            //撤掉
            ViewFitterUtilKt.setVisibleOrGone(week_view, false);
        } else {
            if (weekItems != null && weekItems.size() > 0) {
                for (GiftWeekItem item : weekItems) {
                    if (TextUtils.equals(String.valueOf(giftInfo.getGid()), item.getGid())) {
                        if (week_view != null) {
                            week_view.setFragment(liveFragment);
                            week_view.setWeekInfo(item);
                        }
                        return;
                    }
                }
            }
            ViewFitterUtilKt.setVisibleOrGone(week_view, false);
        }
    }

    /**
     * Uses the same matching as bindWeekView and returns the first match. It returns null for id
     * 0, a null or empty list, or no match.
     */
    public final GiftWeekItem  findWeekItem(GiftInfo giftInfo) {
        if (giftInfo.getGid() == 0) {
            return null;
        } else {
            if (weekItems != null && weekItems.size() > 0) {
                for (GiftWeekItem item : weekItems) {
                    if (TextUtils.equals(String.valueOf(giftInfo.getGid()), item.getGid())) {
                        return item;
                    }
                }
            }
        }
        return null;
    }


    /**
     * After release clears roomInfo, this must be called before requestBanner sends anything
     * again.
     */
    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    /**
     * Hides only the banner window; dismissPopup closes the gift popup itself.
     */
    public void dismissBanner(){
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }


    public void release(){
        // The web view is detached from its parent first, then destroyed. The field is then
        // cleared, so the next type 4 or 5 banner builds a new web view.
        if (videoBannerWebView != null) {
            if (videoBannerWebView.getParent() != null) {
                ((ViewGroup) videoBannerWebView.getParent()).removeView(videoBannerWebView);
            }
            videoBannerWebView.destroyWebView();
            videoBannerWebView = null;
        }
        // Cancels requests tagged GiftInfo.class, which is the tag requestBanner uses, and any
        // tagged with this class.
        KlevelHttpHelper.Companion.getInstance().cancelCalls(GiftInfo.class);
        KlevelHttpHelper.Companion.getInstance().cancelCalls(GiftBannerPopup.class);

        if (popupWindow != null) {
            // Dismiss listeners are cleared before the references are dropped. With popupWindow
            // null, later callbacks fail the gate in showBanner and showWeekBanner. context and
            // weekItems are kept.
            popupWindow.setOnDismissListener(null);
            popupWindow = null;
        }
        if(dialog != null) {
            dialog.setOnDismissListener(null);
            dialog = null;
        }

        if (liveFragment != null) {
            liveFragment = null;
        }

        if (roomInfo != null) {
            roomInfo = null;
        }

        if (bannerView != null) {
            bannerView = null;
        }

        if (anchorView != null) {
            anchorView = null;
        }
        if (parentView != null) {
            parentView = null;
        }
    }

    public void  bindBannerClick(View targetView, GiftBannerInfo bannerInfo) {
        // Replaces any earlier listener on the same view, so rebinding a reused view does not
        // stack handlers. Fragment, context and room are read through the getters at tap time.
        targetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap logs event "999273". A banner with a non-empty title also logs
                // "UserRechargeGrowup_Gift".
                EventTracker.onEvent("999273");
                if(bannerInfo!=null){
                    if (!TextUtils.isEmpty(bannerInfo.getTitle()))
                        EventTracker.onEvent("UserRechargeGrowup_Gift");
                    // Types 1, 2, 4, 5, 6 and 8 act only when the fragment exists or has the
                    // needed class, and they close the gift popup only when they act. Type 3
                    // enters the room and always closes the popup. Unlisted types, such as 7, go
                    // to default.
                    switch (bannerInfo.getType()) {
                        case 1: // 情书活动
                            if (getFragment() != null) {
                                getFragment().showLove();
                                dismissPopup();
                            }
                            break;
                        case 2:  //守护
                            if (getFragment() instanceof BaseLiveCommonFragment) {
                                ((BaseLiveCommonFragment)getFragment()).showGuardBuy();
                                dismissPopup();
                            }
                            break;
                        case 3:   //房间
                            CommonUtils.enterRoomSimple(getContext(), getRoomInfo()
                                    , bannerInfo.getJumpUrl(), "礼物banner跳转", 1);
                            dismissPopup();
                            break;
                        case 4:
                            if (getFragment() instanceof BaseLiveCommonFragment) {
                                ValentineMBLiveDialogHelper.Companion.getInstance()
                                        .reportPackBagEvent(1);
                                dismissPopup();
                            }
                            break;
                        case 5: // 首冲活动
                            if (getFragment() instanceof BaseLiveCommonFragment) {
                                ((BaseLiveCommonFragment)getFragment()).firstCharge();
                                dismissPopup();
                            }
                            break;
                        case 6:
                            if (getFragment() instanceof MBLiveChatFragment) {
                                ((MBLiveChatFragment)getFragment()).showAlphaVideoPlayer(true);
                                dismissPopup();
                            }
                            break;
                        case 8:
                            if(getFragment() instanceof BaseLiveCommonFragment){
                                ((BaseLiveCommonFragment)getFragment()).onDialogShow(9);
                                dismissPopup();
                            }
                            break;
                        default:
                            // Acts only with a jump URL, an Activity context, room info and a
                            // fragment that implements RoomBannerController.BannerEventListener.
                            // The gift popup stays open on this path.
                            if(!TextUtils.isEmpty(bannerInfo.getJumpUrl()) && getContext()!= null && (getContext() instanceof Activity)
                                    && getRoomInfo()!= null && getFragment() != null
                                    && getFragment() instanceof RoomBannerController.BannerEventListener){
                                if(bannerInfo != null) {
                                    // jump_web_type 1 hands the listener an ActivityInformation
                                    // with activity type 2, zeroed counters and the jump URL as
                                    // poster. Type 2 starts AdvertiseActivity with the URL under
                                    // the "url" extra. Other values do nothing.
                                    if ((bannerInfo.getJump_web_type()) == 1) {
                                        ActivityInformation baseBean = new ActivityInformation();
                                        baseBean.setActivity_type(2);
                                        baseBean.setOpenType(0);
                                        baseBean.setCurGeneration(0);
                                        baseBean.setTotalGeneration(0);
                                        baseBean.setPosterurl(bannerInfo.getJumpUrl());
                                        ((RoomBannerController.BannerEventListener)getFragment()).onShowWebActivityDialog(baseBean);
                                    } else if ((bannerInfo.getJump_web_type()) == 2) {
                                        Intent intent = new Intent(getContext(), AdvertiseActivity.class);
                                        intent.putExtra("url", bannerInfo.getJumpUrl());
                                        getContext().startActivity(intent);
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        });
    }

    /**
     * These getters return the current fields. After release clears liveFragment, the click cases
     * that need a fragment do nothing.
     */
    private LiveRoomCallback getFragment() {
        return liveFragment;
    }

    private Context getContext() {
        return context;
    }
    private RoomInfo  getRoomInfo() {
        return roomInfo;
    }
}
