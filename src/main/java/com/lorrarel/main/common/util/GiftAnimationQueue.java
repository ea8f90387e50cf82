/*
 * Plays entrance effects for chat messages one at a time in a single SVGAImageView, keeping
 * pending messages in a list whose first entry is the one being shown. addMessage starts playback
 * only when the list was empty. After that, each finished or failed animation removes the head,
 * and startCurrent moves to the next entry, skipping any without a usable special id. startCurrent
 * loads the .svga file from a local cache when present or else from a URL, and parseCallback draws
 * the greeting text into the animation before starting it. One shared instance is kept in a static
 * field until release clears it together with the view.
 */
package com.lorrarel.main.common.util;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.lorrarel.main.bean.ChatMessage;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.ArrayList;

public class GiftAnimationQueue {
    public static final String TAG = "qb";
    public static GiftAnimationQueue instance;

    public SVGAImageView imageView;
    public SVGAParser svgaParser;
    public ArrayList<ChatMessage> messageQueue;
    public ChatMessage currentMessage;

    /**
     * Binds the view and installs the playback callback; the list and parser are created there
     * too.
     */
    public GiftAnimationQueue(SVGAImageView imageView) {
        this.imageView = imageView;
        initCallbacks();
    }

    /** Same as {@link #getInstance}. */
    public static GiftAnimationQueue create(SVGAImageView imageView) {
        return getInstance(imageView);
    }

    /** Same as {@link #getInstance}. */
    public static GiftAnimationQueue with(SVGAImageView imageView) {
        return getInstance(imageView);
    }

    /**
     * Returns the existing queue whenever one exists, so the view passed on later calls is ignored
     * until release clears the instance.
     */
    public static GiftAnimationQueue getInstance(SVGAImageView imageView) {
        if (instance == null) {
            instance = new GiftAnimationQueue(imageView);
        }
        return instance;
    }

