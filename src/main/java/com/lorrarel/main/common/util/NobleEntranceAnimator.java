/*
 * Plays chat-message entrance animations in an SVGA view one at a time, and shows a tappable badge
 * when the message is the current user's. A shared instance comes from getInstance, and addMessage
 * queues a message, starting playback when it is the first. playNext takes the queue head, skips
 * entries with no usable level badge, and decodes "<badge>.svga" from a local file or else from a
 * URL. The shared parse callback adds text and starts the view, and the view callback's onFinished
 * removes the head and plays the next. The head of the queue is the message currently playing, and
 * it is removed only when it finishes, fails or is dismissed.
 */
package com.lorrarel.main.common.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrarel.main.bean.ChatMessage;
import com.lorrarel.main.view.ViewFitterUtilKt;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import session.AppContext;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;



public class NobleEntranceAnimator {
    public static final String TAG = "r9";
    /**
     * Static instance; release sets it to null so the next getInstance builds a new one bound to
     * new views.
     */
    public static NobleEntranceAnimator instance;
    public SVGAImageView svgaView;
    public SVGAParser parser;

    public ArrayList<ChatMessage> queue;
    public ChatMessage currentMessage;
    public ImageView badgeView;
    
    /** Same as {@link #getInstance}. */
    public static NobleEntranceAnimator create(SVGAImageView svgaView, ImageView badgeView) {
        return getInstance(svgaView, badgeView);
    }

    public static NobleEntranceAnimator getInstance(SVGAImageView svgaView, ImageView badgeView) {
        // Views passed to later calls are ignored while an instance exists.
        if (instance == null) {
            instance = new NobleEntranceAnimator(svgaView, badgeView);
        }
        return instance;
    }
    
    public NobleEntranceAnimator(SVGAImageView svgaView, ImageView badgeView) {
        this.svgaView = svgaView;
        this.badgeView = badgeView;
        init();
    }
    
