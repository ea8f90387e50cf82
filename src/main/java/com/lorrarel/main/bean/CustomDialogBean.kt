package com.lorrarel.main.bean

/**
 *   @desc: 自定义系统消息对话框内容 data
 */
data class CustomDialogBean(val show_type: Int, val url: String){

}
