/*
 * Wraps Glide to put network, file, resource and in-memory images into ImageViews, each public
 * loader fixing its own mix of placeholder, error drawable, disk and memory caching, target size
 * and transformation. Every loader that takes an ImageView first rejects an invalid context or
 * null view, and most of them show a fixed or caller-given drawable at once when the url is empty.
 * The two retry loaders attach a listener that, on failure, hands AppInitEmojiListHelper a reload
 * action rebuilt from the stored request. The fetch methods return a Bitmap or Drawable
 * synchronously, either by blocking on a Callable run in the shared ExecutorHolder pool or by
 * blocking on Glide directly, and give null on failure.
 */
package com.lorrarel.main.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.nineshow.common.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import jp.wasabeef.glide.transformations.BlurTransformation;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.CustomTarget;

/**
 * preloadImage is the only instance method; every other member is static, so the singleton holds
 * no state of its own.
 */
public class ImageLoader {
    /**
     * Null until the first getInstance call creates it.
     */
    public static ImageLoader instance;

    /**
     * The unlocked null test skips the lock once the instance exists; the second test inside the
     * lock stops two threads that both saw null from each creating one.
     */
    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Clears Glide's whole disk cache, which Glide allows only off the main thread; on the main
     * looper the work moves to a new thread and this method returns before the cache is cleared.
     */
    public void preloadImage(final Context context) {
        try {
            // Keep the work off the main thread
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
                return;
            }
            // Already on a background thread, so the clear runs here and blocks until done.
            Glide.get(context).clearDiskCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // A null context or a finishing/destroyed activity cannot start a load
    public static boolean isContextInvalid(Context context) {
        if (context == null) {
            return true;
        }
        // Only Activity contexts are checked for lifecycle; an Application or Service context
        // passes whenever it is non-null.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null or empty url shows placeholderResId at once with no request; otherwise the id serves
     * only as the error drawable, and a failed load goes through PlaceholderReloadListener to the
     * retry helper.
     */
    public static void loadImageWithRetryListener(Context context, String url, ImageView imageView, int placeholderResId) {
        if (!isContextInvalid(context) && imageView != null) {
            if (!TextUtils.isEmpty(url)) {
                RequestManager requestManager = Glide.with(context);
                if (url.contains(".gif")) {
                    requestManager.asGif();
                }
                ((RequestBuilder) requestManager.load(url).error(placeholderResId)).listener(new PlaceholderReloadListener(url, requestManager, placeholderResId, imageView)).into(imageView);
                return;
            }
            imageView.setImageResource(placeholderResId);
        }
    }

    /**
     * Same empty-url fallback as loadImageWithRetryListener, but the request center-crops, shows
     * the placeholder while loading and decodes at source size, since Integer.MIN_VALUE is Glide's
     * Target.SIZE_ORIGINAL; the same options object goes to ReloadOnFailListener so a reload
     * repeats these settings.
     */
    public static void loadGifOrImageRetry(Context context, String url, ImageView imageView, int placeholderResId) {
        if (!isContextInvalid(context) && imageView != null) {
            if (!TextUtils.isEmpty(url)) {
                // DiskCacheStrategy.DATA keeps the downloaded bytes on disk, not the decoded and
                // cropped result, so a retry or a different view size decodes again from cached
                // data.
                RequestOptions options = new RequestOptions().centerCrop().placeholder(placeholderResId).error(placeholderResId).diskCacheStrategy(DiskCacheStrategy.DATA);
                RequestManager requestManager = Glide.with(context);
                if (url.contains(".gif")) {
                    requestManager.asGif();
                }
                ((RequestBuilder) requestManager.load(url).apply(options).override(Integer.MIN_VALUE, Integer.MIN_VALUE)).listener(new ReloadOnFailListener(url, requestManager, options, imageView)).into(imageView);
            } else {
                imageView.setImageResource(placeholderResId);
            }
        }
    }

    /**
     * No options at all, so Glide's defaults decide caching and sizing, and a null or empty url is
     * handed to Glide unchecked.
     */
    public static void loadPlainImage(Context context, String url, ImageView imageView) {
        if (!isContextInvalid(context) && imageView != null) {
            Glide.with(context).load(url).into(imageView);
        }
    }

    public static void loadPlainImageWithTag(Context context, String url, ImageView imageView) {
        if (!isContextInvalid(context) && imageView != null) {
            // The tag is cleared before into() and set to the url after it, so once the call
            // returns the view's tag names the url of its latest request.
            imageView.setTag(null);
            Glide.with(context).load(url).into(imageView);
            imageView.setTag(url);
        }
    }

    public static void loadResourceImage(Context context, int resId, ImageView imageView) {
        if (!isContextInvalid(context) && imageView != null) {
            // AUTOMATIC lets Glide choose what to store on disk based on where the data came from.
            Glide.with(context).load(resId).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(imageView);
        }
    }

    /**
     * Here a null url skips the call and leaves the view unchanged, while an empty string still
     * goes to Glide; defaultImage covers loading, error and Glide's fallback for a null model.
     */
    public static void loadImageWithTag(Context context, String url, ImageView imageView, int defaultImage) {
        if (!isContextInvalid(context) && imageView != null && url != null) {
            RequestManager requestManager = Glide.with(context);
            RequestOptions options = new RequestOptions().placeholder(defaultImage).error(defaultImage).fallback(defaultImage);
            imageView.setTag(null);
            requestManager.load(url).apply(options).into(imageView);
            imageView.setTag(url);
        }
    }

    public static void loadGifImage(Context context, String url, ImageView imageView) {
        if (!isContextInvalid(context) && imageView != null) {
            // asGif forces GIF decoding at source size, so a url whose data is not a GIF fails to
            // load; the view is tagged as in loadPlainImageWithTag.
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            imageView.setTag(null);
            ((RequestBuilder) Glide.with(context).asGif().load(url).apply(options).override(Integer.MIN_VALUE, Integer.MIN_VALUE)).into(imageView);
            imageView.setTag(url);
        }
    }

    public static void loadImageNoCache(Context context, String url, ImageView imageView) {
        if (!isContextInvalid(context) && imageView != null) {
            // Neither the disk nor the memory cache is read or written, so every call fetches the
            // url again.
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
            Glide.with(context).load(url).apply(options).into(imageView);
        }
    }

    /**
     * Reached through the aliases load, loadIcon and loadTag; a null url is passed to Glide
     * unchecked.
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        if (!isContextInvalid(context) && imageView != null) {
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            Glide.with(context).load(url).apply(options).into(imageView);
        }
    }

    public static void loadImageNoCachePlaceholder(Context context, String url, ImageView imageView, int defResId) {
        if (!isContextInvalid(context) && imageView != null) {
            if (!TextUtils.isEmpty(url)) {
                // DiskCacheStrategy.ALL stores both the source bytes and the decoded result on
                // disk.
                Glide.with(context).load(url).apply(new RequestOptions().placeholder(defResId).error(defResId).diskCacheStrategy(DiskCacheStrategy.ALL)).into(imageView);
                return;
            }
            imageView.setImageResource(defResId);
        }
    }

    public static void loadImageNoPlaceholder(Context context, String url, ImageView imageView) {
        if (!isContextInvalid(context) && imageView != null) {
            // The single-argument override sets width and height alike, here both to
            // Target.SIZE_ORIGINAL, so the view's size does not limit the decode.
            RequestOptions options = new RequestOptions().override(Integer.MIN_VALUE);
            Glide.with(context).load(url).apply(options).into(imageView);
        }
    }

    /**
     * One fixed drawable covers loading, error and an empty url; loadImageCacheData and
     * loadDefaultAnchorImage route here.
     */
    public static void loadImageAutoCache(Context context, String url, ImageView imageView) {
        if (!isContextInvalid(context) && imageView != null) {
            if (!TextUtils.isEmpty(url)) {
                Glide.with(context).load(url).apply(new RequestOptions().centerCrop().placeholder(R.drawable.anthor_moren_item).error(R.drawable.anthor_moren_item).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(imageView);
                return;
            }
            imageView.setImageResource(R.drawable.anthor_moren_item);
        }
    }

    public static void loadImageWithDefaultError(Context context, String url, ImageView imageView) {
        if (!isContextInvalid(context) && imageView != null) {
            if (!TextUtils.isEmpty(url)) {
                // Only an error drawable is set, with no placeholder during the load.
                RequestOptions options = new RequestOptions().error(R.drawable.anthor_moren_item).centerCrop().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                Glide.with(context).load(url).apply(options).into(imageView);
                return;
            }
            imageView.setImageResource(R.drawable.anthor_moren_item);
        }
    }

    /**
     * Despite the caller-facing name, disk caching is off and the request always decodes as GIF,
     * so a still-image url fails and shows defaultPic.
     */
    public static void loadImageDataCache(Context context, String url, ImageView imageView, int defaultPic) {
        if (!isContextInvalid(context) && imageView != null) {
            if (!TextUtils.isEmpty(url)) {
                RequestOptions options = new RequestOptions().centerCrop().placeholder(defaultPic).error(defaultPic).diskCacheStrategy(DiskCacheStrategy.NONE);
                Glide.with(context).asGif().load(url).apply(options).into(imageView);
                return;
            }
            imageView.setImageResource(defaultPic);
        }
    }

    public static void loadLocalFile(Context context, File file, ImageView imageView) {
        // A missing file does nothing; Priority.HIGH lets Glide run this ahead of normal-priority
        // requests that are still queued.
        if (!isContextInvalid(context) && imageView != null && file != null && file.exists()) {
            // A hidden view is shown before the load starts and stays shown even if the load
            // fails.
            if (imageView.getVisibility() != View.VISIBLE) {
                imageView.setVisibility(View.VISIBLE);
            }
            Glide.with(context).load(Uri.fromFile(file)).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).priority(Priority.HIGH)).into(imageView);
        }
    }

    /**
     * width and height are pixel sizes for the decode and replace the view's measured size.
     */
    public static void loadImageResized(Context context, String url, ImageView imageView, int width, int height) {
        if (!isContextInvalid(context) && imageView != null) {
            ((RequestBuilder) Glide.with(context).load(url).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).override(width, height)).into(imageView);
        }
    }

