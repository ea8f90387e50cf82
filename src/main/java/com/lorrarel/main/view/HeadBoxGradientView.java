/*
 * Wraps an existing avatar ImageView in this FrameLayout the first time a non-empty frame url
 * arrives, and lays an SVGAImageView over it to play an animated head frame. wrapHeadBox swaps the
 * head out of its parent for this container at the same index. shrinkHeadBox then narrows the head
 * so it sits inside the frame, and restoreHeadBoxSize puts back the size saved at wrap time when
 * the url becomes empty. The flags wrapped and hasFrame carry state between loadBoxImage calls,
 * and setHeadImageView must be given a view that already has a parent before any non-empty url is
 * loaded.
 */
package com.lorrarel.main.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.ConfigManager;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.SvgaLoader;
import com.opensource.svgaplayer.SVGAImageView;

import com.lorrarel.main.common.util.DensityUtil;

public class HeadBoxGradientView extends FrameLayout {
    public static final String TAG = "HeadBoxGradientView";
    public static final float HEAD_SIZE_DP = 86f; // 头像默认尺寸
    public static final float SHRINK_DP = 28f; // 缩小多少 dp

    public ImageView headImageView;

    public SVGAImageView svgaImage;

    /**
     * Set once wrapHeadBox has moved the head into this container, so loadBoxImage never wraps
     * twice.
     */
    public boolean wrapped = false;

    /**
     * True while a frame is shown and the head is shrunk; it stops a second non-empty url from
     * shrinking again, and stops restoreHeadBoxSize from running when no frame is shown.
     */
    public boolean hasFrame = false;

    /**
     * Head size before scaling, saved by wrapHeadBox; both stay 0 until then, which
     * restoreHeadBoxSize treats as nothing to restore.
     */
    public int originalWidth;
    public int originalHeight;

    /**
     * Applied once, in wrapHeadBox, so it must be set before the first non-empty loadBoxImage; for
     * example 1.5 turns a 100-px head into 150 px.
     */
    public float scale = 1;  //原图的缩放比例

    public HeadBoxGradientView(@NonNull Context context) {
        super(context);
    }

    public void setHeadImageView(ImageView headImageView) {
        this.headImageView = headImageView;
    }

    public ImageView getHeadBox() {
        return svgaImage;
    }

    public ImageView getIv_head() {
        return headImageView;
    }

    public HeadBoxGradientView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadBoxGradientView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void wrapHeadBox() {
        // Reads the size before scaling, so a later restore returns to the first size and not the
        // scaled one.
        ViewGroup.LayoutParams layoutParams = headImageView.getLayoutParams();
        originalWidth = layoutParams.width;
        originalHeight = layoutParams.height;
        layoutParams.height = (int) (layoutParams.height * scale);
        layoutParams.width = (int) (layoutParams.width * scale);
        headImageView.setLayoutParams(layoutParams);
        // The container takes the head's scaled params object, so it keeps the same size and
        // placement rules in the old parent.
        setLayoutParams(headImageView.getLayoutParams());
        ViewGroup parent = (ViewGroup) headImageView.getParent();
        int index = parent.indexOfChild(headImageView);
        // The head must leave its parent first, because a view that already has a parent cannot be
        // added to another.
        parent.removeView(headImageView);
        // Clears any earlier children so the head and the frame are the only layers; adding the
        // head next lets FrameLayout convert its params to FrameLayout.LayoutParams if they are of
        // another type.
        removeAllViews();

        // 加头像（使用原来的参数）
        addView(headImageView);

        //加头像框
        svgaImage = new SVGAImageView(getContext());
        // MATCH_PARENT makes the frame cover the whole container, which has the head's scaled
        // size, and adding it second draws it above the head.
        FrameLayout.LayoutParams newTop = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        svgaImage.setLayoutParams(newTop);
        svgaImage.setId(R.id.iv_head_box);
        svgaImage.setClearsAfterDetached(true);
        addView(svgaImage);

        // 将容器放回原来的位置
        parent.addView(this, index);

        // 头像在容器里居中
        FrameLayout.LayoutParams headParams = (FrameLayout.LayoutParams) headImageView.getLayoutParams();
        // The cast above works because addView converted the head's params; centering keeps the
        // shrunk head in the middle of the frame.
        headParams.gravity = Gravity.CENTER;
        //新容器继承旧头像的id
        this.setId(headImageView.getId());
        wrapped = true;
    }

