/*
 * Shows a live room's fan club panel for the room id in the arguments. loadData fetches the fan
 * info and hands it to one of three renderers, picked from identity and status. Each renderer
 * reveals its own view groups and fills them. The lit path also builds a two-page ViewPager
 * (tasks, then member rank) and fetches both lists into their adapters. Joining, relighting,
 * renaming the badge and the intimacy-update broadcast all end by calling loadData again.
 * mIdentity, fansClubName and tvPersonNum are shared across these calls.
 */
package com.lorrarel.main.fragment

import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.lorrarel.main.R
import com.lorrarel.main.activity.GiftPictorialBookActivity
import com.lorrarel.main.adapter.FansClubPagerAdapter
import com.lorrarel.main.bean.AnchorRankData
import com.lorrarel.main.bean.FansClubTaskList
import com.lorrarel.main.bean.FansInfo
import com.lorrarel.main.bean.JoinFansClub
import com.lorrarel.main.bean.RankData
import com.lorrarel.main.common.CollerWeekCardManager
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.pay.PayApi
import com.lorrarel.main.pay.ZhiFuFastCDialog
import com.lorrarel.main.view.FanClubBadgeView
import com.lorrarel.main.view.MultiplyImageCallbacksView
import com.lorrarel.main.view.NewRoundProgressBar
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.setVisibleOrInvisible
import com.lorrarel.main.view.dialog.ChangeFansClubCompetitionNameDialog
import com.lorrarel.main.view.shape.RoundConstraintLayout
import com.lorrarel.main.view.shape.RoundTextView
import events.EventBus
import session.AppContext

/**
 * 粉丝团
 */
class FanClubFragment : BaseFragment(), View.OnClickListener {
    /**
     * Status codes compared with FansInfo.status in loadData. For non-anchors, a status outside
     * these three matches no branch and leaves the page as it was.
     */
    companion object {

        const val STATUS_EXTINGUISH = -1 //熄灭
        const val STATUS_NOT_LIT = 0     //未点亮
        const val STATUS_LIGHT = 1       //点亮

        /**
         * Stores the room id under "rid", the key the lazy rid reads. Without it rid stays null
         * and is passed as-is to every request.
         */
        fun newInstance(rid: String): Fragment = FanClubFragment().apply {
            arguments = Bundle().apply {
                putString("rid", rid)
            }
        }
    }

    /**
     * Read on first use, after the arguments are attached, and fixed for the fragment's lifetime.
     */
    private val rid by lazy { arguments?.getString("rid") }

    /**
     * List order fixes the page order: tasks first, member rank second. Building the list runs
     * createFansLightView, which is what assigns tvPersonNum.
     */
    private val views by lazy { arrayListOf(createFansTaskView(), createFansLightView()) }
    /**
     * First touched in loadLightData when the pager gets its adapter. The same instance is
     * reassigned on every reload.
     */
    private val mPagerAdapter by lazy { FansClubPagerAdapter(views) }
    private val mFansClubRightsIntroduceAdapter by lazy { FansClubRightsIntroduceAdapter() }
    private val mFansClubTaskAdapter by lazy { FansClubTaskAdapter() }
    private val mFansUserRankAdapter by lazy { FansUserRankAdapter() }
    /**
     * Null until the rank page is inflated. The rank callback writes to it through a safe call.
     */
    var tvPersonNum: TextView? = null
    /**
     * Badge name saved only on the anchor's lit render. While it is empty, the edit click does
     * nothing.
     */
    private var fansClubName = ""

    /**
     * Identity from the latest fetch; 2 marks the anchor. It is copied into the task adapter
     * before tasks are bound.
     */
    private var mIdentity = 0

