/*
 * One entry of EmojiSayHelloBaseBean's list; only content and imgsrc may be null.
 */
package com.lorrarel.main.bean

data class EmojiSayHello(val content: String?, val imgsrc: String?, val backGroundColor: String, val centerImgUrl: String, val identifier: String, val textColor: String)
