package com.tencent.qcloud.tim.uikit.utils.keyboard;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Removes a layout listener from the activity's root view. Both are held weakly, so this handle
 * keeps neither alive; unregistering after they are gone does nothing.
 */
public class SimpleUnitUnregistrar implements ManagerUnregistrar {

    private final WeakReference<Activity> activityRef;
    private final WeakReference<ViewTreeObserver.OnGlobalLayoutListener> listenerRef;

    public SimpleUnitUnregistrar(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        activityRef = new WeakReference<>(activity);
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void unregister() {
        Activity activity = activityRef.get();
        ViewTreeObserver.OnGlobalLayoutListener listener = listenerRef.get();
        if (activity != null && listener != null) {
            View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            if (root != null) {
                root.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            }
        }
        activityRef.clear();
        listenerRef.clear();
    }
}
