/*
 * Serializable holder of a nullable ConfigList list plus an integer isReceiveFriendPk flag
 * defaulting to 0.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class PkConfigData : Serializable {
    var configList: List<ConfigList>? = null
    var isReceiveFriendPk: Int = 0
}
