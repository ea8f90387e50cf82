/*
 * Hosts the gift-wall pages of a live room in one container and switches between them: a home
 * page, a rank page, a light page, two stacked info levels and a rule page. initViews reads the
 * anchor, room type and rid from the intent and passes the requested page type to changeFragment,
 * which builds each page from those values and caches it in a field. Opening a new page adds it
 * and hides the current one; going back to a cached page removes the current fragment, shows the
 * cached one and clears the fields of pages above it. currentFragment tracks the visible page, and
 * back presses go to it first.
 */
package com.lorrarel.main.activity

import android.content.Context
import android.content.Intent
import android.view.ViewGroup

import com.lorrarel.main.R
import com.lorrarel.main.fragment.AdvertiseFragment
import com.lorrarel.main.fragment.BaseGiftWallFragment
import com.lorrarel.main.fragment.GiftWallFloatFragment
import com.lorrarel.main.fragment.GiftWallInfoFragment
import com.lorrarel.main.fragment.GiftWallLightFloatFragment
import com.lorrarel.main.fragment.GiftWallRankFloatFragment

import events.EventBus

import statusbar.StatusBarUtil

// 直播间礼物墙父Activity
class GiftWallRootActivity : BaseActivity() {

    /**
     * The fragment on top of gift_wall_container. Every branch of changeFragment compares the
     * request against it to skip the page already shown, and hides or removes it when another page
     * takes over.
     */
    private var currentFragment: BaseGiftWallFragment? = null
    /**
     * Each of these fields caches one page after it is first created, and null means the page must
     * be built and added again. Clearing a field while its fragment is removed is how the activity
     * forgets the pages that sat above the one it returns to.
     */
    private var giftWallFloatFragment: GiftWallFloatFragment? = null
    private var giftWallRankFloatFragment: GiftWallRankFloatFragment? = null
    private var giftWallLightFloatFragment: GiftWallLightFloatFragment? = null
    /**
     * There are two info fields so that one info page can open on top of another.
     * FRAGMENT_TYPE_LIGHT_INFO fills the first level and FRAGMENT_TYPE_LIGHT_INFO1 the second.
     */
    private var giftWallInfoFragment1: GiftWallInfoFragment? = null
    private var giftWallInfoFragment2: GiftWallInfoFragment? = null
    private var advertiseFragment: AdvertiseFragment? = null

    /**
     * Filled from the intent in initViews and passed to the factory method of every page created
     * later, so these values must be set before the first changeFragment call.
     */
    private var anchorId: Long = 0
    private var roomType: Int = 0
    private var rid: Int = 0
    private var lightType: Int = 0

    override fun bindLayout() {
        setContentView(R.layout.activity_root_wall_week_gift)

        // The window is made to fill the whole screen rather than keeping a dialog-sized window.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun initViews() {
        StatusBarUtil.applyStatusBar(this)

        anchorId = intent.getLongExtra("anchorId", 0)
        roomType = intent.getIntExtra("room_type", 0)
        rid = intent.getIntExtra("rid", 0)
        // Without a fragment_type extra the home page is requested.
        val fragmentType = intent.getIntExtra("fragment_type", FRAGMENT_TYPE_HOME)

        changeFragment(fragmentType)

    }

    /**
     * 关闭当前页面
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
    }

    /**
     * 重启当前页面
     */
    override fun onRestart() {
        super.onRestart()
        // Only the rule page receives onRestart, and only while it is the visible page.
        if (advertiseFragment != null && advertiseFragment == currentFragment) {
            advertiseFragment?.onRestart()
        }
    }

