/*
 * Shows broadcast chat messages one at a time in a sliding runway banner inside a live room, and
 * queues any that arrive while one is on screen. A message enters through addMessage or
 * showBroadcast and reaches postMessage, which either shows it at once through showMessage or
 * appends it to pendingMessages while isShowing is set. showMessage picks the background, formats
 * the text and hands it to the runway text view, then startShow slides the banner in. When the
 * text view reports that its run has finished, scheduleHide slides the banner out, and the hide
 * animator's end callback pulls the next queued message. After release tears this chain down,
 * posted messages are dropped.
 */
package com.lorrarel.main.common.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.EventTracker;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorrarel.main.R;
import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.view.LikeRunwayTextView;
import com.lorrarel.main.view.ViewFitterUtilKt;

import constants.EnterFromConstants;
import kotlin.Unit;
import session.AppContext;

import java.util.ArrayDeque;

public class BroadcastRunwayHelper {
    /**
     * Found under tv_broadcast_content only when a root view is given; release sets it to null.
     */
    public LikeRunwayTextView runwayTextView;
    public ObjectAnimator showAnimator, hideAnimator;
    public Context context;
    /**
     * Reused for every message: showMessage clears it and buildMessageText refills it.
     */
    public SpannableStringBuilder messageBuilder = null;
    /**
     * True from startShow until the hide animation ends or is cancelled; while it is set,
     * postMessage queues messages instead of showing them.
     */
    public boolean isShowing = false;
    public View rootView;
    /**
     * FIFO of messages waiting for the banner; release sets it to null and addMessage recreates
     * it.
     */
    public ArrayDeque<ChatMessage> pendingMessages = null;
    public LiveRoomCallback roomCallback;

    public int runwayWidth;

    public BroadcastRunwayHelper(Context context, View rootView, LiveRoomCallback liveRoomCallback, int runwayWidth) {
        this.context = context;
        this.runwayWidth = runwayWidth;
        messageBuilder = new SpannableStringBuilder();
        pendingMessages = new ArrayDeque<>();
        this.rootView = rootView;
        // Without a root view, neither the text view nor the show animator is created, and
        // postMessage later drops every message.
        if (rootView != null) {
            runwayTextView = rootView.findViewById(R.id.tv_broadcast_content);
            runwayTextView.setTextSize(13);
            initShowAnimator(rootView);
        }
        this.roomCallback = liveRoomCallback;
    }

    /**
     * 初始化进入动画。
     */
    public final void initShowAnimator(final View button) {
        // The banner starts one screen short side to the left and slides to its resting position;
        // scheduleHide reuses the same distance for the slide out.
        int width = AppContext.getShortSide(context);
        showAnimator = ObjectAnimator.ofFloat(button, "translationX", -width, 0);
        showAnimator.setDuration(500);
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Scrolling starts only after the banner has fully arrived.
                runwayTextView.startScrollingDelayed();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // scheduleHide is called only from this finish callback, so the banner stays up until the
        // text view reports that its text has run.
        runwayTextView.setRunwayFinish(() -> scheduleHide(button, width));
    }

