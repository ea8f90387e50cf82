/*
 * Wraps the gift catalog HTTP endpoints in one singleton. Each public function fills an
 * NSRequestParams, sends it through HttpClient.getPlain, and passes a private
 * JsonHttpResponseHandler that turns the reply into calls to the caller's lambdas. A reply counts
 * as success only when code is 200 and the unwrapped payload is non-null, and for the list
 * endpoints also non-empty. A bad reply or a transport failure goes to the fail lambda, which most
 * functions let the caller leave null. The only outside state read is GlobalState.currentUser and
 * PayApi.defaultRid. A small list adapter at the end binds cover images for catalog entry items.
 */
package com.lorrarel.main.common

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.bean.GiftPictorialBean
import com.lorrarel.main.bean.GiftPictorialDetailBaseBean
import com.lorrarel.main.bean.GiftPictorialDetailBean
import com.lorrarel.main.bean.GiftPictorialEnterBaseData
import com.lorrarel.main.bean.GiftPictorialEnterData
import com.lorrarel.main.bean.GiftPictorialEnterItem
import com.lorrarel.main.bean.GiftPictorialItemBean
import com.lorrarel.main.bean.GiftPictorialLightBaseData
import com.lorrarel.main.bean.GiftPictorialReplaceBean
import com.lorrarel.main.bean.GiftPictorialReplaceParentBean
import com.lorrarel.main.bean.GiftPictorialSendData
import com.lorrarel.main.bean.GiftPictorialSendItem
import com.lorrarel.main.bean.LightGiftInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.pay.PayApi
import session.GlobalState

object GiftHighPictorialRequest {
    @JvmField
    val instance = this


    /**
     * Unwraps the inner data of GiftPictorialReplaceParentBean for the caller. When onFail is
     * null, every failure is dropped silently.
     */
    private class ReplaceDataCallback(
        private val onSuccess: (GiftPictorialReplaceBean) -> Unit,
        private val onFail: (() -> Unit)?,
    ) : JsonHttpResponseHandler<GiftPictorialReplaceParentBean>() {
        override fun onSuccess(
            code: Int,
            desc: String?,
            msg: String?,
            data: GiftPictorialReplaceParentBean?
        ) {
            val replaceBean = data?.data
            // A 200 reply whose inner data is null is still reported as a failure, not as success.
            if (code == 200 && replaceBean != null) {
                onSuccess(replaceBean)
            } else {
                onFail?.invoke()
            }
        }

        override fun onFailure(showCode: Int, showMsg: String?) {
            onFail?.invoke()
        }
    }

    /**
     * Fetches the replacement data for swapping gid with replace_gid. The result arrives later
     * through the callback, not as a return value.
     */
    fun requestReplaceData(
        gid: Int?,
        replace_gid: Int?,
        onSuccess: (GiftPictorialReplaceBean) -> Unit,
        onFail: (() -> Unit)? = null,
    ) {
        val params = NSRequestParams().apply {
            put("gid", gid)
            put("replace_gid", replace_gid)
        }
        HttpClient.getInstance().getPlain(
            "https://api.example/userGiftCatalog/getCustomReplaceData",
            params,
            ReplaceDataCallback(onSuccess, onFail),
        )
    }

    /**
     * Unlike the other callbacks here, onFail is required, so a list caller always hears about a
     * failed load.
     */
    private class PictorialListCallback(
        private val onSuccess: (List<GiftPictorialItemBean>) -> Unit,
        private val onFail: () -> Unit,
    ) : JsonHttpResponseHandler<GiftPictorialBean>() {
        override fun onSuccess(code: Int, desc: String?, msg: String?, data: GiftPictorialBean?) {
            val itemList = data?.data
            // An empty list is routed to onFail. For example, code 200 with data [] never reaches
            // onSuccess.
            if (code == 200 && itemList != null && itemList.isNotEmpty()) {
                onSuccess(itemList as MutableList<GiftPictorialItemBean>)
            } else {
                onFail()
            }
        }

        override fun onFailure(showCode: Int, showMsg: String?) {
            onFail()
        }
    }

    /**
     * headerIndex 为 1 时加载用户收藏列表，否则加载全部列表
     */
    fun loadPictorialList(
        seeUid: String?,
        headerIndex: Int,
        onSuccess: (List<GiftPictorialItemBean>) -> Unit,
        onFail: () -> Unit,
    ) {
        val params = NSRequestParams().apply {
            put("see_uid", seeUid)
        }
        // Only the exact value 1 picks the collect list. Any other value, for example 0 or 2,
        // loads the full list.
        val url = if (headerIndex == 1) {
            "https://api.example/userGiftCatalog/getUserCollectList"
        } else {
            "https://api.example/userGiftCatalog/getList"
        }
        HttpClient.getInstance().getPlain(
            url,
            params,
            PictorialListCallback(onSuccess, onFail),
        )
    }

