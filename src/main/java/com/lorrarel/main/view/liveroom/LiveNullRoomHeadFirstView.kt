/*
 * Builds a live-room header strip from a RoomInfo: the avatar with an optional frame, a PK
 * punishment icon or win-record badge, the nickname, a hotness banner, the contribution users, and
 * a follow button that turns into a true-love badge. Taps on these children are not handled here.
 * Each is forwarded to the callback given to setManager, when that callback implements
 * View.OnClickListener, and the child view is passed so the host can tell the taps apart.
 * setManager should run before setRoomInfo, because refreshHeadInfo binds the contribution view
 * and picks the follow-button path from that callback. A follow tap shows a spinner and disables
 * the other head controls until the host calls updateFollowStatus, which animates the result.
 */
package com.lorrarel.main.view.liveroom

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lorrarel.main.R
import com.lorrarel.main.adapter.liveroom.ContributionTopUserAdapter
import com.lorrarel.main.bean.AnchorHotBean
import com.lorrarel.main.bean.ContributionTopUserList
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LiveRoomCallback
import com.lorrarel.main.common.util.LiveRoomHeadController
import com.lorrarel.main.common.util.ViewStateUtil
import com.lorrarel.main.common.util.ViewVisibilityUtil
import com.lorrarel.main.common.wish.AnchorHotAdapter
import com.lorrarel.main.fragment.MBPlayLiveFragment
import com.lorrarel.main.fragment.base.BaseLiveCommonFragment
import com.lorrarel.main.view.HeadBoxGradientView
import com.lorrarel.main.view.LiveRoomContributionUsersLongView
import com.lorrarel.main.view.SvgaAnimationCallback
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.dpToPx
import com.lorrarel.main.view.truncateWithEllipsis
import com.lorrarel.main.view.verticalbanner.VerticalBannerStreamView
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import session.AppContext
import com.blankj.utilcode.util.SizeUtils

