/*
 * Shows the user's props as tabbed pages. Once the view exists, the title and tab strip are set
 * up, then ShopHttpHelper fetches the stock list and hands it to setData. setData either builds a
 * ViewPager of MyPropsChildFragment pages or pushes the new data into the pages that already
 * exist. A broadcast with action_my_props_change reruns the same fetch, so the pages refresh in
 * place. The fragments list outlives the view, so a recreated view reuses the same child pages,
 * and the showPropsPrompt preference controls a guide overlay that is shown once.
 */
package com.lorrarel.main.fragment.store

import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import analytics.EventTracker
import com.lorrarel.main.R
import com.lorrarel.main.activity.DressUpActivity
import com.lorrarel.main.adapter.CommonPagerAdapter
import com.lorrarel.main.bean.PropsListBean
import com.lorrarel.main.common.AppPreferences
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.httphelp.ShopHttpHelper
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.fragment.BaseFragment
import com.lorrarel.main.view.DiscoveryPagerTipsTabCommentSrip
import events.EventBus
import remind.NewsRemindManager

class MyPropsParentFragment : BaseFragment() {
    companion object {
        const val TAG = "MyPropsParentFragment"

        /**
         * Arguments start as an empty Bundle; no parameters are passed in.
         */
        fun create(): MyPropsParentFragment = MyPropsParentFragment().apply {
            arguments = Bundle()
        }
    }

    /**
     * Child pages in tab order, one per entry of the first PropsListBean.data. The shown code
     * fills it once and never clears it, so later responses must keep the same order for the
     * in-place refresh in setData to match pages to entries.
     */
    val fragments = ArrayList<Fragment>()

    override fun createFragmentView(inflater: LayoutInflater?): View? =
        inflater?.inflate(R.layout.fragment_props_parent_my_teenagers, null)

    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        super.onViewCreated(root, savedInstanceState)
        root.findViewById<TextView>(R.id.title).text = "我的道具"
        root.findViewById<DiscoveryPagerTipsTabCommentSrip>(R.id.tab_my_props).apply {
            setTextColorResources(R.color.color_333333, R.color.color_666666)
            setTextSize(resources.getDimensionPixelSize(R.dimen.ns_textsize_15))
            setTextSelectSize(resources.getDimensionPixelSize(R.dimen.ns_textsize_15))
            setTypeface(Typeface.DEFAULT_BOLD, 0)
        }
        EventTracker.onEvent("999168")
        getMyProps()

        val configSpHelper = AppPreferences.getInstance()
        // The guide shows only while the preference is 0, and the flag is set to 1 before the
        // guide appears. It therefore appears at most once, even if the user never taps it away.
        if (configSpHelper.showPropsPrompt == 0 && activity != null) {
            AppPreferences.getInstance().showPropsPrompt = 1
            root.findViewById<Group>(R.id.guideView).isVisible = true
            root.findViewById<View>(R.id.guideBg).setOnClickListener {
                root.findViewById<Group>(R.id.guideView).isVisible = false
            }
        }
    }

    override fun shouldRegisterBroadcastReceiver(): Boolean = true
    override fun configureBroadcastFilter(filter: IntentFilter?) {
        super.configureBroadcastFilter(filter)
        filter?.addAction("action_my_props_change")
    }

    /**
     * Only the props-change action triggers a refetch. Kotlin's equals on a nullable String
     * returns false for a null action, so a null action is ignored.
     */
    override fun onReceive(action: String?, intent: Int, arg: Bundle?) {
        if (action.equals("action_my_props_change")) {
            getMyProps()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        KlevelHttpHelper.getInstance().cancelCalls(DressUpActivity::class.java)
        EventBus.getInstance().post("action_refresh_task_center")
    }
    
    /**
     * desc   ：获取我的道具接口
     */
    private fun getMyProps() {
        // On success the bean goes straight to setData. On failure the error code is dropped and
        // only the message is shown as a long toast.
        ShopHttpHelper.getMyStock({ callback ->
            setData(callback)
        }, { _: Int, msg: String? ->
            ToastUtil.showLongToast(msg)
        })
    }

    /**
     * desc   ：设置数据
     */
    private fun setData(bean: PropsListBean) {
        // Skips responses that arrive after the fragment has lost its context, before requireView
        // is reached.
        if (context == null) return
        // The first load builds the pager; later loads, such as from the props-change broadcast,
        // refresh the existing child pages in place. A recreated view binds its new pager to the
        // kept pages.
        if (fragments.isEmpty() || requireView().findViewById<ViewPager>(R.id.vp_my_prop)?.adapter == null) {
            // Null or empty titles become "", so the tab array has one non-null entry per page.
            val titles = Array(bean.data.size) { idx ->
                val title = bean.data[idx].title
                if (TextUtils.isEmpty(title)) "" else title!!
            }
            requireView().findViewById<ViewPager>(R.id.vp_my_prop)?.apply {
                // Keeping as many offscreen pages as there are entries stops the pager from
                // tearing down any child page's view while the user swipes.
                offscreenPageLimit = bean.data.size
            }
            // The reminders are registered only with the first page set, not when a recreated view
            // rebinds the pager to the kept pages.
            if (fragments.isEmpty()) {
                fragments.addAll(bean.data.map {
                    MyPropsChildFragment.newInstance(it)
                })
                NewsRemindManager.getInstance().addRemind("mine_get_new_item")
                NewsRemindManager.getInstance().addRemind("mine_prop_gift")
                NewsRemindManager.getInstance().addRemind("mine_prop_privilege")
                NewsRemindManager.getInstance().addRemind("stealthcard_expired")
                NewsRemindManager.getInstance().addRemind("accountid_expired")
                NewsRemindManager.getInstance().addRemind("gift_expired")
            }
            requireView().findViewById<ViewPager>(R.id.vp_my_prop)?.apply {
                adapter = CommonPagerAdapter(childFragmentManager, titles, fragments)
            }
            requireView().findViewById<DiscoveryPagerTipsTabCommentSrip>(R.id.tab_my_props)?.apply {
                setViewPager(requireView().findViewById(R.id.vp_my_prop))
            }
        } else {
            // pos is incremented inside the index expression, so pos - 1 is the current page: with
            // three pages the calls read data[0], data[1], data[2]. data needs at least as many
            // entries as fragments.
            var pos = 0
            fragments.forEach {
                (fragments[pos++] as MyPropsChildFragment).setNewData(bean.data[pos - 1])
            }
        }
    }
}
