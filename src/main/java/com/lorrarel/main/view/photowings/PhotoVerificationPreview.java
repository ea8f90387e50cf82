/*
 * A preview view that inflates a layout holding a spinner and a gesture image view, then loads an
 * image through ImageLoader with a Glide RequestListener that hides the spinner on both success
 * and failure. Click listeners set on this view are stored rather than installed, and only taps on
 * the image reach them.
 */
package com.lorrarel.main.view.photowings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorrarel.main.R;
import com.lorrarel.main.common.util.ImageLoader;
import com.lorrarel.main.view.gestureimageview.ExpandGestureImageView;

public class PhotoVerificationPreview extends LinearLayout implements View.OnClickListener {


    public OnClickListener clickListener;
    public Context context;
    public ProgressBar loadingBar;                                 //正在加载中
    public ExpandGestureImageView contentImage;                         //内容图片


    /**
     * The other two constructors delegate here and ignore their attribute set and style.
     */
    public PhotoVerificationPreview(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_photopreview_different, this, true);
        loadingBar = findViewById(R.id.pb_loading_vpp);
        contentImage = findViewById(R.id.iv_content_vpp);
        contentImage.setOnClickListener(this);
    }

    public PhotoVerificationPreview(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context);
    }

    public PhotoVerificationPreview(Context context, @Nullable AttributeSet attrs) {
        this(context);
    }




    //======================setter======================

    public void setImagePath(String imagePath) {
        loadImage("file://" + imagePath);
    }


    public final void loadImage(String uri) {
        ImageLoader.loadImageWithListener(context, uri, contentImage, new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target,
                                        boolean isFirstResource) {
                loadingBar.setVisibility(GONE);
                // Returning false lets Glide carry on with its default handling of the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target,
                                           DataSource dataSource, boolean isFirstResource) {
                loadingBar.setVisibility(GONE);
                return false;
            }
        });
    }



    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Does not call super, so the layout itself gets no listener; the stored one fires only
        // for taps on contentImage.
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_content_vpp) {
            // Passes contentImage, not this view, as the clicked view.
            if (clickListener != null) clickListener.onClick(contentImage);
        }
    }
}
