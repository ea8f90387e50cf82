/*
 * Shows a two-tier guard purchase page for an anchor and buys the chosen tier and duration.
 * Arguments are read and the tier list request is sent first, then the views and the two grid
 * adapters are built. When the list arrives, setPageStatus refills the shared privilege and
 * duration lists for the selected tier and restyles both tier buttons. A tap on the buy button
 * sends the selected tier and the checked duration's type. handleCode then turns the server's
 * string code into a success broadcast, a top-up dialog, identity or real-name dialogs, or a
 * message. The fields currentSelect, pricePosition and guardBuyInfo hold the state that
 * setPageStatus redraws from.
 */
package com.lorrarel.main.fragment.store

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.activity.AccountIdentityDialog
import com.lorrarel.main.activity.AdvertiseActivity
import com.lorrarel.main.adapter.store.GuardBuyPrivilegeAdapter
import com.lorrarel.main.adapter.store.StorePriceAdapter
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.bean.BuyTimeList
import com.lorrarel.main.bean.GuardBuyInfoDataBean
import com.lorrarel.main.bean.GuardList
import com.lorrarel.main.bean.IconList
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.FloatFragmentController
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.fragment.BasePagerFragment
import com.lorrarel.main.pay.ZhiFuFastCDialog
import com.lorrarel.main.view.UnreadCircleImageFrameView
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundTextView
import events.EventBus
import org.json.JSONException
import org.json.JSONObject
import session.AppContext

class GuardBuyFragment : BasePagerFragment(), View.OnClickListener {
    /**
     * Progress dialog for the purchase in flight; it is replaced on each buy and dismissed by
     * either request callback.
     */
    private var mDialog: Dialog? = null
    var mbContentFloatManager: FloatFragmentController? = null
    /**
     * Guard tiers from the list request, indexed by currentSelect; null until a load succeeds, and
     * the tier buttons ignore taps until then.
     */
    var guardBuyInfo: ArrayList<GuardList>? = null
    var currentSelect = 0 //0为银牌守护，1.为钻石守护
    var privileges: ArrayList<IconList> = ArrayList()
    var longTimes: ArrayList<BuyTimeList> = ArrayList()
    var privilegeAdapter: GuardBuyPrivilegeAdapter? = null
    /**
     * Set by the duration adapter's callback; it is not reset when the tier changes or the list
     * reloads, so the same index is applied to the other tier.
     */
    var pricePosition = 0  // 选中的价格位置，为2时为年付款
    var longTimeAdapter: StorePriceAdapter? = null
    var anchorHeadUrl: String? = ""  //主播头像
    var anchorUid: String? = ""  //主播uid
    var fromPage: Int? = 0  //来自哪个页面的购买守护
    /**
     * Room id sent with the tier list request; null until initData runs.
     */
    var rid: String? = null

    /**
     * Must run before initView, because initView reads fromPage and anchorHeadUrl; the response of
     * the request started here fills the page through setPageStatus.
     */
    fun initData() {
        anchorHeadUrl = arguments?.getString("anchorHeadUrl")
        anchorUid = arguments?.getString("anchorUid")
        // getInt gives 0 when the key is absent, but with no arguments at all the safe call leaves
        // null, which is not 0, so initView hides the back button.
        fromPage = arguments?.getInt("fromPage")
        rid = arguments?.getString("rid")
        loadGuardBuyInfo()
    }

