/*
 * Shows at most the first two blind box results under a title image chosen by isVip, with each
 * result as an inflated row holding the gift image, name and count. The dialog dismisses itself
 * after two seconds or when the close button is tapped. initView builds everything through setUI.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.bean.BlindBoxGiftResultInfo
import com.lorrarel.main.common.util.ConfigManager

class BlindBackBoxGiftResultDialog(context: Context, var isVip:Boolean, var giftResult:List<BlindBoxGiftResultInfo>) : BaseDialog(context) {
    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_gift_blind_box_result_apply
    }

    override fun setupListeners() {
        super.setupListeners()

    }

    override fun initView() {
        super.initView()
        setUI()
    }
    fun setUI(){
        // Clearing the container first keeps a second setUI call from adding rows twice.
        findViewById<LinearLayout?>(R.id.ll_gift_container)?.removeAllViews()
        if (giftResult.isNotEmpty()){
            if(giftResult.size > 2) {
                // Keeps only the first two entries by replacing the property with that view of the
                // list.
                giftResult = giftResult.subList(0, 2);
            }
            for (result in giftResult) {
                // Inflated against the container for its layout params but not attached; addView
                // below attaches it.
                val giftView =  LayoutInflater.from(context).inflate(R.layout.layout_blind_gift_animal_box_result, findViewById<LinearLayout?>(R.id.ll_gift_container), false);
                val feedback = com.lorrarel.main.common.util.ResFeedbackManager.getInstance().getFeedback("" + result.gid)
                // The image address is the base after replaceResourceDomain, then the gid and the
                // feedback value as a query, so gid 37 ends in 37.png?v= followed by that value.
                val url = ConfigManager.getInstance().replaceResourceDomain("https://img.giftcdn.example/resource/mobile/image/gift/mgift") + result.gid + ".png?v=" + feedback
                com.lorrarel.main.common.util.ImageLoader.loadImageCacheData(context, url,
                    giftView.findViewById<ImageView?>(R.id.iv_gift_img)
                )
           giftView.findViewById<TextView?>(R.id.tv_gift_name)?.text = result.name
           giftView.findViewById<TextView?>(R.id.tv_gift_num)?.text = "" + result.count
                findViewById<LinearLayout?>(R.id.ll_gift_container)?.addView(giftView);
            }
        }
        findViewById<ImageView?>(R.id.iv_result_title)?.setImageResource(if(isVip) R.drawable.icon_8years_gift_get else R.drawable.icon_8years_gift_send)
        findViewById<ImageView?>(R.id.iv_result_colse)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dismiss()
            }

        })
        // Auto-closes after 2000 ms, posted on the background view; if that view is missing, no
        // timer is set.
        findViewById<ImageView?>(R.id.iv_result_bg)?.postDelayed(object : Runnable {
            override fun run() {
                dismiss()
            }

        }, 2000)
    }

    companion object {
       fun create(context: Context, isVip:Boolean, giftResult:ArrayList<BlindBoxGiftResultInfo>):BlindBackBoxGiftResultDialog{
           return BlindBackBoxGiftResultDialog(context, isVip, giftResult)
       }
    }

}
