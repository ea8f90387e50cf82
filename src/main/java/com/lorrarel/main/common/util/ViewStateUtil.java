package com.lorrarel.main.common.util;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorrarel.main.view.ShareAlerDialog;

/**
 * Static helpers for images, HTML text and visibility. The single-view visibility path skips null
 * views, and so does every method built on it.
 */
public class ViewStateUtil {
    
    /**
     * Same value as View.GONE, so it can be passed straight to View.setVisibility.
     */
    public static final int GONE = 8;
    
    /**
     * Same value as View.INVISIBLE.
     */
    public static final int INVISIBLE = 4;
    
    /**
     * Same value as View.VISIBLE.
     */
    public static final int VISIBLE = 0;
    
    /**
     * Not a real visibility value, so no view ever reports it. Only setViewVisibility and its
     * wrappers interpret it.
     */
    public static final int TOGGLE = 100; // 自定义常量，表示切换
    
    /**
     * 设置两个图像视图的图像Drawable
     * @param context 上下文
     * @param imageView1 第一个图像视图
     * @param imageView2 第二个图像视图
     * @param drawable1 第一个Drawable资源ID
     * @param drawable2 第二个Drawable资源ID
     */
    public static void setTwoImageDrawables(
            Context context, 
            ImageView imageView1, ImageView imageView2, 
            int drawable1, int drawable2)
    {
        // 设置第一个图像
        imageView1.setImageDrawable(
            ContextCompat.getDrawable(context, drawable1)
        );
        
        // 设置第二个图像
        imageView2.setImageDrawable(
            ContextCompat.getDrawable(context, drawable2)
        );
    }
    
    /**
     * 设置三个图像视图的图像Drawable
     * @param context 上下文
     * @param imageView1 第一个图像视图
     * @param imageView2 第二个图像视图
     * @param imageView3 第三个图像视图
     * @param drawable1 第一个Drawable资源ID
     * @param drawable2 第二个Drawable资源ID
     * @param drawable3 第三个Drawable资源ID
     */
    public static void setThreeImageDrawables(
            Context context, 
            ImageView imageView1, ImageView imageView2, ImageView imageView3, 
            int drawable1, int drawable2, int drawable3)
    {
        // 设置第一个图像
        imageView1.setImageDrawable(
            ContextCompat.getDrawable(context, drawable1)
        );
        
        // 设置第二个图像
        imageView2.setImageDrawable(
            ContextCompat.getDrawable(context, drawable2)
        );
        
        // 设置第三个图像
        imageView3.setImageDrawable(
            ContextCompat.getDrawable(context, drawable3)
        );
    }
    
    /**
     * A null view, or null or empty text, leaves the view's current text untouched instead of
     * clearing it.
     */
    public static void setHtmlText(TextView textView, String htmlText) {
        if (textView != null && !TextUtils.isEmpty(htmlText)) {
            textView.setText(Html.fromHtml(htmlText));
        }
    }
    
    /**
     * 设置多个视图的可见性
     * 
     * @param visibility VISIBLE, INVISIBLE, GONE, 
     * 或者 TOGGLE
     * @param views 要设置可见性的视图数组
     */
    public static void setViewsVisibility(int visibility, View... views) {
        // An empty argument list does nothing. Null elements are skipped inside setViewVisibility.
        for (int i = 0; i < views.length; i++) {
            setViewVisibility(views[i], visibility);
        }
    }

    
    /**
     * 设置视图的可见性
     * 
     * @param view 要设置可见性的视图对象
     * @param visibility VISIBLE, INVISIBLE, GONE, 
     * 或者 TOGGLE
     */
    public static void setViewVisibility(View view, int visibility) {
        // A view already in the requested state is left alone. TOGGLE never matches a current
        // state, so this check never blocks a toggle.
        if (view != null && view.getVisibility() != visibility) {
            // A toggle looks only at this view's own state. Views passed together can therefore
            // end up different.
            if (visibility == TOGGLE) {
                // 切换可见性
                if (view.getVisibility() == INVISIBLE 
                        || view.getVisibility() == GONE)
                {
                    // GONE and INVISIBLE both become VISIBLE.
                    view.setVisibility(VISIBLE);
                } else {
                    // Toggling hides with INVISIBLE, not GONE, so the view keeps its layout space.
                    view.setVisibility(INVISIBLE);
                }
            } else {
                // Any other value goes to View.setVisibility unchanged.
                view.setVisibility(visibility);
            }
        }
    }
    
    /**
     * 设置两个视图的可见性
     * @param view1 第一个视图对象
     * @param view2 第二个视图对象
     * @param visibility VISIBLE, INVISIBLE, GONE, 或者 TOGGLE
     */
    public static void setVisibilityOfTwo(
            View view1, View view2, int visibility)
    {
        // Each view is handled on its own, so a null first view does not stop the second from
        // being set.
        setViewVisibility(view1, visibility);
        setViewVisibility(view2, visibility);
    }
    
    /**
     * 设置三个视图的可见性
     * @param view1 第一个视图对象
     * @param view2 第二个视图对象
     * @param view3 第三个视图对象
     * @param visibility VISIBLE, INVISIBLE, GONE, 或者 TOGGLE
     */
    public static void setVisibilityOfThree(
            View view1, View view2, View view3, int visibility)
    {
        setViewVisibility(view1, visibility);
        setViewVisibility(view2, visibility);
        setViewVisibility(view3, visibility);
    }
    
