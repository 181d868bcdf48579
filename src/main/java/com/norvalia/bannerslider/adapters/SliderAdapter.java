package com.norvalia.bannerslider.adapters;

import com.norvalia.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * Says how many slides a Slider shows and binds each one's image.
 */
public abstract class SliderAdapter {
    public abstract int getItemCount();

    public abstract void onBindImageSlide(int position, ImageSlideViewHolder holder);
}
