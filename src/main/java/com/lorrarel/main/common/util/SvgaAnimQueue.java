/*
 * Plays SVGA animations for chat messages one at a time from a list whose head (index 0) is the
 * message on screen. enqueue appends a message and calls playNext when the list was empty.
 * playNext resolves the head's special id to a local file or a URL and decodes it through the
 * shared parser. animCallback then draws the message content into the animation and starts an
 * AnimCountDownTimer. On each tick the timer updates shownSeconds, and when it finishes it removes
 * the head and plays the next message or hides the view. getInstance keeps one static instance
 * until release sets it back to null.
 */
package com.lorrarel.main.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.lorrarel.main.bean.AnchorInfo;
import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.bean.RoomInfo;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.ArrayList;

import constants.EnterFromConstants;
import session.AppContext;

public class SvgaAnimQueue {
    public static final String TAG = "ec";

    public static SvgaAnimQueue instance;
    public Context context;
    public SVGAImageView svgaImageView;
    public SVGAParser parser;
    public ArrayList<ChatMessage> queue;
    public AnimCountDownTimer countDownTimer;
    public ChatMessage currentMessage;
    /**
     * Whole seconds the current animation has been on screen. The timer's onTick writes it;
     * onFinish and enqueue reset it to 0.
     */
    public int shownSeconds = 0;
    public RoomInfo roomInfo;

    /** Same as {@link #getInstance}. */
    public static SvgaAnimQueue create(Context context, SVGAImageView svgaImageView, RoomInfo roomInfo) {
        return getInstance(context, svgaImageView, roomInfo);
    }

    /**
     * The arguments are used only on first creation; later calls return the existing instance and
     * ignore them.
     */
    public static SvgaAnimQueue getInstance (Context context, SVGAImageView svgaImageView, RoomInfo roomInfo) {
        if (instance == null) {
            instance = new SvgaAnimQueue(context,svgaImageView,roomInfo);
        }
        return instance;
    }

    public SvgaAnimQueue(Context context, SVGAImageView svgaImageView, RoomInfo roomInfo) {
        this.context = context;
        this.svgaImageView = svgaImageView;
        this.roomInfo = roomInfo;

        init();
    }

    /**
     * 直播间SVGA 的可点区域点击事件回调
     *
     * @param chatMessage 触发动画的ChatMessage
     * @param animKey     点击区域的key
     */
    private void onAnimKeyClick(ChatMessage chatMessage, String animKey) {
        // Navigation needs a message, a room and a context. A click on the current room's rid does
        // nothing, and with no logged-in user the login page opens instead.
        if (chatMessage != null && roomInfo != null && context != null && !TextUtils.isEmpty(String.valueOf(roomInfo.getRid())) && !TextUtils.isEmpty(chatMessage.getRid())) {
            if (TextUtils.equals(String.valueOf(roomInfo.getRid()), chatMessage.getRid())) {
                //如果点击的是当前直播间 不用跳转
                return;
            }
            if (AppContext.currentUser == null) {
                if (context instanceof Activity) {
                    CommonUtil.openLoginPage((Activity) context, 12);
                }
                return;
            }
            // The room to open takes its rid and room type from currentMessage, the message now
            // playing.
            AnchorInfo anchorInfo = new AnchorInfo();
            anchorInfo.setRid(currentMessage.getRid());
            anchorInfo.setRoomType(currentMessage.getRoomType());
            anchorInfo.setStatus(1);
            anchorInfo.setEnterFrom(EnterFromConstants.FROM_SVGA_ANIM);
            CommonUtil.openAnchorRoom(context,anchorInfo);
        }
    }

    public void init() {
        parser = SVGAParser.Companion.shareParser();

        this.queue = new ArrayList<>();
    }
    public void release() {
        if (svgaImageView != null) {
            svgaImageView.clearAnimation();
            svgaImageView.stopAnimation();
            svgaImageView.clear();
        }
        if (context != null)
            context = null;
        if (countDownTimer != null)
            countDownTimer.cancel();
        instance = null;
    }

