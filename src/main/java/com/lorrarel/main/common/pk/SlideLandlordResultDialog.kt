/*
 * Shows the outcome of a landlord PK match, read from a PKResult, in a centred dialog. After the
 * base setup, initView passes mData to setData. setData draws the first pkresult entry on the left
 * and the second and third entries on the right, and uses each entry's is_vip to decide which
 * right-hand slots it fills. show and dismiss check the Activity state before calling the base
 * class. The action button opens a web dialog with activity_url and then closes this dialog.
 */
package com.lorrarel.main.common.pk

import android.app.Activity
import android.content.Context
import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.bean.PKResult
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.dialog.BaenWebActivityDialog
import com.lorrarel.main.view.dialog.BaseDialog

/**
 * mContext is used for image loading, for the Activity checks in show and dismiss, and for opening
 * the web dialog. mData is read once, in initView, and again when the action button is pressed.
 */
class SlideLandlordResultDialog(var mContext: Context, var mData:PKResult) : BaseDialog(mContext) {
    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_landlord_result_pk_picture
    }

    override fun isCenter(): Boolean {
        return true
    }

    /**
     * Returns 0 for the base class's background dim setting. How the base class applies that value
     * is outside this file.
     */
    override fun setBackgroundDimAlpha(): Float {
        return 0.0F
    }

    /**
     * Returning true asks the base class to close the dialog when the area outside it is touched.
     */
    override fun setOnBackgroundDismiss(): Boolean {
        return true
    }

    override fun initView() {
        super.initView()
        // This runs after super.initView, so the findViewById lookups in setData happen once the
        // base setup is done.
        setData(mData)
    }

    fun setData(mData:PKResult){
        // If anything in this method throws, it stops there without any message. Views filled
        // before the failure keep their values, and every later view keeps its layout default.
        try {
            // If pkresult is null or empty, nothing is filled, including the two score lines at
            // the end.
            if (mData.pkresult!=null&&!mData.pkresult.isNullOrEmpty()){
                // The elvis operator binds tighter than the comparison, so this reads (size ?: 0)
                // > 2. At least three entries are needed, because indexes 0, 1 and 2 are read
                // below. With exactly two entries this whole block is skipped, but the score lines
                // after it are still set.
                if (mData.pkresult?.size?:0>2) {
                    val mSetData = mData.pkresult
                    val myData = mSetData?.get(0)
                    ImageLoader.loadImageSizedNoTransition(
                        mContext,
                        myData?.headimage,
                        findViewById(R.id.leftHeadIv),
                        R.drawable.icon_head_default
                    )
                    ImageLoader.loadImageSizedNoTransition(
                        mContext,
                        myData?.user_headimage,
                        findViewById(R.id.leftUserIv),
                        R.drawable.shape_bg_transparent
                    )
                    // If the first entry is null, the text becomes the string "null", because
                    // toString is called on a nullable value.
                    findViewById<TextView?>(R.id.leftScoreNumTv)?.text =
                        myData?.totalprice.toString()
                    val rightData = mSetData?.get(1)
                    // The first entry's result picks both the title image and the left badge. A
                    // result of 0 gives the draw images with the lose wording. A result of 1 gives
                    // the win images with the gain wording. Any other value, null included, gives
                    // the lose images with the lose wording.
                    var gotData = if (myData?.result == 0) {
                        "失去欢乐豆: <font color='#FE7019'>${myData.happy_beans}</font>".also {
                            findViewById<ImageView?>(R.id.resultTittleIv)?.setImageResource(
                                R.drawable.ic_pk_landlord_result_draw_tittle_seash
                            )
                            findViewById<ImageView?>(R.id.leftResultIv)?.setImageResource(
                                R.drawable.ic_pk_landlord_result_draw_type
                            )
                        }
                    } else if (myData?.result == 1) {
                        "获得欢乐豆: <font color='#FE7019'>${myData.happy_beans}</font>".also {
                            findViewById<ImageView?>(R.id.resultTittleIv)?.setImageResource(
                                R.drawable.ic_pk_landlord_result_landlord_win_qrcode_tittle
                            )
                            findViewById<ImageView?>(R.id.leftResultIv)?.setImageResource(
                                R.drawable.ic_pk_landlord_connect_result_win
                            )
                        }
                    } else {
                        "失去欢乐豆: <font color='#FE7019'>${myData?.happy_beans}</font>".also {
                            findViewById<ImageView?>(R.id.resultTittleIv)?.setImageResource(
                                R.drawable.ic_pk_landlord_result_farmer_style_win_tittle
                            )
                            findViewById<ImageView?>(R.id.leftResultIv)?.setImageResource(
                                R.drawable.ic_pk_landlord_camera_result_lose
                            )
                        }
                    }
                    // Only the right badge depends on rightData.result, which uses the same 0, 1,
                    // other split as above. The bean count placed in the text is still the first
                    // entry's happy_beans.
                    var gotOther = if (rightData?.result == 0) {
                        "失去欢乐豆: <font color='#FE7019'>${myData?.happy_beans}</font>".also {
                            findViewById<ImageView?>(R.id.rightResultIv)?.setImageResource(
                                R.drawable.ic_pk_landlord_result_draw_type
                            )
                        }
                    } else if (rightData?.result == 1) {
                        "获得欢乐豆: <font color='#FE7019'>${myData?.happy_beans}</font>".also {
                            findViewById<ImageView?>(R.id.rightResultIv)?.setImageResource(
                                R.drawable.ic_pk_landlord_connect_result_win
                            )
                        }
                    } else {
                        "失去欢乐豆: <font color='#FE7019'>${myData?.happy_beans}</font>".also {
                            findViewById<ImageView?>(R.id.rightResultIv)?.setImageResource(
                                R.drawable.ic_pk_landlord_camera_result_lose
                            )
                        }
                    }

                    findViewById<TextView?>(R.id.gotNumLeftTv)?.text =
                        Html.fromHtml(gotData)
                    // The right text is gotOther with a fixed prefix word added. fromHtml turns
                    // the font tag into orange-coloured text.
                    findViewById<TextView?>(R.id.gotNumRightTv)?.text =
                        Html.fromHtml("一共$gotOther")

                    // The third entry is the second player drawn on the right-hand side.
                    val myOtherData = mSetData?.get(2)

                    // When both right-hand entries have is_vip 0, the second entry fills
                    // rightUserIv, rightHeadIv1 and rightScoreNumTv1. The third entry fills
                    // rightUserIv1, rightHeadIv and rightScoreNumTv.
                    if (rightData?.is_vip == 0 && myOtherData?.is_vip == 0) {
                        ImageLoader.loadImageSizedNoTransition(
                            mContext,
                            rightData.user_headimage,
                            findViewById(R.id.rightUserIv),
                            R.drawable.shape_bg_transparent
                        )
                        ImageLoader.loadImageSizedNoTransition(
                            mContext,
                            rightData.headimage,
                            findViewById(R.id.rightHeadIv1),
                            R.drawable.icon_head_default
                        )
                        ImageLoader.loadImageSizedNoTransition(
                            mContext,
                            myOtherData.user_headimage,
                            findViewById(R.id.rightUserIv1),
                            R.drawable.shape_bg_transparent
                        )
                        ImageLoader.loadImageSizedNoTransition(
                            mContext,
                            myOtherData.headimage,
                            findViewById(R.id.rightHeadIv),
                            R.drawable.icon_head_default
                        )
                        findViewById<TextView?>(R.id.rightScoreNumTv1)?.text =
                            rightData.totalprice.toString()

                        findViewById<TextView?>(R.id.rightScoreNumTv)?.text =
                            myOtherData.totalprice.toString()
                    } else {
                        // score shown next to rightHeadIv1 belongs to whoever is loaded there
                        var otherData = rightData
                        // When the second entry has is_vip 1, the two right-hand entries swap
                        // slots. The second entry goes to rightUserIv1 and rightHeadIv, and its
                        // score goes to rightScoreNumTv. The third entry goes to rightUserIv and
                        // rightHeadIv1.
                        if (rightData?.is_vip == 1) {
                            ImageLoader.loadImageSizedNoTransition(
                                mContext,
                                rightData.user_headimage,
                                findViewById(R.id.rightUserIv1),
                                R.drawable.shape_bg_transparent
                            )
                            ImageLoader.loadImageSizedNoTransition(
                                mContext,
                                rightData.headimage,
                                findViewById(R.id.rightHeadIv),
                                R.drawable.icon_head_default
                            )
                            ImageLoader.loadImageSizedNoTransition(
                                mContext,
                                myOtherData?.user_headimage,
                                findViewById(R.id.rightUserIv),
                                R.drawable.shape_bg_transparent
                            )
                            ImageLoader.loadImageSizedNoTransition(
                                mContext,
                                myOtherData?.headimage,
                                findViewById(R.id.rightHeadIv1),
                                R.drawable.icon_head_default
                            )
                            findViewById<TextView?>(R.id.rightScoreNumTv)?.text =
                                rightData.totalprice.toString()

                            // Records that the third entry's score belongs in rightScoreNumTv1, to
                            // match the swap above.
                            otherData = myOtherData
                        }
                        // This check runs after the previous one. If both entries have is_vip 1,
                        // this block overwrites every slot and the second entry ends up in
                        // rightUserIv, rightHeadIv1 and rightScoreNumTv1.
                        if (myOtherData?.is_vip == 1) {
                            ImageLoader.loadImageSizedNoTransition(
                                mContext,
                                myOtherData?.user_headimage,
                                findViewById(R.id.rightUserIv1),
                                R.drawable.shape_bg_transparent
                            )
                            ImageLoader.loadImageSizedNoTransition(
                                mContext,
                                myOtherData?.headimage,
                                findViewById(R.id.rightHeadIv),
                                R.drawable.icon_head_default
                            )
                            ImageLoader.loadImageSizedNoTransition(
                                mContext,
                                rightData?.user_headimage,
                                findViewById(R.id.rightUserIv),
                                R.drawable.shape_bg_transparent
                            )
                            ImageLoader.loadImageSizedNoTransition(
                                mContext,
                                rightData?.headimage,
                                findViewById(R.id.rightHeadIv1),
                                R.drawable.icon_head_default
                            )
                            findViewById<TextView?>(R.id.rightScoreNumTv)?.text =
                                myOtherData?.totalprice.toString()

                            // This undoes any reassignment made in the block above, so
                            // rightScoreNumTv1 shows the second entry's score again.
                            otherData = rightData
                        }
                        // Example: the second entry has is_vip 0 and the third has null. The else
                        // branch is taken, but neither block matches. No right-hand images load,
                        // rightScoreNumTv keeps its layout text, and only this line runs, showing
                        // the second entry's totalprice.
                        findViewById<TextView?>(R.id.rightScoreNumTv1)?.text =
                            otherData?.totalprice.toString()

                    }
                }
                // These two lines sit outside the size check, so they run whenever pkresult has at
                // least one entry. They show the totals kept on PKResult itself, not the totals of
                // any one entry.
                findViewById<TextView?>(R.id.leftScoreTv)?.text = Html.fromHtml(
                    "积分：<font color='#FE7019'>${mData.left_totalprice}</font>"
                )
                findViewById<TextView?>(R.id.rightScoreTv)?.text = Html.fromHtml(
                    "积分：<font color='#FE7019'>${mData.right_totalprice}</font>"
                )
            }
        }catch (e:Exception){}
    }

    /**
     * The dialog is shown only when mContext is an Activity that is neither finishing nor
     * destroyed. With any other Context, show does nothing.
     */
    override fun show() {
        if (mContext is Activity){
            if (!(mContext as Activity)?.isFinishing!!&&!(mContext as Activity)?.isDestroyed!!){
                super.show()
            }
        }

    }

    override fun dismiss() {
        // Like show, but a finishing Activity still lets the dialog close. With a non-Activity
        // Context, or once the Activity is destroyed, dismiss never reaches the base class.
        if (mContext is Activity){
            if (!(mContext as Activity)?.isDestroyed!!){
                super.dismiss()
            }
        }

    }

    override fun setupListeners() {
        super.setupListeners()
        // Both constructor properties have non-null types, so this check always passes. The web
        // dialog is created with activity_url, which may be null, before this dialog is dismissed.
        findViewById<ImageView?>(R.id.btnIv)?.setOnClickListener {
            if (mContext!=null&&mData!=null){
                BaenWebActivityDialog.create(mContext,mData?.activity_url)
            }
            dismiss()
        }
        // The close icon only dismisses the dialog, so it goes through the same Activity check as
        // every other dismissal.
        findViewById<ImageView?>(R.id.dialogCloseIv)?.setOnClickListener {
            dismiss()
        }
    }

}
