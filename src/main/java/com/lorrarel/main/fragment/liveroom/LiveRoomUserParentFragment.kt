/*
 * Hosts a live room's user and ranking lists as tabs in a ViewPager, picking which lists appear
 * from the show_type argument, the room's roomType, VoiceConnectManager.gameType, and whether the
 * current user is an anchor on the host seat with the anchor-center pref at 1. onViewCreated runs
 * initData, which runs initView. initView first fills tabTitles, then getFragments builds one
 * LiveRoomUserFragment per title under the same tests, and both lists go into a
 * CommonPagerAdapter. The LiveRoomCallback stored by setLiveBaseInterface is handed to each child
 * as it is built. A page listener keeps the tab highlight and the hot-rank hint in step with the
 * pager, and a rule icon opens a WebRuleMedalDialog chosen by the current tab.
 */
package com.lorrarel.main.fragment.liveroom

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import com.lorrarel.main.R
import com.lorrarel.main.adapter.CommonPagerAdapter
import com.lorrarel.main.bean.BaseRoomInfo
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.LiveRoomCallback
import com.lorrarel.main.common.util.VoiceConnectManager
import com.lorrarel.main.fragment.BasePagerFragment
import com.lorrarel.main.view.DiscoveryPagerTipsTabCommentSrip
import com.lorrarel.main.view.PagerTipsTriangleTabStrip
import com.lorrarel.main.view.dialog.WebRuleMedalDialog
import com.lorrarel.main.view.setVisibleOrGoneNullable
import session.AppContext

class LiveRoomUserParentFragment : BasePagerFragment() {
    /**
     * Read only inside getFragments, so it must be set through setLiveBaseInterface before the
     * view is created; children built before that get null.
     */
    private var fragment: LiveRoomCallback? = null

    /**
     * Null when the fragment has no arguments, which sends both getFragments and initView to their
     * default branch; with arguments but no key it reads SHOW_TYPE_ALL.
     */
    private val showType by lazy { arguments?.getInt(SHOW_TYPE,
        SHOW_TYPE_ALL
    ) }
    /**
     * Null if the argument is missing or is not a RoomInfo, and then no roomType 19 test can pass.
     */
    private val roomInfo by lazy { arguments?.getSerializable(ROOM_INFO) as? RoomInfo }//房间信息
    /**
     * Bundle.getInt gives 0 for a missing key, so with arguments but no point entry this is 0 and
     * initView opens page index 1; it is null only when there are no arguments, and then the pager
     * stays on its first page.
     */
    private val point by lazy { arguments?.getInt("point") }

