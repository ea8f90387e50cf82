/*
 * Shows one tab of a live room's audience panel: online users, voice-room ranking, gift records
 * with earnings totals, per-show or weekly contribution rank, or the anchor hot rank, chosen by
 * the type and room that newInstance stores in arguments. onActivityCreated runs initView, which
 * picks the adapter and paging mode, then initEvent, which wires refresh, load-more, retry and
 * scroll listeners onto them. onFirstVisible loads the slide animations and makes the first
 * refresh through getDataByType, whose callbacks fill the shared adapter list, switch the state
 * view and end the refresh indicator. Contribution and hot rank responses also fill a bottom
 * panel, which the scroll listener hides while scrolling.
 */
package com.lorrarel.main.fragment.liveroom

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.adapter.liveroom.AnchorHotRankAdapter
import com.lorrarel.main.adapter.liveroom.LiveRoomUserAdapter
import com.lorrarel.main.bean.AnchorHotRankData
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.ContributionUserListBean
import com.lorrarel.main.bean.EarningsResult
import com.lorrarel.main.bean.GiftHistoryResult
import com.lorrarel.main.bean.HotRankData
import com.lorrarel.main.bean.OnlineUserListBean
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.bean.RoomLastInfo
import com.lorrarel.main.bean.UserBase
import com.lorrarel.main.bean.UserBean
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.DensityUtil
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LiveFileImageLoader
import com.lorrarel.main.common.util.LiveRoomCallback
import com.lorrarel.main.common.util.DynamicNavigator
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.fragment.BaseManagerFragment
import com.lorrarel.main.lib.smartrefresh.SmartRefreshLayout
import com.lorrarel.main.view.CenteredImageSpan
import com.lorrarel.main.view.HeadBoxGradientView
import com.lorrarel.main.view.NewAnchorSpendingHeadView
import com.lorrarel.main.view.StateThreadView
import com.lorrarel.main.view.TrueLoveFansBadgeAudioLayout
import com.lorrarel.main.view.dialog.ContributionPopup
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundTextView
import constants.EnterFromConstants
import events.EventBus
import java.util.ArrayList
import pl.droidsonroids.gif.GifDrawable
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import session.AppContext

@Suppress("DEPRECATION")
class LiveRoomUserFragment : BaseManagerFragment() {

    /**
     * Sizes a loaded level GIF to 52dp wide, keeping its aspect ratio, caches it under key and
     * sets it as a centered image span. For example a 100x40 GIF, with 52dp at 156px, gets bounds
     * 156x62. The second index argument is not read. Any exception while building the span is
     * swallowed, leaving the text view as it was.
     */
    private class InitMyDataSpanCallback : (TextView, SpannableStringBuilder, String, Int, Int, GifDrawable) -> Unit {
        override fun invoke(textView: TextView, spannableStringBuilder: SpannableStringBuilder, key: String, article_start: Int, article_start1: Int, gifDrawable: GifDrawable) {
            try {
                val imageW = gifDrawable.intrinsicWidth
                val imageH = gifDrawable.intrinsicHeight
                val containerViewW = DensityUtil.dpToPx(AppContext.appContext, 52F)
                // Height is intrinsic height over intrinsic width times the target width, divided
                // in float so a GIF wider than tall does not round to zero before scaling.
                val containerViewH = imageH.toFloat() / imageW * containerViewW
                gifDrawable.setBounds(0, 0, containerViewW, containerViewH.toInt())
                // Caching before display lets a later getCachedGif lookup with the same key reuse
                // this drawable without loading it again.
                LiveFileImageLoader.getInstance().putGifCache(key, gifDrawable)
                val imgSpan = ImageSpan(gifDrawable, ImageSpan.ALIGN_CENTER)
                // The image replaces the single placeholder character at article_start
                spannableStringBuilder.setSpan(imgSpan, article_start, article_start + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                spannableStringBuilder.trim()

                textView.text = spannableStringBuilder
            } catch (ex: Exception) {

            }

        }
    }

    private class ShowTrueLoveAction : () -> Unit {
        override fun invoke() {
            // Posts the show_true_love event on the shared event bus for whatever listens to it.
            EventBus.getInstance().post("show_true_love")
        }

    }

    /**
     * Online-user errors only toast the server message; the request code is ignored.
     */
    private class OnlineUserListErrorCallback : (Int?, String?) -> Unit {
        override fun invoke(code: Int?, errorMsg: String?) {
            ToastUtils3.showShort(errorMsg)
        }
    }

    /**
     * Unlike the other error callbacks, this one skips the toast when the message is null.
     */
    private class HotAnchorRankErrorCallback : (String?) -> Unit {
        override fun invoke(errorMsg: String?) {
            errorMsg?.let { ToastUtils3.showShort(it) }
        }
    }

    /**
     * Gift record errors only toast the message; the code is ignored.
     */
    private class GiftHistoryErrorCallback : (Int?, String?) -> Unit {
        override fun invoke(code: Int?, message: String?) {
            ToastUtils3.showShort(message)
        }
    }

    /**
     * Contribution rank errors only toast the message; the code is ignored.
     */
    private class ContributionListErrorCallback : (Int?, String?) -> Unit {
        override fun invoke(code: Int?, errorMsg: String?) {
            ToastUtils3.showShort(errorMsg)
        }
    }

