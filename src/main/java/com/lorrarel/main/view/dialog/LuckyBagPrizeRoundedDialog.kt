/*
 * Shows a centered, cancelable result dialog for a lucky-bag draw, with the layout chosen by
 * msgType. initView copies the prize fields once and wires views that may exist in only one of the
 * two layouts, so each view is null-checked. The prize list and gift panel are reached by casting
 * liveFragment to BaseLiveCommonFragment or MBPlayLiveFragment. Viewing rooms goes through
 * CommonUtil.enterRoomSimple with the prize log URL. show and dismiss only act for an Activity
 * context that is not finishing or destroyed.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.bean.LuckyBagPrizeInfo
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LiveChatFragment
import com.lorrarel.main.fragment.MBPlayLiveFragment
import com.lorrarel.main.fragment.base.BaseLiveCommonFragment
import org.json.JSONObject

class LuckyBagPrizeRoundedDialog(
    var mContext: Context, var liveFragment: LiveChatFragment?, var msgType: String, var luckyBagPrizeInfo: LuckyBagPrizeInfo
) :
    BaseDialog(mContext, R.style.CustomBgTransparentDialog) {
    init {
        // Lets the back key cancel the dialog.
        setCancelable(true)
    }

    override fun show() {
        // Skips showing for a non-Activity context or for an Activity that is finishing or
        // destroyed.
        if (mContext is Activity) {
            if (!(mContext as Activity).isFinishing && !(mContext as Activity).isDestroyed) {
                super.show()
            }
        }
    }

    override fun dismiss() {
        if (mContext is Activity) {
            if (!(mContext as Activity).isFinishing && !(mContext as Activity).isDestroyed) {
                super.dismiss()
            }
        }
    }

    override fun getLayoutResourceId(): Int {
        // Only the exact string "3004" selects this layout; any other msgType, including "3005",
        // gets the win layout.
        if (msgType == "3004") {
            return R.layout.dialog_bag_lose_lucky_disribution_result
        }
        return R.layout.dialog_experience_bag_lucky_win_result
    }

    override fun isCenter(): Boolean {
        return true
    }


    override fun initView() {
        super.initView()
        // Copied into locals when the view is built, so the click handlers keep these values even
        // if luckyBagPrizeInfo is reassigned later.
        var id = luckyBagPrizeInfo.luckyBagId
        var prizePic = luckyBagPrizeInfo.prizePic
        var prizeName = luckyBagPrizeInfo.prizeName
        var prizeNum = luckyBagPrizeInfo.prizeNum
        var prizeLogUrl = luckyBagPrizeInfo.prizeLogUrl

        //奖品图片
        var prizeIv = findViewById<ImageView>(R.id.prizeIv)
        //仅 3005 类型的消息加载奖品图片
        if (TextUtils.equals(msgType, "3005") && prizeIv != null) {
            // For any other msgType, prizeIv keeps whatever the layout gives it.
            ImageLoader.loadImageCacheData(context, prizePic, prizeIv)
        }
        var prizeNameTv = findViewById<TextView>(R.id.prizeName)
        prizeNameTv?.let {
            // Example: prizeName "A" and prizeNum 2 give "A*2"; a null field prints as "null".
            var prizeNameText = String.format("%s*%s", prizeName, prizeNum)
            it.text = prizeNameText
        }
        //奖品名单
        var prizeListTv = findViewById<View>(R.id.prizeListTv)
        prizeListTv?.setOnClickListener {
            // Returns early when CommonUtils2.isFastDoubleClick reports a repeated tap.
            if (CommonUtils2.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // If liveFragment is null or neither type, the tap does nothing.
            if (liveFragment is BaseLiveCommonFragment) {
                (liveFragment as BaseLiveCommonFragment?)?.getLuckyBagPrizeList(id, false)
            } else if (liveFragment is MBPlayLiveFragment) {
                (liveFragment as MBPlayLiveFragment?)?.getLuckyBagPrizeList(id, false)
            }
        }
        //查看房间
        var lookLuckyBagRoomTv = findViewById<View>(R.id.lookLuckyBagRoomTv)
        lookLuckyBagRoomTv?.setOnClickListener {
            if (CommonUtils2.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // A null or empty prizeLogUrl makes the tap a no-op. A null liveFragment passes a null
            // roomInfo.
            if (!TextUtils.isEmpty(prizeLogUrl)) {
                CommonUtil.enterRoomSimple(mContext, liveFragment?.roomInfo, prizeLogUrl, "所有福袋房间", 1)
            }

        }

        var thanksTv = findViewById<View>(R.id.thanksTv)

        // Inside MBPlayLiveFragment the thanks button is hidden and gets no listener.
        if (liveFragment is MBPlayLiveFragment) {
            thanksTv?.visibility = View.GONE

        } else {
            thanksTv?.visibility = View.VISIBLE

            thanksTv?.setOnClickListener {
                try {
                    if (CommonUtils2.isFastDoubleClick()) {
                        return@setOnClickListener
                    }
                    //礼物默认界面
                    var jsonObject = JSONObject()
                    // Sends {"tabName":"热门"} as a string. Only a BaseLiveCommonFragment opens the
                    // gift panel, but dismiss runs either way unless an exception skips it
                    // silently.
                    jsonObject.put("tabName", "热门")
                    if (liveFragment is BaseLiveCommonFragment) {
                        (liveFragment as BaseLiveCommonFragment?)?.openAutoSelectGift(jsonObject.toString())
                    }
                    dismiss()
                } catch (ex: Exception) {
                }
            }
        }
        var closeImgView = findViewById<View>(R.id.closeImgView)
        closeImgView?.setOnClickListener {
            dismiss()
        }

    }

    override fun onConfigureWindow(window: Window?) {
        super.onConfigureWindow(window)
        // Cleared after base setup, so the window's input-method behaviour follows its normal
        // focusability instead of the inverted one.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

}
