/*
 * Shows one dynamic's detail screen. It loads the post and its paged comments through DynamicApi,
 * then renders the author, the counters and a body that depends on the type: a system card, a
 * voice clip, a short video or a photo grid. From here the user can like, follow, comment, reply,
 * delete, report and say hello. onViewCreated runs initView, initData and initEvent in that order,
 * so the intent extras are read before any request. The loaded Dynamic is kept in data and changed
 * in place by the like, follow and comment callbacks, which then redraw only the views affected.
 */
package com.lorrarel.main.fragment

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.player.IPlayer
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.lorrarel.main.R
import com.lorrarel.main.activity.AccountIdentityDialog
import com.lorrarel.main.activity.AlbumBrowerActivity
import com.lorrarel.main.activity.HelloChatActivity
import com.lorrarel.main.activity.PersonalInforActivity
import com.lorrarel.main.activity.SayHelloHalfActivity
import com.lorrarel.main.activity.ShortVideoActivity
import com.lorrarel.main.activity.friend.SelectFriendActivity
import com.lorrarel.main.adapter.AnchorDynamicLoveAdapter
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.audio.AudioItemView
import com.lorrarel.main.audio.AudioRecordLastManager
import com.lorrarel.main.audio.DynamicApi
import com.lorrarel.main.audio.DynamicBitmapHelper
import com.lorrarel.main.audio.DynamicSayHelloFragemtView
import com.lorrarel.main.audio.DynamicTracker
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.CommentData
import com.lorrarel.main.bean.CommentResult
import com.lorrarel.main.bean.Dynamic
import com.lorrarel.main.bean.DynamicPhotoInfo
import com.lorrarel.main.bean.DynamicSystemMsg
import com.lorrarel.main.bean.VideoRoomBean
import com.lorrarel.main.block.MonitorTextView
import com.lorrarel.main.common.ScreenCaptureHelper
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.EmoticonParser
import com.lorrarel.main.common.util.FacePanelController
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.NamingMBInputEditText
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.DynamicNavigator
import com.lorrarel.main.common.util.TimeUtils
import com.lorrarel.main.common.util.DensityUtil
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.manager.ApiRequestManager
import com.lorrarel.main.common.util.manager.ManagerCallbacks
import com.lorrarel.main.lib.view.widget.RippleImageButton
import com.lorrarel.main.view.AutoParentsSoftImgView
import com.lorrarel.main.view.DynamicNestedCoverScrollView
import com.lorrarel.main.view.HeadBoxGradientView
import com.lorrarel.main.view.ScalableImageSpan
import com.lorrarel.main.view.alivideoview.NineShowLableVideoView
import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.dialog.CurrencyDialog
import com.lorrarel.main.view.dialog.ReminderCurrencyBottomDialog
import com.lorrarel.main.view.dialog.SayHelloPerpareSettingDialog
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.popwindow.ReportCommentPopWindow
import com.lorrarel.main.view.setVisibleOrGoneAll
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundTextView
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardExpressionUtil
import analytics.EventTracker
import keyboard.KeyboardUtil
import constants.EnterFromConstants
import events.EventBus
import session.AppContext
import chat.ChatIntentKeys
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * Handles child clicks and long clicks on comment rows itself; initView registers this fragment as
 * both listeners on the adapter.
 */
