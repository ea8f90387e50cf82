package com.lorrarel.main.bean

import java.io.Serializable

/**
 * 语音房黑屏展示
 */
data class BlackHouseConfig(val type: Int, val status: Int) : Serializable {
}
