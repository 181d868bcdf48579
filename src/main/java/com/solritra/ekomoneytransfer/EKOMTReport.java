package com.solritra.ekomoneytransfer;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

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
 * Money transfers between two dates (dd/MM/yyyy), one card a page.
 */
public class EKOMTReport extends EKOBasePage {

    private EditText fromDateInput, toDateInput;
    private ViewPager cardPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eko_mt_report);
        fromDateInput = findViewById(R.id.from_date);
        toDateInput = findViewById(R.id.to_date);
        cardPager = findViewById(R.id.card_pager);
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

    private void loadReport() {
        if (!BasePage.isNetworkConnected(this)) {
            showErrorDialog(this, getString(com.TelbeVik.StringResourceIds.checkinternet));
            return;
        }
        BasePage.showProgress(this);
        String request = MrRequestBuilder.buildTransactionListRequest("ETRNREP", fromDateInput.getText().toString(),
                toDateInput.getText().toString(), 0, "", "", "");
        AndroidNetworking.post(ApiConfig.getBaseUrl() + "Service.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(BasePage.buildSoapEnvelope(request, "EKO_TransactionReport").getBytes())
                .setTag("EKO_TransactionReport")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.dismissProgress();
                        try {
                            JSONObject reply = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                            if (reply.getInt("STCODE") != 0) {
                                showErrorDialog(EKOMTReport.this, reply.getString("STMSG"));
                                return;
                            }
                            Object list = reply.get("STMSG");
                            JSONArray rows = list instanceof JSONArray ? (JSONArray) list : new JSONArray().put(list);
                            TransactionCardPagerAdapter adapter = new TransactionCardPagerAdapter(EKOMTReport.this);
                            for (int i = 0; i < rows.length(); i++) {
                                adapter.addCard(new TransactionCard(rows.getJSONObject(i)));
                            }
                            cardPager.setAdapter(adapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorDialog(EKOMTReport.this, getString(R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        BasePage.dismissProgress();
                        showErrorDialog(EKOMTReport.this, getString(R.string.common_error));
                    }
                });
    }
}
