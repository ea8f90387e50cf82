package com.lorrarel.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorrarel.main.bean.DynamicPhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture grid of AutoParentsSoftImgView filled from plain image addresses.
 */
public class CommonAutoSoftUtilsImgView extends AutoParentsSoftImgView {

    public CommonAutoSoftUtilsImgView(Context context) {
        super(context);
    }

    public CommonAutoSoftUtilsImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonAutoSoftUtilsImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setImages(List<String> urls, boolean previewMode) {
        if (urls == null) {
            return;
        }
        List<DynamicPhotoInfo> photos = new ArrayList<>();
        for (String url : urls) {
            DynamicPhotoInfo info = new DynamicPhotoInfo();
            info.setPhotothumburl(url);
            info.setPicturelargeurl(url);
            photos.add(info);
        }
        setPhotos(photos, previewMode);
    }

    public void setAsivClickListener(OnImageClickListener listener) {
        setAsivClickListener(listener == null ? null
                : (OnPhotoClickListener) listener::onImageClick);
    }

    public interface OnImageClickListener {
        void onImageClick(int position, String path, ArrayList<ImageView> imageViews, boolean isRemoveDel);
    }
}