    /**
     * 切换显示在屏幕上面的容器
     */
    fun changeFragment(type: Int, lightType: Int? = 0, gid: Int? = 0, pageLevel: Int? = 1) {
        // lightType, gid and pageLevel are used only when a light or info page is first created,
        // and null values fall back to 0, 0 and 1. Example: home → LIGHT adds the light page and
        // hides home; LIGHT_INFO adds info level one and hides the light page; LIGHT then removes
        // info level one and shows the light page again.
        when (type) {
            // 主页
            FRAGMENT_TYPE_HOME -> {
                // Because of the null check, the first call with FRAGMENT_TYPE_HOME, when both
                // fields are null, goes on to create the home page.
                if (currentFragment != null) {
                    if (currentFragment == giftWallFloatFragment) {
                        return
                    }
                }

                if (giftWallFloatFragment == null) {
                    // 创建fragment
                    giftWallFloatFragment = GiftWallFloatFragment.newInstance(anchorId, roomType, rid)
                    giftWallFloatFragment?.let {
                        supportFragmentManager.beginTransaction().add(R.id.gift_wall_container, it, "GiftWallFloatFragment")
                            .commitAllowingStateLoss()
                        currentFragment = giftWallFloatFragment
                    }
                } else {
                    // Returning home removes the current page instead of hiding it, then shows the
                    // cached home page. Every other page field is cleared, so each of those pages
                    // is rebuilt with fresh arguments next time. Example: home → rank → home
                    // removes the rank page and nulls giftWallRankFloatFragment, so the next rank
                    // request builds a new one.
                    supportFragmentManager.apply {
                        // In the nested run blocks, this@run is the current fragment and this is
                        // the home page. Nothing happens if either one is null.
                        currentFragment?.run {
                            giftWallFloatFragment?.run {
                                val beginTransaction = this@apply.beginTransaction()
                                beginTransaction.setCustomAnimations(
                                    R.anim.slide_in_bottom,       // enter
                                    0,     // exit
                                )
                                beginTransaction.remove(this@run).show(this).commitAllowingStateLoss()
                                currentFragment = this
                                giftWallRankFloatFragment = null
                                giftWallLightFloatFragment = null
                                advertiseFragment = null
                                giftWallInfoFragment1 = null
                                giftWallInfoFragment2 = null
                            }
                        }
                    }
                }

            }
            // 排行
            FRAGMENT_TYPE_RANK -> {
                if (currentFragment == giftWallRankFloatFragment) {
                    return
                }

                // The rank page is added only when none is cached.
                if (giftWallRankFloatFragment == null) {
                    // 创建fragment
                    giftWallRankFloatFragment = GiftWallRankFloatFragment.newInstance(anchorId)
                    giftWallRankFloatFragment?.let { giftWallRankFloatFragment ->
                        supportFragmentManager.apply {
                            val beginTransaction = this.beginTransaction()
                            beginTransaction.setCustomAnimations(
                                R.anim.slide_in_bottom,       // enter
                                0,     // exit
                            )
                            beginTransaction.add(
                                R.id.gift_wall_container,
                                giftWallRankFloatFragment,
                                "GiftWallRankFloatFragment"
                            )
                            // The previous page is hidden, not removed, in the same transaction
                            // that adds the new page. It therefore stays in the container and can
                            // be shown again later.
                            currentFragment?.run {
                                beginTransaction.hide(this)
                            }
                            beginTransaction.show(giftWallRankFloatFragment)
                            beginTransaction.commitAllowingStateLoss()
                            currentFragment = giftWallRankFloatFragment
                        }
                    }


                }

            }
            FRAGMENT_TYPE_LIGHT -> {
                if (currentFragment == giftWallLightFloatFragment) {
                    return
                }

                if (giftWallLightFloatFragment == null) {
                    // 创建fragment
                    giftWallLightFloatFragment = GiftWallLightFloatFragment.newInstance(anchorId, lightType ?: 0)
                    giftWallLightFloatFragment?.let { giftWallLightFloatFragment ->
                        supportFragmentManager.apply {
                            val beginTransaction = this.beginTransaction()
                            beginTransaction.setCustomAnimations(
                                R.anim.slide_in_bottom,       // enter
                                0,     // exit
                            )
                            beginTransaction.add(
                                R.id.gift_wall_container,
                                giftWallLightFloatFragment,
                                "GiftWallLightFloatFragment"
                            )
                            currentFragment?.run {
                                beginTransaction.hide(this)
                            }
                            beginTransaction.show(giftWallLightFloatFragment)
                            beginTransaction.commitAllowingStateLoss()
                            currentFragment = giftWallLightFloatFragment
                        }
                    }

                } else {
                    // Stepping back to the light page removes the page above it. It also clears
                    // giftWallInfoFragment1, so the next info request rebuilds that page for the
                    // new gid.
                    supportFragmentManager.apply {
                        currentFragment?.run {
                            giftWallLightFloatFragment?.run {
                                val beginTransaction = this@apply.beginTransaction()
                                beginTransaction.setCustomAnimations(
                                    R.anim.slide_in_bottom,       // enter
                                    0,     // exit
                                )
                                beginTransaction.remove(this@run).show(this).commitAllowingStateLoss()
                                currentFragment = this
                                giftWallInfoFragment1 = null
                            }
                        }
                    }
                }

            }
            FRAGMENT_TYPE_LIGHT_INFO -> {
                if (
                    currentFragment == giftWallInfoFragment1
                ) {
                    return
                }

                if (giftWallInfoFragment1 == null) {
                    // 创建fragment
                    giftWallInfoFragment1 = GiftWallInfoFragment.newInstance(anchorId, lightType ?: 0, gid ?: 0, roomType, pageLevel ?: 1)
                    giftWallInfoFragment1?.let { giftWallInfoFragment ->
                        supportFragmentManager.apply {
                            val beginTransaction = this.beginTransaction()
                            beginTransaction.setCustomAnimations(
                                R.anim.slide_in_bottom,       // enter
                                0,     // exit
                            )
                            // Example: from the light page, LIGHT_INFO hides the light page, adds
                            // info level one and makes it current.
                            currentFragment?.run {
                                beginTransaction.hide(this)
                            }
                            beginTransaction.add(
                                R.id.gift_wall_container,
                                giftWallInfoFragment,
                                "GiftWallInfoFragment"
                            )
                            beginTransaction.show(giftWallInfoFragment)
                            beginTransaction.commitAllowingStateLoss()
                            currentFragment = giftWallInfoFragment
                        }
                    }

                } else {
                    // Returning to the first info level removes the page above it and clears
                    // giftWallInfoFragment2, so the second level is rebuilt next time.
                    supportFragmentManager.apply {
                        currentFragment?.run {
                            giftWallInfoFragment1?.run {
                                val beginTransaction = this@apply.beginTransaction()
                                beginTransaction.setCustomAnimations(
                                    R.anim.slide_in_bottom,       // enter
                                    0,     // exit
                                )
                                beginTransaction.remove(this@run).show(this).commitAllowingStateLoss()
                                currentFragment = this
                                giftWallInfoFragment2 = null
                            }
                        }
                    }
                }

            }
            FRAGMENT_TYPE_LIGHT_INFO1 -> {
                if (
                    currentFragment == giftWallInfoFragment2
                ) {
                    return
                }

                if (giftWallInfoFragment2 == null) {
                    // 创建fragment
                    giftWallInfoFragment2 = GiftWallInfoFragment.newInstance(anchorId, lightType ?: 0, gid ?: 0, roomType, pageLevel ?: 1)
                    giftWallInfoFragment2?.let { giftWallInfoFragment ->
                        supportFragmentManager.apply {
                            val beginTransaction = this.beginTransaction()
                            beginTransaction.setCustomAnimations(
                                R.anim.slide_in_bottom,       // enter
                                0,     // exit
                            )
                            currentFragment?.run {
                                beginTransaction.hide(this)
                            }
                            // The separate tag GiftWallInfo2Fragment lets the second info page sit
                            // in the container next to the first one.
                            beginTransaction.add(
                                R.id.gift_wall_container,
                                giftWallInfoFragment,
                                "GiftWallInfo2Fragment"
                            )
                            beginTransaction.show(giftWallInfoFragment)
                            beginTransaction.commitAllowingStateLoss()
                            currentFragment = giftWallInfoFragment
                        }
                    }

                } else {
                    supportFragmentManager.apply {
                        currentFragment?.run {
                            giftWallInfoFragment2?.run {
                                val beginTransaction = this@apply.beginTransaction()
                                // Unlike the other re-show branches, this one sets no custom
                                // animation.
                                beginTransaction.remove(this@run).show(this).commitAllowingStateLoss()
                                currentFragment = this
                            }
                        }
                    }
                }

            }
            // 规则
            FRAGMENT_TYPE_RULE -> {
                if (
                    currentFragment == advertiseFragment
                ) {
                    return
                }

                // The rule page is built only when no cached one exists. Its factory receives a
                // fixed address and the title shown on the page.
                if (advertiseFragment == null) {
                    // 创建fragment
                    advertiseFragment = AdvertiseFragment.newInstance("https://www.liveshow.example/application/views/template/mobileapp/giftRules/rules1.html?", "规则说明")
                    advertiseFragment?.let { advertiseFragment ->
                        supportFragmentManager.apply {
                            val beginTransaction = this.beginTransaction()
                            beginTransaction.add(
                                R.id.gift_wall_container,
                                advertiseFragment,
                                "AdvertiseFragment"
                            )
                            beginTransaction.setCustomAnimations(
                                R.anim.slide_in_bottom,       // enter
                                0,     // exit
                            )

                            currentFragment?.run {
                                beginTransaction.hide(this)
                            }
                            beginTransaction.show(advertiseFragment)
                            beginTransaction.commitAllowingStateLoss()
                            currentFragment = advertiseFragment
                        }
                    }

                }
            }
        }
    }

