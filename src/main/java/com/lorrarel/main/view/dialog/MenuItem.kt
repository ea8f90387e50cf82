/*
 * Mutable holder of a menu entry's type, name, status and icon resource. @JvmOverloads gives Java
 * callers a three-argument constructor with icon defaulting to -1.
 */
package com.lorrarel.main.view.dialog

import androidx.annotation.DrawableRes

class MenuItem @JvmOverloads constructor(
    var type: Int,
    var name: String,
    var status: Int,
    @DrawableRes var icon: Int = -1
)
