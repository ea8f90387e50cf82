/*
 * Shows scrolling danmu views over a live room and spreads them across a small pool of horizontal
 * lanes. Each add method builds a view for one item kind, places it in a lane, stores it in
 * viewsByKey under the item key and posts a delayed message. The handler then starts a
 * translationX animation and schedules removal by key once that duration has passed. A per-frame
 * listener returns the lane to freeLanes once the view has scrolled far enough, then replays the
 * next queued item. Ten-year items run on their own 800 ms chain and pick lanes through lane1 to
 * lane3 instead of the pool.
 */
package com.lorrarel.main.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.makeramen.roundedimageview.RoundedImageView;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.CommonJumpBean;
import com.lorrarel.main.bean.DanmuContent;
import com.lorrarel.main.bean.DanmuItem;
import com.lorrarel.main.bean.TenYearDanmuContent;
import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.CommonUtils;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.EmoticonParser;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.common.util.LiveRoomRouter;
import com.lorrarel.main.common.util.LiveRoomStateHolder;
import com.lorrarel.main.common.util.NobleBadgeHelper;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.enums.DownXCAction;
import com.lorrarel.main.enums.XCCircleDirection;
import com.lorrarel.main.pay.ZhiFuFastCDialog;

import constants.EnterFromConstants;
import events.EventBus;
import session.AppContext;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Item kinds travel in Message.arg1 and in queuedTypes: 6 chat, 7 share card, 8 ten-year, 9 line
 * style, 10 general, 11 noble, 12 edit. The kind selects the view width used for the animation,
 * the duration, the scroll offset and which show method dispatchQueued replays.
 */
public class XHomeCDanmuView extends RelativeLayout {
    /**
     * Values of Message.what for the handler, which compares against the literals 1 and 2; what 0
     * means start the animation of the view whose key is in obj.
     */
    public static final int MSG_NEXT_TEN_YEAR = 1;
    public static final int MSG_REMOVE_VIEW = 2;

    /**
     * Animation length in ms, used only for chat views (kind 6).
     */
    public static final int DEFAULT_DURATION = 7000;
    public Context context;

    /**
     * Starts false, so nothing appears until show() is called; every show and enqueue method
     * returns early while it is false, and hide and stop clear it again.
     */
    public boolean enabled = false;
    /**
     * Size of the lane pool built by the first placeInLane call, and the modulus for picking a
     * spacing. addTenYearView sets it to 5, so a ten-year item arriving before the first lane
     * placement makes the pool five lanes.
     */
    public int laneCount = 3;
    /**
     * Candidate durations in ms for kinds 7, 11 and 12; one is chosen at random for each
     * animation.
     */
    public int[] laneDurations = { 10000, 12000, 10500, 12500 };
    /**
     * lane1 to lane3 hold recent ten-year lanes, which the next ten-year pick avoids. lane1 is
     * also overwritten by placeInLane and reset to -1 when the last view is removed. lane2 and
     * lane3 start at 0, so early ten-year picks skip lane 0.
     */
    public int lane1 = -1;
    public int lane2 = 0;
    public int lane3 = 0;
    /**
     * Selects which of lane1 to lane3 the next ten-year pick writes: 0 or 3 writes lane1, 1 writes
     * lane2 and 2 writes lane3, so the three slots are reused in rotation.
     */
    public int laneState = 0;
    /**
     * Delay in ms between adding a view and starting its animation, giving the new view a layout
     * pass before the start message reads its size.
     */
    public int sendDelay = 150;
    /**
     * Vertical step per lane in px. All five entries are 150, so lane n sits at topMargin 150·n
     * whichever entry is picked; e.g. lane 2 sits at 300 px.
     */
    public int[] laneSpacings = { 150, 150, 150, 150, 150 };
    /**
     * Full display width in px, read once in init; onLayout and every animation endpoint are
     * computed from it.
     */
    public int screenWidth;
    public XCCircleDirection direction = XCCircleDirection.FROM_RIGHT_TO_LEFT;

    public Random random;
    /**
     * Views currently shown, keyed by item key. The add methods insert, the what-2 message
     * removes, and stop and onTouchEvent iterate over it; adding a second view under an existing
     * key replaces the entry.
     */
    public WeakHashMap<String, View> viewsByKey;

    /**
     * Items waiting for a free lane, in arrival order; dispatchQueued polls the head each time a
     * lane is released.
     */
    public LinkedList<DanmuItem> pendingDanmu;
    /**
     * Kind each queued item must be replayed as. dispatchQueued prefers it over the kind of the
     * view that freed the lane; e.g. a noble item queued as 11 and released by a general view (10)
     * still goes to showNobleDanmu.
     */
    private final Map<DanmuItem, Integer> queuedTypes = new WeakHashMap<>();
    /**
     * Ten-year items still to show; the handler takes one per 800 ms tick.
     */
    public LinkedList<TenYearDanmuContent> tenYearQueue;
    /**
     * Lane numbers not in use. It stays null until the first placeInLane, and the "no free lane"
     * checks require it to be non-null, so the very first item is never queued.
     */
    public List<Integer> freeLanes;

    /**
     * Holds only the values of the most recent ten-year animation; each ten-year start replaces
     * it.
     */
    public PropertyValuesHolder translationHolder;
    /**
     * Room the viewer is in; handleJump ignores a jump of code "3" that targets this room.
     */
    public String currentRid;

    public XHomeCDanmuView(Context context) {
        this(context, null);
    }

