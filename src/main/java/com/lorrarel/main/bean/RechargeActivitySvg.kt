/*
 * Mutable serializable SVG activity entry holding text, image and click placeholder lists;
 * percentage defaults to 100 only when a constructor call omits it.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class RechargeActivitySvg(var url : String, var svgName:String, var text_placeholder:List<SvgPlaceHolder>, var img_placeholder:List<SvgPlaceHolder>,var click_placeholder:List<SvgPlaceHolder>,var percentage:Int = 100,var showCountDown: String):Serializable
