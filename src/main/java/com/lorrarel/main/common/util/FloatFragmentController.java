/*
 * Hosts one fragment at a time in a floating frame that is inflated from a ViewStub on first use
 * and slid on and off the screen. showAnimated goes through showInternal, which cancels any
 * running slide-out, slides the frame in and calls showFragment. showFragment records the type and
 * arguments and swaps in the fragment from createFragment. close, or a click reaching the frame,
 * goes through hideFloat and dismissFloat, and the fragment is removed and the frame hidden only
 * when the slide-out ends. pendingSlideOut is the shared state that lets a newer show cancel an
 * older slide-out without that slide-out's end handler hiding the new content.
 */
package com.lorrarel.main.common.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.KeyboardUtils;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.RoomInfo;
import com.lorrarel.main.fragment.FanClubFragment;
import com.lorrarel.main.fragment.MBLiveFansFragment;
import com.lorrarel.main.fragment.TenYearsMainFragment;
import com.lorrarel.main.fragment.liveroom.LiveRoomUserParentFragment;
import com.lorrarel.main.fragment.store.GuardBuyFragment;
import com.lorrarel.main.fragment.store.GuardListFragment;
import com.lorrarel.main.fragment.tencentim.TimPrivateSettingFragment;
import com.lorrarel.main.view.dialog.GiftRemaindDialogCommenFragment;
import com.lorrarel.main.view.liveroom.FrameLayoutScrollCommImpl;

import events.EventBus;
import session.AppContext;

/**
 *
 * 浮动 Fragment 显示控制器
 */
public class FloatFragmentController implements View.OnClickListener {

    /**
     * Type codes accepted by createFragment; any other value yields no fragment.
     */
    public static final int TYPE_GUARD_LIST = 2;
    public static final int TYPE_LIVE_ROOM_USER = 3;  // 房间用户信息
    public static final int TYPE_MB_LIVE_FANS = 4;    // 直播间 打赏排名
    public static final int TYPE_FAN_CLUB = 5;        //  粉丝团
    public static final int TYPE_GUARD_BUY = 10;      // 守护购买
    public static final int TYPE_PRIVATE_SETTING = 12;  // 私密设置
    public static final int TYPE_TEN_YEARS_MAIN = 16;  // 十周年主页
    public static final int TYPE_GIFT_REMIND = 17;  // 礼物提醒（直播间）

    /**
     * Inflated once by showInternal, which stores the result in liveFrame.
     */
    public ViewStub stubView;
    /**
     * Null until the first showInternal; dismissFloat does nothing while it is null.
     */
    public FrameLayoutScrollCommImpl liveFrame;
    public Context context;
    /**
     * Read once from the callback at construction and never refreshed; the fan club case reads the
     * callback's room info afresh instead.
     */
    public RoomInfo roomInfo;
    public LiveRoomCallback callback;
    public FragmentManager fragmentManager;

    /**
     * 标志是否展示
     */
    public boolean panelShown = false;

    /**
     * 标记当前状态
     */
    public int currentType = -1;
    /**
     * These hold the last requested type and arguments even when no fragment could be built. They
     * go back to -1 and null only when dismissFloat is told to remove the fragment.
     */
    public Bundle currentArguments = null;

    /**
     * The slide-out currently running, or null. Its end handler acts only while it is still this
     * value, so clearing or replacing the field disarms that handler.
     */
    private Animator pendingSlideOut = null;


    /**
     * Reads room info from the callback at once, so a null callback throws here.
     */
    public FloatFragmentController(Context context, ViewStub pViewStub, LiveRoomCallback pLiveRoomCallback, FragmentManager pFragmentManager) {
        this.context = context;
        this.stubView = pViewStub;
        this.callback = pLiveRoomCallback;
        this.fragmentManager = pFragmentManager;
        this.roomInfo = pLiveRoomCallback.getRoomInfo();
    }

