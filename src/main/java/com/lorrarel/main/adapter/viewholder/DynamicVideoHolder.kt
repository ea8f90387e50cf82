/*
 * Renders the short-video form of a feed item. When the Dynamic has a shortvideo, it shows a cover
 * and a volume icon and stores the video on the model as a one-item photo list. It also sets click
 * handlers on the video container and on the volume icon. A container tap goes through
 * ijkVideoDispose, which records the id and opens ShortVideoActivity. A volume tap flips the
 * app-wide videoVolumeOn flag and posts an event. Without a shortvideo, the cover, the volume icon
 * and the container are hidden.
 */
package com.lorrarel.main.adapter.viewholder

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.activity.ShortVideoActivity
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.audio.DynamicBitmapHelper
import com.lorrarel.main.bean.Dynamic
import com.lorrarel.main.bean.DynamicPhotoInfo
import com.lorrarel.main.bean.VideoRoomBean
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.tencent.qcloud.tim.uikit.utils.Utils
import events.EventBus
import com.blankj.utilcode.util.SizeUtils

/** 动态列表中的视频内容 item */
class DynamicVideoHolder : BaseDynamicContentHolder {

    constructor(view: View, fromType: Int, enterFrom: String, isMe: Boolean) : super(view, fromType, enterFrom, isMe)

    override fun getVariableLayout() = R.layout.item_dynamic_video_excitation

    override fun initVariableViews() {

    }

    /**
     * Builds a one-element VideoInfo list from the dynamic's shortvideo and author info and opens
     * the player with it. Any exception on this path is swallowed, so a failed launch gives no
     * feedback.
     */
    private fun ijkVideoDispose(context: Context, dynamic: Dynamic?, position: Int) {

        /**
         * 按钮防抖处理
         */
        if (Utils.isNotClickable()) {
            return
        }

        // A null dynamic shows a toast and stops before anything is recorded.
        if (dynamic == null) {
            ToastUtils3.showShort("未获取到视频信息，请刷新后重试！")
            return
        }
        try {
            // An id of 0 is never recorded.
            if (dynamic.dynamicid != 0L) {
                DynamicBitmapHelper.recordId(dynamic.dynamicid)
            }
            // The class name is the text between the last '.' and the first '@' of
            // context.toString(), so "a.b.SubPageActivity@1f" gives "SubPageActivity"; if there is
            // no '@', substring throws and the catch below absorbs it.
            val activityName: String = context.toString().substring(context.toString().lastIndexOf(".") + 1,
                    context.toString().indexOf("@"))
            // 在 SubPageActivity 中不跳转
            if (activityName != "SubPageActivity" && dynamic.shortvideo != null) {
                val infoItem = VideoRoomBean.VideoInfo()
                // Missing ids fall back to -1 and a missing status falls back to 0.
                infoItem.videoid = dynamic.shortvideo?.videoid?.toInt() ?: -1
                infoItem.videourl = dynamic.shortvideo.videoUrl
                infoItem.uid = dynamic.info?.uid?.toInt() ?: -1
                infoItem.headimage = dynamic.info?.headimage
                infoItem.status = dynamic.info?.status ?: 0
                val infoList = arrayListOf(infoItem)
                // The adapter position is passed shifted down by one.
                ShortVideoActivity.start(context, 4, position - 1, 0L, 1, false, infoList, false)
            }
        } catch (ignored: Exception) {

        }
    }

    override fun layoutVariableViews(context: Context, container: View, dynamicInfo: Dynamic, position: Int) {

        if (dynamicInfo.shortvideo != null) {
            view.findViewById<ImageView>(R.id.item_dynamic_volume_iv).setVisibleOrGoneNullable(true)
            container.setVisibleOrGoneNullable(true)
            // The icon follows the shared NineShowApplication.videoVolumeOn flag, so every holder
            // bound after a toggle shows the same state.
            if (NineShowApplication.videoVolumeOn) {
                view.findViewById<ImageView>(R.id.item_dynamic_volume_iv).setImageResource(R.drawable.icon_video_center_volume)
            } else {
                view.findViewById<ImageView>(R.id.item_dynamic_volume_iv).setImageResource(R.drawable.icon_video_no_phiz_volume)
            }
            // This replaces any existing photo list on the bound Dynamic, so the model itself is
            // changed by binding.
            val photoList = mutableListOf<DynamicPhotoInfo>()
            val photoInfo = DynamicPhotoInfo()
            photoInfo.photothumburl = dynamicInfo.shortvideo!!.videoImage
            photoInfo.isVideo =true
            photoInfo.videoid = dynamicInfo.shortvideo!!.videoid
            photoInfo.videoUrl = dynamicInfo.shortvideo!!.videoUrl
            photoList.add(photoInfo)

            dynamicInfo.photo = photoList

            view.findViewById<ImageView>(R.id.item_dynamic_iv_video_cover).setVisibleOrGoneNullable(true)
            // The placeholder is set before the async load, so a reused view does not keep its
            // previous cover while the thumbnail loads.
            view.findViewById<ImageView>(R.id.item_dynamic_iv_video_cover).setImageResource(R.drawable.dynamic_rectangle)
            if (dynamicInfo.photo != null && dynamicInfo.photo!!.isNotEmpty()) {
                dynamicInfo.photo!!.run {
                    // Loads the first entry's thumbnail with corners rounded by 6dp converted to
                    // pixels.
                    ImageLoader.loadRoundedCornersSized(context, this[0].photothumburl,
                            view.findViewById(R.id.item_dynamic_iv_video_cover), R.drawable.dynamic_rectangle,
                            SizeUtils.dp2px(6f))
                }
            }
            // The listeners are replaced on every bind, so each one captures the current
            // dynamicInfo and position.
            view.findViewById<ConstraintLayout>(R.id.item_dynamic_video_container).setOnClickListener {
                ijkVideoDispose(context, dynamicInfo, position)
            }

            view.findViewById<ImageView>(R.id.item_dynamic_volume_iv).setOnClickListener {
                // The flag flips before the event is posted, so receivers read the new value; the
                // bundle tells them which page and position sent it.
                NineShowApplication.videoVolumeOn = !NineShowApplication.videoVolumeOn
                val bundle = Bundle()
                bundle.putInt("from_page", fromType)
                bundle.putInt("position", position)
                EventBus.getInstance().post("action_video_volume_update", bundle)
            }
        } else {
            // The cover drawable is reset even though the view is then hidden.
            view.findViewById<ImageView>(R.id.item_dynamic_iv_video_cover).setImageResource(R.drawable.dynamic_rectangle)
            view.findViewById<ImageView>(R.id.item_dynamic_volume_iv).setVisibleOrGoneNullable(false)
            view.findViewById<ImageView>(R.id.item_dynamic_iv_video_cover).setVisibleOrGoneNullable(false)
            container.setVisibleOrGoneNullable(false)
        }
    }
}
