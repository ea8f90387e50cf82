/*
 * Builds one banner page per hot entry for the banner that `BannerDataProvider` drives, inflating
 * a fresh layout and `AnchorHotViewHolder` on every `getView` call, with no view reuse. Each
 * entry's `type` decides which of the three text views is shown.
 */
package com.lorrarel.main.common.wish

import android.content.Context
import android.view.View
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.bean.AnchorHotBean
import banner.BannerDataProvider

class AnchorHotAdapter(val context: Context, val hotList: List<AnchorHotBean>): BannerDataProvider<AnchorHotBean>(context, hotList) {

    override fun getView(position: Int): View {
        val viewContent = inflateLayout(R.layout.item_banner_old_hot_coin_head)
        val holder = AnchorHotViewHolder(viewContent)
        val hot = hotList[position]
        // A `type` of 1 shows only the coin text. Any other value, including 0, shows the hot text
        // with its prefix. Both paths write `hot.hot` as a plain number, so 1200 stays "1200".
        if (hot.type == 1) {
            holder.coinText.visibility = View.VISIBLE
            holder.hotText.visibility = View.GONE
            holder.prefixText.visibility = View.GONE
            holder.coinText.text = hot.hot.toString()
        }else{
            holder.hotText.visibility = View.VISIBLE
            holder.prefixText.visibility = View.VISIBLE
            holder.coinText.visibility = View.GONE
            holder.hotText.text = hot.hot.toString()
        }
        return viewContent
    }

    class AnchorHotViewHolder(itemView: View) {
        var coinText: TextView = itemView.findViewById(R.id.tv_anchor_coin)
        var prefixText: TextView = itemView.findViewById(R.id.prefixText)
        var hotText: TextView = itemView.findViewById(R.id.tv_anchor_hot)
    }

}
