/*
 * Fetches, caches and plays room recharge animations, and shows the welfare bag dialog that may
 * follow them, through one lazily created shared instance. playRecharge checks the list cached for
 * the requested type and subtype, then either plays it at once or calls fetchSvgConfig. On
 * success, fetchSvgConfig stores the list and plays it, or only downloads its files when no live
 * context is held. startPlaySvg shows either an animation dialog that later swaps in the bag
 * dialog, or the bag dialog directly. Both dialogs and the cached lists are shared state, and
 * release cancels pending requests and tears the dialogs down.
 */
package com.lorrarel.main.manager

import android.content.Context
import android.content.DialogInterface
import com.lorrarel.main.bean.RechargeActivitySvg
import com.lorrarel.main.bean.RechargeActivitySvgConfig
import com.lorrarel.main.common.downloadOrUseNetSVGA
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.AppSingleton
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper
import com.lorrarel.main.view.dialog.EmptyDialogHolder
import com.lorrarel.main.view.dialog.RechargeConstantsActivitySvgDialog
import com.lorrarel.main.view.dialog.UikitRechargeWelfareBagDialog
import session.AppContext
import java.lang.ref.SoftReference
import org.greenrobot.eventbus.EventBus

/**
 * 房主充值动画管理。
 * 负责获取/播放充值动画，处理福袋逻辑。
 */
class RechargeLandlordActivityManager {


    /**
     * Held so that startPlaySvg can refuse to open a second animation while one is showing, and so
     * that release can detach its callbacks.
     */
    private var svgDialog: RechargeConstantsActivitySvgDialog? = null
    /**
     * Replaced on each show, and the previous instance is dismissed first if it is still showing.
     */
    private var welfareBagDialog: UikitRechargeWelfareBagDialog? = null

    /**
     * An empty list means not yet fetched, so a server reply with no entries leads to a fresh
     * request on every play.
     */
    private var pack6Svgs: List<RechargeActivitySvg> = ArrayList()
    private var pack100Svgs: List<RechargeActivitySvg> = ArrayList()
    private var generalSvgs: List<RechargeActivitySvg> = ArrayList()

