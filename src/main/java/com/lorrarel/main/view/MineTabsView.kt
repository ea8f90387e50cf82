/*
 * Shows a grid of function entries for the user's own page and turns each tap into a screen,
 * dialog or request. setData must be called before anything works: it stores the host activity and
 * a refresh callback, installs a new MineItemAdapter and a click listener that checks login and
 * rapid taps, then dispatches on the item id against the companion constants. The invisibility and
 * publish entries go through buyInvisibilityCard and showDynamicDialog, which reuse the buyDialog,
 * refreshClick and mActivity state that setData leaves behind. The grid's column count is read
 * once from the view's styled attributes when the view is built.
 */
package com.lorrarel.main.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.activity.ActivityCenterActivity
import com.lorrarel.main.activity.AdvertiseActivity
import com.lorrarel.main.activity.AnchorEmojiActivity
import com.lorrarel.main.activity.DressUpActivity
import com.lorrarel.main.activity.SettingActivity
import com.lorrarel.main.activity.SubPageActivity
import com.lorrarel.main.activity.TeenagersAcitvity
import com.lorrarel.main.activity.TranslucentSubPageActivity
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.FunctionsBeanItem
import com.lorrarel.main.bean.Topic
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.httphelp.ShopHttpHelper
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.AppVersionHelper
import com.lorrarel.main.common.util.DynamicNavigator
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LiveEnterHelper
import com.lorrarel.main.common.util.manager.ApiRequestManager
import com.lorrarel.main.common.util.manager.PermissionRequester
import com.lorrarel.main.fragment.DynamicPublicFragment
import com.lorrarel.main.fragment.GuardAndManagerFragment
import com.lorrarel.main.fragment.HistoryFragment
import com.lorrarel.main.fragment.MineFansClubFragment
import com.lorrarel.main.fragment.cover.VideoCoverFragment
import com.lorrarel.main.fragment.store.MyDressUpParentFragment
import com.lorrarel.main.fragment.store.MyPropsParentFragment
import com.lorrarel.main.fragment.store.StoreBuyDialog
import com.lorrarel.main.fragment.store.StoreParentFragment
import com.lorrarel.main.pay.ZhiFuActivity
import com.lorrarel.main.view.dialog.DynamicNamingBottomDialog
import com.lorrarel.main.view.dialog.OrderStartLiveDialog
import com.lorrarel.main.view.dialog.ServiceRemaindDialog
import com.lorrarel.main.view.shape.RoundTextView
import events.EventBus
import session.AppContext

class MineTabsView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {
    // Kept between taps so that a second tap on the invisibility entry closes an open purchase
    // dialog instead of opening another one.
    var buyDialog: StoreBuyDialog? = null

