/*
 * Shows a list of DynamicPhotoInfo images as inflated item views inside a custom ViewGroup, sized
 * and placed according to how many photos there are. setPhotos replaces the children, records
 * photoList and photoCount, and for a single photo picks layoutMode from its thumbnail size.
 * onMeasure then sizes the children as one image, a two-column pair or a three-column grid.
 * onLayout places them and starts image loading through loadImages on each pass. Clicks on a
 * child's ImageView go through PhotoClickListener to the OnPhotoClickListener set by
 * setAsivClickListener. spacing and viewWidth are static, so every instance shares the values last
 * written by any of them.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrarel.main.R;
import com.lorrarel.main.bean.DynamicPhotoInfo;
import com.lorrarel.main.common.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import com.blankj.utilcode.util.SizeUtils;

public class AutoParentsSoftImgView extends ViewGroup {
    public static final String TAG ="AutoParentsSoftImgView";
    //自定义布局模式标识
    public static final String VIEW_NAME = "AutoSoftImgView1";
    public static final int MODE_SQUARE = 11;   //11 1:1 正方形 
    public static final int MODE_LANDSCAPE = 12;    //12 横屏模式
    public static final int MODE_FIXED = 13;          //13 默认
    //当前布局模式
    public int layoutMode = MODE_FIXED;
    //布局时详情图片个数。
    public int photoCount = 0;

    //传入的详情图片对象列表
    public List<DynamicPhotoInfo> photoList;
    //要显示的图片集
    public ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
    //子View水平和垂直方间的间距
    public static int spacing;
    //自定义view的宽度
    public static int viewWidth;
    //自定义控件的宽高比
    public static float scaleRatio = 0.776f;
    public View placeholderView;
    /**
     * Set to false by setPhotos. While true, loadImages does nothing and a click reports
     * mSourceTag with the current imageViews list instead of a photo URL.
     */
    public boolean mPreviewMode;
    public String mSourceTag;
    //1张图片
    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final int THREE = 3;
    public static final int FOUR = 4;
    public static final int FIVE = 5;
    public static final int SIX = 6;
    public static final int SEVEN = 7;
    public static final int EIGHT = 8;
    public static final int NINE = 9;
    //获取或设置点击图片事件侦听器
    public OnPhotoClickListener listener;
    public AutoParentsSoftImgView(Context context) {
        super(context);
        // init runs from every constructor and rewrites the shared static spacing.
        init();
    }
    /**
     * 选择layoutMode参数，使其匹配第一张图片的宽高比
     *
     * @param imgWidth 宽度
     * @param imgHeight 高度
     */
    public final void updateLayoutMode(int imgWidth, int imgHeight) {
        // A zero side gives no usable ratio, so the default fixed mode is used.
        if (imgWidth == 0 || imgHeight == 0) {
            layoutMode = MODE_FIXED;
            return;
        }
        // The three checks below are mutually exclusive, so exactly one sets the mode: 800x600
        // gives MODE_LANDSCAPE, 600x600 gives MODE_SQUARE and 600x800 gives MODE_FIXED.
        if (imgWidth == imgHeight) {
            layoutMode = MODE_SQUARE;
        }
        if (imgWidth > imgHeight) {
            layoutMode = MODE_LANDSCAPE;
        }
        if (imgWidth < imgHeight) {
            layoutMode = MODE_FIXED;
        }
    }
    /**
     * 默认spacing 间隔为4dp
     */
    public final void init(){
        // spacing is static, so each new instance rewrites it for all instances; dp2px converts
        // with the display density, so 4dp becomes 12px at density 3.
        spacing = SizeUtils.dp2px(4);
    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no children the size from super.onMeasure stands, and the static viewWidth keeps
        // its previous value.
        if (getChildCount() <= 0) {
            return;
        }
        // Every branch below derives child sizes from this width, so it has to be stored before
        // the switch.
        viewWidth = getMeasuredWidth();

        switch (photoCount) {
            case ONE:
                //单独一张图片，对图片进行矩形测量
                measureSingle();
                break;
            case TWO:
                //两张图布局测量
                measureTwoOrFour();
                break;
            // Covers every count other than one and two, including four, so four photos are
            // measured as a three-column grid.
            default:
                //其它张数按每行三张测量
                measureGrid();
                break;
        }
    }


    public final void measureGrid() {
        // Three equal cells and two gaps fill the width. With viewWidth 300 and spacing 12, size
        // is (300-24)/3 = 92, and integer division drops any remainder.
        int size = (viewWidth - spacing * 2) / 3;
        for (int i = 0; i < getChildCount(); i++) {
            int childWidthSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        // Width is rebuilt from the cells, so it can be a few pixels less than viewWidth when the
        // division rounded down.
        int w = size * 3 + spacing * 2;
        // Row count is ceil(n/3), computed as (n-1)/3+1, with one gap between rows. Five children
        // at size 92 give 2 rows and h = 12 + 184 = 196.
        int h = (getChildCount() - 1) / 3 * spacing +
                ((getChildCount() - 1) / 3 + 1) * size;
        setMeasuredDimension(w, h);
    }

    public final void measureSingle() {
        if (getChildCount() <= 0) {
            return;
        }
        // layoutMode was chosen in setPhotos from the first photo's thumbnail size.
        switch (layoutMode) {
            // Portrait thumbnails, and thumbnails with a zero side, use a fixed 159x239dp box
            // whatever the view's width.
            case MODE_FIXED:
                //默认情况下单独一张图布局
                int w =  SizeUtils.dp2px(159);
                int h =  SizeUtils.dp2px(239);
                int childWidthSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
                int childHeightSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
                getChildAt(0).measure(childWidthSpec, childHeightSpec);
                setMeasuredDimension(w, h);
                break;
            case MODE_SQUARE:
                //单独一张图布局 1：1模式
                int wSquare = viewWidth;
                int wSquareSpec = MeasureSpec.makeMeasureSpec(wSquare, MeasureSpec.EXACTLY);
                int wMeasureSquareSpec = MeasureSpec.makeMeasureSpec(wSquare, MeasureSpec.EXACTLY);
                getChildAt(0).measure(wSquareSpec, wMeasureSquareSpec);
                setMeasuredDimension(wSquare, wSquare);
                break;
            case MODE_LANDSCAPE:
                //单独一张图 横屏模式
                int childWidth = viewWidth;
                // Height is viewWidth scaled by scaleRatio and a second factor. With viewWidth
                // 1000 this gives 1000 * 0.776 * 0.66529... ≈ 516.27, truncated to 516.
                int childHeight = (int) (viewWidth * scaleRatio * 0.6652920962199312);
                int childWidthSpec4 = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
                int childHeightSpec4 = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
                getChildAt(0).measure(childWidthSpec4, childHeightSpec4);
                setMeasuredDimension(childWidth, childHeight);
                break;
        }
    }

    public final void measureTwoOrFour() {
        // Two square cells with one gap between them; viewWidth 300 and spacing 12 give size 144.
        int size = (viewWidth - spacing) / 2;
        int childWidthSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        // The view's own size is set only when photoList has two or four entries. For any other
        // size the dimensions from super.onMeasure remain.
        if (photoList != null && photoList.size() > 0) {
            if (photoList.size() == TWO) {
                int w = size * 2 + spacing;
                int h = size;
                setMeasuredDimension(w, h);
            }
            if (photoList.size() == FOUR) {
                int w = size * 2 + spacing;
                int h = size * 2 + spacing;
                setMeasuredDimension(w, h);
            }
        }
    }

    public void setmContext(Context context){
        this.context = context;
    }
    public Context context;

    public AutoParentsSoftImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoParentsSoftImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 设置要显示的图片
     *
     * @param photos       详情配图组件
     */
    public void setPhotos(final List<DynamicPhotoInfo> photos,boolean mPreviewMode) {
        // A null list leaves the current children and state untouched. An empty list removes the
        // children but keeps the previous photoList and photoCount.
        if (photos == null) {
            return;
        } else {
            removeAllViews();
        }
        if (photos.isEmpty()) {
            return;
        } else {
            this.photoList = photos;
            this.photoCount = photos.size();
            // Layout mode is only updated for a single photo, since measureSingle is its only
            // reader; with more photos the previous mode is kept.
            if (photoCount == 1) {
                updateLayoutMode(photos.get(0).getThumbw(), photos.get(0).getThumbh());
            }
        }
        // The field is set to false whatever the mPreviewMode argument is, so loadImages runs on
        // the next layout.
        this.mPreviewMode =false;
        for (int i = 0; i < photos.size(); i++) {
            // Each item is inflated with this view as parent so its layout params come from it,
            // then added by addView in list order, so child index equals photo index.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dynamic_image_item_gird, this, false);
            ImageView iv = (ImageView) view.findViewById(R.id.iv_item);
                addView(view);
                // The listener goes on the inner ImageView, not the item root, and captures index
                // i.
                iv.setOnClickListener(new PhotoClickListener(i));
        }
        invalidate();
    }
    /**
     * Bound to one child's index. It reads the outer view's listener, mode and list at click time,
     * not at creation.
     */
    public class PhotoClickListener implements OnClickListener {
        public int position;
        public PhotoClickListener(int position) {
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            if (listener != null) {
                if (mPreviewMode) {
                    listener.onPhotoClick(position, mSourceTag,imageViews, mPreviewMode);
                } else {
                    // imageViews is rebuilt from the current children on each click, so its order
                    // matches child order and photo positions.
                    imageViews.clear();
                    for (int i = 0; i < getChildCount(); i++) {
                        imageViews.add((ImageView) getChildAt(i).findViewById(R.id.iv_item));
                    }
                    // position indexes photoList directly, so the list must still hold an entry
                    // for every child that existed when this listener was made.
                    listener.onPhotoClick(position, photoList.get(position).getPhotothumburl(),imageViews, mPreviewMode);
                }
            }
        }
    }

    public interface OnPhotoClickListener {
        /**
         * 点击图片事件侦听器
         * @param position .imageview 在所在列表中的位置
         * @param url 图片url
         * @param imageViews 转场时的imagView集合
         * @param mPreviewMode 当前是否为预览模式
         */
        void onPhotoClick(int position, String url,ArrayList<ImageView> imageViews,boolean mPreviewMode);
    }

    /**
     * 非预览模式下为每个子View加载图片
     */
    public final void loadImages(int dynamicSquare) {
        if (mPreviewMode) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            // The cast expects each item layout to hold an ImageView with id iv_item, and
            // photoList needs an entry for every child index.
            ImageView childView = (ImageView) getChildAt(i).findViewById(R.id.iv_item);
            childView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // dynamicSquare is a drawable resource id passed to ImageLoader along with the
                // thumbnail URL. onLayout passes dynamic_rectangle for one photo and
                // dynamic_square otherwise.
                ImageLoader.loadImageCenterCrop(getContext(), photoList.get(i).getPhotothumburl(), childView,dynamicSquare);
        }
    }
    public void setAsivClickListener(OnPhotoClickListener onPhotoClickListener){
        this.listener =onPhotoClickListener;
    }
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() <= 0) {
            return;
        }
        int startTop = getTopPaddingOffset();
        int startLeft = getLeftPaddingOffset();
        switch (photoCount) {
            case ONE:
                //布局单一图片
                layoutSingle();
                // Images are requested on every layout pass, after the children have their bounds.
                loadImages(R.drawable.dynamic_rectangle);
                break;
            case TWO:
                //两张图片布局
                int wTwo = getChildAt(0).getMeasuredWidth();
                int hTwo = getChildAt(0).getMeasuredHeight();
                for (int i = 0; i < getChildCount(); i++) {
                    // Children sit side by side. With width 144 and spacing 12, child 0 spans
                    // 0–144 and child 1 spans 156–300 past startLeft; the bottom edge is hTwo
                    // itself.
                    getChildAt(i).layout(startLeft + i * wTwo + i * spacing, startTop,
                            startLeft + (i + 1) * wTwo + i * spacing, hTwo);
                }
                loadImages(R.drawable.dynamic_square);
                break;
            case FOUR:
                //四张图布局
                layoutGridRows();
                loadImages(R.drawable.dynamic_square);
                break;
            default:
                //其它张数的布局
                layoutGridRows();
                loadImages(R.drawable.dynamic_square);
                break;
        }
    }

    /**
     * 按每行三张布局图片
     */
    public final void layoutGridRows() {
        int startTop = getTopPaddingOffset();
        int startLeft = getLeftPaddingOffset();
        // Every cell uses child 0's measured size, which measureGrid set equally for all children.
        int wTwo = getChildAt(0).getMeasuredWidth();
        int measuredHeight = getChildAt(0).getMeasuredHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            childView.layout(startLeft, startTop,
                    startLeft + wTwo, startTop + measuredHeight);
            // i is raised to the 1-based count of placed children to test for a row end, then
            // lowered again before the loop's own increment. After child 2 the count 3 starts a
            // new row: left resets to the padding offset and top grows by size + spacing.
            i++;
            if (i % 3 == 0) {
                startTop += measuredHeight + spacing;
                startLeft = getLeftPaddingOffset();
            } else {
                startLeft += wTwo + spacing;
            }
            i--;
        }
    }

    /**
     * 单一图片布局
     */
    public final void layoutSingle() {
        int startTop = getTopPaddingOffset();
        int startLeft = getLeftPaddingOffset();
        int wSingle = getChildAt(0).getMeasuredWidth();
        int hSingle = getChildAt(0).getMeasuredHeight();
        // Right and bottom are the child's measured width and height, without adding the start
        // offsets.
        getChildAt(0).layout(startLeft, startTop, wSingle, hSingle);
    }

    /**
     * These static accessors return the instance's fields themselves; the lists are the live
     * objects, not copies.
     */
    public static OnPhotoClickListener getListener(AutoParentsSoftImgView asiv) {
        return asiv.listener;
    }

    public static boolean isPreviewMode(AutoParentsSoftImgView asiv) {
        return asiv.mPreviewMode;
    }

    public static String getSourceTag(AutoParentsSoftImgView asiv) {
        return asiv.mSourceTag;
    }

    public static ArrayList getImageViews(AutoParentsSoftImgView asiv) {
        return asiv.imageViews;
    }

    public static List getPhotoList(AutoParentsSoftImgView asiv) {
        return asiv.photoList;
    }
}
