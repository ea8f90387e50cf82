/*
 * Shows wealth-grade upgrade notices as a full-screen SVGA animation or as a sliding banner with
 * an avatar. The shared instance needs attachView first, which binds views, builds the banner
 * animator and creates the player, queues and download pool; setRid gives the room id that
 * enqueueResult routes by. Results with a non-empty rid other than currentRid go to overflowQueue
 * and show as banners one by one, each started by the slide animator's end listener through
 * advanceOverflow. The rest go to queue, whose head playCurrent plays and dismissCurrent removes
 * before playing the next.
 */
package com.lorrarel.main.common.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.SvgUpdateTextModel;
import com.lorrarel.main.bean.WealthGradeResult;
import com.lorrarel.main.common.party.ContainerSvgUtil;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import session.AppContext;

public class WealthGradeAnimator {

    public static final String TAG = "ce";

    /**
     * Set to null by release, so the next getInstance builds a fresh instance.
     */
    public static WealthGradeAnimator sInstance;
    public Context context;

    public SVGAImageView svgaImageView;
    public View rootView;
    public ImageView closeView;
    public SVGAParser svgaParser;
    /**
     * Created in setupSvgaPlayer; until then submitAvatarTask does nothing.
     */
    public ThreadPoolExecutor downloadExecutor;
    /**
     * The head is the result being shown; it is removed only by dismissCurrent.
     */
    public ArrayList<WealthGradeResult> queue;
    /**
     * Results for other rooms; only the head is ever on screen, as a banner.
     */
    public ArrayList<WealthGradeResult> overflowQueue;
    /**
     * Equals the queue head while it plays and is null after dismissCurrent; the SVGA load
     * callbacks compare against it to ignore stale loads.
     */
    public WealthGradeResult currentResult;
    public Handler handler;
    public String currentRid;

    public RelativeLayout gradeLayout;
    public TextView gradeText;
    public AnimatorSet animatorSet;
    /**
     * True from the start of the slide sequence until its end or cancel; while set, no new banner
     * starts.
     */
    public boolean isAnimating = false;
    /**
     * Marks the overflow head as the banner on screen, so advanceOverflow removes it only after
     * its own banner ends.
     */
    private boolean overflowShown = false;
    public ImageView avatarView;
    public ImageView avatarBgView;

    public WealthGradeAnimator(Context context) {
        super();
        // A Handler built with no Looper posts to the thread that runs this constructor, so
        // download results land there.
        handler = new Handler();
        this.context = context;
    }

    /** Same as {@link #getInstance}. */
    public static WealthGradeAnimator get(Context context) {
        return getInstance(context);
    }

