/*
 * Shows a row of star images, the first few in a "selected" bitmap and the rest in a "normal"
 * bitmap, and lets a tap set how many are selected. initViews reads sizes, bitmaps and counts from
 * XML attributes, decodes both bitmaps, then adds one ImageView per star, each tagged with its
 * index. A star's click handler re-images every child up to and after that index, stores the new
 * count in activeCount and reports it to the optional listener. getActiveSize reads that shared
 * count.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorrarel.main.R;

public class CustomNotifityRatingBar extends LinearLayout {

    public float itemWidth;
    public float itemHeight;
    public int itemSpacing;
    public int starCount = 5;
    public int activeCount = 3;
    public Bitmap selectedBitmap;
    public Bitmap normalBitmap;

    public CustomNotifityRatingBar(Context context) {
        this(context, null);
    }

    public CustomNotifityRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomNotifityRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * Attribute indexes are raw positions in the CustomRatingStyle array, so they must match its
     * declared order; when attrs is null the defaults are 5 stars, 3 active and itemSpacing 0 (the
     * default of 10 applies only when attrs is present).
     */
    public final void initViews(Context context, AttributeSet attrs) {
        int selectedId = R.drawable.ic_star_selected_living;
        int normalId = R.drawable.ic_star_state_normal;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomRatingStyle);
            itemWidth = a.getDimensionPixelOffset(6, 0);
            itemHeight = a.getDimensionPixelOffset(3, 0);
            selectedId = a.getResourceId(0, R.drawable.ic_star_selected_living);
            normalId = a.getResourceId(2, R.drawable.ic_star_state_normal);
            starCount = a.getInteger(5, 5);
            activeCount = a.getInteger(1, 3);
            itemSpacing = a.getDimensionPixelOffset(4, 10);
            a.recycle();
        }
        selectedBitmap = BitmapFactory.decodeResource(getResources(), selectedId);
        normalBitmap = BitmapFactory.decodeResource(getResources(), normalId);
        // A missing or zero size falls back to the selected bitmap's own pixel size, so both
        // bitmaps are drawn at the selected one's dimensions.
        if (itemHeight <= 0)
            itemHeight = selectedBitmap.getHeight();
        if (itemWidth <= 0)
            itemWidth = selectedBitmap.getWidth();


        // Orientation is fixed before the loop, so the check below always takes the rightMargin
        // branch.
        setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < starCount; i++) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) itemWidth, (int) itemHeight);

            // Only stars before the last get a margin: 5 stars with spacing 10 give 4 gaps of 10
            // px.
            if (i < starCount - 1) {

                if (getOrientation() == HORIZONTAL) {
                    lp.rightMargin = itemSpacing;
                } else {
                    lp.bottomMargin = itemSpacing;
                }

            }
            imageView.setLayoutParams(lp);


            // With activeCount 3, indices 0, 1 and 2 get the selected bitmap.
            if (i < activeCount) {
                imageView.setImageBitmap(selectedBitmap);
            } else {
                imageView.setImageBitmap(normalBitmap);
            }
            imageView.setTag(i);
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Tapping index 2 of 5 fills children 0 to 2, clears 3 and 4, and sets
                    // activeCount to 3. Child position must equal the tag, so no other children
                    // may be added to this layout.
                    int position = (int) v.getTag();
                    if (position < starCount) {
                        for (int i = 0; i <= position; i++) {
                            ImageView fillView = (ImageView) getChildAt(i);
                            fillView.setImageBitmap(selectedBitmap);
                        }
                        for (int i = position + 1; i < starCount; i++) {
                            ImageView clearView = (ImageView) getChildAt(i);
                            clearView.setImageBitmap(normalBitmap);
                        }
                        // The count is one-based, so a tap can never set it to zero.
                        activeCount = position + 1;
                        if (ratingListener != null) {
                            ratingListener.onRatingChanged((ImageView) v, activeCount);
                        }
                    }
                }
            });
            addView(imageView);
        }
    }


    public OnRatingChangeListener ratingListener;

    public int getActiveSize(){
        return activeCount;
    }

    public void setOnRatingBarChangeListener(OnRatingChangeListener l) {
        this.ratingListener = l;
    }


    public interface OnRatingChangeListener {
        public void onRatingChanged(ImageView view, int activeCount);
    }

}
