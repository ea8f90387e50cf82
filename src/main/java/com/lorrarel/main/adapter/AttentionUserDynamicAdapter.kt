/*
 * Feeds a RecyclerView whose first row is a header of followed anchors and whose other rows show
 * the entries of dynamicData. getItemViewType, onCreateViewHolder and onBindViewHolder share an
 * offset of one: adapter position p maps to dynamicData[p - 1], and position 0 is always the
 * header type. Binding installs per-row listeners that store the last clicked or audio-reporting
 * entry in currentDynamic, which getData returns. Image taps open a PhotoAlbumQuickUtils viewer
 * over the host activity's root view, and cancleSelect closes it. The constructor also prepares a
 * clickable footer view and starts decoding an SVGA asset.
 */
package com.lorrarel.main.adapter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.activity.MainTabActivity
import com.lorrarel.main.activity.PersonalInforActivity
import com.lorrarel.main.activity.SubPageActivity
import com.lorrarel.main.adapter.viewholder.BaseDynamicContentHolder
import com.lorrarel.main.adapter.viewholder.DynamicAudioHolder
import com.lorrarel.main.adapter.viewholder.DynamicImageHolder
import com.lorrarel.main.adapter.viewholder.DynamicSystemHolder
import com.lorrarel.main.adapter.viewholder.DynamicVideoHolder
import com.lorrarel.main.audio.DynamicBitmapHelper
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.Dynamic
import com.lorrarel.main.common.util.DensityUtil
import com.lorrarel.main.common.util.EmoticonParser
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.PhotoAlbumQuickUtils
import com.lorrarel.main.fragment.AttentionManagementFragment
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import events.EventBus
import session.AppContext

class AttentionUserDynamicAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder> {
    val activity: Activity?
    var enterFrom: String
    var titleData: MutableList<Boolean>
    var anchorData: List<AnchorInfo>
    var dynamicData: MutableList<Dynamic>
    val mSmileyParser: EmoticonParser
    private val attentionAnchorMaxDisplaySize = 10
    /**
     * Invoked by the scroll listener from loadMoreListener when the last visible row comes within
     * three of the end of anchorData.
     */
    var loadMoreAnchorData: (() -> Unit)? = null
    private var mOnClickDynamicCallBack: DynamicDataAdapter.OnDynamicClickListener? = null
    /**
     * Called before an entry is flagged as playing, so the owner can react to a new audio
     * playback.
     */
    var isAudioCurrentPlaying: (() -> Unit)? = null
    private var rootview: ViewGroup? = null
    private var photoAlbumUtils: PhotoAlbumQuickUtils? = null
    var personalizedRecommendationStatus = true
    private var svgParser: SVGAParser
    /**
     * Null until the asynchronous decode started in the constructor completes, and it stays null
     * if decoding fails.
     */
    private var svgEntry: SVGAVideoEntity? = null

    private  var footerView: View? = null

    /**
     * Maps a holder's previous dynamicId to the time in milliseconds at which that holder was
     * rebound. The map is created on first access.
     */
    val tempMap:HashMap<Long, Long> by lazy {
        HashMap<Long, Long>()
    }
    constructor(activity: Activity?, enterFrom:String, titleData: MutableList<Boolean>, anchorData: List<AnchorInfo>, dynamicData: MutableList<Dynamic>, mSmileyParser: EmoticonParser) {
        this.activity = activity
        this.enterFrom = enterFrom
        this.titleData = titleData
        this.anchorData = anchorData
        this.dynamicData = dynamicData
        this.mSmileyParser = mSmileyParser
        svgParser = SVGAParser(activity)

        // Inflated without a parent, so its layout params are set afterwards rather than taken
        // from the XML root.
        footerView = LayoutInflater.from(activity).inflate(R.layout.sure_footer_user_layout_attention,null)
        // Posting defers the params until the view runs the queued task: wrap-content width, full
        // height, and 6dp left and 15dp right margins converted to pixels.
        footerView?.post(Runnable {
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            params.leftMargin = DensityUtil.dp2px(this@AttentionUserDynamicAdapter.activity, 6f)
            params.rightMargin = DensityUtil.dp2px(this@AttentionUserDynamicAdapter.activity, 15f)
            footerView?.layoutParams = params
        });

        // Opens SubPageActivity hosting AttentionManagementFragment for the current user. It does
        // nothing if the activity is null or finishing.
        footerView?.setOnClickListener(
            View.OnClickListener {
                if (activity != null && !activity.isFinishing) {
                    val intent = Intent(activity, SubPageActivity::class.java)
                    intent.putExtra("CLASSFRAMENT", AttentionManagementFragment::class.java)
                    val bundle = Bundle()
                    // The string template turns a null current user into the text "null" instead
                    // of throwing.
                    bundle.putString("uid", "${AppContext.currentUser?.uid}" + "")
                    intent.putExtras(bundle)
                    activity.startActivity(intent)
                }
            }
        )

        // On success the result is stored in svgEntry. Errors are ignored, which leaves svgEntry
        // null.
        svgParser.decodeFromAssets("focus_anchor_head.svga", object : SVGAParser.ParseCompletion{
            override fun onComplete(videoItem: SVGAVideoEntity) {
                svgEntry = videoItem
            }

            override fun onError() {
            }
        },null)
    }

