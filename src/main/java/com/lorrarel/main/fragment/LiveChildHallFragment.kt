/*
 * Builds a tabbed hall screen from its arguments: a tag list becomes pager pages and a tag name
 * picks the starting page. The root view is inflated and wired only on the first onCreateView, and
 * later calls return that same view. A tab strip is bound to the pager, and page selections send
 * analytics events chosen by tag id. Broadcasts can jump the pager or close the host activity, and
 * setTitle renames the tabs when the application's lastEventData changes.
 */
package com.lorrarel.main.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.lorrarel.main.R
import com.lorrarel.main.activity.SubPageActivity
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.HomeTagInfo
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.HallTagManager
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.view.TypePagerTipsHeightTabStrip

import analytics.EventTracker

/**
 * @场景 直播大厅
 */
class LiveChildHallFragment : BasePagerFragment(), View.OnClickListener {

    /**
     * Cached root view; while it is non-null, onCreateView skips all setup and returns it as is.
     */
    private var rootView: View? = null
    private var viewPager: ViewPager? = null
    private var indicator: TypePagerTipsHeightTabStrip? = null
    private var adapter: TypePagerAdapter? = null
    private var iv_hall_back: View? = null
    private var tabBean: HomeTagInfo.DataBean? = null
    private var bundle: Bundle? = null
    /**
     * Assigned in onCreateView before the adapter or the page listener can read it.
     */
    private lateinit var tabList: List<HomeTagInfo.DataBean>
    /**
     * Last seen value of NineShowApplication.lastEventData; setTitle compares against it to skip
     * refreshes when nothing changed.
     */
    private var nearby: String = "附近"

    private var mHallTagManager: HallTagManager? = null


    /**
     * Reads "subList" from the arguments and drops, in place, every entry with a non-empty h5Url.
     * For example, three tags where one has an h5Url give two tabs. A missing or empty list gives
     * an empty result, so tabList is never null.
     */
    private fun initTabList(): List<HomeTagInfo.DataBean> {
        val subList = bundle?.getParcelableArrayList<HomeTagInfo.DataBean>("subList")
        if (!subList.isNullOrEmpty()) {
            val iterator = subList.iterator()
            while (iterator.hasNext()) {
                val tagBean = iterator.next()
                if (!TextUtils.isEmpty(tagBean.h5Url)) {
                    // Removing through the iterator avoids the ConcurrentModificationException
                    // that removing from the list during iteration would throw.
                    iterator.remove()
                }
            }
        }
        LogUtil.logWarnWithTag(TAG, "--------" + bundle + "-----" + subList?.size)
       return subList ?: emptyList()
    }

