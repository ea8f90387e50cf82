/*
 * Serializable value holding an optional image, an optional link and an integer display type.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class DanInfo (
    val danpk_img: String?,
    val danpk_url: String?,
    val show_type: Int
): Serializable
