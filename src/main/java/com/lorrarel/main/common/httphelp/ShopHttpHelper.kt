/*
 * Wraps the store and dress-up HTTP endpoints. Each public method builds an NSRequestParams from
 * its arguments, picks an endpoint, and hands the request to the shared HttpClient along with one
 * of the private callback classes below. Most callbacks follow one pattern: a parsed result whose
 * code is 200 goes to the success lambda, and anything else, including transport failures, goes to
 * the optional error lambda. Several callbacks first store the raw response JSON in HomeTabPrefs,
 * keyed by the endpoint URL, and three list requests register their call with KlevelHttpHelper
 * under the screen class that issued them. The code reads GlobalState's current user and extra
 * value, and the VIP purchase callback writes back to the current user.
 */
package com.lorrarel.main.common.httphelp

import android.text.TextUtils
import com.lorrarel.main.activity.DressUpActivity
import com.lorrarel.main.bean.Account
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.bean.BeautyNumberList
import com.lorrarel.main.bean.BuyTimeList
import com.lorrarel.main.bean.DressUpGoods
import com.lorrarel.main.bean.DressUpGoodsListBean
import com.lorrarel.main.bean.DressUpTab
import com.lorrarel.main.bean.DressUpTabBean
import com.lorrarel.main.bean.PropsAllBean
import com.lorrarel.main.bean.PropsListBean
import com.lorrarel.main.bean.StoreBeautyNumberResultBean
import com.lorrarel.main.bean.StoreBuyResult
import com.lorrarel.main.bean.StoreBuyResultBean
import com.lorrarel.main.bean.StoreProps
import com.lorrarel.main.bean.StorePropsBean
import com.lorrarel.main.bean.TimePeriodResult
import com.lorrarel.main.bean.UserMedalRuleBean
import com.lorrarel.main.bean.VipPrivilege
import com.lorrarel.main.bean.VipPrivilegeDataBean
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.HomeTabPrefs
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.fragment.store.DressUpContentFragment
import com.lorrarel.main.fragment.store.MyPropsParentFragment
import session.GlobalState

/**
 * Stateless singleton, so every method can be called from any screen, and each request gets its
 * own callback instance holding that caller's lambdas.
 */
object ShopHttpHelper {
    const val TAG: String = "StoreImplHelper"
    /**
     * Dress-up category codes. buyDressUpGoods selects its endpoint on them, and setDressUpShow
     * compares the tab id against the same literal values 1 to 4.
     */
    const val TYPE_HEADFRAME: Int = 1
    const val TYPE_CAR: Int = 2
    const val TYPE_BADGE: Int = 3
    const val TYPE_CHAT: Int = 4



    /**
     * GET with no parameters; on code 200 the whole parsed UserMedalRuleBean, not an inner data
     * field, goes to successCallback.
     */
    fun getBadgeLinkShowStatus(successCallback: (UserMedalRuleBean) -> Unit, errorCallback: ((Int, String?) -> Unit)?) {
        val params = NSRequestParams()
        HttpClient.getInstance().getPlain("https://api.showroom.example/user/badgeLinkShowStatus", params, MedalRuleCallback(successCallback, errorCallback))
    }

    /**
     * Sent with postParams rather than getPlain. All four values are added as given without
     * checks, and on code 200 the whole BaseResultInfo is passed on.
     */
    fun useTopCard(rid: String, date: String, time: String, gid: String, successCallback: (BaseResultInfo) -> Unit, errorCallback: ((Int, String?) -> Unit)?) {
        val params = NSRequestParams()
        params.add("rid", rid)
        params.add("date", date)
        params.add("time", time)
        params.add("gid", gid)
        HttpClient.getInstance().postParams("https://api.showroom.example/user/useTopCard", params, UseTopCardCallback(successCallback, errorCallback))
    }

    /**
     * The month parameter carries price.type. profitUid is added only when non-null, so an empty
     * string is still sent, whereas buyDressUpGoods skips empty values. The error lambda's third
     * argument is the raw response JSON when the server rejects the request, and null on transport
     * failure.
     */
    fun buyBeautyNumber(beautyNumber: Account, price: BuyTimeList, profitUid: String? = null,
                        successCallback: (StoreBuyResult?) -> Unit, errorCallback: ((Int, String?, String?) -> Unit)?) {
        val params = NSRequestParams()
        params.put("accountid", beautyNumber.accountid)
        params.put("month", price.type)
        if (profitUid != null) {
            params.add("profituid", profitUid)
        }
        HttpClient.getInstance().getPlain("https://api.showroom.example/shop/buyAccoutid", params, BeautyNumberBuyCallback(successCallback, errorCallback))
    }

