package com.norvalia.bannerslider.viewholder;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.bannerslider.Slider;

/**
 * One slide of a Slider: an image loaded by the loader given to Slider.init.
 */
public class ImageSlideViewHolder extends RecyclerView.ViewHolder {
    private final ImageView imageView;

    public ImageSlideViewHolder(ImageView imageView) {
        super(imageView);
        this.imageView = imageView;
    }

    public void bindImageSlide(String url, int placeHolder, int errorDrawable) {
        Slider.getImageLoadingService().loadImage(url, placeHolder, errorDrawable, imageView);
    }
}
