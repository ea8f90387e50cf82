/*
 * Plays a remote SVGA animation and fetches init info, storing its extra string as the user's
 * custom level. The two jobs are independent: startSvgAnim drives a given view, while loadInitInfo
 * and reloadLevelData send the same request, which WealthLevelCallback handles.
 */
package com.lorrarel.main.common.util

import com.lorrarel.main.bean.WealthLevelData
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.downloadOrUseNetSVGA
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.party.ContainerSvgUtil
import com.opensource.svgaplayer.SVGAImageView

object WealthAccountsLevelManager {

    /**
     * finish runs only when the animation reaches its end; if the entity comes back null, nothing
     * plays and finish is never called.
     */
    fun startSvgAnim(mSvgaImage: SVGAImageView, finish: () -> Unit) {
        downloadOrUseNetSVGA("https://img.appsite.example/public/activity/2023/returnOldUsers/index/","1.svga"){ svgaVideoEntity ->
            if(svgaVideoEntity != null){
                mSvgaImage.setVideoItem(svgaVideoEntity)
                mSvgaImage.startAnimation()
                mSvgaImage.setCallback(object : ContainerSvgUtil.PlayCallbackAdapter(){
                    override fun onFinished() {
                        finish.invoke()
                    }
                })
            }
        }
    }


    /** Requests the wealth level data again; same as [loadInitInfo]. */
    fun reloadLevelData() = loadInitInfo()

    fun loadInitInfo() {
        // Sends empty parameters; the outcome is handled only by WealthLevelCallback.
        HttpClient.getInstance().getPlain("https://www.appsite.example/ajax/index/getInitInfo", NSRequestParams(), WealthLevelCallback())
    }

    class WealthLevelCallback : JsonHttpResponseHandler<WealthLevelData>() {

        /**
         * Saves extr rather than r, and only for status 200 with non-null r and r.data; any other
         * case keeps the stored level unchanged.
         */
        override fun onSuccess(statusCode: Int, extr: String?, ts: String?, r: WealthLevelData?) {
            if (statusCode != 200 || r == null || r.data == null) {
                return
            }
            AppPrefs.getInstance().setUserCustomLevel(extr)
        }

        /**
         * Failures are ignored, so the previously stored level stays in place.
         */
        override fun onFailure(statusCode: Int, errorMsg: String?) {

        }
    }
}
