/*
 * Shows a store page of dress-up categories as pager tabs, with a red-dot remind on each tab and
 * on the my-dress-up button. onViewCreated draws a cached category list first and then requests a
 * fresh one; each list goes through setData, which rebuilds the pager with one content fragment
 * per category and resets selectPosition. Tab dots follow NewsRemindManager keys: showRemind
 * paints every tab, deleteRemind clears the key of a tab once it is selected, and EventBus or
 * broadcast messages refresh one tab or pop a medal upgrade. The shared isCheckRemind flag must be
 * set just before each setPoint call, because it chooses between clearing a remind and only
 * showing it.
 */
package com.lorrarel.main.fragment.store

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.lorrarel.main.R
import com.lorrarel.main.activity.SubPageActivity
import com.lorrarel.main.adapter.CommonPagerAdapter
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.DressUpTab
import com.lorrarel.main.bean.DressUpTabBean
import com.lorrarel.main.bean.NewUserPaySuccessBean
import com.lorrarel.main.common.httphelp.ShopHttpHelper
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.HomeTabPrefs
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.manager.NotificationSwitchManager
import com.lorrarel.main.fragment.BaseFragment
import com.lorrarel.main.im.db.NewsRemind
import com.lorrarel.main.view.DiscoveryPagerTipsTabCommentSrip
import com.lorrarel.main.view.NewUserMedalPopup
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.dpToPx
import com.lorrarel.main.view.shape.RoundTextView
import com.tencent.qcloud.tim.uikit.utils.Utils

import java.util.LinkedList

import remind.NewsRemindManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import session.AppContext

import event.EventMessage

class DressUpFragment : BaseFragment() {
    val TAG = "DressUpFragment"

    private var rootView: View? = null
    /**
     * Null until the first setData. selectPosition, the deleteRemind argument and the pager
     * position all index into this list.
     */
    private var dressUpTabs: List<DressUpTab>? = null

    override fun createFragmentView(inflater: LayoutInflater?): View? {
        rootView = inflater?.inflate(R.layout.fragment_dressup_user_audio, null)
        return rootView
    }

    override fun getFragmentTag(): String {
        return TAG
    }

    override fun shouldRegisterBroadcastReceiver(): Boolean {
        return true
    }

