package com.lorrarel.main.bean

/**
 *   @desc: 自定义系统消息对话框内容数据类
 */
data class CustomDialogResultBean(val data: List<CustomDialogBean>):BaseResultInfo(){

}