    /**
     * Attached to the send-gift button in initEvent; opening the gift panel is left to whatever
     * handles action_live_show_gift_pop on the bus.
     */
    private class GiftPopClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            EventBus.getInstance().post("action_live_show_gift_pop")
        }
    }

    /**
     * Shows an explanatory popup for the other-earnings figure when bgView3 is tapped and closes
     * it by itself after five seconds. It holds the fragment to read its context, view and
     * roomInfo at click time.
     */
    private class EarningsTipClickListener(val liveRoomUserFragment: LiveRoomUserFragment) : View.OnClickListener {

        override fun onClick(v: View?) {
            // Returns when the fragment is detached, since both the popup and the dp conversion
            // need a context.
            val thisContext = liveRoomUserFragment.context ?: return

            val viewWidth = liveRoomUserFragment.requireView().findViewById<View>(R.id.bgView3).width
            // Horizontal offset for the popup is half the width of bgView3 less 56dp; for example
            // a 720px view with 56dp at 168px gives 360 - 168 = 192.
            val x = viewWidth / 2 - dpIntToPx(thisContext, 56)

            // Room type 19 gets the text about earnings from anchors joining the fan group; every
            // other room type, or a missing roomInfo, gets the text about users joining.
            val content = (if (liveRoomUserFragment.roomInfo != null && liveRoomUserFragment.roomInfo!!.roomType == 19) {
                "主播加入粉丝团产生的收益"
            } else {
                "用户加入粉丝团等产生的收益"
            })
            val mPopupWindow = ContributionPopup(thisContext, content)
            // The popup is placed bottom-end with the computed x and a 90dp vertical offset.
            mPopupWindow.showAtLocation(liveRoomUserFragment.requireView().findViewById<TextView>(R.id.otherEarningsDesc), Gravity.BOTTOM or Gravity.END, x, dpIntToPx(thisContext, 90))

            val dismissRunnable = DismissTipRunnable(mPopupWindow, this)

            // The timer is posted on the description view, so it runs on the UI thread; 5000 ms
            // after the tap the runnable closes the popup if it is still up.
            liveRoomUserFragment.requireView().findViewById<TextView>(R.id.otherEarningsDesc).postDelayed(dismissRunnable, 5000)

        }

        /**
         * Delayed closer for the tip popup. It does nothing once the fragment has lost its
         * context, and skips a popup that is already closed, so a popup closed by the user is not
         * dismissed again.
         */
        private class DismissTipRunnable(val popup: ContributionPopup?, val listener: EarningsTipClickListener) : Runnable {

            override fun run() {
                if (listener.liveRoomUserFragment.context == null) return

                if (popup != null && popup.isShowing) {
                    popup.dismiss()
                }
            }
        }
    }


    /**
     * Page index of the last request for the paged tabs; online users and gift records start at 0,
     * the voice ranking at 1, and load-more advances it before the request is sent.
     */
    private var page = 0
    /**
     * One of the TYPE_ constants from the companion; read from arguments in initView and used by
     * getDataByType, the adapter and the scroll listener to decide what to load and show.
     */
    private var type = TYPE_ONLINE_USER

    /**
     * Created only for the hot rank tab while userAdapter covers every other tab, so once initView
     * passes its context check exactly one of the two is non-null.
     */
    private var anchorHotAdapter: AnchorHotRankAdapter? = null

    /**
     * Room whose data the tab shows, from the key_room argument; the online-user, gift and
     * contribution requests read its rid with !!, so those tabs require a non-null room.
     */
    private var roomInfo: RoomInfo? = null

    private var userAdapter: LiveRoomUserAdapter? = null

    /**
     * Slide-in and slide-out animations for the bottom panels, loaded in onFirstVisible and
     * started by the scroll listener.
     */
    private lateinit var inAnim: Animation
    private lateinit var outAnim: Animation
    /**
     * Callback handed on to the personal-info dialog in showUserInfoDialog; set from outside
     * through setLiveBaseInterface.
     */
    private var fragment: LiveRoomCallback? = null

    override fun setLayoutId(): Int {
        return R.layout.fragment_user_liveroom_dir
    }


    fun setLiveBaseInterface(liveBaseFragment: LiveRoomCallback?) {
        fragment = liveBaseFragment
    }


    /**
     * Loads the per-show or weekly contribution rank in one request. type - 2 turns the tab type
     * into the request value: 0 for TYPE_CONTRIBUTION_THIS_TIME and 2 for TYPE_CONTRIBUTION_RANK.
     * The response carries both day and week lists; the tab type picks which one fills the
     * adapter, and the user entry fills the bottom panel through initMyData.
     */
    private fun getContributionList() {
        KlevelHttpHelper.getInstance().getContributionRank(this::class.java, roomInfo!!.rid, "1", type - 2, AppContext.currentUser?.uid, onResult@{ contributionUserListBean: ContributionUserListBean?, _: String? ->
            userAdapter?.userList?.clear()
            // The old rows are cleared before the result is checked, so a null or non-200 response
            // leaves an empty list with the state view unchanged.
            userAdapter?.notifyDataSetChanged()
            (requireView().findViewById<View>(R.id.srl_liveroom_user) as? SmartRefreshLayout)?.finishRefresh()
            // Only code 200 counts as success; anything else returns after the clear and the end
            // of the refresh above.
            if (contributionUserListBean == null || 200 != contributionUserListBean.getCode()) return@onResult

            // The day list is used only on the per-show tab; when it is null or empty the code
            // falls through to the empty state below.
            if (type == TYPE_CONTRIBUTION_THIS_TIME && !contributionUserListBean.getData().getDay().isNullOrEmpty()) {
                (requireView().findViewById<View>(R.id.sv_state_view) as? StateThreadView)?.showContent()
                userAdapter?.userList?.addAll(contributionUserListBean.getData().getDay())
                userAdapter?.notifyDataSetChanged()

                // The current user's own entry, when present, fills the bottom panel; without it
                // the panel keeps what it showed before.
                contributionUserListBean.getData().getUser()?.let { initMyData(it) }
                return@onResult
            }

            if (type == TYPE_CONTRIBUTION_RANK && !contributionUserListBean.getData().getWeek().isNullOrEmpty()) {
                (requireView().findViewById<View>(R.id.sv_state_view) as? StateThreadView)?.showContent()
                userAdapter?.userList?.addAll(contributionUserListBean.getData().getWeek())
                userAdapter?.notifyDataSetChanged()

                contributionUserListBean.getData().getUser()?.let { initMyData(it) }
                return@onResult
            }

            // Reached when the list matching the tab is null or empty; each contribution tab has
            // its own empty text.
            if (type == TYPE_CONTRIBUTION_THIS_TIME)
                (requireView().findViewById<View>(R.id.sv_state_view) as? StateThreadView)?.showEmpty("暂无本场贡献值数据")
            else if (type == TYPE_CONTRIBUTION_RANK)
                (requireView().findViewById<View>(R.id.sv_state_view) as? StateThreadView)?.showEmpty("暂无周贡献值数据")
        }, { code: Int, errorMsg: String? ->
            (requireView().findViewById<View>(R.id.srl_liveroom_user) as? SmartRefreshLayout)?.finishRefresh()
            ContributionListErrorCallback().invoke(code, errorMsg)
        })
    }

    /**
     * Single entry for refresh, load-more and state-view retry: isRefresh true restarts paging,
     * false asks for the next page. The hot rank and contribution loaders take no page and always
     * fetch the whole list.
     */
    private fun getDataByType(isRefresh: Boolean) {
        when (type) {
            TYPE_ONLINE_USER -> {
                getOnlineUserList(isRefresh)
            }

            TYPE_GIFT_RECORD -> {
                getGiftHistory(isRefresh)
                // The gift record tab also reloads the earnings totals above the list, on
                // load-more as well as on refresh.
                getEaringsTotal()
            }

            TYPE_CONTRIBUTION_HOT_RANK -> {
                getHotAnchorRank()
            }

            TYPE_VOICE_HEART -> {
                getVoiceHearList(isRefresh)
            }

            else -> {
                getContributionList()
            }
        }
    }

    /**
     * Only a result callback is passed; it makes the earnings header visible, which initView
     * hides, and writes the total, gift and other earnings from the response data.
     */
    private fun getEaringsTotal() {
        KlevelHttpHelper.getInstance()
            .getEarningsTotal(this::class.java, roomInfo?.rid) { result: EarningsResult?, _: String? ->
                requireView().findViewById<ConstraintLayout>(R.id.earningsView)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.countEarnings)?.text = result?.data?.count_earnings.toString()
                requireView().findViewById<TextView>(R.id.giftEarnings)?.text = result?.data?.send_gift_earnings.toString()
                requireView().findViewById<TextView>(R.id.otherEarnings)?.text = result?.data?.other_earnings.toString()
            }
    }

    private fun getGiftHistory(isRefresh: Boolean) {
        // Refresh restarts at page 0; load-more moves to the next page before the request, so page
        // 1 is the second page.
        if (isRefresh) page = 0 else page++
        KlevelHttpHelper.getInstance()
            .getGiftRecords(this::class.java, roomInfo!!.rid, page, onResult@{ result: GiftHistoryResult?, _: String? ->
                if (isRefresh) {
                    // A refresh drops the old rows only when its response arrives, so the list
                    // stays visible while the request runs.
                    userAdapter?.userList?.clear()
                    userAdapter?.notifyDataSetChanged()
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_liveroom_user)?.finishRefresh()
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_liveroom_user)?.finishLoadMore()
                }

                // A failed, non-200 or empty page shows the empty state only on refresh; on
                // load-more the rows already shown stay.
                if (result == null || 200 != result.code || result.data.isNullOrEmpty()) {
                    if (isRefresh) {
                        (requireView().findViewById<View>(R.id.sv_state_view) as? StateThreadView)?.showEmpty("暂无收礼记录")
                    }

                    return@onResult
                }

                (requireView().findViewById<View>(R.id.sv_state_view) as? StateThreadView)?.showContent()
                // Rows are appended, so each load-more page follows the earlier ones.
                userAdapter?.userList?.addAll(result.data)
                userAdapter?.notifyDataSetChanged()
            }, { code: Int, message: String? ->
                if (isRefresh) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_liveroom_user)?.finishRefresh()
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_liveroom_user)?.finishLoadMore()
                }
                GiftHistoryErrorCallback().invoke(code, message)
            })
    }

    /**
     * Loads the anchor hot rank, which fills the list through the hot rank adapter and the bottom
     * panel through setBottomData.
     */
    private fun getHotAnchorRank() {
        KlevelHttpHelper.getInstance().getHotAnchorRank(this::class.java, roomInfo?.rid.toString(), onResult@{ anchorHotRankData: AnchorHotRankData? ->
            if (anchorHotRankData == null) {
                (requireView().findViewById<View>(R.id.sv_state_view) as? StateThreadView)?.showEmpty("暂无热度榜数据")
                return@onResult
            }
            // The hot rank has no paging. Every response, and a failure too, ends load-more with no
            // more data, which also ends a running pull-to-refresh, so isRefresh is never passed in.
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_liveroom_user)?.finishLoadMoreWithNoMoreData()
            anchorHotRankData.data?.rank?.let {
                (requireView().findViewById<View>(R.id.sv_state_view) as? StateThreadView)?.showContent()
                // setNewData replaces the whole list, so a repeated refresh does not duplicate
                // rows.
                anchorHotAdapter?.setNewData(it)
            } ?: (requireView().findViewById<View>(R.id.sv_state_view) as? StateThreadView)?.showEmpty("暂无热度榜数据")
            // A response without data has shown the empty state above and sets no bottom bar.
            val isHot = anchorHotRankData.data?.ishotblack ?: return@onResult
            // setBottomData gets the anchor's own entry and the flag that decides whether rank,
            // hot value and difference are shown.
            setBottomData(anchorHotRankData.data.bottom, isHot)
        }, { _: Int, errorMsg: String? ->
            requireView().findViewById<SmartRefreshLayout>(R.id.srl_liveroom_user)?.finishLoadMoreWithNoMoreData()
            HotAnchorRankErrorCallback().invoke(errorMsg)
        })
    }

    /**
     * Pages through online users with the same flow as getGiftHistory: page 0 on refresh, the next
     * page on load-more, old rows cleared when a refresh response arrives, new rows appended.
     */
    private fun getOnlineUserList(isRefresh: Boolean) {
        if (isRefresh) page = 0 else page++
        KlevelHttpHelper.getInstance()
            .getOnlineUsers(this::class.java, roomInfo!!.rid, "1", page, onResult@{ onlineUserListBean: OnlineUserListBean?, _: String? ->
                if (isRefresh) {
                    userAdapter?.userList?.clear()
                    userAdapter?.notifyDataSetChanged()
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_liveroom_user)?.finishRefresh()
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_liveroom_user)?.finishLoadMore()
                }

                // An empty user list on load-more just ends the indicator; on refresh it shows the
                // no-online-users text.
                if (onlineUserListBean == null || 200 != onlineUserListBean.code || onlineUserListBean.data.user.isNullOrEmpty()) {
                    if (isRefresh) {
                        (requireView().findViewById<View>(R.id.sv_state_view) as? StateThreadView)?.showEmpty("没有在线用户")
                    }

                    return@onResult
                }

                (requireView().findViewById<View>(R.id.sv_state_view) as? StateThreadView)?.showContent()
                userAdapter?.userList?.addAll(onlineUserListBean.data.user)
                userAdapter?.notifyDataSetChanged()
            }, { code: Int, errorMsg: String? ->
                if (isRefresh) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_liveroom_user)?.finishRefresh()
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_liveroom_user)?.finishLoadMore()
                }
                OnlineUserListErrorCallback().invoke(code, errorMsg)
            })
    }

    /**
     * Loads the voice-room user ranking through HttpClient directly: 15 entries per page, page 1
     * on refresh. Unlike the other paged tabs, a refresh clears the old rows only when a non-empty
     * page arrives, so an empty or failed refresh keeps the previous rows under the empty state.
     */
    private fun getVoiceHearList(isRefresh: Boolean) {
        val httpParams = NSRequestParams()
        httpParams.put("rid", roomInfo?.rid)
        httpParams.put("os", "1")
        // This list counts pages from 1, unlike the online-user and gift tabs that start from 0.
        page = if (isRefresh) 1 else page + 1
        httpParams.put("page", page)
        httpParams.put("count", 15)

        HttpClient.getInstance().getPlain("https://api.live.example/live/audiogame/getGameUserRankList", httpParams, object : JsonHttpResponseHandler<OnlineUserListBean?>() {
            override fun onSuccess(i: Int, s: String?, s1: String?, onlineUserListBean: OnlineUserListBean?) {
                // The response may arrive after the fragment is detached; without a context it is
                // dropped before any view is touched.
                context ?: return
                if (onlineUserListBean == null || 200 != onlineUserListBean.code) {
                    if (isRefresh) {
                        (requireView().findViewById<View>(R.id.sv_state_view) as? StateThreadView)?.showEmpty(context?.getString(R.string.no_current_fans_data))
                    }
                } else {
                    if (onlineUserListBean.data.list.isNullOrEmpty()){
                        if (isRefresh) {
                            (requireView().findViewById<View>(R.id.sv_state_view) as? StateThreadView)?.showEmpty(context?.getString(R.string.no_current_fans_data))
                        }
                    } else {
                        (requireView().findViewById<View>(R.id.sv_state_view) as? StateThreadView)?.showContent()
                        if (isRefresh) userAdapter?.userList?.clear()
                        userAdapter?.userList?.addAll(onlineUserListBean.data.list)
                        userAdapter?.notifyDataSetChanged()
                    }
                }

                // In every success case the indicator is ended after the list update, whatever the
                // response held.
                if (isRefresh) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_liveroom_user)?.finishRefresh()
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_liveroom_user)?.finishLoadMore()
                }
            }

            // Failure only ends the indicator; this tab shows no toast.
            override fun onFailure(i: Int, errorMsg: String) {
                context ?: return
                if (isRefresh) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_liveroom_user)?.finishRefresh()
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl_liveroom_user)?.finishLoadMore()
                }
            }
        })
    }

    /**
     * Fills the bottom panel with the current user's contribution entry: nickname, framed avatar,
     * a row of tag icons, level badge, true-love badge, noble badge, rank and the gap to the place
     * above. Sets haveMyData so the scroll listener may show the panel, and reveals the panel 200
     * ms later.
     */
    @SuppressLint("SetTextI18n") private fun initMyData(myData: UserBase) {
        if (context == null) return
        haveMyData = true
        requireView().findViewById<TextView>(R.id.tv_my_nickname)?.text = myData.nickname

        // The avatar slot may be a plain ImageView or already a HeadBoxGradientView; a plain
        // ImageView is handed to a new HeadBoxGradientView at scale 1.4 through setHeadImageView
        // so a frame can be drawn with it.
        val headerContainer = requireView().findViewById<View>(R.id.iv_my_avatar)
        val headerBoxView = when (headerContainer) {
            is ImageView -> HeadBoxGradientView(context!!).apply {
                setScale(1.4f)
                setHeadImageView(requireView().findViewById<ImageView>(R.id.iv_my_avatar))
            }

            is HeadBoxGradientView -> headerContainer

            else -> null
        }
        if (!TextUtils.isEmpty(myData.headframe) && headerBoxView != null) {
            headerBoxView.loadBoxImage(myData.headframe)
        }
        // The avatar loads into the frame view's iv_head with a default head drawable; without a
        // frame view the target is null.
        ImageLoader.loadImageSizedNoTransition(context, myData.headimage120, headerBoxView?.iv_head, R.drawable.icon_head_default)

        // Each tag adds two spaces to ss, the span covers the first and count moves by 2, so a
        // space separates the icons. For example the room's anchor with a manager level gets spans
        // at 0 and 2, and the level tag then goes at 4.
        val ss = SpannableStringBuilder("")
        var span: CenteredImageSpan?
        var count = 0
        // The anchor tag is added only when this entry's uid is the room's artistuid.
        if (roomInfo != null && roomInfo!!.artistuid.toLong() == myData.uid) {
            ss.append("  ")
            span = CenteredImageSpan(
                context,
                BitmapFactory.decodeResource(context!!.resources,  R.drawable.ns_live_cloth_chat_anchor_tag)
            )
            ss.setSpan(span, count, count + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            count += 2
        }

        if (myData.managerLevel > 0) {
            ss.append("  ")
            span = CenteredImageSpan(
                context,
                BitmapFactory.decodeResource(context!!.resources, R.drawable.ns_live_audience_user_manager_song)
            )
            ss.setSpan(span, count, count + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            count += 2
        }

        // A guard tag needs a positive guard level and an icon id other than -1 from
        // getGuardLevelIcon.
        if (myData.guardLevel > 0 && CommonUtils.getGuardLevelIcon(myData.guardId.toLong(), myData.guardLevel) != -1) {
            ss.append("  ")
            span = CenteredImageSpan(
                context,
                BitmapFactory.decodeResource(context!!.resources, CommonUtils.getGuardLevelIcon(myData.guardId.toLong(), myData.guardLevel))
            )
            ss.setSpan(span, count, count + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            count += 2
        }

        // VIP levels 1 to 4 each have their own icon, with 4 taking the else branch; any other
        // level adds no tag.
        if (myData.viplevel in 1..4) {
            ss.append("  ")
            span = when (myData.viplevel) {
                1 -> CenteredImageSpan(
                    context,
                    BitmapFactory.decodeResource(context!!.resources,  R.drawable.ns_live_audience_vip_one_tip)
                )

                2 -> CenteredImageSpan(
                    context,
                    BitmapFactory.decodeResource(context!!.resources,  R.drawable.xiuxian_ns_live_audience_vip_two)
                )

                3 -> CenteredImageSpan(
                    context,
                    BitmapFactory.decodeResource(context!!.resources,  R.drawable.next_ns_live_audience_vip_three)
                )

                else -> CenteredImageSpan(
                    context,
                    BitmapFactory.decodeResource(context!!.resources,  R.drawable.ns_live_audience_vip_star_four)
                )
            }
            ss.setSpan(span, count, count + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            count += 2
        }

        // User level tag
       ss.append("  ")

        // A GIF level tag is used only for a non-anchor whose custom level URL contains .gif, and
        // only when the badge text view exists; every other case gets a static icon below.
        val userCustomLevel = CommonUtil.findUserLevelByUid(myData.uid.toString())
        if (userCustomLevel != null && !TextUtils.isEmpty(userCustomLevel.levelUrl) && userCustomLevel.levelUrl.contains(
                ".gif"
            ) && myData.is_anchor != 1 && requireView().findViewById<TextView>(R.id.tv_my_badge_container) != null
        ) {
            // A cached GIF is sized and placed right away in the same way as
            // InitMyDataSpanCallback: 52dp wide with height scaled by its aspect ratio.
            val gifDrawable = LiveFileImageLoader.getInstance().getCachedGif(userCustomLevel.levelUrl)
            if (gifDrawable != null) {
                try {
                    val width = gifDrawable.intrinsicWidth
                    val height = gifDrawable.intrinsicHeight
                    val maxWidthPx = DensityUtil.dpToPx(AppContext.appContext, 52f)
                    val newHeight = (height.toFloat() / width * maxWidthPx).toInt()
                    gifDrawable.setBounds(0, 0, maxWidthPx, newHeight)
                    val imageSpan = ImageSpan(gifDrawable, ImageSpan.ALIGN_CENTER)
                    ss.setSpan(imageSpan, count, count + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    ss.trim()
                    requireView().findViewById<TextView>(R.id.tv_my_badge_container)?.text = ss
                } catch (e: Exception) {
                }
            } else {
                // GIF not cached yet: load it into the text view
                LiveFileImageLoader.getInstance()
                    .loadGifIntoTextView(
                        requireView().findViewById<TextView>(R.id.tv_my_badge_container),
                        ss,
                        count,
                        count + 1,
                        userCustomLevel.levelUrl,
                        { _, _, _, _, _, _ -> }
                    )
            }
        } else {
            // Static level icon
            if (myData.is_anchor == 1) {
                // Anchors get a host level icon chosen by creditlevel, other users a wealth level
                // bitmap; when that bitmap is null the span set below is null.
                span = CenteredImageSpan(
                    context,
                    BitmapFactory.decodeResource(context!!.resources, CommonUtils.getHostLevelIcon(myData.creditlevel))
                )
            } else {
                val bitmap = CommonUtil.loadUserLevelBitmap(context, myData.wealthlevel, myData.uid.toString())
                span = if (bitmap != null) {
                    CenteredImageSpan(context, bitmap)
                } else null
            }
            ss.setSpan(span, count, count + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            ss.trim()
            requireView().findViewById<TextView>(R.id.tv_my_badge_container)?.text = ss
        }

        // A positive loveLevel shows the true-love badge with its level, title and icon; otherwise
        // the badge is hidden.
        if (myData.loveLevel > 0) {
            requireView().findViewById<TrueLoveFansBadgeAudioLayout>(R.id.true_love_fans_badge_rank)
                .setVisibleOrGoneNullable(true)
            val g = CommonUtil.getTrueLoveLevelIcon(myData.loveLevel)
            requireView().findViewById<TrueLoveFansBadgeAudioLayout>(R.id.true_love_fans_badge_rank)
                ?.setTrueLoveFansBadgeData(myData.loveLevel, myData.loveTitle, g)
        } else {
            requireView().findViewById<TrueLoveFansBadgeAudioLayout>(R.id.true_love_fans_badge_rank)
                .setVisibleOrGoneNullable(false)
        }

        if (requireView().findViewById<ImageView>(R.id.nobleImg) != null) {
            // An empty noble badge on the entry falls back to the logged-in user's own badge; with
            // neither, the image is hidden.
            var nobleBadgeUrl = myData.noble_badge_url
            if (TextUtils.isEmpty(nobleBadgeUrl)) {
                val currentUser = AppContext.currentUser
                nobleBadgeUrl = currentUser?.noble_badge_url
            }
            if (!TextUtils.isEmpty(nobleBadgeUrl)) {
                requireView().findViewById<ImageView>(R.id.nobleImg).setVisibleOrGoneNullable(true)
                CommonUtils.loadImageOrHide(context, nobleBadgeUrl, requireView().findViewById<ImageView>(R.id.nobleImg))
            } else {
                requireView().findViewById<ImageView>(R.id.nobleImg).setVisibleOrGoneNullable(false)
            }
        }

        // A rank of 0 or below shows 100+ instead of a number.
        if (myData.rank > 0) {
            requireView().findViewById<TextView>(R.id.tv_my_rank_count)?.text =
                myData.rank.toString()
        } else {
            requireView().findViewById<TextView>(R.id.tv_my_rank_count)?.text =
                "100+"
        }


        // The contribution status view is always hidden for this entry.
        requireView().findViewById<View>(R.id.contributionStatus).visibility = View.GONE

        // The leader shows total contribution, everyone else the gap to the place above, both
        // through formatCount; a gap of 15300 reads 1.5w.
        if (myData.rank == 1) {
            requireView().findViewById<TextView>(R.id.tv_my_contribution_last)?.text = formatCount(myData.totalprice) + "贡献"
        } else {
            requireView().findViewById<TextView>(R.id.tv_my_contribution_last)?.text = "距上1名差 ${formatCount(myData.gapPrice)}贡献"
        }

        // The panel appears 200 ms later instead of at once; the delay is posted on the panel
        // itself.
        requireView().findViewById<LinearLayout>(R.id.cl_my_contribution)?.postDelayed({
            requireView().findViewById<LinearLayout>(R.id.cl_my_contribution).setVisibleOrGoneNullable(true)
        }, 200)
    }

    /**
     * Fills the hot rank bottom panel with the anchor's entry: name, avatar with live status,
     * medal icons, hot value, difference text and rank. isHotBlack 1, or a status other than 1,
     * replaces the rank with -- and the medals with a one-line note. The contribution panel is
     * hidden first so only one bottom panel shows, and the hot rank panel appears after 200 ms.
     */
    private fun setBottomData(rankData: HotRankData, isHotBlack: Int) {
        context ?: return
        requireView().findViewById<LinearLayout>(R.id.cl_my_contribution)?.visibility = View.GONE

        haveMyData = true
        requireView().findViewById<TextView>(R.id.nickNameTv)?.text = rankData.nickname

        requireView().findViewById<NewAnchorSpendingHeadView>(R.id.iv_avatar)?.bindAnchor(rankData.headimage, rankData.status)

        val medalList = rankData.medal
        // Old medals are removed first so a repeated refresh does not stack icons.
        requireView().findViewById<LinearLayout>(R.id.medalListLayout)?.removeAllViews()
        medalList?.forEachIndexed { index, medalInfo ->
            val iv = ImageView(context)
            // Each medal is 20dp square and every medal after the first has a 3dp start margin, so
            // three medals take 66dp.
            val lp = LinearLayout.LayoutParams(dpIntToPx(context!!, 20), dpIntToPx(context!!, 20))
            if (index > 0) {
                lp.marginStart = dpIntToPx(context!!, 3)
            }
            ImageLoader.loadPlainImage(context, medalInfo.icon, iv)
            requireView().findViewById<LinearLayout>(R.id.medalListLayout)?.addView(iv, lp)
        }

        requireView().findViewById<TextView>(R.id.hotValueTv)?.text = formatCount(rankData.hot)

        requireView().findViewById<TextView>(R.id.diffTextTv)?.setVisibleOrGoneNullable(true)

        // The difference text is the server prefix, then the hot difference number, then a fixed
        // suffix.
        requireView().findViewById<TextView>(R.id.diffTextTv)?.text = rankData.diff_text + rankData.diff_hot + "热度值"

        // 未参与热度榜
        if (isHotBlack == 1) {
            requireView().findViewById<TextView>(R.id.rankNumTv)?.text = "--"
            requireView().findViewById<TextView>(R.id.hotValueTv)?.setVisibleOrGoneNullable(false)
            requireView().findViewById<TextView>(R.id.diffTextTv)?.setVisibleOrGoneNullable(false)
            requireView().findViewById<LinearLayout>(R.id.medalListLayout)?.removeAllViews()
            requireView().findViewById<LinearLayout>(R.id.medalListLayout)?.addView(TextView(context).apply {
                text = "主播未参与热度top100活动"
                textSize = 10f
                setTextColor(Color.parseColor("#666666"))
            })
        } else {
            // When the anchor takes part, a status other than 1 also hides rank and values and
            // shows a not-live note; only status 1 shows the rank number.
            if (rankData.status != 1) {
                requireView().findViewById<TextView>(R.id.rankNumTv)?.text = "--"
                requireView().findViewById<TextView>(R.id.hotValueTv)?.setVisibleOrGoneNullable(false)
                requireView().findViewById<TextView>(R.id.diffTextTv)?.setVisibleOrGoneNullable(false)
                requireView().findViewById<LinearLayout>(R.id.medalListLayout)?.removeAllViews()
                requireView().findViewById<LinearLayout>(R.id.medalListLayout)?.addView(TextView(context).apply {
                    text = "主播未开播"
                    textSize = 10f
                    setTextColor(Color.parseColor("#666666"))
                })
            } else {
                requireView().findViewById<TextView>(R.id.rankNumTv)?.text = rankData.rank.toString()
            }
        }

        requireView().findViewById<LinearLayout>(R.id.anchorHotRankLayout)?.postDelayed({
            requireView().findViewById<LinearLayout>(R.id.anchorHotRankLayout).setVisibleOrGoneNullable(true)
        }, 200)
    }

    /**
     * Set once initMyData or setBottomData has filled a bottom panel and never reset to false; the
     * scroll listener does nothing until it is set.
     */
    private var haveMyData = false

    /**
     * Opens the personal-info dialog for a tapped user. The fifth UserBean argument is 4 when the
     * tapped id equals the room's anchor uid, otherwise 5 with a UserBase built from id and
     * nickname. The last argument is 1 when the viewer is the anchor, else 2 for a viewer with a
     * manager level above 0 and 3 for the rest. A missing id, nickname or logged-in user opens
     * nothing.
     */
    private fun showUserInfoDialog(userId: String?, nickName: String?) {
        if (userId == null) return
        if (nickName == null) return
        val currentUser = AppContext.currentUser ?: return
        // Without a room the anchor uid compares as 0.
        if (currentUser.uid == (roomInfo?.artistuid ?: 0L)) {
            if (!TextUtils.isEmpty(userId) && userId == (roomInfo?.artistuid ?: 0L).toString() + "") {
                DynamicNavigator.getInstance().showPersonalDialogDefault(context as Activity, fragment,
                    UserBean(null, null, roomInfo, 1, 4, 1)
                )
            } else {
                DynamicNavigator.getInstance().showPersonalDialogDefault(context as Activity, fragment,
                    UserBean(null, UserBase(CommonUtil.parseLongSafe(userId), nickName), roomInfo, 1, 5, 1)
                )
            }
        } else {
            if (!TextUtils.isEmpty(userId) && userId == (roomInfo?.artistuid ?: 0L).toString() + "") {
                DynamicNavigator.getInstance().showPersonalDialogDefault(context as Activity, fragment,
                    UserBean(null, null, roomInfo, 1, 4,
                        if (AppContext.currentUser!!.managerLevel > 0) 2 else 3)
                )
            } else {
                DynamicNavigator.getInstance().showPersonalDialogDefault(context as Activity, fragment,
                    UserBean(null, UserBase(CommonUtil.parseLongSafe(userId), nickName), roomInfo, 1, 5,
                        if (AppContext.currentUser!!.managerLevel > 0) 2 else 3)
                )
            }
        }
    }

    // Initialize events and listeners
    fun initEvent() {
        // Needs initView to have run first, since it attaches to the adapters initView creates; on
        // the hot rank tab userAdapter is null and these two assignments do nothing.
        userAdapter?.realLoveOnClick = { }
        // Robots, with is_robot other than 0, open nothing; for other users action_mblive_back is
        // posted first, then the info dialog opens.
        userAdapter?.showPersonInfoDialog = setShowPersonInfoDialog@{ userBase ->
            if (userBase == null || userBase.is_robot != 0) return@setShowPersonInfoDialog
            EventBus.getInstance().post("action_mblive_back")
            showUserInfoDialog(userBase.uid.toString(), userBase.nickname)
        }

        anchorHotAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // Taps on the current room's entry, or while imAvoidUser is 1, do nothing.
                val rankData = anchorHotAdapter?.getItem(position) as? HotRankData? ?: return
                if (TextUtils.equals(rankData.rid, roomInfo?.rid.toString()) ||
                    AppPrefs.getInstance().imAvoidUser == 1
                ) return

                var anchorInfo = AnchorInfo().apply {
                    rid = rankData.rid
                    enterFrom = EnterFromConstants.ROOM_LIST
                }
                // The chain handed to the next room is the current room's own chain with the
                // current room appended, so the list ends with the room being left.
                val lastRoomInfos: MutableList<RoomLastInfo> =
                    ArrayList()
                if (roomInfo != null) {
                    val lastInfo = RoomLastInfo().apply {
                        roomId = roomInfo?.rid.toString()
                        headimage = roomInfo?.headimage
                    }

                    if (roomInfo?.lastRoomInfos != null) {
                        lastRoomInfos.addAll(roomInfo!!.lastRoomInfos)
                    }

                    lastRoomInfos.add(lastInfo)
                }
                anchorInfo.lastRoomInfos = lastRoomInfos
                CommonUtils.openAnchorRoomWithFlag(context, anchorInfo, true)
            }
        })

        requireView().findViewById<RoundTextView>(R.id.tv_send_gift)?.setOnClickListener(GiftPopClickListener())

        (requireView().findViewById<View>(R.id.srl_liveroom_user) as? SmartRefreshLayout)?.setOnRefreshListener(object :  OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Pull-to-refresh, load-more and the state view's retry all go through
                // getDataByType.
                getDataByType(true)
            }
        })

        (requireView().findViewById<View>(R.id.srl_liveroom_user) as? SmartRefreshLayout)?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                getDataByType(false)
            }
        })

        (requireView().findViewById<View>(R.id.sv_state_view) as? StateThreadView)?.setOnRefreshListener(object : StateThreadView.StateRefreshListener {
            override fun onRefreshView() {
                getDataByType(true)
            }
        })

        // Hides both bottom panels while the list is dragged or flung and shows the one for the
        // current tab when scrolling stops, with the slide animations. Online-user and voice tabs
        // have no bottom panel, and nothing happens before haveMyData is set.
        requireView().findViewById<RecyclerView>(R.id.rv_liveroom_user)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (!haveMyData || type == TYPE_ONLINE_USER || type == TYPE_VOICE_HEART) return

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    (requireView().findViewById<View>(R.id.cl_my_contribution) as? LinearLayout)?.setVisibleOrGoneNullable(
                        type != TYPE_CONTRIBUTION_HOT_RANK // 非热度榜tab显示
                    )

                    (requireView().findViewById<View>(R.id.anchorHotRankLayout) as? LinearLayout)?.setVisibleOrGoneNullable(
                        type == TYPE_CONTRIBUTION_HOT_RANK // 热度榜tab显示
                    )

                    if (inAnim == null || !inAnim.isInitialized) return

                    if (type == TYPE_CONTRIBUTION_HOT_RANK) {
                        (requireView().findViewById<View>(R.id.anchorHotRankLayout) as? LinearLayout)?.startAnimation(inAnim)
                    } else {
                        (requireView().findViewById<View>(R.id.cl_my_contribution) as? LinearLayout)?.startAnimation(inAnim)
                    }
                } else {
                    (requireView().findViewById<View>(R.id.cl_my_contribution) as? LinearLayout)?.setVisibleOrGoneNullable(false)
                    (requireView().findViewById<View>(R.id.anchorHotRankLayout) as? LinearLayout)?.setVisibleOrGoneNullable(false)

                    if (outAnim == null || !outAnim.isInitialized) return

                    if (type == TYPE_CONTRIBUTION_HOT_RANK) {
                        (requireView().findViewById<View>(R.id.anchorHotRankLayout) as? LinearLayout)?.startAnimation(outAnim)
                    } else {
                        (requireView().findViewById<View>(R.id.cl_my_contribution) as? LinearLayout)?.startAnimation(outAnim)
                    }
                }
            }
        })

        // Taps on bgView3 open the other-earnings tip, whose listener also reads bgView3's width
        // to place the popup.
        requireView().findViewById<View>(R.id.bgView3)?.setOnClickListener(EarningsTipClickListener(this))

    }

    // Initialize the view
    fun initView() {
        // Without a context nothing is set up, so both adapters stay null and initEvent's adapter
        // hooks do nothing.
        context ?: return

        if (arguments != null) {
            // The type stays TYPE_ONLINE_USER when there are no arguments; newInstance always sets
            // both keys.
            type = requireArguments().getInt("key_type")
            roomInfo = requireArguments().getSerializable("key_room") as RoomInfo?
        }

        // Load-more is enabled only for online users, voice ranking and hot rank; the contribution
        // and gift record tabs are refresh only. The tabs with load-more hide the contribution
        // panel at the start.
        if (type != TYPE_ONLINE_USER && type != TYPE_VOICE_HEART && type != TYPE_CONTRIBUTION_HOT_RANK) {
            (requireView().findViewById<View>(R.id.srl_liveroom_user) as? SmartRefreshLayout)?.setEnableLoadMore(false)
        } else {
            (requireView().findViewById<View>(R.id.srl_liveroom_user) as? SmartRefreshLayout)?.setEnableLoadMore(true)
            (requireView().findViewById<View>(R.id.cl_my_contribution) as? LinearLayout)?.setVisibleOrGoneNullable(false)
        }

        (requireView().findViewById<View>(R.id.earningsView) as? ConstraintLayout)?.visibility = View.GONE

        requireView().findViewById<RecyclerView>(R.id.rv_liveroom_user)?.layoutManager = LinearLayoutManager(context!!, LinearLayoutManager.VERTICAL, false)

        if (type == TYPE_CONTRIBUTION_HOT_RANK) {
            anchorHotAdapter = AnchorHotRankAdapter()
            requireView().findViewById<RecyclerView>(R.id.rv_liveroom_user)?.adapter = anchorHotAdapter
        } else {
            // The adapter gets the anchor uid, or -1 without a room, plus the tab type and an
            // empty list that the loaders fill and clear.
            userAdapter = LiveRoomUserAdapter(
                requireContext(), roomInfo?.artistuid?.toLong() ?: -1L, type, ArrayList()
            )

            // Room types 18 and 19 set isVoice to 1; every other room, or no room, sets 0.
            if (roomInfo != null && (roomInfo!!.roomType == 18 || roomInfo!!.roomType == 19)) {
                userAdapter?.isVoice = 1
            } else {
                userAdapter?.isVoice = 0
            }
            requireView().findViewById<RecyclerView>(R.id.rv_liveroom_user)?.adapter = userAdapter
        }

        // On tablets both bottom panels take half the screen width, otherwise the full width;
        // onConfigurationChanged repeats this after a configuration change.
        if (CommonUtils.isTablet(activity)) {
            requireView().findViewById<LinearLayout>(R.id.cl_my_contribution)?.layoutParams?.width = (DensityUtil.getScreenWidth(activity) / 2)
            requireView().findViewById<LinearLayout>(R.id.anchorHotRankLayout)?.layoutParams?.width = (DensityUtil.getScreenWidth(activity) / 2)
        } else {
            requireView().findViewById<LinearLayout>(R.id.cl_my_contribution)?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            requireView().findViewById<LinearLayout>(R.id.anchorHotRankLayout)?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    companion object {

        /**
         * Builds a tab for one list type; type and room go into the arguments under the keys
         * initView reads, so a recreated fragment gets them back.
         */
        fun newInstance(type: Int, roomInfo: RoomInfo?): LiveRoomUserFragment {
            val args = Bundle()
            args.putInt("key_type", type)
            args.putSerializable("key_room", roomInfo)
            val fragment = LiveRoomUserFragment()
            fragment.arguments = args
            return fragment
        }


        // 贡献值，本场贡献值排行榜
        const val TYPE_CONTRIBUTION_THIS_TIME = 2

        // 贡献值，周贡献值榜
        const val TYPE_CONTRIBUTION_RANK = 4
        /**
         * Gift records tab: paged received gifts plus the earnings totals header.
         */
        const val TYPE_GIFT_RECORD = 5

        // 热度排行榜
        const val TYPE_CONTRIBUTION_HOT_RANK = 6

        /**
         * Online users and the voice ranking are the two tabs without a bottom panel.
         */
        const val TYPE_ONLINE_USER = 1
        const val TYPE_VOICE_HEART = 0
        /**
         * Formats a count for display: below 10000 as is, otherwise in units of 10000 with one
         * truncated decimal and a w suffix. For example 12345 gives 1.2w, 19999 gives 1.9w and
         * 100000 gives 10.0w.
         */
        fun formatCount(count: Long): String {
            return if (count < 10000) {
                count.toString()
            } else {
                val wan = count / 10000
                val remainder = (count % 10000) / 1000 // 精确到小数点后1位的w
                "$wan.$remainder"+"w"
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView must run before initEvent: it reads the arguments and creates the adapter
        // initEvent attaches to.
        initView()
        initEvent()
    }

    /**
     * Recomputes the bottom panel widths for the new screen width and rebinds the user list; the
     * hot rank list is not rebound.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (CommonUtils.isTablet(activity)) {
            requireView().findViewById<LinearLayout>(R.id.cl_my_contribution)?.layoutParams?.width = (DensityUtil.getScreenWidth(activity) / 2)
            requireView().findViewById<LinearLayout>(R.id.anchorHotRankLayout)?.layoutParams?.width = (DensityUtil.getScreenWidth(activity) / 2)
        } else {
            requireView().findViewById<LinearLayout>(R.id.cl_my_contribution)?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            requireView().findViewById<LinearLayout>(R.id.anchorHotRankLayout)?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        userAdapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels the helper requests this fragment tagged with its class; the voice ranking
        // request is sent through HttpClient and is not among them.
        KlevelHttpHelper.getInstance().cancelCalls(this::class.java)
    }

    /**
     * Loads the slide animations when the tab first becomes visible, then makes the tab's first
     * load as a refresh.
     */
    override fun onFirstVisible() {
        super.onFirstVisible()

        try {
            inAnim = AnimationUtils.loadAnimation(context, R.anim.anim_view_bottom_in)
            outAnim = AnimationUtils.loadAnimation(context, R.anim.anim_view_bottom_out)
            outAnim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                // When the slide-out ends both panels are set gone, so a panel does not stay in
                // place after its exit animation.
                override fun onAnimationEnd(animation: Animation?) {
                    (requireView().findViewById<View>(R.id.cl_my_contribution) as? LinearLayout)?.setVisibleOrGoneNullable(false)
                    (requireView().findViewById<View>(R.id.anchorHotRankLayout) as? LinearLayout)?.setVisibleOrGoneNullable(false)
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })
        } catch (ignored: Exception) {
        }


        getDataByType(true)
    }

}
