/*
 * Popup that loads a list of emotion items from CelebrationVoiceLiveHelper and pages them ten at a
 * time in a ViewPager, then sends a tapped item through DrawerClientManager. The constructor
 * builds the views and an empty adapter first, then starts the request. The callback goes through
 * fillData, which appends the items and has the adapter build one grid page per ten items.
 * Dismissing cancels calls that carry this class as their tag. Entry and exit run through slide
 * animations, and the popup closes once the exit animation ends.
 */
package com.lorrarel.main.view.popuwindo

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.media.AudioManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.GridView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.lorrarel.main.R
import com.lorrarel.main.adapter.PhizAdapter
import com.lorrarel.main.bean.EmotionBaen
import com.lorrarel.main.bean.FindCanGetTreasureInfo
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.bean.UserBase
import com.lorrarel.main.common.httphelp.CelebrationVoiceLiveHelper
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.DrawerClientManager
import com.lorrarel.main.lib.indicator.CirclePageIndicator

import session.AppContext

import java.util.Random

import org.json.JSONException

/**
 * The fragment supplies the context and must be attached, because the context is used for
 * inflating, audio checks and the show check.
 */
class LiveAnsyMoreVoicePhizPopup(fragment: Fragment, upMicNum: Int, roomInfo: RoomInfo) :
    PopupWindow() {

    private var context: Context? = null
    private var roomInfo: RoomInfo? = null
    private var fragment: Fragment? = null

    private var noHeadphonesTitle: TextView? = null
    private var micSlot = 0

    private var loadingView: View? = null
    private var titleText: TextView? = null
    private var viewPager: ViewPager? = null
    private var pageIndicator: CirclePageIndicator? = null
    //表格适配器
    private lateinit var chestAdapter: TreasureChestPagerAdapter
    private var pageIndex = 0
    private var treasureInfo: FindCanGetTreasureInfo? = null
    /**
     * Never assigned in the class, so setupPager passes 0 and the pager starts with no pages until
     * data arrives.
     */
    private var treasureCount = 0
    /**
     * Receives every item from each successful response; the class only appends to it and never
     * clears it.
     */
    private val treasures = ArrayList<FindCanGetTreasureInfo.TreasuresBean>()   //总集合；

    init {
        this.context = fragment.context
        this.fragment = fragment
        this.roomInfo = roomInfo
        micSlot = upMicNum + 1//1号 从0开始;
        setOutsideTouchable(true)
        isTouchable = true
        initView()

        // The request must come after initView, because fillData uses the lateinit chestAdapter
        // that setupPager creates.
        subscribeTreasureData()
    }

    override fun dismiss() {
        super.dismiss()
        // Uses the same class tag given to requestTalkImages, which ties the cancel to that
        // request.
        CelebrationVoiceLiveHelper.instance.cancelCalls(LiveAnsyMoreVoicePhizPopup::class.java)
    } //在这里解除网络回调；

    /**
     * 获取后台数据；
     */
    private fun subscribeTreasureData() {
        // Stays visible unless a response reaches fillData with code 200; a null or empty response
        // leaves it shown.
        loadingView?.visibility = View.VISIBLE
        CelebrationVoiceLiveHelper.instance.requestTalkImages(LiveAnsyMoreVoicePhizPopup::class.java) { data ->
            if (data == null) return@requestTalkImages
            // Any exception while filling is caught here, leaving the list and the loading view in
            // whatever state they had reached.
            try {
                if (data.data != null && data.data.size > 0) {
                    fillData(data)
                }
            } catch (e: Exception) {
            }

        }
    }

    private fun initView() {
        contentView = View.inflate(context, R.layout.toast_pw_mai_lian_phiz_live, null)
        //--------表情列表------Start------
        setBackgroundDrawable(BitmapDrawable())
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.MATCH_PARENT
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        // The size and background are set before this check, so a failed inflate still leaves a
        // configured but empty popup.
        if (contentView == null) {
            ToastUtil.showLongToast("表情面板初始化异常！")
            return
        }
        titleText = contentView?.findViewById<TextView>(R.id.tv_title_content)
        viewPager = contentView?.findViewById<ViewPager>(R.id.view_pager)
        pageIndicator = contentView?.findViewById<CirclePageIndicator>(R.id.mblive_room_gift_viewpager_indicator)
        loadingView = contentView?.findViewById(R.id.loading_layout)
        loadingView?.visibility = View.GONE
        noHeadphonesTitle = contentView?.findViewById<TextView>(R.id.tv_no_headphones_title)
        if (!(context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager).isWiredHeadsetOn) {
            //未插耳机时显示提示
            noHeadphonesTitle?.visibility = View.VISIBLE
        } else {
            noHeadphonesTitle?.visibility = View.GONE
        }
        // A tap on the root background runs the exit animation and then dismisses; taps handled by
        // child views do not reach this listener.
        contentView?.setOnClickListener {
            startExitAnimation()
        }
        setupPager()
    }

    private fun setupPager() {
        chestAdapter = TreasureChestPagerAdapter(treasureCount, treasures, this)
        viewPager?.adapter = chestAdapter
        // Keeps two pages on each side attached, which the adapter serves from its prebuilt view
        // list.
        viewPager?.offscreenPageLimit = 2
        // Bound after the adapter is set, because the indicator reads the page count from the
        // pager.
        pageIndicator?.setViewPager(viewPager)
    }


    //数据来了；
    private fun fillData(data: FindCanGetTreasureInfo) {
        // Only code 200 updates the data, but the adapter is notified after any response that gets
        // here.
        if (data.code == 200) {
            for (info in data.data) {
                info.itemType = 0
            }
            loadingView?.visibility = View.GONE
            this.treasureInfo = data
            this.treasures.addAll(data.data)
            if (this.treasures.size > 0) {
                // The page count is the item count divided by ten, rounded up: 23 items give 2 + 1
                // = 3 pages, and 20 items give exactly 2.
                if (this.treasures.size % 10 == 0) chestAdapter.setTreasuresInt(
                    this.treasures.size / 10,
                    this.treasures
                ) else chestAdapter.setTreasuresInt(
                    this.treasures.size / 10 + 1,
                    this.treasures
                )
            }
        }
        chestAdapter.notifyDataSetChanged()
    }

    /**
     * 显示在屏幕中央...
     *
     * @param view 弹出层的父视图
     */
    fun showPopup(view: View) {
        // The popup is shown only over an Activity that is not finishing; any other state shows a
        // toast instead.
        if (contentView != null && context != null && context is Activity && !(context as Activity).isFinishing) {
            CommonUtil.setLayoutInScreen(true, this)
            // The animation starts on the content view before it is attached, so it plays as the
            // window appears.
            startEnterAnimation()
            showAtLocation(view, Gravity.CENTER, 0, 0)
        } else {
            ToastUtil.showLongMessage("状态异常，请退出直播间重试！")
        }
    }

    private fun startEnterAnimation() {
        val animation = AnimationUtils.loadAnimation(context, R.anim.activity_games_bottom_in)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {}
        })
        contentView?.startAnimation(animation)
    }

    private fun startExitAnimation() {
        val animation = AnimationUtils.loadAnimation(context, R.anim.activity_games_bottom_out)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            // Dismissal waits for the exit animation, so the slide-out is visible before the
            // window goes.
            override fun onAnimationEnd(animation: Animation) {
                dismissPopup()
            }
        })
        contentView?.startAnimation(animation)
    }

    private fun dismissPopup() {
        this.dismiss()
    }

    /**
     * Serves pages from viewArray, a list of views built ahead of time in setTreasuresInt, with
     * the page position used directly as the list index.
     */
    class TreasureChestPagerAdapter : PagerAdapter {  //表情ViewPager适配器；
        private val viewArray = ArrayList<View>()
        private lateinit var liveMoreVoicePhizPopup: LiveAnsyMoreVoicePhizPopup
        private var treasuresInt = 1
        private var phizItems: ArrayList<FindCanGetTreasureInfo.TreasuresBean>? = null
        /**
         * Fixed send target; its nickname matches the literal checked on each click, which selects
         * the broadcast send path.
         */
        private var publicChatObject = UserBase(0, "所有人")
        /**
         * Shared by every page's grid, so the three-second limit applies across the whole popup
         * and not per page.
         */
        private var lastClickTime: Long = 0L
        constructor()
        constructor(
            treasuresInt: Int,
            items: ArrayList<FindCanGetTreasureInfo.TreasuresBean>,
            liveMoreVoicePhizPopup: LiveAnsyMoreVoicePhizPopup
        ) {
            this.treasuresInt = treasuresInt
            this.phizItems = items
            this.liveMoreVoicePhizPopup = liveMoreVoicePhizPopup
        }

        override fun getCount(): Int {
            return treasuresInt
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            super.setPrimaryItem(container, position, `object`)
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Position must have a matching built view, so getCount must never be larger than the
            // number of views in viewArray.
            container.removeView(viewArray[position])
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            container.addView(viewArray[position])
            return viewArray[position]
        }

        /**
         * Sets the page count and then inflates one grid page per slice of ten items, adding each
         * to the end of viewArray. Calling it a second time adds pages after the existing ones
         * rather than replacing them.
         */
        fun setTreasuresInt(
            treasuresInt: Int,
            phizItems: ArrayList<FindCanGetTreasureInfo.TreasuresBean>
        ) {
            this.treasuresInt = treasuresInt
            var fireshIndex = 1   //刷新标记；
            // The loop counts from 1 to treasuresInt inclusive, and the break on the last index
            // ends it at the same point; treasuresInt 3 builds the slices for 0, 1 and 2.
            while (fireshIndex <= treasuresInt) {
                val view = View.inflate(
                    AppContext.appContext,
                    R.layout.lian_live_pw_mai_modify_view_phiz,
                    null
                )
                val gridView = view.findViewById<View>(R.id.live_voice_grid_view) as GridView
                val adapter = PhizAdapter(
                    refreshAdapter(phizItems, fireshIndex - 1),
                    if (liveMoreVoicePhizPopup != null) liveMoreVoicePhizPopup.context else null
                )
                gridView.adapter = adapter
                viewArray.add(view)//存入视图；
                gridView.onItemClickListener =
                    AdapterView.OnItemClickListener { parent, view, position, id ->
                        //表情点击发送；
                        if (System.currentTimeMillis() - lastClickTime < 3000) {
                            ToastUtil.showLongToast("别点那么快哦")
                            return@OnItemClickListener
                        }
                        val para = parent.getItemAtPosition(position) as FindCanGetTreasureInfo.TreasuresBean
                        val emotionBaen = EmotionBaen()
                        emotionBaen.emotionId = para.id
                        emotionBaen.emotionType = para.type
                        // Type 1 draws a result from 0 to 5 and type 2 from 0 to 2; any other type
                        // gets -1.
                        emotionBaen.emotionResult = when (para.type) {
                            1 -> Random().nextInt(6)
                            2 -> Random().nextInt(3)
                            else -> -1
                        }
                        try {
                            // Only this branch passes the emotion object; the other branch sends
                            // without it.
                            if ("所有人" == publicChatObject.nickname) {
                                DrawerClientManager.getInstance()
                                    .sendChatMessage(
                                        3,
                                        AppContext.currentUser,
                                        publicChatObject,
                                        -1,
                                        "",
                                        null,
                                        null,
                                        null,
                                        emotionBaen,
                                        0
                                    )
                            } else {
                                DrawerClientManager.getInstance().sendMessage(
                                    3,
                                    AppContext.currentUser,
                                    publicChatObject,
                                    publicChatObject.os,
                                    ""
                                )
                            }
                            // Updated only when the send returns without a JSONException, so a
                            // failed send does not start the three-second wait.
                            lastClickTime = System.currentTimeMillis()
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                if (fireshIndex == treasuresInt) break
                fireshIndex++
            }
        }

        /**
         * Returns the index-th block of ten items as a subList view of the shared list. For 23
         * items: index 0 gives 0..10, index 1 gives 10..20 because 1 < 23/10 = 2, and index 2
         * gives the tail 20..23.
         */
        private fun refreshAdapter(
            `data`: ArrayList<FindCanGetTreasureInfo.TreasuresBean>,
            index: Int
        ): List<FindCanGetTreasureInfo.TreasuresBean> {
            // Page 0 is handled on its own so that a list shorter than ten still forms one partial
            // page.
            return if (index == 0) {
                if (`data`.size >= 10) {
                    `data`.subList(index, 10)
                } else {
                    `data`.subList(index, `data`.size)
                }
            } else {
                if (index < `data`.size / 10) {
                    `data`.subList(index * 10, (index + 1) * 10)
                } else {
                    `data`.subList(index * 10, `data`.size)
                }
            }
        }

    }

}