    /**
     * The type and arguments are recorded before the fragment is built, so they stay set even when
     * createFragment returns null and nothing is committed.
     */
    public void showFragment(int type, Bundle pArguments) {
        this.currentType = type;
        this.currentArguments = pArguments;

        Fragment fragment = createFragment(type);
        // Arguments are attached only when non-null, and before the fragment is added.
        if (pArguments != null && fragment != null) fragment.setArguments(pArguments);
        if (fragment != null && fragmentManager != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.fl_content_float, fragment);
            // commitAllowingStateLoss lets this run after the host state is saved, at the cost of
            // the change possibly being lost on restore.
            ft.commitAllowingStateLoss();
        }

    }

    /**
     * Drops references to the host's context, views and callback. Type, arguments and any running
     * animation are left as they are.
     */
    public void release() {
        stubView = null;
        context = null;
        callback = null;
        fragmentManager = null;
        roomInfo = null;
        liveFrame = null;
    }

    /**
     * Builds a fresh fragment for the type. Returns null for an unknown type, a failed reflective
     * construction, or a fan club request with no callback, room info or user.
     */
    public Fragment createFragment(int type) {
        Fragment fragment = null;

        switch (type) {
            case TYPE_GUARD_LIST:
                try {
                    // Reflective construction; if it throws, the catch below leaves fragment null
                    // and setManager is not reached.
                    fragment = GuardListFragment.class.newInstance();
                    ((GuardListFragment) fragment).setManager(this);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;

            case TYPE_GUARD_BUY:
                try {
                    fragment = GuardBuyFragment.class.newInstance();
                    ((GuardBuyFragment) fragment).setManager(this);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;

            case TYPE_LIVE_ROOM_USER: {
                // The user panel is wired to the room callback.
                LiveRoomUserParentFragment superFragment = LiveRoomUserParentFragment.Companion.newInstance();
                fragment = superFragment;
                //Fragment场景交互接口
                superFragment.setLiveBaseInterface(callback);
                break;
            }

            case TYPE_MB_LIVE_FANS:
                try {
                    fragment = MBLiveFansFragment.class.newInstance();
                    ((MBLiveFansFragment) fragment).setLiveBaseInterface(callback, 1);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;

            case TYPE_FAN_CLUB: {
                // Needs the callback, its room info and a current user; if any is missing, no
                // fragment is built.
                if (callback != null
                        && callback.getRoomInfo() != null
                        && AppContext.currentUser != null) {

                    long uid1 = callback.getRoomInfo().getArtistuid();
                    long uid2 = AppContext.currentUser.getUid();
                    int compare = Long.compare(uid1, uid2);
                    // The room id is passed as a string.
                    fragment = FanClubFragment.Companion.newInstance(callback.getRoomInfo().getRid() + "");
                    // Only this case marks the panel as shown.
                    this.setPanelShown(true);
                }
                break;
            }

            case TYPE_PRIVATE_SETTING: {
                TimPrivateSettingFragment superTimPrivateSettingFragment = new TimPrivateSettingFragment();
                fragment = superTimPrivateSettingFragment;
                superTimPrivateSettingFragment.showType(true);
                break;
            }

            case TYPE_TEN_YEARS_MAIN:
                fragment = TenYearsMainFragment.Companion.create();
                break;

            case TYPE_GIFT_REMIND:
                try {
                    fragment = GiftRemaindDialogCommenFragment.class.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
        }

        return fragment;
    }

    /**
     * Clears panelShown before the slide-out starts.
     */
    public void hideFloat(boolean removeFragment){
        setPanelShown(false);
        dismissFloat(removeFragment);
    }


    /**
     * Starts the slide-out only when the frame exists and is visible. The slide-out's end handler
     * removes the fragment whatever the flag says; the flag only decides whether type and
     * arguments are reset to -1 and null.
     */
    public final void dismissFloat(final boolean removeFragment) {

        if (liveFrame != null) {
            if (ViewVisibilityUtil.isVisible(liveFrame)) {
                // The distance is the screen's long side plus 10 dp, so the frame ends fully off
                // screen in either orientation: at 1920 px and 3 px per dp that is 1950 px.
                float width = AppContext.getLongSide(context);
                slideOut(liveFrame, width + CommonUtils2.dpToPx(context, 10));
                // Both events carry the same code and no payload.
                EventBus.getInstance().post("action_show_background_view", 1048581, null);
                EventBus.getInstance().post("action_show_mblive_close_btn", 1048581, null);
            }
        }
        if (removeFragment){
            currentType = -1;
            currentArguments = null;
        }

    }

    /**
     * Removes whatever fragment sits in fl_content_float; when there is none, the transaction is
     * left uncommitted.
     */
    public void removeFragment(){
        if(fragmentManager == null){
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_content_float);
        if(fragment != null){
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * The first call swaps the stub for the float layout and makes the frame its own click
     * listener, so a click the content does not consume closes the panel. The context must be an
     * Activity for the keyboard call.
     */
    public void showInternal(int type, Bundle arguments, boolean animated) {

        if (liveFrame == null) {
            stubView.setLayoutResource(R.layout.mb_picture_content_float_layout_live);
            liveFrame = (FrameLayoutScrollCommImpl) stubView.inflate();
            liveFrame.setOnClickListener(this);
        }
        KeyboardUtils.hideSoftInput((Activity) context);
        // pendingSlideOut is cleared before cancel because cancel still fires onAnimationEnd. With
        // the field already null, that handler returns early and neither removes the new fragment
        // nor hides the frame.
        if (pendingSlideOut != null) {
            Animator oldSlideOut = pendingSlideOut;
            pendingSlideOut = null;
            oldSlideOut.cancel();
        }
        // Made visible before the slide-in, since a finished slide-out may have set it to GONE.
        liveFrame.setVisibility(View.VISIBLE);
        float width = AppContext.getLongSide(context);
        // Starts from the same off-screen distance that dismissFloat slides out to.
        slideIn(liveFrame, width + CommonUtils2.dpToPx(context, 10), type);
        // The fragment is replaced while the frame animates in.
        showFragment(type, arguments);
    }

    /**
     * Landscape slides along X from the right and portrait along Y from below, both ending at 0.
     * The user panel animates in 150 ms, every other type in 300 ms.
     */
    public void slideIn(final View view, float x, int type) {
        ObjectAnimator animator;
        if (CommonUtils2.isLandscape()) {
            animator = ObjectAnimator.ofFloat(view, "translationX", x, 0);
        } else {
            animator = ObjectAnimator.ofFloat(view, "translationY", x, 0);
        }
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        if (type == TYPE_LIVE_ROOM_USER) {
            animator.setDuration(150);
        } else {
            animator.setDuration(300);
        }
        animator.start();
    }

    /**
     * Android calls onAnimationEnd after a cancel too, so the fragment is removed and the view
     * hidden either way, unless the panel has been shown again in the meantime.
     */
    public void slideOut(final View view, float x) {
        // The reverse of slideIn: from 0 out to x along the same axis, over 350 ms.
        ObjectAnimator animator;
        if (CommonUtils2.isLandscape()) {
            animator = ObjectAnimator.ofFloat(view, "translationX", 0, x);
        } else {
            animator = ObjectAnimator.ofFloat(view, "translationY", 0, x);
        }
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A stale animation, cancelled by showInternal or superseded by a later slideOut,
                // is ignored here.
                if (pendingSlideOut != animation) {
                    return;
                }
                pendingSlideOut = null;
                removeFragment();
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        animator.setDuration(350);
        // Recorded before start so the end handler can recognise its own animation.
        pendingSlideOut = animator;
        animator.start();
    }

    public Bundle getArguments() {
        return currentArguments;
    }

    /**
     * -1 when nothing has been requested, or after a dismiss that removed the fragment.
     */
    public int getType() {
        return currentType;
    }

    /**
     * Hides the panel and resets type and arguments.
     */
    public void close() {
        hideFloat(true);
    }

    public boolean isPanelShown() {
        return panelShown;
    }

    public void setArguments(Bundle arguments) {
        this.currentArguments = arguments;
    }

    public void setPanelShown(boolean panelShown) {
        this.panelShown = panelShown;
    }

    public void setType(int type) {
        this.currentType = type;
    }

    public void showAnimated(int pType, Bundle pArguments) {
        showInternal(pType, pArguments, true);
    }

    @Override
    public void onClick(View v) {
        close();
    }
}