    /**
     * Runs UrlBitmapTask on the shared pool and waits on its Future, so the calling thread blocks
     * until Glide delivers or fails; a failure arrives as ExecutionException and becomes null. No
     * context check is made here, unlike fetchBitmapSized.
     */
    public static Bitmap fetchBitmap(Context context, String url) {
        Future<Bitmap> future = ExecutorHolder.getExecutor().submit(new UrlBitmapTask(context, url));
        try {
            return (Bitmap) future.get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void loadBitmap(Context context, Bitmap bitmap, ImageView imageView) {
        // Skips a null bitmap; the bitmap is center-cropped to the view through Glide's pipeline.
        if (!isContextInvalid(context) && imageView != null && bitmap != null) {
            Glide.with(context).load(bitmap).apply(new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(imageView);
        }
    }

    /**
     * A null file shows the default drawable, but a non-null file that does not exist still goes
     * to Glide, unlike loadLocalFile.
     */
    public static void loadFile(Context context, File file, ImageView imageView) {
        if (!isContextInvalid(context) && imageView != null) {
            if (file != null) {
                Glide.with(context).load(file).apply(new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(imageView);
            } else {
                imageView.setImageResource(R.drawable.anthor_moren_item);
            }
        }
    }

    /**
     * targetZxingFile must be non-null, as exists() is called on it; null comes back when the file
     * is missing or cannot be opened, or when BitmapFactory cannot decode its bytes.
     */
    public static Bitmap decodeBitmapFile(File targetZxingFile) {
        if (targetZxingFile.exists()) {
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(targetZxingFile);
                return BitmapFactory.decodeStream(fileInputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // The finally block runs after decodeStream has read the stream, including on the
                // return path, so the file handle is closed in every case.
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    public static void loadPixelatedImage(Context context, String url, ImageView imageView) {
        if (!isContextInvalid(context) && imageView != null) {
            // Applies BlurTransformation with its default settings and caches source and result on
            // disk; the view is tagged as in loadPlainImageWithTag.
            RequestOptions options = new RequestOptions().transform(new BlurTransformation()).diskCacheStrategy(DiskCacheStrategy.ALL);
            imageView.setTag(null);
            Glide.with(context).load(url).apply(options).into(imageView);
            imageView.setTag(url);
        }
    }

    /**
     * Blocks the calling thread on Glide's future directly, without the pool; null on an invalid
     * context, a null or missing file, or a failed or interrupted load.
     */
    public static Drawable fetchDrawableFromFile(Context context, File file) {
        if (!isContextInvalid(context) && file != null && file.exists()) {
            try {
                return (Drawable) Glide.with(context).load(Uri.fromFile(file)).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).priority(Priority.HIGH)).submit().get();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Glide plays a transition only for loads that are not served from the memory cache, so the
     * listener starts fade_in itself for memory-cache hits and the fade shows either way.
     */
    public static void loadResourceWithFadeIn(Context context, @DrawableRes int resId, final ImageView imageView) {
        if (!isContextInvalid(context) && imageView != null) {
            final Context context2 = context;
            Glide.with(context2).asDrawable().load(resId).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (dataSource == DataSource.MEMORY_CACHE) {
                        imageView.startAnimation(AnimationUtils.loadAnimation(context2, R.anim.fade_in));
                    }
                    // Returning false leaves Glide to set the drawable on the view as usual.
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            }).transition(GenericTransitionOptions.with(R.anim.fade_in)).into(imageView);
        }
    }

    /**
     * Callable run on the shared pool; call() blocks that pool thread on Glide, and any failure
     * rethrows from Future.get as ExecutionException.
     */
    public static class UrlBitmapTask implements Callable<Bitmap> {
        public final Context context;
        public final String url;

        public UrlBitmapTask(Context context2, String url2) {
            this.context = context2;
            this.url = url2;
        }

        @Override
        public Bitmap call() throws Exception {
            return (Bitmap) Glide.with(this.context).asBitmap().load(this.url).submit().get();
        }
    }

    /**
     * One cached pool is shared by every bitmap fetch here; it starts threads on demand, reuses
     * idle ones and has no upper bound, so each concurrent blocking fetch holds a thread.
     */
    public static class ExecutorHolder {
        public static final ExecutorService executor = Executors.newCachedThreadPool();

        public static ExecutorService getExecutor() {
            return executor;
        }
    }

    /**
     * width and height fix the decode size; defaultPic serves only as the error drawable and for
     * an empty url, with no placeholder while loading.
     */
    public static void loadImageSized(Context context, String url, ImageView imageView, int width, int height, int defaultPic) {
        if (!isContextInvalid(context) && imageView != null) {
            if (!TextUtils.isEmpty(url)) {
                RequestOptions options = new RequestOptions().centerCrop().error(defaultPic);
                Glide.with(context).load(url).apply(options).override(width, height).into(imageView);
                return;
            }
            imageView.setImageResource(defaultPic);
        }
    }

    /**
     * Same role as loadImageSized but takes url, width, height, view in that order and always uses
     * the fixed default drawable.
     */
    public static void loadImageSizedPlaceholder(Context context, String url, int width, int height, ImageView imageView) {
        if (!isContextInvalid(context) && imageView != null) {
            if (!TextUtils.isEmpty(url)) {
                Glide.with(context).load(url).apply(new RequestOptions().placeholder(R.drawable.anthor_moren_item).error(R.drawable.anthor_moren_item).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).override(width, height).into(imageView);
            } else {
                imageView.setImageResource(R.drawable.anthor_moren_item);
            }
        }
    }

    /**
     * Null on an invalid context; otherwise SizedBitmapTask runs on the pool while this thread
     * waits for the center-cropped bitmap.
     */
    public static Bitmap fetchBitmapSized(Context context, String url, int width, int height) {
        if (isContextInvalid(context)) {
            return null;
        }
        Future<Bitmap> future = ExecutorHolder.getExecutor().submit(new SizedBitmapTask(context, url, width, height));
        try {
            return (Bitmap) future.get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * color is stored as FallbackSizedBitmapTask's fallbackRes, so a nonzero value picks the
     * override branch in call(); color 0 falls into the sized branch with width, height and
     * placeholder all 0.
     */
    public static Bitmap fetchBitmapWithColor(Context context, String url, int color) {
        if (isContextInvalid(context)) {
            return null;
        }
        Future<Bitmap> future = ExecutorHolder.getExecutor().submit(new FallbackSizedBitmapTask(context, url, color));
        try {
            return (Bitmap) future.get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The three-argument constructor sets only fallbackRes and the five-argument one sets only
     * size and placeholder, so which constructor ran decides the branch call() takes.
     */
    public static class FallbackSizedBitmapTask implements Callable<Bitmap> {
        public final Context context;
        /**
         * 0 selects the sized branch in call(); the five-argument constructor leaves it at 0.
         */
        public int fallbackRes = 0;
        public int height;
        public int placeholderRes;
        public final String url;
        public int width;

        public FallbackSizedBitmapTask(Context context2, String url2, int fallbackRes2) {
            this.context = context2;
            this.url = url2;
            this.fallbackRes = fallbackRes2;
        }

        public FallbackSizedBitmapTask(Context context2, String url2, int width2, int height2, int placeholderRes2) {
            this.context = context2;
            this.url = url2;
            this.width = width2;
            this.height = height2;
            this.placeholderRes = placeholderRes2;
        }

        @Override
        public Bitmap call() throws Exception {
            int i = this.fallbackRes;
            // Example: fetchBitmapWithFallback(ctx, url, 80, 80, res) leaves fallbackRes 0, so the
            // request gets res as placeholder and error and CircleBorderTransformation(context,
            // 80, 80).
            if (i == 0) {
                return (Bitmap) Glide.with(this.context).asBitmap().load(this.url).placeholder(this.placeholderRes).error(this.placeholderRes).transform(new CircleBorderTransformation(this.context, this.width, this.height)).submit().get();
            }
            // The stored int goes to override(int), which uses it as both width and height: 120
            // asks for a 120 by 120 decode before CircleBorderTransformation(context, 0.0f,
            // R.color.white_bg).
            return (Bitmap) Glide.with(this.context).asBitmap().load(this.url).override(i).transform(new CircleBorderTransformation(this.context, 0.0f, R.color.white_bg)).submit().get();
        }
    }

    /**
     * Null on an invalid context; otherwise runs the five-argument FallbackSizedBitmapTask on the
     * pool and waits, giving null on failure or interruption.
     */
    public static Bitmap fetchBitmapWithFallback(Context context, String url, int width, int height, int placeholderResId) {
        if (isContextInvalid(context)) {
            return null;
        }
        Future<Bitmap> future = ExecutorHolder.getExecutor().submit(new FallbackSizedBitmapTask(context, url, width, height, placeholderResId));
        try {
            return (Bitmap) future.get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * submit(width, height) fixes the target size and centerCrop fills it exactly, so the bitmap
     * comes back at width by height.
     */
    public static class SizedBitmapTask implements Callable<Bitmap> {
        public Context context;
        public int height;
        public String url;
        public int width;

        public SizedBitmapTask(Context context2, String url2, int width2, int height2) {
            this.context = context2;
            this.url = url2;
            this.width = width2;
            this.height = height2;
        }

        @Override
        public Bitmap call() throws Exception {
            return (Bitmap) Glide.with(this.context).asBitmap().centerCrop().load(this.url).submit(this.width, this.height).get();
        }
    }

    public static void loadImageSizedFitCenter(Context context, String url, ImageView imageView, int defRid) {
        if (!isContextInvalid(context) && imageView != null) {
            if (!TextUtils.isEmpty(url)) {
                // centerCropTransform crops to fill the view; DATA keeps only the downloaded bytes
                // on disk.
                RequestOptions options = RequestOptions.centerCropTransform().placeholder(defRid).error(defRid).diskCacheStrategy(DiskCacheStrategy.DATA);
                Glide.with(context).load(url).apply(options).into(imageView);
                return;
            }
            imageView.setImageResource(defRid);
        }
    }

    /**
     * No transformation is requested, so Glide derives one from the ImageView's scale type when it
     * loads into the view.
     */
    public static void loadImageCenterInside(Context context, String url, ImageView imageView, int defaultPic) {
        if (!isContextInvalid(context) && imageView != null) {
            if (!TextUtils.isEmpty(url)) {
                RequestOptions options = new RequestOptions().placeholder(defaultPic).error(defaultPic).diskCacheStrategy(DiskCacheStrategy.DATA);
                Glide.with(context).load(url).apply(options).into(imageView);
                return;
            }
            imageView.setImageResource(defaultPic);
        }
    }

    public static void loadImageCenterCrop(Context context, String url, ImageView imageView, int defaultPic) {
        if (!isContextInvalid(context) && imageView != null) {
            // dontTransform drops any transformation set so far and fitCenter then adds one, so
            // the image is fitted inside the view, not cropped; a null or empty url still goes to
            // Glide.
            RequestOptions options = new RequestOptions().placeholder(defaultPic).error(defaultPic).dontTransform().fitCenter().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
            Glide.with(context).load(url).apply(options).into(imageView);
        }
    }

    public static void loadImageCropAndTag(Context context, String url, ImageView imageView) {
        if (!isContextInvalid(context) && imageView != null) {
            // Blurs with BlurTransformation(4) at source size and caches source and result on
            // disk; the view is tagged as in loadPlainImageWithTag.
            imageView.setTag(null);
            ((RequestBuilder) Glide.with(context).load(url).apply(new RequestOptions().centerCrop().transform(new BlurTransformation(4)).diskCacheStrategy(DiskCacheStrategy.ALL)).override(Integer.MIN_VALUE, Integer.MIN_VALUE)).into(imageView);
            imageView.setTag(url);
        }
    }

    public static void loadImageFitInside(Context context, String url, ImageView imageView, int defaultPic) {
        if (!isContextInvalid(context) && imageView != null) {
            if (!TextUtils.isEmpty(url)) {
                // centerCrop fills the view; defaultPic appears only on error or for an empty url.
                Glide.with(context).load(url).apply(new RequestOptions().centerCrop().error(defaultPic).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(imageView);
                return;
            }
            imageView.setImageResource(defaultPic);
        }
    }

    /**
     * A missing file gives null; the FileInputStream is opened before the try, so a
     * FileNotFoundException escapes call() and reaches the caller as ExecutionException.
     */
    public static class FileBitmapTask implements Callable<Bitmap> {
        public final Context context;
        public final File file;

        public FileBitmapTask(Context context2, File file2) {
            this.context = context2;
            this.file = file2;
        }

        @Override
        public Bitmap call() throws Exception {
            if (this.file.exists()) {
                FileInputStream fileInputStream = new FileInputStream(this.file);
                try {
                    return BitmapFactory.decodeStream(fileInputStream);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // A failed close is ignored so the decoded bitmap, if any, is still
                        // returned.
                        fileInputStream.close();
                    } catch (Exception e2) {
                    }
                }
            }
            return null;
        }
    }

    /**
     * Only a null context is rejected, not a finishing Activity; a null file makes call() throw,
     * which comes back here as ExecutionException and returns null.
     */
    public static Bitmap fetchBitmapFromFile(Context context, File file) {
        if (context == null) {
            return null;
        }
        Future<Bitmap> future = ExecutorHolder.getExecutor().submit(new FileBitmapTask(context, file));
        try {
            return (Bitmap) future.get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * downloadImage is unboxed, so it must be non-null; the request blocks the calling thread on
     * Glide directly, without the pool.
     */
    public static Bitmap fetchBitmapSync(Context context, String url, Boolean downloadImage) {
        if (isContextInvalid(context)) {
            return null;
        }
        RequestBuilder<Bitmap> requestBuilder = Glide.with(context).asBitmap().load(url);
        // With true the bitmap is center-cropped and the default head drawable covers loading and
        // error; with false Glide's defaults apply.
        if (downloadImage.booleanValue()) {
            requestBuilder.apply((RequestOptions) RequestOptions.centerCropTransform().placeholder(R.drawable.icon_head_default).error(R.drawable.icon_head_default).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC));
        }
        try {
            return (Bitmap) requestBuilder.submit().get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Loading and error show ic_close_arrow_default_head, but an empty url shows
     * icon_head_default, a different drawable; displayImage and the three-argument loadAvatar
     * route here.
     */
    public static void loadHeadImage(Context context, String url, ImageView imageView) {
        if (!isContextInvalid(context) && imageView != null) {
            if (!TextUtils.isEmpty(url)) {
                Glide.with(context).load(url).apply(RequestOptions.centerCropTransform().placeholder(R.drawable.ic_close_arrow_default_head).error(R.drawable.ic_close_arrow_default_head).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(imageView);
                return;
            }
            imageView.setImageResource(R.drawable.icon_head_default);
        }
    }

    /**
     * The caller's CustomTarget receives the center-cropped Bitmap; an invalid context or empty
     * url never calls the target, and any exception is swallowed without a trace.
     */
    public static void loadHeadImageCallback(Context context, String url, CustomTarget target) {
        try {
            if (!isContextInvalid(context)) {
                if (!TextUtils.isEmpty(url)) {
                    Glide.with(context).asBitmap().load(url).apply(RequestOptions.centerCropTransform().placeholder(R.drawable.icon_head_default).error(R.drawable.icon_head_default).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(target);
                }
            }
        } catch (Exception e) {
        }
    }

    public static void loadHeadImageFitCenter(Context context, String url, ImageView imageView) {
        if (!isContextInvalid(context) && imageView != null) {
            if (!TextUtils.isEmpty(url)) {
                // centerCropTransform crops despite the method's name; DATA keeps only downloaded
                // bytes on disk.
                Glide.with(context).load(url).apply(RequestOptions.centerCropTransform().placeholder(R.drawable.icon_head_default).error(R.drawable.icon_head_default).diskCacheStrategy(DiskCacheStrategy.DATA)).into(imageView);
                return;
            }
            imageView.setImageResource(R.drawable.icon_head_default);
        }
    }

    public static void loadImageSizedNoTransition(Context context, String url, ImageView imageView, int defaultPic) {
        if (!isContextInvalid(context) && imageView != null) {
            if (!TextUtils.isEmpty(url)) {
                RequestManager requestManager = Glide.with(context);
                // Same as loadImageWithPlaceholder plus a center crop.
                requestManager.load(url).apply(RequestOptions.centerCropTransform().placeholder(defaultPic).error(defaultPic).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(imageView);
                return;
            }
            imageView.setImageResource(defaultPic);
        }
    }

    public static void loadResourceSized(Context context, int resourceId, int defaultPic, ImageView imageView) {
        if (!isContextInvalid(context) && imageView != null) {
            // resourceId is the drawable loaded and defaultPic covers loading and error; note
            // defaultPic comes before the view in the arguments.
            Glide.with(context).load(resourceId).apply(RequestOptions.centerCropTransform().placeholder(defaultPic).error(defaultPic).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(imageView);
        }
    }

    public static void loadImageWithTransform(Context context, String url, ImageView imageView) {
        if (!isContextInvalid(context) && imageView != null) {
            // The transformation is set before apply(), and apply() here adds only a disk cache
            // strategy, so the transformation stays.
            Glide.with(context).load(url).transform(new FitTopTransformation()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(imageView);
        }
    }

    /**
     * Several aliases route here: the four-argument loadImage and loadAvatar, loadWithPlaceholder
     * and loadImageWithDefault.
     */
    public static void loadImageWithPlaceholder(Context context, String url, ImageView imageView, int resId) {
        if (!isContextInvalid(context) && imageView != null) {
            if (!TextUtils.isEmpty(url)) {
                Glide.with(context).load(url).apply(new RequestOptions().placeholder(resId).error(resId).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(imageView);
                return;
            }
            imageView.setImageResource(resId);
        }
    }

    /**
     * The int named radius is used as the error drawable id; the memory cache is skipped while
     * disk caching keeps everything, and the image cross-fades in over 150 ms at source size. An
     * empty url leaves the view unchanged.
     */
    public static void loadLiveBackground(Context context, String url, ImageView imageView, int radius) {
        try {
            if (!isContextInvalid(context) && imageView != null) {
                if (!TextUtils.isEmpty(url)) {
                    RequestOptions options = new RequestOptions().error(radius).fitCenter();
                    ((RequestBuilder) Glide.with(context).load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).transition(DrawableTransitionOptions.withCrossFade(150))
                            .apply(options).override(Integer.MIN_VALUE, Integer.MIN_VALUE)).into(imageView);
                }
            }
        } catch (Exception e) {
            // Reports the caught exception to the crash reporter without crashing, with the
            // exception text and url in the message.
            CrashReport.postCatchedException(new Exception("直播间背景图异常捕获__e=" + e + " path=" + url));
        }
    }

    /**
     * Same request as loadLiveBackground but with a Drawable placeholder, no error drawable and no
     * exception handling; an empty url leaves the view unchanged.
     */
    public static void loadLiveBackgroundWithDrawable(Context context, String url, ImageView imageView, Drawable defaultPic) {
        if (!isContextInvalid(context) && imageView != null) {
            if (!TextUtils.isEmpty(url)) {
                RequestOptions options = new RequestOptions().placeholder(defaultPic).fitCenter();
                ((RequestBuilder) Glide.with(context).load(url).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).transition(DrawableTransitionOptions.withCrossFade(150)).apply(options).override(Integer.MIN_VALUE, Integer.MIN_VALUE)).into(imageView);
            }
        }
    }

    public static void loadRoundedImage(Context context, String url, ImageView imageView) {
        if (!isContextInvalid(context) && imageView != null) {
            if (!TextUtils.isEmpty(url)) {
                // Despite the name, the image is center-cropped and then blurred with
                // BlurTransformation(4, 4); an empty url does nothing.
                RequestOptions options = new RequestOptions().placeholder(R.drawable.anthor_moren_item).error(R.drawable.anthor_moren_item).centerCrop().priority(Priority.NORMAL).transform(new BlurTransformation(4, 4));
                Glide.with(context).load(url).apply(options).into(imageView);
            }
        }
    }

    public static void loadRoundedCorners(Context context, String url, int radius, ImageView imageView) {
        if (!isContextInvalid(context) && imageView != null) {
            if (!TextUtils.isEmpty(url)) {
                // RoundedCornersTransformation(radius, 0) rounds corners with zero margin on the
                // image as decoded, with no crop first.
                RequestOptions options = new RequestOptions().transform(new RoundedCornersTransformation(radius, 0)).placeholder(R.drawable.advertise_banner_moren_keybord).error(R.drawable.advertise_banner_moren_keybord).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                Glide.with(context).load(url).apply(options).into(imageView);
                return;
            }
            imageView.setImageResource(R.drawable.advertise_banner_moren_keybord);
        }
    }

    public static void loadRoundedCornerWithPlaceholder(Context context, String url, int radius, ImageView imageView) {
        if (!isContextInvalid(context) && imageView != null) {
            if (!TextUtils.isEmpty(url)) {
                // MultiTransformation applies its parts in order, so the image is cropped to the
                // view before rounding and the corners land on the visible edges.
                RequestOptions options = new RequestOptions().transform(new MultiTransformation<>(new CenterCrop(), new RoundedCornersTransformation(radius, 0))).placeholder(R.drawable.advertise_banner_moren_keybord).error(R.drawable.advertise_banner_moren_keybord).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                Glide.with(context).load(url).apply(options).into(imageView);
                return;
            }
            imageView.setImageResource(R.drawable.advertise_banner_moren_keybord);
        }
    }

    public static void loadRoundedCornersNoPlaceholder(Context context, String url, int radius, ImageView imageView) {
        if (!isContextInvalid(context) && imageView != null) {
            if (!TextUtils.isEmpty(url)) {
                // No placeholder or error drawable during the load, yet an empty url still shows
                // the banner default.
                Glide.with(context).load(url).apply(new RequestOptions().transform(new MultiTransformation<>(new CenterCrop(), new RoundedCornersTransformation(radius, 0))).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(imageView);
                return;
            }
            imageView.setImageResource(R.drawable.advertise_banner_moren_keybord);
        }
    }

    public static void loadRoundedCornersSized(Context context, String url, ImageView imageView, int placeHolderResId, int radius) {
        if (!isContextInvalid(context) && imageView != null) {
            // A null url reaches Glide, which shows placeHolderResId as its fallback; the view is
            // tagged as in loadPlainImageWithTag.
            RequestOptions options = new RequestOptions().transform(new MultiTransformation<>(new CenterCrop(), new RoundedCornersTransformation(radius, 0))).placeholder(placeHolderResId).error(placeHolderResId).fallback(placeHolderResId).diskCacheStrategy(DiskCacheStrategy.ALL);
            imageView.setTag(null);
            Glide.with(context).load(url).apply(options).into(imageView);
            imageView.setTag(url);
        }
    }

    public static void loadImageAdvertiseFallback(Context context, String url, ImageView imageView) {
        if (!isContextInvalid(context) && imageView != null) {
            if (!TextUtils.isEmpty(url)) {
                RequestManager requestManager = Glide.with(context);
                requestManager.load(url).apply(new RequestOptions().centerCrop().placeholder(R.drawable.advertise_banner_moren_keybord).error(R.drawable.advertise_banner_moren_keybord).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(imageView);
                return;
            }
            imageView.setImageResource(R.drawable.advertise_banner_moren_keybord);
        }
    }

    public static void loadImageRounded15(Context context, String url, ImageView imageView) {
        if (!isContextInvalid(context) && imageView != null && !TextUtils.isEmpty(url)) {
            // BlurTransformation(15, 8) blurs with radius 15 after downsampling by 8; an empty url
            // does nothing.
            Glide.with(context).load(url).apply(new RequestOptions().transform(new BlurTransformation(15, 8)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(imageView);
        }
    }

    public static void loadImageWithColorTransform(Context context, String url, int radius, ImageView imageView) {
        if (!isContextInvalid(context) && imageView != null) {
            ((RequestBuilder) ((RequestBuilder) Glide.with(context).load(url).transform(new CircleBorderTransformation(context, radius, R.color.white_bg))).error(R.drawable.icon_head_default)).into(imageView);
        }
    }

    /**
     * placeholder serves only as the error drawable; the tag is cleared but not set afterward, and
     * an empty url leaves the view unchanged. The caller's listener receives Glide's callbacks.
     */
    public static void loadImageWithListenerAndPlaceholder(Context context, String url, ImageView imageView, int placeholder, RequestListener<Drawable> listener) {
        if (!isContextInvalid(context) && imageView != null) {
            if (!TextUtils.isEmpty(url)) {
                RequestOptions options = new RequestOptions().error(placeholder).diskCacheStrategy(DiskCacheStrategy.ALL);
                imageView.setTag(null);
                Glide.with(context).load(url).apply(options).listener(listener).into(imageView);
                return;
            }
        }
    }

    public static void loadImageWithListener(Context context, String url, ImageView imageView, RequestListener listener) {
        if (!isContextInvalid(context) && imageView != null) {
            // Fixed default drawable for loading and error, full disk caching, and the view is
            // tagged as in loadPlainImageWithTag.
            RequestOptions options = new RequestOptions().placeholder(R.drawable.anthor_moren_item).error(R.drawable.anthor_moren_item).diskCacheStrategy(DiskCacheStrategy.ALL);
            imageView.setTag(null);
            Glide.with(context).load(url).apply(options).listener(listener).into(imageView);
            imageView.setTag(url);
        }
    }

    /*
     * The names the screens call these loads by. Each one is one of the loads above.
     */
    public static void load(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void loadIcon(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void loadTag(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void loadBackground(Context context, String url, ImageView imageView) {
        // Goes to loadPlainImage, so unlike load this request sets no cache strategy.
        loadPlainImage(context, url, imageView);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeholderResId) {
        loadImageWithPlaceholder(context, url, imageView, placeholderResId);
    }

    public static void loadImage(Context context, String url, ImageView imageView, RequestListener listener) {
        loadImageWithListener(context, url, imageView, listener);
    }

    public static void loadImageCacheData(Context context, String url, ImageView imageView) {
        loadImageAutoCache(context, url, imageView);
    }

    public static void loadDefaultAnchorImage(Context context, String url, ImageView imageView) {
        loadImageAutoCache(context, url, imageView);
    }

    public static void displayImage(Context context, String url, ImageView imageView) {
        loadHeadImage(context, url, imageView);
    }

    public static void loadAvatar(Context context, String url, ImageView imageView) {
        loadHeadImage(context, url, imageView);
    }

    public static void loadAvatar(Context context, String url, ImageView imageView, int placeholderResId) {
        loadImageWithPlaceholder(context, url, imageView, placeholderResId);
    }

    public static void loadWithPlaceholder(Context context, String url, ImageView imageView, int placeholderResId) {
        loadImageWithPlaceholder(context, url, imageView, placeholderResId);
    }

    public static void loadImageWithDefault(Context context, String url, ImageView imageView, int placeholderResId) {
        loadImageWithPlaceholder(context, url, imageView, placeholderResId);
    }

    public static void displayDrawable(Context context, int resId, ImageView imageView) {
        loadResourceImage(context, resId, imageView);
    }

    public static void loadImageTagged(Context context, String url, ImageView imageView) {
        loadPlainImageWithTag(context, url, imageView);
    }

    /**
     * Emojis may be animated, so a ".gif" url loads as a gif.
     */
    public static void loadEmoji(Context context, String url, ImageView imageView, int placeholderResId) {
        loadGifOrImageRetry(context, url, imageView, placeholderResId);
    }

    public static void loadCustomEmoji(Context context, String url, ImageView imageView, int placeholderResId) {
        loadGifOrImageRetry(context, url, imageView, placeholderResId);
    }

    public static void loadImageSizedWithPlaceholder(Context context, String url, ImageView imageView, int width, int height, int defaultPic) {
        loadImageSized(context, url, imageView, width, height, defaultPic);
    }

    public static void loadImageWithSize(Context context, String url, int width, int height, ImageView imageView) {
        loadImageSizedPlaceholder(context, url, width, height, imageView);
    }

    public static void loadWithDrawablePlaceholder(Context context, String url, ImageView imageView, Drawable defaultPic) {
        // Takes the live-background path, so the memory cache is skipped and the image cross-fades
        // in.
        loadLiveBackgroundWithDrawable(context, url, imageView, defaultPic);
    }

    /**
     * Blocks like fetchBitmap; call it off the main thread.
     */
    public static Bitmap loadBitmap(Context context, String url) {
        return fetchBitmap(context, url);
    }

    public static Bitmap getBitmapFromUrlSynchronously(Context context, String url) {
        return fetchBitmap(context, url);
    }

    public static Bitmap getBitmapFromUrl(Context context, String url, Boolean downloadImage) {
        // downloadImage must be non-null, as fetchBitmapSync unboxes it.
        return fetchBitmapSync(context, url, downloadImage);
    }
}
