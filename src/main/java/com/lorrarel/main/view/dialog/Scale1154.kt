package com.lorrarel.main.view.dialog

/**
 * Multiplies an Int by 1.154929 and truncates: 100 becomes 115.
 */
internal val Scale1154: (Int) -> Int = { (it * 1.154929).toInt() }
