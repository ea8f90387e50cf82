/*
 * Bundles PK data, request data and optional team info into one serializable value.
 */
package com.lorrarel.main.bean

import java.io.Serializable

data class TeamData(val pkData: PKData, val requestData:TeamRequestData,val teamInfo:TeamInfoData?): Serializable
