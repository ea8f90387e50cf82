/*
 * Drives the home screen's left drawer: it binds the avatar, the nickname and a switch-account
 * action, shows a horizontal strip of recently viewed entries from a history request, shows an
 * advertising banner, and loads a grouped option menu into an adapter. The constructor looks up
 * the views and wires their click handlers once. refresh() then re-reads the current user and
 * starts the history, advertise and option-menu loads, and each load updates its own views from
 * its callback. Navigation and image loads all go through the mutable activity field. unregister()
 * cancels the calls added under this class's key, which include the history request.
 */
package com.lorrarel.main.manager

import analytics.EventTracker
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.activity.AdvertiseActivity
import com.lorrarel.main.activity.PersonalInforActivity
import com.lorrarel.main.activity.SubPageActivity
import com.lorrarel.main.bean.AdvertiseInfo
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.FunctionsBeanItem
import com.lorrarel.main.bean.ReadAnchorInfo
import com.lorrarel.main.bean.ReadResultInfo
import com.lorrarel.main.common.SwitchDoubleAccountsManager
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.AppSingleton
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.DensityUtil
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.manager.ApiRequestManager
import com.lorrarel.main.common.util.manager.ManagerCallbacks
import com.lorrarel.main.fragment.HistoryFragment
import com.lorrarel.main.view.NewAnchorSpendingHeadView
import com.lorrarel.main.view.WrapContentFocusLinearLayoutManager
import com.lorrarel.main.view.banner.BGABanner
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.truncateWithEllipsis
import com.tencent.qcloud.tim.uikit.utils.SharedPreferenceConstantsUtils
import constants.EnterFromConstants
import events.EventBus
import session.GlobalState

/**
 * Both arguments may be null; every view lookup is null-safe, so a null root leaves the view
 * fields null and the later loads simply update nothing.
 */
