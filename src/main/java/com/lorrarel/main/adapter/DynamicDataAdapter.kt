/*
 * Feeds a RecyclerView with a list of Dynamic items, optionally preceded by one header row built
 * from DynamicTopBean when it has topics or advertisements. Each row's view type comes from the
 * item's type field and is mapped to a holder class in onCreateViewHolder. onBindViewHolder shifts
 * positions by one when the header is present and wires per-type listeners that record the last
 * item interacted with in currentDynamic. Binding and detaching together time how long each item
 * stays on screen through timeMap, and items shown for at least two seconds are passed to
 * DynamicBitmapHelper.recordId. Image taps open a PhotoAlbumQuickUtils overlay on the hosting
 * activity's root view, which onDismissed clears and cancleSelect closes.
 */
package com.lorrarel.main.adapter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.activity.MainTabActivity
import com.lorrarel.main.activity.PersonalInforActivity
import com.lorrarel.main.activity.SubPageActivity
import com.lorrarel.main.adapter.viewholder.BaseDynamicContentHolder
import com.lorrarel.main.adapter.viewholder.DynamicAudioHolder
import com.lorrarel.main.adapter.viewholder.DynamicImageHolder
import com.lorrarel.main.adapter.viewholder.DynamicSystemHolder
import com.lorrarel.main.adapter.viewholder.DynamicTopicHolder
import com.lorrarel.main.adapter.viewholder.DynamicVideoHolder
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.audio.DynamicBitmapHelper
import com.lorrarel.main.bean.Dynamic
import com.lorrarel.main.bean.DynamicPhotoInfo
import com.lorrarel.main.bean.DynamicTopBean
import com.lorrarel.main.bean.Topic
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.PhotoAlbumQuickUtils
import com.lorrarel.main.view.dp2px
import events.EventBus

/**
 * dynamicList is the caller's own list object, so setDatas and addDatas change it in place; when
 * context is null, rows are created but their content is never bound.
 */
