package com.lorrarel.main.model;

/**
 * An item of the beauty/filter panels: its title and icon, as resource ids.
 */
public class ButtonItem {
    private int title;
    private int icon;

    public void setTitle(int title) {
        this.title = title;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
