/*
 * Feeds a RecyclerView with one header row followed by anchor cards. Position 0 binds a header
 * that holds the ad carousel plus the first two entries of anchorData, and every later position p
 * binds anchorData[p + 1], so no anchor appears twice. Carousel taps either open AdvertiseActivity
 * or go through enterRoom2, which asks the server for room details and then opens the room, except
 * when a 200 reply carries no data. setAnchorData fills both the header cards and the row cards
 * from an AnchorInfo and sizes them with itemHeight, which onConfigurationChanged recomputes.
 */
package com.lorrarel.main.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.lorrarel.main.R
import com.lorrarel.main.activity.AdvertiseActivity
import com.lorrarel.main.bean.AdvertiseInfo
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.BaseRoomInfo
import com.lorrarel.main.bean.EnterRoomResultInfo
import com.lorrarel.main.bean.SubLabelsAnchor
import com.lorrarel.main.bean.UserBase
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.HomeHotApplyHelper
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.dpToPx
import com.lorrarel.main.view.setVisibleOrGone
import com.lorrarel.main.view.truncateWithEllipsis
import com.lorrarel.main.view.banner.BGABanner
import com.lorrarel.main.view.shape.RoundTextView
import session.AppContext
import analytics.EventTracker

/**
 * tabTypeName is copied into enterFrom of every room opened from a carousel tap; anchorData is
 * read by index at bind time rather than copied.
 */
