/*
 * Guesses whether the soft keyboard is shown by comparing the root view's height with the window's
 * visible frame on every global layout pass. The constructor registers the helper at once. Each
 * pass may flip keyboardOpen and then tell every registered listener, skipping null entries.
 */
package com.lorrarel.main.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public final List<SoftKeyboardListener> listeners = new LinkedList<>();
    public interface SoftKeyboardListener {
        void onSoftKeyboardOpened(int keyboardHeight);
        void onSoftKeyboardClosed();
    }

    public final View view;
    public boolean keyboardOpen;
    public int keyboardHeight;

    public SoftKeyboardStateHelper(View view) {
        this(view, false);
    }

    public SoftKeyboardStateHelper(View view, boolean keyboardOpen) {
        this.view = view;
        this.keyboardOpen = keyboardOpen;
        this.view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addSoftKeyboardListener(SoftKeyboardListener listener) {
        listeners.add(listener);
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public boolean isKeyboardOpen() {
        return keyboardOpen;
    }

    public final void notifyKeyboardClosed() {
        for (SoftKeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public final void notifyKeyboardOpened(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
        for (SoftKeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardOpened(keyboardHeight);
            }
        }
    }

    public void removeSoftKeyboardListener(SoftKeyboardListener listener) {
        listeners.remove(listener);
    }

    /**
     * Changes the stored state without notifying listeners; the next layout pass compares against
     * the new value.
     */
    public void setKeyboardOpen(boolean keyboardOpen) {
        this.keyboardOpen = keyboardOpen;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        // The hidden height counts everything the visible frame leaves out. For example, a 2000 px
        // root with a 1200 px tall frame gives 800, which is reported as the keyboard height.
        int heightDiff = this.view.getRootView().getHeight() - (r.bottom - r.top);
        // Callbacks fire only when the state changes; a difference of exactly 100 px changes
        // nothing in either direction.
        if (!keyboardOpen && heightDiff > 100) {
            keyboardOpen = true;
            notifyKeyboardOpened(heightDiff);
        } else if (keyboardOpen && heightDiff < 100) {
            keyboardOpen = false;
            notifyKeyboardClosed();
        }
    }
}
