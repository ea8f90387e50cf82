/*
 * Runs a one-line announcement strip in a live chat room. Each incoming chat message becomes
 * coloured, icon-decorated spannable text, slides in from the right, scrolls, and after a minimum
 * display time slides out to the left. The path is enqueue, then renderMessage, then one of the
 * build*Text methods, then showMessage and the enter slide. When the view reports its run
 * finished, startExitAnimation runs; ExitAnimatorListener then clears busy and shows the next
 * queued message, or the default pendingText through showText. The busy flag, the pending queue,
 * the measured width and the last start time are shared by all of these steps, and release stops
 * them all.
 */
package com.lorrarel.main.common.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.RoomShortInfo;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.gift.GiftBitmapCache;
import com.lorrarel.main.fragment.base.BaseLiveCommonFragment;
import com.lorrarel.main.view.LikeRunwayTextView;
import com.lorrarel.main.view.ViewFitterUtilKt;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 节目跑道管理类
 */
public class RunwayManager {

    /**
     * Becomes null in release, and every method checks it, so all drawing and animation stop after
     * release.
     */
    public LikeRunwayTextView runwayView = null;
    public Context context = null;
    /**
     * Messages waiting while the strip is busy. enqueue keeps at most three by dropping the oldest
     * first.
     */
    public LinkedList<ChatMessage> pendingMessages = new LinkedList<>();
    /**
     * True from the moment a message is being shown, or queued behind the default tips, until
     * showText or the end of an exit slide clears it. While true, enqueue only queues.
     */
    public boolean busy = false;
    /**
     * Stays 0 until the view has been measured. showText and showMessage keep retrying every 200
     * ms while it is 0.
     */
    public int runwayWidth = 0;
    /**
     * Wall-clock time of the last enter slide. startExitAnimation measures the minimum on-screen
     * time from it.
     */
    public long lastStartTime = 0;
    public ObjectAnimator enterAnimator;
    /**
     * Default text shown with showText when the queue drains after an exit slide, if the host is a
     * BaseLiveCommonFragment.
     */
    public SpannableStringBuilder pendingText;
    public ObjectAnimator exitAnimator;
    public LiveChatFragment host;
    public RoomShortInfo roomInfo;

    public RunwayManager(LikeRunwayTextView runwayView, Context context, LiveChatFragment host,
                         int width, SpannableStringBuilder pendingText, RoomShortInfo roomInfo) {
        // The width given here goes only to the view's init; runwayWidth itself is still read from
        // the view's measured size later.
        this.runwayView = runwayView;
        this.host = host;
        runwayView.init(host, width);
        this.context = context;
        this.pendingText = pendingText;
        this.roomInfo = roomInfo;
    }

    public AnimatorSet animatorSet = null;

    /**
     * Reads the runway width once the view has been laid out.
     */
    public void updateWidthLater() {
        if (runwayView != null) {
            // Posting defers the read until the view's queued work has run, when getWidth normally
            // returns the laid-out size instead of 0.
            runwayView.post(this::updateWidth);
        }
    }

    private void updateWidth() {
        if (runwayView != null) {
            this.runwayWidth = runwayView.getWidth();
        }
    }

    /**
     * Retry target for showText. If the width is still 0, showText posts another 200 ms retry, so
     * this repeats until the view has a width or is released.
     */
    private void measureAndShow(SpannableStringBuilder pendingText) {
        if (runwayView != null) {
            this.runwayWidth = runwayView.getWidth();
            showText(pendingText);
        }
    }

    /**
     * Retry target for showMessage, with the same repeat-until-measured behaviour as
     * measureAndShow.
     */
    private void measureAndShowMessage(SpannableStringBuilder pendingText, ChatMessage chatMessage) {
        if (runwayView != null) {
            this.runwayWidth = runwayView.getWidth();
            showMessage(pendingText, chatMessage);
        }
    }

