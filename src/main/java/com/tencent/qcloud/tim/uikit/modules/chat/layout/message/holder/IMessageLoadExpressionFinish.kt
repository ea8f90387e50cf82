/*
 * Declares a single no-argument callback, finish(), for implementers to signal completion.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder

interface IMessageLoadExpressionFinish {
    fun finish()
}