    /**
     * Selects the id field and endpoint by type. Head frames send frame_id and badges send
     * badge_id, while car, chat and types 5 to 7 send gid plus a fixed type of 0. Every branch
     * sends times from price.type, and the reply is handled by BuyResultCallback.
     */
    fun buyDressUpGoods(type: Int, dressUpGoods: DressUpGoods, price: BuyTimeList, profitUid: String?,
                        successCallback: (StoreBuyResultBean) -> Unit, errorCallback: ((Int, String?, String?) -> Unit)?) {
        val params = NSRequestParams()
        // Stays empty for any type outside 1 to 7, which makes the method return at the guard
        // below without sending a request and without calling either callback.
        var url = ""
        if (type == TYPE_HEADFRAME) {
            params.put("frame_id", dressUpGoods.frame_id)
            params.put("times", price.type)
            url = "https://www.showroom.example/usercenter/dressUp/buyHeadframe"
        } else if (type == TYPE_CAR) {
            params.put("gid", dressUpGoods.id)
            params.put("type", 0)
            params.put("times", price.type)
            url = "https://api.showroom.example/shop/buyCar"
        } else if (type == TYPE_BADGE) {
            params.put("badge_id", dressUpGoods.badge_id)
            params.put("times", price.type)
            url = "https://www.showroom.example/usercenter/dressUp/buyBadge"
        } else if (type == TYPE_CHAT) {
            params.put("gid", dressUpGoods.id)
            params.put("type", 0)
            params.put("times", price.type)
            url = "https://api.showroom.example/shop/buyChat"
        } else if (type == 5) {
            params.put("gid", dressUpGoods.id)
            params.put("type", 0)
            params.put("times", price.type)
            url = "https://api.showroom.example/shop/buyNameplate"
        }else if (type == 6) {
            params.put("gid", dressUpGoods.id)
            params.put("type", 0)
            params.put("times", price.type)
            url = "https://api.showroom.example/shop/buyVoiceCircle"
        }
        else if (type == 7) {
            params.put("gid", dressUpGoods.id)
            params.put("type", 0)
            params.put("times", price.type)
            url = "https://api.showroom.example/shop/buySpecial"
        }
        // Unlike the other purchase methods, the recipient goes under the touser key and is
        // skipped when it is null or empty.
        if (!TextUtils.isEmpty(profitUid)) {
            params.put("touser", profitUid)
        }
        if (TextUtils.isEmpty(url)) {
            return
        }
        HttpClient.getInstance().getPlain(url, params, BuyResultCallback(successCallback, errorCallback))
    }

    /**
     * The gid comes from the price entry, not from props; times is price.type and type is fixed at
     * 0. The reply is read through StealthCardBuyCallback, which parses the beauty-number result
     * bean.
     */
    fun buyStealthCard(props: StoreProps, price: BuyTimeList, profitUid: String? = null,
                       successCallback: (StoreBuyResult?) -> Unit, errorCallback: ((Int, String?, String?) -> Unit)?) {
        val params = NSRequestParams()
        params.put("gid", price.gid)
        params.put("times", price.type)
        params.put("type", 0)
        if (profitUid != null) {
            params.add("profituid", profitUid)
        }
        HttpClient.getInstance().getPlain("https://api.showroom.example/shop/buyStealthCard", params, StealthCardBuyCallback(successCallback, errorCallback))
    }

    /**
     * The recipient key here is profit_uid, while buyBeautyNumber and buyStealthCard use
     * profituid. VipBuyCallback also receives vipInfo so it can update the logged-in user after a
     * successful purchase.
     */
    fun buyVip(vipInfo: VipPrivilege, price: BuyTimeList, profitUid: String? = null,
               successCallback: (StoreBuyResult) -> Unit, errorCallback: ((Int, String?, String?) -> Unit)?) {
        val params = NSRequestParams()
        params.put("month", price.type) //*月
        params.put("gid", vipInfo.gid)
        if (profitUid != null) {
            params.add("profit_uid", profitUid)
        }
        HttpClient.getInstance().getPlain("https://api.showroom.example/shop/buyvip", params, VipBuyCallback(successCallback, vipInfo, errorCallback))
    }

    /**
     * Sends only the VIP gid and the optional profit_uid; successCallback gets the BaseResultInfo
     * only when its code is 200.
     */
    fun checkVipByUid(vipInfo: VipPrivilege, price: BuyTimeList, profitUid: String? = null,
                      successCallback: (BaseResultInfo) -> Unit, errorCallback: ((Int, String?) -> Unit)?) {
        val params = NSRequestParams()
        params.put("gid", vipInfo.gid)
        if (profitUid != null) {
            params.add("profit_uid", profitUid)
        }
        HttpClient.getInstance().getPlain("https://api.showroom.example/shop/checkVipByUid", params, VipCheckCallback(successCallback, errorCallback))
    }

