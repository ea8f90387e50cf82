/*
 * Binds the rows of a search result list in a multi-type grid adapter, where section labels, live
 * rooms, anchors, activities and topics each get their own layout and click handling, chosen by
 * the bean's item type. Label rows post a fixed section number on the EventBus when tapped.
 * Content rows open a live room, a profile, an AdvertiseActivity page or a topic page, and several
 * of them report the click together with search_id. A live tap may first copy anchorInfoList into
 * PkConfig along with the index of the tapped anchor. The follow button hands its bean and view to
 * a nested listener and callback, which flip isfollow and restyle the button once the server
 * answers 200.
 */
package com.lorrarel.main.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.activity.AdvertiseActivity
import com.lorrarel.main.activity.PersonalInforActivity
import com.lorrarel.main.activity.SubPageActivity
import com.lorrarel.main.activity.TranslucentSubPageActivity
import com.lorrarel.main.audio.PlaybackPosition
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.SearchContentAdapterBean
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.PkConfig
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.common.util.manager.ApiRequestManager
import com.lorrarel.main.common.util.manager.ManagerCallbacks
import com.lorrarel.main.fragment.SearchFragment
import com.lorrarel.main.fragment.topic.DynamicTopicDetailsFragment
import com.lorrarel.main.fragment.topic.DynamicTopicListParentFragment
import com.lorrarel.main.view.shape.RoundTextView
import org.greenrobot.eventbus.EventBus

/**
 * dataBeans is the same list handed to the base adapter, kept here as a property so convert can
 * read neighbouring rows by position.
 */
