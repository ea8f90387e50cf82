/*
 * Routes system broadcasts by action string. Two actions are relayed unchanged onto the in-app
 * event bus. Two teens-mode actions post the night event and open the teens verification screen,
 * but only when their own check passes. One action flips the floating window between a paused and
 * an unpaused filter. Each branch that posts calls EventBus.init() immediately before
 * getInstance().
 */
package com.lorrarel.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorrarel.main.activity.TeensModelVerActivity;
import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.TeensAlarmHelper;
import com.lorrarel.main.common.util.LogUtil;

import events.EventBus;

import floatwindow.FloatManager;

public class SystemInfoReceivers extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(TextUtils.equals(intent.getAction(), "nineshow_voice_off")){
            EventBus.init();
            EventBus.getInstance().post("nineshow_voice_off", 1048581,null);
        }else if(TextUtils.equals(intent.getAction(),"nineshow_coin_updata")){
            EventBus.init();
            EventBus.getInstance().post("nineshow_coin_updata", 1048581,null);
        }else if(TextUtils.equals(intent.getAction(),"action_childrenmodle_night")){
            // The night action acts only inside the night window reported by TeensAlarmHelper, and
            // opens the screen with mode 0.
            if (TeensAlarmHelper.INSTANCE.isNightTeensTime()) {
                EventBus.init();
                EventBus.getInstance().post("action_childrenmodle_night",null);
                TeensModelVerActivity.startFlags(context,false,0);
            }
        }else if(TextUtils.equals(intent.getAction(),"action_teens_model_timer")){
            // The timer action requires teens mode to be set; it stores the fixed value 2400000
            // into the statistics preference before opening the screen with mode 1.
            if(TeensAlarmHelper.INSTANCE.isTeensModeSet()){
                EventBus.init();
                EventBus.getInstance().post("action_childrenmodle_night",null);
                AppPrefs.getInstance().setChildrenStatistics(2400000L);
                TeensModelVerActivity.startFlags(context, false, 1);
            }

        }else if(TextUtils.equals(intent.getAction(),"action_notify_living_pause")){
            LogUtil.logWarnSafe("SystemInfoReceivers_ACTION_NOTIFY_LIVING_PAUSE");
            // Each broadcast toggles the state: when paused, the filter is cleared with an empty
            // string and the flag is reset; otherwise the filter is set to the short-video
            // activity class name and the flag is set.
            if(NineShowApplication.getInstance().isFloatWindowPause()){
                FloatManager.INSTANCE.applyFilter("");
                NineShowApplication.getInstance().setFloatWindowNotifyPause(false);
            }else{
                FloatManager.INSTANCE.applyFilter("com.lorrarel.main.activity.ShortVideoActivity");
                NineShowApplication.getInstance().setFloatWindowNotifyPause(true);
            }

        }
    }
}
