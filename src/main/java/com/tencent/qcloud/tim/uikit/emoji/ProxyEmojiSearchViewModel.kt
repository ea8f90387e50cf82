/*
 * Declares an empty class with no state, members or behavior.
 */
package com.tencent.qcloud.tim.uikit.emoji

class ProxyEmojiSearchViewModel