    public XHomeCDanmuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so the queues and init run on every construction
     * path.
     */
    public XHomeCDanmuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.pendingDanmu = new LinkedList();
        this.tenYearQueue = new LinkedList();
        this.context = context;
        init();
    }

    /**
     * Returns the width of the whole display, not of this view, so animation endpoints do not
     * depend on where the view is placed.
     */
    private int getScreenWidth() {
        WindowManager wms = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);//获取窗口管理器
        DisplayMetrics outMetrics = new DisplayMetrics();
        wms.getDefaultDisplay().getMetrics(outMetrics);
        //返回对应的值,根据DisplayMetrics文档sdk的值,和屏幕等同
        return outMetrics.widthPixels;
    }

    public final void init() {
        screenWidth = getScreenWidth();
        random = new Random();
        viewsByKey = new WeakHashMap<>();
        // Children are laid out beyond this view's edges by onLayout and moved by translationX, so
        // clipping is turned off to keep them drawn as they scroll in and out.
        setClipChildren(false);
    }

    /**
     * Called by DanmuAnimationListener right after a lane is returned, so the replayed item
     * normally finds a free lane. If enabled is false at that moment, the polled item is dropped,
     * because every show method returns before it queues anything.
     */
    public final void dispatchQueued(int viewType) {
        DanmuItem danmuItem = pendingDanmu.pollFirst();
        if(danmuItem == null) {
            return;
        }
        // A kind recorded at queue time wins over the kind passed in by the listener.
        Integer queuedType = queuedTypes.remove(danmuItem);
        if(queuedType != null) {
            viewType = queuedType;
        }

        // Kinds reaching here are 7, 9, 10, 11 or 12. Kinds 7, 9 and 10 all go to showDanmu, which
        // picks the view style again from the item's content rather than from the kind.
        switch(viewType) {
            case 1:
            case 7:
            case 9:
            case 10:
                showDanmu(danmuItem);
                break;
            case 11:
                showNobleDanmu(danmuItem);
                break;
            case 12:
                showEditDanmu(danmuItem);
                break;
        }
    }

    /**
     * Checks no lane itself: enqueueDanmu checks before calling it, and dispatchQueued calls it
     * just after a lane is freed. The style comes from the item: a null or empty contentList gives
     * a share card (7), type 3 gives a line-style view (9), anything else gives a general view
     * (10).
     */
    public void showDanmu(DanmuItem danmuItem) {
        if(!enabled) {
            return;
        }

        Message msg = handler.obtainMessage();
        List<DanmuContent> contentList = danmuItem.contentList;
        // A missing or empty contentList is treated as a share card; its text comes from
        // postContent instead.
        if(contentList == null || contentList.size() <= 0) {
            addGeneralShareView(danmuItem);
            msg.arg1 = 7;
        }else {
            if(danmuItem.type == 3) {
                addLineStyleView(danmuItem);
                msg.arg1 = 9;
            }else {
                addGeneralView(danmuItem);
                msg.arg1 = 10;
            }
        }

        // what 0 is the "start animation" message; the handler finds the view again through the
        // key in obj.
        msg.what = 0;
        msg.obj = danmuItem.key;
        // If the add method swallowed an exception and registered no view, this message finds no
        // entry for the key and does nothing.
        handler.sendMessageDelayed(msg, sendDelay);
        enabled = true;
    }

    /**
     * Shows a user's edit-style item as kind 12, or queues it with that kind when the pool exists
     * but is empty.
     */
    public void showEditDanmu(DanmuItem danmuItem) {
        if(!enabled) {
            return;
        }

        // While freeLanes is still null, no lane has ever been taken, so the item goes straight
        // through.
        if(freeLanes != null && freeLanes.size() <= 0) {
            queuedTypes.put(danmuItem, 12);
            pendingDanmu.add(danmuItem);
            return;
        }

        addEditView(danmuItem);
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.arg1 = 12;
        msg.obj = danmuItem.key;
        handler.sendMessageDelayed(msg, sendDelay);
        enabled = true;
    }

    /**
     * Same flow as showEditDanmu, but with the noble view and kind 11.
     */
    public void showNobleDanmu(DanmuItem danmuItem) {
        if(!enabled) {
            return;
        }
        if(freeLanes != null && freeLanes.size() <= 0) {
            queuedTypes.put(danmuItem, 11);
            pendingDanmu.add(danmuItem);
            return;
        }
        addNobleView(danmuItem);
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.arg1 = 11;
        msg.obj = danmuItem.key;
        handler.sendMessageDelayed(msg, sendDelay);
        enabled = true;
    }

    /**
     * Chat items take no lane from the pool and are never queued; they are shown only when
     * addChatView actually added a view, which happens only in landscape.
     */
    public void showChatDanmu(DanmuItem danmuItem) {
        if(!enabled) {
            return;
        }
        boolean success = addChatView(danmuItem);
        if(success) {
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.arg1 = 6;
            msg.obj = danmuItem.key;
            handler.sendMessageDelayed(msg, sendDelay);
            enabled = true;
        }
    }

    /**
     * Entry for system items: queues them as kind 10 when no lane is free, otherwise shows them
     * right away through showDanmu.
     */
    public void enqueueDanmu(DanmuItem danmuItem) {
        if(!enabled) {
            return;
        }

        if(freeLanes != null && freeLanes.size() <= 0) {
            queuedTypes.put(danmuItem, 10);
            pendingDanmu.add(danmuItem);
            return;
        }

        showDanmu(danmuItem);
    }

    /**
     * Items are only queued here; the handler's what-1 chain shows them one at a time.
     */
    public void enqueueTenYear(TenYearDanmuContent tenYearBean) {
        if(!enabled) {
            return;
        }
        tenYearQueue.add(tenYearBean);
        // If a tick is already pending, the running chain will reach the new item, so a second
        // chain is never started.
        if(!handler.hasMessages(1)) {
            Message msg = handler.obtainMessage();
            msg.what = 1;
            handler.sendMessageDelayed(msg, 800);
        }
        enabled = true;
    }

    /**
     * Takes a random free lane and sets the view's top margin from it. The pool must be non-empty,
     * since Random.nextInt(0) throws IllegalArgumentException. In landscape it returns at once,
     * leaving the item's position and the view's params unset.
     */
    public final void placeInLane(View danmuView, int laneCount, DanmuItem danmuItem) {
        if(CommonUtils2.isLandscape()) {
            return;
        }

        // The pool is sized by laneCount only on the first call; later changes to laneCount do not
        // resize it.
        if(freeLanes == null) {
            freeLanes = new ArrayList<>(laneCount);
            for(int l = 0; l < laneCount; l++) {
                freeLanes.add(l, l);
            }
        }

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // nextInt(size) picks a slot index, and remove(int) on a List<Integer> removes by index
        // and returns the lane number stored there.
        int index = random.nextInt(freeLanes.size());
        int lane = freeLanes.remove(index);
        // Any entry gives the same spacing while all are 150; laneSpacings has five entries, so a
        // laneCount above 5 would index past its end.
        int spacingIndex = random.nextInt(100) % laneCount;
        params.topMargin = laneSpacings[spacingIndex] * lane;
        // Recording the lane in lane1 makes the next ten-year pick avoid it too.
        lane1 = lane;
        danmuItem.position = lane;
        // The tag is how the handler later reads the item's lane to attach the release listener,
        // and how onTouchEvent reaches jumpInfo.
        danmuView.setTag(danmuItem);
        danmuView.setLayoutParams(params);
    }

    /**
     * Items without jumpInfo get no click listener, so their views stay inert.
     */
    public final void bindClick(View danmuView, DanmuItem danmuItem) {
        if(danmuView == null || danmuItem == null || danmuItem.jumpInfo == null) {
            return;
        }
        danmuView.setOnClickListener(v -> onItemClick(danmuItem, v));
    }

    private void onItemClick(DanmuItem danmuItem, View v) {
        handleJump(danmuItem.jumpInfo);
    }

    /**
     * Routes a tap on a danmu by the jump code. getExtraData() must be non-null, because
     * toString() is called on it before the switch, for every code. Unknown codes do nothing.
     */
    public final void handleJump(CommonJumpBean commonJumpInfo) {
        String url = commonJumpInfo.getH5Url();
        String toRid = commonJumpInfo.getOpenRid();
        String uid = commonJumpInfo.getUid();
        String chatText = commonJumpInfo.getChatText();
        String extraData = commonJumpInfo.getExtraData().toString();
        switch(commonJumpInfo.getJump()) {
            // Codes "1" and "2" open the same web page, passing 1 or 2 as the mode; an empty URL
            // is ignored.
            case "1":
                if(!TextUtils.isEmpty(url)) {
                    LiveRoomRouter.openLiveRoomWebWithExtra(url, "", 1, extraData);
                }
                break;
            case "2":
                if(!TextUtils.isEmpty(url)) {
                    LiveRoomRouter.openLiveRoomWebWithExtra(url, "", 2, extraData);
                }
                break;

            // Code "3" opens another anchor's room. An empty room id, or the room already being
            // watched (currentRid), is ignored.
            case "3":
                if(TextUtils.isEmpty(toRid)) {
                    return;
                }

                if(TextUtils.equals(toRid, currentRid)) {
                    return;
                }

                // The room is opened with status 0, room type 0 and the danmu enter-from marker.
                AnchorInfo anchorInfo = new AnchorInfo();
                anchorInfo.setRid(toRid);
                anchorInfo.setStatus(0);
                anchorInfo.setRoomType(0);
                anchorInfo.setEnterFrom(EnterFromConstants.ENTER_FROM_DANMU);
                CommonUtils.openAnchorRoom(context, anchorInfo);
                break;

            // Code "6" needs a uid. When a tip message is present it is shown as a long toast in
            // place of the floating chat.
            case "6":
                if(TextUtils.isEmpty(uid)) {
                    return;
                }

                if( !TextUtils.isEmpty( commonJumpInfo.getTip_msg() ) ){
                    ToastUtil.showLongMessage( commonJumpInfo.getTip_msg() );
                } else {
                    LiveRoomRouter.openFloatChat(uid, context, chatText);
                }
                break;

            // Code "14" posts an event that opens the room's chat input with empty prefilled
            // content.
            case "14":
                Bundle bundle = new Bundle();
                bundle.putString("chatMsgContent", "");
                EventBus.getInstance().post("action_live_room_send_chat_msg_open_input", bundle);
                break;

            // Code "12" opens the quick payment dialog.
            case "12":
                ZhiFuFastCDialog.Companion.start(context);
                break;

            // Code "13" posts 1 to the shared open-mall LiveData.
            case "13":
                LiveRoomStateHolder.INSTANCE.getOpenMallEvent().postValue(1);
                break;

            // Code "10" posts the event that shows the gift panel.
            case "10":
                EventBus.getInstance().post("action_live_show_gift_pop");
                break;
        }
    }

    /** A user's fly word (name, avatar, text), shown when a lane is free, else queued. */
    public void addDanmu(DanmuItem danmuItem) {
        if (!enabled) {
            return;
        }
        showEditDanmu(danmuItem);
    }

    /** A system danmu built from contentList (or a share card), shown when a lane is free. */
    public void addGeneralDanmu(DanmuItem danmuItem) {
        enqueueDanmu(danmuItem);
    }

    /** A noble's fly word, with the noble style. */
    public void addNobleDanmu(DanmuItem danmuItem) {
        showNobleDanmu(danmuItem);
    }

    /** A ten-year danmu, shown one after another. */
    public void addTenYearDanmu(TenYearDanmuContent tenYearBean) {
        enqueueTenYear(tenYearBean);
    }

    /** Stops everything, drops what is queued and removes the shown views (room closing). */
    public void release() {
        // stop() runs first so that every pending start, removal and ten-year message is removed
        // before the queues and the map are cleared; none of them can then look up a key that is
        // gone.
        stop();
        pendingDanmu.clear();
        tenYearQueue.clear();
        if (viewsByKey != null) {
            viewsByKey.clear();
        }
        removeAllViews();
    }

    /**
     * enabled is cleared at once while the fade is still running; animations already on screen
     * keep going, and visibility becomes GONE when the fade ends.
     */
    public void hide() {
        animateFade(DownXCAction.HIDE);
        enabled = false;
    }

    public void show() {
        animateFade(DownXCAction.SHOW);
        enabled = true;
    }

    /**
     * Unlike hide, this goes GONE at once with no fade. Clearing all handler messages also cancels
     * the pending removals, so shown views stay attached until release removes them.
     */
    public void stop() {
        setVisibility(GONE);
        Set<String> keys = viewsByKey.keySet();
        if(keys != null && keys.size() > 0) {
            for(String key : keys) {
                View view = viewsByKey.get(key);
                if(view != null) {
                    view.clearAnimation();
                }
            }
        }
        // Passing null removes every callback and message of every what, including the ten-year
        // chain.
        handler.removeCallbacksAndMessages(null);
        enabled = false;
    }

    /**
     * Fades out over 400 ms or in over 1000 ms; the final visibility is applied only in
     * onAnimationEnd, so a view fading out stays visible until the end.
     */
    public final void animateFade(DownXCAction action) {
        Animation animation = null;
        if(action == DownXCAction.HIDE) {
            animation = new AlphaAnimation(1, 0);
            animation.setDuration(400);
        }else {
            animation = new AlphaAnimation(0, 1);
            animation.setDuration(1000);
        }
        startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(action == DownXCAction.HIDE) {
                    setVisibility(GONE);
                }else {
                    setVisibility(VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Overrides RelativeLayout's placement for children whose leftMargin is 0 or less, which holds
     * for every view built here. It keeps each child's topMargin as its lane offset and puts the
     * child just outside the start edge.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.leftMargin <= 0) {
                if (direction == XCCircleDirection.FORM_LEFT_TO_RIGHT) {
                    // Left-to-right: the child's right edge sits at x 0, so it starts fully off
                    // the left side.
                    child.layout(-child.getMeasuredWidth(), lp.topMargin,
                            0, lp.topMargin + child.getMeasuredHeight());
                } else {
                    // Right-to-left: the child's left edge sits at screenWidth; e.g. with 1080 px
                    // and a 400 px child, it is laid out from 1080 to 1480.
                    child.layout(screenWidth, lp.topMargin,
                            screenWidth + child.getMeasuredWidth(), lp.topMargin + child.getMeasuredHeight());
                }
            }
        }
    }

    /**
     * Hit-tests each shown view against the touch point. After the first hit it runs that item's
     * jump and returns false. Views without a DanmuItem tag (chat and ten-year) never match; any
     * exception falls back to the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // 找到被点击的弹幕并执行其跳转
            for (Map.Entry<String, View> entry : viewsByKey.entrySet()) {
                View danmuView = entry.getValue();
                DanmuItem danmuItem = (DanmuItem) danmuView.getTag();
                int[] parentLocation = new int[2];
                // Both locations are window coordinates; subtracting this view's own location
                // turns them into this view's coordinates, which match event.getX and getY.
                getLocationInWindow(parentLocation);
                int parentTop = parentLocation[1];
                int[] location = new int[2];
                danmuView.getLocationInWindow(location);
                int left = location[0] - parentLocation[0];
                int top = location[1];
                // Width comes from the layout params, which the general, line-style, share and
                // noble views set to an explicit pixel value.
                int width = danmuView.getLayoutParams().width;
                int height = danmuView.getHeight();
                int relativeTop = top - parentTop;
                if (event.getX() >= left && event.getX() <= width + left && event.getY() >= relativeTop
                        && event.getY() <= height + relativeTop && danmuItem != null) {
                    handleJump(danmuItem.jumpInfo);
                    return false;
                }
            }
        } catch (Exception e) {
            return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds this view. Every message is handled inside a try that swallows exceptions, so a
     * failure drops only that one message.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            try{
                super.handleMessage(msg);
                // Ten-year tick: shows one item, posts its start message, and schedules the next
                // tick 800 ms later. When the queue is empty the chain ends until enqueueTenYear
                // starts it again.
                if(msg.what == 1) {
                    TenYearDanmuContent tenYear = tenYearQueue.pollFirst();
                    if(tenYear == null) {
                        return;
                    }
                    addTenYearView(tenYear);

                    Message msg2 = handler.obtainMessage();
                    msg2.what = 0;
                    msg2.arg1 = 8;
                    msg2.obj = tenYear.getKey();
                    handler.sendMessageDelayed(msg2, sendDelay);

                    Message msg3 = handler.obtainMessage();
                    msg3.what = 1;
                    handler.sendMessageDelayed(msg3, 800);
                    return;
                }else if(msg.what == 2) {
                    String key = (String) msg.obj;
                    removeView(viewsByKey.get(key));
                    LogUtil.logWarnSafe(viewsByKey.size() + "-------size");
                    viewsByKey.remove(key);
                    if(viewsByKey.size() == 0) {
                        lane1 = -1;
                    }
                    return;
                }

                // what 0, start: a missing view (already removed, or never added) ends here.
                String key = (String) msg.obj;
                View renderView = viewsByKey.get(key);
                if(renderView == null) {
                    return;
                }
                // Chat and ten-year views carry no tag, so danmuItem is null for them and no lane
                // listener is attached.
                DanmuItem danmuItem = (DanmuItem) renderView.getTag();
                ObjectAnimator anim = null;
                // Ten-year items get no lane listener here. Their lane bookkeeping goes through
                // lane1 to lane3 instead.
                if(msg.arg1 == 8) {
                    // 年度告白弹幕动画
                    translationHolder = PropertyValuesHolder.ofFloat("translationX", screenWidth,
                            -(screenWidth + renderView.getLayoutParams().width));
                    anim = ObjectAnimator.ofPropertyValuesHolder(renderView, translationHolder);
                    // Ten-year duration is 5 ms per px of width; e.g. a 600 px view runs 3000 ms.
                    // Removal is scheduled at the same moment.
                    anim.setDuration(renderView.getLayoutParams().width * 5);
                    anim.start();

                    Message msg2 = handler.obtainMessage();
                    msg2.what = 2;
                    msg2.obj = key;
                    handler.sendMessageDelayed(msg2, anim.getDuration());
                }else {
                    // Right-to-left runs translationX from screenWidth to -(screenWidth + width);
                    // e.g. with 1080 px and width 400, it goes from 1080 to -1480.
                    if(direction == XCCircleDirection.FROM_RIGHT_TO_LEFT) {
                        // Kinds 7, 9, 10 and 11 have an explicit width in their layout params. The
                        // edit view gets WRAP_CONTENT from placeInLane, a negative constant, so
                        // kinds 6 and 12 read the measured width instead.
                        if(msg.arg1 == 7 || msg.arg1 == 9 || msg.arg1 == 10 || msg.arg1 == 11) {
                            anim = ObjectAnimator.ofFloat(renderView, "translationX", screenWidth,
                                    -(screenWidth + renderView.getLayoutParams().width));
                        }else {
                            anim = ObjectAnimator.ofFloat(renderView, "translationX", screenWidth,
                                    -(screenWidth + renderView.getWidth()));
                        }
                    }else {
                        // Left-to-right runs from 0 to screenWidth + width, and the listener then
                        // compares value > offset.
                        anim = ObjectAnimator.ofFloat(renderView, "translationX", 0,
                                screenWidth + renderView.getWidth());
                    }

                    // Duration by kind: chat is fixed at 7000 ms; kinds 9 and 10 take 10 ms per
                    // px, e.g. 400 px runs 4000 ms; kinds 7, 11 and 12 take a random entry of
                    // laneDurations.
                    if(msg.arg1 == 6) {
                        // 聊天弹幕动画
                        anim.setDuration(DEFAULT_DURATION);
                    }else if(msg.arg1 == 9 || msg.arg1 == 10) {
                        // 特殊的弹幕动画
                        anim.setDuration(renderView.getLayoutParams().width * 10L);
                    }else {
                        // 普通弹幕动画
                        Random r = new Random(System.currentTimeMillis());
                        // The Random is seeded from the current time in ms on each call;
                        // nextInt(100) % 4 picks one of the four durations.
                        int index = r.nextInt(100) % laneDurations.length;
                        anim.setDuration(laneDurations[index]);
                    }
                    // Linear speed keeps the per-frame release test proportional to elapsed time.
                    anim.setInterpolator(new LinearInterpolator());

                    // 弹幕滚动的时候监听是否滚过头了，为了开启下一条弹幕
                    if(danmuItem != null) {
                        int totalOffset = 0;
                        int offsetRandom = 0;
                        // Kind 11 and kind 12 views release their lane with an offset of 0.
                        if(msg.arg1 == 7 || msg.arg1 == 9 || msg.arg1 == 10) {
                            offsetRandom = (int) (new Random().nextDouble() * 100);

                            if(renderView.getLayoutParams().width > screenWidth) {
                                totalOffset = renderView.getLayoutParams().width - screenWidth;
                            }
                        }
                        // offset is totalOffset + offsetRandom. For types 7, 9 and 10 the random
                        // 0–99 px staggers when lanes are released, and views wider than the
                        // screen add their overflow. Other types use an offset of 0.
                        DanmuAnimationListener listener = new DanmuAnimationListener(msg.arg1, danmuItem.position, totalOffset + offsetRandom, anim);
                        // The listener is registered before start so that it sees the first frame.
                        anim.addUpdateListener(listener);
                    }
                    // The release listener usually returns the lane well before this removal
                    // message runs, so the next item can start while this view is still scrolling.
                    anim.start();

                    Message msg2 = handler.obtainMessage();
                    msg2.what = 2;
                    msg2.obj = key;
                    // Removal time equals the animation duration, so the view is detached when it
                    // finishes its run.
                    handler.sendMessageDelayed(msg2, anim.getDuration());
                }
            }catch(Exception e) {
            }
        }
    };

    /**
     * Runs on each animation frame. The first frame where translationX + offset drops below zero
     * (or, scrolling left to right, translationX exceeds offset) gives the lane back to
     * freeLanes. It then unregisters itself, so the lane is released only
     * once, and pulls the next pending item.
     */
    public class DanmuAnimationListener implements ValueAnimator.AnimatorUpdateListener {
        /**
         * Kind of the view, passed to dispatchQueued when the lane frees.
         */
        public int type;
        /**
         * Lane this view took from the pool, which is handed back to freeLanes.
         */
        public int position;
        public ObjectAnimator animator;
        public int offset;

        /**
         * Needs the animator it is registered on so that it can remove itself after firing.
         */
        public DanmuAnimationListener(int type, int position, int offset, ObjectAnimator animator) {
            this.type = type;
            this.animator = animator;
            this.offset = offset;
            this.position = position;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float) animation.getAnimatedValue();
            // Example: with offset 50 and right-to-left scrolling, the first frame whose
            // translationX falls below -50 releases the lane.
            if(direction == XCCircleDirection.FROM_RIGHT_TO_LEFT ? value + offset < 0 : value > offset) {//说明第一个弹幕已经滚出屏幕
                // Appended to the end of the pool; placeInLane picks at random, so the order of
                // the pool does not matter.
                freeLanes.add(position);
                // Removing itself keeps later frames from adding the same lane to the pool a
                // second time.
                animator.removeUpdateListener(this);
                // The freed lane is used at once for the oldest queued item, if there is one.
                dispatchQueued(type);
            }
        }
    }

    /**
     * Chat views appear only in landscape, the opposite of placeInLane, which gives lanes only in
     * portrait. They get no lane, tag or click handler.
     */
    public boolean addChatView(DanmuItem danmuItem) {
        if(!CommonUtils2.isLandscape()) {
            return false;
        }

        View view = View.inflate(context, R.layout.item_danmu_chat, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_send_content);
        UserBase user = AppContext.currentUser;
        // The viewer's own messages, matched by nickname against posterName, are drawn in yellow;
        // all others are white.
        if(user != null && user.getNickname().equals(danmuItem.posterName)) {
            tv.setTextColor(ContextCompat.getColor(context, R.color.play_end_layout_yellow2));
        }else {
            tv.setTextColor(ContextCompat.getColor(context, R.color.white));
        }
        tv.setText(EmoticonParser.getInstance().parse(danmuItem.postContent, tv));
        addView(view);
        // The view is registered so that the start message and the later removal can find it by
        // key.
        viewsByKey.put(danmuItem.key, view);
        return true;
    }

    /**
     * Builds a user's edit-style item: name with a level icon, avatar and text with emoticons; its
     * width is left to WRAP_CONTENT.
     */
    public void addEditView(DanmuItem danmuItem) {
        View view = View.inflate(context, R.layout.item_edit_danmu, null);
        TextView senderName = (TextView) view.findViewById(R.id.tv_sender_name);
        TextView content = (TextView) view.findViewById(R.id.tv_send_content);
        ImageView avatar = (ImageView) view.findViewById(R.id.iv_poster_avatar);

        Drawable leftDrawable;
        senderName.setText(danmuItem.posterName);
        // The fixed literal name gets a bundled level icon and a bundled avatar in place of the
        // user's wealth level and avatar URL.
        if("神秘人".equals(danmuItem.posterName)) {
            leftDrawable = context.getResources().getDrawable(R.drawable.thirty_mystery_level_icon);
            ImageLoader.loadResourceSized(context, R.drawable.sendgift_mystery_psw_head_icon_new, R.drawable.icon_head_default, avatar);
        }else {
            // The level icon is chosen from the item's wealthlevel.
            leftDrawable = context.getResources().getDrawable(CommonUtils.getUserLevelIcon(context, danmuItem.wealthlevel));
            if(!TextUtils.isEmpty(danmuItem.posterAvatarUrl)) {
                ImageLoader.loadHeadImage(context, danmuItem.posterAvatarUrl, avatar);
            }
        }
        senderName.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        content.setText(EmoticonParser.getInstance().parse(danmuItem.postContent, content));
        // Lane params are set before addView, so RelativeLayout keeps the lane's topMargin. The
        // map entry comes last, after the view is in the layout.
        placeInLane(view, laneCount, danmuItem);
        addView(view);
        bindClick(view, danmuItem);
        viewsByKey.put(danmuItem.key, view);
    }

    /**
     * Lays out a row of text and image pieces from contentList and sizes the view to their summed
     * width. The whole body is in a try that swallows exceptions, so a failure (such as an empty
     * lane pool) leaves no registered view.
     */
    public void addGeneralView(DanmuItem danmuItem) {
        try{
            View view = View.inflate(context, R.layout.item_general_style_danmu_look, null);
            LinearLayout contentView = (LinearLayout) view.findViewById(R.id.contentView);
            ImageView bgHead = (ImageView) view.findViewById(R.id.danmuBgHead);
            ImageView bgMiddle = (ImageView) view.findViewById(R.id.danmuBgMiddle);
            ImageView bgEnd = (ImageView) view.findViewById(R.id.danmuBgEnd);

            ImageLoader.loadImageCacheData(context, danmuItem.generalFlyScreenBgHead, bgHead);
            ImageLoader.loadImageCacheData(context, danmuItem.generalFlyScreenBgMiddle, bgMiddle);
            ImageLoader.loadImageCacheData(context, danmuItem.generalFlyScreenBgEnd, bgEnd);
            int totalWidth = 0;
            List<DanmuContent> contentList = danmuItem.contentList;
            // The width starts at 5 dp of leading padding and then adds each piece's width and
            // both margins.
            totalWidth += ViewFitterUtilKt.dpIntToPx(context, 5);
            if(contentList != null) {
                contentView.removeAllViews();
                int size = contentList.size();
                for(int i = 0; i < size; i++) {
                    DanmuContent content = contentList.get(i);
                    if(content == null) {
                        continue;
                    }

                    // Type 0 is plain text with emoticons; its measured text width becomes the
                    // piece's fixed width.
                    if(content.getType() == 0) {
                        TextView tv = new TextView(context);
                        // getWidth() is used as the text size here (TextView's default sp unit),
                        // not as a pixel width.
                        tv.setTextSize(content.getWidth());
                        try {
                            // An unparseable color is ignored and the default text color stays.
                            tv.setTextColor(Color.parseColor(content.getColor()));
                        }catch(Exception e) {
                        }
                        CharSequence span = EmoticonParser.getInstance().parse(content.getContent(), tv);
                        tv.setText(span);
                        int textWidth = ViewFitterUtilKt.measureTextWidthWithSize(tv, span, content.getWidth());
                        int leftMargin = ViewFitterUtilKt.dpToPx(context, content.getLeftMargin());
                        int rightMargin = ViewFitterUtilKt.dpToPx(context, content.getRightMargin());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(textWidth, LayoutParams.WRAP_CONTENT);
                        params.leftMargin = leftMargin;
                        params.rightMargin = rightMargin;
                        totalWidth = totalWidth + textWidth + leftMargin + rightMargin;
                        contentView.addView(tv, params);
                    }else if(content.getType() == 2) {
                        TextView tv = new TextView(context);
                        tv.setTextSize(content.getWidth());
                        try {
                            tv.setTextColor(Color.parseColor(content.getColor()));
                        }catch(Exception e) {
                        }
                        // The null image getter and tag handler mean HTML images and unknown tags
                        // are not rendered as content.
                        Spanned spanned = Html.fromHtml(content.getContent(), null, null);

                        CharSequence span = EmoticonParser.getInstance().parse(spanned, tv);
                        tv.setText(span);
                        int textWidth = ViewFitterUtilKt.measureTextWidthWithSize(tv, span, content.getWidth());
                        int leftMargin = ViewFitterUtilKt.dpToPx(context, content.getLeftMargin());
                        int rightMargin = ViewFitterUtilKt.dpToPx(context, content.getRightMargin());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(textWidth, LayoutParams.WRAP_CONTENT);
                        params.leftMargin = leftMargin;
                        params.rightMargin = rightMargin;
                        totalWidth = totalWidth + textWidth + leftMargin + rightMargin;
                        contentView.addView(tv, params);
                    }else if(content.getType() == 1) {
                        RoundedImageView img = new RoundedImageView(context);
                        int textWidth = ViewFitterUtilKt.dpToPx(context, content.getWidth());
                        int height = ViewFitterUtilKt.dpToPx(context, content.getHeight());
                        int leftMargin = ViewFitterUtilKt.dpToPx(context, content.getLeftMargin());
                        int rightMargin = ViewFitterUtilKt.dpToPx(context, content.getRightMargin());
                        // A border of width 4 is drawn only when showBorder is 1, using the
                        // piece's color.
                        if(content.getShowBorder() == 1) {
                            try {
                                img.setBorderColor(Color.parseColor(content.getColor()));
                            }catch(Exception e) {
                            }
                            img.setBorderWidth(4.0F);
                        }

                        // isCircle() == 0 sets a corner radius equal to the width, which rounds
                        // the image fully, and loads it with the head loader; any other value
                        // loads it as a plain cached image.
                        if(content.isCircle() == 0) {
                            img.setCornerRadius(textWidth);
                            ImageLoader.loadHeadImage(context, content.getContent(), img);
                        }else {
                            ImageLoader.loadImageCacheData(context, content.getContent(), img);
                        }
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(textWidth, height);
                        params.leftMargin = leftMargin;
                        params.rightMargin = rightMargin;
                        totalWidth = totalWidth + textWidth + leftMargin + rightMargin;
                        contentView.addView(img, params);
                    }
                }
            }
            // Example: pieces of 100 px and 80 px with no margins give 180 px plus 5 dp, raised to
            // 68 dp if that is smaller. The row is 40 dp tall; a constraint value of 0 means the
            // parent.
            totalWidth = Math.max(totalWidth, ViewFitterUtilKt.dpIntToPx(context, 68));
            ConstraintLayout.LayoutParams contentViewParams = new ConstraintLayout.LayoutParams(totalWidth, ViewFitterUtilKt.dpIntToPx(context, 40));
            contentViewParams.topToTop = 0;
            contentViewParams.bottomToBottom = 0;
            contentView.setLayoutParams(contentViewParams);

            placeInLane(view, this.laneCount, danmuItem);

            // placeInLane leaves WRAP_CONTENT, so the width is replaced by the computed total; the
            // handler and the hit test read this explicit width. In landscape no params exist yet,
            // so new ones are made.
            ViewGroup.LayoutParams cp = view.getLayoutParams();
            if(cp == null) {
                cp = new ViewGroup.LayoutParams(totalWidth, ViewFitterUtilKt.dpIntToPx(context, 40));
            }else {
                cp.width = totalWidth;
            }
            view.setLayoutParams(cp);
            addView(view);
            bindClick(view, danmuItem);
            viewsByKey.put(danmuItem.key, view);
        }catch(Exception e) {
        }
    }

    /**
     * Same flow as addGeneralView, but the head pieces and the content pieces share one
     * ConstraintLayout, and the head pieces are not counted in the width.
     */
    public void addLineStyleView(DanmuItem danmuItem) {
        try{
            View view = View.inflate(context, R.layout.layout_line_style_head_identity_general, null);
            ConstraintLayout contentView = (ConstraintLayout) view.findViewById(R.id.contentView);
            ImageView bgHead = (ImageView) view.findViewById(R.id.danmuBgHead);
            // A positive bgLeftMargin (in dp) shifts the head background, and only when its params
            // are ConstraintLayout params.
            if(danmuItem.bgLeftMargin > 0) {
                if(bgHead.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                    ((ConstraintLayout.LayoutParams) bgHead.getLayoutParams()).leftMargin = ViewFitterUtilKt.dpIntToPx(context, danmuItem.bgLeftMargin);
                }
            }
            ImageView bgMiddle = (ImageView) view.findViewById(R.id.danmuBgMiddle);
            ImageView bgEnd = (ImageView) view.findViewById(R.id.danmuBgEnd);

            ImageLoader.loadImageCacheData(context, danmuItem.generalFlyScreenBgHead, bgHead);
            ImageLoader.loadImageCacheData(context, danmuItem.generalFlyScreenBgMiddle, bgMiddle);
            ImageLoader.loadImageCacheData(context, danmuItem.generalFlyScreenBgEnd, bgEnd);

            // A null headList skips the removeAllViews call; a null contentList leaves the width
            // at 5 dp, which the 68 dp minimum then raises.
            List<DanmuContent> headList = danmuItem.headList;
            List<DanmuContent> contentList = danmuItem.contentList;
            int totalWidth = 0;
            totalWidth += ViewFitterUtilKt.dpIntToPx(context, 5);

            if(headList != null) {
                contentView.removeAllViews();
                // The width returned for the head pieces is discarded.
                addContentViews(contentView, headList, false);
            }

            if(contentList != null) {
                // This replaces the 5 dp start set above; addContentViews adds its own 5 dp.
                totalWidth = addContentViews(contentView, contentList, true);
            }

            totalWidth = Math.max(totalWidth, ViewFitterUtilKt.dpIntToPx(context, 68));
            ConstraintLayout.LayoutParams contentViewParams = new ConstraintLayout.LayoutParams(totalWidth, ViewFitterUtilKt.dpIntToPx(context, 40));
            contentViewParams.topToTop = 0;
            contentViewParams.bottomToBottom = 0;
            contentView.setLayoutParams(contentViewParams);

            placeInLane(view, this.laneCount, danmuItem);

            ViewGroup.LayoutParams cp = view.getLayoutParams();
            if(cp == null) {
                cp = new ViewGroup.LayoutParams(totalWidth, ViewFitterUtilKt.dpIntToPx(context, 40));
            }else {
                cp.width = totalWidth;
            }
            view.setLayoutParams(cp);
            addView(view);
            bindClick(view, danmuItem);
            viewsByKey.put(danmuItem.key, view);
        }catch(Exception e) {
            // 防止出现意料之外的异常
        }
    }

    /**
     * Adds text and image pieces, each pinned to the parent's start, top and bottom, so they
     * overlap and are offset only by their own left margins. With computeWidth, the result is 5 dp
     * plus the width and margins of the last non-null piece only.
     */
    public final int addContentViews(ConstraintLayout contentView, List<DanmuContent> contentList, boolean computeWidth) {
        int totalWidth = 0;
        totalWidth += ViewFitterUtilKt.dpIntToPx(context, 5);
        int size = contentList.size();
        // Null entries are skipped; a null last entry means no piece width is counted and the
        // result stays at 5 dp.
        for(int i = 0; i < size; i++) {
            DanmuContent content = contentList.get(i);
            if(content == null) {
                continue;
            }

            if(content.getType() == 0) {
                TextView tv = new TextView(context);
                tv.setTextSize(content.getWidth());
                try {
                    tv.setTextColor(Color.parseColor(content.getColor()));
                }catch(Exception e) {
                }
                CharSequence span = EmoticonParser.getInstance().parse(content.getContent(), tv);
                tv.setText(span);
                int textWidth = ViewFitterUtilKt.measureTextWidthWithSize(tv, span, content.getWidth());
                int leftMargin = ViewFitterUtilKt.dpToPx(context, content.getLeftMargin());
                int rightMargin = ViewFitterUtilKt.dpToPx(context, content.getRightMargin());

                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(textWidth, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                // startToStart, topToTop and bottomToBottom set to 0 tie the piece to the parent.
                params.startToStart = 0;
                params.topToTop = 0;
                params.bottomToBottom = 0;
                params.leftMargin = leftMargin;
                params.rightMargin = rightMargin;
                // Example: pieces of 60 px and 120 px with no margins return 120 px plus 5 dp,
                // because only the last piece counts.
                if(i == size - 1 && computeWidth) {
                    totalWidth = totalWidth + textWidth + leftMargin + rightMargin;
                }
                contentView.addView(tv, params);
            }else if(content.getType() == 2) {
                TextView tv = new TextView(context);
                tv.setTextSize(content.getWidth());
                try {
                    tv.setTextColor(Color.parseColor(content.getColor()));
                }catch(Exception e) {
                }
                Spanned spanned = Html.fromHtml(content.getContent(), null, null);

                CharSequence span = EmoticonParser.getInstance().parse(spanned, tv);
                tv.setText(span);
                int textWidth = ViewFitterUtilKt.measureTextWidthWithSize(tv, span, content.getWidth());
                int leftMargin = ViewFitterUtilKt.dpToPx(context, content.getLeftMargin());
                int rightMargin = ViewFitterUtilKt.dpToPx(context, content.getRightMargin());

                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(textWidth, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                params.startToStart = 0;
                params.topToTop = 0;
                params.bottomToBottom = 0;
                params.leftMargin = leftMargin;
                params.rightMargin = rightMargin;
                if(i == size - 1 && computeWidth) {
                    totalWidth = totalWidth + textWidth + leftMargin + rightMargin;
                }
                contentView.addView(tv, params);
            }else if(content.getType() == 1) {
                RoundedImageView img = new RoundedImageView(context);
                int textWidth = ViewFitterUtilKt.dpToPx(context, content.getWidth());
                int height = ViewFitterUtilKt.dpToPx(context, content.getHeight());
                int leftMargin = ViewFitterUtilKt.dpToPx(context, content.getLeftMargin());
                int rightMargin = ViewFitterUtilKt.dpToPx(context, content.getRightMargin());
                if(content.getShowBorder() == 1) {
                    try {
                        img.setBorderColor(Color.parseColor(content.getColor()));
                    }catch(Exception e) {
                    }
                    img.setBorderWidth(4.0F);
                }
                if(content.isCircle() == 0) {
                    img.setCornerRadius(textWidth);
                    ImageLoader.loadHeadImage(context, content.getContent(), img);
                }else {
                    ImageLoader.loadImageCacheData(context, content.getContent(), img);
                }
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(textWidth, height);
                params.startToStart = 0;
                params.topToTop = 0;
                params.bottomToBottom = 0;
                params.leftMargin = leftMargin;
                params.rightMargin = rightMargin;
                if(i == size - 1 && computeWidth) {
                    totalWidth = totalWidth + textWidth + leftMargin + rightMargin;
                }
                contentView.addView(img, params);
            }
        }

        return totalWidth;
    }


    /**
     * Builds the share card used when an item has no contentList: poster name, avatar, colored
     * text and three background images.
     */
    public void addGeneralShareView(DanmuItem danmuItem) {
        View view = View.inflate(context, R.layout.item_danmu_general_share, null);
        TextView senderName = (TextView) view.findViewById(R.id.tv_sender_name);
        TextView content = (TextView) view.findViewById(R.id.tv_send_content);
        ImageView avatar = (ImageView) view.findViewById(R.id.iv_poster_avatar);
        ConstraintLayout contentView = view.findViewById(com.nineshow.oaid.R.id.contentView);
        ImageView bgHead = (ImageView) view.findViewById(R.id.danmuBgHead);
        ImageView bgMiddle = (ImageView) view.findViewById(R.id.danmuBgMiddle);
        ImageView bgEnd = (ImageView) view.findViewById(R.id.danmuBgEnd);
        senderName.setText(danmuItem.posterName);

        ImageLoader.loadImageCacheData(context, danmuItem.generalFlyScreenBgHead, bgHead);
        ImageLoader.loadImageCacheData(context, danmuItem.generalFlyScreenBgMiddle, bgMiddle);
        ImageLoader.loadImageCacheData(context, danmuItem.generalFlyScreenBgEnd, bgEnd);

        if(!TextUtils.isEmpty(danmuItem.postContentColor)) {
            // Color.parseColor throws on an unparseable color, so an invalid value keeps the
            // layout's default color.
            try {
                // Only a non-empty color string is parsed at all; an empty string keeps the layout
                // color without trying.
                content.setTextColor(Color.parseColor(danmuItem.postContentColor));
            }catch(Exception e) {
            }
        }
        if(!TextUtils.isEmpty(danmuItem.posterNameColor)) {
            try {
                senderName.setTextColor(Color.parseColor(danmuItem.posterNameColor));
            }catch(Exception e) {
            }
        }
        // The fixed literal poster name gets the bundled avatar in place of posterAvatarUrl.
        if(TextUtils.equals(danmuItem.posterName, "神秘人")) {
            ImageLoader.loadResourceSized(context, R.drawable.sendgift_mystery_psw_head_icon_new, R.drawable.icon_head_default, avatar);
        }else if(!TextUtils.isEmpty(danmuItem.posterAvatarUrl)) {
            ImageLoader.loadHeadImage(context, danmuItem.posterAvatarUrl, avatar);
        }

        // Example: text measuring W px gives a card max(W + 40 dp, 130 dp) wide.
        int contentWidth = ViewFitterUtilKt.measureTextWidth(content, EmoticonParser.getInstance().parse(danmuItem.postContent, content));
        int leftMarginFor122dp = ViewFitterUtilKt.dpIntToPx(context, 40);

        int totalWidth = contentWidth + leftMarginFor122dp;
        totalWidth = Math.max(totalWidth, ViewFitterUtilKt.dpIntToPx(context, 130));

        // Existing card params keep their height and get the new width; otherwise the card is 55
        // dp tall.
        ViewGroup.LayoutParams contentViewParams = contentView.getLayoutParams();
        if(contentViewParams != null) {
            contentViewParams.width = totalWidth;
        }else {
            contentViewParams = new ViewGroup.LayoutParams(totalWidth, ViewFitterUtilKt.dpIntToPx(context, 55));
        }
        contentView.setLayoutParams(contentViewParams);

        // The text view is fixed to exactly its measured text width.
        content.setWidth(ViewFitterUtilKt.measureTextWidth(content, EmoticonParser.getInstance().parse(danmuItem.postContent, content)));
        content.setText(EmoticonParser.getInstance().parse(danmuItem.postContent, content));
        placeInLane(view, laneCount, danmuItem);

        // The outer view is the card width plus 127 dp, or just 127 dp when the card has no
        // params; new params are 55 dp tall.
        ViewGroup.LayoutParams cp = view.getLayoutParams();
        if(cp != null) {
            if(contentView.getLayoutParams() != null) {
                int cWidth = contentView.getLayoutParams().width;
                cp.width = cWidth + ViewFitterUtilKt.dpIntToPx(context, 127);
            }else {
                cp.width = ViewFitterUtilKt.dpIntToPx(context, 127);
            }
        }else {
            if(contentView.getLayoutParams() != null) {
                int cWidth = contentView.getLayoutParams().width;
                cp = new ViewGroup.LayoutParams(cWidth + ViewFitterUtilKt.dpIntToPx(context, 127), ViewFitterUtilKt.dpIntToPx(context, 55));
            }else {
                cp = new ViewGroup.LayoutParams(ViewFitterUtilKt.dpIntToPx(context, 127), ViewFitterUtilKt.dpIntToPx(context, 55));
            }
        }
        view.setLayoutParams(cp);
        addView(view);
        bindClick(view, danmuItem);
        viewsByKey.put(danmuItem.key, view);
    }


    /**
     * Builds a noble's item: background and text colors come from the noble badge, and the width
     * comes from the measured text.
     */
    public void addNobleView(DanmuItem danmuItem) {
        View view = View.inflate(context, R.layout.item_danmu_noble_recycleview, null);
        TextView senderName = (TextView) view.findViewById(R.id.tv_sender_name);
        TextView content = (TextView) view.findViewById(R.id.tv_send_content);
        ImageView avatar = (ImageView) view.findViewById(R.id.iv_poster_avatar);
        ConstraintLayout contentView = view.findViewById(com.nineshow.oaid.R.id.contentView);
        ImageView nobleDanmuBg = view.findViewById(R.id.nobleDanmuBg);
        senderName.setText(danmuItem.posterName);

        // The background, text color and name highlight color are all looked up from noble_badge.
        nobleDanmuBg.setBackgroundResource(NobleBadgeHelper.instance.getDanmuBackground(danmuItem.noble_badge));
        content.setTextColor(ContextCompat.getColor(context, NobleBadgeHelper.instance.getDanmuNameColor(danmuItem.noble_badge)));
        senderName.setTextColor(ContextCompat.getColor(context, NobleBadgeHelper.instance.getDanmuHighlightColor(danmuItem.noble_badge)));

        if (!TextUtils.isEmpty(danmuItem.posterAvatarUrl)) {
            ImageLoader.loadHeadImage(context, danmuItem.posterAvatarUrl, avatar);
        }

        // The card is the text width plus 40 dp with no minimum; new params are 46 dp tall.
        ViewGroup.LayoutParams contentViewParams = contentView.getLayoutParams();
        if(contentViewParams != null) {
            int contentWidth = ViewFitterUtilKt.measureTextWidth(content, EmoticonParser.getInstance().parse(danmuItem.postContent, content));
            int leftMarginFor40dp = ViewFitterUtilKt.dpIntToPx(context, 40);
            contentViewParams.width = contentWidth + leftMarginFor40dp;
        }else {
            int contentWidth = ViewFitterUtilKt.measureTextWidth(content, EmoticonParser.getInstance().parse(danmuItem.postContent, content));
            int leftMarginFor40dp = ViewFitterUtilKt.dpIntToPx(context, 40);
            contentViewParams = new ViewGroup.LayoutParams(contentWidth + leftMarginFor40dp, ViewFitterUtilKt.dpIntToPx(context, 46));
        }
        contentView.setLayoutParams(contentViewParams);

        // The text view is fixed to its measured text width, as in the share card.
        content.setWidth(ViewFitterUtilKt.measureTextWidth(content, EmoticonParser.getInstance().parse(danmuItem.postContent, content)));
        content.setText(EmoticonParser.getInstance().parse(danmuItem.postContent, content));
        placeInLane(view, laneCount, danmuItem);

        // The outer view is the card width plus 75 dp, or 75 dp when the card has no params.
        ViewGroup.LayoutParams cp = view.getLayoutParams();
        if(cp != null) {
            if(contentView.getLayoutParams() != null) {
                int cWidth = contentView.getLayoutParams().width;
                cp.width = cWidth + ViewFitterUtilKt.dpIntToPx(context, 75);
            }else {
                cp.width = ViewFitterUtilKt.dpIntToPx(context, 75);
            }
        }else {
            if(contentView.getLayoutParams() != null) {
                int cWidth = contentView.getLayoutParams().width;
                cp = new ViewGroup.LayoutParams(cWidth + ViewFitterUtilKt.dpIntToPx(context, 75), ViewFitterUtilKt.dpIntToPx(context, 46));
            }else {
                cp = new ViewGroup.LayoutParams(ViewFitterUtilKt.dpIntToPx(context, 75), ViewFitterUtilKt.dpIntToPx(context, 46));
            }
        }
        view.setLayoutParams(cp);
        addView(view);
        bindClick(view, danmuItem);
        viewsByKey.put(danmuItem.key, view);
    }

    /**
     * Builds a ten-year view with fixed bundled backgrounds. It picks its own lane outside the
     * pool, and it gets no tag or click handler.
     */
    public void addTenYearView(TenYearDanmuContent tenYear) {
        // Raising laneCount to 5 also widens the lane pool if the pool has not been built yet.
        laneCount = 5;
        int height = ViewFitterUtilKt.dpIntToPx(context, 40);
        View view = View.inflate(context, R.layout.item_year_danmu_revelation_ten, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_send_content);
        ConstraintLayout contentView = (ConstraintLayout) view.findViewById(com.nineshow.oaid.R.id.contentView);
        ImageView bgHead = (ImageView) view.findViewById(R.id.danmuBgHead);
        ImageView bgMiddle = (ImageView) view.findViewById(R.id.danmuBgMiddle);
        ImageView bgEnd = (ImageView) view.findViewById(R.id.danmuBgEnd);

        bgHead.setImageResource(R.drawable.dot_app_danmu_head);
        bgMiddle.setImageResource(R.drawable.threeing_app_danmu_center);
        bgEnd.setImageResource(R.drawable.app_danmu_welfare_end);

        // The content width is exactly the measured text width, with no padding or minimum.
        int textWidth = ViewFitterUtilKt.measureTextWidth(tv, EmoticonParser.getInstance().parse(tenYear.getContent(), tv));

        ViewGroup.LayoutParams contentViewParams = contentView.getLayoutParams();
        if(contentViewParams != null) {
            contentViewParams.width = textWidth;
        }else {
            contentViewParams = new ViewGroup.LayoutParams(textWidth, height);
        }
        contentView.setLayoutParams(contentViewParams);

        tv.setWidth(ViewFitterUtilKt.measureTextWidth(tv, EmoticonParser.getInstance().parse(tenYear.getContent(), tv)));
        tv.setText(EmoticonParser.getInstance().parse(tenYear.getContent(), tv));
        // In landscape no lane is picked, so the view keeps its default placement and the lane
        // slots are not updated.
        if(!CommonUtils2.isLandscape()) {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Lane = random % 5, redrawn while it equals lane1, lane2 or lane3. At most three of
            // the five are excluded, so the loop always ends; e.g. if lanes 0, 2 and 4 are
            // excluded, it returns 1 or 3.
            int laneIndex = random.nextInt(100) % laneCount;
            while(laneIndex == lane1 || laneIndex == lane2 || laneIndex == lane3) {
                laneIndex = random.nextInt(100) % laneCount;
            }
            // Each ten-year lane is 50 dp below the previous one, a different step from the 150 px
            // pool spacing.
            lp.topMargin = ViewFitterUtilKt.dpIntToPx(context, 50) * laneIndex;
            // States 0 and 3 both write lane1, so after lane3 the rotation starts again at lane1.
            if(laneState == 0 || laneState == 3) {
                lane1 = laneIndex;
                laneState = 1;
            }else if(laneState == 1) {
                lane2 = laneIndex;
                laneState = 2;
            }else if(laneState == 2) {
                lane3 = laneIndex;
                laneState = 3;
            }
            view.setLayoutParams(lp);
        }

        // The outer view is the content width plus 73 dp; new params are 40 dp tall.
        ViewGroup.LayoutParams cp = view.getLayoutParams();
        if(cp != null) {
            if(contentView.getLayoutParams() != null) {
                int cWidth = contentView.getLayoutParams().width;
                cp.width = cWidth + ViewFitterUtilKt.dpIntToPx(context, 73);
            }else {
                cp.width = ViewFitterUtilKt.dpIntToPx(context, 73);
            }
        }else {
            if(contentView.getLayoutParams() != null) {
                int cWidth = contentView.getLayoutParams().width;
                cp = new ViewGroup.LayoutParams(cWidth + ViewFitterUtilKt.dpIntToPx(context, 73), ViewFitterUtilKt.dpIntToPx(context, 40));
            }else {
                cp = new ViewGroup.LayoutParams(ViewFitterUtilKt.dpIntToPx(context, 73), ViewFitterUtilKt.dpIntToPx(context, 40));
            }
        }
        view.setLayoutParams(cp);
        addView(view);
        // No bindClick and no tag, so taps on ten-year views do nothing.
        viewsByKey.put(tenYear.getKey(), view);
    }

    /**
     * DanmuAnimationListener reads direction on every frame, so changing it affects the release
     * test of animations already running as well as new layouts.
     */
    public void setDirection(XCCircleDirection direction) {
        this.direction = direction;
    }

    /**
     * Sets the room handleJump compares against, so taps on danmu pointing to the current room do
     * nothing.
     */
    public void setCurrentRid(String rid) {
        this.currentRid = rid;
    }
}
