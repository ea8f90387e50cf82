/*
 * Fills a video discovery grid: each VideoInfo gets its cover image, with a placeholder shown
 * while loading, and a formatted view count. The list passed in may be null, and null helpers or
 * items are skipped.
 */
package com.lorrarel.main.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.VideoRoomBean
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ImageLoader

class VideoListAdapter(val context: Context, data: ArrayList<VideoRoomBean.VideoInfo>?) : BaseQuickAdapter<VideoRoomBean.VideoInfo, BaseViewHolder>(R.layout.item_video_discovery_list, data) {
    override fun convert(helper: BaseViewHolder?, item: VideoRoomBean.VideoInfo?) {
        if (helper != null && item != null) {
            val imgView = helper.getView<ImageView>(R.id.item_video_list_iv)
            ImageLoader.loadImageWithPlaceholder(context, item.imageurl, imgView, R.drawable.dynamic_square)

            val tv = helper.getView<TextView>(R.id.item_video_list_tv)
            // The view count goes through CommonUtils2.formatCountWanInt before display, and
            // toString turns its result into the label text.
            tv.text = CommonUtils2.formatCountWanInt(item.viewnum).toString()
        }
    }

}