class HomeLeftNetworkDrawerManager(
    private var activity: Activity?,
    leftMenuRoot: View?
) {
    @get:JvmName("leftTabsLazy")
    private val leftTabs: RecyclerView? by lazy { leftMenuRoot?.findViewById(R.id.rc_left_items) }//选项菜单
    /**
     * Built on first access, with the activity current at that moment; a later setActivity does
     * not reach it. Its callback runs refresh(), so an action in the option menu reloads the whole
     * drawer.
     */
    @get:JvmName("mineItemsAdapterLazy")
    private val mineItemsAdapter: HomeRightDrawerAlbumManager.MineItemsAdapter by lazy { HomeRightDrawerAlbumManager.MineItemsAdapter(
        getActivity(),
        { ->
            refresh()
        }) }

    /** 个人信息  */
    private var avatarView: ImageView? = null
    private var nicknameView: TextView? = null
    private var switchAccountView: TextView? = null

    private var recentlyViewedLayout: View? = null
    private var recentlyViewedList: RecyclerView? = null
    private var recentlyViewedAdapter: BaseQuickAdapter<ReadAnchorInfo, BaseViewHolder>? = null

    private var bannerLayout: View? = null
    private var banner: BGABanner? = null//广告轮播条
    /**
     * Assigned at the end of init and reused afterwards: loadAdvertises clears and refills this
     * same list, and the banner and its click delegate both read from it.
     */
    private lateinit var advertises: MutableList<AdvertiseInfo>//广告

    init {
        avatarView = leftMenuRoot?.findViewById(R.id.left_menu_avatar)
        nicknameView = leftMenuRoot?.findViewById(R.id.item_list_music_info_alias1_tv)
        switchAccountView = leftMenuRoot?.findViewById(R.id.switchAccountTv)
        switchAccountView?.apply {
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Ignores a rapid second tap so the switch-account dialog is not opened twice.
                    if (CommonUtils2.isFastDoubleClick()) {
                        return
                    }
                    EventTracker.onEvent("999356")
                    getActivity()?.apply {
                        SwitchDoubleAccountsManager.showSwitchAccountDialog(this)
                    }

                }
            })
        }
        recentlyViewedLayout = leftMenuRoot?.findViewById(R.id.recentlyViewedLayout)
        recentlyViewedLayout?.apply {
            setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    val intent = Intent(getActivity(), SubPageActivity::class.java)
                    // The fragment class is passed as a Serializable extra, so SubPageActivity is
                    // told which page to host.
                    intent.putExtra("CLASSFRAMENT", HistoryFragment::class.java)
                    getActivity()?.run {
                        startActivity(intent)
                    }
                }

            })
        }
        recentlyViewedList = leftMenuRoot?.findViewById(R.id.recentlyViewedList)
        bannerLayout = leftMenuRoot?.findViewById(R.id.bannerLayout)
        banner = leftMenuRoot?.findViewById(R.id.banner)

        getLeftTabs()?.apply {
            adapter = getMineItemsAdapter()
        }
        initRecentlyViewed()
        advertises = ArrayList<AdvertiseInfo>()
    }

    fun refreshUserInfo() {
        val currentUser = GlobalState.currentUser
        if (currentUser!!.avatarUrl120 != null && avatarView != null) {
            // Compares the view's tag with the current URL so the image is only reloaded when the
            // URL changed. The tag is rewritten afterwards in either case.
            if (avatarView?.tag == null || !TextUtils.equals(
                    avatarView?.tag!!.toString(),
                    GlobalState.currentUser!!.avatarUrl120
                )
            ) {
                // Saves the URL in shared preferences under "sp_user_header" before the image load
                // starts.
                SharedPreferenceConstantsUtils.putStringData("sp_user_header", GlobalState.currentUser?.avatarUrl120)
                ImageLoader.loadHeadImage(
                    activity,
                    GlobalState.currentUser?.avatarUrl120,
                    avatarView
                )

            }
            avatarView?.tag = GlobalState.currentUser?.avatarUrl120
        }
        // Falls back to an empty string when there is no user or no nickname, which clears any old
        // name.
        nicknameView?.text = GlobalState.currentUser?.nickname ?: ""
    }

    //最近浏览
    private fun initRecentlyViewed() {
        recentlyViewedList?.layoutManager =
            WrapContentFocusLinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false)

        // The adapter starts with null data, which means an empty list. Rows only appear after
        // loadRecentlyViewed calls setNewData.
        recentlyViewedAdapter = object : BaseQuickAdapter<ReadAnchorInfo, BaseViewHolder>(
            R.layout.item_list_recent_effect_layout_drawer,
            null
        ) {
            override fun convert(helper: BaseViewHolder?, item: ReadAnchorInfo?) {
                if (helper == null || item == null)
                    return
                val headView = helper.getView<NewAnchorSpendingHeadView>(R.id.civ_list_recent_item)
                headView?.bindAnchor(item.headimage, item.status)
                val nickName = item.nickname

                // Passes a limit of 5 so long nicknames fit the narrow drawer cell.
                helper.setText(R.id.item_list_music_info_alias1_tv, truncateWithEllipsis(nickName, 5))
            }
        }

        recentlyViewedList?.adapter = recentlyViewedAdapter!!
        recentlyViewedAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }
                val item = recentlyViewedAdapter?.getItem(position)
                // roomType defaults to 0 when the item's roomType string is empty.
                var roomType = 0
                if (!TextUtils.isEmpty(item?.roomType)) {
                    roomType = item?.roomType!!.toInt()
                }

                // Opens a room when the entry has an opentime or roomType 4; otherwise it opens
                // the personal page for artistuid. For example, opentime "" with roomType "4"
                // opens a room with status 0.
                if (!TextUtils.isEmpty(item?.opentime) || roomType === 4) {
                    CommonUtils.openAnchorRoom(
                        activity, AnchorInfo().apply {
                            setRid(item?.rid.toString())
                            setRoomType(roomType)
                            // Status is 1 unless opentime is exactly the empty string.
                            setStatus(if (item?.opentime != "") 1 else 0)
                            setEnterFrom(EnterFromConstants.RECENTLY_VIEWED)
                            setFromType(2)
                        }
                    )
                     } else {
                    PersonalInforActivity.start(
                        activity,
                        true,
                        item?.artistuid!!.toLong()
                    )
                }


            }

        })
    }

    /**
     * The user info is refreshed first. For anchors (is_anchor == 1) the recently-viewed section
     * is hidden and no history request is sent. The banner and the option menu are loaded for
     * every user.
     */
    fun refresh() {
        refreshUserInfo()
        val currentUser = GlobalState.currentUser
        if (currentUser != null && currentUser.is_anchor == 1) {
            recentlyViewedLayout?.apply {
                setVisibleOrGoneNullable(this,false)
            }
        } else {
            loadRecentlyViewed()
        }
        loadAdvertises()
        initOptMenu()
    }

    /**最近浏览*/
    fun loadRecentlyViewed() {
        val currentUser = GlobalState.currentUser
        // Repeats the anchor check so that direct callers also skip the request.
        if (currentUser != null && currentUser.is_anchor == 1) {
            return
        }
        val params = NSRequestParams()
        // Sent with empty params. The returned call is registered at the end of this method so
        // that unregister() can cancel it.
        val call = HttpClient.getInstance().getPlain(
            "https://api.app.example/channel/mobileuser/getHistoryList", params,
            object : JsonHttpResponseHandler<ReadResultInfo>() {
                override fun onSuccess(
                    statusCode: Int,
                    errorMsg: String?,
                    debugMsg: String?,
                    response: ReadResultInfo?
                ) {
                    // The section is shown only when the list is non-empty. When it is hidden, the
                    // adapter keeps its previous rows.
                    if (response != null && response.data != null && response.data.size > 0) {
                        recentlyViewedLayout?.apply {
                            setVisibleOrGoneNullable(this,true)
                        }
                        recentlyViewedAdapter?.setNewData(response.data)

                    } else {
                        recentlyViewedLayout?.apply {
                            setVisibleOrGoneNullable(this,false)
                        }
                    }
                }

                // A failure changes nothing: the section keeps its previous visibility and data.
                override fun onFailure(
                    statusCode: Int,
                    errorMsg: String
                ) {
                }

            })
        AppSingleton.getHelper().addCall(HomeLeftNetworkDrawerManager::class.java, call)
    }

    fun loadAdvertises() {
        ApiRequestManager.getInstance().getAdvertise("112",
            object : ManagerCallbacks.AdvertiseListCallback {
                override fun onAdvertiseList(adverts: MutableList<AdvertiseInfo>?) {
                    // A non-empty result replaces the list contents and rebuilds the banner before
                    // it is shown. A null or empty result hides the banner and its layout but
                    // leaves the old list contents in place.
                    if (adverts != null && adverts.size > 0) {
                        advertises.clear()
                        advertises.addAll(adverts)
                        setupBanner()
                        setVisibleOrGoneNullable(banner,true)
                        setVisibleOrGoneNullable(bannerLayout,true)
                    } else {
                        setVisibleOrGoneNullable(banner,false)
                        setVisibleOrGoneNullable(bannerLayout,false)
                    }
                }
            })
    }

    fun getMineItemsAdapter(): HomeRightDrawerAlbumManager.MineItemsAdapter {
        return mineItemsAdapter
    }

    fun getActivity(): Activity? {
        return activity
    }

    /**
     * Callers may swap or clear the activity. Once it is null, click handlers that go through
     * getActivity() skip navigation, and setupBanner returns early.
     */
    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    fun getLeftTabs(): RecyclerView? {
        return leftTabs
    }

    /**获取选项列表*/
    fun initOptMenu() {
        // The callback receives a list of groups. The red-dot event is posted before the adapter
        // gets the new data.
        KlevelHttpHelper.getInstance().getMainIconList(
            "https://api.app.example/ucenter/my/getLeftIconList"
        ) { results ->
            sendReadDotEvent(results)
            getMineItemsAdapter().setNewData(results)
        }
    }

    /**
     * Sets isDot to true if any item in any group has is_dot == 1 and an id other than 11. The
     * break only ends the inner loop, but once isDot is true it stays true. For example, [[{id 11,
     * dot 1}], [{id 3, dot 1}]] skips the first item and sets the flag on the second.
     */
    fun sendReadDotEvent(leftTabResult: List<List<FunctionsBeanItem>>) {
        var isDot = false
        for (list in leftTabResult) {
            for (item in list) {
                if (item.is_dot!=null&&item.is_dot==1&&item.id!=11){//显示小红点且id不为11
                    isDot = true
                    break
                }
            }
        }
        val args = Bundle()
        args.putBoolean("is_dot",isDot)
        // The event is posted even when isDot is false, so listeners can also clear the dot.
        EventBus.getInstance().post("action_refresh_home_read_point", args)//通知刷新小红点
    }


    fun setupBanner() {
        var act = getActivity()
        if (banner == null || act == null)
            return
        var lp = banner?.layoutParams
        // The banner is as wide as the shorter screen side minus 30 dp. Its height keeps a 64:266
        // ratio with integer division: w = 1050 px gives 1050 * 64 / 266 = 252 px.
        val w: Int = GlobalState.getShortSide(act) - DensityUtil.dpToPx(act, 30f)
        if (lp != null) {
            lp.height = w * 64 / 266
        }
        banner?.layoutParams = lp
        // Each banner page is filled by casting its model to AdvertiseInfo and loading
        // focus_pic_url into the page's iv_show image.
        var adapter = object : BGABanner.BannerAdapter<View, Any> {
            override fun fillBannerItem(banner: BGABanner?, itemView: View?, model: Any?, position: Int) {
                fillAdvertise(
                    banner,
                    itemView,
                    model as AdvertiseInfo?,
                    position
                )
            }

            private fun fillAdvertise(
                banner: BGABanner?,
                view: View?,
                model: AdvertiseInfo?,
                position: Int
            ) {
                if (model != null) {
                    // The cast requires the item layout to contain an ImageView with id iv_show.
                    val operatorImageView = view?.findViewById(R.id.iv_show) as ImageView
                    ImageLoader.loadImageAdvertiseFallback(
                        getActivity(),
                        model.focus_pic_url,
                        operatorImageView
                    )
                }
            }
        }

        // Auto-play is turned on only when there is more than one advertise.
        banner?.setAutoPlayAble(advertises.size > 1)
        banner?.setAdapter(adapter)
        // The banner receives the shared advertises list together with the page layout.
        banner?.setData(R.layout.layout_items_banner_for, advertises, null)
        banner?.setDelegate(object : BGABanner.BannerDelegate<View, AdvertiseInfo> {
            override fun onBannerItemClick(banner: BGABanner?, itemView: View?, model: AdvertiseInfo?, position: Int) {
                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }
                // Reads the entry from advertises instead of the model argument. The modulo wraps
                // a reported position back into range: with 3 ads, position 4 maps to index 1.
                val info = advertises.get(position % advertises.size)
                val intent = Intent(getActivity(), AdvertiseActivity::class.java)
                intent.putExtra("url", info.focus_link_url)
                intent.putExtra("title", info.focus_title)
                intent.putExtra("desc", info.focus_desc)
                getActivity()?.run {
                    startActivity(intent)
                }

                // 广告点击统计
                EventTracker.reportEvent(2, info.id, 1)
            }

        })

    }

    fun unregister() {
        // Cancels every call registered under this class's key, so a history response that has not
        // arrived yet is dropped rather than handled.
        AppSingleton.getHelper().cancelCalls(HomeLeftNetworkDrawerManager::class.java)
    }

    companion object {
        /**
         * 居中显示的 gravity 值
         */
        const val CENTER_GRAVITY = 17
    }
}
