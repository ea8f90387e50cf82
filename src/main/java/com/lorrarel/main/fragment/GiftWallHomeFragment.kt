/*
 * Builds the gift wall home screen for one anchor. onViewCreated reads the anchor and room values
 * from the fragment arguments, then sets up a horizontal list of top users, a two-page pager for
 * lit and unlit gifts, and the click handlers. When the fragment first becomes visible,
 * getGiftWallData requests the card summary for anchorId and fills in the background, head image,
 * nickname, totals, rank text and the top-user list. The response writes into fragments[0], so the
 * pages must already exist by then. Clicks open the rules page, finish the host activity, or open
 * GiftWallRankActivity in one of two modes.
 */
package com.lorrarel.main.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.lorrarel.main.R
import com.lorrarel.main.activity.AdvertiseActivity
import com.lorrarel.main.activity.GiftWallRankActivity
import com.lorrarel.main.adapter.CommonPagerAdapter
import com.lorrarel.main.adapter.GiftWallUserRankAdapter
import com.lorrarel.main.bean.CardInfoIndexBaseBean
import com.lorrarel.main.bean.CardInfoUserRankBean
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.HomeHotApplyHelper
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.UnreadCircleImageFrameView
import com.lorrarel.main.view.setVisibleOrGone

class GiftWallHomeFragment : BaseManagerFragment(), View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener {

    /**
     * Starts at 0 and is replaced in onViewCreated; it becomes -1 when the fragment has no
     * arguments. The same value is sent as anchor_id and passed to both pages and to the rank
     * activity.
     */
    var anchorId: Long = 0
    /**
     * Decides whether the ban button is shown, and is passed on to each GiftWallLightFragment.
     */
    var isSelf: Boolean = false
    //礼物墙已点亮亮与未点亮
    val tabStrings = arrayOf("已点亮", "未点亮")
    //礼物点亮的fragment集合
    val fragments: MutableList<GiftWallLightFragment> = ArrayList()
    //顶部打开礼物墙的三个用户的适配器
    var giftWallCardAdapter: GiftWallUserRankAdapter? = null
    //当前正在直播的房间号
    var rid: String = ""
    /**
     * roomType, isMic and goToRid are only read from the arguments and passed to
     * GiftWallLightFragment.newInstance.
     */
    var roomType: Int = 0
    var isMic: Int = 0
    var goToRid: String = ""
    /**
     * 获取礼物墙的信息
     */
    private fun getGiftWallData() {
        // The only request parameter is anchor_id, so the response always describes the anchor
        // this fragment was opened for.
        val params = NSRequestParams()
        params.put("anchor_id", anchorId)
        HttpClient.getInstance().getPlain("https://api.liveapp.example/giftWall/giftWall/cardInfoIndex", params, object : JsonHttpResponseHandler<CardInfoIndexBaseBean>() {
            override fun onSuccess(statusCode: Int, msg: String?, message: String?, bean: CardInfoIndexBaseBean?) {
                try {
                    // If the fragment is no longer attached, the response is dropped before any
                    // view is touched.
                    val activity = activity ?: return
                    if (!activity.isFinishing) {
                        if (bean?.code == 200 && bean.data != null) {
                            //获取到当前主播的排行榜
                            val anchorRank = bean.data?.anchorrank
                            // A null rank fails both range checks. For example, 5 picks the top-10
                            // background, 12 picks top-30, and null, 0 or 75 all fall through to
                            // top-50.
                            if (anchorRank in 1..10) {
                                requireView().findViewById<AppCompatImageView>(R.id.gift_wall_home_bg_iv)?.setImageResource(R.drawable.bg_gift_wall_top_10)
                            } else if (anchorRank in 11..30) {
                                requireView().findViewById<AppCompatImageView>(R.id.gift_wall_home_bg_iv)?.setImageResource(R.drawable.bg_gift_wall_top_30)
                            } else {
                                requireView().findViewById<AppCompatImageView>(R.id.gift_wall_home_bg_iv)?.setImageResource(R.drawable.bg_gift_wall_top_50)
                            }
                            //设置主播头像
                            ImageLoader.loadImageWithPlaceholder(activity, bean.data?.headimage, requireView().findViewById<UnreadCircleImageFrameView>(R.id.gift_wall_home_user_head_iv), R.drawable.icon_head_default)
                            //设置主播昵称
                            requireView().findViewById<TextView>(R.id.gift_wall_home_user_name_tv)?.text = bean.data?.nickname
                            //获取已点数量
                            if (fragments.size > 0) {
                                // Only the first page, the lit tab, gets a light count, and 0 is
                                // used when the field is missing.
                                fragments[0].setLightCount(bean.data?.lightTotalNum ?: 0)
                            }
                            //累计获得总数
                            val total = requireView().findViewById<TextView>(R.id.gift_wall_home_count_tv)
                            // A null total and an empty total both take the else branch and show
                            // "0".
                            if (!TextUtils.isEmpty(bean.data?.total)) {
                                // The total is capped for display: "123456789" shows "99999999+",
                                // while "5000" is shown as sent. A value that does not parse as a
                                // Long throws here and is handled by the catch below.
                                if (bean.data?.total!!.toLong() > 99999999) {
                                    total?.text = "99999999+"
                                } else {
                                    total?.text = bean.data?.total
                                }
                            } else {
                                total?.text = "0"
                            }
                            //设置排名
                            val packCount = requireView().findViewById<TextView>(R.id.gift_wall_home_pack_count)
                            // The elvis is applied before the comparison, so null counts as 0. For
                            // example, 7 shows "7", while 51, 0 and null all show "50+".
                            if (bean.data?.anchorrank ?: 0 > 0) {
                                if (bean.data?.anchorrank ?: 0 > 50) {
                                    packCount?.text = "50+"
                                } else {
                                    packCount?.text = "${bean.data?.anchorrank}"
                                }
                            } else {
                                //未上榜
                                packCount?.text = "50+"
                            }
                            //设置三个点亮的用户头像，不足三个时用空数据补齐
                            if (bean.data?.userrank != null && bean.data?.userrank?.size != 0) {
                                // With one or two entries, three blank placeholders are appended
                                // to the response's own list. For example, 2 real entries plus 3
                                // blanks makes 5, and take(3) below shows 2 real entries and 1
                                // blank.
                                if (bean.data?.userrank?.size!! < 3) {
                                    val defaultList = listOf(
                                            CardInfoUserRankBean(""),
                                            CardInfoUserRankBean(""),
                                            CardInfoUserRankBean("")
                                    )
                                    bean.data?.userrank?.addAll(defaultList)
                                }
                            } else {
                                // A null or empty list is replaced by three blank entries, so the
                                // header always has three slots.
                                bean.data?.userrank = mutableListOf<CardInfoUserRankBean>(
                                        CardInfoUserRankBean(""),
                                        CardInfoUserRankBean(""),
                                        CardInfoUserRankBean("")
                                )
                            }
                            // take(3) also caps longer lists, so a list of 8 entries still shows
                            // only the first three.
                            giftWallCardAdapter?.setNewData(bean.data?.userrank?.take(3))
                        } else {
                            // A code other than 200, or a missing data field, only shows the
                            // server message, and the views keep their earlier state.
                            ToastUtils3.showShort(message)
                        }
                    }
                } catch (e: Exception) {
                    // Catches a failed parse of total and the IllegalStateException from
                    // requireView if the view is already gone. The error is only logged, so some
                    // views may already be updated while others are not.
                    LogUtil.logDebug("GiftWallHomeFragment   getGiftWallData  error  ${e.message}")
                }
            }

            override fun onFailure(statusCode: Int, msg: String?) {}
        })
    }

