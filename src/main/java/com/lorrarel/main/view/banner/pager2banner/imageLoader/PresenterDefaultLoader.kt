/*
 * Fills banner pages: createView inflates one layout whose CardView webContainer bindView then
 * fills by the item's type. Type 0 shows a poster image, type 10 a ViedoBannerWebView, and other
 * types leave the container untouched. A child already in the container is reused when its class
 * fits the type, otherwise the container is cleared and a new one added. Newly built web views
 * join the shared bannerWebViews list when one is given, and their gone callback passes the bound
 * ActivityInformation to goneViewListener. Any exception during binding is logged and swallowed.
 */
package com.lorrarel.main.view.banner.pager2banner.imageLoader

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.cardview.widget.CardView

import com.lorrarel.main.R
import com.lorrarel.main.bean.ActivityInformation
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.banner.live.RecentIBanner
import com.lorrarel.main.view.liveroom.ViedoBannerWebView

import java.util.LinkedList

/**
 * 轮播页的默认加载器，按类型显示图片或网页
 */
class PresenterDefaultLoader : BaseBannerPresenter {

    /**
     * Handed to each ViedoBannerWebView built after it is set; web views already created keep the
     * value they got.
     */
    var roomInfo: RoomInfo? = null

    override fun createView(parent: ViewGroup, viewType: Int): View {
        // attachToRoot is false because the pager attaches the page itself; parent only supplies
        // layout params.
        return LayoutInflater.from(parent.context).inflate(
            R.layout.item_banner_web_type_live_forget,
            parent,
            false
        )
    }

    /**
     * position is used only for logging; everything shown comes from content.
     */
    override fun bindView(targetView: View, content: Any, position: Int) {
        try {
            LogUtil.logWarnWithTag("PresenterDefaultLoader", "position-->$position")
            // content must be both a RecentIBanner, for type, and an ActivityInformation, for
            // sizes and URLs; a failed cast goes to the catch and leaves the page as it was.
            val  banner = content as RecentIBanner
            val bg = banner as ActivityInformation
            val webContainer: CardView = targetView.findViewById(R.id.webContainer)
            when(banner.type) {
                0 -> {
                    LogUtil.logWarnWithTag("PresenterDefaultLoader", "posterbg-->${bg.posterbg}")
                    // Image pages get square corners while web pages get a 5f radius.
                    webContainer.setRadius(0f)
                    // A recycled ImageView reloads the image and takes the new item's size.
                    if (webContainer.childCount > 0 && webContainer.getChildAt(0) is ImageView) {
                        LogUtil.logWarnWithTag("PresenterDefaultLoader", "display-->imgContainer")
                        val context = targetView.context
                        val posterbg = bg.posterbg
                        val getChildAt = webContainer.getChildAt(0)
                        // Width and height come from the item in dp, converted by dpIntToPx, and
                        // the image sits bottom-centred in the card.
                        getChildAt.layoutParams = FrameLayout.LayoutParams(dpIntToPx(context, bg.activityWidth),
                            dpIntToPx(context, bg.activityHeight), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
                        ImageLoader.loadImageCacheData(context,  posterbg, getChildAt as ImageView)
                    } else {
                        val img = ImageView(targetView.context)
                        // Clears any leftover web view or other child so the card holds only the
                        // new image.
                        webContainer.removeAllViews()
                        val width = dpIntToPx(targetView.context, bg.activityWidth)
                        val height = dpIntToPx(targetView.context, bg.activityHeight)
                        val layoutParams = FrameLayout.LayoutParams(width, height, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
                        webContainer.addView(img, layoutParams)
                        ImageLoader.loadImageCacheData(targetView.context, bg.posterbg, img)
                    }
                }
                10 ->{
                    LogUtil.logWarnWithTag("PresenterDefaultLoader", "bannerUrl-->${bg.bannerUrl}")
                    LogUtil.logWarnWithTag("PresenterDefaultLoader", "display-->webContainer" +
                            " childCount-->${webContainer.childCount}")
                    webContainer.setRadius(5f)
                    // A reused web view gets the new URL, size and a gone listener for the
                    // current item.
                    if (webContainer.childCount > 0 && webContainer.getChildAt(0) is ViedoBannerWebView) {
                        LogUtil.logWarnWithTag("PresenterDefaultLoader", "display-->webContainer")
                        val viewChild = webContainer.getChildAt(0) as ViedoBannerWebView
                        viewChild.setBannerWebViewUrl(bg.bannerUrl)
                        viewChild.setBannerWidthHeight(bg.activityWidth, bg.activityHeight)
                        // Reassigned on every bind so the callback reports the item now shown, not
                        // the one the view was built for.
                        viewChild.goneViewListener = {
                            goneViewListener?.invoke(bg)
                        }
                    } else {
                        LogUtil.logWarnWithTag("PresenterDefaultLoader", "create-->${bg.bannerUrl} " +
                                " bannerWebViewListSize:${bannerWebViews?.size}")
                        // roomInfo is read at creation time only.
                        val view = ViedoBannerWebView(targetView.context, roomInfo)
                        // Only new web views are recorded, since reused ones were added when
                        // built; with a null list nothing is tracked.
                        bannerWebViews?.add(view)
                        webContainer.removeAllViews()
                        // -1 is MATCH_PARENT on both axes; the item's size reaches the web view
                        // through setBannerWidthHeight rather than layout params.
                        val layoutParams = FrameLayout.LayoutParams(-1, -1, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
                        webContainer.addView(view, layoutParams)
                        view.setBannerWebViewUrl(bg.bannerUrl)
                        view.setBannerWidthHeight(bg.activityWidth, bg.activityHeight)
                        view.goneViewListener = {
                            goneViewListener?.invoke(bg)
                        }
                    }
                }
            }
        } catch (e : Exception){
            // The page may stay half bound, since steps before the exception are not undone.
            LogUtil.logWarnWithTag("PresenterDefaultLoader", e.message)
        }
    }

    /**
     * Every argument is optional and the fields are public vars, so they can also be set after
     * construction.
     */
    constructor(roomInfo: RoomInfo? = null, bannerWebViews: LinkedList<ViedoBannerWebView>? = null,
                goneViewListener: ((ActivityInformation) -> Unit)? = null) {
        this.roomInfo = roomInfo
        this.bannerWebViews = bannerWebViews
        this.goneViewListener = goneViewListener
    }

    /**
     * Owned by the caller, who receives every web view this loader creates.
     */
    var bannerWebViews: LinkedList<ViedoBannerWebView>? = null
    /**
     * Called from a web view's gone callback with the ActivityInformation bound to it at that
     * moment.
     */
    var goneViewListener: ((ActivityInformation) -> Unit)? = null
}
