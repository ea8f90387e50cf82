/*
 * Adapts a lambda to ContainerSvgUtil.PlayCallbackAdapter and invokes it only from onFinished.
 */
package com.lorrarel.main.view

import com.lorrarel.main.common.party.ContainerSvgUtil

/**
 * Contain svga 播放结束监听
 */
class FinishedListener(var finished: () -> Unit) : ContainerSvgUtil.PlayCallbackAdapter() {

    override fun onFinished() {
        finished.invoke()
    }
}
