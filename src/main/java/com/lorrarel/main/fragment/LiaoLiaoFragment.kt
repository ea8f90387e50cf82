/*
 * Shows a paged, pull-to-refresh list of people to chat with, filled from one of two server lists
 * depending on whether the current user is an anchor. On first view, a nearby-search SVGA
 * animation can play while the first request runs. Any result that arrives meanwhile is held in
 * liaoLiaoBeans, lastPage and requestResult, and the animation's onFinished replays it through
 * requestCallBack once mIsLoadFinish is true. Item taps open a room, a profile or a greeting flow.
 * For a greeting, the server is first asked whether a message may be sent, and SayHiCallback picks
 * the next step from the returned code.
 */
package com.lorrarel.main.fragment

import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.EventTracker
import com.lorrarel.main.R
import com.lorrarel.main.activity.FloatWindowActivity
import com.lorrarel.main.activity.HelloChatActivity
import com.lorrarel.main.activity.PersonalInforActivity
import com.lorrarel.main.activity.SayHelloHalfActivity
import com.lorrarel.main.adapter.LiaoLiaoAdapter
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.audio.AudioRecordLastManager
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.LiaoLiaoBaseBean
import com.lorrarel.main.bean.LiaoLiaoBean
import com.lorrarel.main.bean.LiaoLiaoUserBaseBean
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.PkConfig
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.NetworkUtils
import com.lorrarel.main.common.util.StateViewUtil
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.common.util.manager.ApiRequestManager
import com.lorrarel.main.common.util.manager.ManagerCallbacks
import com.lorrarel.main.fragment.tencentim.TencentChatFragment
import com.lorrarel.main.view.StateThreadView
import com.lorrarel.main.view.SvgaAnimationCallback
import com.lorrarel.main.view.UnreadCircleImageFrameView
import com.lorrarel.main.view.runOnBackground
import com.lorrarel.main.view.setVisibleOrGone
import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.dialog.CurrencyDialog
import com.lorrarel.main.view.dialog.SayHelloPerpareSettingDialog
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import constants.EnterFromConstants
import session.AppContext
import chat.ChatIntentKeys
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

class LiaoLiaoFragment : BaseManagerFragment(), StateThreadView.StateRefreshListener, OnRefreshLoadMoreListener {

    /**
     * Set to 0 on first view and to 1 by a successful refresh. It goes up by one for each
     * load-more that returns items, and nothing in the requests here reads it.
     */
    private var mPage = 0
    /**
     * Cleared when a request starts and set when its callback runs while the activity is alive.
     * The animation loop repeats until this is true, and onVisible passes it to the empty-state
     * check.
     */
    private var mIsLoadFinish: Boolean = false
    /**
     * Written only by showSvgaView. While it is true, requestCallBack stores its arguments instead
     * of showing them.
     */
    private var isSvgaPlaying = false
    /**
     * Held page value for a deferred result. requestCallBack passes lastPage == 1 to
     * finishRefreshOrLoad, and the failure paths pass 0.
     */
    private var lastPage: Int = 0
    /**
     * Result kind used by requestCallBack: 1 means data arrived, 2 means no network, and anything
     * else, 3 here, means empty or error.
     */
    private var requestResult: Int = 1
    private var liaoliaoAdapter: LiaoLiaoAdapter? = null
    /**
     * Mutable copy of a result that arrived while the animation played. It is set back to null at
     * the end of every applied requestCallBack.
     */
    var liaoLiaoBeans: MutableList<LiaoLiaoBean>? = null
    var isFirst: Boolean = true
    var sayHelloSettingDialog: SayHelloPerpareSettingDialog? = null
    /**
     * Last item whose greet button was tapped. Its uid is matched against the say_hi broadcast and
     * against a code-400 answer before the item is removed from the list.
     */
    var currentClickSayHiLiaoliaoBean: LiaoLiaoBean? = null
    /**
     * Opening screen, read from the arguments in initView, with "" when absent. The value
     * "LivingRoomMessageFragment" limits the animation to once per process and routes anchor chats
     * to the floating live chat window.
     */
    private var from: String = ""