    /**
     * Inflated without a parent view.
     */
    override fun createFragmentView(inflater: LayoutInflater?): View? {
        return inflater?.inflate(R.layout.fragment_fan_webview, null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * initView must run first and both steps need the created view, because every renderer looks
     * views up through requireView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadData()
    }

    /**
     * Works with configureBroadcastFilter and onReceive: the filter adds the intimacy action and
     * onReceive answers it with a reload.
     */
    override fun shouldRegisterBroadcastReceiver(): Boolean = true

    /**
     * Any intimacy change refetches everything, so progress, tasks and rank are redrawn together.
     */
    override fun onReceive(action: String?, from: Int, extras: Bundle?) {
        super.onReceive(action, from, extras)
        when (action) {
            "action_fans_club_update_qin_mi_value" ->//亲密度更新
                loadData()
        }
    }

    /**
     * Rank page, inflated without a parent. It captures the member-count label for the rank
     * callback and attaches the rank adapter to its list.
     */
    private fun createFansLightView() = LayoutInflater.from(context).inflate(R.layout.view_light_fans_follow, null)
            .apply {
                tvPersonNum = findViewById(R.id.tv_person_num)
                findViewById<RecyclerView>(R.id.rc_fans_light).also {
                    it.adapter = mFansUserRankAdapter
                }
            }

    /**
     * 粉丝任务
     */
    private fun createFansTaskView(): View {
        return LayoutInflater.from(context).inflate(R.layout.view_task_fans_progress, null).apply {
            findViewById<RecyclerView>(R.id.rc_fans_task).also {
                it.adapter = mFansClubTaskAdapter
            }
        }
    }

    /**
     * These four views take clicks in every state. The rule2, rule3 and edit icons get their
     * listener only in the renderers that show them.
     */
    private fun initView() {
        requireView().findViewById<ImageView>(R.id.iv_fans_club_close).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_rule).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_charisma).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_anchor_charisma).setOnClickListener(this)
    }


    /**
     * 获取粉丝团信息
     */
    fun loadData() {
        // Identity 2 always takes the lit view, whatever its status. Others branch on status; e.g.
        // identity 1, status 0 goes to loadNotLitData. Groups shown by an earlier render are not
        // hidden here; only the join and relight callbacks hide their own groups before reloading.
        KlevelHttpHelper.instance.fetchFansInfo(rid) {
            mIdentity = it.identity  // 2 为主播
            when (mIdentity) {
                2 -> loadLightData(it)
                else -> {
                    when (it.status) {
                        STATUS_EXTINGUISH -> loadExtinguishData(it)
                        STATUS_NOT_LIT -> loadNotLitData(it)
                        STATUS_LIGHT -> loadLightData(it)
                    }
                }
            }
        }
    }


    /**
     * 粉丝团页面点亮数据
     */
    private fun loadLightData(it: FansInfo) {
        // Clears the gray badge state that loadExtinguishData may have set on an earlier render.
        requireView().findViewById<Group>(R.id.gp_light).setVisibleOrGoneNullable(true)
        requireView().findViewById<Group>(R.id.gp_light2).setVisibleOrGoneNullable(true)
        requireView().findViewById<FanClubBadgeView>(R.id.iv_fans_club_level).setGrayView(false)
        // The anchor sees the anchor title bar and stores the badge for the edit dialog. Users get
        // the progress header from setTopData.
        if (mIdentity == 2) {
            requireView().findViewById<TextView>(R.id.tv_anchor_charisma).text = "魅力值：${it.mei_li_value}"
            requireView().findViewById<FanClubBadgeView>(R.id.fans_club_anchor_level).setData(it.current_level, it.badge)
            requireView().findViewById<ImageView>(R.id.iv_rule3).setOnClickListener(this)
            requireView().findViewById<ImageView>(R.id.iv_fans_club_edit).setOnClickListener(this)
            fansClubName = it.badge
        } else {
            setTopData(it)
            requireView().findViewById<ImageView>(R.id.iv_rule2).setOnClickListener(this)
        }
        // Exactly one of the two title bars is visible, decided by identity.
        requireView().findViewById<RoundConstraintLayout>(R.id.rf_title).setVisibleOrGoneNullable(mIdentity != 2)
        requireView().findViewById<RoundConstraintLayout>(R.id.rf_anchor_title).setVisibleOrGoneNullable(mIdentity == 2)
        // The adapter is reassigned on every reload. setupWithViewPager then builds the tabs from
        // the pager's pages.
        requireView().findViewById<ViewPager>(R.id.viewpager_fans_club).also { viewPager ->
            viewPager.adapter = mPagerAdapter
            requireView().findViewById<TabLayout>(R.id.tab_fans_club)
                    .setupWithViewPager(requireView().findViewById(R.id.viewpager_fans_club))
        }


        //粉丝任务
        KlevelHttpHelper.instance.fetchFansTasks(rid) {
            mFansClubTaskAdapter.mIdentity = mIdentity
            mFansClubTaskAdapter.setNewData(it)
        }

        //粉丝排行
        KlevelHttpHelper.instance.fetchFansUserRank(rid) {
            // E.g. total_num 12 and valid_num 5 give "共12位粉丝团成员，5位徽章点亮中".
            tvPersonNum?.text = "共${it.total_num}位粉丝团成员，${it.valid_num}位徽章点亮中"
            mFansUserRankAdapter.setNewData(it.rank_data)
        }
    }


    /**
     * 粉丝团页面熄灭数据
     */
    private fun loadExtinguishData(it: FansInfo) {
        // Shows gp_light2 and gp_extinguish but not gp_light. setTopData sets the colored gradient
        // first, and the gray lines after it override it, so this order must be kept.
        requireView().findViewById<Group>(R.id.gp_light2).setVisibleOrGoneNullable(true)
        requireView().findViewById<Group>(R.id.gp_extinguish).setVisibleOrGoneNullable(true)
        setTopData(it)
        requireView().findViewById<FanClubBadgeView>(R.id.iv_fans_club_level).setGrayView(true)
        //变灰
        requireView().findViewById<NewRoundProgressBar>(R.id.progress_fans_club).setGradientColors(Color.parseColor("#999999"), Color.parseColor("#999999"))
        // Captured for the click listener. Its price appears both on the button and in the confirm
        // dialog.
        val light_up_gift = it.light_up_gift
        ImageLoader.loadImageCacheData(context, light_up_gift.pic, requireView().findViewById<ImageView>(R.id.iv_gift))
        requireView().findViewById<TextView>(R.id.tv_gift_name).text = "送“${it.light_up_gift.name}”恢复徽章"
        val rtvLight = requireView().findViewById<RoundTextView>(R.id.tv_light)
        rtvLight.text = "点亮（${it.light_up_gift.price}喵金豆）"
        // Runs after setTopData, so it replaces the upgrade text that setTopData just set.
        if (it.is_full == 1) requireView().findViewById<TextView>(R.id.tv_upgrade).text = "恢复点亮后可继续享受粉丝团福利"
        else requireView().findViewById<TextView>(R.id.tv_upgrade).text = "恢复点亮后可继续提升亲密度"
        requireView().findViewById<ImageView>(R.id.iv_rule2).setOnClickListener(this)
        // After confirmation the relight request is sent. Its callback hides the extinguished
        // group and reloads, so the new status picks the next renderer.
        rtvLight.setOnClickListener {
            if (mIdentity == 2) {
                ToastUtil.showLongMessage("仅用户可参与")
                return@setOnClickListener
            }
            CurrencyDialogHelper.showConfirmDialog(context, "消耗${light_up_gift.price}喵金豆", "送出「${light_up_gift.name}」礼物 \n即可恢复粉丝团徽") {
                KlevelHttpHelper.instance.relightFansClub(rid, light_up_gift.gid, light_up_gift.uid) {
                    requireView().findViewById<Group>(R.id.gp_extinguish).setVisibleOrGoneNullable(false)
                    loadData()
                }
            }
        }
    }


    /**
     * 粉丝团页面未点亮数据
     */
    private fun loadNotLitData(it: FansInfo) {
        // Not-lit state: shows the join and not-lit groups. When total_num is 0 the count line
        // becomes a first-fan prompt instead of "共0名…".
        requireView().findViewById<Group>(R.id.gp_join_fans_club).setVisibleOrGoneNullable(true)
        requireView().findViewById<Group>(R.id.gp_not_lit).setVisibleOrGoneNullable(true)
        requireView().findViewById<TextView>(R.id.tv_fan_club_name).also { tvFanClubName ->
            tvFanClubName.text = "${it.anchor_nickname}的粉丝团"
            if (it.fans_group_user_num_data.total_num > 0) requireView().findViewById<TextView>(R.id.tv_fan_club_num).text = "共${it.fans_group_user_num_data.total_num}名粉丝团成员"
            else requireView().findViewById<TextView>(R.id.tv_fan_club_num).text = "成为主播的第1位真爱粉吧"
        }
        // One loadImage call per URL, all on the same view.
        it.fans_group_user_num_data.headimg_list.forEach { url ->
            requireView().findViewById<MultiplyImageCallbacksView>(R.id.mi_head).loadImage(url)
        }
        requireView().findViewById<RoundTextView>(R.id.tv_join_fan_club).setOnClickListener {
            // Balance gate checked on the device before any request. A null user counts as 0. E.g.
            // money 80 opens the pay dialog and toasts; 100 passes.
            if ((AppContext.currentUser?.money ?: 0L) < 100) {
                context?.let { ZhiFuFastCDialog.start(it) }
                ToastUtil.showLongMessage("喵金豆不足！")
                return@setOnClickListener
            }
            // On success: hide the join groups, announce love level 1 on the event bus, then
            // reload the page as a member.
            KlevelHttpHelper.instance.joinFansClub(rid) {
                requireView().findViewById<Group>(R.id.gp_join_fans_club).setVisibleOrGoneNullable(false)
                requireView().findViewById<Group>(R.id.gp_not_lit).setVisibleOrGoneNullable(false)
                val args = Bundle()
                args.putInt("loveLevel", 1)
                EventBus.getInstance().post("action_refresh_true_love_level", args)
                loadData()
            }
        }
        // Fetched on every not-lit render. The rights adapter is attached inside the callback,
        // before the data is set.
        KlevelHttpHelper.instance.fetchJoinFansClubs {
            requireView().findViewById<RecyclerView>(R.id.rc_fan_club).also { recyclerView ->
                recyclerView.adapter = mFansClubRightsIntroduceAdapter
                mFansClubRightsIntroduceAdapter.setNewData(it)
            }
        }
    }


    /**
     * Progress max is next_qin_mi_value and progress is qin_mi_value. The gradient is reset to
     * color, undoing an earlier gray. E.g. is_full 0 with diff_qin_mi_value 30 shows "升级还需30亲密值".
     */
    private fun setTopData(it: FansInfo) {
        requireView().findViewById<NewRoundProgressBar>(R.id.progress_fans_club).setMax(it.next_qin_mi_value)
        requireView().findViewById<NewRoundProgressBar>(R.id.progress_fans_club).setNewProgress(it.qin_mi_value)
        requireView().findViewById<NewRoundProgressBar>(R.id.progress_fans_club).setGradientColors(Color.parseColor("#FF5557"), Color.parseColor("#FEC862"))
        requireView().findViewById<TextView>(R.id.tv_charisma).text = "魅力值：${it.mei_li_value}"
        if (it.is_full == 1) requireView().findViewById<TextView>(R.id.tv_upgrade).text = "当前已达到满级"
        else requireView().findViewById<TextView>(R.id.tv_upgrade).text = "升级还需${it.diff_qin_mi_value}亲密值"
        requireView().findViewById<FanClubBadgeView>(R.id.iv_fans_club_level).setData(it.current_level, it.badge)
        // Updates the cached user when the level rose or the title changed. If only the title
        // changed, the level is still overwritten, even downward. E.g. stored 3/"A" and fetched
        // 3/"B" gives an update with srcLoveBadge 1.
        AppContext.currentUser?.let { user ->
            if (user.srcLoveLevel < it.current_level || !TextUtils.equals(user.srcLoveTitle, it.badge)) {
                user.srcLoveLevel = it.current_level
                user.srcLoveTitle = it.badge
                user.srcLoveBadge = 1
            }
        }
    }

    /**
     * Adds the one action onReceive handles.
     */
    override fun configureBroadcastFilter(filter: IntentFilter?) {
        super.configureBroadcastFilter(filter)
        filter?.also {
            it.addAction("action_fans_club_update_qin_mi_value")
        }
    }

    /**
     * All three rule icons open the same rule page. Close posts a back event. Either charisma
     * label opens the charm list.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_rule, R.id.iv_rule2, R.id.iv_rule3 -> {
                CommonUtil.openGameActivity(context, "https://www.fanclub.example/mActive/index.html#/fansRule", "", 1)
            }
            R.id.iv_fans_club_close -> EventBus.getInstance().post("action_mblive_back", 0, null)

            R.id.tv_charisma, R.id.tv_anchor_charisma -> {
                GiftPictorialBookActivity.startActivity(context, FanClubCharmListFragment::class.java, null, 0)
            }
            // Editing needs the badge name saved by the anchor render. The dialog's result goes to
            // setFansClubBadge, and loadData runs after it.
            R.id.iv_fans_club_edit -> {
                context?.also { c ->
                    if (fansClubName.isEmpty())
                        return@also
                    ChangeFansClubCompetitionNameDialog(c, fansClubName) { param ->
                        KlevelHttpHelper.instance.setFansClubBadge(param) {
                            loadData()
                        }
                    }.show()
                }
            }

        }


    }

    /**
     * 加入粉丝团权益
     */
    class FansClubRightsIntroduceAdapter : BaseQuickAdapter<JoinFansClub?, BaseViewHolder>(R.layout.item_introduce_fans_club_rich_rights) {
        /**
         * Binds title, description and icon. A null holder or item leaves the row as it was.
         */
        override fun convert(holder: BaseViewHolder?, item: JoinFansClub?) {
            holder?.let { holder ->
                item?.let {
                    holder.setText(R.id.tv_title, it.title)
                    holder.setText(R.id.tv_desc, it.desc)
                    ImageLoader.loadImageCacheData(mContext, it.icon, holder.getView(R.id.iv_icon))
                }
            }
        }


    }

    /**
     * 任务进度
     */
    class FansClubTaskAdapter : BaseQuickAdapter<FansClubTaskList?, BaseViewHolder>(R.layout.item_accounty_fans_club_task) {
        /**
         * Defaults to 1. The fragment overwrites it before every setNewData.
         */
        var mIdentity = 1

        override fun convert(holder: BaseViewHolder?, item: FansClubTaskList?) {
            holder?.let { holder ->
                item?.let {
                    // Task 2 shows no counter; other tasks append value over max. E.g. value 3,
                    // max 5 gives " (3/5)".
                    holder.setText(R.id.tv_title, it.title + if (it.task_id == 2) "" else " (${it.value}/${it.max_value})")
                    holder.setText(R.id.tv_desc, it.desc)
                    holder.setText(R.id.tv_complete, "+ ${it.value}")
                    ImageLoader.loadImageCacheData(mContext, it.icon, holder.getView(R.id.iv_icon))

                    // Status 1 shows the action button and hides the completed label; any other
                    // status does the reverse.
                    holder.getView<View>(R.id.tv_incomplete).setVisibleOrGoneNullable(it.status == 1)
                    holder.getView<View>(R.id.tv_complete).setVisibleOrGoneNullable(!(it.status == 1))
                    val tvLook = holder.getView<RoundTextView>(R.id.tv_incomplete)

                    // Only tasks 2 and 3 turn the button into a gift action. Any other status-1
                    // task with value above 0 is shown as completed instead.
                    if (it.status == 1) {
                        when (it.task_id) {
                            2, 3 -> {   //送礼类任务
                                tvLook.text = "去送礼"
                                tvLook.delegate.solidColor = Color.parseColor("#FF8600")
                                tvLook.setOnClickListener { _ ->
                                    if (mIdentity == 2) {
                                        ToastUtil.showLongMessage("仅用户可参与")
                                        return@setOnClickListener
                                    } else {
                                        //有礼物信息时确认后直接送礼
                                        if (null != it.other_info) {
                                            val costText = "消耗${it.other_info.price}喵金豆"
                                            val introText = "送出「${it.other_info.name}」礼物 \n即可获得${it.other_info.value}亲密值"
                                            // The gift goes to PayApi.defaultRid, not this
                                            // fragment's rid. Result 1 posts the same action name
                                            // that onReceive reloads on.
                                            CurrencyDialogHelper.showConfirmDialog(mContext, costText, introText) {
                                                val callback: (Int) -> Unit = { result ->
                                                    if (result == 1) {//成功后刷新亲密值
                                                        EventBus.getInstance().post("action_fans_club_update_qin_mi_value")
                                                    }
                                                }
                                                CollerWeekCardManager.instance.sendGift(PayApi.defaultRid, it.other_info.gid, it.other_info.anchor_id, callback)

                                            }
                                        } else {//无礼物信息：返回直播间并打开礼物面板
                                            // With no gift info, posts the back event and then the
                                            // gift-panel event.
                                            EventBus.getInstance().post("action_mblive_back", 0, null)
                                            EventBus.getInstance().post("action_show_gift2")
                                        }
                                    }

                                }
                            }

                            else -> {
                                if (it.value > 0) {
                                    holder.getView<View>(R.id.tv_incomplete).setVisibleOrGoneNullable(false)
                                    holder.getView<View>(R.id.tv_complete).setVisibleOrGoneNullable(true)
                                }
                            }

                        }

                    }
                }
            }
        }
    }

    /**
     * 粉丝排行
     */
    class FansUserRankAdapter : BaseQuickAdapter<RankData?, BaseViewHolder>(R.layout.item_user_rank_fans_tips) {
        /**
         * Ranks 1–3 get medal images; other ranks get their number as text. The medal view becomes
         * invisible, keeping its space, while the text view is gone. E.g. rank 5 shows "5".
         */
        override fun convert(holder: BaseViewHolder?, item: RankData?) {
            holder?.let { holder ->
                item?.let {
                    holder.setText(R.id.tv_name, it.nickname)
                    holder.setText(R.id.tv_intimacy, it.qin_mi_value.toString())
                    val ivUserRanking = holder.getView<ImageView>(R.id.iv_user_ranking)
                    val tvUserRanking = holder.getView<TextView>(R.id.tv_user_ranking)
                    val iv_fan_club_level = holder.getView<FanClubBadgeView>(R.id.iv_fan_club_level)

                    val ivUserLevel = holder.getView<ImageView>(R.id.iv_user_level)

                    when (it.rank) {
                        1 -> ivUserRanking.setImageResource(R.drawable.ic_user_ranking1)
                        2 -> ivUserRanking.setImageResource(R.drawable.ic_user_ranking2)
                        3 -> ivUserRanking.setImageResource(R.drawable.ic_user_ranking3)
                        else -> tvUserRanking.text = it.rank.toString()
                    }
                    ivUserRanking.setVisibleOrInvisible(it.rank < 4)
                    tvUserRanking.setVisibleOrGoneNullable(it.rank > 3)

                    ImageLoader.loadImageCacheData(mContext, it.headimage, holder.getView(R.id.tv_avatar))
                    iv_fan_club_level.setData(it.current_level, it.fans_group_name)
                    // The wealth level maps to a drawable through CommonUtils.
                    ivUserLevel.setImageResource(CommonUtils.getUserLevelIcon(mContext, it.wealth_level))

                }
            }
        }


    }

    /**
     * 主播排行
     */
    class FansAnchorRankAdapter : BaseQuickAdapter<AnchorRankData?, BaseViewHolder>(R.layout.item_anchor_fans_accounty_rank) {
        /**
         * Anchor rows use the same rank rules as FansUserRankAdapter, with charm value in the
         * intimacy slot and the anchor name prefixed with "主播：".
         */
        override fun convert(holder: BaseViewHolder?, item: AnchorRankData?) {
            holder?.let { holder ->
                item?.let {
                    holder.setText(R.id.tv_anchor_name, "主播：" + it.nickname)
                    holder.setText(R.id.tv_grpup_name, it.fans_group_name)
                    holder.setText(R.id.tv_intimacy, it.mei_li_value.toString())
                    val ivUserRanking = holder.getView<ImageView>(R.id.iv_user_ranking)
                    val tvUserRanking = holder.getView<TextView>(R.id.tv_user_ranking)

                    when (it.rank) {
                        1 -> ivUserRanking.setImageResource(R.drawable.ic_user_ranking1)
                        2 -> ivUserRanking.setImageResource(R.drawable.ic_user_ranking2)
                        3 -> ivUserRanking.setImageResource(R.drawable.ic_user_ranking3)
                        else -> tvUserRanking.text = it.rank.toString()
                    }
                    ivUserRanking.setVisibleOrInvisible(it.rank < 4)
                    tvUserRanking.setVisibleOrGoneNullable(it.rank > 3)

                    ImageLoader.loadImageCacheData(mContext, it.headimage, holder.getView(R.id.tv_avatar))

                }
            }
        }


    }


}
