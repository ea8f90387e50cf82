// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which the registry doesn't serve: a rounded
// line under the selected title that slides with the page scroll. Mode 0: as wide as the title; 1: as wide as
// its text; 2: lineWidth wide, centred.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private int mMode = MODE_MATCH_EDGE;
    private float mLineHeight;
    private float mLineWidth;
    private float mRoundRadius;
    private List<Integer> mColors;
    private List<PositionData> mPositionDataList;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mLineHeight = 3 * density;
        mLineWidth = 10 * density;
    }

    public void setMode(int mode) {
        if (mode == MODE_EXACTLY || mode == MODE_MATCH_EDGE || mode == MODE_WRAP_CONTENT) {
            mMode = mode;
        } else {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
    }

    /** One colour per title (the last repeats). */
    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPositionDataList == null || mPositionDataList.isEmpty()) {
            return;
        }
        if (mColors != null && !mColors.isEmpty()) {
            // Colours here stop at the last one and switch without blending; the library picks
            // them by position modulo the count and blends toward the next page's colour by the
            // offset.
            mPaint.setColor(mColors.get(Math.min(Math.abs(position), mColors.size() - 1)));
        }
        PositionData current = mPositionDataList.get(Math.min(Math.max(position, 0), mPositionDataList.size() - 1));
        PositionData next = mPositionDataList.get(Math.min(Math.max(position + 1, 0), mPositionDataList.size() - 1));
        float currentLeft = left(current);
        float currentRight = right(current);
        float nextLeft = left(next);
        float nextRight = right(next);
        mLineRect.left = currentLeft + (nextLeft - currentLeft) * positionOffset;
        mLineRect.right = currentRight + (nextRight - currentRight) * positionOffset;
        mLineRect.bottom = getHeight();
        mLineRect.top = getHeight() - mLineHeight;
        invalidate();
    }

    /**
     * Mode 1 uses the title's full edges here, the same as mode 0; the library uses the text's
     * content bounds in that mode.
     */
    private float left(PositionData data) {
        if (mMode == MODE_EXACTLY) {
            return data.horizontalCenter() - mLineWidth / 2f;
        }
        return data.mLeft;
    }

    private float right(PositionData data) {
        if (mMode == MODE_EXACTLY) {
            return data.horizontalCenter() + mLineWidth / 2f;
        }
        return data.mRight;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositionDataList = dataList;
    }
}
