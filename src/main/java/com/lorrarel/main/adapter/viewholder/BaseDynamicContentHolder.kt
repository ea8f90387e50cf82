/*
 * Binds one feed item (a Dynamic) into a shared RecyclerView card and wires its clicks. The card
 * covers the author header, view counts, like and comment counters, a more-options menu, a
 * greeting button and foldable text. Subclasses supply getVariableLayout, initVariableViews and
 * layoutVariableViews. Construction inflates the type-specific layout into
 * item_dynamic_image_container once and calls initVariableViews. setupData binds the common views
 * first and calls layoutVariableViews last. Click handlers check login and review status, then
 * call the server, open screens or dialogs, or forward to
 * DynamicDataAdapter.OnDynamicClickListener and OnDynamicChangeListener. The Dynamic object is
 * changed in place (ispraise, upnum, lines, isUnfold, info fields), so these values survive when
 * the item is bound again.
 */
package com.lorrarel.main.adapter.viewholder

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.lorrarel.main.R
import com.lorrarel.main.activity.AccountIdentityDialog
import com.lorrarel.main.activity.HelloChatActivity
import com.lorrarel.main.activity.PersonalInforActivity
import com.lorrarel.main.activity.friend.SelectFriendActivity
import com.lorrarel.main.adapter.DynamicDataAdapter
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.audio.DynamicSayHelloFragemtView
import com.lorrarel.main.audio.DynamicTracker
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.CommentData
import com.lorrarel.main.bean.CommentResult
import com.lorrarel.main.bean.Dynamic
import com.lorrarel.main.bean.Topic
import com.lorrarel.main.common.ScreenCaptureHelper
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.party.ContainerSvgUtil
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.DynamicNavigator
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.TimeUtils
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.common.util.manager.ApiRequestManager
import com.lorrarel.main.common.util.manager.ManagerCallbacks
import com.lorrarel.main.view.HeadBoxGradientView
import com.lorrarel.main.view.TopicTextQuiteView
import com.lorrarel.main.view.clickWithTrigger
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.dialog.AttentionCancelSettingDialog
import com.lorrarel.main.view.dialog.SayHelloPerpareSettingDialog
import com.lorrarel.main.view.popwindow.CommentInputPopWindow
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo

import chat.ChatIntentKeys
import events.EventBus
import session.AppContext
import analytics.EventTracker

/**
 * 动态内容的ViewHolder基类
 */
