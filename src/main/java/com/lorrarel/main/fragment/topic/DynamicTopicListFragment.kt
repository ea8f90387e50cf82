/*
 * Shows a paged list of topics for the tab passed in the arguments, and lets the user follow a
 * topic from a row. getTopicList fetches pages from TopicApi, then either replaces or extends
 * topicList and hands the outcome to the refresh layout and the state view. On the follow tab
 * (tab_id 1), the fragment also loads a recommendation group. If a refresh of the follow list
 * fails, those recommendations are shown in a ViewPager of four-topic grids. A follow-change
 * action sets isFollowChange, and the follow tab reloads the next time it resumes or becomes
 * visible.
 */
package com.lorrarel.main.fragment.topic

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.lorrarel.main.R
import com.lorrarel.main.activity.TranslucentSubPageActivity
import com.lorrarel.main.adapter.FacePagerAdapter
import com.lorrarel.main.adapter.topic.DynamicTopicListAdapter
import com.lorrarel.main.adapter.topic.DynamicTopicPageAdapter
import com.lorrarel.main.bean.Topic
import com.lorrarel.main.bean.TopicTab
import com.lorrarel.main.common.httphelp.TopicApi
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.fragment.BaseFragment
import com.lorrarel.main.view.DynamicTopicIndexTypeView
import com.lorrarel.main.view.StateThreadView
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.setVisibleOrGoneNullable

import analytics.EventTracker
import events.EventBus