    /**
     * Needs rootView to be inflated already. Both buttons open SubPageActivity and pass the
     * fragment class to show in the "CLASSFRAMENT" extra.
     */
    private fun initTitleBar() {
        val iv_hall_search = rootView!!.findViewById<ImageView>(R.id.iv_hall_search)
        val iv_hall_history = rootView!!.findViewById<ImageView>(R.id.iv_hall_history)
        iv_hall_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val searchIntent = Intent(activity, SubPageActivity::class.java)
                searchIntent.putExtra("CLASSFRAMENT", SearchFragment::class.java)
                startActivity(searchIntent)
                EventTracker.onEvent("91100")
            }
        })
        iv_hall_history.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(activity,
                    SubPageActivity::class.java)
                intent.putExtra("CLASSFRAMENT", HistoryFragment::class.java)
                startActivity(intent)
                EventTracker.onEvent("91116")
            }
        })
    }

    /**
     * Picks event codes by the tag id as a string. Id -1 sends one fixed event plus a second one
     * chosen by name. Unlisted ids only do the name check. Id 7 is the only case that also calls
     * reportEvent.
     */
    private fun uMStatistics(bean: HomeTagInfo.DataBean) {
        when (bean.id.toString()) {
            "-1" -> {
                EventTracker.onEvent("91127")
                // an id of -1 is also tracked by its name
                if (TextUtils.equals(bean.name, "关注")) {
                    EventTracker.onEvent("91123")
                } else if (TextUtils.equals(bean.name, "热门")) {
                    EventTracker.onEvent("91124")
                }
            }
            "1" -> {
                EventTracker.onEvent("91131")
            }
            "2" -> {
                EventTracker.onEvent("91130")
            }
            "3" -> {
                EventTracker.onEvent("91129")
            }
            "4" -> {
                EventTracker.onEvent("91126")
            }
            "16" -> {
                EventTracker.onEvent("91128")
            }
            "19" -> {
                EventTracker.onEvent("91003")
            }
            "17" -> {
                EventTracker.onEvent("91125")
            }
            "18"->{
                EventTracker.onEvent("500012")
            }
            "7" -> {
                EventTracker.reportEvent(1, "91138", 1)
                EventTracker.onEvent("91138")
            }
            else -> {
                if (TextUtils.equals(bean.name, "关注")) {
                    EventTracker.onEvent("91123")
                } else if (TextUtils.equals(bean.name, "热门")) {
                    EventTracker.onEvent("91124")
                }
            }
        }
    }

    /**
     * Does nothing until onCreateView has found the pager.
     */
    fun changePage(page: Int) {
        if (viewPager != null) {
            viewPager!!.setCurrentItem(page)
        }
    }

    /**
     * These two actions are the ones onReceive handles.
     */
    override fun configureBroadcastFilter(filter: IntentFilter) {
        filter.addAction("pk_go_pk")
        filter.addAction("act_set_main_tab_position")
    }

    /**
     * Returns -1 until both the pager and its adapter exist.
     */
    fun getCurrentItem(): Int {
        return if (viewPager != null && adapter != null) {
            viewPager!!.getCurrentItem()
        } else -1
    }

    override fun onClick(view: View) {
        if (CommonUtils2.isFastDoubleClick()) return
        when (view.id) {
        }
    }

    @SuppressLint("ResourceAsColor")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Refreshed on every call, even when the cached view is reused, so setTitle compares
        // against the value current at view creation.
        nearby = NineShowApplication.lastEventData
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_live_child_chest_layout_hall, null)
            bundle = arguments
            LogUtil.logWarnWithTag(TAG, "--------" + arguments + "-----" + bundle)
            tabBean = bundle?.getParcelable("tabBean")
            LogUtil.logWarnWithTag(TAG, "--------" + arguments + "-----" + tabBean?.name)
            tabList = initTabList()
            initTitleBar()
            viewPager = rootView!!.findViewById<View>(R.id.moretab_viewPager) as ViewPager?
            viewPager?.offscreenPageLimit = tabList.size
            indicator = rootView!!.findViewById<View>(R.id.moretab_indicator) as TypePagerTipsHeightTabStrip?
            iv_hall_back = rootView!!.findViewById(R.id.iv_hall_back)
            if (iv_hall_back != null) {
                iv_hall_back!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (activity != null) {
                            activity!!.finish()
                        }
                    }
                })
            }
            mHallTagManager = HallTagManager(activity)
            // The adapter and tabList share the same list instance filtered by initTabList.
            adapter = TypePagerAdapter(fragmentManager!!, tabList)
            viewPager?.adapter = adapter
            indicator?.setTabTextColors(R.color.white, R.color.hall_indcator_select)
            indicator?.setTabBackgrounds(R.drawable.fragment_live_tab_shape,
                R.drawable.fragment_live_tab_un_shape)
            indicator?.textSize = (resources.getDimensionPixelSize(R.dimen.ns_textsize_14))
            indicator?.setTabTypeface(Typeface.DEFAULT_BOLD, 0)
            indicator?.textSelectSize =
                (resources.getDimensionPixelSize(R.dimen.ns_textsize_14))
            // Position is checked against tabList size before tracking, so an out-of-range index
            // sends no event.
            indicator?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    LogUtil.logWarnSafe("-----------onPageSelected-------$position")
                    if (tabList.size > position) {
                        uMStatistics(tabList[position])
                    }
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
            // Bound only after the pager has its adapter, so the strip can read the page count and
            // titles.
            indicator?.setViewPager(viewPager)
            // Selects the tab whose name equals the tabBean name. If several names match, the last
            // one wins. With no match, the pager stays on page 0.
            for (i in 0 until tabList.size) {
                val subTabBean = tabBean?.name
                val title = tabList[i].name
                if (TextUtils.equals(subTabBean, title)) {
                    viewPager!!.currentItem = i
                    continue
                }
            }
            hasDenyReqLocPer = AppPrefs.getInstance().isDenyReqLoc
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * "pk_go_pk" posts a switch to page index 3 on the pager after 150 ms. The other action
     * finishes the host activity if one is attached.
     */
    override fun onReceive(action: String, resultCode: Int, bundle: Bundle) {
        if ("pk_go_pk" == action) {
            if (viewPager != null) {
                viewPager!!.postDelayed(object : Runnable {
                    override fun run() {
                        viewPager!!.currentItem = 3
                    }
                }, 150)
            }
        } else if ("act_set_main_tab_position" == action) {
            if (activity != null) {
                activity!!.finish()
            }
        }
    }

    /**
     * Returns early when lastEventData is unchanged. Otherwise it stores the new value first, then
     * fetches the new tag names from HallTagManager. It pushes those names to the strip and calls
     * notifyDataSetChanged so the pager redraws.
     */
    fun setTitle() {
        if (nearby == NineShowApplication.lastEventData) {
            return
        } else {
            nearby = NineShowApplication.lastEventData
        }
        if (adapter != null && mHallTagManager != null) {
            val tagNames = mHallTagManager!!.getTagNames(nearby)
            indicator!!.updateTabTitles(tagNames)
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun registerReceiver(): Boolean {
        return true
    }

    private var hasDenyReqLocPer = false

    companion object {
        private const val LOC_REQUEST_CODE = 110
        var TAG: String = LiveChildHallFragment::class.java.simpleName
    }

    /**
     * A FragmentStatePagerAdapter over the filtered tags. getItem builds a new fragment for each
     * position it is asked for. The title, count and page contents all come from hallTags.
     */
    inner class TypePagerAdapter(fm: FragmentManager, private val hallTags: List<HomeTagInfo.DataBean>) :
        FragmentStatePagerAdapter(fm) {

        override fun getCount(): Int {
            return hallTags.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return hallTags[position].name
        }

        override fun getItem(position: Int): Fragment {
            val title = hallTags[position].name
            val tagId = hallTags[position].id
            val tagPosition = hallTags[position].position
            // A rand value of exactly 1 marks the tag as a liked tag. Any other value does not.
            val isLikeTag = hallTags[position].rand == 1
            LogUtil.logDebug("++++++$title    -----  $hallTags")
            var fragment: Fragment
            // Any tag id other than -1 gets a LiveTabChildFragment with the id as a string, plus
            // its position, title, page index, liked flag and a constant 1.
            if (tagId != -1) {
                fragment =
                    LiveTabChildFragment.newInstance(tagId.toString(),
                        tagPosition,
                        title,
                        position,
                        isLikeTag,
                        1)
            } else {
                val args = Bundle()
                fragment = CityFragment()
                // The province code comes from lastEventData at the moment the page is built. A
                // CityFragment created earlier keeps the code it was given.
                args.putInt("province",
                    CommonUtil.getProvinceCode(NineShowApplication.lastEventData))
                fragment.setArguments(args)
            }
            return fragment
        }
    }
}
