package com.nornenix.BeansLib;

/** Title and icon of one home-menu entry, keyed by its menu-rights code. */
public class MenuDescriptor {
    private String title;
    private int icon;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getIcon() { return icon; }
    public void setIcon(int icon) { this.icon = icon; }
}
