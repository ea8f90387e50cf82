/*
 * Serializable payload held by AnchorExhibitionInfo.data; only h5_url and max_star_task_info are
 * declared nullable.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class AnchorExhibitionData(
    val gift_list: List<ExhibitionGiftInfo>,
    val light_min: Int,
    val light_max: Int,
    val collect_status: Int,
    val h5_url: String?,
    val max_star_task_info: StarTaskInfo?
) : Serializable
