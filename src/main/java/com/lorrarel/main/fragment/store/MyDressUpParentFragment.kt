/*
 * Runs a "my dress-up" screen made of a title bar, a rule button, a tab strip and a ViewPager with
 * one child fragment per category that ShopHttpHelper.getDressUpType returns. onViewCreated styles
 * the strip and wires the buttons, then starts two requests: one decides whether the rule button
 * shows and what it opens, the other builds the pages. Each category's red dot is backed by a
 * NewsRemindManager key, and the shared flag isCheckRemind decides whether setPoint only mirrors
 * that state or clears it. Child fragments report dress changes, which are drawn in the preview
 * container on the UI thread.
 */
package com.lorrarel.main.fragment.store

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.lorrarel.main.R
import com.lorrarel.main.activity.AdvertiseActivity
import com.lorrarel.main.adapter.CommonPagerAdapter
import com.lorrarel.main.bean.DressUpTab
import com.lorrarel.main.common.httphelp.ShopHttpHelper
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.gift.LiveRoomShareGiftView
import com.lorrarel.main.fragment.BaseFragment
import com.lorrarel.main.lib.view.widget.RippleImageButton
import com.lorrarel.main.view.DiscoveryPagerTipsTabCommentSrip
import com.lorrarel.main.view.MyDressUpInterFrameView
import com.lorrarel.main.view.PagerTipsTriangleTabStrip
import event.EventMessage
import remind.NewsRemindManager
import org.greenrobot.eventbus.EventBus

/**
 *
 * 类描述:装扮我的
 */
class MyDressUpParentFragment : BaseFragment() {
    /**
     * Set only when the badge-link status reports showStatus 1; while it is null or empty, taps on
     * iv_right do nothing.
     */
    private var medalRuleLink: String? = null
    /**
     * Holds the last non-empty category list, in the same order as the pages and tab dots, so a
     * pager position doubles as an index into it.
     */
    private var dressUpTabs: List<DressUpTab>? = null
    /**
     * Mode switch read by setPoint: false means show or hide each dot from the stored state, true
     * means the tab is being viewed and its reminder is cleared. showRemind sets it false and
     * deleteRemind sets it true.
     */
    private var isCheckRemind: Boolean = false

