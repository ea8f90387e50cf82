/*
 * Tracks a foldable screen's posture for the whole app through one shared instance. register
 * starts a collector tied to an activity's lifecycle, which turns each WindowLayoutInfo into a
 * FoldState and posts it to a LiveData. isFlat, isNormal and isFolded read the latest posted
 * value. Every registered activity writes to the same LiveData, so the last emission wins. Before
 * any emission the value is null, which makes isNormal false and isFolded true.
 */
package com.lorrarel.main.common.util

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 设备屏幕相关配置类
 */
class WindowManagerConfig private constructor() {

    private val tag = WindowManagerConfig::class.java.simpleName

    companion object {
        /**
         * The holder object's class initialization creates the single instance, and the JVM does
         * that once even across threads.
         */
        val instance: WindowManagerConfig = InstanceHolder.getInstance()
    }

    private object InstanceHolder {
        private val config = WindowManagerConfig()
        fun getInstance(): WindowManagerConfig = config
    }

    /**
     * 手机折叠屏状态
     */
    class FoldState(private val description: String) {
        /**
         * FoldState does not override equals, so the checks below match only these three constants
         * by reference.
         */
        companion object {
            /**
             * 折叠屏完全展开
             */
            @JvmField
            val FLAT = FoldState("FLAT")

            /**
             * 折叠屏半展开
             */
            @JvmField
            val HALF_OPENED = FoldState("HALF_OPENED")

            /**
             * 普通手机
             */
            @JvmField
            val NORMAL_PHONE = FoldState(description = "NORMAL_PHONE")
        }

        override fun toString(): String {
            return description
        }
    }

    private var foldStateLiveData = MutableLiveData<FoldState>()

    /**
     * 是否是完全展开的折叠屏
     */
    val isFlat: Boolean get() = foldStateLiveData.value == FoldState.FLAT

    /**
     * 根据 WindowLayoutInfo 判断手机折叠屏状态，在 WindowInfoTracker 的 windowLayoutInfo 中使用
     */
    private fun resolveFoldState(layoutInfo: WindowLayoutInfo): FoldState {
        // Only the first folding feature counts; if there is none, the result is NORMAL_PHONE.
        val feature =
            layoutInfo.displayFeatures.firstOrNull { it is FoldingFeature } as? FoldingFeature
                ?: // 不是折叠屏或者折叠屏在完全闭合状态
                return FoldState.NORMAL_PHONE

        return when (feature.state) {
            FoldingFeature.State.FLAT -> {
                // 折叠屏展开状态
                FoldState.FLAT
            }
            FoldingFeature.State.HALF_OPENED -> {
                // 折叠屏半展开状态
                FoldState.HALF_OPENED
            }
            else -> {
                // 普通手机
                FoldState.NORMAL_PHONE
            }
        }
    }

    /**
     * 需要在 Activity 中进行注册，尽早在 onCreate 进行注册，不要在 onResume 中进行注册
     */
    fun register(activity: AppCompatActivity) {
        activity.lifecycleScope.launch(Dispatchers.IO) {
            activity.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // 关键点：
                // 1. 在 Dispatchers.IO 中执行，不占用主线程资源
                // 2. 在 repeatOnLifecycle 中执行，在 Activity 进入 onStop 时，会停止执行，有生命周期的控制，不用手动进行取消（跟 lifecycleScope 机制有关）
                WindowInfoTracker.getOrCreate(activity).windowLayoutInfo(activity)
                    .collect { layoutInfo ->
                        val foldState = resolveFoldState(layoutInfo)
                        // postValue is needed because this runs on an IO thread. The value is
                        // applied later on the main thread, so getters called right away may still
                        // see the old state.
                        foldStateLiveData.postValue(foldState)
                        LogUtil.logDebugWithTag(
                            tag,
                            "折叠屏状态变化 = " + foldState + ", act = " + activity::class.java.simpleName
                        )
                    }
            }
        }
    }

    val isNormal: Boolean
        get() {
            return foldStateLiveData.value == FoldState.NORMAL_PHONE
        }
    /**
     * True for FLAT and HALF_OPENED, and also when no state has been posted yet.
     */
    val isFolded: Boolean
        get() {
            return !isNormal
        }


}
