/*
 * Runs a cleanup hook once, when one given activity is destroyed. A subclass supplies
 * onTargetActivityDestroyed, and an instance is registered with the application. Only the destroy
 * event of that exact activity instance triggers the hook; every other lifecycle callback is left
 * empty.
 */
package com.tencent.qcloud.tim.uikit.utils.keyboard;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Lifecycle callback that waits for one activity to be destroyed: it then calls
 * onTargetActivityDestroyed once and unregisters itself from the application.
 */
public abstract class AutoProviderActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    private final Activity targetActivity;

    public AutoProviderActivityLifecycleCallback(Activity targetActivity) {
        this.targetActivity = targetActivity;
    }

    protected abstract void onTargetActivityDestroyed();

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The activities are compared by reference, so another instance of the same activity
        // class, such as one recreated after rotation, does not trigger the hook.
        if (activity == targetActivity) {
            // Unregistering comes first, so no later event reaches this callback and the hook runs
            // only once for each registration.
            targetActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
            onTargetActivityDestroyed();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
