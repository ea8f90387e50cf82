/*
 * Shows one topic's header and a paged feed of its posts, and lets the user follow or unfollow the
 * topic, open comments, delete posts and join the discussion. When the view is created, the topic
 * id and the parcelled Topic are read from the arguments, the header is filled, the adapter is
 * bound to the shared dynamicList, and getTopicDynamic loads page 0. Its success path feeds
 * setTopic and then setDynamic, and pull-to-refresh and load-more call it again. An AppBarLayout
 * offset listener turns the collapse distance into an alpha from 0 to 255, which isShowEdit uses
 * to fade the large header out and the compact title bar in. Broadcast actions patch the adapter's
 * current item in place, and one of them decides whether a back press is consumed.
 */
package com.lorrarel.main.fragment.topic

import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.lorrarel.main.R
import com.lorrarel.main.activity.AdvertiseActivity
import com.lorrarel.main.adapter.DynamicDataAdapter
import com.lorrarel.main.adapter.TopicDynamicDataAdapter
import com.lorrarel.main.bean.BeanUtils
import com.lorrarel.main.bean.Dynamic
import com.lorrarel.main.bean.Topic
import com.lorrarel.main.common.httphelp.TopicApi
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.DensityUtil
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.DynamicNavigator
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.common.util.manager.ApiRequestManager
import com.lorrarel.main.common.util.manager.ManagerCallbacks
import com.lorrarel.main.fragment.BaseFragment
import com.lorrarel.main.lib.view.widget.RippleImageButton
import com.lorrarel.main.view.MediumBoldTextView
import com.lorrarel.main.view.RecyclerViewUtils
import com.lorrarel.main.view.StateThreadView
import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.dialog.CommentListActiveFragmentDialog
import com.lorrarel.main.view.dialog.CommonVersionRemindDialog
import com.lorrarel.main.view.dialog.ReminderCurrencyBottomDialog
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundLinearLayout
import com.lorrarel.main.view.shape.RoundTextView

import constants.EnterFromConstants

import analytics.EventTracker

import events.EventBus

import session.AppContext



import callback.BackPressHandler

import java.util.HashMap
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener

/**
 * Registers for broadcasts, handles its own button clicks and can consume back presses through
 * BackPressHandler.
 */
class DynamicTopicDetailsFragment : BaseFragment(), View.OnClickListener, BackPressHandler {

