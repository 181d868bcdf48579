/*
 * Pairs an icon resource with a title and binds that pair into a menu item view, which must
 * contain item_icon and item_title.
 */
package com.solritra.payumoneytransfer.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solritra.payumoneytransfer.R;

/**
 * Menu page entries: an icon and a title shown in the "item" layout.
 */
public class AdapterUtils {

    public static class MenuItem2 {
        /**
         * A drawable resource id, later passed to setImageResource.
         */
        final int icon;
        final String title;

        public MenuItem2(int icon, String title) {
            this.icon = icon;
            this.title = title;
        }
    }

    /**
     * Looks the two views up on every call instead of caching them.
     */
    public static void bindMenuItem(View view, MenuItem2 item) {
        ((ImageView) view.findViewById(R.id.item_icon)).setImageResource(item.icon);
        ((TextView) view.findViewById(R.id.item_title)).setText(item.title);
    }
}
