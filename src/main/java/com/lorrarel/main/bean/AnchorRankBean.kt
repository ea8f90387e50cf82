/*
 * Serializable anchor ranking entry; number fields default to zero and string fields to null.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class AnchorRankBean : Serializable {
    var uid = 0
    var rid: String? = null
    var nickname: String? = null
    var headimage: String? = null
    var cost: String? = null
    var level = 0
    var dan = 0
    var grade = 0
    var star = 0
}
