/*
 * Builds one styled headline line into a SpanBuilder: an optional leading image and the name, then
 * (for type 1 or 2) a linking phrase, anchor image and anchor name, then the main text, and for
 * type 1 a trailing image and hit count. Each text segment ends with a space and is coloured only
 * when its colour string in the bean is non-empty. Otherwise it keeps the builder's default
 * colour.
 */
package com.lorrarel.main.common

import android.text.TextUtils
import com.lorrarel.main.bean.NewHeadLineBean
import com.lorrarel.main.view.ScalableImageSpan
import spans.SpanBuilder

class AddTempLateDataLambda(
    val imageSpan: ScalableImageSpan?,
    val data: NewHeadLineBean,
    val anchorImageSpan: ScalableImageSpan?,
    val gidImageSpan: ScalableImageSpan?
) : (SpanBuilder) -> Unit {

    override fun invoke(builder: SpanBuilder) {
        imageSpan?.let { builder.appendImage(it) }
        builder.append(data.name + " ") {
            if (!TextUtils.isEmpty(data.nicknameColor)) {
                var color = data.nicknameColor
                if (color.isNullOrEmpty()) {
                    color = "#FFFFFF"
                }
                textColor(color)
            }
        }
        val type = data.type
        // Any type other than 1 or 2 goes straight from the name to the main text.
        if (type == 1 || type == 2) {
            builder.append(data.linkingWords + " ") {
                if (!TextUtils.isEmpty(data.linkingWordsColor)) {
                    var color = data.linkingWordsColor
                    if (color.isNullOrEmpty()) {
                        color = "#FFFFFF"
                    }
                    textColor(color!!)
                }
            }
            anchorImageSpan?.let { builder.appendImage(it) }
            // The anchor name reuses nicknameColor, so it matches the sender's name colour.
            builder.append(" " + data.anchorName + " ") {
                if (!TextUtils.isEmpty(data.nicknameColor)) {
                    var color = data.nicknameColor
                    if (color.isNullOrEmpty()) {
                        color = "#FFFFFF"
                    }
                    textColor(color!!)
                }
            }
        }
        builder.append(data.text + " ") {
            if (!TextUtils.isEmpty(data.textColor)) {
                var color = data.textColor
                if (color.isNullOrEmpty()) {
                    color = "#FFFFFF"
                }
                textColor(color!!)
            }
        }
        if (type == 1) {
            // The gid image comes only after the main text, and only for type 1.
            gidImageSpan?.let { builder.appendImage(it) }
            // A null hit_count counts as 0, so the count segment appears only for 2 or more. For
            // example, hit_count 3 appends " ×3" and the suffix in a fixed colour, while 1 appends
            // nothing.
            if ((data.hit_count ?: 0) > 1) {
                builder.append(" ×" + data.hit_count + "连击") {
                    textColor("#fabc0a")
                }
            }
        }
    }
}
