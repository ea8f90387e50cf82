package com.lorrarel.main.bean

import java.io.Serializable

/**
 *  占位符
 */
class SvgPlaceHolder (
    var key: String,
    var value: String,
    var textColor: String,
    var textSize: Int
) : Serializable
