/*
 * Shows recommended videos in a two-column staggered grid and, through its button, leaves this
 * mode for the page selected by the launch extra. onCreate first reads "location", then builds the
 * adapter in initView, and only then calls initEvents and loadData. Both of those reach the
 * adapter through its nullable field, so calling them earlier would silently do nothing. Tapping a
 * video opens PureModeVideoActivity with the whole current list and the tapped index.
 */
package com.lorrarel.main.activity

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
import com.lorrarel.main.login.MsLoginBookActivity
import com.lorrarel.main.view.shape.RoundTextView
import session.AppContext
import statusbar.StatusBarUtil

/**
 * 纯净模式视频列表页
 */
class PureModeVideoListActivity : AppCompatActivity() {
    var videoListAdapter: AttentionVideoListAdapter? = null
    private var layoutManager: StaggeredGridLayoutManager? = null
    /**
     * 入口来源：0 进入权限提示页，2 进入登录页
     */
    private var location: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mode_video_pure_lucky_list)
        NineShowApplication.getInstance().addActivity(this)
        setStatusBar()
        // A missing intent or a missing extra both give 0, so the button falls back to the
        // permission prompt page.
        location = intent?.extras?.getInt("location") ?: 0
        initView()
        initEvents()
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        NineShowApplication.getInstance().removeActivity(this)
    }

    private fun loadData() {
        // A null result leaves the list as it is. A non-null result replaces the adapter's whole
        // data set, and that update goes through ThreadUtil.post instead of running inside the
        // callback.
        VideoRecommendHelper.requestRecommendList {
            if (it != null) {
                ThreadUtil.post { videoListAdapter?.setNewData(it) }
            }
        }
    }

    private fun initView() {
        layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // With GAP_HANDLING_NONE the manager does not move items between the two spans to close
        // gaps after layout.
        layoutManager?.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        findViewById<RecyclerView>(R.id.videoRv)?.layoutManager = layoutManager
        videoListAdapter = AttentionVideoListAdapter(this, null, false)
        findViewById<RecyclerView>(R.id.videoRv)?.adapter = videoListAdapter
    }

    private fun setStatusBar() {
        StatusBarUtil.setTranslucent(this)
        val statusBarHeight = AppContext.getStatusBarHeight(this)
        val titleTv = findViewById<TextView>(R.id.titleTv)
        if (titleTv != null) {
            val layoutParams = titleTv.layoutParams
            (layoutParams as ConstraintLayout.LayoutParams).topMargin = statusBarHeight
            titleTv.text = getString(R.string.app_name)
        }
    }

    private fun initEvents() {
        videoListAdapter?.setOnItemClickListener { adapter, view, position ->
            videoListAdapter?.let {
                PureModeVideoActivity.start(location, this, position, it.data as ArrayList<VideoRoomBean.VideoInfo>)
            }
        }
        //进入权限提示页或登录页
        findViewById<RoundTextView>(R.id.enterFullMode)?.setOnClickListener {
            // Any value other than 0 or 2 makes the button do nothing. Each branch finishes this
            // page, so back does not return to it.
            if(location == 0){
                val intent = Intent(this, PermissionPromptActivity::class.java)
                startActivity(intent)
                finish()
            }else if(location == 2){
                val intent = Intent(this, MsLoginBookActivity::class.java)
                startActivity(intent)
                finish()
            }

        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebinds every item so they are drawn again for the new configuration.
        videoListAdapter?.notifyDataSetChanged()
    }
}
