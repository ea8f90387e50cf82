/*
 * Shows a gift-wall ranking for one anchor, chosen by the rank_type extra: either the intimacy
 * ranking (rank type 0) or the anchor's monthly ranking. initializeData fetches the list of
 * months, setTabLayout turns them into tabs, and selecting a tab (or the single-tab case) calls
 * getRankInfo for that month and page. setRankData splits each first page into a podium of three,
 * drawn by setTopData, and a RecyclerView list, while later pages from load-more are appended. The
 * fields page, top and rankRequestSeq are shared by these calls: a tab change resets page to 1 and
 * top to null, and only the latest request's response is applied. Tapping a podium head or a list
 * row opens that person's live room when they are live, otherwise their profile.
 */
package com.lorrarel.main.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.View.OnClickListener
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.lorrarel.main.R
import com.lorrarel.main.adapter.GiftWallRankAdapter
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.GiftWallRankBaseBean
import com.lorrarel.main.bean.GiftWallRankBean
import com.lorrarel.main.bean.GiftWallRankMonthBaseBean
import com.lorrarel.main.bean.GiftWallRankMonthBean
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.StateViewUtil
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.view.UnreadCircleImageFrameView
import com.lorrarel.main.view.setVisibleOrGone
import constants.EnterFromConstants
import events.EventBus
import session.GlobalState
import statusbar.StatusBarUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Implements OnClickListener so the back, help and three podium head views share one onClick
 * dispatcher.
 */
class GiftWallRankActivity : BaseActivity() ,OnClickListener{
    /**
     * 0 selects the intimacy ranking endpoint and texts; any other value selects the anchor
     * monthly ranking. Read from the intent in initViews.
     */
    var rankType:Int =0
    /**
     * Holds up to three leading entries of the current first page, shown on the podium; toLiveRoom
     * indexes into it. Reset to null whenever a month starts loading again.
     */
    var top:MutableList<GiftWallRankBean>?=null
    var giftWallRankAdapter: GiftWallRankAdapter?=null
    /**
     * Next page number to request. setRankData increments it after each applied non-null page, and
     * a tab change resets it to 1, so setRankData treats page == 1 as a fresh list.
     */
    var page:Int=1
    /**
     * Incremented for every getRankInfo call; a response is applied only if its captured number
     * still equals this, so an older month's reply can't overwrite a newer one.
     */
    private var rankRequestSeq = 0
    companion object {
        const val RANK_TYPE="rank_type"

        const val ANCHOR_ID="anchor_id"
        /**
         * Both extras are needed: with rank type 0, a non-positive anchorId makes initViews finish
         * the activity.
         */
        fun startActivity(context: Context, rankType: Int,anchorId:Long) {
            val intent = Intent(context, GiftWallRankActivity::class.java)
            intent.putExtra(RANK_TYPE,rankType)
            intent.putExtra(ANCHOR_ID,anchorId)
            context.startActivity(intent)
        }
    }

    override fun bindLayout() {
        setContentView(R.layout.activit_wall_rank_watch_gift)
    }

