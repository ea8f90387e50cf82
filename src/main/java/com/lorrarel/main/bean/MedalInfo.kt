package com.lorrarel.main.bean

import java.io.Serializable

/**
 * @Description 勋章信息
 */
class MedalInfo (
        val icon: String
) : Serializable
