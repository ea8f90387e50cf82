/*
 * Holds an optional title, secondary title and description, any of which may be null.
 */
package com.lorrarel.main.bean

data class AudioSignIntroduceBean(val title: String?, val slave_title: String?, val desc: String?)