    /**
     * Walks upward from child: each ancestor with a positive fixed height below its child's height
     * grows by h, and likewise for width by w, then the walk repeats from that ancestor until a
     * level where neither grows. MATCH_PARENT, WRAP_CONTENT and 0 are left alone. For example, a
     * parent 100 high with a 150-high child and h 20 becomes 120, and its own parent is then
     * checked against 120.
     */
    public final void expandParentSize(ViewGroup child, int h, int w) {
        ViewGroup parent = (ViewGroup) child.getParent();
        ViewGroup.LayoutParams cl = child.getLayoutParams();
        if (cl == null||parent.getLayoutParams() == null) {
            return;
        }
        boolean hi = false, wi = false;
        if (parent.getLayoutParams().height > 0 && parent.getLayoutParams().height < cl.height) {
            new StringBuilder().append("bindHead:height ").append(parent.getLayoutParams().height).append("-").append(cl.height);
            hi = true;
            parent.getLayoutParams().height += h;
        }
        if (parent.getLayoutParams().width > 0 && parent.getLayoutParams().width < cl.width) {
            wi = true;
            parent.getLayoutParams().width += w;
        }
        if (hi || wi) {
            expandParentSize(parent, h, w);
        }
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Sizes change only when the state changes: the first non-empty url wraps (once) and shrinks,
     * a later empty url restores, and a non-empty url while a frame is shown only swaps the
     * animation.
     */
    public void loadBoxImage(String url) {
        if (!TextUtils.isEmpty(url) && !hasFrame) {
            if (!wrapped) {
                wrapHeadBox();
            }
            shrinkHeadBox();
            hasFrame = true;
        } else if (TextUtils.isEmpty(url) && hasFrame) {
            hasFrame = false;
            restoreHeadBoxSize();
            LogUtil.logWarnWithTag(TAG, "loadBoxImage: reset");
        }

        // The built address is only logged; playback receives url as passed.
        LogUtil.logWarnWithTag(TAG,
                "loadBoxImage: " + ConfigManager.Companion.getInstance().replaceResourceDomain("https://img.media-host.example/public/img/headframe/") + url + ".gif");

        // svgaImage exists only after wrapHeadBox, so an empty url before any frame was shown
        // leaves everything as it is.
        if (svgaImage != null) {
            if (getContext() instanceof Activity) {
                if (((Activity) getContext()).isDestroyed())
                    return;
            }
            if (getContext() != null && svgaImage != null) {
                if (TextUtils.isEmpty(url)) {
                    try {
                        svgaImage.stopAnimation();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // With the frame hidden, only the head remains, already back at its saved
                    // size.
                    svgaImage.setVisibility(GONE);
                } else {
                    SvgaLoader.getInstance().playSvga(svgaImage, url);
                    svgaImage.setVisibility(VISIBLE);
                }
            }
        }
    }

    /** Same as {@link #loadBoxImage(String)}: shows the head frame, or clears it for an empty one. */
    public void setHeadFrame(String headFrame) {
        loadBoxImage(headFrame);
    }

    /**
     * Cuts each side by 28/86 of itself, so any head size keeps the same ratio to the frame; for
     * example, with headSizePx 258 and shrinkPx 84, a 258-px width drops by (258/258)*84 to 174,
     * and the compound assignment truncates the float result to int.
     */
    public final void shrinkHeadBox() {
        float headSizePx = DensityUtil.dpToPx(getContext(), 86.0);
        float shrinkPx = DensityUtil.dpToPx(getContext(), 28.0);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) headImageView.getLayoutParams();
        lp.width -= (lp.width / headSizePx) * shrinkPx;
        lp.height -= (lp.height / headSizePx) * shrinkPx;

        // Margins carried over from the old parent are zeroed so they don't push the centered head
        // off the frame's middle.
        lp.topMargin = 0;
        lp.leftMargin = 0;
        lp.bottomMargin = 0;
        lp.rightMargin = 0;
        headImageView.setLayoutParams(lp);
    }

    public final void restoreHeadBoxSize() {
        // 0 means wrapHeadBox never ran, so there is no saved size to return to.
        if (originalWidth == 0 || originalHeight == 0) {
            return;
        }
        ViewGroup.LayoutParams lp = headImageView.getLayoutParams();
        ((FrameLayout.LayoutParams) lp).width = originalWidth;
        ((FrameLayout.LayoutParams) lp).height = originalHeight;
        headImageView.setLayoutParams(lp);
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops and clears the animation when the view leaves the window; any exception from the
        // player is ignored.
        super.onDetachedFromWindow();
        try {
            if (null != svgaImage) {
                svgaImage.stopAnimation();
                svgaImage.clear();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // Clicks go to the head once it is set, so listeners still fire on the avatar after it is
        // wrapped; the container takes the listener only when no head is set.
        if (null != headImageView) {
            headImageView.setOnClickListener(l);
        } else {
            super.setOnClickListener(l);
        }
    }
}
