/*
 * Compares uids with AppContext.currentUser, which is read on every call so a login or logout is
 * seen at once; with no user every user check is false. The long and String forms differ in how
 * they compare.
 */
package com.lorrarel.main.common.util;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.PopupWindow;

import session.AppContext;

/**
 * Whether a uid is the logged-in user's, and null, empty and showing checks used beside them.
 */
public class UserStateUtils {

    public static boolean isSelfUid(long uid) {
        // A uid of 0 never counts as self, even if the current user's uid were 0.
        return AppContext.currentUser != null && uid != 0L && AppContext.currentUser.getUid() == uid;
    }

    public static boolean isSelfUidString(String uid) {
        // Compared as text, so "0123" does not match uid 123 and a null uid never matches; unlike
        // the long form, "0" matches a user whose uid is 0.
        return AppContext.currentUser != null && TextUtils.equals(uid, String.valueOf(AppContext.currentUser.getUid()));
    }

    public static boolean isCurrentUser(long uid) {
        return isSelfUid(uid);
    }

    public static boolean isCurrentUser(String uid) {
        return isSelfUidString(uid);
    }

    public static boolean isCurrentUid(long uid) {
        return isSelfUid(uid);
    }

    public static boolean isCurrentUid(String uid) {
        return isSelfUidString(uid);
    }

    /**
     * True when the logged-in user is an anchor.
     */
    public static boolean isAnchor() {
        return AppContext.currentUser != null && AppContext.currentUser.getIs_anchor() == 1;
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isEmptyString(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isEmptyText(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isDialogShowing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    public static boolean isPopupShowing(PopupWindow popupWindow) {
        return popupWindow != null && popupWindow.isShowing();
    }
}
