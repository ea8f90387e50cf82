/*
 * Runs a full-screen daily sign-in screen that takes its starting data from the launching intent
 * and draws a seven-day reward grid, a progress bar, three cumulative reward boxes and a reminder
 * switch. Taps go through onClick to one of four requests (sign in, make-up sign-in, open box,
 * change reminder). A successful sign-in, make-up or box request shows a result dialog and calls
 * updateSignInfo, which replaces signData and runs refreshData to redraw every part. signData is
 * the state nearly every method reads, so bindLayout must fill it before initView and refreshData
 * run. Each request's Call is registered under this class so that onDestroy can cancel them
 * together.
 */
package com.lorrarel.main.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.adapter.SignNewAdapter
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.bean.SignDataInfo
import com.lorrarel.main.bean.SignGiftData
import com.lorrarel.main.bean.SignInfoData
import com.lorrarel.main.bean.SignOpenBoxInfo
import com.lorrarel.main.bean.SignSuccessInfo
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.AppSingleton
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.AppVersionHelper
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.login.MsLoginBookActivity
import com.lorrarel.main.view.SvgaAnimationCallback
import com.lorrarel.main.view.VoiceSoucePrivacySVGView
import com.lorrarel.main.view.dialog.AccountSignSuccessDialog
import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.dialog.SignBackNewDialog
import com.lorrarel.main.view.shape.RoundTextView

import analytics.EventTracker
import events.EventBus
import session.AppContext
import statusbar.StatusBarUtil

import okhttp3.Call

/**
 * Implements View.OnClickListener so every tappable view in the layout shares one onClick, which
 * picks the action by view id.
 */
class SignNewActivity : BaseActivity(), View.OnClickListener {

    /**
     * The only data model for the screen. It is set from the intent extras in bindLayout and
     * replaced wholesale in updateSignInfo. Click handlers read it at tap time, so they always see
     * the latest server copy.
     */
    private var signData: SignInfoData? = null

    // 主体
    private var mSignContentRcv: RecyclerView? = null
    /**
     * Built once in initSignContent. Later refreshes hand it new lists through setDataList instead
     * of building a new adapter.
     */
    private var mSignAdapter: SignNewAdapter? = null
    // 帮助
    private var helpBtn: View? = null
    // 签到
    private var signBtn: RoundTextView? = null
    // 进度条
    private var signProgress: ProgressBar? = null
    // 宝箱
    private var iv_sign_gift_box3: ImageView? = null
    /**
     * Each box image maps to a fixed slot: box3 uses totalSignInfo[0] and level 1, box5 uses [1]
     * and level 2, box7 uses [2] and level 3.
     */
    private var iv_sign_gift_box5: ImageView? = null
    /**
     * iv_7gift_icon shakes and stops together with this box in refreshSignBoxText.
     */
    private var iv_sign_gift_box7: ImageView? = null
    private var iv_7gift_icon: ImageView? = null

    /**
     * The labels show each box's state through setBoxTextStatus. Tapping a label claims the
     * reward, while tapping the matching image only opens the gift preview popup.
     */
    private var tv_sign_gift_box3: TextView? = null
    private var tv_sign_gift_box5: TextView? = null
    private var tv_sign_gift_box7: TextView? = null

    /**
     * Plays the box-opening animation over the screen. It stays hidden except while that animation
     * runs.
     */
    private var svg_sign_open_box: VoiceSoucePrivacySVGView? = null


    // 开启提醒
    private var ll_sign_remind: LinearLayout? = null
    /**
     * The visibility of this view also serves as the current reminder state. VISIBLE means on, and
     * onClick reads it to decide which value to send next.
     */
    private var iv_sign_remind: ImageView? = null
    /**
     * Callback for showSuccessDialog. It fires only when the dialog reports button type 1.
     */
    interface SignClicksBack {
        fun onClickType(type: Int)
    }
    // 修改提醒 1打开，0关闭
    internal fun changeSignNotice(type: Int){
        val params = NSRequestParams()
        params.put("type", type )
        val call: Call = HttpClient.getInstance().getPlain("https://api.liveshow.example/v2/sign/changeSignNotice", params, object : JsonHttpResponseHandler<BaseResultInfo?>() {

            override fun onFailure(statusCode: Int, responseString: String?) {
            }

            override fun onSuccess(statusCode: Int, responseString: String?, msg: String?, response: BaseResultInfo?) {

                // The activity may close before the response arrives, so the views are touched
                // only while it is still alive.
                if (statusCode == 200 && !isFinishing) {
                    if (iv_sign_remind != null && signData != null) {
                        signData?.signNotice = type
                        iv_sign_remind?.visibility = if (type == 0) View.GONE else View.VISIBLE
                        ToastUtils3.showShort(msg)
                    }
                }
            }
        })
        // Registering the call under this class lets onDestroy cancel it if the screen closes
        // first.
        AppSingleton.getHttpHelper().addCall(SignNewActivity::class.java, call)
    }


    /**
     * Returns defaultValue when the map is null or has no entry for the key. Example: map
     * {"1":1,"2":0} with key "3" and default 2 gives 2.
     */
    private fun getMapValue(map: Map<String, Int>?, key: String, defaultValue: Int): Int {
        return if (map == null) {
            defaultValue
        } else {
            val number = map[key] ?: return defaultValue
            number
        }
    }


