/*
 * Shows anchors in a RecyclerView that scrolls endlessly. The item count is Int.MAX_VALUE whenever
 * the list is non-empty, and positions wrap onto the list by modulo. Binding fills in the name,
 * cover and follow marker. A click builds a RoomInfo and an AnchorInfo tagged as coming from the
 * live-end screen and passes both to CommonUtil.openRoomWithHistory.
 */
package com.lorrarel.main.adapter.liveroom

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.setVisibleOrGoneNullable
import constants.EnterFromConstants

class LiveEndAdapter(val context: Context, val mList: List<AnchorInfo>) :
    RecyclerView.Adapter<LiveEndAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_end_live_discovery, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(helper: ViewHolder, position: Int) {
        var itemPosition: Int = position
        // Positions repeat through the list: with 3 anchors, position 7 maps to index 7 % 3 = 1.
        // An empty list reports a count of 0, so this bind never runs and no modulo by zero
        // occurs.
        val anchorInfo: AnchorInfo = mList[itemPosition % mList.size]
        var tvName: TextView = helper.view.findViewById(R.id.tv_anchor_name)
        var tvFollow: TextView = helper.view.findViewById(R.id.tv_anchor_follow)
        var coverImg: ImageView = helper.view.findViewById(R.id.iv_anchor_cover)
        tvName.text = anchorInfo.nickname
        ImageLoader.loadImageAutoCache(context, anchorInfo.phonehallposter, coverImg)
        // The follow marker is shown only when isfollow equals 1 and is gone for any other value.
        setVisibleOrGoneNullable(tvFollow, anchorInfo.isfollow == 1)
        //跳转直播间
        helper.itemView.setOnClickListener {
            runCatching { }
            // When this preference equals 1, the click does nothing.
            if (AppPrefs.getInstance().imAvoidUser == 1) {
                return@setOnClickListener
            }
            var roomTypeItem = anchorInfo.room_type
            var statusItem = anchorInfo.status
            // The room keeps the anchor's room type, takes rid converted to Int and forces status
            // to 1, whatever the anchor's actual status.
            val roomInfo = RoomInfo()
            roomInfo.roomType=anchorInfo.room_type
            roomInfo.rid=anchorInfo.rid.toInt()
            roomInfo.status=1
            roomInfo.fromSoucre=EnterFromConstants.LIVE_END
            roomInfo.headimage=anchorInfo.headimage
            roomInfo.headimage=anchorInfo.headimage
            // A fresh AnchorInfo is built rather than passing the bound one, carrying only room
            // type, rid, status 1, fromType 0 and the live-end source.
            val anchorInfoItem =  AnchorInfo()
            anchorInfoItem.roomType=anchorInfo.room_type
            anchorInfoItem.rid=anchorInfo.rid
            anchorInfoItem.status=1
            anchorInfoItem.fromType=0
            anchorInfoItem.enterFrom=EnterFromConstants.LIVE_END
            anchorInfoItem.fromSoucre=EnterFromConstants.LIVE_END
            CommonUtil.openRoomWithHistory(context, roomInfo, anchorInfoItem,true)

        }
    }

    /**
     * Int.MAX_VALUE makes the list effectively endless while the modulo in onBindViewHolder keeps
     * each index in range.
     */
    override fun getItemCount(): Int = if (mList.isEmpty()) 0 else Int.MAX_VALUE

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
