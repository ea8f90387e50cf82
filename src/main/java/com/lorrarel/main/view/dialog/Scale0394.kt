package com.lorrarel.main.view.dialog

/**
 * Scales an Int by 0.394, truncating toward zero: 1000 becomes 394.
 */
internal val Scale0394: (Int) -> Int = { (it * 0.394).toInt() }
