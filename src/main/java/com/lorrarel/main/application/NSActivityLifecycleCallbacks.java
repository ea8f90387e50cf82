/*
 * Watches every activity's lifecycle to track whether the app is in the foreground or background,
 * switch the IM SDK's offline push between foreground and background, restore or detach live-room
 * video, and add up daily usage time for teens mode. onActivityStarted and onActivityStopped share
 * a counter of started activities and several flags so that configuration changes don't look like
 * leaving or returning. The counter going from 0 to 1 reports foreground to push and drops the
 * unread-badge watcher; going from 1 to 0 adds the watcher and reports background with the unread
 * total. Usage is timed from a MainTabActivity start outside the night window to its stop and
 * added to a stored daily total. saveTodayPlayTime turns the rest of the 40-minute allowance into
 * an alarm.
 */
package com.lorrarel.main.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import androidx.fragment.app.Fragment;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.MBLiveRoomActivity;
import com.lorrarel.main.activity.MainTabActivity;
import com.lorrarel.main.activity.PermissionPromptActivity;
import com.lorrarel.main.activity.TeensModelVerActivity;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.ForegroundActivityManager;
import com.lorrarel.main.common.util.LiveVideoManager;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.TeensAlarmHelper;
import com.lorrarel.main.fragment.MBLiveChatFragment;
import com.lorrarel.main.fragment.MBLiveFragment;
import com.lorrarel.main.fragment.VoiceFragment;
import com.lorrarel.main.fragment.base.BaseLiveCommonFragment;
import com.lorrarel.main.game.LittleGameManager;
import com.lorrarel.main.push.receiver.HUAWEIHmsMessageService;
import com.lorrarel.main.receiver.SystemInfoReceivers;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.PushLifecycleContants;
import com.tencent.qcloud.tim.uikit.modules.conversation.ListConversationManagerKit;

import floatwindow.FloatManager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import session.AppContext;

