/*
 * Shows a full-width, bottom-anchored dialog that lists activity banners in a two-column grid.
 * Each cell binds only items that are ActivityInformation, loading the poster image and the
 * activity name. Tapping a poster passes the cell's position to the click listener and closes the
 * dialog. show and dismiss act only while the context is an Activity that is neither finishing nor
 * destroyed.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.ActivityInformation
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.PluginWrapContentGridLayoutManager
import com.lorrarel.main.view.banner.live.RecentIBanner
import listener.OnPasterClickListener
import java.net.MalformedURLException

/**
 * 描述：直播间活动列表弹窗
 */
class PasterActivityMoreDialog(
    val mContext: Context,
    val mBannerData: List<RecentIBanner>,
    var mClickListener: OnPasterClickListener? = null
) : BaseDialog(mContext) {

    override fun widthIsMathParent(): Boolean {
        return true
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_live_activity_more_number
    }

    override fun isLocatedAtBottom(): Boolean {
        return true
    }

    @Throws(MalformedURLException::class)
    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(R.id.activityList)?.apply {
            layoutManager = PluginWrapContentGridLayoutManager(mContext, 2)
            // The adapter reads mBannerData directly, so the list's order sets the positions that
            // the listener receives.
            adapter = object : BaseQuickAdapter<RecentIBanner, BaseViewHolder>(
                R.layout.item_search_activity_mainpage,
                mBannerData
            ) {
                override fun convert(helper: BaseViewHolder?, item: RecentIBanner?) {
                    (item as? ActivityInformation)?.let {
                        ImageLoader.loadImageCacheData(
                            mContext, it.posterbg,
                            helper?.getView<ImageView>(R.id.activityIv)
                        )
                        helper?.setText(R.id.activityNameTv, it.activity_name)

                        helper?.getView<View>(R.id.activityIv)?.setOnClickListener {
                            // layoutPosition is read at click time, so it gives the cell's current
                            // position, not the one it had when bound; the listener gets an index,
                            // not the item.
                            mClickListener?.onPasterClick(helper.layoutPosition)
                            this@PasterActivityMoreDialog.dismiss()
                        }
                    }
                }
            }
        }
    }

    override fun dismiss() {
        // Adds an isDestroyed check on top of isFinishing; with a non-Activity context neither
        // show nor dismiss has any effect.
        if (mContext is Activity && !mContext.isFinishing && !mContext.isDestroyed) {
            super.dismiss()
        }
    }

    override fun show() {
        if (mContext is Activity && !mContext.isFinishing && !mContext.isDestroyed) {
            super.show()
        }
    }
}
