/*
 * Gives a ConstraintLayout size from the dialog's screen width × 0.074074, truncated: 1080 pixels
 * gives 79, not 80.
 */
package com.lorrarel.main.view.dialog

import androidx.constraintlayout.widget.ConstraintLayout

internal class LayoutWidthRatio074(private val dialog: NewUserGiftHighlightsBagDialog) :
    (ConstraintLayout) -> Int {
    override fun invoke(container: ConstraintLayout): Int {
        return (dialog.widthScreen * 0.074074).toInt()
    }
}