class LiveTabChildAdapter(
    val context: Context,
    var bannerData: List<AdvertiseInfo?>?,
    var anchorData: MutableList<AnchorInfo>,
    var tabTypeName: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Index of the carousel page last reported by onPageSelected; event 91121 fires only when the
     * selected page differs from it, so reselecting the same page is not counted again.
     */
    private var currentItem = 0
    /**
     * Pixel size used for both the card width and the poster height. The 100 is replaced in init
     * by CommonUtil.getItemWidth, while onConfigurationChanged later uses getHalfItemWidth
     * instead.
     */
    private var itemHeight = 100
    /**
     * Invoked with the bound AnchorInfo when a header or row card is tapped; while it is null,
     * taps do nothing.
     */
    var onAnchorItemClick: ((AnchorInfo) -> Unit)? = null

    init {
        itemHeight = CommonUtil.getItemWidth(context)
    }

    /**
     * Keeps the carousel at a fixed 363:88 aspect ratio across the short screen side minus 14dp.
     * Example: a shortSide of 1080 px and a padding of 42 px (14dp at 3x density) give 1038 * 88 /
     * 363 = 251 px after integer division.
     */
    private fun getAdHeight(): Int {
        val padding = CommonUtils2.dp2px(context, 14.0f)
        val shortSide = AppContext.getShortSide(context)
        return (shortSide - padding) * 88 / 363
    }

    /**
     * Inflates a card with the same layout as a list row and binds anchorData[index] into it.
     * Index 1 is bound with isLeft true and index 0 with false, which only swaps the 2.5dp and 5dp
     * side margins. Callers check the list size first, because an index past the end throws.
     */
    private fun getTopAnchorView(container: ViewGroup, index: Int): View {
        val view = LayoutInflater.from(context).inflate(R.layout.fragement_child_family_discovery_adapter_item_keybord, container, false)
        setAnchorData(view, anchorData[index], index == 1)
        return view
    }

    /**
     * Recomputes the card size only; cards that are already bound keep their old size until
     * setAnchorData runs for them again.
     */
    fun onConfigurationChanged() {
        context?.let {
            itemHeight = CommonUtil.getHalfItemWidth(it)
        }
    }

    /**
     * Binds the header row in three steps: it shows or fills the carousel, rebuilds the two top
     * anchor cards, and then sizes the bottom placeholder after layout.
     */
    private fun setSlideshow(holder: LiveTabBannerHolder, data: List<AdvertiseInfo?>?) {
        // With no ads, the carousel and both divider lines are hidden, but the top anchor cards
        // below are still built.
        if (data.isNullOrEmpty()) {
            holder.view.findViewById<BGABanner>(R.id.bg_banner).setVisibleOrGone(false)
            holder.view.findViewById<View>(R.id.line10).setVisibleOrGone(false)
            holder.view.findViewById<View>(R.id.bottomLine).setVisibleOrGone(false)
        } else {
            holder.view.findViewById<BGABanner>(R.id.bg_banner).setVisibleOrGone(true)
            val layoutParams = holder.view.findViewById<BGABanner>(R.id.bg_banner).layoutParams
            // The height is applied on every bind, so a changed screen size is picked up.
            layoutParams.height = getAdHeight()
            holder.view.findViewById<BGABanner>(R.id.bg_banner).layoutParams = layoutParams
            // Each page loads its ad's focus_pic_url into iv_show; a null entry leaves that page's
            // image untouched.
            val adapter: BGABanner.BannerAdapter<View, AdvertiseInfo> = BGABanner.BannerAdapter { banner, itemView, model, position ->
                if (model != null) {
                    ImageLoader.loadImageAdvertiseFallback(context, model.focus_pic_url, itemView?.findViewById<ImageView>(R.id.iv_show))
                }
            }
            // The interval comes from the first ad's loop_time only; 2000 is kept when that entry
            // is null.
            var time = 2000
            if (data[0] != null) {
                time = data[0]!!.loop_time
            }
            // With a single ad, the carousel does not auto-scroll.
            holder.view.findViewById<BGABanner>(R.id.bg_banner).setAutoPlayAble(data.size > 1)
            holder.view.findViewById<BGABanner>(R.id.bg_banner).setAutoPlayInterval(time)
            holder.view.findViewById<BGABanner>(R.id.bg_banner).setAdapter(adapter)
            holder.view.findViewById<BGABanner>(R.id.bg_banner).setData(R.layout.layout_round_icon_for_banner, data, null)
            // Double taps inside the debounce window are dropped, and focus_type 5 ads do nothing
            // and are not tracked. Type 1 opens the room in focus_rid when it is non-zero, and
            // every other type opens AdvertiseActivity with the link, title and description. Both
            // of these branches then log 91101 and report the ad id, even when a type 1 ad had rid
            // 0.
            holder.view.findViewById<BGABanner>(R.id.bg_banner).setDelegate { banner, itemView, model, position ->
                if(!CommonUtils2.isFastDoubleClick()) {
                    val advertiseInfo = data?.get(position)
                    if (advertiseInfo != null && advertiseInfo.focus_type != 5) {
                        if (advertiseInfo.focus_type == 1) { //房间
                            if (advertiseInfo.focus_rid != 0L) {
                                enterRoom2(advertiseInfo.focus_rid.toString())
                            }
                        } else { //网页
                            val intent = Intent(context, AdvertiseActivity::class.java)
                            intent.putExtra("url", advertiseInfo.focus_link_url)
                            intent.putExtra("title", advertiseInfo.focus_title)
                            intent.putExtra("desc", advertiseInfo.focus_desc)
                            context.startActivity(intent)
                        }

                        EventTracker.onEvent("91101")
                        EventTracker.reportEvent(2, advertiseInfo.id, 1)
                    }
                }
            }
            holder.view.findViewById<BGABanner>(R.id.bg_banner).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                override fun onPageSelected(position: Int) {
                    if (currentItem != position) {
                        currentItem = position
                        EventTracker.onEvent("91121")
                    }
                }
                override fun onPageScrollStateChanged(state: Int) {}
            })
        }

        // The header holder is reused across binds, so the container is emptied first; without
        // this, each rebind would append two more cards.
        holder.view.findViewById<LinearLayout>(R.id.ll_top_anchor_container).removeAllViews()

        // With zero anchors no card is added, with one anchor only the first is added, and with
        // two or more the first two are added; the rest appear as list rows.
        if (anchorData.isNotEmpty()) {
            holder.view.findViewById<LinearLayout>(R.id.ll_top_anchor_container).addView(getTopAnchorView(holder.view.findViewById<LinearLayout>(R.id.ll_top_anchor_container), 0));
        }
        if (anchorData.size > 1) {
            holder.view.findViewById<LinearLayout>(R.id.ll_top_anchor_container).addView((getTopAnchorView(holder.view.findViewById<LinearLayout>(R.id.ll_top_anchor_container),1)))
        }

        // The placeholder starts hidden, and its height is set after layout to the header height
        // minus 139dp, since the parent height is only known once measured. Example: a 600 px
        // parent at 3x density gives 600 - 417 = 183 px.
        holder.view.findViewById<ImageView>(R.id.iv_placeholder_bottom).setVisibleOrGone(false)
        holder.view.findViewById<ConstraintLayout>(R.id.ll_parent).post {
            val height = dpIntToPx(context, 139)
            holder.view.findViewById<ImageView>(R.id.iv_placeholder_bottom).layoutParams.height = holder.view.findViewById<ConstraintLayout>(R.id.ll_parent).height - height
        }
    }

    /**
     * Turns a room id from a carousel tap into an opened room. The request carries rid, the imei
     * parameter from AppContext.extra and, when a user is logged in, that user's token.
     */
    fun enterRoom2(roomId: String) {
        LogUtil.logWarnSafe("---enterRoom--")
        val params = NSRequestParams()
        params.put("rid", roomId)
        params.put("imei", AppContext.extra)
        val currentUser: UserBase? = AppContext.currentUser
        if (currentUser != null) {
            params.put("token", currentUser.token)
        }
        HttpClient.getInstance().getPlain("https://api.app.example/v2/room_live/enterRoomV2", params, object : JsonHttpResponseHandler<EnterRoomResultInfo?>() {
            override fun onSuccess(statusCode: Int, message: String?, header: String?, jsonData: EnterRoomResultInfo?) {
                // Code 200 with data opens the room using the server's rid and roomType, while
                // code 200 with null data opens nothing. Any other code falls through to the else
                // branch.
                if (jsonData != null && jsonData.code == 200) {
                    val info: BaseRoomInfo? = jsonData.data
                    if (info != null) {
                        val room = AnchorInfo().apply {
                            this.rid = info.rid.toString()
                            this.roomType = info.roomType
                            this.status = 0
                            this.enterFrom = tabTypeName
                        }
                        CommonUtil.openAnchorRoom(context, room)
                    }
                } else {
                    // A non-200 reply still opens the room, using the tapped id and roomType 0.
                    val room = AnchorInfo().apply {
                        this.rid = roomId
                        this.roomType = 0
                        this.status = 0
                        this.enterFrom = tabTypeName
                    }
                    CommonUtil.openAnchorRoom(context, room)
                }
            }

            // A network failure uses the same fallback as a non-200 reply, so the room is still
            // opened with the tapped id.
            override fun onFailure(statusCode: Int, errorMsg: String) {
                val room = AnchorInfo().apply {
                    this.rid = roomId
                    this.roomType = 0
                    this.status = 0
                    this.enterFrom = tabTypeName
                }
                CommonUtil.openAnchorRoom(context, room)
            }
        })
    }

    /**
     * Counts one header row plus one row per anchor beyond the first two. Example: 5 anchors give
     * 5 - 1 = 4 positions, where position 0 holds anchors 0 and 1 and positions 1 to 3 hold
     * anchors 2 to 4. With two or fewer anchors, or with ads only, just the header is shown; with
     * neither ads nor anchors, the list is empty.
     */
    override fun getItemCount(): Int {
        return if ((!bannerData.isNullOrEmpty()) || (anchorData.isNotEmpty())) {
            if (anchorData.size <= 2) 1 else anchorData.size - 1
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_BANNER -> {
                // Makes ll_parent and line10 visible first; setSlideshow hides line10 again when
                // there are no ads.
                val holderBanner = holder as LiveTabBannerHolder
                holderBanner.view.findViewById<ConstraintLayout>(R.id.ll_parent).setVisibleOrGone(true)
                holderBanner.view.findViewById<View>(R.id.line10).setVisibleOrGone(true)
                setSlideshow(holderBanner, bannerData)
            }
            VIEW_TYPE_ANCHOR -> {
                val holderAnchor = holder as LiveTabChildHolder
                holderAnchor.view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
                // Position p maps to anchorData[p + 1] because the header already shows anchors 0
                // and 1.
                setData(holderAnchor,anchorData[position+1], position)
            }
        }
    }

    /**
     * Any type other than the banner falls back to the card layout that the header's top cards
     * also use.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            VIEW_TYPE_BANNER -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_banner_layout_prepare, parent, false)
                return LiveTabBannerHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.fragement_child_family_discovery_adapter_item_keybord, parent, false)
                return LiveTabChildHolder(view)
            }
        }
    }

    /**
     * Hides the leaving view's cover container and removes its children. runCatching swallows any
     * exception raised there, and a view without that container is skipped.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        LogUtil.logWarnSafe("LiveTabChildFragment onViewDetachedFromWindow")
        val viewHolder = holder.itemView.findViewById<FrameLayout>(R.id.coverContainerLayout)
        viewHolder?.runCatching {
            this.visibility = View.INVISIBLE
            this.removeAllViews()
        }
    }

    /**
     * Binds one card. Most badges are set in both directions so a recycled view drops the previous
     * anchor's state, and a null bean leaves the view unchanged.
     */
    private fun setAnchorData(view: View, bean: AnchorInfo?, isLeft: Boolean) {
        if (bean == null) return

        val layoutParams = view.findViewById<RelativeLayout>(R.id.parent).layoutParams
        // The width is itemHeight. With isLeft the margins are 2.5dp left and 5dp right, otherwise
        // 5dp left and 2.5dp right, with 5dp at the bottom in both cases. The cast assumes the
        // parent's params support margins.
        if (layoutParams != null) {
            layoutParams.width = itemHeight
            val params = layoutParams as ViewGroup.MarginLayoutParams
            if (isLeft) {
                params.setMargins(dpToPx(context, 2.5f), 0, dpIntToPx(context, 5), dpIntToPx(context, 5))
            } else {
                params.setMargins(dpIntToPx(context, 5), 0, dpToPx(context, 2.5f), dpIntToPx(context, 5))
            }
        }

        // buildCountLabel returns a pair of an optional typeface and the count text. The typeface
        // is applied in both branches below, but the text is used only when there is no hot value.
        val countLabel = HomeHotApplyHelper.instance.buildCountLabel(context, bean.status, bean.usercount, bean.fanscount)
        if (null != countLabel.first) {
            view.findViewById<TextView>(R.id.anchor_count).typeface = countLabel.first
        }
        // A non-empty hot value replaces the count: the person icon is hidden and a hot drawable
        // is placed at the start of the text. Otherwise the drawable is cleared so a recycled view
        // loses it.
        if (!bean.hot.isNullOrEmpty()) {
            view.findViewById<ImageView?>(R.id.personIcon)?.setVisibleOrGone(false)
            view.findViewById<TextView>(R.id.anchor_count).text = HomeHotApplyHelper.instance.formatCountShort(bean.hot)
            view.findViewById<TextView>(R.id.anchor_count).setCompoundDrawablesWithIntrinsicBounds(
                ContextCompat.getDrawable(context, R.drawable.ic_room_pass_hot_value_home), null, null, null
            )
        } else {
            view.findViewById<ImageView?>(R.id.personIcon)?.setVisibleOrGone(true)
            view.findViewById<TextView>(R.id.anchor_count).text = countLabel.second
            view.findViewById<TextView>(R.id.anchor_count).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }

        if (!TextUtils.isEmpty(bean.city)) {
            view.findViewById<RoundTextView>(R.id.ipAddress).text = bean.city
            view.findViewById<RoundTextView>(R.id.ipAddress).setVisibleOrGone(true)
        } else {
            view.findViewById<RoundTextView>(R.id.ipAddress).setVisibleOrGone(false)
        }
        // The nickname is passed through truncateWithEllipsis with 6.
        view.findViewById<TextView>(R.id.anchor_name).text = bean.nickname.truncateWithEllipsis(6)
        // This badge is hidden first so only rid 666 or 999 shows it; its visibility then decides
        // whether mainTag is drawn below.
        view.findViewById<TextView>(R.id.recommend_anthor_leftTag).setVisibleOrGone(false)
        //左上角房间标识
        if (TextUtils.equals(bean.rid, "666")) {
            view.findViewById<TextView>(R.id.recommend_anthor_leftTag).setBackgroundResource(R.drawable.fragment_live_666_icon)
            view.findViewById<ImageView>(R.id.iv_room_Tag).setVisibleOrGone(false)
            view.findViewById<RoundTextView>(R.id.tv_left_name).setVisibleOrGone(false)
            view.findViewById<TextView>(R.id.recommend_anthor_leftTag).setVisibleOrGone(true)

        } else if (TextUtils.equals(bean.rid, "999")) {
            view.findViewById<TextView>(R.id.recommend_anthor_leftTag).setBackgroundResource(R.drawable.fragment_live_999_icon)
            view.findViewById<ImageView>(R.id.iv_room_Tag).setVisibleOrGone(false)
            view.findViewById<RoundTextView>(R.id.tv_left_name).setVisibleOrGone(false)
            view.findViewById<TextView>(R.id.recommend_anthor_leftTag).setVisibleOrGone(true)
        }

        // The sub tag prefers its image over its name; with neither, or with no subTag at all,
        // both views are hidden.
        val subTag: SubLabelsAnchor? = bean.subTag
        if (subTag != null) {
            val tagName = subTag.name
            val tagImgUrl = subTag.tagImg
            if (!TextUtils.isEmpty(tagImgUrl)) {
                view.findViewById<ImageView>(R.id.iv_left_sublabels).setVisibleOrGone(true)
                view.findViewById<TextView>(R.id.tv_school_name).setVisibleOrGone(false)
                ImageLoader.loadImageCacheData(context, tagImgUrl, view.findViewById(R.id.iv_left_sublabels))
            } else if (!TextUtils.isEmpty(tagName)) {
                view.findViewById<TextView>(R.id.tv_school_name).text = tagName
                view.findViewById<ImageView>(R.id.iv_left_sublabels).setVisibleOrGone(false)
                view.findViewById<TextView>(R.id.tv_school_name).visibility = View.VISIBLE
            } else {
                view.findViewById<TextView>(R.id.tv_school_name).visibility = View.GONE
                view.findViewById<ImageView>(R.id.iv_left_sublabels).setVisibleOrGone(false)
            }
        } else {
            view.findViewById<TextView>(R.id.tv_school_name).visibility = View.GONE
            view.findViewById<ImageView>(R.id.iv_left_sublabels).setVisibleOrGone(false)
        }

        val mainTag: SubLabelsAnchor? = bean.mainTag
        // The main tag is skipped while the 666/999 badge is showing; in that case its tag image,
        // name and background image are all hidden.
        if (view.findViewById<TextView>(R.id.recommend_anthor_leftTag).visibility != View.VISIBLE && mainTag != null) {
            val tagName = mainTag.name
            val tagImgUrl = mainTag.tagImg

            if (!TextUtils.isEmpty(tagImgUrl)) {
                view.findViewById<ImageView>(R.id.iv_room_Tag).setVisibleOrGone(true)
                view.findViewById<RoundTextView>(R.id.tv_left_name).setVisibleOrGone(false)
                // tagId 2 shows an animated background instead of a loaded image, and the image is
                // cleared so it does not cover the animation. Other ids clear that background
                // before loading, so a recycled view stops animating.
                if (bean.tagId == 2) {
                    view.findViewById<ImageView>(R.id.iv_room_Tag).setImageDrawable(null)
                    view.findViewById<ImageView>(R.id.iv_room_Tag)
                        .setBackgroundResource(R.drawable.animation_week_star)
                    (view.findViewById<ImageView>(R.id.iv_room_Tag).background as? AnimationDrawable)?.start()
                } else {
                    view.findViewById<ImageView>(R.id.iv_room_Tag).background = null
                    ImageLoader.loadImageCacheData(context, tagImgUrl, view.findViewById(R.id.iv_room_Tag))
                }
            } else if (!TextUtils.isEmpty(tagName)) {
                view.findViewById<RoundTextView>(R.id.tv_left_name).text = tagName
                // mainTag.color goes through Color.parseColor, so it must be a color string that
                // method accepts.
                view.findViewById<RoundTextView>(R.id.tv_left_name).delegate.backgroundColor = Color.parseColor(mainTag.color)
                view.findViewById<ImageView>(R.id.iv_room_Tag).setVisibleOrGone(false)
                view.findViewById<RoundTextView>(R.id.tv_left_name).setVisibleOrGone(true)
            } else {
                view.findViewById<ImageView>(R.id.iv_room_Tag).setVisibleOrGone(false)
                view.findViewById<RoundTextView>(R.id.tv_left_name).setVisibleOrGone(false)
            }

            // bkImg is shown whenever it is non-null, an empty string included.
            if (mainTag.bkImg != null) {
                view.findViewById<ImageView>(R.id.image_page).setVisibleOrGone(true)
                ImageLoader.loadImageCacheData(context, mainTag.bkImg, view.findViewById(R.id.image_page))
            } else {
                view.findViewById<ImageView>(R.id.image_page).setVisibleOrGone(false)
            }
        } else {
            view.findViewById<ImageView>(R.id.iv_room_Tag)?.setVisibleOrGone(false)
            view.findViewById<ImageView>(R.id.image_page)?.setVisibleOrGone(false)
            view.findViewById<RoundTextView>(R.id.tv_left_name)?.setVisibleOrGone(false)
        }


        // coverLabelTv is hidden when the main tag has a non-blank coverImg; otherwise it shows
        // identityLabelName when that value is non-empty.
        if (bean.mainTag?.coverImg != null && bean.mainTag?.coverImg?.isNotBlank() == true) {
            view.findViewById<TextView?>(R.id.coverLabelTv)?.visibility = View.GONE
        } else {
            // 背景图片为空，判断标签是否为空，标签不为空，label显示存在
            if (!TextUtils.isEmpty(bean.identityLabelName)) {
                view.findViewById<TextView?>(R.id.coverLabelTv)?.visibility = View.VISIBLE
                view.findViewById<TextView?>(R.id.coverLabelTv)?.text = bean.identityLabelName
            } else {
                view.findViewById<TextView?>(R.id.coverLabelTv)?.visibility = View.GONE
            }
        }

        // 此处需要 优先显示红包
        if (bean.existRedpacks) {
            // 不区分新老用户直接显示 红包角标
            view.findViewById<ImageView?>(R.id.luckyBagIv)?.visibility = View.GONE
            view.findViewById<ImageView>(R.id.redPackIv).visibility = View.VISIBLE
            ImageLoader.loadResourceImage(context, R.drawable.ic_red_pack_label, view.findViewById(R.id.redPackIv))
        } else if (bean.luckBagIdent) {
            // 这里展示 幸运袋角标
            view.findViewById<ImageView?>(R.id.luckyBagIv)?.runCatching {
                // Errors while showing the lucky bag are swallowed by runCatching.
                this.visibility = View.VISIBLE
                ImageLoader.loadResourceImage(this.context, R.drawable.ic_lucky_bag, this)
            }
            view.findViewById<ImageView?>(R.id.redPackIv)?.visibility = View.GONE
        } else {
            view.findViewById<ImageView?>(R.id.redPackIv)?.visibility = View.GONE
            view.findViewById<ImageView?>(R.id.luckyBagIv)?.visibility = View.GONE
        }

        // The height is rewritten only when it differs. image_page is then given the very same
        // params object, so it follows the icon's height.
        if (view.findViewById<ImageView>(R.id.icon).layoutParams.height != itemHeight) {
            view.findViewById<ImageView>(R.id.icon).layoutParams.height = itemHeight
            view.findViewById<ImageView>(R.id.icon).layoutParams = view.findViewById<ImageView>(R.id.icon).layoutParams

            view.findViewById<ImageView>(R.id.image_page).layoutParams = view.findViewById<ImageView>(R.id.icon).layoutParams
        }
        val coverContainerLayout = view.findViewById<FrameLayout?>(R.id.coverContainerLayout)
        coverContainerLayout?.let {
            val layoutParams = it.layoutParams
            // Without a poster video the container collapses to height 0; with one, it matches the
            // poster height.
            if (bean.isShowPosterVideo) {
                layoutParams.height = itemHeight
                it.layoutParams = layoutParams
            } else {
                layoutParams.height = 0
                it.layoutParams = layoutParams
            }
        }
        // After this block the tag equals bean.dynamicVideo, null included, and it is reassigned
        // only when the stored string differs.
        if (coverContainerLayout != null) {
            if (coverContainerLayout.tag != null) {
                if (!TextUtils.equals(coverContainerLayout.tag.toString(), bean.dynamicVideo)) {
                    coverContainerLayout.tag = bean.dynamicVideo
                }
            } else {
                coverContainerLayout.tag = bean.dynamicVideo
            }
        }
        // The poster loads with a corner argument of 8 and anthor_moren_item as the placeholder.
        ImageLoader.loadRoundedCornersSized(context, bean.phonehallposter, view.findViewById(R.id.icon), R.drawable.anthor_moren_item, 8)
        // The listener captures this bean, so each rebind replaces it with the newly bound anchor.
        view.setOnClickListener {
            onAnchorItemClick?.invoke(bean)
        }
    }

    /**
     * Even positions get isLeft true. Example: position 2 binds anchorData[3] with isLeft true,
     * and position 3 binds anchorData[4] with isLeft false.
     */
    private fun setData(holder: LiveTabChildHolder, bean: AnchorInfo, position: Int) {
        val isLeft = position % 2 == 0
        setAnchorData(holder.view, bean, isLeft)
    }

    /**
     * Only position 0 is the header and every other position is a card, which matches the p + 1
     * mapping in onBindViewHolder.
     */
    override fun getItemViewType(position: Int) = when (position) {
        0 -> VIEW_TYPE_BANNER
        else -> VIEW_TYPE_ANCHOR
    }

    companion object {
        const val VIEW_TYPE_BANNER = 1
        const val VIEW_TYPE_ANCHOR = 2
    }

    /**
     * Both holders keep the root view, and children are looked up by id on each bind.
     */
    class LiveTabChildHolder(val view: View) : RecyclerView.ViewHolder(view)

    class LiveTabBannerHolder(val view: View) : RecyclerView.ViewHolder(view)
}