    companion object {

        const val BUNDLE_DATA_ISFROM = "isFrom"

        /**
         * Stores isFrom under BUNDLE_DATA_ISFROM; initView reads it back into from.
         */
        fun newInstance(isFrom: String): LiaoLiaoFragment {
            val fragment = LiaoLiaoFragment()
            val bundle = Bundle()
            bundle.putString(BUNDLE_DATA_ISFROM, isFrom)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun registerReceiver(): Boolean {
        return true
    }

    override fun configureBroadcastFilter(filter: IntentFilter?) {
        super.configureBroadcastFilter(filter)
        // onReceive below reacts only to this action.
        filter?.addAction("action_say_hi")
    }

    /**
     * Acts only when the current user is an anchor and the bundle's say_hi_uid equals the uid of
     * the last greeted item. That item is then removed, and the empty or error state is recomputed
     * from what remains.
     */
    override fun onReceive(action: String?, type: Int, bundle: Bundle?) {
        super.onReceive(action, type, bundle)
        if (TextUtils.equals(action, "action_say_hi")) {
            if (liaoliaoAdapter != null && liaoliaoAdapter?.data != null) {
                // runCatching catches and drops any exception thrown in the block, so a failure
                // here leaves no trace.
                runCatching {
                    if (AppContext.currentUser?.is_anchor == 1 && bundle != null && !TextUtils.isEmpty(bundle.getString("say_hi_uid"))) {
                        val sayHiUid = bundle.getString("say_hi_uid")
                        if (TextUtils.equals(sayHiUid, currentClickSayHiLiaoliaoBean?.uid)) {
                            liaoliaoAdapter?.data?.remove(currentClickSayHiLiaoliaoBean)
                            liaoliaoAdapter?.notifyDataSetChanged()
                            StateViewUtil.applyStateListError(
                                mRootView.findViewById(R.id.sv_state_view),
                                liaoliaoAdapter?.data, false, R.drawable.icon_empty_praise_box,
                                AppContext.appContext.resources.getString(R.string.sv_liao_liao_empty)
                            )
                        }
                    }
                }
            }
        }
    }

    override fun initEvents() {
        super.initEvents()
        mRootView.findViewById<StateThreadView>(R.id.sv_state_view)?.setOnRefreshListener(this)
        // Load-more triggers onLoadMore and pull-to-refresh triggers onRefresh, both through the
        // listener set on the next line.
        mRootView.findViewById<SmartRefreshLayout>(R.id.liaoRefreshLayout)?.setEnableLoadMore(true)
        mRootView.findViewById<SmartRefreshLayout>(R.id.liaoRefreshLayout)?.setOnRefreshLoadMoreListener(this)
        mRootView.findViewById<SVGAImageView>(R.id.liaoLiaoSvga)?.setCallback(object : SvgaAnimationCallback() {

            // Runs at the end of each animation pass. Until the pending request answers, the view
            // stays shown and startAnimation() is called again. Once it has answered, the view is hidden and
            // the held result is applied.
            override fun onFinished() {
                super.onFinished()
                val activity = activity
                activity?.let {
                    if (!activity.isFinishing) {
                        // Still loading means one more animation pass. This repeats until
                        // getAnchorLiaoLiao or getUserLiaoLiao sets mIsLoadFinish.
                        if (!mIsLoadFinish) {
                            showSvgaView(true)
                            mRootView.findViewById<SVGAImageView>(R.id.liaoLiaoSvga)?.startAnimation()
                        } else {
                            // Hiding first clears isSvgaPlaying. Without that, the requestCallBack
                            // call below would only store the held data again instead of showing
                            // it.
                            showSvgaView(false)
                            // The replay always passes isRefresh as true, so a held result
                            // replaces the list. The stored requestResult and lastPage decide how
                            // it is shown.
                            requestCallBack(true, requestResult, liaoLiaoBeans, this@LiaoLiaoFragment.lastPage)
                            mRootView.findViewById<SVGAImageView>(R.id.liaoLiaoSvga).stopAnimation()
                            mRootView.findViewById<SVGAImageView>(R.id.liaoLiaoSvga).clearAnimation()
                            mRootView.findViewById<SVGAImageView>(R.id.liaoLiaoSvga).clear()
                        }
                    }
                }
            }
        })

        // This runs only if initView has already created liaoliaoAdapter. If the adapter is still
        // null here, no item-click listener is attached.
        liaoliaoAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (CommonUtils2.isFastDoubleClick()) {
                return@setOnItemChildClickListener
            }
            // The position is checked against the current size because items can be removed from
            // data by a broadcast or a code-400 answer.
            if (liaoliaoAdapter != null && position < liaoliaoAdapter!!.data.size) {
                val currentClickLiaoliaoBean: LiaoLiaoBean = liaoliaoAdapter!!.data[position] as LiaoLiaoBean
                when (view.id) {
                    //点击底部打招呼 - 用户
                    R.id.item_liao_liao_hello_iv, R.id.item_liao_liao_hello_iv_anchor -> {
                        helloClick(currentClickLiaoliaoBean)
                    }
                    //点击语音播放区域
                    R.id.item_liao_liao_content_audio -> {
                        // This tap only records an event, and nothing else is done for it here.
                        EventTracker.onEvent("999192")
                    }
                    //点击昵称
                    R.id.item_liao_liao_nickname_tv, R.id.item_liao_liao_user_head_iv_layout, R.id.item_liaoliao_label_layout, R.id.item_liao_liao_sex_ll -> {
                        headClick(currentClickLiaoliaoBean)
                    }
                    //点击直播中的view
                    R.id.tv_liao_liao_liveing -> liveingClick(currentClickLiaoliaoBean)
                }
            }
        }
    }

    /**
     * The adapter and layout manager are set up only when an activity is attached. from falls back
     * to "" when the argument is missing.
     */
    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        super.initView(inflater, container, savedInstanceState)
        val recyclerView: RecyclerView? = mRootView.findViewById(R.id.liaoRecyclerView)
        activity?.let {
            liaoliaoAdapter = LiaoLiaoAdapter(it, null)
            recyclerView?.layoutManager = LinearLayoutManager(it, LinearLayoutManager.VERTICAL, false)
            recyclerView?.adapter = liaoliaoAdapter
        }
        arguments?.let {
            from = it.getString(BUNDLE_DATA_ISFROM)?: ""
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_liaoliao_charm
    }

    /**
     * Calls clear() on the animation view and dismisses the dialog so it does not outlive the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mRootView.findViewById<SVGAImageView>(R.id.liaoLiaoSvga)?.clear()
        if (sayHelloSettingDialog != null) {
            if (sayHelloSettingDialog!!.isShowing) {
                sayHelloSettingDialog!!.dismiss()
            }
            sayHelloSettingDialog = null
        }
    }

    /**
     * AudioRecordLastManager is released each time the fragment leaves view.
     */
    override fun onInVisible() {
        super.onInVisible()
        AudioRecordLastManager.release()
    }

    /**
     * With no logged-in user, isFirstVisible is set back to true and super is skipped, so the
     * first-view setup runs again on a later visit. With a user, the animation starts and a
     * refresh load follows.
     */
    override fun onFirstVisible() {
        val user = AppContext.currentUser
        if (user == null) {
            isFirstVisible = true
            return
        } else {
            super.onFirstVisible()
            mPage = 0
            if (TextUtils.equals(from, "LivingRoomMessageFragment")) {
                // Example: the second time this screen opens from the live-room message screen in
                // the same process, the flag is already true. The animation layout is hidden and
                // results show at once.
                if (!NineShowApplication.isNearbySvgaShown) {
                    startFindNearSvga()
                    NineShowApplication.isNearbySvgaShown = true
                } else {
                    // Hiding here keeps isSvgaPlaying false, so the load started below is applied
                    // directly.
                    showSvgaView(false)
                }
            } else {
                startFindNearSvga()
            }
            getLiaoLiaoInfo(true)
        }
    }

    override fun onVisible() {
        super.onVisible()
        if (AppContext.currentUser == null) {
            return
        }
        // A refresh happens on each return to view when the list is judged empty. For anchors it
        // happens on every return.
        if (StateViewUtil.isEmptyWithFlagList(mRootView.findViewById(R.id.sv_state_view), liaoliaoAdapter?.data, mIsLoadFinish) || AppContext.currentUser?.is_anchor == 1) {
            refreshData()
        }
    }

    fun refreshData() {
        // autoRefresh fires the refresh listener set in initEvents, which leads to onRefresh and
        // then to getLiaoLiaoInfo(true). The list is scrolled to the top before that.
        if (mRootView.findViewById<SmartRefreshLayout>(R.id.liaoRefreshLayout) != null && mRootView.findViewById<RecyclerView>(R.id.liaoRecyclerView) != null && mRootView.findViewById<RecyclerView>(R.id.liaoRecyclerView).layoutManager != null) {
            mRootView.findViewById<RecyclerView>(R.id.liaoRecyclerView)?.scrollToPosition(0)
            mRootView.findViewById<SmartRefreshLayout>(R.id.liaoRefreshLayout)?.autoRefresh()
        }
    }

    /**
     * Decoding runs through runOnBackground. Each callback checks the activity because
     * the screen may be gone by then.
     */
    private fun startFindNearSvga() {
        runOnBackground {
            SVGAParser.shareParser().decodeFromAssets("liao_liao_nearby.svga", object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    val activity = activity
                    activity?.let {
                        if (!activity.isFinishing) {
                            AppContext.currentUser?.let {
                                // The current user's avatar is loaded into the head view inside
                                // the animation layout before it is shown.
                                ImageLoader.loadImageFitInside(activity, it.avatarUrl120, mRootView.findViewById<UnreadCircleImageFrameView>(R.id.liaoLiaoUserHeadIv), R.drawable.icon_default_find_user_zhidaole_head)
                            }
                            // The flag is raised before the animation starts, so a response
                            // landing from now on is held rather than drawn under the animation.
                            showSvgaView(true)
                            if (mRootView.findViewById<SVGAImageView>(R.id.liaoLiaoSvga) != null) {
                                mRootView.findViewById<SVGAImageView>(R.id.liaoLiaoSvga).setVideoItem(videoItem)
                                mRootView.findViewById<SVGAImageView>(R.id.liaoLiaoSvga).startAnimation()
                            }
                        }
                    }
                }

                // On a decode failure, the layout is hidden and isSvgaPlaying is cleared, so later
                // results go straight to the list.
                override fun onError() {
                    val activity = activity
                    activity?.let {
                        if (!activity.isFinishing) {
                            showSvgaView(false)
                        }
                    }
                }
            })
        }
    }

    /**
     * This is the only place isSvgaPlaying changes. The parameter shadows the field, which is why
     * this is used.
     */
    private fun showSvgaView(isSvgaPlaying: Boolean) {
        this.isSvgaPlaying = isSvgaPlaying
        if (isSvgaPlaying) {
            setVisibleOrGone(mRootView.findViewById<ConstraintLayout>(R.id.svgaLayout), true)
        } else {
            setVisibleOrGone(mRootView.findViewById<ConstraintLayout>(R.id.svgaLayout), false)
        }
    }


    //点击nickName && headImageView
    private fun headClick(currentClickLiaoliaoBean: LiaoLiaoBean?) {
        // Without a user, the login page opens. A live anchor (isplay == 1) gets a room opened
        // from the item's fields. Anyone else gets PersonalInforActivity, with the uid parsed to a
        // Long and isAnchor == 1 as the anchor flag.
        if (AppContext.currentUser == null) {
            activity?.run {
                CommonUtil.openLoginPageWithTag(this, resources.getString(R.string.live_login_audience))
            }
            return
        } else {
            currentClickLiaoliaoBean?.let {
                if (currentClickLiaoliaoBean.isplay == 1) {
                    //是直播中的主播 ， 进入直播间
                    val anchorInfo = AnchorInfo()
                    anchorInfo.nickname = currentClickLiaoliaoBean.nickname
                    anchorInfo.headimage = currentClickLiaoliaoBean.headimage
                    anchorInfo.headframe = currentClickLiaoliaoBean.headframe
                    anchorInfo.headframeFullUrl = currentClickLiaoliaoBean.headframeFullUrl
                    anchorInfo.uid = currentClickLiaoliaoBean.uid
                    anchorInfo.rid = currentClickLiaoliaoBean.rid
                    anchorInfo.enterFrom = EnterFromConstants.ENTER_FROM_LIAO_LIAO
                    anchorInfo.fromSoucre = "发现-友聊"
                    CommonUtil.openAnchorRoom(context, anchorInfo)
                    EventTracker.onEvent("999189")
                } else {
                    //不是直播中的主播，跳转到公演资料
                    PersonalInforActivity.start(
                        context,
                        false,
                        currentClickLiaoliaoBean.isAnchor == 1,
                        CommonUtil.parseLongSafe(currentClickLiaoliaoBean.uid),
                        true,
                        true
                    )
                    EventTracker.onEvent("999188")
                }
            }

        }
    }

    //点击了直播中的view
    private fun liveingClick(currentClickLiaoliaoBean: LiaoLiaoBean?) {
        activity?.let {
            if (AppContext.currentUser == null) {
                CommonUtil.openLoginPageWithTag(activity, resources.getString(R.string.live_login_audience))
            } else {
                if (currentClickLiaoliaoBean != null) {
                    val anchorInfo = AnchorInfo()
                    anchorInfo.nickname = currentClickLiaoliaoBean.nickname
                    anchorInfo.headimage = currentClickLiaoliaoBean.headimage
                    anchorInfo.headframe = currentClickLiaoliaoBean.headframe
                    anchorInfo.headframeFullUrl = currentClickLiaoliaoBean.headframeFullUrl
                    anchorInfo.uid = currentClickLiaoliaoBean.uid
                    anchorInfo.rid = currentClickLiaoliaoBean.rid
                    anchorInfo.enterFrom = EnterFromConstants.ENTER_FROM_LIAO_LIAO
                    if (currentClickLiaoliaoBean!!.isplay == 1) {
                        CommonUtil.openAnchorRoom(context, anchorInfo)
                    } else {
                        if (currentClickLiaoliaoBean!!.at_room != null && currentClickLiaoliaoBean!!.at_room!! > 0) {
                            anchorInfo.rid = currentClickLiaoliaoBean!!.at_room.toString()
                            CommonUtil.openAnchorRoom(context, anchorInfo)
                        }
                    }
                }
            }
        }
    }

    //点击了打招呼按钮
    private fun helloClick(currentClickSayHiLiaoliaoBean: LiaoLiaoBean?) {
        EventTracker.onEvent("999191")
        if (AppContext.currentUser == null) {
            CommonUtil.openLoginPageWithTag(activity, resources.getString(R.string.live_login_audience))
            return
        } else {
            if (currentClickSayHiLiaoliaoBean != null) {
                this@LiaoLiaoFragment.currentClickSayHiLiaoliaoBean = currentClickSayHiLiaoliaoBean
                //点击聊聊中用户的打招呼按钮
                val anchorInfo = AnchorInfo()
                anchorInfo.nickname = currentClickSayHiLiaoliaoBean?.nickname
                anchorInfo.headimage = currentClickSayHiLiaoliaoBean?.headimage
                anchorInfo.headframe = currentClickSayHiLiaoliaoBean?.headframe
                anchorInfo.headframeFullUrl = currentClickSayHiLiaoliaoBean?.headframeFullUrl
                anchorInfo.uid = currentClickSayHiLiaoliaoBean?.uid
                anchorInfo.rid = currentClickSayHiLiaoliaoBean?.rid
                // For anchors, from = "liaoliao" travels in the AnchorInfo through to the ChatInfo
                // built by startChatFloat or startLivingChatFloat.
                if (AppContext.currentUser?.is_anchor == 1) {
                    anchorInfo.from = "liaoliao"
                }
                sendGreetChat(anchorInfo)
            }
        }
        EventTracker.onEvent("999105")
    }

    /**
     * Anchors send form "liaoliao" and other users send "". The answer arrives in SayHiCallback
     * bound to this fragment and this AnchorInfo.
     */
    private fun sendGreetChat(anchorInfo: AnchorInfo) {
        var form = ""
        if (AppContext.currentUser?.is_anchor == 1) {
            form = "liaoliao"
        }
        ApiRequestManager.getInstance().getAcceptSendMsgStateWithForm(anchorInfo.uid, form, SayHiCallback(this, anchorInfo))
    }

    /**
     * The code picks the step. 200 opens the greeting chat. 401 and 402 show the single reused
     * setting dialog, unless it is already showing. 600 shows a confirm dialog. 601 sends anchors
     * to a chat window and others to SayHelloHalfActivity. 400 removes the item and shows a toast.
     * Any other code only shows a non-empty message.
     */
    class SayHiCallback(private val fragment: LiaoLiaoFragment, private val info: AnchorInfo) : ManagerCallbacks.IntStringCallback {

        override fun getData(code: Int, message: String?) {
            // With no activity or a finishing one, the answer is dropped.
            val activity = fragment.activity
            if (activity != null) {
                if (activity.isFinishing) {
                    return
                }
                if (code == 200) {
                    fragment.startChatFloat(info)
                } else if (code == 401) {
                    if (fragment.sayHelloSettingDialog == null) {
                        fragment.sayHelloSettingDialog = SayHelloPerpareSettingDialog(activity)
                    }
                    if (fragment.sayHelloSettingDialog != null && !fragment.sayHelloSettingDialog!!.isShowing()) {
                        fragment.sayHelloSettingDialog!!.show(code, message)
                    }
                } else if (code == 402) {
                    if (fragment.sayHelloSettingDialog == null) {
                        fragment.sayHelloSettingDialog = SayHelloPerpareSettingDialog(activity)
                    }
                    if (fragment.sayHelloSettingDialog != null && !fragment.sayHelloSettingDialog!!.isShowing()) {
                        fragment.sayHelloSettingDialog!!.show(code, message)
                    }
                } else if (code == 600) {
                    // DialogClickCallback gets this callback, so a confirm press can reach the
                    // same fragment and AnchorInfo.
                    CurrencyDialog.create(fragment.context).setContentText(message).singleLineView().setButtonClickListener(DialogClickCallback(this, code, message))
                } else if (code == 601) {
                    if (AppContext.currentUser?.is_anchor == 1) {
                        // The anchor flag is set on the AnchorInfo before it is passed to the chat
                        // screens below.
                        info.setAnchorLiaoLiao(true)
                    }
                    if (AppContext.currentUser?.is_anchor == 1) {
                        if (TextUtils.equals(fragment.from, "LivingRoomMessageFragment")) {
                            fragment.startLivingChatFloat(info)
                        } else {
                            fragment.startChatFloat(info)
                        }
                    } else {
                        SayHelloHalfActivity.start(activity, info)
                    }
                } else if (code == 400) {
                    // The uid match keeps a late answer for an earlier greeting from removing
                    // whatever item was tapped since. The message is shown as a toast either way.
                    if (TextUtils.equals(info.getUid(), fragment.currentClickSayHiLiaoliaoBean?.uid)) {
                        fragment.currentClickSayHiLiaoliaoBean?.let {
                            fragment.liaoliaoAdapter?.data?.remove(fragment.currentClickSayHiLiaoliaoBean)
                        }
                        fragment.liaoliaoAdapter?.notifyDataSetChanged()
                        StateViewUtil.applyStateListError(
                            fragment.mRootView.findViewById(R.id.sv_state_view),
                            fragment.liaoliaoAdapter?.data, false, R.drawable.icon_empty_praise_box,
                            AppContext.appContext.resources.getString(R.string.sv_liao_liao_empty)
                        )
                    }
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils3.showShort(message)
                    }
                } else {
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils3.showShort(message)
                    }
                }
            }
        }

        /**
         * Only click type 2 acts, and it opens the same chat as a code-200 answer.
         */
        class DialogClickCallback(private val sayHi: SayHiCallback, private val code: Int, private val message: String?) : BaseDialog.OnClickCallback {

            override fun onClickType(type: Int) {
                if (type == 2) {
                    sayHi.fragment.startChatFloat(sayHi.info)
                }
            }
        }
    }

    /**
     * Opens HelloChatActivity with chat_type 3 and a ChatInfo of type 1, keyed by the anchor's uid
     * and nickname. It does nothing when no activity is attached.
     */
    fun startChatFloat(anchorInfo: AnchorInfo) {
        val activity = activity
        activity?.let {
            val args = Bundle()
            args.putInt("chat_type", 3)
            val info = ChatInfo()
            info.type = 1
            info.id = anchorInfo.uid
            info.chatName = anchorInfo.nickname
            info.from = anchorInfo.from
            args.putSerializable(ChatIntentKeys.chatInfoKey, info)
            HelloChatActivity.start(activity, args)
        }
    }

    /**
     * Opens TencentChatFragment inside FloatWindowActivity with "type" 1. Unlike startChatFloat,
     * it passes activity without checking it.
     */
    fun startLivingChatFloat(anchorInfo: AnchorInfo) {
        val args = Bundle()
        val info = ChatInfo()
        info.type = 1
        info.id = anchorInfo.uid
        info.chatName = anchorInfo.nickname
        info.from = anchorInfo.from
        args.putSerializable(ChatIntentKeys.chatInfoKey, info)
        args.putInt("type", 1)
        // isFromPlayLive is the inverse of PkConfig.pkEnabled.
        args.putBoolean(
            "isFromPlayLive",
            !PkConfig.pkEnabled
        )
        FloatWindowActivity.start(activity, args, TencentChatFragment::class.java)
    }


    override fun onLoadMore(refreshLayout: RefreshLayout) {
        getLiaoLiaoInfo(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        getLiaoLiaoInfo(true)
    }

    /**
     * The flag is cleared before the request so that the animation's onFinished keeps looping
     * until this request's callback sets it again.
     */
    private fun getLiaoLiaoInfo(isRefresh: Boolean) {
        mIsLoadFinish = false
        //主播
        val currentUser = AppContext.currentUser
        if (currentUser != null && currentUser.is_anchor == 1) {
            getAnchorLiaoLiao(isRefresh)
        } else {
            //普通用户
            getUserLiaoLiao(isRefresh)
        }
    }

    //获取主播聊聊数据
    fun getAnchorLiaoLiao(isRefresh: Boolean) {
        val params = NSRequestParams()
        if (isRefresh) {
            params.add("clear", "1")
        } else {
            params.add("clear", "0")
        }

        HttpClient.getInstance().postParams("https://api.chatapp.example/liaoliao/liaoliao/getLiaoLiaoUserList", params, object :
            JsonHttpResponseHandler<LiaoLiaoUserBaseBean?>() {
            override fun onSuccess(statusCode: Int, response: String?, message: String?, resultBean: LiaoLiaoUserBaseBean?) {
                val activity = activity
                activity?.let {
                    LogUtil.logDebug("getLiaoLiaoInfo  - > $response")
                    if (!activity.isFinishing) {
                        mIsLoadFinish = true
                        if (resultBean != null && resultBean.code == 200 && resultBean.data != null && resultBean.data.isNullOrEmpty() == false) {
                            requestCallBack(isRefresh, 1, resultBean.data, 2)
                        } else {
                            requestCallBack(isRefresh, 3, null, 2)
                        }
                    }
                }

            }

            override fun onFailure(statusCode: Int, response: String?) {
                val activity = activity
                activity?.let {
                    if (activity.isFinishing) {
                        return
                    } else {
                        mIsLoadFinish = true
                        // Result 2 shows the no-network toast and empty state. Result 3 clears the
                        // list on refresh only.
                        if (NetworkUtils.isNetworkAvailable()) {
                            requestCallBack(isRefresh, 3, null, 0)
                        } else {
                            requestCallBack(isRefresh, 2, null, 0)
                        }
                    }
                }
            }
        })
    }

    //触发数据请求成功或者失败后的回调
    fun requestCallBack(isRefresh: Boolean, requestResult: Int, data: List<LiaoLiaoBean>?, lastPage: Int) {
        this.requestResult = requestResult
        //没结束的SVGA就不显示加载结果
        if (isSvgaPlaying) {
            // toMutableList makes a new list, and a null result stays null.
            liaoLiaoBeans = data?.toMutableList()
            this.lastPage = lastPage
            return
        }
        when (requestResult) {
            1 -> {
                if (isRefresh) {
                    mPage = 1
                    // This reads as (size or 0) >= 10. Example: 12 items are shown in shuffled
                    // order and 7 in server order. Null data counts as 0, so null is passed to
                    // setNewData.
                    if (data?.size ?: 0 >= 10) {
                        liaoliaoAdapter?.setNewData(data?.shuffled())
                    } else {
                        liaoliaoAdapter?.setNewData(data)
                    }
                } else {
                    // An empty load-more page adds nothing and leaves mPage unchanged, but the
                    // spinner is still finished below.
                    if (data?.isNotEmpty() == true) {
                        mPage++
                        liaoliaoAdapter?.addData(data)
                    }
                }
                StateViewUtil.finishRefreshOrLoad(mRootView.findViewById<SmartRefreshLayout>(R.id.liaoRefreshLayout), lastPage == 1)
            }
            2 -> {
                //断网
                StateViewUtil.finishRefreshOrLoad(mRootView.findViewById<SmartRefreshLayout>(R.id.liaoRefreshLayout), false)
                ToastUtil.showLongToast(AppContext.appContext.resources.getString(R.string.request_no_network))
                StateViewUtil.showEmptyStateList(mRootView.findViewById(R.id.sv_state_view), liaoliaoAdapter?.data)
            }

            else -> {
                if (isRefresh) {
                    // Only a refresh empties the list. A failed load-more keeps the rows already
                    // shown.
                    liaoliaoAdapter?.setNewData(null)
                }
                StateViewUtil.finishRefreshOrLoad(mRootView.findViewById<SmartRefreshLayout>(R.id.liaoRefreshLayout), false)
            }
        }
        StateViewUtil.applyStateListError(
            mRootView.findViewById(R.id.sv_state_view), liaoliaoAdapter?.data,
            false, R.drawable.icon_empty_praise_box,
            AppContext.appContext.resources.getString(R.string.sv_liao_liao_empty)
        )
        // Cleared so a later animation finish cannot replay data that has already been applied.
        liaoLiaoBeans = null
    }

    //获取普通用户聊聊数据
    fun getUserLiaoLiao(isRefresh: Boolean) {
        val params = NSRequestParams()
        if (isRefresh) {
            params.add("clear", "1")
        } else {
            params.add("clear", "0")
        }
        HttpClient.getInstance().postParams("https://api.chatapp.example/liaoliao/liaoliao/getRecommendLiaoLiaoList", params, object : JsonHttpResponseHandler<LiaoLiaoBaseBean?>() {
            override fun onSuccess(statusCode: Int, response: String?, message: String?, resultBean: LiaoLiaoBaseBean?) {
                val activity = activity
                activity?.let {
                    LogUtil.logDebug("getLiaoLiaoInfo  - > $response")
                    if (!activity.isFinishing) {
                        mIsLoadFinish = true
                        if (resultBean != null && resultBean.code == 200 && resultBean.data != null) {
                            if (resultBean.data.is_show_tab != 0) {
                                if (resultBean != null && resultBean.code == 200 && resultBean.data != null && resultBean.data.data != null && resultBean.data.data.isNotEmpty()) {
                                    val list = resultBean.data.data
                                    requestCallBack(isRefresh, 1, list, resultBean.data.last_page?: 1)
                                } else {
                                    requestCallBack(isRefresh, 3, null, resultBean?.data?.last_page?: 1)
                                }
                            } else {
                                requestCallBack(isRefresh, 3, null, resultBean.data.last_page?: 1)
                            }
                        } else {
                            requestCallBack(isRefresh, 3, null, resultBean?.data?.last_page?: 1)
                        }
                    }
                }
            }

            override fun onFailure(statusCode: Int, response: String?) {
                val activity = activity
                activity?.let {
                    if (activity.isFinishing) {
                        return
                    } else {
                        mIsLoadFinish = true
                        // On failure, lastPage is 0, the same as in getAnchorLiaoLiao.
                        if (NetworkUtils.isNetworkAvailable()) {
                            requestCallBack(isRefresh, 3, null, 0)
                        } else {
                            requestCallBack(isRefresh, 2, null, 0)
                        }
                    }
                }
            }
        })
    }

    /**
     * Called by the state view's retry; it reloads from the first page.
     */
    override fun onRefreshView() {
        getLiaoLiaoInfo(true)
    }
}
