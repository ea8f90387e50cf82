package secondfloor;

/**
 * The pull towards the second floor changed state.
 */
public interface OnStateChangeListener {
    void onStateChanged(int state);
}
