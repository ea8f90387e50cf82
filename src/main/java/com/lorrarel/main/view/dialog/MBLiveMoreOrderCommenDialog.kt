/*
 * A bottom-anchored dialog that shows a four-column grid of options and, when versions are
 * supplied, a second four-column grid of games grouped under section titles. Picking an option
 * passes its value to onItemClick and closes the dialog; picking a game enters it through
 * CommonUtil.enterRoomSimple with roomInfo.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorrarel.main.R
import com.lorrarel.main.adapter.MbLiveGameAdapter
import com.lorrarel.main.adapter.MoreCommenDialogAdapter
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.game.Version
import com.lorrarel.main.game.VersionSection
import com.lorrarel.main.view.setVisibleOrGoneNullable
import kotlinx.android.synthetic.main.dialog_common_frame_more_live.*

class MBLiveMoreOrderCommenDialog(context: Context, val data: MutableList<MoreDataBean>, val versions: List<Version>, val roomInfo: RoomInfo?, val onItemClick: ((Int) -> Unit)? = null):BaseDialog(context),BaseQuickAdapter.OnItemClickListener{

    // Created with an empty list and filled in initView only when versions is non-empty.
    val mGameAdapter: MbLiveGameAdapter by lazy {
        MbLiveGameAdapter(ArrayList())
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_common_frame_more_live
    }

    override fun initView() {
        // The callback runs before dismiss, so it still sees the dialog open.
        recy.adapter = MoreCommenDialogAdapter(data){
            onItemClick?.invoke(it)
            dismiss()
        }

        recy.layoutManager = GridLayoutManager(context,4)
        if (versions.isNotEmpty()) {
            recycler_more_game.layoutManager = GridLayoutManager(context, 4)
            recycler_more_game.adapter = mGameAdapter
            mGameAdapter.setOnItemClickListener(this)
            val newVersion = getNewVersionResultInfo(versions)
            mGameAdapter.setNewData(newVersion)
        }else{
            // With no versions, both the game grid and its divider line are hidden.
            recycler_more_game.setVisibleOrGoneNullable(false)
            view_show_more_line.setVisibleOrGoneNullable(false)
        }
    }

    override fun isLocatedAtBottom(): Boolean {
        return true
    }


    override fun setBackgroundDimAlpha(): Float {
        return 0f
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val item = mGameAdapter.data[position]
        val data = item.t
        // Rows whose t is null, such as the title rows added by getNewVersionResultInfo, do
        // nothing when tapped.
        if (data != null) {
            CommonUtil.enterRoomSimple(context, roomInfo, data.game_url, data.game_name, 1)
        }
    }

    // Groups versions by play type 1 and 2, each group headed by its play_type_format title
    private fun getNewVersionResultInfo(resultInfoData: List<Version>): List<VersionSection> {
        val list = mutableListOf<VersionSection>()
        for (data in resultInfoData) {
            if (data.play_type == 1) {
                list.add(VersionSection(data))
            }
        }
        // After a title is inserted, index is where play type 2 rows begin; e.g. three type-1 rows
        // give title at 0, rows at 1–3, index 4. Versions of any other play type are dropped.
        var index = list.size
        if (index > 0) {
            val data = list[0]
            val title = data.t.play_type_format
            list.add(0, VersionSection(true, title))
            index++
        }
        for (data in resultInfoData) {
            if (data.play_type == 2) {
                list.add(VersionSection(data))
            }
        }
        // Only true when at least one type-2 row was added; with no type-1 rows, index stays 0.
        if (list.size > index) {
            val data = list[index]
            val title = data.t.play_type_format
            list.add(index, VersionSection(true, title))
        }
        return list
    }

}
