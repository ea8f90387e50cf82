package app.remind;

/**
 * One bottom tab of the main page: its title, the tag naming its animation, and its icons.
 */
public class TabInfo {

    private final int unselectedIconRes;
    private final String text;
    private final String tag;
    private final int selectedIconRes;

    public TabInfo(int unselectedIconRes, String text, String tag, int selectedIconRes) {
        this.unselectedIconRes = unselectedIconRes;
        this.text = text;
        this.tag = tag;
        this.selectedIconRes = selectedIconRes;
    }

    public int getUnselectedIconRes() {
        return unselectedIconRes;
    }

    public String getText() {
        return text;
    }

    public String getTag() {
        return tag;
    }

    public int getSelectedIconRes() {
        return selectedIconRes;
    }
}
