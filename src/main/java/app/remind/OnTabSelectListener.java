package app.remind;

/**
 * Told when a bottom tab is tapped: a new tab, with the one left and its title, or the current
 * one again.
 */
public interface OnTabSelectListener {

    void onTabSelect(int position, int lastPosition, String name);

    void onTabReselect(int position);
}
