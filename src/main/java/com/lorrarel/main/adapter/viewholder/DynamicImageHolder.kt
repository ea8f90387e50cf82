/*
 * Binds the photo part of a dynamic list item. A null or empty photo list hides the image grid and
 * its container. Otherwise it sizes the grid to the screen width, hands it the photos, and routes
 * photo taps to dynamicListener as an ImageDynamicListener.
 */
package com.lorrarel.main.adapter.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.lorrarel.main.R
import com.lorrarel.main.bean.Dynamic
import com.lorrarel.main.common.util.DensityUtil
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.view.AutoParentsSoftImgView
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.blankj.utilcode.util.SizeUtils

class DynamicImageHolder(view: View, fromType: Int, enterFrom: String, isMe: Boolean) : BaseDynamicContentHolder(view, fromType, enterFrom, isMe) {
    override fun layoutVariableViews(context: Context, container: View, dynamicInfo: Dynamic, i: Int) {
        LogUtil.logWarnSafe("设置图片动态内容")
        // Both null and an empty list take the hide branch, so the later `photo!!`-free path only
        // runs with at least one photo.
        if (dynamicInfo.photo == null || dynamicInfo.photo!!.isEmpty()) {
            view.findViewById<AutoParentsSoftImgView>(R.id.item_dynamic_images).setVisibleOrGoneNullable(false)
            container.setVisibleOrGoneNullable(false)
        } else {
            view.findViewById<AutoParentsSoftImgView>(R.id.item_dynamic_images).setVisibleOrGoneNullable(true)
            container.setVisibleOrGoneNullable(true)
            // Width is the screen width minus SizeUtils.dp2px(16F).
            view.findViewById<AutoParentsSoftImgView>(R.id.item_dynamic_images).layoutParams.width = DensityUtil.getScreenWidth(context) - SizeUtils.dp2px(16F)
            view.findViewById<AutoParentsSoftImgView>(R.id.item_dynamic_images).setPhotos(dynamicInfo.photo, true)
            view.findViewById<AutoParentsSoftImgView>(R.id.item_dynamic_images).setAsivClickListener(object : AutoParentsSoftImgView.OnPhotoClickListener {
                override fun onPhotoClick(position: Int, url: String?, photoList: ArrayList<ImageView>?, ishttp: Boolean) {
                    // The cast requires the listener to implement ImageDynamicListener. Any other
                    // OnDynamicChangeListener throws ClassCastException, and a null url or
                    // photoList throws on `!!`.
                    if (dynamicListener != null) {
                        val listener = dynamicListener as ImageDynamicListener
                        listener.onImageClick(position, url!!, photoList!!, ishttp)
                    }
                }
            })
        }
    }

    override fun initVariableViews() {

    }

    override fun getVariableLayout(): Int = R.layout.item_dynamic_line_image

    /**
     * Extends the base change listener with a photo-tap callback carrying the tapped index, its
     * URL, the grid's image views and the ishttp flag.
     */
    interface ImageDynamicListener : BaseDynamicContentHolder.OnDynamicChangeListener {
        fun onImageClick(position: Int, url: String, photoList: ArrayList<ImageView>, ishttp: Boolean)
    }
}
