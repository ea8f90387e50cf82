/*
 * A loading dialog that shows a tip text, an optional failure icon and an optional progress text
 * beside a rotating progress view. Views are looked up in init, which onCreate calls. Because of
 * this, setContent, setProgress and goneProgress need the dialog to have been created first, for
 * example by show(), or they hit null fields. show() starts the loading animation each time the
 * dialog is shown.
 */
package com.lorrarel.main.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrarel.main.R;

public class SuperCustomerDialog extends Dialog {
    private Context context;
    private TextView tv;
    private ProgressBar imageView;
    private ImageView upload_fail;
    private FrameLayout fl_frame;
    private TextView tv_progress;

    public SuperCustomerDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public SuperCustomerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public SuperCustomerDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }


    /**
     * Inflates the layout with a null parent and caches its views in fields. Every other method
     * that touches those fields depends on this having run.
     */
    public void init() {
        //获得对话框界面的layout
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.living_loading_recordvideo, null);
        setContentView(view);
        tv = (TextView) view.findViewById(R.id.tipTextView);
        fl_frame = (FrameLayout) view.findViewById(R.id.fl_frame);
        imageView = (ProgressBar) view.findViewById(R.id.img);
        upload_fail = (ImageView) view.findViewById(R.id.upload_fail);
        tv_progress = (TextView) view.findViewById(R.id.tv_progress);
        // The progress text starts hidden, and only setProgress makes it visible.
        tv_progress.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    //传入想要显示的字符串
    public void setContent(String word, boolean isShow) {
        tv.setText(word);
        if (isShow) {
            upload_fail.setVisibility(View.VISIBLE);
        } else {
            upload_fail.setVisibility(View.GONE);
        }
    }

    /**
     * 设置进度值
     *
     * @param progress
     */
    public void setProgress(String progress) {
        // This also shows the frame, so a call after goneProgress makes it visible again.
        fl_frame.setVisibility(View.VISIBLE);
        tv_progress.setVisibility(View.VISIBLE);
        tv_progress.setText(progress);
    }

    @Override
    public void show() {
        super.show();
        //使用Animation 加载动画XML文件，然后使用控件的startAnimation方法执行动画效果
        Animation circle_anim = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        // A newly loaded animation is started on every show(), after super.show() has created the
        // dialog and run init.
        imageView.startAnimation(circle_anim); // 开始动画
    }


    public void goneProgress() {
        fl_frame.setVisibility(View.GONE);
    }
}
