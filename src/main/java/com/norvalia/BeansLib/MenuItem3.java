/*
 * Holds one menu tile's label and its icon as an int, both read and written without checks.
 */
package com.norvalia.BeansLib;

/**
 * One menu tile: its label and icon.
 */
public class MenuItem3 {
    private String name;
    private int iconId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }
}
