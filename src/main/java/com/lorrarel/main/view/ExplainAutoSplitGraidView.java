/*
 * Lays out child tiles as a media grid whose shape depends on graidCount: one scaled tile, a
 * two-column grid, or a three-column grid. For a single image, callers call computeBaseSize with
 * the source size before layout, so baseWidth and baseHeight hold its aspect ratio; setVideo
 * switches the single tile to a fixed portrait box. onMeasure sizes each child's first inner view
 * from that child's current size. onLayout places the children using the screen's short side, not
 * the width this view is given.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.lorrarel.main.common.util.CommonUtils2;

import session.AppContext;

public class ExplainAutoSplitGraidView extends ViewGroup {

    public static final int GRAID_TYPE_1 = 1;
    public static final int GRAID_TYPE_2 = 2;
    public static final int GRAID_TYPE_3 = 3;
    public static final int GRAID_TYPE_4 = 4;
    public static final int GRAID_TYPE_5 = 5;
    public static final int GRAID_TYPE_6 = 6;
    public static final int GRAID_TYPE_7 = 7;
    public static final int GRAID_TYPE_8 = 8;
    public static final int GRAID_TYPE_9 = 9;
    /**
     * Chooses the branch in onLayout: 1 and 2 have their own rules, 3 through 9 share the
     * three-column grid, and any other value lays out no children.
     */
    public int graidCount = 1;

    /**
     * Pixel sizes set by computeBaseSize; only their ratio is used, by the single non-video tile.
     */
    public int baseWidth;
    public int baseHeight;
    //最长边
    public int maxSize = 200;

    //是否是视频
    public boolean video = false;


    public ExplainAutoSplitGraidView(Context context) {
        super(context);
    }

    public ExplainAutoSplitGraidView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 计算基础宽高
     * @param width
     * @param height
     */
    public void computeBaseSize(int width,int height,Boolean is_video){
        //参数为资源的原始宽高
        if (!is_video){
            // Only the source's orientation matters: portrait gets 300x400 dp, landscape 461x300
            // dp, square 200x200 dp, and a zero width or height falls back to portrait. For video
            // nothing is set, so the previous base sizes remain.
            if (width!=0&&height!=0){
                if (height>width){
                    baseWidth = CommonUtils2.dpToPx(getContext(),300);
                    baseHeight = CommonUtils2.dpToPx(getContext(),400);
                }else if (width>height){
                    baseWidth = CommonUtils2.dpToPx(getContext(),461);
                    baseHeight = CommonUtils2.dpToPx(getContext(),300);
                }else {
                    baseWidth = CommonUtils2.dpToPx(getContext(),200);
                    baseHeight = CommonUtils2.dpToPx(getContext(),200);
                }
            }else {
                baseWidth = CommonUtils2.dpToPx(getContext(),300);
                baseHeight = CommonUtils2.dpToPx(getContext(),400);
            }
        }

    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int max_gap = CommonUtils2.dpToPx(getContext(),3);
        // The grid width is the screen's short side minus 20 dp, not r - l, so tile sizes do not
        // follow the bounds this view receives.
        int width = AppContext.getShortSide(getContext())- CommonUtils2.dpToPx(getContext(),20);
        //子视图布局时x,y的初始值
        int startX, startY;

        int top = getTopPaddingOffset();
        int left = getLeftPaddingOffset();
        int right = getRightPaddingOffset();

        //根据不同的类型，设置不同的偏移值
        switch (graidCount) {
            case GRAID_TYPE_1:
                if (video){
                    // Right and bottom are absolute coordinates: with a 1080 px short side the box
                    // ends at 1080/2.8 = 385 and (int)(385.7*1.7) = 655.
                    if (getChildCount()>=1) getChildAt(0).layout(left+max_gap,top+max_gap, (int) (AppContext.getShortSide(AppContext.appContext)/2.8),(int) (AppContext.getShortSide(AppContext.appContext)/2.8*1.7));
                }else {
                    // Landscape or square source: the width is maxSize dp and the height scales by
                    // the ratio, e.g. baseWidth 922 and baseHeight 600 give 200*600/922 = 130 dp.
                    // computeBaseSize must run first, because a zero baseWidth would divide by
                    // zero.
                    if (getChildCount()>=1){
                        //这个比例用于计算子view的大小，height （baseWidth ，baseHeight）=width (x,xxx)
                        //右边接近width，并且这样计算出来的比例和原图比例一样
                        if (baseHeight<=baseWidth){
                            //右边接近width，并且这样计算出来的比例和原图比例一样
                            getChildAt(0).layout(left+max_gap,top+max_gap, CommonUtils2.dpToPx(getContext(),maxSize),CommonUtils2.dpToPx(getContext(),maxSize*baseHeight/baseWidth));
                        }else {
                            // Portrait: the height is maxSize dp and the width shrinks by the
                            // ratio, e.g. 900 by 1200 gives 200*900/1200 = 150 dp. Integer
                            // division drops any fraction.
                            getChildAt(0).layout(left+max_gap,top+max_gap, CommonUtils2.dpToPx(getContext(),maxSize*baseWidth/baseHeight),CommonUtils2.dpToPx(getContext(),maxSize));
                        }

                    }
                }
                break;
            case GRAID_TYPE_2:
                //gap间隔
                int gap = 15;
                //子view的大小(right,bottom),x不能超过width-right,不能超过width-bottom
                int size = (width - left - right - (max_gap * 2)) / 2 - gap;
                // Two columns: with width 1060, zero offsets and max_gap 9, size = (1060-18)/2 -
                // 15 = 506, so the tiles start at x 9 and 524.
                startX = left + max_gap;
                startY = top + max_gap;

                int count = getChildCount();
                for (int i = 0; i < count; i++) {
                    //子View布局
                    getChildAt(i).layout(startX, startY, startX + size, startY + size);
                    //递增
                    if ((i + 1) % 2 == 0) {
                        // After every second child, move down one row and return to the left edge.
                        startY = startY + size + max_gap;
                        startX = left + max_gap;
                    } else {
                        //x不能超过width-right
                        startX = startX +size + max_gap;
                    }
                }
                break;
            case GRAID_TYPE_3:
            case GRAID_TYPE_4:
            case GRAID_TYPE_5:
            case GRAID_TYPE_6:
            case GRAID_TYPE_7:
            case GRAID_TYPE_8:
            case GRAID_TYPE_9:
                //每个子view的大小(left,top,right,bottom),x不能超过width-right,不能超过width-bottom
                size = (width - left - right - max_gap * 4) / 3;
                // Three columns: with the same numbers, size = (1060-36)/3 = 341, and rows wrap
                // after every third child.
                startX = left + max_gap;
                startY = top + max_gap;

                count = getChildCount();
                for (int i = 0; i < count; i++) {
                    //子View布局
                    getChildAt(i).layout(startX, startY,startX + size,startY+size);
                    //递增
                    if ((i + 1) % 3 == 0) {
                        startY = startY + size + max_gap;
                        startX = left + max_gap;
                    } else {
                        //x不能超过width-right
                        startX = startX + size + max_gap;
                    }
                }
                break;
        }
    }



    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with unspecified specs. Each child's first inner view is then
        // sized to the child's width minus 10 and height minus 8. getWidth and getHeight report
        // the last layout, so they are 0 before the first layout. Every child must be a ViewGroup,
        // or the cast throws.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //先测量所有子view的大小
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(0,0);
            ViewGroup viewGroup = (ViewGroup) getChildAt(i);
            if (viewGroup.getChildCount()>0){
                LayoutParams layoutParams = viewGroup.getChildAt(0).getLayoutParams();
                layoutParams.width = getChildAt(i).getWidth()-10;
                layoutParams.height = getChildAt(i).getHeight()-8;
                viewGroup.getChildAt(0).setLayoutParams(layoutParams);
            }

        }
    }


    /**
     * Takes effect on the next layout pass; this setter does not request one.
     */
    public void setGraidCount(int graidCount) {
        this.graidCount = graidCount;
    }

    public void setVideo(boolean is) {
        video = is;
    }
}
