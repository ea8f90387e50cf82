/*
 * Binds each NewGameData row of a game list: it loads the cover and gift images, sets the invite
 * button's look from buttonStatus, colours the play count, and fills in the gift text. The invite
 * button is registered as a child click, so taps on it go to the adapter's child-click listener
 * rather than the row.
 */
package com.lorrarel.main.game.dialog

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.NewGameData
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.shape.RoundTextView
import com.lorrarel.main.view.truncateWithEllipsis

class GameListAdapter : BaseQuickAdapter<NewGameData, BaseViewHolder>(R.layout.dialog_little_center_list_item_game) {

    override fun convert(helper: BaseViewHolder?, game: NewGameData?) {
        helper?.getView<ImageView>(R.id.gameIv).let {
            ImageLoader.loadPlainImage(mContext, game?.big_loading_pic, it)
        }
        val giftIv = helper?.getView<ImageView>(R.id.giftIv)
        ImageLoader.loadPlainImage(mContext, game?.gift?.img, giftIv)

        val roundView = helper?.getView<RoundTextView>(R.id.inviteTv)
        val delegate = roundView?.delegate

        if (delegate != null) {
            // Any value other than 1, including a null game, gives the filled pink "invite" style.
            // Status 1 gives a white, outlined "cancel invite" style.
            if (game?.buttonStatus != 1) {
                roundView.setTextColor(Color.parseColor("#FFFFFF"))
                delegate.backgroundColor = Color.parseColor("#FF567B")
                delegate.setStrokeWidth(0)
                roundView.text = "发起邀请"
            } else {
                roundView.setTextColor(Color.parseColor("#FF567B"))
                delegate.backgroundColor = Color.parseColor("#FFFFFF")
                delegate.setStrokeWidth(1)
                roundView.text = "取消邀请"
            }
        }

        //小号中心人玩过
        val strBuffer = StringBuffer()
        // A null count is appended as the text "null", but no span is applied to it.
        strBuffer.append(game?.userPlayNum)
        strBuffer.append("人玩过")
        val str = strBuffer.toString()
        val wordtofind = game?.userPlayNum
        val span = SpannableString(str)
        if (wordtofind != null) {
            // The end is length + 1, so the colour also covers the first suffix character. For
            // example, "12" gives "12人玩过" with "12人" coloured.
            span.setSpan(ForegroundColorSpan(Color.parseColor("#ff00a2ff")), 0, wordtofind.length + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        helper?.setText(R.id.gameName, truncateWithEllipsis(game?.name, 6))
                ?.setText(R.id.playNumTv, span)
                ?.setText(R.id.giftDescTv, "${game?.gift?.gname}\n${game?.gift?.price}")
                ?.setText(R.id.giftNumTv, "x${game?.gift?.num}")
                ?.addOnClickListener(R.id.inviteTv)
    }

}
