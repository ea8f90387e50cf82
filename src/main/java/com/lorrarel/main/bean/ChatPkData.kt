/*
 * Serializable holder for request, PK and team info, each nullable.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class ChatPkData : Serializable {
    var requestData: RequestData? = null
    var pkData: PKData? = null
    var teamInfo: TeamInfo? = null

}
