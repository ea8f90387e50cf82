/*
 * Exhibition progress, images and optional star task info, passable as Parcelable or Serializable.
 */
package com.lorrarel.main.bean

import android.os.Parcelable
import java.io.Serializable
import kotlinx.parcelize.Parcelize

@Parcelize
data class GiftExhibitionBean(
    val light_min: Int?,
    val light_max: Int?,
    val collect_status: Int,
    val gift_exhibition_status: Int,
    val h5_url: String?,
    val back_img: String,
    val collect_finish_pic: String,
    val max_star_task_info: StarTaskInfo?
) : Parcelable, Serializable
