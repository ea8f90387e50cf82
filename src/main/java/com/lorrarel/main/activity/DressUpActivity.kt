/*
 * Shows a paged dress-up screen whose tabs come first from a cached JSON response and then from a
 * network request, and only the first list that arrives builds the ViewPager and tab strip. Red
 * dots on the tabs mirror NewsRemindManager entries, with one key for each known tab name.
 * showRemind draws dots for all tabs, and deleteRemind clears the entry and hides the dot for the
 * page being viewed. EventBus messages and a medal-upgrade broadcast feed later updates. The
 * EventBus registration made in initViews is dropped in finish or onDestroy.
 */
package com.lorrarel.main.activity

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.lorrarel.main.R
import com.lorrarel.main.adapter.DressUpContentAdapter
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.DressUpTab
import com.lorrarel.main.bean.DressUpTabBean
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.httphelp.ShopHttpHelper
import com.lorrarel.main.common.util.HomeTabPrefs
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.manager.NotificationSwitchManager
import com.lorrarel.main.fragment.store.MyDressUpParentFragment
import com.lorrarel.main.view.DiscoveryPagerTipsTabCommentSrip
import com.lorrarel.main.view.NewUserMedalPopup
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.shape.RoundTextView
import com.tencent.qcloud.tim.uikit.utils.Utils

import event.EventMessage

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import remind.NewsRemindManager

import session.GlobalState

/**
 *个性装扮
 */
class DressUpActivity : BaseActivity() {

    /**
     * Stays null until setData runs; onReceive, showRemind, deleteRemind and havePushRemind all
     * return early while it is null.
     */
    private var dressUpTabs: List<DressUpTab>? = null
    /**
     * Mode flag read by setPoint: true clears the stored reminder for a tab, false only shows or
     * hides its dot from the stored status.
     */
    private var isCheckRemind = false
    /**
     * Index of the page on screen; starts at 0, which is the page a new adapter shows first.
     */
    private var selectPosition = 0

    override fun bindLayout() {
        setContentView(R.layout.fragment_dressup_user_audio)
    }

    /**
     * Adds the medal upgrade action so it reaches onReceive.
     */
    override fun configureBroadcastFilter(intentFilter: IntentFilter?) {
        super.configureBroadcastFilter(intentFilter)
        intentFilter?.apply {
            addAction("action_user_medal_upgrade")
        }
    }

    /**
     * Unregisters as soon as the activity finishes and cancels pending KlevelHttpHelper calls
     * tagged with this class; the isRegistered check makes the repeat in onDestroy harmless.
     */
    override fun finish() {
        super.finish()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        KlevelHttpHelper.getInstance().cancelCalls(DressUpActivity::class.java)
    }

