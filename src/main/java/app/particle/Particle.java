/*
 * Turns a View into a cloud of animated dots. Construction captures the View's bitmap and its rect
 * in the owner overlay's coordinates. start2 then samples that bitmap into a grid of cells, shakes
 * and shrinks the real View, and starts an animator that runs from 0 to spread. While the animator
 * is started, the owner's onDraw calls draw, which advances every cell with the current animated
 * value, paints it as a circle and invalidates the owner to get the next frame. Setters must be
 * called before start2, because buildCells and setupAnimatorListener read their values there.
 */
package app.particle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.Random;

import app.particle.cell.Cell;
import app.particle.cell.ColorCell;
import app.particle.cell.PositionCell;
import app.particle.cell.ShapeCell;

public class Particle {
    // 静态变量，用于设定粒子的不同模式
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
    public static final int MODE_5 = 5;
    public static final int MODE_6 = 6;

    // 加速插值器，控制粒子动画效果
    public static final Interpolator accelerateInterpolator = new AccelerateInterpolator(0.6f);

    public int mode = MODE_1;  // 设置粒子的模式，默认为 MODE_1
    public Cell[][] cells;  // 存储粒子的数组，二维数组
    public Paint paint;  // 画笔，用于绘制粒子
    public Bitmap snapshot;  // 捕获的 View 截图
    public Rect viewRect;  // 目标 View 的矩形区域

    /**
     * Also the animator's end value, read once in initAnimator during construction, and passed to
     * every cell update.
     */
    public float spread = 1.5f;  // 粒子的扩散范围
    public long duration = 1000;  // 动画持续时间
    public long startDelay = 150;  // 动画开始的延迟时间
    public float sizeFactor = 3f;  // 粒子大小因子
    public float speedFactor = 4f;  // 粒子速度因子
    /**
     * The grid step is twice this value, so at density 2 the default 4 px cell samples one pixel
     * from each 8 by 8 block.
     */
    public int cellSize = DensityUtil.dp(2);  // 每个粒子的大小

    public ParticleOverlay owner;  // 粒子所属的父视图
    public View view;  // 目标 View
    public ValueAnimator animator;  // 动画控制器
    public ParticleListener listener;  // 动画监听器

    // 构造方法，绑定目标 View 和父视图
    public Particle(ParticleOverlay owner, View view) {
        this.owner = owner;  // 设置父视图
        bindView(view);  // 绑定目标 View
    }

