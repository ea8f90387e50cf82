package secondfloor;

/**
 * The second floor has closed.
 */
public interface OnExitSecondFloorListener {
    void onExit();
}