    /**
     * Later calls ignore their context and return the same object until release.
     */
    public static WealthGradeAnimator getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WealthGradeAnimator(context);
        }
        return sInstance;
    }

    /**
     * Stretches the source to 600x600 regardless of aspect ratio, draws a filled circle of radius
     * 300 at the centre, then draws the bitmap with SRC_IN so only pixels inside the circle
     * remain. Returns null for null input or if anything throws first.
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        if (null == bitmap)
            return null;
        Bitmap circleBitmap = null;
        try {
            int length = 300;

            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, length * 2, length * 2, true);
            circleBitmap = Bitmap.createBitmap(length * 2, length * 2, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(circleBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawCircle(length, length, length, paint);
            // Gives a fresh paint so only the transfer mode applies to the bitmap draw.
            paint.reset();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // 只保留圆形区域内的位图像素
            canvas.drawBitmap(newBitmap, 0, 0, paint);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return circleBitmap;
    }

    /**
     * Returns every pixel colour in row order, duplicates kept, except pure white and pure black.
     */
    public static int[] extractPixelColors(Bitmap bitmap) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        ArrayList<Integer> colors = new ArrayList<>();

        //遍历所有像素点
        for (int i = 0; i < pixels.length; i++) {
            int clr = pixels[i];
            int red = (clr & 0x00ff0000) >> 16; // 取高两位
            int green = (clr & 0x0000ff00) >> 8; // 取中两位
            int blue = clr & 0x000000ff; // 取低两位

            //白色和黑色过滤
            int darkColor = Color.rgb(red, green, blue);
            // Color.rgb drops alpha, so 0x80FF0000 becomes 0xFFFF0000 and is kept, while fully
            // transparent 0x00000000 turns into opaque black and is filtered out.
            if (darkColor != 0xffffffff && darkColor != 0xff000000) {
                colors.add(darkColor);
            }

        }

        int[] colorInts = new int[colors.size()];
        for (int i = 0; i < colors.size(); i++) {
            colorInts[i] = colors.get(i);
        }
        return colorInts;
    }

    /**
     * Must be set before enqueueResult, which routes each result by comparing its rid to this
     * value.
     */
    public void setRid(String rid) {
        this.currentRid = rid;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Dismissing the head lets the next queued result play.
     */
    private void onCloseClicked(View view) {
        ViewVisibilityUtil.hide(svgaImageView);
        ViewVisibilityUtil.hide(closeView);
        dismissCurrent();
    }

    /**
     * Only for the current user does it store the new grade, unless the type is 1, and show the
     * close button. Returns null because the Kotlin callback expects Unit.
     */
    private Unit onSvgaLoaded(boolean isSelf, SVGAVideoEntity videoItem, SVGADynamicEntity dynamicEntity) {
        if (isSelf) {
            if (currentResult.getType() != 1 && AppContext.currentUser != null) {
                AppContext.currentUser.setCreditlevel(currentResult.getGrade());
            }
            ViewVisibilityUtil.show(closeView);
        }
        ViewVisibilityUtil.show(svgaImageView);
        svgaImageView.setVideoItem(videoItem, dynamicEntity);
        svgaImageView.startAnimation();
        return null;
    }

    public static Unit onLoadFailed() {
        return null;
    }

    /**
     * Drops the singleton, views and context, and cancels the banner animator; queues and executor
     * stay on this object, which is no longer reachable through getInstance.
     */
    public void release() {
        if (sInstance != null) {
            sInstance = null;
        }
        if (svgaImageView != null) {
            svgaImageView.stopAnimation();
            svgaImageView.clear();
            svgaImageView = null;
        }
        if (rootView != null) {
            rootView = null;
        }
        if (context != null) {
            context = null;
        }
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        if (gradeLayout != null) {
            gradeLayout = null;
        }
        if (avatarView != null) {
            avatarView = null;
        }
        if (avatarBgView != null) {
            avatarBgView = null;
        }
        if (gradeText != null) {
            gradeText = null;
        }
        if (closeView != null) {
            closeView = null;
        }
    }


    /**
     * Runs when a banner ends. Drops the overflow head if that banner was its own, then shows the
     * next one if any.
     */
    public final void advanceOverflow() {
        if (overflowQueue != null && overflowQueue.size() > 0) {
            if (overflowShown) {
                overflowShown = false;
                overflowQueue.remove(0);
            }
            // Example: overflow [A, B] with A's banner just ended removes A and shows B; if a
            // queue fallback banner ended instead, A is shown.
            if (overflowQueue != null && overflowQueue.size() > 0) {
                showNextOverflow();
            }
        }
    }

    /**
     * Heads that are not type 1 are removed recursively, so [type 2, type 1] drops the first and
     * shows the second.
     */
    public final void showNextOverflow() {
        if (overflowQueue == null || overflowQueue.isEmpty())
            return;

        WealthGradeResult gradeResult = overflowQueue.get(0);
        if (gradeResult.getType() != 1) {
            overflowQueue.remove(0);
            showNextOverflow();
            return;
        }
        // If a banner is still sliding, the head stays with overflowShown false and is shown when
        // that banner ends.
        if (!isAnimating && gradeResult.getType() == 1) {
            if (context != null && avatarView != null) {
                ImageLoader.loadHeadImage(context, gradeResult.getHeadimg(), avatarView);
            }
            overflowShown = true;
            showGradeBanner(gradeResult);
        }
    }

    /**
     * The head stays in queue while its SVGA plays, and dismissCurrent removes it. An SVGA plays
     * only when the result's rid is non-empty and equals currentRid. Otherwise a type 1 result
     * falls back to the banner and the head is dismissed right away.
     */
    public final void playCurrent() {
        if (queue == null || queue.isEmpty())
            return;
        currentResult = queue.get(0);
        // Without the player the head stays in queue unplayed.
        if (currentResult != null && svgaImageView != null) {
            final boolean isSelf = isCurrentUser(currentResult.getUid());
            if (!TextUtils.isEmpty(currentResult.getRid()) && TextUtils.equals(currentResult.getRid(), currentRid)
                    && svgaImageView != null) {

                LogUtil.logDebugWithTag(TAG, "startAnimator  parseSVGA  = " + currentResult.toString());
                // Own upgrades keep the last frame (Forward) and are not dismissed by onFinished,
                // so they stay until the close button; others clear and move on.
                if (isSelf) {
                    svgaImageView.setFillMode(SVGAImageView.FillMode.Forward);
                } else {
                    svgaImageView.setFillMode(SVGAImageView.FillMode.Clear);
                }
                // onError fires once per failed try, sometimes off the main thread, so only the
                // first one dismisses, on the handler, and only while this result is still current.
                final WealthGradeResult loading = currentResult;
                // The texts come from currentResult at call time, keyed A, B and C into the SVGA.
                ContainerSvgUtil.INSTANCE.startLevelSvg(currentResult.getSvga_url(), null, buildSvgTexts(), (videoItem, dynamicEntity) -> {
                    // If the queue moved on while loading, the loaded animation is dropped.
                    if (currentResult != loading) return null;
                    return onSvgaLoaded(isSelf, videoItem, dynamicEntity);
                }, () -> {
                    handler.post(() -> {
                        if (currentResult == loading) dismissCurrent();
                    });
                    return onLoadFailed();
                });

            } else {
                // Reached for results with an empty rid, or when currentRid changed after enqueue;
                // the banner is skipped while another banner slides.
                if (!isAnimating && currentResult.getType() == 1) {
                    if (context != null && avatarView != null) {
                        ImageLoader.loadHeadImage(context, currentResult.getHeadimg(), avatarView);
                    }
                    showGradeBanner(currentResult);
                }
                // Called in both cases, so the result leaves the queue at once and the next head
                // starts in this same call.
                dismissCurrent();
            }
        }
    }

    /**
     * Downloads an image on the pool, scales type 1 to 200x110, makes type 2 circular and leaves
     * other types as decoded, then on the handler sets it under key and, for the current user,
     * restarts the player with the updated entity. Any exception posts a transparent 200x110 image
     * instead.
     */
    public final void submitAvatarTask(final SVGAImageView svgaView,
                                       final SVGAVideoEntity videoItem,
                                       final boolean isSelf,
                                       final SVGADynamicEntity dynamicEntity,
                                       final String url,
                                       final String key,
                                       final int type) {
        if (downloadExecutor == null)
            return;
        downloadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    URL urlObj = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();
                    connection.setConnectTimeout(20 * 1000);
                    connection.setRequestMethod("GET");
                    connection.connect();
                    InputStream inputStream = connection.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    if (type == 1) {
                        bitmap = scaleBitmap(bitmap, 200, 110);
                    } else if (type == 2) {
                        bitmap = toCircleBitmap(bitmap);
                    }
                    final Bitmap result = bitmap;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // decodeStream gives null for data that is not an image; the key then
                            // stays unset but the player still restarts.
                            if (result != null) {
                                dynamicEntity.setDynamicImage(result, key);
                            }
                            if (isSelf) {
                                svgaView.setVideoItem(videoItem, dynamicEntity);
                                svgaView.startAnimation();
                            }
                        }
                    });
                    inputStream.close();
                } catch (Exception e) {
                    // 下载失败时使用透明占位图
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Bitmap bitmap = Bitmap.createBitmap(200, 110, Bitmap.Config.ARGB_8888);
                                bitmap.eraseColor(Color.parseColor("#00000000"));
                                dynamicEntity.setDynamicImage(bitmap, key);
                                if (isSelf) {
                                    svgaView.setVideoItem(videoItem, dynamicEntity);
                                    svgaView.startAnimation();
                                }
                            } catch (Exception e1) {
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Scales each axis on its own, e.g. 400x220 to 200x110 scales by 0.5 and 0.5. The source is
     * recycled unless it is returned itself, so callers must not touch it afterwards.
     */
    public final Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        if (null == bitmap)
            return null;
        Bitmap newBitmap;
        // 获得原始尺寸
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        Matrix matrix = new Matrix();

        // Float division keeps fractions, e.g. 200/400 is 0.5 rather than integer 0.
        matrix.postScale((float) newWidth / (float) width, (float) newHeight / (float) height);

        newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);

        // Guards against recycling the bitmap that is being returned.
        if (newBitmap != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        return newBitmap;
    }

    /**
     * Calling it again rebuilds the queues and executor, dropping any pending results.
     */
    public void attachView(View rootView) {
        this.rootView = rootView;
        bindViews(rootView);
    }

    /**
     * Ignored until setupSvgaPlayer has run and a player view exists.
     */
    public void enqueueResult(WealthGradeResult result) {
        LogUtil.logDebugWithTag(TAG, "startAnimator");

        if (svgaParser == null || svgaImageView == null) {
            return;
        }
        if (!TextUtils.isEmpty(result.getRid()) && !TextUtils.equals(result.getRid(), currentRid)) {
            LogUtil.logDebugWithTag(TAG, "startAnimator other  add");
            if (overflowQueue == null) {
                overflowQueue = new ArrayList<WealthGradeResult>();
            }
            overflowQueue.add(result);
            // Only the first entry starts a banner; later ones wait for advanceOverflow.
            if (overflowQueue.size() == 1) {
                showNextOverflow();
            }
            return;
        }

        if (queue == null) {
            queue = new ArrayList<WealthGradeResult>();
        }

        if (currentResult == null) {
            LogUtil.logDebugWithTag(TAG, "startAnimator null  add");
            addToQueue(result);
        } else if (isCurrentUser(result.getUid()) && currentResult.getPriority() == result.getPriority()) {
            if (queue.isEmpty()) {
                dismissCurrent();
                addToQueue(result);
            } else {
                queue.add(1, result);
                dismissCurrent();
            }
            LogUtil.logDebugWithTag(TAG, "startAnimator replease add");
        } else if (currentResult.getPriority() < result.getPriority()) {
            LogUtil.logDebugWithTag(TAG, "startAnimator  add");
            addToQueue(result);
        }

    }

    /**
     * Restarts the slide sequence, whose start listener also shows the view.
     */
    public void showPanel() {
        if (animatorSet != null) {
            animatorSet.start();
        }
        ViewVisibilityUtil.show(gradeLayout);
    }

    public void stopIfIdle() {
        // Stops and clears the player only when nothing is queued and it is still running, such as
        // a held last frame.
        if (queue != null && svgaParser != null && svgaImageView != null && svgaImageView.isAnimating() && queue.isEmpty()) {
            svgaImageView.stopAnimation();
            svgaImageView.clear();
        }
    }

    /**
     * The gradient runs from color to color, so the text is one colour; its end x is 28 times a
     * factor times length: 15 for 1 to 3 chars, 46 for 4 or 5, 64 otherwise, e.g. "abc" gives
     * 28*15*3 = 1260.
     */
    public final void setSvgTextPaint(String key, String text, int color, SVGADynamicEntity dynamicEntity) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(28);
        textPaint.setTextAlign(Paint.Align.CENTER);
        final int MODE_COUNT_3 = 3;
        final int MODE_COUNT_6 = 6;
        int mode_count = 64;
        if (text.length() > 0 && text.length() <= MODE_COUNT_3) {
            mode_count = 15;
        } else if (text.length() > MODE_COUNT_3 && text.length() < MODE_COUNT_6) {
            mode_count = 46;
        }
        textPaint.setShader(new LinearGradient(0, 10, textPaint.getTextSize() * mode_count * text.length(), 0, color, color, Shader.TileMode.CLAMP));
        // The size is set after the shader, so the shader uses 28; these sizes match buildSvgTexts
        // for the same keys.
        if (TextUtils.equals(key, "B")) {
            textPaint.setTextSize(22);
        } else if (TextUtils.equals(key, "A")) {
            textPaint.setTextSize(30);
        } else if (TextUtils.equals(key, "C")) {
            textPaint.setTextSize(72);
        }
        textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
        dynamicEntity.setDynamicText(text, textPaint, key);
    }

    /**
     * Plays immediately only when the new result is the sole entry; otherwise dismissCurrent
     * reaches it later. Needs queue to exist.
     */
    public final void addToQueue(WealthGradeResult result) {
        queue.add(result);
        if (queue.size() == 1) {
            playCurrent();
        }
    }

    /**
     * Returns null when nothing is current; the three entries are the nickname under A, a fixed
     * label under B and the grade number under C.
     */
    public final List<SvgUpdateTextModel> buildSvgTexts() {
        if (currentResult == null)
            return null;
        SvgUpdateTextModel name = new SvgUpdateTextModel("A", currentResult.getNickname(), 30, "#FFDF86", 0, "", "");
        SvgUpdateTextModel degree = new SvgUpdateTextModel("B", "升级至", 22, "#FFFFFF", 0, "", "");
        SvgUpdateTextModel grade = new SvgUpdateTextModel("C", "" + currentResult.getGrade(), 72, "#FFFFFF", 0, "", "");
        List<SvgUpdateTextModel> svgUpdateTextModels = new ArrayList<SvgUpdateTextModel>();
        svgUpdateTextModels.add(name);
        svgUpdateTextModels.add(degree);
        svgUpdateTextModels.add(grade);

        return svgUpdateTextModels;
    }

    public final void showGradeBanner(WealthGradeResult result) {

        try {
            if (result == null || gradeText == null || avatarBgView == null)
                return;
            ViewVisibilityUtil.show(gradeLayout);
            gradeText.setBackgroundResource(R.drawable.wealth_zhifu_grade_update_purple_bg);
            avatarBgView.setImageResource(R.drawable.wealth_grade_update_rule_purple_avatar);

            // Purple by default, so grades below 27 keep it; 27 to 31 red, 32 to 34 gold, 35 and
            // up a third set.
            if (result.getGrade() >= 27 && result.getGrade() <= 31) {
                gradeText.setBackgroundResource(R.drawable.wealth_grade_update_play_red_bg);
                avatarBgView.setImageResource(R.drawable.wealth_grade_cloth_update_red_avatar);
            } else if (result.getGrade() >= 32 && result.getGrade() <= 34) {
                gradeText.setBackgroundResource(R.drawable.wealth_grade_update_gold_bg_qqzone);
                avatarBgView.setImageResource(R.drawable.wealth_watch_grade_update_gold_avatar);
            } else if (result.getGrade() >= 35) {
                gradeText.setBackgroundResource(R.drawable.wealth_grade_update_bj_bg_line);
                avatarBgView.setImageResource(R.drawable.wealth_grade_update_bj_avatar_blind);

            }

            int light_start = 2;
            // Template 1 below 32, template 2 from 32, and from 35 the grade name is replaced by a
            // text built from the grade number.
            String upgradeText = AppContext.appContext.getString(R.string.wealth_grade_content_1, result.getNickname(), result.getGardeName());
            if (result.getGrade() >= 32 && result.getGrade() <= 34) {
                upgradeText = AppContext.appContext.getString(R.string.wealth_grade_content_2, result.getNickname(), result.getGardeName());
            } else if (result.getGrade() >= 35) {
                upgradeText = AppContext.appContext.getString(R.string.wealth_grade_content_2, result.getNickname(), "神格突破晋阶" + result.getGrade() + "级");
            }
            SpannableStringBuilder style = new SpannableStringBuilder(upgradeText);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), 0, upgradeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Highlights characters 2 up to nickname length + 3; for "Amy" that is [2, 6).
            int light_end = result.getNickname().length() + light_start + 1;
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#fffa71")), light_start, light_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The second highlight runs to the end from light_end + 4 for 27 to 31, from light_end
            // for 32 and up, and from 2 below 27, covering everything after index 2. Out-of-range
            // offsets throw and are caught, leaving the banner text unchanged.
            if (result.getGrade() >= 27 && result.getGrade() <= 31) {
                light_start = light_end + 4;
            } else if (result.getGrade() >= 32 && result.getGrade() <= 34) {
                light_start = light_end;
            } else if (result.getGrade() >= 35) {
                light_start = light_end;
            }

            light_end = upgradeText.length();
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#fffa71")), light_start, light_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            gradeText.setText(style);
            showPanel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after a non-own SVGA finishes, on close, on load failure and after a fallback banner.
     * With an empty queue it only stops the idle player.
     */
    public final void dismissCurrent() {
        if (queue == null || queue.isEmpty()) {
            stopIfIdle();
            return;
        }
        if (svgaImageView != null) {
            if (isCurrentUser(currentResult.getUid())) {
                svgaImageView.clearAnimation();
            }
        }
        queue.remove(0);
        currentResult = null;
        if (!queue.isEmpty()) {
            playCurrent();
        } else {
            stopIfIdle();
        }
    }

    /**
     * The sequence is slide in from the short-side width over 1200 ms, a zero-distance hold of
     * 6000 ms, then slide out to the left over 1200 ms: 8400 ms in all.
     */
    public final void startSlideAnimator(View view) {

        // The listener holds the view only weakly.
        final WeakReference<View> viewRef = new WeakReference<View>(view);
        animatorSet = new AnimatorSet();

        int screenW = AppContext.getShortSide(AppContext.appContext);

        //移入
        ObjectAnimator slide_in = ObjectAnimator.ofFloat(view, "translationX", screenW, 0f);
        slide_in.setDuration(1200);

        //移出
        ObjectAnimator slide_out = ObjectAnimator.ofFloat(view, "translationX", 0f, -screenW);
        slide_out.setDuration(1200);

        ObjectAnimator slide_out_delay = ObjectAnimator.ofFloat(view, "translationX", 0f, 0f);
        slide_out_delay.setDuration(6000);

        animatorSet.playSequentially(slide_in, slide_out_delay, slide_out);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (viewRef != null && viewRef.get() != null) {
                    ViewVisibilityUtil.show(viewRef.get());
                }
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (viewRef != null && viewRef.get() != null) {
                    ViewVisibilityUtil.hide(viewRef.get());
                }
                isAnimating = false;
                // Each banner's end drives the overflow chain forward; cancel does not call this.
                advanceOverflow();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    public void setupSvgaPlayer() {
        if (svgaImageView == null) {
            return;
        }
        svgaImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        svgaParser = SVGAParser.Companion.shareParser();
        // With an unbounded work queue only the 3 core threads run; extra downloads wait.
        downloadExecutor = new ThreadPoolExecutor(3, 10, 60 * 1000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        queue = new ArrayList<WealthGradeResult>();
        overflowQueue = new ArrayList<WealthGradeResult>();
        svgaImageView.setCallback(new ContainerSvgUtil.PlayCallbackAdapter() {
            @Override
            public void onFinished() {
                LogUtil.logDebugWithTag(TAG, "onFinished  size = " + queue.size());
                // Own results are left for the close button, so the held last frame stays up.
                if (currentResult != null && isCurrentUser(currentResult.getUid())) {
                    return;
                }
                dismissCurrent();
            }
        });
    }

    /**
     * The player setup comes last and needs svgaImageView; if that view is missing,
     * setupSvgaPlayer returns early and enqueueResult ignores every result.
     */
    public final void bindViews(View root) {
        if (root == null)
            return;
        svgaImageView = root.findViewById(R.id.svg_lover_day_flying);
        closeView = root.findViewById(R.id.mIvClose);
        gradeLayout = root.findViewById(R.id.wealth_grade_start_panel);
        gradeText = root.findViewById(R.id.tv_wealth_grade_notify);
        avatarBgView = root.findViewById(R.id.iv_wealth_grade_avatar_bg);
        avatarView = root.findViewById(R.id.iv_wealth_grade_avatar);
        startSlideAnimator(gradeLayout);

        if (closeView != null) {
            closeView.setOnClickListener(view -> onCloseClicked(view));
        }

        setupSvgaPlayer();
    }

    public final boolean isCurrentUser(String uid) {
        // Compares the current user's uid as a string; false when no user is set or uid is null.
        return AppContext.currentUser != null && TextUtils.equals(AppContext.currentUser.getUid() + "", uid);
    }
}