    /**
     * The result maps a string key to a list of accounts, in the shape the server returns. On
     * success AccountListCallback also stores the raw JSON, keyed by the endpoint URL.
     */
    fun getAccountList(successCallback: (HashMap<String, ArrayList<Account>>) -> Unit, errorCallback: ((Int, String?) -> Unit)?) {
        val params = NSRequestParams()
        HttpClient.getInstance().getPlain("https://api.showroom.example/shop/accountList", params, AccountListCallback(successCallback, errorCallback))
    }

    /**
     * The returned call is registered with KlevelHttpHelper under DressUpContentFragment. The type
     * is also handed to GoodsListCallback, so each category's JSON is stored under its own key.
     */
    fun getGoodsResultList(type: Int, successCallback: (List<DressUpGoods>) -> Unit, errorCallback: ((Int, String?) -> Unit)?) {
        val params = NSRequestParams()
        params.put("type_id", type)
        val call =  HttpClient.getInstance().getPlain("https://api.showroom.example/shop/getGoodsResultList", params, GoodsListCallback(type, successCallback, errorCallback))
        KlevelHttpHelper.getInstance().addCall(DressUpContentFragment::class.java, call)
    }

    /**
     * Registered with KlevelHttpHelper under DressUpActivity rather than a fragment; on success
     * the raw JSON is stored, keyed by the URL.
     */
    fun getGoodsType(successCallback: (List<DressUpTab>) -> Unit, errorCallback: ((Int, String?) -> Unit)?) {
        val params = NSRequestParams()
        val call = HttpClient.getInstance().getPlain("https://api.showroom.example/shop/getGoodsType", params, GoodsTypeCallback(successCallback, errorCallback))
        KlevelHttpHelper.getInstance().addCall(DressUpActivity::class.java, call)
    }

    /**
     * errorCallback defaults to null here, so a caller may omit it, and failures then produce no
     * callback.
     */
    fun getMyDressUpList(type: Int, successCallback: (List<DressUpGoods>) -> Unit, errorCallback: ((Int, String?) -> Unit)? = null) {
        val params = NSRequestParams()
        params.put("type_id", type)
        HttpClient.getInstance().getPlain("https://api.showroom.example/user/getMyDressUpList", params, MyDressUpListCallback(successCallback, errorCallback))
    }

    /**
     * Same response bean as getGoodsType (DressUpTabBean) but from the user endpoint, and nothing
     * is stored.
     */
    fun getDressUpType(successCallback: (List<DressUpTab>) -> Unit, errorCallback: ((Int, String?) -> Unit)?) {
        val params = NSRequestParams()
        HttpClient.getInstance().getPlain("https://api.showroom.example/user/getDressUpType", params, DressUpTypeCallback(successCallback, errorCallback))
    }

    /**
     * The call is registered under MyPropsParentFragment, and on success the PropsListBean inside
     * the response's data is passed on after the JSON is stored.
     */
    fun getMyStock(successCallback: (PropsListBean) -> Unit, errorCallback: ((Int, String?) -> Unit)?) {
        val params = NSRequestParams()
        val call = HttpClient.getInstance().getPlain("https://api.showroom.example/user/myStockV2", params, MyStockCallback(successCallback, errorCallback))
        KlevelHttpHelper.getInstance().addCall(MyPropsParentFragment::class.java, call)
    }

    /**
     * No parameters. The StoreProps list from data is passed on, and the raw JSON is stored keyed
     * by the URL.
     */
    fun getStealthCardList(successCallback: (List<StoreProps>) -> Unit, errorCallback: ((Int, String?) -> Unit)?) {
        val params = NSRequestParams()
        HttpClient.getInstance().getPlain("https://api.showroom.example/shop/getStealthCard", params, StealthCardListCallback(successCallback, errorCallback))
    }

    /**
     * Posts date and gid and returns the whole TimePeriodResult. useTopCard posts the same date
     * and gid plus rid and time.
     */
    fun getPreUseTopCard(date: String, gid: String, successCallback: (TimePeriodResult) -> Unit, errorCallback: ((Int, String?) -> Unit)?) {
        val params = NSRequestParams()
        params.add("date", date)
        params.add("gid", gid)
        HttpClient.getInstance().postParams("https://api.showroom.example/user/preUseTopCard", params, TimePeriodCallback(successCallback, errorCallback))
    }

