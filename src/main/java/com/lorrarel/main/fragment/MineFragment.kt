/*
 * Shows a user's profile page, either the signed-in user's own page or another user's when a
 * nonzero uid is passed through create(). On startup initData paints any cached profile JSON, then
 * refreshData fetches a fresh PersonalInfoBean from KlevelHttpHelper. setUserData stores it in
 * mPersonalInfoBean, fills the header views and rebuilds the two-tab pager through
 * loadDynamicData. The userId getter does more than return an id: it also switches the header
 * between own-profile and visitor controls and sets isYourself, so it must run before any click
 * handler reads isYourself. Broadcast actions registered in configureBroadcastFilter trigger
 * refreshes or the logout flow.
 */
package com.lorrarel.main.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager

import com.lorrarel.main.R
import com.lorrarel.main.activity.AccountIdentityDialog
import com.lorrarel.main.activity.HelloChatActivity
import com.lorrarel.main.activity.MainTabActivity
import com.lorrarel.main.activity.SubPageActivity
import com.lorrarel.main.adapter.MinePagerAdapter
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.FunctionsBeanItem
import com.lorrarel.main.bean.PersonalInfoBean
import com.lorrarel.main.bean.PersonalInfoResult
import com.lorrarel.main.common.SwitchDoubleAccountsManager
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.DynamicNavigator
import com.lorrarel.main.common.util.HomeTabPrefs
import com.lorrarel.main.common.util.TabTextStyler
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.manager.ApiRequestManager
import com.lorrarel.main.common.util.manager.ManagerCallbacks
import com.lorrarel.main.login.MsOneContractKeyLoginActivity
import com.lorrarel.main.view.HeadBoxGradientView
import com.lorrarel.main.view.colorFromString
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.setVisibleOrInvisible
import com.lorrarel.main.view.dialog.DynamicNamingBottomDialog
import com.lorrarel.main.view.dialog.SayHelloPerpareSettingDialog
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.utils.Utils

import events.EventBus

import constants.EnterFromConstants

import session.AppContext

import chat.ChatIntentKeys

import kotlinx.android.synthetic.main.fragment_component_mine.*

/**
 *
 * 我的
 *
 */
class MineFragment : MeowShowBaseFragment(), View.OnClickListener {
    // Last loaded profile, filled by setUserData from either the cache or the network; null until
    // then, and most click handlers do nothing while it is null.
    private var mPersonalInfoBean: PersonalInfoBean? = null
    // Selected tab index, updated by the pager listener and re-applied every time loadDynamicData
    // rebuilds the pager, so a refresh keeps the user on the same tab.
    private var defalutPositon = 0
    // Zero when the fragment was created without a "uid" argument; the userId getter treats zero
    // as "show my own profile".
    val uid by lazy {
        arguments?.getLong("uid") ?: 0L
    }