    public final void playNext() {
        if (this.queue != null && this.queue.size()>0) {
            // The head is only read here, not removed. It stays at index 0 while it plays and is
            // removed later by the timer's onFinish, by onError, or by enqueue cutting it short.
            currentMessage = this.queue.get(0);
            if (currentMessage == null) {
                this.queue.remove(0);
                playNext();
                return;
            }
            // A message with an empty special id, or "null" or "0", is dropped and the next one is
            // tried by recursion, so one call skips a whole run of such messages.
            if (TextUtils.isEmpty(currentMessage.getSpecialId()) || TextUtils.equals(currentMessage.getSpecialId(), "null") || TextUtils.equals(currentMessage.getSpecialId(), "0")) {
                LogUtil.logDebug("svg不存在");
                this.queue.remove(0);
                playNext();
                return;
            }
            LogUtil.logDebugWithTag(TAG,"startAnimator  parseSVGA  = " + currentMessage.toString());
            if (svgaImageView != null) {
                svgaImageView.setVisibility(View.VISIBLE);
                svgaImageView.setFillMode(SVGAImageView.FillMode.Clear);
            }
            String svgName;
            try {
                // For example, special id "123" gives "123.svga", which is used as both the local
                // file name and the URL suffix.
                svgName  = currentMessage.getSpecialId() + ".svga";
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                // A local file is used when one is present. Otherwise the name is appended to the
                // domain-replaced resource base URL. Either way the result arrives in
                // animCallback.
                File activeSvga = SystemBigResourcesDownManage.companion.getInstance().getActiveSvga(svgName);
                // 本地没有该svg时从网络加载
                if (activeSvga == null) {
                    parser.decodeFromURL(new URL(ConfigManager.companion.getInstance().replaceResourceDomain("https://img.liveshow.example/resource/mobile/activeSvga/") + svgName), animCallback, null);
                } else {
                    FileInputStream inputStream = new FileInputStream(activeSvga);
                    parser.decodeFromInputStream(inputStream, svgName, animCallback, true, null, svgName);
                }
            } catch (Exception e) {
            }
        }
        else
            hideIfIdle();
    }

    /** Same as {@link #enqueue}. */
    public void play(ChatMessage message) {
        enqueue(message);
    }