    /**
     * If the server answers code 200 with null data, VipListCallback calls neither lambda.
     */
    fun getVipList(successCallback: (List<VipPrivilege>) -> Unit, errorCallback: ((Int, String?) -> Unit)?) {
        val params = NSRequestParams()
        HttpClient.getInstance().getPlain("https://api.showroom.example/shop/getVipListV2", params, VipListCallback(successCallback, errorCallback))
    }

    const val TEN_THOUSAND = 10000L
    const val HUNDRED_MILLION = 100000000L

    /**
     * Sends the status under switchs, GlobalState.extra as mac, and the token only when a user is
     * logged in. UserStatusCallback treats any non-null parsed result as success, whatever its
     * code.
     */
    fun setUserStatus(status: Int, successCallback: (BaseResultInfo) -> Unit, errorCallback: ((Int, String?) -> Unit)?) {
        val params = NSRequestParams()
        params.put("switchs", status)
        params.put("mac", GlobalState.extra)
        val loginUser = GlobalState.currentUser
        if (loginUser != null)
            params.put("token", loginUser.token)
        HttpClient.getInstance().getPlain("https://api.showroom.example/user/userstatus", params, UserStatusCallback(successCallback, errorCallback))
    }

    /**
     * Posted rather than fetched; a reply whose code isn't 200 reaches the error lambda with the
     * HTTP status and message only.
     */
    fun editAccountId(numberId: String, successCallback: (BaseResultInfo) -> Unit, errorCallback: ((Int, String?) -> Unit)?) {
        val params = NSRequestParams()
        params.put("accountid", numberId)
        HttpClient.getInstance().postParams("https://api.showroom.example/user/editAccountId", params, EditAccountIdCallback(successCallback, errorCallback))
    }

    /**
     * Same response type and map shape as getAccountList, but search results are not stored.
     */
    fun searchAccount(number: String, successCallback: (HashMap<String, ArrayList<Account>>) -> Unit, errorCallback: ((Int, String?) -> Unit)?) {
        val params = NSRequestParams()
        params.put("accountid", number)
        HttpClient.getInstance().getPlain("https://api.showroom.example/shop/search", params, AccountSearchCallback(successCallback, errorCallback))
    }

    /**
     * gid may be null and is put into params as is. Both lambdas take no arguments, and the error
     * lambda fires only for status 4001, as ShopCarActiveCallback shows.
     */
    fun setShopCarFreeActive(gid: String?, successCallback: () -> Unit, errorCallback: (() -> Unit)? = null) {
        val params = NSRequestParams()
        params.put("gid", gid)
        HttpClient.getInstance().getPlain("https://www.showroom.example/room/wealthV3/setShopCarFreeActive", params, ShopCarActiveCallback(successCallback, errorCallback))
    }

    /**
     * Picks the endpoint and fields from dressUpTab.id. Tabs 1 and 3 send frameBadgeStr as sort,
     * with the token. Tab 2 sends the goods id, type and the token. Tabs 4 to 8 send id and type
     * with no token. dressUpGoods is not read for tabs 1 and 3, and frameBadgeStr is not read for
     * the others.
     */
    fun setDressUpShow(dressUpTab: DressUpTab, dressUpGoods: DressUpGoods, frameBadgeStr: String, type: Int,
                       successCallback: (BaseResultInfo) -> Unit, errorCallback: ((Int, String?) -> Unit)?) {
        val params = NSRequestParams()
        // Stays null for any tab id outside 1 to 8, so the method returns before sending and
        // neither callback runs.
        var url: String? = null
        if (dressUpTab.id == 1) {
            val loginUser = GlobalState.currentUser
            if (loginUser != null) {
                params.put("token", loginUser.token)
            }
            params.put("sort", frameBadgeStr)
            url = "https://www.showroom.example/usercenter/dressUp/setFrameShowInfo"
        } else if (dressUpTab.id == 2) {
            val loginUser = GlobalState.currentUser
            if (loginUser != null) {
                params.put("token", loginUser.token)
            }
            // Only this branch converts the id to a string before putting it; tabs 4 to 8 put the
            // id value directly.
            params.put("id", dressUpGoods.id.toString())
            params.put("type", type)
            url = "https://api.showroom.example/user/setcar"
        } else if (dressUpTab.id == 3) {
            val loginUser = GlobalState.currentUser
            if (loginUser != null) {
                params.put("token", loginUser.token)
            }
            params.put("sort", frameBadgeStr)
            url = "https://www.showroom.example/usercenter/dressUp/setBadgeShowInfo"
        } else if (dressUpTab.id == 4) {
            params.put("id", dressUpGoods.id)
            params.put("type", type)
            url = "https://api.showroom.example/user/setChat"
        } else if (dressUpTab.id == 5) {
            params.put("id", dressUpGoods.id)
            params.put("type", type)
            url = "https://api.showroom.example/user/setNameplate"
        }else if (dressUpTab.id == 6) {
            params.put("id", dressUpGoods.id)
            params.put("type", type)
            url = "https://api.showroom.example/user/setVoiceCircle"
        }else if (dressUpTab.id == 7) {
            params.put("id", dressUpGoods.id)
            params.put("type", type)
            url = "https://api.showroom.example/user/setSpecial"
        }else if (dressUpTab.id == 8) {
            params.put("id", dressUpGoods.id)
            params.put("type", type)
            url = "https://api.showroom.example/user/setSiteSpecial"
        }
        if (url == null) {
            return
        }
        HttpClient.getInstance().getPlain(url, params, SetDressUpCallback(successCallback, errorCallback))
    }

