/*
 * Carries a list of GameGuideBean entries and inherits whatever else BaseResultInfo declares.
 */
package com.lorrarel.main.bean

data class GameGuideListResultBean(val data: List<GameGuideBean>) : BaseResultInfo()