    /**
     * position is a dynamicData index, because the audio callback passes its adapter position
     * minus one; adapter row 4 becomes index 3. A stop (false) only clears the flag. A start first
     * notifies isAudioCurrentPlaying and then records the id. An out-of-range index skips the
     * update, but the notification still fires.
     */
    private fun changeData(isPlayAudio: Boolean, position: Int) {
        if (isPlayAudio) {
            isAudioCurrentPlaying?.invoke()
        }
        if (dynamicData.isNotEmpty() && position in dynamicData.indices) {
            dynamicData[position].isPlayAudio = isPlayAudio
            if (isPlayAudio) DynamicBitmapHelper.recordId(dynamicData[position].dynamicid)
        }
    }

    /**
     * Returns the entry last clicked or last reporting audio state, or null before any such event.
     */
    fun getData(): Dynamic? {
        return currentDynamic
    }

    fun setOnClickDynamicCallBack(mOnClickDynamicCallBack: DynamicDataAdapter.OnDynamicClickListener?) {
        this.mOnClickDynamicCallBack = mOnClickDynamicCallBack
    }

    /**
     * Collects each photo's large URL for the viewer and skips photos whose large URL is null.
     */
    private fun onImageClick(position: Int, dynamic: Dynamic, imageViews: ArrayList<ImageView>) {
        val list = ArrayList<String>()
        val size = dynamic.photo.size
        for (i in 0 until size) {
            val dynamicPhotoinfo = dynamic.photo[i]
            dynamicPhotoinfo.getPicturelargeurl()?.let {
                LogUtil.logWarnWithTag("----","--------photothumburl----ssssss---"+  it)
                list.add(it)
            }
        }

        // 处理点击事件
        activity?.overridePendingTransition(0, 0)
        // Takes the simple class name from the activity's default toString;
        // "com.x.MainTabActivity@1a2b" yields "MainTabActivity". That name picks the root view to
        // overlay, and any other result is treated as PersonalInforActivity.
        when (activity?.toString()?.let { it.substring(it.lastIndexOf(".") + 1, it.indexOf("@")) }) {
            "MainTabActivity" -> rootview = (activity as MainTabActivity).rootView as ViewGroup
            "SubPageActivity" -> rootview = (activity as SubPageActivity).rootView as ViewGroup
            else -> rootview = (activity as PersonalInforActivity).rootView as ViewGroup
        }
        // The viewer opens at the tapped image position with the collected URL list.
        photoAlbumUtils = object : PhotoAlbumQuickUtils(imageViews,
                                                        rootview, activity, position, 1, list, null) {
            // Posts an action_intercept_press_back event with canBack set to true. It then drops
            // both references, so the next tap builds a fresh viewer and cancleSelect does nothing
            // until then.
            override fun onDismissed() {
                var bundle = Bundle()
                bundle?.putBoolean("canBack", true)
                EventBus.getInstance().post("action_intercept_press_back", 1048581, bundle)
                rootview = null
                photoAlbumUtils = null
            }
        }
    }

    /**
     * Closes the open image viewer, or does nothing when none is open.
     */
    fun cancleSelect() {
        photoAlbumUtils?.close()
    }

    /**
     * Position 0 is always TYPE_ANCHOR. Any other position returns the type stored on
     * dynamicData[position - 1]; position 3 reports dynamicData[2].type.
     */
    override fun getItemViewType(position: Int): Int {
        val itemViewType = if (position == 0) 101 else dynamicData.get(position - 1).type
        LogUtil.logDebugWithTag("DynamicItemType : ", "position : $position , type : $itemViewType")
        return itemViewType
    }