    /**
     * Starts from the base path after ConfigManager rewrites its domain, then appends a folder
     * named 0 followed by index + 1, then chatBgId as a PNG name. For example, index 2 with id 15
     * gives a path ending in 03/15.png.
     */
    fun getChatBubbleUrl(index: Int, chatBgId: String?): String {
        return ConfigManager.getInstance().replaceResourceDomain("https://img.showroom.example/public/mobile/mobileapp/chatbubble/") +
                "0${index+1}/${chatBgId}.png"
    }

    /**
     * Success needs a non-null bean with code 200 and passes its data, which the nullable success
     * type allows to be null. Otherwise the error lambda gets the HTTP status, the message and the
     * raw JSON; on transport failure the third argument is null.
     */
    private class BeautyNumberBuyCallback(val successCallback: (StoreBuyResult?) -> Unit, val errorCallback: ((Int, String?, String?) -> Unit)?) : JsonHttpResponseHandler<StoreBeautyNumberResultBean>() {
        override fun onSuccess(statusCode: Int, responseJson: String?, msg: String?, result: StoreBeautyNumberResultBean?) {
            if (result != null && result.code == 200) {
                successCallback(result.data)
            } else {
                errorCallback?.invoke(statusCode, msg, responseJson)
            }
        }

        override fun onFailure(statusCode: Int, msg: String?) {
            errorCallback?.invoke(statusCode, msg, null)
        }
    }

    /**
     * Passes the whole StoreBuyResultBean rather than its data, unlike the beauty-number and
     * stealth-card callbacks.
     */
    private class BuyResultCallback(val successCallback: (StoreBuyResultBean) -> Unit, val errorCallback: ((Int, String?, String?) -> Unit)?) : JsonHttpResponseHandler<StoreBuyResultBean>() {
        override fun onSuccess(statusCode: Int, responseJson: String?, msg: String?, result: StoreBuyResultBean?) {
            if (result != null && result.code == 200) {
                successCallback(result)
            } else {
                errorCallback?.invoke(statusCode, msg, responseJson)
            }
        }

        override fun onFailure(statusCode: Int, msg: String?) {
            errorCallback?.invoke(statusCode, msg, null)
        }
    }

    /**
     * Same logic as BeautyNumberBuyCallback and parses the same bean type, so a stealth-card
     * purchase reply is read with that shape.
     */
    private class StealthCardBuyCallback(val successCallback: (StoreBuyResult?) -> Unit, val errorCallback: ((Int, String?, String?) -> Unit)?) : JsonHttpResponseHandler<StoreBeautyNumberResultBean>() {
        override fun onSuccess(statusCode: Int, responseJson: String?, msg: String?, result: StoreBeautyNumberResultBean?) {
            if (result != null && result.code == 200) {
                successCallback(result.data)
            } else {
                errorCallback?.invoke(statusCode, msg, responseJson)
            }
        }

        override fun onFailure(statusCode: Int, msg: String?) {
            errorCallback?.invoke(statusCode, msg, null)
        }
    }

    /**
     * Success needs code 200 and a non-empty data list, and only the first element is passed on. A
     * 200 reply with null or empty data goes to the error lambda along with the raw JSON.
     */
    private class VipBuyCallback(val successCallback: (StoreBuyResult) -> Unit, val vipInfo: VipPrivilege, val errorCallback: ((Int, String?, String?) -> Unit)?) : JsonHttpResponseHandler<StoreBuyResultBean>() {
        override fun onSuccess(statusCode: Int, responseJson: String?, msg: String?, result: StoreBuyResultBean?) {
            if (result != null && result.code == 200 && result.data != null && result.data.isNotEmpty()) {
                successCallback(result.data[0])
                // Runs after successCallback, so that callback still sees the user's previous
                // vipId. Nothing changes when no user is logged in, and a null gid sets vipId to
                // 0.
                GlobalState.currentUser?.apply {
                    vipId = vipInfo.gid?.toInt() ?: 0
                }
            } else {
                errorCallback?.invoke(statusCode, msg, responseJson)
            }
        }