    override fun onBackPressed() {
        // When the current page's onGiftWallOnBackPress returns true, the press is consumed.
        // Otherwise, including when there is no current page, the activity handles the press
        // normally.
        if (currentFragment != null && currentFragment?.onGiftWallOnBackPress() == true) {

        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        
        intent?.run {
            // When start was called with sendCloseEvent true, destroying this page posts
            // action_close_page_and_restart_dialog on the EventBus.
            val openClose = intent.getBooleanExtra("sendCloseEvent", false)
            if (openClose) {
                EventBus.getInstance().post("action_close_page_and_restart_dialog")
            }
        }
    }

    companion object {

        //主页
        const val FRAGMENT_TYPE_HOME: Int = 1
        //排行
        const val FRAGMENT_TYPE_RANK: Int = 2
        /**
         * These select the light page and its first and second info levels in changeFragment.
         */
        const val FRAGMENT_TYPE_LIGHT: Int = 3
        const val FRAGMENT_TYPE_LIGHT_INFO: Int = 4
        const val FRAGMENT_TYPE_LIGHT_INFO1: Int = 5
        //规则
        const val FRAGMENT_TYPE_RULE: Int = 6

        fun start(
            context: Context?,
            anchorId: Long?,
            roomType: Int?,
            rid: Int?,
            fragmentType: Int = FRAGMENT_TYPE_HOME,
            sendCloseEvent: Boolean? = false
        ) {
            // The nullable arguments are stored boxed. A null anchorId, roomType, rid or
            // sendCloseEvent is read back in initViews and onDestroy as the default 0 or false.
            val intent = Intent(
                context,
                GiftWallRootActivity::class.java
            )
            intent.putExtra("anchorId", anchorId)
            intent.putExtra("room_type", roomType)
            intent.putExtra("rid", rid)
            intent.putExtra("fragment_type", fragmentType)
            intent.putExtra("sendCloseEvent", sendCloseEvent)
            // A null context starts nothing.
            context?.startActivity(intent)
        }
    }

}
