package com.lorrarel.main.bean

import java.io.Serializable

/**
 * svg的替换实体类
 * @param key svg的key
 * @param resUrl 根据type决定  type ==0 存放url  type ==1 存放text
 * @param resType 0 是图片  1 是文字
 * @param textColor  文字颜色
 * @param textAlign  文字对齐方式
 */
class SvgResBean : Serializable{
    var key: String = ""
    var resUrl: String = ""
    /**
     * Defaults to 0, so an unset bean is an image and resUrl a url.
     */
    var resType = 0
    var textColor: String = ""
    var textAlign: Int = 0
    var textSize = 0 //文字尺寸

}
