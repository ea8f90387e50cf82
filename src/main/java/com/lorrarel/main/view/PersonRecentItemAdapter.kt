/*
 * An adapter for the "recently watched" list: each row shows an avatar, a nickname cut to five
 * characters and a live badge when opentime is not empty. A tap goes through a double-click guard,
 * then either opens the anchor's profile or enters the room. Before entering a room it rebuilds an
 * AnchorInfo list from infos with getAnthorData, saves it to PkConfig and sets
 * PkConfig.currentIndex to this item's position in that list, then opens the room with an
 * AnchorInfo marked as coming from the recent list.
 */
package com.lorrarel.main.view

import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.activity.PersonalInforActivity
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.ReadAnchorInfo
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.PkConfig
import constants.EnterFromConstants

/**
 * 最近看的定制适配器
 */
class PersonRecentItemAdapter
(list: List<ReadAnchorInfo>) : BaseMultiItemQuickAdapter<ReadAnchorInfo, BaseViewHolder>(list) {
    // Keeps the list given to the constructor; every tap reads it to rebuild the list saved to
    // PkConfig.
    var infos: List<ReadAnchorInfo>

    // Only entries with a non-empty opentime are copied, so result indices do not match readList
    // indices. A blank or non-numeric roomType is stored as 0.
    private fun getAnthorData(readList: List<ReadAnchorInfo>): ArrayList<AnchorInfo> {
        val anchorInfos = ArrayList<AnchorInfo>()
        try {
            val size = readList.size
            for ( i in 0 until size) {
                if (!TextUtils.isEmpty(readList[i].opentime)) {
                    val info = AnchorInfo()
                    // rid is stored as text so it can be compared with item.rid.toString() when
                    // currentIndex is chosen.
                    info.rid = "" + readList[i].rid.toString()
                    info.headimage = readList[i].headimage
                    info.nickname = readList[i].nickname
                    info.opentime = readList[i].opentime
                    info.publicnotice = readList[i].publicnotice
                    val roomType = readList[i].roomType
                    info.roomType = roomType?.toIntOrNull() ?: 0
                    info.seeDate = readList[i].seeDate
                    info.seeTime = readList[i].seeTime
                    info.usercount = readList[i].usercount
                    info.anchor_level_show = readList[i].anchor_level_show
                    info.artistuid =  readList[i].artistuid
                    info.creditLevel = readList[i].creditlevel
                    anchorInfos.add(info)
                }
            }
        } catch (e: Exception) {

        }

        return anchorInfos
    }

    init {
        this.infos = list
        // Only item type 0 is registered, so every row uses this one layout.
        addItemType(0, R.layout.item_pageitem_recent_person)
    }

    override fun convert(helper: BaseViewHolder?, item: ReadAnchorInfo?) {
        if(helper == null){
            return
        }
        if(item == null){
            return
        }
        ImageLoader.loadImageSizedNoTransition(helper.itemView.context, item.headimage, helper.getView(
            com.nineshow.oaid.R.id.ivAnchor),
                R.drawable.icon_head_default)
        helper.getView<TextView>(R.id.tvName).text = item.nickname.truncateWithEllipsis(5)
        val rlRoomStatus = helper.getView<RelativeLayout>(R.id.llWave)
        val ivRoomStatus = helper.getView<ImageView>(R.id.ivRoomStatus)
        // Only an opentime of exactly "" hides the badge; TextUtils.equals treats null as unequal
        // to "", so a null opentime still shows it.
        if (TextUtils.equals(item.opentime, "")) {
            rlRoomStatus.setVisibleOrGone(false)
        } else {
            rlRoomStatus.setVisibleOrGone(true)
            ImageLoader.loadResourceSized(
                helper.itemView.context,
                R.drawable.ic_personal_living_public,
                0,
                ivRoomStatus
            )
        }
        helper.itemView.setOnClickListener {
            // Quick repeated taps are dropped before any navigation or PkConfig change.
            if (CommonUtils2.isFastDoubleClick()) {
                return@setOnClickListener
            }
             var roomType = item.roomType
            // Blank roomType becomes 0; other values go through toInt, unlike the toIntOrNull used
            // in getAnthorData.
            val type = if (roomType.isNullOrBlank()) {
                0
            } else {
                item.roomType.toInt()
            }
            // Offline rows open the profile, except type 4, which still goes to the room, e.g.
            // opentime "" with roomType "4" enters the room with status 0.
            if (TextUtils.equals(item.opentime, "") && type != 4) {
                PersonalInforActivity.start(
                    helper.itemView.getContext(),
                    true,
                    item.artistuid.toLong()
                )
                return@setOnClickListener
            }
            // The list is rebuilt from infos on every tap and handed to PkConfig.
            // currentIndex takes the last match by rid. If this item was filtered out,
            // currentIndex keeps its earlier value.
            val anchorInfos = getAnthorData(infos)
            PkConfig.saveAnchorList(anchorInfos)
            for (i in anchorInfos.indices) {
                if (TextUtils.equals(item.rid.toString(), anchorInfos[i].rid)) {
                    PkConfig.currentIndex = i
                }
            }

            val info = AnchorInfo()
            info.rid = item.rid.toString()
            info.roomType = type
            var opentime = item.opentime
            // Status 1 marks a live room when opentime holds non-blank text; null, "" or spaces
            // give 0.
            info.status = if (opentime.isNullOrBlank()) {
                0
            } else {
                1
            }
            info.enterFrom = EnterFromConstants.PERSON_RECENT
            info.nickname = item.nickname
            info.fromType = 2

            CommonUtils.openAnchorRoom(helper.itemView.getContext(), info)
        }
    }
}
