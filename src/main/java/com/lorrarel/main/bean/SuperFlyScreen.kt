/*
 * Serializable payload pairing SVG data with text and image placeholder lists; enterFrom defaults
 * to null when omitted.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class SuperFlyScreen(
        val rid: Int,
        val anchor_uid: String?,
        val user_id: String?,
        val svg_data : String?,
        val text_placeholder: List<SvgUpdateTextModel>?,
        val img_placeholder: List<SvgUpdateModel>?,
        val event_type : Int,
        val enterFrom : String? = null
) : Serializable
