/*
 * Mutable, Serializable text settings for a gift effect, with font size defaulting to 12.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class GiftEffectsTextModel : Serializable {

    var expandText: String? = ""
    var bgUrl: String? = ""//文字区域背景url

    var font_size:Int=12

}