        override fun onFailure(statusCode: Int, msg: String?) {
            errorCallback?.invoke(statusCode, msg, null)
        }
    }

    /**
     * Uses the two-argument error lambda, so a rejected reply and a transport failure look the
     * same to the caller apart from the status and message.
     */
    private class VipCheckCallback(val successCallback: (BaseResultInfo) -> Unit, val errorCallback: ((Int, String?) -> Unit)?) : JsonHttpResponseHandler<BaseResultInfo>() {
        override fun onSuccess(statusCode: Int, responseJson: String?, msg: String?, result: BaseResultInfo?) {
            if (result != null && result.code == 200) {
                successCallback(result)
            } else {
                errorCallback?.invoke(statusCode, msg)
            }
        }

        override fun onFailure(statusCode: Int, msg: String?) {
            errorCallback?.invoke(statusCode, msg)
        }
    }

    private class AccountListCallback(val successCallback: (HashMap<String, ArrayList<Account>>) -> Unit, val errorCallback: ((Int, String?) -> Unit)?) : JsonHttpResponseHandler<BeautyNumberList>() {
        override fun onSuccess(statusCode: Int, responseJson: String?, msg: String?, result: BeautyNumberList?) {
            if (result != null && result.code == 200) {
                // Stored before successCallback runs, under the endpoint URL string as key. Only
                // 200 replies are written, so a failed request writes nothing here.
                HomeTabPrefs.getInstance().putString("https://api.showroom.example/shop/accountList", responseJson);
                successCallback(result.data)
            } else {
                errorCallback?.invoke(statusCode, msg)
            }
        }

        override fun onFailure(statusCode: Int, msg: String?) {
            errorCallback?.invoke(statusCode, msg)
        }
    }

    private class GoodsListCallback(val type: Int, val successCallback: (List<DressUpGoods>) -> Unit, val errorCallback: ((Int, String?) -> Unit)?) : JsonHttpResponseHandler<DressUpGoodsListBean>() {
        override fun onSuccess(statusCode: Int, responseJson: String?, msg: String?, result: DressUpGoodsListBean?) {
            if (result != null && result.code == 200) {
                // The key is the URL with the type appended; for example, type 3 gives the URL
                // followed by 3, so categories don't overwrite one another.
                HomeTabPrefs.getInstance().putString("https://api.showroom.example/shop/getGoodsResultList" + type, responseJson);
                successCallback(result.data)
            } else {
                errorCallback?.invoke(statusCode, msg)
            }
        }

        override fun onFailure(statusCode: Int, msg: String?) {
            errorCallback?.invoke(statusCode, msg)
        }
    }

    private class GoodsTypeCallback(val successCallback: (List<DressUpTab>) -> Unit, val errorCallback: ((Int, String?) -> Unit)?) : JsonHttpResponseHandler<DressUpTabBean>() {
        override fun onSuccess(statusCode: Int, responseJson: String?, msg: String?, result: DressUpTabBean?) {
            if (result != null && result.code == 200) {
                // Key is the bare URL, as getGoodsType takes no parameters; the tab list in data
                // is then passed on.
                HomeTabPrefs.getInstance().putString("https://api.showroom.example/shop/getGoodsType", responseJson);
                successCallback(result.data)
            } else {
                errorCallback?.invoke(statusCode, msg)
            }
        }

        override fun onFailure(statusCode: Int, msg: String?) {
            errorCallback?.invoke(statusCode, msg)
        }
    }

    /**
     * Same parsing as GoodsListCallback but stores nothing and carries no type.
     */
    private class MyDressUpListCallback(val successCallback: (List<DressUpGoods>) -> Unit, val errorCallback: ((Int, String?) -> Unit)?) : JsonHttpResponseHandler<DressUpGoodsListBean>() {
        override fun onSuccess(statusCode: Int, responseJson: String?, msg: String?, result: DressUpGoodsListBean?) {
            if (result != null && result.code == 200) {
                successCallback(result.data)
            } else {
                errorCallback?.invoke(statusCode, msg)
            }
        }

        override fun onFailure(statusCode: Int, msg: String?) {
            errorCallback?.invoke(statusCode, msg)
        }
    }

