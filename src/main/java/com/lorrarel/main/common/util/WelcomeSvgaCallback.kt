/*
 * Callback for SVGA parsing. On success it may fill the dynamic text slot named by
 * `specialImagePath` with a welcome line built from the current user's nickname. It then plays the
 * animation in the held view. On failure it deletes the local file named after `specialId`. The
 * view is held through a `SoftReference`, so if it has been cleared the animation silently does
 * not play. The text is styled one way for a special noble and another way for everyone else.
 */
package com.lorrarel.main.common.util

import android.graphics.Color
import android.graphics.Paint
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.lang.ref.SoftReference
import session.AppContext

class WelcomeSvgaCallback(
    val viewRef: SoftReference<SVGAImageView?>?,
    val specialId: String,
    val specialImagePath: String
) : SVGAParser.ParseCompletion {

    override fun onComplete(videoItem: SVGAVideoEntity) {
        val dynamicEntity = SVGADynamicEntity()
        val textPaint = TextPaint()
        // Text size is in pixels.
        textPaint.setTextSize(22f)
        textPaint.setFakeBoldText(true)
            textPaint.setColor(Color.parseColor("#FFFFFF"))
        // With an empty slot name no text is set, but the animation still plays.
        if (specialImagePath.isNotEmpty()) {
            if (NobleBadgeHelper.isSpecialNoble(specialId)) {
                // `toString()` on a null nickname or user gives the word "null", which is then
                // shown and highlighted.
                val name = AppContext.currentUser?.getNickname().toString()
                val content = "欢迎贵族 $name 霸气登场"
                val highlightColor = "#FFE874"
                val color = Color.parseColor(highlightColor)
                val ssb = SpannableString(content)
                // Colours the first match of the nickname. The fixed four-character prefix and a
                // space come first, so a name such as "Ann" spans indices 5 to 8.
                ssb.setSpan(
                    ForegroundColorSpan(color),
                    content.indexOf(name),
                    content.indexOf(name) + name.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // Wraps the text at 200 px and centres each line inside the slot.
                val staticLayout = StaticLayout(
                    ssb, textPaint, 200, Layout.Alignment.ALIGN_CENTER, 1f, 0F, true
                )

                dynamicEntity.setDynamicText(staticLayout, specialImagePath)
            } else {
                textPaint.setTextAlign(Paint.Align.CENTER)
                // The nickname is interpolated directly here, so a missing user shows "null".
                dynamicEntity.setDynamicText("欢迎 ${AppContext.currentUser?.getNickname()} 王者归来", textPaint, specialImagePath)
            }
        }
        // `get()` runs twice. If the reference is cleared in between, the animation is set but not
        // started.
        viewRef?.get()?.setVideoItem(videoItem, dynamicEntity)
        viewRef?.get()?.startAnimation()
    }

    override fun onError() {
        if (!TextUtils.isEmpty(specialId)) {
            // For example, `specialId` "123" gives "enterroom_localtycoon_123.svga". An empty id
            // deletes nothing.
            val localPath = "enterroom_localtycoon_$specialId.svga"
            SystemBigResourcesDownManage.getInstance().deleteFile(localPath)
        }
    }


}
