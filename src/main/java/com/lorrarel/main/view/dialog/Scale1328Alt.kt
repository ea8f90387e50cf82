package com.lorrarel.main.view.dialog

/**
 * Same factor as Scale1328, e.g. 100 gives 132.
 */
internal val Scale1328Alt: (Int) -> Int = { (it * 1.328).toInt() }