    /**
     * Builds the child pages in the same order and under the same conditions that initView uses
     * for tabTitles, so the title at each index describes the page at that index; a change here
     * needs the matching change there. For example, SHOW_TYPE_RANK in a roomType 19 room with
     * gameType 1, viewed by an anchor on the host seat with the anchor-center pref at 1, gives
     * codes 0, 2, 4, 5 against the titles 心动嘉宾, 本场贡献, 周贡献榜, 收礼记录.
     */
    private fun getFragments(): ArrayList<Fragment> {

        val fragments = ArrayList<Fragment>()
        when (showType) {
            SHOW_TYPE_USER -> {
                val onlineUserFragment = LiveRoomUserFragment.newInstance(1, roomInfo)
                onlineUserFragment.setLiveBaseInterface(fragment)
                fragments.add(onlineUserFragment)
            }
            SHOW_TYPE_RANK_HOT -> {
                val hotRankFragment = LiveRoomUserFragment.newInstance(6, roomInfo)
                hotRankFragment.setLiveBaseInterface(fragment)
                fragments.add(hotRankFragment)
                // The code-0 page is added only for roomType 19 while gameType is 1, matching the
                // 心动嘉宾 title in initView.
                if (roomInfo?.roomType == 19 && VoiceConnectManager.gameType == 1) {
                    val excitingGuestsFragment =
                        LiveRoomUserFragment.newInstance(0, roomInfo)
                    excitingGuestsFragment.setLiveBaseInterface(fragment)
                    fragments.add(excitingGuestsFragment)
                }
                val fragmentShow = LiveRoomUserFragment.newInstance(2, roomInfo)
                fragmentShow.setLiveBaseInterface(fragment)
                fragments.add(fragmentShow)
                val fragmentWeekRank = LiveRoomUserFragment.newInstance(4, roomInfo)
                fragmentWeekRank.setLiveBaseInterface(fragment)
                fragments.add(fragmentWeekRank)

                // The code-5 page needs all three tests to pass: is_anchor is 1, isVoiceHomeHost
                // returns true, and the anchor-center pref is 1; initView adds 收礼记录 under the same
                // tests.
                if(AppContext.currentUser?.getIs_anchor() == 1) {
                    //是主播
                    if(isVoiceHomeHost()) {
                        if(AppPrefs.getInstance().getShowAnchorCenter() == 1) {
                            val fragmentGiftRecord = LiveRoomUserFragment.newInstance(5, roomInfo)
                            fragmentGiftRecord.setLiveBaseInterface(fragment)
                            fragments.add(fragmentGiftRecord)
                        }
                    }
                }

            }

            SHOW_TYPE_RANK -> {
                if (roomInfo?.roomType == 19 && VoiceConnectManager.gameType == 1) {
                    val excitingGuestsFragment =
                        LiveRoomUserFragment.newInstance(0, roomInfo)
                    excitingGuestsFragment.setLiveBaseInterface(fragment)
                    fragments.add(excitingGuestsFragment)
                }

                val fragmentShow = LiveRoomUserFragment.newInstance(2, roomInfo)
                fragmentShow.setLiveBaseInterface(fragment)
                fragments.add(fragmentShow)
                val fragmentWeekRank = LiveRoomUserFragment.newInstance(4, roomInfo)
                fragmentWeekRank.setLiveBaseInterface(fragment)
                fragments.add(fragmentWeekRank)

                if(AppContext.currentUser?.getIs_anchor() == 1) {
                    //是主播
                    if(isVoiceHomeHost()) {
                        if(AppPrefs.getInstance().getShowAnchorCenter() == 1) {
                            val fragmentGiftRecord = LiveRoomUserFragment.newInstance(5, roomInfo)
                            fragmentGiftRecord.setLiveBaseInterface(fragment)
                            fragments.add(fragmentGiftRecord)
                        }
                    }
                }

            }

            else -> {
                if (roomInfo!=null) {
                    if (roomInfo?.roomType == 19 && VoiceConnectManager.gameType == 1) {
                        val excitingGuestsFragment =
                            LiveRoomUserFragment.newInstance(0, roomInfo)
                        excitingGuestsFragment.setLiveBaseInterface(fragment)
                        fragments.add(excitingGuestsFragment)
                    }
                }

                // The default layout ends with the code-1 online user page, so an ordinary room
                // gets three pages: 本场贡献, 周贡献榜, 在线用户.
                val fragmentShow = LiveRoomUserFragment.newInstance(2, roomInfo)
                fragmentShow.setLiveBaseInterface(fragment)
                fragments.add(fragmentShow)
                val fragmentWeekRank = LiveRoomUserFragment.newInstance(4, roomInfo)
                fragmentWeekRank.setLiveBaseInterface(fragment)
                fragments.add(fragmentWeekRank)
                val onlineUserFragment = LiveRoomUserFragment.newInstance(1, roomInfo)
                onlineUserFragment.setLiveBaseInterface(fragment)
                fragments.add(onlineUserFragment)
            }
        }
        return fragments
    }

    /**
     * Assigned in every branch of initView before the adapter is built, and read later by the page
     * listener and the rule icon to look up the title of the current page.
     */
    private lateinit var tabTitles: Array<String>

