/*
 * Stateless helpers for account screens: hiding the soft keyboard, URL-encoding text, and coloring
 * the first phone-like run in a message. The four-argument highlight masks an 11-character phone,
 * puts it in place of %s, then hands the text to the three-argument version for coloring.
 */
package com.lorrarel.main.activity

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.lorrarel.main.R
import java.net.URLEncoder

object AccountSecurityHelper {
    fun hideKeyBoard(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun setPhoneNumberHighLight(context: Context, tv: TextView, str: String?, phone: String?) {
        if (str.isNullOrBlank() || phone.isNullOrBlank()) {
            return
        }

        // An 11-character phone keeps its first 3 and last 4 characters around four asterisks.
        // Other lengths are used unchanged.
        val phoneCheck = if (phone.length == 11) {
            val claimPhoneHead = phone.substring(0, 3)
            val claimPhoneTail = phone.substring(7, 11)
            "$claimPhoneHead****$claimPhoneTail"
        } else phone

        setPhoneNumberHighLight(context, tv, str.replace("%s", phoneCheck))
    }

    fun toURLEncoded(paramsString: String): String {
        try {
            val str = String(paramsString.toByteArray(charset("UTF-8")))
            return URLEncoder.encode(str, "UTF-8")

        } catch (e: Exception) {
            // Any encoding exception returns the input unchanged.
            return paramsString
        }

    }

    fun setPhoneNumberHighLight(context: Context, tv: TextView, str: String?) {
        if (str.isNullOrBlank()) {
            return
        }

        // Colors the 11 characters starting at the first "1". For example, "Sent to 138****0000"
        // starts at index 8, and 8 + 11 = 19 fits its length of 19. If there is no room, the text
        // is set uncolored.
        val claimPhoneStart = str.indexOf("1")
        if (claimPhoneStart != -1 && claimPhoneStart + 11 <= str.length) {
            val claimBalanceStr = SpannableStringBuilder(str)
            claimBalanceStr.setSpan(ForegroundColorSpan(context.resources.getColor(R.color.color_56a3d2)),
                    claimPhoneStart, claimPhoneStart + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tv.text = claimBalanceStr
        } else {
            tv.text = str
        }
    }
}
