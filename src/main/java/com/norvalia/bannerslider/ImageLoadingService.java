package com.norvalia.bannerslider;

import android.widget.ImageView;

/**
 * Loads a slide's image from its address into the slide, showing the placeholder until it
 * arrives and the error drawable when it can't be had.
 */
public interface ImageLoadingService {
    void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView);
}
