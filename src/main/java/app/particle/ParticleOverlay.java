package app.particle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen overlay placed over the activity content. It draws every registered Particle in
 * onDraw.
 */
public class ParticleOverlay extends View {
    public Activity activity;
    public List<Particle> particles = new ArrayList<>();
    public Canvas canvas;

    public ParticleOverlay(Activity activity) {
        super(activity);
        this.activity = activity;
        // Must run before any Particle is built. getScreenRect measures the target against this
        // view's on-screen position.
        attachToActivity(activity); // 附着到 Activity 的内容视图中
        initCanvas();
    }

    public final void attachToActivity(Activity activity) {
        // 获取 Activity 的内容视图
        ViewGroup contentView = activity.findViewById(android.R.id.content);

        // 设置 ParticleOverlay 的布局参数
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        // 将 ParticleOverlay 添加到内容视图中
        contentView.addView(this, layoutParams);
    }

    // 清空所有粒子
    public void clearParticles() {
        particles.clear();
        invalidate(); // 重新绘制视图
    }

    public final void initCanvas() {
        // 初始化用于截图的 Canvas
        canvas = new Canvas();
    }

    // 捕获所需 View 的截图
    public Bitmap captureView(View v) {
        // 首先使该 View 失去焦点
        v.clearFocus();

        // 创建一个新的 Bitmap，宽高与 View 一致，使用 ARGB_8888 色彩格式
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);

        // Bitmap.createBitmap throws on zero width or height, so v must already be laid out.
        if (b != null) {
            // The one Canvas is shared by all captures. The lock keeps each
            // setBitmap/draw/setBitmap(null) sequence from interleaving.
            synchronized (canvas) {  // 同步锁定 Canvas 对象，以防绘制时状态发生变化
                // 将该 View 绘制到 Canvas 上，从而捕获当前状态下的界面截图
                canvas.setBitmap(b);  // 将 Canvas 设置为可以绘制该 Bitmap 的画布
                v.draw(canvas);       // 将 View 绘制到 Canvas 上
                // Detaches the bitmap so the shared canvas holds no reference to it after
                // returning.
                canvas.setBitmap(null);  // 清除 Canvas 对 Bitmap 的引用
            }
        }
        // 返回包含捕获截图的 Bitmap
        return b;
    }

    // 获取目标 View 相对于本视图的矩形区域
    public Rect getScreenRect(View v) {
        Rect rect = new Rect();  // 创建一个矩形对象
        // 获取视图的可见区域（相对于窗口的坐标系统）
        v.getGlobalVisibleRect(rect);
        // 获取当前视图（即 ParticleOverlay）在屏幕上的位置
        int[] location = new int[2];
        // Offsetting by this overlay's position puts the rect in the coordinates onDraw paints in.
        // Only the visible part of v is measured.
        getLocationOnScreen(location);
        // 将矩形区域偏移为相对于本视图的坐标
        rect.offset(-location[0], -location[1]);
        // 返回矩形，代表目标 View 在本视图中的位置和大小
        return rect;
    }

    // 删除已有的粒子
    public void removeParticle(Particle particle) {
        if (particles.contains(particle)) {
            particles.remove(particle);
        }
    }

    // 为目标 View 创建粒子并加入列表
    public Particle addParticle(View view) {
        Particle particle = new Particle(this, view);
        particles.add(particle);
        return particle;
    }

    // 绘制所有粒子，通过粒子列表中的每个粒子绘制到 canvas 上
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Particle particle : particles) {
            particle.draw(canvas);  // 调用每个粒子的绘制方法
        }
    }

    // 恢复 View 的状态，恢复 View 的缩放、平移和透明度
    public void restoreView(View v) {
        // Reverses what Particle.shakeAndFade does to the target: scale, translation and alpha go
        // back to 1, 0 and 1.
        v.animate()
                .setDuration(100)  // 设置动画时长
                .setStartDelay(0)  // 设置动画开始延迟
                .scaleX(1).scaleY(1)  // 恢复 X、Y 轴的缩放
                .translationX(0).translationY(0)  // 恢复 X、Y 轴的平移
                .alpha(1)  // 恢复透明度
                .start();  // 启动动画
    }

}
