package com.lorrarel.main.common.util;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorrarel.main.fragment.PersonalDynamicFragment;
import com.lorrarel.main.fragment.PersonalInforFragment;

import callback.BackPressHandler;

/**
 * Offers a back press to the page's fragments first: those that handle back themselves (the
 * profile and its feed, and every BackPressHandler) may consume it. True when one did.
 */
public class ActivityBackUtils {

    public static boolean handleBackPressed(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return false;
        }
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment == null || !fragment.isAdded() || fragment.isHidden()) {
                continue;
            }
            if (fragment instanceof PersonalInforFragment && ((PersonalInforFragment) fragment).onBackPressed()) {
                return true;
            }
            if (fragment instanceof PersonalDynamicFragment && ((PersonalDynamicFragment) fragment).onBackPressed()) {
                return true;
            }
            if (fragment instanceof BackPressHandler && ((BackPressHandler) fragment).onBackPress()) {
                return true;
            }
        }
        return false;
    }

    public static boolean interceptBack(Activity activity) {
        return handleBackPressed(activity);
    }
}