    /**
     * 初始化隐藏动画。
     */
    public final void initHideAnimator(final View button, int width) {
        hideAnimator = ObjectAnimator.ofFloat(button, "translationX", 0, -width);
        hideAnimator.setDuration(500);
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Keeps the banner visible while it slides out.
                button.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                button.setVisibility(View.GONE);
                button.clearFocus();
                // Must be cleared before showNextPending, because that path reaches startShow,
                // which sets it again for the next message.
                isShowing = false;
                showNextPending();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled hide clears the flag but pulls nothing from the queue; queued
                // messages then wait until a later message is shown and its hide finishes.
                isShowing = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 进入动画结束，设定一个延时调用隐藏动画。
     */
    public long lastShowTime = 0;

    private Unit scheduleHide(View button, int width) {
        // Delay so the banner stays at least 3500 ms in total: finishing 1200 ms after the show
        // gives 3500 - 1200 = 2300 ms; finishing 5000 ms after gives a fixed 500 ms.
        final long delta = System.currentTimeMillis() - lastShowTime;
        if (hideAnimator == null) {
            initHideAnimator(button, width);
        }
        hideAnimator.setStartDelay(delta > 3500 ? 500 : 3500 - delta);
        hideAnimator.start();
        return null;
    }

    /**
     * 清空数据，打断跑道动画，重置scroller的状态。
     */
    public void release() {
        // The queue is nulled first because cancelling a running hide animator also fires its end
        // callback, and that callback's showNextPending then stops at the null check instead of
        // showing a message.
        if (pendingMessages != null) {
            pendingMessages.clear();
            pendingMessages = null;
        }
        if (context != null) {
            context = null;
        }
        if (showAnimator != null) {
            showAnimator.cancel();
            showAnimator = null;
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator = null;
        }
        if (roomCallback != null) {
            roomCallback = null;
        }
        if (rootView != null) {
            rootView = null;
        }
        if (runwayTextView != null) {
            // Detaching the finish callback keeps the text view from calling scheduleHide once
            // this helper is torn down.
            runwayTextView.setRunwayFinish(null);
            runwayTextView.release();
            runwayTextView = null;
        }
    }

    /**
     * 在队列中取第一个消息并显示。
     */
    public final void showNextPending() {
        // The queue is null after release.
        if (pendingMessages == null) return;
        ChatMessage message = pendingMessages.pollFirst();
        if (message != null) showMessage(messageBuilder, message);
    }

    public final void showMessage(SpannableStringBuilder messageBuilder, ChatMessage message) {
        // Clears the shared builder so the spans set by buildMessageText start at index 0.
        messageBuilder.clear();
        if (message != null && context != null) {
            CharSequence msgText;
            // Message id 532 shows its rain data content as plain text on a fixed drawable
            // background, with no nickname formatting and no emoticon parsing.
            if (message.getMsgId() == 532) {
                msgText = message.getmRainDatas().getContent();
                if (rootView != null)
                    rootView.setBackgroundResource(R.drawable.grain_del_rain_broadcast);
            } else {
                if (rootView != null) {
                    // Id 535 loads its party voice image as the background. Other ids use their
                    // own background URL, or, when that is empty, a drawable chosen from the noble
                    // badge and from whether the nickname equals the fixed name string.
                    if (message.getMsgId() == 535) {
                        Glide.with(context)
                                .load(message.getPartyVoiceImg())
                                .into(new CustomTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        // The image arrives later, so rootView is checked again in
                                        // case release ran in the meantime.
                                        if (rootView != null) rootView.setBackground(resource);
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {

                                    }
                                });
                    } else {
                        String bgUrl = message.getBackgroundimg();
                        if (!TextUtils.isEmpty(bgUrl)) {
                            Glide.with(context)
                                    .load(bgUrl)
                                    .into(new CustomTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                            if (rootView != null) rootView.setBackground(resource);
                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {

                                        }
                                    });
                        } else {
                            rootView.setBackgroundResource(NobleBadgeHelper.Companion.getBroadcastBackground(message.getNoble_badge(),
                                    TextUtils.equals(message.getNickname(), "神秘人")));
                        }
                    }
                }
                String chatContent = message.getContent();
                // Strips one wrapping em tag: "<em style=\"c\">hi</em>" keeps the text between the
                // first ">" and the last "</em>", giving "hi".
                if (chatContent.startsWith("<em style=") && chatContent.endsWith("</em>")) {
                    LogUtil.logVerboseWithTag("ActionLiveUtil", "chatContent 更改前 == " + chatContent);
                    int begin = chatContent.indexOf(">");
                    int end = chatContent.lastIndexOf("</em>");
                    chatContent = chatContent.substring(begin + 1, end);
                    // The stripped text is written back so that buildMessageText, which reads
                    // getContent, uses it.
                    message.setContent(chatContent);
                    LogUtil.logVerboseWithTag("ActionLiveUtil", "chatContent 更改后 == " + chatContent);
                }
                this.messageBuilder = buildMessageText(this.messageBuilder, context, message);
                // The formatted text goes through EmoticonParser, and its result is what the
                // runway displays.
                msgText = EmoticonParser.getInstance().replaceEmoticons(this.messageBuilder, runwayTextView);
            }
            // If there is no text view or no text, nothing is shown and isShowing keeps its
            // current value.
            if (runwayTextView != null && msgText != null) {
                runwayTextView.setFromBroadCast(true);
                // Each message gets its own click listener, so a tap on the runway opens that
                // message's room; 196 dp is converted to pixels for the call.
                runwayTextView.showText(msgText, message, ViewFitterUtilKt.dpIntToPx(context, 196),
                        new RoomJumpClickListener(roomCallback, message.getRid(),
                                message.getDstusername(), message.getRoomType(), message.getGameName()));
                startShow();
            }
        }
    }

    /**
     * 跑道点击。
     */
    public class RoomJumpClickListener implements View.OnClickListener {
        public LiveRoomCallback callback;
        public String roomId;
        public String gameName;
        public String dstUsername;
        public int roomType;

        public RoomJumpClickListener(LiveRoomCallback liveRoomCallback, String rid, String dstusername, int roomType, String gameName) {
            this.callback = liveRoomCallback;
            this.roomId = rid;
            this.dstUsername = dstusername;
            this.roomType = roomType;
            this.gameName = gameName;
            // These two fixed room ids override the room type passed in: 99001 becomes type 2 and
            // 99002 becomes type 22.
            if ("99001".equals(roomId)) {
                this.roomType = 2;
            } else if ("99002".equals(roomId)) {
                this.roomType = 22;
            }
        }

        @Override
        public void onClick(View v) {
            // Ignores rapid repeat taps, and also taps when the avoid-user preference returns 1.
            if (CommonUtils2.isFastDoubleClick()) {
                return;
            }
            if (AppPrefs.getInstance().getImAvoidUser() == 1) {
                return;
            }
            if (callback != null) {
                EventTracker.onEvent("92903");
                //进房
                if (!TextUtils.isEmpty(roomId) && !"0".equals(roomId) && !TextUtils.equals(roomId, callback.getRoomId())) {
                    final AnchorInfo info = new AnchorInfo();
                    info.setRoomType(roomType);
                    info.setRid(roomId);
                    info.setStatus(1);
                    //设置进房来源
                    info.setFromType(0);
                    info.setEnterFrom(EnterFromConstants.FROM_BROADCAST);
                    info.setFromSoucre(EnterFromConstants.FROM_BROADCAST);//进房来源
                    // Uses the outer helper's context, which is null once release has run.
                    CommonUtil.openRoomWithHistory(context, callback.getRoomInfo(), info, true);
                }
            }
        }
    }

    /**
     * 拼接昵称与内容，并分别设置颜色
     */
    public SpannableStringBuilder buildMessageText(SpannableStringBuilder builder, Context context, ChatMessage msg) {

        // For nickname "Ann" and content "hi", this appends "Ann: hi" (7 chars); the name color
        // then covers 0..3 and white covers 3..7.
        StringBuffer msgBuf = new StringBuffer(msg.getNickname() + ": " + msg.getContent());
        builder.append(msgBuf);

        // 添加头颜色Span
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(
                NobleBadgeHelper.Companion.getBroadcastNameColor(msg.getNoble_badge(),
                        TextUtils.equals(msg.getNickname(), "神秘人"))));
        int end = msg.getNickname().length();
        // The span indices assume the builder was empty before the append, which showMessage
        // ensures by clearing it.
        builder.setSpan(colorSpan, 0, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // 添加内容颜色Span
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.white));
        // The content span starts where the nickname ends, so the ": " separator is white too.
        builder.setSpan(colorSpan2, end, msgBuf.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /** Same as {@link #addMessage}. */
    public void showBroadcast(ChatMessage msg) {
        addMessage(msg);
    }

    /**
     * 跑道加入消息。
     */
    public void addMessage(ChatMessage msg) {
        // Dropped when the message is null, or after release has cleared the context.
        if (msg == null || context == null) {
            return;
        }
        // Also dropped while the level-one limit preference returns 1.
        if (AppPrefs.getInstance().getLimit2021LevelOneStatus() == 1) {
            return;
        }
        // Recreates the queue if release nulled it, because postMessage appends to it whenever
        // isShowing is set.
        if (pendingMessages == null) {
            pendingMessages = new ArrayDeque<>();
        }
        postMessage(msg);
    }

    /**
     * post消息
     */
    public void postMessage(ChatMessage msg) {
        if (rootView == null || runwayTextView == null) {
            return;
        }
        if (!isShowing) {
            // 立即显示
            showMessage(messageBuilder, msg);
        } else {
            // 放到队列等待显示
            pendingMessages.addLast(msg);
        }
    }

    /**
     * 动画。
     */
    public void startShow() {
        // isShowing is set before the animation so that messages arriving during entry, scrolling
        // and exit are queued; lastShowTime feeds the hide delay in scheduleHide.
        isShowing = true;
        lastShowTime = System.currentTimeMillis();
        if (showAnimator != null) {
            showAnimator.start();
        }
        // The previous hide left this view GONE, so it is made visible again.
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

}
