/*
 * Carries a single integer, mainSwitchStatus, as an immutable value.
 */
package com.lorrarel.main.bean

data class LiveRemindMainBean(val mainSwitchStatus: Int)
