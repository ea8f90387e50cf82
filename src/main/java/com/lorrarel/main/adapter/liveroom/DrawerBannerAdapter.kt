/*
 * Turns a list of banner items into RecyclerView rows, choosing one of three renderings from each
 * item's type. Type 2 draws a first-recharge poster from the current user's recharge state, and
 * type 10 hosts an embedded web view. Any other type loads a poster image sized from the item's
 * width and height. Web views are cached per adapter position, so rebinding a position moves the
 * same instance into whichever holder shows it, while setNewData and onRelease destroy the cache.
 * The type chosen by getItemViewType decides both the holder class built in onCreateViewHolder and
 * the cast made in onBindViewHolder, so the two must stay in step.
 */
package com.lorrarel.main.adapter.liveroom

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.bean.ActivityInformation
import com.lorrarel.main.bean.BaseRoomInfo
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.banner.live.BannerAffectionBean
import com.lorrarel.main.view.banner.live.RecentIBanner
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.dpToPx
import com.lorrarel.main.view.liveroom.ViedoBannerWebView
import com.lorrarel.main.view.shape.RoundTextView
import session.AppContext
import java.util.LinkedList

/**
 * A null context skips the web-view branch when binding, and roomInfo is passed unchanged to every
 * web view this adapter creates.
 */