import kotlin.math.min
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class DynamicTopicListFragment : BaseFragment() {
    /**
     * Read back from the arguments in initView; tab_id 1 switches on the follow-specific behaviour
     * throughout the fragment.
     */
    private var topicTab: TopicTab? = null
    /**
     * Filled by getRecommendGroup and cut into pager pages of four topics by
     * setupFollowEmptyRecommend.
     */
    private var recommendGroup: MutableList<Topic> = mutableListOf()
    /**
     * The adapter holds this same list, so it is changed in place and then followed by a notify
     * call rather than being replaced.
     */
    internal val topicList: MutableList<Topic> = mutableListOf()
    internal lateinit var topicListAdapter: DynamicTopicListAdapter
    /**
     * Zero-based page index. A refresh resets it to 0, and a load-more raises it before the
     * request; a failed load-more lowers it again.
     */
    private var page = 0
    /**
     * Set by onReceive and cleared by onResume or setUserVisibleHint just before they reload the
     * follow tab.
     */
    private var isFollowChange = false
    /**
     * Marks that the follow list failed before the recommendations arrived, so getRecommendGroup
     * builds the pager once its data lands.
     */
    private var isFollowEmpty = false

    companion object {
        const val KEY_TOPIC_TAB = "key_topic_tab"

        /**
         * The tab travels as a parcelable under KEY_TOPIC_TAB; without these arguments topicTab
         * stays null and no tab-1 branch runs.
         */
        fun newInstance(topicTab: TopicTab): DynamicTopicListFragment {
            val bundle = Bundle()
            bundle.putParcelable(KEY_TOPIC_TAB, topicTab)
            val dynamicTopicListFragment = DynamicTopicListFragment()
            dynamicTopicListFragment.arguments = bundle
            return dynamicTopicListFragment
        }
    }

    override fun createFragmentView(inflater: LayoutInflater?): View? {
        return inflater?.inflate(R.layout.fragment_list_topic_dynamic_five, null)
    }

    /**
     * initView must run first because it sets topicTab and the lateinit topicListAdapter, which
     * initData's request callbacks then use.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        initListener()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The flag is cleared before the request, so showing the tab again without a new follow
        // change does not fetch again.
        if (isVisibleToUser && isFollowChange && topicTab?.tab_id == 1) {
            isFollowChange = false
            getTopicList(true)
        }
    }

    private fun initView() {
        arguments?.let {
            this.topicTab = it.getParcelable(KEY_TOPIC_TAB)
        }
        context?.let { context ->
            with(R.id.rv_topic_list) {
                requireView().findViewById<RecyclerView>(this).apply {
                    layoutManager = LinearLayoutManager(context)
                    // The flag passed to the adapter is true only on the follow tab.
                    topicListAdapter = DynamicTopicListAdapter(
                        context, topicTab?.tab_id == 1, topicList
                    )
                    adapter = topicListAdapter
                    // On success, the row at the clicked position is marked followed in place and
                    // only that row is redrawn; a failure only shows the server message.
                    topicListAdapter.onTopicFollowClick = { position, topic ->
                        TopicApi.instance.followTopic(this@DynamicTopicListFragment::class.java,
                            topic.topicid, {
                                EventTracker.onEvent("999133")
                                topicList[position].isfollow = 1
                                topicListAdapter.notifyItemChanged(position)
                                ToastUtils3.showShort(it)
                                // This is the same action string that configureBroadcastFilter
                                // registers, so a follow made here also marks the follow tab for a
                                // reload.
                                EventBus.getInstance().post("ACTION_TOPIC_FOLLOW_CHANGE")
                            }, { code, errmsg ->
                                ToastUtils3.showShort(errmsg)
                            })
                    }
                }
            }
        }
    }

    /**
     * Recommendations are requested only for tab 1, in parallel with the first page, so either
     * response may arrive first.
     */
    private fun initData() {
        getTopicList(true)
        topicTab?.let {
            if (it.tab_id == 1) getRecommendGroup()
        }
    }

    /**
     * Pull-to-refresh and the state view's retry both restart from page 0; load-more asks for the
     * next page.
     */
    private fun initListener() {
        with(R.id.srl_topic_list) {
            requireView().findViewById<SmartRefreshLayout>(this)
                .setOnRefreshListener {
                    getTopicList(true)
                }
            requireView().findViewById<SmartRefreshLayout>(this)
                .setOnLoadMoreListener {
                    getTopicList(false)
                }
        }
        requireView().findViewById<StateThreadView>(R.id.sv_state_view)
            .setOnRefreshListener(object : StateThreadView.StateRefreshListener {
                override fun onRefreshView() {
                    getTopicList(true)
                }
            })
    }

    /**
     * Each response closes whichever refresh or load-more animation started it. A failed refresh
     * is shown as an empty state, while a failed load-more only rolls the page back.
     */
    private fun getTopicList(isRefresh: Boolean) {
        if (isRefresh) {
            page = 0
        } else {
            page += 1
        }
        TopicApi.instance.getTopicTabInfo(this@DynamicTopicListFragment::class.java,
            page, topicTab?.tab_id, { topicTopListBean ->
                if (isRefresh) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_topic_list)
                        ?.finishRefresh()
                    // The list is cleared only once the refresh response arrives, so the old rows
                    // stay visible while the request is pending.
                    topicList.clear()
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_topic_list)
                        ?.finishLoadMore()
                }
                topicList.addAll(topicTopListBean.data!!)
                topicListAdapter.notifyDataSetChanged()
                requireView().findViewById<StateThreadView>(R.id.sv_state_view)?.showContent()
                // Any list content hides the recommendation area, including one shown by an
                // earlier failed refresh.
                requireView().findViewById<ConstraintLayout>(R.id.cl_recommend_topic)
                    ?.setVisibleOrGoneNullable(false)
            }, { code, errmsg ->
                if (isRefresh) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_topic_list)
                        ?.finishRefresh()
                    // On the follow tab, a failed refresh means no followed topics. If the
                    // recommendations are not loaded yet, isFollowEmpty defers the pager until
                    // they arrive; otherwise it is built now.
                    if (topicTab?.tab_id == 1) {
                        if (recommendGroup.isEmpty()) {
                            isFollowEmpty = true
                        } else {
                            setupFollowEmptyRecommend()
                        }
                        requireView().findViewById<StateThreadView>(R.id.sv_state_view)
                            ?.showEmpty("       没有关注的话题啦      \n 快去看看其他喜欢的话题吧")
                    } else {
                        requireView().findViewById<ConstraintLayout>(R.id.cl_recommend_topic)
                            ?.setVisibleOrGoneNullable(false)
                        requireView().findViewById<StateThreadView>(R.id.sv_state_view)
                            ?.showEmpty("暂无话题")
                    }
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_topic_list)
                        ?.finishLoadMore()
                    // Undoes the increment so the next load-more asks for the same page again:
                    // from page 2, a load-more requests 3; if it fails, page returns to 2, and the
                    // next attempt requests 3 again.
                    page -= 1
                }
                // Shows a toast only for a non-empty message, so silent failures still show the
                // empty state.
                if (!errmsg.isNullOrEmpty()) {
                    ToastUtils3.showShort(errmsg)
                }
            })
    }

    /**
     * The group is replaced only when the response carries data; errors are ignored and keep any
     * earlier group.
     */
    private fun getRecommendGroup() {
        TopicApi.instance.getWeightList(this@DynamicTopicListFragment::class.java,
            { resp ->
                resp.data?.let {
                    recommendGroup.clear()
                    recommendGroup.addAll(it)
                    if (isFollowEmpty) {
                        setupFollowEmptyRecommend()
                    }
                }
            }, { code, errmsg -> })
    }

    /**
     * Clears the pending flag first and makes the recommendation area visible. It then builds one
     * page view per slice of four topics and gives them to the ViewPager, with an index indicator.
     */
    private fun setupFollowEmptyRecommend() {
        isFollowEmpty = false
        context?.let { context ->
            requireView().findViewById<ConstraintLayout>(R.id.cl_recommend_topic)
                    ?.setVisibleOrGoneNullable(true)
            val views = ArrayList<View>()
            // One pager page per four recommended topics
            for (i in recommendGroup.indices step 4) {
                val pageV = LayoutInflater.from(this@DynamicTopicListFragment.context).inflate(
                        R.layout.dynamic_request_page, requireView().findViewById(R.id.vp_dynamic_topic), false
                )
                with(R.id.rv_dynamic_topic_page) {
                    pageV.findViewById<RecyclerView>(this).apply {
                        // Two columns, so a full slice of four topics fills a two-by-two grid.
                        layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
                        // The slices are views into recommendGroup, not copies. With 10 topics, i
                        // takes 0, 4 and 8, giving [0,4), [4,8) and [8,10): three pages, the last
                        // holding two topics.
                        val pageA = DynamicTopicPageAdapter(context, recommendGroup.subList(i, min(i + 4, recommendGroup.size)))
                        adapter = pageA
                        (layoutParams as ViewGroup.MarginLayoutParams).topMargin = context.dpIntToPx(6)
                        views.add(pageV)
                        // A positive tab_id of 1 refreshes the list. Any other positive tab_id
                        // turns the pager to indexOf/4: index 6 gives page 1, while index 0 or not
                        // found gives page 0. Otherwise the topic detail screen opens with this
                        // topic.
                        pageA.onTabClick = { tab ->
                            if (tab.tab_id > 0) {
                                if (tab.tab_id == 1) {
                                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_topic_list)
                                            ?.autoRefresh()
                                } else {
                                    requireView().findViewById<ViewPager>(R.id.vp_dynamic_topic)
                                            ?.let {
                                                it.setCurrentItem(
                                                        if (recommendGroup.indexOf(tab) > 0) recommendGroup.indexOf(tab) / 4 else 0
                                                )
                                            }
                                }
                            } else {
                                val intent = Intent(this@DynamicTopicListFragment.context, TranslucentSubPageActivity::class.java)
                                // The sub-page activity receives the fragment class to host under
                                // this key, and the topic goes in a nested bundle under key_topic.
                                intent.putExtra("CLASSFRAMENT", DynamicTopicDetailsFragment::class.java)
                                val bundle = Bundle()
                                bundle.putParcelable("key_topic", tab)
                                intent.putExtra("bundle", bundle)
                                this@DynamicTopicListFragment.context?.startActivity(intent)
                            }
                        }
                    }
                }
            }
            with(R.id.vp_dynamic_topic) {
                requireView().findViewById<ViewPager>(this)
                        ?.adapter = FacePagerAdapter(views)
            }
            // The indicator appears only when there are at least two pages, and its maximum is the
            // page count.
            if (views.isNotEmpty() && views.size > 1) {
                with(R.id.view_index) {
                    requireView().findViewById<DynamicTopicIndexTypeView>(this)
                            ?.setVisibleOrGoneNullable(true)
                    requireView().findViewById<DynamicTopicIndexTypeView>(this)
                            ?.setMax(views.size)
                }
            } else {
                with(R.id.view_index) {
                    requireView().findViewById<DynamicTopicIndexTypeView>(this)
                            ?.setVisibleOrGoneNullable(false)
                }
            }
            with(R.id.vp_dynamic_topic) {
                requireView().findViewById<ViewPager>(this)
                        ?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                            override fun onPageScrollStateChanged(state: Int) {
                            }

                            override fun onPageScrolled(position: Int, positionOffset: Float,
                                                        positionOffsetPixels: Int) {
                            }

                            // Keeps the indicator in step with the page the user swipes to.
                            override fun onPageSelected(position: Int) {
                                with(R.id.view_index) {
                                    requireView().findViewById<DynamicTopicIndexTypeView>(this)
                                            ?.setSelectIndex(position)
                                }
                            }
                        })
            }
        }
    }

    override fun shouldRegisterBroadcastReceiver(): Boolean {
        return true
    }

    override fun configureBroadcastFilter(filter: IntentFilter) {
        filter.addAction("ACTION_TOPIC_FOLLOW_CHANGE")
    }

    /**
     * Only records the change; the reload waits for onResume or the visible hint, so a hidden tab
     * does not fetch.
     */
    override fun onReceive(action: String, sticky: Int, data: Bundle) {
        if ("ACTION_TOPIC_FOLLOW_CHANGE" == action) {
            isFollowChange = true
        }
    }

    override fun onResume() {
        super.onResume()
        // Same check as setUserVisibleHint: it reloads only the follow tab, and only once for each
        // recorded change.
        if (topicTab?.tab_id == 1 && isFollowChange) {
            isFollowChange = false
            getTopicList(true)
        }
    }

    override fun onDestroyView() {
        // Cancels the requests tagged with this fragment's class, the tag every request here
        // passes, before the view their callbacks look up through requireView is torn down.
        TopicApi.instance.cancelCalls(this@DynamicTopicListFragment::class.java)
        super.onDestroyView()
    }
}