    override fun initViews() {
        super.initViews()
        // EventBus rejects a second registration of the same subscriber, so registration is
        // checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        (findViewById<View>(R.id.personal_dressup_title).findViewById<View>(com.therouter.R.id.title) as TextView).text = "个性装扮"
        findViewById<RoundTextView>(R.id.right_tv).apply {
            text = "我的装扮"
            visibility = View.VISIBLE
            textSize = 14f
            setTextColor(Color.parseColor("#333333"))
        }
        // Places the dot beside the right button 8dp from the top and 7dp from the right,
        // converted to pixels.
        findViewById<View>(R.id.right_v_point).apply {
            (layoutParams as ViewGroup.MarginLayoutParams).setMargins(0, dpIntToPx(this@DressUpActivity, 8), dpIntToPx(this@DressUpActivity, 7), 0)
        }

        findViewById<DiscoveryPagerTipsTabCommentSrip>(R.id.dressup_indicator).apply {
            setTabBottomMargin(0, 10, 0)
            setTextColorResources(R.color.zodiac_history_black, R.color.sign_title_line)
            setTextSize(resources.getDimensionPixelSize(R.dimen.ns_textsize_15))
            setTextSelectSize(resources.getDimensionPixelSize(R.dimen.ns_textsize_15))

            // Only page selection matters: it records the position and clears that tab's reminder.
            delegatePageListener = object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    selectPosition = position
                    deleteRemind(position)
                }
            }
        }

        // A response cached under the request URL is parsed so tabs can appear before the network
        // replies; if the bean or its data is null, this step is skipped.
        val bean =
            Utils.jsonStrChangeToBean(HomeTabPrefs.getInstance().getString("https://api.showroom.example/shop/getGoodsType"), DressUpTabBean::class.java)
        bean?.data?.also {
            setData(it)
        }

        // Because setData ignores every list after the first, the fetched tabs are applied only
        // when no cached list was used.
        getStoreTab()

        // Status 1 marks an active reminder, the same rule isHasRemind applies.
        val remind = NewsRemindManager.getInstance().getRemind("mine_dressup")
        if (null != remind && remind.status == 1) {
            findViewById<View>(R.id.right_v_point)?.visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.right_v_point)?.visibility = View.GONE
        }
        findViewById<RoundTextView>(R.id.right_tv).setOnClickListener {
            val intent = Intent(this@DressUpActivity, SubPageActivity::class.java)
            intent.putExtra("CLASSFRAMENT", MyDressUpParentFragment::class.java)
            startActivity(intent)
        }
    }

    override fun onReceive(action: String?, resultCode: Int, data: Bundle?) {
        super.onReceive(action, resultCode, data)
        if ("action_user_medal_upgrade" == action) {
            // Upgrade broadcasts that arrive before the tabs load are dropped.
            val tabs = dressUpTabs ?: return
            if (!tabs[selectPosition]?.name.equals("头像框") && !tabs[selectPosition]?.name.equals(
                    "座驾"
                )
            ) return
            // pollFirst removes the medal it returns, so each queued medal for the current uid
            // pops up once; a missing or empty queue ends here.
            val map = NineShowApplication.getUserMedalList()
            val list = map[GlobalState.currentUser?.uid.toString()]
            val bean = list?.pollFirst() ?: return
            val popup = NewUserMedalPopup(this)
            popup.setData(bean)
            popup.toggleShow()
        }
    }


    private fun getStoreTab() {
        ShopHttpHelper.getGoodsType({
            setData(it)
        }) { errCode, errMsg ->
            ToastUtil.showLongToast(errMsg)
        }
    }

    /**
     * The first list wins, so a later delivery never rebuilds the adapter; offscreenPageLimit
     * equal to the tab count keeps every page's fragment alive.
     */
    private fun setData(list: List<DressUpTab>) {
        if (isFinishing) return
        if (null == dressUpTabs) {
            dressUpTabs = list
            findViewById<ViewPager>(R.id.personal_dressup_viewpager)?.offscreenPageLimit = list.size
            val adapter = DressUpContentAdapter(supportFragmentManager, list)
            findViewById<ViewPager>(R.id.personal_dressup_viewpager)?.adapter = adapter
            findViewById<DiscoveryPagerTipsTabCommentSrip>(R.id.dressup_indicator)?.setViewPager(
                findViewById<ViewPager>(
                    R.id.personal_dressup_viewpager))

            showRemind()
        }
    }

    /**
     * Runs in display mode for every tab, then marks page 0 as viewed because it is the initial
     * page. Example: tabs "徽章" and "座驾" both with active reminders show two dots, then
     * deleteRemind(0) clears the "徽章" reminder and hides dot 0.
     */
    private fun showRemind() {
        val tabs = dressUpTabs ?: return
        isCheckRemind = false
        for ((index, tab) in tabs.withIndex()) {
            // Tab names outside this list get no dot handling.
            when (tab.name) {
                "头像框" -> {
                    setPoint("head_frame_dress_up_new", index)
                }
                "发言气泡" -> {
                    setPoint("speech_bubble_dress_up_new", index)
                }
                "座驾" -> {
                    setPoint("car_dress_up_new", index)
                }
                "资料卡" -> {
                    setPoint("data_card_dress_up_new", index)
                }
                "徽章" -> {
                    setPoint("badge_dress_up_new", index)
                }
                "进房特效" -> {
                    setPoint("special_effects_dress_up_new", index)
                }
                "麦位光圈" -> {
                    setPoint("aperture_dress_up_new", index)
                }
            }
        }
        if (tabs.isNotEmpty()) {
            deleteRemind(0)
        }
    }

    /**
     * position must be a valid index into dressUpTabs; callers pass pager positions, or 0 only
     * when the list is not empty.
     */
    private fun deleteRemind(position: Int) {
        val tabs = dressUpTabs ?: return
        val tab = tabs[position]
        isCheckRemind = true
        when (tab.name) {
            "头像框" -> {
                setPoint("head_frame_dress_up_new", position)
            }
            "发言气泡" -> {
                setPoint("speech_bubble_dress_up_new", position)
            }
            "座驾" -> {
                setPoint("car_dress_up_new", position)
            }
            "资料卡" -> {
                setPoint("data_card_dress_up_new", position)
            }
            "徽章" -> {
                setPoint("badge_dress_up_new", position)
            }
            "进房特效" -> {
                setPoint("special_effects_dress_up_new", position)
            }
            "麦位光圈" -> {
                setPoint("aperture_dress_up_new", position)
            }
        }
    }

    /**
     * In clear mode it drops the reminder and hides the dot; otherwise it shows or hides the dot
     * from the stored status.
     */
    private fun setPoint(type: String, position: Int) {
        if (isCheckRemind) {
            NewsRemindManager.getInstance().clearRemind(type)
            findViewById<DiscoveryPagerTipsTabCommentSrip>(R.id.dressup_indicator)?.hideTabPoint(
                position)

            // Once none of the seven per-tab reminders is active, the shared
            // "personality_dress_up_new" reminder is cleared too.
            if (!isHasRemind("head_frame_dress_up_new") && !isHasRemind("car_dress_up_new") && !isHasRemind(
                    "badge_dress_up_new") && !isHasRemind("speech_bubble_dress_up_new") && !isHasRemind(
                    "data_card_dress_up_new") && !isHasRemind("aperture_dress_up_new") && !isHasRemind(
                    "special_effects_dress_up_new")) {
                NewsRemindManager.getInstance().clearRemind("personality_dress_up_new")
            }
        } else {
            if (isHasRemind(type)) {
                findViewById<DiscoveryPagerTipsTabCommentSrip>(R.id.dressup_indicator)?.showTabPoint(
                    position)
            } else {
                findViewById<DiscoveryPagerTipsTabCommentSrip>(R.id.dressup_indicator)?.hideTabPoint(
                    position)
            }
        }
    }

    /**
     * Active means an entry exists with status 1.
     */
    private fun isHasRemind(model: String): Boolean {
        val remind = NewsRemindManager.getInstance().getRemind(model)
        return null != remind && remind.status == 1
    }

    /**
     * Maps a pushed tab name to its reminder key, then updates that tab's dot only if exactly one
     * tab has that name. Example: tabs "资料卡" and "座驾" with page 0 selected and type "座驾" give
     * index 1, so setPoint shows or hides dot 1 from the "car_dress_up_new" status.
     */
    private fun havePushRemind(type: String) {
        val tabs = dressUpTabs ?: return
        isCheckRemind = false
        var mode = ""
        when (type) {
            "头像框" -> {
                mode = "head_frame_dress_up_new"
            }
            "发言气泡" -> {
                mode = "speech_bubble_dress_up_new"
            }
            "座驾" -> {
                mode = "car_dress_up_new"
            }
            "资料卡" -> {
                mode = "data_card_dress_up_new"
            }
            "徽章" -> {
                mode = "badge_dress_up_new"
            }
            "进房特效" -> {
                mode = "special_effects_dress_up_new"
            }
            "麦位光圈" -> {
                mode = "aperture_dress_up_new"
            }
        }
        var resultDressUpTab: DressUpTab? = null
        // number records the first match; a second match resets the result to null, so duplicate
        // tab names produce no update.
        var number = 0
        for (dressUpTab in tabs) {
            if (dressUpTab.name.equals(type)) {
                if (number == 0) {
                    number = 1
                    resultDressUpTab = dressUpTab
                } else {
                    resultDressUpTab = null
                    break
                }
            }
        }
        if (null != resultDressUpTab) {
            // A reminder for the page already on screen is cleared at once instead of being shown.
            if (selectPosition == tabs.indexOf(resultDressUpTab)) {
                deleteRemind(selectPosition)
                return
            }
            setPoint(mode, tabs.indexOf(resultDressUpTab))
        }
    }

    override fun registerReceiver(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        NotificationSwitchManager.getInstance().syncNoticeSwitch()
    }

    /**
     * Unregisters before the base class tears down, guarded as in finish.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Runs on the main thread because it changes views. For "event_personality_dress_up_new", data
     * must be the tab name as a String, or the cast fails.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshReMind(baseEvent: EventMessage<*>) {

        //更新页面红点
        when (baseEvent.type) {
            "event_personality_dress_up_new" -> {
                val type = baseEvent.data
                havePushRemind(type as String)
            }
            "event_mine_dress" -> {
                // Recomputes the dot beside the right button from the "mine_dressup" reminder.
                findViewById<View>(R.id.right_v_point)?.apply {
                    if (isHasRemind("mine_dressup")) {
                        this.visibility = View.VISIBLE
                    } else {
                        this.visibility = View.GONE
                    }
                }

            }
        }
    }

    companion object{
        /**
         * Launches this screen from any Context.
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, DressUpActivity::class.java)
            context.startActivity(intent)
        }

    }
}