abstract class BaseDynamicContentHolder(
    val view: View,
    val fromType: Int,
    val enterFrom: String,
    var isMe: Boolean = false
) : RecyclerView.ViewHolder(view) {

    private var scaleXAnim: ObjectAnimator? = null
    private var scaleYAnim: ObjectAnimator? = null
    private var alphaAnim: ObjectAnimator? = null
    private var animSet: AnimatorSet? = null
    /**
     * Collapsed line limit for the content text. setupData sets it to 10 for pinned items and 5
     * otherwise. The posted measuring runnable and the fold toggle read it when they run, not when
     * setupData runs, so they use the holder's current value.
     */
    private var lineCount = 5
    /**
     * Stays -1 until setupData copies dynamicInfo.dynamicid into it; it is rewritten on every
     * bind.
     */
    var dynamicId = -1L
    /**
     * Created lazily in sendGreetChat for statuses 401 and 402 and then reused, so it keeps the
     * Context passed on the first such click.
     */
    var sayHelloSettingDialog: SayHelloPerpareSettingDialog? = null
    /**
     * Runs during base-class construction, so the subclass overrides of getVariableLayout and
     * initVariableViews execute before the subclass's own property initializers have run.
     */
    init {
        initVariableLayout()
    }

    /**
     * 需要提供一个可变布局ID
     * 子类根据此ID加载不同的视图
     * 例如:图片布局,视频布局等
     * @return 布局资源ID
     */
    abstract fun getVariableLayout(): Int

    /**
     * Notified by the comment counter click only after the login, fast-click and review checks
     * pass, and before either the inline comment popup or the comment page opens.
     */
    var dynamicListener: OnDynamicChangeListener? = null

    /**
     * Callback for the comment counter; it receives the same Dynamic instance that setupData was
     * given.
     */
    interface OnDynamicChangeListener {
        fun onDynamicClick(dynamic: Dynamic)
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    fun setOnDynamicChangeListener(listener: OnDynamicChangeListener?) {
        this.dynamicListener = listener
    }

    /**
     * 布局中的所有动态组件View都在这里进行初始化
     * 因为这里可以保证View已经添加完毕
     */
    abstract fun initVariableViews()

    /**
     * 关于View的操作行为在该类中完成
     * 一般布局和View的内容都在这里设置即可
     * @param context 上下文对象
     * @param variableLayoutView 动态加载的布局View
     * @param dynamicInfo 动态对象
     * @param position 该动态对象所在的某列表中的位置
     */
    abstract fun layoutVariableViews(
        context: Context,
        variableLayoutView: View,
        dynamicInfo: Dynamic,
        position: Int
    )

    /**
     * A layout id of 0 means no variable layout, in which case nothing is inflated and
     * initVariableViews is never called.
     */
    private fun initVariableLayout() {
        if (getVariableLayout() != 0) {
            setVariableLayout(getVariableLayout())
        }
    }

    /**
     * 设置动态加载的布局
     * @param layoutRes 布局资源ID
     */
    private fun setVariableLayout(layoutRes: Int) {
        // 因为使用ViewHolder的缓存机制，保证View的唯一性
        // 防止以给View重复添加
        if ((view.findViewById<View>(R.id.item_dynamic_image_container) as FrameLayout).childCount == 0) {
            // View.inflate with a root attaches the inflated tree to the container. If the
            // container already has any child, nothing is inflated, but initVariableViews below
            // still runs.
            View.inflate(view.context, layoutRes, view.findViewById<FrameLayout>(R.id.item_dynamic_image_container))
        }

        // Called only after the inflation step, so subclasses can find their views inside the
        // container here.
        initVariableViews()
    }

    /**
     * setupData has to run on every bind. It resets visibility on both branches of each check, so
     * a recycled card shows nothing left over from its previous item. The position argument is
     * captured by the comment click and passed to onItemComment. The more-menu actions use
     * layoutPosition instead.
     */
    @SuppressLint("SetTextI18n")
    fun setupData(
        context: Context,
        topic: Topic?,
        dynamicInfo: Dynamic,
        position: Int,
        listener: DynamicDataAdapter.OnDynamicClickListener?
    ) {
        // A non-empty address is shown as " · " plus the address; null or empty hides the label.
        if (!TextUtils.isEmpty(dynamicInfo.address)) {
            // 设置地址
            setVisibleOrGoneNullable(view.findViewById<View>(R.id.item_dynamic_tv_address) as TextView, true)
            (view.findViewById<View>(R.id.item_dynamic_tv_address) as TextView).text =
                " · " + dynamicInfo.address
        } else {
            setVisibleOrGoneNullable(view.findViewById<View>(R.id.item_dynamic_tv_address) as TextView, false)
        }
        // Kept so code outside this method can read the id of the item currently bound.
        dynamicId = dynamicInfo.dynamicid
        // The total-count label is always visible. Types 5 and 10 get the play suffix and every
        // other type gets the browse suffix, both after formatCountWanInt(view_num).
        setVisibleOrGoneNullable(view.findViewById<View>(R.id.item_dynamic_tv_see) as TextView, true)
        if (dynamicInfo.type == 5 || dynamicInfo.type == 10) {
            (view.findViewById<View>(R.id.item_dynamic_tv_see) as TextView).text =
                " · " + CommonUtils2.formatCountWanInt(dynamicInfo.view_num) + "次播放"
        } else {
            (view.findViewById<View>(R.id.item_dynamic_tv_see) as TextView).text =
                " · " + CommonUtils2.formatCountWanInt(dynamicInfo.view_num) + "次浏览"
        }
        // Zero or negative friend counts hide the friend label. Positive counts use the same type
        // 5/10 play versus browse rule as the total count.
        if (dynamicInfo.fview_num <= 0) {
            setVisibleOrGoneNullable(view.findViewById<View>(R.id.item_dynamic_tv_fsee) as TextView, false)
        } else {
            // 设置好友可见人数
            setVisibleOrGoneNullable(view.findViewById<View>(R.id.item_dynamic_tv_fsee) as TextView, true)
            if (dynamicInfo.type == 5 || dynamicInfo.type == 10) {
                (view.findViewById<View>(R.id.item_dynamic_tv_fsee) as TextView).text =
                    " · " + CommonUtils2.formatCountWanInt(dynamicInfo.fview_num) + "次好友播放"
            } else {
                (view.findViewById<View>(R.id.item_dynamic_tv_fsee) as TextView).text =
                    " · " + CommonUtils2.formatCountWanInt(dynamicInfo.fview_num) + "次好友浏览"
            }
        }

        // 区分头像和头饰框
        val headView = view.findViewById<View>(R.id.item_dynamic_iv_header)
        // Both header layouts are handled. For a plain ImageView, a new HeadBoxGradientView wraps
        // it so image loading and clicks go through headBoxView.iv_head. For any other view type,
        // headBoxView stays null: loads get a null target and no avatar click is attached.
        var headBoxView: HeadBoxGradientView? = null
        if (headView is ImageView) {
            headBoxView = HeadBoxGradientView(context)
            headBoxView
                .setHeadImageView(headView as ImageView?)
        } else if (headView is HeadBoxGradientView) {
            headBoxView = headView
        }
        if (dynamicInfo.info != null) {
            // With info present, the head image is loaded, the frame scale is set to 1.4 and the
            // frame image is loaded. Without info, an empty URL is passed and the frame is left as
            // it was.
            ImageLoader.loadHeadImage(context, dynamicInfo.info.headimage, headBoxView?.iv_head)
            //设置头饰框缩放比例
            headBoxView?.setScale(1.4f)
            headBoxView?.loadBoxImage(dynamicInfo.info.headframe)
        } else {
            ImageLoader.loadHeadImage(context, "", headBoxView?.iv_head)
        }

        // 设置昵称
        (view.findViewById<View>(R.id.item_dynamic_tv_nickname) as TextView).text =
            dynamicInfo.info?.nickname
        // Avatar, nickname and the age/sex row all lead to anchorInfoClick. The avatar is wired
        // only when an ImageView is available.
        if (headBoxView != null && headBoxView.iv_head != null) {
            clickWithTrigger(headBoxView.iv_head) { anchorInfoClick(context, dynamicInfo) }
        }
        //昵称
        clickWithTrigger(view.findViewById<TextView>(R.id.item_dynamic_tv_nickname)) { anchorInfoClick(context, dynamicInfo) }
        //年龄性别
        clickWithTrigger(view.findViewById<LinearLayout>(R.id.llSexAge)) { anchorInfoClick(context, dynamicInfo) }
        // 设置发布时间
        (view.findViewById<View>(R.id.item_dynamic_tv_sendtime) as TextView).text =
            TimeUtils.formatTimeAgo(dynamicInfo.addtime)

        // 设置直播标签
        if (dynamicInfo.identity == 2) {
            // 主播
            if (dynamicInfo.isplay != 1
                && dynamicInfo.info?.at_room == 0L
            ) {
                // 不显示角标
                setVisibleOrGoneNullable(view.findViewById<View>(R.id.iv_live_status) as SVGAImageView, false)
            } else {
                // 直播中 显示
                setVisibleOrGoneNullable(view.findViewById<View>(R.id.iv_live_status) as SVGAImageView, true)
                // The badge shows for identity 2 when isplay is 1 or at_room is non-zero. When
                // info is null, info?.at_room == 0L is false, so the badge also shows. Each bind
                // decodes the asset again and restarts the animation.
                ContainerSvgUtil.startDecodeFromAssets(
                    view.findViewById<View>(R.id.iv_live_status) as SVGAImageView,
                    "svg_live_status.svga"
                )
                (view.findViewById<View>(R.id.iv_live_status) as SVGAImageView).startAnimation()
            }
        } else {
            setVisibleOrGoneNullable(view.findViewById<View>(R.id.iv_live_status) as SVGAImageView, false)
        }
        //在线状态
        if (dynamicInfo.info != null && dynamicInfo.info.online_status >= 1) {
            // The online label shows only when info exists and online_status is at least 1; a null
            // info hides it.
            setVisibleOrGoneNullable(view.findViewById<View>(R.id.item_dynamic_tv_online) as TextView, true)
        } else {
            setVisibleOrGoneNullable(view.findViewById<View>(R.id.item_dynamic_tv_online) as TextView, false)
        }

        // 根据布局类型来设置文本展开行数
        if (fromType == 3) {
            // Profile lists (fromType 3) use user_top to decide pinning, and other lists use
            // istop. For example, fromType 3 with user_top 1 gives 10 lines, while istop 1 in that
            // same list still gives 5.
            if (dynamicInfo.user_top == 1) {
                lineCount = 10
            } else {
                lineCount = 5
            }
        } else {
            if (dynamicInfo.istop == 1) {
                lineCount = 10
            } else {
                lineCount = 5
            }
        }
        //在线状态
        if (dynamicInfo.info != null && dynamicInfo.info.online_status >= 1) {
            setVisibleOrGoneNullable(view.findViewById<View>(R.id.item_dynamic_tv_online) as TextView, true)
        } else {
            setVisibleOrGoneNullable(view.findViewById<View>(R.id.item_dynamic_tv_online) as TextView, false)
        }
        //年龄性别检测
        // 设置年龄及其性别
        if (Integer.parseInt(dynamicInfo.age) <= 0
            && !TextUtils.equals(dynamicInfo.sex, "1")
            && !TextUtils.equals(
                dynamicInfo.sex,
                "2"
            )
        ) {
            // The row hides only when age parses to 0 or less and sex is neither "1" nor "2". For
            // example, age "0" with sex "2" keeps the row visible with just the icon.
            setVisibleOrGoneNullable(view.findViewById<View>(R.id.llSexAge) as LinearLayout, false)
        } else {
            setVisibleOrGoneNullable(view.findViewById<View>(R.id.llSexAge) as LinearLayout, true)
        }
        // The age text appears only for a positive parsed age, as the number followed by the 岁
        // suffix.
        if (Integer.parseInt(dynamicInfo.age) > 0) {
            (view.findViewById<View>(R.id.item_dynamic_tv_age) as TextView).visibility =
                View.VISIBLE
            (view.findViewById<View>(R.id.item_dynamic_tv_age) as TextView).text =
                dynamicInfo.age + "岁"
        } else {
            (view.findViewById<View>(R.id.item_dynamic_tv_age) as TextView).visibility = View.GONE
        }
        // Sex "1" and "2" pick the two icons, and any other value hides it. The safe calls let
        // layouts without ivIconSex skip this step.
        if (TextUtils.equals(dynamicInfo.sex, "1")) {
            view.findViewById<ImageView>(R.id.ivIconSex)?.visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.ivIconSex)?.setImageResource(R.drawable.icon_personal_farmer_man)
        } else if (TextUtils.equals(dynamicInfo.sex, "2")) {
            view.findViewById<ImageView>(R.id.ivIconSex)?.visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.ivIconSex)?.setImageResource(R.drawable.icon_personal_seven_woman)
        } else {
            view.findViewById<ImageView>(R.id.ivIconSex)?.visibility = View.GONE
        }
        // 设置点赞
        if (dynamicInfo.ispraise == 1) {
            // setCompoundDrawables uses the drawable's existing bounds, so they are set to its
            // minimum size first. Without that, the icon would draw with empty bounds.
            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_dynamic_wxc_like_selected)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            (view.findViewById<View>(R.id.item_dynamic_tv_like_number) as TextView).setCompoundDrawables(drawable, null, null, null)
        } else {
            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_dynamic_goroom_like_normal)
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            (view.findViewById<View>(R.id.item_dynamic_tv_like_number) as TextView).setCompoundDrawables(drawable, null, null, null)
        }
        // upnum is narrowed with toInt before formatting; zero or negative counts show "0".
        if (dynamicInfo.upnum > 0) {
            (view.findViewById<View>(R.id.item_dynamic_tv_like_number) as TextView).text =
                CommonUtils2.formatCountWanInt(dynamicInfo.upnum.toInt())
        } else {
            (view.findViewById<View>(R.id.item_dynamic_tv_like_number) as TextView).text = "0"
        }

        // 点赞
        (view.findViewById<View>(R.id.item_dynamic_tv_like_number) as TextView).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                // The checks run in a fixed order: fast click, login, review state, then the like
                // itself. Each failure returns before any request is made.
                if (CommonUtil.isFastClick()) {
                    return
                }

                val m = NineShowApplication.accountManager
                // When accountManager is null the login check is skipped and the click goes on to
                // the review check.
                if (m != null && !m.isLoggedIn()) {
                    CommonUtil.openLoginPageWithTag(
                        context as Activity,
                        AppContext.appContext.getString(R.string.login_dynam)
                    )
                    return
                }
                // Id -1 or status "0" is treated as under review. Other statuses pass this check.
                if (dynamicInfo.dynamicid == -1L || dynamicInfo.status == "0") {
                    ToastUtils3.showShort("动态审核中，无法操作！")
                    return
                }
                // A request is sent only when ispraise is exactly 0; any other value shows the
                // already-liked toast. A successful request sets ispraise to 1, so repeat clicks
                // stop here.
                if (dynamicInfo.ispraise == 0) {
                    doPraiseTask(context, dynamicInfo)
                } else {
                    ToastUtils3.showShort("您已经喜欢过了")
                }
            }
        })

        // 评论数量
        if (dynamicInfo.replynum > 0) {
            (view.findViewById<View>(R.id.item_dynamic_tv_comment_num) as TextView).text =
                CommonUtils2.formatCountWanInt(dynamicInfo.replynum.toInt())
        } else {
            (view.findViewById<View>(R.id.item_dynamic_tv_comment_num) as TextView).text = "0"
        }
        // 评论
        (view.findViewById<View>(R.id.item_dynamic_tv_comment_num) as TextView).setOnClickListener(object :
            View.OnClickListener {
            // This handler checks login through AppContext.currentUser, not accountManager. Unlike
            // the like handler, it checks login before the fast-click guard.
            override fun onClick(v: View) {
                if (AppContext.currentUser == null) {
                    CommonUtil.openLoginPageWithTag(
                        context as Activity,
                        (context as Activity).resources.getString(R.string.live_login_audience)
                    )
                    return
                }

                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }
                if (dynamicInfo.dynamicid == -1L || dynamicInfo.status == "0") {
                    ToastUtils3.showShort("动态审核中，无法操作！")
                    return
                }
                if (dynamicListener != null) {
                    if (dynamicListener != null) {
                        dynamicListener!!.onDynamicClick(dynamicInfo)
                    }
                }
                // Exactly zero replies opens the inline input popup anchored to the counter. Any
                // other count forwards to listener.onItemComment, but only when both listener and
                // info are non-null.
                if (dynamicInfo.replynum == 0L) {
                    sendPopWindow(
                        context,
                        view.findViewById<View>(R.id.item_dynamic_tv_comment_num) as TextView,
                        dynamicInfo
                    )
                } else {
                    // 跳入评论页面
                    if (listener != null && dynamicInfo.info != null) {
                        listener.onItemComment(position, dynamicInfo)
                    }
                }
            }

        })

        // 更多信息
        if (dynamicInfo.dynamicid != 0L && dynamicInfo.dynamicid != -1L) {
            // The menu button shows for every id except 0 and -1, so items without a real id get
            // no menu.
            setVisibleOrGoneNullable(view.findViewById<ImageView>(R.id.iv_dynamic_more), true)
        } else {
            setVisibleOrGoneNullable(view.findViewById<ImageView>(R.id.iv_dynamic_more), false)
        }

        clickWithTrigger(view.findViewById<ImageView>(R.id.iv_dynamic_more)) {
            if (AppContext.currentUser == null) {
                CommonUtil.openLoginPageWithTag(
                    context as Activity,
                    (context as Activity).resources.getString(R.string.live_login_audience)
                )
                return@clickWithTrigger
            }
            // Only a profile list (fromType 3) viewed by its owner passes true and the current pin
            // state to the dialog. Every other case passes false, false. Both paths send the
            // chosen operation string to dynamicShare.
            if (fromType == 3 && isMe) {
                // 个人
                AttentionCancelSettingDialog(
                    context, dynamicInfo.info.uid, true, dynamicInfo.user_top == 1, null, null,
                    false
                ) { operation ->
                    dynamicShare(
                        context,
                        dynamicInfo,
                        operation,
                        listener
                    )
                }.show()
            } else {
                // 他人
                AttentionCancelSettingDialog(
                    context, dynamicInfo.info.uid, false, false, null, null,
                    false
                ) { operation ->
                    dynamicShare(
                        context,
                        dynamicInfo,
                        operation,
                        listener
                    )
                }.show()
            }
        }

        //  打招呼
        var uidStr: String? = null
        // uidStr stays null when logged out. Because TextUtils.equals(null, null) is true, the
        // button is hidden when the viewer is logged out and info is null. A logged-out viewer
        // sees it for any item that has info.
        if (AppContext.currentUser != null) {
            uidStr = AppContext.currentUser!!.uid.toString()
        }
        val hello = view.findViewById<DynamicSayHelloFragemtView>(R.id.item_dynamic_iv_hello)
        if (TextUtils.equals(uidStr, dynamicInfo.info?.uid)) {
            hello.setViewVisible(false)
        } else {
            hello.setViewVisible(true)
        }
        // A logged-in click starts sendGreetChat and then records the event right away. That event
        // is recorded even when sendGreetChat stops at a binding dialog or the later status check
        // refuses the chat.
        clickWithTrigger(view.findViewById<DynamicSayHelloFragemtView>(R.id.item_dynamic_iv_hello)) {
            if (AppContext.currentUser == null) {
                CommonUtil.openLoginPageWithTag(
                    context as Activity,
                    (context as Activity).resources.getString(R.string.live_login_audience)
                )
                return@clickWithTrigger
            } else {
                sendGreetChat(
                    dynamicInfo.info,
                    view.findViewById<DynamicSayHelloFragemtView>(R.id.item_dynamic_iv_hello),
                    context
                )
                EventTracker.onEvent("999105")
            }
        }

        // 设置动态内容
        if (!TextUtils.isEmpty(dynamicInfo.content)) {
            (view.findViewById<View>(R.id.item_dynamic_tv_content) as TopicTextQuiteView).visibility =
                View.VISIBLE
            (view.findViewById<View>(R.id.item_dynamic_tv_content) as TopicTextQuiteView).buildClickableTopicText(
                view.findViewById<TopicTextQuiteView>(R.id.item_dynamic_tv_content),
                dynamicInfo.content,
                topic,
                dynamicInfo.topicTitleArr,
                true
            )
            // A TextView's line count is only meaningful after layout, so measuring is posted. The
            // first measurement is cached in dynamicInfo.lines, where 0 means not measured yet.
            // The fold button hides only when both the live and cached counts fit within
            // lineCount.
            view.findViewById<View>(R.id.item_dynamic_tv_content).post(object : Runnable {
                override fun run() {
                    if (dynamicInfo.lines == 0) {
                        dynamicInfo.lines =
                            (view.findViewById<View>(R.id.item_dynamic_tv_content) as TextView).lineCount
                    }
                    if ((view.findViewById<View>(R.id.item_dynamic_tv_content) as TextView).lineCount <= lineCount
                        && dynamicInfo.lines <= lineCount
                    ) {
                        (view.findViewById<View>(R.id.item_dynamic_tv_more_content) as TextView).visibility =
                            View.GONE
                    } else {
                        (view.findViewById<View>(R.id.item_dynamic_tv_more_content) as TextView).visibility =
                            View.VISIBLE
                        // The fold state lives on the Dynamic, so a rebound item reopens as it
                        // was. Expanded text is capped at 50 lines and collapsed text at
                        // lineCount.
                        if (dynamicInfo.isUnfold) {
                            (view.findViewById<View>(R.id.item_dynamic_tv_content) as TextView).maxLines =
                                50
                            (view.findViewById<View>(R.id.item_dynamic_tv_more_content) as TextView).text =
                                "收起"
                        } else {
                            (view.findViewById<View>(R.id.item_dynamic_tv_content) as TextView).maxLines =
                                lineCount
                            (view.findViewById<View>(R.id.item_dynamic_tv_more_content) as TextView).text =
                                "展开"
                        }
                        (view.findViewById<View>(R.id.item_dynamic_tv_more_content) as TextView).setOnClickListener(
                            object : View.OnClickListener {
                                // Flips isUnfold and applies the matching maxLines and label. The
                                // listener is set again on each posted pass, replacing the
                                // previous one.
                                override fun onClick(v: View) {
                                    if (!dynamicInfo.isUnfold) {
                                        dynamicInfo.isUnfold = true
                                        (view.findViewById<View>(R.id.item_dynamic_tv_content) as TextView).maxLines =
                                            50
                                        (view.findViewById<View>(R.id.item_dynamic_tv_more_content) as TextView).text =
                                            "收起"
                                    } else {
                                        dynamicInfo.isUnfold = false
                                        (view.findViewById<View>(R.id.item_dynamic_tv_content) as TextView).maxLines =
                                            lineCount
                                        (view.findViewById<View>(R.id.item_dynamic_tv_more_content) as TextView).text =
                                            "展开"
                                    }
                                }
                            })
                    }
                }
            })
        } else {
            // Empty content hides both the text and the fold button; no measuring runnable is
            // posted.
            setVisibleOrGoneNullable(view.findViewById<View>(R.id.item_dynamic_tv_content) as TextView, false)
            setVisibleOrGoneNullable(view.findViewById<View>(R.id.item_dynamic_tv_more_content) as TextView, false)
        }
        // 根据动态类型来加载相应通用布局文件,确定对应的类型布局
        val container = view.findViewById<View>(R.id.item_dynamic_image_container) as FrameLayout
        // 做数据的填充
        layoutVariableViews(context, container, dynamicInfo, position)
    }

    /**
     * Both paths run only for a logged-in user. A null context or a null dynamicInfo ends the
     * click silently; a null context returns before the login check.
     */
    private fun anchorInfoClick(context: Context?, dynamicInfo: Dynamic?) {
        if (context == null) return
        if (AppContext.currentUser==null) {
            CommonUtil.openLoginPageWithTag(
                context as Activity,
                (context as Activity).resources.getString(R.string.live_login_audience)
            )
            return
        }
        if (dynamicInfo == null) return
        // A live item (isplay 1) opens the room. Any other item opens the author's profile unless
        // fromType is 3.
        if (dynamicInfo.isplay == 1) {
            //直播动态不可能为0呀 空直播做拦截
            if (dynamicInfo.rid <= 0 || TextUtils.isEmpty(dynamicInfo.rid.toString())) {
                return
            }
            // These writes change the shared info object, so they persist on the Dynamic after the
            // room opens.
            dynamicInfo.info.rid = dynamicInfo.rid.toString()
            dynamicInfo.info.enterFrom = enterFrom
            dynamicInfo.info.fromSoucre = "发现-推荐"
            CommonUtil.openAnchorRoom(context, dynamicInfo.info)
        } else {
            if (fromType == 3) {
                return
            }
            if (TextUtils.isEmpty(dynamicInfo.info.uid)) {
                return
            }
            // The parsed uid must be positive; a zero or negative result stops here.
            val uid = CommonUtil.parseLongSafe(dynamicInfo.info.uid)
            if (uid <= 0) {
                return
            }
            // The tracker is updated with this item's id before the profile screen starts.
            DynamicTracker.updateDynamicId(dynamicInfo.dynamicid.toString())
            PersonalInforActivity.start(
                context,
                false,
                dynamicInfo.identity == 2,
                uid,
                true,
                true
            )
        }
    }

    /**
     * The viewer's privateChatBind is checked first. Values 1 and 2 open AccountIdentityDialog
     * with codes "9002" and "9003", and 9004 opens the real-name dialog; each returns before any
     * request. When currentUser is null, all three checks are skipped.
     */
    private fun sendGreetChat(anchorInfo: AnchorInfo, view: View, context: Context) {
        if (AppContext.currentUser != null && AppContext.currentUser!!.privateChatBind == 1) {
            AccountIdentityDialog.showDialog(context, "9002", context.getString(R.string.dialog_binding_phone_tips))
            return
        }
        if (AppContext.currentUser != null && AppContext.currentUser!!.privateChatBind == 2) {
            AccountIdentityDialog.showDialog(context, "9003", context.getString(R.string.dialog_binding_face_tips))
            return
        }
        if (AppContext.currentUser != null && AppContext.currentUser!!.privateChatBind == 9004) {
            CommonUtil.showRealNameDialogDefault(context)

            return
        }
        // The server's answer decides the outcome. Statuses 200, 600 and 601 open the chat screen,
        // and 401 and 402 share the settings dialog. Any other status shows statusText as a toast
        // when it is non-empty.
        ApiRequestManager.getInstance().getAcceptSendMsgState(anchorInfo.uid, object : ManagerCallbacks.IntStringCallback {
            override fun getData(status: Int, statusText: String?) {
                when (status) {
                    200, 600, 601 -> startChatFloat(anchorInfo, view)
                    401 -> {
                        // The dialog is shown only when it is not already showing, so repeated
                        // 401/402 answers do not stack dialogs.
                        if (sayHelloSettingDialog == null) sayHelloSettingDialog = SayHelloPerpareSettingDialog(context)
                        if (sayHelloSettingDialog != null && !sayHelloSettingDialog!!.isShowing) sayHelloSettingDialog!!.show(status, statusText)
                    }
                    402 -> {
                        if (sayHelloSettingDialog == null) sayHelloSettingDialog = SayHelloPerpareSettingDialog(context)
                        if (sayHelloSettingDialog != null && !sayHelloSettingDialog!!.isShowing) sayHelloSettingDialog!!.show(status, statusText)
                    }
                    else -> if (!TextUtils.isEmpty(statusText)) {
                        ToastUtil.showLongToast(statusText)
                    }
                }
            }
        })
    }


    /**
     * Maps an operation string from AttentionCancelSettingDialog to an action; unknown strings do
     * nothing. type_dynamic_delete is forwarded as onItemLike and type_dynamic_top as onItemClick,
     * both with layoutPosition.
     */
    private fun dynamicShare(
        context: Context?,
        dynamicInfo: Dynamic,
        operation: String,
        listener: DynamicDataAdapter.OnDynamicClickListener?
    ) {
        when (operation) {
            "type_dynamic_delete" -> if (listener != null && dynamicInfo.info != null) {
                listener.onItemLike(layoutPosition, dynamicInfo)
            }
            "type_dynamic_jubao" -> if (dynamicInfo.info != null) {
                // The report URL is built from the author uid and the item id and opened under the
                // report title. This branch needs a non-null info.
                val jubao = ScreenCaptureHelper.buildReportUrl(
                    "1",
                    dynamicInfo.info.uid,
                    "2",
                    "" + dynamicInfo.dynamicid,
                    ""
                )
                CommonUtil.openGameActivity(context, jubao, "举报", 5)
            }
            "type_dynamic_black" -> DynamicNavigator.getInstance()
                .showBlacklistDialog(
                    context as Activity,
                    true,
                    CommonUtil.parseLongSafe(dynamicInfo.info.uid)
                )
            // 分享到好友
            "ns_friend" -> {
                // Sharing is stricter than liking or commenting. It needs an id other than 0 and
                // -1 and a status of exactly "1", while the like and comment checks only reject
                // "0". Type 4 items are refused as well.
                if (dynamicInfo.dynamicid == 0L
                    || dynamicInfo.dynamicid == -1L
                    || !TextUtils.equals(
                        dynamicInfo.status,
                        "1"
                    )
                ) {
                    ToastUtil.showLongMessage("动态审核中,无法操作！")
                } else {
                    if (dynamicInfo.type == 4) {
                        ToastUtil.showLongMessage("系统动态,无法分享")
                    } else {
                        // The whole Dynamic is passed as a Serializable under "data_bean", so it
                        // must stay serializable.
                        val bundle = Bundle()
                        bundle.putSerializable("data_bean", dynamicInfo)
                        SelectFriendActivity.startActivity(context, "from_dynamic", bundle)
                    }
                }
            }
            "type_dynamic_top" -> if (listener != null && dynamicInfo.info != null) {
                listener.onItemClick(layoutPosition, dynamicInfo)
            }
        }
    }

    /**
     * Builds a ChatInfo with type 1 and the author's uid and nickname. It starts HelloChatActivity
     * with chat_type 3, using the context of the view that was passed in.
     */
    private fun startChatFloat(anchorInfo: AnchorInfo, view: View) {
        val bundle = Bundle()
        bundle.putInt("chat_type", 3)
        val chatInfo = ChatInfo()
        chatInfo.type = 1
        chatInfo.id = anchorInfo.uid
        chatInfo.chatName = anchorInfo.nickname
        bundle.putSerializable(ChatIntentKeys.chatInfoKey, chatInfo)
        HelloChatActivity.start(view.context, bundle)
    }

    /**
     * The popup is anchored to the given view. Sending goes to sendComment, and dismissing
     * discards whatever was typed.
     */
    private fun sendPopWindow(context: Context?, view: View, dynamicInfo: Dynamic?) {
        if (dynamicInfo == null) return
        val window = CommentInputPopWindow(
            context as Activity,
            false,
            null,
            null
        )
        window.show(view)
        window.setListener(object : CommentInputPopWindow.CommentSendListener {
            override fun onSend(content: String) {
                sendComment(content, dynamicInfo)
            }

            override fun onDismissed(content: String, operation: String?) {}
        })
    }

    /**
     * Empty or null content is dropped before any request. The request passes 0 and a null
     * argument along with the item id.
     */
    private fun sendComment(content: String?, dynamicInfo: Dynamic) {
        if (TextUtils.isEmpty(content)) return
        ApiRequestManager.getInstance().addComment(0, dynamicInfo.dynamicid, null, content, object : ManagerCallbacks.CommentCallback {
            // On success, an event carrying isComment true and the author uid is posted, but only
            // when info is non-null. The reply count on this card is not changed here.
            override fun onCommentData(commentData: CommentData?) {
                if (dynamicInfo.info == null) return
                val bundle = Bundle()
                bundle.putBoolean("isComment", true)
                bundle.putString("uid", dynamicInfo.info.uid)
                EventBus.getInstance().post("com.nineshow.dynamic.comment", 1048581, bundle)
            }

            override fun onCommentResult(commentResult: CommentResult?) {
                // Result codes 9002 and 9003 open AccountIdentityDialog with the server's message,
                // using this holder's item view context. Every other code is ignored.
                if (commentResult != null && commentResult.code == 9002) {
                    if (view.context != null) AccountIdentityDialog.showDialog(view.context, "" + commentResult.code, commentResult.message)
                } else if (commentResult != null && commentResult.code == 9003) {
                    if (view.context != null) AccountIdentityDialog.showDialog(view.context, "" + commentResult.code, commentResult.message)
                }
            }
        })
    }

    /**
     * 点赞
     */
    private fun doPraiseTask(context: Context, dynamicInfo: Dynamic) {
        // The token is added only for a logged-in user. The click event is recorded before the
        // request, so it counts attempts rather than successes.
        val client = HttpClient.getInstance()
        val params = NSRequestParams()
        params.put("subid", dynamicInfo.dynamicid)
        params.put("from_type", 1)
        if (AppContext.currentUser != null) {
            params.put("token", if (AppContext.currentUser != null) AppContext.currentUser!!.token else null)
        }
        //点击所有点赞
        EventTracker.onEvent("999103")
        client.getPlain("https://api.service.example/dynamic/praise/addPraise", params, object : JsonHttpResponseHandler<CommentResult?>() {
            public override fun onSuccess(statusCode: Int, error_msg: String?, message: String?, result: CommentResult?) {
                // Only code 200 updates the item. It sets ispraise to 1, adds one to upnum and
                // refreshes the counter, icon and shake animation on this holder's current view.
                // For example, upnum 9 becomes 10 and the label shows formatCountWanInt(10).
                if (result != null && 200 == result.code) {
                    dynamicInfo.ispraise = 1
                    dynamicInfo.upnum = dynamicInfo.upnum + 1
                    (view.findViewById<View>(R.id.item_dynamic_tv_like_number) as TextView).text =
                        CommonUtils2.formatCountWanInt(dynamicInfo.upnum.toInt())
                    val drawable = ContextCompat.getDrawable(context, R.drawable.ic_dynamic_wxc_like_selected)
                    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    (view.findViewById<View>(R.id.item_dynamic_tv_like_number) as TextView).setCompoundDrawables(drawable, null, null, null)
                    val shake = AnimationUtils.loadAnimation(context, R.anim.praise_scale_shake)
                    (view.findViewById<View>(R.id.item_dynamic_tv_like_number) as TextView).startAnimation(shake)
                    ToastUtil.showLongToast("喜欢成功")
                } else {
                    // A non-200 result shows the server message only when it is non-empty.
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.showMessage(context, message)
                    }
                }
            }

            // Network failures leave ispraise and upnum unchanged and show nothing.
            public override fun onFailure(statusCode: Int, error_msg: String?) {
            }
        })
    }

    /**
     * Searches the view it is given, which need not be this holder's item view, for iv_head_box.
     */
    fun startSvgAnimation(view: View) {
        val headBox = view.findViewById<View>(R.id.iv_head_box)
        // startAnimation() is called only when iv_head_box is an SVGAImageView that already holds an
        // SVGADrawable. Otherwise this does nothing.
        if (headBox != null && headBox is SVGAImageView) {
            val svgaView = headBox
            if (svgaView.drawable != null && svgaView.drawable is SVGADrawable) {
                svgaView.startAnimation()
            }
        }
    }
}
