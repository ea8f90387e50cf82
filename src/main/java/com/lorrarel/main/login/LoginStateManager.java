package com.lorrarel.main.login;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import session.AppContext;

/**
 * Tells the views that show the logged-in user (balance, level) when that user changes; the
 * listeners run on the main thread.
 */
public class LoginStateManager {

    private final List<LoginStateListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void addListener(LoginStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LoginStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * The current user's data changed (after a payment, say).
     */
    public void notifyUserChanged() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (LoginStateListener listener : listeners) {
                listener.onStateChanged();
            }
        } else {
            mainHandler.post(this::notifyUserChanged);
        }
    }

    /**
     * The user logged out.
     */
    public void clearUser() {
        AppContext.currentUser = null;
        notifyUserChanged();
    }
}