    override fun configureBroadcastFilter(filter: IntentFilter?) {
        super.configureBroadcastFilter(filter)
        filter?.run {
            // This is the only action onReceive handles, and it leads to the medal upgrade popup.
            addAction("action_user_medal_upgrade")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the register in onViewCreated. Because it happens in onDestroy rather
        // than with the view, refreshReMind can run while getView() is null.
        EventBus.getDefault().unregister(this)
    }

    override fun onReceive(action: String?, code: Int, extras: Bundle?) {
        super.onReceive(action, code, extras)
        when (action) {
            "action_user_medal_upgrade" -> {
                if (dressUpTabs != null) {
                    // selectPosition is set by page selection and reset with each new list, so it indexes into the current
                    // tab list. The popup is shown only while one of these two tabs is in view.
                    if (dressUpTabs!![selectPosition].name.equals("头像框")
                        || dressUpTabs!![selectPosition].name.equals("座驾")
                    ) {
                        // Upgrades are looked up per user, keyed by the uid as a string. pollFirst
                        // takes the first entry off the list it gets, so one broadcast shows at
                        // most one popup. An empty or missing list gives null, and then nothing is
                        // shown.
                        var levelUpInfos: LinkedList<NewUserPaySuccessBean>? =
                            NineShowApplication.getUserMedalList()[AppContext.currentUser?.uid.toString()]
                        var levelUpInfo: NewUserPaySuccessBean? = levelUpInfos?.pollFirst()
                        if (levelUpInfo != null) {
                            // The popup is built on the activity, so nothing is shown while the
                            // fragment has no activity.
                            getActivity()?.run {
                                val upgradePopView = NewUserMedalPopup(this)
                                upgradePopView.setData(levelUpInfo)
                                upgradePopView.toggleShow()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so the notification switch state is synced again whenever the page
        // comes back.
        NotificationSwitchManager.getInstance().syncNoticeSwitch()
    }

    /**
     * Mode switch read by setPoint. True clears the remind because the tab has been seen; false
     * only mirrors the stored remind onto the dot. Every caller sets it right before calling
     * setPoint.
     */
    private var isCheckRemind: Boolean = false

    /**
     * Index of the tab in view. It is 0 after each setData and is updated by onPageSelected.
     */
    private var selectPosition: Int = 0

    // While checking, the tab's remind is cleared; otherwise the tab point only reflects it
    private fun setPoint(model: String, position: Int) {
        if (isCheckRemind) {
            NewsRemindManager.getInstance().clearRemind(model)
            getView()?.findViewById<DiscoveryPagerTipsTabCommentSrip>(R.id.dressup_indicator)
                ?.hideTabPoint(position)
            // The parent key personality_dress_up_new is cleared only once none of the seven
            // per-tab keys is still active. For example, clearing car_dress_up_new while
            // badge_dress_up_new still has status 1 leaves the parent remind in place.
            if (!isHasRemind("head_frame_dress_up_new") &&
                !isHasRemind("car_dress_up_new") &&
                !isHasRemind("badge_dress_up_new") &&
                !isHasRemind("speech_bubble_dress_up_new") &&
                !isHasRemind("data_card_dress_up_new") &&
                !isHasRemind("aperture_dress_up_new") &&
                !isHasRemind("special_effects_dress_up_new")
            ) {
                NewsRemindManager.getInstance().clearRemind("personality_dress_up_new")
            }
        } else {
            if (isHasRemind(model)) {
                getView()?.findViewById<DiscoveryPagerTipsTabCommentSrip>(R.id.dressup_indicator)
                    ?.showTabPoint(position)
            } else {
                getView()?.findViewById<DiscoveryPagerTipsTabCommentSrip>(R.id.dressup_indicator)
                    ?.hideTabPoint(position)
            }
        }
    }

    private fun isHasRemind(model: String): Boolean {
        val remind: NewsRemind? = NewsRemindManager.getInstance().getRemind(model)
        // A remind counts only when the record exists and its status is 1. A missing record or any
        // other status means no dot.
        return remind != null && remind.status == 1
    }

    /**
     * The parameter is a list index, not a name. It marks the tab at that index as seen by mapping
     * its name to a remind key and calling setPoint in clearing mode. A name that matches none of
     * the seven cases changes nothing.
     */
    private fun deleteRemind(tabName: Int) {
        var dressUpTab = dressUpTabs?.get(tabName)
        if (dressUpTab != null) {
            isCheckRemind = true
            when (dressUpTab.name) {
                "座驾" -> {
                    setPoint("car_dress_up_new", tabName)
                }
                "头像框" -> {
                    setPoint("head_frame_dress_up_new", tabName)
                }
                "徽章" -> {
                    setPoint("badge_dress_up_new", tabName)
                }
                "发言气泡" -> {
                    setPoint("speech_bubble_dress_up_new", tabName)
                }
                "资料卡" -> {
                    setPoint("data_card_dress_up_new", tabName)
                }
                "麦位光圈" -> {
                    setPoint("aperture_dress_up_new", tabName)
                }
                "进房特效" -> {
                    setPoint("special_effects_dress_up_new", tabName)
                }
            }
        }
    }

    /**
     * Repaints the dot of every known tab from the stored reminds, then treats tab 0 as seen. The
     * new adapter opens on page 0, and ViewPager does not report that first page through
     * onPageSelected.
     */
    private fun showRemind() {
        if (dressUpTabs != null) {
            isCheckRemind = false
            dressUpTabs!!.forEachIndexed { index, it ->
                when (it.name) {
                    "座驾" -> {
                        setPoint("car_dress_up_new", index)
                    }
                    "头像框" -> {
                        setPoint("head_frame_dress_up_new", index)
                    }
                    "徽章" -> {
                        setPoint("badge_dress_up_new", index)
                    }
                    "发言气泡" -> {
                        setPoint("speech_bubble_dress_up_new", index)
                    }
                    "资料卡" -> {
                        setPoint("data_card_dress_up_new", index)
                    }
                    "麦位光圈" -> {
                        setPoint("aperture_dress_up_new", index)
                    }
                    "进房特效" -> {
                        setPoint("special_effects_dress_up_new", index)
                    }
                }
            }
            // The check is needed because an empty list has no tab 0 to clear.
            if (dressUpTabs!!.isNotEmpty()) {
                deleteRemind(0)
            }
        }
    }

    private fun getStoreTab() {
        // On success the tabs are replaced through setData. On failure only the server message is
        // shown, and the list already on screen, such as the cached one, stays.
        ShopHttpHelper.getGoodsType({
            setData(it)
        }, { code, message ->
            ToastUtil.showLongToast(message)
        });
    }

    private fun setData(levData: List<DressUpTab>) {
        // The network reply can arrive after the activity is finishing or gone; such a list is
        // dropped.
        if (activity == null || activity?.isFinishing!!) return
        dressUpTabs = levData
        // Reset because the new adapter starts at page 0, and the old index may be past the end of
        // the new list.
        selectPosition = 0
        var contentFragmentList: ArrayList<Fragment> = ArrayList<Fragment>()
        levData.forEach {
            // Fragments are added in list order, so each pager position equals an index in
            // dressUpTabs.
            contentFragmentList.add(DressUpContentFragment().newInstance(it))
        }

        val stringArr = Array(levData.size) { levData[it].name }
        // A limit equal to the tab count keeps every category page alive while the user swipes.
        getView()?.findViewById<ViewPager>(R.id.personal_dressup_viewpager)?.offscreenPageLimit =
            levData.size
        val mPagerAdapter =
            CommonPagerAdapter(childFragmentManager, stringArr, contentFragmentList)
        getView()?.findViewById<ViewPager>(R.id.personal_dressup_viewpager)
            ?.setAdapter(mPagerAdapter)
        getView()?.findViewById<DiscoveryPagerTipsTabCommentSrip>(R.id.dressup_indicator)
            ?.setViewPager(getView()?.findViewById<ViewPager>(R.id.personal_dressup_viewpager))
        // This must come after the indicator is bound to the pager, because setPoint shows and
        // hides dots on the indicator by position.
        showRemind()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // onViewCreated can run again for a new view while the fragment and its subscription live
        // on. EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        getView()?.findViewById<TextView>(R.id.title)?.text = "个性装扮"
        getView()?.findViewById<RoundTextView>(R.id.right_tv)?.text = "我的装扮"
        getView()?.findViewById<RoundTextView>(R.id.right_tv)?.visibility = View.VISIBLE
        getView()?.findViewById<RoundTextView>(R.id.right_tv)?.setTextSize(13f)


        context?.let {
            getView()?.findViewById<RoundTextView>(R.id.right_tv)
                ?.setTextColor(ContextCompat.getColor(it, R.color.white))
            getView()?.findViewById<RoundTextView>(R.id.right_tv)?.getDelegate()
                ?.setSolidColor(ContextCompat.getColor(it, R.color.color_ff567b))
            getView()?.findViewById<RoundTextView>(R.id.right_tv)?.getDelegate()
                ?.setCornerRadius(dpIntToPx(it, 12))
            getView()?.findViewById<RoundTextView>(R.id.right_tv)?.layoutParams?.height =
                dpToPx(it, 24f)
            getView()?.findViewById<RoundTextView>(R.id.right_tv)?.setPadding(
                CommonUtils2.dpToPx(it, 8f), 0,
                CommonUtils2.dpToPx(
                    it, 8f
                ), 0
            )
            // Reassigning the params applies the height and margin changes. The cast expects the
            // parent to be a RelativeLayout.
            getView()?.findViewById<RoundTextView>(R.id.right_tv)?.layoutParams =
                (getView()?.findViewById<RoundTextView>(R.id.right_tv)?.layoutParams as RelativeLayout.LayoutParams).apply {
                    setMargins(0, 0, dpToPx(it, 8f), 0)
                }
            (getView()?.findViewById<View>(R.id.right_v_point)?.layoutParams as ViewGroup.MarginLayoutParams).apply {
                setMargins(
                    0,
                    dpIntToPx(
                        it, 8
                    ),
                    dpIntToPx(it, 7), 0
                )
            }
        }

        // Show the cached tab list first, then request a fresh one
        val homeTabPrefs: HomeTabPrefs = HomeTabPrefs.getInstance();
        // The cache is keyed by the request address. If no entry parses, nothing is drawn until
        // getStoreTab answers.
        val jsonData = homeTabPrefs.getString("https://api.maomaoxiu.com/shop/getGoodsType");
        val dressUpTabBean = Utils.jsonStrChangeToBean(
            jsonData,
            DressUpTabBean::class.java
        )
        if (dressUpTabBean != null) {
            dressUpTabBean.data?.let {
                setData(it)
            }
        }

        // Runs even after a cache hit, so setData can run twice. The second run replaces the
        // adapter and resets the selection to tab 0.
        getStoreTab()

        getView()?.findViewById<DiscoveryPagerTipsTabCommentSrip>(R.id.dressup_indicator)
            ?.setTabBottomMargin(0, 10, 0)
        getView()?.findViewById<DiscoveryPagerTipsTabCommentSrip>(R.id.dressup_indicator)
            ?.setTextColorResources(
                R.color.zodiac_history_black,
                R.color.sign_title_line
            )
        getView()?.findViewById<DiscoveryPagerTipsTabCommentSrip>(R.id.dressup_indicator)
            ?.setTextSize(resources.getDimensionPixelSize(R.dimen.ns_textsize_15))
        getView()?.findViewById<DiscoveryPagerTipsTabCommentSrip>(R.id.dressup_indicator)
            ?.setTextSelectSize(resources.getDimensionPixelSize(R.dimen.ns_textsize_15))

        getView()?.findViewById<DiscoveryPagerTipsTabCommentSrip>(R.id.dressup_indicator)
            ?.pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Selecting a page counts as viewing it, so that tab's remind is cleared.
            override fun onPageSelected(position: Int) {
                selectPosition = position
                deleteRemind(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        }

        val mineDress = NewsRemindManager.getInstance().getRemind("mine_dressup")
        // The dot on the my-dress-up button follows the mine_dressup remind. The same check runs
        // again on the event_mine_dress event.
        if (null != mineDress && mineDress!!.status == 1) {
            getView()?.findViewById<View>(R.id.right_v_point)?.let {
                it.visibility = View.VISIBLE
            }
        } else {
            getView()?.findViewById<View>(R.id.right_v_point)?.let {
                it.visibility = View.GONE
            }
        }
        getView()?.findViewById<RoundTextView>(R.id.right_tv)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // Opens SubPageActivity and passes the fragment class to show as an extra under
                // CLASSFRAMENT.
                startActivity(
                    Intent(activity, SubPageActivity::class.java).putExtra(
                        "CLASSFRAMENT", MyDressUpParentFragment::class.java
                    )
                )
            }
        })
    }

    /**
     * Delivered on the main thread because it changes views. getView() may be null here, since the
     * subscription lasts until onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshReMind(baseEvent: EventMessage<*>) {
        when (baseEvent.type) {
            "event_personality_dress_up_new" -> {
                // For this event type the payload is a tab name string, not a remind key.
                havePushRemind(baseEvent.data as String)
            }
            "event_mine_dress" -> {
                getView()?.findViewById<View>(R.id.right_v_point)?.let {
                    if (isHasRemind("mine_dressup")) {
                        it.visibility = View.VISIBLE
                    } else {
                        it.visibility = View.GONE
                    }
                }
            }
        }

    }

    /**
     * Handles a pushed new-item remind for the tab named by key. If that tab is in view its remind
     * is cleared at once; otherwise only its dot is updated. Example: with tabs 0 to 2 and
     * selectPosition 0, a push for tab 2 calls setPoint with its key and index 2, which shows the
     * dot. A push for tab 0 goes through deleteRemind and clears it.
     */
    private fun havePushRemind(key: String) {
        if (dressUpTabs != null) {
            isCheckRemind = false;
            var modelName: String = "";
            when (key) {
                "头像框" -> {
                    modelName = "head_frame_dress_up_new"
                }
                "座驾" -> {
                    modelName = "car_dress_up_new"
                }
                "徽章" -> {
                    modelName = "badge_dress_up_new"
                }
                "进房特效" -> {
                    modelName = "special_effects_dress_up_new"
                }
                "发言气泡" -> {
                    modelName = "speech_bubble_dress_up_new"
                }
                "资料卡" -> {
                    modelName = "data_card_dress_up_new"
                }
                "麦位光圈" -> {
                    modelName = "aperture_dress_up_new"
                }
            }
            // singleOrNull gives null when no tab has this name or more than one does, so unknown
            // names and duplicate names are both ignored.
            val dressUpTab =
                dressUpTabs?.filter {
                    it.name.equals(key)
                }?.singleOrNull()

            if (dressUpTab != null) {
                if (selectPosition == dressUpTabs?.indexOf(dressUpTab)) {
                    deleteRemind(selectPosition)
                } else {
                    // isCheckRemind was set to false above, so setPoint shows the dot while the
                    // remind is active and hides it otherwise.
                    setPoint(modelName, dressUpTabs?.indexOf(dressUpTab)!!)
                }
            }
        }
    }

}
