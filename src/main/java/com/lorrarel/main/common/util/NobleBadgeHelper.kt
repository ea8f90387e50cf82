/*
 * Maps badge code strings to display styling. Level colors come back as parsed color ints,
 * broadcast and danmu styling as drawable or color resource ids, and name and content colors as
 * hex strings. Each lookup is a when over fixed codes, so a null or unknown code falls to the else
 * branch. The two boolean checks test membership in fixed code sets.
 */
package com.lorrarel.main.common.util

import android.graphics.Color
import android.text.TextUtils
import com.lorrarel.main.R

object NobleBadgeHelper {
    /**
     * This object under the name Java callers reach it by.
     */
    @JvmField
    val Companion = this

    /**
     * This object, for Java callers that read it as a field.
     */
    @JvmField
    val instance: NobleBadgeHelper = this

    /**
     * Returns a ready color int, not a resource id, and parses it on every call. Null or any code
     * outside the four listed gets the else color.
     */
    fun getLevelColor(level: String?): Int {
        return when (level) {
            "2022092001" -> Color.parseColor("#068600")
            "2022092002" -> Color.parseColor("#B300BE")
            "2022092003" -> Color.parseColor("#322CE4")
            "2022092004" -> Color.parseColor("#3969E1")
            else -> Color.parseColor("#AB000F")
        }
    }

    fun getLevelBackgroundColor(level: String?): Int {
        return when (level) {
            "2022092001" -> Color.parseColor("#084300")
            "2022092002" -> Color.parseColor("#573559")
            "2022092003" -> Color.parseColor("#060028")
            "2022092004" -> Color.parseColor("#060638")
            else -> Color.parseColor("#550F04")
        }
    }

    /**
     * Returns a drawable resource id. mysteryMan wins over any badge, so a true flag with code
     * 2022092006 still gets the default background.
     */
    fun getBroadcastBackground(nobleBadge: String?, mysteryMan: Boolean): Int {
        if (mysteryMan) {
            return R.drawable.bg_room_broadcast_content
        }
        return when (nobleBadge) {
            "2022092004" -> R.drawable.noble_broadcast_bg_04
            "2022092005" -> R.drawable.noble_broadcast_bg_05
            "2022092006" -> R.drawable.noble_broadcast_bg_06
            "2022092007" -> R.drawable.noble_broadcast_bg_07
            else -> R.drawable.bg_room_broadcast_content
        }
    }

    /**
     * Returns a color resource id for the caller to resolve. Codes 2022092004 to 2022092007 get
     * white unless mysteryMan is true.
     */
    fun getBroadcastNameColor(nobleBadge: String?, mysteryMan: Boolean): Int {
        if (mysteryMan) {
            return R.color.mb_live_chat_user_name
        }
        return when (nobleBadge) {
            "2022092004", "2022092005", "2022092006", "2022092007" -> R.color.white
            else -> R.color.mb_live_chat_user_name
        }
    }

    /**
     * Unlike the broadcast lookup, the fallback here is noble_danmu_bg_04, so null and unknown
     * codes share the background of 2022092004.
     */
    fun getDanmuBackground(nobleBadge: String?): Int {
        return when (nobleBadge) {
            "2022092005" -> R.drawable.noble_danmu_bg_05
            "2022092006" -> R.drawable.noble_danmu_bg_06
            "2022092007" -> R.drawable.noble_danmu_bg_07
            else -> R.drawable.noble_danmu_bg_04
        }
    }

    fun getDanmuNameColor(nobleBadge: String?): Int {
        return when (nobleBadge) {
            "2022092004", "2022092005" -> R.color.white
            else -> R.color.color_7d3300
        }
    }

    fun getDanmuHighlightColor(nobleBadge: String?): Int {
        return when (nobleBadge) {
            "2022092004", "2022092005" -> R.color.color_ffe874
            else -> R.color.color_db2500
        }
    }

    /**
     * Returns hex text rather than a color int. Null and unknown codes get #FFE874.
     */
    fun getNobleNameColorHex(nobleBadge: String?): String {
        return when (nobleBadge) {
            "2022092002" -> "#224EDB"
            "2022092006", "2022092007" -> "#DB2500"
            else -> "#FFE874"
        }
    }

    fun getNobleContentColorHex(nobleBadge: String?): String {
        return when (nobleBadge) {
            "2022092002" -> "#265620"
            "2022092006", "2022092007" -> "#7D3300"
            else -> "#FFFFFF"
        }
    }

    /**
     * TextUtils.equals returns false when a null id is compared with these literals, so null never
     * counts as special.
     */
    fun isSpecialNoble(nobleSpecialId: String?): Boolean {
        return TextUtils.equals(nobleSpecialId, "2001054") ||
            TextUtils.equals(nobleSpecialId, "2001053") ||
            TextUtils.equals(nobleSpecialId, "2001052") ||
            TextUtils.equals(nobleSpecialId, "2001051") ||
            TextUtils.equals(nobleSpecialId, "2001050")
    }

    /**
     * True only for the four codes 2022092004 to 2022092007, the same set that gets white
     * broadcast names. hasBadge returns exactly this.
     */
    fun isHighNoble(nobleBadge: String?): Boolean {
        return TextUtils.equals(nobleBadge, "2022092007") ||
            TextUtils.equals(nobleBadge, "2022092006") ||
            TextUtils.equals(nobleBadge, "2022092005") ||
            TextUtils.equals(nobleBadge, "2022092004")
    }

    fun hasBadge(nobleBadge: String?): Boolean = isHighNoble(nobleBadge)
}