    /**
     * The default implementation forwards to the two-argument onBindViewHolder, so payload updates
     * rebind the whole row.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
    }

    /**
     * TYPE_ANCHOR gets its own layout, and every other type shares the dynamic content layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if(viewType == TYPE_ANCHOR){
            return AttentionAnchorViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_anchor_attention_badge, parent, false))
        }
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_custom_content_dynamic, parent, false)
        // Text, picture and any unrecognised type all get DynamicImageHolder, which the picture
        // and text branch of onBindViewHolder casts to.
        return when (viewType) {
            TYPE_DYNAMIC_SYSTEM -> DynamicSystemHolder(view, 2, enterFrom, false)
            TYPE_DYNAMIC_VIDEO -> DynamicVideoHolder(view, 2, enterFrom, false)
            TYPE_DYNAMIC_AUDIO -> DynamicAudioHolder(view, 2, enterFrom, false)
            else -> DynamicImageHolder(view, 2, enterFrom, false)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var curTime = -1L
        // This runs before setupData, so holder.dynamicId still names the entry this recycled
        // holder showed before. Ids of -1 are not recorded.
        if (holder is BaseDynamicContentHolder) {
            if (holder.dynamicId != -1L) {
                curTime = System.currentTimeMillis()
                LogUtil.logWarnWithTag("\u563f\u563f\u563f","id:" + holder.dynamicId)
                tempMap.put(holder.dynamicId, curTime)
            }
        }

        // Converts the adapter position to a data index. Position 0, the anchor header, gives -1
        // and is not bound here.
        val positionData = position -1

        if (positionData >= 0 && positionData< dynamicData.size){
            val  dynamicInfo = dynamicData[positionData]
            (holder as? BaseDynamicContentHolder)?.setupData(holder.itemView.context, null, dynamicInfo, position, mOnClickDynamicCallBack)

            // 处理视频，语音交给具体的点击事件来处理
            if (getItemViewType(position) == TYPE_DYNAMIC_PICTURE || getItemViewType(position) == TYPE_DYNAMIC_TEXT) {
                (holder as DynamicImageHolder).setOnDynamicChangeListener(object :
                    DynamicImageHolder.ImageDynamicListener {
                    // The three-argument call resolves to the adapter's private onImageClick. It
                    // opens the viewer for this row's entry, then records the entry's id.
                    override fun onImageClick(imagePosition: Int, imageUrl: String, imageViews: ArrayList<ImageView>, isFourPhotos: Boolean) {
                        onImageClick(imagePosition, dynamicInfo, imageViews)
                        DynamicBitmapHelper.recordId(dynamicInfo.dynamicid)
                    }

                    // A new listener is installed on each bind, so a recycled holder reports the
                    // entry it currently shows.
                    override fun onDynamicClick(dynamicInfo: Dynamic) {
                        currentDynamic = dynamicInfo
                    }
                })
            } else if (getItemViewType(position) == TYPE_DYNAMIC_VIDEO) {
                (holder as DynamicVideoHolder).setOnDynamicChangeListener(object :
                    BaseDynamicContentHolder.OnDynamicChangeListener {
                    override fun onDynamicClick(dynamicInfo: Dynamic) {
                        currentDynamic = dynamicInfo
                    }
                })
            } else if (getItemViewType(position) == TYPE_DYNAMIC_SYSTEM) {
                (holder as DynamicSystemHolder).setOnDynamicChangeListener(object :
                    BaseDynamicContentHolder.OnDynamicChangeListener {
                    override fun onDynamicClick(dynamicInfo: Dynamic) {
                        currentDynamic = dynamicInfo
                    }
                })
            } else if (getItemViewType(position) == TYPE_DYNAMIC_AUDIO) {
                (holder as? DynamicAudioHolder)?.setOnDynamicChangeListener(object :
                    BaseDynamicContentHolder.OnDynamicChangeListener {
                    override fun onDynamicClick(dynamicInfo: Dynamic) {
                        currentDynamic = dynamicInfo
                    }
                })

                (holder as? DynamicAudioHolder)?.currentAudioPlayPos = { it1,status,pos ->
                    currentDynamic = it1
                    changeData(status, pos - 1)
                }
            }
        }
    }

    /**
     * The check runs on scroll state changes, not on every scrolled pixel.
     */
    private fun loadMoreListener(rec: RecyclerView, layoutManger: LinearLayoutManager) {
        //set load more listener for the RecyclerView
        rec.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                try {
                    /**
                     * 判断是否需要加载更多数据
                     */
                    if (anchorData.size - 3 >= 0) {
                        val lastVisibleItem = layoutManger.findLastVisibleItemPosition()
                        // With 10 anchors the threshold is 7, so the request fires while row 7 or
                        // later is the last visible one. Fewer than 3 anchors never trigger it,
                        // and exceptions are swallowed.
                        if (lastVisibleItem >= anchorData.size - 3) {
                            loadMoreAnchorData?.invoke()
                        }
                    }
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * The extra row is the anchor header, so an empty dynamicData still shows one row.
     */
    override fun getItemCount(): Int {
        return dynamicData.size + 1
    }

    /**
     * Values 0 to 10 match the Dynamic.type values that getItemViewType returns, and 101 marks the
     * header row.
     */
    companion object{
        const val TYPE_DYNAMIC_TEXT = 0 // 0 - 文字
        const val TYPE_DYNAMIC_PICTURE = 1 // 1 - 图片
        const val TYPE_DYNAMIC_SYSTEM = 4// 4-系统
        const val TYPE_DYNAMIC_AUDIO = 5 // 5 - 语音
        const val TYPE_DYNAMIC_VIDEO = 10 // 10 - 视频
        const val TYPE_REFRESH_REGION = 100 // 刷新区域
        const val TYPE_ANCHOR = 101 // 关注主播
        const val TYPE_REFRESH_TITLE_REGION = 102 // 推荐主播标题
    }

    /**
     * Written by every row's click listener and by the audio playback callback, and read through
     * getData.
     */
    private var currentDynamic: Dynamic? = null
}