    public void release() {
        if (runwayView != null) {
            // Clearing the finish callback first keeps the view from starting an exit slide on
            // this manager during or after its own release.
            runwayView.setRunwayFinish(null);
            runwayView.release();
            runwayView = null;
        }

        if (enterAnimator != null) {
            // Listeners are removed before cancel because ObjectAnimator.cancel also delivers
            // onAnimationEnd. Without this, ExitAnimatorListener would clear busy and render the
            // next queued message on a released strip.
            enterAnimator.removeAllListeners();
            enterAnimator.cancel();//无论动画是运行还是没运行都取消
        }

        if (exitAnimator != null) {
            exitAnimator.removeAllListeners();
            exitAnimator.cancel();//无论动画是运行还是没运行都取消
        }

    }

    public static LikeRunwayTextView getRunwayView(RunwayManager runwayManager) {
        return runwayManager.runwayView;
    }

    /**
     * Returns the value it was given, so a caller can set and test the flag in one expression.
     */
    public static boolean setBusy(RunwayManager runwayManager, boolean busy) {
        runwayManager.busy = busy;
        return busy;
    }

    public static LinkedList<ChatMessage> getPendingMessages(RunwayManager runwayManager) {
        return runwayManager.pendingMessages;
    }

    public static LiveChatFragment getHost(RunwayManager runwayManager) {
        return runwayManager.host;
    }

    public static SpannableStringBuilder getPendingText(RunwayManager runwayManager) {
        return runwayManager.pendingText;
    }

    /**
     * Holds the manager only through a SoftReference, so a running animator does not keep the
     * manager reachable. Every callback therefore returns quietly once the reference is cleared.
     */
    public static class EnterAnimatorListener implements ObjectAnimator.AnimatorListener {
        public SoftReference<RunwayManager> owner;