    public void init() {
        parser = SVGAParser.Companion.shareParser();
        queue = new ArrayList<>();
        // This cast requires badgeView's parent to be a RelativeLayout; any other parent makes it
        // throw ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) badgeView.getLayoutParams();
        params.topMargin = AppContext.getLongSide(badgeView.getContext()) / 2 + DensityUtil.dip2px(badgeView.getContext(), 150.0F);
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void onStep(int frame, double percentage) {
            
            }
            
            @Override
            public void onFinished() {
                LogUtil.logDebugWithTag(
                    TAG, 
                    "onFinished  size = " + queue.size());
                // For the user's own message the queue is not advanced. The badge stays visible
                // and the message stays at the head until the badge is tapped.
                boolean flag = isSelfMessage();
                if (flag) {
                    if (badgeView != null) {
                        badgeView.setVisibility(View.VISIBLE);
                        badgeView.setOnClickListener(v -> dismissOnClick(v));
                    }
                } else {
                    if (queue != null && queue.size() > 0) {
                        // The finished head is removed first because playNext always plays index
                        // 0.
                        queue.remove(0);
                        // 列表中的消息播放完成
                        if (queue != null && queue.size() > 0) {
                            playNext();
                        } else {
                            // 列表为空
                            clearAnimation();
                        }
                    } else {
                        // 已经没消息了
                        clearAnimation();
                    }
                }
            }
            
            // Drops the current message, hides the badge and starts the next queued message, if
            // any.
            private void dismissOnClick(View v) {
                // Clearing currentMessage makes isSelfMessage false, so later messages from others
                // are queued again.
                currentMessage = null;
                if (queue != null && queue.size() > 0) {
                    queue.remove(0);
                }
                svgaView.stopAnimation();
                svgaView.clear();
                badgeView.setVisibility(View.GONE);
                if (queue != null && queue.size() > 0) {
                    playNext();
                }
            }
            
            @Override
            public void onRepeat() {
                // A repeat means one full pass has played, so the view is stopped and cleared
                // here. The queue itself is not advanced in this callback.
                clearAnimation();
            }
            
            @Override
            public void onPause() {
                
            }
        });
    }
    
    public final boolean isSelfMessage() {
        boolean flag = false;
        // Returns false when there is no logged-in user or nothing is playing; otherwise it
        // compares the two uids.
        if (AppContext.currentUser != null && currentMessage != null) {
            flag =
                currentMessage.getUid() == AppContext.currentUser.getUid();
        }
        return flag;
    }
    
    public void release() {
        if (instance != null) {
            // The static field is cleared first so a later getInstance starts fresh. The queue
            // stays on this object, and a null svgaView makes addMessage and clearAnimation do
            // nothing.
            instance = null;
        }
        if (svgaView != null) {
            svgaView.stopAnimation();
            svgaView.clear();
            svgaView = null;
        }
    }
    
    public final void playNext() {
        if (queue != null && queue.size() > 0) {
            // The head is read but not removed, so it stays queued while its animation loads and
            // plays.
            currentMessage = queue.get(0);
            if (
                currentMessage == null
                    || TextUtils.isEmpty(currentMessage.getLevelBadge())
                    || TextUtils.equals(currentMessage.getLevelBadge(), "null")
                    || TextUtils.equals(currentMessage.getLevelBadge(), "0"))
            {
                // A badge that is empty, the literal "null" or "0" has no animation. The entry is
                // dropped and the next one is tried by recursion, one call deep for each such
                // entry in a row.
                LogUtil.logDebug("svg不存在");
                if (queue.size() > 0) {
                    queue.remove(0);
                    playNext();
                } else {
                    clearAnimation();
                }
                return;
            }
            LogUtil.logDebugWithTag(
                TAG,
                "startAnimator  parseSVGA  = " + currentMessage.toString());
            if (svgaView != null) {
                // The view is cleared and the badge hidden before loading, so the previous frame
                // or badge does not stay on screen while the new file decodes.
                svgaView.setVisibility(View.VISIBLE);
                svgaView.clear();
            }
            if (badgeView != null) {
                badgeView.setVisibility(View.GONE);
            }
            // The same name is used for the local lookup, the URL suffix and the cache key; for
            // example, badge "5" becomes "5.svga".
            String levelBadge = "";
            try {
                levelBadge =
                    currentMessage.getLevelBadge() + ".svga";
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            File downloadFile;
            try {
                downloadFile =
                    SystemBigResourcesDownManage
                        .Companion
                        .getInstance()
                        .downloadFile(
                            ConfigManager
                                .companion
                                .getInstance()
                                .replaceResourceDomain("https://cdn.example/resource/mobile/upgrade/"),
                            levelBadge);
                // When no local file is returned, the animation is decoded straight from the base
                // URL plus the file name.
                if (downloadFile == null) {
                    parser.decodeFromURL(
                        new URL(
                            ConfigManager
                                .companion
                                .getInstance()
                                .replaceResourceDomain(
                                    "https://cdn.example/resource/mobile/upgrade/")
                                + levelBadge),
                        callback,
                        null);
                } else {
                    InputStream it = new FileInputStream(downloadFile);
                    // The file name is passed as the cache key, and true asks the parser to close
                    // the stream once it is done.
                    parser.decodeFromInputStream(it, levelBadge, callback, true, null, levelBadge); //加载svga动画资源
                }
            } catch (Exception e) {
            }
        } else {
            // With nothing queued, the view is stopped and cleared.
            clearAnimation();
        }
    }
    
    /** Same as {@link #addMessage}. */
    public void play(ChatMessage message) {
        addMessage(message);
    }

    public void addMessage(ChatMessage message) {
        LogUtil.logDebugWithTag(TAG,
            "startAnimator");
        // Messages are ignored until init has run, and after release has nulled svgaView.
        if (queue != null && parser != null && svgaView != null) {
            // While the user's own animation is showing, messages from others are dropped rather
            // than queued. A new message from the user takes the head and restarts playback.
            if (isSelfMessage()) {
                if (
                    AppContext.currentUser != null
                        && message != null
                        && (message.getUid() == AppContext.currentUser.getUid()))
                {
                    if (queue.isEmpty()) {
                        queue.add(message);
                    } else {
                        // Overwrites the own message on show instead of queuing behind it.
                        queue.set(0, message);
                    }
                    playNext();
                }
            } else {
                LogUtil.logDebugWithTag(TAG,
                    "startAnimator  add");
                queue.add(message);
                // Only the first queued message starts playback; later ones wait until onFinished
                // advances the queue.
                if (queue.size() == 1) {
                    playNext();
                }
            }
        }
    }
    
    public void clearAnimation() {
        // Stops and clears the view only, leaving the queue and currentMessage unchanged.
        if (queue != null && parser != null && svgaView != null) {
            //释放
            svgaView.stopAnimation();//停止播放
            svgaView.clear();//清除
        }
    }
    
    /**
     * svg加载后的回调
     */
    public SVGAParser.ParseCompletion callback = new SVGAParser.ParseCompletion() {
        @Override
        public void onComplete(SVGAVideoEntity videoItem) {
            // A parse can finish after release or dismissal; in that case nothing is drawn.
            if (currentMessage == null || svgaView == null) return;
            
            // 记录加载成功
            LogUtil.logDebugWithTag(TAG,
                "startAnimator  onComplete");
            
            SVGADynamicEntity dynamicItem = new SVGADynamicEntity();
            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(20.0F);
            textPaint.setFakeBoldText(true);
            NobleBadgeHelper badgeColors =  NobleBadgeHelper.INSTANCE;
            textPaint.setColor(
                badgeColors.getLevelColor(currentMessage.getLevelBadge()));
            
            String name = currentMessage.getNickname();
            String level = currentMessage.getNoblelevelName();
            // The nickname is cut by truncateWithEllipsis with a limit of 5 before the sentence is
            // built.
            name = ViewFitterUtilKt.truncateWithEllipsis(name,5);
            String message = name + " 升级为 " + level;
            SpannableString spannableString = new SpannableString(message);
            int backColor =
                badgeColors
                    .getLevelBackgroundColor(currentMessage.getLevelBadge());
            
            // Colours the first occurrence of the three-character "升级为". For example, name "Ann"
            // gives "Ann 升级为 X", and the span runs from 4 to 7.
            spannableString.setSpan(
                new ForegroundColorSpan(backColor),
                message.indexOf("升级为"),
                message.indexOf("升级为") + 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            // 创建一个 StaticLayout
            StaticLayout staticLayout =
                new StaticLayout(
                    spannableString,
                    textPaint,
                    200,
                    Layout.Alignment.ALIGN_CENTER,
                    1.0f,
                    0.0f,
                    true);
            // The laid-out text replaces the layer keyed "img_306" in the animation, so the key
            // must match one in the asset.
            dynamicItem.setDynamicText(staticLayout, "img_306");
            
            ImageLoader
                .loadHeadImageCallback(
                    svgaView.getContext(),
                    currentMessage.getNobleHeadImage(),
                    new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(
                            @NonNull Bitmap resource,
                            @Nullable Transition<? super Bitmap> transition)
                        {
                        }
                        
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        
                        }
                    });
            // The dynamic entity is attached together with the video item, so the text appears
            // from the first frame.
            svgaView.setVideoItem(videoItem, dynamicItem); //设置svg动画内容
            svgaView.startAnimation(); //svg动画运行
        }
        
        @Override
        public void onError() {
            if (
                currentMessage != null
                    && !TextUtils.isEmpty(currentMessage.getLevelBadge()))
            {
                String levelBadge =
                    currentMessage.getLevelBadge() + ".svga";
                // Deletes the local file under this name so the same file is not read again for
                // this badge.
                SystemBigResourcesDownManage.Companion.getInstance().deleteFile(levelBadge);
            }
            LogUtil.logDebugWithTag(TAG,
                "startAnimator  onError");
            // The failed head is removed and the next message tried; onFinished is not relied on
            // here.
            if (queue.size() > 0) {
                queue.remove(0);
                playNext();
            } else {
                clearAnimation();
            }
        }
    };
}
