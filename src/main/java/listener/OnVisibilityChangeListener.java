package listener;

/**
 * Whether a view is now shown (true) or not.
 */
public interface OnVisibilityChangeListener {
    void onVisibilityChanged(boolean visible);
}
