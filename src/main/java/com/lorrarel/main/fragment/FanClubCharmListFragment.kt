/*
 * Shows a fans-club anchor rank list with week and month tabs that share one RecyclerView.
 * setAnchorRankData records which tab is showing and shows a cached list at once when it has one.
 * Otherwise it fetches "week" or "month" through KlevelHttpHelper; the callback caches the result
 * and updates the adapter only if that tab is still selected. The close icon finishes the host
 * activity.
 */
package com.lorrarel.main.fragment

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.bean.AnchorRankData
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.view.shape.RoundTextView

class FanClubCharmListFragment : MeowShowBaseFragment(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_banner_club_fan_charm_list
    }

    /**
     * Callers pass the tab being deselected first. For a week click, month gets orange text on
     * white and week gets white text on an orange background.
     */
    private fun checkTab(firstTab: RoundTextView, secondTab: RoundTextView) {
        val theme = Color.parseColor("#FF8600")
        val white = Color.parseColor("#FFFFFF")

        firstTab.setTextColor(theme)
        secondTab.setTextColor(white)

        firstTab.delegate.run {
            setBackgroundColor(white)
        }
        secondTab.delegate.run {
            setBackgroundColor(theme)
        }
    }

    /**
     * Created on first use, when initListener attaches it to the list.
     */
    private val mFansAnchorRankAdapter by lazy { FanClubFragment.FansAnchorRankAdapter() }

    override fun initListener() {
        super.initListener()

        requireView().findViewById<RoundTextView>(R.id.tv_week_charm_list).setOnClickListener(this)
        requireView().findViewById<RoundTextView>(R.id.tv_month_charm_list).setOnClickListener(this)

        requireView().findViewById<ImageView>(R.id.iv_fans_club_close).setOnClickListener(this)

        val mRcList = requireView().findViewById<RecyclerView>(R.id.rc_charm_list)
        mRcList.adapter = mFansAnchorRankAdapter

        // weekList is still null the first time, so the week ranking is fetched.
        setAnchorRankData(true, weekList)
    }

    private var weekList: List<AnchorRankData>? = null
    private var monthList: List<AnchorRankData>? = null
    /**
     * Guards against late responses. If a week request is pending and the user taps month, the
     * week result is cached when it arrives but is not displayed, because isWeek (true) no longer
     * equals mShowWeek (false).
     */
    private var mShowWeek = true
    private fun setAnchorRankData(isWeek: Boolean, data: List<AnchorRankData>?) {
        mShowWeek = isWeek
        val type = if (isWeek) "week" else "month"
        // Any non-null cached list, even an empty one, is shown without a network request.
        if (data != null) {
            mFansAnchorRankAdapter.setNewData(data)
        } else {
            KlevelHttpHelper.getInstance()
                    .getAnchorRankList(type) {
                        if (isWeek) {
                            weekList = it
                        } else {
                            monthList = it
                        }
                        if (isWeek == mShowWeek) {
                            mFansAnchorRankAdapter.setNewData(it)
                        }
                    }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_fans_club_close -> {
                activity?.finish()
            }
            R.id.tv_week_charm_list -> {
                val firstTab: RoundTextView = requireView().findViewById(R.id.tv_month_charm_list)
                val secondTab: RoundTextView = requireView().findViewById(R.id.tv_week_charm_list)
                checkTab(firstTab, secondTab)

                setAnchorRankData(true, weekList)
            }
            R.id.tv_month_charm_list -> {
                val firstTab: RoundTextView = requireView().findViewById(R.id.tv_week_charm_list)
                val secondTab: RoundTextView = requireView().findViewById(R.id.tv_month_charm_list)
                checkTab(firstTab, secondTab)

                setAnchorRankData(false, monthList)
            }
        }
    }

    override fun initView() {

    }


}
