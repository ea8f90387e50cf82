/*
 * Shows the signed-in user's uploaded cover videos in a two-column grid with pull-to-refresh,
 * plays one muted video at a time, deletes items on long press, and starts the upload flow. On
 * view creation, initViews builds the adapter and calls autoRefresh, which reaches onRefresh and
 * then getData; getData stores the response in coverData and fills the adapter. Uploading goes
 * openPhotos, then showDialog, then either a plugin download screen or a storage permission
 * request and the album picker. The picked path goes through onActivityResult to startPlugin, and
 * the editor's success result triggers getData again. coverData is shared state: openPhotos reads
 * its upload quota and startPlugin reads its file size limit.
 */
package com.lorrarel.main.fragment.cover

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selector.picture.EasyPhotos

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.activity.AdvertiseActivity
import com.lorrarel.main.activity.VideoDialogDownloadActivity
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.CoverList
import com.lorrarel.main.bean.VideoCoverList
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.AppPreferences
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.DensityUtil
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.PluginLauncher
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.manager.PermissionRequester
import com.lorrarel.main.fragment.BasePagerFragment
import com.lorrarel.main.fragment.liveroom.LiveRoomUserFragment
import com.lorrarel.main.view.PictureSelectorDialog
import com.lorrarel.main.view.PluginWrapContentGridLayoutManager
import com.lorrarel.main.view.VideoCoverRemindDeleteDialog
import com.lorrarel.main.view.alivideoview.NineShowLableVideoView
import com.lorrarel.main.view.dpIntToPx
import com.selector.picture.entity.Photo
import com.tencent.qcloud.tim.uikit.utils.GlideEngine



import session.AppContext
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * The fragment is its own click listener for the header buttons and its own refresh listener, so
 * pulling the list down or calling autoRefresh ends in getData.
 */
class VideoCoverFragment : BasePagerFragment(), View.OnClickListener, OnRefreshListener {
    private var rootView: View? = null
    private var backBtn: View? = null
    private var uploadTv: TextView? = null
    private var uploadTipsTv: TextView? = null
    private var videoCoverList: RecyclerView? = null
    private var smartRefreshLayout: SmartRefreshLayout? = null
    private lateinit var videoCoverAdapter: BaseQuickAdapter<CoverList, BaseViewHolder>
    /**
     * Latest successful list response; it is null until the first getData succeeds, and until then
     * openPhotos skips the quota check and startPlugin uses its default size limit.
     */
    private var coverData: VideoCoverList? = null
    private var pictureSelectorDialog: PictureSelectorDialog? = null
    private var tipsIv: View? = null
    /**
     * Square side of each grid cell: half of the screen width after 30dp is taken off. For
     * example, a 1080px screen at density 3 loses 90px, giving (1080 - 90) / 2 = 495px.
     */
    var itemWidth: Int = 0
    private var emptyView: View? = null
    /**
     * Request code shared by the storage permission request and the album picker result.
     */
    private val REQUEST_CODE_VIDEO = 1013

    /**
     * Returned by the plugin editor activity after an upload; onActivityResult then reloads the
     * list.
     */
    private val REQUEST_CODE_VIDEO_UPLOAD_SUCCESS = 1014

    /**
     * Used for the download screen that showDialog and onActivityResult start; an OK result runs
     * openPhotos again.
     */
    private val REQUEST_CODE_VIDEO_OPEN_PHOTOS = 1015

