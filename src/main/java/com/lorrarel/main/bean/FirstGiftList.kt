/*
 * Describes one gift entry; every field except desc is nullable and defaults to null, so callers
 * may omit them.
 */
package com.lorrarel.main.bean

data class FirstGiftList(
    val image: String? = null,
    val name: String? = null,
    val after_image: String? = null,
    val before: String? = null,
    val after: String? = null,
    val desc: String
)
