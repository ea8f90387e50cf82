/*
 * Shows a list of Dynamic items for a topic in a RecyclerView, picking a holder class from each
 * item's type field. onCreateViewHolder inflates one shared layout and wraps it in a video,
 * system, audio or image holder. onBindViewHolder sets the row margin, passes the data and click
 * listener to the holder, and wires callbacks for each type. Every type's click callback stores
 * the clicked item in currentDynamic, which getData returns. Audio play events go through
 * changeData, and image clicks open a photo album viewer that is kept in photoAlbumUtils until it
 * is dismissed or cancleSelect closes it.
 */
package com.lorrarel.main.adapter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.activity.TranslucentSubPageActivity
import com.lorrarel.main.adapter.viewholder.BaseDynamicContentHolder
import com.lorrarel.main.adapter.viewholder.DynamicAudioHolder
import com.lorrarel.main.adapter.viewholder.DynamicImageHolder
import com.lorrarel.main.adapter.viewholder.DynamicSystemHolder
import com.lorrarel.main.adapter.viewholder.DynamicVideoHolder
import com.lorrarel.main.audio.DynamicBitmapHelper
import com.lorrarel.main.bean.Dynamic
import com.lorrarel.main.bean.Topic
import com.lorrarel.main.common.util.PhotoAlbumQuickUtils
import com.lorrarel.main.view.dpIntToPx
import events.EventBus

