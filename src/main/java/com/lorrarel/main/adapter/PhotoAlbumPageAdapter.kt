/*
 * Shows one page per LiaoLiaoDynamic item, either as a video placeholder or as a zoomable photo.
 * If isvideo is 1, the video layout is shown and tagged with the video URL and position, and
 * tapping play asks the host PhotoAlbumActivity to start the video. Otherwise the image URL has
 * "_s." swapped for "_b." and goes to ImageLoader with a PhotoLoadListener, which hides the
 * placeholder and progress bar once loading ends. Tapping the photo or the placeholder goes back,
 * and a long press opens a save dialog whose SaveDialogClickListener receives the PhotoView's
 * drawing-cache bitmap and a timestamped name.
 */
package com.lorrarel.main.adapter

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.activity.PhotoAlbumActivity
import com.lorrarel.main.bean.LiaoLiaoDynamic
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.inflateLayout
import com.lorrarel.main.view.setVisibleOrGone
import com.lorrarel.main.view.setVisibleOrInvisible
import com.lorrarel.main.view.dialog.ReminderCurrencyBottomDialog
import com.lorrarel.main.view.photoview.PhotoView
import com.lorrarel.main.view.photoview.PhotoViewAttacher

/*
 * @description PhotoAlbumPageAdapter
 */
class PhotoAlbumPageAdapter(
    val fragmentActivity: FragmentActivity,
    val dataList: ArrayList<LiaoLiaoDynamic>,
    val currentPosition: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set to the PhotoView of the most recently bound image page and overwritten on every image
     * bind; video binds leave it unchanged.
     */
    var view: View? = null

    /**
     * 初始化保存对话框
     * @param activity Activity
     * @param bitmap Bitmap
     * @param fileName String
     */
    private fun initSaveDialog(activity: Activity?, bitmap: Bitmap, fileName: String) {
        // The bitmap and file name are captured in the listener, so the save runs only when the
        // dialog reports a button click.
        ReminderCurrencyBottomDialog.create(activity)
            .setText("保存图片")
            .setButtonClickListener(
                SaveDialogClickListener(activity, bitmap, fileName)
            )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            //如果是视频，那么就显示视频的控件
            val isvideo = dataList[position].isvideo
            // Both branches set every visibility because holders are recycled: a holder last used
            // for a video page may be rebound to a photo page, and any skipped reset would leave
            // stale views showing.
            if (isvideo == 1) {
                holder.temporary.setVisibleOrGone(false)
                holder.itemProgress.setVisibleOrGone(false)
                holder.photoView.setVisibleOrGone(false)
                holder.videoViewGroup.setVisibleOrGone(true)
                // The URL and position are stored as tags keyed by resource ids, so they stay with
                // this view and are replaced on each rebind.
                holder.videoViewGroup.setTag(
                    R.id.tag_key_video_path,//设置视频的地址
                    dataList[position].videourl
                )
                holder.videoViewGroup.setTag(
                    R.id.tag_key_current_position,
                    position
                )
                holder.itemPlayIv.setOnClickListener {
                    // startVideo is only reached when the host is a PhotoAlbumActivity; with any
                    // other host the tap does nothing.
                    if (fragmentActivity is PhotoAlbumActivity) {
                        fragmentActivity.startVideo()
                    }
                }
            } else {
                holder.temporary.setVisibleOrGone(true)
                holder.itemProgress.setVisibleOrGone(true)
                holder.photoView.setVisibleOrGone(true)
                holder.videoViewGroup.setVisibleOrGone(false)
                view = holder.photoView
                // A null imageurl falls back to an empty path, so the substring and replace calls
                // below do not throw.
                var photoPath = this.dataList[position].imageurl ?: ""
                // Example: for ".../pic/123_s.jpg", lastIndexOf("/") + 1 points past the last
                // slash and yields "123_s.jpg"; with no slash, lastIndexOf gives -1 and the whole
                // path is kept.
                val currentName = photoPath.substring(photoPath.lastIndexOf("/") + 1)
                // The current milliseconds are prepended, giving e.g. the millis digits followed
                // by "123_b.jpg"; this is computed once per bind, so repeated long presses on the
                // same page reuse one name.
                val timestampName =
                    System.currentTimeMillis().toString() + currentName.replace("_s.", "_b.")
                // Every "_s." occurrence is replaced, so the loaded URL and the save name carry
                // the same marker.
                photoPath = photoPath.replace("_s.", "_b.")
                // The placeholder is shown again on each bind so it covers the page until
                // PhotoLoadListener hides it.
                holder.temporary.setVisibleOrInvisible(true)
                ImageLoader.loadImageWithListenerAndPlaceholder(
                    fragmentActivity,
                    photoPath,
                    holder.photoView,
                    R.drawable.dynamic_square,
                    PhotoLoadListener(holder)
                )
                //单击图片
                holder.photoView.setOnPhotoTapListener(object : PhotoViewAttacher.OnPhotoTapListener {
                    override fun onPhotoTap(view: View, x: Float, y: Float) {
                        fragmentActivity.onBackPressed()
                    }
                })
                //单击临时图片
                holder.temporary.setOnClickListener {
                    fragmentActivity.onBackPressed()
                }
                //照片控件的长按监听
                holder.photoView.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(v: View): Boolean {
                        // Enabling the drawing cache lets drawingCache return a bitmap of what the
                        // PhotoView currently shows; it is left enabled afterwards.
                        holder.photoView.isDrawingCacheEnabled = true
                        val bmp: Bitmap = holder.photoView.drawingCache
                        initSaveDialog(fragmentActivity, bmp, timestampName)
                        // Returning true consumes the long press.
                        return true
                    }
                })
            }

        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every item uses one layout and viewType is ignored, so photo versus video is decided
        // only by the visibility toggles in onBindViewHolder.
        return ViewHolder(R.layout.video_viewpageritem_layout_kill.inflateLayout(parent))
    }

    /**
     * Looks up the child views once per inflated layout; PhotoLoadListener casts its holder to
     * this type to reach them.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val itemLayout: ConstraintLayout = view.findViewById(R.id.item_photo_album_layout)
        val photoView: PhotoView = view.findViewById(R.id.item_iv_photo)
        val temporary: ImageView = view.findViewById(R.id.item_iv_photo_temporary)
        val itemProgress: ProgressBar = view.findViewById(R.id.item_progress)
        val itemPlayIv: ImageView = view.findViewById(R.id.item_photo_album_play_iv)

        //视频布局控件
        val videoViewGroup: RelativeLayout = view.findViewById(R.id.item_video_layout)

    }
}
