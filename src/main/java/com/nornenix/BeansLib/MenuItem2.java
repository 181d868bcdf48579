package com.nornenix.BeansLib;

/** A tile of the home and settings grids. */
public class MenuItem2 {
    private String title;
    private int iconRes;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public int getIconRes() { return iconRes; }
    public void setIconRes(int iconRes) { this.iconRes = iconRes; }
}
