/*
 * Inflates a draggable layout that starts hidden. getActivityData shows it only if the room's
 * activity list has an entry whose activity_name equals TITLE_TAG, and only if a current user
 * exists whose is_anchor is not 1. Once the view is shown, a click does one of three things: a
 * rapid click is ignored, a logged-out user is sent to the login page, and anyone else gets a web
 * page opened at the domain-replaced address, titled with TITLE_TAG.
 */
package com.lorrarel.main.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import com.lorrarel.main.R
import com.lorrarel.main.bean.ActivityInformation
import com.lorrarel.main.bean.UserBase
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.LiveRoomRouter
import session.AppContext

class AstrologyRecentView : ControlConstraintDragLayout {
    companion object {
        const val TAG = "AstrologyRecentView"
        const val TITLE_TAG = "十二星座"
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_friends_astrology, this)
        // Nothing else in this class makes the view visible. It stays hidden until getActivityData
        // finds a matching activity.
        setVisibleOrGoneNullable(this, visible = false)
    }

    fun getActivityData(activity: Activity, data: List<ActivityInformation>?) {
        //拿到房间活动数据
        val self: UserBase? = AppContext.currentUser
        // A null list, or a list with no match, leaves the visibility as it was. No branch hides
        // the view again, so a view shown by an earlier call stays visible.
        data?.let {
            val find = data.find {
                TextUtils.equals(it.activity_name, TITLE_TAG) && self != null && self.is_anchor != 1
            }
            if (find != null) {
                setVisibleOrGoneNullable(this, visible = true)
                setOnClickListener {
                    if (CommonUtils2.isRapidClick()) return@setOnClickListener
                    // The user is read again when the click happens. Since the view was only shown
                    // while a user existed, this null check catches a logout after display.
                    val loginUserInfo = AppContext.currentUser
                    if (loginUserInfo == null) {
                        CommonUtils.openLoginPage(
                            activity,
                            1
                        )
                        return@setOnClickListener
                    }
                    LiveRoomRouter.openWebPage(
                        ConfigManager.getInstance()
                            .replaceDomain("https://www.live.example/activity/ac2022/zodiac/game/index.html#/?"),
                        TITLE_TAG
                    )
                }
            }
        }
    }

}