    /**
     * Does nothing if id or position is null. The request is tagged with LiveRoomUserFragment's
     * class, the same tag that onDestroy cancels. The position is the adapter index captured at
     * long-press time, and it is removed directly rather than reloading the list.
     */
    fun deleteVideoCover(id: Int?, position: Int?) {
        activity?.let { activity ->
            if (id != null && position != null) {
                val proDialog = CommonUtils.createCommonDialog(activity, "删除中...", true)
                proDialog?.show()
                KlevelHttpHelper.getInstance().deleteVideoCover(LiveRoomUserFragment::class.java, id, { m, desc ->
                    run {
                        proDialog?.dismiss()
                        if (m != null) {
                            // Only code 200 removes the row; any other code, or a failure
                            // callback, just closes the progress dialog.
                            if (m.code == 200) {
                                this@VideoCoverFragment.activity?.let {
                                    if (videoCoverAdapter != null) {
                                        videoCoverAdapter.remove(position)
                                        ToastUtil.showToast("删除成功")
                                    }
                                }

                            }
                        }
                    }

                }, { _, _ ->
                    proDialog?.dismiss()
                })


            }
        }
    }

    /**
     * The request sends empty params. Every callback first ends the refresh animation. A response
     * that is not 200, or has null info, changes nothing else. A 200 response with null data only
     * shows the server message.
     */
    private fun getData() {
        HttpClient.getInstance()
            .getPlain("https://api.app.example/anchor/videoList", NSRequestParams(), object :
                JsonHttpResponseHandler<VideoCoverList>() {
                override fun onSuccess(
                    code: Int,
                    msg: String?,
                    extra: String?,
                    info: VideoCoverList?
                ) {
                    smartRefreshLayout?.runCatching { finishRefresh() }
                    if (code == 200 && info != null) {
                        coverData = info
                        val data = info.data
                        if (data != null) {
                            // The upload button is enabled and darkened only after a list has
                            // loaded, which is why openPhotos can normally expect coverData to be
                            // set.
                            uploadTv?.setEnabled(true)
                            uploadTv?.setTextColor(Color.parseColor("#333333"))
                            uploadTipsTv?.runCatching {
                                visibility = View.VISIBLE
                                // The tip shows the monthly upload allowance taken from the
                                // response.
                                text =
                                    "动态封面每月仅支持上传${data.uploadCount}次，仅支持mp4视频"
                            }

                            // Replaces the whole list; an empty list makes the adapter show the
                            // empty view set in initViews.
                            videoCoverAdapter.setNewData(data.list)
                            // Pull-to-refresh stays enabled only when the list has items. For
                            // example, with 0 videos it is turned off and the list is shown only
                            // by the first autoRefresh or after an upload.
                            smartRefreshLayout?.runCatching { setEnableRefresh(data.list!!.isNotEmpty()) }
                        } else {
                            ToastUtil.showToast(info.message)
                        }


                    }
                }

                override fun onFailure(statusCode: Int, errorMsg: String) {
                    smartRefreshLayout?.runCatching { finishRefresh() }
                }
            })
    }

