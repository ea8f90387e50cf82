/*
 * Shows a dialog for leaving a live room. It loads the profile of the anchor `uid` and offers a
 * close button and a follow button. initView sizes the card to a share of the screen width, routes
 * both buttons through one listener, and schedules a pulse on the follow button. initializeData
 * fetches the profile and fills in the views, and it closes the live room when the request or
 * parsing fails. A successful follow turns the button into a success label, then closes the room
 * and dismisses. `anim` is created in initView and cancelled in onDismiss.
 */
package com.lorrarel.main.view.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.bean.LeaveRoomDialogUserInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.LiveRoomRouter
import com.lorrarel.main.common.util.GsonIteratorUtil
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.manager.ApiRequestManager
import com.lorrarel.main.common.util.manager.ManagerCallbacks
import com.lorrarel.main.view.animateLayoutChange
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.getScreenWidth
import events.EventBus
import analytics.EventTracker
import java.net.MalformedURLException
import org.json.JSONObject

class LeaveRoomStackDialog(context: Context, var uid : Int) : BaseDialog(context) {

    /**
     * Created by initFollowAnim during initView. onDismiss reads it, so the dialog must have been
     * initialised before it is dismissed, or the lateinit access throws.
     */
    lateinit var anim : ScaleAnimation
    /**
     * Shared by both buttons, which are told apart by view id. Close posts a close-room event
     * carrying status 1, dismisses, then logs analytics. Follow only starts the network call.
     */
    val leaveRoomListener = View.OnClickListener { view ->
        when(view.id) {
            R.id.txt_leave_room_close -> {
                //点击关闭
                val bundle = Bundle()
                bundle.putInt("status", 1)
                EventBus.getInstance().post("action_new_toclose_liveroom", 1048581, bundle)
                dismiss()

                EventTracker.onEvent("999146")
            }
            R.id.txt_leave_room_follow -> {
                followAnchor()
            }

        }
    }

    companion object{
        const val DIALOG_WIDTH_PERCENT = 0.72
    }

