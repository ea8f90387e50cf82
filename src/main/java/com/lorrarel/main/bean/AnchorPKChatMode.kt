/*
 * Serializable response holding a code, a message and a PKAnchorInfo list that starts empty.
 */
package com.lorrarel.main.bean

import java.io.Serializable
import java.util.ArrayList

class AnchorPKChatMode : Serializable {
    var code = 0
    var message: String? = null
    var data: List<PKAnchorInfo> = ArrayList()
}
