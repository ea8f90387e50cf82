/*
 * Shows a titled page of topic tabs, with a back button that closes the host activity and a tab
 * strip over a pager. When the view is created, the header and tab strip are styled first. The tab
 * list is then requested from TopicApi, and the pager is filled from the reply. The requested tab
 * id from the arguments chooses which page opens first. Requests are tagged with this class, and
 * that same tag is used to cancel them when the view is destroyed.
 */
package com.lorrarel.main.fragment.topic

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.lorrarel.main.R
import com.lorrarel.main.adapter.CommonPagerAdapter
import com.lorrarel.main.common.httphelp.TopicApi
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.fragment.BaseFragment
import com.lorrarel.main.lib.view.widget.RippleImageButton
import com.lorrarel.main.view.DiscoveryPagerTipsTabCommentSrip
import com.blankj.utilcode.util.SizeUtils

class DynamicTopicListParentFragment : BaseFragment() {
    /**
     * Is 0 both when there are no arguments and when the key is absent, so a real tab with id 0
     * would match in those cases too.
     */
    private val tabId by lazy { arguments?.getInt(KEY_TOPIC_GROUP_ID) ?:  0 }

    companion object {
        const val KEY_TOPIC_GROUP_ID = "key_topic_group_id"
    }

    override fun onDestroyView() {
        // The success callback in initDatas dereferences view!!, which is null once the view is
        // destroyed. For that reason, cancelling runs before super.
        TopicApi.cancelCalls(DynamicTopicListParentFragment::class.java)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initDatas()
    }

    /**
     * An empty reply leaves the pager without an adapter. On failure, the second callback argument
     * is shown as a short toast.
     */
    private fun initDatas() {
        TopicApi.getTopicTab(DynamicTopicListParentFragment::class.java, {
            if(it.data.isNotEmpty()){
                val titles = it.data.map { tab -> tab.tab_name }.toTypedArray()
                val fs = ArrayList<Fragment>()
                var t = 0
                it.data.forEachIndexed { index, topicTab ->
                    fs.add(DynamicTopicListFragment.newInstance(topicTab))
                    // Keeps the last matching index, or 0 if none match. For example, tab ids [3,
                    // 7, 9] with tabId 7 give t = 1.
                    if(topicTab.tab_id == tabId) t = index
                }
                // A limit equal to the page count keeps every tab's fragment alive while swiping.
                view!!.findViewById<ViewPager>(R.id.vp_topic_list)?.offscreenPageLimit = fs.size
                view!!.findViewById<ViewPager>(R.id.vp_topic_list)?.adapter = CommonPagerAdapter(childFragmentManager, titles, fs)
                view!!.findViewById<DiscoveryPagerTipsTabCommentSrip>(R.id.tab_topic_list)?.setViewPager(view!!.findViewById(R.id.vp_topic_list))
                view!!.findViewById<ViewPager>(R.id.vp_topic_list)?.currentItem = t
            }
        }, { _, i ->
            ToastUtils3.showShort(i)
        })
    }

    private fun initViews() {
        view!!.findViewById<TextView>(R.id.title).text = "话题"
        view!!.findViewById<RippleImageButton>(R.id.left_btn).setOnClickListener {
            activity?.finish()
        }
        val context = context
        // The strip's sizes are only applied when the fragment is attached to a context.
        if (null != context) {
            view!!.findViewById<DiscoveryPagerTipsTabCommentSrip>(R.id.tab_topic_list).let {
                it.setTextSelectSize(SizeUtils.sp2px(18f))
                it.setTextSize(SizeUtils.sp2px(14f))
                it.setTextColorResources(R.color.color_333333, R.color.color_666666)
                it.setTypeface(Typeface.DEFAULT_BOLD, 0)
            }
        }
    }

    override fun createFragmentView(inflater: LayoutInflater?): View? {
        // Returns null when no inflater is given.
        return inflater?.inflate(R.layout.fragment_topic_parent_live_list_dynamic, null)
    }
}
