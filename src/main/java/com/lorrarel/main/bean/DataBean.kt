/*
 * Mutable, serializable pair of nullable anchor data and an anchor rank list, both null until set.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class DataBean : Serializable {
    var anchorData: AnchorDataBean? = null
    var anchorRank: List<AnchorRankBean>? = null
}
