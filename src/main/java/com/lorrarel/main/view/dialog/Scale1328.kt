package com.lorrarel.main.view.dialog

/**
 * Multiplies an Int by 1.328 and truncates: 100 becomes 132.
 */
internal val Scale1328: (Int) -> Int = { (it * 1.328).toInt() }
