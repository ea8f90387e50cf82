/*
 * Animates the width of a LinearLayout from its current layout width toward the screen width.
 * start computes a per-tick step and schedules a Timer. Each tick advances the shared progress on
 * the timer thread and posts an update of the cached LayoutParams through the handler. Reaching
 * the screen width wraps progress to 0, so the bar loops until running is false; the next tick
 * then posts the finish callback and stops the timer.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Timer;
import java.util.TimerTask;

public class MemberBothLineProgress extends LinearLayout {
    public Context context;
    //当前进度
    public volatile float progress;
    //动画计时器
    public Timer timer;
    //计时器任务，在任务里执行动画
    public TimerTask timerTask;
    //进度条运行状态，true表示运行，false表示停止
    public volatile boolean running = true;

    //主线程的handler，用于UI更新
    public Handler handler = new Handler();
    //进度条控件的LayoutParams设置好后可以反复利用，所以缓存起来
    public ViewGroup.LayoutParams cachedParams = null;
    //控件的显示最大宽度，按照一个屏幕宽度来显示
    public float screenWidth = 0;

    //步长，在start()方法里赋值
    public float step = 1;

    public FinishListener finishListener;
    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public MemberBothLineProgress(Context context) {
        super(context);
        this.context = context;
        //执行初始化
        readScreenWidth();
    }

    public MemberBothLineProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        //执行初始化
        readScreenWidth();
    }

    public MemberBothLineProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        //执行初始化
        readScreenWidth();
    }

    /**
     * 内部工具方法，做初始化时获取屏幕宽度
     */
    public final void readScreenWidth() {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 启动动画，毫秒数和帧间隔由应用方设置
     *
     * @param millis 动画时长
     * @param FPS    帧间隔(毫秒)
     */
    public void start(long millis, int FPS) {

        // Timer.schedule rejects a period of zero or less, and the step divides by this value, so
        // anything below 1 falls back to 10 ms.
        if (FPS<1) {
            FPS=10;
        }

        //立刻读取控件的LayoutParams
        cachedParams = getLayoutParams();

        //当前进度等于控件宽度
        progress = cachedParams.width;

        //动画时长除以时间间隔就是总步数，
        //(屏幕宽度-当前宽度) / 总步数 ，就是步长
        step = (screenWidth - progress) / ((float) millis / FPS);

        //如果计时器不为空，就取消掉
        if (null != timer) {
            timer.cancel();
            timer = null;
        }

        //如果计时器任务不为空，就取消
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }

        // A cancelled Timer cannot be reused, so every start builds a fresh one after cancelling
        // the old pair above, which leaves a single ticking task.
        timer = new Timer();
        //建立计时器任务，每个FPS毫秒执行一次
        timerTask = new ProgressTimerTask();

        //设置timer的任务，和时间间隔
        timer.schedule(timerTask, 0, FPS);
    }

    /**
     * 重置进度条
     */
    public void reset() {
        //如果计时器任务不为空，就取消
        if (null != timerTask) {
            timerTask.cancel();
        }

        //如果计时器不为空，也取消
        if (null != timer) {
            timer.cancel();
        }

        //复位进度
        progress = 0;

        //运行状态设为true
        running = true;
    }

    /**
     * Timer中启动的任务载体
     */
    public class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            //如果要运行
            if (running) {
                if (progress >= screenWidth) {//大于等于的话改为0继续显示
                    progress = 0;
                } else {
                    progress += step;
                }
                // Snapshots progress so the posted runnable applies this tick's value even if
                // later ticks change the field first.
                final float current = progress;
                //需要在主线程执行UI更新
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //把当前宽度设置成LayoutParams
                        cachedParams.width = (int) current;

                        //更新LayoutParams
                        setLayoutParams(cachedParams);
                    }
                });
            } else {//else语句专门用于结束，不想要动画效果了
                // When running is false, the finish callback is posted to the main thread if a
                // listener is set, and the timer is stopped.
                if(finishListener!=null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            finishListener.onFinished();
                        }
                    });
                }
                // Cancels the task and timer held in the fields, which are the ones created by the
                // latest start.
                timerTask.cancel();
                timer.cancel();

            }
        }
    }

    public void setOnFinishLisenter(FinishListener finishListener){
        this.finishListener = finishListener;
    }

    public interface FinishListener{
        void onFinished();
    }
}
