/*
 * Serializable item settings built with no arguments; fields never set stay null or keep the
 * defaults below.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class ConfigList : Serializable{
    var viewType:Int = 0
    var type:Int? = null
    var title:String? = null
    var desc:String? = null
    var icon:String? = null

    var title_size:Float = 16F
    var desc_size:Float = 12F

    var open_status:Int = 0
    /**
     * Start and end background colours share one default, giving a flat fill.
     */
    var start_bg_color:String = "#F6F6F6"
    var end_bg_color:String = "#F6F6F6"
    var tips:String = "暂不支持PK"
}
