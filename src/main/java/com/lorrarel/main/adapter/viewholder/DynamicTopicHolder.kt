/*
 * Fills the header of a dynamics list with two independent sections, each hidden when its list is
 * null or empty. Topics are split into pages of four, each a two-column grid inside a ViewPager. A
 * page indicator tracks both drags and page selection through the shared scrollState field.
 * Advertisements fill a banner; a tap opens either a web dialog or AdvertiseActivity, after a
 * fast-double-click check.
 */
package com.lorrarel.main.adapter.viewholder

import analytics.EventTracker
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.lorrarel.main.R
import com.lorrarel.main.activity.AdvertiseActivity
import com.lorrarel.main.adapter.FacePagerAdapter
import com.lorrarel.main.adapter.topic.DynamicTopicPageAdapter
import com.lorrarel.main.bean.AdvertiseInfo
import com.lorrarel.main.bean.DynamicTopBean
import com.lorrarel.main.bean.Topic
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.DynamicTopicIndexTypeView
import com.lorrarel.main.view.EffectsRoundAngleFrameLayout
import com.lorrarel.main.view.banner.BGABanner
import com.lorrarel.main.view.dialog.BaenWebActivityDialog
import com.lorrarel.main.view.setVisibleOrGone
import com.lorrarel.main.view.setVisibleOrGoneNullable
import session.AppContext

/**
 * Plain RecyclerView holder; all content is built in setUpData, which rebuilds pages and adapters
 * on each call.
 */
class DynamicTopicHolder(val view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Last scroll state reported by the topic pager, read by onPageScrolled to decide whether the
     * indicator follows the finger.
     */
    private var scrollState: Int = 0

    fun setUpData(context: Context, dynamicTopBean: DynamicTopBean) {
        //设置话题选项
        val list = ArrayList<View>()
        val topics = dynamicTopBean.topics
        val advertiseInfos = dynamicTopBean.advertiseInfos

        if (topics != null && topics.size > 0) {
            view.findViewById<Group>(R.id.gp_dynamic_topic).setVisibleOrGone(true)

            var grid: RecyclerView? = null
            var topicsList: ArrayList<Topic>? = null
            var i = 0
            for (topic in topics) {
                // Starts a new page every four topics. For example, 10 topics give pages at i = 0,
                // 4 and 8 holding 4, 4 and 2 topics. Each page's adapter is created with its list
                // before the topics are added to it.
                if (i % 4 == 0) {
                    topicsList = ArrayList()
                    // Inflated against the pager for layout params but not attached; this local
                    // `view` shadows the holder's view inside the block.
                    val view = LayoutInflater.from(context).inflate(R.layout.dynamic_request_page, view.findViewById<ViewPager>(R.id.vp_dynamic_topic), false)
                    grid = view.findViewById<RecyclerView>(R.id.rv_dynamic_topic_page)

                    grid!!.layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
                    grid!!.adapter = DynamicTopicPageAdapter(context, topicsList)
                    list.add(view)
                }

                topicsList?.add(topic)
                i++
            }

            view.findViewById<ViewPager>(R.id.vp_dynamic_topic).adapter = FacePagerAdapter(list)
            // The indicator appears only with two or more pages, sized to the page count and
            // starting at the first page.
            if (list.isNotEmpty() && list.size > 1) {
                view.findViewById<DynamicTopicIndexTypeView>(R.id.view_index).setVisibleOrGoneNullable(true)
                view.findViewById<DynamicTopicIndexTypeView>(R.id.view_index).setMax(list.size)
                view.findViewById<DynamicTopicIndexTypeView>(R.id.view_index).setSelectIndex(0)
            } else {
                view.findViewById<DynamicTopicIndexTypeView>(R.id.view_index).setVisibleOrGoneNullable(false)
            }

            // setOnPageChangeListener keeps a single listener, so rebinding replaces the earlier
            // one instead of adding another.
            view.findViewById<ViewPager>(R.id.vp_dynamic_topic).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(scrollState: Int) {
                    this@DynamicTopicHolder.scrollState = scrollState
                }

                override fun onPageScrolled(position: Int, scrollFraction: Float, morePixels: Int) {
                    // State 1 is ViewPager.SCROLL_STATE_DRAGGING, so the indicator moves with the
                    // fraction only while the user drags, not while the pager settles.
                    if (scrollState == 1) {
                        view.findViewById<DynamicTopicIndexTypeView>(R.id.view_index).updateIndexMove(scrollFraction)
                    }
                }

                override fun onPageSelected(position: Int) {
                    view.findViewById<DynamicTopicIndexTypeView>(R.id.view_index).setSelectIndex(position)
                }
            })
        } else {
            view.findViewById<Group>(R.id.gp_dynamic_topic).setVisibleOrGone(false)
        }
        //广告管理
        if (advertiseInfos != null && advertiseInfos.size > 0) {
            view.findViewById<EffectsRoundAngleFrameLayout>(R.id.ad_constraint_layout).setVisibleOrGone(true)

            view.findViewById<BGABanner>(R.id.bg_banner).apply {
                // Auto-play is enabled only when there is more than one ad.
                setAutoPlayAble(advertiseInfos.size > 1)
                // Loads each ad's focus_pic_url into iv_show; a null model leaves the item
                // untouched.
                setAdapter(BGABanner.BannerAdapter<View, AdvertiseInfo> { banner, itemView, model, position ->
                    if (model != null) {
                        val iv = itemView?.findViewById<ImageView>(R.id.iv_show)
                        ImageLoader.loadImageAdvertiseFallback(context, model.focus_pic_url, iv)
                    }
                })
                setData(R.layout.layout_items_banner_for, advertiseInfos, null)
                setDelegate(BGABanner.BannerDelegate<View, AdvertiseInfo> { banner, itemView, model, position ->
                    if (CommonUtils2.isFastDoubleClick()) {
                        return@BannerDelegate
                    }
                    // Looks the ad up again by position modulo the list size, e.g. position 7 with
                    // 3 ads gives index 1. This value shadows the model passed to the lambda.
                    val model = advertiseInfos[position % advertiseInfos.size]
                    if (model != null) {
                        // focus_type 7 opens focus_link_url in a dialog. If that URL contains
                        // "fishPond", an event is also logged, but only when AppContext.appContext
                        // is set.
                        if (model!!.focus_type == 7) {
                            BaenWebActivityDialog.create(context, model!!.focus_link_url)
                            if (model!!.focus_link_url != null && model!!.focus_link_url!!.contains("fishPond")) {
                                AppContext.appContext?.let {
                                    EventTracker.onEvent(it, "999279")
                                }
                            }
                        } else {
                            // All other ad types open AdvertiseActivity with the ad's URL, title
                            // and description as extras.
                            val intent = Intent(context, AdvertiseActivity::class.java)
                            intent.putExtra("url", model!!.focus_link_url)
                            intent.putExtra("title", model!!.focus_title)
                            intent.putExtra("desc", model!!.focus_desc)
                            context.startActivity(intent)
                        }
                    }
                })
                setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {
                    }

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    }

                    override fun onPageSelected(position: Int) {
                    }
                })
            }
        } else {
            view.findViewById<EffectsRoundAngleFrameLayout>(R.id.ad_constraint_layout).setVisibleOrGone(false)
        }
    }
}
