/*
 * Shows the user's wealth-level experience bar in the gift panel. initExperience fills the current
 * and next level labels, the amount still needed and the progress from the session user.
 * addExperience estimates the wealth a selected gift would add and shows it as the bar's secondary
 * progress plus a "+N" figure. refreshExperience redraws the bar from a level and a wealth string
 * passed in by the caller. Level 98 is treated as the top: the init and refresh paths show a full
 * bar, and addExperience changes nothing.
 */
package com.lorrarel.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lorrarel.main.R
import com.lorrarel.main.bean.GiftInfo
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.common.util.PkConfig
import com.lorrarel.main.common.util.WealthLevelHelper

import java.lang.ref.SoftReference

import session.GlobalState

/**
 * 经验条模块层
 */
class GiftExperienceParseLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_onekey_experience_gift, this)
    }

    /**根据所选礼物预估并显示新增经验**/
    fun addExperience(giftInfo: GiftInfo?, roomInfo: RoomInfo?, count: Int, batch: Int) {

        val user = GlobalState.currentUser
        if (giftInfo != null && user != null
                && user.getWealthlevel() < 98) {  //最高级别
            if (giftInfo.price > 0) {
                // Batch counts only in type-19 rooms, e.g. price 10, count 2, batch 3 and multiple
                // 1.0 give 60 there and 20 elsewhere.
                val addwealth: Float = if (PkConfig.isType19(roomInfo?.roomType ?: 0)) {
                    giftInfo.price.toLong() * count * batch * giftInfo.multiple
                } else {
                    giftInfo.price.toLong() * count * giftInfo.multiple
                }
                val newwealth = user.getWealth() + addwealth
                // The projected total goes to getWealthProgress as a string, and the result
                // becomes the preview fill on top of the current progress.
                findViewById<ProgressBar>(R.id.experience_progress_bar)?.secondaryProgress = WealthLevelHelper.getWealthProgress(2, user.getWealthlevel(), "" + newwealth) //新增的经验值
                // If the sum is not positive, the previous "+N" text is left as it was.
                if (addwealth > 0) {
                    // Diamond gifts show a tenth of the added wealth, so 60 shows as "+6"; toLong
                    // drops any fraction.
                    val showNumber = if (giftInfo.is_diamond == 1) addwealth / 10 else addwealth
                    findViewById<TextView>(R.id.experience_num_tv).text = "+${showNumber.toLong()}"
                }
                // If the projected total passes the next level's threshold, the right label comes
                // from getLevelLabel of that total instead of simply level plus one.
                if (WealthLevelHelper.getLevelWealth(user.getWealthlevel() + 1) < newwealth) { // 可以升级了，显示升级后的等级
                    findViewById<TextView>(R.id.experience_right_tv).text = WealthLevelHelper.getLevelLabel(newwealth.toLong())
                } else { // 不能升级，显示下一等级
                    findViewById<TextView>(R.id.experience_right_tv).text = "LV." + (user.getWealthlevel() + 1)
                }
            } else {
                // A gift with no price adds nothing, so the bar falls back to plain current
                // progress with the secondary fill cleared.
                findViewById<TextView>(R.id.experience_right_tv).text = "LV." + (user.getWealthlevel() + 1)
                findViewById<TextView>(R.id.experience_num_tv).text = "还需" + (WealthLevelHelper.getLevelWealth(user.getWealthlevel() + 1) - user!!.getWealth()) + "升级"
                findViewById<ProgressBar>(R.id.experience_progress_bar).progress = (WealthLevelHelper.getWealthProgress(1, user!!.getWealthlevel(), "" + user!!.getWealth()))
                findViewById<ProgressBar>(R.id.experience_progress_bar).secondaryProgress = 0
            }
        }
    }

    /**
     * 初始化相关控件
     */
    fun initExperience() {
        val user = GlobalState.currentUser
        user?.let {
            // At exactly 98 the labels read 97 and 98, and the bar is set straight to full.
            if (user.getWealthlevel() == 98) {
                findViewById<TextView>(R.id.experience_left_tv)?.text = "LV." + (user!!.getWealthlevel() - 1)
                findViewById<TextView>(R.id.experience_right_tv)?.text = "LV." + (user!!.getWealthlevel())
                findViewById<TextView>(R.id.experience_num_tv)?.text = "已达到最高等级"
                findViewById<ProgressBar>(R.id.experience_progress_bar)?.progress = (100)
            } else {
                findViewById<TextView>(R.id.experience_left_tv)?.text = "LV." + (user!!.getWealthlevel())
                findViewById<TextView>(R.id.experience_right_tv)?.text = "LV." + (user!!.getWealthlevel() + 1)
                // The needed amount is the next level's threshold minus current wealth, e.g.
                // threshold 5000 and wealth 3200 give 1800.
                findViewById<TextView>(R.id.experience_num_tv)?.text = "还需" + (WealthLevelHelper.getLevelWealth(user.getWealthlevel() + 1) - user!!.getWealth()) + "升级"
                findViewById<ProgressBar>(R.id.experience_progress_bar)?.progress = (WealthLevelHelper.getWealthProgress(1, user.getWealthlevel(), "" + user!!.getWealth()))
            }
            // Clears any preview fill left by addExperience.
            findViewById<ProgressBar>(R.id.experience_progress_bar)?.secondaryProgress = 0
        }
    }

    /** 刷新经验 **/
    fun refreshExperience(clevel: Int, srcwealth: String, isOpen: Boolean, giftInfo: GiftInfo?, roomInfo: RoomInfo?, count: Int, batch: Int, weakWealth: SoftReference<TextView>?) {
        // The level comes from the caller, not the session user; the user is only checked for
        // presence below.
        val level = clevel
        if (level == 98) {
            findViewById<TextView>(R.id.experience_left_tv)?.text = "LV." + (level - 1)
            findViewById<TextView>(R.id.experience_right_tv)?.text = "LV." + level
            findViewById<TextView>(R.id.experience_num_tv)?.text = "已达到最高等级"
            findViewById<ProgressBar>(R.id.experience_progress_bar)?.progress = 100
        } else {
            val user = GlobalState.currentUser
            user?.let {
                findViewById<TextView>(R.id.experience_left_tv)?.text = "LV." + level
                findViewById<TextView>(R.id.experience_right_tv)?.text = "LV." + (level + 1)
                // Catches parse errors from non-numeric text in the referenced view or in
                // srcwealth, so the progress lines after the block still run.
                try {
                    //动态文本
                    if (isOpen && weakWealth != null && weakWealth?.get() != null) {
                        if (weakWealth.get()!!.text.toString().toLong() <= 0) {
                            findViewById<TextView>(R.id.experience_num_tv)?.text = ("还需" + (WealthLevelHelper.getLevelWealth(level + 1) - srcwealth.toLong()) + "升级")
                        }
                    }
                } catch (e: Throwable) {
                }
                findViewById<ProgressBar>(R.id.experience_progress_bar)?.progress = (WealthLevelHelper.getWealthProgress(3, level, srcwealth))
                // The preview total is srcwealth plus price times count, and also times batch in
                // type-19 rooms, e.g. wealth 3200, price 10, count 2 and batch 3 give 3260 there
                // and 3220 elsewhere.
                giftInfo?.run {
                    if (PkConfig.isType19(roomInfo?.roomType ?: 0)) {
                        findViewById<ProgressBar>(R.id.experience_progress_bar)?.secondaryProgress = (WealthLevelHelper.getWealthProgress(4, level, "" + (srcwealth.toLong() + giftInfo.price.toLong() * count * batch)))
                    } else {
                        findViewById<ProgressBar>(R.id.experience_progress_bar)?.secondaryProgress = (WealthLevelHelper.getWealthProgress(4, level, "" + (srcwealth.toLong() + giftInfo.price.toLong() * count)))
                    }
                }

            }
        }
    }
}
