/*
 * Sizes an ImageView from the dialog's screen width, truncated: 1080 × 0.696 gives 751.
 */
package com.lorrarel.main.view.dialog

import android.widget.ImageView

internal class ImageWidthRatio696(private val dialog: NewUserGiftHighlightsBagDialog) :
    (ImageView) -> Int {
    override fun invoke(image: ImageView): Int {
        return (dialog.widthScreen * 0.696).toInt()
    }
}
