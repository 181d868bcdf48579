/*
 * Shows money transfer transactions as swipeable cards, each with a refresh button that asks the
 * server for the latest status and a download button that prints a receipt. Callers fill the
 * adapter with addCard; instantiateItem then inflates a card layout, binds it through bindCard,
 * and records its CardView so CardsSource users can fetch it by position and read the shared
 * elevation. The refresh path builds a lookup request, wraps it in a SOAP envelope, posts it with
 * AndroidNetworking and parses a JSON object embedded in the reply. The receipt path renders HTML
 * in an off-screen WebView and hands it to the system print service once the page has loaded.
 */
package com.solritra.payumoneytransfer.adapter;

import com.solritra.payumoneytransfer.R;
import com.TelbeVik.StringResourceIds;
import com.TelbeVik.BusModuleDrawables;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.solritra.ekomoneytransfer.EKOBasePage;
import com.solritra.ekomoneytransfer.NPPMTCardsClass.CardsSource;
import com.solritra.ekomoneytransfer.NPPMTCardsClass.TransactionCard;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of transaction cards that also supplies card views and elevation as CardsSource. cards and
 * cardViews are parallel lists indexed by page position.
 */
public class TransactionReportPagerAdapter extends PagerAdapter implements CardsSource {

    /**
     * One entry per page, in addCard order; getCount reads its size.
     */
    private List<TransactionCard> cards = new ArrayList<>();
    /**
     * Slots are created as null by addCard, filled by instantiateItem and set back to null by
     * destroyItem, so a page that is not currently instantiated has a null entry.
     */
    private List<CardView> cardViews = new ArrayList<>();
    private Context context;
    /**
     * Zero until the first card is instantiated; it then takes that card's layout elevation and
     * every later card reuses it.
     */
    private float elevation;

    /**
     * Refers to the receipt WebView from its creation in printReceipt until its page finishes
     * loading, when it is cleared.
     */
    WebView receiptView;


