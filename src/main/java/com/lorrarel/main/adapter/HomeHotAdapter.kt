/*
 * Binds a mixed HomeInfo feed into a two-column grid. The table in init maps eleven item types
 * onto three layouts, and convert sends each item to a binder by its type. Lone anchor tiles and
 * the tiles inside horizontal rows share bindAnchor, which loads the poster, clears the preview
 * container and sets the tap. The host fragment supplies its actions through four optional
 * lambdas, and any lambda left unset is skipped at its `?.invoke`.
 */
package com.lorrarel.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.HomeInfo
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.openAdvertise

/**
 * The hot list of the home page (HomeHotFragment), two columns of anchor tiles with full-width
 * rows between them: section titles, the featured and banner rows of anchors, tag labels and ads.
 * A tile's coverContainer is where the fragment plays the anchor's preview video.
 */
class HomeHotAdapter(private val hallTagID: Int, private val tabName: String?) :
    BaseMultiItemQuickAdapter<HomeInfo, BaseViewHolder>(null) {

    /**
     * Run when the short-video channel row is tapped.
     */
    private var openVideoAction: (() -> Unit)? = null
    private var doItemClick: ((AnchorInfo?) -> Unit)? = null
    /**
     * Receives the tapped section title's dealWithType.
     */
    private var showMoreAnchor: ((Int) -> Unit)? = null
    /**
     * Receives the tapped anchor with its item's dealWithType, before the room is opened.
     */
    private var onClickAnchorToUploadEvent: ((AnchorInfo, Int) -> Unit)? = null

    init {
        addItemType(HomeInfo.TYPE_TITLE, R.layout.item_home_hot_title)
        addItemType(HomeInfo.TYPE_ANCHOR, R.layout.item_home_hot_anchor)
        addItemType(HomeInfo.TYPE_RECOMMEND, R.layout.item_home_hot_anchor)
        addItemType(HomeInfo.TYPE_NEW, R.layout.item_home_hot_anchor)
        addItemType(HomeInfo.TYPE_HOT, R.layout.item_home_hot_anchor)
        addItemType(HomeInfo.TYPE_TEAMPK, R.layout.item_home_hot_anchor)
        addItemType(HomeInfo.TYPE_EXCEL_RECOMMEND, R.layout.item_home_hot_row)
        addItemType(HomeInfo.TYPE_ANCHOR_BANNER, R.layout.item_home_hot_row)
        addItemType(HomeInfo.TYPE_LABEL, R.layout.item_home_hot_row)
        addItemType(HomeInfo.TYPE_BANNER, R.layout.item_home_hot_row)
        addItemType(HomeInfo.TYPE_SPECIAL_CHANNEL, R.layout.item_home_hot_title)
        // Anchor tiles take one of the two columns; every other row spans both.
        setSpanSizeLookup { gridLayoutManager, position ->
            when (getItemViewType(position + headerLayoutCount)) {
                // For example, with spanCount 2 a TYPE_HOT tile gets span 1, so two tiles sit side
                // by side, while a TYPE_LABEL row gets 2.
                HomeInfo.TYPE_ANCHOR, HomeInfo.TYPE_RECOMMEND, HomeInfo.TYPE_NEW,
                HomeInfo.TYPE_HOT, HomeInfo.TYPE_TEAMPK -> 1
                else -> gridLayoutManager.spanCount
            }
        }
    }

    fun setOpenVideoAction(action: () -> Unit) {
        openVideoAction = action
    }

    fun setDoItemClick(action: (AnchorInfo?) -> Unit) {
        doItemClick = action
    }

    fun setShowMoreAnchor(action: (Int) -> Unit) {
        showMoreAnchor = action
    }

    fun setOnClickAnchorToUploadEvent(action: (AnchorInfo, Int) -> Unit) {
        onClickAnchorToUploadEvent = action
    }

    /**
     * The anchors of the feed in list order, for the room list a tapped card opens.
     */
    fun formatAnchorData(): ArrayList<AnchorInfo> {
        val anchors = ArrayList<AnchorInfo>()
        // Only each item's own anchorInfo is collected. Items without one are skipped, and the
        // anchors inside anchorExcelRecommend or anchorBannerInfo lists are not included, so index
        // i here is not feed position i.
        data.forEach { info -> info.anchorInfo?.let { anchors.add(it) } }
        return anchors
    }

    /**
     * After a rotation the tiles are bound again with the new size.
     */
    fun onConfigurationChanged() {
        // While the adapter is not attached, the safe calls make this do nothing.
        recyclerView?.layoutManager?.requestLayout()
    }

    override fun convert(helper: BaseViewHolder?, item: HomeInfo?) {
        if (helper == null || item == null) {
            return
        }
        // The five anchor-tile types fall to the else branch, which binds the item's own
        // anchorInfo onto the whole itemView.
        when (item.itemType) {
            HomeInfo.TYPE_TITLE -> bindTitle(helper, item)
            HomeInfo.TYPE_SPECIAL_CHANNEL -> bindChannel(helper, item)
            HomeInfo.TYPE_EXCEL_RECOMMEND -> bindAnchorRow(helper, item.anchorExcelRecommend, item)
            HomeInfo.TYPE_ANCHOR_BANNER -> bindAnchorRow(helper, item.anchorBannerInfo, item)
            HomeInfo.TYPE_LABEL -> bindLabels(helper, item)
            HomeInfo.TYPE_BANNER -> bindBanners(helper, item)
            else -> bindAnchor(helper.itemView, item.anchorInfo, item)
        }
    }

    private fun bindTitle(helper: BaseViewHolder, item: HomeInfo) {
        val title = item.titleInfo
        helper.setText(R.id.tv_home_hot_title, title?.name ?: "")
        val more = helper.getView<TextView>(R.id.tv_home_hot_more)
        // The link is hidden only when arrowShow is exactly false. A null titleInfo or a null
        // arrowShow leaves it visible.
        more.visibility = if (title?.arrowShow != false) View.VISIBLE else View.GONE
        more.setOnClickListener {
            // A second tap in quick succession is dropped, here and in every other tap handler of
            // the list.
            if (!CommonUtils2.isFastDoubleClick()) {
                showMoreAnchor?.invoke(item.dealWithType)
            }
        }
    }

    /**
     * The short-video channel: a tap opens the recommended videos.
     */
    private fun bindChannel(helper: BaseViewHolder, item: HomeInfo) {
        // The title falls back from the channel's title name to tabName, and then to an empty
        // string.
        helper.setText(R.id.tv_home_hot_title, item.titleInfo?.name ?: tabName ?: "")
        helper.itemView.setOnClickListener {
            if (!CommonUtils2.isFastDoubleClick()) {
                openVideoAction?.invoke()
            }
        }
    }

    private fun bindAnchor(view: View, anchorInfo: AnchorInfo?, item: HomeInfo) {
        val cover = view.findViewById<ImageView>(R.id.iv_home_hot_cover)
        // Uses phonehallposter unless it is null or empty, and headimage otherwise. A null anchor
        // passes null to the loader.
        val poster = if (anchorInfo?.phonehallposter.isNullOrEmpty()) anchorInfo?.headimage else anchorInfo?.phonehallposter
        ImageLoader.loadImageWithPlaceholder(mContext, poster, cover, R.drawable.anthor_moren_item)
        view.findViewById<TextView>(R.id.tv_home_hot_name)?.text = anchorInfo?.nickname ?: ""
        view.findViewById<TextView>(R.id.tv_home_hot_count)?.text = anchorInfo?.usercount ?: ""
        // Rows are reused, so whatever an earlier bind left in the preview container is removed
        // and the container is hidden on every bind.
        view.findViewById<FrameLayout>(R.id.coverContainer)?.let {
            it.visibility = View.INVISIBLE
            it.removeAllViews()
        }
        view.setOnClickListener {
            // anchorInfo is captured at bind time, so a tile bound with a null anchor ignores
            // taps.
            if (anchorInfo == null || CommonUtils2.isFastDoubleClick()) {
                return@setOnClickListener
            }
            doItemClick?.invoke(anchorInfo)
            onClickAnchorToUploadEvent?.invoke(anchorInfo, item.dealWithType)
            // The tab name is stored only for a hall-tag list (hallTagID other than -1) and only
            // when enterFrom is still null. Because the AnchorInfo object itself is changed, later
            // taps keep the first value.
            if (hallTagID != -1 && anchorInfo.enterFrom == null) {
                anchorInfo.enterFrom = tabName
            }
            CommonUtils.openAnchorRoom(mContext, anchorInfo)
        }
    }

    private fun rowOf(helper: BaseViewHolder): LinearLayout {
        val row = helper.getView<LinearLayout>(R.id.ll_home_hot_row)
        // Clearing first stops a reused row from gaining a second set of children on rebind.
        row.removeAllViews()
        return row
    }

    private fun bindAnchorRow(helper: BaseViewHolder, anchors: List<AnchorInfo>?, item: HomeInfo) {
        val row = rowOf(helper)
        // Each tile is two fifths of the screen width. For example, 1080 px gives 432 px.
        val width = mContext.resources.displayMetrics.widthPixels * 2 / 5
        anchors?.forEach { anchor ->
            val tile = LayoutInflater.from(mContext).inflate(R.layout.item_home_hot_anchor, row, false)
            // Inflating against row gives the tile layout params from its XML, so its height is
            // kept and only the width is replaced.
            tile.layoutParams = LinearLayout.LayoutParams(width, tile.layoutParams.height)
            // All tiles of one row report the row item's dealWithType.
            bindAnchor(tile, anchor, item)
            row.addView(tile)
        }
    }

    private fun bindLabels(helper: BaseViewHolder, item: HomeInfo) {
        val row = rowOf(helper)
        item.labelInfo?.forEach { label ->
            val text = TextView(mContext)
            text.text = label.name
            // The padding values are raw pixels, and the colour is an opaque ARGB literal.
            text.setPadding(24, 12, 24, 12)
            text.setTextColor(0xFF333333.toInt())
            row.addView(text)
        }
    }

    private fun bindBanners(helper: BaseViewHolder, item: HomeInfo) {
        val row = rowOf(helper)
        val width = mContext.resources.displayMetrics.widthPixels
        item.bannerInfo?.forEach { banner ->
            val image = ImageView(mContext)
            // Banners are full screen width at a 4:1 ratio. For example, 1080 px wide gives
            // 1080×270.
            image.layoutParams = LinearLayout.LayoutParams(width, width / 4)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            ImageLoader.loadPlainImage(mContext, banner.focus_pic_url, image)
            image.setOnClickListener {
                // A banner with a null or empty link URL ignores taps.
                if (!banner.focus_link_url.isNullOrEmpty() && !CommonUtils2.isFastDoubleClick()) {
                    openAdvertise(mContext, banner.focus_link_url, banner.focus_title)
                }
            }
            row.addView(image)
        }
    }
}
