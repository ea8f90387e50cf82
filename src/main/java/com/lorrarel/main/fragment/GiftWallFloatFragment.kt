/*
 * Shows a compact gift-wall panel for one anchor: a header with the anchor's rank, avatar, name
 * and lit count, a strip of the top three supporter cards, and two four-column grids of lit and
 * unlit gifts. Arguments set by newInstance are read in onViewCreated, which also builds the three
 * adapters and the unlit grid's empty view. onFirstVisible then sends one header request and two
 * list requests, and an empty lit list triggers a fourth request for ordinary gifts. Each callback
 * returns early when the host activity is gone or finishing, and wraps its view work in a
 * try/catch that only logs. Taps on icons and grid items switch the host GiftWallRootActivity to
 * another page through changeFragment, and isLightCanClick decides whether the lit entries still
 * lead anywhere.
 */
package com.lorrarel.main.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.activity.GiftWallRootActivity
import com.lorrarel.main.adapter.GiftWallLightAdapter
import com.lorrarel.main.adapter.GiftWallUserRankAdapter
import com.lorrarel.main.bean.CardInfoIndexBaseBean
import com.lorrarel.main.bean.CardInfoUserRankBean
import com.lorrarel.main.bean.GiftLightBaseBean
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.util.HomeHotApplyHelper
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.view.UnreadCircleImageFrameView
import com.lorrarel.main.view.setVisibleOrGone

/**
 * Also acts as the single click listener for every tappable view registered in initEvents,
 * dispatching on the view id.
 */
