/*
 * Mutable serializable share details: nullable strings that start as null, plus an Int isReport
 * that starts at 0.
 */
package com.lorrarel.main.bean

import java.io.Serializable

/**
 * describe： 分享广告
 */
class ShareAdvertise : Serializable {
    var shareFrom: String? = null
    var shareContent: String? = null
    var shareUrl: String? = null
    var shareTitle: String? = null
    var thumbUrl: String? = null
    var isReport = 0
}
