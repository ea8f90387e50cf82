/*
 * One activity image entry: its URL, optional size data, reassignable id, position and margin
 * fields, a type and optional Cartoon settings.
 */
package com.lorrarel.main.bean

data class LiveActivityLocationData(
        val urlLink:String,//活动图片地址
        val proportion:LiveActivitySizeData?,
        var view_activity_id:String,
        var initPosition:Int,//放置位置
        var leftLocation:Int,//默认位置
        var marginX:Int,//X轴边距离
        var marginY:Int,//Y轴边距
        val type:Int,
        val cartoon: Cartoon?,//画猫配置
)