        public EnterAnimatorListener(SoftReference<RunwayManager> owner) {
            this.owner = owner;
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Also returns when release has already nulled the view.
            if (owner == null || owner.get() == null || getRunwayView(owner.get()) == null) {
                return;
            }

            // Default tips are stopped in place. Real messages start scrolling, after a delay
            // handled inside the view, once they have fully slid in.
            if (getRunwayView(owner.get()).getDefaultTips()) {
                getRunwayView(owner.get()).stopMarquee();
            } else {
                getRunwayView(owner.get()).startScrollingDelayed();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    public static class ExitAnimatorListener implements ObjectAnimator.AnimatorListener {

        public SoftReference<RunwayManager> owner;

        public ExitAnimatorListener(SoftReference<RunwayManager> owner) {
            this.owner = owner;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        /**
         * Ends each display cycle: the strip becomes free, and then either the oldest queued
         * message is rendered or the default text is shown again.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            if (owner == null) {
                return;
            }
            RunwayManager runwayManager = owner.get();
            if (runwayManager == null) {
                return;
            }
            // busy is cleared before rendering so that renderMessage, through showMessage, can set
            // it again for the next message.
            setBusy(runwayManager, false);
            if (getPendingMessages(runwayManager) != null && !getPendingMessages(runwayManager).isEmpty()) {
                ChatMessage message = getPendingMessages(runwayManager).pollFirst();
                if (message != null) {
                    runwayManager.renderMessage(message);
                } else {
                    // A null entry polled from the queue is treated like an empty queue.
                    if (getHost(runwayManager) instanceof BaseLiveCommonFragment) {
                        runwayManager.showText(getPendingText(runwayManager));
                    }
                }
            } else {
                if (getHost(runwayManager) instanceof BaseLiveCommonFragment) {
                    runwayManager.showText(getPendingText(runwayManager));
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Slides the strip out to the left after it has been visible for at least four seconds in
     * total. For example, if it entered 1500 ms ago the delay is 2500 ms; if it entered 6000 ms
     * ago the delay is 500 ms.
     */
    public final void startExitAnimation() {
        if (this.runwayView != null) {
            long time = System.currentTimeMillis() - lastStartTime;
            // Moves from the resting position 0 to minus (width plus end margin), fully off the
            // left edge.
            exitAnimator = ObjectAnimator.ofFloat(this.runwayView, "translationX", 0, getSlideDistance(false));
            exitAnimator.setDuration(500);
            exitAnimator.addListener(new ExitAnimatorListener(new SoftReference<>(this)));
            exitAnimator.setStartDelay(time > 4000 ? 500 : 4000 - time);
            exitAnimator.start();
        }
    }

    /**
     * Returns how far the strip must travel to be fully off screen. toin gives the positive start
     * offset on the right, and false gives the negative target on the left. For example, a width
     * of 600 px with a 30 px margin gives 630 or -630.
     */
    public final int getSlideDistance(boolean toin) {
        int endMargin = ViewFitterUtilKt.dpToPx(context, 10.0F);
        if (context != null) {
            // The dimension resource replaces the 10 dp default whenever a context is present.
            endMargin = context.getResources().getDimensionPixelOffset(R.dimen.runway_layout_margin_end);
        }
        if (toin) {
            return this.runwayWidth + endMargin; //离开右边屏幕.
        } else {
            return -(this.runwayWidth + endMargin); //离开左边屏幕.
        }
    }

    /**
     * Entry point for new messages. While the lite-mode preference reads 1, every message is
     * dropped.
     */
    public void enqueue(ChatMessage chatMessage) {

        if (chatMessage == null) return;
        if (AppPrefs.getInstance().getLimit2021LevelOneStatus() == 1) {
            return;
        }
        if (busy) {
            //如果消息等待队列超过３条,剔除第一条,保证展示的是最近的节目消息
            if (pendingMessages.size() >= 3) {
                pendingMessages.pollFirst();
            }
            pendingMessages.add(chatMessage);
        } else {
            // Default tips on screen must slide out first. The message is queued and marked busy,
            // and ExitAnimatorListener renders it once the exit slide ends.
            if (runwayView != null && runwayView.getDefaultTips()) {
                busy = true;
                pendingMessages.add(chatMessage);
                startExitAnimation();
            } else {
                renderMessage(chatMessage);
            }
        }
    }


    /**
     * Shows the default or placeholder text as a marquee and frees the strip for new messages.
     * Real messages go through showMessage instead.
     */
    public void showText(SpannableStringBuilder pendingText) {
        if (runwayView == null) return;
        busy = false;

        // The width is needed both for the text area and for the slide distance, so drawing waits
        // until the view has been measured.
        if (runwayWidth <= 0 && runwayView != null) {
            runwayView.postDelayed(() -> measureAndShow(pendingText), 200);
            return;
        }
        // Read before showMarquee is called, so the branch below follows whether the view held
        // default tips before this text was set.
        boolean isEmpty = runwayView.getDefaultTips();
        // The text area is the strip width minus 20 dp. The room's runway id is passed when
        // roomInfo exists, and an empty string is passed otherwise.
        this.runwayView.showMarquee(pendingText, runwayWidth - ViewFitterUtilKt.dpIntToPx(context, 20), roomInfo != null ? roomInfo.getRunWayRid() : "");
        ViewFitterUtilKt.setVisibleOrGoneNullable(runwayView, true);
        // Only non-tip content slides in. Tips appear in place with the marquee stopped, and
        // lastStartTime is left untouched.
        if (!isEmpty) {
            enterAnimator = ObjectAnimator.ofFloat(this.runwayView, "translationX", getSlideDistance(true), 0);
            enterAnimator.setDuration(500);
            enterAnimator.addListener(new EnterAnimatorListener(new SoftReference<>(this)));
            lastStartTime = System.currentTimeMillis();
            enterAnimator.start();
        } else {
            runwayView.stopMarquee();
        }
    }

    /**
     * Builds the prize text "<nickname>在<pkName>中获得" followed by one or two prize items, each item
     * ending in two spaces that carry an icon. The icon offsets are counted from the fixed
     * characters of these strings, so changing any literal here requires changing the offsets too.
     */
    public SpannableStringBuilder buildLotteryText(SpannableStringBuilder pending, String nickname, String pkName,
                                                   int lanboCount, int xsCount) {
        //构造飘窗信息
        StringBuffer messageBuffer = new StringBuffer();
        messageBuffer.append(nickname + "在" + pkName + "中获得");

        if (lanboCount > 0) {
            messageBuffer.append(lanboCount + "辆兰博基尼  ");
        }
        if (xsCount > 0) {
            messageBuffer.append(xsCount + "个小色孩  ");
        }
        pending.append(messageBuffer);
        int offset = nickname.length();
        pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_run_way_user_name)),//玩家昵称加粗
                0, offset, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Skips the one-character "在", the game name and the three-character "中获得". With the
        // nickname "Tom" and an empty pkName, offset becomes 3 + 1 + 0 + 3 = 7.
        offset += 1 + pkName.length() + 3;
        if (lanboCount > 0) {
            // The icon span covers two characters at iconStart. offset moves past it so the second
            // item's offset is counted from there.
            int iconStart = offset + ("" + lanboCount).length() + 5;
            pending.setSpan(GiftBitmapCache.Companion.getInstance()
                            .getGiftBitmap(context, "100024"),
                    iconStart, iconStart + 2,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//兰博基尼图标

            offset = iconStart+2;
        }
        if (xsCount > 0) {
            // Same scheme for the second item, with four characters after the digits. Continuing
            // the example with a count of 3 starting at 15, the icon covers positions 20 and 21.
            int iconStart = (offset + ("" + xsCount).length() + 4);
            pending.setSpan(GiftBitmapCache.Companion.getInstance()
                            .getGiftBitmap(context, "100024"),
                    iconStart, iconStart + 2,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//小色孩图标
        }
        return pending;
    }

    /**
     * 游戏中获得礼物
     */
    public SpannableStringBuilder buildGiftText(SpannableStringBuilder pending, String sendUserNickname, String gameName,
                                                int giftNum, String giftName, int gid) {
        //构造飘窗信息
        StringBuffer messageBuffer = new StringBuffer();
        messageBuffer.append(sendUserNickname + "在" + gameName + "中获得了");
        messageBuffer.append(giftNum + "个");
        messageBuffer.append(giftName + ".");
        pending.append(messageBuffer);
        int a = sendUserNickname.length();
        pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)),//昵称加粗
                0, a, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // a steps past each separator: 1 for "在", 4 for "中获得了" and 1 for "个". Each span call
        // advances a past its own text through a +=.
        a += 1;
        pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)),//场次名称加粗
                a, a += gameName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        a += 4;
        pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)),//礼物个数加粗
                a, a += ("" + giftNum).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        a += 1;
        pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)),//礼物名称加粗
                a, a += giftName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        pending.setSpan(GiftBitmapCache.Companion.getInstance().getGiftBitmap(
                context, "" + gid), a, a + 1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//礼物图标
        return pending;
    }

    /**
     * Builds the runway text for the typed message kinds, keyed on msgType. Most branches fill a
     * string resource, paint it white and then recolour parts at offsets counted from the fixed
     * characters of that resource. Those offsets must follow any change to the template wording.
     * An unmatched msgType leaves pending unchanged, so renderMessage shows nothing.
     */
    public final SpannableStringBuilder buildTypedText(SpannableStringBuilder pending, ChatMessage chatMessage,
                                                  String msgType, int subType, String towhom,
                                                  String dstUsername, String giftName, String gid,
                                                  String giftCount, String xb, String dcygs, String number,
                                                  String gameName) {
        if (msgType.equals("1")) {
            //送礼
            String msgSend = context.getString(R.string.runway_sendgift,
                    towhom,
                    dstUsername,
                    giftCount,
                    giftName
            );
            pending.append(msgSend);
            // The white base span covers the whole template. The later spans are set over it and
            // take precedence for their ranges.
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)),
                    0, msgSend.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            int a = towhom.length();
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_run_way_user_name)),
                    0, a, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The fixed step of 4 lies between the sender name and the receiver name in the
            // send-gift template.
            a += 4;
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_run_way_user_name)),//名称加粗
                    a, a += dstUsername.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            a += 1;
            // Count, one separator character and gift name are coloured as one run. The two
            // characters right after that run carry the gift icon.
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_gift)),//礼物加粗
                    a, a += giftCount.length() + 1 + giftName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            pending.setSpan(GiftBitmapCache.Companion.getInstance().getGiftBitmap(
                    context, gid), a, a + 2,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//礼物图标

            // Combo sends add " ×N连击" after the template. For a hit count of 3, the last four
            // characters "×3连击" get the highlight colour.
            if (chatMessage.getHit_count() > 1) {//连击飘窗
                pending.append(" ");
                String lxdps = "×" + chatMessage.getHit_count() + "连击";
                pending.append(lxdps);
                pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_fabc0a)),//连击次数加粗
                        pending.length() - lxdps.length(), pending.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

        } else if (msgType.equals("2") || msgType.equals("33") || TextUtils.equals(msgType,"35") || TextUtils.equals(msgType, "36")) {
            String gm_name;
            // The game name comes from gm_name first, then from the message's gameName field, and
            // only then from the gameName argument.
            if (chatMessage != null && !TextUtils.isEmpty(chatMessage.getGm_name())) {
                gm_name = chatMessage.getGm_name();
            } else if (!TextUtils.isEmpty(chatMessage.getGameName())) {
                gm_name = chatMessage.getGameName();
            } else {
                gm_name = gameName;
            }
            String message = context.getString(R.string.runway_egg, towhom, gm_name, giftCount, giftName);
            pending.append(message);
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, message.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int start = towhom.length();
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_run_way_user_name)),
                    0, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // These spans are located by searching the filled text rather than by fixed offsets,
            // and the first match is used.
            int room_start = message.indexOf(gm_name);
            int room_end = room_start + gm_name.length();
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_gift)),
                    room_start, room_end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The reward run starts just after the three-character "获得了" and stops two characters
            // before the end. For a 20-character message with "获得了" at index 10, the colour covers
            // 13–18 and the icon covers 18–20.
            int diamond_start = message.indexOf("获得了") + 3;
            int diamond_end = message.length() - 2;
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_gift)),
                    diamond_start, diamond_end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            int gift_start = message.length() - 2;
            int gift_end = message.length();
            pending.setSpan(GiftBitmapCache.Companion.getInstance().getGiftBitmap(
                    context, gid), gift_start, gift_end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//礼物图标

        } else if (msgType.equals("6")) {
            //红包
            String msgSend = context.getString(R.string.runway_redpacket,
                    towhom,
                    dstUsername,
                    giftCount,
                    giftName
            );
            pending.append(msgSend);
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)),
                    0, msgSend.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            int a = towhom.length();
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_run_way_user_name)),
                    0, a, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The red-packet template uses a step of 3 between the names and a step of 8 before
            // the amount.
            a += 3;
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_run_way_user_name)),//名称加粗
                    a, a += dstUsername.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            a += 8;
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_gift)),//礼物加粗
                    a, a += giftCount.length() + 1 + giftName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            pending.setSpan(GiftBitmapCache.Companion.getInstance().getGiftBitmap(
                    context, gid), a, a + 2,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//礼物图标
        } else if (msgType.equals("7")) {//幸运礼物
            String msgSend = context.getString(R.string.runway_luckywheel,
                    towhom,
                    giftCount,
                    giftName
            );
            pending.append(msgSend);
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)),
                    0, msgSend.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            int a = towhom.length();
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_run_way_user_name)),
                    0, a, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The lucky-gift template has no receiver, so the amount starts 8 characters after the
            // sender's name.
            a += 8;
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_gift)),//礼物加粗
                    a, a += giftCount.length() + 1 + giftName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            pending.setSpan(GiftBitmapCache.Companion.getInstance().getGiftBitmap(
                    context, gid), a, a + 2,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//礼物图标

        } else if (msgType.equals("10100")) {
            // Built by concatenation: nickname, two spaces, the message body, then the gift name.
            // Each highlight is applied only when indexOf finds its text.
            String message = chatMessage.getNickname() + "  "+chatMessage.getMessage()+chatMessage.getGiftName();
            pending.append(message);
            int player_start= message.indexOf(chatMessage.getNickname());
            int player_end= chatMessage.getNickname().length() + player_start;
            if(player_start!=-1){
                pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_run_way_user_name)),
                        player_start, player_end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            int room_start = message.indexOf(chatMessage.getGiftName());
            int room_end = room_start + chatMessage.getGiftName().length();
            if(room_start!=-1) {
                pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_run_way_user_name)),
                        room_start, room_end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } else if (msgType.equals("9")) {
            //购买业务
            String msgSend = context.getString(R.string.runway_buyguard,
                    towhom,
                    dstUsername,
                    giftCount,
                    giftName
            );
            pending.append(msgSend);
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)),
                    0, msgSend.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            int a = towhom.length();
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_run_way_user_name)),
                    0, a, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            a += 3;
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_run_way_user_name)),//名称加粗
                    a, a += dstUsername.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Colours from four characters past the start of the first "购买了" to the end. If "购买了"
            // is at 10, the span is 14 to the end.
            int a_begin = msgSend.indexOf("购买了") + 4;
            int a_end = msgSend.length();
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_gift)),//守护服务名称加粗
                    a_begin, a_end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        } else if (msgType.equals("13")) {
            //点亮活动
            String act_tip = "";
            // A subType outside 1–3 leaves the suffix empty. dstUsername is passed twice because
            // the activity template uses the receiver's name in two places.
            if (subType == 1) {
                act_tip = "瞬间士气大增！";
            } else if (subType == 2) {
                act_tip = "瞬间气势如虹！";
            } else if (subType == 3) {
                act_tip = "瞬间霸气侧漏！";
            }

            int a;
            String msgSend = context.getString(R.string.runway_activity,
                    towhom,
                    dstUsername,
                    giftCount,
                    giftName,
                    dstUsername,
                    act_tip
            );
            pending.append(msgSend);
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)),
                    0, msgSend.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            a = towhom.length();
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_run_way_user_name)),
                    0, a, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            a += 4;
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_run_way_user_name)),//名称加粗
                    a, a += dstUsername.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // Skips three template characters and the count digits to reach the two-character icon
            // slot.
            a += 3 + giftCount.length();
            pending.setSpan(GiftBitmapCache.Companion.getInstance().getGiftBitmap(
                    context, gid), a, a + 2,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//礼物图标
        } else if (msgType.equals("17")) {
            //中奖
            String msgSend = context.getString(R.string.runway_winning,
                    towhom,
                    giftName,
                    xb,
                    number,
                    dcygs
            );
            pending.append(msgSend);
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)),
                    0, msgSend.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // In the winning template the name starts at index 3, so its span runs from 3 to 3
            // plus the name length. The icon sits four characters after the name ends.
            int a = 3;
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_run_way_user_name)),//名称加粗
                    3, a += towhom.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int x_start = a + 4;
            pending.setSpan(GiftBitmapCache.Companion.getInstance().getGiftBitmap(
                    context, gid), x_start, x_start + 2,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//礼物图标

        } else if (msgType.equals("18") || msgType.equals("26") || msgType.equals("34")) {
            String gm_name;
            if (chatMessage != null && !TextUtils.isEmpty(chatMessage.getGm_name())) {
                gm_name = chatMessage.getGm_name();
            } else if (!TextUtils.isEmpty(chatMessage.getGameName())) {
                gm_name = chatMessage.getGameName();
            } else {
                gm_name = gameName;
            }
            // For gameType 1 a suffix is added to the game name before formatting, so the indexOf
            // search below also matches and colours the suffix.
            if (chatMessage != null && chatMessage.getGameType() == 1) {
                gm_name += " 【神秘场】";
            }
            String message = context.getString(R.string.runway_game, towhom, gm_name, giftCount, giftName);
            pending.append(message);
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, message.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int start = towhom.length();
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_run_way_user_name)),
                    0, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int room_start = message.indexOf(gm_name);
            int room_end = room_start + gm_name.length();
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_run_way_user_name)),
                    room_start, room_end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            int diamond_start = message.indexOf("获得了") + 3;
            int diamond_end = message.length() - 2;
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_gift)),
                    diamond_start, diamond_end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            int gift_start = message.length() - 2;
            int gift_end = message.length();
            pending.setSpan(GiftBitmapCache.Companion.getInstance().getGiftBitmap(
                    context, gid), gift_start, gift_end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//礼物图标

        } else if (msgType.equals("20")) {
            String message = context.getString(R.string.runway_thirdgame, towhom, gameName, dcygs);
            pending.append(message);
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, message.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int start = towhom.length();
            // Here the name also starts at index 3. The game name begins three characters after
            // the name ends, and the win amount is found by searching for its text.
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), 3, start + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int gameStart = start + 3 + 3;
            int gameEnd = gameStart + gameName.length();
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), gameStart, gameEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int giftStart = message.indexOf(dcygs);
            int giftEnd = dcygs.length() + giftStart;

            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_gift)), giftStart, giftEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (msgType.equals("23")) {
            //娃娃
            String message = context.getString(R.string.runway_babydoll, towhom, giftName);
            pending.append(message);
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, message.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int start = towhom.length();
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_user_name)), 3, start + 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // The icon range starts 15 characters after the name section and, as every gift icon
            // here, covers two characters.
            int gameStart = start + 3 + 15;
            int gameEnd = gameStart + 2;

            pending.setSpan(GiftBitmapCache.Companion.getInstance().getGiftBitmap(
                    context, gid), gameStart, gameEnd,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//礼物图标

        } else if (msgType.equals("29")) {
            String message = context.getString(R.string.runway_shoot_darts, towhom, giftCount, giftName);
            pending.append(message);
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.white)), 0, message.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int a = towhom.length();
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_run_way_user_name)), 0, a, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // Unlike the egg and game branches, the argument is the starting value here, and
            // either message field replaces it when non-empty.
            String gmName = gameName;
            if (chatMessage != null && !TextUtils.isEmpty(chatMessage.getGm_name())) {
                gmName = chatMessage.getGm_name();

            } else if (!TextUtils.isEmpty(chatMessage.getGameName())) {
                gmName = chatMessage.getGameName();
            }
            int game_start = message.indexOf(gmName);
            // Colours exactly four characters from where the game name is found, whatever the
            // name's length.
            int game_end = game_start + 4;
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_run_way_user_name)), game_start, game_end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            //获得
            int diamond_start = message.indexOf("获得") + 2;
            // The reward colour runs to the end of the text, so it overlaps the two-character icon
            // slot at the end.
            pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_gift)), diamond_start, message.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int gift_start = message.length() - 2;
            int giftt_end = message.length();
            pending.setSpan(GiftBitmapCache.Companion.getInstance().getGiftBitmap(
                    context, gid), gift_start, giftt_end,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//礼物图标
        } else if (msgType.equals("32")) {

            String content = chatMessage.getContent();
            pending.append(content);

            // Each highlight colours its first occurrence only. The loop stops at the first
            // highlight missing from the content, so later entries are then left plain.
            if(chatMessage.getHighlight() != null && chatMessage.getHighlight().size() > 0) {
                ArrayList<String> highlignts = chatMessage.getHighlight();
                for (int i =0; i < highlignts.size(); i++) {
                    String text = highlignts.get(i);
                    if (!content.contains(text)) {
                        break;
                    }
                    int start = content.indexOf(text);
                    pending.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.mb_live_chat_run_way_user_name)), start, start + text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        } else if (msgType.equals("37")) {
            String content = chatMessage.getContent();
            pending.append(content);

            // The sender and receiver names are each coloured only when found in the
            // server-supplied content.
            int start1 = content.indexOf(chatMessage.getNickname());
            int end1 = start1 + chatMessage.getNickname().length();
            if(start1 != -1) {
                pending.setSpan(new ForegroundColorSpan(context.getResources()
                        .getColor(R.color.mb_live_chat_run_way_user_name)), start1, end1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            int start2 = content.indexOf(chatMessage.getDstusername());
            int end2 = start2 + chatMessage.getDstusername().length();
            if(start2 != -1) {
                pending.setSpan(new ForegroundColorSpan(context.getResources()
                        .getColor(R.color.mb_live_chat_run_way_user_name)), start2, end2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

        }

        return pending;
    }

    /**
     * 渲染
     */
    public void renderMessage(ChatMessage chatMessage) {

        String msgType = null;
        String towhom = null;
        int gid = 0;
        String gameName = "";
        String xb = "";
        String dcygs = "";
        String dstUsername = null;
        int subType = 0;
        String giftName = null;
        String giftCount = "";
        String number = "";
        SpannableStringBuilder pending = new SpannableStringBuilder("");
        if (chatMessage == null) return;
        try {
            if(chatMessage.getMsgId() == 424) {
                pending.append(chatMessage.getRunWayDes());
            } else if ("4".equals(chatMessage.getType())) {
                //长连接获取抽奖信息飘窗
                long cardType = chatMessage.getPrice();
                // The price packs two counts: hundred-thousands give the first prize count, and
                // thousands below that give the second. For 203000 this yields 2 and 3.
                int lanboCount = (int) (cardType / 100000);
                int xsCount = (int) (cardType % 100000 / 1000);

                // An empty pkName is passed, so the text reads "<nickname>在中获得…" and the offsets
                // in buildLotteryText shift by zero.
                pending = buildLotteryText(pending, chatMessage.getNickname(), "", lanboCount, xsCount);

            } else if ("31".equals(chatMessage.getType())) {
                pending = buildGiftText(pending, chatMessage.getNickname(), chatMessage.getGameName(), chatMessage.getGiftCount(), chatMessage.getGiftName(), chatMessage.getGid());

            } else {
                msgType = chatMessage.getType();
                subType = chatMessage.getSubType();
                towhom = chatMessage.getNickname();
                dstUsername = chatMessage.getDstusername();

                giftName = chatMessage.getGiftName();
                gid = chatMessage.getGid();
                giftCount = "" + chatMessage.getGiftCount();
                xb = "" + chatMessage.getWin_beishu();
                dcygs = "" + chatMessage.getWin_price();
                // A missing or zero number is shown as 1.
                if (chatMessage.getNumber() > 0) {
                    number = "" + chatMessage.getNumber();
                } else {
                    number = "1";
                }

                pending = buildTypedText(pending, chatMessage, msgType, subType, towhom, dstUsername, giftName, gid + "", giftCount, xb, dcygs, number, chatMessage.getGameName());
            }

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // An empty result, for example from an unhandled msgType, ends here without touching busy
        // or the strip.
        if (TextUtils.isEmpty(pending.toString())) return;
        showMessage(pending, chatMessage);
    }

    /**
     * 显示飘屏消息
     */
    public void showMessage(SpannableStringBuilder pending, ChatMessage chatMessage) {
        // Shows one built message, slides it in from the right and hooks the view's finish
        // callback so the exit slide follows. busy is set here before the width check, so messages
        // arriving during the wait are queued.
        if (runwayView == null) return;

        busy = true;
        if (runwayWidth <= 0) {
            runwayView.postDelayed(() -> measureAndShowMessage(pending, chatMessage), 200);
            return;
        }

        // No room id is passed for real messages, unlike the marquee in showText.
        this.runwayView.showText(pending, chatMessage,
                runwayWidth - ViewFitterUtilKt.dpIntToPx(context, 20), null);
        ViewFitterUtilKt.setVisibleOrGoneNullable(runwayView, true);
        enterAnimator = ObjectAnimator.ofFloat(this.runwayView, "translationX", getSlideDistance(true), 0);
        enterAnimator.setDuration(500);
        enterAnimator.addListener(new EnterAnimatorListener(new SoftReference<>(this)));
        lastStartTime = System.currentTimeMillis();
        enterAnimator.start();
        // Registered after the enter slide starts. When the view reports its run done,
        // onRunwayFinish starts the delayed exit.
        runwayView.setRunwayFinish(this::onRunwayFinish);
        return;
    }

    /**
     * Bridges the view's finish callback to startExitAnimation.
     */
    private kotlin.Unit onRunwayFinish() {
        startExitAnimation();
        return null;
    }

    /**
     * Read by ExitAnimatorListener whenever the queue drains, so a new value appears at the next
     * idle cycle.
     */
    public void setPendingText(SpannableStringBuilder pendingText) {
        this.pendingText = pendingText;
    }

    /**
     * Read on each showText call for the runway id passed to the marquee.
     */
    public void setRoomInfo(RoomShortInfo roomInfo) {
        this.roomInfo = roomInfo;
    }
}