class DrawerBannerAdapter(
    val context: Context?,
    val roomInfo: BaseRoomInfo? = null,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onItemClickListener: OnItemClickListener? = null
    /**
     * Only setNewData refills this list, and it does so in place. If the list is set to null, the
     * count drops to 0 and setNewData no longer adds anything.
     */
    var bannerList: LinkedList<RecentIBanner>? = LinkedList()
    /**
     * Keyed by adapter position, not by item, so a cached web view outlives holder recycling and
     * is reused for the same position until onRelease clears the map.
     */
    private val bannerWebViewMap = mutableMapOf<Int, ViedoBannerWebView>()

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    override fun getItemCount(): Int {
        bannerList?.let {
            return if (it.size == 0) 0 else it.size
        } ?: return 0
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holder casts below depend on onCreateViewHolder's mapping: 2 and any unknown type give
        // LiveBannerFirstHolder, and 10 gives LiveBannerWebViewHolder. The item must also match
        // its type, BannerAffectionBean for 2 and ActivityInformation otherwise, or the cast
        // throws ClassCastException.
        val type = getItemViewType(position)
        when (type) {
            // 首充活动海报
            2 -> {
                val view = (holder as LiveBannerFirstHolder).view
                val bannerAffectionBean = bannerList?.get(position) as BannerAffectionBean
                setTypeFirstData(view, bannerAffectionBean)
            }

            // H5 海报
            10 -> {
                if (context != null) {
                    val information = bannerList?.get(position) as ActivityInformation
                    val webViewContainer =
                        (holder as DrawerBannerAdapter.LiveBannerWebViewHolder).view.findViewById<CardView>(
                            R.id.webContainer
                        )
                    // A recycled holder may still contain the web view of the position it showed
                    // before, so its container is emptied first.
                    webViewContainer.removeAllViews()
                    val webView = bannerWebViewMap[position] ?: ViedoBannerWebView(context, roomInfo)
                    if (bannerWebViewMap[position] == null) {
                        bannerWebViewMap[position] = webView
                    }
                    // The cached view may still be attached to another holder's container, and
                    // Android's addView throws IllegalStateException for a child that already has
                    // a parent.
                    if (webView.parent != null) {
                        val parent = webView.parent as ViewGroup
                        parent.removeView(webView)
                    }
                    webView?.setBannerWebViewUrl(information.bannerUrl)
                    // -1 is MATCH_PARENT for both width and height, with an 8dp bottom margin.
                    val frameLayoutParams =
                        FrameLayout.LayoutParams(-1, -1, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
                    frameLayoutParams.bottomMargin = dpToPx(context, 8F)
                    webViewContainer.addView(
                        webView,
                        frameLayoutParams
                    )
                    // The banner size is applied only after the view has been attached to the
                    // container.
                    webView.setBannerWidthHeight(information.activityWidth, information.activityHeight)
                }
            }

            else -> {
                val view = (holder as LiveBannerFirstHolder).view
                val information =
                    bannerList?.get(position) as ActivityInformation

                //设置高宽不同尺寸处理
                var coverView: ImageView = view.findViewById(R.id.iv_img)
                // Any exception while sizing or loading, such as missing layout params, is
                // swallowed, so a bad item leaves its cover unchanged instead of crashing the
                // bind.
                runCatching {
                    coverView.layoutParams.width =
                        dpIntToPx(coverView.context, information.activityWidth)
                    coverView.layoutParams.height =
                        dpIntToPx(coverView.context, information.activityHeight)
                    //是否去重新加载
                    if (coverView.tag == null ||
                        !TextUtils.equals(
                            coverView.tag.toString(),
                            information.posterbg
                        )
                    ) {
                        // Reached on a first bind (tag null) or when the poster URL differs from
                        // the one last loaded into this view. Rebinding the same URL skips the
                        // reload.
                        ImageLoader.loadImageCacheData(
                            coverView.context, information.posterbg, coverView
                        )
                        coverView.tag = information.posterbg
                    }
                }
            }
        }
        // The listener is looked up at click time, but the position is the one captured at bind,
        // so the reported item is the one at that index when the click happens.
        holder.itemView.setOnClickListener {
            onItemClickListener?.onItemClick(it, position, bannerList?.get(position))
        }
    }

    /**
     * Types 2 and any unrecognised type share the same poster layout; only type 10 inflates the
     * web-view layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder = when (viewType) {
            2 -> {
                LiveBannerFirstHolder(
                    LayoutInflater.from(context).inflate(
                        R.layout.item_seek_banner_layout_ad,
                        parent,
                        false,
                    ),
                )
            }
            10 -> {
                LiveBannerWebViewHolder(
                    LayoutInflater.from(context).inflate(
                        R.layout.item_banner_web_type_live_forget,
                        parent,
                        false,
                    ),
                )
            }
            else -> {
                LiveBannerFirstHolder(
                    LayoutInflater.from(context).inflate(
                        R.layout.item_seek_banner_layout_ad,
                        parent,
                        false,
                    ),
                )
            }
        }
        return holder
    }

    /** 获取item类型 */
    override fun getItemViewType(position: Int): Int {
        // Every item must have a non-null type, and bannerList must be non-null here, or the !!
        // operators throw.
        val recentIBanner: RecentIBanner? = bannerList!![position]
        return recentIBanner!!.type!!
    }

    fun setNewData(list: LinkedList<RecentIBanner>) {
        // An empty list is ignored, so the old items stay on screen and this method cannot be used
        // to clear the adapter.
        if (list.size == 0) return
        // New items may occupy old positions, so cached web views are destroyed and new ones are
        // created on the next bind.
        onRelease()
        bannerList?.clear()
        bannerList?.addAll(list)
        notifyDataSetChanged()
    }

    class LiveBannerFirstHolder(val view: View) : RecyclerView.ViewHolder(view)

    /**
     * With recharge_day 2 or 3, the matching poster is shown. If get_gift_last_time is 0, the
     * "claim tomorrow" text appears and the countdown row is hidden; otherwise the countdown row
     * shows that value. Any other day, or no recharge data, shows the first poster with both
     * hidden.
     */
    private fun setTypeFirstData(view: View?, bean: BannerAffectionBean) {
        val ivImage: ImageView? = view?.findViewById(R.id.iv_img)
        val tvExperience2: RoundTextView? = view?.findViewById(R.id.bannerTv)
        val rlNew3: View? = view?.findViewById(R.id.rl_new3)
        val tvHour2: RoundTextView? = view?.findViewById(R.id.bannerHour)
        val tvMinutes2: RoundTextView? = view?.findViewById(R.id.bannerMinutes)

        if (AppContext.currentUser
                ?.getNewRecharge() != null && AppContext.currentUser
                ?.getNewRecharge()?.recharge_day == 2
        ) {
            ivImage?.setImageResource(R.drawable.first_recharge_new_2)
            //提示明天领奖
            if (AppContext.currentUser
                    ?.getNewRecharge()?.get_gift_last_time == 0
            ) {
                tvExperience2?.setText("待明日领取")
                tvExperience2?.visibility = View.VISIBLE
                rlNew3?.visibility = View.GONE
            } else {
                tvExperience2?.visibility = View.GONE
                rlNew3?.visibility = View.VISIBLE
                // The countdown is written only when both its hour and minute views exist in the
                // layout.
                if (tvHour2 != null && tvMinutes2 != null) {
                    CommonUtil.setCountdownText(
                        AppContext.currentUser
                            ?.getNewRecharge()?.get_gift_last_time!!, tvHour2, tvMinutes2
                    )
                }
            }
        } else if (AppContext.currentUser
                ?.getNewRecharge() != null && AppContext.currentUser
                ?.getNewRecharge()?.recharge_day == 3
        ) {
            ivImage?.setImageResource(R.drawable.first_recharge_new_3)
            if (AppContext.currentUser
                    ?.getNewRecharge()?.get_gift_last_time == 0
            ) {
                tvExperience2?.setText("待明日领取")
                tvExperience2?.visibility = View.VISIBLE
                rlNew3?.visibility = View.GONE
            } else {
                tvExperience2?.visibility = View.GONE
                rlNew3?.visibility = View.VISIBLE
                if (tvHour2 != null && tvMinutes2 != null) {
                    CommonUtil.setCountdownText(
                        AppContext.currentUser
                            ?.getNewRecharge()?.get_gift_last_time!!, tvHour2, tvMinutes2
                    )
                }
            }
        } else {
            ivImage?.setImageResource(R.drawable.first_recharge_new_1)
            tvExperience2?.visibility = View.GONE
            rlNew3?.visibility = View.GONE
        }

    }

    class LiveBannerWebViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    }

    /**
     * Each destroy call is wrapped separately, so one failing web view does not stop the rest from
     * being destroyed. Clearing the map makes the next bind build fresh views.
     */
    fun onRelease() {
        bannerWebViewMap.forEach { (_, webView) ->
            kotlin.runCatching {
                webView.destroyWebView()
            }
        }
        bannerWebViewMap.clear()
    }


    interface OnItemClickListener {


        /**
         * objects is the item at the clicked position, or null when bannerList is null.
         */
        fun onItemClick(view: View?, position: Int, objects: RecentIBanner?)

    }

}