public class NSActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private String TAG = NSActivityLifecycleCallbacks.class.getSimpleName();
    /**
     * Set at the end of every stop to whether that activity is stopping for a configuration
     * change. The next start reads it so a recreated activity does not report foreground to push
     * again, then clears it.
     */
    private boolean isChangingConfiguration;
    /**
     * 是否是配置更改导致的activity销毁
     */
    private boolean isChangingConfigActivity = false;

    /**
     * 为true时，在下一次onResume且屏幕可交互时切换到前台状态
     */
    private boolean willSwitchToForeground = true;
    /**
     * 如果焦点在我们的应用则为true
     */
    public boolean isForegroundNow = false;

    /**
     * APP启动时的时间搓
     */
    private long appStartTime = 0;
    /**
     * 当天使用的时间
     */
    private long runTimeThisDay = 0;
    /**
     * 前台存在多少个 Activity
     */
    private int foregroundActivities = 0;

    /**
     * Starts true so the first started activity reports foreground. The two flips, in start and
     * stop, keep listener calls alternating: foreground, background, foreground.
     */
    private boolean isAppBackground = true;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        LogUtil.logDebugWithTag(TAG, "onActivityCreated" + getActivityName(activity));

        if (activity != null) {
            // The flag is cleared when nothing is counted as started or this activity roots its
            // task. So the restart below runs only for a non-root activity created while others
            // are started, with the flag set elsewhere.
            if (foregroundActivities == 0 || activity.isTaskRoot()) {
                NineShowApplication.needRestart = false;
            }
            ForegroundActivityManager.Companion.getInstance().setCurrentActivity(activity);
        }

        if (NineShowApplication.needRestart) {
            restartApp(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the first start after a background transition notifies the listener. Later starts
        // see the flag already false.
        if (isAppBackground) {
            LogUtil.logWarnWithTag("onlifecycleCallback", "onFront: ");
            isAppBackground = false;
            if (mOnAppStatusListener != null) {
                mOnAppStatusListener.onForeground();
            }
        }
        LogUtil.logDebugWithTag(TAG, "onActivityStarted " + getActivityName(activity) + " isNightState  =  " + TeensAlarmHelper.INSTANCE.isNightTeensTime());
        //当前是否处于儿童模式宵禁时间
        if (activity instanceof MainTabActivity && !TeensAlarmHelper.INSTANCE.isNightTeensTime()) { //非宵禁
            //App启动时间
            appStartTime = System.currentTimeMillis();
        }
        // Consumes the flag set when MainTabActivity stopped for a configuration change. That stop
        // returned before its decrement, so returning here before the increment keeps the counter
        // balanced. appStartTime has already been reset above.
        if (isChangingConfigActivity) {
            isChangingConfigActivity = false;
            return;
        }
        //回到直播间时恢复视频、音量和语音房状态
        if (AppPrefs.getInstance().getAppOutLivePlayStatus() && !LittleGameManager.Companion.getINSTANCE().getGameIsShowing() && activity instanceof MBLiveRoomActivity) {
            // Runs only when the out-of-app playback preference is on, no mini game is showing,
            // and the started activity is the live room.
            MBLiveRoomActivity liveActivity = (MBLiveRoomActivity) activity;
            Fragment fragment = liveActivity.getSupportFragmentManager().findFragmentById(R.id.fl_room_container);
            if (fragment instanceof MBLiveFragment) {
                BaseLiveCommonFragment liveCommonFragment = ((MBLiveFragment) fragment).getLiveCommonFragment();
                if (liveCommonFragment != null) {
                    liveCommonFragment.resetChatHandler();
                    if (liveCommonFragment instanceof MBLiveChatFragment) {
                        // Chat rooms rebuild the main video view at full volume. The PK view is
                        // rebuilt only when it both exists and is playing, and its stored volume
                        // is reapplied only when non-null.
                        liveActivity.initVideoView();
                        LiveVideoManager.INSTANCE.setMainVolume(1f);
                        if (LiveVideoManager.INSTANCE.hasPkVideoView() && LiveVideoManager.INSTANCE.isPkPlaying()) {
                            liveActivity.initPkView();
                            Float volume = LiveVideoManager.INSTANCE.getPkVolume();
                            if (volume != null) {
                                LiveVideoManager.INSTANCE.setPkVolume(volume);
                            }
                        }
                        liveActivity.resetRadio(liveActivity.roomType);
                        // The mode flag is true only when roomType equals 6; the second argument
                        // is always false here.
                        liveActivity.switchVideoMode(liveActivity.roomType == 6,false);
                    } else if (liveCommonFragment instanceof VoiceFragment) {
                        ((VoiceFragment) liveCommonFragment).resetMoreVoiceManager();
                    }
                }
            }
            // The room is visible again, so its floating window is marked as not shown.
            FloatManager.INSTANCE.setShown("live_room_flat_tag", false);
        }
        // Pre-increment counts every start that gets past the early return. Example: A starts
        // (0→1, push goes foreground), B opens on top (1→2, nothing), A stops (2→1, nothing).
        if (++foregroundActivities == 1 && !isChangingConfiguration) {
            V2TIMManager.getOfflinePushManager().doForeground(new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    LogUtil.logVerboseWithTag(TAG, "doForeground success");
                }

                @Override
                public void onError(int code, String desc) {
                    LogUtil.logWarnWithTag(TAG, "doForeground err = " + code + ", desc = " + desc);
                }
            });
            //回到前台之后不需要走了
            ListConversationManagerKit.getInstance().removeUnreadWatcher(mUnreadWatcher);
        }
        isChangingConfiguration = false;
    }

    /**
     * Registered only between the 1→0 and 0→1 counter transitions, so the badge follows the unread
     * count only while the app is backgrounded.
     */
    private ListConversationManagerKit.MessageUnreadWatcher mUnreadWatcher = new ListConversationManagerKit.MessageUnreadWatcher() {
        @Override
        public void updateUnread(int count) {
            HUAWEIHmsMessageService.updateBadge(AppContext.appContext, count);
        }
    };

    @Override
    public void onActivityResumed(Activity activity) {
        LogUtil.logDebugWithTag(TAG, "onActivityResumed" + getActivityName(activity));
        // A resume with the screen off leaves willSwitchToForeground set, so the switch waits for
        // a later resume on an interactive screen.
        if (willSwitchToForeground && isInteractive(activity)) {
            isForegroundNow = true;
            LogUtil.logDebugWithTag(TAG, "switch to foreground");
        }
        ForegroundActivityManager.Companion.getInstance().setCurrentActivity(activity);
        // Pairs with onActivityPaused, which sets false, so the manager's flag is true only
        // between a resume and the next pause.
        ForegroundActivityManager.obtainInstance().setForeground(true);
        if (isForegroundNow) {
            willSwitchToForeground = false;
        }
        // Push display is off while any activity is resumed; the background branch of
        // onActivityStopped turns it back on.
        PushLifecycleContants.isShowPush = false;
        if (NineShowApplication.getInstance().isFloatWindowShowing() && !NineShowApplication.getInstance().isFloatWindowNotifyPause()) {
            // Passes the resumed activity's class name to the floating window only while it is
            // showing and not paused by notify.
            FloatManager.INSTANCE.applyFilter(activity.getComponentName().getClassName());
        }
    }

    /**
     * 判断当前app是在前台还是在后台
     *
     * @return true:在后台   false:在前台
     */
    private boolean isAppBackground() {
        try {
            ActivityManager am = (ActivityManager) AppContext.appContext.getSystemService(Context.ACTIVITY_SERVICE);
            // 获取正在运行的应用程序的列表
            List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
            if (taskList != null && !taskList.isEmpty()) {
                // 获取最近启动的一个应用程序
                ComponentName topActivity = taskList.get(0).topActivity;
                if (!topActivity.getPackageName().equals(AppContext.appContext.getPackageName())) {
                    // 如果最近启动的应用程序不是当前应用程序，则当前应用程序处于后台
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Background is reported only while the app is marked foreground and the last counted
        // activity stops for a reason other than a configuration change, so once per transition.
        if (!isAppBackground && foregroundActivities <= 1 && !activity.isChangingConfigurations()) {
            LogUtil.logWarnWithTag("onlifecycleCallback", "onBack: ");
            isAppBackground = true;
            if (mOnAppStatusListener != null) {
                mOnAppStatusListener.onBackground();
            }
            PushLifecycleContants.isShowPush = true;
        }

        // Only MainTabActivity drives usage timing. Its stop also resets the foreground flags so
        // the next interactive resume sets them again.
        if (activity instanceof MainTabActivity) {
            LogUtil.logDebugWithTag(TAG, "onActivityStopped" + getActivityName(activity));
            //是否是配置更改引起的activity销毁
            if (activity.isChangingConfigurations()) {
                // Returning here skips the timing, the live-room detach, the counter decrement and
                // the isChangingConfiguration update. The next start clears this flag.
                isChangingConfigActivity = true;
                return;
            }
            isForegroundNow = false;
            willSwitchToForeground = true;

            //计算当前时间 - 启动 App 的时间 = 使用 App 的时长
            //不是儿童模式宵禁时间时，开始统计新的时长
            if (appStartTime != 0 && AppPrefs.getInstance().getChildrenStatistics() < (1000 * 60 * 40)
                    && !TeensAlarmHelper.INSTANCE.isNightTeensTime()) {
                //如果跨天了
                if (getTodayStartTime() > appStartTime) {
                    //计算当天使用时间
                    runTimeThisDay = System.currentTimeMillis() - getTodayStartTime();
                } else {
                    // The branch above covers a session that began before today's midnight, where
                    // only the part after midnight counts: start 23:50, stop 00:10 gives 600,000
                    // ms. A same-day session from 10:00 to 10:25 gives 1,500,000 ms.
                    runTimeThisDay = System.currentTimeMillis() - appStartTime;
                }

                LogUtil.logDebugWithTag(TAG,"runTimeThisDay  " + runTimeThisDay + " appStartTime   = " + appStartTime);
                // The 40-minute check gates entry only, so the sum can exceed it: 35 minutes
                // stored plus a 10-minute session stores 45 minutes.
                long todayTime = AppPrefs.getInstance().getChildrenStatistics() + runTimeThisDay;

                LogUtil.logDebugWithTag(TAG, "todayTime = " + todayTime);
                // saveTodayPlayTime reads this stored total to work out the remaining allowance.
                AppPrefs.getInstance().setChildrenStatistics(todayTime);
            }
        }

        //离开直播间时释放视频布局并开启悬浮窗
        if (AppPrefs.getInstance().getAppOutLivePlayStatus() && !LittleGameManager.Companion.getINSTANCE().getGameIsShowing() && !CommonUtil.isAppInForeground(activity) && activity instanceof MBLiveRoomActivity) {
            // Leaving the live room while the app is not in the foreground clears the video
            // container and drops the activity's reference to it. If the container fragment is an
            // MBLiveFragment, its floating window is then started.
            MBLiveRoomActivity liveActivity = (MBLiveRoomActivity) activity;
            if (liveActivity.videoLinear != null) {
                liveActivity.videoLinear.removeAllViews();
                liveActivity.videoLinear = null;
            }
            Fragment fragment = liveActivity.getSupportFragmentManager().findFragmentById(R.id.fl_room_container);
            if (fragment instanceof MBLiveFragment) {
                ((MBLiveFragment) fragment).startFloatWindow();//直播间悬浮窗口
                FloatManager.INSTANCE.applyFilter("");
            }
        }

        // The last counted stop registers the badge watcher first, then reports background with
        // the unread total read just before. Example: 3 unread gives doBackground(3, ...).
        if (--foregroundActivities == 0) {
            int unReadCount = ListConversationManagerKit.getInstance().getUnreadTotal();
            ListConversationManagerKit.getInstance().addUnreadWatcher(mUnreadWatcher);
            V2TIMManager.getOfflinePushManager().doBackground(unReadCount, new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    LogUtil.logVerboseWithTag(TAG, "doBackground success");
                }

                @Override
                public void onError(int code, String desc) {
                    LogUtil.logWarnWithTag(TAG, "doBackground err = " + code + ", desc = " + desc);
                }
            });
        }
        // Saved for the next onActivityStarted, which skips the foreground push call if this stop
        // was a configuration change.
        isChangingConfiguration = activity.isChangingConfigurations();
    }

    /**
     * Receives one call per foreground or background transition, as gated by isAppBackground.
     */
    public interface AppStatusListener {
        void onForeground();

        void onBackground();
    }

    private AppStatusListener mOnAppStatusListener;

    /**
     * Holds a single listener; a later call replaces the earlier one, and null stops
     * notifications.
     */
    public void setOnAppStatusListener(AppStatusListener listener) {
        this.mOnAppStatusListener = listener;
    }

    /**
     * Sets hour, minute and second to zero in the default time zone. The millisecond field keeps
     * the current value, so dividing by 1000 and multiplying back drops it. Example: ...123,456
     * becomes ...123,000.
     */
    private long getTodayStartTime() {
        Calendar todayStart = Calendar.getInstance();
        todayStart.setTime(new Date());
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        return (todayStart.getTimeInMillis() / 1000) * 1000;
    }


    private boolean isInteractive(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // True when the screen is on and ready for interaction.
        return pm.isInteractive();
    }

    private String getActivityName(Activity activity) {
        // getCanonicalName returns null for anonymous or local classes, which then logs as "null".
        return activity.getClass().getCanonicalName();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogUtil.logDebugWithTag(TAG, "onActivityPaused" + getActivityName(activity));
        // Sets the foreground flag false on every pause; the next resume sets it true again.
        ForegroundActivityManager.obtainInstance().setForeground(false);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogUtil.logDebugWithTag(TAG, "onActivityDestroyed" + getActivityName(activity));
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        LogUtil.logDebugWithTag(TAG, "onActivitySaveInstanceState" + getActivityName(activity));
    }


    /**
     * Does nothing unless teens mode is set. Remaining time is 2,400,000 ms minus the stored
     * total. Example: 1,500,000 ms stored schedules the alarm 900,000 ms from now.
     */
    public void saveTodayPlayTime(Activity activity) {
        //是否打开 儿童模式
        if (!TeensAlarmHelper.INSTANCE.isTeensModeSet()) {
            return;
        }
        //当天剩余可用时长
        long saveTime = 1000 * 60 * 40 - AppPrefs.getInstance().getChildrenStatistics();
        LogUtil.logDebugWithTag(TAG, "laveTime = " + AppPrefs.getInstance().getChildrenStatistics());
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(activity, SystemInfoReceivers.class);
        alarmIntent.setAction("action_teens_model_timer");
        PendingIntent mPendingIntent;
        // From API 31 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is added there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mPendingIntent = PendingIntent.getBroadcast(activity, 3, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            mPendingIntent = PendingIntent.getBroadcast(activity, 3, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // A negative remainder means the allowance is used up, so the verification screen opens
        // instead of an alarm. Zero still schedules an alarm for the current time.
        if (saveTime < 0) {
            TeensModelVerActivity.startFlags(activity, false, 1);
        } else {
            // Request code 3 and the fixed action give the same PendingIntent each time, so a
            // later call replaces the alarm set by an earlier one.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + saveTime, mPendingIntent);
        }
    }


    /**
     * Other code can start a measurement here. A value of 0 skips accumulation at the next
     * MainTabActivity stop.
     */
    public void setAppStartTime(long appStartTime) {
        this.appStartTime = appStartTime;
    }

    /**
     * Opens PermissionPromptActivity in a new task, clearing any activities above it, with no
     * transition animation. It then finishes the current activity and ends the process with status
     * 0, so the caller gets no control back.
     */
    private void restartApp(Activity activity) {
        Intent intent = new Intent(activity, PermissionPromptActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        activity.finish();
        //杀死该应用进程
        Runtime.getRuntime().exit(0);
    }
}
