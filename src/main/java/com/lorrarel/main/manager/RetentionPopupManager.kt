/*
 * Asks the server whether the current user's recharge package popup should appear, then ends in
 * one of three outcomes: an animated blind-box view added to the given container, a direct
 * onSuccess call with the package URL, or onError. The network callback makes the choice, with
 * cartoonShow ranked above packageShow. Any non-200 status, request failure or missing data ends
 * in onError. When the animated view is used, onSuccess is handed to it and fires only after its
 * closing animation finishes. flyViewToTarget is a standalone animation helper that shares no
 * state with the rest.
 */
package com.lorrarel.main.manager

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.RelativeLayout
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import session.AppContext
import session.RetentionBaseBean

object RetentionPopupManager {

    var cachedValue: String = ""

    fun fetchShowStatus(
        context: Context,
        container: ViewGroup?,
        onSuccess: (value: String) -> Unit,
        onError: () -> Unit
    ) {
        val params = NSRequestParams()
        // The user token is sent under the uid key; with no current user a null value is passed to
        // put.
        params.put("uid", AppContext.currentUser?.token)
        HttpClient.getInstance().getPlain(
            "https://www.live-app.example/room/userRechargePackage/getUserPackageShowStatus", params,
            object : JsonHttpResponseHandler<RetentionBaseBean>() {
                override fun onSuccess(
                    statusCode: Int,
                    message: String?,
                    rawBody: String?,
                    body: RetentionBaseBean?
                ) {
                    // Only 200 counts as success here; any other status reaching the success
                    // callback is treated like a failure.
                    if (statusCode == 200) {
                        val data = body?.data
                        // With status 200 but no body or no data, onError is called.
                        if (data == null) {
                            onError()
                            return
                        }
                        data?.let {
                            // cartoonShow wins when both flags are set, e.g. cartoonShow=true and
                            // packageShow=true shows the animation instead of calling onSuccess
                            // directly.
                            if (it.cartoonShow) {
                                showRetentionView(
                                    context,
                                    container,
                                    onSuccess,
                                    it.packageUrl
                                )
                            } else if (it.packageShow) {
                                // A missing packageUrl becomes an empty string, so onSuccess never
                                // receives null.
                                onSuccess.invoke(it.packageUrl ?: "")
                            } else {
                                onError()
                            }
                        }
                    } else {
                        onError()
                    }
                }

                override fun onFailure(statusCode: Int, message: String?) {
                    onError()
                }

            })
    }

    fun showRetentionView(
        context: Context,
        container: ViewGroup?,
        onSuccess: (String) -> Unit,
        url: String?
    ) {
        val view = RetentionSvgThirdView(context)
        view.onSuccess = onSuccess
        view.url = url
        view.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        // With a null container the view is still built and its animation still started, but this
        // code never attaches it.
        container?.addView(view)
        // Stage 0 is the intro clip; the view moves itself on to the looping stage when the intro
        // finishes or is tapped.
        view.playAnimation("user_retained_blind_box1.svga", 0)
    }

    /**
     * 位移动画
     *
     * @param imageView
     * @param toView  包含坐标点的布局控件
     * @param time
     */
    @Suppress("unused")
    fun flyViewToTarget(imageView: View, toView: View, time: Long) {
        val location = IntArray(2)
        toView.getLocationOnScreen(location)
        // The end point is the centre of toView in screen coordinates, e.g. location (100, 400)
        // with size 200x80 gives (200, 440), used as the final translation values.
        val endLocationX = location[0] + toView.measuredWidth / 2.0f
        val endLocationY = location[1] + toView.measuredHeight / 2.0f

        val set = AnimatorSet()
        val mTranslateX =
            ObjectAnimator.ofFloat(imageView, "translationX", 0f, endLocationX)
        val mTranslateY =
            ObjectAnimator.ofFloat(imageView, "translationY", 0f, endLocationY)
        val mScaleX =
            ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 0f)
        val mScaleY =
            ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 0f)
        //旋转中心点
        imageView.pivotX = 0f
        // A top-left pivot makes the shrink collapse toward that corner while the view moves.
        imageView.pivotY = 0f
        set.playTogether(
            mTranslateX,
            mTranslateY,
            mScaleX,
            mScaleY
        )
        //设置加速动画
        set.interpolator = AccelerateInterpolator()
        // Translation and scale share one duration and one accelerating curve, so the view speeds
        // up as it shrinks.
        set.duration = time
        set.start()
    }

}
