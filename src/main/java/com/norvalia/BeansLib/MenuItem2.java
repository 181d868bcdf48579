/*
 * Holds one drawer entry's title and an int icon value.
 */
package com.norvalia.BeansLib;

/**
 * One drawer menu entry.
 */
public class MenuItem2 {
    private String title;
    private int icon;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
