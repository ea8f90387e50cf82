/*
 * Shows the teen-mode video feed as a two-column staggered grid and lets the user open a video or
 * switch back to full mode. onCreate runs its steps in a fixed order: layout, push unregistration,
 * registration in the application's activity list, status-bar padding, views, listeners, then the
 * first load. loadData fetches the recommend list, switches to the main thread and moves the
 * StateThreadView between loading, empty and content. It runs again on every onResume and whenever
 * the state view asks for a refresh. The activity is added to the application's list in onCreate
 * and removed from it in onDestroy.
 */
package com.lorrarel.main.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.lorrarel.main.R
import com.lorrarel.main.adapter.AttentionVideoListAdapter
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.VideoRoomBean
import com.lorrarel.main.common.VideoRecommendHelper
import com.lorrarel.main.common.util.ThreadUtil
import com.lorrarel.main.push.tpns.TPNSManager
import com.lorrarel.main.view.StateThreadView
import session.AppContext
import statusbar.StatusBarUtil

/**
 * 青少年模式视频列表界面
 */
class TeenagersListActivity : AppCompatActivity() {

    private var videoListAdapter: AttentionVideoListAdapter? = null
    private lateinit var layoutManager: StaggeredGridLayoutManager

    companion object {
        /**
         * NEW_TASK together with CLEAR_TASK clears the target task so this list becomes its root.
         * When isFull is true the caller is finished as well, which requires context to be an
         * Activity or the cast throws.
         */
        fun start(context: Context, isFull: Boolean) {
            val intent = Intent(context, TeenagersListActivity::class.java)
            intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    )
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            context.startActivity(intent)
            if (isFull) (context as Activity).finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_teenager_end)
        TPNSManager.unregisterPush()
        NineShowApplication.getInstance().addActivity(this)
        setStatusBar()
        initView()
        initEvents()
        loadData()
    }

    private fun initEvents() {
        // This must run after initView, because the adapter is null before then and the safe call
        // would skip the listener without any error. The tapped position and the adapter's current
        // data are passed to PureModeVideoActivity.
        videoListAdapter?.setOnItemClickListener { adapter, view, position ->
            videoListAdapter?.let {
                PureModeVideoActivity.start(
                    1,
                    this@TeenagersListActivity,
                    position,
                    it.data as ArrayList<VideoRoomBean.VideoInfo>
                )
            }
        }
        findViewById<TextView?>(R.id.enterFullMode)?.setOnClickListener {
            TeenagersAcitvity.start(this@TeenagersListActivity,false)
        }
    }

    private fun initView() {
        layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // GAP_HANDLING_NONE stops the layout from moving items between the two columns to fill
        // gaps after scrolling.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE

        val videoRv = R.id.videoRv

        findViewById<RecyclerView?>(videoRv)?.layoutManager = layoutManager
        videoListAdapter = AttentionVideoListAdapter(
            this@TeenagersListActivity, null, false
        )
        findViewById<RecyclerView?>(videoRv)?.adapter = videoListAdapter

        findViewById<com.lorrarel.main.view.StateThreadView?>(R.id.sv_state_view)?.let {
            it.onRefreshListener = object : StateThreadView.StateRefreshListener {
                override fun onRefreshView() {
                    loadData()
                }
            }
        }
    }

    private fun loadData() {
        val stateView = findViewById<com.lorrarel.main.view.StateThreadView?>(R.id.sv_state_view)
        stateView?.showLoading()
        // A null result and an empty result both show the empty state; otherwise the adapter's
        // data is replaced as a whole rather than appended.
        VideoRecommendHelper.requestRecommendList { videoObjList ->
            ThreadUtil.runOnMainThread {
                if (videoObjList == null || videoObjList.isEmpty()) {
                    findViewById<com.lorrarel.main.view.StateThreadView?>(R.id.sv_state_view)?.showEmpty()
                } else {
                    findViewById<com.lorrarel.main.view.StateThreadView?>(R.id.sv_state_view)?.showContent()
                    videoListAdapter?.setNewData(videoObjList)
                }
            }
        }
    }

    private fun setStatusBar() {
        StatusBarUtil.setTransparent(this)

        // The status bar is made transparent, so the title is moved down by the status bar height.
        // The title's layout params must be ConstraintLayout params or the cast throws.
        val statusBarHeight = AppContext.getStatusBarHeight(this)
        val titleTv = findViewById<TextView?>(R.id.titleTv)
        titleTv?.let {
            val lm = it.layoutParams as ConstraintLayout.LayoutParams
            lm.topMargin = statusBarHeight
        }
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebinds every item so the grid redraws for the new configuration.
        videoListAdapter?.notifyDataSetChanged()
    }
    override fun onResume() {
        super.onResume()
        loadData()
    }
    override fun onDestroy() {
        super.onDestroy()
        NineShowApplication.getInstance().removeActivity(this)
    }
}
