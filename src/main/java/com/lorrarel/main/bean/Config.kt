/*
 * Serializable holder whose four constructor arguments seed mutable properties that can be
 * reassigned afterwards.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class Config(status:Int,iconsrc:String,srcname:String,openurl:String): Serializable {
    var status:Int = status
    var iconsrc:String = iconsrc
    var srcname:String = srcname
    var openurl:String = openurl
}