class TopicDynamicDataAdapter(val context: Context?, val enterFrom: String, var dynamicList: ArrayList<Dynamic>, val currentTopic: Topic?) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
    /**
     * Given to every holder through setupData on each bind; it stays null until
     * setOnClickDynamicCallBack is called.
     */
    private var mOnClickDynamicCallBack: DynamicDataAdapter.OnDynamicClickListener? = null
    /**
     * Holds the last item any holder reported through onDynamicClick; it stays null until the
     * first click.
     */
    private var currentDynamic: Dynamic? = null
    /**
     * Holds the open photo viewer so cancleSelect can close it; onDismissed sets it back to null.
     */
    private var photoAlbumUtils: PhotoAlbumQuickUtils? = null
    private var rootview: ViewGroup? = null
    /**
     * Runs whenever an audio holder reports that playback started, before the list entry is
     * flagged.
     */
    var isAudioCurrentPlaying: (() -> Unit)? = null


    fun getData(): Dynamic? {
        return currentDynamic
    }

    /**
     * The callback fires even when position is out of range; only the list update is guarded. For
     * example, with 3 items and position 3, only isAudioCurrentPlaying runs.
     */
    private fun changeData(isPlayAudio: Boolean, position: Int) {
        if (isPlayAudio) {
            isAudioCurrentPlaying?.invoke()
        }
        if (dynamicList.isNotEmpty() && position >= 0 && position < dynamicList.size) {
            dynamicList[position].isPlayAudio = isPlayAudio
            if (isPlayAudio) {
                // The id is recorded only when playback starts, not when it stops.
                DynamicBitmapHelper.recordId(dynamicList[position].dynamicid)
            }
        }
    }

    /**
     * Photos whose picturelargeurl is null are skipped, so photoArrayList can be shorter than
     * info.photo. The context must be a non-null Activity for the cast below.
     */
    private fun onImageClick(pos: Int, info: Dynamic, imageViews: ArrayList<ImageView>) {
        val photoArrayList = ArrayList<String>()
        var i = 0
        while (i < info.photo.size) {
            info.photo[i].let {
                it.picturelargeurl?.let { img ->
                    photoArrayList.add(img)

                }

            }
            i++
        }

        (context as Activity).overridePendingTransition(0, 0)
        // 类名
        val contextName = context.toString().substring(context.toString().lastIndexOf(".") + 1, context.toString().indexOf("@"))

        // contextName is the class's simple name, cut from toString between the last dot and the
        // "@". For example, "a.b.TranslucentSubPageActivity@1f" gives
        // "TranslucentSubPageActivity". For other activities, rootview keeps its current value.
        if (contextName == "TranslucentSubPageActivity") {
            rootview = (context as TranslucentSubPageActivity).getRootView() as ViewGroup
        }
        // onDismissed posts the back-press event with canBack set to true and clears both fields,
        // so the next image click starts fresh.
        photoAlbumUtils = object : PhotoAlbumQuickUtils(imageViews, rootview, context, pos, 1, photoArrayList, null) {
            override fun onDismissed() {
                val bundle = Bundle()
                bundle.putBoolean("canBack", true)
                EventBus.getInstance().post("action_intercept_press_back", 1048581, bundle)
                rootview = null
                photoAlbumUtils = null
            }

        }
    }

    /**
     * Appends to the current list and rebinds every row.
     */
    fun addDatas(datas: List<Dynamic>) {
        this.dynamicList.addAll(datas)
        notifyDataSetChanged()
    }

    /**
     * Does nothing when no viewer is open.
     */
    fun cancleSelect() {
        photoAlbumUtils?.close()
    }

    fun setOnClickDynamicCallBack(listener: DynamicDataAdapter.OnDynamicClickListener?) {
        this.mOnClickDynamicCallBack = listener
    }

    /**
     * If context is null, binding is skipped and the recycled view keeps its old content.
     */
    override fun onBindViewHolder(viewHolder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        val info = dynamicList[position]
        context?.let { it ->
            if (position == itemCount - 1) {
                val p = viewHolder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                // The last row gets a 150dp bottom margin.
                p.setMargins(0, 0, 0, dpIntToPx(it, 150))
            } else {
                val p = viewHolder.itemView.layoutParams as ViewGroup.MarginLayoutParams
                // Recycled views may still carry the 150dp margin from a last row, so other rows
                // reset it to 0.
                p.setMargins(0, 0, 0, 0)
            }
            // This cast holds because onCreateViewHolder only builds BaseDynamicContentHolder
            // subclasses.
            val holder = viewHolder as BaseDynamicContentHolder
            holder.setupData(it, currentTopic, info, position, mOnClickDynamicCallBack)
            // These branches must match onCreateViewHolder: types other than 10, 4 and 5
            // (including 1) get a DynamicImageHolder, so the cast in the else branch lines up.
            if (getItemViewType(position) == TYPE_DYNAMIC_VIDEO) {
                (viewHolder as DynamicVideoHolder).setOnDynamicChangeListener(object : BaseDynamicContentHolder.OnDynamicChangeListener {
                    override fun onDynamicClick(dynamicInfo: Dynamic) {
                        currentDynamic = dynamicInfo
                    }
                })
            } else if (getItemViewType(position) == TYPE_DYNAMIC_SYSTEM) {
                (viewHolder as DynamicSystemHolder).setOnDynamicChangeListener(object : BaseDynamicContentHolder.OnDynamicChangeListener {
                    override fun onDynamicClick(dynamicInfo: Dynamic) {
                        currentDynamic = dynamicInfo
                    }
                })
            } else if (getItemViewType(position) == TYPE_DYNAMIC_AUDIO) {
                (viewHolder as DynamicAudioHolder).setOnDynamicChangeListener(object : BaseDynamicContentHolder.OnDynamicChangeListener {
                    override fun onDynamicClick(dynamicInfo: Dynamic) {
                        currentDynamic = dynamicInfo
                    }
                })
                (viewHolder as? DynamicAudioHolder)?.currentAudioPlayPos = { _, isPlay, position ->
                    changeData(isPlay, position)
                }

            } else {
                (viewHolder as DynamicImageHolder).setOnDynamicChangeListener(object : DynamicImageHolder.ImageDynamicListener {
                    override fun onImageClick(i: Int, url: String, imageViews: ArrayList<ImageView>, isGif: Boolean) {
                        // An image click opens the viewer and also records the item's id.
                        this@TopicDynamicDataAdapter.onImageClick(i, info, imageViews)
                        DynamicBitmapHelper.recordId(info.dynamicid)
                    }

                    override fun onDynamicClick(dynamicInfo: Dynamic) {
                        currentDynamic = dynamicInfo
                    }
                })
            }
        }
    }

    /**
     * Rebinds all rows, but only when a context exists.
     */
    fun onConfigurationChanged() {
        context?.let {
            notifyDataSetChanged()
        }

    }

    /**
     * Every view type shares one layout; only the holder class differs, and each gets the same 4,
     * enterFrom and false.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {

        var view = LayoutInflater.from(context).inflate(R.layout.item_custom_content_dynamic, viewGroup, false)
        val holder: BaseDynamicContentHolder = when (viewType) {
            TYPE_DYNAMIC_VIDEO -> {
                DynamicVideoHolder(view, 4, enterFrom, false)
            }
            TYPE_DYNAMIC_SYSTEM -> {
                DynamicSystemHolder(view, 4, enterFrom, false)
            }
            TYPE_DYNAMIC_AUDIO -> {
                DynamicAudioHolder(view, 4, enterFrom, false)
            }
            else -> {
                DynamicImageHolder(view, 4, enterFrom, false)
            }
        }
        return holder
    }

    /**
     * The animation restarts on every attach, including for recycled holders.
     */
    override fun onViewAttachedToWindow(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is BaseDynamicContentHolder) {
            holder.startSvgAnimation(holder.itemView)
        }
    }

    /**
     * Clears the same ArrayList that was passed to the constructor, so the caller's list changes
     * too.
     */
    fun setDatas(datas: List<Dynamic>) {
        this.dynamicList.clear()
        this.dynamicList.addAll(datas)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return this.dynamicList.size
    }

    /**
     * The view type is the item's raw type value; getItemViewType and onBindViewHolder rely on it.
     */
    override fun getItemViewType(position: Int): Int {
        return this.dynamicList[position].type
    }

    companion object {
        const val TYPE_DYNAMIC_PICTURE = 1
        const val TYPE_DYNAMIC_SYSTEM = 4
        const val TYPE_DYNAMIC_AUDIO = 5
        const val TYPE_DYNAMIC_VIDEO = 10
    }
}
