/*
 * Serializable response holding a code, a message and a DataBean that starts as null.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class AnchorPKlevel : Serializable {
    var code = 0
    var message: String? = null
    var data: DataBean? = null
}