    override fun createFragmentView(inflater: LayoutInflater?): View ? {
        return inflater?.inflate(R.layout.fragment_parent_dressup_my_zhifu, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<DiscoveryPagerTipsTabCommentSrip>(R.id.tab_my_dressup).setTabBottomMargin(0, 10, 0)
        view.findViewById<DiscoveryPagerTipsTabCommentSrip>(R.id.tab_my_dressup).setTextColorResources(
            R.color.color_333333,
            R.color.color_666666,
        )
        view.findViewById<PagerTipsTriangleTabStrip>(R.id.tab_my_dressup).setTextSize(
            resources.getDimensionPixelSize(R.dimen.ns_textsize_12)
        )
        view.findViewById<DiscoveryPagerTipsTabCommentSrip>(R.id.tab_my_dressup).setTextSelectSize(
            resources.getDimensionPixelSize(R.dimen.ns_textsize_12)
        )
        // Selecting a page clears that category's reminder; until dressUpTabs is loaded,
        // deleteRemind does nothing.
        view.findViewById<DiscoveryPagerTipsTabCommentSrip>(R.id.tab_my_dressup).pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                deleteRemind(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        }
        view.findViewById<TextView>(R.id.title).setText("我的装扮")
        view.findViewById<RippleImageButton>(R.id.left_btn).setOnClickListener {
            if (activity != null) {
                activity?.finish()
            }
        }
        view.findViewById<ImageView>(R.id.iv_right).setOnClickListener {
            if (TextUtils.isEmpty(medalRuleLink)) return@setOnClickListener
            AdvertiseActivity.start(activity, false, true, medalRuleLink, "规则说明")
        }
        showMedalRuleStatus()
        getTabData()
    }

    private fun getTabData() {
        // The success path is skipped when the activity is gone or finishing, and an empty list
        // leaves the pager without an adapter and dressUpTabs unchanged.
        ShopHttpHelper.getDressUpType({
            activity?.let { activity ->
                if (activity.isFinishing) {
                    return@let
                }

                if (it.isNotEmpty()) {
                    dressUpTabs = it
                    val fragments = ArrayList<Fragment>()
                    for (dressUpTab in it) {
                        val myDressUpChildFragment = MyDressUpChildFragment.newInstance(dressUpTab)
                        // Each child reports the tab, the goods and whether the item was taken
                        // off, and the preview container redraws with the gift animation view.
                        myDressUpChildFragment.onDressChange = {tab, goods, isCancel ->
                            this@MyDressUpParentFragment.activity?.runOnUiThread {
                                requireView().findViewById<MyDressUpInterFrameView>(R.id.fl_my_dressup_container)?.
                                    showDressUpTab(tab, goods, requireView().findViewById<LiveRoomShareGiftView>(R.id.video_gift_dress_up_anim), isCancel)
                            }
                        }
                        fragments.add(myDressUpChildFragment)
                    }
                    val titles = arrayOfNulls<String>(it.size)
                    for (i in it.indices) {
                        titles[i] = it[i].name
                    }
                    // Keeps every page alive, so with 8 categories the limit is 8 and switching
                    // tabs does not recreate the child fragments.
                    requireView().findViewById<ViewPager>(R.id.vp_my_dressup)?.offscreenPageLimit = it.size
                    requireView().findViewById<ViewPager>(R.id.vp_my_dressup)?.adapter =
                        CommonPagerAdapter(childFragmentManager, titles, fragments)

                    // The strip is bound only after the pager has its adapter and titles.
                    requireView().findViewById<PagerTipsTriangleTabStrip>(R.id.tab_my_dressup)?.setViewPager(
                        requireView().findViewById<ViewPager>(
                            R.id.vp_my_dressup
                        )
                    )
                    requireView().findViewById<ViewPager>(R.id.vp_my_dressup)?.
                    addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
                        override fun onPageScrollStateChanged(state: Int) {
                        }

                        override fun onPageScrolled(
                            position: Int,
                            positionOffset: Float,
                            positionOffsetPixels: Int
                        ) {
                        }

                        override fun onPageSelected(position: Int) {
                        }
                    })
                    // Dots are drawn only here, because showRemind reads dressUpTabs, which was
                    // just filled.
                    showRemind()
                }
            }
        }, { code, msg ->
            ToastUtil.showLongToast(msg)
        })
    }

    /**
     * Counts as active only when the manager returns a record whose status is 1; a missing record
     * or any other status gives false.
     */
    private fun isHasRemind(model: String): Boolean {
        val res = NewsRemindManager.getInstance().getRemind(model)
        return res != null && res.status == 1
    }

    /**
     * Walks every tab in display mode to show or hide its dot, then clears the first tab's
     * reminder, since ViewPager does not fire onPageSelected for the page shown at start. Names
     * outside the eight known categories are skipped and their dots are left alone. Example: with
     * tabs [A with status 1, B with no record], dot 0 is shown, dot 1 is hidden, then
     * deleteRemind(0) clears A and hides dot 0.
     */
    internal fun showRemind() {
        dressUpTabs?.let {
            isCheckRemind = false
            it.forEachIndexed { index, tab ->
                when (tab.name) {
                    "头像框" -> setPoint("mine_head_frame_dress_up_new", index) // 头像框
                    "发言气泡" -> setPoint("mine_speech_bubble_dress_up_new", index) // 发言气泡
                    "资料卡" -> setPoint("mine_nameplate_dress_up_new", index) // 资料卡
                    "徽章" -> setPoint("mine_badge_dress_up_new", index) // 徽章
                    "进房特效" -> setPoint("mine_special_effects_dress_up_new", index) // 进房特效
                    "进场特效" -> setPoint("mine_enter_field_dress_up_new", index) // 进场特效
                    "麦位光圈" -> setPoint("mine_aperture_dress_up_new", index) // 麦位光圈
                    "座驾" -> setPoint("mine_car_dress_up_new", index) // 座驾
                }
            }
            if (it.isNotEmpty()) {
                deleteRemind(0)
            }
        }
    }

    /**
     * In clear mode this removes the key and hides the dot at index. In display mode it only shows
     * or hides the dot to match isHasRemind.
     */
    private fun setPoint(model: String, index: Int) {
        if (isCheckRemind) {
            NewsRemindManager.getInstance().clearRemind(model)
            requireView().findViewById<PagerTipsTriangleTabStrip>(R.id.tab_my_dressup)?.hideTabPoint(index)
            // All eight category keys are checked here, not only those present in dressUpTabs, so
            // the summary key is cleared only when none of them is active anywhere.
            if (!isHasRemind(
                    "mine_head_frame_dress_up_new") &&
                !isHasRemind("mine_car_dress_up_new") &&
                !isHasRemind("mine_badge_dress_up_new") &&
                !isHasRemind("mine_speech_bubble_dress_up_new") &&
                !isHasRemind("mine_aperture_dress_up_new") &&
                !isHasRemind("mine_nameplate_dress_up_new") &&
                !isHasRemind("mine_special_effects_dress_up_new") &&
                !isHasRemind("mine_enter_field_dress_up_new")) {
                // Clears the summary key and posts an EventBus message once the last category
                // reminder is gone.
                NewsRemindManager.getInstance().clearRemind("mine_dressup")
                EventBus.getDefault().post(EventMessage("event_mine_dress", ""))
            }
        } else {
            if (isHasRemind(model)) {
                requireView().findViewById<PagerTipsTriangleTabStrip>(R.id.tab_my_dressup)?.showTabPoint(index)
            } else {
                requireView().findViewById<PagerTipsTriangleTabStrip>(R.id.tab_my_dressup)?.hideTabPoint(index)
            }
        }
    }

    /**
     * index must lie inside dressUpTabs; it comes from pager positions or 0 on a non-empty list.
     * isCheckRemind stays true afterwards until showRemind resets it.
     */
    private fun deleteRemind(index: Int) {
        dressUpTabs?.let {
            val dressUpTab = it[index]
            isCheckRemind = true
            when (dressUpTab.name) {
                "头像框" -> setPoint("mine_head_frame_dress_up_new", index) // 头像框
                "发言气泡" -> setPoint("mine_speech_bubble_dress_up_new", index) // 发言气泡
                "资料卡" -> setPoint("mine_nameplate_dress_up_new", index) // 资料卡
                "徽章" -> setPoint("mine_badge_dress_up_new", index) // 徽章
                "进房特效" -> setPoint("mine_special_effects_dress_up_new", index) // 进房特效
                "进场特效" -> setPoint("mine_enter_field_dress_up_new", index) // 进场特效
                "麦位光圈" -> setPoint("mine_aperture_dress_up_new", index) // 麦位光圈
                "座驾" -> setPoint("mine_car_dress_up_new", index) // 座驾
            }
        }
    }

    /**
     * Runs the download on a plain background thread when an activity is attached. Any exception
     * is only printed, and the caller is not told the result.
     */
    private fun reDownloadHighGrade(fileName: String, downloadUrl: String) {
        if (activity == null) return
        Thread(Runnable {
            try {
                val targetFile = CommonUtil.getZipCacheDirFromContext(activity)
                CommonUtil.downloadFileIfAbsent(targetFile, fileName, downloadUrl)
            } catch (e2: Exception) {
                e2.printStackTrace()
            }
        }).start()
    }

    /**
     * Shows iv_right only when showStatus is 1 and then picks the link: the server link when it is
     * non-empty, otherwise a default page passed through ConfigManager.replaceWebDomain. Any other
     * status hides the button and leaves medalRuleLink as it was.
     */
    private fun showMedalRuleStatus() {
        ShopHttpHelper.getBadgeLinkShowStatus({
            // The reply can arrive after the view is destroyed, and the requireView calls below
            // would throw then, so it returns early.
            if (view == null) return@getBadgeLinkShowStatus
            if (it.data?.showStatus == 1) {
                requireView().findViewById<ImageView>(R.id.iv_right)?.visibility = (View.VISIBLE)

                requireView().findViewById<ImageView>(R.id.iv_right)?.setImageResource(R.drawable.icon_my_dress_btg_rule_desc)
                medalRuleLink = if (!TextUtils.isEmpty(it.data?.link)) {
                    it.data?.link
                } else {
                    ConfigManager.getInstance().replaceWebDomain("https://www.app.example/mActive/index.html#/appmodule/honorRule")
                }
            } else {
                requireView().findViewById<ImageView>(R.id.iv_right)?.visibility = (View.GONE)
            }
        }, { code, msg ->
            ToastUtil.showLongToast(msg)
        })
    }
}