class GiftWallFloatFragment : BaseGiftWallFragment(),
        View.OnClickListener{

    /**
     * The layout must contain every id looked up in this class; lookups use ?. so a missing id is
     * skipped rather than thrown.
     */
    override fun setLayoutId(): Int {
        return R.layout.fragment_prompt_float_wall_gift
    }

    /**
     * Taken from the arguments in onViewCreated; anchorId is sent as anchor_id with all four
     * requests.
     */
    var anchorId = 0
    var rid = 0
    var roomType = 0

    /**
     * Feeds the horizontal supporter strip and is always given at most three entries, padded with
     * blank cards when fewer exist.
     */
    var giftWallCardAdapter: GiftWallUserRankAdapter? = null

    //展示礼物（点亮）
    var giftWallLightAdapter: GiftWallLightAdapter? = null
    //展示礼物（非点亮）
    var giftWallNoLightAdapter: GiftWallLightAdapter? = null

    /**
     * Cleared once getNormalGiftList has filled the lit grid with ordinary gifts, after which taps
     * on the lit icon and lit grid items do nothing; set back to true whenever the lit request
     * returns a non-empty list.
     */
    var isLightCanClick = true

    companion object{
        /**
         * Keys written here must match the ones read in onViewCreated; the anchor id is stored as
         * a Long and narrowed to Int when read back.
         */
        fun newInstance(anchorId: Long,  roomType: Int,rid: Int): GiftWallFloatFragment{
            val args = Bundle()
            args.putLong("anchor_id", anchorId)
            args.putInt("room_type", roomType)
            args.putInt("rid", rid)
            val fragment = GiftWallFloatFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onClick(view: View?) {
        // view_top and the back icon both close the host activity; every other branch first checks
        // that the activity is not finishing and then casts it to GiftWallRootActivity, so this
        // fragment must be hosted there.
        when (view?.id) {
            R.id.view_top,
            R.id.gift_wall_float_back_ib -> {
                activity?.finish()
            }
            R.id.gift_wall_float_remind_iv -> {
                activity?.let {
                    if (!it.isFinishing) {
                        (it as GiftWallRootActivity).changeFragment(6)
                    }
                }
            }
            R.id.gift_wall_float_ban_top_iv -> {
                activity?.let {
                    if (!it.isFinishing) {
                        (it as GiftWallRootActivity).changeFragment(2)
                    }
                }
            }
            // Ignored while isLightCanClick is false. The second argument to changeFragment
            // follows the adapter type values, 1 for lit and 0 for unlit, matching the grid item
            // taps set up in onViewCreated.
            R.id.gift_wall_float_to_light_iv -> {
                if (isLightCanClick) {
                    activity?.let {
                        if (!it.isFinishing) {
                            (it as GiftWallRootActivity).changeFragment(3, 1)
                        }
                    }
                }
            }
            R.id.gift_wall_float_no_light_iv -> {
                activity?.let {
                    if (!it.isFinishing) {
                        (it as GiftWallRootActivity).changeFragment(3, 0)
                    }
                }
            }
        }
    }

    override fun initEvents() {
        super.initEvents()
        // requireView throws if the view does not exist yet; the ?. only covers ids that are
        // absent from the layout.
        requireView().findViewById<AppCompatImageView>(R.id.gift_wall_float_back_ib)?.setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.gift_wall_float_remind_iv)?.setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.gift_wall_float_ban_top_iv)?.setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.gift_wall_float_to_light_iv)?.setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.gift_wall_float_no_light_iv)?.setOnClickListener(this)
        requireView().findViewById<View>(R.id.view_top)?.setOnClickListener(this)
    }
    /**
     * Three independent requests; each callback writes to its own views, so nothing here depends
     * on the order in which the responses arrive.
     */
    override fun onFirstVisible() {
        super.onFirstVisible()
        getGiftWallData()
        getGiftWallList(true)
        getGiftWallList(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            // getLong returns 0 for a key missing from a present Bundle, so the -1 fallback
            // applies only when arguments itself is null.
            anchorId = (arguments?.getLong("anchor_id") ?: -1).toInt()
            rid = arguments?.getInt("rid") ?: 0
            roomType = arguments?.getInt("room_type") ?: 0

            // With a negative id nothing is built and all adapters stay null; later callbacks then
            // skip their adapter calls through ?..
            if (anchorId < 0) {
                return
            }
            // Only the rank number text gets the DIN typeface.
            val typeface= HomeHotApplyHelper.getDinTypeface(it)
            requireView().findViewById<TextView>(R.id.gift_wall_float_pack_count)?.typeface = typeface
            giftWallCardAdapter = GiftWallUserRankAdapter(it, null)
            // Supporter cards scroll in a single horizontal row.
            requireView().findViewById<RecyclerView>(R.id.gift_wall_float_ban_rv)?.layoutManager = LinearLayoutManager(it, LinearLayoutManager.HORIZONTAL, false)
            requireView().findViewById<RecyclerView>(R.id.gift_wall_float_ban_rv)?.adapter = giftWallCardAdapter

            // 类型 1 点亮，0 未点亮
            giftWallLightAdapter = GiftWallLightAdapter(it, 1, true, null, false)
            giftWallNoLightAdapter = GiftWallLightAdapter(it, 0, true, null, false)
            // Four columns, and the list callbacks pass at most four items, so each grid shows a
            // single row.
            requireView().findViewById<RecyclerView>(R.id.gift_wall_float_to_light_rv)?.layoutManager = GridLayoutManager(it, 4)
            requireView().findViewById<RecyclerView>(R.id.gift_wall_float_no_light_rv)?.layoutManager = GridLayoutManager(it, 4)
            requireView().findViewById<RecyclerView>(R.id.gift_wall_float_to_light_rv)?.adapter = giftWallLightAdapter
            requireView().findViewById<RecyclerView>(R.id.gift_wall_float_no_light_rv)?.adapter = giftWallNoLightAdapter

            // Placeholder for the unlit grid: its image is hidden and its text says the anchor has
            // finished every lighting task.
            val emptyView = layoutInflater.inflate(R.layout.layout_for_state_view_permission, null, false)
            val iv = emptyView?.findViewById<ImageView>(R.id.iv_show)
            val tips = emptyView?.findViewById<TextView>(R.id.tv_show)
            val layout = emptyView?.findViewById<ConstraintLayout>(R.id.tv_layout)
            iv?.setVisibleOrGone(false)
            tips?.let { tips.text = "主播已完成所有点亮任务，暂无可点亮礼物" }
            // The cast requires the text block's parent to be a LinearLayout.
            var layoutParams = layout?.layoutParams
            layoutParams?.let {
                //参数说明-单独设置LinearLayout内部元素的位置，CENTER居中
                (it as LinearLayout.LayoutParams).gravity = Gravity.CENTER
                layout?.layoutParams = it
            }
            giftWallNoLightAdapter?.setEmptyView(emptyView)
            // Kept off until a list response arrives, so the placeholder does not show over the
            // grid while loading; both list callbacks switch it on.
            giftWallNoLightAdapter?.isUseEmpty(false)
            // Any lit item tap opens the lit page, but only while isLightCanClick is true.
            giftWallLightAdapter?.setOnItemClickListener { _, _, _ ->
                if (isLightCanClick) {
                    activity?.let {
                        if (!it.isFinishing) {
                            (it as GiftWallRootActivity).changeFragment(3, 1)
                        }
                    }
                }
            }
            giftWallNoLightAdapter?.setOnItemClickListener { _, _, _ ->
                activity?.let {
                    if (!it.isFinishing) {
                        (it as GiftWallRootActivity).changeFragment(3, 0)
                    }
                }
            }
        }?:return
    }

    /**
     * 拿礼物墙接口数据
     */
    private fun getGiftWallData() {
        // Fetches the header data: rank, lit count, avatar, nickname and top supporters.
        val requestParams = NSRequestParams()
        requestParams.put("anchor_id", anchorId)
        val str = "https://api.livehost.example/giftWall/giftWall/cardInfoIndex"
        HttpClient.getInstance().getPlain(str, requestParams, object : JsonHttpResponseHandler<CardInfoIndexBaseBean>(){
            override fun onSuccess(statusCode: Int, response: String?, message: String?, bean: CardInfoIndexBaseBean?) {
                try {
                    // Drops the response if the fragment is detached or the host is closing,
                    // before any requireView call.
                    val hostActivity = activity ?: return
                    if (hostActivity.isFinishing) {
                        return
                    }
                    // A non-200 code or missing data shows the server message as a toast and
                    // leaves the header as laid out.
                    if (bean == null || bean.code != 200 || bean.data == null) {
                        ToastUtils3.showShort(message)
                        return
                    }
                    //达人排名
                    when (bean.data.anchorrank?:100){
                        in 1..10 -> {
                            // A null rank is treated as 100, so it and any rank outside 1..30,
                            // including 0 or negatives, get the top-50 background, badge and
                            // border colour; for example rank 7 uses the top-10 set and rank 25
                            // the top-30 set.
                            requireView().findViewById<AppCompatImageView>(R.id.gift_wall_float_bg_iv)?.setImageResource(R.drawable.bg_gift_wall_room_top_10)
                            requireView().findViewById<AppCompatImageView>(R.id.gift_wall_float_ban_top_iv)?.setImageResource(R.drawable.icon_gift_wall_rank_top10)
                            requireView().findViewById<UnreadCircleImageFrameView>(R.id.gift_wall_float_user_head_iv)?.setBorderColor(ContextCompat.getColor(hostActivity, R.color.color_f5cf91))
                        }
                        in 11..30 -> {
                            requireView().findViewById<AppCompatImageView>(R.id.gift_wall_float_bg_iv)?.setImageResource(R.drawable.bg_gift_wall_room_top_30)
                            requireView().findViewById<AppCompatImageView>(R.id.gift_wall_float_ban_top_iv)?.setImageResource(R.drawable.icon_gift_wall_rank_top30)
                            requireView().findViewById<UnreadCircleImageFrameView>(R.id.gift_wall_float_user_head_iv)?.setBorderColor(ContextCompat.getColor(hostActivity, R.color.color_ecd6ff))
                        }
                        else -> {
                            requireView().findViewById<AppCompatImageView>(R.id.gift_wall_float_bg_iv)?.setImageResource(R.drawable.bg_gift_wall_room_top_50)
                            requireView().findViewById<AppCompatImageView>(R.id.gift_wall_float_ban_top_iv)?.setImageResource(R.drawable.icon_gift_wall_rank_top50)
                            requireView().findViewById<UnreadCircleImageFrameView>(R.id.gift_wall_float_user_head_iv)?.setBorderColor(ContextCompat.getColor(hostActivity, R.color.color_cddbfe))
                        }
                    }
                    //点亮总数
                    requireView().findViewById<TextView>(R.id.gift_wall_room_light_tv)?.text = "点亮数 ${bean.data.lightTotalNum}"
                    // The default head drawable is the placeholder while the avatar loads.
                    ImageLoader.loadImageWithPlaceholder(hostActivity, bean.data.headimage, requireView().findViewById<UnreadCircleImageFrameView>(R.id.gift_wall_float_user_head_iv), R.drawable.icon_head_default)
                    requireView().findViewById<TextView>(R.id.gift_wall_float_user_name_tv)?.text = bean.data.nickname
                    // The number is shown only for ranks 1 to 50; null, zero, negative and
                    // anything above 50 all read 50+. For example 37 shows 37, styled with the
                    // top-50 set above, and 51 shows 50+.
                    bean.data.anchorrank?.let {
                        when {
                            it <= 0 -> {
                                requireView().findViewById<TextView>(R.id.gift_wall_float_pack_count)?.text = "50+"
                            }
                            it > 50 -> {
                                requireView().findViewById<TextView>(R.id.gift_wall_float_pack_count)?.text = "50+"
                            }
                            else -> {
                                //在50以内直接展示
                                requireView().findViewById<TextView>(R.id.gift_wall_float_pack_count)?.text = bean.data.anchorrank.toString()
                            }
                        }
                    }?:let {
                        requireView().findViewById<TextView>(R.id.gift_wall_float_pack_count)?.text = "50+"
                    }
                    // Pads the supporter list so the strip always has three cards: a null or empty
                    // list becomes three blank cards, and a shorter one gets three blanks appended
                    // before take(3) trims it; with one supporter, 1 + 3 = 4 entries become the
                    // supporter plus two blanks. The padding is written back into
                    // bean.data.userrank.
                    if (bean.data.userrank == null || bean.data.userrank!!.size == 0) {
                        val data = mutableListOf(
                            CardInfoUserRankBean(""),
                            CardInfoUserRankBean(""),
                            CardInfoUserRankBean("")
                        )
                        bean.data.userrank = data
                    } else {
                        if ((bean.data.userrank?.size ?: 0) < 3) {
                            bean.data.userrank?.addAll(
                                mutableListOf(
                                    CardInfoUserRankBean(""),
                                    CardInfoUserRankBean(""),
                                    CardInfoUserRankBean("")
                                )
                            )
                        }
                    }

                    giftWallCardAdapter?.setNewData(bean.data.userrank?.take(3))
                }catch (e: Exception){
                    // Any exception, including requireView on a destroyed view, is only logged,
                    // leaving the header partly filled.
                    LogUtil.logDebug("GiftWallFloatFragment   getGiftWallData  error  ${e.message}")
                }
            }

            // Network failures leave the header unchanged and show no message.
            override fun onFailure(statusCode: Int, response: String?) {
            }

        })
    }

    /**
     * 获取点亮和未点亮礼物列表
     */
    private fun getGiftWallList(isLight: Boolean) {
        // isLight picks between the lit and unlit endpoints; both share the same params and
        // callback, so each branch below checks isLight to choose its views and adapter.
        val str =
            if (isLight) "https://api.livehost.example/giftWall/giftWall/giftLightIndex"
            else "https://api.livehost.example/giftWall/giftWall/giftNotLightIndex"

        val requestParams = NSRequestParams()
        requestParams.put("anchor_id", anchorId)
        // Only the first page is requested, and the grids never show more than four items from it.
        requestParams.put("page", 1)

        HttpClient.getInstance().getPlain(str, requestParams, object : JsonHttpResponseHandler<GiftLightBaseBean>(){
            override fun onSuccess(statusCode: Int, response: String?, message: String?, bean: GiftLightBaseBean?) {
                try {
                    activity?.let {
                        if (it.isFinishing) {
                            return
                        }
                    }?:return

                    // Enables the unlit placeholder on every response, lit or unlit, so an empty
                    // unlit grid now shows its message.
                    giftWallNoLightAdapter?.isUseEmpty(true)
                    // On a bad response the unlit request hides its entry icon; the lit request
                    // keeps its icon and only shows the toast.
                    if (bean == null || bean.code != 200 || bean.data == null) {
                        if (!isLight) {
                            requireView().findViewById<AppCompatImageView>(R.id.gift_wall_float_no_light_iv)?.setVisibleOrGone(false)
                        }
                        ToastUtils3.showShort(message)
                        return
                    }
                    if (isLight) {
                        // The total is shown with a leading slash, e.g. total 12 displays /12.
                        requireView().findViewById<TextView>(R.id.gift_wall_room_light_temp_tv)?.text = "/${bean.data.total}"
                    }
                    // An empty lit list hides the lit entry icon and asks getNormalGiftList to
                    // fill the lit grid with ordinary gifts instead; an empty unlit list hides the
                    // unlit icon and leaves the placeholder to show.
                    if (bean.data.list == null || bean.data.list.isEmpty()) {
                        if (isLight) {
                            getNormalGiftList()
                            requireView().findViewById<AppCompatImageView>(R.id.gift_wall_float_to_light_iv)?.setVisibleOrGone(false)
                        } else {
                            requireView().findViewById<AppCompatImageView>(R.id.gift_wall_float_no_light_iv)?.setVisibleOrGone(false)
                        }
                    } else {
                        if (isLight) {
                            // Re-enables lit taps and clears isNormal before loading up to four
                            // lit gifts, the reverse of what getNormalGiftList sets.
                            isLightCanClick = true
                            giftWallLightAdapter?.isNormal = false
                            giftWallLightAdapter?.setNewData(bean.data.list.take(4))
                        } else {
                            giftWallNoLightAdapter?.setNewData(bean.data.list.take(4))
                        }
                    }
                }catch (e: Exception){
                    // An exception gets the same handling as onFailure: hide the unlit icon for
                    // the unlit request and enable the placeholder. view?. is used here instead of
                    // requireView, so a destroyed view does not throw again.
                    if (!isLight) {
                        view?.findViewById<AppCompatImageView>(R.id.gift_wall_float_no_light_iv)?.setVisibleOrGone(false)
                    }
                    giftWallNoLightAdapter?.isUseEmpty(true)
                    LogUtil.logDebug("GiftWallHomeFragment   getGiftWallList  error  ${e.message}")
                }
            }

            // Only the unlit request changes its own views on failure; a failed lit request leaves
            // its grid and icon as they were, apart from enabling the unlit placeholder.
            override fun onFailure(statusCode: Int, response: String?) {

                activity?.let {
                    if (it.isFinishing) {
                        return
                    }
                }?:return
                if (!isLight) {
                    view?.findViewById<AppCompatImageView>(R.id.gift_wall_float_no_light_iv)?.setVisibleOrGone(false)
                }
                giftWallNoLightAdapter?.isUseEmpty(true)
            }

        })
    }

    /**
     * 获取普通非点亮礼物列表
     */
    private fun getNormalGiftList() {

        // Called only when the lit list came back empty; it fills the lit grid with ordinary gifts
        // from the first page.
        val requestParams = NSRequestParams()
        requestParams.put("anchor_id", anchorId)
        requestParams.put("page", 1)
        HttpClient.getInstance().getPlain(
            "https://api.livehost.example/giftWall/giftWall/giftPartLightIndex", requestParams,
            object : JsonHttpResponseHandler<GiftLightBaseBean>() {

                override fun onSuccess(statusCode: Int, response: String?, message: String?, bean: GiftLightBaseBean?) {
                    try {
                        activity?.let {
                            if (it.isFinishing) {
                                return
                            }
                        }?:return
                        if (bean == null || bean.code != 200 || bean.data == null) {
                            ToastUtils3.showShort(message)
                            return
                        }
                        // An empty result leaves the lit grid blank and isLightCanClick unchanged.
                        if (bean.data.list == null || bean.data.list.isEmpty()) return
                        // Once ordinary gifts occupy the lit grid, taps on them and on the lit
                        // icon are ignored, and isNormal is set on the adapter.
                        isLightCanClick = false
                        giftWallLightAdapter?.isNormal = true
                        giftWallLightAdapter?.setNewData(bean.data.list.take(4))
                    }catch (e: Exception){
                        LogUtil.logDebug("GiftWallHomeFragment   getNormalGiftList  error  ${e.message}")
                    }
                }
                // Failures are silent and the lit grid stays as it was.
                override fun onFailure(statusCode: Int, response: String?) {
                }
            })
    }

    /**
     * Always returns false; this fragment adds no back-press handling of its own.
     */
    override fun onGiftWallOnBackPress(): Boolean {
        return false
    }
}
