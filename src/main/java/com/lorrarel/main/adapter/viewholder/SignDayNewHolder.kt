/*
 * Holds the views of one sign-in day cell, which are looked up once in the constructor and left in
 * public nullable fields for binding code to fill. A tap anywhere on the item is forwarded to the
 * optional OnItemClickListener along with the holder's current adapter position.
 */
package com.lorrarel.main.adapter.viewholder

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.view.VoiceSoucePrivacySVGView
import listener.OnItemClickListener

/**
 * 签到日 item
 */
class SignDayNewHolder : RecyclerView.ViewHolder, View.OnClickListener {

    var rootView: View? = null
    var mSignDayId: TextView? = null
    var mAwardIcon: ImageView? = null
    var mAwardContentTv: TextView? = null
    var mSelectDayBg: ImageView? = null
    var mSignResultIv: ImageButton? = null
    var mContentRoot: View? = null
    var mAwardLigntBg: ImageView? = null
    /**
     * Optional; when it is null, clicks are ignored.
     */
    private val mListener: OnItemClickListener?

    var mSvgSignStroke: VoiceSoucePrivacySVGView? = null

    constructor(itemView: View, mListener: OnItemClickListener?) : super(itemView) {
        this.rootView = itemView
        this.mListener = mListener

        mSignDayId = rootView?.findViewById(R.id.tv_sign_day_id)
        mAwardIcon = rootView?.findViewById(R.id.iv_day_award_icon)
        mAwardContentTv = rootView?.findViewById(R.id.tv_day_award)
        mSelectDayBg = rootView?.findViewById(R.id.iv_select_bg)
        mSignResultIv = rootView?.findViewById(R.id.iv_sign_result)
        mContentRoot = rootView?.findViewById(R.id.cv_content)

        mAwardLigntBg = rootView?.findViewById(R.id.iv_day_award_icon_bg)

        mSvgSignStroke = rootView?.findViewById(R.id.svg_sign_stroke)

        // Only the root view gets this listener, so the v passed on is the item root.
        rootView?.setOnClickListener(this)

    }

    override fun onClick(v: View) {
        // adapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being removed or
        // layout is pending; it is passed on unchanged.
        mListener?.onItemClick(adapterPosition, v)
    }


}
