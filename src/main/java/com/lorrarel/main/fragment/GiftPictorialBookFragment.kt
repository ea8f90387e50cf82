/*
 * Shows a user's gift catalogue as a three-column grid with two tabs, where selectStatus 0 is the
 * collectable list and 1 the collected list. Each onResume first asks GiftHighPictorialRequest for
 * newly lit catalogue entries. If there are any, it switches to the collected tab and queues one
 * "obtained" SVGA animation per entry in svgArrayDeque, plays them one per tap, and then loads the
 * grid for the current tab. The nested adapter reads the same selectStatus, copied in before each
 * setNewData, so it can pick between collectable and collected cell layouts.
 */
package com.lorrarel.main.fragment

import android.content.IntentFilter
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.activity.GiftPictorialBookActivity
import com.lorrarel.main.bean.GiftPictorialItemBean
import com.lorrarel.main.bean.SvgUpdateModel
import com.lorrarel.main.common.GiftHighPictorialRequest
import com.lorrarel.main.common.party.ContainerSvgUtil
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LiveRoomRouter
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.highlightSubstring
import com.lorrarel.main.view.setVideoAndStartAnim
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.setVisibleOrInvisible
import com.opensource.svgaplayer.SVGAImageView
import kotlinx.android.synthetic.main.view_gift_notify_pictorial_home_book.view.*
import session.AppContext
import java.util.ArrayDeque

