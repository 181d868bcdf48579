/*
 * Shows a money-transfer report for a date range as a pager of cards. onCreate fills both date
 * fields with today's date and wires the search button to loadReport. loadReport builds a
 * transaction-list request from the fields, wraps it in a SOAP envelope and posts it to the
 * endpoint that service() names. The JSON cut out of the reply is checked for STCODE 0, and its
 * STMSG rows go through cards(), whose adapter replaces the pager's. A subclass changes only
 * service() and cards(), so the request, the parsing and the error dialogs stay shared.
 */
package com.solritra.ekomoneytransfer;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.MrRequestBuilder;
import com.solritra.ekomoneytransfer.NPPMTCardsClass.TransactionCard;
import com.solritra.ekomoneytransfer.adapter.TransactionCardPagerAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Money transfers between two dates (dd/MM/yyyy), one card a page. Another provider's report
 * overrides {@link #service()} and {@link #cards(JSONArray)}.
 */
public class EKOMTReport extends EKOBasePage {

    /**
     * The dates are read as text when a search starts and are sent as typed; nothing here checks
     * their format or their order.
     */
    private EditText fromDateInput, toDateInput;
    private ViewPager cardPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eko_mt_report);
        fromDateInput = findViewById(R.id.from_date);
        toDateInput = findViewById(R.id.to_date);
        cardPager = findViewById(R.id.card_pager);
        // Locale.ENGLISH keeps the digits Western whatever the device language, matching the
        // dd/MM/yyyy form the request is built from.
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(new Date());
        fromDateInput.setText(today);
        toDateInput.setText(today);
        findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadReport();
            }
        });
    }

    /** The request type, the endpoint and the SOAP action of this provider's report. */
    protected String[] service() {
        // Index 0 is the request type passed to the builder, 1 the path appended to the base URL,
        // and 2 the SOAP action used for the envelope and as the request tag; an override must
        // keep this order and length.
        return new String[]{"ETRNREP", "Service.asmx", "EKO_TransactionReport"};
    }

    /** One card a transaction row. */
    protected PagerAdapter cards(JSONArray rows) throws Exception {
        // Cards are added in reply order, so page i shows row i.
        TransactionCardPagerAdapter adapter = new TransactionCardPagerAdapter(this);
        for (int i = 0; i < rows.length(); i++) {
            adapter.addCard(new TransactionCard(rows.getJSONObject(i)));
        }
        return adapter;
    }

    private void loadReport() {
        // Connectivity is checked before progress is shown, so an offline search leaves no
        // progress dialog to dismiss.
        if (!BasePage.isNetworkConnected(this)) {
            showErrorDialog(this, getString(com.TelbeVik.StringResourceIds.checkinternet));
            return;
        }
        BasePage.showProgress(this);
        String[] service = service();
        String request = MrRequestBuilder.buildTransactionListRequest(service[0], fromDateInput.getText().toString(),
                toDateInput.getText().toString(), 0, "", "", "");
        AndroidNetworking.post(ApiConfig.getBaseUrl() + service[1])
                .setContentType("application/soap+xml")
                .addByteBody(BasePage.buildSoapEnvelope(request, service[2]).getBytes())
                .setTag(service[2])
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.dismissProgress();
                        try {
                            // The JSON runs from the first "{" to the last "}", which drops the
                            // SOAP wrapping around it; a reply with no brace makes substring
                            // throw, and the catch then shows the common error.
                            JSONObject reply = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                            // A nonzero STCODE means failure, and STMSG then holds the text to
                            // show; on 0 STMSG holds the rows.
                            if (reply.getInt("STCODE") != 0) {
                                showErrorDialog(EKOMTReport.this, reply.getString("STMSG"));
                                return;
                            }
                            Object list = reply.get("STMSG");
                            // A single row can arrive as one object rather than an array, and
                            // wrapping it lets cards() treat both cases alike.
                            JSONArray rows = list instanceof JSONArray ? (JSONArray) list : new JSONArray().put(list);
                            // Each search sets a new adapter, which replaces the cards of any
                            // earlier search.
                            cardPager.setAdapter(cards(rows));
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorDialog(EKOMTReport.this, getString(R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Progress is dismissed on both the success and the error path, so it
                        // never stays up after the request ends.
                        BasePage.dismissProgress();
                        showErrorDialog(EKOMTReport.this, getString(R.string.common_error));
                    }
                });
    }
}