    /**
     * Same bean as GoodsTypeCallback but without storing the JSON.
     */
    private class DressUpTypeCallback(val successCallback: (List<DressUpTab>) -> Unit, val errorCallback: ((Int, String?) -> Unit)?) : JsonHttpResponseHandler<DressUpTabBean>() {
        override fun onSuccess(statusCode: Int, responseJson: String?, msg: String?, result: DressUpTabBean?) {
            if (result != null && result.code == 200) {
                successCallback(result.data)
            } else {
                errorCallback?.invoke(statusCode, msg)
            }
        }

        override fun onFailure(statusCode: Int, msg: String?) {
            errorCallback?.invoke(statusCode, msg)
        }
    }

    private class MyStockCallback(val successCallback: (PropsListBean) -> Unit, val errorCallback: ((Int, String?) -> Unit)?) : JsonHttpResponseHandler<PropsAllBean>() {
        override fun onSuccess(statusCode: Int, responseJson: String?, msg: String?, result: PropsAllBean?) {
            if (result != null && result.code == 200) {
                // Parses PropsAllBean and passes its data, a PropsListBean; the JSON is stored
                // first.
                HomeTabPrefs.getInstance().putString("https://api.showroom.example/user/myStockV2", responseJson)
                successCallback(result.data)
            } else {
                errorCallback?.invoke(statusCode, msg)
            }
        }

        override fun onFailure(statusCode: Int, msg: String?) {
            errorCallback?.invoke(statusCode, msg)
        }
    }

    private class StealthCardListCallback(val successCallback: (List<StoreProps>) -> Unit, val errorCallback: ((Int, String?) -> Unit)?) : JsonHttpResponseHandler<StorePropsBean>() {
        override fun onSuccess(statusCode: Int, responseJson: String?, msg: String?, result: StorePropsBean?) {
            if (result != null && result.code == 200) {
                // Stores the JSON and then passes the StoreProps list from data.
                HomeTabPrefs.getInstance().putString("https://api.showroom.example/shop/getStealthCard", responseJson)
                successCallback(result.data)
            } else {
                errorCallback?.invoke(statusCode, msg)
            }
        }

        override fun onFailure(statusCode: Int, msg: String?) {
            errorCallback?.invoke(statusCode, msg)
        }
    }

    /**
     * Passes the whole TimePeriodResult rather than an inner field.
     */
    private class TimePeriodCallback(val successCallback: (TimePeriodResult) -> Unit, val errorCallback: ((Int, String?) -> Unit)?) : JsonHttpResponseHandler<TimePeriodResult>() {
        override fun onSuccess(statusCode: Int, responseJson: String?, msg: String?, result: TimePeriodResult?) {
            if (result != null && result.code == 200) {
                successCallback(result)
            } else {
                errorCallback?.invoke(statusCode, msg)
            }
        }

        override fun onFailure(statusCode: Int, msg: String?) {
            errorCallback?.invoke(statusCode, msg)
        }
    }

    private class VipListCallback(val successCallback: (List<VipPrivilege>) -> Unit, val errorCallback: ((Int, String?) -> Unit)?) : JsonHttpResponseHandler<VipPrivilegeDataBean>() {
        override fun onSuccess(statusCode: Int, responseJson: String?, msg: String?, result: VipPrivilegeDataBean?) {
            if (result != null && result.code == 200) {
                HomeTabPrefs.getInstance().putString("https://api.showroom.example/shop/getVipListV2", responseJson)
                // let skips successCallback when data is null, and the else branch is not taken
                // either, so the caller gets no callback at all.
                result.data?.let {
                    successCallback(it)
                }
            } else {
                errorCallback?.invoke(statusCode, msg)
            }
        }

        override fun onFailure(statusCode: Int, msg: String?) {
            errorCallback?.invoke(statusCode, msg)
        }
    }

    /**
     * Does not check code: any non-null parsed bean counts as success, and msg is shown as a long
     * message before successCallback runs. When the bean is null, a toast appears only if
     * statusCode isn't 200, then the error lambda runs. onFailure shows nothing.
     */
    private class UserStatusCallback(val successCallback: (BaseResultInfo) -> Unit, val errorCallback: ((Int, String?) -> Unit)?) : JsonHttpResponseHandler<BaseResultInfo>() {
        override fun onSuccess(statusCode: Int, responseJson: String?, msg: String?, result: BaseResultInfo?) {
            if (result != null) {
                ToastUtil.showLongMessage(msg)
                successCallback(result)
            } else {
                if (statusCode != 200) {
                    ToastUtil.showLongToast(msg)
                }
                errorCallback?.invoke(statusCode, msg)
            }
        }

