/*
 * BaseResultInfo subclass whose mutable data list holds DownloadSource entries.
 */
package com.lorrarel.main.bean

class PreDownloadResource(
    var data: List<DownloadSource>
) : BaseResultInfo()
