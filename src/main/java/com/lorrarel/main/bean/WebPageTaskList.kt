/*
 * Serializable mutable holder of URL, name, JSON text and download sources; subType defaults to 1.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class WebPageTaskList(
    var openUrl: String?,
    var gName: String?,
    var subType: Int = 1,
    var jsonStr: String?,
    var downloadSource: List<DownloadSource>? //下载源
) : Serializable
