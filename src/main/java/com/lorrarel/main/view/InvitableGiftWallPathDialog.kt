/*
 * A dialog placed at the bottom of the screen that shows a gift image and a line saying how that
 * gift can be obtained. show opens the dialog and loads the image for gid. giftInfo then requests
 * the gift's details using the anchor, gift and user ids, and fills the text from the reply's
 * is_pack value. The single button closes the dialog.
 */
package com.lorrarel.main.view

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.lorrarel.main.R
import com.lorrarel.main.bean.GiftInfoBaseBean
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.shape.RoundTextView

class InvitableGiftWallPathDialog(val mContext: Context) : BaseDialog(mContext){


    /**
     * showId is sent under the anchor_id key. The reply can arrive after the dialog has been
     * closed.
     */
    fun giftInfo(gid: Int, showId: Long, uid: Long) {

        val params: NSRequestParams = NSRequestParams()

        params.put("anchor_id", showId)

        params.put("gid", gid)

        params.put("uid", uid)

        HttpClient.getInstance().getPlain("https://api.giftapp.example/giftWall/giftWall/giftInfo",
            params, object :
                JsonHttpResponseHandler<GiftInfoBaseBean>() {
                override fun onSuccess(
                    statusCode: Int,
                    message: String?,
                    header: String?,
                    bean: GiftInfoBaseBean?
                ) {
                    try {

                        // Drops the reply if the dialog was dismissed while the request was in
                        // flight, so a closed dialog's views are not updated.
                        if (!this@InvitableGiftWallPathDialog.isShowing){
                            return
                        }

                        if (bean?.code == 200 && bean?.data != null) {

                            // is_pack of 3 or more selects the offline text and exactly 2 selects
                            // the pack text. Any other value, including a null read as 0, selects
                            // the gift-bar text.
                            if ((bean.data?.is_pack ?: 0) >= 3) {
                                findViewById<TextView>(R.id.dialog_gift_wall_path_tv)?.text = "礼物已下线"
                            } else if ((bean.data?.is_pack ?: 0) == 2) {
                                findViewById<TextView>(R.id.dialog_gift_wall_path_tv)?. text="获得此礼物在包裹中赠送点亮"
                            } else {
                                findViewById<TextView>(R.id.dialog_gift_wall_path_tv)?. text="礼物栏中赠送点亮"
                            }
                        }  else  {
                            // Any reply without both code 200 and data shows the header string as
                            // a toast.
                            ToastUtils3.showShort(header)
                        }

                    } catch (ignore: Exception) {
                    }
                }

                // Failures are ignored, and the text keeps whatever the layout sets.
                override fun onFailure(
                    statusCode: Int,
                    error: String?
                ) {
                }
            })
    }

    override fun setupListeners() {
        super.setupListeners()
        findViewById<RoundTextView>(R.id.dialog_gift_wall_know_tv)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }

        })
    }

    fun show(gid: Int,shodId:Long,uid:Long){
        super.show()
        // The image address is the domain-replaced base path followed by gid and ".png"; for
        // example, gid 12 ends in "12.png".
        ImageLoader.loadImageAutoCache(context,ConfigManager.getInstance().replaceResourceDomain("https://img.giftapp.example/resource/mobile/image/highGift/mgift") + gid + ".png",
            findViewById<AppCompatImageView>(R.id.dialog_gift_wall_iv))

        // The request starts after super.show(), so the isShowing check in onSuccess passes unless
        // the user has since closed the dialog.
        giftInfo(gid,shodId,uid)
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_gift_public_wall_path
    }

    override fun isLocatedAtBottom(): Boolean {
        return true
    }
}
