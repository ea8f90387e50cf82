/*
 * Serializable message carrying display texts, images and a type around optional exhibition data.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class GiftExhibitionBSocketBean(
    val back_img_app: String?,
    val iconImg: String?,
    val txt: String?,
    val desc: String?,
    val type: Int?,
    val data: GiftExhibitionBean?
) :Serializable
