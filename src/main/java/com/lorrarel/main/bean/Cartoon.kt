/*
 * Pairs a cartoon type and URL with an optional list of SvgUpdateModel entries.
 */
package com.lorrarel.main.bean

data class Cartoon(
    val cartoon_type: Int,
    val cartoon_url: String,
    val img_placeholder: List<SvgUpdateModel>?
)
