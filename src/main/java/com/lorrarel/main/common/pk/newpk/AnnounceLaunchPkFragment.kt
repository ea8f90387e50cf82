/*
 * Shows a bottom-sheet dialog for starting an anchor PK, with two tabs: a plain launch panel and a
 * friend-party panel. Opening it fetches three things: the PK switch data (which fills a two-page
 * banner and the black-house icon), the friend-team info, and a paged recommend or friend list.
 * The PK switch result goes through a main-looper Handler before it touches any views.
 * `tabStatus`, `requestType`, `defaultType` and `page` together decide which list is requested and
 * which controls are visible. `onDismiss` cancels every request tagged with this class,
 * unregisters the broadcast receiver and resets the tab state.
 */
package com.lorrarel.main.common.pk.newpk

import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.DialogInterface
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.PkItemTimeBean
import com.lorrarel.main.bean.PkSwitch
import com.lorrarel.main.bean.TeamInfoData
import com.lorrarel.main.common.AppPreferences
import com.lorrarel.main.common.httphelp.PhizNewPkHttpManager
import com.lorrarel.main.common.pk.newpk.adapter.PKSearchAnchorAdapter
import com.lorrarel.main.common.pk.newpk.dialog.BlackReunionRuleDialog
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.StateViewUtil
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.view.banner.pager2banner.MVPager2
import com.lorrarel.main.view.banner.pager2banner.imageLoader.ImageBannerCreator
import com.lorrarel.main.view.dialog.BaseHtmlBottomSheetFragmentDialog
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.setVisibleOrInvisible
import com.lorrarel.main.view.shape.RoundConstraintLayout
import com.lorrarel.main.view.shape.RoundTextView
import events.BroadcastManager
import events.EventBus
import session.AppContext
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class AnnounceLaunchPkFragment : BaseHtmlBottomSheetFragmentDialog(), View.OnClickListener,
    OnRefreshLoadMoreListener, BroadcastManager.BroadcastListener {

    companion object {
        /**
         * Stores the room id under "rid" in the arguments; the `rid` property reads it back
         * lazily.
         */
        fun newInstance(rid: String): AnnounceLaunchPkFragment {
            val dialogFragment = AnnounceLaunchPkFragment()
            val bundle = Bundle()
            bundle.putString("rid", rid)
            dialogFragment.arguments = bundle
            return dialogFragment
        }
    }

    /**
     * Counts banner page selections; the page-change callback uses it to slow the banner down and
     * then stop autoplay.
     */
    private var loopCount = 0
    private var tabStatus = 0//默认发起PK,1组队直播
    private var requestType = 0 //0.推荐,1.好友
    private var page = 0
    /**
     * Sent as the list type of every recommend request; the tab clicks and the friend panel's
     * `typeChange` callback switch it between 113, 123 and other values.
     */
    private var defaultType = 113//PK类型

    var vpPk: MVPager2? = null
    var tvLaunchPk: TextView? = null
    var tvFriendParty: TextView? = null
    var ivSetting: ImageView? = null
    var ivRecord: ImageView? = null
    var ivSearch: ImageView? = null
    var consLaunchPk: NormalPkVoiceLayout? = null
    var consFriendParty: FriendBroadcastPkLayout? = null
    var emptyLayout: LinearLayout? = null
    var tvRecommendList: TextView? = null
    var tvFriendList: TextView? = null
    var ivPkBlackHouse: ImageView? = null
    var mRefreshLayout: SmartRefreshLayout? = null
    var rcRecommend: RecyclerView? = null
    var loadingLayout: FrameLayout? = null
    var loadingIv: ImageView? = null
    var rcSelectPkTime: RoundConstraintLayout? = null
    var tvPkTime: TextView? = null
    var rcPkTime: RecyclerView? = null
    var tvFreeBattle2: RoundTextView? = null
    private var rotation: ObjectAnimator? = null
    private lateinit var receiver: BroadcastReceiver

    /**
     * Falls back to "-1" when the key is missing, and is null when the dialog has no arguments at
     * all.
     */
    val rid: String? by lazy {
        arguments?.getString("rid", "-1")
    }

    /**
     * Filled by `getFriendTeamInfo`; the friend-party tab and the start/leave button compare its
     * `createUid` with the current user.
     */
    var teamInfoData: TeamInfoData? = null

    var mAdapter: PKSearchAnchorAdapter? = null
    var mTimeAdapter: PkTimeAdapter? = null

    override fun getContentView(): Int {
        return R.layout.fragment_launch_pk_acitvity
    }

    override fun setDialogHeight(): Float {
        return 0.8f
    }

    override fun isDraggable(): Boolean {
        return false
    }

    override fun setKeyBoard(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The first TextView is drawn bold and dark and the second normal and grey, but only when the
     * tag differs from the current tab. The tvRecommendList header is then re-anchored below
     * whichever panel is visible, so the list starts under it.
     */
    private fun checkTab(addLine: TextView?, addDrawable: TextView?, tag: Int) {
        if (tag != tabStatus) {
            addLine?.setTypeface(null, Typeface.BOLD)
            addLine?.setTextColor(Color.parseColor("#333333"))
            addDrawable?.setTypeface(null, Typeface.NORMAL)
            addDrawable?.setTextColor(Color.parseColor("#666666"))
        }

        consFriendParty.setVisibleOrGoneNullable(tag == 1)
        consLaunchPk.setVisibleOrGoneNullable(tag == 0)

        val id = if (tag == 0) R.id.consLaunchPk else R.id.consFriendParty
        val param = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        param.startToStart = R.id.consParent
        param.topToBottom = id
        tvRecommendList?.layoutParams = param

        tabStatus = tag
    }

    /**
     * A refresh resets `page` to 0 and starts the spinner. Every response bumps `page` and then
     * undoes the bump on an empty load-more. Example: after a refresh page is 1; a load-more that
     * returns nothing sets it to 2 and then back to 1, so the next load-more asks for the same
     * page again.
     */
    private fun getRecommendList(onRefresh: Boolean) {
        if (onRefresh) {
            page = 0
            loadingLayout.setVisibleOrGoneNullable(true)
            loadingIv.setVisibleOrGoneNullable(true)
            emptyLayout.setVisibleOrGoneNullable(false)
            rotation?.start()
        }
        // The adapter is told the request type before the call, so rows bound from this response
        // match the selected list.
        mAdapter?.searchType = requestType
        PhizNewPkHttpManager.instance.loadRecommendList(
            javaClass,
            page,
            defaultType,
            requestType
        ) {
            StateViewUtil.finishRefreshOrLoad(mRefreshLayout, false)
            page++
            rotation?.cancel()
            loadingIv.setVisibleOrGoneNullable(false)
            if (!onRefresh) {
                if (it?.size == 0) {
                    ToastUtil.showLongToast("没有更多的推荐啦~")
                    // Passing true here ends loading in the no-more-data state, after the plain
                    // finish above.
                    StateViewUtil.finishRefreshOrLoad(mRefreshLayout, true)
                    page--
                } else {
                    it?.let { it1 -> mAdapter?.addData(it1) }
                }
            } else {
                // A null or empty refresh clears the adapter and shows the empty view. Only the
                // case with data also hides loadingLayout.
                if (it.isNullOrEmpty()) {
                    mAdapter?.setNewData(null)
                    emptyLayout.setVisibleOrGoneNullable(true)
                } else {
                    emptyLayout.setVisibleOrGoneNullable(false)
                    loadingLayout.setVisibleOrGoneNullable(false)
                    mAdapter?.setNewData(it)
                }
            }
        }
    }

    /**
     * Gives the four fixed PK durations in minutes. Only the first entry gets 1 as its second
     * argument, and PkTimeAdapter also starts with position 0 selected.
     */
    private fun getTimeData(): MutableList<PkItemTimeBean> {
        val list = mutableListOf<PkItemTimeBean>()
        list.add(PkItemTimeBean(5, 1))
        list.add(PkItemTimeBean(8, 0))
        list.add(PkItemTimeBean(10, 0))
        list.add(PkItemTimeBean(15, 0))
        return list
    }

    /**
     * Uses mAdapter, mTimeAdapter and rotation, which are created in initViews; if any of them is
     * still null, the safe calls here skip that step.
     */
    override fun initDatas() {
        super.initDatas()
        getPkSwitch()
        getFriendTeamInfo()
        mRefreshLayout?.setEnableLoadMore(true)
        tvFriendList?.setTextColor(Color.parseColor("#666666"))
        tvRecommendList?.setTextColor(Color.parseColor("#00BB88"))
        requestType = 0
        getRecommendList(true)
        mTimeAdapter?.setNewData(getTimeData())
    }

    override fun initEvents() {
        super.initEvents()
        mRefreshLayout?.setOnRefreshLoadMoreListener(this)
        tvLaunchPk?.setOnClickListener(this)
        tvFriendParty?.setOnClickListener(this)
        tvRecommendList?.setOnClickListener(this)
        tvFriendList?.setOnClickListener(this)
        ivSearch?.setOnClickListener(this)
        ivSetting?.setOnClickListener(this)
        ivRecord?.setOnClickListener(this)
        tvFreeBattle2?.setOnClickListener(this)
        ivPkBlackHouse?.setOnClickListener(this)
        // Tapping a duration only moves the highlight; the start button later reads the selected
        // item.
        mTimeAdapter?.setOnItemClickListener { _, _, position ->
            mTimeAdapter?.setSelect(position)
        }
        // Broadcasts the random-match action through EventBus and closes the dialog.
        consLaunchPk?.onViewClick = {
            EventBus.getInstance().post("action_notify_random_match", null)
            dismissAllowingStateLoss()
        }
        consLaunchPk?.onTeamViewClick = {
            ToastUtil.showLongToast("请前往pc端参与")
        }
        // The friend panel reports a new type. It goes to the adapter and to `defaultType` for
        // later requests, and is sent to the server, but the list is not reloaded here.
        consFriendParty?.typeChange = {
            mAdapter?.type = it
            defaultType = it
            updateTeamType()
        }

    }

    override fun initViews(mRoot: View?) {
        // The receiver is created here and unregistered in onDismiss; the lateinit means onDismiss
        // expects initViews to have run.
        receiver = EventBus.getInstance().broadcastManager.createReceiver(this)
        val filter = IntentFilter().apply {
            addAction("action_notify_invite_friend")
        }
        EventBus.getInstance().broadcastManager.registerReceiver(receiver, filter)
        // One-shot guide: the preference flag is cleared before the rules page opens, so it shows
        // only on the first open.
        if (AppPreferences.getInstance().isMbplayPkGuideShow()) {
            AppPreferences.getInstance().setMbplayPkGuideShow(false)
            CommonUtil.openGameActivity(
                activity,
                ConfigManager.getInstance()
                    .replaceDomain("https://www.liveapp.example/mobileapp/newPkAnchor/playPk?isLive=true"),
                "pk规则", 2
            )
        }
        vpPk = mRoot?.findViewById(R.id.vpPk)
        tvLaunchPk = mRoot?.findViewById(R.id.tvLaunchPk)
        tvFriendParty = mRoot?.findViewById(R.id.tvFriendParty)
        ivSetting = mRoot?.findViewById(R.id.ivSetting)
        ivRecord = mRoot?.findViewById(R.id.ivRecord)
        ivSearch = mRoot?.findViewById(R.id.ivSearch)
        consLaunchPk = mRoot?.findViewById(R.id.consLaunchPk)
        consFriendParty = mRoot?.findViewById(R.id.consFriendParty)
        tvRecommendList = mRoot?.findViewById(R.id.tvRecommendList)
        tvFriendList = mRoot?.findViewById(R.id.tvFriendList)
        ivPkBlackHouse = mRoot?.findViewById(R.id.ivPkBlackHouse)
        mRefreshLayout = mRoot?.findViewById(R.id.srRecommend)
        rcRecommend = mRoot?.findViewById(R.id.rcRecommend)
        emptyLayout = mRoot?.findViewById(R.id.emptyLayout)
        loadingLayout = mRoot?.findViewById(R.id.loadingLayout)
        loadingIv = mRoot?.findViewById(R.id.loadingIv)
        rcSelectPkTime = mRoot?.findViewById(R.id.rcSelectPkTime)
        tvPkTime = mRoot?.findViewById(R.id.tvPkTime)
        rcPkTime = mRoot?.findViewById(R.id.rcPkTime)
        tvFreeBattle2 = mRoot?.findViewById(R.id.tvFreeBattle2)

        vpPk?.addOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Selection 1 switches the interval to 10000 ms, and selection 2 turns autoplay
                // off. From the fourth selection on, the counter only grows.
                if (loopCount < 3) {
                    if (loopCount == 1) {
                        vpPk?.setInterval(10000)
                    }
                    if (loopCount == 2) {
                        vpPk?.setAutoPlay(false)
                    }
                }
                loopCount++
            }
        })

        rcRecommend?.layoutManager = LinearLayoutManager(context)
        rcRecommend?.isNestedScrollingEnabled = false
        // The trailing lambda reloads the list from page 0 whenever the adapter invokes it.
        mAdapter = PKSearchAnchorAdapter(javaClass, false, null, {
            getRecommendList(true)
        })
        rcRecommend?.adapter = mAdapter

        // Four columns, so the four durations from getTimeData fit on one row.
        rcPkTime?.layoutManager = GridLayoutManager(context, 4)
        mTimeAdapter = PkTimeAdapter()
        rcPkTime?.adapter = mTimeAdapter
        // The spinner animator is built once per view; getRecommendList starts it on refresh and
        // its callback cancels it.
        rotation = rota(loadingIv)
    }

    inner class PkBannerCreator : ImageBannerCreator() {
        override fun createView(parent: ViewGroup, viewType: Int): View {
            return LayoutInflater.from(parent.context)
                .inflate(R.layout.item_pk_webview_banner, parent, false)
        }

        /**
         * Page 0 shows the weekly win streak, its rank and its link. Every other position shows
         * the shield count and the shield link. Both pages are bound from the same PkSwitch.
         */
        override fun bindView(itemView: View, content: Any, position: Int) {
            val tvHint = itemView.findViewById<TextView>(R.id.tvHint)
            val tvTopKxNum = itemView.findViewById<TextView>(R.id.tvTopKxNum)
            val tvRankNum = itemView.findViewById<TextView>(R.id.rankNum)
            val konavatar = itemView.findViewById<ImageView>(R.id.konavatar)
            val info = content as PkSwitch
            if (position == 0) {
                // Only the number and its trailing space get the red span. For example, with
                // succ_week 7 the text is "7 连胜" and the span covers indices 0 to 2, which is "7
                // ".
                val builder = SpannableStringBuilder("${info.succ_week} 连胜")
                if (context != null) {
                    builder.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FF3535")),
                        0,
                        "${info.succ_week} ".length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                tvHint?.text = "本周最高"
                tvTopKxNum?.text = builder
                tvRankNum?.text = info.succ_week_rank
                tvRankNum.setVisibleOrGoneNullable(true)
                konavatar.setVisibleOrGoneNullable(true)
                ImageLoader.loadImageAutoCache(context, info.succ_week_img, konavatar)
                itemView.setOnClickListener {
                    // Both the fast-double-click guard and an empty URL make a tap do nothing.
                    if (CommonUtils2.isFastDoubleClick()) {
                        return@setOnClickListener
                    }
                    if (TextUtils.isEmpty(info.succ_week_url)) {
                        return@setOnClickListener
                    }
                    CommonUtil.openGameActivity(context, info.succ_week_url, "连胜排行榜", 5)
                }
            } else {
                tvHint?.text = "剩余数量"
                tvTopKxNum?.text = "${info.shield_num}个"
                tvRankNum?.setVisibleOrGoneNullable(false)
                konavatar.setVisibleOrGoneNullable(true)
                ImageLoader.loadImageAutoCache(context, info.shield_img, konavatar)
                itemView.setOnClickListener {
                    if (CommonUtils2.isFastDoubleClick()) {
                        return@setOnClickListener
                    }
                    if (TextUtils.isEmpty(info.shield_url)) {
                        return@setOnClickListener
                    }
                    CommonUtil.openGameActivity(context, info.shield_url, "PK互动规则页面", 5)
                }
            }
        }

    }

    /**
     * Built on the main looper, so the getPkSwitch callback can post from any thread and the views
     * are still updated on the UI thread.
     */
    val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Anything that is not a PkSwitch, null included, hides the banner and the
                // black-house icon.
                0 -> if (msg.obj is PkSwitch) {
                    val mData: MutableList<Any> = ArrayList()
                    // The same object is added twice to make the two banner pages that
                    // PkBannerCreator tells apart by position.
                    mData.add(msg.obj)
                    mData.add((msg.obj as PkSwitch?)!!)
                    vpPk?.setItems(mData, 3)
                        ?.setLoop(true)
                        ?.setScrollMode(1)
                        ?.setBannerCreator(PkBannerCreator())
                        ?.setStartPosition(0)
                        ?.setIndicatorVisible(true)
                        ?.setAutoPlay(true)
                        ?.setInterval(3000)
                        ?.setDuration(500)
                        ?.start()
                    vpPk?.setVisibleOrInvisible(true)
                    val consId = msg.obj as PkSwitch
                    // the last black house entry of type 113 decides the visibility
                    var isShow = false
                    consId.bhouse_list?.forEach {
                        if (it.type == 113) {
                            isShow = it.status == 1
                        }
                    }
                    ivPkBlackHouse.setVisibleOrGoneNullable(isShow)
                    // The launch panel reads its own black-house state from the same switch data.
                    consLaunchPk?.setBlackHouseStatus(consId)
                } else {
                    vpPk?.setVisibleOrInvisible(false)
                    ivPkBlackHouse.setVisibleOrGoneNullable(false)
                }
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Recommend list: load-more is enabled and requestType becomes 0. The friend list
            // below turns load-more off and uses requestType 1.
            R.id.tvRecommendList -> {
                mRefreshLayout?.setEnableLoadMore(true)
                tvFriendList?.setTextColor(Color.parseColor("#666666"))
                tvRecommendList?.setTextColor(Color.parseColor("#00BB88"))
                requestType = 0
                getRecommendList(true)
            }
            R.id.tvFriendList -> {
                mRefreshLayout?.setEnableLoadMore(false)
                tvRecommendList?.setTextColor(Color.parseColor("#666666"))
                tvFriendList?.setTextColor(Color.parseColor("#00BB88"))
                requestType = 1
                getRecommendList(true)
            }
            R.id.ivPkBlackHouse -> {
                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }
                // The rule dialog needs a Context, so the click is ignored once the fragment is
                // detached.
                val mContext = context ?: return
                BlackReunionRuleDialog(
                    mContext,
                    "小黑屋规则",
                    mContext.getString(R.string.new_pk_black_house_dialog_rule)
                ).show()
            }
            R.id.tvLaunchPk -> {
                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }
                // Re-tapping the current tab returns early, so the list is not refetched and
                // checkTab only ever sees a real change.
                if (tabStatus == 0) {
                    return
                }
                ivSearch.setVisibleOrGoneNullable(true)
                checkTab(tvLaunchPk, tvFriendParty, 0)
                // Sets the adapter's type to -1 and hides the duration picker before the list is
                // reloaded with type 113.
                mAdapter?.type = -1
                rcSelectPkTime.setVisibleOrGoneNullable(false)
                defaultType = 113
                getRecommendList(true)
            }
            R.id.tvFriendParty -> {
                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }
                if (tabStatus == 1) {
                    return
                }
                ivSearch.setVisibleOrGoneNullable(false)
                checkTab(tvFriendParty, tvLaunchPk, 1)
                mAdapter?.type = 123

                // The creator, or a createUid of "0", gets the duration picker and the start
                // button. Any other member gets only the leave button. With no team data loaded
                // yet, neither test matches, so the leave button is shown.
                if (TextUtils.equals(
                        teamInfoData?.createUid,
                        AppContext.currentUser?.uid.toString()
                    ) || TextUtils.equals(teamInfoData?.createUid, "0")
                ) {
                    rcSelectPkTime.setVisibleOrGoneNullable(true)
                    tvPkTime.setVisibleOrGoneNullable(true)
                    rcPkTime.setVisibleOrGoneNullable(true)
                    tvFreeBattle2?.text = "开始PK"
                } else {
                    rcSelectPkTime.setVisibleOrGoneNullable(true)
                    tvPkTime.setVisibleOrGoneNullable(false)
                    rcPkTime.setVisibleOrGoneNullable(false)
                    tvFreeBattle2?.text = "退出好友派对"
                }

                defaultType = 123
                getRecommendList(true)
            }
            R.id.ivSetting -> {
                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }
                PkNestedSettingFragment.create()
                    .show(childFragmentManager, PkNestedSettingFragment::class.java.simpleName)
            }
            R.id.ivRecord -> {
                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }
                PkRecordContractFragment.create()
                    .show(childFragmentManager, PkRecordContractFragment::class.java.simpleName)
            }
            R.id.ivSearch -> {
                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }
                SearchSecretAnchorFragment.newInstance(false, 113)
                    .show(childFragmentManager, SearchSecretAnchorFragment::class.java.simpleName)
            }
            R.id.tvFreeBattle2 -> {
                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }
                // Without team data the start/leave button only shows the three-anchor toast.
                val value = teamInfoData ?: run {
                    ToastUtil.showLongToast("最少3名主播才可开启PK")
                    return
                }

                if (TextUtils.equals(
                        value.createUid,
                        AppContext.currentUser?.uid.toString()
                    ) || TextUtils.equals(
                        value.createUid,
                        "0"
                    )
                ) {
                    // A creator needs at least three team members; for example, a team list of
                    // size 2, or a null list counted as 0, stops here with the toast.
                    if ((value.teamList?.size ?: 0) < 3) {
                        ToastUtil.showLongToast("最少3名主播才可开启PK")
                        return
                    }

                    // Sends the duration of the highlighted PkTimeAdapter row and closes the
                    // dialog once the callback fires.
                    PhizNewPkHttpManager.instance.startRegimentPk(
                        javaClass,
                        mTimeAdapter?.getItem(mTimeAdapter!!.selectPosition)?.time!!
                    ) {
                        dismissAllowingStateLoss()
                    }

                } else {
                    // Anyone who is not the creator leaves the team by removing their own uid, and
                    // the dialog closes in the callback.
                    PhizNewPkHttpManager.instance
                        .deleteTeamMemberRequest(
                            javaClass,
                            AppContext.currentUser?.uid.toString()
                        ) {
                            dismissAllowingStateLoss()
                        }
                }
            }
        }
    }

    /**
     * Every request made with this class as its tag is cancelled, so callbacks stop touching
     * views. The tab fields are reset so the next show starts on the launch tab with type 113 and
     * a fresh banner counter.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        PhizNewPkHttpManager.instance.cancelCalls(javaClass)
        EventBus.getInstance().broadcastManager.unregisterReceiver(receiver)
        mAdapter?.release()
        tabStatus = 0//默认发起PK,1组队直播
        defaultType = 113
        loopCount = 0
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        getRecommendList(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        getRecommendList(true)
    }

    /**
     * The result is passed to the handler as message 0 instead of being applied here.
     */
    private fun getPkSwitch() {
        PhizNewPkHttpManager.instance.getPkSwitch(javaClass, rid) {
            val message = handler.obtainMessage()
            message.what = 0
            message.obj = it
            handler.sendMessage(message)
        }
    }

    //修改切换队伍类型
    private fun updateTeamType() {
        // Sends only the class tag; the type that was chosen is kept locally in `defaultType`.
        PhizNewPkHttpManager.instance
            .upTeamType(javaClass)
    }

    /**
     * A null response or null teamInfo leaves `teamInfoData` unchanged. The same team list feeds
     * both the team view and the group view of the friend panel.
     */
    fun getFriendTeamInfo() {
        PhizNewPkHttpManager.instance.loadTeamInitInfo(javaClass, -1, { it ->
            it?.teamInfo?.let { teamInfo ->
                teamInfoData = teamInfo
                teamInfo.teamList?.let {
                    consFriendParty?.setTeamUserData(it)
                    consFriendParty?.setGroupUserData(it)
                }
            }
        })
    }

    /**
     * Spins the view from 0 to 359 degrees every 500 ms with a linear interpolator; a repeatCount
     * of -1 repeats it until cancel() is called.
     */
    private fun rota(v: View?): ObjectAnimator {
        val rotation = ObjectAnimator.ofFloat(v, "rotation", 0f, 359f)
        rotation.repeatCount = -1
        rotation.interpolator = LinearInterpolator()
        rotation.duration = 500
        return rotation
    }

    /**
     * An invite-friend broadcast, registered in initViews, closes the dialog.
     */
    override fun onReceive(action: String?, code: Int, extras: Bundle?) {
        when (action) {
            "action_notify_invite_friend" -> {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Keeps a single highlighted duration by position; position 0 is selected from the start.
     */
    class PkTimeAdapter :
        BaseQuickAdapter<PkItemTimeBean, BaseViewHolder>(R.layout.item_pk_time_noble) {
        var selectPosition = 0

        /**
         * Redraws only the old row and the new row. -1 on either side skips that notify, so -1 can
         * mean no selection.
         */
        fun setSelect(selectPosition: Int) {
            val old = this.selectPosition
            this.selectPosition = selectPosition
            if (old != -1) {
                notifyItemChanged(old)
            }
            if (this.selectPosition != -1) {
                notifyItemChanged(this.selectPosition)
            }
        }

        /**
         * Whether a row is the selected position decides its check icon, text colour, fill colour
         * and 1 px or 0 px stroke.
         */
        override fun convert(helper: BaseViewHolder?, item: PkItemTimeBean?) {
            if (null != helper && null != item) {
                helper.setText(R.id.tvPkTime, "${item.time}分钟")
                helper.getView<View>(R.id.ivSelect)
                    .setVisibleOrGoneNullable(selectPosition == helper.layoutPosition)
                val tvPkTime: RoundTextView = helper.getView(R.id.tvPkTime)
                tvPkTime.setTextColor(
                    Color.parseColor(
                        if (selectPosition == helper.layoutPosition) "#FF567B" else "#969696"
                    )
                )
                tvPkTime.delegate.setSolidColor(
                    Color.parseColor(
                        if (selectPosition == helper.layoutPosition) "#FFFFFF" else "#33979797"
                    )
                )
                tvPkTime.delegate.setStrokeWidth(if (selectPosition == helper.layoutPosition) 1 else 0)
            }
        }

    }

}
