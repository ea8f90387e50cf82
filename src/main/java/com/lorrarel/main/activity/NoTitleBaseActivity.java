/*
 * Removes the title bar, initializes the event bus, optionally keeps a data broadcast receiver
 * registered for the activity's lifetime, and reports pauses and resumes to the analytics tracker.
 * Subclasses opt into broadcasts by overriding registerReceiver() to return true and adding
 * actions in setBroadcastFilter(), then handle them in onReceive(). onCreate calls the abstract
 * setContentView() last, after the window feature and receiver are set up.
 */
package com.lorrarel.main.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import analytics.EventTracker;

import events.BroadcastManager;
import events.EventBus;

public abstract class NoTitleBaseActivity extends FragmentActivity implements BroadcastManager.BroadcastListener {
    private BroadcastReceiver receiver;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is set, which is why setContentView()
        // is called only at the end of onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        EventBus.init();
        if (registerReceiver()) {
            //注册数据广播
            receiver = getDataBroadcase().createReceiver(this);
            IntentFilter filter = new IntentFilter();
            setBroadcastFilter(filter);
            getDataBroadcase().registerReceiver(receiver, filter);
        }
        setContentView();
    }

    public abstract void setContentView();
    
    public boolean registerReceiver() {
        return false;
    }

    public void setBroadcastFilter(IntentFilter filter) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // registerReceiver() is evaluated again here, so it must return the same value as in
        // onCreate; otherwise the receiver field is null here, or the registered receiver is never
        // removed.
        if (registerReceiver()) {
            getDataBroadcase().unregisterReceiver(receiver);
        }
    }

    private BroadcastManager getDataBroadcase() {
        return EventBus.getInstance().getBroadcastManager();
    }

    @Override
    public void onReceive(String action, int size, Bundle data) {

    }

    @Override
    public void onPause() {
        super.onPause();
        //页面统计
        if (!TextUtils.isEmpty(getActStatisticsTag())) {
            EventTracker.onPageEnd(this);
        }
        EventTracker.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //页面统计
        if (!TextUtils.isEmpty(getActStatisticsTag())) {
            EventTracker.onPageStart(this);
        }
        EventTracker.onResume(this);
        
    }

    /**
     * @Description: 用于修改页面统计的自定义TAG 默认为空字符串
     */
    public String getActStatisticsTag() {
        return "";
    }

}