    /**
     * Every lookup goes through requireView, so this must only run once the view exists; it is
     * reached from onViewCreated through initData.
     */
    private fun initView() {
        // Made visible here, but the showType and point test further down sets its final state.
        requireView().findViewById<TextView>(R.id.textview_userparent).visibility=View.VISIBLE
        requireView().findViewById<DiscoveryPagerTipsTabCommentSrip>(R.id.tab_liveroom_user)?.selectTab(0)
        requireView().findViewById<PagerTipsTriangleTabStrip>(R.id.tab_liveroom_user)?.setTextColorResources(
            R.color.color_333333,
            R.color.color_999999
        )
        requireView().findViewById<PagerTipsTriangleTabStrip>(R.id.tab_liveroom_user)
                ?.setTextSize(resources.getDimensionPixelSize(R.dimen.ns_textsize_14))
        requireView().findViewById<PagerTipsTriangleTabStrip>(R.id.tab_liveroom_user)
                ?.setTextSelectSize(resources.getDimensionPixelSize(R.dimen.ns_textsize_14))
        requireView().findViewById<PagerTipsTriangleTabStrip>(R.id.tab_liveroom_user)
            ?.setTabBottomMargin(0, 2, 0)
        // Moves the tab highlight to follow swipes; a second listener is set further down on the
        // same view id and also drives the hot-rank hint.
        requireView().findViewById<PagerTipsTriangleTabStrip>(R.id.tab_liveroom_user)?.setOnPageChangeListener(
            object : androidx.viewpager.widget.ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    val srip = requireView().findViewById<DiscoveryPagerTipsTabCommentSrip>(R.id.tab_liveroom_user)
                    srip?.selectTab(position)
                }
            })
        // A single page needs no tabs, so the tab strip and hint are hidden and onLineUserTv is
        // shown in their place.
        if (showType == SHOW_TYPE_USER) {
            requireView().findViewById<View>(R.id.onLineUserTv).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.tab_liveroom_user).visibility = View.GONE
            requireView().findViewById<View>(R.id.textview_userparent).visibility = View.GONE
            tabTitles = arrayOf("在线用户")
        } else if (showType == SHOW_TYPE_RANK) {
            // Built from the same tests as getFragments: roomType 19 with gameType 1 puts 心动嘉宾
            // first, and an anchor on the host seat with the anchor-center pref at 1 adds 收礼记录
            // last.
            tabTitles = if(roomInfo?.roomType == 19 && VoiceConnectManager.gameType == 1) {
                if(AppContext.currentUser?.getIs_anchor() == 1 && isVoiceHomeHost()) {
                    if(AppPrefs.getInstance().getShowAnchorCenter() == 1) {
                        arrayOf("心动嘉宾", "本场贡献", "周贡献榜", "收礼记录")
                    }else{
                        arrayOf("心动嘉宾", "本场贡献", "周贡献榜")
                    }

                } else {
                    arrayOf("心动嘉宾", "本场贡献", "周贡献榜")
                }

            } else {
                if(AppContext.currentUser?.getIs_anchor() == 1 && isVoiceHomeHost()) {
                    if(AppPrefs.getInstance().getShowAnchorCenter() == 1) {
                        arrayOf("本场贡献", "周贡献榜", "收礼记录")
                    }else{
                        arrayOf("本场贡献", "周贡献榜")
                    }
                } else {
                    arrayOf("本场贡献", "周贡献榜")
                }

            }
            requireView().findViewById<View>(R.id.tab_liveroom_user).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.onLineUserTv).visibility = View.GONE
        } else if (showType == SHOW_TYPE_RANK_HOT) {
            // Same rules as the RANK case with 热度榜 always at index 0, which is what the point 1
            // check below relies on.
            tabTitles = if(roomInfo?.roomType == 19 && VoiceConnectManager.gameType == 1) {
                if(AppContext.currentUser?.getIs_anchor() == 1 && isVoiceHomeHost()) {
                    if(AppPrefs.getInstance().getShowAnchorCenter() == 1) {
                        arrayOf("热度榜", "心动嘉宾", "本场贡献", "周贡献榜", "收礼记录")
                    }else{
                        arrayOf("热度榜", "心动嘉宾", "本场贡献", "周贡献榜")
                    }
                } else {
                    arrayOf("热度榜", "心动嘉宾", "本场贡献", "周贡献榜")
                }
            } else {
                if(AppContext.currentUser?.getIs_anchor() == 1 && isVoiceHomeHost()) {
                    if(AppPrefs.getInstance().getShowAnchorCenter() == 1) {
                        arrayOf("热度榜", "本场贡献", "周贡献榜", "收礼记录")
                    }else{
                        arrayOf("热度榜", "本场贡献", "周贡献榜")
                    }
                } else {
                    arrayOf("热度榜", "本场贡献", "周贡献榜")
                }
            }
            requireView().findViewById<View>(R.id.tab_liveroom_user).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.onLineUserTv).visibility = View.GONE
        } else {
            // The default and SHOW_TYPE_ALL case has no anchor test, and 在线用户 comes last to match
            // the code-1 page added last in getFragments.
            tabTitles = if(roomInfo?.roomType == 19 && VoiceConnectManager.gameType == 1) {
                arrayOf("心动嘉宾", "本场贡献", "周贡献榜", "在线用户")
            } else {
                arrayOf("本场贡献", "周贡献榜", "在线用户")
            }
            requireView().findViewById<View>(R.id.tab_liveroom_user).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.onLineUserTv).visibility = View.GONE
        }
        // The hint is set for the start page here because, for SHOW_TYPE_RANK_HOT, point 1 opens
        // index 0, which is always 热度榜; every other start hides it, e.g. point 0 opens index 1,
        // which is never 热度榜.
        if(showType == SHOW_TYPE_RANK_HOT && point==1){
            requireView().findViewById<TextView>(R.id.textview_userparent)?.setText("热度值TOP100主播将会在热门分类获得持续曝光")
            setVisibleOrGoneNullable(requireView().findViewById<Group>(R.id.rank_group), true)
            setVisibleOrGoneNullable(requireView().findViewById<TextView>(R.id.textview_userparent), true)
        }else{
            setVisibleOrGoneNullable(requireView().findViewById<Group>(R.id.rank_group), false)
            setVisibleOrGoneNullable(requireView().findViewById<TextView>(R.id.textview_userparent), false)
        }
        // A limit equal to the page count keeps every child page alive, so switching tabs does not
        // rebuild the lists.
        requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp_liveroom_user)?.offscreenPageLimit=tabTitles.size
        // getFragments is called here, so the callback from setLiveBaseInterface must already be
        // set by this point.
        requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp_liveroom_user)?.adapter = CommonPagerAdapter(childFragmentManager, tabTitles, getFragments())
        requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp_liveroom_user)?.let {
            requireView().findViewById<PagerTipsTriangleTabStrip>(R.id.tab_liveroom_user)?.setViewPager(it)
            // point 0 opens the second page and point 1 the first; any other value, or null,
            // leaves the pager on page 0. For example, SHOW_TYPE_ALL in an ordinary room with
            // point 0 opens 周贡献榜.
            if (point == 0) {
                it.currentItem = 1
            }else if (point  == 1) {
                it.currentItem = 0
            }
        }
        requireView().findViewById<DiscoveryPagerTipsTabCommentSrip>(R.id.tab_liveroom_user).setOnPageChangeListener(object :
            androidx.viewpager.widget.ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                requireView().findViewById<DiscoveryPagerTipsTabCommentSrip>(R.id.tab_liveroom_user).selectTab(position)
                // The index check skips the title lookup for a position outside tabTitles; the
                // hint is shown only while the selected title is 热度榜, which only
                // SHOW_TYPE_RANK_HOT has.
                if(position<tabTitles.size){
                    val title=tabTitles[position]
                    if(TextUtils.equals(title,"心动嘉宾")){
                    }else if(TextUtils.equals(title,"在线用户")){
                    }else if(TextUtils.equals(title,"收礼记录")){
                    }else if(TextUtils.equals(title,"本场贡献")){
                    }else if(TextUtils.equals(title,"周贡献榜")){
                    }
                    if(TextUtils.equals(title,"热度榜")){
                        requireView().findViewById<TextView>(R.id.textview_userparent)?.setText("热度值TOP100主播将会在热门分类获得持续曝光")
                        setVisibleOrGoneNullable(requireView().findViewById<Group>(R.id.rank_group), true)
                        setVisibleOrGoneNullable(requireView().findViewById<TextView>(R.id.textview_userparent), true)
                    }else{
                        setVisibleOrGoneNullable(requireView().findViewById<Group>(R.id.rank_group), false)
                        setVisibleOrGoneNullable(requireView().findViewById<TextView>(R.id.textview_userparent), false)
                    }
                }

            }
        })




        // Returns early when the activity is gone or finishing, or when CommonUtils2 reports a
        // fast repeat tap, before opening one of two rule dialogs.
        requireView().findViewById<ImageView>(R.id.ivCreditWeb).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (getActivity() == null || getActivity()?.isFinishing == true) {
                    return
                }
                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }
                val activity = getActivity() ?: return
                // The hot-rank rules open only when showType is SHOW_TYPE_RANK_HOT and the pager's
                // current index is inside tabTitles and titled 热度榜; every other case falls through
                // to the ranking rule dialog.
                if (showType==SHOW_TYPE_RANK_HOT){
                    if (tabTitles!=null&&
                        requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp_liveroom_user).currentItem<tabTitles!!.size&&
                        TextUtils.equals(tabTitles!![requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp_liveroom_user).currentItem],"热度榜")){
                        val webUrl = "https://www.liveapp.example/room_module/hotrule"
                        // Both addresses go through ConfigManager.replaceDomain before being
                        // passed to the dialog.
                        WebRuleMedalDialog(activity, ConfigManager.getInstance().replaceDomain(
                            webUrl), "规则说明").show()
                        return
                    }
                }
                val webUrl = "https://www.liveapp.example/mobileapp/rankrule.html?"
                WebRuleMedalDialog(activity, ConfigManager.getInstance().replaceDomain(
                    webUrl), "榜单规则说明").show()

            }
        })


    }

    /**
     * Inflates without attaching to the container; every view id that initView looks up comes from
     * this layout.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_liveroom_enter_userparent, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the tab strip's page listener, then asks KlevelHttpHelper to cancel calls
        // registered under this class.
        requireView().findViewById<PagerTipsTriangleTabStrip>(R.id.tab_liveroom_user)?.setOnPageChangeListener(null)
        KlevelHttpHelper.getInstance().cancelCalls(LiveRoomUserParentFragment::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs here because requireView only succeeds once onCreateView has returned a view.
        initData()
    }

    fun setLiveBaseInterface(fragment: LiveRoomCallback) {
        // Only affects children built after this call; pages already in the adapter keep the
        // callback they were given.
        this.fragment = fragment
    }

    private fun initData() {
        initView()
    }

    companion object {
        const val SHOW_TYPE = "show_type"
        const val ROOM_INFO = "room_info"
        const val CURRENT_PAGE = "current_page"
        const val SHOW_TYPE_ALL = 0//全部展示
        const val SHOW_TYPE_USER = 1//只展示在线用户
        const val SHOW_TYPE_RANK = 2//只展示榜单(周贡献和本场贡献)
        const val SHOW_TYPE_RANK_HOT = 3//增加热度榜（热度榜，本场贡献，周贡献榜）
        const val CURRENT_CONTRIBUTION_THIS_TIME = 1

        fun newInstance(): LiveRoomUserParentFragment {
            // No arguments are set, so unless the caller adds them before the view is created,
            // showType, roomInfo and point are all null and the default three-page layout is shown
            // on page 0.
            val fragment = LiveRoomUserParentFragment()
            return fragment
        }
    }


    //是否是房主位
    private fun isVoiceHomeHost(): Boolean {
        // Returns false only when roomInfo is a roomType 19 room and the voice package's
        // VoiceConnectManager reports a non-zero mic number; a null roomInfo or any other room
        // type counts as host, so roomType 5 always returns true.
        val roomInfo: BaseRoomInfo? = roomInfo
        if (roomInfo!=null && roomInfo.roomType == 19) {
            if (voice.VoiceConnectManager.getInstance().getMicNum() != 0) {
                // 不是房主
                return false
            }
        }
        return true
    }
}