class DynamicDataAdapter(
    private val context: Context?,
    val enterFrom: String,
    val dynamicTopBean: DynamicTopBean? = null,
    var dynamicList: ArrayList<Dynamic>,
    val fromType: Int,
    private val isMe: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Set through setOnClickDynamicCallBack and handed to every content holder on bind; may stay
     * null.
     */
    private var onClickDynamicCallBack: OnDynamicClickListener? = null
    /**
     * Maps a holder's dynamicId to the millis when its row was last bound; filled in
     * onBindViewHolder, then read and removed in onViewDetachedFromWindow.
     */
    val timeMap: HashMap<Long, Long> by lazy { hashMapOf() }
    /**
     * Root view of the hosting activity, chosen in onImageClick and cleared when the photo overlay
     * is dismissed.
     */
    private var rootview: ViewGroup? = null


    /**
     * View type codes; a Dynamic.type matching none of the handled codes falls to the image holder
     * in onCreateViewHolder, just as TYPE_DYNAMIC_PICTURE does.
     */
    companion object {
        const val TYPE_DYNAMIC_PICTURE = 1 //动态纯图片

        const val TYPE_DYNAMIC_SYSTEM = 4 //系统类型

        const val TYPE_DYNAMIC_AUDIO = 5 //音频类型

        const val TYPE_DYNAMIC_VIDEO = 10 //视频类型

        /**
         * Given to position 0 whenever the header row exists.
         */
        const val TYPE_DYNAMIC_TOPIC = 11 //话题类型
    }


    /**
     * A header exists only when dynamicTopBean is non-null and has at least one topic or
     * advertisement; then position n maps to dynamicList[n - 1]. Example: three items plus topics
     * give types [11, list[0].type, list[1].type, list[2].type].
     */
    override fun getItemViewType(position: Int): Int {
        return if (dynamicTopBean != null && (!dynamicTopBean.topics.isNullOrEmpty() || !dynamicTopBean.advertiseInfos.isNullOrEmpty())) {
            if (position == 0) {
                TYPE_DYNAMIC_TOPIC
            } else {
                dynamicList[position - 1].type
            }
        } else {
            dynamicList[position].type
        }
    }

    /**
     * Uses the same header condition as getItemViewType, so three items with a header count 4, and
     * an empty list with a header counts 1.
     */
    override fun getItemCount(): Int {
        return if (dynamicTopBean != null && (!dynamicTopBean.topics.isNullOrEmpty() || !dynamicTopBean.advertiseInfos.isNullOrEmpty())) {
            dynamicList.size + 1
        } else {
            dynamicList.size
        }
    }

    /**
     * Replaces the contents and redraws every row.
     */
    fun setDatas(datas: List<Dynamic>) {
        dynamicList.clear()
        dynamicList.addAll(datas)
        notifyDataSetChanged()
    }

    /**
     * Appends, then redraws every row instead of notifying only the inserted range.
     */
    fun addDatas(datas: List<Dynamic>) {
        dynamicList.addAll(datas)
        notifyDataSetChanged()
    }

    /**
     * Reads the list directly, so the header row is never returned; null on an empty list.
     */
    fun getLastData(): Dynamic? {
        return if (dynamicList.isEmpty()) {
            null
        } else {
            dynamicList[dynamicList.size - 1]
        }
    }

    /**
     * With a header at row 0, a refresh redraws everything while a non-refresh rebinds only the
     * header; without a header, row 0 is rebound.
     */
    fun notifyTopic(isRefresh: Boolean) {
        if (itemCount > 0 && getItemViewType(0) == TYPE_DYNAMIC_TOPIC) {
            if (isRefresh) {
                notifyDataSetChanged()
            } else {
                notifyItemChanged(0)
            }
        } else {
            notifyItemChanged(0)
        }
    }

    /**
     * Notifies an insertion at the first content row, which is position 1 when a header holds
     * position 0 and 0 otherwise; the caller must already have put the item into dynamicList.
     */
    fun notifyPublishDynamic() {
        if (getItemViewType(0) == TYPE_DYNAMIC_TOPIC) {
            notifyItemInserted(1)
        } else {
            notifyItemInserted(0)
        }
    }


    /**
     * Header rows use the topic layout; all other types share one content layout and differ only
     * in their holder class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = if (viewType == TYPE_DYNAMIC_TOPIC) {
            LayoutInflater.from(context)
                .inflate(R.layout.item_dynamic_topic_protocol, parent, false)
        } else {
            LayoutInflater.from(context)
                .inflate(R.layout.item_custom_content_dynamic, parent, false)
        }
        return when (viewType) {
            TYPE_DYNAMIC_VIDEO -> {
                DynamicVideoHolder(view, fromType, enterFrom, isMe)
            }
            //系统类型
            TYPE_DYNAMIC_SYSTEM -> {
                DynamicSystemHolder(view, fromType, enterFrom, isMe)
            }

            //音频类型
            TYPE_DYNAMIC_AUDIO -> {
                DynamicAudioHolder(view, fromType, enterFrom, isMe)
            }

            TYPE_DYNAMIC_TOPIC -> {
                DynamicTopicHolder(view)
            }

            else -> {
                //纯图片
                DynamicImageHolder(view, fromType, enterFrom, isMe)
            }
        }


    }

    /**
     * The whole bind runs inside runCatching, so any exception, such as a failed cast or an
     * out-of-range index, is dropped and the row keeps its previous content.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        runCatching {
            var data: Dynamic? = null
            // With a header, position 0 leaves data null and the header is bound below, while
            // position p > 0 reads dynamicList[p - 1]; without a header, p reads dynamicList[p].
            val isHasTopic = getItemViewType(0) == TYPE_DYNAMIC_TOPIC
            if (isHasTopic && position > 0) {
                data = dynamicList[position - 1]
            } else if (getItemViewType(0) != TYPE_DYNAMIC_TOPIC) {
                data = dynamicList[position]
            }
            context?.also { context ->
                if (getItemViewType(position) == TYPE_DYNAMIC_TOPIC) {
                    dynamicTopBean?.let { bean ->
                        (holder as DynamicTopicHolder).setUpData(context, bean)
                    }
                } else if (data != null) {
                    // Margins are set on every bind because holders are recycled across positions:
                    // only adapter position 0 gets a 5dp top margin, so when a header exists every
                    // content row gets 0.
                    if (position == 0) {
                        holder.itemView.layoutParams?.run {
                            (this as MarginLayoutParams).let {
                                it.topMargin = dp2px(context, 5f)
                            }
                        }
                    } else {
                        holder.itemView.layoutParams?.run {
                            (this as MarginLayoutParams).let {
                                it.topMargin = dp2px(context, 0f)
                            }
                        }
                    }
                    (holder as BaseDynamicContentHolder).setupData(
                        context,
                        null,
                        data,
                        position,
                        onClickDynamicCallBack
                    )

                    // Rows whose holder reports dynamicId -1 are never timed.
                    if (holder.dynamicId != -1L) {
                        val currentTimeMillis = System.currentTimeMillis()
                        timeMap[holder.dynamicId] = currentTimeMillis
                    }

                    when {
                        // Each type's listener stores the tapped item in currentDynamic, which
                        // getData exposes; image rows instead get a fresh DynamicImageListener
                        // tied to this item and position.
                        getItemViewType(position) == TYPE_DYNAMIC_VIDEO -> {
                            (holder as DynamicVideoHolder).setOnDynamicChangeListener(object :
                                BaseDynamicContentHolder.OnDynamicChangeListener {
                                override fun onDynamicClick(dynamicInfo: Dynamic) {
                                    currentDynamic = dynamicInfo
                                }
                            })
                        }

                        getItemViewType(position) == TYPE_DYNAMIC_SYSTEM -> {
                            (holder as DynamicSystemHolder).setOnDynamicChangeListener(object :
                                BaseDynamicContentHolder.OnDynamicChangeListener {
                                override fun onDynamicClick(dynamicInfo: Dynamic) {
                                    currentDynamic = dynamicInfo
                                }
                            })
                        }

                        // Audio rows also report play state: currentAudioPlayPos stores the item
                        // and passes the play flag and index to changeData.
                        getItemViewType(position) == TYPE_DYNAMIC_AUDIO -> {
                            (holder as DynamicAudioHolder).setOnDynamicChangeListener(object :
                                BaseDynamicContentHolder.OnDynamicChangeListener {
                                override fun onDynamicClick(dynamicInfo: Dynamic) {
                                    currentDynamic = dynamicInfo
                                }
                            })
                            (holder as? DynamicAudioHolder)?.currentAudioPlayPos = { item, isPlay, pos ->
                                currentDynamic = item
                                changeData(isPlayAudio = isPlay, index = pos)
                            }
                        }

                        else -> {
                            (holder as DynamicImageHolder).setOnDynamicChangeListener(
                                DynamicImageListener(data, this, position, holder)
                            )
                        }
                    }
                }

            }
        }

    }

    /**
     * Non-empty payloads take a partial path that only swaps the volume icon of video rows
     * according to NineShowApplication.videoVolumeOn; other holder types are left unchanged. Empty
     * payloads fall back to a full bind.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isNotEmpty()) {
            runCatching {
                (holder as? DynamicVideoHolder)?.run {
                    if (NineShowApplication.videoVolumeOn) {
                        view.findViewById<ImageView>(R.id.item_dynamic_volume_iv)
                            .setImageResource(R.drawable.icon_video_center_volume)
                    } else {
                        view.findViewById<ImageView>(R.id.item_dynamic_volume_iv)
                            .setImageResource(R.drawable.icon_video_no_phiz_volume)
                    }
                }

            }

        } else {
            onBindViewHolder(holder, position)
        }
    }


    /**
     * Last item reported by any row listener; exposed through getData.
     */
    private var currentDynamic: Dynamic? = null

    /**
     * Invoked by changeData each time an audio row starts playing.
     */
    var isAudioCurrentPlaying: Function0<Unit>? = null


    /**
     * Collects each photo's picturelargeurl, skipping null entries, so urlList can be shorter than
     * dynamic.photo.
     */
    private fun onImageClick(
        position: Int,
        dynamic: Dynamic,
        imageViews: ArrayList<ImageView>
    ) {
        val urlList = ArrayList<String>()
        for (i in dynamic.photo.indices) {
            val url = dynamic.photo[i].picturelargeurl
            if (url != null) {
                urlList.add(url)
                LogUtil.logWarnWithTag("----", "--------photothumburl----ssssss---$url")
            }
        }
        (context as Activity).run {
            // Turns off the activity transition animation; any activity class name other than the
            // two matched below is treated as PersonalInforActivity.
            overridePendingTransition(0, 0)
            // The simple class name of the hosting activity, between the last '.' and the '@'
            rootview = when (context.toString()
                .substring(context.toString().lastIndexOf(".") + 1, context.toString().indexOf("@"))) {
                "SubPageActivity" -> {
                    (context as SubPageActivity).rootView as ViewGroup
                }

                "MainTabActivity" -> {
                    (context as MainTabActivity).rootView as ViewGroup
                }

                else -> {
                    (context as PersonalInforActivity).rootView as ViewGroup
                }
            }

            // The overlay starts at the tapped index and receives the image views and url list; it
            // is kept in photoAlbumUtils so cancleSelect can close it.
            photoAlbumUtils = object : PhotoAlbumQuickUtils(
                imageViews,
                rootview,
                context,
                position,
                1,
                urlList,
                null
            ) {
                // On dismissal, posts canBack = true under the shown key and code, then drops both
                // references so the next tap builds a new overlay.
                override fun onDismissed() {
                    val bundle = Bundle()
                    bundle.putBoolean("canBack", true)
                    EventBus.getInstance().post("action_intercept_press_back", 1048581, bundle)
                    this@DynamicDataAdapter.rootview = null
                    this@DynamicDataAdapter.photoAlbumUtils = null
                }
            }
        }

    }

    /**
     * Non-null only while a photo overlay is open.
     */
    private var photoAlbumUtils: PhotoAlbumQuickUtils? = null

    /**
     * Does nothing when no overlay is open.
     */
    fun cancleSelect() {
        photoAlbumUtils?.close()
    }

    /**
     * Connects image-holder callbacks to the adapter; a new instance is created on each bind, so a
     * recycled holder always reports its current item.
     */
    class DynamicImageListener(
        private val dynamic: Dynamic,
        private val adapter: DynamicDataAdapter,
        private val position: Int,
        private val holder: ViewHolder
    ) : DynamicImageHolder.ImageDynamicListener {
        /**
         * Passes the tapped image's index together with this item's photos, so the overlay opens
         * at that image.
         */
        override fun onImageClick(
            pos: Int,
            url: String,
            imageViews: ArrayList<ImageView>,
            isAllLoading: Boolean,
        ) {
            adapter.onImageClick(pos, dynamic, imageViews)
        }

        override fun onDynamicClick(data: Dynamic) {
            adapter.currentDynamic = data
        }
    }

    /**
     * 改变数据，切换播放
     * @param index Int
     * @param isPlayAudio Boolean
     */
    private fun changeData(isPlayAudio: Boolean, index: Int) {
        // The playing callback runs before this item's flag is set.
        if (isPlayAudio) {
            isAudioCurrentPlaying?.invoke()
        }
        // An out-of-range index is ignored; for example, with three items, index 3 changes
        // nothing.
        if (dynamicList.isNotEmpty() && index in 0 until dynamicList.size) {
            dynamicList[index].isPlayAudio = isPlayAudio
        }
    }


    /**
     * Restarts the holder's animation each time its row reattaches to the window.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is BaseDynamicContentHolder) {
            holder.startSvgAnimation(holder.itemView)
        }
    }

    /**
     * Example: bound at 10,000 ms and detached at 12,500 ms gives 2,500 ≥ 2,000, so the id is
     * recorded; detaching at 11,500 ms records nothing. The entry is removed either way, so timing
     * restarts only on the next bind.
     */
    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is BaseDynamicContentHolder) {
            val currentTimeMillis = System.currentTimeMillis()
            val item = timeMap[holder.dynamicId]
            if (item != null && currentTimeMillis - item >= 2 * 1000) {
                DynamicBitmapHelper.recordId(holder.dynamicId)
            }
            timeMap.remove(holder.dynamicId)
        }
    }


    /**
     * Rebinds all rows so they are drawn again; does nothing when context is null.
     */
    fun onConfigurationChanged() {
        context?.let {
            notifyDataSetChanged()
        }
    }

    fun isMe(): Boolean = isMe

    fun getData(): Dynamic? = currentDynamic

    /**
     * Returns the live map itself, so a caller's changes affect the exposure timing.
     */
    fun getIds(): HashMap<Long, Long> = timeMap

    /**
     * Null when no header bean was given.
     */
    fun getTopicList(): List<Topic>? = dynamicTopBean?.topics

    fun getContext(): Context? = context

    fun setOnClickDynamicCallBack(onClickDynamicCallBack: OnDynamicClickListener?) {
        this.onClickDynamicCallBack = onClickDynamicCallBack
    }

    /**
     * Every method has an empty default body, so an implementation overrides only the events it
     * needs.
     */
    interface OnDynamicClickListener {
        fun onItemClick(position: Int, data: Dynamic?) {}
        fun onItemComment(position: Int, data: Dynamic?) {}
        fun onItemLike(position: Int, data: Dynamic?) {}
    }

}