    // Only read for visitor pages, where it decides whether the greet button appears.
    val isShowHi by lazy {
        arguments?.getBoolean("isShowHi") ?: false
    }
    // Replaced with a new instance on each pager rebuild; the back button calls addIds on
    // whichever instance is current.
    var dynamicFragment: PersonalDynamicFragment? = null
    // Set to true only inside the userId getter, in its own-profile branch.
    private var isYourself = false
    // Avatar URL last drawn, so a refresh with the same head image skips rebuilding the avatar
    // frame.
    private var lastImage: String? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_component_mine
    }

    override fun initView() {
    }

    // Paints cached data first so the page is not blank while the network request runs; the cache
    // is only consulted when a nonzero id resolves.
    override fun initData() {
        super.initData()
        val useId = userId
        if (useId != 0L) {
            // The cache key is a fixed request address with the user id appended, so each profile
            // has its own cached JSON string.
            val cache: String? = HomeTabPrefs.getInstance().getString("https://api.app.example/userPerson/index" + useId)
            if (!TextUtils.isEmpty(cache)) {
                // The cached string is a full PersonalInfoResult; only its data part is shown, and
                // a null result or null data leaves the page untouched.
                val bean = Utils.jsonStrChangeToBean(cache, PersonalInfoResult::class.java)
                if (bean != null && bean.data != null) {
                    setUserData((bean.data)!!)
                }
            }
        }
        // Runs whether or not cache was found, so cached data is always followed by a network
        // refresh.
        refreshData()
    }

    // Reading this property updates visibility of the back, edit, more, follow and greet views
    // each time, so callers get both the id and a header set up for own or visitor mode.
    private val userId: Long
        get() {
            setVisibleOrInvisible(iv_back, uid != 0L)
            setVisibleOrGoneNullable(iv_edit, uid == 0L)
            // Visitor mode: a nonzero uid that differs from the signed-in user's uid, which is 0
            // when nobody is signed in.
            if (uid != 0L && uid != (AppContext.currentUser?.uid ?: 0L)) {
                iv_more.setImageResource(R.drawable.ic_letter_mine_more)
                setVisibleOrGoneNullable(gp_is_yourself, false)
                if (isShowHi) {
                    setVisibleOrGoneNullable(tv_send_msg, true)
                } else {
                    (iv_follow_anchor.layoutParams as? ConstraintLayout.LayoutParams)?.horizontalBias = 0.44f
                }
                setVisibleOrGoneNullable(tv_follow_anchor, true)
                setVisibleOrGoneNullable(iv_follow_anchor, true)

                // Visitor pages always query the passed uid.
                return uid
            } else {
                // Reached for uid 0 or for a uid equal to the signed-in user's; returns the
                // signed-in uid, or 0 if no user is present, which makes callers skip loading.
                isYourself = true
                return AppContext.currentUser?.uid ?: 0L
            }
        }

    // Every clickable view is sent to the single onClick dispatcher below.
    override fun initListener() {
        super.initListener()
        iv_head.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        tv_edit.setOnClickListener(this)
        iv_edit.setOnClickListener(this)
        iv_more.setOnClickListener(this)
        tv_follow_anchor.setOnClickListener(this)
        tv_send_msg.setOnClickListener(this)
        tvPublishDynamic.setOnClickListener(this)
        tv_fans.setOnClickListener(this)
        tv_followers.setOnClickListener(this)
        textview.setOnClickListener(this)
        textview2.setOnClickListener(this)
        copyTv.setOnClickListener(this)
    }

    // Dispatches on view id; tv_edit and iv_back are matched against ids from another module's R
    // class rather than this module's R.
    override fun onClick(v: View?) {
        when (v?.id) {
            //修改
            com.nineshow.oaid.R.id.tv_edit -> {
                // Editing needs loaded data and is only allowed on one's own profile.
                if (mPersonalInfoBean != null && isYourself) {
                    EditUserInfoFragment.start(activity, mPersonalInfoBean)
                }
            }

            //切换账号
            R.id.iv_edit -> {
                // Account switching is offered only after a profile has loaded.
                if (mPersonalInfoBean != null) {
                    activity?.let {
                        SwitchDoubleAccountsManager.switchAccount(it)
                    }
                }
            }

            R.id.iv_more -> {
                // The more button has two roles: on one's own page it opens the main activity's
                // end-side drawer, on a visitor page it opens the report dialog for the loaded
                // user.
                if (isYourself) {
                    if (activity is MainTabActivity) {
                        if (activity != null && !activity!!.isFinishing) {
                            (activity as MainTabActivity).openOrCloseDrawer(Gravity.END)
                        }
                    }
                } else {
                    mPersonalInfoBean?.let {
                        DynamicNavigator.getInstance().showReportDialog(
                            activity,
                            it.is_anchor == 1,
                            it.rid,
                            it.uid,
                            "3"
                        )
                    }
                }

            }

            //动态
            R.id.tvPublishDynamic -> {
                showDynamicDialog(activity)
            }

            //返回
            com.nineshow.oaid.R.id.iv_back -> {
                // Lets the current dynamics page record its ids before the hosting activity is
                // closed.
                dynamicFragment?.addIds()
                activity?.finish()
            }

            //打招呼
            R.id.tv_send_msg -> {
                sendGreetChat(mPersonalInfoBean)
            }

            //关注
            R.id.tv_follow_anchor -> {
                mPersonalInfoBean?.let {
                    // Only an unfollowed user triggers a request; clicking when already followed
                    // does nothing.
                    if (!it.isIsfollow) {
                        sendAttentionUser()
                    }
                }
            }

            //粉丝
            R.id.tv_fans, R.id.textview2 -> {
                // Both the count view and its label open the fans list in SubPageActivity, with
                // the uid passed as a string extra.
                val intent = Intent(
                    context,
                    SubPageActivity::class.java
                )
                intent.putExtra("CLASSFRAMENT", UserFansListFragment::class.java)
                val bundle = Bundle()
                bundle.putString("uid", mPersonalInfoBean?.uid + "")
                intent.putExtras(bundle)
                context?.startActivity(intent)
            }

            //关注
            R.id.tv_followers, R.id.textview -> {
                // Same pattern as the fans list, but opens the follow management page.
                val intent = Intent(
                    context,
                    SubPageActivity::class.java
                )
                intent.putExtra("CLASSFRAMENT", AttentionManagementFragment::class.java)
                val bundle = Bundle()
                bundle.putString("uid", mPersonalInfoBean?.uid + "")
                intent.putExtras(bundle)
                context?.startActivity(intent)
            }

            //房间卡片
            R.id.iv_head -> {
                // For another user who is an anchor the avatar opens their live room; on one's own
                // page it opens the editor; for other non-anchor users it does nothing.
                if (mPersonalInfoBean != null && mPersonalInfoBean!!.is_anchor == 1 && !isYourself) {
                    openLiveRoom()
                } else {
                    if (mPersonalInfoBean != null && isYourself) {
                        EditUserInfoFragment.start(activity, mPersonalInfoBean)
                    }
                }

            }

            R.id.copyTv -> {
                try {
                    // The ID text has the form "label：value" with a full-width colon; for example
                    // "ID：10086" splits into "ID" and "10086" and only "10086" is copied.
                    val vipTvAccountId = tv_id?.text.toString()
                    var content = vipTvAccountId
                    if (vipTvAccountId.contains("：")) {
                        val split =
                            vipTvAccountId.split("：".toRegex())
                                .dropLastWhile { it.isEmpty() }
                                .toTypedArray()
                        if (split.isNotEmpty()) {
                            content = split[1]
                        }
                    }
                    // Text without a full-width colon is copied as a whole; an empty result copies
                    // nothing.
                    if (!TextUtils.isEmpty(content)) {
                        val manager =
                            context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        manager.setPrimaryClip(ClipData.newPlainText(null, content))
                        ToastUtil.showLongToast("复制成功")
                    }
                } catch (e: Exception) {

                }

            }
        }
    }

    // Clears the header to a signed-out look: blank avatar, default background, empty name and ID,
    // hidden bottom area and live badge, and a white avatar ring.
    private fun loginOut() {
        iv_head.setImageResource(0)
        personalSkinBgView.setImageResource(R.drawable.bj_3)
        tv_name.text = ""
        tv_id.text = ""

        setVisibleOrGoneNullable(iv_edit, false)
        setVisibleOrGoneNullable(rc_mine_bottom, false)
        setVisibleOrGoneNullable(tv_mine_living, false)
        iv_head.setGradientColors(
            colorFromString("#FFFFFF"),
            colorFromString("#FFFFFF")
        )
    }

    // Opens the room only when at_room is present and positive; the room type falls back to 0 when
    // missing.
    private fun openLiveRoom() {
        mPersonalInfoBean?.let {
            if (it.at_room != null) {
                val rid = it.at_room ?: 0L
                if (rid > 0) {
                    val type = if (mPersonalInfoBean != null) mPersonalInfoBean!!.room_type else null
                    val anchor = AnchorInfo()
                    anchor.rid = mPersonalInfoBean?.at_room.toString()
                    anchor.roomType = type ?: 0
                    anchor.status = 1
                    // Marks the entry source so the room screen knows it was opened from a
                    // personal page.
                    anchor.enterFrom = EnterFromConstants.FROM_PERSONAL_PAGE
                    CommonUtil.openAnchorRoom(activity, anchor)
                }
            }
        }

    }

    // Returning true makes the base fragment register for the broadcast actions added below.
    override fun registerReceiver(): Boolean {
        return true
    }

    // Seven actions are added on top of whatever the base class already adds; onReceive maps each
    // to a refresh, an item reload or logout.
    override fun configureBroadcastFilter(intentFilter: IntentFilter?) {
        super.configureBroadcastFilter(intentFilter)
        intentFilter?.addAction("action_refresh_person_info")
        intentFilter?.addAction("personal_info_refresh")
        intentFilter?.addAction("com.nineshow.logout")
        intentFilter?.addAction("action_refresh_mine_items")
        intentFilter?.addAction("action_refresh_task_center")
        intentFilter?.addAction("vd_delete_ok")
        intentFilter?.addAction("refresh_login_view")
    }

    // Four actions reload the profile, logout clears the page and goes to login, and two actions
    // reload only the function items.
    override fun onReceive(action: String?, otherPid: Int, data: Bundle?) {
        super.onReceive(action, otherPid, data)
        if (action != null) {
            when (action) {
                "personal_info_refresh", "action_refresh_person_info", "vd_delete_ok", "refresh_login_view" -> {
                    refreshData()
                }
                "com.nineshow.logout" -> {
                    loginOut()
                    // The login screen is started only while the fragment still has a context.
                    if (context != null) {
                        startLoginDialog()
                    }

                }
                "action_refresh_task_center", "action_refresh_mine_items" -> {
                    refreshItems()
                }
            }
        }
    }

    // Going through userId also refreshes the header mode; with an id of 0 no request is made and
    // the page keeps whatever it shows.
    private fun refreshData() {
        val uid = userId
        if (uid != 0L) {
            KlevelHttpHelper.instance.getPersonalInfo(uid) { t: PersonalInfoBean ->
                setUserData(t)
            }
        }
    }

    //关注数据请求
    private fun sendAttentionUser() {
        // Follows the uid argument of this fragment, which is the profile being viewed in visitor
        // mode.
        ApiRequestManager.getInstance()
            .followUser(uid.toString(), 1, object : ManagerCallbacks.IntStringCallback {

                override fun getData(t1: Int, t2: String) {
                    // Status 200 marks the button as followed and posts an event carrying the
                    // followed uid so other screens can update.
                    if (t1 == 200) {
                        setFollowStatus(true)
                        val bundle = Bundle()
                        bundle.putString("followuid", uid.toString())
                        EventBus.getInstance().post("action_attention_success", 1048581, bundle)
                    }
                    // The server message is toasted for any status, including success.
                    if (!TextUtils.isEmpty(t2)) {
                        ToastUtil.showLongToast(t2)
                    }
                }

            })
    }

    // Public so outside code can reload the function grid; only the first group of the returned
    // list is shown, and the grid's own callback calls refreshItems again to reload.
    fun refreshItems() {
        KlevelHttpHelper.instance
            .getMainIconList("https://api.app.example/ucenter/my/getMainIconList") { t: List<List<FunctionsBeanItem>> ->
                if (t.isNotEmpty()) {
                    val it = t[0]
                    rc_mine_item?.setData(it, activity) {
                        refreshItems()
                    }
                }

            }

    }


    //打招呼
    private fun sendGreetChat(bean: PersonalInfoBean?) {
        // Greeting needs both loaded profile data and a live activity.
        if (bean == null || activity == null) {
            return
        }
        activity?.let {
            val mLoginResult = AppContext.currentUser
            //1->需要绑定手机号, 2->需要人脸验证, 9004->实名
            if (mLoginResult != null) {
                if (mLoginResult.privateChatBind == 1) {
                    AccountIdentityDialog.showDialog(
                        it,
                        "9002",
                        it.getString(R.string.dialog_binding_phone_tips)
                    )
                    return
                } else if (mLoginResult.privateChatBind == 2) {
                    AccountIdentityDialog.showDialog(
                        it,
                        "9003",
                        it.getString(R.string.dialog_binding_face_tips)
                    )
                    return
                } else if (mLoginResult.privateChatBind == 9004) {
                    CommonUtil.showRealNameDialogDefault(activity)
                    return
                }
            }

            // The request uses the fragment's uid argument, turned into a string and back into a
            // Long through parseLongSafe.
            val userId = uid.toString() + ""
            ApiRequestManager.getInstance().sayHello(CommonUtil.parseLongSafe(userId), SayHelloRequestCallback(it, this, bean))
        }

    }

    // Shared between calls so repeated 401 or 402 replies reuse one dialog instead of stacking new
    // ones.
    private var sayHelloSettingDialog: SayHelloPerpareSettingDialog? = null

    // Nested class with explicit references to the activity, fragment and profile, used as the
    // callback for the greeting request.
    class SayHelloRequestCallback(
        private val activity: FragmentActivity,
        private val fragment: MineFragment,
        private val bean: PersonalInfoBean
    ) : ManagerCallbacks.IntStringCallback {

        override fun getData(t1: Int, t2: String) {
            // A reply that arrives after the activity started finishing is dropped.
            if (activity.isFinishing) {
                return
            }
            when (t1) {
                // These three statuses all open the greeting chat for the profile's uid.
                200, 600, 601 -> {
                    val info = ChatInfo()
                    info.type = 1
                    info.id = bean.uid
                    // A non-empty remark name is used as the chat title; otherwise the nickname is
                    // used.
                    val nickname = bean.remark_name
                    info.chatName =
                        if (TextUtils.isEmpty(nickname)) bean.nickname else nickname
                    val bundle = Bundle()
                    bundle.putInt("chat_type", 3)
                    bundle.putSerializable(
                        ChatIntentKeys.chatInfoKey,
                        info
                    )
                    HelloChatActivity.start(activity, bundle)
                }
                // Statuses 401 and 402 both show the preparation dialog with the status and
                // message; it is created on first use and not re-shown while already visible.
                401 -> {
                    if (fragment.sayHelloSettingDialog == null) {
                        fragment.sayHelloSettingDialog =
                            SayHelloPerpareSettingDialog(activity, null)
                    }
                    if (fragment.sayHelloSettingDialog != null && !fragment.sayHelloSettingDialog!!.isShowing) {
                        fragment.sayHelloSettingDialog!!.show(t1, t2)
                    }
                }
                402 -> {
                    if (fragment.sayHelloSettingDialog == null) {
                        fragment.sayHelloSettingDialog =
                            SayHelloPerpareSettingDialog(activity, null)
                    }
                    if (fragment.sayHelloSettingDialog != null && !fragment.sayHelloSettingDialog!!.isShowing) {
                        fragment.sayHelloSettingDialog!!.show(t1, t2)
                    }
                }
                else -> {
                    // Any other status only shows the server message, and only if it is not empty.
                    if (!TextUtils.isEmpty(t2))
                        ToastUtils3.showShort(t2)
                }
            }
        }
    }

    //判断是否关注 已关注的状态
    private fun setFollowStatus(isFollow: Boolean) {
        if (isFollow) {
            tv_follow_anchor.delegate.setTwoColorGradient(
                Color.parseColor("#F5F5F5"),
                Color.parseColor("#F5F5F5")
            )
            tv_follow_anchor.setText("已关注")
            tv_follow_anchor.setTextColor(context?.getColor(R.color.color_999999) ?: 0)
        } else {
            tv_follow_anchor.delegate.setTwoColorGradient(
                Color.parseColor("#CCFFB6"),
                Color.parseColor("#88FFDD")
            )
            tv_follow_anchor.setTextColor(context?.getColor(R.color.color_333333) ?: 0)
        }
        setVisibleOrGoneNullable(iv_follow_anchor, !isFollow)

    }

    // Called for cached and for fresh data, so everything here must tolerate running twice in a
    // row for the same user.
    private fun setUserData(bean: PersonalInfoBean) {

        this.mPersonalInfoBean = bean
        setVisibleOrGoneNullable(rc_mine_bottom, true)
        var isAnchor: Int = bean.is_anchor
        val roomType = bean.room_type
        // Room types 18 and 19 are the two values that make an anchor show a user ID instead of a
        // room number.
        val isPhone = (roomType == 19) || (roomType == 18)
        // ID line choice, for example: an anchor with room type 18 shows "ID：uid"; another anchor
        // shows "房间号：rid"; a non-anchor with an accountid shows "靓号：accountid", else "ID：uid".
        if (isAnchor == 1) {
            if (isPhone) {
                tv_id?.text = "ID：" + bean.uid
            } else {
                tv_id?.text =
                    String.format(
                        "房间号：%s",
                        bean.rid
                    )
            }
        } else {
            if (TextUtils.isEmpty(bean.accountid)) {
                tv_id?.text = "ID：" + bean.uid
            } else {
                tv_id?.text =
                    String.format(
                        "靓号：%s",
                        bean.accountid
                    )
            }
        }

        // Only an anchor who is currently on mic gets the gradient avatar ring and the live badge;
        // this method never hides them again.
        if (isAnchor == 1 && bean.isMic == 1) {
            iv_head.setGradientColors(
                colorFromString("#CCFFB6"),
                colorFromString("#88FFDD")
            )
            setVisibleOrGoneNullable(tv_mine_living, true)
        }

        //顶部背景
        ImageLoader.loadImageNoCachePlaceholder(
            context,
            bean.backimg[0],
            personalSkinBgView,
            R.drawable.bj_3
        )

        //头像
        if (iv_head is ImageView) {
            val context = context
            // The avatar and frame are rebuilt only when the head image URL changed since the last
            // call.
            if (context != null && !TextUtils.equals(lastImage, bean.headimage)) {
                val headImageBox = HeadBoxGradientView(requireContext())
                headImageBox.setHeadImageView(iv_head)
                ImageLoader.loadHeadImage(getContext(), bean.headimage, headImageBox.iv_head)
                // Scale applied to the frame around the avatar.
                headImageBox.setScale(1.52f)
                headImageBox.loadBoxImage(bean.headframe)
                lastImage = bean.headimage
            }
        }
        //个性签名
        tv_signature.text = bean.signature
        //性别
        if (TextUtils.equals(bean.sex, "1")) {
            iv_sex.setImageResource(R.drawable.icon_personal_farmer_man)
        } else {
            iv_sex.setImageResource(R.drawable.icon_personal_seven_woman)
        }
        tv_name.text = bean.nickname
        //年纪
        tv_age.text = "${bean.age}岁"
        tv_ip.text = "IP:" + bean.ip_province
        //星座
        if (!TextUtils.isEmpty(bean.constellatDesc)) {
            tv_constellation.text = bean.constellatDesc
            setVisibleOrGoneNullable(tv_constellation, true)
        } else {
            setVisibleOrGoneNullable(tv_constellation, false)
        }
        //性格
        if (!TextUtils.isEmpty(bean.imbiIdDesc)) {
            tv_character.text = bean.imbiIdDesc
            setVisibleOrGoneNullable(tv_character, true)
        } else {
            setVisibleOrGoneNullable(tv_character, false)
        }

        tv_fans.text = bean.fansNum.toString()
        tv_followers.text = bean.followNum.toString()

        // Rebuilds the tab pager and reloads the function items on every profile update.
        loadDynamicData(bean)
        refreshItems()

        val unchecked = uid
        // Follow state is only drawn on visitor pages, where uid is nonzero and differs from the
        // signed-in uid.
        if (unchecked != 0L && uid != AppContext.currentUser?.uid) {
            setFollowStatus(bean.isIsfollow)
        }

    }

    // Builds two pages, dynamics first and profile details second; nothing happens once the
    // fragment is detached from its activity.
    private fun loadDynamicData(bean: PersonalInfoBean) {
        val it = activity
        if (it != null) {
            mine_identity.setData(bean)
            val bundle = Bundle()
            bundle.putSerializable("bean", bean)

            val fragments: MutableList<BasePagerFragment> = ArrayList()
            // The new dynamics page replaces the previous reference so the back button talks to
            // the visible one.
            fragments.add(PersonalDynamicFragment.newInstance(1, uid).also { dynamicFragment = it })
            fragments.add(MineInformationFragment().apply {
                arguments = bundle
            })
            val fragmentNames: MutableList<String> = ArrayList()
            // The tab title carries the count only when positive, for example 5 gives "动态5" and 0
            // gives "动态".
            fragmentNames.add("动态" + if (bean.dynamicNum > 0) bean.dynamicNum.toString() else "")
            fragmentNames.add("资料")
            vp_mine.adapter = MinePagerAdapter(
                it.supportFragmentManager,
                fragmentNames, fragments
            )
            //这里要对控件做一个初始化 tabtextsize
            tab_mine.setupWithViewPager(vp_mine)
            // Sets tab text sizes of 12 and 16 on the tab layout.
            TabTextStyler(tab_mine, 12f, 16f)
            // Restores the tab that was selected before the pager was rebuilt.
            vp_mine.currentItem = defalutPositon
            vp_mine.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageSelected(position: Int) {
                    defalutPositon = position
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
        }
    }

    //发布
    private fun showDynamicDialog(activity: FragmentActivity?) {
        // Returns without a dialog when the activity is missing or finishing.
        if (activity == null || activity.isFinishing) {
            return
        }
        // Type 0 opens the publish page with the type in its bundle; type 1 opens the video
        // publish flow with REQUEST_CODE_TAKE_VIDEO so the result returns to onActivityResult;
        // other types do nothing.
        dynamicPublishDialog = DynamicNamingBottomDialog(activity!!, { type ->
            if (type == 0) {
                val bundle = Bundle()
                bundle.putInt("type_public", type)
                SubPageActivity.start(activity, bundle, DynamicPublicFragment::class.java)
            } else if (type == 1) {
                DynamicNavigator.getInstance()
                    .openPublish(activity, null, REQUEST_CODE_TAKE_VIDEO)
            }
        })
        dynamicPublishDialog!!.show()
    }


    // Kept so onDestroy can dismiss a dialog still showing.
    private var dynamicPublishDialog: DynamicNamingBottomDialog? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only handles the video publish request when the result code is also 17.
        if (requestCode == REQUEST_CODE_TAKE_VIDEO && resultCode == 17) {
            val type = data!!.getIntExtra("share_type", -1)
            // A missing share_type extra reads as -1, in which case no event is posted.
            if (type != -1) {
                val bundle = Bundle()
                bundle.putInt("share_type", type)
                EventBus.getInstance().post("vd_up_ok", bundle)
            }
        }
    }

    private fun startLoginDialog() {
        // Opens login and finishes the current activity so the signed-out page is not left on the
        // back stack.
        activity?.let {
            MsOneContractKeyLoginActivity.start(it, 1)
            it.finish()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the publish dialog if it is still open when the fragment is destroyed.
        if (dynamicPublishDialog != null && dynamicPublishDialog!!.isShowing) {
            if (dynamicPublishDialog != null) {
                dynamicPublishDialog!!.dismiss()
            }
        }
    }

    companion object {
        /**
         * Request code for the video publish flow; onActivityResult checks it together with result
         * code 17.
         */
        private const val REQUEST_CODE_TAKE_VIDEO = 17

        /**
         * Builds the fragment with its arguments: pass 0 for one's own profile, or another user's
         * uid together with whether the greet button should appear.
         */
        fun create(uid: Long, isShowHi: Boolean): MineFragment {
            val fragment = MineFragment()
            val bundle = Bundle()
            bundle.putLong("uid", uid)
            bundle.putBoolean("isShowHi", isShowHi)
            fragment.arguments = bundle
            return fragment
        }
    }
}
