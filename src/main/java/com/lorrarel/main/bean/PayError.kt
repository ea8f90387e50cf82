/*
 * Immutable record of a name, image URL, integer send count and an optional send type.
 */
package com.lorrarel.main.bean

data class PayError(
    val name: String,
    val img_url: String,
    val send_count: Int,
    val send_type: String?
)
