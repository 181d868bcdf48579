/*
 * Lists the orders that ProductListLoader stored in its static productList. EcommReportInput opens
 * this screen only after that loader reports status "0". Rows use the ecomm_report_row layout
 * through OrderAdapter. The header shows the title and the balance with a rupee sign.
 */
package com.ecommerce.modulelib;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.BeansLib.StatusHandler;
import com.TelbeVik.ViewIds;
import com.norvalia.location.LocationActivity;
import com.ecommerce.modulelib.EcommAdapter.OrderAdapter;

public class EcommReport extends LocationActivity{


     ListView reportList;

    OrderAdapter adapter;


    /**
     * Starts EcommReportInput again with a reverse slide instead of calling super. Back therefore
     * does not finish this activity.
     */
    @Override
    public void onBackPressed() {
        Intent it = new Intent(this,EcommReportInput.class);
        startActivity(it);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }


    TextView titleText,balanceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ecomm_report_layout);
        titleText = (TextView) findViewById(R.id.title);
        balanceText = (TextView)findViewById(R.id.bal);


        ImageView imageBack = (ImageView)findViewById(ViewIds.back);

        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Html.fromHtml turns the font tag into styled text, so the balance appears in black after
        // the rupee sign.
        String message = "<font color='#000'>\u20b9: " + StatusHandler.getBalance() + "</font>";
        CharSequence msgspanned = Html.fromHtml(message);
        balanceText.setText(msgspanned);
        titleText.setText(getResources().getString(R.string.product_order));

        reportList = (ListView) findViewById(R.id.ecomm_report_list);
        // The adapter reads the loader's static list directly, so the rows reflect the most recent
        // order lookup.
        adapter = new OrderAdapter(this,R.layout.ecomm_report_row, ProductListLoader.productList);
        reportList.setAdapter(adapter);

    }


    @Override
    protected void onPause() {
        super.onPause();
    }

}
