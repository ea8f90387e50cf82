package com.lorrarel.main.bean

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

/**
 *  svg更新实体模型（文本，图片（url））
 */
@Parcelize
data class SvgUpdateTextModel(
    val key: String,//更新元素 svg path 标签（ id 属性值）
    val value: String?,//更新 value 值   1 为 url   2 取值范围为 #000000（hex） 的 rgb
    val textSize:Int = 12,//文本大小
    val textColor:String = "#FFFFFF",//文本颜色
    val textType:Int = 0,//文本是否是渐变色， 0 普通文本   1 渐变色文本
    val startColor:String? = "",//渐变开始色
    val endColor:String? = "" //渐变结束色
) : Serializable,Parcelable