    /**
     * Same success rule as the replace callback: code 200 and a non-null inner detail bean.
     */
    private class PictorialDetailCallback(
        private val onSuccess: (GiftPictorialDetailBean) -> Unit,
        private val onFail: (() -> Unit)?,
    ) : JsonHttpResponseHandler<GiftPictorialDetailBaseBean>() {
        override fun onSuccess(
            code: Int,
            desc: String?,
            msg: String?,
            data: GiftPictorialDetailBaseBean?
        ) {
            val detailBean = data?.data
            if (code == 200 && detailBean != null) {
                onSuccess(detailBean)
            } else {
                onFail?.invoke()
            }
        }

        override fun onFailure(showCode: Int, showMsg: String?) {
            onFail?.invoke()
        }
    }

    /**
     * Loads one catalog's detail for the user seeUid. Both ids are sent as given.
     */
    fun loadPictorialDetail(
        seeUid: String?,
        catalogId: String?,
        onSuccess: (GiftPictorialDetailBean) -> Unit,
        onFail: (() -> Unit)? = null,
    ) {
        val params = NSRequestParams().apply {
            put("see_uid", seeUid)
            put("catalog_id", catalogId)
        }
        HttpClient.getInstance().getPlain(
            "https://api.example/userGiftCatalog/getDetail",
            params,
            PictorialDetailCallback(onSuccess, onFail),
        )
    }

    /**
     * Passes the inner LightGiftInfo on code 200. A missing outer or inner object counts as
     * failure.
     */
    private class LightCatalogCallback(
        private val onSuccess: (LightGiftInfo) -> Unit,
        private val onFail: (() -> Unit)?,
    ) : JsonHttpResponseHandler<GiftPictorialLightBaseData>() {
        override fun onSuccess(
            code: Int,
            desc: String?,
            msg: String?,
            data: GiftPictorialLightBaseData?
        ) {
            val lightGiftInfo = data?.data
            if (code == 200 && data != null && lightGiftInfo != null) {
                onSuccess(lightGiftInfo)
            } else {
                onFail?.invoke()
            }
        }

        override fun onFailure(showCode: Int, showMsg: String?) {
            onFail?.invoke()
        }
    }

    fun loadLightCatalogList(
        seeUid: String?,
        onSuccess: (LightGiftInfo) -> Unit,
        onFail: (() -> Unit)? = null,
    ) {
        val params = NSRequestParams().apply {
            val currentUser = GlobalState.currentUser
            // The comparison is on strings, since the current uid is converted with toString. When
            // seeUid matches the logged-in user, for example "123" against uid 123, see_uid is
            // left out. It is also left out when both seeUid and the current user are null.
            if (seeUid != currentUser?.uid?.toString()) {
                put("see_uid", seeUid)
            }
        }
        HttpClient.getInstance().getPlain(
            "https://api.example/userGiftCatalog/getNewLightCatalogList",
            params,
            LightCatalogCallback(onSuccess, onFail),
        )
    }

    /**
     * The only callback here that shows the server's msg to the user, and only on a bad reply.
     */
    private class SendItemsCallback(
        private val onSuccess: (List<GiftPictorialSendItem>) -> Unit,
        private val onFail: (() -> Unit)?,
    ) : JsonHttpResponseHandler<GiftPictorialSendData>() {
        override fun onSuccess(
            code: Int,
            desc: String?,
            msg: String?,
            data: GiftPictorialSendData?
        ) {
            val itemList = data?.data
            if (code == 200
                && itemList != null
                && itemList.isNotEmpty()
            ) {
                onSuccess(itemList)
            } else {
                // A toast appears only when the server sent a non-empty msg. Transport failures in
                // onFailure show nothing.
                if (!msg.isNullOrEmpty()) {
                    ToastUtils3.showShort(msg)
                }
                onFail?.invoke()
            }
        }

        override fun onFailure(showCode: Int, showMsg: String?) {
            onFail?.invoke()
        }
    }

    /**
     * The room id comes from PayApi.defaultRid rather than from a parameter, so it follows
     * whatever that value is when the call is made.
     */
    fun loadOneClickSendData(
        catalogId: String?,
        gid: Int,
        onSuccess: (List<GiftPictorialSendItem>) -> Unit,
        onFail: (() -> Unit)? = null,
    ) {
        val params = NSRequestParams().apply {
            put("rid", PayApi.defaultRid)
            put("catalog_id", catalogId)
            put("gid", gid)
        }
        HttpClient.getInstance().getPlain(
            "https://api.example/userGiftCatalog/getOneClickSendGiftData",
            params,
            SendItemsCallback(onSuccess, onFail),
        )
    }

