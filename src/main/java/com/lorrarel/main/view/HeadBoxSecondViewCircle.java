/*
 * Wraps an UnreadCircleImageFrameView in the same way as the gradient head box. The first
 * non-empty frame url moves that head view into this FrameLayout, lays an SVGAImageView over it
 * and shrinks the head to fit inside the frame. An empty url later puts the head back to its
 * earlier size and hides the frame. Unlike the gradient version there is no scale step, and the
 * size to restore is saved at each shrink rather than at wrap time; setHeadView must receive a
 * head view that already has a parent before loadBoxImage gets a non-empty url.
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
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.SvgaLoader;
import com.opensource.svgaplayer.SVGAImageView;

import com.lorrarel.main.common.util.DensityUtil;

public class HeadBoxSecondViewCircle extends FrameLayout {
    public static final String TAG = "HeadBoxSecondViewCircle";
    public static final float HEAD_SIZE_DP = 86f; // 头像默认尺寸
    public static final float SHRINK_DP = 28f; // 缩小多少 dp

    public UnreadCircleImageFrameView circleHeadView;

    public SVGAImageView svgaImage;

    public boolean wrapped = false;

    public boolean hasFrame = false;

    /**
     * Head size captured by shrinkHeadBox just before it shrinks; restoreHeadBoxSize writes it
     * back.
     */
    public int originalWidth;
    public int originalHeight;

    public HeadBoxSecondViewCircle(@NonNull Context context) {
        super(context);
    }

    public void setHeadView(UnreadCircleImageFrameView headImageView) {
        this.circleHeadView = headImageView;
    }

    public ImageView getHeadBox() {
        return svgaImage;
    }

    public UnreadCircleImageFrameView getIv_head() {
        return circleHeadView;
    }

    public HeadBoxSecondViewCircle(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadBoxSecondViewCircle(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void wrapHeadBox() {
        ViewGroup.LayoutParams lp = circleHeadView.getLayoutParams();
        // The container takes the head's own params object, so it keeps the head's size and
        // placement rules in the old parent.
        setLayoutParams(lp);
        ViewGroup parent = (ViewGroup) circleHeadView.getParent();
        int index = parent.indexOfChild(circleHeadView);
        // The head must be removed from its parent before being added here, since a view can have
        // only one parent; removeAllViews clears any earlier layers.
        parent.removeView(circleHeadView);
        removeAllViews();

        // 加头像（使用原来的参数）
        addView(circleHeadView);

        //加头像框
        svgaImage = new SVGAImageView(getContext());
        // The frame fills the container, which has the head's unshrunk size, and is added after
        // the head so it draws on top.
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
        FrameLayout.LayoutParams headParams = (FrameLayout.LayoutParams) circleHeadView.getLayoutParams();
        // The cast works because addView converted the head's params to FrameLayout.LayoutParams
        // if needed; centering keeps the shrunk head in the middle of the frame.
        headParams.gravity = Gravity.CENTER;
        //新容器继承旧头像的id
        this.setId(circleHeadView.getId());
        wrapped = true;
    }

    /**
     * Same upward walk as in the gradient view: an ancestor with a positive fixed size smaller
     * than its child's grows by h or w, and the walk goes on only while some ancestor grew.
     */
    public final void expandParentSize(ViewGroup child, int h, int w) {
        ViewGroup parent = (ViewGroup) child.getParent();
        ViewGroup.LayoutParams cl = child.getLayoutParams();
        if (cl == null || parent.getLayoutParams() == null) {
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

    /**
     * Sizes change only on a change of state: the first non-empty url wraps once and shrinks, an
     * empty url after that restores, and a new non-empty url while a frame is shown only replaces
     * the animation.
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

        // svgaImage is null until the first wrap, so an empty url before any frame is shown
        // changes nothing.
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
                    svgaImage.setVisibility(GONE);
                } else {
                    SvgaLoader.getInstance().playSvga(svgaImage, url);
                    svgaImage.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Reduces each side by 28/86 of itself; for example, with headSizePx 258 and shrinkPx 84, a
     * 180-px width drops by about 58.6 and is truncated to 121.
     */
    public final void shrinkHeadBox() {
        float headSizePx = DensityUtil.dpToPx(getContext(), 86.0);
        float shrinkPx = DensityUtil.dpToPx(getContext(), 28.0);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) circleHeadView.getLayoutParams();
        // Saved before shrinking so restore undoes exactly this shrink; loadBoxImage calls this
        // only when hasFrame is false, so a second shrink never overwrites the saved size.
        originalWidth = lp.width;
        originalHeight = lp.height;
        lp.width -= (lp.width / headSizePx) * shrinkPx;
        lp.height -= (lp.height / headSizePx) * shrinkPx;

        // Margins inherited from the old parent are zeroed so they don't pull the centered head
        // off the frame's middle.
        lp.topMargin = 0;
        lp.leftMargin = 0;
        lp.bottomMargin = 0;
        lp.rightMargin = 0;
        circleHeadView.setLayoutParams(lp);
    }

    public final void restoreHeadBoxSize() {
        // loadBoxImage calls this only while hasFrame is true, and hasFrame is set only after
        // shrinkHeadBox saved the size; LayoutParams here resolves to FrameLayout.LayoutParams.
        LayoutParams lp = (LayoutParams) circleHeadView.getLayoutParams();
        lp.width = originalWidth;
        lp.height = originalHeight;
        circleHeadView.setLayoutParams(lp);
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops and clears the animation when the view leaves the window, ignoring any exception
        // from the player.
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
        // Once a head is set, it receives clicks, so tapping the avatar still works after
        // wrapping.
        if (null != circleHeadView) {
            circleHeadView.setOnClickListener(l);
        } else {
            super.setOnClickListener(l);
        }
    }
}
