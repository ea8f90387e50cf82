/*
 * Serializable response holder with a code, a message and an optional AttentionData payload.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class AttentionAnchorNewBean : Serializable {
    var code: Int = 0
    var message: String? = null
    var data: AttentionData? = null

    companion object {
        /**
         * A fixed serialVersionUID keeps stored serialized forms readable when the class changes.
         */
        private const val serialVersionUID = 1L
    }
}
