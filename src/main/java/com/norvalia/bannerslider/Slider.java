/*
 * Builds a horizontal RecyclerView that snaps one slide into place per swipe, with a row of
 * indicator dots laid over its bottom centre. The static loader set through init is shared by
 * every Slider and is read by each ImageSlideViewHolder, so init must run before any slide binds
 * an image. setAdapter wraps a SliderAdapter in a RecyclerView adapter that creates a full-size,
 * centre-cropped ImageView per slide and leaves binding to the SliderAdapter. The dot row is
 * rebuilt whenever the style, adapter or selected slide changes, and after each scroll comes to
 * rest.
 */
package com.norvalia.bannerslider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.bannerslider.adapters.SliderAdapter;
import com.norvalia.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * A row of image slides the user swipes one at a time, with an indicator dot per slide under
 * them. Images come through the loader given to init.
 */
public class Slider extends FrameLayout {
    /**
     * Static, so one loader serves every Slider instance; it stays null until init is called.
     */
    private static ImageLoadingService imageLoadingService;

    private final RecyclerView pager;
    private final LinearLayoutManager layoutManager;
    private final LinearLayout indicator;
    private int indicatorStyle;
    private int selectedSlide;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        // The snap helper makes each fling settle on a single slide, which lets the idle listener
        // below read one fully visible position.
        new PagerSnapHelper().attachToRecyclerView(pager);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only once the scroll is idle, after the snap has settled, is the shown slide
                // final.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int shown = layoutManager.findFirstCompletelyVisibleItemPosition();
                    // NO_POSITION comes back when no slide is fully in view, for example with an
                    // empty adapter; the previous selection and dots are then kept.
                    if (shown != RecyclerView.NO_POSITION) {
                        selectedSlide = shown;
                        showIndicator();
                    }
                }
            }
        });
    }

    public static void init(ImageLoadingService service) {
        imageLoadingService = service;
    }

    public static ImageLoadingService getImageLoadingService() {
        return imageLoadingService;
    }

    /**
     * 0 round dots, 1 square dots, 2 rounded squares, 3 dashes.
     */
    public void setIndicatorStyle(int style) {
        indicatorStyle = style;
        showIndicator();
    }

    public void setAdapter(final SliderAdapter sliderAdapter) {
        pager.setAdapter(new RecyclerView.Adapter<ImageSlideViewHolder>() {
            @Override
            public ImageSlideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new ImageSlideViewHolder(image);
            }

            @Override
            public void onBindViewHolder(ImageSlideViewHolder holder, int position) {
                sliderAdapter.onBindImageSlide(position, holder);
            }

            @Override
            public int getItemCount() {
                return sliderAdapter.getItemCount();
            }
        });
        // Rebuilds the dots for the new slide count. selectedSlide is not reset, so a value past
        // the new count leaves every dot grey.
        showIndicator();
    }

    public void setSelectedSlide(int position) {
        selectedSlide = position;
        pager.scrollToPosition(position);
        showIndicator();
    }

    private void showIndicator() {
        indicator.removeAllViews();
        // With no adapter set the count is 0, and the row is left empty.
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getItemCount();
        float density = getResources().getDisplayMetrics().density;
        // 8 dp converted to pixels. At a density of 2.0 a dot is 16 px square, with 8 px side
        // margins and 16 px above and below.
        int size = (int) (8 * density);
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setColor(i == selectedSlide ? Color.WHITE : Color.GRAY);
            // Style 1 matches neither branch and keeps the drawable's default sharp-cornered
            // rectangle, which gives the square dot.
            if (indicatorStyle == 0) {
                dot.setShape(GradientDrawable.OVAL);
            } else if (indicatorStyle == 2) {
                dot.setCornerRadius(2 * density);
            }
            View view = new View(getContext());
            view.setBackground(dot);
            // Style 3 makes a dash twice as wide and half as tall as a dot; at a density of 2.0
            // that is 32 by 8 px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorStyle == 3 ? 2 * size : size, indicatorStyle == 3 ? size / 2 : size);
            params.setMargins(size / 2, size, size / 2, size);
            indicator.addView(view, params);
        }
    }
}
