/*
 * Derives wealth-level figures from ExperienceLevels. It computes the percent progress inside the
 * current level, a "LV" label for a wealth amount, and the wealth needed for a level.
 */
package com.lorrarel.main.common.util

import android.text.TextUtils
import java.math.BigDecimal
import java.math.RoundingMode

object WealthLevelHelper {

    private const val MAX_WEALTH = 8000000000L
    const val MAX_LEVEL = 98

    /**
     * 处理用户经验等级进度条经验显示
     * 处理公式 ： (d-b)/(a-b) * 100
     * a ：当前等极最大经验 b：当前等极起始经验 d：当前经验
     */
    fun getWealthProgress(tag: Int, wealthlevel: Int, nextWealth: String?): Int {
        //魅力值为0显示进度条为0
        if (nextWealth == null || TextUtils.equals("0", nextWealth)) {
            return 0
        }

        // 等级为100时固定返回1
        if (wealthlevel == 100) {
            return 1
        }

        // first is the level's start and second its maximum. For example, levelStart=1000,
        // levelMax=3000 and wealth=1500 give 500/2000 = 0.25, so the result is 25.
        val levelRange: Pair<Long, Long> = ExperienceLevels.getLevelExpRange(wealthlevel)
        val max = levelRange.second.toString()
        val pro = levelRange.first.toString()
        // A non-numeric nextWealth makes the BigDecimal constructor below throw
        // NumberFormatException, which is not caught here.
        val levelMax: BigDecimal = BigDecimal(max)
        val levelStart: BigDecimal = BigDecimal(pro)
        val wealth: BigDecimal = BigDecimal(nextWealth)

        val denominator = levelMax.minus(levelStart)
        val extraWealth = wealth.minus(levelStart)

        if (denominator.compareTo(BigDecimal.ZERO) == 0) {
            LogUtil.logWarnSafe("等级经验差值异常：max=$max, pro=$pro")
            return 0
        }


        // 计算百分比
        val percentage = extraWealth.divide(denominator, 2, RoundingMode.UP)

        // toInt drops any fraction, and the result can exceed 100 when wealth is above the level
        // maximum.
        val result: Int = percentage.multiply(BigDecimal(100)).toInt()

        LogUtil.logDebug("convertWealthProgress progress =========================== $result")
        return result
    }

    fun getLevelLabel(sentWealth: Long): String? {
        // For example, wealth at level 5 gives "LV5".
        val levelLabel = "LV${ExperienceLevels.getLevelForExperience(sentWealth)}"
        return levelLabel
    }

    fun getLevelWealth(wealthlevel: Int): Long {
        return ExperienceLevels.getExperienceForLevel(wealthlevel)
    }
}
