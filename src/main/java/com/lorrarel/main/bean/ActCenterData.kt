package com.lorrarel.main.bean

import java.io.Serializable

/**
 * This is not a data class, so equals compares references. is_share and is_selected are Int flags.
 */
class ActCenterData(
    val act_type:Int,//活动标签id
    val act_type_name:String,//活动标签名
    val act_url:String,//活动链接
    val act_type_sel_img:String?,//活动选中图
    val act_type_unsel_img:String?,//活动未选中图
    val sub_act_list:List<SubActivityInfo>?,//活动标签下的子活动列表
    val is_share:Int,//是否能分享
    val is_selected:Int//是否是选中状态
):Serializable
