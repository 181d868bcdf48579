/*
 * Supplies a ViewPager with two fixed menu pages. instantiateItem inflates a page, binds its icon
 * and label through AdapterUtils, and sets a click that opens the send screen for page 0 or the
 * report screen for page 1. Because getItemPosition returns POSITION_NONE, the pager rebuilds
 * every page on each notifyDataSetChanged.
 */
package com.solritra.payumoneytransfer.adapter;

import com.solritra.payumoneytransfer.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.solritra.payumoneytransfer.PayUMTReport;
import com.solritra.payumoneytransfer.PayUMTSend;
import com.solritra.payumoneytransfer.utils.AdapterUtils;

public class MenuPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Order matters: the click handler in instantiateItem maps position 0 to the send screen and
     * position 1 to the report screen, so reordering or adding entries needs a matching branch
     * there.
     */
    private final AdapterUtils.MenuItem2[] menuItems = {
            new AdapterUtils.MenuItem2(R.drawable.ic_send_money, "Send Money"),
            new AdapterUtils.MenuItem2(R.drawable.ic_transaction_report, "Transaction Report")
    };

    /**
     * context must be an Activity, because the click handler casts it to Activity to start
     * screens.
     */
    public MenuPagerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return menuItems.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // attachToRoot is false because the view is added to the container explicitly below and
        // returned as the page's key object.
        View view = inflater.inflate(R.layout.item, container, false);
        AdapterUtils.bindMenuItem(view, menuItems[position]);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0) {
                    Intent intentSend = new Intent(context, PayUMTSend.class);
                    ((Activity) context).startActivity(intentSend);
                } else if (position == 1) {
                    Intent intentReport = new Intent(context, PayUMTReport.class);
                    intentReport.putExtra("TAG", "PayUMTReport");
                    ((Activity) context).startActivity(intentReport);
                }
            }
        });

        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object returned by instantiateItem is the page view itself, so a view matches
        // only its own page.
        return view.equals(object);
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
