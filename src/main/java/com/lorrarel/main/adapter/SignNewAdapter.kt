/*
 * Shows a row of daily sign-in reward cells for a RecyclerView. Each cell gets its day label,
 * reward icon and amount from datas. Its state comes from signMap, which is keyed by the 1-based
 * position as a string. The cell at index signMap.size-1 is treated as the current day: it is
 * highlighted and plays an SVGA stroke while still unsigned. setDataList swaps both sources
 * without notifying, so the caller must refresh the adapter afterwards.
 */
package com.lorrarel.main.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.adapter.viewholder.SignDayNewHolder
import com.lorrarel.main.bean.SignGiftData
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.VoiceSoucePrivacySVGView
import listener.OnItemClickListener

class SignNewAdapter constructor(
    private var mContext: Context,
    signGiftInfo: ArrayList<SignGiftData>?,
    private var signMap: Map<String, Int>?,
    private var mListener: OnItemClickListener
) :
    RecyclerView.Adapter<SignDayNewHolder>() {

    /**
     * The list can be null, in which case getItemCount is 0 and binding returns early.
     */
    private var datas: List<SignGiftData>? = signGiftInfo

    /**
     * Chinese digits 0–9 used by fromatDayId, so a day value must fall in 0..9 to index it.
     */
    var cnNumberChar = charArrayOf('零', '一', '二', '三', '四', '五', '六', '七', '八', '九')

    /**
     *  重置每个Cell的Margin
     */
    private fun resetCellMargin(position: Int, holder: SignDayNewHolder) {
        // The margin is set on every bind, so recycled holders must be reset to 0 for every
        // position except 4.
        val itemView: View? = holder.rootView
        if (itemView != null) {
            val layoutParams = itemView.layoutParams
            if (layoutParams == null) {
                // Throws when the cell has no layout params, because the margin cannot be set
                // without them.
                throw NullPointerException("null cannot be cast to non-null type androidx.recyclerview.widget.RecyclerView.LayoutParams")
            } else {
                val flp = layoutParams as RecyclerView.LayoutParams
                // For example, a 200px-wide cell with 2dp at density 3 (6px) gets leftMargin
                // 100+6=106.
                if (position == 4) {
                    // 第五个是特殊尺寸 跟中末位轴线等间距
                    flp.leftMargin = flp.width / 2 + CommonUtils2.dpToPx(mContext, 2f)
                } else {
                    flp.leftMargin = 0
                }
            }
        }
    }

    /**
     * Neither datas nor signMap is copied, and no notify call is made here.
     */
    fun setDataList(list: List<SignGiftData>?, list1: Map<String, Int>?){
        this.datas = list
        this.signMap = list1
    }

    /**
     * 开始动画
     */
    fun startSoucesSvga(svgaView: VoiceSoucePrivacySVGView?) {
        if (svgaView != null) {
            svgaView.startAnim("sign_new_gesture.svga")
        }
    }

    /**
     * 停止动画
     */
    fun stopSoucesSvga(svgaView: VoiceSoucePrivacySVGView?) {
        if (svgaView != null) {
            svgaView.stopAnim()
        }
    }

    override fun onBindViewHolder(holder: SignDayNewHolder, position: Int) {
        // Positions beyond the current list are skipped, since getItemCount can come from a list
        // replaced later.
        if (datas == null || position >= datas!!.size) {
            return
        }
        val signNew = datas?.get(position)
        resetCellMargin(position, holder)
        holder.mSignDayId?.text = fromatDayId(signNew?.day ?: 0)
        ImageLoader.loadImageNoCache(mContext, signNew?.pic, holder.mAwardIcon)
        // A gift shows the count with a piece suffix, such as 3 → "3个". Otherwise a non-empty days
        // value shows days with a day suffix, then num+unit, then the bare num.
        var numStr = if (TextUtils.equals(signNew?.type, "gift")) {
            signNew?.num.toString() + "个"
        } else {
            if (!TextUtils.isEmpty(signNew?.days)) {
                signNew?.days.toString() + "天"
            } else {
                if (!TextUtils.isEmpty(signNew?.unit)) {
                    signNew?.num.toString() + signNew?.unit.toString()
                } else {
                    signNew?.num?.toString()
                }
            }
        }

        holder.mAwardContentTv?.text = numStr
        // A missing key or a null map gives 2, which this method treats as not yet signed.
        var signState = getMapValue(signMap, (position + 1).toString(), 2)
        // The last mapped position is the current day, and with a null map it is position 0. For
        // example, with 3 entries, index 2 (key "3") is highlighted, but only while its state is
        // 2.
        if (position == (signMap?.size ?: 1) -1) {
            if (signState == 2) {
                // 尚未签到
                holder.mSelectDayBg?.visibility = View.VISIBLE
                holder.mSvgSignStroke?.visibility = View.VISIBLE
                holder.mSvgSignStroke?.setLoop(0)
                startSoucesSvga(holder.mSvgSignStroke)
            } else {
                holder.mSelectDayBg?.visibility = View.GONE
                holder.mSvgSignStroke?.visibility = View.GONE
                stopSoucesSvga(holder.mSvgSignStroke)
            }
        } else {
            holder.mSelectDayBg?.visibility = View.GONE
            holder.mSvgSignStroke?.visibility = View.GONE
            stopSoucesSvga(holder.mSvgSignStroke)
        }
        // States -1 and 1 show the signed icon and 0 shows the other icon; any other value,
        // including the default 2, hides it.
        if (signState == -1 || signState == 1) {
            holder.mSignResultIv?.visibility = View.VISIBLE
            holder.mSignResultIv?.setImageResource(R.drawable.ic_wxc_sign_over_sign)
        } else if (signState == 0) {
            holder.mSignResultIv?.visibility = View.VISIBLE
            holder.mSignResultIv?.setImageResource(R.drawable.ic_clean_sign_buy_day)
        } else {
            holder.mSignResultIv?.visibility = View.GONE
        }

        // Signed cells stop the glow. Every other cell restarts the rotation on each bind, turning
        // once every 8000 ms around its own centre with no end.
        if (signState == -1 || signState == 1) {
            holder.mAwardLigntBg?.clearAnimation()
        } else {
            val anim = RotateAnimation(
                0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )

            anim.duration = 8000 // 转一圈时间;值越大转的越慢
            anim.fillAfter = false // 不停留在动画结束位置
            anim.repeatCount = Animation.INFINITE // 永远旋转
            anim.repeatMode = Animation.RESTART // 重新开始旋转
            anim.interpolator = LinearInterpolator() //匀速旋转

            holder.mAwardLigntBg?.startAnimation(anim)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SignDayNewHolder {
        var view = LayoutInflater.from(mContext).inflate(R.layout.new_cell_day_live_sign, parent, false)
        return SignDayNewHolder(view, mListener)
    }


    private fun fromatDayId(dayId: Int): String {
        // Day 3 gives "第三天".
        return String.format("第%c天", cnNumberChar[dayId])
    }

    private fun getMapValue(map: Map<String, Int>?, key: String?, defValue: Int): Int {
        return if (map != null) {
            // Missing keys fall back to defValue, just as a null map does.
            map[key] ?: defValue
        } else {
            defValue
        }
    }

    override fun getItemCount(): Int {
        return datas?.size ?: 0
    }
}