    /**
     * 设置四个视图的可见性
     * @param view1 第一个视图对象
     * @param view2 第二个视图对象
     * @param view3 第三个视图对象
     * @param view4 第四个视图对象
     * @param visibility VISIBLE, INVISIBLE, GONE, 或者 TOGGLE
     */
    public static void setVisibilityOfFour(
            View view1, View view2, View view3, View view4, int visibility)
    {
        setViewVisibility(view1, visibility);
        setViewVisibility(view2, visibility);
        setViewVisibility(view3, visibility);
        setViewVisibility(view4, visibility);
    }
    
    /**
     * 设置五个视图的可见性
     * @param view1 第一个视图对象
     * @param view2 第二个视图对象
     * @param view3 第三个视图对象
     * @param view4 第四个视图对象
     * @param view5 第五个视图对象
     * @param visibility VISIBLE, INVISIBLE, GONE, 或者 TOGGLE
     */
    public static void setVisibilityOfFive(
            View view1, View view2, View view3, View view4, View view5, int visibility)
    {
        setViewVisibility(view1, visibility);
        setViewVisibility(view2, visibility);
        setViewVisibility(view3, visibility);
        setViewVisibility(view4, visibility);
        setViewVisibility(view5, visibility);
    }
    
    /**
     * 设置六个视图的可见性
     * @param view1 第一个视图对象
     * @param view2 第二个视图对象
     * @param view3 第三个视图对象
     * @param view4 第四个视图对象
     * @param view5 第五个视图对象
     * @param view6 第六个视图对象
     * @param visibility VISIBLE, INVISIBLE, GONE, 或者 TOGGLE
     */
    public static void setVisibilityOfSix(
            View view1, View view2, View view3, View view4, View view5, View view6, int visibility)
    {
        setViewVisibility(view1, visibility);
        setViewVisibility(view2, visibility);
        setViewVisibility(view3, visibility);
        setViewVisibility(view4, visibility);
        setViewVisibility(view5, visibility);
        setViewVisibility(view6, visibility);
    }
    
    /**
     * 设置七个视图的可见性
     * @param view1 第一个视图对象
     * @param view2 第二个视图对象
     * @param view3 第三个视图对象
     * @param view4 第四个视图对象
     * @param view5 第五个视图对象
     * @param view6 第六个视图对象
     * @param view7 第七个视图对象
     * @param visibility VISIBLE, INVISIBLE, GONE, 或者 TOGGLE
     */
    public static void setVisibilityOfSeven(
            View view1, View view2, View view3, View view4, View view5, View view6, View view7, int visibility)
    {
        setViewVisibility(view1, visibility);
        setViewVisibility(view2, visibility);
        setViewVisibility(view3, visibility);
        setViewVisibility(view4, visibility);
        setViewVisibility(view5, visibility);
        setViewVisibility(view6, visibility);
        setViewVisibility(view7, visibility);
    }
    
    /**
     * 设置八个视图的可见性
     * @param view1 第一个视图对象
     * @param view2 第二个视图对象
     * @param view3 第三个视图对象
     * @param view4 第四个视图对象
     * @param view5 第五个视图对象
     * @param view6 第六个视图对象
     * @param view7 第七个视图对象
     * @param view8 第八个视图对象
     * @param visibility VISIBLE, INVISIBLE, GONE, 或者 TOGGLE
     */
    public static void setVisibilityOfEight(
            View view1, View view2, View view3, View view4, View view5, View view6, View view7, View view8, int visibility)
    {
        setViewVisibility(view1, visibility);
        setViewVisibility(view2, visibility);
        setViewVisibility(view3, visibility);
        setViewVisibility(view4, visibility);
        setViewVisibility(view5, visibility);
        setViewVisibility(view6, visibility);
        setViewVisibility(view7, visibility);
        setViewVisibility(view8, visibility);
    }
    
    /**
     * 设置多个视图的可见性
     * @param visibility VISIBLE, INVISIBLE, GONE
     * @param views 要设置可见性的视图数组
     */
    public static void setVisibilityAll(int visibility, View... views) {
        // Unlike setViewsVisibility, this has no null check and no TOGGLE handling. Every element
        // must be non-null, and only VISIBLE, INVISIBLE or GONE should be passed.
        for (int i = 0; i < views.length; i++) {
            views[i].setVisibility(visibility);
        }
    }
    
    
    
    /**
     * 弹窗、dialog 关闭
     * */
    public static void dismissDialog(ShareAlerDialog dialog) {
        // Cancels only a dialog that is showing. A null or hidden dialog is ignored.
        if(dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }
    
    /**
     * 检查视图是否为空
     *
     * @param view 要检查的视图对象
     * @return 如果视图为空返回true，否则返回false
     */
    public static boolean isNull(View view) {
        return view == null;
    }
    
    /**
     * 检查视图是否不为空
     * @param view 要检查的视图对象
     * @return 如果视图不为空返回true，否则返回false
     */
    public static boolean isNotNull(View view) {
        return view != null;
    }
    
    /**
     * 检查三个视图是否都不为空
     * @param view1 第一个视图对象
     * @param view2 第二个视图对象
     * @param view3 第三个视图对象
     * @return 如果三个视图都不为空返回true，否则返回false
     */
    public static boolean areNotNullThree(View view1, View view2, View view3) {
        // Stops at the first null, so later arguments are not checked.
        return isNotNull(view1) && isNotNull(view2) && isNotNull(view3);
    }
    
    /**
     * 检查两个视图是否都不为空
     * @param view1 第一个视图对象
     * @param view2 第二个视图对象
     * @return 如果两个视图都不为空返回true，否则返回false
     */
    public static boolean areNotNullTwo(View view1, View view2) {
        return isNotNull(view1) && isNotNull(view2);
    }

}
