package com.lorrarel.main.bean

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

/**
 *  svg更新模型
 */
@Parcelize
data class SvgUpdateModel(
    val key: String,//更新元素 svg path 标签（ id 属性值）
    val value: String?,//更新 value 值   1 为 url   2 取值范围为 #000000（hex） 的 rgb
    val type: Int   //更新类型 （1 url，2 color, 3 String）
) : Serializable,Parcelable
