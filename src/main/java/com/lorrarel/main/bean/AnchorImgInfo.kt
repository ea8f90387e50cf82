/*
 * Result type extending BaseResultInfo whose nullable data field carries an AnchorImgData.
 */
package com.lorrarel.main.bean

import com.lorrarel.main.bean.BaseResultInfo

data class AnchorImgInfo(
    var data: AnchorImgData? = null
) : BaseResultInfo()