    public TransactionReportPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Asks the server for the current state of one transaction and reports the result through the
     * given button's animation and a dialog. With no network it shows an error dialog and leaves
     * the button untouched; otherwise it starts the button's loading state and posts
     * asynchronously, so the outcome arrives later in one of the listener callbacks.
     */
    private void inquireTransaction(final String TID, final LoadingButton loadingButton) {
        try {
            if (!BasePage.isNetworkConnected(context)) {
                EKOBasePage payUBasePage = new EKOBasePage();
                payUBasePage.showErrorDialog(context, context.getResources().getString(StringResourceIds.checkinternet));
            } else {
                loadingButton.startLoading();
                // The request text is built first, then wrapped as the body of a SOAP envelope for
                // the PYU_TransactionInquiry operation.
                String DMTReq = MrRequestBuilder.buildTransactionLookup("NTINQ", TID);
                BasePage basePage = new BasePage();
                String SOAPString =  basePage.buildSoapEnvelope(DMTReq, "PYU_TransactionInquiry");
                // Posts the raw envelope bytes to DMRService.asmx under the configured base URL,
                // with the SOAP 1.2 content type and high priority.
                ANRequest.PostRequestBuilder RequestData = AndroidNetworking.post(ApiConfig.getBaseUrl()+"DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(SOAPString.getBytes())
                        .setTag("PYU__TransactionInquiry")
                        .setPriority(Priority.HIGH);

                RequestData.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        // Network or HTTP failures end in the generic error message rather than a
                        // server message.
                        loadingButton.loadingFailed();
                        EKOBasePage payUBasePage = new EKOBasePage();
                        payUBasePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));

                    }

                    @Override
                    public void onResponse(final String ResponseBody) {
                        String jsonString = "";
                        // An empty body marks the button as failed and shows the common error.
                        if (!ResponseBody.isEmpty()) {
                            try {
                                // The reply is SOAP text carrying a JSON payload, so the substring
                                // runs from the first '{' to the last '}' inclusive; for example
                                // <r>{"MRRESP":{"STCODE":0}}</r> yields {"MRRESP":{"STCODE":0}}.
                                // With no brace at all, indexOf gives -1 and substring(-1, 0)
                                // throws, which the catch below turns into the generic error.
                                jsonString = ResponseBody.substring(ResponseBody.indexOf("{"), ResponseBody.lastIndexOf("}") + 1);
                                org.json.JSONObject json = new org.json.JSONObject(jsonString);
                                org.json.JSONObject jsonObject = json.getJSONObject("MRRESP");

                                // STCODE 0 counts as success; any other code shows the server's
                                // STMSG as an error. A missing MRRESP, STCODE or STMSG throws
                                // JSONException and lands in the catch.
                                if (jsonObject.getInt("STCODE") == 0) {
                                    loadingButton.loadingSuccessful();
                                    // After three seconds the button returns from its success
                                    // state to idle so it can be tapped again; the failure
                                    // branches leave it in its failed state.
                                    loadingButton.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingButton.reset();
                                        }

                                    }, 3000);

                                    // On success the server's STMSG is shown in a success dialog
                                    // alongside the button's success animation.
                                    EKOBasePage payUBasePage = new EKOBasePage();
                                    payUBasePage.showSuccessDialog(context, jsonObject.getString("STMSG"));

                                } else {
                                    loadingButton.loadingFailed();
                                    EKOBasePage payUBasePage = new EKOBasePage();
                                    payUBasePage.showErrorDialog(context, jsonObject.getString("STMSG"));
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                loadingButton.loadingFailed();
                                EKOBasePage payUBasePage = new EKOBasePage();
                                payUBasePage.showErrorDialog(context, context.getResources().getString(R.string.common_error));
                            }
                        } else {
                            loadingButton.loadingFailed();
                            new EKOBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                        }
                    }
                });

            }

        } catch (Exception ex) {
            // Only exceptions thrown while building or posting the request reach this catch; the
            // callbacks run later and handle their own errors.
            ex.printStackTrace();
        }
    }

    /**
     * Fills one card view from a TransactionCard and wires its two buttons. The listeners capture
     * cardInfo, so each button acts on the transaction its card was bound to, even after the pager
     * reuses positions.
     */
    private void bindCard(final TransactionCard cardInfo, View view) {
        TextView txt_trnid = (TextView) view.findViewById(R.id.mt_trnid);
        TextView txt_trndate = (TextView) view.findViewById(R.id.mt_trndate);
        TextView txt_cust_name = (TextView) view.findViewById(R.id.mt_cust_name);
        TextView txt_rec_name = (TextView) view.findViewById(R.id.mt_rec_name);
        TextView txt_amount = (TextView) view.findViewById(R.id.mt_amount);
        TextView tt_bank_ac_mode = (TextView) view.findViewById(R.id.mt_bank_ac_mode);
        TextView txt_status = (TextView) view.findViewById(R.id.mt_status);
        TextView txt_trnfee = (TextView) view.findViewById(R.id.mt_trnfee);
        TextView txt_remark = (TextView) view.findViewById(R.id.mt_remark);

        // refreshbtn runs the status inquiry and downloadbtn prints the receipt; both are final so
        // the anonymous listeners can use them.
        final LoadingButton refreshbtn = (LoadingButton) view.findViewById(R.id.loading_btn);
        final LoadingButton downloadbtn = (LoadingButton) view.findViewById(R.id.download_btn);
        txt_trnid.setText(cardInfo.getTransactionId());
        txt_trndate.setText(cardInfo.getTransactionDate());
        txt_cust_name.setText(cardInfo.getCustomerName());
        txt_amount.setText(cardInfo.getAmount());
        txt_rec_name.setText(cardInfo.getRecipientName());
        // Bank, account and mode share one line joined by " - "; for example bank "X", account
        // "123" and mode "M" show as "X - 123 - M".
        tt_bank_ac_mode.setText(cardInfo.getBankName() + " - " + cardInfo.getAccountNo() + " - " + cardInfo.getTransferMode());
        txt_status.setText(cardInfo.getStatus());
        txt_trnfee.setText(cardInfo.getTransactionFee());
        txt_remark.setText(cardInfo.getRemark());

        // Matching ignores case, and a status outside these seven keeps the layout's default text
        // color. getStatus must not return null, since equalsIgnoreCase is called on it.
        if (cardInfo.getStatus().equalsIgnoreCase("PENDING")) {
            txt_status.setTextColor(Color.BLUE);
        } else if (cardInfo.getStatus().equalsIgnoreCase("Success")) {
            txt_status.setTextColor(Color.rgb(0, 100, 0));
        } else if (cardInfo.getStatus().equalsIgnoreCase("Failed")) {
            txt_status.setTextColor(Color.RED);
        } else if (cardInfo.getStatus().equalsIgnoreCase("Hold")) {
            txt_status.setTextColor(Color.rgb(204, 204, 0));
        } else if (cardInfo.getStatus().equalsIgnoreCase("Refunded")) {
            txt_status.setTextColor(Color.MAGENTA);
        } else if (cardInfo.getStatus().equalsIgnoreCase("Under Queue")) {
            txt_status.setTextColor(Color.CYAN);
        } else if (cardInfo.getStatus().equalsIgnoreCase("Initiated")) {
            txt_status.setTextColor(Color.rgb(200, 51, 2));
        }

        // Refresh is made visible on every bind, whatever the layout's default.
        refreshbtn.setVisibility(View.VISIBLE);
        refreshbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The network check happens here as well as inside inquireTransaction; only
                    // this path cancels the button's loading state when offline, which
                    // inquireTransaction's own offline branch does not do.
                    if (BasePage.isNetworkConnected(context)) {
                        inquireTransaction(cardInfo.getTransactionId(), refreshbtn);
                    } else {
                        BasePage.showAlert(context, context.getString(StringResourceIds.checkinternet), BusModuleDrawables.error);
                        refreshbtn.cancelLoading();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        downloadbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card's fields are passed in the exact parameter order printReceipt expects,
                // with the transaction id converted through String.valueOf.
                printReceipt(context, cardInfo.getUtrNo(), String.valueOf(cardInfo.getTransactionId()), cardInfo.getCustomerName(), cardInfo.getCustomerMobile(), cardInfo.getRecipientName(), cardInfo.getRecipientMobile(), cardInfo.getBankName(), cardInfo.getAccountNo(), cardInfo.getAmount(), cardInfo.getTransactionDate());
            }
        });
    }

    /**
     * Sends a loaded WebView to the system print service as a job named "Document" with default
     * print attributes. The print API exists from KitKat on; from Lollipop the adapter is created
     * with the document name, on KitKat with the older no-argument method, and below KitKat
     * nothing is printed.
     */
    private void printWebView(Context context, WebView webView) {
        PrintManager printManager = null;
        PrintDocumentAdapter printAdapter = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = webView.createPrintDocumentAdapter("Document");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printAdapter = webView.createPrintDocumentAdapter();
        }
        String jobName = "Document";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
        }
    }

    /**
     * Builds an HTML receipt from the given fields and prints it once rendered. The WebView is
     * never attached to a layout, so loading happens off screen, and printing starts from
     * onPageFinished, after this method has already returned.
     */
    public void printReceipt(final Context context, final String UTRNo, final String TID, final String custname, final String custmobileno, final String recname, final String recmobileno, final String bankname, final String accno, final String amt, final String txdate) {

        WebView webView = new WebView(context);
        receiptView = webView;


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView handle any navigation itself instead of passing
                // it to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                printWebView(context, view);
                // The reference is dropped once the page has been handed to the print service.
                receiptView = null;
            }
        });

        // Receipt markup: a logo from the app's assets folder, a heading, and a table of the ten
        // fields in parameter order: UTR No, Trn ID, sender name and mobile, recipient name and
        // mobile, bank, account, amount and transaction date.
        String divContents = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title><style type=\"text/css\" media=\"print\">\n" +
                "        @page {\n" +
                "            size: auto; /* auto is the initial value */\n" +
                "            margin: 0mm; /* this affects the margin in the printer settings */\n" +
                "        }\n" +
                "\n" +
                "        html {\n" +
                "            background-color: #FFFFFF;\n" +
                "            margin: 0px; /* this affects the margin on the html before sending to printer */\n" +
                "        }\n" +
                "    </style>\n" +
                "    <style type=\"text/css\">\n" +
                "        .auto-style2 {\n" +
                "            text-align: justify;\n" +
                "        }\n" +
                "\n" +
                "        .auto-style4 {\n" +
                "            text-align: right;\n" +
                "            height: 2px;\n" +
                "            margin-top: 0px;\n" +
                "        }\n" +
                "\n" +
                "        tr {\n" +
                "            border-bottom: 1px solid black;\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "\n" +
                "        \u200b.newStyle1 {\n" +
                "            font-family: Georgia, \"Times New Roman\", Times, serif;\n" +
                "        }\n" +
                "\n" +
                "        .newStyle2 {\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "    </style>\n" +
                "</head>\n" +
                "<body onload=\"gotoHtml()\">\n" +
                "    <table style=\"width: auto; margin: 0px auto auto auto; border: none; height: 100%;\">\n" +
                "        <tr style=\"border: none;\">\n" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/icon.png\" style=\"width:100px; height:34px;\" />\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr style=\"border: none;\">\n" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <h5 class=\"auto-style4\" style=\"text-align:center;\"></h5>\n" +
                "                <div style=\"height: 15px; width:100%;\">\n" +
                "                    <h4 class=\"auto-style4\" style=\"text-align:center;\">\n" +
                "                        <b><font color=\"blue\"><i>PAYMENT RECEIPT</i> </font></b>\n" +
                "                    </h4>\n" +
                "                </div>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>\n" +
                "                <table style=\"width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;\">\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">UTR No</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" + UTRNo + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Trn ID</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTxDate\" style=\"font-size: 14px;\">" + TID + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Sender Name</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtSN\" style=\"font-size: 14px;\">" + custname + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Sender Mobile</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtCustMob\" style=\"font-size: 14px;\">" + custmobileno + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Recipient Name</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtStatus\" style=\"font-size: 14px;\">" + recname + "</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Recipient Mobile</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + recmobileno + "</td>\n" +
                "                    </tr>\n" +
                "                       <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Bank Name</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + bankname + "</td>\n" +
                "                    </tr>\n" +
                "                    </tr>\n" +
                "                       <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Account</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + accno + "</td>\n" +
                "                    </tr>\n" +
                "                    </tr>\n" +
                "                       <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Amount</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + amt + "</td>\n" +
                "                    </tr>\n" +
                "                    </tr>\n" +
                "                       <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Transaction Date</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + txdate + "</td>\n" +
                "                    </tr>\n" +
                "                </table>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td style=\"text-align: center\" id=\"txtFooter\">\n" +
                "                <font name=\"Times new Roman\"> <span class=\"newStyle1\"></span> </font>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "    </table>\n" +
                "</body>\n" +
                "</html>";

        // Loading starts asynchronously; the onPageFinished override above fires when the page is
        // done and starts printing.
        webView.loadDataWithBaseURL(null, divContents, "text/HTML", "UTF-8", null);

    }

    @Override
    public CardView getCardView(int position) {
        // Returns null for a position whose page is not instantiated, and throws
        // IndexOutOfBoundsException for a position never added through addCard.
        return cardViews.get(position);
    }

    @Override
    public float getCardElevation() {
        return elevation;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The slot is cleared rather than removed, so cardViews keeps the same length and stays
        // index-aligned with cards.
        cardViews.set(position, null);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflation uses the container's context, while dialogs and printing in bindCard use the
        // stored context.
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.payu_card_mtreport, container, false);
        container.addView(view);
        bindCard(cards.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // Only the first instantiated card sets the elevation; later cards reuse that value even
        // if their layouts differ.
        if (elevation == 0) {
            elevation = cardView.getCardElevation();
        }

        // Max elevation is eight times the base; for example a base of 2 gives a maximum of 16.
        cardView.setMaxCardElevation(elevation * 8);
        // set works only because addCard has already appended a null slot for this position.
        cardViews.set(position, cardView);

        return view;
    }

    /**
     * Adds a card and its empty view slot together so both lists keep the same length. The pager
     * sees new cards only after notifyDataSetChanged is called.
     */
    public void addCard(TransactionCard item) {
        cardViews.add(null);
        cards.add(item);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