    public void enqueue(ChatMessage message) {
        LogUtil.logDebugWithTag(TAG,"startAnimator");
        if (this.queue == null || parser == null || svgaImageView == null || roomInfo == null || message == null)
            return;

        // The listener is set again on each enqueue. The lambda reads currentMessage when the
        // click happens, so clicks refer to the message then playing.
        svgaImageView.setOnAnimKeyClickListener(s -> onAnimKeyClick(currentMessage, s));
        LogUtil.logDebugWithTag(TAG,"startAnimator  add");

        queue.add(message);
        // Size 1 means the list was empty, so playback starts now. Size 2 means one message is
        // playing and this is the first one waiting, so the 5-second rule applies. At larger sizes
        // the message just waits its turn.
        if (queue.size() == 1)
            playNext();
        else if (queue.size() == 2) {
            // 当前动画已展示满5秒则直接切换，否则只再展示剩余的时间
            if (shownSeconds >= 5) {
                LogUtil.logDebugWithTag(TAG,"已经展示了" + shownSeconds);
                if (countDownTimer != null)
                    countDownTimer.cancel();
                shownSeconds = 0;
                // Drops the message now playing so that playNext starts the new head straight
                // away.
                queue.remove(0);
                playNext();
            } else {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    // For example, with shownSeconds 3 the new timer runs 2 seconds, then onFinish
                    // removes the head and plays the waiting message. This happens only when a
                    // timer already exists.
                    countDownTimer = new AnimCountDownTimer((5-shownSeconds),this);
                    countDownTimer.start();
                }
            }
        }

    }

    public final void hideIfIdle() {
        if (this.queue == null || parser == null || svgaImageView == null)
            return;

        // The view is cleared only while it is still animating and nothing is queued.
        if (!svgaImageView.isAnimating() || this.queue.size() != 0)
            return;

        svgaImageView.stopAnimation();
        svgaImageView.clear();

    }

    public SVGAParser.ParseCompletion animCallback = new SVGAParser.ParseCompletion() {
        @Override
        public void onComplete(SVGAVideoEntity videoEntity) {
            // The callback is shared across messages and uses whichever message is currentMessage
            // when decoding completes.
            if (currentMessage == null || svgaImageView == null)
                return;
            LogUtil.logDebugWithTag(TAG,"startAnimator  onComplete");
            SVGADynamicEntity svgaText = new SVGADynamicEntity();
            TextPaint userNamePaint = new TextPaint();
            userNamePaint.setTextSize(22f);
            userNamePaint.setFakeBoldText(true);
            userNamePaint.setTextAlign(Paint.Align.CENTER);
            userNamePaint.setColor(Color.parseColor("#672500"));
            String textKey = "";
            // Gid 2000724 uses text key psd_235 and shows for 15 seconds; any other gid uses
            // psd_41 and 10 seconds. The same key is made clickable, which reaches onAnimKeyClick
            // through the listener set in enqueue.
            if (currentMessage.getGid() == 2000724){
                textKey = "psd_235";
            } else {
                textKey = "psd_41";
            }
            svgaText.setDynamicText(currentMessage.getContent(), userNamePaint, textKey);
            svgaText.setClickArea(textKey);

            svgaImageView.setVideoItem(videoEntity, svgaText);
            svgaImageView.startAnimation();
            if (countDownTimer != null)
                countDownTimer.cancel();
            // 队列中还有等待的动画时缩短展示时长
            int seconds = queue != null && queue.size()>1
                    ? 5
                    : currentMessage.getGid() == 2000724
                    ? 15
                    : 10;
            // For example, with two messages queued the head shows for 5 seconds. Alone, a message
            // of any gid other than 2000724 shows for 10 seconds.
            countDownTimer = new AnimCountDownTimer(seconds,SvgaAnimQueue.this);
            countDownTimer.start();

        }

        @Override
        public void onError() {
            LogUtil.logDebugWithTag(TAG,"startAnimator  onError");
            // When decoding fails, the head is dropped and the next message is tried.
            if (queue.size() > 0) {
                queue.remove(0);
                playNext();
            }
            else
                hideIfIdle();
        }
    };

    public class AnimCountDownTimer extends CountDownTimer {
        /**
         * A soft reference, so the timer does not keep the queue object strongly reachable.
         */
        public SoftReference<SvgaAnimQueue> ownerRef;
        public int durationSeconds;

        public AnimCountDownTimer(int durationSeconds, SvgaAnimQueue owner) {
            // The duration is given in milliseconds and onTick fires once per second.
            super(durationSeconds * 1000L, 1000);
            this.durationSeconds = durationSeconds;
            this.ownerRef = new SoftReference<>(owner);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (ownerRef == null)
                return;

            SvgaAnimQueue owner = ownerRef.get();
            if (owner != null) {
                // For example, with duration 10 and 7400 ms left, integer division gives 7, so
                // shownSeconds is 3.
                owner.shownSeconds = this.durationSeconds - (int) (millisUntilFinished/1000L);
                LogUtil.logDebugWithTag(TAG,"展示了" + owner.shownSeconds);
            }
        }

        @Override
        public void onFinish() {
            if (ownerRef == null)
                return;

            SvgaAnimQueue owner = ownerRef.get();
            if (owner != null) {
                LogUtil.logDebugWithTag(TAG,"onFinished  size = " + owner.queue.size());

                // Removes the message that just finished, then plays the next one if any remain,
                // or else hides the view.
                if (owner.queue != null && owner.queue.size() > 0) {
                    owner.queue.remove(0);
                    if (owner.queue != null && owner.queue.size() > 0)
                        owner.playNext();
                    else
                        owner.hideIfIdle();
                } else
                    owner.hideIfIdle();

                // Reset so that the next enqueue does not count time from the finished animation.
                owner.shownSeconds = 0;
            }
        }
    }
}