    fun initView() {
        // The content root gets this listener but matches no branch in onClick, so taps on it are
        // absorbed without any action.
        requireView().findViewById<ConstraintLayout>(R.id.content).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.guardBack).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.silver_guard).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.diamond_guard).setOnClickListener(this)
        requireView().findViewById<RoundTextView>(R.id.guard_buy).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.guardExplain).setOnClickListener(this)
        if (fromPage == 0) {
            requireView().findViewById<ImageView>(R.id.guardBack).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.guardBack).visibility = View.GONE
        }
        // Both adapters receive the privileges and longTimes lists themselves; setPageStatus later
        // clears and refills those same objects rather than assigning new ones, then asks the
        // adapters to redraw.
        context?.let { ctx ->
            privilegeAdapter = GuardBuyPrivilegeAdapter(ctx, privileges)
            requireView().findViewById<RecyclerView>(R.id.privilege_rv).adapter = privilegeAdapter
            requireView().findViewById<RecyclerView>(R.id.privilege_rv).layoutManager = GridLayoutManager(ctx, 5)
            // Picking a duration stores its index and redraws, which can switch between the yearly
            // and the normal privilege icons.
            longTimeAdapter = StorePriceAdapter(ctx, false, 1, longTimes) { position, _ ->
                pricePosition = position
                setPageStatus()
            }
            requireView().findViewById<RecyclerView>(R.id.guard_long_time_rv).adapter = longTimeAdapter
            requireView().findViewById<RecyclerView>(R.id.guard_long_time_rv).layoutManager = GridLayoutManager(ctx, 3)
        }
        val userRight = AppContext.currentUser
        // The right avatar is the signed-in user and the left is the anchor; both fall back to the
        // default head image.
        ImageLoader.loadImageSizedNoTransition(context, userRight?.avatarUrl120, requireView().findViewById<UnreadCircleImageFrameView>(R.id.guard_buy_head_ic_right), R.drawable.icon_head_default)
        ImageLoader.loadImageSizedNoTransition(context, anchorHeadUrl, requireView().findViewById<UnreadCircleImageFrameView>(R.id.guard_buy_head_ic_left), R.drawable.icon_head_default)
        userRight?.run {
            // Balances above 999999 go through formatCountWan, so 1000000 is formatted while
            // 999999 shows as plain digits; these labels are set only here and are not refreshed
            // after a purchase.
            if (userRight?.money!! > 999999) {
                requireView().findViewById<TextView>(R.id.nine_coin_tv).text = CommonUtils.formatCountWan(userRight?.money!!) + "喵金豆"
            } else {
                requireView().findViewById<TextView>(R.id.nine_coin_tv).text = userRight?.money!!.toString() + "喵金豆"
            }
            if (userRight?.tokencoin!! > 999999) {
                requireView().findViewById<TextView>(R.id.nine_point_tv).text = CommonUtils.formatCountWan(userRight?.tokencoin!!) + "喵银豆"
            } else {
                requireView().findViewById<TextView>(R.id.nine_point_tv).text = userRight?.tokencoin!!.toString() + "喵银豆"
            }
        }

    }

    /**
     * Calls initData before initView so the argument fields are filled when the views are
     * configured.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
        initView()
    }

    override fun onClick(v: View?) {
        // Each branch compares the clicked view with a view looked up by id, so only those exact
        // views match.
        when (v) {
            requireView().findViewById<ImageView>(R.id.guardBack) -> {
                EventBus.getInstance().post("act_guard_list_dialog")
            }
            requireView().findViewById<ImageView>(R.id.silver_guard) -> {
                // Tier taps are ignored until the tier list has loaded.
                guardBuyInfo ?: return
                currentSelect = 0
                setPageStatus()
            }
            requireView().findViewById<ImageView>(R.id.diamond_guard) -> {
                guardBuyInfo ?: return
                currentSelect = 1
                setPageStatus()
            }
            requireView().findViewById<RoundTextView>(R.id.guard_buy) -> {
                // Buys with the adapter's checked entry, whose type is sent as the month value;
                // any exception, such as an index past the end before durations load, is swallowed
                // and nothing is sent.
                longTimeAdapter?.run {
                    try {
                        val item = priceList[checkedPosition]
                        buyNobelTask(currentSelect, item.type)
                    } catch (ex: Exception) {

                    }
                }
            }
            requireView().findViewById<ImageView>(R.id.guardExplain) -> {
                // Opens the explanation page in AdvertiseActivity, with its domain rewritten by
                // ConfigManager and sharing turned off.
                val adIntent = Intent(activity, AdvertiseActivity::class.java)
                adIntent.putExtra("url", ConfigManager.getInstance().replaceDomain("https://www.liveshop.example/mobileapp/guard/guardExplain.html"))
                adIntent.putExtra("title", "守护说明")
                adIntent.putExtra("advertiseMentTitle", "守护说明")
                adIntent.putExtra("noShare", true)
                startActivity(adIntent)
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so the root's XML layout params are not applied.
        return inflater.inflate(R.layout.guard_live_buy_layout_info, null)
    }

    fun setManager(mbContentFloatManager: FloatFragmentController) {
        this.mbContentFloatManager = mbContentFloatManager
    }

    /**
     * Rebuilds the page from currentSelect and pricePosition. Example: with diamond selected and
     * pricePosition 2, longTimes gets tier 1's buy_time_list, privileges gets its year_icon_list,
     * and year_send_tv shows entry 2's message if that message is non-empty; with pricePosition 0
     * the normal icon_list is used instead.
     */
    fun setPageStatus() {
        privileges.clear()
        longTimes.clear()
        guardBuyInfo?.get(currentSelect)?.buy_time_list?.let { longTimes.addAll(it) }

        if (pricePosition == 2) {
            guardBuyInfo?.get(currentSelect)?.year_icon_list?.let { privileges.addAll(it) }
        } else {
            guardBuyInfo?.get(currentSelect)?.icon_list?.let { privileges.addAll(it) }
        }
        requireView().findViewById<TextView>(R.id.year_send_tv)?.run {
            // getOrNull means an index past the end of the list hides the text instead of
            // throwing; a null or empty message also hides it.
            setVisibleOrGoneNullable(this, TextUtils.isEmpty(guardBuyInfo?.get(currentSelect)?.buy_time_list?.getOrNull(pricePosition)?.message).not())
        }
        requireView().findViewById<TextView>(R.id.year_send_tv)?.run { text = guardBuyInfo?.get(currentSelect)?.buy_time_list?.getOrNull(pricePosition)?.message }
        // Only the privilege adapter is notified here; the duration adapter is notified in the
        // tier branches below, and neither branch runs while context is null.
        privilegeAdapter?.notifyDataSetChanged()
        // Tier 0 gets the selected silver artwork and sets the store flag to false; any other
        // value styles diamond as selected and sets the flag to true.
        if (currentSelect == 0) {
            context?.let { ctx ->
                requireView().findViewById<ImageView>(R.id.silver_guard)?.run {
                    setImageResource(R.drawable.silver_guard_select)
                }
                requireView().findViewById<ImageView>(R.id.silver_guard_iv)?.run {
                    setImageResource(R.drawable.silver_guard_select_ic)
                }
                requireView().findViewById<TextView>(R.id.silver_guard_tv)?.run {
                    setTextColor(ContextCompat.getColor(ctx, R.color.white))
                }
                requireView().findViewById<ImageView>(R.id.diamond_guard)?.run {
                    setImageResource(R.drawable.diamond_guard_noselect_del)
                }
                requireView().findViewById<ImageView>(R.id.diamond_guard_iv)?.run {
                    setImageResource(R.drawable.diamond_guard_noselect_ic_mbplay)
                }
                requireView().findViewById<TextView>(R.id.diamond_guard_tv)?.run {
                    setTextColor(ContextCompat.getColor(ctx, R.color.color_9b7b47))
                }
                requireView().findViewById<TextView>(R.id.year_send_tv)?.run {
                    setTextColor(ContextCompat.getColor(ctx, R.color.color_fd638a))
                }
                longTimeAdapter?.isStore = false
                longTimeAdapter?.notifyDataSetChanged()
            }
        } else {
            context?.let { ctx ->
                requireView().findViewById<ImageView>(R.id.silver_guard)?.run {
                    setImageResource(R.drawable.silver_guard_noselect_noselect)
                }
                requireView().findViewById<ImageView>(R.id.silver_guard_iv)?.run {
                    setImageResource(R.drawable.silver_stop_guard_noselect_ic)
                }
                requireView().findViewById<TextView>(R.id.silver_guard_tv)?.run {
                    setTextColor(ContextCompat.getColor(ctx, R.color.color_fd638a))
                }
                requireView().findViewById<ImageView>(R.id.diamond_guard)?.run {
                    setImageResource(R.drawable.diamond_second_guard_select)
                }
                requireView().findViewById<ImageView>(R.id.diamond_guard_iv)?.run {
                    setImageResource(R.drawable.diamond_guard_select_gift_ic)
                }
                requireView().findViewById<TextView>(R.id.diamond_guard_tv)?.run {
                    setTextColor(ContextCompat.getColor(ctx, R.color.color_3d2600))
                }
                requireView().findViewById<TextView>(R.id.year_send_tv)?.run {
                    setTextColor(ContextCompat.getColor(ctx, R.color.color_bd8020))
                }
                longTimeAdapter?.isStore = true
                longTimeAdapter?.notifyDataSetChanged()
            }
        }

    }

    /**
     * guardBuyInfo is replaced only when both the HTTP status and the body code are 200; the page
     * then resets to the silver tier but keeps pricePosition. On failure nothing happens and the
     * page stays empty.
     */
    fun loadGuardBuyInfo() {
        val params = NSRequestParams()
        params.put("rid", rid)
        HttpClient.getInstance().getPlain("https://api.liveshop.example/shop/getGuardListV2", params, object : JsonHttpResponseHandler<GuardBuyInfoDataBean?>() {
            override fun onSuccess(statusCode: Int, responseString: String?, rawResponse: String?, response: GuardBuyInfoDataBean?) {
                try {
                    if (statusCode == 200 && null != response && response.code == 200) {
                        guardBuyInfo = response.data
                        currentSelect = 0
                        setPageStatus()
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            override fun onFailure(statusCode: Int, responseString: String?) {}
        })

    }

    /**
     * gid is the tier index and is mapped to the request value: 0 sends 90001, 1 sends 90003, and
     * any other value sends 0. Without a signed-in user only a message is shown, and neither the
     * request nor the dialog is made.
     */
    private fun buyNobelTask(gid: Int, month: Int) {
        if (AppContext.currentUser == null) {
            CommonUtils.logMessage("请登录！")
            return
        }
        val asyncHttpClient = HttpClient.getInstance()
        val requestParams = NSRequestParams()
        requestParams.put("gid", if (gid == 0) 90001 else if (gid == 1) 90003 else 0)
        requestParams.put("month", month)
        requestParams.put("anchor_uid", anchorUid)

        // The progress dialog is shown before the request and dismissed in both callbacks,
        // including when the body is null.
        mDialog = CommonUtils.createCommonDialog(activity, "购买中...", true)
        mDialog?.run { show() }
        asyncHttpClient.getPlain("https://api.liveshop.example/shop/buyGuard", requestParams, object : JsonHttpResponseHandler<BaseResultInfo?>() {
            override fun onSuccess(statusCode: Int, responseString: String?, rawResponse: String?, response: BaseResultInfo?) {
                mDialog?.run { dismiss() }
                if (null == responseString) {
                    return
                }
                try {
                    // The raw string is parsed again instead of using the typed response, so code
                    // is read as a string and a numeric 200 becomes "200"; a parse failure shows
                    // the retry message.
                    val json = JSONObject(responseString)
                    val code = json.optString("code")
                    handleCode(code, json)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    CommonUtils.logMessage("购买失败，请重试！")
                }
            }

            override fun onFailure(statusCode: Int, responseString: String?) {
                mDialog?.run { dismiss() }
            }
        })
    }

    /**
     * Dispatches on the server's string code. Unknown codes show the server message, or a generic
     * failure text when that message is empty.
     */
    private fun handleCode(code: String, json: JSONObject) {
        if ("200" == code) {
            CommonUtils.logMessage("购买成功")
            // The pay-success event is posted before the balances are updated from data.
            EventBus.getInstance().post("act_guard_pay_success")

            var guardID = 0
            var guardLevel = 0
            val array = json.optJSONArray("data")
            // Only data[0] is read; a missing or empty array leaves guardId and guardLevel at 0
            // and the user's balances untouched. optLong gives 0 for a missing field, so a data
            // object without money sets the stored balance to 0.
            if (null != array && array.length() > 0) {
                try {
                    val obj = array.getJSONObject(0)
                    AppContext.currentUser?.run {
                        money = obj.optLong("money")
                        tokencoin = obj.optLong("tokencoin")
                    }
                    guardID = obj.optInt("guardId")
                    guardLevel = obj.optInt("guardLevel")
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                }
            }
            val bundle = Bundle()
            // The success bundle carries the anchor uid as id, together with the returned guard
            // fields.
            bundle.putString("id", anchorUid)
            bundle.putInt("guardId", guardID)
            bundle.putInt("guardLevel", guardLevel)
            // 1048581: event code for a successful guard purchase
            EventBus.getInstance().post("act_guard_success", 1048581, bundle)
        } else if ("4305" == code) {
            CommonUtils.logMessage(json.optString("message"))
        } else if ("4301" == code) {
            // This code opens the top-up path through showBuyDialog.
            showBuyDialog(activity, json)
        } else if ("9002" == code || "9003" == code) {
            // Shown only while the fragment is attached to an activity.
            activity?.let {
                AccountIdentityDialog.showDialog(it, code, json.optString("message"))
            }
        } else if(TextUtils.equals(code,"9004")){
            CommonUtils.showRealNameDialogDefault(activity)
        } else {
            if (!TextUtils.isEmpty(json.optString("message"))) {
                CommonUtils.logMessage(json.optString("message"))
            } else {
                CommonUtils.logMessage("购买失败")
            }
        }
    }

    /**
     * The toast is always shown; the quick-pay dialog opens only when data is an object, and it
     * uses diffMoney as the amount, which is 0 if that field is absent.
     */
    private fun showBuyDialog(context: Context?, json: JSONObject) {
        ToastUtil.showLongToast(context?.getString(R.string.yue_not_enough))
        val jsonData = json.optJSONObject("data") ?: return
        val money = jsonData.optLong("diffMoney")
        context?.run {
            ZhiFuFastCDialog.startWithRid(this, 0, money, GuardBuyDismissCallback())
        }
        // Bottom slide animations are applied to the host activity even when no pay dialog was
        // opened.
        activity?.run { overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