class DynamicDetailNewFragment : BaseFragment(),
    BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemChildLongClickListener {
    /**
     * Built in initView around the ivAnchor image and null until then, so every use goes through a
     * safe call.
     */
    private var headImg: HeadBoxGradientView? = null

    /**
     * Read from the PARAMS_TYPE extra (default 0) and only forwarded to DynamicApi.addComment.
     */
    private var type = 0

    /**
     * Set to the comment whose text was last tapped in onItemChildClick; it is only read inside
     * that handler.
     */
    private var mCommentData: CommentData? = null
    /**
     * Next comment page to request, counting from 0. Refresh, posting and deleting reset it to 0,
     * and it only advances when a non-empty page arrives.
     */
    private var pageNumber = 0

    /**
     * Page number of the request in flight, copied from pageNumber when a request starts. The
     * re-entry guard uses it so that a page-0 reload can replace a later page.
     */
    private var loadingPage = 0

    /**
     * Incremented for every comment request started. Each callback compares its captured copy with
     * this field and drops itself if a newer request has begun. Example: page 2 starts with seq 5
     * and a refresh starts seq 6, so the page-2 reply sees 5 != 6 and is ignored.
     */
    private var commentRequestSeq = 0

    /**
     * Comment that the next submission answers, or null for a top-level comment on the dynamic.
     * replyToSomeOneOrDynamic sets it and afterReplyInitView clears it.
     */
    private var replyComment: CommentData? = null
    /**
     * The loaded dynamic, null until getDynamicDetailData succeeds. Handlers read it with safe
     * calls, so a tap before loading either does nothing or falls through to default values.
     */
    internal var data: Dynamic? = null

    private var manager: LinearLayoutManager? = null
    /**
     * Created only if activity is non-null during initView, which is why every use is
     * null-checked.
     */
    private var commentAdapter: AnchorDynamicLoveAdapter? = null

    /**
     * The same list instance is handed to the adapter, so rows change by clearing or appending
     * here and then calling notifyDataSetChanged. The scroll listener also compares against its
     * size.
     */
    private val comments: MutableList<CommentData> = ArrayList()

    /**
     * Created lazily on the first 401 or 402 reply of the say-hello check and reused after that.
     * onDestroyView dismisses it and drops it.
     */
    var sayHelloSettingDialog: SayHelloPerpareSettingDialog? = null

    private var toPage = 1

    // 0:非滑动   1:滑动状态
    private var currentStatus = 0

    /**
     * One shared parser, given to the adapter and also used for the dynamic's text, so both render
     * emoticons the same way.
     */
    private val mSmileyParser: EmoticonParser = EmoticonParser.getInstance()

    /**
     * True from the start of a comment request until one of its two callbacks runs. A stale
     * response returns early without clearing it; the newer request clears it instead.
     */
    private var isLoading = false

    /**
     * Drives the emoji panel for the comment input. It is created in initView, so handlers
     * null-check it before calling isPanelShowing.
     */
    private var faceManager: FacePanelController? = null

    /**
     * 是否有更多评论
     */
    private var isHaveMoreComment = true

    /**
     * 是否是主播
     */
    private var isAnchor = 0

    /**
     * Scroll offset in pixels at which the top bar switches state. setTopTitleChange sets it to 56
     * dp converted by dpIntToPx; it stays 0 if there is no context.
     */
    var margin = 0

    /**
     * 动态id
     */
    private var dynamicId = 0L

    /**
     * Replaced by a new popup on each long press that finds none showing. Keeping the last one
     * lets a second long press see that it is still showing and skip.
     */
    private var commentReportPopWindow: ReportCommentPopWindow? = null

    /**
     * Runs whenever the soft keyboard closes. Closing the keyboard therefore discards the draft
     * and the reply target, and returns the input to a top-level comment with the default hint.
     */
    private fun afterReplyInitView() {
        replyComment = null
        requireView().findViewById<NamingMBInputEditText?>(R.id.etCommentInput)?.setText("")
        requireView().findViewById<NamingMBInputEditText?>(R.id.etCommentInput)?.setHint(context?.getString(R.string.dynamic_comment_input_hint))
        requireView().findViewById<NamingMBInputEditText?>(R.id.etCommentInput)?.clearFocus()
    }

    /**
     * 删除评论成功 后处理
     */
    private fun deletCommmet() {
        // Restarting from page 0 rebuilds the list from the server instead of removing the row
        // locally. The toast is shown at once, not after the reload finishes.
        pageNumber = 0
        getDynamicCommentData()
        ToastUtil.showMessage(activity, "删除评论成功")
    }

    private fun deletCommmetTask(data: CommentData, position: Int) {
        // A comment id of 0 has no server record to delete, so only the list is reloaded.
        if (data.commentid == 0) {
            deletCommmet()
        } else {
            // Deletes the comment on the server. Only result code 200 triggers the reload and the
            // toast; any other code leaves the list as it is and shows nothing.
            ApiRequestManager.getInstance().deleteComment(data.commentid, 0,
                ManagerCallbacks.TwoIntResultCallback { keyId, keySize ->
                    if (commentAdapter != null) {
                        // The adapter list is only checked for null; the row is removed by the
                        // reload, not here.
                        val list = commentAdapter?.data
                        if (list != null && keyId == 200) {
                            deletCommmet()
                        }
                    }
                })
        }
    }

    /**
     * Builds a bottom sheet with a single red delete option and the second option hidden; the
     * callback value 1 stands for that delete option.
     */
    private fun deleteDynamic(dynamic: Dynamic) {
        ReminderCurrencyBottomDialog
            .create(context)
            .setFirstText("删除")
            .setFirstTextColor("#E82929")
            .setSecondHideView()
            .setButtonClickListener { whichBtn ->
                if (whichBtn == 1) {
                    // On 200, EventBus is posted a bundle with the author uid and the dynamic id,
                    // and then the hosting activity is finished because there is nothing left to
                    // show.
                    ApiRequestManager.getInstance().deleteDynamic(dynamic.dynamicid) { g ->
                        if (g == 200) {
                            ToastUtil.showLongMessage("删除成功")
                            val bundle = Bundle()
                            bundle.putString("uid", dynamic.info.uid)
                            bundle.putLong("dynamicid", dynamic.dynamicid)
                            EventBus.getInstance()
                                .post("android.dynamic.square.refersh", 1048581, bundle)
                            activity?.finish()
                        }
                    }
                }
            }
    }

    /**
     * Dispatches on an action string; an unknown or null action does nothing. Sharing to friends
     * needs status "1" and a real id (neither 0 nor -1) and refuses system dynamics (type 4). The
     * report action uses the fragment's dynamicId, not the one in the argument. The blacklist
     * action casts context to Activity, so callers must pass an activity context.
     */
    internal fun dynamicShare(context: Context?, dynamic: Dynamic, action: String?) {
        when (action) {
            "ns_friend" -> {
                if (TextUtils.equals("1", dynamic.status) && dynamic.dynamicid != 0L && dynamic.dynamicid != -1L
                ) {
                    if (dynamic.type == 4) {
                        ToastUtil.showLongMessage("系统动态,无法分享")
                        return
                    }
                    val bundle = Bundle()
                    bundle.putSerializable("data_bean", dynamic)
                    SelectFriendActivity.startActivity(context, "from_dynamic", bundle)
                } else {
                    ToastUtil.showLongMessage("动态审核中,无法操作！")
                }
                return
            }

            "type_dynamic_jubao" -> CommonUtil.openGameActivity(
                this.context, ScreenCaptureHelper.instance.buildReportUrl(
                    "1", dynamic.info.uid, "2",
                    dynamicId.toString(), null
                ), "举报", 5
            )

            "type_dynamic_delete" -> deleteDynamic(dynamic)

            "type_dynamic_black" -> DynamicNavigator.getInstance()
                .showBlacklistDialog(
                    context as Activity,
                    true,
                    CommonUtil.parseLongSafe(dynamic.info.uid)
                )
        }
    }

    /**
     * Logged-out users are sent to login. Codes 200 and 400 are both handled as followed: the
     * local flag is set, both follow buttons are hidden, and setTopStatus re-evaluates the top
     * bar. Any non-empty server message is toasted, whatever the code.
     */
    private fun followTheDynamic() {
        if (AppContext.currentUser == null) {
            CommonUtils.openLoginPageWithTag(
                context as Activity,
                AppContext.appContext.resources.getString(R.string.live_login_sub)
            )
            return
        }

        data?.dynamicid?.let { DynamicTracker.updateDynamicId(it.toString()) }
        ApiRequestManager.getInstance().followUser(data?.info?.uid, 1,
            ManagerCallbacks.IntStringCallback { g, msg ->
                if (g == 200 || g == 400) {
                    // Set locally so that setTopStatus and later redraws treat the author as
                    // followed without a reload; if the page is scrolled, the top bar now shows
                    // the nickname instead of llTop.
                    data?.isfollow = 1L
                    setVisibleOrGoneNullable(requireView().findViewById<RoundTextView?>(R.id.tvAttention), false)
                    setVisibleOrGoneNullable(requireView().findViewById<RoundTextView?>(R.id.tvAttentionTop), false)
                    setTopStatus()
                }
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.showLongToast(msg)
                }
            })
    }

    /**
     * Requests comment page pageNumber. A non-empty page replaces the list if it is page 0 and is
     * appended otherwise, and pageNumber then advances. An empty page marks the end and shows the
     * empty view only if it was page 0. Both paths stop the pull-to-refresh spinner.
     */
    private fun getDynamicCommentData() {
        // Re-entry guard. A scroll burst while a page is in flight is dropped, not queued. A reload
        // from page 0 replaces a later page in flight, whose response is then ignored. Both
        // callbacks below clear isLoading for the current request, so every request must end in
        // one of them.
        if (isLoading && (pageNumber != 0 || loadingPage == 0)) return

        isLoading = true
        loadingPage = pageNumber
        // Captured for this request only; the callbacks compare it with the field to detect that a
        // newer request has started.
        val seq = ++commentRequestSeq

        LogUtil.logDebugWithTag(Tag, "comment : 加载数据...")

        DynamicApi.loadComments(dynamicId,
            getToken(),
            pageNumber,
            loaded@{ commentList: List<CommentData> ->
                if (seq != commentRequestSeq) return@loaded
                LogUtil.logDebugWithTag(Tag, commentList.size.toString())
                LogUtil.logDebugWithTag(Tag, "comment : has more...")
                // A non-empty page turns paging back on, even after an earlier empty page, for
                // example after a refresh.
                isHaveMoreComment = true
                // Page 0 means a fresh load, so the old rows are cleared before the new ones are
                // added; later pages append.
                if (pageNumber == 0) {
                    comments.clear()
                }
                comments.addAll(commentList)
                // The whole list is refreshed because a page-0 reload may have replaced every row.
                commentAdapter?.notifyDataSetChanged()
                showEmptyCommentView(false)
                // Advanced only after rows arrive; the empty path leaves it unchanged.
                pageNumber++
                isLoading = false
                // Stops the spinner whether this load came from a refresh, a scroll or a
                // post-comment reload.
                requireView().findViewById<SmartRefreshLayout?>(R.id.refresh_layout)
                    ?.finishRefresh()
            },
            empty@{
                if (seq != commentRequestSeq) return@empty
                LogUtil.logDebugWithTag(Tag, "comment : no more...")
                // Stops scroll-triggered paging until a later non-empty page sets the flag back to
                // true.
                isHaveMoreComment = false
                // An empty later page keeps the rows already shown; only an empty first page means
                // the dynamic has no comments at all.
                if (pageNumber == 0) {
                    showEmptyCommentView(true)
                }
                isLoading = false
                requireView().findViewById<SmartRefreshLayout?>(R.id.refresh_layout)
                    ?.finishRefresh()
            })
    }

    /**
     * Null when nobody is logged in, and the null is passed straight to DynamicApi.
     */
    private fun getToken(): String? {
        return AppContext.currentUser?.token
    }

    /**
     * The detail and comment requests are independent and may finish in either order; both use the
     * dynamicId that initView set.
     */
    private fun initData() {
        getDynamicDetailData()
        getDynamicCommentData()
    }

    /**
     * Wires the fixed click handlers. Each one reads data at tap time, so it acts on whichever
     * detail load succeeded most recently.
     */
    private fun initEvent() {
        requireView().findViewById<RippleImageButton>(R.id.btDetailLeft)
            .setOnClickListener { activity?.finish() }

        // Avatar tap. Logged-out users go to login. If isplay is 1, the author's room is opened;
        // otherwise the author's profile opens.
        if (headImg?.iv_head != null) {
            headImg?.iv_head?.setOnClickListener {
                if (AppContext.currentUser == null) {
                    activity?.let {
                        CommonUtils.openLoginPageWithTag(
                            it,
                            it.resources.getString(R.string.live_login_audience)
                        )
                    }
                    return@setOnClickListener
                }

                if (data?.isplay?.toLong() == 1L) {
                    // openAnchorRoom receives only info, so the room id and the entry source are
                    // written into it first.
                    data?.info?.rid = data?.rid?.toString()
                    data?.info?.enterFrom = EnterFromConstants.FROM_DYNAMIC
                    CommonUtils.openAnchorRoom(context, data?.info)
                } else {
                    data?.dynamicid?.let { DynamicTracker.updateDynamicId(it.toString()) }
                    PersonalInforActivity.start(
                        context,
                        true,
                        data?.info?.uid
                    )
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.ivMore).setOnClickListener {
            showDeleteDialogFromMore()
        }

        // Toggles between 5 and 50 visible lines and stores the choice in data.isUnfold, which
        // setDynamicDetailData reads when it redraws the text after a refresh.
        requireView().findViewById<TextView>(R.id.tvMore).setOnClickListener {
            if (data?.isUnfold == true) {
                data?.isUnfold = false
                requireView().findViewById<MonitorTextView>(R.id.tvContent).maxLines =
                    5
                requireView().findViewById<TextView>(R.id.tvMore).text = "展开"
            } else {
                data?.isUnfold = true
                requireView().findViewById<MonitorTextView>(R.id.tvContent).maxLines =
                    50
                requireView().findViewById<TextView>(R.id.tvMore).text = "收起"
            }
        }

        requireView().findViewById<TextView>(R.id.tvCommentNumber).setOnClickListener {
            replyToSomeOneOrDynamic()
        }

        // 提交
        requireView().findViewById<TextView>(R.id.tvCommentSubmit)
            .setOnClickListener { replyReal() }

        // 添加表情
        requireView().findViewById<LinearLayout>(R.id.llCommentEmoji)
            .setOnClickListener {
                // Switches between the emoji panel and the keyboard. Closing the panel refocuses
                // the input and raises the keyboard. Opening it hides the keyboard first and posts
                // showPanel 100 ms later.
                if (faceManager != null && faceManager!!.isPanelShowing()) {
                    requireView().findViewById<ImageView>(R.id.ivCommentEmoji)
                        .setImageResource(R.drawable.ic_dynamic_zidingyi_input_emoji)
                    faceManager?.hidePanel()
                    requireView().findViewById<NamingMBInputEditText>(R.id.etCommentInput)
                        .requestFocus()
                    KeyboardUtil.showKeyboard(requireView().findViewById<NamingMBInputEditText?>(R.id.etCommentInput))
                } else {
                    requireView().findViewById<ImageView>(R.id.ivCommentEmoji)
                        .setImageResource(R.drawable.ic_dynamic_input_emoji_thirty_selected)
                    KeyboardUtil.hideKeyboard(requireView().findViewById<NamingMBInputEditText?>(R.id.etCommentInput))
                    requireView().findViewById<ImageView?>(R.id.ivCommentEmoji)
                        ?.postDelayed({
                            faceManager?.showPanel()
                        }, 100L)
                }
            }

        // 点赞
        requireView().findViewById<TextView>(R.id.tvLikeNumber).setOnClickListener {
            // Like. Rapid repeat taps are dropped before any request. Login is checked through
            // accountManager here, not through currentUser. A like is sent only if the id is not
            // -1 and the status is not "0"; otherwise the under-review toast shows. An
            // already-liked dynamic is never unliked from here.
            if (CommonUtils.isFastClick()) return@setOnClickListener
            if (!NineShowApplication.accountManager.isLoggedIn) {
                CommonUtils.openLoginPageWithTag(
                    activity,
                    AppContext.appContext.getString(R.string.login_dynam)
                )
                return@setOnClickListener
            }
            if (data?.dynamicid != -1L && !TextUtils.equals("0", data?.status)) {
                if ((data?.ispraise ?: 0) == 0) {
                    likeTheDynamic()
                } else {
                    ToastUtil.showMessage(context, "您已经喜欢过了")
                }
                return@setOnClickListener
            }
            ToastUtil.showMessage(context, "动态审核中，无法操作！")
        }

        // 点击关注
        requireView().findViewById<RoundTextView>(R.id.tvAttention)
            .setOnClickListener { followTheDynamic() }

        requireView().findViewById<RoundTextView>(R.id.tvAttentionTop)
            .setOnClickListener { followTheDynamic() }

        // 进入直播间
        requireView().findViewById<RoundTextView>(R.id.tvLiving)
            .setOnClickListener {
                // Live button. It uses data.rid when isplay is 1 and otherwise falls back to
                // at_room when that is above 0; with neither, nothing happens.
                // setDynamicDetailData shows this button under the same two conditions.
                if (AppContext.currentUser == null) {
                    CommonUtils.openLoginPageWithTag(
                        activity,
                        getString(R.string.live_login_audience)
                    )
                    return@setOnClickListener
                }
                if (data != null) {
                    data?.info?.enterFrom = EnterFromConstants.FROM_DYNAMIC
                    if (data?.info != null && data?.isplay == 1) {
                        data?.info?.rid = data?.rid.toString()
                        CommonUtils.openAnchorRoom(context, data?.info)
                    } else {
                        if (data?.info != null
                            && data?.info?.at_room != null
                            && data?.info?.at_room!! > 0L
                        ) {
                            // at_room is turned into a string room id through toLong.
                            data?.info?.rid = data?.info?.at_room!!.toLong().toString()
                            CommonUtils.openAnchorRoom(context, data?.info)
                        }
                    }
                }
            }
    }

    /**
     * Hands the more button to DynamicShareClickListener by calling its onClick directly, with
     * ivMore as the clicked view.
     */
    private fun showDeleteDialogFromMore() {
        DynamicShareClickListener(this).onClick(requireView().findViewById(R.id.ivMore))
    }

    /**
     * Must run first in onViewCreated. It reads the intent extras used by the requests and creates
     * the adapter, the panel controller and the header view that later code null-checks.
     */
    private fun initView() {
        // Without extras, every field keeps its initial value, so dynamicId stays 0 and toPage
        // stays 1.
        activity?.intent?.let {
            it.getExtras()?.let { bundle ->
                isAnchor = bundle.getInt(PARAMS_IS_ANCHOR, 0)
                dynamicId = bundle.getLong(PARAMS_ID, 0)
                type = bundle.getInt(PARAMS_TYPE, 0)
                toPage = bundle.getInt(PARAMS_PAGE, 1)
            }
        }

        // 初始化面板管理器
        faceManager = FacePanelController(context, requireView().findViewById(R.id.etCommentInput), requireView().findViewById(R.id.faceStub))

        manager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyComment).layoutManager = manager

        activity?.let {
            // The adapter gets the same comments list instance and a flag that is true when
            // isAnchor is 1.
            commentAdapter = AnchorDynamicLoveAdapter(
                it, comments, mSmileyParser, 1, isAnchor == 1
            )
            requireView().findViewById<RecyclerView>(R.id.recyComment).adapter = commentAdapter
            // Row child clicks and long clicks are routed to onItemChildClick and
            // onItemChildLongClick on this fragment.
            commentAdapter?.setOnItemChildClickListener(this)
            commentAdapter?.setOnItemChildLongClickListener(this)
        }

        // 输入框获得焦点时收起表情面板
        requireView().findViewById<NamingMBInputEditText>(R.id.etCommentInput).getFocus = {
            if (faceManager != null && faceManager!!.isPanelShowing()) {
                // Focusing the input closes an open emoji panel and resets the icon, so the panel
                // and the keyboard are not open at the same time.
                faceManager?.hidePanel()
                requireView().findViewById<ImageView>(R.id.ivCommentEmoji)
                    .setImageResource(R.drawable.ic_dynamic_zidingyi_input_emoji)
            }
        }
        /**
         * 点击空白区域隐藏表情面板
         */
        requireView().findViewById<DynamicNestedCoverScrollView>(R.id.nestedScrollView)
            .onScrollViewClick = {
                if (faceManager != null && faceManager!!.isPanelShowing()) {
                    // Tapping empty space closes both the panel and the keyboard; closing the
                    // keyboard also runs afterReplyInitView through the listener registered below.
                    faceManager?.hidePanel()
                    requireView().findViewById<ImageView>(R.id.ivCommentEmoji)
                        .setImageResource(R.drawable.ic_dynamic_zidingyi_input_emoji)
                }
                KeyboardUtil.hideKeyboard(requireView().findViewById<NamingMBInputEditText?>(R.id.etCommentInput))
            }

        // Without an activity, headImg stays null, and every later headImg call, including the
        // avatar click handler in initEvent, is skipped.
        activity?.let { headImg = HeadBoxGradientView(it) }
        headImg?.setHeadImageView(view?.findViewById<ImageView>(com.nineshow.oaid.R.id.ivAnchor))

        setTopTitleChange()

        // Pull-to-refresh pauses the video, reloads the detail (for a video dynamic,
        // setDynamicContainer schedules playback again) and reloads comments from page 0.
        requireView().findViewById<SmartRefreshLayout?>(R.id.refresh_layout)
            ?.setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    pageNumber = 0
                    releaseVideo(false)
                    getDynamicDetailData()
                    getDynamicCommentData()
                }
            })

        // Only the close event does anything: it resets the comment input through
        // afterReplyInitView.
        SoftKeyBoardExpressionUtil.softKeyboardStateHelper(
            activity,
            (object : SoftKeyBoardExpressionUtil.SoftKeyboardStateListener {
                override fun onSoftKeyboardOpened() {
                }

                override fun onSoftKeyboardClosed() {
                    afterReplyInitView()
                }
            })
        )

        requireView().findViewById<NineShowLableVideoView?>(R.id.ijkPlayerView)?.setupPlayer(1, false)
    }

    /**
     * 点赞动态
     */
    private fun likeTheDynamic() {
        EventTracker.onEvent("999103")
        // On success the counters are updated locally instead of reloading: ispraise becomes 1 and
        // upnum grows by one (for example 9 to 10). setDynamicLike then redraws the icon and count
        // before the scale animation runs. Failure only shows a toast.
        DynamicApi.addPraise(
            getToken(),
            dynamicId,
            {
                data?.ispraise = 1
                data?.upnum = (data?.upnum ?: 0L) + 1L
                data?.let { setDynamicLike(it) }
                startLikeAnimation()
                ToastUtil.showLongToast("喜欢成功")
            },
            { ToastUtil.showMessage(context, "喜欢失败了") }
        )
    }

    /**
     * Hides the player and removes the looping completion listener, so a completion after this
     * call cannot restart playback. isReset true stops playback (used in onDestroyView); false
     * pauses it (used on refresh, in onPause and before replay in onResume). Returns early if the
     * layout has no player view.
     */
    private fun releaseVideo(isReset: Boolean) {
        if (requireView().findViewById<View?>(R.id.ijkPlayerView) == null) return
        requireView().findViewById<View?>(R.id.ijkPlayerView)?.visibility = View.INVISIBLE
        if ((requireView().findViewById<NineShowLableVideoView?>(R.id.ijkPlayerView)) != null) {
            requireView().findViewById<NineShowLableVideoView?>(R.id.ijkPlayerView)
                ?.setOnCompletionListener(null)
            if (isReset) {
                requireView().findViewById<NineShowLableVideoView?>(R.id.ijkPlayerView)
                    ?.stop()
            } else {
                requireView().findViewById<NineShowLableVideoView?>(R.id.ijkPlayerView)
                    ?.pause()
            }
        }
    }

    /**
     * Sends the input text as a comment on the dynamic, or as a reply to replyComment when one is
     * set. Logged-out users and blank text are rejected before any request.
     */
    @SuppressLint("SetTextI18n")
    private fun replyReal() {
        if (AppContext.currentUser == null) {
            ToastUtil.showMessage(context, "请先登录！")
            return
        }

        val editable =
            requireView().findViewById<NamingMBInputEditText>(R.id.etCommentInput).text
        // Whitespace-only text counts as blank, and a null editable is treated the same way.
        if (editable == null || editable.isBlank()) {
            ToastUtil.showMessage(context, "您输入的数据为空")
            return
        }

        // The analytics event fires before the request, so failed submissions are counted too.
        EventTracker.onEvent("999107")

        // Snapshot of the reply target. The keyboard-closed listener nulls replyComment and may
        // run before the response arrives, so the success toast relies on this copy.
        val target = replyComment
        KeyboardUtil.hideKeyboard(requireView().findViewById<NamingMBInputEditText?>(R.id.etCommentInput))
        DynamicApi.addComment(
            getToken(),
            type,
            dynamicId,
            replyComment,
            requireView().findViewById<NamingMBInputEditText>(R.id.etCommentInput).text.toString(),
            { newComment: CommentData ->
                ToastUtil.showLongMessage(if (target == null) "评论成功" else "回复成功")
                // The count is raised locally and the list is reloaded from page 0. Example:
                // replynum 3 becomes 4, shown as "4" on the comment button and "(4)" next to the
                // list header.
                data?.replynum = (data?.replynum ?: 0L) + 1L
                pageNumber = 0
                getDynamicCommentData()

                requireView().findViewById<TextView>(R.id.tvCommentNumber).text =
                    data?.replynum?.toString() ?: "评论"
                requireView().findViewById<TextView>(R.id.tvCommentNumberBottom).text =
                    "(" + (data?.replynum ?: 0L) + ")"
                // Makes the list visible right away, even if the reload has not returned yet.
                showEmptyCommentView(false)
            },
            { result: CommentResult? ->
                ToastUtil.showLongMessage(result?.message)
                // For codes 9002 and 9003, an identity dialog opens with that code and the server
                // message; setSayHello passes the same two codes for its own checks.
                if (result?.code == 9002 || result?.code == 9003) {
                    AccountIdentityDialog.showDialog(
                        requireView().context,
                        result.code.toString(),
                        result.message
                    )
                }
            })
    }

    /**
     * 回复(动态)
     */
    private fun replyToSomeOneOrDynamic(replyComment: CommentData? = null) {
        // Replying to one's own comment is refused by comparing the two uids as strings; a null
        // argument means a top-level comment. Otherwise the input is focused, the keyboard is
        // raised, the hint names the target and the target is kept for replyReal.
        if (replyComment != null && TextUtils.equals(
                AppContext.currentUser?.uid?.toString(),
                replyComment.uid.toString()
            )
        ) {
            ToastUtil.showLongMessage("不能回复自己!")
            return
        }
        requireView().findViewById<NamingMBInputEditText>(R.id.etCommentInput)
            .requestFocus()
        KeyboardUtil.showKeyboard(requireView().findViewById<NamingMBInputEditText?>(R.id.etCommentInput))
        requireView().findViewById<NamingMBInputEditText>(R.id.etCommentInput)
            .hint = if (replyComment == null) "发表评论" else "回复:  " + replyComment.nickname
        // Stored last, after the self-reply check, so a refused reply leaves any earlier target in
        // place.
        this.replyComment = replyComment
    }

    /**
     * Chooses the body by dynamic type: 4 shows the system card, 5 voice, 10 short video, and any
     * other type photos. Each branch hides the other three containers. The photo branch toggles
     * nothing if the layout has no containerImages.
     */
    private fun setDynamicContainer(dynamic: Dynamic) {
        when (dynamic.type) {
            4 -> {
                //系统消息
                setVisibleOrGoneNullable(requireView().findViewById<ConstraintLayout?>(R.id.containerSystem),
                    true)
                setVisibleOrGoneAll(
                    false,
                    requireView().findViewById<AudioItemView?>(R.id.containerAudio),
                    requireView().findViewById<AutoParentsSoftImgView?>(R.id.containerImages),
                    requireView().findViewById<ConstraintLayout?>(R.id.containerVideo)
                )
                setDynamicSystemView(dynamic)
            }

            5 -> {
                // 语音动态
                setVisibleOrGoneNullable(requireView().findViewById<AudioItemView?>(R.id.containerAudio),
                    true)
                setVisibleOrGoneAll(
                    false,
                    requireView().findViewById<ConstraintLayout?>(R.id.containerSystem),
                    requireView().findViewById<AutoParentsSoftImgView?>(R.id.containerImages),
                    requireView().findViewById<ConstraintLayout?>(R.id.containerVideo)
                )
                val containerAudio = requireView().findViewById<AudioItemView?>(R.id.containerAudio)
                val url = dynamic.voice_url
                // A voice dynamic without a URL hides the audio container as well, so no body is
                // shown at all.
                if (url.isNullOrBlank()) {
                    setVisibleOrGoneNullable(containerAudio, false)
                } else {
                    containerAudio?.setAudioItemSource(url, dynamic.voice_duration)
                }
            }

            10 -> {
                setVisibleOrGoneNullable(requireView().findViewById<ConstraintLayout?>(R.id.containerVideo),
                    true
                )
                setVisibleOrGoneAll(
                    false,
                    requireView().findViewById<AudioItemView?>(R.id.containerAudio),
                    requireView().findViewById<AutoParentsSoftImgView?>(R.id.containerImages),
                    requireView().findViewById<ConstraintLayout?>(R.id.containerSystem)
                )
                // The duration arrives as a string, is parsed as a double and truncated; for
                // example "65.8" becomes 65 before formatting.
                dynamic.shortvideo?.let {
                    requireView().findViewById<TextView>(R.id.tvVideoTime).text =
                        CommonUtil.formatDurationHms(CommonUtil.parseDoubleSafe(it.duration).toInt())

                    ImageLoader.loadRoundedCornersSized(
                        context,
                        it.videoImage,
                        requireView().findViewById<ImageView?>(R.id.ivVideoCover),
                        R.drawable.anthor_moren_item,
                        SizeUtils.dp2px(6f)
                    )
                }

                requireView().findViewById<ConstraintLayout>(R.id.containerVideo)
                    .setOnClickListener {
                        if (dynamic.dynamicid != 0L && dynamic.dynamicid != -1L) {
                            // Ids 0 and -1 are not recorded before the player opens.
                            DynamicBitmapHelper.recordId(dynamic.dynamicid)
                        }
                        // Opens the full video player with a one-item list built from the
                        // dynamic's short video. Any exception while building it is caught, and
                        // the tap then does nothing.
                        try {
                            val beanItem = VideoRoomBean.VideoInfo()
                            beanItem.videoid = dynamic.shortvideo.videoid.toInt()
                            beanItem.videourl = dynamic.shortvideo.videoUrl
                            val list: ArrayList<VideoRoomBean.VideoInfo> = ArrayList()
                            list.add(beanItem)
                            ShortVideoActivity.start(
                                context,
                                4,
                                0,
                                0L,
                                1,
                                false,
                                list,
                                false
                            )
                        } catch (e: Exception) {
                        }
                    }

                // Inline playback starts one second later through playVideo, independent of the
                // click handler.
                playVideo()
            }

            else -> {
                val containerImages = requireView().findViewById<AutoParentsSoftImgView?>(R.id.containerImages)
                if (containerImages != null) {
                    // 图片容器
                    setVisibleOrGoneNullable(containerImages, true)
                    setVisibleOrGoneAll(
                        false,
                        requireView().findViewById<ConstraintLayout?>(R.id.containerSystem),
                        requireView().findViewById<AudioItemView?>(R.id.containerAudio),
                        requireView().findViewById<ConstraintLayout?>(R.id.containerVideo)
                    )
                    // Width is the screen width minus 32 dp; for example, 1080 px minus 96 px at
                    // density 3 gives 984 px.
                    containerImages.layoutParams.width =
                        DensityUtil.getScreenWidth(context) - SizeUtils.dp2px(32f)

                    containerImages.setPhotos(dynamic.photo, true)
                    containerImages.setAsivClickListener(object :
                        AutoParentsSoftImgView.OnPhotoClickListener {
                        override fun onPhotoClick(
                            i: Int,
                            url: String?,
                            imageViews: ArrayList<ImageView>?,
                            shouldDownLoad: Boolean
                        ) {
                            val intent =
                                Intent(context, AlbumBrowerActivity::class.java)
                            intent.putExtra("curPosition", i)
                            intent.putExtra("dynamicType", 1)
                            // Every photo is forwarded, and a null large URL becomes an empty
                            // string, so the list stays aligned by index with curPosition.
                            val al = ArrayList<String>()
                            if (dynamic.photo != null) {
                                for (imgInfo: DynamicPhotoInfo in dynamic.photo) {
                                    al.add(imgInfo.picturelargeurl ?: "")
                                }
                            }
                            intent.putStringArrayListExtra("photoList", al)
                            activity?.startActivity(intent)
                            activity?.overridePendingTransition(R.anim.zoom_in, 0)
                        }
                    })
                }
            }
        }
    }

    /**
     * Stores the dynamic first so handlers and setTopStatus can see it, then fills every header,
     * counter and body view. It runs again on each refresh, so each branch sets visibility both
     * ways instead of only showing views.
     */
    @SuppressLint("SetTextI18n")
    private fun setDynamicDetailData(dynamic: Dynamic) {
        this.data = dynamic

        if (dynamic.info != null) {
            if (headImg != null && headImg?.iv_head != null) {
                ImageLoader.loadHeadImage(context, dynamic.info.headimage, headImg?.iv_head)
            }
            ImageLoader.loadHeadImage(
                context,
                dynamic.info.headimage,
                requireView().findViewById<ImageView?>(R.id.ivAnchorTop)
            )

            headImg?.setScale(1.4f)

            headImg?.loadBoxImage(dynamic.info.headframe)

            requireView().findViewById<TextView?>(R.id.tvNickName)?.text =
                dynamic.info.nickname
            requireView().findViewById<TextView?>(R.id.tvNickNameTop)?.text =
                dynamic.info.nickname
        }
        // The post time is shown relative to now through TimeUtils.formatTimeAgo.
        requireView().findViewById<TextView?>(R.id.tvTime)?.text =
            TimeUtils.formatTimeAgo(dynamic.addtime)

        requireView().findViewById<ImageView?>(R.id.ivVip)?.let {
            // The vip mark shows only when headimgAuth is 1.
            setVisibleOrGoneNullable(it, dynamic.headimgAuth == 1)
        }

        // 点赞
        setDynamicLike(dynamic)

        // 评论数量
        if (dynamic.replynum > 0) {
            requireView().findViewById<TextView?>(R.id.tvCommentNumber)?.text =
                dynamic.replynum.toString()
        } else {
            requireView().findViewById<TextView?>(R.id.tvCommentNumber)?.text = "评论"
        }
        requireView().findViewById<TextView?>(R.id.tvCommentNumberBottom)?.text =
            "(${dynamic.replynum})"

        // && binds tighter than ||, so this reads: isplay is 1, or info and at_room both exist and
        // at_room is above 0. The live badge and button follow the same two cases as the tvLiving
        // click handler.
        if (context != null && (dynamic.isplay == 1 || (dynamic.info != null &&
                    dynamic.info?.at_room != null) && dynamic.info?.at_room!! > 0)
        ) {
            val option = RequestOptions().priority(Priority.NORMAL).centerCrop()
            context?.let {
                Glide.with(it)
                    .load(R.drawable.gif_mini_dynamic_liveing)
                    .apply(option)
                    .into(requireView().findViewById<ImageView>(R.id.ivLiving))
            }
            setVisibleOrGoneNullable(requireView().findViewById<RoundTextView?>(R.id.tvLiving),
                true)
            setVisibleOrGoneNullable(requireView().findViewById<ImageView?>(R.id.ivLiving), true)
        } else {
            setVisibleOrGoneNullable(requireView().findViewById<RoundTextView?>(R.id.tvLiving),
                false)
            setVisibleOrGoneNullable(requireView().findViewById<ImageView?>(R.id.ivLiving),
                false)
        }

        // A missing, non-numeric or non-positive age hides the age tag; the sex styling is applied
        // only when the tag is shown.
        if ((dynamic.age?.toIntOrNull() ?: 0) <= 0) {
            setVisibleOrGoneNullable(requireView().findViewById<TextView?>(R.id.tvAge), false)
        } else {
            setVisibleOrGoneNullable(requireView().findViewById<TextView?>(R.id.tvAge), true)
            requireView().findViewById<TextView?>(R.id.tvAge)?.text = dynamic.age
            setSex(dynamic.sex)
        }

        // The online tag shows for online_status 1 or higher; a missing info hides it.
        if (dynamic.info != null && dynamic.info.online_status >= 1) {
            setVisibleOrGoneNullable(requireView().findViewById<TextView?>(R.id.tvOnLine),
                true)
        } else {
            setVisibleOrGoneNullable(requireView().findViewById<TextView?>(R.id.tvOnLine),
                false)
        }

        // Follow buttons show only when the author is not yet followed and is not the current
        // user.
        if (dynamic.isfollow == 1L) {
            setVisibleOrGoneNullable(requireView().findViewById<RoundTextView?>(R.id.tvAttention),
                false)
            setVisibleOrGoneNullable(requireView().findViewById<RoundTextView?>(R.id.tvAttentionTop),
                false)
        } else if (!TextUtils.equals(
                dynamic.info.uid, AppContext.currentUser?.uid?.toString()
            )
        ) {
            setVisibleOrGoneNullable(requireView().findViewById<RoundTextView?>(R.id.tvAttention),
                true)
            setVisibleOrGoneNullable(requireView().findViewById<RoundTextView?>(R.id.tvAttentionTop),
                true)
        } else {
            setVisibleOrGoneNullable(requireView().findViewById<RoundTextView?>(R.id.tvAttention),
                false)
            setVisibleOrGoneNullable(requireView().findViewById<RoundTextView?>(R.id.tvAttentionTop),
                false)
        }

        // The address line is hidden when the address is null or empty.
        if (!TextUtils.isEmpty(dynamic.address)) {
            setVisibleOrGoneNullable(requireView().findViewById<TextView?>(R.id.tvAddress),
                true)
            requireView().findViewById<TextView?>(R.id.tvAddress)?.text = dynamic.address
        } else {
            setVisibleOrGoneNullable(requireView().findViewById<TextView?>(R.id.tvAddress),
                false)
        }

        // Voice (5) and video (10) dynamics count plays; other types count views. Both counts are
        // formatted by DynamicBitmapHelper.formatCount.
        setVisibleOrGoneNullable(requireView().findViewById<TextView?>(R.id.tvSee), true)
        if (dynamic.type == 5 || dynamic.type == 10) {
            requireView().findViewById<TextView?>(R.id.tvSee)?.text =
                DynamicBitmapHelper.formatCount(dynamic.view_num) + "次播放"
        } else {
            requireView().findViewById<TextView?>(R.id.tvSee)?.text =
                DynamicBitmapHelper.formatCount(dynamic.view_num) + "次浏览"
        }

        // The friend count is appended with a separator, and only when it is positive.
        if (dynamic.fview_num <= 0) {
            setVisibleOrGoneNullable(requireView().findViewById<TextView?>(R.id.tvFSee), false)
        } else {
            setVisibleOrGoneNullable(requireView().findViewById<TextView?>(R.id.tvFSee), true)
            requireView().findViewById<TextView?>(R.id.tvFSee)?.text =
                dynamic.fview_num.toString() + "次好友播放"
            if (dynamic.type == 5 || dynamic.type == 10) {
                requireView().findViewById<TextView?>(R.id.tvFSee)?.text =
                    " · " + DynamicBitmapHelper.formatCount(dynamic.fview_num) + "次好友播放"
            } else {
                requireView().findViewById<TextView?>(R.id.tvFSee)?.text =
                    " · " + DynamicBitmapHelper.formatCount(dynamic.fview_num) + "次好友浏览"
            }
        }

        // System dynamics (type 4) skip the text block; setDynamicSystemView hides it for them.
        if (dynamic.type != 4) {
            // 内容
            requireView().findViewById<MonitorTextView?>(R.id.tvContent)?.post {
                requireView().findViewById<MonitorTextView?>(R.id.tvContent)?.maxLines = 50
                if (!TextUtils.isEmpty(dynamic.content)) {
                    setVisibleOrGoneNullable(requireView().findViewById<MonitorTextView?>(R.id.tvContent),
                        true)
                    val sb = SpannableStringBuilder(dynamic.content)
                    requireView().findViewById<MonitorTextView?>(R.id.tvContent)?.text =
                        mSmileyParser.parse(
                            sb,
                            requireView().findViewById<MonitorTextView?>(R.id.tvContent)
                        )

                    // The first measured line count is cached on the dynamic. If either that count
                    // or the current one is above 5, the toggle shows. Example: 8 lines with
                    // isUnfold false shows 5 lines and the expand label; 4 lines hides the toggle.
                    if (dynamic.lines == 0) dynamic.lines =
                        requireView().findViewById<MonitorTextView?>(R.id.tvContent)?.lineCount
                            ?: 0
                    // 展开 收起
                    if ((requireView().findViewById<MonitorTextView?>(R.id.tvContent)?.lineCount
                            ?: 0) > 5 || dynamic.lines > 5
                    ) {
                        setVisibleOrGoneNullable(requireView().findViewById<TextView?>(R.id.tvMore),
                            true)
                        if (dynamic.isUnfold) {
                            requireView().findViewById<MonitorTextView?>(R.id.tvContent)?.maxLines =
                                50
                            requireView().findViewById<TextView?>(R.id.tvMore)?.text = "收起"
                        } else {
                            requireView().findViewById<MonitorTextView?>(R.id.tvContent)?.maxLines =
                                5
                            requireView().findViewById<TextView?>(R.id.tvMore)?.text = "展开"
                        }
                    } else {
                        setVisibleOrGoneNullable(requireView().findViewById<TextView?>(R.id.tvMore),
                            false)
                    }
                } else {
                    setVisibleOrGoneNullable(requireView().findViewById<MonitorTextView?>(R.id.tvContent),
                        false)
                }
            }
        }

        // 打招呼
        setSayHello(dynamic)

        // 内容区域
        setDynamicContainer(dynamic)
    }

    // 喜欢状况
    private fun setDynamicLike(dynamic: Dynamic) {
        // The icon follows ispraise (1 means liked, anything else not). Bounds are set from the
        // drawable's minimum size because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, uses the bounds already on the drawable.
        if (dynamic.ispraise == 1) {
            context?.let {
                val likeDrawable = ContextCompat.getDrawable(it, R.drawable.ic_dynamic_wxc_like_selected)
                likeDrawable?.setBounds(0, 0, likeDrawable.minimumWidth, likeDrawable.minimumHeight)
                requireView().findViewById<TextView?>(R.id.tvLikeNumber)?.setCompoundDrawables(likeDrawable, null, null, null)
            }
        } else {
            context?.let {
                val likeDrawable =
                    ContextCompat.getDrawable(it, R.drawable.ic_dynamic_goroom_like_normal)
                likeDrawable?.setBounds(0, 0, likeDrawable.minimumWidth, likeDrawable.minimumHeight)
                requireView().findViewById<TextView?>(R.id.tvLikeNumber)?.setCompoundDrawables(likeDrawable, null, null, null)
            }
        }
        // A count of zero shows the label text instead of 0.
        if (dynamic.upnum > 0) {
            requireView().findViewById<TextView?>(R.id.tvLikeNumber)?.text =
                dynamic.upnum.toString()
        } else {
            requireView().findViewById<TextView?>(R.id.tvLikeNumber)?.text = "喜欢"
        }
    }

    // 系统动态设置
    private fun setDynamicSystemView(dynamic: Dynamic) {
        // A system dynamic keeps its payload as JSON in content, so the plain text views are
        // hidden and the JSON is parsed into a DynamicSystemMsg.
        setVisibleOrGoneAll(
            false,
            requireView().findViewById<MonitorTextView?>(R.id.tvContent),
            requireView().findViewById<TextView?>(R.id.tvMore)
        )

        var dynamicSystemMsg: DynamicSystemMsg?
        try {
            // A new Gson instance is built on every call.
            val gson: Gson = GsonBuilder().create()
            dynamicSystemMsg =
                gson.fromJson(dynamic.content, DynamicSystemMsg::class.java)
        } catch (e: JsonSyntaxException) {
            // Malformed JSON falls through to the blank card below; only JsonSyntaxException is
            // caught.
            dynamicSystemMsg = null
            e.printStackTrace()
        }

        if (dynamicSystemMsg != null) {
            when (dynamicSystemMsg.getType()) {
                1 -> { //主播升级
                    // Skips the whole update when the avatar view's tag already holds this head
                    // image URL, which avoids reloading it on each refresh; the description is
                    // then left unchanged.
                    if (requireView().findViewById<ImageView>(R.id.ivSystemAnchor).tag != null && requireView().findViewById<ImageView>(R.id.ivSystemAnchor).getTag() == dynamic.info.headimage) return
                    ImageLoader.loadHeadImage(
                        context,
                        dynamic.info.headimage,
                        requireView().findViewById<ImageView?>(R.id.ivSystemAnchor)
                    )
                    requireView().findViewById<ImageView>(R.id.ivSystemAnchor).tag =
                        dynamic.info.headimage

                    requireView().findViewById<ImageView>(R.id.ivSystemTag)
                        .setImageResource(R.drawable.system_msg_blind_leveup)

                    // Every occurrence of the level number gets a leading space. The span runs
                    // from the first occurrence to the end of the text, so the level icon covers
                    // the number and anything after it. Example: level 12 with content "Lv 12"
                    // gives "Lv  12", index 4 and a span over 4 to 6.
                    val levelString = "" + dynamicSystemMsg.level
                    var endStr = dynamicSystemMsg.content
                    endStr = endStr.replace(levelString, " $levelString")
                    val index = endStr.indexOf(levelString)

                    val msp = SpannableStringBuilder(endStr)
                    // getHostLevelIcon turns the level into the drawable resource that the span
                    // draws.
                    val levelIconIdRes = CommonUtils.getHostLevelIcon(dynamicSystemMsg.level)
                    msp.setSpan(
                        ScalableImageSpan(
                            context,
                            levelIconIdRes,
                            0
                        ),
                        index,
                        endStr.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    requireView().findViewById<TextView>(R.id.tvSystemDesc).text = msp
                }

                // Type 2 loads the avatar and the guard tag image, then shows the content
                // unchanged.
                2 -> {    // 守护
                    if (requireView().findViewById<ImageView>(R.id.ivSystemAnchor).tag != null && requireView().findViewById<ImageView>(R.id.ivSystemAnchor).getTag() == dynamic.info.headimage) return
                    ImageLoader.loadHeadImage(
                        context,
                        dynamic.info.headimage,
                        requireView().findViewById<ImageView?>(R.id.ivSystemAnchor)
                    )
                    requireView().findViewById<ImageView>(R.id.ivSystemTag)
                        .setImageResource(R.drawable.gif_system_msg_guard)
                    requireView().findViewById<TextView>(R.id.tvSystemDesc).text =
                        dynamicSystemMsg.content
                }

                else -> {
                    // Any other type only sets the text; the avatar and tag views keep whatever
                    // the layout or an earlier pass left in them.
                    requireView().findViewById<TextView>(R.id.tvSystemDesc).text =
                        dynamicSystemMsg.content
                }
            }
        } else {
            // Unparsable content hides the avatar and the tag and clears the text.
            requireView().findViewById<ImageView>(R.id.ivSystemTag).setVisibility(View.GONE)
            requireView().findViewById<ImageView>(R.id.ivSystemAnchor)
                .setVisibility(View.GONE)
            requireView().findViewById<TextView>(R.id.tvSystemDesc).text = ""
        }
    }

    // 打招呼按钮
    private fun setSayHello(dynamic: Dynamic) {
        // Hidden on one's own dynamic and shown otherwise; the click handler is attached in both
        // cases.
        if (TextUtils.equals(
                AppContext.currentUser?.uid?.toString(),
                dynamic.info.uid
            )
        ) {
            requireView().findViewById<DynamicSayHelloFragemtView?>(R.id.ivHello)
                ?.setViewVisible(false)
        } else {
            requireView().findViewById<DynamicSayHelloFragemtView?>(R.id.ivHello)
                ?.setViewVisible(true)
        }

        requireView().findViewById<DynamicSayHelloFragemtView?>(R.id.ivHello)
            ?.setOnClickListener {
                // privateChatBind values 1, 2 and 9004 each stop the flow with a dialog before any
                // request. Values 1 and 2 reuse the identity dialog with codes 9002 and 9003.
                if (AppContext.currentUser != null && AppContext.currentUser
                        ?.privateChatBind == 1
                ) {
                    context?.let {
                        AccountIdentityDialog.showDialog(
                            it,
                            "9002",
                            it.getString(R.string.dialog_binding_phone_tips)
                        )
                    }
                    return@setOnClickListener
                }
                if (AppContext.currentUser != null && AppContext.currentUser
                        ?.privateChatBind == 2
                ) {
                    context?.let {
                        AccountIdentityDialog.showDialog(
                            it,
                            "9003",
                            it.getString(R.string.dialog_binding_face_tips)
                        )
                    }
                    return@setOnClickListener
                }
                if (AppContext.currentUser != null && AppContext.currentUser
                        ?.privateChatBind == 9004
                ) {
                    CommonUtils.showRealNameDialogDefault(context)
                    return@setOnClickListener
                }

                EventTracker.onEvent("999105")

                // The returned state decides the next step: 200 or 600 opens the chat directly,
                // 401 or 402 shows the preparation dialog with the code and message, 601 opens the
                // half-screen say-hello page for the author, and anything else toasts a non-empty
                // message.
                ApiRequestManager.getInstance()
                    .getAcceptSendMsgState(dynamic.info.uid,
                        ManagerCallbacks.IntStringCallback { g1, msg1 ->
                            if (g1 == 200 || g1 == 600) {
                                // chat_type 3 and ChatInfo type 1 are fixed for this entry point;
                                // the author's uid and nickname identify the conversation.
                                val bundle = Bundle()
                                bundle.putInt("chat_type", 3)
                                val chatInfo: ChatInfo =
                                    ChatInfo()
                                chatInfo.setType(1)
                                chatInfo.setId(dynamic.info.uid)
                                chatInfo.setChatName(dynamic.info.nickname)
                                bundle.putSerializable(ChatIntentKeys.chatInfoKey,
                                    chatInfo) // 将会话信息和会话配置传给聊天界面
                                val context = requireView().context
                                HelloChatActivity.start(context, bundle)
                            } else if (g1 == 401 || g1 == 402) {
                                activity?.let {
                                    // A single dialog instance is reused and shown only when it is
                                    // not already showing, so repeated taps do not stack dialogs.
                                    if (sayHelloSettingDialog == null) {
                                        sayHelloSettingDialog =
                                            SayHelloPerpareSettingDialog(it)
                                    }
                                    if (sayHelloSettingDialog != null && !sayHelloSettingDialog!!.isShowing) {
                                        sayHelloSettingDialog!!.show(g1, msg1)
                                    }
                                }
                            } else if (g1 == 601) {
                                // Only uid, nickname and frame are filled, and headframe is copied
                                // into both frame fields.
                                val anchorInfo = AnchorInfo()
                                anchorInfo.uid = dynamic.info.uid
                                anchorInfo.nickname = dynamic.info.nickname
                                anchorInfo.headframe = dynamic.info.headframe
                                anchorInfo.headframeFullUrl = dynamic.info.headframe
                                activity?.let {
                                    SayHelloHalfActivity.start(it, anchorInfo)
                                }
                            } else {
                                if (!TextUtils.isEmpty(msg1)) {
                                    ToastUtil.showLongToast(msg1)
                                }
                            }
                        })
            }
    }

    /**
     * Only "1" and "2" get an icon, a gradient background and white text. Any other value,
     * including null, hides the age tag, even though the caller has just shown it.
     */
    private fun setSex(sex: String?) {
        val resId: Int?
        val background: Int?
        if ("1" == sex) {
            //男
            resId = R.drawable.icon_personal_farmer_man
            background = R.drawable.shape_gradient_man
            context?.let {
                ContextCompat.getColor(it, R.color.white).also {
                    requireView().findViewById<TextView>(R.id.tvAge).setTextColor(it)
                }
            }
        } else if ("2" == sex) {
            //女
            resId = R.drawable.icon_personal_seven_woman
            background = R.drawable.shape_gradient_woman
            context?.let {
                ContextCompat.getColor(it, R.color.white).also {
                    requireView().findViewById<TextView>(R.id.tvAge).setTextColor(it)
                }
            }
        } else {
            resId = null
            background = null
        }
        if (resId != null && background != null) {
            context?.let {
                val drawable = ContextCompat.getDrawable(it, resId)
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                requireView().findViewById<TextView?>(R.id.tvAge)?.setCompoundDrawables(drawable, null, null, null)
                requireView().findViewById<TextView?>(R.id.tvAge)?.background =
                    (ContextCompat.getDrawable(
                        it,
                        background
                    ))
            }
        } else {
            setVisibleOrGoneNullable(requireView().findViewById<TextView?>(R.id.tvAge), false)
        }
    }

    // 顶部标题栏状态 0:未滑动 1:已滑动
    private fun setTopStatus() {
        // State 0 shows the plain title. State 1 shows the nickname when the author is followed
        // and the llTop bar otherwise. Each branch shows one of the three views and hides the
        // other two.
        if (currentStatus == 0) {
            setVisibleOrGoneNullable(requireView().findViewById<TextView?>(R.id.tvDynamicTitle),
                true)
            setVisibleOrGoneAll(
                false,
                requireView().findViewById<TextView?>(R.id.tvNickNameTop),
                requireView().findViewById<LinearLayout?>(R.id.llTop)
            )
        } else {
            // A missing dynamic counts as not followed.
            if ((data?.isfollow ?: 0L) == 1L) {
                setVisibleOrGoneNullable(requireView().findViewById<TextView?>(R.id.tvNickNameTop),
                    true)
                setVisibleOrGoneAll(
                    false,
                    requireView().findViewById<TextView?>(R.id.tvDynamicTitle),
                    requireView().findViewById<LinearLayout?>(R.id.llTop)
                )
            } else {
                setVisibleOrGoneNullable(requireView().findViewById<LinearLayout?>(R.id.llTop),
                    true)
                setVisibleOrGoneAll(
                    false,
                    requireView().findViewById<TextView?>(R.id.tvDynamicTitle),
                    requireView().findViewById<TextView?>(R.id.tvNickNameTop)
                )
            }
        }
    }

    // 头部TOP
    private fun setTopTitleChange() {
        // margin stays 0 if there is no context, and then any positive scroll counts as scrolled.
        context?.let {
            margin = dpIntToPx(it, 56)
        }
        // State changes only when the offset crosses margin, using strict comparisons. With margin
        // 168, scrollY 170 sets 1, exactly 168 changes nothing, and 100 sets 0. setTopStatus runs
        // only when the state changes.
        requireView().findViewById<DynamicNestedCoverScrollView>(R.id.nestedScrollView)
            .setOnScrollChangeListener { _, _, scrollY, _, _ ->
                if (currentStatus != 1 && scrollY > margin) {    // 滑动
                    currentStatus = 1
                    setTopStatus()
                } else if (currentStatus != 0 && scrollY < margin) {
                    currentStatus = 0
                    setTopStatus()
                }

                // Loads the next page when the last fully visible row is the last comment. With no
                // rows, both sides can be -1, so a scroll can still send a request while
                // isHaveMoreComment is true. The re-entry guard drops calls while a page is
                // loading.
                if (isHaveMoreComment && (manager?.findLastCompletelyVisibleItemPosition() ?: -1) == comments.size - 1) {
                    getDynamicCommentData()
                }
            }
    }

    /**
     * Routes taps on parts of a comment row by view id, after a fast double-click check. position
     * indexes the adapter data, which is the comments list.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        if (CommonUtils2.isFastDoubleClick()) return
        when (view?.id) {
            // Avatar, name or tag opens the commenter's profile, passing whether isowner is 1; any
            // exception, such as a stale position, is swallowed.
            R.id.iv_header, R.id.send_name, R.id.send_anchor_tag_tv -> {
                // Nothing opens once the activity is gone or finishing.
                if (activity == null || activity?.isFinishing == true) return
                if (AppContext.currentUser == null) {
                    CommonUtils.openLoginPageWithTag(
                        activity,
                        resources.getString(
                            R.string.live_login_more
                        )
                    )
                    return
                }

                if (commentAdapter != null) {
                    try {
                        val commentData = commentAdapter?.data?.get(position) as CommentData
                        PersonalInforActivity.start(
                            activity,
                            commentData.isowner == 1,
                            commentData.uid
                        )
                    } catch (e: Exception) {
                    }
                }
            }

            // Tapping the text of one's own comment offers deletion; tapping someone else's starts
            // a reply to it.
            R.id.send_content -> {
                if (commentAdapter != null) {
                    // Kept in mCommentData before the ownership check.
                    mCommentData = commentAdapter?.data?.get(position) as CommentData?
                    if (mCommentData != null) {
                        if (TextUtils.equals(
                                AppContext.currentUser?.uid?.toString(),
                                mCommentData?.uid.toString()
                            )
                        ) {
                            if (commentAdapter?.itemCount!! > position) {
                                commentAdapter?.let {
                                    val currentUser = AppContext.currentUser
                                    if (currentUser != null) {
                                        val currentUid = currentUser.uid.toString()
                                        val commentData = it.data[position] as CommentData
                                        if (isAnchor == 1 || TextUtils.equals(
                                                commentData.uid.toString(),
                                                currentUid
                                            )
                                        ) {
                                            showDeleteDialog(commentData, position)
                                        }
                                    }
                                }
                            }
                        } else {
                            replyToSomeOneOrDynamic(mCommentData)
                        }
                    }
                }
            }

            // The delete label works for the comment's author, or for any comment when the viewer
            // is the anchor (isAnchor 1).
            R.id.item_comment_delete_tv -> {
                if (commentAdapter != null
                    && commentAdapter?.itemCount!! > position
                ) {
                    commentAdapter?.let {
                        val currentUser = AppContext.currentUser
                        if (currentUser != null) {
                            val currentUid = currentUser.uid.toString()
                            val commentData = it.data[position] as CommentData
                            if (isAnchor == 1 || TextUtils.equals(
                                    commentData.uid.toString(),
                                    currentUid
                                )
                            ) {
                                showDeleteDialog(commentData, position)
                            }
                        }
                    }
                }
            }

            // The reply-target name opens the profile of touid, the user the comment answered, and
            // passes toisowner rather than isowner.
            R.id.item_comment_name_tv -> {
                if (activity == null || activity?.isFinishing == true) return
                if (AppContext.currentUser == null) {
                    CommonUtils.openLoginPageWithTag(
                        activity,
                        activity?.getString(R.string.live_login_more)
                    )
                    return
                }
                if (commentAdapter != null && commentAdapter?.data != null) {
                    val commentData = commentAdapter?.data?.get(position) as CommentData?
                    if (commentData != null) {
                        try {
                            PersonalInforActivity.start(
                                activity,
                                commentData.toisowner == 1,
                                commentData.touid
                            )
                        } catch (e: Exception) {
                        }
                    }
                }
            }

            // The reply label starts a reply to that row; replyToSomeOneOrDynamic refuses a reply
            // to one's own comment.
            R.id.item_comment_back_tv -> {
                if (commentAdapter != null) {
                    replyToSomeOneOrDynamic(commentAdapter?.data?.get(position) as CommentData?)
                }
            }
        }
    }

    /**
     * true shows the empty placeholder and hides the comment header, count and list; false does
     * the exact reverse.
     */
    @SuppressLint("SetTextI18n")
    private fun showEmptyCommentView(isEmpty: Boolean) {
        if (isEmpty) {
            setVisibleOrGoneNullable(requireView().findViewById<LinearLayout?>(R.id.llCommentEmpty),
                true)
            setVisibleOrGoneAll(
                false,
                requireView().findViewById<TextView?>(R.id.tvAllComment),
                requireView().findViewById<TextView?>(R.id.tvCommentNumberBottom),
                requireView().findViewById<RecyclerView?>(R.id.recyComment)
            )
        } else {
            setVisibleOrGoneNullable(requireView().findViewById<LinearLayout?>(R.id.llCommentEmpty),
                false)
            setVisibleOrGoneAll(
                true,
                requireView().findViewById<TextView?>(R.id.tvAllComment),
                requireView().findViewById<TextView?>(R.id.tvCommentNumberBottom),
                requireView().findViewById<RecyclerView?>(R.id.recyComment)
            )
        }
    }

    /**
     * Asks for confirmation before deleting, and passes position through to deletCommmetTask;
     * without an activity nothing happens.
     */
    private fun showDeleteDialog(data: CommentData, position: Int) {
        if (activity != null) {
            CurrencyDialog
                .create(activity)
                .setText("确定", "取消")
                .setContentText("确定删除吗？")
                .singleLineView()
                .setTextColor(R.color.color_999999, R.color.color_ff567b)
                .setTitleNormalStyle()
                .setButtonClickListener(BaseDialog.OnClickCallback { whichBtn ->
                    if (1 == whichBtn)
                        deletCommmetTask(data, position)
                })
        }
    }

    /**
     * 开始喜欢的动画
     */
    private fun startLikeAnimation() {
        // X and Y scale together from 1 to 1.5 and back over 500 ms in total, a single pulse on
        // the like counter.
        val scaleXAnimator = ObjectAnimator.ofFloat(
            requireView().findViewById<TextView?>(R.id.tvLikeNumber),
            "scaleX",
            1.0f, 1.5f, 1.0f
        )
        val scaleYAnimator = ObjectAnimator.ofFloat(
            requireView().findViewById<TextView?>(R.id.tvLikeNumber),
            "scaleY",
            1.0f, 1.5f, 1.0f
        )
        val animatorSet = AnimatorSet()
        animatorSet.duration = 500L
        animatorSet.play(scaleXAnimator).with(scaleYAnimator)
        animatorSet.start()
    }

    /**
     * 开始播放视频
     */
    private fun startPlayVideo() {
        // Plays only when the dynamic has a short video URL; the completion listener is attached
        // after start so that each finish loops back.
        if (requireView().findViewById<View?>(R.id.ijkPlayerView) == null) return
        data?.shortvideo?.videoUrl?.let {
            requireView().findViewById<NineShowLableVideoView?>(R.id.ijkPlayerView)?.apply {
                setVideoPath(it)
                start()
                visibility = View.VISIBLE
                setOnCompletionListener(completionListener)
            }
        }
    }

    /**
     * 添加循环播放的播放完成监听
     */
    private val completionListener = IPlayer.OnCompletionListener {
        // Loops playback by seeking to 0 and starting again. releaseVideo removes this listener,
        // so a paused or stopped video stays where it is.
        requireView().findViewById<NineShowLableVideoView?>(R.id.ijkPlayerView)?.let {
            it.seekTo(0L)
            it.start()
        }
    }

    /**
     * Inflated without a parent, so the root layout params from the XML are not applied here.
     */
    @SuppressLint("InflateParams")
    override fun createFragmentView(inflater: LayoutInflater): View {
        return inflater.inflate(R.layout.fragment_detail_dynamic_contribut_new, null, false)
    }

    /**
     * Dismisses and drops the say-hello dialog, stops the video and, for voice dynamics (type 5),
     * releases AudioRecordLastManager.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (sayHelloSettingDialog != null) {
            if (sayHelloSettingDialog!!.isShowing) {
                sayHelloSettingDialog!!.dismiss()
            }
            sayHelloSettingDialog = null
        }
        // Stops rather than pauses because the view is being destroyed.
        releaseVideo(true)
        if (data != null && data?.type == 5) {
            AudioRecordLastManager.release()
        }
    }

    /**
     * A long press on a row or its text opens the report popup. The method always returns true, so
     * the long press is reported as handled.
     */
    override fun onItemChildLongClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ): Boolean {
        when (view?.id) {
            R.id.item_anchor_dynamic_comment_layout -> {
                // A popup is created and initialised for the pressed comment on each long press
                // while none is showing, and it is shown only while not already showing.
                if (commentReportPopWindow?.isShowing != true && getActivity() != null) {
                    commentReportPopWindow = ReportCommentPopWindow()
                    if (commentAdapter != null && commentAdapter?.data != null) {
                        if ((commentAdapter?.data?.size ?: 0) > position) {
                            val commentData =
                                commentAdapter?.data?.get(position) as CommentData?
                            if (commentData != null) {
                                // A uid of 0 or less is passed to the popup as an empty string.
                                if (commentData.uid > 0L) {
                                    commentReportPopWindow?.init(
                                        getActivity(),
                                        commentData.isowner == 1,
                                        commentData.uid.toString(),
                                        view,
                                        commentData.commentid
                                    )
                                } else {
                                    commentReportPopWindow?.init(
                                        getActivity(),
                                        commentData.isowner == 1,
                                        "",
                                        view,
                                        commentData.commentid
                                    )
                                }
                            }
                        }
                    }
                }

                // This branch anchors the popup at the send_content view inside the pressed row;
                // the branch below anchors it at the pressed view itself.
                if (commentReportPopWindow != null && commentReportPopWindow?.isShowing == false) {
                    commentReportPopWindow?.showAtAnchor(
                        view?.findViewById<View>(
                            R.id.send_content
                        )
                    )
                }
            }

            // Same setup as the row branch, for a long press directly on the comment text.
            R.id.send_content -> {
                if (commentReportPopWindow?.isShowing != true && getActivity() != null) {
                    commentReportPopWindow = ReportCommentPopWindow()
                    if (commentAdapter != null && commentAdapter?.data != null) {
                        if ((commentAdapter?.data?.size ?: 0) > position) {
                            val commentData =
                                commentAdapter?.data?.get(position) as CommentData?
                            if (commentData != null) {
                                if (commentData.uid > 0L) {
                                    commentReportPopWindow?.init(
                                        getActivity(),
                                        commentData.isowner == 1,
                                        commentData.uid.toString(),
                                        view,
                                        commentData.commentid
                                    )
                                } else {
                                    commentReportPopWindow?.init(
                                        getActivity(),
                                        commentData.isowner == 1,
                                        "",
                                        view,
                                        commentData.commentid
                                    )
                                }
                            }
                        }
                    }
                }

                if (commentReportPopWindow != null && commentReportPopWindow?.isShowing == false) {
                    commentReportPopWindow?.showAtAnchor(view)
                }
            }
        }
        return true
    }

    /**
     * Pauses without stopping, so onResume can restart the same source.
     */
    override fun onPause() {
        super.onPause()
        releaseVideo(false)
    }

    /**
     * Pauses first, then schedules playback one second later. For non-video dynamics, or before
     * the detail loads, startPlayVideo finds no URL and does nothing.
     */
    override fun onResume() {
        super.onResume()
        releaseVideo(false)
        playVideo()
    }

    /**
     * Order matters: initView reads the extras and builds views, initData starts the requests, and
     * initEvent attaches handlers that use those views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        initEvent()
    }

    /**
     * Success renders the dynamic; failure finishes the hosting activity, so the screen closes
     * when the detail cannot be loaded.
     */
    private fun getDynamicDetailData() {
        DynamicApi.loadDynamicDetail(dynamicId,
            getToken(),
            { dynamic: Dynamic -> setDynamicDetailData(dynamic) },
            { activity?.finish() })
    }

    /**
     * Deferred by one second on the player view's queue; nothing is scheduled if the layout has no
     * player view.
     */
    private fun playVideo() {
        requireView().findViewById<NineShowLableVideoView?>(R.id.ijkPlayerView)?.postDelayed({ startPlayVideo() }, 1000L)
    }

    /**
     * Intent extra keys read in initView, plus names for the two values currentStatus holds.
     */
    companion object {
        /**
         * 动态id
         */
        const val PARAMS_ID: String = "id"

        /**
         * 是否是主播
         */
        const val PARAMS_IS_ANCHOR: String = "is_anchor"

        const val PARAMS_PAGE: String = "toPage"

        const val PARAMS_TYPE: String = "type"

        /**
         * The code compares currentStatus against the literals 0 and 1 directly rather than these
         * constants.
         */
        const val STATUS_NORMAL = 0

        const val STATUS_SCROLL = 1

        /**
         * Prefix for the comment-loading log lines.
         */
        const val Tag = "DynamicDetailNewFragment > "
    }
}
