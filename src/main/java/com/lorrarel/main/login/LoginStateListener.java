package com.lorrarel.main.login;

/**
 * Told when the logged-in user changes: logged in or out, or their balance or level updated.
 */
public interface LoginStateListener {
    void onStateChanged();
}
