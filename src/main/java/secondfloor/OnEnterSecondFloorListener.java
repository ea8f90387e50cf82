package secondfloor;

/**
 * The second floor has opened.
 */
public interface OnEnterSecondFloorListener {
    void onEnter();
}
