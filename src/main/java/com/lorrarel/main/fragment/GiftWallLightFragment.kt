/*
 * Shows one tab of an anchor's gift wall as a four-column grid: either the gifts already lit or
 * the gifts still to light, chosen by the tab type passed through newInstance. onViewCreated reads
 * the arguments and picks the endpoint and empty view for that tab. The first request runs on
 * first visibility, and further pages come from the load-more listener; both go through
 * getGiftWallList. On the lit tab the response supplies the total and the host supplies the lit
 * count through setLightCount, and setTextColor runs only once both are known. On the other tab,
 * tapping a gift opens a path dialog that is created once and released in onDestroyView.
 */
package com.lorrarel.main.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorrarel.main.R
import com.lorrarel.main.adapter.GiftWallLightAdapter
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.GiftLightBaseBean
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.PkConfig
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.StateViewUtil
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.view.InvitableGiftWallPathDialog
import com.lorrarel.main.view.setVisibleOrGone
import constants.EnterFromConstants
import events.EventBus
import session.AppContext
import statusbar.StatusBarUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class GiftWallLightFragment : BaseManagerFragment(), View.OnClickListener {

    /**
     * Tab kind as stored by newInstance, which adds one: 1 selects the lit-gift list, and any
     * other value selects the not-yet-lit list.
     */
    var type: Int = 0

    /**
     * Next page to request. It starts at 1 and grows only after a full page of 100 items, so a
     * shorter page ends paging.
     */
    var page: Int = 1

    var anchorId: Long = 0

    /**
     * Replaced in onViewCreated according to type.
     */
    var httpUrl: String = "https://api.app.example/giftWall/giftWall/giftLightIndex"

    var rid: String = ""

    var giftWallLightAdapter: GiftWallLightAdapter? = null

    var isSelf = false

    var roomType: Int = 0

    var isMic: Int = 0

    /**
     * Room opened instead of rid by openLiveRoom when isSelf is true, roomType is 18 or 19 and
     * isMic is 1.
     */
    var goToRid: String = ""

    /**
     * Lit count from setLightCount; -1 means not yet received, which keeps setTextColor from
     * running before the pair is known.
     */
    var userLightCount = -1

    /**
     * Total from the lit-tab response; it stays -1 until a successful response arrives, and
     * becomes 0 if the response carries none.
     */
    var userTotalCount = -1

    companion object {
        private const val KEY_TAB_TYPE = "key_tab_type"

        /**
         * @param type 当前fragment类型
         * @param rid 直播间号
         * @param goToRid 直接跳转的直播间号
         */
        fun newInstance(type: Int, anchorId: Long, rid: String, isSelf: Boolean, roomType: Int, isMic: Int, goToRid: String): GiftWallLightFragment {
            val b = Bundle()
            val fragment = GiftWallLightFragment()
            // Stored one above the caller's value, so type 0 becomes tab 1 (the lit list);
            // onViewCreated reads it back without subtracting.
            b.putInt(KEY_TAB_TYPE, type + 1)
            b.putLong("anchor_id", anchorId)
            b.putString("rid", rid)
            b.putBoolean("is_self", isSelf)
            b.putInt("room_type", roomType)
            b.putInt("is_mic", isMic)
            b.putString("go_to_rid", goToRid)
            fragment.arguments = b
            return fragment
        }
    }

    override fun setLayoutId() = R.layout.fragment_wall_to_light_gift

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = activity ?: return
        StatusBarUtil.setTranslucent(context)
        StatusBarUtil.setColor(context, ContextCompat.getColor(context, R.color.color_27253b))
        type = arguments?.getInt(KEY_TAB_TYPE) ?: 0
        // Falls back to -1 only when there are no arguments at all; a missing key inside a present
        // bundle yields 0.
        anchorId = arguments?.getLong("anchor_id") ?: -1
        rid = arguments?.getString("rid") ?: ""
        isSelf = arguments?.getBoolean("is_self") ?: false
        roomType = arguments?.getInt("room_type", 0) ?: 0
        isMic = arguments?.getInt("is_mic") ?: 0
        goToRid = arguments?.getString("go_to_rid") ?: ""
        giftWallLightAdapter = GiftWallLightAdapter(context, type, false, null, true)
        requireView().findViewById<RecyclerView>(R.id.gift_wall_light_rv)?.layoutManager = GridLayoutManager(context, 4)
        requireView().findViewById<RecyclerView>(R.id.gift_wall_light_rv)?.adapter = giftWallLightAdapter
        // Inflated with no parent and handed to the adapter as its empty view; the icon's top
        // margin is set from a dimension resource.
        val emptyView = layoutInflater.inflate(R.layout.layout_for_state_view_permission, null, false)
        val totalLayout = emptyView.findViewById<LinearLayout>(R.id.ll_total)
        val showImage = emptyView.findViewById<ImageView>(R.id.iv_show)
        val contentText = emptyView.findViewById<TextView>(R.id.tv_content)
        val contentClickText = emptyView.findViewById<TextView>(R.id.tv_content_click)
        totalLayout?.gravity = Gravity.CENTER_HORIZONTAL
        if (showImage != null) {
            val layoutParams: LinearLayout.LayoutParams = showImage.layoutParams as LinearLayout.LayoutParams
            layoutParams.topMargin = context.resources.getDimensionPixelOffset(R.dimen.dp_77)
            showImage.layoutParams = layoutParams
        }
        // Lit tab: the empty message offers a link that goes through onClick to openLiveRoom.
        if (type == 1) {
            httpUrl = "https://api.app.example/giftWall/giftWall/giftLightIndex"
            showImage?.setImageResource(R.drawable.icon_empty_praise_box)
            contentText?.text = "主播没有点亮任何礼物，"
            contentClickText?.text = "快去直播间看看TA！"
            contentClickText?.setVisibleOrGone(true)
            contentClickText?.setOnClickListener(this)
        } else {
            // Not-lit tab: the lit-count header and its two side images are hidden, since the
            // counts are only filled in on the lit tab.
            httpUrl = "https://api.app.example/giftWall/giftWall/giftNotLightIndex"
            requireView().findViewById<LinearLayout>(R.id.gift_wall_click_light_num_layout)?.setVisibleOrGone(false)
            requireView().findViewById<AppCompatImageView>(R.id.gift_wall_light_left_iv)?.setVisibleOrGone(false)
            requireView().findViewById<AppCompatImageView>(R.id.gift_wall_light_right_iv)?.setVisibleOrGone(false)
            contentText?.text = "主播已完成所有点亮任务，暂无可点亮礼物"
        }
        giftWallLightAdapter?.setEmptyView(emptyView)
        // The listener ignores taps on the lit tab, so only the not-lit grid opens the path
        // dialog.
        giftWallLightAdapter?.onItemClickListener = itemClickListener
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.setEnableRefresh(false) //关闭刷新
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.setEnableHeaderTranslationContent(false)//关闭下拉效果
        // Each load-more pull requests the current page, which the previous full response has
        // already advanced.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.setOnLoadMoreListener { getGiftWallList() }
    }

    override fun onFirstVisible() {
        super.onFirstVisible()
        // First request, made with page still at 1.
        getGiftWallList()
    }

    private fun getGiftWallList() {
        val params = NSRequestParams()
        params.put("anchor_id", anchorId)
        params.put("page", page)
        HttpClient.getInstance().getPlain(httpUrl, params, object : JsonHttpResponseHandler<GiftLightBaseBean>() {
            override fun onFailure(statusCode: Int, message: String?) {
                // Both callbacks drop the result once the activity is gone or finishing, so no
                // view is touched after the screen closes.
                if (activity == null || activity?.isFinishing == true) {
                    return
                }
                ToastUtils3.showShort(message)
                view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadMore(false)
            }

            override fun onSuccess(statusCode: Int, header: String?, message: String?, bean: GiftLightBaseBean?) {
                if (activity == null || activity?.isFinishing == true) {
                    return
                }
                try {
                    // A non-200 code or missing data is handled like a failure: it toasts the
                    // server message and marks the load-more as failed, without changing page.
                    if (bean == null || bean.code != 200 || bean.data == null) {
                        ToastUtils3.showShort(message)
                        view?.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadMore(false)
                        return
                    }
                    if (type == 1) {
                        // The total is only used on the lit tab. Colours are updated here only if
                        // setLightCount has already delivered a count; for example, lit 12 with
                        // total 12 turns both numbers to the highlight colours.
                        userTotalCount = bean.data.total ?: 0
                        requireView().findViewById<TextView>(R.id.gift_wall_click_light_num2_tv)?.text = "/$userTotalCount"
                        if (userLightCount > -1) {
                            setTextColor()
                        }
                    }
                    if (bean.data.list?.isEmpty() == false) {
                        // For example, page 1 with 100 items replaces the adapter data and moves
                        // page to 2 with loading still allowed; page 2 with 37 items is then
                        // appended and loading is finished as having no more data.
                        val num = bean.data.list.size
                        //等于100条数据，则上拉加载更多
                        if (num == 100) {
                            //数据分批加载
                            if (page == 1) {
                                giftWallLightAdapter?.setNewData(bean.data.list)
                            } else {
                                giftWallLightAdapter?.addData(bean.data.list)
                            }
                            page++
                            StateViewUtil.finishRefreshOrLoad(requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout), false)
                        } else { //已到全部底部数据
                            if (page == 1) {
                                giftWallLightAdapter?.setNewData(bean.data.list)
                            } else {
                                giftWallLightAdapter?.addData(bean.data.list)
                            }
                            StateViewUtil.finishRefreshOrLoad(requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout), true)
                        }
                    } else {
                        // An empty list turns load-more off and leaves the adapter's data as it
                        // was.
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.setEnableLoadMore(false)
                    }
                } catch (e: Exception) {
                    // Any exception while updating the views is only logged.
                    LogUtil.logDebug("GiftWallHomeFragment   getGiftWallList  error  ${e.message}")
                }
            }
        })
    }

    /**
     * Only the empty-view link is handled here.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_content_click -> {
                openLiveRoom()
            }
        }
    }

    private fun openLiveRoom() {
        // Nothing happens without an activity or a room number, and quick repeated taps are
        // dropped by isFastDoubleClick.
        if (activity == null || TextUtils.isEmpty(rid)) {
            return
        }
        if (CommonUtils2.isFastDoubleClick()) {
            return
        }
        val info = AnchorInfo()
        info.fromSoucre = EnterFromConstants.GIFT_WALL
        info.enterFrom = EnterFromConstants.GIFT_WALL
        info.rid = rid
        // Only when isSelf is true, roomType is 18 or 19 and isMic is 1 does the target switch to
        // goToRid; every other combination opens rid.
        if (isSelf) {
            if (19 == roomType || 18 == roomType) {
                if (1 == isMic) {
                    info.rid = goToRid
                }
            }
        }
        // With pkEnabled, the room is opened without copying roomType into info, and an event
        // carrying status 1 is posted as action_new_toclose_liveroom. Otherwise roomType is passed
        // along with the room.
        if (PkConfig.pkEnabled) {
            CommonUtil.openAnchorRoom(requireActivity(), info)
            val bundle = Bundle()
            bundle.putInt("status", 1)
            EventBus.getInstance().post("action_new_toclose_liveroom", 1048581, bundle)
        } else {
            info.roomType = roomType
            CommonUtil.openAnchorRoom(requireActivity(), info)
        }
    }

    /**
     * item点击点亮之后的页面
     */
    val itemClickListener: BaseQuickAdapter.OnItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
        if (activity == null || activity?.isFinishing == true) {
            return@OnItemClickListener
        }
        // Opening the dialog needs a signed-in user, whose uid is sent with the request.
        if (AppContext.currentUser == null) {
            ToastUtils3.showShort("请先登录")
            return@OnItemClickListener
        }
        //已点亮礼物页面不能点击
        if (type == 1) {
            return@OnItemClickListener
        }
        if (null == giftWallPathDialog) {
            giftWallPathDialog = InvitableGiftWallPathDialog(requireActivity())
        }
        // The dialog is reused across taps and shown only when it is not already on screen; a null
        // gid or uid is sent as 0.
        if (giftWallPathDialog?.isShowing == false) {
            val data = giftWallLightAdapter?.data
            if (data != null) {
                val gid = data[position].gid
                giftWallPathDialog?.show(gid ?: 0, anchorId, AppContext.currentUser?.uid ?: 0L)
            }
        }
    }

    /**
     * Dismisses a visible dialog and drops the reference, so the next view creates a fresh dialog
     * bound to the current activity.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        giftWallPathDialog?.apply {
            if (this.isShowing) {
                this.dismiss()
            }
        }
        giftWallPathDialog = null
    }

    var giftWallPathDialog: InvitableGiftWallPathDialog? = null

    /**
     * Writes the count into the first number view and recolours once the total is known. The
     * fragment's view must exist, because requireView throws otherwise.
     */
    fun setLightCount(userLightCount: Int) {
        this.userLightCount = userLightCount
        requireView().findViewById<TextView>(R.id.gift_wall_click_light_num1_tv)?.text = " $userLightCount"
        if (userTotalCount >= 0) {
            setTextColor()
        }
    }

    fun setTextColor() {
        val context = activity ?: return
        // Colours change only when the lit count reaches the total, as with 12 of 12. Below that,
        // as with 11 of 12, the current colours stay, and nothing here sets them back.
        if (userLightCount >= userTotalCount) {
            requireView().findViewById<TextView>(R.id.gift_wall_click_light_num1_tv)?.setTextColor(ContextCompat.getColor(context, R.color.color_ff567b))
            requireView().findViewById<TextView>(R.id.gift_wall_click_light_num2_tv)?.setTextColor(ContextCompat.getColor(context, R.color.white))
        }
    }
}
