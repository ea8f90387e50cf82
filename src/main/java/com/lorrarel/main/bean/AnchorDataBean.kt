/*
 * Serializable, mutable anchor record; numbers start at 0, references at null.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class AnchorDataBean:Serializable {


    var anchorDan: AnchorDanBean? = null
    var anchorMax = 0
    var anchorRank = 0
    var anchorSuccTotal: String? = null
    var status = 0
}