    /**
     * Uses the library's shared parser and a fresh, empty list.
     */
    public void initCallbacks() {
        svgaParser = SVGAParser.Companion.shareParser();

        messageQueue = new ArrayList<>();
        imageView.setCallback(new SVGACallback() {
            @Override
            public void onStep(int i, double v) {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onRepeat() {
                // stopAnimation acts only once the queue is empty, so a repeat while entries
                // remain leaves the animation running.
                stopAnimation();
            }

            @Override
            public void onFinished() {
                LogUtil.logDebugWithTag(TAG,"onFinished  size = " + messageQueue.size());
                if (messageQueue != null && messageQueue.size() > 0) {
                    // The head is the message whose animation just ended; it is dropped before the
                    // next one starts.
                    messageQueue.remove(0);
                    if (!messageQueue.isEmpty()) {
                        startCurrent();
                    } else {
                        stopAnimation();
                    }
                } else {
                    stopAnimation();

                }
            }
        });
    }

    /**
     * After this the view field is null, so addMessage and stopAnimation return at once, and the
     * next getInstance builds a new queue.
     */
    public void release() {
        if (instance != null) {
            instance = null;
        }

        if (imageView != null) {
            imageView.stopAnimation();
            imageView.clear();
            imageView = null;
        }
    }

    public final void startCurrent() {
        if (messageQueue == null || messageQueue.isEmpty()) {
            stopAnimation();
            return;
        }
        // The head is read but not removed. It stays in the list until onFinished or onError
        // removes it, and that keeps addMessage from starting a second animation.
        currentMessage = messageQueue.get(0);
        /**
         * 没有有效的特效ID时跳过该消息
         */
        if (currentMessage == null
                || TextUtils.isEmpty(currentMessage.getSpecialId())
                || TextUtils.equals(currentMessage.getSpecialId(), "null")
                || TextUtils.equals(currentMessage.getSpecialId(), "0")
        ) {
            LogUtil.logDebug("svg不存在");
            if (!messageQueue.isEmpty()) {
                // Drops the unusable head and tries the next entry; the recursion ends when a
                // valid entry is found or the list is empty.
                messageQueue.remove(0);
                startCurrent();
            } else {
                stopAnimation();
            }
            return;
        }
        LogUtil.logDebugWithTag(TAG, "startAnimator  parseSVGA  = " + currentMessage.toString());
        if (imageView != null) imageView.setVisibility(View.VISIBLE);
        String svgResourceName;
        try {
            // The file name is built from the special id, so id "12" gives
            // "enterroom_localtycoon_12.svga". The same name is used as the cache key and, in
            // onError, to delete the cached file.
            svgResourceName = "enterroom_localtycoon_" + currentMessage.getSpecialId() + ".svga";
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {

            File file = SystemBigResourcesDownManage.Companion.getInstance().getActiveSvga(svgResourceName);
            // With no cached file, the parser fetches from the remote folder, whose domain
            // ConfigManager may rewrite, with the file name appended.
            if (file == null) {
                svgaParser.decodeFromURL(new URL(ConfigManager.Companion.getInstance().replaceResourceDomain("https://img.media-cdn.example/resource/mobile/activeSvga/") + svgResourceName), parseCallback,null);
            } else {
                FileInputStream inputStream = new FileInputStream(file);
                svgaParser.decodeFromInputStream(inputStream, svgResourceName, parseCallback, true,null, svgResourceName);
            }

        } catch (Exception ignored) {

        }
    }

    /** Same as {@link #addMessage}. */
    public void play(ChatMessage chatMessage) {
        addMessage(chatMessage);
    }

    /**
     * 添加消息到队列
     */
    public void addMessage(ChatMessage chatMessage) {
        LogUtil.logDebugWithTag(TAG, "startAnimator");
        if (messageQueue == null ||  svgaParser == null || imageView == null) {
            return;
        }
        LogUtil.logDebugWithTag(TAG, "startAnimator  add");
        messageQueue.add(chatMessage);
        // Only the first entry starts playback; later ones wait until the callbacks advance the
        // list.
        if (messageQueue.size() == 1) {
            startCurrent();
        }
    }

    public void stopAnimation() {
        if (messageQueue == null
                ||  svgaParser == null
                || imageView == null) {
            return;
        }
        // Stops and clears the view only if it is animating and nothing is queued.
        if (imageView.isAnimating()) {
            if (messageQueue.isEmpty()) {
                imageView.stopAnimation();
                imageView.clear();
            }
        }
    }

    public SVGAParser.ParseCompletion parseCallback = new SVGAParser.ParseCompletion() {
        @Override
        public void onComplete(SVGAVideoEntity videoItem) {
            if (currentMessage == null || imageView == null) {
                return;
            }

            LogUtil.logDebugWithTag(TAG, "startAnimator  onComplete");
            SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(22);
            textPaint.setFakeBoldText(true);
            textPaint.setColor(Color.parseColor("#FFFFFF"));
            // Text is added only when the message names a bitmap key, which the greeting replaces.
            // A stealth card of 1 uses a fixed greeting without the nickname, special noble ids
            // get the nickname coloured #FFE874, and others get a centred plain greeting. The text
            // is size 22, bold and white.
            if (!TextUtils.isEmpty(currentMessage.getSpecial_bit_map())) {
                if (currentMessage.getStealthCard() == 1) {
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    String str = "欢迎 神秘人 王者归来";
                    dynamicEntity.setDynamicText(str, textPaint, currentMessage.getSpecial_bit_map());
                } else {
                    if (NobleBadgeHelper.Companion.isSpecialNoble(currentMessage.getSpecialId())) {
                        String nickname = "" + currentMessage.getNickname();
                        String text = "欢迎贵族 " + nickname + " 霸气登场";
                        SpannableString sp = new SpannableString(text);
                        // The span covers the first occurrence of the nickname in the text. The
                        // layout width is the measured width of the whole text, so it fits on one
                        // line. A null nickname is concatenated as "null".
                        sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE874")), text.indexOf(nickname), text.indexOf(nickname) + nickname.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        dynamicEntity.setDynamicText(new StaticLayout(sp, textPaint, (int) textPaint.measureText(text), Layout.Alignment.ALIGN_CENTER, 1f, 0.0f, true), currentMessage.getSpecial_bit_map());
                    } else {
                        textPaint.setTextAlign(Paint.Align.CENTER);
                        String str = "欢迎 " + currentMessage.getNickname() + " 王者归来";
                        dynamicEntity.setDynamicText(str, textPaint, currentMessage.getSpecial_bit_map());
                    }
                }
            }
            imageView.setVideoItem(videoItem, dynamicEntity);

            imageView.startAnimation();
        }


        @Override
        public void onError() {
            if (currentMessage != null && !TextUtils.isEmpty(currentMessage.getSpecialId())) {
                // Asks the resource manager to delete the cached file under that name before
                // moving on to the next entry.
                String svgResourceName = "enterroom_localtycoon_" + currentMessage.getSpecialId() + ".svga";
                SystemBigResourcesDownManage.Companion.getInstance().deleteFile(svgResourceName);
            }
            LogUtil.logDebugWithTag(TAG, "startAnimator  onError");
            //解析出错,从队列中移除,继续下一个,队列为空时停止
            if (messageQueue.size() > 0) {
                messageQueue.remove(0);
                startCurrent();
            } else {
                stopAnimation();
            }
        }
    };

}
