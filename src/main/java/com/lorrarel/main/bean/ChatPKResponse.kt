/*
 * Response whose data field holds a ChatPkData and stays null until assigned.
 */
package com.lorrarel.main.bean

class ChatPKResponse : BaseResultInfo() {
    var data: ChatPkData? = null

}
