/*
 * Serializable, mutable row whose string fields start as empty strings rather than null, and whose
 * selected flag starts false.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class ListBean : Serializable {
    var uid : String = ""
    var nickname : String = ""
    var isStealth : String = ""
    var headimage : String = ""
    var totalprice : String = ""
    var score : String = ""
    var rankNum : String = ""
    var selected = false
}
