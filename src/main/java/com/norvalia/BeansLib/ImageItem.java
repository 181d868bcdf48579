/*
 * Holds one notification's text plus an image and an image link, as three independent strings.
 */
package com.norvalia.BeansLib;

/**
 * One notification: its text and optional image and link.
 */
public class ImageItem {
    private String text;
    /**
     * Image and link are set separately; either stays null when its setter is not called, so
     * readers must handle a text-only notification.
     */
    private String image;
    private String imageLink;

    public void setText(String text) {
        this.text = text;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    public String getImageLink() {
        return imageLink;
    }
}