    // 生成粒子数组的方法
    public final void buildCells(Bitmap bitmap) {
        // 根据捕获的图像大小计算粒子行数和列数
        int cols = bitmap.getWidth() / (cellSize * 2);  // 计算每行的粒子数
        // Integer division drops the remainder: a 100 by 50 bitmap with cellSize 4 gives 12
        // columns and 6 rows, and a bitmap smaller than 2 * cellSize gives an empty grid.
        int rows = bitmap.getHeight() / (cellSize * 2);  // 计算每列的粒子数

        // Seeded from the clock and shared by every cell built in this call.
        Random random = new Random(System.currentTimeMillis());  // 随机数生成器
        cells = new Cell[rows][cols];

        // 遍历每一行和每一列，生成粒子
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                // Samples the center of each 2 * cellSize block: with cellSize 4, column 0 reads x
                // = 4 and column 11 reads x = 92, so every sample stays inside the bitmap.
                int x = col * cellSize * 2 + cellSize;  // 计算粒子的 X 坐标
                int y = row * cellSize * 2 + cellSize;  // 计算粒子的 Y 坐标
                int color = bitmap.getPixel(x, y);  // 获取该位置的颜色
                // Offsets the sample into overlay coordinates by the view's rect, so a cell at (4,
                // 4) in a view whose rect starts at (30, 200) gets the point (34, 204).
                Point point = new Point(x + viewRect.left, y + viewRect.top);  // 计算粒子在父视图中的位置

                // 根据不同的模式生成不同类型的粒子
                switch (mode) {
                    // ColorCell takes no point, while the other modes pass the sampled position; a
                    // mode outside 1 to 6 creates no cell for the slot.
                    case MODE_1:
                        cells[row][col] = new ColorCell(color, cellSize, viewRect, spread, random, sizeFactor, speedFactor);
                        break;
                    case MODE_2:
                        cells[row][col] = new PositionCell(point, color, cellSize, viewRect, spread, random, sizeFactor, speedFactor);
                        break;
                    // MODE_3 to MODE_6 all build ShapeCell and differ only in its first argument,
                    // 1 to 4.
                    case MODE_3:
                        cells[row][col] = new ShapeCell(1, point, color, cellSize, viewRect, spread, random, sizeFactor, speedFactor);
                        break;
                    case MODE_4:
                        cells[row][col] = new ShapeCell(2, point, color, cellSize, viewRect, spread, random, sizeFactor, speedFactor);
                        break;
                    case MODE_5:
                        cells[row][col] = new ShapeCell(3, point, color, cellSize, viewRect, spread, random, sizeFactor, speedFactor);
                        break;
                    case MODE_6:
                        cells[row][col] = new ShapeCell(4, point, color, cellSize, viewRect, spread, random, sizeFactor, speedFactor);
                        break;
                }
            }
        }

        // 回收截图的资源
        snapshot.recycle();
        // The bitmap is freed once it has been sampled, so buildCells and start2 need a fresh
        // bindView before they can run again.
        snapshot = null;
    }

    // 绘制粒子的方法
    public boolean draw(Canvas canvas) {
        // The overlay can call draw before start2; nothing is painted then and the loop below is
        // skipped.
        if (!animator.isStarted()) {
            return false;  // 如果动画未开始，则不绘制
        }

        // 遍历所有粒子，更新其状态并绘制
        for (Cell[] cc : cells) {
            for (Cell c : cc) {
                // Every cell gets the same progress value, which runs from 0 to spread through the
                // accelerate interpolator.
                c.update((float) animator.getAnimatedValue(), spread);
                if (c.alpha > 0) {
                    paint.setColor(c.color);  // 设置粒子的颜色
                    // Combines the pixel's own alpha with the cell's fade factor: an opaque pixel
                    // (255) with c.alpha 0.5 is drawn at 127.
                    paint.setAlpha((int) (Color.alpha(c.color) * c.alpha));  // 设置粒子的透明度
                    canvas.drawCircle(c.x, c.y, c.radius, paint);  // 绘制粒子
                }
            }
        }

        // Requesting another frame from inside drawing keeps the animation going for as long as
        // the animator is started.
        owner.invalidate();  // 触发父视图重绘
        return true;
    }

    // 摇动和淡出目标 View 的动画
    public void shakeAndFade(final View target, long delay) {
        final ValueAnimator va = new ValueAnimator();  // 创建一个 ValueAnimator
        // The shake lasts 50 ms beyond the delay, so it continues briefly after the shrink begins.
        va.setDuration(50 + delay).setFloatValues(0, 1);  // 设置动画的时长和浮动值
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public Random random = new Random();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame jumps to a random offset within plus or minus 2.5% of the view's
                // size, up to 5 px either way for a 200 px wide view; the translation is left in
                // place afterwards, and restoreView in the overlay is what resets it.
                target.setTranslationX((random.nextFloat() - 0.5f) * target.getWidth() * 0.05f);  // 横向摇动
                target.setTranslationY((random.nextFloat() - 0.5f) * target.getHeight() * 0.05f);  // 纵向摇动
            }
        });
        // Runs at once, while the shrink and fade below wait for the delay and then take 260 ms.
        va.start();  // 启动摇动动画

        // 目标 View 的淡出效果
        target.animate()
                .setDuration(260)
                .setStartDelay(delay)
                .scaleX(0).scaleY(0)  // 缩小目标 View
                .alpha(0)  // 降低目标 View 的透明度
                .start();  // 启动动画
    }

    // 绑定目标 View，捕获截图和视图矩形区域
    public final void bindView(View v) {
        this.view = v;
        // The capture happens at bind time, so the snapshot shows the view as it looked then, not
        // at start2.
        snapshot = owner.captureView(v);  // 捕获目标 View 的截图
        // This rect is relative to the overlay, and buildCells relies on that when it places
        // cells.
        viewRect = owner.getScreenRect(v);  // 获取目标 View 的矩形区域
        // initAnimator reads spread here, so changing spread after construction does not change
        // the animator's range.
        initAnimator();  // 初始化动画
        initPaint();  // 初始化画笔
    }

    // 初始化画笔
    public final void initPaint() {
        paint = new Paint();  // 创建画笔
        paint.setAntiAlias(true);  // 设置抗锯齿
    }

    // 初始化动画控制器
    public final void initAnimator() {
        animator = new ValueAnimator();  // 创建一个 ValueAnimator
        animator.setFloatValues(0, spread);  // 设置动画值
        animator.setInterpolator(accelerateInterpolator);  // 设置插值器
    }

    // 设置动画的监听器和持续时间
    public final void setupAnimatorListener() {
        // Duration and delay are applied only here, so setDuration2 and setStartDelay2 must be
        // called before start2.
        animator.setDuration(duration);  // 设置动画持续时间
        animator.setStartDelay(startDelay);  // 设置动画的开始延迟
        animator.addListener(new AnimatorListenerAdapter() {  // 添加动画监听器
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onStart();  // 动画开始时回调
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener hears onEnd first; the particle is then dropped from the owner's
                // list and is no longer drawn.
                if (listener != null) {
                    listener.onEnd();  // 动画结束时回调
                }
                // 移除该粒子
                owner.removeParticle(Particle.this);
            }
        });
    }

    // 启动粒子动画
    public void start2() {
        // The listener is attached before animator.start so that onStart fires, buildCells uses up
        // the snapshot, and shakeAndFade gets startDelay so the real view begins shrinking when
        // the animator's delay ends.
        setupAnimatorListener();  // 设置动画监听器
        buildCells(snapshot);  // 构建粒子
        shakeAndFade(view, startDelay);  // 摇晃和淡出目标 View
        animator.start();  // 启动动画
        // This invalidate starts the draw loop that draw then keeps going.
        owner.invalidate();  // 触发父视图重绘
    }

    // 设置动画监听器
    public Particle setListener(ParticleListener listener) {
        // Setters return this so calls can be chained, as in
        // overlay.addParticle(v).setMode(MODE_3).setListener(l).start2().
        this.listener = listener;
        return this;
    }

    // 设置动画持续时间
    public Particle setDuration2(long duration) {
        this.duration = duration;
        return this;
    }

    // 设置粒子的大小因子
    public Particle setSizeFactor(float sizeFactor) {
        this.sizeFactor = sizeFactor;
        return this;
    }

    // 设置粒子的单元格大小
    public Particle setCellSize(int cellSize) {
        this.cellSize = cellSize;
        return this;
    }

    // 设置动画的开始延迟
    public Particle setStartDelay2(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    // 设置粒子的模式
    public Particle setMode(int mode) {
        this.mode = mode;
        return this;
    }

    // 设置粒子的速度因子
    public Particle setSpeedFactor(float speedFactor) {
        this.speedFactor = speedFactor;
        return this;
    }

    // 动画监听器接口
    public abstract static class ParticleListener {
        // 动画开始时回调
        public void onStart() {
        }

        // 动画结束时回调
        public void onEnd() {
        }
    }
}