    /**
     * Uses requireView, so it must run after the view exists. It is called at the end of
     * onViewCreated.
     */
    fun initEvent() {
        requireView().findViewById<AppCompatImageView>(R.id.gift_wall_home_back_ib)?.setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.gift_wall_home_remind_iv)?.setOnClickListener(this)//规则说明
        requireView().findViewById<RecyclerView>(R.id.gift_wall_home_ban_rv)?.setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.gift_wall_home_ban_iv)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.gift_wall_home_pack_count)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.gift_wall_home_pack_layout)?.setOnClickListener(this)
    }

    /**
     * Handles only the six views registered in initEvent; any other id is ignored.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.gift_wall_home_remind_iv -> {
                activity?.run {
                    this@GiftWallHomeFragment.startActivity(Intent(this, AdvertiseActivity::class.java).apply {
                        // Opens the rules page with its title, with sharing turned off and a title
                        // bar color resource.
                        putExtra("url", "https://www.liveapp.example/application/views/template/mobileapp/giftRules/rules2.html?")
                        putExtra("title", "规则说明")
                        putExtra("noShare", true)
                        putExtra("titleBgColor", R.color.color_27253b)
                    })
                }
            }
            R.id.gift_wall_home_back_ib -> {
                activity?.finish()
            }
            // The rank count text and its enclosing layout open the same screen, with mode 1.
            R.id.gift_wall_home_pack_count, R.id.gift_wall_home_pack_layout -> {
                activity?.run {
                    GiftWallRankActivity.startActivity(this, 1, anchorId)
                }
            }
            // The top-user list and the ban button both open the rank screen with mode 0.
            R.id.gift_wall_home_ban_rv, R.id.gift_wall_home_ban_iv -> {
                activity?.run {
                    GiftWallRankActivity.startActivity(this, 0, anchorId)
                }
            }
            else -> {
            }
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_gift_home_wall_progressbar
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }

    /**
     * Data is loaded on first visibility rather than in onViewCreated, so a page that is never
     * shown makes no request.
     */
    override fun onFirstVisible() {
        super.onFirstVisible()
        getGiftWallData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.run {
            // If arguments exist but have no anchor_id, getLong returns 0; -1 is used only when
            // there are no arguments at all.
            anchorId = arguments?.getLong("anchor_id") ?: -1L
            isSelf = arguments?.getBoolean("is_self") ?: false
            rid = arguments?.getString("room_id") ?: ""
            roomType = arguments?.getInt("room_type", 0) ?: 0
            isMic = arguments?.getInt("is_mic", 0) ?: 0
            goToRid = arguments?.getString("go_to_rid") ?: ""
            val mContext = this
            // The same typeface is applied to the two numeric fields that the response fills
            // later.
            val numberDin = HomeHotApplyHelper.instance.getDinTypeface(mContext)
            requireView().findViewById<TextView>(R.id.gift_wall_home_count_tv)?.typeface = numberDin
            requireView().findViewById<TextView>(R.id.gift_wall_home_pack_count)?.typeface = numberDin
            //顶部用户
            giftWallCardAdapter = GiftWallUserRankAdapter(mContext, null)
            requireView().findViewById<RecyclerView>(R.id.gift_wall_home_ban_rv)?.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            requireView().findViewById<RecyclerView>(R.id.gift_wall_home_ban_rv)?.adapter = giftWallCardAdapter
            // Keeps the collapsed toolbar at least as tall as the title bar.
            requireView().findViewById<CollapsingToolbarLayout>(R.id.gift_wall_toolbar)?.minimumHeight = resources.getDimensionPixelOffset(R.dimen.ns_title_height)
            // i becomes each page's index in newInstance and its slot in fragments: 0 for the lit
            // tab and 1 for the unlit tab.
            var i = 0
            tabStrings.forEach { title ->
                //构建礼物墙点亮与未点亮的fragment
                fragments.add(i, GiftWallLightFragment.newInstance(i, this@GiftWallHomeFragment.anchorId, this@GiftWallHomeFragment.rid, this@GiftWallHomeFragment.isSelf, this@GiftWallHomeFragment.roomType, this@GiftWallHomeFragment.isMic, this@GiftWallHomeFragment.goToRid))
                // One tab is added per title, in the same order as the pages.
                requireView().findViewById<TabLayout>(R.id.giftl_wall_home_tablayout).addTab(requireView().findViewById<TabLayout>(R.id.giftl_wall_home_tablayout).newTab().apply {
                    setText(title)
                })
                i++
            }
            // The limit equals the page count, 2, so both pages stay in memory while the user
            // swipes.
            requireView().findViewById<ViewPager>(R.id.gift_wall_click_light_vp)?.offscreenPageLimit = fragments.size
            // The pager uses the same fragment instances that the network callback later updates
            // through fragments[0].
            requireView().findViewById<ViewPager>(R.id.gift_wall_click_light_vp)?.adapter =
                    CommonPagerAdapter(childFragmentManager, tabStrings, fragments as ArrayList<Fragment>)
            // Links the tab layout to the pager so that tab taps and page swipes stay in step.
            requireView().findViewById<TabLayout>(R.id.giftl_wall_home_tablayout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.gift_wall_click_light_vp))
            //仅本人显示该按钮
            if (isSelf) {
                // The ban button is visible only when the user is viewing their own gift wall.
                requireView().findViewById<AppCompatImageView>(R.id.gift_wall_home_ban_iv).setVisibleOrGone(true)
            } else {
                requireView().findViewById<AppCompatImageView>(R.id.gift_wall_home_ban_iv).setVisibleOrGone(false)
            }
            //初始化事件
            initEvent()
        }
    }
}
