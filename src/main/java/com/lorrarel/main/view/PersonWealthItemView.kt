/*
 * Shows a category label and a number with an optional suffix, either as plain text or with spans
 * that size the number and the suffix differently. Child views are fetched through findCachedView,
 * which keeps each found view in a map keyed by id until clearCache empties that map.
 */
package com.lorrarel.main.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.lorrarel.main.R

@SuppressLint("Recycle")
class PersonWealthItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.view_person_wealth_task_item_center, this)
        val categoryTypedArray = context.obtainStyledAttributes(attrs, R.styleable.PersonWealthItemView)
        val category = categoryTypedArray.getText(0)
        findCachedView<TextView>(R.id.tvCategory).text = category
        categoryTypedArray.recycle()
    }


    fun setNumber(number: String?, suffix: String?, appendSuffix: Boolean = true, shrink: Boolean = false) {
        // A null number becomes "0" and a null suffix adds nothing, so "12" with "k" shows "12k".
        val text = StringBuilder().append(number?: "0").append(suffix ?: "")
        findCachedView<TextView>(R.id.tvNumber)?.run {
            setText(text.toString())
        }
    }

    fun setStyledNumber(number: String?, suffix: String?, appendSuffix: Boolean = true, shrink: Boolean = false) {
        val numberText = number ?: "0"
        val suffixText = suffix ?: ""
        val numberLength = numberText.length
        val suffixLength = if (TextUtils.isEmpty(suffixText)) 0 else suffixText.length
        var spanBuilder = SpannableStringBuilder(numberText).append(suffixText)
        val numberSize = context.resources.getDimension(R.dimen.ns_textsize_20)
        // For "128" with "km", the large number span covers 0 to 3 and the bold, smaller suffix
        // spans cover 3 to 5. With no suffix, only the number span is set.
        spanBuilder.setSpan(AbsoluteSizeSpan(numberSize.toInt()), 0, numberLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (suffixLength > 0) {
            spanBuilder.setSpan(StyleSpan(Typeface.BOLD), numberLength, numberLength + suffixLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val suffixSize = context.resources.getDimension(R.dimen.ns_textsize_12)
            spanBuilder.setSpan(AbsoluteSizeSpan(suffixSize.toInt()), numberLength, numberLength + suffixLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        findCachedView<TextView>(R.id.tvNumber)?.run {
            setText(spanBuilder)
        }
    }

    /**
     * This is declared below init, so its null initializer runs after init's lookup and drops the
     * map built there. The next lookup then starts a new map.
     */
    var viewCache: HashMap<Int, View>? = null

    fun clearCache() {
        viewCache?.clear()
    }

    fun <T : View> findCachedView(id: Int): T {
        viewCache?: let {
            viewCache = HashMap()
        }
        val cachedViews = viewCache
        val view = cachedViews?.get(id)
        return if (view != null) {
            // The cast is unchecked, so asking for the wrong view type fails at the caller, not
            // here.
            view as T
        } else {
            val v = findViewById<T>(id)
            cachedViews?.put(id, v)
            v
        }
    }

}
