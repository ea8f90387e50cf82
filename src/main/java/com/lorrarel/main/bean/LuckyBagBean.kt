/*
 * Extends BaseResultInfo with a single non-null LuckyBagInfo payload in data, and is Serializable.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class LuckyBagBean(var data: LuckyBagInfo) : BaseResultInfo(), Serializable
