/*
 * Serializable BaseResultInfo subclass whose mutable data field is a non-null ExitRecRoomData.
 */
package com.lorrarel.main.bean

import com.lorrarel.main.bean.BaseResultInfo
import java.io.Serializable

class ExitRecRoomBean(var data: ExitRecRoomData): BaseResultInfo(), Serializable
