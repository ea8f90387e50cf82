/*
 * Result type extending BaseResultInfo whose data is a non-null list of RechargeActivitySvg
 * entries.
 */
package com.lorrarel.main.bean

class RechargeActivitySvgConfig(var data:List<RechargeActivitySvg>):BaseResultInfo()