    /**
     * The inflated hierarchy is cached in rootView, so a recreated view returns the same views;
     * initViews still runs again from onViewCreated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (rootView == null) {
            this.rootView = inflater.inflate(R.layout.fragment_cover_bottom_video, container, false)
        }
        return rootView
    }

    /**
     * The adapter must be assigned before autoRefresh at the end, because that refresh leads to
     * getData, which calls setNewData on the lateinit adapter.
     */
    private fun initViews() {
        itemWidth = (DensityUtil.getScreenWidth(context)
            .minus(DensityUtil.dip2px(context, 30F))) / 2
        emptyView = View.inflate(context, R.layout.layout_list_cover_video_on_empty, null)
        rootView?.runCatching {
            backBtn = findViewById<View?>(R.id.backBtn)
            tipsIv = findViewById(R.id.tipsIv)
            uploadTv = findViewById<TextView?>(R.id.uploadTv)
            uploadTipsTv = findViewById<TextView?>(R.id.uploadTipsTv)
            smartRefreshLayout =
                findViewById(R.id.smartRefreshLayout)
            videoCoverList =
                findViewById(R.id.videoCoverList)
            videoCoverAdapter = object :
                BaseQuickAdapter<CoverList, BaseViewHolder>(R.layout.item_be_video_cover) {
                // Both the cover image and the video view are sized to itemWidth square. The video
                // is prepared muted and looping but not started, so nothing plays until the play
                // icon is tapped.
                override fun convert(holder: BaseViewHolder, item: CoverList) {
                    val videoView = holder.getView<NineShowLableVideoView>(R.id.aliVideoView)
                    val coverImage = holder.getView<ImageView>(R.id.coverImage)
                    coverImage?.runCatching {
                        layoutParams?.apply {
                            width = itemWidth
                            height = itemWidth
                        }
                    }
                    videoView?.runCatching {
                        // The argument values are passed through unchanged to the video view.
                        setScaleMode(1, false)
                        setVideoPath(item.video_url)
                        setLoop(true)
                        setVolume(0f)
                        prepare()
                        layoutParams?.apply {
                            width = itemWidth
                            height = itemWidth
                        }

                    }
                    // Glide loads the video URL as a bitmap, giving a still frame that covers the
                    // unstarted video; the context comes from the root view receiver.
                    Glide.with(this@runCatching.context).asBitmap().load(item.video_url)
                        .into(coverImage)
                    // Status 1 gets one badge drawable and every other status gets the other. Taps
                    // on the play icon and long presses on the video layout are forwarded to the
                    // adapter's child listeners set below.
                    holder.setText(R.id.timeTv, item.times)
                        .setImageResource(
                            R.id.auditStateIv, if (item.status == 1)
                                R.drawable.dew_ic_video_cover_to_pass else R.drawable.ic_video_odds_cover_to_audit
                        )
                        .addOnClickListener(R.id.playIv)
                        .addOnLongClickListener(R.id.videoLayout)


                }

                // When a row scrolls off screen, its video is stopped, the stop icon is restored
                // and the cover is shown again, so a recycled holder starts without playback.
                override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
                    super.onViewDetachedFromWindow(holder)
                    LogUtil.logWarnSafe("onViewDetachedFromWindow")
                    holder.runCatching {
                        val videoView = getView<NineShowLableVideoView>(R.id.aliVideoView)
                        getView<ImageView>(R.id.playIv)?.setImageResource(R.drawable.ic_video_cover_item_holder_stop)
                        getView<ImageView>(R.id.coverImage)?.visibility = View.VISIBLE
                        videoView?.runCatching { stopPlay() }
                    }

                }

            }
            videoCoverList?.runCatching {
                setLayoutManager(PluginWrapContentGridLayoutManager(rootView.context, 2))
                addItemDecoration(decoration)
            }

            videoCoverAdapter.bindToRecyclerView(videoCoverList)
            videoCoverAdapter.setOnItemChildClickListener(object :
                BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, BaseViewHolder>,
                    view: View,
                    position: Int
                ) {
                    // Walks every adapter position; getViewByPosition returns null for rows that
                    // are not currently bound, and the safe calls skip them. The tapped row is
                    // toggled and all others are paused with their cover shown, so at most one
                    // video plays. For example, tapping row 2 while row 0 plays pauses row 0 and
                    // starts row 2.
                    val itemCount = videoCoverAdapter.itemCount
                    for (childPosition in 0..itemCount) {
                        val videoView =
                            videoCoverAdapter.getViewByPosition(childPosition, R.id.aliVideoView) as NineShowLableVideoView?
                        val playIv =
                            videoCoverAdapter.getViewByPosition(childPosition, R.id.playIv) as ImageView?
                        val coverImage =
                            videoCoverAdapter.getViewByPosition(childPosition, R.id.coverImage) as ImageView?
                        videoView?.runCatching {
                            if (childPosition == position) {
                                //点击播放暂停
                                if (!isPlaying()) {
                                    startPlay()
                                    playIv?.setImageResource(R.drawable.ic_video_cover_cover_item_play)
                                    coverImage?.visibility = View.INVISIBLE
                                } else {
                                    // When paused, the cover stays hidden, so the paused frame
                                    // stays on screen.
                                    pause()
                                    playIv?.setImageResource(R.drawable.ic_video_cover_item_holder_stop)

                                }

                            } else {
                                pause()
                                playIv?.setImageResource(R.drawable.ic_video_cover_item_holder_stop)
                                coverImage?.visibility = View.VISIBLE
                            }
                        }
                    }
                }

            })
            videoCoverAdapter.setOnItemChildLongClickListener(object :
                BaseQuickAdapter.OnItemChildLongClickListener {
                override fun onItemChildLongClick(
                    adapter: BaseQuickAdapter<*, BaseViewHolder>,
                    view: View,
                    position: Int
                ): Boolean {
                    // Only items with status 1 open the two-step delete dialogs, which are a
                    // prompt and then a confirmation. For any other status the long press is
                    // consumed without action.
                    val coverData: CoverList = adapter.data[position] as CoverList
                    coverData.let {
                        val status = it.status
                        if (status == 1) {
                            activity?.let { activity ->
                                VideoCoverRemindDeleteDialog.showDeleteDialog(activity) {
                                    run {
                                        VideoCoverRemindDeleteDialog.showConfirmDeleteDialog(
                                            activity
                                        ) {
                                            deleteVideoCover(it.id, position)
                                        }
                                    }
                                }
                            }

                        }
                    }

                    // Returning true marks the long press as handled.
                    return true
                }

            })
            if (emptyView != null) {
                runCatching { videoCoverAdapter.setEmptyView(emptyView) }
            }
        }
        smartRefreshLayout?.setOnRefreshListener(this@VideoCoverFragment)
        backBtn?.setOnClickListener(this@VideoCoverFragment)
        tipsIv?.setOnClickListener(this@VideoCoverFragment)
        uploadTv?.setOnClickListener(this@VideoCoverFragment)
        // Shows the refresh animation and fires onRefresh, which loads the first page of data.
        smartRefreshLayout?.autoRefresh()

    }

    /**
     * Every cell gets a 10dp top gap. Even positions, the left column, get the full divider on the
     * outer left and half on the inner right, and odd positions mirror that. With divider = 10dp,
     * a row uses 10 + 5 + 5 + 10 = 30dp of gaps, the same 30dp that itemWidth subtracts. A
     * position of NO_POSITION (-1) gives -1 % 2 = -1, so only the top offset is set.
     */
    val decoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.top = dpIntToPx(context, 10)
            val position: Int = parent.getChildAdapterPosition(view)
            when (position % 2) {
                0 -> {
                    outRect.left = divider
                    outRect.right = divider / 2
                }
                1 -> {
                    outRect.right = divider
                    outRect.left = divider / 2
                }
            }

        }
    }

    /**
     * Declared after decoration, but it is only read inside getItemOffsets, which runs after
     * construction has finished.
     */
    private val divider = dpIntToPx(context, 10)

    override fun onClick(v: View) {
        // Repeated taps within the helper's interval are dropped, so the upload flow or the
        // example page is not started twice.
        if (CommonUtils2.isFastDoubleClick()) {
            return
        }
        when (v.id) {
            R.id.backBtn -> {
                activity?.finish()
            }
            R.id.uploadTv -> {
                openPhotos()
            }
            R.id.tipsIv -> {
                val intent = Intent(activity, AdvertiseActivity::class.java)
                val url = "https://www.app.example/mActive/index.html#/video_cover"
                // The page address is passed through the domain replacement before
                // AdvertiseActivity opens it with sharing turned off.
                val suffixUrl = ConfigManager.getInstance().replaceDomain(url)
                intent.putExtra("url", suffixUrl)
                intent.putExtra("title", "封面视频示例")
                intent.putExtra("advertiseMentTitle", "封面视频示例")
                intent.putExtra("noShare", true)
                startActivity(intent)
            }
        }
    }

    /**
     * runCatching and let are inline, so the return exits openPhotos itself. With iscanUpload at 0
     * or below, the server message is shown if it is not empty and no picker opens. If coverData
     * is null, the check is skipped and showDialog runs.
     */
    private fun openPhotos() {
        coverData?.let { data ->
            runCatching {
                data.data?.let {
                    var isEmpty = (it.iscanUpload <= 0)
                    if (isEmpty) {
                        if (!TextUtils.isEmpty(data.message)) {
                            ToastUtil.showToast(data.message)
                        }
                        return
                    }
                }
            }

        }
        showDialog()
    }

    private fun showDialog() {
        // Skips everything while the host activity is missing or finishing, so no dialog is
        // attached to a dying window.
        if (activity != null && (activity?.isFinishing == false)) {
            //1.加载插件
            if (PluginLauncher.isPluginReady()) {
                // When the plugin is ready and showGameCenter is 0, only a long toast is shown.
                // Otherwise the download screen opens with loadtype 13.
                if (AppPrefs.getInstance().showGameCenter == 0) {
                    ToastUtil.showLongToast("维护中")
                    return
                }
                activity?.let {
                    val intent = Intent(it, VideoDialogDownloadActivity::class.java)
                    intent.putExtra("loadtype", 13)
                    it.startActivityForResult(intent, REQUEST_CODE_VIDEO_OPEN_PHOTOS)
                }
                return
            }
            activity?.let {
                //2.相册
                runCatching {
                    // The dialog is built once and reused. Its action asks for storage permission
                    // with REQUEST_CODE_VIDEO and opens the album only when every permission is
                    // granted.
                    if (pictureSelectorDialog == null) {
                        pictureSelectorDialog =
                            PictureSelectorDialog(it) {
                                PermissionRequester.getInstance()
                                    .requestStoragePermissionWithCode(activity, object :
                                        PermissionRequester.AllGrantedCallback {
                                        override fun allGranted() {
                                            startPhotoAlbum()
                                        }
                                    }, REQUEST_CODE_VIDEO)
                            }
                    }
                    pictureSelectorDialog?.show()
                }
            }

        }
    }


    private fun startPhotoAlbum() {
        activity?.runCatching {
            // Opens the album for exactly one video with camera entry enabled in five columns; the
            // picked list comes back to onActivityResult under REQUEST_CODE_VIDEO.
            EasyPhotos
                .createAlbum(this, true, GlideEngine.getInstance())
                .setFileProviderAuthority("com.lorrarel.main.provider")
                .setCount(1)
                .setMinCount(0)
                .onlyVideo()
                .setColumns(5)
                .start(REQUEST_CODE_VIDEO)

        }


    }

    private fun startPlugin(videoPath: String?) {
        val bundle =
            Bundle()
        // The bundle carries the session token, the device value from AppContext.extra, verifyId
        // and the video path for the plugin editor.
        bundle.putString("token", AppContext.currentUser?.token)
        bundle.putString("imei", AppContext.extra)
        bundle.putString("verifyId", NineShowApplication.verifyId)
        // ncode is the encoded form of the device value followed by "1" and a freshly generated
        // random id, so it differs on each launch.
        bundle.putString(
            "ncode", CommonUtil.encodeIfNotEmpty(
                AppContext.extra + "1" + CommonUtils.generateRandomId()
            )
        )
        bundle.putString("videoPath", videoPath)
        // 10 is used when no list has loaded yet; otherwise the server's uploadFileSize replaces
        // it.
        var uploadFileSizeLimit: Float = 10f
        coverData?.let {
            data ->
            data.data?.let {
                uploadFileSizeLimit =
                    it.uploadFileSize
            }

        }
        bundle.putFloat("uploadFileSizeLimit", uploadFileSizeLimit)
        // The editor activity runs from the plugin path stored in AppPrefs; its result comes back
        // with REQUEST_CODE_VIDEO_UPLOAD_SUCCESS.
        PluginLauncher.launchPlugin(
            this@VideoCoverFragment.activity,
            bundle,
            AppPrefs.getInstance().shortVideoPluginPath,
            "plugin-short-main",
            "com.lorrarel.main.fragment.cover.VideoEditorActivity",
            true,
            REQUEST_CODE_VIDEO_UPLOAD_SUCCESS
        )
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An album result is handled only when it is OK and carries data. If the plugin is ready,
        // the picked video is not used and the download screen opens instead, with the same
        // maintenance check as showDialog.
        if (requestCode == REQUEST_CODE_VIDEO && resultCode == Activity.RESULT_OK && data != null) {
            //1.加载插件
            if (PluginLauncher.isPluginReady()) {
                if (AppPrefs.getInstance().showGameCenter == 0) {
                    ToastUtil.showLongToast("维护中")
                    return
                }
                activity?.let {
                    val intent = Intent(it, VideoDialogDownloadActivity::class.java)
                    intent.putExtra("loadtype", 13)
                    it.startActivityForResult(intent, REQUEST_CODE_VIDEO_OPEN_PHOTOS)
                }
                return
            }
            val photo =
                data.getParcelableArrayListExtra<Photo>("keyOfEasyPhotosResult")

            // Only the first picked item's path is used; an empty or missing list starts nothing.
            photo?.let {
                if (!it.isEmpty()) {
                    val videoPath = it.get(0).path
                    LogUtil.logDebug("video path-->${videoPath}")
                    startPlugin(videoPath)
                }


            }


        } else if (requestCode == REQUEST_CODE_VIDEO_OPEN_PHOTOS && resultCode == Activity.RESULT_OK) {
            openPhotos()
        } else if (requestCode == REQUEST_CODE_VIDEO_UPLOAD_SUCCESS && resultCode == Activity.RESULT_OK && data != null) {
            // After an upload, the editor's message is shown if present and the list is reloaded
            // so the new cover appears.
            val extra = data.getStringExtra("msg")
            extra?.runCatching {
                ToastUtil.showToast(extra)
            }
            getData()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears the per-user video cover indicator, keyed by uid, only when a user is signed in.
        if (AppContext.currentUser != null) {
            AppPreferences.getInstance()
                .hideVideoCoverDot(AppContext.currentUser?.uid.toString())

        }
        initViews()
    }

    /**
     * Recomputes itemWidth for the new screen width and rebinds all rows so that convert applies
     * the new square size; any exception is swallowed so that rotation cannot crash the fragment.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try {
            getContext()?.runCatching {
                itemWidth = (DensityUtil.getScreenWidth(this)
                    .minus(DensityUtil.dip2px(this, 30F))) / 2
            }
            videoCoverAdapter?.runCatching {
                notifyDataSetChanged()
            }

        } catch (e: Exception) {
        }

    }


    override fun registerReceiver(): Boolean = false

    override fun configureBroadcastFilter(filter: IntentFilter) {
        super.configureBroadcastFilter(filter)
    }

    override fun onReceive(action: String, code: Int, bundle: Bundle?) {
        super.onReceive(action, code, bundle)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Closes the picker dialog if it is showing and drops it, detaches the refresh listener, and
     * cancels pending delete requests under the class tag used in deleteVideoCover.
     */
    override fun onDestroy() {
        super.onDestroy()
        pictureSelectorDialog?.runCatching {
            if (isShowing) {
                dismiss()
            }
        }
        pictureSelectorDialog = null
        smartRefreshLayout?.runCatching { setOnRefreshListener(null) }
        KlevelHttpHelper.getInstance().cancelCalls(LiveRoomUserFragment::class.java)
    }

    private fun showDeleteDialog() {

    }

    /**
     * Every pull-down and the initial autoRefresh reload the full list through getData.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        getData()
    }
}