    private fun initFollowAnim(){
        // Scales up to 105% around the view's centre. With repeatCount 1 and RESTART, it plays
        // twice from full size, 700 ms in total.
        anim = ScaleAnimation(1f, 1.05f, 1f, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        anim.duration = 350
        anim.repeatCount = 1
        anim.repeatMode = Animation.RESTART

        // Starts the pulse 500 ms later on the main handler, after the dialog has had time to
        // appear.
        HttpClient.getInstance().mainHandler.postDelayed(object : Runnable{
            override fun run() {
                findViewById<TextView>(R.id.txt_leave_room_follow).startAnimation(anim)
            }
        }, 500)


    }


    fun followAnchor(){
        // Only status 200 triggers tracking, the success animation and the follow-success event
        // carrying the uid. Any other status is ignored and leaves the dialog unchanged.
        ApiRequestManager().followUser(uid.toString(), 1, object : ManagerCallbacks.IntStringCallback{
            override fun getData(statusCode: Int, responseString: String?) {
                if (statusCode == 200){
                    EventTracker.onEvent("999145")
                    followAnchorAnim()
                    val bundle = Bundle()
                    bundle.putString("followuid", uid.toString())
                    EventBus.getInstance().post("action_attention_success", 1048581, bundle)
                }
            }
        })
    }

    fun followAnchorAnim(){
        val layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        // Hides close and moves the follow button to the card's bottom-right, so the button alone
        // fills the card's width.
        findViewById<TextView>(R.id.txt_leave_room_close).visibility = View.GONE
        findViewById<TextView>(R.id.txt_leave_room_follow).text = "关注成功"
        layoutParams.bottomToBottom = R.id.cons_parent
        layoutParams.endToEnd = R.id.cons_parent
        layoutParams.bottomMargin = dpIntToPx(context, 24)
        layoutParams.marginEnd = dpIntToPx(context, 16)
        layoutParams.height =dpIntToPx(context, 40)
        // Card width minus 16 dp on each side. At density 2, a 540 px card gives 540 − 64 = 476
        // px.
        layoutParams.width = findViewById<ConstraintLayout>(R.id.cons_leave_room_dialog).width - dpIntToPx(context, 32)
        findViewById<TextView>(R.id.txt_leave_room_follow).layoutParams = layoutParams
        // Animates the constraint change over 500 ms, so it finishes before the delayed close
        // below.
        animateLayoutChange(findViewById<ConstraintLayout>(R.id.cons_leave_room_dialog)!!, 500)

        // Leaves the room and dismisses 1000 ms after the follow succeeds, so the success label
        // stays visible.
        HttpClient.getInstance().mainHandler.postDelayed(object : Runnable{
            override fun run() {
                LiveRoomRouter.closeLiveRoom(false)
                dismiss()
            }
        }, 1000)





    }

    @Throws(MalformedURLException::class)
    override fun initView() {
        super.initView()
        // For example, a 1080 px screen gives 1080 × 0.72 = 777.6, which is truncated to 777 px.
        val dialogWidth = getScreenWidth(context) * DIALOG_WIDTH_PERCENT
        // Deferred with post, so the width is applied once the card view is attached. The value is
        // computed beforehand.
        findViewById<ConstraintLayout>(R.id.cons_leave_room_dialog).post(Runnable{
            val layoutParams = findViewById<ConstraintLayout>(R.id.cons_leave_room_dialog).layoutParams
            layoutParams.width = dialogWidth.toInt()
            findViewById<ConstraintLayout>(R.id.cons_leave_room_dialog).layoutParams = layoutParams
        })
        findViewById<TextView>(R.id.txt_leave_room_close).setOnClickListener(leaveRoomListener)
        findViewById<TextView>(R.id.txt_leave_room_follow).setOnClickListener(leaveRoomListener)
        initFollowAnim()
    }

    override fun initializeData() {
        super.initializeData()
        // Requests the anchor's profile by uid. The response is parsed by hand from rawJsonData
        // rather than from the typed `response`.
        val params = NSRequestParams()
        params.put("uid", uid)
        val client = HttpClient.getInstance()
        client.getPlain("https://api.example/v2/main/getAnchorInfoCloseRoom", params, object : JsonHttpResponseHandler<BaseResultInfo>(){
            @SuppressLint("LongLogTag")
            override fun onSuccess(
                statusCode: Int,
                rawJsonData: String?,
                errorResponse: String?,
                response: BaseResultInfo?
            ) {
                if (statusCode == 200){
                    try {
                        LogUtil.logDebug("leaveRoomDialog$rawJsonData")
                        // A null body throws here, and the catch below closes the live room.
                        val jsonObject = JSONObject(rawJsonData!!)
                        // A missing or non-object "data" returns quietly and leaves the views
                        // unfilled.
                        if (jsonObject.optJSONObject("data") == null) return
                        val userInfo =  GsonIteratorUtil.fromJson(jsonObject.optString("data"), LeaveRoomDialogUserInfo::class.java)
                        findViewById<TextView>(R.id.txt_leave_room_dialog_nickname).text = userInfo.nickname
                        findViewById<TextView>(R.id.txt_liave_room_dialog_address).text = userInfo.city
                        findViewById<TextView>(R.id.txt_liave_room_dialog_age).text = userInfo.age.toString()
                        ImageLoader.loadHeadImage(context, userInfo.headimage,findViewById(R.id.img_leave_room_head) )
                        // Tints the age badge's own background drawable in place. The cast
                        // requires the layout to give that view a GradientDrawable background.
                        val gradientDrawable = findViewById<TextView>(R.id.txt_liave_room_dialog_age).background as GradientDrawable
                        // Only "1" selects blue and the man icon. Any other value, including null,
                        // selects pink and the woman icon.
                        if (TextUtils.equals(userInfo.sex,"1")){
                            gradientDrawable.setColor(Color.parseColor("#7CA8FF"))
                            findViewById<ImageView>(R.id.img_sex).setImageResource(R.drawable.bubble_ic_person_center_man)
                        }else{
                            gradientDrawable.setColor(Color.parseColor("#FF6C99"))
                            findViewById<ImageView>(R.id.img_sex).setImageResource(R.drawable.dialog_ic_person_center_woman)
                        }


                    }catch (e:Exception){
                        // Any parse or binding error closes the live room, the same as a request
                        // failure.
                        LiveRoomRouter.closeLiveRoom(false)
                        LogUtil.logDebug("list.size=" + e.toString())
                    }
                }
            }

            @SuppressLint("LongLogTag")
            override fun onFailure(statusCode: Int, rawJsonData: String?) {
                LiveRoomRouter.closeLiveRoom(false)
            }
        })
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_min_more_five_room_type_leave
    }

    override fun setOnBackgroundDismiss(): Boolean {
        return false
    }

    override fun onDismiss(dialogInterface: DialogInterface?) {
        super.onDismiss(dialogInterface)
        // Stops a pulse that is still pending or running when the dialog goes away.
        anim.cancel()
    }



}