    private fun initSignContent() {
        // An 8-span grid in which positions 4 and 6 take 3 spans and all others take 2. Positions
        // 0–3 fill row one (4×2=8). Positions 4, 5 and 6 fill row two (3+2+3=8), so days 5 and 7
        // show wider.
        val gridLayoutManager = GridLayoutManager(this, 8)
        gridLayoutManager.spanSizeLookup = object : SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (position == 4 || position == 6) 3 else 2
            }
        }
        mSignContentRcv?.layoutManager = gridLayoutManager
        // Adds 10 dp on the right and 8 dp below every cell, with no left or top gap.
        mSignContentRcv?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.left = 0
                outRect.right = CommonUtils2.dpToPx(applicationContext, 10f)
                outRect.top = 0
                outRect.bottom = CommonUtils2.dpToPx(applicationContext, 8f)
            }
        })
        // The click is acted on only for positions inside signGiftInfo. Day = position + 1, and
        // that day's status is looked up in signData.list by its string key. A missing key
        // defaults to 2, so no dialog opens. Only status 0 offers a make-up sign-in.
        mSignAdapter = SignNewAdapter(this, signData?.signGiftInfo, signData?.list) { position, _ ->
            val giftCount: Int = if (signData == null || signData?.signGiftInfo == null) 0 else signData?.signGiftInfo?.size ?: 0
            if (position < giftCount) {
                val onclickDay = position + 1
                // Turns the day number into the map's key format, e.g. day 3 becomes "3".
                val status = getMapValue(signData?.list, onclickDay.toString() + "", 2)
                if (status == 0) {
                    // 提示补签
                    showRepSignDilog(onclickDay)
                }
            }
        }

        mSignContentRcv?.adapter = mSignAdapter
    }

    /**
     * Looks up the views, wires their click listeners and sets up the grid. initSignContent runs
     * right after mSignContentRcv is assigned, because it installs the layout manager and adapter
     * on that view.
     */
    private fun initView() {
        mSignContentRcv = findViewById(R.id.rcl_sign_content)
        initSignContent()

        val dateTotal = findViewById<TextView>(R.id.tv_sign_cycle)
        // finish() only asks the activity to close. It does not return from this method, so the
        // rest of the setup still runs in this call.
        if (signData == null || signData?.startDate == null) {
            finish()
        }
        try {
            // Missing dates are formatted as the text "null". The try block guards the formatting
            // and the text assignment.
            val dateTxt = String.format(
                "%s - %s",
                signData?.startDate,
                if (signData == null) null else signData?.endDate
            )
            dateTotal.text = dateTxt
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 帮助
        helpBtn = findViewById(R.id.iv_sign_help)
        // 签到
        signBtn = findViewById(R.id.tv_sign_btn)
        signBtn?.setOnClickListener(this)
        helpBtn?.setOnClickListener(this)
        // 关闭
        findViewById<View>(R.id.iv_sign_close).setOnClickListener(this)
        // 进度条
        signProgress = findViewById(R.id.signProgress)
        // 开启提醒
        ll_sign_remind = findViewById(R.id.ll_sign_remind)
        iv_sign_remind = findViewById(R.id.iv_sign_remind)
        ll_sign_remind?.setOnClickListener(this)
        // The indicator is hidden only when signNotice is exactly 0. A null value leaves it
        // visible.
        iv_sign_remind?.visibility = if (signData?.signNotice == 0) View.GONE else View.VISIBLE


        // 奖励宝箱
        iv_sign_gift_box3 = findViewById(R.id.iv_sign_gift_box3)
        iv_sign_gift_box3?.setOnClickListener(this)

        iv_sign_gift_box5 = findViewById(R.id.iv_sign_gift_box5)
        iv_sign_gift_box5?.setOnClickListener(this)

        iv_sign_gift_box7 = findViewById(R.id.iv_sign_gift_box7)
        iv_sign_gift_box7?.setOnClickListener(this)

        iv_7gift_icon = findViewById(R.id.iv_7gift_icon)

        tv_sign_gift_box3 = findViewById(R.id.tv_sign_gift_box3)
        tv_sign_gift_box3?.setOnClickListener(this)

        tv_sign_gift_box5 = findViewById(R.id.tv_sign_gift_box5)
        tv_sign_gift_box5?.setOnClickListener(this)

        tv_sign_gift_box7 = findViewById(R.id.tv_sign_gift_box7)
        tv_sign_gift_box7?.setOnClickListener(this)

        svg_sign_open_box = findViewById(R.id.svg_sign_open_box)
        // The loop count is set once here, before any playback. openBoxAnimation relies on the
        // onFinished callback to hide this view and continue, so this setting decides when that
        // happens.
        svg_sign_open_box?.setLoop(1)
    }

    /**
     * Shows the animation view and installs a fresh finish callback, which replaces any earlier
     * one, then plays the asset. When it finishes, the view is hidden and the callback runs.
     * onClick uses that callback to re-enable the box views and send signOpenBox, so the request
     * goes out only after the animation ends.
     */
    private fun openBoxAnimation( callback: (() -> Unit)?) {
        svg_sign_open_box?.visibility = View.VISIBLE
        svg_sign_open_box?.setSVGACallBack(object : SvgaAnimationCallback(){
            override fun onFinished() {
                super.onFinished()
                svg_sign_open_box?.visibility = View.GONE
                callback?.invoke()
            }
        })
        svg_sign_open_box?.playSvga("sign_daily_reward_box.svga")
    }

    /**
     * Redraws the screen from signData and does nothing when it is null. It is called from
     * bindLayout and after each successful updateSignInfo.
     */
    private fun refreshData() {
        // 签到按钮文案
        if (signData != null) {
            // signStatus 1 switches the button to the go-to-live-room action, which onClick also
            // checks. Any other value keeps it as the sign-in button.
            if (signData?.signStatus == 1) {
                signBtn?.text = "去看直播"
            } else {
                signBtn?.text = "签到"
            }
            val anim: Animation? = signBtn?.animation
            // The pulse starts only if the button has no animation yet, so repeated refreshes do
            // not restart it. It scales 1→0.9 around the center over 1000 ms, reversing forever.
            if (anim == null) {
                val scaleAnim = ScaleAnimation(
                    1f, 0.90f, 1f, 0.90f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
                )

                scaleAnim.duration = 1000
                scaleAnim.fillAfter = false
                scaleAnim.repeatCount = Animation.INFINITE
                scaleAnim.repeatMode = Animation.REVERSE
                scaleAnim.interpolator = LinearInterpolator()
                signBtn?.startAnimation(scaleAnim)
            }

            // Passes the current lists to the adapter, then triggers a full redraw, because the
            // lists may be entirely new objects after updateSignInfo.
            mSignAdapter?.setDataList(
                signData?.signGiftInfo,
                if (signData == null) null else signData?.list
            )
            mSignAdapter?.notifyDataSetChanged()
            iv_sign_remind?.visibility = if (signData?.signNotice == 0) View.GONE else View.VISIBLE
            refreshSignProgress()
            refreshSignBoxText()
        }
    }

    /**
     * Updates the three box labels and their shaking. It needs at least three entries in
     * totalSignInfo; with fewer, the boxes keep whatever they showed before. Status 2 (claimable)
     * starts a shake, and any other status stops it.
     */
    private fun refreshSignBoxText() {

        if (signData != null) {
            val totalSignInfos = signData?.totalSignInfo
            if (totalSignInfos != null && totalSignInfos.size >= 3) {


                val info3 = totalSignInfos[0]
                if (info3 != null) {
                    setBoxTextStatus(tv_sign_gift_box3, info3.level, info3.receiveStatus)
                    if (info3.receiveStatus != null && info3.receiveStatus == 2) {
                        shakeBoxAnimation(iv_sign_gift_box3)
                    } else {
                        iv_sign_gift_box3?.clearAnimation()
                    }
                }

                val info5 = totalSignInfos[1]
                if (info5 != null) {
                    setBoxTextStatus(tv_sign_gift_box5, info5.level, info5.receiveStatus)
                    if (info5.receiveStatus != null && info5.receiveStatus == 2) {
                        shakeBoxAnimation(iv_sign_gift_box5)
                    } else {
                        iv_sign_gift_box5?.clearAnimation()
                    }
                }

                val info7 = totalSignInfos[2]
                if (info7 != null) {
                    setBoxTextStatus(tv_sign_gift_box7, info7.level, info7.receiveStatus)

                    // For the 7-day box, the extra gift icon shakes and stops together with the
                    // box image.
                    if (info7.receiveStatus != null && info7.receiveStatus == 2) {
                        shakeBoxAnimation(iv_sign_gift_box7)
                        shakeBoxAnimation(iv_7gift_icon)
                    } else {
                        iv_sign_gift_box7?.clearAnimation()
                        iv_7gift_icon?.clearAnimation()
                    }
                }
            }
        }
    }

    /**
     * Maps cumulative days to a progress value using fixed steps rather than days×100/7. For
     * example, 3 days gives 32 instead of 42. Any count outside 1–7, including 0 or a missing
     * value, gives 0.
     */
    private fun refreshSignProgress() {
        val totalSignDays: Int = signData?.totalSignDays ?: 0
        val progress = when (totalSignDays) {
            1 -> {
                10
            }
            2 -> {
                20
            }
            3 -> {
                32
            }
            4 -> {
                48
            }
            5 -> {
                66
            }
            6 -> {
                83
            }
            7 -> {
                100
            }
            else -> {
                0
            }
        }
        signProgress?.progress = progress
    }

    // 补签
    private fun repSignin(week: Int) {
        val params = NSRequestParams()
        // 直播间id
        params.put("rid", 0)
        params.put("week", week)
        val call: Call = HttpClient.getInstance().getPlain("https://api.liveshow.example/v2/sign/repSignin", params, object : JsonHttpResponseHandler<SignSuccessInfo?>() {

            override fun onFailure(statusCode: Int, responseString: String?) {
            }

            override fun onSuccess(statusCode: Int, responseString: String?, msg: String?, response: SignSuccessInfo?) {
                // Stops here if the activity is closing, so no dialog is attached to a finishing
                // window.
                if (this@SignNewActivity.isFinishing) {
                    return
                }
                if (statusCode == 200 && response != null && response.data != null && !isFinishing) {
                    val giftInfo = ArrayList<SignGiftData?>()
                    giftInfo.add(response.data)
                    if ((response.data?.signNotice ?: 0) == 0) {
                        showSuccessDialog(giftInfo, "补签成功", "提醒我明日签到", response.data?.desc, object : SignClicksBack{
                            override fun onClickType(type: Int) {
                                changeSignNotice(1)
                            }
                        } )

                    } else {
                        showSuccessDialog(giftInfo, "补签成功", "完成", response.data?.desc, null)
                    }
                    updateSignInfo()
                } else if (statusCode == 9001) {
                    //弹窗提示未绑定手机，让其去绑定
                    val tips = getString(R.string.sign_binding_tips)
                    CommonUtils.showBindPhoneDialog(this@SignNewActivity, tips, null)
                } else if (statusCode == 4202) {
                    showRepSignTips(msg)
                } else {
                    ToastUtils3.showShort(msg)
                }
            }
        })
        AppSingleton.getHttpHelper().addCall(SignNewActivity::class.java, call)
    }

    /**
     * When the app-wide gray mode preference is 1, the view is given a hardware layer drawn with a
     * gray paint, which greys out the whole subtree. Otherwise nothing changes. It is applied to
     * the decor view and to the gift popup.
     */
    private fun setAppTheme(v: View?) {
        if (v != null) {
            val instance = AppPrefs.getInstance()
            if (instance.getGrayAppModel() == 1) {
                v.setLayerType(View.LAYER_TYPE_HARDWARE, CommonUtil.createGrayPaint())
            }
        }
    }

    /**
     * Status 0 (not reached) shows a transparent background with the required day count taken from
     * level: 1→3, 2→5, 3→7, and anything else falls back to 3. Status 1 shows the claimed style
     * and status 2 the claimable style. Null or any other status leaves the label unchanged.
     */
    private fun setBoxTextStatus(tag: TextView?, level: Int?, receiveStatus: Int?) {
        if (receiveStatus != null && receiveStatus == 0) {
            //没达成
            tag?.setBackgroundDrawable(ColorDrawable(0))
            var day: Int = 3 // 默认3天，兼容
            if (level != null && level == 1) {
                day = 3
            } else if (level != null && level == 2) {
                day = 5
            } else if (level != null && level == 3) {
                day = 7
            }
            val txt = String.format("累计签到%d天", day)
            tag?.text = txt
            tag?.setTextColor(Color.parseColor("#fffd57ad"))
        } else if (receiveStatus != null && receiveStatus == 1) {
            //已领取
            tag?.background = resources.getDrawable(R.drawable.shape_sign_box_status1_bg)
            tag?.text = "已领取"
            tag?.setTextColor(Color.parseColor("#fffd57ad"))
        } else if (receiveStatus != null && receiveStatus == 2) {
            //待领取
            tag?.background = resources.getDrawable(R.drawable.shape_sign_box_status2_bg)
            tag?.text = "领取"
            tag?.setTextColor(resources.getColor(R.color.white))
        }
    }

    /**
     * Rocks the view between −6° and 6° around its center, 300 ms per swing, reversing forever.
     * startAnimation replaces any animation already running on the view.
     */
    private fun shakeBoxAnimation(image: View?) {
        val rotateAnim = RotateAnimation(
            -6f, 6f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )

        rotateAnim.duration = 300
        rotateAnim.repeatMode = Animation.REVERSE
        rotateAnim.repeatCount = Animation.INFINITE
        image?.startAnimation(rotateAnim)
    }

    // 签到
    internal fun showNotCanOpentips() {
        val myDialog = AlertDialog.Builder(this, R.style.CustomBgTransparentDialog).create()
        // When the activity is finishing the dialog is not shown, but the window setup below still
        // runs.
        if (!myDialog.isShowing && !isFinishing) {
            myDialog.show()
        }
        val window = myDialog.window
        window?.setLayout(CommonUtils2.dpToPx(this, 190f), CommonUtils2.dpToPx(this, 110f))
        myDialog.setCancelable(false)
        myDialog.setCanceledOnTouchOutside(true) //点击外部消失,返回键不消失
        myDialog.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }

        val view = LayoutInflater.from(this).inflate(R.layout.not_can_open_box_hot_layout_sign, null)

        window?.setContentView(view)
    }

    // 签到补签
    private fun showRepSignDilog(onclickDay: Int) {
        val signNewDialog = SignBackNewDialog(this)
        signNewDialog.setButtonClickListener(BaseDialog.OnClickCallback { type ->
            if (type == 1) {
                repSignin(onclickDay)
            }
        })

        signNewDialog.setOnShowListener(DialogInterface.OnShowListener {
            if (this.signData != null) {
                val info = String.format(
                    "消耗%d喵元宝完成补签哦~",
                    signData?.repSignMoney
                )
                signNewDialog.setCommonStyle("补签提示", info, "取消", "完成补签")
            }
        })
        signNewDialog.show()
    }

    // 签到补签
    internal fun showRepSignTips (message: String?) {
        val signDialog = SignBackNewDialog(this)
        signDialog.setButtonClickListener( BaseDialog.OnClickCallback { type ->
            if (type == 1) {
                toAdvertise()
            }
        })

        signDialog.setOnShowListener(DialogInterface.OnShowListener {
            if (this.signData != null) {
                signDialog.setCommonStyle("温馨提示", message, "取消", "去获得")
            }
        })
        signDialog.show()
    }

    /**
     * Opens the help popup below the help button, shifted left by 300 dp × 155/270. At a density
     * of 2 that is 600×155/270 = 344 px after integer division.
     */
    private fun showSignTipsPop() {
        val contentView3 = LayoutInflater.from(this).inflate(R.layout.new_tips_help_gridfview_layout_sign, null)

        val gridPopWindow = PopupWindow(contentView3, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        gridPopWindow.isFocusable = true
        gridPopWindow.setBackgroundDrawable(ColorDrawable(0))
        val wScpopup = CommonUtils2.dpToPx(this, 300f) * 155 / 270
        if (this.helpBtn != null) {
            gridPopWindow.showAsDropDown(this.helpBtn, -wScpopup, 0)
        }
    }

    /**
     * Shows the reward dialog, laid out by gift count. One gift goes into slot 2 as name*count.
     * Two gifts fill slots 1 and 2, and three or more fill slots 1–3, each with name and count on
     * separate lines. Gifts past the third are not shown, and a null or empty list shows no gift.
     * Button type 1 invokes back, and nothing is shown if the activity is finishing.
     */
    internal fun showSuccessDialog(
        signGiftInfo: ArrayList<out SignGiftData?>?,
        title: String?,
        btnText: String?,
        desc: String?,
        back: SignClicksBack?
    ) {
        if (this.isFinishing) {
            return
        }
        val accountSuccessDialog = AccountSignSuccessDialog(this)
        accountSuccessDialog.setButtonClickListener( BaseDialog.OnClickCallback { type ->
            if (type == 1) {
                back?.onClickType(type)
            }
        })
        accountSuccessDialog.setOnShowListener(DialogInterface.OnShowListener {
            accountSuccessDialog.setCommonStyle(title, btnText)
            accountSuccessDialog.setDesc(desc)
            if (signGiftInfo != null) {
                if (signGiftInfo.size == 1) {
                    val data = signGiftInfo[0]
                    val nameGift = data?.name + "*" + getGiftNumStr(data)
                    if (data == null) {
                        accountSuccessDialog.setGiftInfo2(null, nameGift)
                    } else {
                        accountSuccessDialog.setGiftInfo2(data.pic, nameGift)
                    }
                } else if (signGiftInfo.size == 2) {
                    val data = signGiftInfo[0]
                    val nameGift = data?.name + "\n" + getGiftNumStr(data)

                    accountSuccessDialog.setGiftInfo1(data?.pic, nameGift)
                    val data2 = signGiftInfo[1]
                    val nameGift2 = data2?.name + "\n" + getGiftNumStr(data2)
                    if (data2 == null) {
                        accountSuccessDialog.setGiftInfo2(null, nameGift2)
                    } else {
                        accountSuccessDialog.setGiftInfo2(data2.pic, nameGift2)
                    }
                } else if (signGiftInfo.size >= 3) {
                    val data = signGiftInfo[0]
                    val nameGift = data?.name + "\n" + getGiftNumStr(data)

                    accountSuccessDialog.setGiftInfo1(data?.pic, nameGift)
                    val data2 = signGiftInfo[1]
                    val nameGift2 = data2?.name + "\n" + getGiftNumStr(data2)

                    accountSuccessDialog.setGiftInfo2(data2?.pic, nameGift2)

                    val data3 = signGiftInfo[2]
                    val nameGift3 = data3?.name + "\n" + getGiftNumStr(data3)
                    if (data3 == null) {
                        accountSuccessDialog.setGiftInfo3(null, nameGift3)
                    } else {
                        accountSuccessDialog.setGiftInfo3(data3.pic, nameGift3)
                    }
                }
            }
        })
        accountSuccessDialog.show()
    }

    /**
     * Builds the count text in priority order. Type "gift" gives num plus the piece suffix.
     * Otherwise a non-empty days gives days plus the day suffix, a non-empty unit gives num plus
     * unit, and failing all of those it returns num alone. Example: type "coin", days empty, unit
     * "x", num "5" gives "5x".
     */
    fun getGiftNumStr(signGiftData: SignGiftData?): String? {
        return if (TextUtils.equals(signGiftData?.type, "gift")) {
            signGiftData?.num + "个"
        } else if (!TextUtils.isEmpty(signGiftData?.days)) {
            signGiftData?.days + "天"
        } else if (!TextUtils.isEmpty(signGiftData?.unit)) {
            signGiftData?.num + signGiftData?.unit
        } else {
            signGiftData?.num
        }
    }

    /**
     * Shows the gift preview for the 3-, 5- or 7-day box. The gifts are laid out in ceil(n/2)
     * columns, and the popup width is computed from them: columns×50 + (columns−1)×8 + 8 dp.
     * Example: 5 gifts → 3 columns → 150+16+8 = 174 dp.
     */
    private fun showTotalGiftPop(view: View?, day: Int) {
        val contentView = LayoutInflater.from(this).inflate(R.layout.gift_box_sign_layout_contact, null)
        val gift_parent = contentView?.findViewById<RelativeLayout>(R.id.rl_sign_box_gift)

        // Day 3 reads getTotalGiftInfo()[0] and day 5 reads [1]. Any other day reads [2], so the
        // list needs three entries. An empty gift list still gets a span count of 1.
        val signGiftInfo: ArrayList<SignGiftData>?
        val parentHeight: Int
        // Horizontal offset that lines the popup up with the box. For days 3 and 5 it is −width/2
        // + 18 dp: at density 1, 174 gives −87+18 = −69. For day 7 it is −width×147/183 + 8 dp:
        // 174 gives −139+8 = −131.
        val offetX: Int
        if (day == 3) {
            signGiftInfo = signData?.totalGiftInfo?.get(0)
            val size = Math.ceil((signGiftInfo?.size ?: 0).toDouble() / 2).toInt()
            val totalGiftItemHigh = size * 50 + (size - 1) * 8
            val itemSpace: Int = 8
            parentHeight = CommonUtils2.dpToPx(this, (totalGiftItemHigh + itemSpace).toFloat())
            offetX = -parentHeight / 2 + CommonUtils2.dpToPx(this, 18f)

            gift_parent?.background = resources.getDrawable(R.drawable.bg_sign_3gift_pop)
        } else if (day == 5) {
            signGiftInfo = signData?.totalGiftInfo?.get(1)
            val size = Math.ceil((signGiftInfo?.size ?: 0).toDouble() / 2).toInt()
            val totalGiftItemHigh = size * 50 + (size - 1) * 8
            val itemSpace: Int = 8
            parentHeight = CommonUtils2.dpToPx(this, (totalGiftItemHigh + itemSpace).toFloat())
            offetX = -parentHeight / 2 + CommonUtils2.dpToPx(this, 18f)

            gift_parent?.background = resources.getDrawable(R.drawable.bg_sign_3gift_pop)
        } else {
            signGiftInfo = signData?.totalGiftInfo?.get(2)
            val size = Math.ceil((signGiftInfo?.size ?: 0).toDouble() / 2).toInt()
            val totalGiftItemHigh = size * 50 + (size - 1) * 8
            val itemSpace: Int = 8
            parentHeight = CommonUtils2.dpToPx(this, (totalGiftItemHigh + itemSpace).toFloat())
            offetX = -parentHeight * 147 / 183 + CommonUtils2.dpToPx(this, 8f)

            gift_parent?.background = resources.getDrawable(R.drawable.bg_sign_7gift_pop)
        }
        val tv_box_title = contentView?.findViewById<TextView>(R.id.tv_box_title)
        // Days still needed for this box. Example: day 5 with 3 days signed gives 2. The title is
        // hidden once the count reaches 0 or below.
        val need_days: Int = day - (signData?.totalSignDays ?: 0)
        val need_days_text = String.format("再签到%d天可获得", need_days)
        tv_box_title?.text = need_days_text
        tv_box_title?.visibility = if (need_days > 0) View.VISIBLE else View.GONE
        val recycleView = contentView?.findViewById<RecyclerView>(R.id.rcl_box_gift)
        // The span count is the same ceil(n/2) column count used for the width, kept at 1 or more,
        // so the gifts sit in at most two rows.
        val mgrs = GridLayoutManager(
            this,
            Math.ceil((signGiftInfo?.size ?: 0).toDouble() / 2).toInt().coerceAtLeast(1)
        )
        recycleView?.layoutManager = mgrs
        recycleView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.left = CommonUtils2.dpToPx(applicationContext, 4f)
                outRect.right = CommonUtils2.dpToPx(applicationContext, 4f)
                outRect.top = 0
                outRect.bottom = CommonUtils2.dpToPx(applicationContext, 8f)
            }
        })

        // Each cell shows the count text, the name and the icon. The guaranteed tag appears only
        // when probability is exactly the string "100".
        val adapter = object : BaseQuickAdapter<SignGiftData?, BaseViewHolder>(R.layout.choose_cell_box_gift_sign, signGiftInfo) {
            override fun convert(holder: BaseViewHolder, gift: SignGiftData?) {
                val giftNumStr = getGiftNumStr(gift)
                holder.getView<TextView>(R.id.tvBoxGiftNum).setText(giftNumStr)
                holder.getView<TextView>(R.id.tvBoxGiftName).setText(gift?.name)

                val iv_sign_get_tag = holder.getView<ImageView>(R.id.iv_sign_get_tag)
                if (TextUtils.equals(gift?.probability, "100")) {
                    iv_sign_get_tag.setVisibility(View.VISIBLE)
                } else {
                    iv_sign_get_tag.setVisibility(View.GONE)
                }
                val gift_icon = holder.getView<ImageView>(R.id.iv_gift_icon)

                ImageLoader.loadImageNoCache(this@SignNewActivity, gift?.pic, gift_icon)
            }
        }
        if (recycleView != null) {
            adapter.bindToRecyclerView(recycleView)
        }

        // Width comes from the calculation above and height wraps the content. A focusable popup
        // with a background drawable closes on outside touches and on back.
        val popWindow = PopupWindow(contentView, parentHeight, ViewGroup.LayoutParams.WRAP_CONTENT)

        popWindow.isFocusable = true
        popWindow.setBackgroundDrawable(ColorDrawable(0))
        setAppTheme(popWindow.contentView)

        if (view != null) {
            popWindow.showAsDropDown(view, offetX, 0)
        }
    }

    /**
     * Daily sign-in with rid 0. A success shows the reward dialog, offers to turn reminders on if
     * they are off, then re-fetches through updateSignInfo. Status 9001 asks the user to bind a
     * phone, 406 opens showNotCanOpentips, and other statuses show the server message. Network
     * failures are ignored.
     */
    private fun signIn() {
        val params = NSRequestParams()
        // 直播间id
        params.put("rid", 0)
        val call: Call = HttpClient.getInstance().getPlain("https://api.liveshow.example/v2/sign/signIn", params, object : JsonHttpResponseHandler<SignSuccessInfo?>() {

            override fun onFailure(statusCode: Int, responseString: String?) {
            }

            override fun onSuccess(statusCode: Int, responseString: String?, msg: String?, response: SignSuccessInfo?) {
                if (this@SignNewActivity.isFinishing) {
                    return
                }
                if (statusCode == 200 && response != null && response.data != null) {
                    val giftInfo = ArrayList<SignGiftData?>()
                    giftInfo.add(response.data)
                    if ((response.data?.signNotice ?: 0) == 0) {
                        showSuccessDialog(giftInfo, "签到成功", "提醒我明日签到", response?.data?.desc, object : SignClicksBack{
                            override fun onClickType(type: Int) {
                                 changeSignNotice(1)
                            }
                        } )
                    } else {
                        showSuccessDialog(giftInfo, "签到成功", "完成", response?.data?.desc, null)
                    }
                    updateSignInfo()
                } else if (statusCode == 9001) {
                    //弹窗提示未绑定手机，让其去绑定
                    val tips = getString(R.string.sign_binding_tips)
                    CommonUtils.showBindPhoneDialog(this@SignNewActivity, tips, null)
                } else if (statusCode == 406) {
                    showNotCanOpentips()
                } else {
                    ToastUtils3.showShort(msg)
                }
            }
        })
        AppSingleton.getHttpHelper().addCall(SignNewActivity::class.java, call)
    }

    /**
     * Claims a cumulative box, where level 1, 2 or 3 matches the 3-, 5- or 7-day box. The
     * response's gift list goes straight to showSuccessDialog, then the data is re-fetched. Any
     * non-200 or empty response shows nothing.
     */
    private fun signOpenBox(level: Int) {
        val params = NSRequestParams()
        // 直播间id
        params.put("rid", 0)
        params.put("level", level)
        val call: Call = HttpClient.getInstance().getPlain("https://api.liveshow.example/v2/sign/openBox", params, object : JsonHttpResponseHandler<SignOpenBoxInfo?>() {

            override fun onFailure(statusCode: Int, responseString: String?) {
            }

            override fun onSuccess(statusCode: Int, responseString: String?, msg: String?, response: SignOpenBoxInfo?) {
                if (statusCode == 200 && response != null && response.data != null && !isFinishing) {
                     showSuccessDialog(response.data, "恭喜获得", "完成", "", null)
                    updateSignInfo()
                }
            }
        })
        AppSingleton.getHttpHelper().addCall(SignNewActivity::class.java, call)
    }

    /**
     * Without a logged-in user it opens the login screen and stops. Otherwise it opens the task
     * page with the user's token, device id, app version and os=1 appended as query parameters,
     * then sets the user's taskStatus to 0.
     */
    private fun toAdvertise() {
        if (AppContext.currentUser == null) {
            val loginIntent = Intent(this, MsLoginBookActivity::class.java)
            startActivity(loginIntent)
            return
        }
        val advIntent = Intent(this, AdvertiseActivity::class.java)
        advIntent.putExtra(
            "url",
            AppContext.currentUser?.person_task_url + "?openSource=1&token=" + AppContext.currentUser?.token + "&mac=" + AppVersionHelper.getInstance().info.getOaid() + "&version=" + AppVersionHelper.getInstance().info.getAppVersion() + "&os=1"
        )
        advIntent.putExtra("advertiseMentTitle", "每日任务")
        advIntent.putExtra("noShare", true)
        startActivity(advIntent)
        AppContext.currentUser?.taskStatus = 0
    }

    /**
     * Makes the window transparent and sizes it to the full display before setContentView. It then
     * reads the "SignCellInfo" extra; a missing bundle or value closes the screen with a toast.
     * initView and refreshData still run after that in the same call, and they need the layout set
     * and signData read first. A null intent skips the extra check entirely.
     */
    override fun bindLayout() {
        val window: Window? = getWindow()
        window?.getDecorView()?.background = resources.getDrawable(R.color.transparent)

        val display_params = getWindow().getAttributes()
        display_params.width = getResources().getDisplayMetrics().widthPixels
        display_params.height = getResources().getDisplayMetrics().heightPixels
        getWindow().setAttributes(display_params)

        setContentView(R.layout.sign_tag_layout_new)

        val intent = intent
        if (intent != null) {
            val bundle = intent.getExtras()
            if (bundle != null) {
                signData = bundle["SignCellInfo"] as SignInfoData?
                if (signData == null) {
                    finish()
                    ToastUtils3.showShort("签到信息出错！")
                }
            } else {
                finish()
                ToastUtils3.showShort("签到信息出错！")
            }
        }
        initView()
        refreshData()
        EventTracker.onEvent("999270")

        val rootView: View? = window?.getDecorView()
        setAppTheme(rootView)
    }

    /**
     * Releases the animation view and cancels every request registered under this class, so no
     * response updates views after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        svg_sign_open_box?.release()
        AppSingleton.getHttpHelper().cancelCalls(SignNewActivity::class.java)
    }

    override fun onClick(view: View?) {
        // Taps that come too quickly after the previous one are dropped, which keeps double taps
        // from sending duplicate requests.
        if (CommonUtils2.isFastDoubleClick()) {
            return
        }
        when (view?.id) {
            R.id.iv_sign_close -> {
                finish()
                overridePendingTransition(0, 0)
            }
            R.id.ll_sign_remind -> {
                // A visible indicator means reminders are on, so the tap sends 0 to turn them off;
                // otherwise it sends 1.
                changeSignNotice(if (iv_sign_remind != null && iv_sign_remind?.visibility == View.VISIBLE) 0 else 1)
            }
            R.id.iv_sign_help -> {
                showSignTipsPop()
            }
            R.id.tv_sign_btn -> {
                // Once signStatus is 1 the button opens the live room given by randRid and closes
                // this screen. Otherwise it signs in.
                if (signData != null && signData?.signStatus == 1) {
                    EventTracker.onEvent("999272")
                    val anchorInfo = AnchorInfo()
                    anchorInfo.setRid(signData?.randRid.toString())
                    CommonUtils.openAnchorRoom(this, anchorInfo)
                    finish()
                } else {
                    EventTracker.onEvent("999271")
                    signIn()
                }
            }
            // Tapping a label claims only when enough days are signed and the box's status is 2.
            // Both the image and the label are disabled during the animation and re-enabled just
            // before the request, which blocks repeat claims while it plays.
            R.id.tv_sign_gift_box3 -> {
                if ((signData?.totalSignDays ?: 0) >= 3 && (signData?.totalSignInfo?.size ?: 0) > 0) {
                    val receiveStatus = signData?.totalSignInfo?.get(0)?.receiveStatus
                    if (receiveStatus != null && receiveStatus == 2) {
                        iv_sign_gift_box3?.isClickable = false
                        tv_sign_gift_box3?.isClickable = false
                        openBoxAnimation {
                            iv_sign_gift_box3?.isClickable = true
                            tv_sign_gift_box3?.isClickable = true
                            signOpenBox(1)
                        }
                    }
                }
            }
            // Tapping an image opens the preview popup unless the box is already claimed (status
            // 1). A null status still shows it.
            R.id.iv_sign_gift_box3 -> {
                if ((signData?.totalSignInfo?.size ?: 0) > 0) {
                    val receiveStatus = signData?.totalSignInfo?.get(0)?.receiveStatus
                    if (receiveStatus == null || receiveStatus != 1) {
                        showTotalGiftPop(iv_sign_gift_box3, 3)
                    }
                }
            }
            R.id.tv_sign_gift_box5 -> {
                if ((signData?.totalSignDays ?: 0) >= 5 && (signData?.totalSignInfo?.size ?: 0) > 1) {
                    val receiveStatus = signData?.totalSignInfo?.get(1)?.receiveStatus
                    if (receiveStatus != null && receiveStatus == 2) {
                        iv_sign_gift_box5?.isClickable = false
                        tv_sign_gift_box5?.isClickable = false
                        openBoxAnimation {
                            iv_sign_gift_box5?.isClickable = true
                            tv_sign_gift_box5?.isClickable = true
                            signOpenBox(2)
                        }
                    }
                }
            }
            R.id.iv_sign_gift_box5 -> {
                if ((signData?.totalSignInfo?.size ?: 0) > 1) {
                    val receiveStatus = signData?.totalSignInfo?.get(1)?.receiveStatus
                    if (receiveStatus == null || receiveStatus != 1) {
                        showTotalGiftPop(iv_sign_gift_box5, 5)
                    }
                }
            }
            R.id.tv_sign_gift_box7 -> {
                if ((signData?.totalSignDays ?: 0) >= 7 && (signData?.totalSignInfo?.size ?: 0) > 2) {
                    val receiveStatus = signData?.totalSignInfo?.get(2)?.receiveStatus
                    if (receiveStatus != null && receiveStatus == 2) {
                        iv_sign_gift_box7?.isClickable = false
                        tv_sign_gift_box7?.isClickable = false

                        openBoxAnimation {
                            iv_sign_gift_box7?.isClickable = true
                            tv_sign_gift_box7?.isClickable = true
                            signOpenBox(3)
                        }
                    }
                }
            }
            R.id.iv_sign_gift_box7 -> {
                if ((signData?.totalSignInfo?.size ?: 0) > 2) {
                    val receiveStatus = signData?.totalSignInfo?.get(2)?.receiveStatus
                    if (receiveStatus == null || receiveStatus != 1) {
                        showTotalGiftPop(iv_sign_gift_box7, 7)
                    }
                }
            }
        }
    }

    /**
     * Fetches fresh sign data and applies it only with a 200 response, non-null data, a live
     * activity and a logged-in user. signData is replaced, the screen is redrawn, and an event is
     * posted so other screens can refresh their reminder state.
     */
    internal fun updateSignInfo() {
        val params = NSRequestParams()
        val call: Call = HttpClient.getInstance().getPlain("https://api.liveshow.example/v2/sign/getSignInfo", params, object : JsonHttpResponseHandler<SignDataInfo?>() {

            override fun onFailure(statusCode: Int, responseString: String?) {
            }

            override fun onSuccess(statusCode: Int, responseString: String?, msg: String?, response: SignDataInfo?) {
                if (statusCode == 200 && response != null && response.data != null && !isFinishing && AppContext.currentUser != null) {
                    signData = response.data
                    refreshData()
                    EventBus.getInstance().post("action_mine_refersh_remind", 0x100005, null)
                }
            }
        })
        AppSingleton.getHttpHelper().addCall(SignNewActivity::class.java, call)
    }

    /**
     * Hands status bar styling to StatusBarUtil for this screen.
     */
    override fun setStatusBar() {
        StatusBarUtil.applyStatusBar(this)
    }
}
