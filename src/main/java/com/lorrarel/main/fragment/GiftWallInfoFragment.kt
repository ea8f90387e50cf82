/*
 * Shows the detail page for one gift on the gift wall and lets the user send that gift from it.
 * onViewCreated reads the anchor, gift id, lit state and page level from the arguments. It then
 * starts decoding a bundled SVGA animation and requests the gift info, whose reply goes to
 * setGiftInfo; that method stores price, backpack, discount and online state in fields and fills
 * one of two layouts. The send buttons go through sendGift, which uses those stored fields to
 * choose between a toast, the recharge dialog and doSendGiftTask, whose server reply finishes the
 * activity or turns error codes into prompts. isOpen is set true on view creation and false in
 * onDestroyView, and each callback that touches views checks it first.
 */
package com.lorrarel.main.fragment

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.lorrarel.main.R
import com.lorrarel.main.activity.AccountIdentityDialog
import com.lorrarel.main.activity.GiftWallRootActivity
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.bean.BlindBoxGiftResultInfo
import com.lorrarel.main.bean.GiftInfo1Bean
import com.lorrarel.main.bean.GiftInfoBaseBean
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.AppInitDownloadResFeedbackHelper
import com.lorrarel.main.common.util.UrlConstants
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.ThreadUtil
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.common.util.svg.down.GiftScaleVideoDownManager
import com.lorrarel.main.pay.ZhiFuFastCDialog
import com.lorrarel.main.view.UnreadCircleImageFrameView
import com.lorrarel.main.view.checkGiftEffectAvailable
import com.lorrarel.main.view.setVisibleOrGone
import com.lorrarel.main.view.setVisibleOrInvisible
import com.lorrarel.main.view.dialog.GiftContainerResDownloadPromptDialog
import com.lorrarel.main.view.shape.RoundTextView
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

import analytics.EventTracker
import events.EventBus
import session.AppContext

import org.json.JSONObject

/**
 * 权益礼物墙礼物详情
 */
class GiftWallInfoFragment : BaseGiftWallFragment(), View.OnClickListener {

    /**
     * Kept so showPhoneAuthDialog can tell whether a prompt is already on screen and not open a
     * second one when several replies ask for it.
     */
    private var accountIdentityDialog: AccountIdentityDialog? = null

    /**
     * 是否点亮页面
     */
    var isLight:Int = 0

    /**
     * 是否冠名
     */
    var isNaming:Boolean = false

    /**
     * 是否背包物
     */
    var isPack:Int = 0

    /**
     * 是否有存储背包
     */
    var isStorage:Boolean = false

    /**
     * 实际礼物id
     */
    var gid:Int? = 0

    /**
     * 总礼物id
     */
    var smallGid:Int = 0

    /**
     * 主播id
     */
    var anchorId: Long? = 0

    /**
     * 礼物价格 币值
     */
    var price:Long = -1

    /**
     * 房间类型
     */
    var roomType = 0

    /**
     * 礼物名称
     */
    var gName:String = ""

    /**
     * 直播间id
     */
    var rid:String = ""

    // 是否是打开礼物墙，当此标志为true的时候才能操作礼物墙请求接口
    var isOpen:Boolean = false
    // 所有礼物币值
    var money:Long = -1
    // 再点亮此礼物需要的个数
    var num:Int = -1
    // 页面层级，决定返回时切换到的页面
    var pageLevel:Int = 1
    // 是否显示，礼物墙接口是否显示 0为下线 1为上线
    var is_show:Int = 1

    // 是否是打折礼物
    var is_disCount:Int = 0
    // 折扣价格
    var disCountPrice:Long = -1

    companion object {
        /**
         * 获取GiftWallInfoFragment实例
         *
         * @param anchorId account for anchor id
         * @return fragment
         */
        fun newInstance(anchorId: Long, isLight: Int, gid: Int, roomType: Int, pageLevel: Int): GiftWallInfoFragment {
            // The Bundle keys written here ("anchor_id", "is_light", "gid", "room_type",
            // "pageLevel") are read back with the same spelling in onViewCreated; renaming one
            // side only makes onViewCreated fall back to its defaults (0, or 1 for pageLevel).
            val instance = GiftWallInfoFragment()
            val arguments = Bundle()
            arguments.putLong("anchor_id", anchorId)
            arguments.putInt("is_light", isLight)
            arguments.putInt("gid", gid)
            arguments.putInt("room_type", roomType)
            arguments.putInt("pageLevel", pageLevel)
            // Arguments must be attached before the fragment's view is created; with no arguments
            // onViewCreated only sets gid to 0 and requests nothing.
            instance.arguments = arguments
            return instance
        }
    }

    /**
     * This layout supplies every view id looked up through requireView().findViewById in
     * initEvents, setGiftInfo and the SVGA code.
     */
    override fun setLayoutId(): Int {
        return R.layout.fragment_info_authority_wall_gift
    }

    override fun onFirstVisible() {
        super.onFirstVisible()
    }

