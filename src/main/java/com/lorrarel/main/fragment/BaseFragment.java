/*
 * Base class for fragments that build their view through createFragmentView and can add a back
 * button, a broadcast receiver and page-view tracking. Subclasses opt in by overriding
 * containTitleBar, shouldRegisterBroadcastReceiver together with configureBroadcastFilter, and
 * getFragmentTag. The receiver is registered in onCreate and unregistered in onDestroy, both
 * through the broadcast manager held by EventBus. Page start and end events go to EventTracker
 * from the lifecycle and visibility callbacks, keyed by the fragment tag.
 */
package com.lorrarel.main.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import analytics.EventTracker;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.ActivityFinishListener;
import com.lorrarel.main.common.util.CommonUtil;

import events.BroadcastManager;
import events.EventBus;

public abstract class BaseFragment extends Fragment implements BroadcastManager.BroadcastListener
        , ActivityFinishListener {
    private static final String TAG = "BaseFragment";
    private BroadcastReceiver receiver;

    protected View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The subclass view is stored first because setBackListener looks for the back button
        // inside it.
        view = createFragmentView(inflater);
        if (containTitleBar()) {
            setBackListener();
        }
        return view;
    }

    /**
     * 新页面左上角返回
     */
    private void setBackListener() {
        if (view == null) {
            return;
        }
        // A layout without an iv_back view simply gets no back handler.
        View back = view.findViewById(R.id.iv_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        CommonUtil.finishWithAnimation(getActivity());
                    }
                }
            });
        }
    }

    public abstract View createFragmentView(LayoutInflater inflater);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus is initialised before the receiver block below, which reaches the broadcast
        // manager through EventBus.getInstance().
        if (getActivity() != null) {
            EventBus.init();
        }
        // Matching broadcasts arrive in onReceive. The filter is filled by
        // configureBroadcastFilter before the receiver is registered.
        if (shouldRegisterBroadcastReceiver()) {
            receiver = getDataBroadcase().createReceiver(this);
            IntentFilter filter = new IntentFilter();
            configureBroadcastFilter(filter);
            getDataBroadcase().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shouldRegisterBroadcastReceiver is asked again here, so it must return the same value as
        // it did in onCreate for the receiver to be unregistered.
        if (receiver != null && shouldRegisterBroadcastReceiver()) {
            getDataBroadcase().unregisterReceiver(receiver);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        view = null;
    }

    /**
     * 如果子界面需要接收广播请重写该方法并返回true
     */
    public boolean shouldRegisterBroadcastReceiver() {
        return false;
    }

    public void configureBroadcastFilter(IntentFilter filter) {
    }

    @Override
    public void onReceive(String action, int ret, Bundle bundle) {
    }

    @Override
    public void onActivityFinished() {
    }

    /**
     * An empty tag, which is the default, turns off every EventTracker call below.
     */
    public String getFragmentTag() {
        return "";
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Handled only while resumed. Before that, onResume sends the start event itself, so this
        // branch covers ViewPager page changes of a fragment that is already running.
        if (isResumed() && !TextUtils.isEmpty(getFragmentTag())) {
            if (isVisibleToUser) {
                EventTracker.onPageStart(getFragmentTag());
            } else {
                EventTracker.onPageEnd(getFragmentTag());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume: while a page is the visible one, it gets an end event when paused
        // and a start event when resumed, for example when the app goes to the background and
        // comes back.
        if (!TextUtils.isEmpty(getFragmentTag()) && getUserVisibleHint()) {
            EventTracker.onPageEnd(getFragmentTag());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(getFragmentTag()) && getUserVisibleHint()) {
            EventTracker.onPageStart(getFragmentTag());
        }
    }


    /**
     * 是否包含标题栏 子类复写
     */
    public boolean containTitleBar() {
        return true;
    }

    private BroadcastManager getDataBroadcase() {
        return EventBus.getInstance().getBroadcastManager();
    }
}
