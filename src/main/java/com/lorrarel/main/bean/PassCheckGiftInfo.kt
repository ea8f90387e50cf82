/*
 * Holds a single bigImg string, which must not be null.
 */
package com.lorrarel.main.bean

data class PassCheckGiftInfo(val bigImg : String
)
