/*
 * Renders a game headline as each textList entry plus a space, coloured by its own colour or white
 * when that is null, then the gift image if present.
 */
package com.lorrarel.main.common

import com.lorrarel.main.bean.NewHeadLineBean
import com.lorrarel.main.bean.Text
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.view.ScalableImageSpan
import spans.SpanBuilder

class GameContentLambda(val gameHeadLineData: NewHeadLineBean, val giftImageSpan: ScalableImageSpan?):
    (SpanBuilder) -> Unit {
    override fun invoke(builder: SpanBuilder) {
        // A null textList appends no text, leaving only the image.
        gameHeadLineData.textList?.forEach { item: Text ->
            builder.append(item.text + " ") {
                textColor(item.color ?: "#FFFFFF")
            }
        }
        LogUtil.logDebugWithTag("TAG", "gid:" + gameHeadLineData.gid)
        if (giftImageSpan != null) {
            builder.appendImage(giftImageSpan)
        }
    }

}
