/*
 * Connects the banner slider's ImageLoadingService to Picasso. Picasso's shared instance fetches
 * each slide's url into the given view, shows placeHolder while loading and errorDrawable if the
 * load fails.
 */
package com.beldetor;

import android.content.Context;
import android.widget.ImageView;

import com.norvalia.bannerslider.ImageLoadingService;
import com.squareup.picasso.Picasso;

/**
 * Loads the home screen's banner slides with Picasso.
 */
public class BannerImageLoader implements ImageLoadingService {
    private final Context context;

    public BannerImageLoader(Context context) {
        this.context = context;
    }

    @Override
    public void loadImage(String url, int placeHolder, int errorDrawable, ImageView imageView) {
        Picasso.get().load(url).placeholder(placeHolder).error(errorDrawable).into(imageView);
    }
}
