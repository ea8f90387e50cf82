package com.lorrarel.main.view.photoview;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Handles the touches of a PhotoView: a single tap on the photo is reported with its position
 * inside the photo (0–1 on each axis), a double tap zooms in to twice the size or back, and a long
 * press is passed on as the view's long click.
 */
public class PhotoViewAttacher {

    private static final float ZOOM_SCALE = 2f;

    private final ImageView imageView;
    private final GestureDetector gestureDetector;
    private OnPhotoTapListener onPhotoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onPhotoTapListener == null) {
                    return false;
                }
                RectF bounds = displayRect();
                if (bounds != null && bounds.contains(e.getX(), e.getY())) {
                    onPhotoTapListener.onPhotoTap(imageView,
                            (e.getX() - bounds.left) / bounds.width(),
                            (e.getY() - bounds.top) / bounds.height());
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                boolean zoomed = imageView.getScaleX() > 1f;
                float scale = zoomed ? 1f : ZOOM_SCALE;
                imageView.setPivotX(e.getX());
                imageView.setPivotY(e.getY());
                imageView.animate().scaleX(scale).scaleY(scale).start();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                imageView.performLongClick();
            }
        });
    }

    /**
     * Where the drawable lies in the view, after the view's image matrix.
     */
    private RectF displayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageView.getImageMatrix().mapRect(rect);
        rect.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
        return rect;
    }

    public boolean onTouch(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.onPhotoTapListener = listener;
    }

    public interface OnPhotoTapListener {
        /**
         * x and y are the tap's position inside the photo, from 0 to 1.
         */
        void onPhotoTap(View view, float x, float y);
    }
}
