/*
 * Fades one line segment by moving its paint's alpha in a straight line from startAlpha to
 * endAlpha as the animation runs. The constructor stores the segment's endpoints relative to its
 * midpoint, so drawLine draws around the canvas origin. Drawing at the segment's own place needs
 * the canvas translated to midPoint first. startFade sets the two alpha values before starting,
 * and each frame applyTransformation writes the new alpha into the shared paint that drawLine
 * uses.
 */
package effect;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.Random;

public class LineFadeAnimation extends Animation {

    public final Paint paint = new Paint();

    // 渐变起始值
    public float startAlpha = 1.0f;
    // 渐变结束值
    public float endAlpha = 0.4f;

    // 线段序号
    public int index;

    // 动画的开始偏移量
    public float startOffset;

    // 线段中点
    public PointF midPoint;

    // 线段起始点
    public PointF startPoint;

    // 线段终点
    public PointF endPoint;


    /*
     * index : 动画序号
     * startPoint : 起始点
     * endPoint :终点
     * color : 线条颜色
     * strokeWidth : 线条宽度
     */
    public LineFadeAnimation(int index, PointF startPoint, PointF endPoint, int color, int strokeWidth) {
        this.index = index;
        // Midpoint is the average of the endpoints: a segment from (0,0) to (10,4) gets midpoint
        // (5,2) and stored endpoints (-5,-2) and (5,2).
        midPoint = new PointF((startPoint.x + endPoint.x) / 2.0f, (startPoint.y + endPoint.y) / 2.0f);
        // 以线段中点为原点保存起点和终点坐标
        this.startPoint = new PointF(startPoint.x - midPoint.x, startPoint.y - midPoint.y);
        this.endPoint = new PointF(endPoint.x - midPoint.x, endPoint.y - midPoint.y);
        setColor(color);
        setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear interpolation: startAlpha 1.0, endAlpha 0.4 and interpolatedTime 0.5 give 0.7.
        float alpha = startAlpha + (endAlpha - startAlpha) * interpolatedTime;
        setAlpha(alpha);
    }

    // 动画开始偏移量随机
    public void randomizeStartOffset(int offset) {
        // nextInt(offset) yields 0 to offset-1, so the result lies between 1 and offset; offset
        // must be positive or Random throws IllegalArgumentException.
        this.startOffset = -new Random().nextInt(offset) + offset;
    }

    // 开始渐变动画
    public void startFade(float startAlpha, float endAlpha) {
        // 动画渐变值初始化
        this.startAlpha = startAlpha;
        // Both fields must be set before start, because the next applyTransformation reads them.
        this.endAlpha = endAlpha;
        super.start();
    }

    /*
     * drawLine : 用当前画笔在canvas上绘制线段
     */
    public void drawLine(Canvas canvas) {
        canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint);
    }


    // 设置透明值，范围0.0f到1.0f
    public void setAlpha(float alpha) {
        // Scales to the paint's 0-255 range by truncation, so 0.7 becomes 178.
        paint.setAlpha((int) (alpha * 255));
    }

    // 设置颜色
    public void setColor(int color) {
        paint.setColor(color);
    }

    // 设置线宽
    public void setStrokeWidth(int strokeWidth) {
        paint.setStrokeWidth(strokeWidth);
    }

}