class LiveNullRoomHeadFirstView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var ivHeaderImage: ImageView? = null
    private var iv_pk_punishment: ImageView? = null
    private var tv_pk_record: TextView? = null
    private var tvNickname: TextView? = null
    private var anchorCoinBanner: VerticalBannerStreamView? = null
    private var followLayout: FrameLayout? = null
    private var tvAddAttention: TextView? = null
    private var loadingPb: ProgressBar? = null
    private var loadOkSvg: SVGAImageView? = null
    private var bannerAdapter: AnchorHotAdapter? = null
    private var view_contribution_users: LiveRoomContributionUsersLongView? = null
    private var loveAndGuardLayout: ConstraintLayout? = null
    private var trueLoveBg: ImageView? = null
    private var ivTrueLove: ImageView? = null
    private var tv_true_love_bg: TextView? = null
    private var flRightButton: ConstraintLayout? = null
    private var tv_love_fans_hint: TextView? = null
    /**
     * This is the only public child reference, so hosts can reach the header background directly;
     * all other child views stay private.
     */
    var view_live_head_bg: View? = null
    private var headBoxView: HeadBoxGradientView? = null
    /**
     * Holds the last room passed in, and stays null until setRoomInfo or setRoomInfoAndRefresh
     * runs; refreshHeadInfo and refreshHotBanner both read it.
     */
    private var roomInfo: RoomInfo? = null

    /**
     * A new animator is created on every animateFollowLayoutWidth call, while the three animators
     * below are built once and reused.
     */
    private var widthAnimator: ObjectAnimator? = null
    private var alphaAnimator: ObjectAnimator? = null
    private var scaleXAnimator: ObjectAnimator? = null
    private var scaleYAnimator: ObjectAnimator? = null
    private var contributionUserAdapter: ContributionTopUserAdapter? = null

    /**
     * Set only from setRoomInfo's distribute flag. When true, refreshHeadInfo adds a 50dp right
     * margin, and no code path removes that margin afterwards.
     */
    private var isContributionRightAligned = false
    private var manager: LiveRoomHeadController? = null
    /**
     * Every click forward and the contribution-user handler check this with is-tests, so taps do
     * nothing before setManager and after cancelAnimations clears it.
     */
    private var fragment: LiveRoomCallback? = null

    /**
     * The order is required: the views must be found before the listeners bind to them, and
     * binding reads the adapter from view_contribution_users.
     */
    init {
        val resourceId = resourceLayout
        val inflater = LayoutInflater.from(context)
        // Passing this as the root attaches the inflated layout directly as children of this
        // FrameLayout, so findViewById in initViews can find them.
        inflater.inflate(resourceId, this)
        initViews()
        bindClickListeners()
    }

    private fun initViews() {
        view_live_head_bg = findViewById(R.id.view_live_head_bg)
        ivHeaderImage = findViewById(R.id.iv_header_image)
        iv_pk_punishment = findViewById(R.id.iv_pk_punishment)
        tv_pk_record = findViewById(R.id.tv_pk_record)
        tvNickname = findViewById(R.id.tv_nickname)
        anchorCoinBanner = findViewById(R.id.anchorCoinBanner)
        followLayout = findViewById(R.id.followLayout)
        tvAddAttention = findViewById(R.id.tvAddAttention)
        loadingPb = findViewById(R.id.loadingPb)
        loadOkSvg = findViewById(R.id.loadOkSvg)
        view_contribution_users = findViewById(R.id.view_contribution_users)
        loveAndGuardLayout = findViewById(R.id.loveAndGuardLayout)
        trueLoveBg = findViewById(R.id.trueLoveBg)
        ivTrueLove = findViewById(R.id.ivTrueLove)
        tv_true_love_bg = findViewById(R.id.tv_true_love_bg)
        flRightButton = findViewById(R.id.flRightButton)
        tv_love_fans_hint = findViewById(R.id.tv_love_fans_hint)

        // Flips every 10 seconds; startSlowBannerFlip stretches this to 2 minutes.
        anchorCoinBanner?.setFlipInterval(10000)
    }

    private val resourceLayout: Int
        get() = R.layout.view_mb_first_head_room_gride_live

    /**
     * A null roomInfo or a signed value other than 1 hides both the badge and the whole right
     * button. A signed room of type 19 chooses between the follow button and the badge. Any other
     * type keeps followLayout's space with INVISIBLE once followed.
     */
    private fun setAttentionStatus(roomInfo: RoomInfo?) {
        if (roomInfo?.signed == 1) {
            ViewVisibilityUtil.show(flRightButton)
            if (roomInfo.roomType == 19) {
                if (roomInfo.isfollow) {
                    ViewVisibilityUtil.hide(followLayout)
                    ViewVisibilityUtil.show(loveAndGuardLayout)
                } else {
                    val userSession = AppContext.currentUser
                    // An anchor viewing a type-19 room they don't follow gets 30dp right padding
                    // on the nickname and no right button, and the method returns before the final
                    // check.
                    if (userSession?.is_anchor == 1) {
                        tvNickname?.setPadding(
                            0, 0,
                            dpToPx(context, 30f), 0
                        )
                        ViewVisibilityUtil.hide(flRightButton)
                        return
                    } else {
                        ViewVisibilityUtil.show(flRightButton)
                        ViewVisibilityUtil.show(followLayout)
                        ViewVisibilityUtil.hide(loveAndGuardLayout)
                    }
                }
            } else {
                // For example, a followed room of another type gives followLayout INVISIBLE and
                // loveAndGuardLayout VISIBLE, so the final check keeps flRightButton shown; an
                // unfollowed one gives VISIBLE and GONE, which also keeps it shown.
                followLayout?.visibility = if (roomInfo.isfollow) View.INVISIBLE else View.VISIBLE
                loveAndGuardLayout?.visibility =
                    if (roomInfo.isfollow) View.VISIBLE else View.GONE
            }
        } else {
            ViewVisibilityUtil.hide(loveAndGuardLayout)
            ViewVisibilityUtil.hide(flRightButton)
            return
        }
        // This last check applies to the branches that reach it: flRightButton stays shown unless
        // followLayout is INVISIBLE and loveAndGuardLayout is GONE. Branches that hide the whole
        // button return before this point.
        if (followLayout?.visibility == View.INVISIBLE && loveAndGuardLayout?.visibility == GONE) {
            ViewVisibilityUtil.hide(flRightButton)
        } else {
            ViewVisibilityUtil.show(flRightButton)
        }
    }

    /**
     * Each listener passes its own child view, not the lambda's v, to the host's onClick, so the
     * host can compare the source by identity.
     */
    private fun bindClickListeners() {
        // 头像
        ivHeaderImage?.setOnClickListener { v: View? ->
            if (fragment is View.OnClickListener) {
                val listener = fragment as View.OnClickListener
                listener.onClick(ivHeaderImage!!)
            }
        }
        // pk惩罚
        iv_pk_punishment?.setOnClickListener { v: View? ->
            if (fragment is View.OnClickListener) {
                val listener = fragment as View.OnClickListener
                listener.onClick(iv_pk_punishment!!)
            }
        }
        // 昵称
        tvNickname?.setOnClickListener { v: View? ->
            if (fragment is View.OnClickListener) {
                val listener = fragment as View.OnClickListener
                listener.onClick(tvNickname!!)
            }
        }
        // banner
        anchorCoinBanner?.setOnBulletinItemClickListener(object :
            VerticalBannerStreamView.BulletinItemClickListener {
            override fun onItemClick(position: Int) {
                val list = bannerAdapter?.hotList
                // The position indexes the adapter's hotList, which refreshHeadInfo builds with a
                // single item. The bean's type is stored in the banner's tag so the host can read
                // it from the view it receives.
                val bean = list?.get(position)
                anchorCoinBanner?.tag = bean?.type
                if (fragment is View.OnClickListener) {
                    val listener = fragment as View.OnClickListener
                    listener.onClick(anchorCoinBanner!!)
                }
            }
        })
        // 关注
        followLayout?.setOnClickListener { v: View? ->
            if (AppContext.currentUser == null) {
                CommonUtils.openLoginActivity(context)
                return@setOnClickListener
            }
            setViewClickStatus(false)
            ViewVisibilityUtil.hide(tvAddAttention)
            ViewVisibilityUtil.show(loadingPb)
            if (fragment is View.OnClickListener) {
                val listener = fragment as View.OnClickListener
                listener.onClick(followLayout!!)
            }
        }
        // 点击爱情证书提醒
        tv_love_fans_hint?.setOnClickListener { v: View? ->
            if (fragment is View.OnClickListener) {
                val listener = fragment as View.OnClickListener
                listener.onClick(tv_love_fans_hint!!)
            }
        }
        // 真爱证书
        ivTrueLove?.setOnClickListener { v: View? ->
            if (fragment is View.OnClickListener) {
                val listener = fragment as View.OnClickListener
                // Tapping ivTrueLove reports trueLoveBg as the source view, so the host must check
                // for trueLoveBg to detect this tap.
                listener.onClick(trueLoveBg!!)
            }
        }
        contributionUserAdapter = view_contribution_users?.contributionUserAdapter
        // User taps inside the contribution list go to setContributionTopUser with the uid as a
        // string, and BaseLiveCommonFragment is tested first. A host of neither type ignores these
        // taps.
        contributionUserAdapter?.onUserClick = { user ->
            val userId = user.uid.toString()
            if (fragment is BaseLiveCommonFragment) {
                (fragment as BaseLiveCommonFragment).setContributionTopUser(userId)
            } else if (fragment is MBPlayLiveFragment) {
                (fragment as MBPlayLiveFragment).setContributionTopUser(userId)
            }
        }
        view_contribution_users?.setOnClickListener { v: View? ->
            if (fragment is View.OnClickListener) {
                val listener = fragment as View.OnClickListener
                listener.onClick(view_contribution_users)
            }
        }
    }

    /**
     * 设置头部控件是否可点击
     */
    private fun setViewClickStatus(isClick: Boolean) {
        // This covers only the avatar, nickname, PK punishment icon and banner, setting both
        // enabled and clickable together. followLayout and the badge are not touched.
        ivHeaderImage?.isEnabled = isClick
        ivHeaderImage?.isClickable = isClick
        tvNickname?.isEnabled = isClick
        tvNickname?.isClickable = isClick
        iv_pk_punishment?.isEnabled = isClick
        iv_pk_punishment?.isClickable = isClick
        anchorCoinBanner?.isEnabled = isClick
        anchorCoinBanner?.isClickable = isClick
    }

    /**
     *初始化数据，返回 头像、房间号、热度、贡献代币用户
     */
    fun setRoomInfo(roomInfo: RoomInfo, distribute: Boolean) {
        // distribute is stored before refreshHeadInfo runs, so that same refresh already applies
        // the right margin.
        this.roomInfo = roomInfo
        this.isContributionRightAligned = distribute
        refreshHeadInfo()
    }

    /**
     * Rebuilds the whole header from the stored roomInfo in this order: avatar, PK state, frame,
     * nickname, banner, contributors, margin, love level, and finally the follow button state.
     */
    fun refreshHeadInfo() {
        if (context == null) return
        ivHeaderImage?.let { head ->
            ImageLoader.loadHeadImage(context, roomInfo?.headimage, head)
        }
        val roomIconInfo = roomInfo
        // When blackHouse is 0, the record path runs. Both the icon and the badge are first reset
        // through setVisibilityOfTwo, and the badge is shown only when succnum parses to at least
        // 3. Any other blackHouse value, or a null room, shows the punishment icon and removes the
        // badge.
        if (roomIconInfo != null && roomIconInfo.blackHouse == 0) {
            ViewStateUtil.setVisibilityOfTwo(iv_pk_punishment, tv_pk_record, 8)
            // For example, a succnum of "5" shows the grain background with the text 5, "1200"
            // shows the 999 artwork with empty text, and "2" leaves the badge hidden.
            if (roomIconInfo.bhouse != null && !TextUtils.isEmpty(roomIconInfo.bhouse?.succnum) && Integer.valueOf(
                    roomIconInfo.bhouse?.succnum
                ) >= 3
            ) {
                ViewStateUtil.setViewVisibility(tv_pk_record, VISIBLE)
                if (Integer.valueOf(roomIconInfo.bhouse?.succnum) > 999) {
                    tv_pk_record?.setBackgroundResource(R.drawable.pk_record_icon_999)
                    tv_pk_record?.text = ""
                } else {
                    tv_pk_record?.setBackgroundResource(R.drawable.pk_grain_record_icon)
                    //显示胜场数
                    ViewStateUtil.setHtmlText(tv_pk_record, roomIconInfo.bhouse?.succnum)
                }
            }
        } else {
            ViewStateUtil.setViewVisibility(iv_pk_punishment, VISIBLE)
            ViewStateUtil.setViewVisibility(tv_pk_record, GONE)
        }
        // The frame is applied only when the record badge is not visible. The frame URL prefers
        // headframeFullUrl and falls back to headframe when that is empty.
        if (tv_pk_record?.visibility != VISIBLE) {
            //如果用户有头饰
            val headFrameUrl =
                if (TextUtils.isEmpty(roomInfo?.headframeFullUrl)) roomInfo?.headframe else roomInfo?.headframeFullUrl
            // 检查头框视图是否已添加，如果没有则添加
            if (headBoxView == null && context != null) {
                if (ivHeaderImage != null) {
                    // 重新设置原有的ImageView的大小
                    val originalParams = ivHeaderImage?.layoutParams
                    if (!TextUtils.isEmpty(headFrameUrl)) {
                        originalParams?.width = CommonUtils.dip2px(context, 28f)
                        originalParams?.height = CommonUtils.dip2px(context, 28f)
                    } else {
                        originalParams?.width = CommonUtils.dip2px(context, 26f)
                        originalParams?.height = CommonUtils.dip2px(context, 26f)
                    }
                    ivHeaderImage?.layoutParams = originalParams
                    // 创建新的HeadBoxGradientView
                    headBoxView = HeadBoxGradientView(context)
                    headBoxView?.setHeadImageView(ivHeaderImage!!)
                }
            }
            headBoxView?.loadBoxImage(headFrameUrl)
        }
        // 文本类
        tvNickname?.text = truncateWithEllipsis(roomInfo?.nickname, 4)
        //热度
        val hotList =
            arrayListOf(AnchorHotBean(roomInfo?.let { CommonUtils.formatCountWithUnit(it.newhotprice, "w") }, 1))
        // The banner gets a fresh one-item adapter on every refresh, holding newhotprice formatted
        // with the unit "w". With no room, that item's text is null.
        if (context != null) {
            bannerAdapter = AnchorHotAdapter(context, hotList)
            anchorCoinBanner?.adapter = bannerAdapter
        }
        //贡献者用户
        roomInfo?.let {
            // The contribution view is bound only when both a room and a callback exist, which is
            // why setManager must come first.
            fragment?.let { frag ->
                view_contribution_users?.bindRoom(it, frag)
            }
        }
        if (isContributionRightAligned) {
            val lp = view_contribution_users?.layoutParams as ConstraintLayout.LayoutParams
            lp.rightMargin = dpIntToPx(context, 50)
            view_contribution_users?.layoutParams = lp
        }
        //真爱标示
        roomInfo?.let { roomInfo ->
            //真爱证书
            setLoveLevel(roomInfo.loveLevel)
            // Only a BaseLiveCommonFragment host, with no user or a user who is not an anchor,
            // goes through setAttentionStatus. Any other host, or an anchor user, always gets the
            // badge shown and the follow button hidden.
            if (fragment is BaseLiveCommonFragment) {
                //如果是主播登录，打开直播间隐藏关注按钮
                if (AppContext.currentUser == null || AppContext.currentUser?.is_anchor != 1) {
                    setAttentionStatus(roomInfo) //设置关注按钮的显示状态
                    return
                }
            }
            //隐藏关注按钮或现实关注按钮
            ViewVisibilityUtil.show(flRightButton)
            // followLayout is hidden here on every refresh.
            ViewVisibilityUtil.hide(followLayout)
            ViewVisibilityUtil.show(loveAndGuardLayout)
        }
    }

    /**
     * 显示关注动画初始状态 直播 关注 + 默认现实
     */
    fun showLoadingState() {
        // Resets to the unfollowed look: the follow button with its label, no spinner and no
        // badge. The unfollow width animation also ends here.
        ViewVisibilityUtil.show(followLayout)
        ViewVisibilityUtil.show(tvAddAttention)
        ViewVisibilityUtil.hide(loadingPb)
        ViewVisibilityUtil.hide(loveAndGuardLayout)
    }

    /**
     * 更新关注状态 直播 关注 + 真爱
     */
    fun updateFollowStatus(roomInfo: RoomInfo) {
        // On follow, the love level is set first. Type-19 rooms swap straight to the badge. Other
        // types decode head_follow_success.svga from assets and swap the spinner for it when
        // decoding completes.
        if (roomInfo.isfollow) {
            setLoveLevel(roomInfo.loveLevel)
            //关注状态
            if (roomInfo.roomType == 19) {
                setViewClickStatus(true)
                ViewVisibilityUtil.hide(followLayout)
                ViewVisibilityUtil.show(loveAndGuardLayout)
            } else {
                // The callback is attached before decoding starts, so it is already in place when
                // the animation finishes. It then re-enables the head and runs the badge
                // animation. A decode error skips straight to the same two steps.
                loadOkSvg?.callback = object : SvgaAnimationCallback() {
                    override fun onFinished() {
                        setViewClickStatus(true)
                        startLoveAndGuardAnim()
                    }

                }
                SVGAParser.shareParser().decodeFromAssets("head_follow_success.svga", object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        ViewVisibilityUtil.hide(loadingPb)
                        ViewVisibilityUtil.show(loadOkSvg)
                        loadOkSvg?.setVideoItem(videoItem)
                        loadOkSvg?.startAnimation()
                    }

                    override fun onError() {
                        setViewClickStatus(true)
                        startLoveAndGuardAnim()
                    }
                }, null)
            }
        } else {
            //取消关注
            setViewClickStatus(true)
            // Unfollowing re-enables the head at once, then runs the shrink animation, which ends
            // in showLoadingState.
            animateFollowLayoutWidth(false)
        }
    }

    fun setLoveLevel(loveLevel: Int) {
        // A level of zero or below leaves the icon and the number as they were; it does not clear
        // them.
        if (loveLevel > 0) {
            ivTrueLove?.setImageResource(R.drawable.icon_true_love_doutu_level)
            tv_true_love_bg?.text = loveLevel.toString()
        }
    }

    /**
     * 设置贡献排行榜真实数据+全贡用户数据
     */
    fun setContributionUsers(list: ContributionTopUserList) {
        // Passes the list straight to the contribution view, which does all the rendering.
        view_contribution_users?.updateUsers(list)
    }

    /**
     * 更新贡献总额
     */
    fun updateContributionTotal(total: Long) {
        // The total is handed to the contribution view unchanged.
        view_contribution_users?.getContributionUserList(total)
    }

    /**
     * 更新贡献用户卡片
     */
    fun updateContributionUser(toUser: String, userName: String?) {
        view_contribution_users?.openUserCard(toUser, userName)
    }

    fun clickHeadImage() {
        // performClick runs the avatar listener, so the host receives ivHeaderImage just as it
        // would for a real tap.
        ivHeaderImage?.performClick()
    }

    fun startSlowBannerFlip() {
        // Only the interval changes, to 120000 ms; the banner's adapter and content stay as they
        // were.
        anchorCoinBanner?.setFlipInterval(120000)
    }

    /**
     * Rebuilds the banner from the stored roomInfo's newhotprice, the same way refreshHeadInfo
     * does.
     */
    fun refreshHotBanner(hot: Long) {
        val newList = arrayListOf(
            AnchorHotBean(
                roomInfo?.let { CommonUtils.formatCountWithUnit(it.newhotprice, "w") },
                1
            )
        )
        if (context != null) {
            bannerAdapter = AnchorHotAdapter(context, newList)
            anchorCoinBanner?.adapter = bannerAdapter
        }
    }

    fun showHotPrice(newHot: Long) {
        // Formats the given value directly and does not update roomInfo, so a later
        // refreshHeadInfo shows newhotprice again.
        val newList = arrayListOf(AnchorHotBean(CommonUtils.formatCountWithUnit(newHot, "w"), 1))
        if (this.context != null) {
            this.bannerAdapter = AnchorHotAdapter(this.context, newList)
            anchorCoinBanner?.adapter = this.bannerAdapter
        }
    }

    //隐藏和显示关注按钮
    fun setFollowChange(on: Boolean) {
        // On shows the badge and keeps the follow button's space with INVISIBLE, while off removes
        // the badge with GONE. flRightButton itself is not touched.
        if (on) {
            loveAndGuardLayout?.visibility = VISIBLE
            followLayout?.visibility = View.INVISIBLE
        } else {
            loveAndGuardLayout?.visibility = GONE
            followLayout?.visibility = VISIBLE
        }
    }

    /**
     * 设置头部管理器和回调
     */
    fun setManager(
        manager: LiveRoomHeadController,
        fragment: LiveRoomCallback?
    ) {
        // Stores the host callback that the click forwards, the contribution binding and
        // refreshHeadInfo's branch choice all depend on.
        this.manager = manager
        this.fragment = fragment
    }

    /**
     * 播放关注成功动画
     */
    @SuppressLint("ObjectAnimatorBinding")
    fun startLoveAndGuardAnim() {
        // The three animators are created lazily and reused. The alpha animation runs 0 to 1 over
        // 250ms on trueLoveBg, and the scale animations run 0, 1, 1.1, 1 over 300ms on ivTrueLove,
        // giving a small overshoot.
        if (alphaAnimator == null) {
            //背景透明度
            alphaAnimator =
                ObjectAnimator.ofFloat(trueLoveBg, "alpha", 0.0f, 1.0f).setDuration(250)
            alphaAnimator!!.interpolator = LinearInterpolator()
        }
        if (scaleXAnimator == null) {
            //背景X轴
            scaleXAnimator =
                ObjectAnimator.ofFloat(ivTrueLove, "scaleX", 0.0f, 1.0f, 1.1f, 1.0f)
                    .setDuration(300)
            scaleXAnimator!!.interpolator = LinearInterpolator()
        }
        if (scaleYAnimator == null) {
            //背景Y轴
            scaleYAnimator =
                ObjectAnimator.ofFloat(ivTrueLove, "scaleY", 0.0f, 1.0f, 1.1f, 1.0f)
                    .setDuration(300)
            scaleYAnimator!!.interpolator = LinearInterpolator()
        }
        // A new set is built on each call and played with all three animators together. It starts
        // inside the width animation's end callback, just before the badge is shown.
        val animatorSet = AnimatorSet()
        animatorSet.play(alphaAnimator).with(scaleXAnimator)
            .with(scaleYAnimator)
        ViewVisibilityUtil.toggle(followLayout)
        val callback = {
            animatorSet.start()
        }
        animateFollowLayoutWidth(true, callback)
    }

    /**
     * Clearing fragment means later taps are no longer forwarded until setManager is called again.
     */
    fun cancelAnimations() {
        alphaAnimator?.cancel()
        scaleXAnimator?.cancel()
        scaleYAnimator?.cancel()
        fragment = null
    }

    //缩放动画
    //关注和真爱按钮切换
    @SuppressLint("ObjectAnimatorBinding")
    fun animateFollowLayoutWidth(isLarge: Boolean, onAnimationEnd: (() -> Unit)? = null) {
        // Animates followLayout's width over 150ms with a linear curve. isLarge picks the
        // direction, and the optional callback runs when the animation ends.
        val smallWidth = SizeUtils.dp2px(36F)
        val largeWidth = SizeUtils.dp2px(36F)

        // 创建宽度变化动画
        widthAnimator = ObjectAnimator.ofInt(
            followLayout,
            "width",
            if (isLarge) smallWidth else largeWidth,
            if (isLarge) largeWidth else smallWidth
        ).apply {
            // Each animated int is copied into followLayout's layoutParams before requesting
            // layout, so the size change goes through layout.
            addUpdateListener { animation ->
                val params = followLayout?.layoutParams
                params?.width = animation.animatedValue as Int
                followLayout?.requestLayout()
            }
        }
        widthAnimator?.interpolator = LinearInterpolator()
        // 设置动画时长
        widthAnimator?.duration = 150
        widthAnimator?.start()
        // 添加动画监听见
        widthAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            // The caller's callback runs first. Then growing swaps to the badge, while shrinking
            // restores the unfollowed look. An Animator cancel also reaches onAnimationEnd, so the
            // swap still happens.
            override fun onAnimationEnd(animation: Animator) {
                if (onAnimationEnd != null) {
                    onAnimationEnd()
                }
                if (isLarge) {
                    ViewVisibilityUtil.hide(followLayout)
                    ViewVisibilityUtil.show(loveAndGuardLayout)
                } else {
                    showLoadingState()
                }
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(animation: Animator) {

            }
        })
    }

    /**
     * 更新房间信息并刷新
     */
    fun setRoomInfoAndRefresh(roomInfo: RoomInfo) {
        // Unlike setRoomInfo, this keeps the earlier isContributionRightAligned value.
        this.roomInfo = roomInfo
        refreshHeadInfo()
    }
}