        override fun onFailure(statusCode: Int, msg: String?) {
            errorCallback?.invoke(statusCode, msg)
        }
    }

    /**
     * Standard code-200 check; the error lambda receives the status and message but not the raw
     * JSON.
     */
    private class EditAccountIdCallback(val successCallback: (BaseResultInfo) -> Unit, val errorCallback: ((Int, String?) -> Unit)?) : JsonHttpResponseHandler<BaseResultInfo>() {
        override fun onSuccess(statusCode: Int, responseJson: String?, msg: String?, result: BaseResultInfo?) {
            if (result != null && result.code == 200) {
                successCallback(result)
            } else {
                errorCallback?.invoke(statusCode, msg)
            }
        }

        override fun onFailure(statusCode: Int, msg: String?) {
            errorCallback?.invoke(statusCode, msg)
        }
    }

    /**
     * Same bean as AccountListCallback but never writes to HomeTabPrefs.
     */
    private class AccountSearchCallback(val successCallback: (HashMap<String, ArrayList<Account>>) -> Unit, val errorCallback: ((Int, String?) -> Unit)?) : JsonHttpResponseHandler<BeautyNumberList>() {
        override fun onSuccess(statusCode: Int, responseJson: String?, msg: String?, result: BeautyNumberList?) {
            if (result != null && result.code == 200) {
                successCallback(result.data)
            } else {
                errorCallback?.invoke(statusCode, msg)
            }
        }

        override fun onFailure(statusCode: Int, msg: String?) {
            errorCallback?.invoke(statusCode, msg)
        }
    }

    /**
     * Toasts msg after every parsed reply, whether or not it succeeded. Non-200 replies and
     * transport failures reach the error lambda only when statusCode equals 4001; other codes end
     * silently apart from that toast.
     */
    private class ShopCarActiveCallback(val successCallback: () -> Unit, val errorCallback: (() -> Unit)?) : JsonHttpResponseHandler<BaseResultInfo>() {
        override fun onSuccess(statusCode: Int, responseJson: String?, msg: String?, result: BaseResultInfo?) {
            if (result != null && result.code == 200) {
                successCallback()
            } else {
                if (statusCode == 4001) {
                    errorCallback?.invoke()
                }
            }
            ToastUtils3.showShort(msg);
        }

        override fun onFailure(statusCode: Int, msg: String?) {
            if (statusCode == 4001) {
                errorCallback?.invoke()
            }
        }
    }

    /**
     * Shared by every branch of setDressUpShow, so all eight endpoints are judged by the same
     * code-200 check.
     */
    private class SetDressUpCallback(val successCallback: (BaseResultInfo) -> Unit, val errorCallback: ((Int, String?) -> Unit)?) : JsonHttpResponseHandler<BaseResultInfo>() {
        override fun onSuccess(statusCode: Int, responseJson: String?, msg: String?, result: BaseResultInfo?) {
            if (result != null && result.code == 200) {
                successCallback(result)
            } else {
                errorCallback?.invoke(statusCode, msg)
            }
        }

        override fun onFailure(statusCode: Int, msg: String?) {
            errorCallback?.invoke(statusCode, msg)
        }
    }

    /**
     * Passes the whole UserMedalRuleBean on code 200.
     */
    private class MedalRuleCallback(val successCallback: (UserMedalRuleBean) -> Unit, val errorCallback: ((Int, String?) -> Unit)?) : JsonHttpResponseHandler<UserMedalRuleBean>() {
        override fun onSuccess(statusCode: Int, responseJson: String?, msg: String?, result: UserMedalRuleBean?) {
            if (result != null && result.code == 200) {
                successCallback(result)
            } else {
                errorCallback?.invoke(statusCode, msg)
            }
        }

        override fun onFailure(statusCode: Int, msg: String?) {
            errorCallback?.invoke(statusCode, msg)
        }
    }

    /**
     * Passes the whole BaseResultInfo on code 200; any other reply, and any transport failure,
     * goes to the error lambda with status and message.
     */
    private class UseTopCardCallback(val successCallback: (BaseResultInfo) -> Unit, val errorCallback: ((Int, String?) -> Unit)?) : JsonHttpResponseHandler<BaseResultInfo>() {
        override fun onSuccess(statusCode: Int, responseJson: String?, msg: String?, result: BaseResultInfo?) {
            if (result != null && result.code == 200) {
                successCallback(result)
            } else {
                errorCallback?.invoke(statusCode, msg)
            }
        }

        override fun onFailure(statusCode: Int, msg: String?) {
            errorCallback?.invoke(statusCode, msg)
        }
    }
}
