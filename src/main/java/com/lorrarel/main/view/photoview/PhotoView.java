/*
 * Shows a photo fitted to the center and offers every touch first to a PhotoViewAttacher. The
 * attacher turns taps into photo-tap callbacks, double taps into zoom, and long presses into long
 * clicks.
 */
package com.lorrarel.main.view.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 查看大图的 ImageView：单击照片回调 OnPhotoTapListener，双击放大/还原，长按为长按点击。
 */
public class PhotoView extends AppCompatImageView {

    private final PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
        attacher = new PhotoViewAttacher(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only events the attacher's gesture detector leaves unconsumed fall through to
        // ImageView's own handling. Its onDown always returns true, so the down of each gesture is
        // taken by the detector.
        return attacher.onTouch(event) || super.onTouchEvent(event);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }
}
