package share

import android.app.Activity
import com.lorrarel.main.bean.EnterRoomResultInfo
import com.lorrarel.main.bean.ShareInfo
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.util.UrlConstants

/**
 * What a room is shared with: the title, text, image and link the server keeps for it.
 */
class ShareHelper {

    fun interface ShareRoomCallback {
        /** The room's share data, or null when it could not be had. */
        fun onResult(info: ShareInfo?)
    }

    companion object {
        /** Fetches the share data of room rid; the answer reaches callback on the main thread. */
        fun getShareRoomUrl(activity: Activity, rid: Int, callback: ShareRoomCallback) {
            val params = NSRequestParams()
            params.put("rid", rid)
            HttpClient.getInstance().getPlain(UrlConstants.RoomInfoUrl, params, object : JsonHttpResponseHandler<EnterRoomResultInfo>() {
                override fun onSuccess(requestCode: Int, rawJsonData: String?, message: String?, entity: EnterRoomResultInfo?) {
                    if (activity.isFinishing) {
                        return
                    }
                    callback.onResult(if (requestCode == 200) entity?.data?.share else null)
                }

                override fun onFailure(requestCode: Int, message: String?) {
                    if (!activity.isFinishing) {
                        callback.onResult(null)
                    }
                }
            })
        }
    }
}
