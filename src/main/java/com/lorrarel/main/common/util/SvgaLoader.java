/*
 * Plays SVGA animations into SVGAImageView instances, turning bare names into full .svga URLs
 * under a resource path. playSvga decodes directly through the shared parser. playSvgaAsync first
 * checks an in-memory cache, then queues a delayed decode on a thread pool, cancelling any
 * unfinished task for the same view and URL. Views are held through SoftReference and checked
 * before use, and only the async path fills the cache.
 */
package com.lorrarel.main.common.util;

import android.util.LruCache;
import android.view.View;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import org.jetbrains.annotations.NotNull;


public class SvgaLoader {

    public static final String TAG = "n9";

    public static SvgaLoader instance;
    /**
     * LruCache counts entries by default, so up to 40 decoded entities are kept. SoftReference
     * lets the collector reclaim them under memory pressure, which is why readers check get() for
     * null.
     */
    public final LruCache<String, SoftReference<SVGAVideoEntity>> memoryCache = new LruCache<>(40);
    public Map<String, Future<?>> pendingTasks;
    public ThreadPoolExecutor executor;
    public SVGAParser parser;

    /**
     * The instance is created lazily and init runs once, setting the parser that the play methods
     * check for null.
     */
    public static SvgaLoader getInstance() {
        if (instance == null) {
            instance = new SvgaLoader();
            instance.init();
        }
        return instance;
    }

    public final SvgaLoader init() {
        parser = SVGAParser.Companion.shareParser();
        pendingTasks = new HashMap<>();
        // The core size is two and the queue is unbounded. A ThreadPoolExecutor adds threads
        // beyond its core size only when the queue refuses a task, so here at most two tasks run
        // at once.
        executor = new ThreadPoolExecutor(2, 4, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        return this;
    }

    private void parseSvgaFromUrl(String url, SoftReference<SVGAImageView> view) {
        try {
            // The 200 ms pause gives playSvgaAsync a window to cancel this task. cancel(true)
            // interrupts the sleep, the InterruptedException is caught below, and no decode
            // starts.
            Thread.sleep(200);
            parser.decodeFromURL(new URL(url), new com.opensource.svgaplayer.SVGAParser.ParseCompletion() {
                private void applyEntity(SoftReference<SVGAImageView> view, SVGAVideoEntity entity, String url) {
                    view.get().setVideoItem(entity);
                    view.get().startAnimation();
                    memoryCache.put(url, new SoftReference<>(entity));
                }

                @Override
                public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                    if (videoItem == null) return;

                    if (null != view && null != view.get()) {
                        // Posting to the view runs the update on the view's UI thread, which also
                        // caches the entity under the final URL.
                        view.get().post(() -> applyEntity(view, videoItem, url));
                    }
                }

                @Override
                public void onError() {
                }
            }, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadSvgaInto(SoftReference<SVGAImageView> view, String url) {
        if (null != view && null != view.get()) {
            view.get().setVisibility(View.VISIBLE);
        }

        try {
            // Anything without "http" is treated as a name: "abc" becomes the configured head path
            // plus "abc.svga".
            if (!url.contains("http")) {
                String fileName = url + ".svga";
                url = ConfigManager.Companion.getInstance()
                        .replaceResourceDomain("https://img.app.example/resource/mobile/newSvga/head/")
                        + fileName;
            }
            SVGAParser.ParseCompletion parseCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                    // Unlike the async path, results decoded here are not cached.
                    if (videoItem == null) {
                        return;
                    }
                    //检查view是否为空
                    if (null != view && null != view.get()) {
                        view.get().setVideoItem(videoItem);
                        view.get().startAnimation();
                    }
                }

                @Override
                public void onError() {

                }
            };
            String finalUrl = url;
            parser.decodeFromURL(new URL(finalUrl), parseCompletion, null);
        } catch (Exception e) {
            // A malformed URL, or a null url reaching contains, ends up here and is only printed.
            e.printStackTrace();
        }
    }

    public void playSvga(SVGAImageView view, String url) {
        LogUtil.logDebugWithTag(TAG, "startAnimator");
        if (parser == null) {
            return;
        }
        loadSvgaInto(new SoftReference<>(view), url);
    }

    public void playSvgaAsync(SVGAImageView view, String url) {
        LogUtil.logDebugWithTag(TAG, "startAsyncSvga");
        if (parser == null) return;

        SoftReference<SVGAImageView> viewRef = new SoftReference<>(view);
        if (viewRef.get() != null) {
            viewRef.get().setVisibility(View.VISIBLE);
        }

        if (!url.contains("http")) {
            String fileName = url + ".svga";
            url = ConfigManager.Companion.getInstance()
                    .replaceResourceDomain("https://img.app.example/resource/mobile/newSvga/head/")
                    + fileName;
        }

        // A cache hit plays immediately on the calling thread and skips the executor.
        SoftReference<SVGAVideoEntity> ref = memoryCache.get(url);

        if (ref != null && ref.get() != null && viewRef.get() != null) {
            viewRef.get().setVideoItem(ref.get());
            viewRef.get().startAnimation();
            return;
        }

        // The key is the view's identity hash plus the URL. A repeat request for the same pair
        // replaces the earlier one, while other views or URLs decode independently.
        String taskKey = System.identityHashCode(view) + "|" + url;
        Future<?> prev = pendingTasks.get(taskKey);
        if (prev != null && !prev.isDone()) prev.cancel(true);

        String finalUrl = url;
        Future<?> future = executor.submit(() -> parseSvgaFromUrl(finalUrl, viewRef));
        pendingTasks.put(taskKey, future);
    }
}