class GiftPictorialBookFragment : BaseFragment(), View.OnClickListener,
    BaseQuickAdapter.OnItemClickListener {

    companion object{
        private val GIFT_PICTORIAL_BOOK_TAG = GiftPictorialBookFragment::class.java.simpleName

        fun getGiftPictorialBookTag(): String = GIFT_PICTORIAL_BOOK_TAG
    }

    /**
     * Current tab: 0 is collectable and 1 is collected. switchTab and the load callbacks read and
     * write it, and it is pushed into mAdapter before new data is shown.
     */
    private var selectStatus = 0
    /**
     * An isFull of 1 selects the full-screen layout in onViewCreated, and the value is forwarded
     * unchanged to every screen this fragment opens.
     */
    private val isScreen by lazy {
        arguments?.getInt("isFull", 0) ?: 0
    }
    /**
     * Owner of the catalogue being shown. It is compared with the logged-in user's uid to decide
     * whether the "view my own book" button appears.
     */
    private val uid by lazy {
        arguments?.getString("uid")
    }
    private val userName by lazy {
        arguments?.getString("userName")
    }
    private val mAdapter by lazy {
        GiftPictorialBookAdapter()
    }

    /**
     * Loads the grid for the current tab. Both callbacks return early once the fragment has no
     * view, so a late response cannot touch a destroyed layout. A failure callback swaps the list
     * for the empty-state group.
     */
    private fun getGiftPictorialBookList() {
        GiftHighPictorialRequest.instance.loadPictorialList(uid , selectStatus , {
            if (view == null) return@loadPictorialList
            requireView().rv_gift_pictorial_book.setVisibleOrGoneNullable(true)
            requireView().gp_no_data.setVisibleOrGoneNullable(false)
            mAdapter.selectStatus = selectStatus
            // The list is padded so the last grid row is always full. For example, 7 items gives 7
            // % 3 = 1, so two blank beans are added, making 9. 8 items gets one blank, and 6 gets
            // none. The adapter draws blanks whose catalog_id is null as invisible cells.
            val list = it.toMutableList()
            // 补足最后一行的空位
            if (it.size % 3 != 0) {
                when (it.size % 3) {
                    1 -> {
                        repeat(2){
                            val item = GiftPictorialItemBean()
                            list.add(item)
                        }
                    }
                    2->{
                        repeat(1){
                            val item = GiftPictorialItemBean()
                            list.add(item)
                        }
                    }
                }
            }
            // selectStatus was copied into the adapter above, before this call, so convert already
            // sees the right tab while binding these rows.
            mAdapter.setNewData(list)
        } , {
            if (view == null) return@loadPictorialList
            requireView().rv_gift_pictorial_book.setVisibleOrGoneNullable(false)
            if (requireView().tv_gift_pictorial_no_data != null) {
                // The empty-state text depends on the tab: the collected tab explains how
                // catalogues get collected, and the collectable tab says there is nothing to
                // collect.
                if (selectStatus == 1) {
                    requireView().tv_gift_pictorial_no_data.text = "送礼收集图鉴，图鉴点亮后自动进入收藏区域"
                } else {
                    requireView().tv_gift_pictorial_no_data.text = "暂无可收集的图鉴噢～"
                }
            }
            requireView().gp_no_data.setVisibleOrGoneNullable(true)

        })
    }

    /**
     * Runs on every onResume and after each tab change. It fetches newly lit catalogues and always
     * ends in getGiftPictorialBookList, whether the result is empty, non-empty or failed, so the
     * grid is refreshed on every path.
     */
    private fun getTestData(){
        GiftHighPictorialRequest.instance.loadLightCatalogList(uid , {
            if (view == null) return@loadLightCatalogList
            val list = it.list
            // Only a positive count with a non-null list starts the celebration flow. Anything
            // else just reloads the current tab.
            if (it.count > 0 && list != null) {
                // Forces the collected tab, because newly lit entries belong there. switchTab
                // returns early when that tab is already selected.
                switchTab(1, requireView().tv_gift_pictorial_collected, requireView().tv_gift_pictorial_collectable)
                // The counter starts at the total number of queued animations.
                requireView().tv_svg_num.text = it.count.toString()
                // After each animation ends, the name label is revealed and the counter shows how
                // many remain. The next one starts only when the user taps the animation view,
                // which calls showSvgNext.
                requireView().svg_gift_pictorial_get.callback = object : ContainerSvgUtil.PlayCallbackAdapter() {
                    override fun onFinished() {
                        super.onFinished()
                        requireView().tv_gift_pictorial_svg_name.setVisibleOrGoneNullable(true)
                        // Entries are polled from the deque before they play, so its size here is
                        // the number still waiting. With 3 queued, the first finish shows 2.
                        requireView().tv_svg_num.text = svgArrayDeque.size.toString()
                    }
                }
                // Each entry becomes a deferred lambda, so nothing plays or loads until
                // showSvgNext takes it from the front of the deque.
                list.forEach { item->
                    svgArrayDeque.add {
                        val url = item.cover_img
                        val list = ArrayList<SvgUpdateModel>()
                        // The entry's cover image goes into the SvgUpdateModel list that startSvg
                        // receives along with the animation URL.
                        list.add(SvgUpdateModel("kapian001", url, 0))
                        // The gradient runs vertically over one text-size of height, from the
                        // first colour to the second, and is applied to the label's paint so the
                        // text itself is gradient-filled.
                        val textSize: Float = requireView().tv_svg_num.paint.textSize
                        val mShader = LinearGradient(
                            0f, 0f, 0f, textSize,
                            Color.parseColor("#FFD9AC"), Color.parseColor("#FFB254"),
                            Shader.TileMode.CLAMP
                        )
                        requireView().tv_gift_pictorial_svg_name.paint.shader = mShader
                        // The load callback shows the overlay group, hands the parsed video and
                        // dynamic items to the SVGA view and starts playback. The label text is
                        // set here, but the label stays hidden until onFinished.
                        ContainerSvgUtil.startSvg(
                            "https://img.pictorial-app.example/public/webImg/giftCatalog/mLive/gift_pictorial_get2.svga",
                            list,
                            null,
                            { videoItem, dynamicItem ->
                                requireView().tv_gift_pictorial_svg_name.text = "恭喜获得图鉴"
                                requireView().gp_svg.setVisibleOrGoneNullable(true)
                                requireView().svg_gift_pictorial_get.setVideoItem(
                                    videoItem,
                                    dynamicItem
                                )
                                requireView().svg_gift_pictorial_get.startAnimation()
                                requireView().view_svg.setVisibleOrGoneNullable(true)
                            }
                        )
                    }
                }
                // Starts the first queued animation. The grid then loads underneath the overlay.
                showSvgNext()
                getGiftPictorialBookList()
            }else{
                getGiftPictorialBookList()
            }
        } , {
            getGiftPictorialBookList()
        })
    }

    /**
     * FIFO queue of pending animation starters. It is filled by getTestData, consumed one entry at
     * a time by showSvgNext, and emptied at once by the skip button.
     */
    private val svgArrayDeque = ArrayDeque<(() -> Unit)>()

    /**
     * Advances the celebration overlay. When no entry is left, it tears the overlay down: views
     * are hidden, the SVGA callback is detached and the counter is reset to 0.
     */
    private fun showSvgNext() {
        // The label is hidden first so the previous entry's text does not show while the next
        // animation loads.
        requireView().tv_gift_pictorial_svg_name.setVisibleOrGoneNullable(false)
        if (svgArrayDeque.size > 0) {
            requireView().svg_gift_pictorial_get.setVisibleOrGoneNullable(true)
            val lambda = svgArrayDeque.pollFirst()
            lambda?.invoke()
        }else{
            requireView().view_svg.setVisibleOrGoneNullable(false)
            requireView().gp_svg.setVisibleOrGoneNullable(false)
            requireView().svg_gift_pictorial_get.clearsAfterDetached = true
            requireView().svg_gift_pictorial_get.callback = null
            requireView().tv_svg_num.text = "0"
            requireView().svg_gift_pictorial_get.setVisibleOrGoneNullable(false)
        }
    }

    /**
     * selectedTab becomes the highlighted tab and otherTab the dimmed one. selectStatus 0 is the
     * collectable tab and 1 is the collected tab.
     */
    private fun switchTab(selectStatus: Int , selectedTab:TextView , otherTab: TextView){
        // Returns without reloading when the tab is already active. Taps on the current tab and
        // repeated forced switches to the collected tab do nothing.
        if (this.selectStatus == selectStatus)return
        otherTab.setTextColor(Color.parseColor("#7F8AA8"))
        selectedTab.setTextColor(Color.parseColor("#121B4E"))
        // The highlight image slides between the tab background and guideline3 by re-anchoring its
        // constraints. The 4 px side margin goes on whichever outer edge it touches, with 3 dp top
        // and bottom.
        val iv = requireView().iv_gift_pictorial_tab_select
        val con = (iv.layoutParams as ConstraintLayout.LayoutParams)
        val sPx = dpIntToPx(context,3)

        if (selectStatus == 0) {
            con.startToStart = R.id.iv_gift_pictorial_book_tab
            con.endToEnd = R.id.guideline3
            con.setMargins(4, sPx, 0, sPx)
        } else {
            con.startToStart = R.id.guideline3
            con.endToEnd = R.id.iv_gift_pictorial_book_tab
            con.setMargins(0, sPx, 4, sPx)
        }
        // The layout params must be reassigned for the constraint change to take effect.
        iv.layoutParams = con
        // The new status is stored before getTestData so the reload that follows queries the right
        // tab.
        this.selectStatus = selectStatus
        getTestData()
    }

    override fun createFragmentView(inflater: LayoutInflater?): View? {
         return inflater?.inflate(R.layout.view_gift_notify_pictorial_home_book, null)
    }

    /**
     * Opting in makes the base fragment register a receiver, and configureBroadcastFilter adds the
     * refresh action it listens for.
     */
    override fun shouldRegisterBroadcastReceiver(): Boolean {
        return true
    }

    override fun configureBroadcastFilter(filter: IntentFilter?) {
        super.configureBroadcastFilter(filter)
        filter?.addAction("action_refresh_gift_pictorial")
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_gift_pictorial_book_back -> {
                activity?.onBackPressed()
            }
            // Both tabs go through switchTab, which recolours the tabs, moves the indicator and
            // reloads.
            R.id.tv_gift_pictorial_collectable->{
                switchTab(0, requireView().tv_gift_pictorial_collectable, requireView().tv_gift_pictorial_collected)
            }
            R.id.tv_gift_pictorial_collected->{
                switchTab(1, requireView().tv_gift_pictorial_collected, requireView().tv_gift_pictorial_collectable)
            }
            R.id.iv_gift_pictorial_book_rule->{
                LiveRoomRouter.openLiveRoomWeb(
                    "https://www.pictorial-app.example/mobileapp/mobile_load/giftCatalogRule",
                    "礼物图鉴规则"
                )
            }
            // Opens this same fragment for the logged-in user, passing "我" as the display name and
            // keeping the current full-screen mode.
            R.id.tv_gift_pictorial_btn->{
                val bundle = Bundle()
                bundle.putString("uid", AppContext.currentUser?.uid?.toString())
                bundle.putInt("isFull", isScreen)
                bundle.putString("userName" , "我")
                GiftPictorialBookActivity.startActivity(context , GiftPictorialBookFragment::class.java , bundle , isScreen)
            }
            // Tapping the playing animation moves on to the next queued one, or closes the overlay
            // if none remain.
            R.id.svg_gift_pictorial_get ->{
                showSvgNext()
            }
            // Skip-all: stops playback, detaches the callback and clears the whole queue, so no
            // further animations run. It resets the same views as the empty branch of showSvgNext.
            R.id.tv_svg_jump->{
                requireView().svg_gift_pictorial_get.stopAnimation()
                requireView().svg_gift_pictorial_get.clearsAfterDetached = true
                requireView().svg_gift_pictorial_get.callback = null
                svgArrayDeque.clear()
                requireView().tv_svg_num.text = "0"
                requireView().gp_svg.setVisibleOrGoneNullable(false)
                requireView().svg_gift_pictorial_get.setVisibleOrGoneNullable(false)
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Guards against a click position past the current data, for example after the data was
        // replaced.
        if (mAdapter.data.size <= position) return
        val item = mAdapter.data[position]
        // Blank padding cells and entries whose catalog_id is "-1" are not clickable. Only real
        // entries open the detail screen for this uid.
        if (!TextUtils.equals(item.catalog_id, "-1") && item.catalog_id != null) {
            val bundle = Bundle()
            bundle.putString("catalog_id", item.catalog_id)
            bundle.putString("uid", uid)
            bundle.putInt("isFull" , isScreen)
            GiftPictorialBookActivity.startActivity( context , GiftPictorialBookDetailFragment::class.java , bundle , isScreen)
        }
    }

    /**
     * On the refresh broadcast the collected tab is forced. If it is already selected, nothing is
     * reloaded here.
     */
    override fun onReceive(paramString: String?, paramInt: Int, paramBundle: Bundle?) {
        super.onReceive(paramString, paramInt, paramBundle)
        when (paramString) {
            "action_refresh_gift_pictorial" -> {
                //刷新tab
                if (selectStatus != 1) {
                    switchTab(1, requireView().tv_gift_pictorial_collected, requireView().tv_gift_pictorial_collectable)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up entries lit while another screen was in front, such
        // as the detail page.
        getTestData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Full-screen mode lets the root fit system windows, shows the back button and uses the
        // alternate background. Otherwise the back button is pushed down 7 dp and the root does
        // not fit system windows.
        if (isScreen == 1) {
            requireView().consGiftPictorialParent.fitsSystemWindows = true
            requireView().iv_gift_pictorial_book_back.setVisibleOrGoneNullable(true)
            requireView().consGiftPictorialParent.setBackgroundResource(R.drawable.ic_gift_pictorial_bg2)
        } else {
            (requireView().iv_gift_pictorial_book_back.layoutParams as ConstraintLayout.LayoutParams).topMargin =
                dpIntToPx(context, 7)
            requireView().consGiftPictorialParent.fitsSystemWindows = false
        }
        // The grid has 3 columns, which matches the padding in getGiftPictorialBookList and the
        // column arithmetic in convert.
        requireView().rv_gift_pictorial_book.layoutManager = GridLayoutManager(context, 3)
        requireView().rv_gift_pictorial_book.adapter = mAdapter
        requireView().tv_gift_pictorial_book_title.text = "${userName}的礼物图鉴"
        LogUtil.logWarnWithTag("GiftPictorialBookFragment", "isScreen:" + isScreen)
        requireView().iv_gift_pictorial_book_back.setOnClickListener(this)
        requireView().tv_gift_pictorial_collected.setOnClickListener(this)
        requireView().tv_gift_pictorial_collectable.setOnClickListener(this)
        requireView().iv_gift_pictorial_book_rule.setOnClickListener(this)
        requireView().svg_gift_pictorial_get.setOnClickListener(this)
        requireView().tv_svg_jump.setOnClickListener(this)
        mAdapter.setOnItemClickListener(this)
        // The button for opening one's own book appears only when viewing someone else's
        // catalogue.
        if (uid != AppContext.currentUser?.uid.toString()) {
            requireView().tv_gift_pictorial_btn.setVisibleOrGoneNullable(true)
            requireView().tv_gift_pictorial_btn.setOnClickListener(this)
        }
    }

    /**
     * Binds one grid cell. Its look depends on selectStatus (0 for the collectable layout,
     * anything else for the collected layout) and on the cell's column.
     */
    class GiftPictorialBookAdapter :
        BaseQuickAdapter<GiftPictorialItemBean, BaseViewHolder>(R.layout.item_pictore_book_pictorial_gift) {

        /**
         * Starts at -1 until the fragment copies its tab in, and -1 falls through to the collected
         * layout.
         */
        var selectStatus = -1

        /**
         * Height recorded from the first column's image, then applied to the second column so
         * cells in a row line up.
         */
        var imgHeight = 0

        override fun convert(helper: BaseViewHolder?, item: GiftPictorialItemBean?) {
            if (helper == null || item == null) return
            val imgItem = helper.getView<ImageView>(R.id.iv_gift_pictorial_book_item)
            val svgItem = helper.getView<SVGAImageView>(R.id.svg_item)
            val gp = helper.getView<Group>(R.id.gp_gift_pictorial_time_limited)
            val time = helper.getView<ImageView>(R.id.tv_gift_pictorial_book_item_time)
            val tvTime = helper.getView<TextView>(R.id.tv_gift_pictorial_book_item_time2)
            val progressBar = helper.getView<ProgressBar>(R.id.progress_bar_gift_pictorial_collect_item)
            val tvNumStatus =
                helper.getView<TextView>(R.id.tv_gift_pictorial_book_item_num)
            // 补位的空数据
            if (item.catalog_id == null) {
                // A padding bean with a null catalog_id hides every view with invisible rather
                // than gone, so the cell keeps its grid space. It returns before any other
                // binding.
                imgItem.setVisibleOrInvisible(false)
                tvNumStatus.setVisibleOrInvisible(false)
                time.setVisibleOrInvisible(false)
                tvTime.setVisibleOrInvisible(false)
                progressBar.setVisibleOrInvisible(false)
                gp.setVisibleOrInvisible(false)
                return
            } else {
                imgItem.setVisibleOrInvisible(true)
                tvNumStatus.setVisibleOrInvisible(true)
                time.setVisibleOrInvisible(true)
                tvTime.setVisibleOrInvisible(true)
                progressBar.setVisibleOrInvisible(true)
            }

            // Column is derived from layoutPosition. (pos + 1) % 3 == 1 is the left column, 0 is
            // the right and 2 is the middle. For example, position 4 gives 5 % 3 = 2, so it is a
            // middle cell with 10 dp on both sides. Outer columns get 20 dp on their outer edge.
            val con = (imgItem.layoutParams as ConstraintLayout.LayoutParams)
            //第三列的marginStart为零，marginEnd设成dpIntToPx(mContext,20)
            if ((helper.layoutPosition + 1) % 3 == 0) {
                con.marginStart = 0
                con.marginEnd = dpIntToPx(mContext, 20)
                //第一列的marginStart设成dpIntToPx(mContext,20)，marginEnd为零
            } else if ((helper.layoutPosition + 1) % 3 == 1) {
                con.marginStart = dpIntToPx(mContext, 20)
                con.marginEnd = 0
                // The left cell records its height, and the middle cell that follows in the same
                // row reuses it.
                imgHeight = con.height
            } else {
                //第二列的margin设成dpIntToPx(mContext,10)
                con.marginStart = dpIntToPx(mContext, 10)
                con.marginEnd = dpIntToPx(mContext, 10)
                con.height = imgHeight
            }
            ImageLoader.loadImageCacheData(mContext, item.cover_img, imgItem)
            // Maps the level string to its badge drawable. Any level not listed, including null,
            // gets the normal badge.
            if (TextUtils.equals(item.level, "SS")) {
                time.setImageResource(R.drawable.ic_gift_quite_pictorial_ss)
            } else if (TextUtils.equals(item.level, "S")) {
                time.setImageResource(R.drawable.hello_ic_gift_pictorial_s)
            } else if (TextUtils.equals(item.level, "A+")) {
                time.setImageResource(R.drawable.ic_gift_pictorial_a2)
            } else if (TextUtils.equals(item.level, "A")) {
                time.setImageResource(R.drawable.ic_load_gift_pictorial_a)
            } else if (TextUtils.equals(item.level, "B")) {
                time.setImageResource(R.drawable.ic_gift_pictorial_warn_b)
            } else if (TextUtils.equals(item.level, "B+")) {
                time.setImageResource(R.drawable.ic_gift_pictorial_b2)
            } else {
                time.setImageResource(R.drawable.ic_gift_mic_pictorial_normal)
            }

            // Tagging the SVGA view with the bound item lets the async load further down check
            // that a recycled cell still shows the same item before starting its animation.
            svgItem.tag = item
            when (selectStatus) {
                0 -> {
                    // Collectable tab: the tips text highlights how many more gifts are needed.
                    // For example, total 10 and user 3 gives "7" highlighted in yellow.
                    tvNumStatus.textSize = 12F
                    tvNumStatus.text = (item.tips ?: "").highlightSubstring(
                        (item.total_gift_num - item.user_gift_num).toString(),
                        "#FFD900"
                    )
                    progressBar.setVisibleOrGoneNullable(false)
                    svgItem.clear()
                    // The time-limited badge with its day count shows only when time_limited is
                    // non-empty, and the validity range only when valid_start_time is non-empty.
                    if (TextUtils.isEmpty(item.time_limited).not()) {
                        gp.setVisibleOrGoneNullable(true)
                        helper.setText(R.id.tv_gift_pictorial_time_limited, "限时${item.time_limited}天")
                    } else {
                        gp.setVisibleOrGoneNullable(false)
                    }
                    if (TextUtils.isEmpty(item.valid_start_time).not()) {
                        tvTime.text = item.valid_start_time + "-" + item.valid_end_time
                    } else {
                        tvTime.text = ""
                    }
                }
                else -> {
                    // Collected tab: the SVGA overlay is sized 6 dp larger than the image in each
                    // dimension, taken from the image view's current width and height.
                    val svgItemCon = (svgItem.layoutParams as ConstraintLayout.LayoutParams)
                    svgItemCon.width = imgItem.width + dpIntToPx(mContext, 6)
                    svgItemCon.height = imgItem.height + dpIntToPx(mContext, 6)
                    tvTime.text = ""
                    gp.setVisibleOrGoneNullable(false)
                    // The streaming-light animation loads for any is_upgrade value other than "0".
                    // Otherwise any earlier animation on a recycled cell is cleared.
                    if (item.is_upgrade != "0") {
                        ContainerSvgUtil.loadSvgaVideo(
                            "https://img.pictorial-app.example/public/webImg/giftCatalog/mLive/gift_pictorial_streaming_light.svga",
                            {
                                // Identity comparison with the tag skips the animation when the
                                // cell has since been rebound to another item.
                                if (svgItem.tag === item) svgItem.setVideoAndStartAnim(it)
                            }
                        )
                    } else {
                        svgItem.clear()
                    }
                    // Lit entries that are not at full level show the points still needed and a
                    // progress bar of score out of next_score. At full level, and for unlit
                    // entries, the progress bar is hidden.
                    if (item.is_valid == 1) {
                        //点亮
                        if (item.is_full == 1) {
                            //满级
                            tvNumStatus.text = "已达最高等级"
                            progressBar.setVisibleOrGoneNullable(false)
                        } else {
                            //没满级
                            tvNumStatus.textSize = 10F
                            tvNumStatus.text = (item.tips ?: "").highlightSubstring(
                                item.diff_score.toString(),
                                "#FFD900"
                            )
                            progressBar.setVisibleOrGoneNullable(true)
                            // The scores are truncated with toInt because ProgressBar takes whole
                            // numbers. For example, score 45.7 with next_score 100.0 draws 45 of
                            // 100.
                            progressBar.max = item.next_score.toInt()
                            progressBar.progress = item.score.toInt()
                        }
                    } else {
                        //未点亮
                        if (item.is_full == 1) {
                            //满级
                            tvNumStatus.text = "已达最高等级"
                        } else {
                            // An unlit entry that is not at full level shows only its name.
                            tvNumStatus.text = item.name
                        }
                        progressBar.setVisibleOrGoneNullable(false)
                    }
                }
            }
        }
    }
}
