/*
 * An empty ConstraintLayout subclass; @JvmOverloads generates the constructors needed to create it
 * from code or inflate it from XML.
 */
package com.lorrarel.main.common.util.rank

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.jvm.JvmOverloads

class ClearableRankingCareerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {


}
