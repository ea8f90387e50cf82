package com.tencent.tauth;

/** Stand-in for the QQ Connect SDK's Tencent class (com.tencent.tauth:qqopensdk, not served here). */
public class Tencent {
    private static volatile boolean permissionGranted;

    /** Records that the user agreed to the privacy policy, which the SDK needs before it works. */
    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }
}
