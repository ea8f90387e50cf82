/*
 * Mutable serializable team record whose fields start at zero, empty strings or an empty list
 * rather than null.
 */
package com.lorrarel.main.bean

import java.io.Serializable

class TeamInfo : Serializable {
    var createUid: Int = 0
    var uids :String?= ""
    var status :Int = 0
    var outtime :Int = 0
    var teamId:String?= ""
    var duration :Int = 0
    var addTime :Int = 0
    var createType :String?= ""
    var pkType :String?= ""
    var fullTime :Int = 0
    var userList:List<PKAnchorInfo>  =arrayListOf()
}
