package com.lorrarel.main.bean

import java.io.Serializable

/**
 * AnchorHotBean
 * @Description 热力值
 */
class AnchorHotBean(val hot: String?, val type: Int) : Serializable