    // Assigned only inside showDynamicDialog, so it must not be read before that method has shown
    // a dialog at least once.
    private lateinit var dynamicPublishDialog: DynamicNamingBottomDialog
    // Set by setData and invoked only after setUserStatus reports success, so the host can reload
    // the list and its dot flags.
    private var refreshClick: (() -> Unit)? = null
    // May be null; the publish and start-live entries act only when it is a FragmentActivity, and
    // otherwise the tap does nothing.
    private var mActivity: Activity? = null
    init {
        // attachToRoot is true, so the layout's children are added directly to this
        // ConstraintLayout and findViewById can reach the RecyclerView.
        LayoutInflater.from(context).inflate(R.layout.view_tabs_lucky_mine, this, true)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MineTabsView)
        // Reads the first attribute of the MineTabsView styleable as the column count; with no
        // attribute set the grid falls back to 3 columns, so seven entries fill rows of 3, 3 and
        // 1.
        val spanCount = typedArray.getInt(0, 3)
        // The TypedArray is recycled right after the single value is read, so it must not be used
        // past this point.
        typedArray.recycle()
        findViewById<RecyclerView>(R.id.rc_mine_tabs).apply {
            layoutManager = GridLayoutManager(context, spanCount)
        }
    }

    // Each call builds a fresh adapter and listener, so calling it again replaces the earlier list
    // and click handling instead of merging with them.
    fun setData(
        list: List<FunctionsBeanItem>,
        mActivity: Activity?,
        click: () -> Unit
    ) {
        this.mActivity = mActivity
        refreshClick = click
        val adapter = MineItemAdapter()
        findViewById<RecyclerView>(R.id.rc_mine_tabs).adapter = adapter
        adapter.setNewData(list)
        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // The star-projected adapter exposes items as Any, which is why the when below
                // checks for FunctionsBeanItem before reading id.
                val field = adapter.data[position]
                // The login check runs before the rapid-click check, so a tap by a logged-out user
                // always goes to the login screen and is never dropped as a repeat.
                if (AppContext.currentUser == null) {
                    CommonUtils.openLoginActivity(context)
                    return
                }
                // When a tap is reported as coming too soon after the last one, it is ignored and
                // no entry is opened.
                if (CommonUtil.isRapidClick3()) return
                when (field) {
                    is FunctionsBeanItem -> {
                        // An id that matches none of the companion constants falls through every
                        // branch, and the tap has no effect.
                        when (field.id) {
                            PROP_MALL -> {
                                TranslucentSubPageActivity.start(
                                    context,
                                    StoreParentFragment::class.java
                                )
                            }
                            DRESS_MALL -> {
                                DressUpActivity.startActivity(context)
                            }
                            NOBILITY -> {
                                val intent = Intent(context, AdvertiseActivity::class.java)
                                // The page URL gets query parameters for open source, the session
                                // token, the device oaid sent as mac, the app version and os; the
                                // !! relies on currentUser still being non-null after the login
                                // check above.
                                intent.putExtra(
                                    "url",
                                    NineShowApplication.nobleUrl +
                                            "?" +
                                            "openSource=1" +
                                            "&token=" + AppContext.currentUser!!.token +
                                            "&mac=" + AppVersionHelper.getInstance().info.oaid +
                                            "&version=" + AppVersionHelper.getInstance().info.appVersion +
                                            "&os=1"
                                )
                                intent.putExtra("advertiseMentTitle", "贵族")
                                intent.putExtra("noShare", true)
                                intent.putExtra("scrollShowNav", false)
                                context.startActivity(intent)
                            }
                            MY_PROP -> {
                                val intent = Intent(context, SubPageActivity::class.java)
                                intent.putExtra("CLASSFRAMENT", MyPropsParentFragment::class.java)
                                context.startActivity(intent)
                            }
                            MY_DRESS -> {
                                val intent = Intent(context, SubPageActivity::class.java)
                                intent.putExtra("CLASSFRAMENT", MyDressUpParentFragment::class.java)
                                context.startActivity(intent)
                            }
                            MY_BAG -> {
                                ZhiFuActivity.start(context)
                            }
                            REAL_LOVE -> {
                                val intent = Intent(context, SubPageActivity::class.java)
                                intent.putExtra("CLASSFRAMENT", MineFansClubFragment::class.java)
                                context.startActivity(intent)
                            }
                            ROOM_MANAGER -> {
                                val intent = Intent(context, SubPageActivity::class.java)
                                intent.putExtra(
                                    "CLASSFRAMENT",
                                    GuardAndManagerFragment::class.java
                                )
                                // Passes type 0 as an extra so the guard and manager page opens on
                                // that type.
                                val bundle = Bundle()
                                bundle.putInt("type", 0)
                                intent.putExtras(bundle)
                                context.startActivity(intent)
                            }
                            WATCH_HISTORY -> {
                                val intent = Intent(context, SubPageActivity::class.java)
                                intent.putExtra("CLASSFRAMENT", HistoryFragment::class.java)
                                context.startActivity(intent)
                            }
                            ACTIVITY_CENTER -> {
                                val intentActivityCenter = Intent(context, ActivityCenterActivity::class.java)
                                context.startActivity(intentActivityCenter)
                            }
                            PUBLISH_DYNAMIC -> {
                                // Qualified with this@MineTabsView to read the stored property;
                                // the publish dialog needs a FragmentActivity, so any other host
                                // ignores the tap.
                                if (this@MineTabsView.mActivity is FragmentActivity) {
                                    showDynamicDialog(this@MineTabsView.mActivity as FragmentActivity, null)
                                }
                            }
                            DAILY_TASK -> {
                                val intent = Intent(context, AdvertiseActivity::class.java)
                                intent.putExtra(
                                    "url",
                                    AppContext.currentUser!!.person_task_url
                                )
                                intent.putExtra("advertiseMentTitle", "任务中心")
                                intent.putExtra("noShare", true)
                                context.startActivity(intent)
                            }
                            // Passes the entry's dot flag, which buyInvisibilityCard uses to
                            // decide which status to switch to.
                            MYSTERIOUS_MAN -> buyInvisibilityCard(field.`is_dot`)
                            // The H5 page for this entry opens only from the check's callback, so
                            // when the callback is not invoked nothing opens.
                            BECOME_ANCHOR -> KlevelHttpHelper.getInstance().checkBecomeAnchor {
                                AdvertiseActivity.start(context, false, field.h5_url)
                            }
                            START_LIVE -> {
                                // The dialog is built for the current user's room type; !! again
                                // relies on the login check at the top of the listener.
                                val dialog = OrderStartLiveDialog.create(
                                    context,
                                    AppContext.currentUser!!.roomType
                                )
                                dialog.setButtonClickListener { type: Int ->
                                    val activity = this@MineTabsView.mActivity
                                    // Only button type 1 leads on, and only with a
                                    // FragmentActivity host; camera and microphone must both be
                                    // granted before the live info is requested.
                                    if (type == 1 && activity is FragmentActivity) {
                                        PermissionRequester.getInstance().requestCameraAndMicrophone(
                                            activity,
                                            object : PermissionRequester.AllGrantedCallback {
                                                // Once both are granted the keyboard is hidden
                                                // and the live starts from the room's live info.
                                                override fun allGranted() {
                                                    CommonUtils.hideKeyboard(this@MineTabsView.mActivity)
                                                    LiveEnterHelper.requestLiveInfo(this@MineTabsView.mActivity)
                                                }
                                            })
                                    }
                                }
                            }
                            ANCHOR_CENTER -> {
                                val intent = Intent(context, AdvertiseActivity::class.java)
                                intent.putExtra("advertiseMentTitle", "主播中心")
                                intent.putExtra("url", NineShowApplication.anchorCenterUrl)
                                context.startActivity(intent)
                            }
                            VIDEO_COVER -> {
                                SubPageActivity.start(context, null, VideoCoverFragment::class.java)
                            }
                            ANCHOR_EMOJI -> {
                                val strIntent = Intent(context, AnchorEmojiActivity::class.java)
                                context.startActivity(strIntent)
                            }
                            // Opens a fixed page in AdvertiseActivity, passing false as its second
                            // argument.
                            ANCHOR_TASK -> //任务
                                AdvertiseActivity.start(
                                    context,
                                    false,
                                    "https://www.app.example/room_module/anchorTask"
                                )
                            // Here mActivity is the setData parameter captured by the listener,
                            // and the service dialog is shown only when it is non-null.
                            SERVICE_CENTER -> if (mActivity != null)
                                ServiceRemaindDialog(mActivity).show()
                            SETTING -> context.startActivity(
                                Intent(
                                    context,
                                    SettingActivity::class.java
                                )
                            )
                            TEEN -> TeenagersAcitvity.start(context, false)
                            // Posts a string event instead of navigating; whatever subscribes to
                            // that key opens the drawer.
                            MORE_FEATURES -> EventBus.getInstance().post("open_right_drawer_layout")
                        }
                    }
                }
            }
        }
    }
    // Toggles invisibility when the user already has a stealth state of 1 or 2, and otherwise
    // offers the first stealth card for purchase. Example: state 1 with dot 0 sends status 1;
    // state 1 with dot 1 or null sends status 0; state 0 fetches the card list.
    internal fun buyInvisibilityCard(dot: Int?) {
        // A tap while the purchase dialog is open only closes it, so the entry works like an open
        // and close switch.
        if (buyDialog != null && buyDialog!!.isShowing) {
            buyDialog?.dismiss()
            return
        }
        // A missing user or a missing state counts as 0 and takes the purchase path.
        val stealthState = AppContext.currentUser?.stealthState ?: 0
        if (stealthState == 1 || stealthState == 2) {
            val setStatus = if (dot == 0) 1 else 0
            ShopHttpHelper.setUserStatus(setStatus, {
                refreshClick?.invoke()
            }, null)
        } else {
            // The callback does nothing on a null or empty list; otherwise it offers only the
            // first card.
            ShopHttpHelper.getStealthCardList({ data ->
                if (data != null && data.isNotEmpty()) {
                    try {
                        // Checked again because the list arrives later, and a dialog may have been
                        // opened in the meantime.
                        if (buyDialog != null && buyDialog!!.isShowing) {
                            buyDialog?.dismiss()
                            return@getStealthCardList
                        }
                        // An exception thrown while building or showing the dialog is caught below
                        // and ends the handler quietly.
                        buyDialog = StoreBuyDialog.newPropsDialog(context, data[0], true)
                        buyDialog?.show()
                        // The purchase callback is attached after show; on success it refreshes
                        // user info so stealthState can change before the next tap.
                        buyDialog?.buySucceed = {
                            ApiRequestManager.getInstance().refreshUserInfo()
                        }
                    } catch (ignored: Exception) {
                    }

                }
            }, null)
        }

    }


    // Does nothing for a null or finishing activity. The dialog's callback opens the dynamic
    // publish page for type 0, passing the topic when one is given, calls the navigator with a
    // fixed code 17 for type 1, and ignores any other type.
    internal fun showDynamicDialog(activity: FragmentActivity?, topic: Topic?) {
        if (activity != null && !activity.isFinishing) {
            dynamicPublishDialog = DynamicNamingBottomDialog(activity) { type ->
                if (type == 0) {
                    val bundle = Bundle()
                    // The key always carries 0 here, because this branch runs only for type 0.
                    bundle.putInt("type_public", type)
                    if (topic != null) {
                        bundle.putParcelable("topic", topic)
                    }
                    SubPageActivity.start(activity, bundle, DynamicPublicFragment::class.java)
                } else if (type == 1) {
                    DynamicNavigator.getInstance().openPublish(activity, null, 17)
                }
            }
            // Each call builds a new dialog and overwrites the field, so only the most recent
            // dialog is held.
            dynamicPublishDialog.show()
        }
    }

    // Binds each entry's name, icon and dot badge into the item_functions_host cell.
    class MineItemAdapter : BaseQuickAdapter<FunctionsBeanItem, BaseViewHolder>(R.layout.item_functions_host) {
        override fun convert(helper: BaseViewHolder?, item: FunctionsBeanItem?) {
            // A null holder or null item leaves the cell unbound.
            helper?.let { holder ->
                item?.let {
                    holder.setText(R.id.tv_function_name, it.name)
                    ImageLoader.loadImageCacheData(
                        mContext,
                        it.icon,
                        holder.getView<ImageView>(R.id.iv_icon)
                    )

                    val tvDot = holder.getView<RoundTextView>(R.id.tv_dot)
                    // Only the MYSTERIOUS_MAN entry gets its badge background set to a specific
                    // green.
                    if(it.id == MYSTERIOUS_MAN){
                        tvDot.delegate.backgroundColor = Color.parseColor("#00BB88")
                    }
                    // The badge is shown only when is_dot is exactly 1; 0, null or any other value
                    // hides it.
                    val isVisible = it.`is_dot` == 1
                    tvDot.setVisibleOrGoneNullable(isVisible)
                }
            }
        }
    }

    // The click dispatch in setData and the badge colour check in the adapter compare
    // FunctionsBeanItem.id against these values, so an entry's id must equal one of them for a tap
    // to do anything.
    companion object {
        const val PROP_MALL = 0 //道具商城
        const val DRESS_MALL = 1 //装扮商城
        const val NOBILITY = 2 //贵族
        const val MY_PROP = 3 //我的道具
        const val MY_DRESS = 4 //我的装扮
        const val MY_BAG = 5 //我的包裹
        const val REAL_LOVE = 6 //我的真爱团
        const val ROOM_MANAGER = 7 //房间管理
        const val WATCH_HISTORY = 8   //观看历史
        const val ACTIVITY_CENTER = 9 //活动中心
        const val DAILY_TASK = 10  //每日任务
        const val MYSTERIOUS_MAN = 11  //神秘人
        const val BECOME_ANCHOR = 12   //成为主播
        const val START_LIVE = 13      //开启直播
        const val ANCHOR_CENTER = 14   //主播中心
        const val VIDEO_COVER = 15     //视频封面
        const val ANCHOR_EMOJI = 16   //主播表情
        const val ANCHOR_TASK = 17     //主播任务
        const val SERVICE_CENTER = 18    //客服中心
        const val SETTING = 19    //设置
        const val TEEN = 20       //青少年模式
        const val PUBLISH_DYNAMIC = 21     //发动态
        const val MORE_FEATURES = 22     //更多功能
    }
}
