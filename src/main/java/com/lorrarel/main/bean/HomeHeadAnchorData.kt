/*
 * Extends BaseResultInfo with a mutable, nullable list of AnchorInfo as data.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class HomeHeadAnchorData(var data: List<AnchorInfo>?) : BaseResultInfo(), Serializable
