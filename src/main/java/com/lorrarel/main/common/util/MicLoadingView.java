/*
 * Inflates a mic loading layout from a ViewStub and drives a looping horizontal slide on its
 * loading image. The constructor inflates and binds at once, and bindViews picks the initial icon
 * from micStatus and builds the animator. After that, startAnimation and stopAnimation control
 * playback. stopAnimation discards the animator, so the next start builds a fresh one.
 */
package com.lorrarel.main.common.util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.lorrarel.main.R;

public class MicLoadingView {
    public Context context;
    public ViewStub loadingStub;
    public View loadingView;
    public ImageView loadingImage;
    public ImageView statusImage;
    public ObjectAnimator slideAnimator;
    public String micStatus = "";
    
    public MicLoadingView(Fragment fragment, ViewStub loadingStub, String micStatus) {
        this.context = fragment.getContext();
        this.loadingStub = loadingStub;
        this.micStatus = micStatus;
        
        // 初始化加载视图
        if (loadingView == null) {
            // loadingView is still null at this point, so every instance inflates its stub. A
            // ViewStub can be inflated only once, so the same stub must not be passed to a second
            // instance.
            loadingStub.setLayoutResource(R.layout.room_message_live_playerloading);
            loadingView = this.loadingStub.inflate();
            bindViews();
        }
    }
    
    public final void bindViews() {
        // 绑定视图元素
        loadingImage = loadingView.findViewById(R.id.playloading_paint);
        statusImage = loadingView.findViewById(R.id.play_status);
        
        // 设置初始状态
        if ("1".equals(micStatus)) {
            // Only the exact string "1" shows the sliding image; any other value, including null,
            // takes the else branch and hides it.
            loadingImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.play_status_loading_mic);
        } else {
            loadingImage.setVisibility(View.INVISIBLE);
            statusImage.setImageResource(R.drawable.play_status_silver_no);
        }
        
        // 创建动画
        createSlideAnimator();
    }
    
    public final void createSlideAnimator() {
        // 使用线性插值器使移动更均匀
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        
        // 创建水平移动动画，使用dp转换为像素单位
        slideAnimator = ObjectAnimator.ofFloat(
                loadingImage, 
                "translationX", 
                0.0F,
                CommonUtils2.dpToPx(context, 165.0F) // 从左移动到右
            );
        // The image moves from 0 to the offset CommonUtils2.dpToPx returns for 165, over 3000 ms
        // at constant speed.
        slideAnimator.setDuration(3000L); // 3秒完成一次移动
        slideAnimator.setInterpolator(linearInterpolator);
        // With the default RESTART repeat mode, each cycle jumps back to 0, and the animator does
        // not stop on its own.
        slideAnimator.setRepeatCount(Integer.MAX_VALUE); // 无限循环
    }
    
    public void startAnimation() {
        if (slideAnimator != null) {
            // Starting a running animator would jump it back to its first frame, so start is
            // skipped while it runs.
            if (!slideAnimator.isRunning()) {
                slideAnimator.start();
            }
        } else {
            // Reached after stopAnimation has nulled the field, so a new animator is built before
            // starting.
            createSlideAnimator();
            slideAnimator.start();
        }
    }
    
    public void stopAnimation() {
        if (slideAnimator != null) {
            slideAnimator.cancel();
            // Nulling the field means the next startAnimation creates a new animator instead of
            // resuming this one.
            slideAnimator = null;
        }
    }
}