    override fun initEvents() {
        super.initEvents()
        findViewById<AppCompatImageView>(R.id.gift_wall_rank_back_iv)?.setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.gift_wall_rank_help_iv)?.setOnClickListener(this)
        findViewById<UnreadCircleImageFrameView>(R.id.id_rank_top_head_1)?.setOnClickListener(this)
        findViewById<UnreadCircleImageFrameView>(R.id.id_rank_top_head_2)?.setOnClickListener(this)
        findViewById<UnreadCircleImageFrameView>(R.id.id_rank_top_head_3)?.setOnClickListener(this)
        // Relies on giftWallRankAdapter having been created in initViews; the safe call skips
        // registration while the adapter is still null. The handler matches toLiveRoom for rows of
        // the list: a live entry opens its room, anything else opens the profile.
        giftWallRankAdapter?.setOnItemChildClickListener { _, _, position ->
            val gitWallList = giftWallRankAdapter?.data
            if(gitWallList!=null){
                // An entry counts as live only when rid is positive and status is exactly 1; a
                // null rid becomes 0 and fails the check.
                if(((gitWallList[position].rid?:0)>0)&&(gitWallList[position].status==1)){
                    try {
                        // A missing roomType defaults to "1"; a non-numeric value throws
                        // NumberFormatException, which the empty catch swallows, so the tap does
                        // nothing.
                        val roomType = (gitWallList[position].roomType ?: "1").toInt()
                        if (roomType > 0) {
                            val anchorInfo = AnchorInfo()
                            anchorInfo.roomType = roomType
                            anchorInfo.rid = gitWallList[position].rid.toString()
                            anchorInfo.status = 0
                            anchorInfo.enterFrom = EnterFromConstants.GIFT_WALL_RANK
                            CommonUtils.openAnchorRoom(this, anchorInfo)
                            // Room type 19 additionally posts the action_new_toclose_liveroom
                            // event with a status of 1 in its bundle.
                            if (roomType == 19) {
                                val bd = Bundle()
                                bd.putInt("status", 1)
                                EventBus.getInstance().post("action_new_toclose_liveroom", 1048581, bd)
                            }
                        }
                    } catch (e:Exception){

                    }
                }else{
                    try {
                        // The second argument to PersonalInforActivity.start is true only when the
                        // tapped anchor_id equals the signed-in user's uid; a null anchor_id is
                        // passed as 0.
                        if (GlobalState.currentUser != null && GlobalState.currentUser?.uid == gitWallList[position].anchor_id){
                            PersonalInforActivity.start(this, true,gitWallList[position].anchor_id ?: 0L)
                        }else{
                            PersonalInforActivity.start(
                                this,
                                false,
                                gitWallList[position].anchor_id ?: 0L
                            )
                        }
                    }catch (e:Exception){

                    }
                }
            }
        }
    }

    override fun initViews() {
        super.initViews()
        // getIntExtra and getLongExtra fall back to 0, so the -1 default applies only when there
        // is no intent at all.
        rankType=intent?.getIntExtra(RANK_TYPE,0)?:0
        anchorId=intent?.getLongExtra(ANCHOR_ID,0L)?:-1L
        // finish() only schedules the close and does not return, so the remaining setup below
        // still executes in this case.
        if((rankType==0)&&(anchorId<=0)){
            finish()
        }
        // The title and the empty-state text depend on the rank type: 0 shows the personal
        // intimacy ranking with an encouragement message, and any other value shows the anchor
        // monthly ranking with a plain no-data message.
        if(rankType==0){
            findViewById<TextView>(R.id.gift_wall_rank_title_tv)?.text="我的亲密榜单"
            emptyString="您暂时没有亲密人，请继续加油哦！"
        }else{
            findViewById<TextView>(R.id.gift_wall_rank_title_tv)?.text="主播月榜排名"
            emptyString="暂无数据"
        }
        // The month list endpoint is fixed, but ranking pages come from httpUrl, so this choice
        // has to be made before any getRankInfo call.
        httpUrl = if(rankType==0)"https://api.sample-live.example/giftWall/giftWall/getSweetRankIndex" else "https://api.sample-live.example/giftWall/giftWall/getAnchorRankIndex"
        val  emptyView = layoutInflater.inflate(R.layout.layout_for_state_view_permission, null, false)
        val showIv = emptyView?.findViewById<ImageView>(R.id.iv_show)
        // contentTv is kept so setRankData can swap the empty message later, for example to the
        // no-data text when an intimacy first page has fewer than four entries.
        contentTv = emptyView?.findViewById(R.id.contentTv)
        showIv?.setImageResource(R.drawable.icon_empty_praise_box)
        contentTv?.text =emptyString
        contentTv?.setTextColor(ContextCompat.getColor(this, R.color.color_666666))
        giftWallRankAdapter= GiftWallRankAdapter(this,rankType,false,null).apply {
            setEmptyView(emptyView)
        }
        // The empty view stays hidden until setRankData decides a page is empty, so it doesn't
        // appear before the first response.
        giftWallRankAdapter?.isUseEmpty(false)
        findViewById<RecyclerView>(R.id.gift_wall_rank_rv)?.layoutManager= LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.gift_wall_rank_rv)?.adapter=giftWallRankAdapter
        findViewById<TabLayout>(R.id.gift_wall_rank_tablayout)?.addOnTabSelectedListener(tabListener)
        // Pull-to-refresh is off. Only the footer load-more is used, and a new first page is
        // loaded through tab selection.
        findViewById<SmartRefreshLayout>(R.id.gift_wall_rank_refresh_layout)?.setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.gift_wall_rank_refresh_layout)?.setEnableHeaderTranslationContent(false)
        findViewById<SmartRefreshLayout>(R.id.gift_wall_rank_refresh_layout)?.setEnableFooterFollowWhenNoMoreData(true)
        findViewById<SmartRefreshLayout>(R.id.gift_wall_rank_refresh_layout)?.setEnableFooterTranslationContent(true)
        // Load-more requests the next page for the month of the currently selected tab, using page
        // as already advanced by setRankData.
        findViewById<SmartRefreshLayout>(R.id.gift_wall_rank_refresh_layout)?.setOnLoadMoreListener { _ ->
            if(gitWallRankMonths!=null){
                val rankMonthBean= gitWallRankMonths!![findViewById<TabLayout>(R.id.gift_wall_rank_tablayout).selectedTabPosition]
                getRankInfo(rankMonthBean.time?:"")
            }
        }
    }

    override fun initializeData() {
        super.initializeData()
        // Loading starts with the month list; ranking data is requested only once the tabs exist.
        getTabString()
    }

    val fragments: MutableList<Fragment> = mutableListOf()
    var anchorId:Long=-1
    /**
     * Default endpoint; initViews reassigns it from rankType.
     */
    var httpUrl:String="https://api.sample-live.example/giftWall/giftWall/getSweetRankIndex"
    /**
     * Message for the empty view, set in initViews according to the rank type.
     */
    var emptyString=""
    var contentTv: TextView? = null
    /**
     * Months in tab order, which is the server's order reversed; tab positions index directly into
     * this list.
     */
    var gitWallRankMonths:List<GiftWallRankMonthBean>?=null
    /**
     * Requests the month list for anchorId. If the activity isn't finishing, a network failure
     * clears the ranking through setRankData(null), which shows the empty state because page is
     * still 1. Success parsing errors are only logged.
     */
    private fun getTabString() {
        val httpParams = NSRequestParams()
        httpParams.put("anchor_id", anchorId)
        HttpClient.getInstance().getPlain("https://api.sample-live.example/giftWall/giftWall/monthList", httpParams, object : JsonHttpResponseHandler<GiftWallRankMonthBaseBean>() {
            override fun onFailure(statusCode: Int, msg: String?) {
                if (!isFinishing) {
                    setRankData(null)
                    ToastUtils3.showShort(msg)
                }
            }

            override fun onSuccess(statusCode: Int, raw: String?, msg: String?, t: GiftWallRankMonthBaseBean?) {
                try {
                    // Tabs are built only for code 200 with a non-empty list. The list is reversed
                    // first, so the server's first month becomes the last tab.
                    if ((t?.code == 200)&&(t.data!=null)&&( t.data?.isNotEmpty() == true)) {
                        setTabLayout(t.data!!.reversed())
                    } else {
                        ToastUtils3.showShort(msg)
                    }
                } catch (e: Exception) {
                    LogUtil.logDebug("GiftWallRankActivity  getTabString ${e.message} ")
                }
            }
        })
    }

    /**
     * False while tabs are being added, so the automatic selection of the first added tab doesn't
     * start a request; it is set true just before the final tab is selected.
     */
    var canRequest=false
    /**
     * Adds one tab per month, with a null title shown as empty text, then selects the last tab so
     * its ranking loads.
     */
    fun setTabLayout(gitWallRankMonths:List<GiftWallRankMonthBean>){
        this.gitWallRankMonths=gitWallRankMonths
        val tabIds: List<String> = gitWallRankMonths.map{it.title?:""}
        //给Tabs数组中的每个Tab设置属性
        for (i in tabIds.indices) {
            val mTab = findViewById<TabLayout>(R.id.gift_wall_rank_tablayout)?.newTab()
            mTab?.text = tabIds[i]
            findViewById<TabLayout>(R.id.gift_wall_rank_tablayout)?.addTab(mTab!!)
            // With three months, the first addTab auto-selects tab 0 while canRequest is false,
            // and select() on tab 2 fires onTabSelected, which requests tab 2's month. With one
            // month that tab is already selected, so select() only reselects and requests nothing;
            // the i == 0 branch requests it directly.
            if(i==tabIds.size-1){
                canRequest=true
                mTab?.select()
                if(i==0){
                    page=1
                    val rankMonthBean: GiftWallRankMonthBean = gitWallRankMonths[i]
                    top=null
                    getRankInfo(rankMonthBean.time?:"")
                }
            }
        }
    }
    /**
     * tab点击事件
     */
    val tabListener:OnTabSelectedListener=
        object : OnTabSelectedListener {
            // Each real selection starts the month over: page goes back to 1 and the podium is
            // cleared before the month's first page is requested.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if(canRequest){
                    if(gitWallRankMonths!=null){
                        page=1
                        // The selected position indexes gitWallRankMonths directly because the
                        // tabs were added in the same order as the list.
                        val rankMonthBean: GiftWallRankMonthBean = gitWallRankMonths?.get(findViewById<TabLayout>(R.id.gift_wall_rank_tablayout).selectedTabPosition)?:return
                        top=null
                        getRankInfo(rankMonthBean.time?:"")
                    }
                }
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        }

    /**
     * Requests one page of the ranking for a month from httpUrl, sending anchorId, the month's
     * time value and the current page. A code-200 non-empty list goes to setRankData. An empty
     * list, another code or a failure reaches setRankData as null, which on page 1 shows the empty
     * state and on later pages marks the end.
     */
    fun getRankInfo(month:String){
        val httpParams = NSRequestParams()
        httpParams.put("anchor_id", anchorId)
        httpParams.put("month", month)
        httpParams.put("page", page)
        val requestSeq = ++rankRequestSeq
        HttpClient.getInstance().getPlain(httpUrl, httpParams, object : JsonHttpResponseHandler<GiftWallRankBaseBean>() {
            override fun onFailure(statusCode: Int, msg: String?) {
                // The activity may be finishing when the response arrives; views are not touched
                // then. A response superseded by a newer request is dropped.
                if (!isFinishing && requestSeq == rankRequestSeq) {
                    setRankData(null)
                }
            }

            override fun onSuccess(statusCode: Int, raw: String?, msg: String?, t: GiftWallRankBaseBean?) {
                if (!isFinishing && requestSeq == rankRequestSeq) {
                    if ((t?.code == 200)&&(t.data!=null)&&( t.data?.isNotEmpty() == true)) {
                        setRankData(t.data!!.toMutableList())
                    } else {
                        setRankData(null)
                        ToastUtils3.showShort(msg)
                    }
                }
            }
        })
    }

    /**
     * Applies one page to the UI according to page: page 1 rebuilds the podium and the list, and
     * later pages append. A page of 20 or more entries leaves load-more open with a swipe-up hint;
     * fewer entries, or null, mark everything as loaded. page advances only for non-null data.
     */
    fun setRankData(data: MutableList<GiftWallRankBean>?) {
        try {
            if (data != null) {
                if (page == 1) {
                    if (data.size > 0) {
                        // For the intimacy ranking with 1 to 3 entries, every entry moves to the
                        // podium and the list below would be blank, so the empty view shows the
                        // no-data text. For example, 2 entries fill podium slots 1 and 2 and leave
                        // the list empty.
                        if((rankType==0)&&(data.size<4)){
                            contentTv?.text ="暂无数据"
                            giftWallRankAdapter?.isUseEmpty(true)
                        }else{
                            giftWallRankAdapter?.isUseEmpty(false)
                        }
                    } else {
                        // An empty page hides the status hint and shows the empty view, restoring
                        // the intimacy message for rank type 0.
                        setVisibleOrGone(findViewById<TextView>(R.id.gift_wall_rank_tv), false)
                        if(rankType==0){
                            contentTv?.text ="您暂时没有亲密人，请继续加油哦！"
                        }
                        giftWallRankAdapter?.isUseEmpty(true)
                    }
                    // 20 is treated as a full page. For example, 20 entries keep load-more
                    // available with the swipe-up hint, while 12 entries show the all-loaded text
                    // and end loading.
                    if (data.size >= 20) {
                        setVisibleOrGone(findViewById<TextView>(R.id.gift_wall_rank_tv), true)
                        findViewById<TextView>(R.id.gift_wall_rank_tv)?.text = "上滑加载全部"
                        StateViewUtil.finishRefreshOrLoad(findViewById<SmartRefreshLayout>(R.id.gift_wall_rank_refresh_layout),false)
                    } else {
                        setVisibleOrGone(findViewById<TextView>(R.id.gift_wall_rank_tv), true)
                        findViewById<TextView>(R.id.gift_wall_rank_tv)?.text = "已加载全部内容"
                        StateViewUtil.finishRefreshOrLoad(findViewById<SmartRefreshLayout>(R.id.gift_wall_rank_refresh_layout),true)
                    }
                    // The first three entries become the podium and are removed from the list, so
                    // 20 entries give 3 podium slots and 17 rows. removeAll matches entries by
                    // equality with the podium entries.
                    top = data.take(3).toMutableList()
                    setTopData(top)
                    if (top != null) {
                        data.removeAll(top!!)
                    }
                    giftWallRankAdapter?.setNewData(data)
                    // After a first page, page becomes 2, which the next load-more sends.
                    page += 1
                } else {
                    // Later pages are appended below the existing rows; the podium stays
                    // unchanged.
                    giftWallRankAdapter?.addData(data)
                    if (data.size >= 20) {
                        setVisibleOrGone(findViewById<TextView>(R.id.gift_wall_rank_tv), true)
                        findViewById<TextView>(R.id.gift_wall_rank_tv)?.text = "上滑加载全部"
                        StateViewUtil.finishRefreshOrLoad(findViewById<SmartRefreshLayout>(R.id.gift_wall_rank_refresh_layout),false)
                    } else {
                        setVisibleOrGone(findViewById<TextView>(R.id.gift_wall_rank_tv), true)
                        findViewById<TextView>(R.id.gift_wall_rank_tv)?.text = "已加载全部内容"
                        StateViewUtil.finishRefreshOrLoad(findViewById<SmartRefreshLayout>(R.id.gift_wall_rank_refresh_layout),true)
                    }
                    page += 1
                }
            } else {
                // Null data on page 1 clears both podium and list and shows the empty view. On
                // later pages the existing rows stay and only the end-of-list state is set.
                if (page == 1) {
                    setVisibleOrGone(findViewById<TextView>(R.id.gift_wall_rank_tv), false)
                    if(rankType==0){
                        contentTv?.text ="您暂时没有亲密人，请继续加油哦！"
                    }
                    giftWallRankAdapter?.isUseEmpty(true)
                    setTopData(null)
                    giftWallRankAdapter?.setNewData(data)
                    StateViewUtil.finishRefreshOrLoad(findViewById<SmartRefreshLayout>(R.id.gift_wall_rank_refresh_layout),true)
                }else{
                    setVisibleOrGone(findViewById<TextView>(R.id.gift_wall_rank_tv), true)
                    findViewById<TextView>(R.id.gift_wall_rank_tv)?.text = "已加载全部内容"
                    StateViewUtil.finishRefreshOrLoad(findViewById<SmartRefreshLayout>(R.id.gift_wall_rank_refresh_layout),true)
                }
            }
        } catch (e: Exception) {
            // Any exception while updating the views is only logged, leaving the UI in whatever
            // state it had reached.
            LogUtil.logDebug("GiftWallRankActivity    getRankInfo    ${e.message}")
        }
    }

    /**
     * Fills the three podium slots from up to three entries. Slots without an entry, or all three
     * when data is null, get the default head and the empty label, with name and count hidden.
     */
    private fun setTopData(data: MutableList<GiftWallRankBean>?){
        val tvNameList = arrayOf<TextView>(
            findViewById(R.id.item_gift_wall_rank_top1_name_tv),
            findViewById(R.id.item_gift_wall_rank_top2_name_tv),
            findViewById(R.id.item_gift_wall_rank_top3_name_tv)
        )
        val tvEmptyList = arrayOf<TextView>(
            findViewById(R.id.item_gift_wall_rank_top1_empty_tv),
            findViewById(R.id.item_gift_wall_rank_top2_empty_tv),
            findViewById(R.id.item_gift_wall_rank_top3_empty_tv)
        )
        val tvCountList = arrayOf<TextView>(
            findViewById(R.id.item_gift_wall_rank_top1_count_tv),
            findViewById(R.id.item_gift_wall_rank_top2_count_tv),
            findViewById(R.id.item_gift_wall_rank_top3_count_tv)
        )
        if(data!=null){
            val headIds = arrayOf(R.id.id_rank_top_head_1, R.id.id_rank_top_head_2, R.id.id_rank_top_head_3)
            // Resets only the slots beyond the supplied entries. For example, 2 entries reset slot
            // index 2, and 3 or more make the range empty.
            for (i in data.size until 3) {
                findViewById<UnreadCircleImageFrameView>(headIds[i]).setImageResource(R.drawable.icon_gift_wall_user_purple_default_head)
                setVisibleOrGone(tvEmptyList[i],true)
                setVisibleOrGone(tvNameList[i],false)
                setVisibleOrGone(tvCountList[i],false)
            }
            for ((index, item) in data.withIndex()){
                when(index){
                    0->{
                        ImageLoader.loadImageAutoCache(this,item.headimage,findViewById(R.id.id_rank_top_head_1))
                        setVisibleOrGone(tvEmptyList[0],false)
                        setVisibleOrGone(tvNameList[0],true)
                        setVisibleOrGone(tvCountList[0],true)
                        if(!TextUtils.isEmpty(item.nickname)){
                            // Names longer than 6 characters are cut to their first 5 plus "...":
                            // a 7-character name shows 5 characters and the ellipsis, while a
                            // 6-character name shows in full.
                            if((item.nickname?.length?:0)>6){
                                tvNameList[0].text=item.nickname?.substring(0,5)+"..."
                            }else{
                                tvNameList[0].text=item.nickname
                            }
                        }else{
                            tvNameList[0].text=""
                        }
                        // The count label shows naming_num for the intimacy ranking and num for
                        // the anchor ranking.
                        if(rankType==0){
                            tvCountList[0].text="冠名次数: ${item.naming_num}"
                        }else{
                            tvCountList[0].text="被冠名次数: ${item.num}"
                        }
                    }
                    1->{
                        ImageLoader.loadImageAutoCache(this,item.headimage,findViewById(R.id.id_rank_top_head_2))
                        setVisibleOrGone(tvEmptyList[1],false)
                        setVisibleOrGone(tvNameList[1],true)
                        setVisibleOrGone(tvCountList[1],true)
                        if(!TextUtils.isEmpty(item.nickname)){
                            if((item.nickname?.length?:0)>6){
                                tvNameList[1].text=item.nickname?.substring(0,5)+"..."
                            }else{
                                tvNameList[1].text=item.nickname
                            }
                        }else{
                            tvNameList[1].text=""
                        }
                        if(rankType==0){
                            tvCountList[1].text="冠名次数: ${item.naming_num}"
                        }else{
                            tvCountList[1].text="被冠名次数: ${item.num}"
                        }
                    }

                    2->{
                        ImageLoader.loadImageAutoCache(this,item.headimage,findViewById(R.id.id_rank_top_head_3))
                        setVisibleOrGone(tvEmptyList[2],false)
                        setVisibleOrGone(tvNameList[2],true)
                        setVisibleOrGone(tvCountList[2],true)
                        if(!TextUtils.isEmpty(item.nickname)){
                            if((item.nickname?.length?:0)>6){
                                tvNameList[2].text=item.nickname?.substring(0,5)+"..."
                            }else{
                                tvNameList[2].text=item.nickname
                            }
                        }else{
                            tvNameList[2].text=""
                        }
                        if(rankType==0){
                            tvCountList[2].text="冠名次数: ${item.naming_num}"
                        }else{
                            tvCountList[2].text="被冠名次数: ${item.num}"
                        }
                    }

                }
            }
        }else{
            findViewById<UnreadCircleImageFrameView>(R.id.id_rank_top_head_1).setImageResource(R.drawable.icon_gift_wall_user_purple_default_head)
            findViewById<UnreadCircleImageFrameView>(R.id.id_rank_top_head_2).setImageResource(R.drawable.icon_gift_wall_user_purple_default_head)
            findViewById<UnreadCircleImageFrameView>(R.id.id_rank_top_head_3).setImageResource(R.drawable.icon_gift_wall_user_purple_default_head)
            tvEmptyList.forEach {
                setVisibleOrGone(it,true)
            }
            tvNameList.forEach {
                setVisibleOrGone(it,false)
            }
            tvCountList.forEach {
                setVisibleOrGone(it,false)
            }

        }
    }
    override fun setStatusBar() {
        // Makes the status bar translucent with the back button as the offset view, then switches
        // the status bar to light mode.
        StatusBarUtil.setTranslucentForView(this, 0, findViewById<AppCompatImageView>(R.id.gift_wall_rank_back_iv))
        StatusBarUtil.setLightMode(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.gift_wall_rank_help_iv->{
                // Opens the rules page in AdvertiseActivity with a title, sharing turned off
                // through noShare, and the isBlack flag set.
                val intent = Intent(this, AdvertiseActivity::class.java)
                intent.putExtra("url", "https://www.sample-live.example/application/views/template/mobileapp/giftRules/rules2.html?")
                intent.putExtra("title", "规则说明")
                intent.putExtra("noShare", true)
                intent.putExtra("isBlack", true)
                startActivity(intent)
            }

            R.id.gift_wall_rank_back_iv->{
                finish()
            }

            // The three heads map to podium indexes 0, 1 and 2 of top.
            R.id.id_rank_top_head_1->{
                toLiveRoom(0)
            }
            R.id.id_rank_top_head_2->{
                toLiveRoom(1)
            }
            R.id.id_rank_top_head_3->{
                toLiveRoom(2)
            }
        }

    }

    /**
     * Acts on one podium slot and does nothing when top is null or has no entry at that index, for
     * example a slot shown empty because only two entries exist. A live entry (positive rid,
     * status 1) opens its room with a numeric roomType defaulting to 1. Otherwise the anchor's
     * profile opens, flagged as the user's own when anchor_id equals the signed-in uid.
     */
    private fun toLiveRoom(index:Int){
        if((top!=null)&&(top!!.size>index)){
            if(((top?.get(index)?.rid?:0)>0)&&(top?.get(index)?.status==1)){
                try {
                    val roomType = (top?.get(index)?.roomType ?: "1").toInt()
                    if (roomType > 0) {
                        val anchorInfo = AnchorInfo()
                        anchorInfo.rid = top?.get(index)?.rid.toString()
                        anchorInfo.roomType = roomType
                        anchorInfo.status = 0
                        anchorInfo.enterFrom = EnterFromConstants.GIFT_WALL_RANK
                        CommonUtils.openAnchorRoom(this, anchorInfo)
                        // As in the list-row handler, room type 19 also posts
                        // action_new_toclose_liveroom with status 1.
                        if (roomType == 19) {
                            val bd = Bundle()
                            bd.putInt("status", 1)
                            EventBus.getInstance().post("action_new_toclose_liveroom", 1048581, bd)
                        }
                    }
                } catch (e:Exception){

                }
            }else{
                try {
                    if (GlobalState.currentUser != null && GlobalState.currentUser?.uid ==(top?.get(index)?.anchor_id?:0L)){
                        PersonalInforActivity.start(this, true,top?.get(index)?.anchor_id?:0L)
                    }else{
                        PersonalInforActivity.start(this, false,top?.get(index)?.anchor_id?:0L)
                    }

                }catch (e:Exception){

                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The tab listener is a field registered in initViews, so it is detached from the
        // TabLayout here.
        findViewById<TabLayout>(R.id.gift_wall_rank_tablayout)?.removeOnTabSelectedListener(tabListener)
    }
}
