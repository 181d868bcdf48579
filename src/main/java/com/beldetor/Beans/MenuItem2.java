package com.beldetor.Beans;

/**
 * One menu row or grid tile: its title, and its icon given either as a drawable id or as a
 * drawable name (looked up by the menu adapters).
 */
public class MenuItem2 {
    private int iconRes;
    private String title;
    private String iconName = "";

    public MenuItem2(int iconRes, String title) {
        this.iconRes = iconRes;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIcon(String iconName) {
        this.iconName = iconName;
    }

    public String getIconName() {
        return iconName;
    }
}