    /**
     * Success needs code 200 plus both the outer object and its inner enter data.
     */
    private class EnterInfoCallback(
        private val onSuccess: (GiftPictorialEnterData) -> Unit,
        private val onFail: (() -> Unit)?,
    ) : JsonHttpResponseHandler<GiftPictorialEnterBaseData>() {
        override fun onSuccess(
            code: Int,
            desc: String?,
            msg: String?,
            data: GiftPictorialEnterBaseData?
        ) {
            val enterData = data?.data
            if (code == 200 && data != null && enterData != null) {
                onSuccess(enterData)
            } else {
                onFail?.invoke()
            }
        }

        override fun onFailure(showCode: Int, showMsg: String?) {
            onFail?.invoke()
        }
    }

    /**
     * Unlike loadOneClickSendData, the room id here is supplied by the caller.
     */
    fun loadEnterInfo(
        seeUid: String?,
        rid: String?,
        onSuccess: (GiftPictorialEnterData) -> Unit,
        onFail: (() -> Unit)? = null,
    ) {
        val params = NSRequestParams().apply {
            put("see_uid", seeUid)
            put("rid", rid)
        }
        HttpClient.getInstance().getPlain(
            "https://api.example/userGiftCatalog/getUserGiftCatalogEnterInfo",
            params,
            EnterInfoCallback(onSuccess, onFail),
        )
    }

    /**
     * Ignores both the reply and any failure, for requests whose outcome no caller needs.
     */
    private class NoOpCallback : JsonHttpResponseHandler<GiftPictorialEnterBaseData>() {
        override fun onSuccess(
            code: Int,
            desc: String?,
            msg: String?,
            data: GiftPictorialEnterBaseData?
        ) {
        }

        override fun onFailure(showCode: Int, showMsg: String?) {
        }
    }

    /**
     * Fire-and-forget: there is no callback, so callers cannot learn whether the message was sent.
     */
    fun sendOneSendGiftMsg(catalogId: String?, sendCount: Int) {
        val params = NSRequestParams().apply {
            put("catalog_id", catalogId)
            put("rid", PayApi.defaultRid)
            put("send_count", sendCount)
        }
        HttpClient.getInstance().getPlain(
            "https://api.example/userGiftCatalog/sendOneSendGiftMsg",
            params,
            NoOpCallback(),
        )
    }

    /**
     * Only checks that a BaseResultInfo object exists; its contents are not read before onSuccess
     * runs.
     */
    private class ReplaceUpdateCallback(
        private val onSuccess: () -> Unit,
        private val onFail: (() -> Unit)?,
    ) : JsonHttpResponseHandler<BaseResultInfo>() {
        override fun onSuccess(code: Int, desc: String?, msg: String?, data: BaseResultInfo?) {
            if (code == 200 && data != null) {
                onSuccess()
            } else {
                onFail?.invoke()
            }
        }

        override fun onFailure(showCode: Int, showMsg: String?) {
            onFail?.invoke()
        }
    }

    /** Replaces [gid] in the user's catalog with [replaceGid]; same as [setUserGiftReplace]. */
    fun replaceGift(gid: Int?, replaceGid: Int?, onSuccess: () -> Unit, onFail: (() -> Unit)? = null) =
        setUserGiftReplace(gid, replaceGid, onSuccess, onFail)

    /**
     * Sends the same gid and replace_gid pair as requestReplaceData, but to setUserGiftReplace. It
     * reports only success or failure, with no payload.
     */
    fun setUserGiftReplace(
        gid: Int?,
        replace_gid: Int?,
        onSuccess: () -> Unit,
        onFail: (() -> Unit)? = null,
    ) {
        val params = NSRequestParams().apply {
            put("gid", gid)
            put("replace_gid", replace_gid)
        }
        HttpClient.getInstance().getPlain(
            "https://api.example/userGiftCatalog/setUserGiftReplace",
            params,
            ReplaceUpdateCallback(onSuccess, onFail),
        )
    }
    /**
     * Each row inflates item_person_pictorial_data_sock_gift and loads the item's cover_img into
     * iv_gift_pictorial_item through ImageLoader. A null holder or item is passed through as null.
     */
    class PersonalGiftPictorialAdapter : BaseQuickAdapter<GiftPictorialEnterItem, BaseViewHolder>(
        R.layout.item_person_pictorial_data_sock_gift
    ) {
        override fun convert(holder: BaseViewHolder?, item: GiftPictorialEnterItem?) {
            ImageLoader.loadImageCacheData(
                mContext,
                item?.cover_img,
                holder?.getView<ImageView>(R.id.iv_gift_pictorial_item)
            )
        }
    }
}
