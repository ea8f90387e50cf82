/*
 * Adds a WorShipInfoBean to BaseResultInfo; generated equals and copy consider only data.
 */
package com.lorrarel.main.bean

data class BaseWorShipInfoBean(val data: WorShipInfoBean) : BaseResultInfo()