    companion object {
        const val PACK_F6_RECHARGE = "pack_f6_rechage"
        const val PACK_F98_RECHARGE = "pack_f98_rechage"
        const val PACK_F100_RECHARGE = "pack_f100_rechage"
        const val REWARD_6_IMAGE = "app_recharge_reward_6.png"
        const val REWARD_100_IMAGE = "app_recharge_reward_100.png"
        const val WELFARE_DIALOG_TOP_SVGA = "app_recharge_welfare_dialog_top.svga"

        private val TAG = RechargeLandlordActivityManager::class.java.simpleName

        // SYNCHRONIZED makes concurrent first accesses share a single instance.
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RechargeLandlordActivityManager() }
        val instance: RechargeLandlordActivityManager by lazyInstance
    }

    /**
     * 获取充值动画配置
     * @param type 普通充值 = 1; 福袋充值 = 2
     * @param rechargeType 福袋充值类型。当type == 1时此参数无效
     */
    private fun fetchSvgConfig(contextReference: SoftReference<Context?>?, rid: String?, type: Int, rechargeType: String?, onDismiss: DialogInterface.OnDismissListener?) {
        // os is always 1, and subtype is only sent for type 2.
        val params = NSRequestParams()
        params.put("os", "1")
        params.put("rid", rid)
        params.put("type", type)
        if (type == 2) {
            params.put("subtype", rechargeType)
        }
        val call = HttpClient.getInstance().getPlain(
                "https://api.live.example/room/getRechargeAnimation", params, object : JsonHttpResponseHandler<RechargeActivitySvgConfig?>() {

            override fun onSuccess(statusCode: Int, url: String?, json: String?, cfg: RechargeActivitySvgConfig?) {
                // A non-200 status, a null body or a failure leaves the caches untouched, so the
                // next play requests again.
                if (statusCode == 200 && cfg != null) {
                    val svgs = cfg.data
                    if (type == 1) {
                        generalSvgs = svgs
                    } else if (type == 2) {
                        // Only the 6 and 100 subtypes have cache fields, so any other subtype,
                        // such as PACK_F98_RECHARGE, is played but not stored.
                        when (rechargeType) {
                            PACK_F6_RECHARGE -> pack6Svgs = svgs

                            PACK_F100_RECHARGE -> pack100Svgs = svgs
                        }
                    }
                    // A null reference, as from prefetchSvgs, or a cleared soft reference leaves
                    // nothing to show on, so the files are only downloaded for later.
                    if (contextReference?.get() == null) {
                        downloadSvgs(svgs)
                    } else {
                        startPlaySvg(contextReference, rid, type, svgs, rechargeType, onDismiss)
                    }
                }
            }

            override fun onFailure(statusCode: Int, content: String?) {
            }
        })
        // Tagging the call with this class lets release cancel every pending request of the
        // manager at once.
        AppSingleton.callHelper().addCall(RechargeLandlordActivityManager::class.java, call)
    }

    /**
     * 播放充值动画
     * @param contextReference contextReference
     * @param rid rid
     * @param type 普通充值 = 1; 福袋充值 = 2
     * @param rechargeType 福袋充值类型。当type == 1时此参数无效
     * @param onDismiss 当福袋或充值动画对象dismiss时回调
     */
    fun playRecharge(contextReference: SoftReference<Context?>, rid: String?, type: Int, rechargeType: String?, onDismiss: DialogInterface.OnDismissListener?) {
        //先查询是否有可用的动画列表。
        if (type == 1) {
            // Example: the first call, with generalSvgs empty, goes to the network and plays from
            // the callback, while a later call plays the cached list directly.
            if (generalSvgs.size == 0) {
                fetchSvgConfig(contextReference, rid, type, rechargeType, onDismiss)
            } else {
                startPlaySvg(contextReference, rid, type, generalSvgs, rechargeType, onDismiss)
            }
        } else if (type == 2) {
            // A null subtype for type 2 does nothing at all.
            rechargeType ?: return

            // Subtypes other than the two cached ones fall to the else branch and are requested on
            // every call.
            when (rechargeType) {
                PACK_F100_RECHARGE -> {
                    if (pack100Svgs.size == 0) {
                        fetchSvgConfig(contextReference, rid, type, rechargeType, onDismiss)
                    } else {
                        startPlaySvg(contextReference, rid, type, pack100Svgs, rechargeType, onDismiss)
                    }
                }

                PACK_F6_RECHARGE -> {
                    if (pack6Svgs.size == 0) {
                        fetchSvgConfig(contextReference, rid, type, rechargeType, onDismiss)
                    } else {
                        startPlaySvg(contextReference, rid, type, pack6Svgs, rechargeType, onDismiss)
                    }
                }

                else -> fetchSvgConfig(contextReference, rid, type, rechargeType, onDismiss)
            }
        }
    }


    /**播放充值动画.该方法不加锁, 建议在必要情况下加锁
     */
    private fun startPlaySvg(reference: SoftReference<Context?>?, rid: String?, type: Int, svgList: List<RechargeActivitySvg>, fpackType: String?, onDismiss: DialogInterface.OnDismissListener?) {
        // Returns quietly when the context has already been collected.
        if (reference?.get() == null) return
        val context = reference.get()

        // Any exception thrown while building or showing a dialog is swallowed by the catch below.
        try {
            // Keeps animation dialogs from stacking.
            if (svgDialog?.isShowing == true) return
            // Any type other than 2 returns here without a dialog, including type 1 from
            // playRecharge.
            if (type != 2) return

            // The animation plays only when the user's showfpacksvg flag is 1 and the list is
            // non-empty; otherwise the bag dialog is shown at once.
            if (AppContext.currentUser?.showfpacksvg == 1 && svgList.size > 0) {
                //显示充值动画
                svgDialog = context?.let { RechargeConstantsActivitySvgDialog(it, rid, svgList.toMutableList(), type, fpackType) }
                // On completion the server is told the animation was shown, and the local flag is
                // set to 0 so later calls take the bag-only branch. The bag dialog follows only
                // when isfpackBag is 0.
                svgDialog?.onComplete = {
                    LogUtil.logWarnWithTag(TAG, "startPlaySvg-->onComplete")
                    notifyServerAnimationShown(rid, type)
                    AppContext.currentUser?.showfpacksvg = 0
                    if (AppContext.currentUser?.isfpackBag == 0) {
                        // This bag dialog receives false as its fourth argument, while the direct
                        // branch passes whether isfpackBag is 0.
                        svgDialog?.dismiss()
                        welfareBagDialog?.takeIf { it.isShowing }?.dismiss()
                        welfareBagDialog = context?.let {
                            UikitRechargeWelfareBagDialog(it, rid, fpackType, false, { dialog ->
                                onDismiss?.onDismiss(dialog)
                            })
                        }
                        welfareBagDialog?.show()
                    }
                }
                // The caller's listener receives the animation dialog held in svgDialog, not the
                // lambda's argument.
                svgDialog?.onMyDismiss = { _ ->
                    onDismiss?.onDismiss(svgDialog)
                    ValentineMBLiveDialogHelper.anonymousPopShown = false
                }
                svgDialog?.show()
            } else {
                welfareBagDialog?.takeIf { it.isShowing }?.dismiss()
                // The trailing lambda rebuilds the bag dialog: it clears the old dialog's
                // onMyDismiss before dismissing it, then shows a fresh instance built with the
                // same arguments.
                welfareBagDialog = context?.let { ctx ->
                    UikitRechargeWelfareBagDialog(ctx, rid, fpackType, AppContext.currentUser?.isfpackBag == 0, { dialog -> onDismiss?.onDismiss(dialog) }) {
                        //关闭福袋弹窗
                        welfareBagDialog?.also {
                            it.onMyDismiss = null
                            if (it.isShowing) {
                                it.dismiss()
                            }
                        }
                        welfareBagDialog = UikitRechargeWelfareBagDialog(ctx, rid, fpackType, AppContext.currentUser?.isfpackBag == 0, { dialog -> onDismiss?.onDismiss(dialog) })
                        welfareBagDialog?.show()
                    }
                }
                welfareBagDialog?.show()
            }
        } catch (e: Exception) {
            // 弹窗显示失败时忽略
        }
    }

    /**
     * 通知服务器已经播放过动画。
     * @param rid rid
     * @param type 普通充值 = 1; 福袋充值 = 2
     */
    private fun notifyServerAnimationShown(rid: String?, type: Int) {
        // Reports with the same rid and type that were played, and NotifyServerCallback ignores
        // the reply.
        val params = NSRequestParams()
        params.put("rid", rid)
        params.put("type", type)
        val call = HttpClient.getInstance().getPlain("https://api.live.example/room/setRechargeAnimationStatus", params, NotifyServerCallback())
        AppSingleton.callHelper().addCall(RechargeLandlordActivityManager::class.java, call)
    }

    /**
     * Warms all three caches without a context, so each fetched list is only downloaded; caches
     * that are already non-empty are skipped.
     */
    fun prefetchSvgs(rid: String?) {
        //预加载
        if (generalSvgs.size == 0) {
            // For type 1 the subtype is never sent, so the empty string has no effect.
            fetchSvgConfig(null, rid, 1, "", null)
        }
        if (pack6Svgs.size == 0) {
            fetchSvgConfig(null, rid, 2, PACK_F6_RECHARGE, null)
        }
        if (pack100Svgs.size == 0) {
            fetchSvgConfig(null, rid, 2, PACK_F100_RECHARGE, null)
        }
    }

    /**
     * Cancels pending fetches and reports and posts an EmptyDialogHolder event. It then detaches
     * onComplete and onMyDismiss before dismissing, so they do not fire during teardown, and drops
     * both references while keeping the cached lists.
     */
    fun release() {
        //取消请求
        AppSingleton.callHelper().cancelCalls(RechargeLandlordActivityManager::class.java)
        //清缓存的弹框
        EventBus.getDefault().post(EmptyDialogHolder())
        svgDialog?.let { dialog ->
            dialog.onComplete = null
            dialog.onMyDismiss = null
            dialog.takeIf { it.isShowing }?.dismiss()
            this.svgDialog = null
        }
        welfareBagDialog?.also { dialog ->
            dialog.onMyDismiss = null
            dialog.takeIf { it.isShowing }?.dismiss()
            this.welfareBagDialog = null
        }
    }

    /**
     * Discards both outcomes, since it serves only the status report.
     */
    class NotifyServerCallback : JsonHttpResponseHandler<RechargeActivitySvgConfig?>() {
        override fun onSuccess(statusCode: Int, url: String?, json: String?, cfg: RechargeActivitySvgConfig?) {}
        override fun onFailure(statusCode: Int, content: String?) {}
    }

    /**
     * Each download is wrapped in runCatching, so one failing entry does not stop the rest.
     */
    private fun downloadSvgs(list: List<RechargeActivitySvg>) {
        for (svgName in list) {
            runCatching {
                downloadOrUseNetSVGA(svgName.url, svgName.svgName)
            }
        }
    }
}
