/*
 * Fills a grid of PersonCenterItemView cells, each taking its title, image resource and dot
 * visibility from a PercentGrideBean. The companion object defines integer type codes for the grid
 * entries, but the adapter itself never reads them. The codes run from 0 to 14 and then jump to
 * 16, so 15 is not defined here.
 */
package com.lorrarel.main.adapter

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.PercentGrideBean
import com.lorrarel.main.view.PersonCenterItemView

/**
 * @ClassName PercentGrideAdapter
 * @Description 通用九宫格
 */
class PercentGrideAdapter(data: List<PercentGrideBean>, val context: Context) :
    BaseQuickAdapter<PercentGrideBean, PercentGrideAdapter.PercentGrideHolder>(R.layout.item_percent_gride_can, data) {

    /**
     * Does nothing when either the holder or the item is null.
     */
    override fun convert(helper: PercentGrideHolder?, item: PercentGrideBean?) {
        item ?: return
        helper ?: return
        // All three properties are set on every bind. Recycled cells therefore show none of the
        // previous entry's title, image or dot.
        helper.grideView.setTitleText(item.name)
        helper.grideView.setImg(item.srcId)
        helper.grideView.setDotVisible(item.dotVisible)
    }

    /**
     * As a nested class rather than an inner one, the holder holds no adapter reference. It looks
     * up the grid view only once, when the holder is created.
     */
    class PercentGrideHolder(view: View): BaseViewHolder(view) {
        val grideView = view.findViewById<PersonCenterItemView>(R.id.grideView)
    }

    /**
     * These values must stay distinct, since entries are told apart only by their code.
     */
    companion object {
        /**
        * 开始直播
        */
        const val PERCENT_TYPE_START_LIVING = 0

        /**
        * 房间回放
        */
        const val PERCENT_TYPE_MY_LIVING = 1

        /**
        * 每日签到
        */
        const val PERCENT_TYPE_SIGN = 2

        /**
        * 每日任务
        */
        const val PERCENT_TYPE_DAILY_TASK = 3

        /**
         * 魅力值竞拍
         */
        const val PERCENT_TYPE_CHARM_ANCHOR = 4

        /**
         * 我瞧过
         */
        const val PERCENT_TYPE_SEE_HISTORY = 5

        /**
         * 橱窗商品设置
         */
        const val PERCENT_TYPE_STORE_SHOP = 6

        /**
         * 公会
         */
        const val PERCENT_TYPE_FAMILY = 7

        /**
         * 至尊真爱
         */
        const val PERCENT_TYPE_TRUELOVE = 8

        /**
         * 房间管理
         */
        const val PERCENT_TYPE_ROOM_MANGER = 9

        /**
         * 开播提醒
         */
        const val PERCENT_TYPE_START_REMIND = 10

        /**
         * 隐身设置
         */
        const val PERCENT_TYPE_STEALTH = 11

        /**
         * 帮助中心
         */
        const val PERCENT_TYPE_HELPER_CENTER = 12

        /**
         * 视频封面设置
         */
        const val PERCENT_TYPE_VIDEO_COVER = 13

        /**
         * 我的短视频
         */
        const val PERCENT_TYPE_MY_VIDEO = 14

        /**
         * 主播专属表情
         */
        const val PERCENT_TYPE_ANCHOR_EMOJI = 16
    }
}
