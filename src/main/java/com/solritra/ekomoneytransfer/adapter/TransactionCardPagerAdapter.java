/*
 * Pages money-transfer report cards in a ViewPager by inflating one card layout per page, and
 * exposes each page's CardView and base elevation through CardsSource. addCard appends a card and
 * reserves a null slot in the parallel cardViews list; instantiateItem fills that slot and
 * destroyItem clears it again. Each card shows the transaction details with the status coloured by
 * value. The card's inquiry button posts a SOAP transaction inquiry, and the JSON in the reply is
 * shown in a success or error dialog.
 */
package com.solritra.ekomoneytransfer.adapter;

import com.solritra.ekomoneytransfer.R;
import com.TelbeVik.StringResourceIds;
import com.TelbeVik.BusModuleDrawables;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.MrRequestBuilder;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.solritra.ekomoneytransfer.EKOBasePage;
import com.solritra.ekomoneytransfer.NPPMTCardsClass.CardsSource;
import com.solritra.ekomoneytransfer.NPPMTCardsClass.TransactionCard;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TransactionCardPagerAdapter extends PagerAdapter implements CardsSource {

    /**
     * Max elevation is this factor times the base elevation, so a base of 4 gives a maximum of 32.
     */
    private static final float MAX_ELEVATION_FACTOR = 8;

    /**
     * cards and cardViews stay the same length, and a cardViews entry is null whenever its page is
     * not instantiated.
     */
    private List<TransactionCard> cards;
    private List<CardView> cardViews;
    /**
     * Stays 0 until the first page is built, then holds that CardView's elevation for all pages.
     * If the layout's elevation is 0, it is re-read on every page.
     */
    private float cardElevation;
    private Context context;

    public TransactionCardPagerAdapter(Context ctx) {
       cardViews = new ArrayList<>();
        cards = new ArrayList<>();
        this.context = ctx;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.eko_card_mtreport, container, false);
        // The view is added to the container before binding and is returned as the page key that
        // isViewFromObject compares against.
        container.addView(view);
        bindCard(cards.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        if (cardElevation == 0) {
            cardElevation = cardView.getCardElevation();
        }

        cardView.setMaxCardElevation(cardElevation * MAX_ELEVATION_FACTOR);
        // set() needs the slot that addCard reserved; a position past cardViews' size throws
        // IndexOutOfBoundsException.
        cardViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot makes getCardView return null for pages the pager has discarded.
        cardViews.set(position, null);
    }

    /**
     * Does not notify, so the caller must call notifyDataSetChanged before the pager shows the new
     * page.
     */
    public void addCard(TransactionCard card) {
        cardViews.add(null);
        cards.add(card);
    }

    /**
     * Builds an "ETINQ" request for the transaction id, wraps it in a SOAP envelope for
     * "EKO_TransactionInquiry", and posts it to the base URL plus "Service.asmx" with a spinner
     * shown.
     */
    private void requestTransactionInquiry(final String trnid) {
        try {
            if (BasePage.isNetworkConnected(context)) {
                BasePage.showProgress(context);
                String xml = MrRequestBuilder.buildTransactionLookup("ETINQ", trnid);
                BasePage basePage = new BasePage();
                xml = basePage.buildSoapEnvelope(xml, "EKO_TransactionInquiry");
                ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(ApiConfig.getBaseUrl() + "Service.asmx");
                requestBuilder.setContentType("application/soap+xml");
                requestBuilder.addByteBody(xml.getBytes());
                requestBuilder.setTag("EKO_TransactionInquiry");
                requestBuilder.setPriority(Priority.HIGH);
                requestBuilder.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        BasePage.dismissProgress();
                        if (error.getErrorCode() != 0) {
                            Log.d("Aarav", "onError errorCode : " + error.getErrorCode());
                            Log.d("Aarav", "onError errorBody : " + error.getErrorBody());
                            Log.d("Aarav", "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d("Aarav", "onError errorDetail : " + error.getErrorDetail());
                        }
                        EKOBasePage basePage = new EKOBasePage();
                        basePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));

                    }

                    @Override
                    public void onResponse(String response) {
                        // STCODE 0 shows STMSG in a success dialog, and any other code shows it as
                        // an error. A missing '{', a missing key or bad JSON lands in the catch
                        // with the common error. An empty reply shows no dialog and only dismisses
                        // the spinner.
                        if (!response.isEmpty()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                                int stCode = jsonObject.getInt("STCODE");
                                if (stCode == 0) {
                                    EKOBasePage basePage = new EKOBasePage();
                                    basePage.showSuccessDialog(context, jsonObject.getString("STMSG"));
                                } else {
                                    EKOBasePage basePage = new EKOBasePage();
                                    basePage.showErrorDialog(context, jsonObject.getString("STMSG"));

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                EKOBasePage basePage = new EKOBasePage();
                                basePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                            }
                            BasePage.dismissProgress();
                        }
                        BasePage.dismissProgress();
                    }
                });
            } else {
                EKOBasePage basePage = new EKOBasePage();
                basePage.showErrorDialog(context, context.getResources().getString(StringResourceIds.checkinternet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindCard(final TransactionCard card, View view) {
        TextView tvtrnid = (TextView) view.findViewById(R.id.mt_trnid);
        TextView tvTrndate = (TextView) view.findViewById(R.id.mt_trndate);
        TextView tvsenderdetail = (TextView) view.findViewById(R.id.mt_cust_name);
        TextView tvrecepientdetail = (TextView) view.findViewById(R.id.mt_rec_name);
        TextView tvtrnamount = (TextView) view.findViewById(R.id.mt_amount);
        TextView tvrecbankacmode = (TextView) view.findViewById(R.id.mt_bank_ac_mode);
        TextView tvrecstatus = (TextView) view.findViewById(R.id.mt_status);
        TextView tvtrnfees = (TextView) view.findViewById(R.id.mt_trnfee);
        TextView tvrecremark = (TextView) view.findViewById(R.id.mt_remark);
        Button inquirybtn = (Button) view.findViewById(R.id.loading_btn);

        tvtrnid.setText(card.getTransactionId());
        tvTrndate.setText(card.getTransactionDate());
        // Sender and recipient are shown as the name, then the mobile number in parentheses on the
        // next line.
        tvsenderdetail.setText(card.getCustomerName() + "\n (" + card.getCustomerMobile() + ")");
        tvtrnamount.setText(card.getAmount());
        tvrecepientdetail.setText(card.getRecipientName() + "\n (" + card.getRecipientMobile() + ")");
        tvrecbankacmode.setText(card.getBankName() + " - " + card.getAccountNo() + " - " + card.getTransferMode());
        tvrecstatus.setText(card.getStatus());
        tvtrnfees.setText(card.getTransactionFee());
        tvrecremark.setText(card.getRemark());

        // Status matching ignores case, so "pending" and "PENDING" both turn blue. Unmatched
        // statuses keep the colour from the freshly inflated layout.
        if (card.getStatus().equalsIgnoreCase("PENDING")) {
            tvrecstatus.setTextColor(Color.BLUE);
        } else if (card.getStatus().equalsIgnoreCase("Success")) {
            tvrecstatus.setTextColor(Color.rgb(0, 100, 0));
        } else if (card.getStatus().equalsIgnoreCase("Failed")) {
            tvrecstatus.setTextColor(Color.RED);
        } else if (card.getStatus().equalsIgnoreCase("Hold")) {
            tvrecstatus.setTextColor(Color.rgb(204, 204, 0));
        } else if (card.getStatus().equalsIgnoreCase("Refunded")) {
            tvrecstatus.setTextColor(Color.MAGENTA);
        } else if (card.getStatus().equalsIgnoreCase("Under Queue")) {
            tvrecstatus.setTextColor(Color.CYAN);
        } else if (card.getStatus().equalsIgnoreCase("Initiated")) {
            tvrecstatus.setTextColor(Color.rgb(200, 51, 2));
        }
        // The inquiry button is always shown, whatever the status.
        inquirybtn.setVisibility(View.VISIBLE);
        inquirybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Network is checked here and again inside requestTransactionInquiry. Here,
                    // offline shows a BasePage alert with the error drawable instead of the EKO
                    // error dialog.
                    if (BasePage.isNetworkConnected(context)) {
                        requestTransactionInquiry(card.getTransactionId());
                    } else {
                        BasePage.showAlert(context, context.getString(StringResourceIds.checkinternet), BusModuleDrawables.error);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public CardView getCardView(int position) {
        // Returns null for any page that has not been instantiated or has been destroyed.
        return cardViews.get(position);
    }

    @Override
    public float getCardElevation() {
        return cardElevation;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page's key object is its own view, so identity comparison is enough.
        return view == o;
    }
}