    /**
     * 发送礼物
     */
    private fun doSendGiftTask(isOpenLight: Boolean) {
        // Sending needs a live activity, because both the prompt dialog and the reply handling use
        // it as their context.
        if(activity == null || (activity != null && activity!!.isFinishing)) {
            return
        }

        //判断用户是否已经下载平滑过渡动画资源包
        if (!isOpenLight) {
            // When isOpenLight is false the resource check below may stop the send; the prompt
            // dialog calls back into this method with its own flag, and a true flag skips the
            // whole check. Any exception thrown while checking is swallowed and the send
            // continues.
            try {
                //判断是否有下载好的礼物动画资源包
                if ((gid?:0) > 0 && AppContext.currentUser != null) {
                    // The prompt path runs only when the resource pack is recorded as downloaded
                    // for the current uid and the prompt answer is not remembered; otherwise the
                    // else branch asks checkGiftEffectAvailable.
                    if (AppPrefs.getInstance().isGiftResDownloaded(AppContext.currentUser?.uid ?: 0L) && !NineShowApplication.getInstance().giftResPromptRemembered) {
                        if (AppInitDownloadResFeedbackHelper.isMp4Gift("" + gid)
                                && GiftScaleVideoDownManager.getInstance().isAvailable("" + gid)) {//当前礼物有mp4没有下载
                            // Registers this gift with GiftScaleVideoDownManager before the dialog
                            // appears, then the method returns without sending; the request only
                            // goes out if the dialog calls doSendGiftTask again.
                            GiftScaleVideoDownManager.getInstance().addSelectGift("" + gid)
                            //显示提示下载材料包弹窗
                            val activity = activity
                            if (activity != null && !activity.isFinishing) {
                                // The dialog's boolean goes straight back in as isOpenLight: true
                                // sends without checking again, false runs this check again from
                                // the top.
                                val resDialog = GiftContainerResDownloadPromptDialog(activity) { direct: Boolean -> doSendGiftTask(direct) }
                                resDialog.show()
                            }
                            return
                        }
                    } else if (checkGiftEffectAvailable(gid.toString(), false)) {
                        return
                    }
                }
            }catch (e:Exception){}
        }

        // The gift count is fixed at 1, and rid comes from setGiftInfo, so it is still the empty
        // initial value if the gift info reply has not arrived.
        val instance = HttpClient.getInstance()
        val params = NSRequestParams()
        params.put("dstuid", anchorId)
        params.put("rid",  rid)
        params.put("gid", gid.toString())
        params.put("count", 1)
        params.put("source", "礼物墙")
        // isrunway mirrors the application-wide upRunwayEnabled flag as 1 or 0.
        params.put("isrunway", if (NineShowApplication.upRunwayEnabled) 1 else 0)
        // isstock is "1" when setGiftInfo saw is_pack_gift == 1 (isStorage true) and "2"
        // otherwise.
        if(isStorage){
            params.put("isstock", "1")
        }else{
            params.put("isstock", "2")
        }

        // The reply is parsed by hand from the raw response string below; the typed info argument
        // is not read.
        instance.getPlain(
            UrlConstants.SendGiftUrl,
            params,
            object : JsonHttpResponseHandler<BaseResultInfo?>() {
                override fun onSuccess(
                    statusCode: Int,
                    response: String?,
                    message: String?,
                    info: BaseResultInfo?
                ) {
                    try {
                        // A null response body is ignored entirely: no toast and no navigation.
                        if (response != null) {
                                val activity = activity
                                if(activity == null || (activity != null && activity.isFinishing)) {
                                    return
                                }
                            // isOpen turns false in onDestroyView, so a reply that arrives after
                            // the view is gone is dropped here even while the activity is still
                            // alive.
                            if(!isOpen) {
                                return
                            }
                            // JSON errors thrown here or further down land in the outer catch and
                            // are only printed.
                            val jsonObject = JSONObject(response)
                            val code = jsonObject.optInt("code")
                            val msg = jsonObject.optString("message")
                            if (code == 200) {
                                // optJSONObject gives null when "data" is missing; the next data
                                // call then throws and the outer catch takes over before finish()
                                // runs.
                                val data = jsonObject.optJSONObject("data")
                                //本次送礼的id
                                val gid = data.optInt("gid")


                                //立即刷新用户富豪等级（送礼需要到）
                                val srcwealthlevel = data.optInt("srcwealthlevel", -1)
                                // The wealth fields change only when the reply carries
                                // srcwealthlevel (the -1 default means absent); e.g.
                                // srcwealthlevel 12 with srcwealth "3500" sets wealthlevel 12 and
                                // wealth 3500.
                                val srcwealth = data.optString("srcwealth", "0")
                                if (srcwealthlevel > -1) {
                                    try {
                                        val user = AppContext.currentUser
                                        if(user != null) {
                                            user.wealthlevel = srcwealthlevel
                                            // If srcwealth is not a number, toLong throws after
                                            // wealthlevel was already assigned, so the level
                                            // changes while the wealth keeps its old value.
                                            user.wealth = srcwealth.toLong()
                                        }
                                    } catch (e: Exception) {
                                    }
                                }

                                // Finishes the host activity on a 200 reply once the wealth update
                                // is done; the blind box handling below still runs after this
                                // call.
                                activity.finish()

                                //判断是否是盲盒礼物
                                if (isBlindBoxGift(gid)) { //判断为盲盒礼物
                                    val result: MutableList<BlindBoxGiftResultInfo> =
                                        java.util.ArrayList()
                                    // getJSONArray throws when show_gift is missing, so the outer
                                    // catch skips the wall event below; each non-null entry
                                    // otherwise becomes one BlindBoxGiftResultInfo through
                                    // parseBlindboxResult.
                                    val showGiftJsonArray = data.getJSONArray("show_gift")
                                    data.optInt("is_show_vip")
                                    val blindBoxCount = showGiftJsonArray.length()
                                    for (i in 0 until blindBoxCount) {
                                        val showGiftObj = showGiftJsonArray.getJSONObject(i)
                                        if (showGiftObj != null) {
                                            val giftInfo = parseBlindboxResult(showGiftObj)
                                            result.add(giftInfo)
                                        }
                                    }
                                    //礼物墙增加数据
                                    EventBus.getInstance()
                                        .post("action_gift_wall_send_box")
                                }
                            } else {
                                // The fallback text is used only when the message key is absent;
                                // msg above is "" in that case, which makes the else branch pick
                                // msgDefault.
                                val msgDefault = jsonObject.optString("message", "送礼失败")
                                when (code) {
                                    4001 -> {
                                        // Code 4001 shows a toast only for the two gift ids tested
                                        // here and nothing for any other gid; this gid is the
                                        // fragment field, since the local gid read from data
                                        // exists only in the 200 branch.
                                        if (gid != null && gid == 2000620) {//真爱礼物
                                            ToastUtil.showLongToast("您当前未有真爱礼物")
                                        } else if (gid != null && gid == 2000424) {//鲜花
                                            ToastUtil.showLongToast("您当前未有鲜花")
                                        }
                                    }
                                    4202 -> { // 余额不足
                                        // Passing the whole reply lets showBuyWindow open the
                                        // recharge dialog with data.diffMoney as the amount.
                                        showBuyWindow(activity, jsonObject)
                                    }
                                    4203 -> { // 库存不足
                                        ToastUtil.showLongToast("库存道具不足")
                                    }
                                    4204 -> {// 爱心不足
                                        ToastUtil.showLongToast("爱心不足")
                                    }
                                    9002, 9003 -> {//手机号未绑定/校验，弹窗引导
                                        // The code is passed as text together with the server
                                        // message; showPhoneAuthDialog does not open a new dialog
                                        // while one is still showing.
                                        showPhoneAuthDialog(
                                            activity,
                                            code.toString(),
                                            jsonObject.optString("message")
                                        )
                                    }
                                    9004 -> {
                                        // Code 9004 goes to the common real-name prompt, using the
                                        // activity as its context.
                                        CommonUtil.showRealNameDialogDefault(activity)
                                    }
                                    else -> {
                                        // 显示服务端返回的错误信息
                                        if (!TextUtils.isEmpty(msg)) {
                                            ToastUtil.showLongToast(msg)
                                        } else {
                                            ToastUtil.showLongToast(msgDefault)
                                        }
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Network failures are ignored: no toast is shown and the page stays open.
                override fun onFailure(statusCode: Int, error_msg: String?) {
                }

            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 是否是打开礼物墙，当此标志为true的时候才能操作礼物墙请求接口
        isOpen = false
        // Dropping the parser reference makes initSvgParser fetch one again on the next view; a
        // decode still running only touches the view if isOpen is true, which it no longer is.
        svgParser = null
        // Stops and clears the SVGA view that initSvgParser started, so the animation does not
        // keep running on a destroyed page.
        val view = requireView().findViewById<SVGAImageView>(R.id.gift_wall_info_live_svga)
        view?.stopAnimation()
        requireView().findViewById<SVGAImageView>(R.id.gift_wall_info_live_svga)?.clearAnimation()
        requireView().findViewById<SVGAImageView>(R.id.gift_wall_info_live_svga)?.clear()
    }

    override fun initEvents() {
        super.initEvents()
        // The back arrow and the top area both lead to onGiftWallOnBackPress through onClick; the
        // three RoundTextViews lead to the send or light actions.
        requireView().findViewById<AppCompatImageView>(R.id.gift_wall_info_content_back_iv).setOnClickListener(this)
        requireView().findViewById<RoundTextView>(R.id.gift_wall_info_light_tv).setOnClickListener(this)
        requireView().findViewById<RoundTextView>(R.id.gift_wall_info_send_it_tv).setOnClickListener(this)
        requireView().findViewById<View>(R.id.gift_wall_info_view_top).setOnClickListener(this)
        requireView().findViewById<RoundTextView>(R.id.gift_wall_info_send_bottom_tv).setOnClickListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Nothing is set up without an activity; isOpen must be true before giftInfo runs, since
        // its reply is dropped while isOpen is false.
        if(activity != null) {
            isOpen = true
            // gid is read before the null check, so a fragment without arguments ends with gid 0
            // and no request.
            gid = arguments?.getInt("gid", 0) ?: 0
            val arguments = arguments
            if (arguments != null) {
                // Defaults match newInstance's keys: anchor 0, not lit, room type 0, page level 1.
                anchorId = arguments.getLong("anchor_id", 0)
                isLight = requireArguments().getInt("is_light", 0)
                roomType = requireArguments().getInt("room_type", 0)
                pageLevel = requireArguments().getInt("pageLevel", 1)

                // 初始化动画解析类
                initSvgParser()
                // 请求礼物信息
                giftInfo()
            }
        }
    }

    /**
     * v may be null; a null id matches no branch, so the tap does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // The top area acts like the back arrow; the boolean returned by onGiftWallOnBackPress
            // is not used here.
            R.id.gift_wall_info_view_top, R.id.gift_wall_info_content_back_iv -> {onGiftWallOnBackPress()}
            R.id.gift_wall_info_send_it_tv -> {
                if(isLight == 1){
                    // 点亮事件需要判断是不是背包中获得的礼物
                    sendGift()
                }else{
                    sendGift()
                }
            }
            R.id.gift_wall_info_light_tv -> {
                if(activity != null && !activity!!.isFinishing && isOpen){
                    // The cast requires the host to be GiftWallRootActivity; smallGid is the
                    // random_gid stored by setGiftInfo and stays 0 until that reply arrives.
                    val mainReference = activity as GiftWallRootActivity
                    // 需要根据里面的gift gid和is_light去刷新里面的  有些礼物需要
                    mainReference.changeFragment(5, isLight, smallGid, 2)
                    EventTracker.onEvent("999203")
                }
            }
            // The bottom button and send_it_tv both call sendGift; setGiftInfo decides which of
            // them is visible and what text it shows.
            R.id.gift_wall_info_send_bottom_tv -> {
                // 立即送出
                sendGift()
            }
        }
    }

    override fun onGiftWallOnBackPress(): Boolean {
        // Returns true only after switching pages; false tells the caller the back press was not
        // handled, for example once onDestroyView has cleared isOpen.
        if(activity != null && !activity!!.isFinishing && isOpen){
            val mainReference = activity as GiftWallRootActivity
            // 需要根据里面的gift gid和is_light去刷新里面的  有些礼物需要
            if(pageLevel == 1) {
                // pageLevel from the arguments picks the target: 1 goes to page 3, any other value
                // to page 4, both with the current lit state.
                mainReference.changeFragment(3, isLight)
            }else{
                mainReference.changeFragment(4, isLight)
            }
            return true
        }
        return false
    }

    /**
     * 发送礼物
     */
    fun sendGift(){
        // The tracking event is sent on every tap, before any of the checks below.
        EventTracker.onEvent("999202")
        val activity = activity
        // All decisions below use fields filled by setGiftInfo; before that reply arrives isPack
        // is 0 and price is -1, so a tap leads to the recharge path.
        if(activity != null && !activity.isFinishing && isOpen) {

            val user = AppContext.currentUser
            if(user == null){
                ToastUtils3.showShort("请先登录")
                return
            }

            // Order matters: isPack 3 or more with is_show 0 counts as offline, while isPack 3 or
            // more with any other is_show falls into the backpack branch below together with
            // isPack 2.
            if(isPack >= 3 && is_show == 0){
                // 为下线
                ToastUtils3.showShort("礼物已下线")
            } else if(isPack >= 2){// 为背包物
                // Backpack gifts are sent only when is_pack_gift was 1; no balance check is made
                // for them.
                if(isStorage){
                    doSendGiftTask(false)
                }else{
                    ToastUtils3.showShort("背包中暂无该礼物")
                }
            } else {
                if(is_disCount == 1){// 打折礼物
                    // Example: disCountPrice 800 with user.money 1000 sends; with money 500 the
                    // recharge dialog opens and the activity is finished.
                    if(disCountPrice > -1 && disCountPrice <= user.money){
                        // 发送礼物
                        doSendGiftTask(false)
                    }else{
                        // No reply object is passed, so showBuyWindow opens the plain recharge
                        // dialog without an amount; the activity is finished right after.
                        showBuyWindow(activity, null)
                        this.activity?.finish()
                    }
                }else if(price > 0 && price <= user.money){
                // 币值大于礼物价格可以点亮
                    doSendGiftTask(false)
                }else{
                    // 去充值界面
                    showBuyWindow(activity, null)
                    // Reached when price is 0 or less, including -1 before loading, or above the
                    // balance, e.g. price 5000 with money 3000.
                    this.activity?.finish()
                }
            }
        }
    }

    /**
     * 处理数据显示
     */
    fun setGiftInfo(b:GiftInfo1Bean){
        // Everything below sits in one try with an empty catch, so an exception, such as a
        // non-numeric money or price string, stops the update part way and keeps the fields
        // already set.
        try {
            if(activity == null || (activity != null && activity!!.isFinishing)) {
                return
            }

            // Missing reply fields fall back as follows: numeric strings to "0", num to 1, isLight
            // to its current value, is_show to 0 and rid to "".
            if(!isOpen) {
                return
            }

            //所有礼物币值
            money = (b.money ?: "0").toLong()
            //当前礼物的单价
            price = (b.price ?: "0").toLong()
            //获取礼物名称
            gName = b.giftname ?: ""
            //获取总礼物id
            smallGid = b.random_gid ?: 0
            //是否是背包物
            isStorage = if((b.is_pack_gift ?: 0) == 1) true else false
            //再点亮此礼物需要的个数
            num = b.num ?: 1
            //是否有命名命名状态
            isNaming = if((b.is_naming ?: 0) == 1) true else false
            //是否是背包中
            isPack = b.is_pack ?: 0
            //是否点亮
            isLight = b.is_light ?: isLight
            //接口返回的is_show礼物状态是否下线了
            is_show = b.is_show ?: 0
            //直播间id（如果背包物需要房间号）
            rid = b.rid ?: ""
            //当前礼物是否是打折礼物
            is_disCount = b.is_discount ?: 0
            //当前礼物折扣价格
            disCountPrice = (b.discount_price ?: "0").toLong()

            // The layout is chosen by price alone: below 100000 the plain layout is shown,
            // otherwise the naming layout; e.g. price 99999 uses the plain one and 100000 the
            // naming one.
            if(price < 100000){
                // 不显示冠名布局
                setVisibleOrGone(requireView().findViewById<ConstraintLayout>(R.id.naming_layout), false)
                setVisibleOrGone(requireView().findViewById<ConstraintLayout>(R.id.no_naming_layout), true)
                // 加载礼物图片
                val giftUrl = ConfigManager.getInstance().replaceResourceDomain("https://img.giftapp.example/resource/mobile/image/highGift/mgift") + b.gid + ".png"
                // The image URL is the resource base passed through replaceResourceDomain, then
                // the gift id and ".png"; this layout loads it at once, while the naming layout
                // delays it by 200 ms.
                ImageLoader.loadImageAutoCache(
                    activity,
                    giftUrl,
                    requireView().findViewById<AppCompatImageView>(R.id.gift_wall_info_iv)
                )

                // 配置底部按钮显示
                if(isPack >= 3){
                    // 礼物墙物品下线
                    requireView().findViewById<TextView>(R.id.gift_wall_name_tv).text = b.giftname
                    // For isPack 3 and above the price line is replaced by the unavailable notice
                    // and the button gets the plain send text.
                    requireView().findViewById<TextView>(R.id.gift_wall_path_tv).text = "礼物暂时无法获取"
                    requireView().findViewById<RoundTextView>(R.id.gift_wall_info_send_bottom_tv).text = "送Ta"
                }else if(isPack == 2){// 背包物
                    requireView().findViewById<TextView>(R.id.gift_wall_name_tv).text = b.giftname
                    requireView().findViewById<TextView>(R.id.gift_wall_path_tv).text = "背包内获取此礼物后可送出"
                    requireView().findViewById<RoundTextView>(R.id.gift_wall_info_send_bottom_tv).text = "送Ta"
                }else{
                    // Regular gifts show the price, or the discount pair when is_discount is 1,
                    // and the button gets the light-it text.
                    requireView().findViewById<TextView>(R.id.gift_wall_name_tv).text = b.giftname
                    // 判断是不是折扣礼物
                    if(b.is_discount == null || b.is_discount != 1) {
                        // parsePrice shortens large amounts, e.g. 15000 becomes "1.5万" before the
                        // unit text is appended.
                        var path: String = parsePrice(price)
                        requireView().findViewById<TextView>(R.id.gift_wall_path_tv).text = "${path}喵金豆"
                    }else{
                        // Discount display shows the tag, the discounted price and the
                        // struck-through original price.
                        setVisibleOrGone(requireView().findViewById<ImageView>(R.id.zhekou_tag_iv), true)
                        setVisibleOrGone(requireView().findViewById<TextView>(R.id.gift_wall_info_zhekou_tv_2), true)
                        // 中划线原始价格
                        setVisibleOrGone(requireView().findViewById<TextView>(R.id.gift_wall_normal_price_tv2), true)
                        // 折扣价格
                        var path: String = parsePrice((b.discount_price ?:"0").toLong())
                        requireView().findViewById<TextView>(R.id.gift_wall_info_zhekou_tv_2).text = "${path}喵金豆"
                        path = parsePrice(price)
                        requireView().findViewById<TextView>(R.id.gift_wall_path_tv).apply {
                            // setFlags replaces all paint flags with the strike-through flag
                            // alone, which is why anti-aliasing is turned back on right after; the
                            // size 9 is in sp.
                            this.paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG)
                            this.paint.isAntiAlias = true
                            this.textSize = 9F
                        }.text = "${path}喵金豆"
                    }
                    requireView().findViewById<RoundTextView>(R.id.gift_wall_info_send_bottom_tv).text = "立即点亮"
                }

                // When isLight is 1 the bottom button text is overwritten with the send text,
                // whatever the branches above set.
                if(isLight == 1){
                    requireView().findViewById<RoundTextView>(R.id.gift_wall_info_send_bottom_tv).text = "送Ta"
                }
            }else{
                // 冠名布局
                setVisibleOrGone(requireView().findViewById<ConstraintLayout>(R.id.naming_layout), true)
                setVisibleOrGone(requireView().findViewById<ConstraintLayout>(R.id.no_naming_layout), false)
                // 设置礼物名称
                requireView().findViewById<TextView>(R.id.gift_wall_info_name_tv).text = b.giftname

                // The gift image loads 200 ms later, and the runnable checks activity and isOpen
                // again because the view may be gone by then.
                ThreadUtil.postDelayed(Runnable {
                    if (activity != null && !activity!!.isFinishing && isOpen) {
                        val giftUrl = ConfigManager.getInstance().replaceResourceDomain("https://img.giftapp.example/resource/mobile/image/highGift/mgift") + b.gid + ".png"
                        ImageLoader.loadImageAutoCache(
                            activity,
                            giftUrl,
                            requireView().findViewById<ImageView>(R.id.gift_wall_info_gift_iv)
                        )
                    }
                }, 200L)

                // 判断是不是折扣礼物
                if(b.is_discount == null || b.is_discount != 1) {
                    val path: String = parsePrice(price)
                    requireView().findViewById<TextView>(R.id.gift_wall_info_path_tv).text = "${path}喵金豆"
                }else{// 折扣礼物
                    // ?.let skips these discount views if the layout lacks them, instead of
                    // failing.
                    requireView().findViewById<LinearLayout>(R.id.gift_wall_info_zhekou_ll)?.let {
                        setVisibleOrGone(it, true)
                    }
                    // 中划线原始价格
                    requireView().findViewById<TextView>(R.id.gift_wall_normal_price_tv)?.let {
                        setVisibleOrGone(it, true)
                    }
                    // 折扣价格
                    val path: String = parsePrice((b.discount_price ?:"0").toLong())
                    requireView().findViewById<TextView>(R.id.gift_wall_info_zhekou_tv).text = "${path}喵金豆"
                    val path1: String = parsePrice(price)
                    // Same strike-through treatment as in the plain layout, applied to this
                    // layout's price view.
                    requireView().findViewById<TextView>(R.id.gift_wall_info_path_tv).apply {
                        this.paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG)
                        this.paint.isAntiAlias = true
                        this.textSize = 9F
                    }.text = "${path1}喵金豆"
                }

                // 设置谁拥有了点亮
                val nickname = b.nickname ?: ""
                // An empty or missing nickname shows the vacant-seat placeholder text.
                if(TextUtils.isEmpty(nickname)){
                    requireView().findViewById<TextView>(R.id.gift_wall_info_user_name_tv).text = "虚位以待"
                }else{
                    requireView().findViewById<TextView>(R.id.gift_wall_info_user_name_tv).text = b.nickname
                }


                // 处理是否显示还需多少个礼物冠名
                if((b.is_show_num ?: 0) == 1 && isLight == 1){
                    // 显示
                    setVisibleOrInvisible(requireView().findViewById<TextView>(R.id.gift_wall_info_guanming_count_tv), true)
                    // The count line appears only when is_show_num is 1 and the gift is lit, and
                    // it prints num from the reply.
                    requireView().findViewById<TextView>(R.id.gift_wall_info_guanming_count_tv).text =
                        "我为Ta冠名还需要送${b.num}个"
                }else{
                    // 不显示
                    setVisibleOrInvisible(requireView().findViewById<TextView>(R.id.gift_wall_info_guanming_count_tv), false)
                }

                // 是否点亮 点亮设置头像最右侧小图标
                if((b.random_gid ?: 0) > 0 && isLight == 1){
                    // 点亮过
                    val user = AppContext.currentUser
                    // Lit branch, entered when random_gid is above 0 and isLight is 1: anchors
                    // (is_anchor 1) get the send, light, small image, prompt and count views
                    // hidden; other users, and the case with no current user, get the light button
                    // shown.
                    if(user != null){
                        if(user.is_anchor == 1){
                            // 是主播身份 隐藏按钮点亮
                            setVisibleOrGone(requireView().findViewById<RoundTextView>(R.id.gift_wall_info_send_it_tv), false)
                            setVisibleOrGone(requireView().findViewById<RoundTextView>(R.id.gift_wall_info_light_tv), false)
                            setVisibleOrGone(requireView().findViewById<AppCompatImageView>(R.id.gift_wall_info_gift_small_iv), false)
                            setVisibleOrGone(requireView().findViewById<TextView>(R.id.gift_wall_info_gift_prompt_tv), false)
                            // 隐藏冠名按钮
                            setVisibleOrGone(requireView().findViewById<TextView>(R.id.gift_wall_info_guanming_count_tv), false)
                        }else {
                            // 显示按钮点亮
                            setVisibleOrGone(requireView().findViewById<RoundTextView>(R.id.gift_wall_info_light_tv), true)
                        }
                    }else{
                        setVisibleOrGone(requireView().findViewById<RoundTextView>(R.id.gift_wall_info_light_tv), true)
                    }

                    // The avatar and the small random_gid image load 200 ms later behind the same
                    // activity and isOpen check as the main image.
                    ThreadUtil.postDelayed(Runnable {
                        if (activity != null && !activity!!.isFinishing && isOpen) {
                            // 设置头像
                            ImageLoader.loadImageWithPlaceholder(
                                activity,
                                b.headimage,
                                requireView().findViewById<UnreadCircleImageFrameView>(R.id.gift_wall_info_user_iv),
                                R.drawable.icon_gift_wall_user_purple_default_head
                            )
                            // 设置礼物
                            ImageLoader.loadImageAutoCache(
                                activity,
                                ConfigManager.getInstance().replaceResourceDomain(
                                    "https://img.giftapp.example/resource/mobile/image/highGift/mgift") + b.random_gid + ".png",
                                requireView().findViewById<AppCompatImageView>(R.id.gift_wall_info_gift_small_iv)
                            )
                        }
                    }, 200L)

                }else{
                    // 未点亮
                    setVisibleOrGone(requireView().findViewById<RoundTextView>(R.id.gift_wall_info_light_tv), false)
                    setVisibleOrGone(requireView().findViewById<AppCompatImageView>(R.id.gift_wall_info_gift_small_iv), false)
                    setVisibleOrGone(requireView().findViewById<TextView>(R.id.gift_wall_info_gift_prompt_tv), false)

                    // Unlit branch: anchors lose both send buttons and the count line, other
                    // logged-in users get them shown, and with no current user their visibility
                    // stays as the layout set it.
                    val user = AppContext.currentUser
                    if(user != null){
                        if(user.is_anchor == 1){
                            // 是主播身份 隐藏按钮点亮
                            setVisibleOrGone(requireView().findViewById<RoundTextView>(R.id.gift_wall_info_send_bottom_tv), false)
                            setVisibleOrGone(requireView().findViewById<RoundTextView>(R.id.gift_wall_info_send_it_tv), false)
                            // 隐藏冠名按钮
                            setVisibleOrGone(requireView().findViewById<TextView>(R.id.gift_wall_info_guanming_count_tv), false)
                        }else {
                            setVisibleOrGone(requireView().findViewById<RoundTextView>(R.id.gift_wall_info_send_bottom_tv), true)
                            setVisibleOrGone(requireView().findViewById<RoundTextView>(R.id.gift_wall_info_send_it_tv), true)
                            setVisibleOrGone(requireView().findViewById<TextView>(R.id.gift_wall_info_guanming_count_tv), true)
                        }
                    }

                    // 如果是未点亮 就需要显示立即点亮 需要点亮状态的时候调整底部按钮的ui
                    val layoutParams = requireView().findViewById<RoundTextView>(R.id.gift_wall_info_send_it_tv).layoutParams as ConstraintLayout.LayoutParams
                    // Re-anchors send_it_tv so its end lines up with the end of the view whose id
                    // is given here, drops its end-to-start link and adds a 30dp end margin, which
                    // moves the button in the unlit state.
                    layoutParams.endToEnd = 2131299516
                    layoutParams.endToStart = ConstraintLayout.LayoutParams.UNSET
                    layoutParams.setMarginEnd(resources.getDimensionPixelOffset(R.dimen.dp_30))
                    // Assigning the params back through the setter makes the view lay itself out
                    // again with the new constraints.
                    requireView().findViewById<RoundTextView>(R.id.gift_wall_info_send_it_tv).layoutParams = layoutParams
                    // 未点亮
                    requireView().findViewById<RoundTextView>(R.id.gift_wall_info_send_it_tv).text = "立即点亮"
                    // Sets the avatar back to the default image and the name to the placeholder
                    // text for an unlit gift.
                    requireView().findViewById<UnreadCircleImageFrameView>(R.id.gift_wall_info_user_iv).setImageResource(R.drawable.icon_gift_wall_user_purple_default_head)
                    requireView().findViewById<TextView>(R.id.gift_wall_info_user_name_tv).text = "虚位以待"
                }

                // 判断是背包物需要修改显示文案
                if(isPack >= 3){// 礼物下线
                    // 隐藏冠名个数
                    setVisibleOrInvisible(requireView().findViewById<TextView>(R.id.gift_wall_info_guanming_count_tv), false)
                    // This block runs last, so its texts replace the price line set above: isPack
                    // 3 and above also hides the count line and resets the avatar, and isPack 2
                    // shows the backpack notice.
                    requireView().findViewById<UnreadCircleImageFrameView>(R.id.gift_wall_info_user_iv).setImageResource(R.drawable.icon_gift_wall_user_purple_default_head)
                    requireView().findViewById<TextView>(R.id.gift_wall_info_path_tv).text = "礼物暂时无法获取"
                }else if(isPack == 2){// 背包物
                    requireView().findViewById<TextView>(R.id.gift_wall_info_path_tv).text = "背包中获得此礼物后可送出"
                }
            }
        }catch (e:Exception){

        }
    }

    fun giftInfo(){
        val params = NSRequestParams()
        // The gift is identified by anchor, gid and AppContext.currentUser?.uid, which is null
        // when nobody is logged in.
        params.put("anchor_id", anchorId)
        params.put("gid", gid)
        params.put("uid", AppContext.currentUser?.uid)

        HttpClient.getInstance().getPlain(
            "https://api.giftapp.example/giftWall/giftWall/giftInfo",
            params,
            object : JsonHttpResponseHandler<GiftInfoBaseBean?>() {
                override fun onSuccess(
                    statusCode: Int,
                    response: String?,
                    message: String?,
                    t: GiftInfoBaseBean?
                ) {
                    try {
                        if (activity != null && !activity!!.isFinishing) {
                            if(!isOpen) {
                                return
                            }

                            // Only code 200 with a non-null data fills the page; code 200 without
                            // data, or any other code, shows the handler's message as a toast.
                            if(t != null && t.code != null && t.code == 200 && t.data != null){
                                setGiftInfo(t.data!!)
                            }else{
                                ToastUtils3.showShort(message)
                            }
                        }
                    } catch (e: java.lang.Exception) {
                    }
                }

                // Failures leave the page with its initial defaults, where price -1 sends taps on
                // send to the recharge path.
                override fun onFailure(statusCode: Int, error_msg: String?) {
                }
            })
    }

    /**
     * Missing keys give gid 0 and empty name and count through the optInt and optString defaults;
     * count stays a string.
     */
    private fun parseBlindboxResult(showGiftJson: JSONObject): BlindBoxGiftResultInfo {
        val blindBoxGiftResult = BlindBoxGiftResultInfo()
        blindBoxGiftResult.gid = showGiftJson.optInt("gid")
        blindBoxGiftResult.name = showGiftJson.optString("name")
        blindBoxGiftResult.count = showGiftJson.optString("count")
        return blindBoxGiftResult
    }

    /**
     * Formats a coin amount: 10000 through 99999999 in units of 万 with one truncated decimal,
     * 100000000 and above in units of 亿, and anything else, including 0 and -1, as the plain
     * number, e.g. 9999 gives "9999".
     */
    private fun parsePrice(price: Long): String {
        try {
            return if (price in 10000..99999999) {
                val quotient = (price / 10000).toInt()

                val remainder = (price % 10000).toInt()

                // Example: 15000 gives quotient 1 and remainder 5000, and 5000 / 1000 = 5, so
                // "1.5万"; 20000 has remainder 0 and gives "2万"; 19999 gives "1.9万" because the
                // decimal is truncated.
                if (remainder > 0) {
                    "$quotient.${remainder / 1000}万"
                } else {
                    "${price / 10000}万"
                }
            } else if (price >= 100000000) {
                val quotient = (price / 100000000).toInt()

                val remainder = (price % 100000000).toInt()

                // Example: 250000000 gives quotient 2 and remainder 50000000, and 50000000 /
                // 10000000 = 5, so "2.5亿"; 300000000 gives "3亿".
                if (remainder > 0) {
                    "$quotient.${remainder / 10000000}亿"
                } else {
                    "${price / 100000000}亿"
                }
            } else {
                "$price"
            }
        } catch (e: Exception) {
        }
        // Fallback reached only when the formatting above throws.
        return "0"
    }

    private fun showBuyWindow(context: Context, obj: JSONObject?) {
        // The balance toast is shown first in every case. A reply with a data object opens the
        // dialog with data.diffMoney, which is 0 when missing, and fixed 0 and null for the other
        // arguments; with no reply or no data the plain dialog opens.
        ToastUtil.showLongToast(context.getString(R.string.yue_not_enough))
        var jsonObject: JSONObject? = null
        if (obj != null) {
            jsonObject = obj.optJSONObject("data")
        }
        if (jsonObject != null) {
            val needMoney = jsonObject.optLong("diffMoney")
            ZhiFuFastCDialog.startWithRid(context, 0, needMoney, null)
        } else {
            ZhiFuFastCDialog.start(context)
        }
    }

    private fun showPhoneAuthDialog(context: Context?, code: String, errorMsg: String) {
        // A null context shows no dialog.
        if (context == null) {
            return
        }
        // A new dialog is created only when none exists or the last one is no longer showing, so
        // repeated 9002 or 9003 replies do not stack dialogs.
        if (accountIdentityDialog == null || !accountIdentityDialog!!.isShowing) {
            accountIdentityDialog = AccountIdentityDialog.showDialog(context, code, errorMsg)
        }
    }

    private fun initSvgParser() {
        // Decoding runs through ThreadUtil.execute. The parse result only touches the view
        // while the activity is alive and isOpen holds.
        ThreadUtil.execute(Runnable {
            // The shared parser is fetched only when the field is empty, then read into a local,
            // so onDestroyView setting the field to null does not affect a decode already started.
            if (svgParser == null) {
                svgParser = SVGAParser.shareParser()
            }
            val parser = svgParser
            if (parser == null) {
                return@Runnable
            }
            // Decodes the bundled asset: on failure a static drawable is shown instead, on success
            // the entity is set and playback starts; both paths check activity and isOpen before
            // touching the view.
            parser.decodeFromAssets("gift_wall_live_animation.svga",
                object : SVGAParser.ParseCompletion {
                    override fun onError() {
                        if (activity != null && !activity!!.isFinishing && isOpen) {
                            requireView().findViewById<SVGAImageView>(R.id.gift_wall_info_live_svga).setImageResource(R.drawable.icon_wall_gift_live_gaming)
                        }
                    }

                    override fun onComplete(videoItem: SVGAVideoEntity) { // 播放默认图片动画
                        if (activity != null && !activity!!.isFinishing && isOpen) {
                            requireView().findViewById<SVGAImageView>(R.id.gift_wall_info_live_svga)?.setVideoItem(videoItem)
                            requireView().findViewById<SVGAImageView>(R.id.gift_wall_info_live_svga)?.startAnimation()
                        }
                    }
                },
                null
            )
        })
    }

    /**
     * 是否是盲盒礼物
     *
     * @param giftId gift id
     * @return true means blind box gift, otherwise normal gift
     */
    private fun isBlindBoxGift(giftId: Int): Boolean {
        // Only these two gift ids count as blind boxes; any other id returns false, so
        // doSendGiftTask skips the show_gift parsing and the wall event.
        when (giftId) {
            2000731, 2000732 -> return true
            else -> {}
        }
        return false
    }

    /**
     * Shared by initSvgParser, which fills it only when it is empty, and onDestroyView, which
     * clears it.
     */
    private var svgParser: SVGAParser? = null





}
