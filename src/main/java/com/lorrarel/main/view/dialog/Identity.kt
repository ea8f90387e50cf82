/*
 * Holds a function returning its Int argument unchanged: 42 gives 42.
 */
package com.lorrarel.main.view.dialog

internal val Identity: (Int) -> Int = { it }
