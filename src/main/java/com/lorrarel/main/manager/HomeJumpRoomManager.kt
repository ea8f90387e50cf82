/*
 * Runs one app-wide countdown that, while a jump flag stored in preferences is unset, waits the
 * configured number of seconds and then asks the server for a recommended room. startDelayTask
 * starts the countdown, its completion calls requestRecommendRoom, and a successful foreground
 * response passes the room id to jumpToRandomRoom and sets the flag. The shared delayTask handle
 * lets cancelDelayTask and uploadRequestView stop a pending countdown.
 */
package com.lorrarel.main.manager

import android.app.Activity
import android.content.Context
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.EspeciallyTaskBean
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.LogUtil
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observer
import io.reactivex.functions.Function

class HomeJumpRoomManager {

    companion object {
        /**
         * The synchronized lazy builds a single instance on first access from any thread, and
         * instance and getInstanceLazy both return it.
         */
        private val lazyInstance = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { HomeJumpRoomManager() }
        val instance: HomeJumpRoomManager get() = lazyInstance.value

        fun getInstanceLazy(): HomeJumpRoomManager = lazyInstance.value
    }

    private val tag = HomeJumpRoomManager::class.java.simpleName
    var visibleHint = false
    /**
     * Null when no countdown is pending, so cancelDelayTask does nothing when called twice.
     */
    private var delayTask: Disposable? = null

    fun cancelDelayTask(){
        LogUtil.logDebugWithTag(tag, "cancelDelayTask")
        delayTask?.let{
            it.dispose()
            delayTask = null
        }
    }

    private fun requestRecommendRoom(context: Context?) {
        LogUtil.logDebugWithTag(tag, "getRecommendRoom")
        KlevelHttpHelper.instance.getRecommendRoom { it: EspeciallyTaskBean? ->
            if (it != null) {
                if (it.code == 200) {
                    LogUtil.logDebugWithTag(
                        tag,
                        "getRecommendRoom     isVisibleHint = $visibleHint  "
                    )
                    // A successful response that arrives while the app is in the background is
                    // dropped, and the flag stays unset so a later countdown can try again.
                    if (NineShowApplication.isAppInForeground) {
                        val rid = it.data.rid
                        jumpToRandomRoom(context, rid, null)
                        // Once set, every later startDelayTask returns without starting a
                        // countdown.
                        AppPrefs.getInstance().jumpFlag = true
                    }
                }
            }
        }
    }

    // Maps the elapsed ticks to the seconds remaining.
    class CountdownMapper(private val start: Int) : Function<Number, Long> {
        override fun apply(t: Number): Long {
            // With start 5, ticks 0 through 5 map to 5 down to 0.
            return start - t.toLong()
        }
    }

    // Counts down the configured delay once per second, then asks for a recommended room.
    fun startDelayTask(context: Context?) {
        LogUtil.logDebugWithTag(tag, "startDelayTask")
        val count = AppPrefs.getInstance().homeDelayJumpTime
        if (context == null) return
        if(context is Activity) {
            if (context.isFinishing || context.isDestroyed) {
                return
            }
        }
        if (!AppPrefs.getInstance().jumpFlag) {
            // Disposing first keeps only one countdown alive, because onSubscribe overwrites
            // delayTask.
            cancelDelayTask()
            // take(count + 1) keeps ticks 0 through count, and the first tick is immediate, so
            // with count 3 completion comes about 3 seconds later on a background scheduler
            // thread.
            Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take((count + 1).toLong())
                .map(CountdownMapper(count))
                .subscribeOn(Schedulers.io())
                .subscribe(object : Observer<Long> {

                    override fun onSubscribe(d: Disposable) {
                        delayTask = d
                    }

                    override fun onNext(t: Long) {
                    }

                    // An error ends the countdown without requesting a room.
                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                        // The handle is cleared before the request, so a cancel made after this
                        // point has nothing to dispose.
                        delayTask?.let {
                            it.dispose()
                            delayTask = null
                        }
                        requestRecommendRoom(context)
                    }

                })
        }
    }

    fun uploadRequestView(chargeRoomId: Int) {
        LogUtil.logDebugWithTag(tag, "uploadRequestView")
        // Stops any pending automatic jump before the view is reported.
        cancelDelayTask()
        KlevelHttpHelper.instance.uploadRequestView(chargeRoomId)
    }
}