class SearchContentTransformerAdapter(val dataBeans: MutableList<SearchContentAdapterBean>) :
    BaseMultiItemQuickAdapter<SearchContentAdapterBean?, BaseViewHolder>(dataBeans) {
    /**
     * Live anchors copied into PkConfig when a live item is tapped while isAll is false; a null or
     * empty list skips that copy.
     */
    var anchorInfoList: List<AnchorInfo>? = null
    /**
     * When true, live items pass their layout position minus one to bind, and a tap on them leaves
     * PkConfig's anchor list untouched.
     */
    var isAll: Boolean = false
    var scrollPosition: ((Int) -> Unit)? = null
    /**
     * Size handed to each live item view's bind; it stays 100 only until the init block replaces
     * it with CommonUtils.getItemWidth for the current context.
     */
    var itemHeight: Int = 100

    /**
     * Each item type must be registered with a layout before rows are created. The four section
     * label types and the friends label all reuse item_search_theme_label, so they differ only by
     * the text and event number set in convert.
     */
    init {
        addItemType(TYPE_LIVE_LABEL, R.layout.item_search_theme_label)
        addItemType(TYPE_ANCHOR_LABEL, R.layout.item_search_theme_label)
        addItemType(TYPE_ACTIVITY_LABEL, R.layout.item_search_theme_label)
        addItemType(TYPE_TOPIC_LABEL, R.layout.item_search_theme_label)
        addItemType(TYPE_LIVE, R.layout.adapter_anchor_home_item_pay)
        addItemType(TYPE_ANCHOR, R.layout.item_interaction_search_anchor)
        addItemType(TYPE_ACTIVITY, R.layout.item_search_activity_mainpage)
        addItemType(TYPE_TOPIC, R.layout.item_search_image_topic)
        addItemType(TYPE_VOICE_LIVE_LABEL, R.layout.item_search_theme_label)

        // Live and topic items share a row; everything else spans both columns
        setSpanSizeLookup { gridLayoutManager, position ->
            val type = getDefItemViewType(position)
            if (type == TYPE_LIVE || type == TYPE_TOPIC) {
                1
            } else {
                2
            }
        }
        itemHeight = CommonUtils.getItemWidth(mContext)
    }

    /**
     * Runs for every row that binds: it returns early on a null holder or bean, then dispatches on
     * the bean's item type. Listeners are set again on each bind, so a recycled view always acts
     * on the bean it currently shows.
     */
    public override fun convert(holder: BaseViewHolder?, bean: SearchContentAdapterBean?) {
        if (holder == null) {
            return
        }
        if (bean == null) {
            return
        }
        when (bean.getItemType()) {
            // Label taps post a PlaybackPosition carrying one number per section: live (直播) 1,
            // friends (交友) 2, anchor (主播) 3, activity (活动) 4, topic (话题) 5. Whatever subscribes to
            // the event decides what the number means.
            TYPE_LIVE_LABEL -> {
                holder.getView<View>(R.id.searchLabelView)
                    .setOnClickListener(View.OnClickListener { v: View? ->
                        sendSearchPosition(1)
                    })
                holder.setText(R.id.labelTv, "直播")
            }

            TYPE_ANCHOR_LABEL -> {
                holder.setText(R.id.labelTv, "主播")
                holder.getView<View>(R.id.searchLabelView)
                    .setOnClickListener(View.OnClickListener { v: View? ->
                        sendSearchPosition(3)
                    })
            }

            TYPE_ACTIVITY_LABEL -> {
                holder.setText(R.id.labelTv, "活动")
                holder.getView<View>(R.id.searchLabelView)
                    .setOnClickListener(View.OnClickListener { v: View? ->
                        sendSearchPosition(4)
                    })
            }

            TYPE_TOPIC_LABEL -> {
                holder.setText(R.id.labelTv, "话题")
                holder.getView<View>(R.id.searchLabelView)
                    .setOnClickListener(View.OnClickListener { v: View? ->
                        sendSearchPosition(5)
                    })
            }

            TYPE_LIVE -> {
                var next: Boolean = false
                if (dataBeans.size > holder.getLayoutPosition() + 2) {
                    next =
                        dataBeans.get(holder.getLayoutPosition() + 2).getItemType() != bean.getItemType()
                }
                // Example: at layout position 3, itemPosition is 2 when isAll is set and stays 3
                // otherwise.
                val itemPosition: Int
                if (this.isAll) {
                    itemPosition = holder.getLayoutPosition() - 1
                } else {
                    itemPosition = holder.getLayoutPosition()
                }
                holder.getView<HomeVerticalHotAnchorItemView>(R.id.itemLeft)
                    .bind(bean.anchorInfo, itemPosition, this.itemHeight) { itemAnchor: AnchorInfo ->
                        if (CommonUtils2.isFastDoubleClick()) {
                            return@bind
                        }
                        if (mContext == null) {
                            return@bind
                        }
                        if (!PkConfig.exitPkRoom(mContext as? Activity)) {
                            return@bind
                        }
                        // Entry tags are written onto the tapped AnchorInfo itself before the room
                        // opens, marking search (搜索) and search-result as the source.
                        itemAnchor.setEnterFrom("搜索")
                        itemAnchor.setFromSoucre("搜索-结果")
                        itemAnchor.setSubEnterSource("150")
                        LogUtil.logWarnWithTag("SearchChild", "isALl$isAll")
                        if (!isAll && this.anchorInfoList != null && !this.anchorInfoList!!.isEmpty()) {
                            // PkConfig receives a new ArrayList built from anchorInfoList.
                            // currentIndex is the tapped anchor's index in PkConfig's list, found
                            // with equals, and is -1 when indexOf finds no match.
                            val array: ArrayList<AnchorInfo> = ArrayList<AnchorInfo>(
                                this.anchorInfoList!!
                            )
                            PkConfig.setAnchorList(array)
                            PkConfig.currentIndex = PkConfig.anchorList.indexOf(itemAnchor)
                            LogUtil.logWarnWithTag(
                                "SearchChild",
                                "currentIndex" + PkConfig.currentIndex
                            )
                        }

                        CommonUtils.openAnchorRoomQuietly(mContext, itemAnchor)
                        // The report uses whatever search_id holds at tap time.
                        KlevelHttpHelper.getInstance()
                            .reportSearchClick(SearchFragment::class.java, this.search_id)
                    }
            }

            TYPE_ANCHOR -> {
                // The head view and its click are bound only when anchorInfo is set; the name,
                // level, signature and follow button below still bind through null-safe calls.
                if (bean.anchorInfo != null) {
                    val view =
                        holder.getView<NewAnchorSpendingHeadView>(R.id.searchAnchorHead)
                    view.bindAnchor(bean.anchorInfo!!.headimage, bean.anchorInfo!!.status)
                    view.setOnClickListener(View.OnClickListener { v: View? ->
                        if (bean.anchorInfo!!.status == 1) {
                            if (CommonUtils2.isFastDoubleClick()) {
                                return@OnClickListener
                            }
                            if (mContext == null) {
                                return@OnClickListener
                            }
                            if (!PkConfig.exitPkRoom(mContext as? Activity)) {
                                return@OnClickListener
                            }
                            holder.getView<View>(R.id.iv_online).setVisibleOrGoneNullable(true)
                            bean.anchorInfo!!.setEnterFrom("搜索")
                            bean.anchorInfo!!.setFromSoucre("搜索-结果")
                            bean.anchorInfo!!.setSubEnterSource("150")
                            CommonUtils.openAnchorRoomQuietly(mContext, bean.anchorInfo)
                        } else {
                            PersonalInforActivity.startWithoutIntercept(
                                mContext, true,
                                CommonUtil.parseLongSafe(bean.anchorInfo!!.getUid())
                            )
                        }
                    })
                }
                holder.setText(R.id.searchAnchorName, bean.anchorInfo?.getNickname())
                CommonUtil.showHostLevel(
                    bean.anchorInfo?.getCredit(),
                    holder.getView<ImageView?>(R.id.searchAnchorLevel)
                )
                holder.setText(R.id.searchAnchordesc, bean.anchorInfo?.getSignature())
                val searchAnchorFollow =
                    holder.getView<RoundTextView>(R.id.searchAnchorFollow)
                // The button style follows isfollow: the value 1 shows the followed (已关注) text and
                // colors, while any other value, or a missing anchor, shows the follow (关注) text
                // and colors.
                if (bean.anchorInfo != null && bean.anchorInfo!!.isfollow == 1) {
                    searchAnchorFollow.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.color_999999
                        )
                    )
                    searchAnchorFollow.getDelegate().setGradientColors(
                        Color.parseColor("#F5F5F5"), Color.parseColor(
                            "#F5F5F5"
                        )
                    )
                    searchAnchorFollow.setText("已关注")
                } else {
                    searchAnchorFollow.setTextColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.color_333333
                        )
                    )
                    searchAnchorFollow.getDelegate().setGradientColors(
                        Color.parseColor("#CCFFB6"), Color.parseColor(
                            "#88FFDD"
                        )
                    )
                    searchAnchorFollow.setText("关注")
                }
                // A new listener on each bind carries this bean and this button, so the result
                // callback updates the row that was actually tapped.
                searchAnchorFollow.setOnClickListener(
                    FollowClickListener(this, bean, searchAnchorFollow)
                )
                // A tap on the whole row reports the click and then opens the profile; with no
                // anchorInfo, it does nothing.
                holder.getView<View>(R.id.searchAnchorView)
                    .setOnClickListener(View.OnClickListener { v: View? ->
                        if (bean.anchorInfo != null) {
                            KlevelHttpHelper.getInstance()
                                .reportSearchClick(SearchFragment::class.java, this.search_id)
                            PersonalInforActivity.startWithoutIntercept(
                                mContext, true,
                                CommonUtil.parseLongSafe(bean.anchorInfo!!.getUid())
                            )
                        }
                    })
            }

            TYPE_ACTIVITY -> {
                // The activity image goes through the caching loader. A tap reports the click and
                // starts AdvertiseActivity with the activity's link, which may be null.
                ImageLoader.loadImageCacheData(
                    mContext,
                    bean.activityInfo?.act_img,
                    holder.getView<ImageView?>(R.id.activityIv)
                )
                holder.setText(R.id.activityNameTv, bean.activityInfo?.act_name)
                holder.getView<View>(R.id.activityIv)
                    .setOnClickListener(View.OnClickListener { v: View? ->
                        KlevelHttpHelper.getInstance()
                            .reportSearchClick(SearchFragment::class.java, this.search_id)
                        AdvertiseActivity.start(
                            mContext,
                            false,
                            bean.activityInfo?.link
                        )
                    })
            }

            TYPE_TOPIC -> {
                // Topic covers load without cache and show the default head drawable as a
                // placeholder.
                ImageLoader.loadImageNoCachePlaceholder(
                    mContext,
                    bean.topicInfo?.cover_url,
                    holder.getView<ImageView?>(R.id.searchTopicIv),
                    R.drawable.icon_head_default
                )
                holder.setText(R.id.searchTopicDesc, bean.topicInfo?.name)
                holder.setText(R.id.searchTopicName, bean.topicInfo?.title)
                holder.getView<View>(R.id.searchTopicView)
                    .setOnClickListener(View.OnClickListener { v: View? ->
                        val topic = bean.topicInfo
                        // The topic is read at tap time, so a bean whose topicInfo is null ignores
                        // the tap.
                        if (topic == null) {
                            return@OnClickListener
                        }
                        // runCatching swallows any exception thrown by the report or by an
                        // activity start, so a failed launch ends the tap without a crash or a
                        // message.
                        runCatching  {
                            KlevelHttpHelper.getInstance()
                                .reportSearchClick(SearchFragment::class.java, this.search_id)
                            // A positive tab_id opens the topic group list with that id. Otherwise
                            // the topic itself is passed as a Parcelable to the details page, but
                            // only when jumpLiveRoom is 0. Example: tab_id 12 opens the group
                            // list, while tab_id 0 with jumpLiveRoom 1 opens nothing.
                            if (topic.tab_id > 0) {
                                val it =
                                    Intent(
                                        mContext,
                                        SubPageActivity::class.java
                                    )
                                // The fragment class and its arguments travel as the CLASSFRAMENT
                                // and bundle extras of the intent.
                                it.putExtra(
                                    "CLASSFRAMENT",
                                    DynamicTopicListParentFragment::class.java
                                )
                                val args = Bundle()
                                args.putInt("key_topic_group_id", topic.tab_id)
                                it.putExtra("bundle", args)
                                mContext.startActivity(it)
                            } else {
                                val appPrefs = AppPrefs.getInstance()
                                if (appPrefs.jumpLiveRoom == 0) {
                                    val it =
                                        Intent(
                                            mContext,
                                            TranslucentSubPageActivity::class.java
                                        )
                                    it.putExtra(
                                        "CLASSFRAMENT",
                                        DynamicTopicDetailsFragment::class.java
                                    )
                                    val args = Bundle()
                                    args.putParcelable("key_topic", topic)
                                    it.putExtra("bundle", args)
                                    mContext.startActivity(it)
                                }
                            }
                        }
                    })
            }

            TYPE_VOICE_LIVE_LABEL -> {
                holder.setText(R.id.labelTv, "交友")
                holder.getView<View>(R.id.searchLabelView)
                    .setOnClickListener(View.OnClickListener { v: View? ->
                        sendSearchPosition(2)
                    })
            }

            else -> {}
        }
    }

    // Follows the anchor only while it is not followed yet
    private class FollowClickListener(
        val adapter: SearchContentTransformerAdapter,
        val bean: SearchContentAdapterBean,
        val view: RoundTextView
    ) : View.OnClickListener {
        /**
         * Calls followUser only when the anchor is missing or its isfollow is not 1; inside that
         * branch the action expression always yields 1. The uid is sent as a string, and
         * FollowResultCallback receives the answer.
         */
        override fun onClick(v: View?) {
            if (bean.anchorInfo == null || bean.anchorInfo!!.isfollow != 1) {
                ApiRequestManager.getInstance().followUser(
                    bean.anchorInfo?.getUid().toString(),
                    if (bean.anchorInfo != null && bean.anchorInfo!!.isfollow == 1) 2 else 1,
                    FollowResultCallback(this)
                )
            }
        }
    }

    /**
     * On code 200 it flips isfollow on the shared bean and restyles the button to match: 1 becomes
     * 0 with follow styling, and any other value becomes 1 with followed styling. Because the bean
     * is changed, a later bind shows the same state. Any other code shows the server message as a
     * short toast and changes nothing.
     */
    private class FollowResultCallback(private val listener: FollowClickListener) :
        ManagerCallbacks.IntStringCallback {
        override fun getData(code: Int, message: String?) {
            if (code == 200) {
                if (listener.bean.anchorInfo != null && listener.bean.anchorInfo!!.isfollow == 1) {
                    listener.bean.anchorInfo?.isfollow = 0
                    listener.view.setTextColor(
                        ContextCompat.getColor(
                            listener.adapter.mContext,
                            R.color.color_333333
                        )
                    )
                    listener.view.getDelegate()
                        .setGradientColors(Color.parseColor("#CCFFB6"), Color.parseColor(
                            "#88FFDD"
                        ))
                    listener.view.setText("关注")
                } else {
                    listener.bean.anchorInfo?.isfollow = 1
                    listener.view.setTextColor(
                        ContextCompat.getColor(
                            listener.adapter.mContext,
                            R.color.color_999999
                        )
                    )
                    listener.view.getDelegate()
                        .setGradientColors(Color.parseColor("#F5F5F5"), Color.parseColor(
                            "#F5F5F5"
                        ))
                    listener.view.setText("已关注")
                }
            } else {
                ToastUtils3.showShort(message)
            }
        }
    }

    /**
     * Item type values that SearchContentAdapterBean.getItemType returns and that init registers.
     * Each of the first four label types is followed numerically by its content type, while
     * TYPE_VOICE_LIVE_LABEL has no content type in this adapter.
     */
    companion object {
        const val TYPE_LIVE_LABEL: Int = 0
        const val TYPE_LIVE: Int = 1
        const val TYPE_ANCHOR_LABEL: Int = 2
        const val TYPE_ANCHOR: Int = 3
        const val TYPE_ACTIVITY_LABEL: Int = 4
        const val TYPE_ACTIVITY: Int = 5
        const val TYPE_TOPIC_LABEL: Int = 6
        const val TYPE_TOPIC: Int = 7
        const val TYPE_VOICE_LIVE_LABEL: Int = 8
    }

    /**
     * Wraps the section number in a PlaybackPosition event and posts it on the default EventBus.
     */
    private fun sendSearchPosition(position: Int) {
        EventBus.getDefault().post(PlaybackPosition(position))
    }

    /**
     * Search id attached to each click report. It is empty until the owner sets it, and it is read
     * when a tap happens, not when the row binds.
     */
    var search_id: String? = ""
}