    /**
     * Created lazily so that the listener instance initView adds is the same one onDestroyView
     * removes. It maps the collapse distance to an alpha. For example, with height 300 px and
     * offset -150, distance is 150 and alpha is 255 * 0.5 = 127. A distance of 0 or less gives 0,
     * and any distance at or beyond height gives 255.
     */
    private val onOffListener by lazy {
        object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
                // Runs on every offset change, but it returns at once after both the status bar
                // and title bar heights are nonzero.
                setViewHeight()
                val distance = -offset
                if (distance <= 0) {
                    isShowEdit(0)
                } else if (distance < height) {
                    val alpha = (255 * (distance / height.toFloat())).toInt()
                    isShowEdit(alpha)
                } else {
                    isShowEdit(255)
                }
            }
        }
    }

    /**
     * Wall-clock milliseconds when the page last resumed or paused; onPause reports the stay since
     * then.
     */
    private var showStartTime: Long = 0
    private var topic: Topic? = null
    private val dynamicList = ArrayList<Dynamic>()
    private lateinit var dynamicAdapter: TopicDynamicDataAdapter
    private var statusBarHeight: Int = 0
    private var titleBarHeight: Int = 0
    private var bottomHeight: Int = 0
    /**
     * Scroll distance over which the header fades, set by setViewHeight. While it is 0, any
     * positive distance goes straight to full alpha 255.
     */
    private var height: Int = 0
    /**
     * Zero-based page index. It is reset to 0 on refresh and incremented before each load-more
     * request.
     */
    private var page: Int = 0
    /**
     * -1 means no id came in the arguments. setTopic later overwrites it with the loaded topic's
     * id.
     */
    private var topicId: Int? = -1
    /**
     * One follow state shared by both follow buttons. It is set from topic.isfollow and flipped by
     * the follow and unfollow success callbacks.
     */
    var isFollow: Boolean = false
    /**
     * Cleared by the action_intercept_press_back broadcast so that onBackPress swallows the back
     * key.
     */
    private var mCanBackPress: Boolean = true

    /**
     * The comment, praise and delete actions apply only when the bundle's uid matches the uid of
     * the adapter's current data item. That item is then changed in place and the whole list
     * rebound. A comment adds or removes one reply depending on isComment. A praise adds one like
     * and sets ispraise to 1. The android.dynamic.square.refersh action drops the item from
     * dynamicList. The back-intercept and hide-photo actions are handled whether or not the uid
     * matches.
     */
    override fun onReceive(action: String, codeType: Int, bundle: Bundle) {
        if (dynamicAdapter != null) {
            val uid = bundle.getString("uid")
            val data = dynamicAdapter.getData()
            val userInfo = data?.info

            if (data != null && userInfo != null) {
                if (TextUtils.equals(uid, userInfo.uid)) {
                    if (action == "com.nineshow.dynamic.comment") {
                        val isComment = bundle.getBoolean("isComment")
                        if (isComment) {
                            data.replynum = data.replynum + 1
                        } else {
                            data.replynum = data.replynum - 1
                        }
                        dynamicAdapter.notifyDataSetChanged()
                    } else if (action == "com.nineshow.dynamic.praise") {
                        LogUtil.logWarnWithTag("onReceive", "点赞刷新数据")
                        data.upnum = data.upnum + 1
                        data.ispraise = 1
                        dynamicAdapter.notifyDataSetChanged()
                    } else if (action == "android.dynamic.square.refersh") {
                        dynamicList.remove(data)
                        dynamicAdapter.notifyDataSetChanged()
                    }
                }
            }
        }

        if (action == "action_intercept_press_back") {
            // Defaults to true when the bundle has no canBack, so back presses are allowed unless
            // a sender explicitly blocks them.
            mCanBackPress = bundle.getBoolean("canBack", true)
        } else if (action == "action_hide_photo_view") {
            if (dynamicAdapter != null) {
                dynamicAdapter.cancleSelect()
            }
        }
    }

    /**
     * Adds the five action names that onReceive checks. The !! throws if the base class passes a
     * null filter.
     */
    override fun configureBroadcastFilter(intentFilter: IntentFilter?) {
        intentFilter!!.addAction("android.dynamic.square.refersh") //删除某条帖子广播
        intentFilter.addAction("com.nineshow.dynamic.comment")
        intentFilter.addAction("com.nineshow.dynamic.praise")

        intentFilter.addAction("action_intercept_press_back")
        intentFilter.addAction("action_hide_photo_view")
    }

    /**
     * Returning true consumes the back press. While back is blocked, this posts
     * action_hide_photo_view instead, an action name this fragment also handles by clearing the
     * adapter's selection.
     */
    override fun onBackPress(): Boolean {
        if (!mCanBackPress) {
            EventBus.getInstance().post("action_hide_photo_view")
            return true
        }
        return false
    }

    /**
     * Both follow buttons share one path. A fast second tap is ignored, and nothing happens until
     * topic is set. A followed topic asks for confirmation before unfollowing; otherwise the
     * follow request is sent directly.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.attention_tv, R.id.rl_right_tv -> {
                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }
                if (topic != null) {
                    if (isFollow) {
                        showCancelFollowDialog(topic!!.topicid)
                    } else {
                        TopicApi.instance.followTopic(
                            DynamicTopicDetailsFragment::class.java,
                            topic!!.topicid,
                            { s ->
                                EventTracker.onEvent("999133")
                                // Both buttons are restyled because either one may be on screen
                                // depending on how far the header is collapsed.
                                // ACTION_TOPIC_FOLLOW_CHANGE is then posted on the event bus.
                                isFollow = true
                                setFollowState(view!!.findViewById<RoundTextView>(R.id.attention_tv))
                                setFollowState(view!!.findViewById<RoundTextView>(R.id.rl_right_tv))
                                ToastUtils3.showShort(s)
                                EventBus.getInstance().post("ACTION_TOPIC_FOLLOW_CHANGE")
                            },
                            { pageId, message ->
                                ToastUtils3.showShort(message)
                            })
                    }
                }
            }

            R.id.ll_join_topic -> {
                EventTracker.onEvent("999135")
                // Joining requires a signed-in user. Without one, the login page opens and the
                // naming dialog is not shown.
                if (AppContext.currentUser == null) {
                    CommonUtils.openLoginPageWithTag(
                        activity,
                        getString(R.string.live_login_audience)
                    )
                    return
                }
                DynamicNavigator.getInstance().showNamingDialog(activity, topic)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (dynamicAdapter != null) {
            dynamicAdapter.onConfigurationChanged()
        }
    }

    override fun onDestroyView() {
        // Only onOffListener is detached here, and this works only because it is the same lazy
        // instance that initView added.
        view!!.findViewById<AppBarLayout>(R.id.app_cover)?.removeOnOffsetChangedListener(onOffListener)
        super.onDestroyView()
    }

    override fun createFragmentView(inflater: LayoutInflater?): View? {
        return inflater?.inflate(R.layout.fragment_last_details_topic_dynamic, null)
    }

    override fun getFragmentTag(): String {
        return "话题详情"
    }

    override fun shouldRegisterBroadcastReceiver(): Boolean {
        return true
    }

    override fun onPause() {
        super.onPause()
        if (showStartTime > 0) {
            val extend = HashMap<String, Any>()
            // Both times are truncated to whole seconds before subtracting. Started at 10_500 ms
            // and paused at 70_200 ms, the stay is 70 - 10 = 60.
            extend["话题详情停留时长"] = (System.currentTimeMillis() / 1000) - (showStartTime / 1000)
            EventTracker.onEvent("999139", extend)
        }
        // Reset so that a later pause without a resume in between measures from this point.
        showStartTime = System.currentTimeMillis()
    }

    override fun onResume() {
        super.onResume()
        showStartTime = System.currentTimeMillis()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            topicId = it.getInt(TOPIC_ID_KEY, -1)
            topic = it.getParcelable(KEY_TOPIC)
        }
        initView()
        initData()
        initEvent()
    }

    private fun initView() {
        // Together with the zero titleBarHeight, this makes setViewHeight skip its early return
        // and measure.
        statusBarHeight = 0
        setViewHeight()
        view!!.findViewById<RippleImageButton>(R.id.left_btn).setImageResource(R.drawable.tab_yin_back_second_white)
        view!!.findViewById<AppBarLayout>(R.id.app_cover).addOnOffsetChangedListener(onOffListener)
        activity?.let {
            view!!.findViewById<TextView>(R.id.title).setTextColor(ContextCompat.getColor(it, R.color.white))
        }
        // The compact title stays hidden until the collapse alpha reaches 150 in isShowEdit.
        view!!.findViewById<TextView>(R.id.title).visibility = View.INVISIBLE
    }

    private fun initData() {
        arguments?.let {
            topicId = it.getInt(TOPIC_ID_KEY, -1)
            topic = it.getParcelable(KEY_TOPIC)
        }

        // Without an id, the parcelled topic fills the header first, which also copies its topicid
        // into topicId for the request below.
        if (topicId == -1) {
            setTopic(topic)
        }

        // The adapter receives dynamicList and the topic as it is now, which is still null if no
        // Topic was parcelled.
        context?.let { it ->
            dynamicAdapter = TopicDynamicDataAdapter(it, EnterFromConstants.ENTER_ROOM_TOPIC, dynamicList, topic)
            view!!.findViewById<RecyclerView>(R.id.topic_details_rv)?.layoutManager = LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false)
            view!!.findViewById<RecyclerView>(R.id.topic_details_rv)?.adapter = dynamicAdapter

            dynamicAdapter.setOnClickDynamicCallBack(object : DynamicDataAdapter.OnDynamicClickListener {
                override fun onItemClick(position: Int, dynamic: Dynamic?) {
                }

                override fun onItemComment(position: Int, dynamic: Dynamic?) {
                    if (activity == null) {
                        return
                    }
                    val commentDialog = CommentListActiveFragmentDialog.create(dynamic)
                    commentDialog.show(activity!!.supportFragmentManager, "CommentListActiveFragmentDialog")
                }

                // The like callback opens the delete sheet for that item and passes its adapter
                // position.
                override fun onItemLike(position: Int, dynamic: Dynamic?) {
                    dynamic?.let {
                        showDeleteDialog(position, it)
                    }
                }
            })
        }
        // Loads page 0. topicId is still -1 here only if neither an id nor a parcelled topic
        // supplied one.
        getTopicDynamic(true, topicId)
    }

    private fun initEvent() {
        view!!.findViewById<RoundTextView>(R.id.rl_right_tv)?.setOnClickListener(this)
        view!!.findViewById<RoundTextView>(R.id.attention_tv)?.setOnClickListener(this)
        view!!.findViewById<RoundLinearLayout>(R.id.ll_join_topic)?.setOnClickListener(this)
        // Load-more advances page and refresh resets it. Both read topicId when they fire, so they
        // use the id setTopic stored from the latest response.
        view!!.findViewById<SmartRefreshLayout>(R.id.srl_topic_dynamic).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getTopicDynamic(false, topicId)
            }
        })
        view!!.findViewById<SmartRefreshLayout>(R.id.srl_topic_dynamic).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                getTopicDynamic(true, topicId)
            }
        })

        // Fades the intro text linearly as the header collapses. An offset of -100 over a total
        // scroll range of 400 gives alpha 1 - 0.25 = 0.75.
        view!!.findViewById<AppBarLayout>(R.id.app_cover)?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                if (appBarLayout != null) {
                    view!!.findViewById<TextView>(R.id.dynamic_topic_content_tv)?.let {
                        it.alpha = 1 - Math.abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange
                    }
                }
            }
        })

        // The join button is visible only while the list is idle; it is hidden while dragging or
        // settling.
        view!!.findViewById<RecyclerView>(R.id.topic_details_rv)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                view!!.findViewById<RoundLinearLayout>(R.id.ll_join_topic)?.let {
                    setVisibleOrGoneNullable(it, newState == RecyclerView.SCROLL_STATE_IDLE)
                }
            }
        })
    }

    /**
     * Builds a bottom sheet with one red delete option. Button type 1 sends the delete request. On
     * success, the item at the position captured when the sheet was built is removed from the
     * adapter's list, and its removal is animated.
     */
    private fun showDeleteDialog(position: Int, dynamic: Dynamic) {
        ReminderCurrencyBottomDialog.create(context).setFirstText("删除").setFirstTextColor("#E82929")
            .setSecondHideView() //隐藏第二个
            .setButtonClickListener(object : BaseDialog.OnClickCallback {
                override fun onClickType(btnType: Int) {
                    if (btnType == 1) {
                        ApiRequestManager.getInstance().deleteDynamic(dynamic.dynamicid, object : ManagerCallbacks.IntCountCallback {
                            override fun getData(data: Int) {
                                //删除成功
                                dynamicAdapter.dynamicList.removeAt(position)
                                dynamicAdapter.notifyItemRemoved(position)
                                ToastUtils3.showShort("删除成功")
                            }
                        })
                    }
                }
            })
    }

    /**
     * Applies only to topics with a non-empty ac_title. The text becomes the intro (or the default
     * prompt) followed by ac_title and a trailing '>', and only that tail is clickable, opening
     * ac_url. For intro "Hello" and ac_title "Go", the text is "HelloGo>" and the span covers
     * indices 5 to 8.
     */
    private fun setLinkText(b: Topic) {
        val topicLink = b.ac_title
        if (topicLink.isNullOrEmpty()) {
            return
        }

        // Without LinkMovementMethod, the ClickableSpan would not receive taps.
        view!!.findViewById<TextView>(R.id.dynamic_topic_content_tv)?.movementMethod = LinkMovementMethod.getInstance() // 标题link 点击

        val introduce = b.introduce
        val title = if (introduce.isNullOrEmpty()) "快来参与话题讨论吧~" else b.introduce
        val style = SpannableStringBuilder("$title${b.ac_title}>")

        style.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                AdvertiseActivity.start(context, false, b.ac_url, b.ac_title)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                activity?.let {
                    ds.color = ContextCompat.getColor(it, R.color.color_fabc0a)
                }
                ds.isUnderlineText = true
            }
        }, title?.length ?: 0, style.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        view!!.findViewById<TextView>(R.id.dynamic_topic_content_tv)?.text = style // 设置内容
    }

    /**
     * Measures the status bar plus a fixed 40 dp title bar and 20 dp bottom strip, and sets the
     * collapsed toolbar's minimum height to their sum. The early return keeps the margin additions
     * below from stacking on repeat calls once both heights are known. With a zero status bar
     * height, the method runs every time but adds nothing.
     */
    private fun setViewHeight() {
        if (statusBarHeight != 0 && titleBarHeight != 0) {
            return
        }
        activity?.let {
            view!!.findViewById<View>(R.id.layout_title)?.setBackgroundColor(ContextCompat.getColor(it, R.color.transparent))
            statusBarHeight = DensityUtil.getStatusBarHeight(it)
            titleBarHeight = DensityUtil.dpToPx(it, 40f)
            bottomHeight = DensityUtil.dpToPx(it, 20f)
            val contentHeight = DensityUtil.dpToPx(it, 210f)
            view!!.findViewById<CollapsingToolbarLayout>(R.id.ct_layout)?.minimumHeight = titleBarHeight + bottomHeight + statusBarHeight
            // At density 1 with a 24 px status bar, this gives height = 210 - 24 - 40 - 20 = 126
            // px of fade distance.
            height = contentHeight - statusBarHeight - titleBarHeight - bottomHeight
            // 设置标题栏高度
            view!!.findViewById<LinearLayout>(R.id.title_layout)?.let {
                val lp = it.layoutParams as FrameLayout.LayoutParams
                lp.topMargin = statusBarHeight
                it.layoutParams = lp
            }

            // 设置内容区域的位置
            view!!.findViewById<ConstraintLayout>(R.id.dynamic_topic_top_layout)?.let {
                val lp = it.layoutParams as FrameLayout.LayoutParams
                // Adds to the existing margin so the layout's own offset is kept and then shifted
                // below the status bar.
                lp.topMargin = statusBarHeight + lp.topMargin
                it.layoutParams = lp
            }
            view!!.findViewById<TextView>(R.id.dynamic_topic_content_tv)?.let {
                val lp = it.layoutParams as FrameLayout.LayoutParams
                lp.topMargin = statusBarHeight + lp.topMargin
                it.layoutParams = lp
            }
        }
    }

    /**
     * The followed style is a transparent fill with a 1-wide color_white_4dffffff stroke. The
     * unfollowed style is a solid color_ff567b fill with no stroke. Nothing changes without a
     * context.
     */
    private fun setFollowState(mRightFollowTv: RoundTextView?) {
        context?.let { c ->
            if (isFollow) {
                mRightFollowTv?.text = "已关注"
                mRightFollowTv?.setTextColor(ContextCompat.getColor(c, R.color.color_white_4dffffff))
                mRightFollowTv?.delegate?.setBackgroundColor(ContextCompat.getColor(c, R.color.transparent))
                mRightFollowTv?.delegate?.setBackgroundColors(ContextCompat.getColor(c, R.color.transparent), ContextCompat.getColor(c, R.color.transparent))
                mRightFollowTv?.delegate?.setStrokeWidth(1)
                mRightFollowTv?.delegate?.setStrokeColor(ContextCompat.getColor(c, R.color.color_white_4dffffff))
            } else {
                mRightFollowTv?.text = "关注"
                mRightFollowTv?.setTextColor(ContextCompat.getColor(c, R.color.white))
                mRightFollowTv?.delegate?.setBackgroundColor(ContextCompat.getColor(c, R.color.color_ff567b))
                mRightFollowTv?.delegate?.setStrokeWidth(0)
            }
        }
    }

    /**
     * A refresh resets page to 0, and a load-more increments it first. Pages after the first also
     * send the last loaded item's reportTime and dynamicid as a cursor. A success without data
     * only stops the spinners. With data, setTopic refreshes the header before setDynamic fills
     * the list. A failure stops the spinners and shows any non-empty message.
     */
    private fun getTopicDynamic(isRefresh: Boolean, topicId: Int?) {
        if (isRefresh) page = 0 else page++

        val rp = NSRequestParams()
        rp.put("id", topicId)
        rp.put("page", page)
        if (page > 0 && dynamicList.size > 0) {
            val dynamic = dynamicList[dynamicList.size - 1]
            rp.put("report_time", dynamic.reportTime)
            rp.put("dynamicId", dynamic.dynamicid)
        }

        TopicApi.instance.getDynamicIdsByTopicIds(DynamicTopicDetailsFragment::class.java, rp, { dynamicS ->
            dynamicS?.data?.let { data ->
                setTopic(data.topicData)
                setDynamic(isRefresh, data.dynamicData)
            } ?: finishLoading()
        }, { pageId, message ->
            finishLoading()
            if (!TextUtils.isEmpty(message)) {
                ToastUtils3.showShort(message)
            }
        })
    }

    private fun finishLoading() {
        view?.findViewById<SmartRefreshLayout>(R.id.srl_topic_dynamic)?.finishRefresh()
        view?.findViewById<SmartRefreshLayout>(R.id.srl_topic_dynamic)?.finishLoadMore()
    }

    /**
     * isInvite is the refresh flag. Both spinners are stopped first in every case. An empty
     * refresh shows the empty state and leaves the old list as it was, and an empty load-more
     * simply returns. Otherwise the content view is shown, and a refresh replaces the list while a
     * load-more appends to it.
     */
    private fun setDynamic(isInvite: Boolean, list: List<Dynamic>?) {
        view!!.findViewById<SmartRefreshLayout>(R.id.srl_topic_dynamic)?.finishRefresh()
        view!!.findViewById<SmartRefreshLayout>(R.id.srl_topic_dynamic)?.finishLoadMore()
        if (isInvite) {
            if (list == null || list.isEmpty()) {
                view!!.findViewById<StateThreadView>(R.id.sv_state_view)?.showEmpty("暂无动态")
                return
            }
        }
        if (list == null || list.isEmpty()) {
            return
        }
        view!!.findViewById<StateThreadView>(R.id.sv_state_view)?.showContent()
        if (isInvite) this.dynamicList.clear()
        this.dynamicList.addAll(list)
        dynamicAdapter.notifyDataSetChanged()
    }

    /**
     * Skipped without a context or a topic. The first topic is stored as is. Later ones are copied
     * into the instance already held, so this.topic stays the same object, and runCatching
     * discards any exception from that copy. The header is then filled from the incoming topic.
     */
    private fun setTopic(b: Topic?) {
        context?.let { c ->
            b?.let { topic ->
                if (this.topic == null) this.topic = topic else runCatching { BeanUtils.beanCopy(topic, this.topic) }
                ImageLoader.loadRoundedCornersSized(this.context, topic.url, view!!.findViewById<RoundedImageView>(R.id.dynamic_topic_user_iv), R.drawable.anthor_moren_item, dpIntToPx(c, 8))
                ImageLoader.loadPixelatedImage(this.context, topic.url, view!!.findViewById<ImageView>(R.id.back_btn))
                view!!.findViewById<MediumBoldTextView>(R.id.dynamic_topic_title_tv)?.text = topic.title
                view!!.findViewById<TextView>(R.id.title)?.text = topic.title
                view!!.findViewById<TextView>(R.id.topic_dynamic_num_tv)?.text = "${topic.total} 动态"
                view!!.findViewById<TextView>(R.id.dynamic_topic_content_tv)?.let { view -> // 设置内容
                    view.text = if (topic.introduce.isNullOrEmpty()) "快来参与话题讨论吧~" else topic.introduce
                }

                // Follow state and topicId come from this topic, so later follow calls and page
                // requests use its id.
                isFollow = topic.isfollow == 1
                view!!.findViewById<RoundTextView>(R.id.attention_tv)?.let { view -> setFollowState(view) }
                view!!.findViewById<RoundTextView>(R.id.rl_right_tv)?.let { view -> setFollowState(view) }
                topicId = topic.topicid

                // Activity topics get the clickable link and a leading icon on the post count.
                // Other topics have any icon cleared.
                if (topic.is_activity() == 1) {
                    setLinkText(topic)
                }
                if (topic.is_activity() == 1) {
                    val drawable = ContextCompat.getDrawable(c, R.drawable.icon_dynamic_list_topic_action)
                    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    view!!.findViewById<TextView>(R.id.topic_dynamic_num_tv)?.setCompoundDrawables(drawable, null, null, null)
                } else {
                    view!!.findViewById<TextView>(R.id.topic_dynamic_num_tv)?.setCompoundDrawables(null, null, null, null)
                }
            }
        }
    }

    /**
     * alpha runs from 0 (expanded) to 255 (collapsed). From 150 up, the compact title and right
     * follow button are shown, and above 155 the large header block is also hidden. Below 150, the
     * avatar and header block are shown, and below 145 the compact title and button are hidden.
     * Between 145 and 155, some views keep their previous visibility, so small jitter near the
     * threshold does not toggle them.
     */
    private fun isShowEdit(alpha: Int) {
        if (activity == null) return

        if (alpha >= 150) {
            if (alpha > 155) {
                RecyclerViewUtils.hideView(view!!.findViewById<ConstraintLayout>(R.id.dynamic_topic_top_layout))
            }
            RecyclerViewUtils.showView(view!!.findViewById<TextView>(R.id.title))
            RecyclerViewUtils.showView(view!!.findViewById<RoundTextView>(R.id.rl_right_tv))
        } else {
            RecyclerViewUtils.showView(view!!.findViewById<RoundedImageView>(R.id.dynamic_topic_user_iv))
            RecyclerViewUtils.showView(view!!.findViewById<ConstraintLayout>(R.id.dynamic_topic_top_layout))
            if (alpha < 145) {
                RecyclerViewUtils.hideView(view!!.findViewById<TextView>(R.id.title))
                RecyclerViewUtils.hideView(view!!.findViewById<RoundTextView>(R.id.rl_right_tv))
            }
        }
        // Header elements fade inversely while the compact title uses alpha directly. At alpha
        // 127, the avatar opacity is 128 / 255, about 0.5, and the header texts use 128 as their
        // alpha channel.
        view!!.findViewById<RoundedImageView>(R.id.dynamic_topic_user_iv)?.alpha = (255 - alpha) / 255f
        view!!.findViewById<RoundTextView>(R.id.attention_tv)?.setTextColor(Color.argb(255 - alpha, 255, 255, 255))
        view!!.findViewById<TextView>(R.id.topic_dynamic_num_tv)?.setTextColor(Color.argb(255 - alpha, 204, 204, 204))
        view!!.findViewById<MediumBoldTextView>(R.id.dynamic_topic_title_tv)?.setTextColor(Color.argb(255 - alpha, 255, 255, 255))
        view!!.findViewById<TextView>(R.id.topic_dynamic_num_tv)?.setTextColor(Color.argb(255 - alpha, 204, 204, 204))
        view!!.findViewById<TextView>(R.id.dynamic_topic_content_tv)?.setTextColor(Color.argb(255 - alpha, 204, 204, 204))
        // title
        view!!.findViewById<TextView>(R.id.title)?.setTextColor(Color.argb(alpha, 255, 255, 255))
    }

    // Dialog
    private fun showCancelFollowDialog(topicId: Int) {
        // Confirms before unfollowing. Button type 1 sends the cancel request, and success mirrors
        // the follow path with isFollow set to false.
        CommonVersionRemindDialog.create(context).setText("确定", "取消").setTitleText("确定取消关注吗？")
            .setButtonClickListener(object : BaseDialog.OnClickCallback {
                override fun onClickType(btnType: Int) {
                    if (btnType == 1) {
                        TopicApi.instance.cancelFollowTopic(DynamicTopicDetailsFragment::class.java, topicId, { s ->
                            EventTracker.onEvent("999134")
                            isFollow = false
                            setFollowState(view!!.findViewById<RoundTextView>(R.id.attention_tv))
                            setFollowState(view!!.findViewById<RoundTextView>(R.id.rl_right_tv))
                            ToastUtils3.showShort(s)
                            EventBus.getInstance().post("ACTION_TOPIC_FOLLOW_CHANGE")
                        }, { pageId, message ->
                            ToastUtils3.showShort(message)
                        })
                    }
                }
            })
    }

    /**
     * Argument keys: an int topic id, which reads as -1 when absent, and a parcelled Topic.
     */
    companion object {
        const val TOPIC_ID_KEY = "topic_id"
        const val KEY_TOPIC = "key_topic"
    }
}
