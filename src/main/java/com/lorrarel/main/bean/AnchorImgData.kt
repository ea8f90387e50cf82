/*
 * Carries an optional list of picture strings plus optional text, both null by default.
 */
package com.lorrarel.main.bean

import java.util.ArrayList

data class AnchorImgData(
    var pics: ArrayList<String>? = null,
    var text: String? = null
)
