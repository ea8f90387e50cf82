/*
 * Base fragment that provides a reusable loading dialog, optional subscription to app event
 * broadcasts, and page-visibility reporting for analytics. Subclasses opt into broadcasts by
 * returning true from registerReceiver and adding actions in configureBroadcastFilter. onCreate
 * then builds a receiver from the shared broadcast manager, and onDestroy unregisters it. Page
 * start and end events come from onResume, onPause and setUserVisibleHint, and are sent only when
 * the fragment tag is non-empty and visibility has changed.
 */
package com.lorrarel.main.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import analytics.EventTracker;

import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.CommonUtils;

import events.BroadcastManager;
import events.EventBus;

public class BasePagerFragment extends Fragment implements BroadcastManager.BroadcastListener {

    private Dialog mLoadingDialog;
    private BroadcastReceiver mDataReceiver;
    private String mLastMsg;
    /**
     * Records whether a page-start event was sent without a matching end, so that start and end
     * events stay paired.
     */
    private boolean mIsPageVisibleForStatistics = false;

    public void finish() {
    }

    private BroadcastManager getDataBroadcase() {
        return EventBus.getInstance().getBroadcastManager();
    }

    public void configureBroadcastFilter(IntentFilter mIntentFilter) {

    }

    @Override
    public void onReceive(String s, int i, Bundle bundle) {
    }

    /**
     * Subclasses return true to get a receiver. onCreate and onDestroy both read this value, so it
     * must give the same answer in both.
     */
    public boolean registerReceiver() {
        return false;
    }

    public void showProgressDialog(final String msg) {
        showDialog(msg, true);
    }

    public void showNotCancelProgressDialog(final String msg) {
        showDialog(msg, false);
    }

    private void showDialog(String msg, boolean cancelAble) {
        Context context = getContext();

        if (context == null) {
            return;
        }

        // No dialog is shown while the host activity is finishing.
        if (getActivity() != null && getActivity().isFinishing()) {
            return;
        }

        // A new message needs a new dialog. For example, "A" then "B" dismisses the dialog for A
        // and builds one for B, while "A" twice reuses the first dialog.
        if (mLoadingDialog == null || !TextUtils.equals(msg, mLastMsg)) {
            dismissProgressDialog();
            mLoadingDialog = CommonUtil.createMoreSelectLoadingDialog(context, msg, cancelAble);
            mLastMsg = msg;
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // Cleared even when the dialog is not showing, so the next showDialog call builds a fresh
        // dialog.
        mLoadingDialog = null;
        mLastMsg = null;

    }

    @Override
    public void onPause() {
        super.onPause();
        updateStatisticsState();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateStatisticsState();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateStatisticsState();
    }

    private void updateStatisticsState() {
        final String fragmentTag = getFragmentTag();
        if (TextUtils.isEmpty(fragmentTag)) {
            return;
        }

        // The page counts as visible only when it is both resumed and hinted visible. A resumed
        // page that sits off screen in a pager sends no start event.
        boolean isPageVisible = isResumed() && getUserVisibleHint();
        if (isPageVisible && !mIsPageVisibleForStatistics) {
            EventTracker.onPageStart(fragmentTag);
            mIsPageVisibleForStatistics = true;
        } else if (!isPageVisible && mIsPageVisibleForStatistics) {
            EventTracker.onPageEnd(fragmentTag);
            mIsPageVisibleForStatistics = false;
        }
    }

    public String getFragmentTag() {
        // An empty tag turns statistics off; subclasses override this method to enable them.
        return "";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            EventBus.init();
        }
        if (registerReceiver()) {
            mDataReceiver = getDataBroadcase().createReceiver(this);
            IntentFilter mIntentFilter = new IntentFilter();
            configureBroadcastFilter(mIntentFilter);
            getDataBroadcase().registerReceiver(mDataReceiver, mIntentFilter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the check in onCreate: a receiver exists only if registration happened there.
        if (registerReceiver() && mDataReceiver != null) {
            getDataBroadcase().unregisterReceiver(mDataReceiver);
        }
        dismissProgressDialog();
    }
}
