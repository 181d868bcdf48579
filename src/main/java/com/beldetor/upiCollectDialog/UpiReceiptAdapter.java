/*
 * Shows a list of transactions in a RecyclerView and turns any one of them into a printable
 * receipt. Each row is filled by the view holder's bind, which also wires the row's download icon
 * to printReceipt. Printing builds a self-contained HTML page from the transaction and loads it
 * into a WebView that is never attached to the screen. Only when that page finishes loading is the
 * WebView handed to the system print service. Status codes are grouped the same way in three
 * places (row indicator colour, text label, receipt badge colour): "1" and "0" together, then "4",
 * "2" and everything else.
 */
package com.beldetor.upiCollectDialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.beldetor.R;

import java.util.List;

public class UpiReceiptAdapter extends RecyclerView.Adapter<UpiReceiptAdapter.ReceiptViewHolder> {

    private Context context;
    /**
     * The list reference is stored as given, not copied, so later changes to it appear only after
     * the usual adapter notify calls.
     */
    private List<TransactionItem> transactions;
    /**
     * Stays null unless assigned; row taps are ignored while it is null.
     */
    private OnReceiptClickListener itemClickListener;
    // Keeps the latest receipt WebView reachable while it loads and prints.
    private WebView printWebView;

    /**
     * Callback for a tap on a whole row, receiving the transaction at that row's current position.
     */
    public interface OnReceiptClickListener {
        void onReceiptClick(TransactionItem transaction);
    }
    /**
     * The context is reused for inflating rows, reading colours and strings, creating the print
     * WebView and fetching the PrintManager.
     */
    public UpiReceiptAdapter(Context context, List<TransactionItem> transactions) {
        this.context = context;
        this.transactions = transactions;
    }

    @Override
    public ReceiptViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so layout params resolve.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.adapter_upi_atm, parent, false);
        return new ReceiptViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReceiptViewHolder holder, int position) {
        // Every field is rewritten on each bind because holders are recycled and would otherwise
        // show a previous transaction's data.
        holder.bind(transactions.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return transactions != null ? transactions.size() : 0;
    }

    /**
     * Declared as an inner class so it can reach the adapter's context, list, listener and print
     * helpers.
     */
    public class ReceiptViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private TextView tidText;
        private ImageView downloadView;
        private TextView amountText;
        private TextView statusText;
        private TextView dateText;
        private TextView txnIdText;
        private TextView txnTypeText;
        private TextView remarkText;
        private TextView refNoText;
        private TextView statusMessageText;
        private TextView utrText;
        private TextView mobileText;
        private View  statusIndicator;

        /**
         * Views are looked up once per holder, so each bind only sets values and does not search
         * the view tree again.
         */
        public ReceiptViewHolder(View itemView) {
            super(itemView);

            tidText = itemView.findViewById(R.id.tv_tid);
            amountText = itemView.findViewById(R.id.tv_amount);
            statusText = itemView.findViewById(R.id.tv_status);
            dateText = itemView.findViewById(R.id.tv_date);
            txnIdText = itemView.findViewById(R.id.tv_txn_id);
            txnTypeText = itemView.findViewById(R.id.tv_txn_type);
            remarkText = itemView.findViewById(R.id.tv_remark);
            refNoText = itemView.findViewById(R.id.tv_ref_no);
            statusMessageText = itemView.findViewById(R.id.tvStsMessage);
            utrText = itemView.findViewById(R.id.tv_utr);
            mobileText = itemView.findViewById(R.id.tvMobile);
            statusIndicator = itemView.findViewById(R.id.view_status_indicator);
            downloadView = itemView.findViewById(R.id.ivDownload);
            rootView = itemView;
            itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                // Reads the position at tap time, not at bind time, so the transaction matches the
                // row even after items have moved.
                int pos = getAdapterPosition();
                itemClickListener.onReceiptClick(transactions.get(pos));
            }
        });
        }

        /**
         * Example: "1" and "0" both give status_success, "4" gives status_pending, "2" gives
         * status_failed, and any other code such as "3" gives status_pending_dark.
         */
        private void applyStatusColor(String status) {
            int color;

            if (status.toUpperCase().equals("1")) {
                color = context.getColor(R.color.status_success);
            } else if (status.toUpperCase().equals("0")) {
                color = context.getColor(R.color.status_success);
            } else if (status.toUpperCase().equals("4")) {
                color = context.getColor(R.color.status_pending);
            } else if (status.toUpperCase().equals("2")) {
                color = context.getColor(R.color.status_failed);
            } else {
                color = context.getColor(R.color.status_pending_dark);
            }
            statusIndicator.setBackgroundColor(color);
        }

        @SuppressLint("SetTextI18n")
        public void bind(TransactionItem transaction) {
            tidText.setText("TID: " + transaction.getTid());
            amountText.setText("₹ " + formatAmount(transaction.getAmount()));
            // Prefixing "" turns a null value into the text "null" instead of passing null to
            // setText.
            dateText.setText("" + transaction.getDateTime());
            txnIdText.setText("" + transaction.getTxnId());
            txnTypeText.setText("Type: " + transaction.getTxnType());
            // Only an empty remark becomes "N/A" here; the printed receipt also treats null and
            // whitespace-only remarks that way.
            remarkText.setText("" + (transaction.getRemark().isEmpty() ? "N/A" : transaction.getRemark()));
            refNoText.setText("" + transaction.getRefNo());
            utrText.setText("" + transaction.getUtr());
            statusMessageText.setText("" + transaction.getStatusMessage());
            mobileText.setText("" + transaction.getMobile());
            applyStatusColor(transaction.getStatus());
            statusText.setText(statusLabel(transaction.getStatus()));
            // A new listener is set on every bind and captures this transaction, so a recycled row
            // prints the transaction it currently shows.
            downloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    printReceipt(transaction);
                }
            });
        }
    }

    /**
     * Every displayed text value goes through escapeHtml, which turns null or blank into "N/A".
     * The amount is formatted first and then encoded, so a non-numeric amount is still encoded
     * before it reaches the page.
     */
    private String buildReceiptHtml(TransactionItem transaction) {
        String tid = escapeHtml(transaction.getTid());
        String amount = escapeHtml(formatAmount(transaction.getAmount()));
        String dateTime = escapeHtml(transaction.getDateTime());
        String txnId = escapeHtml(transaction.getTxnId());
        String txnType = escapeHtml(transaction.getTxnType());
        String remark = escapeHtml(transaction.getRemark() == null || transaction.getRemark().trim().isEmpty() ? "N/A" : transaction.getRemark());
        String refNo = escapeHtml(transaction.getRefNo());
        String utr = escapeHtml(transaction.getUtr());
        String statusMessage = escapeHtml(transaction.getStatusMessage());
        String mobile = escapeHtml(transaction.getMobile());
        // Kept unencoded because it is used only to pick the badge colour and, through
        // statusLabel, the badge text.
        String statusCode = transaction.getStatus();

        String statusColor;

        // Calling equalsIgnoreCase on the literal lets a null code fall through to the grey
        // default here.
        if ("1".equalsIgnoreCase(statusCode) || "0".equalsIgnoreCase(statusCode)) {

            statusColor = "#16A34A";

        } else if ("2".equalsIgnoreCase(statusCode)) {

            statusColor = "#DC2626";

        } else if ("4".equalsIgnoreCase(statusCode)) {

            statusColor = "#D97706";

        } else {

            statusColor = "#64748B";
        }
        // The page carries its own CSS. The chosen statusColor is spliced into the .status rule,
        // the logo is loaded from the app's assets folder, and the app name comes from string
        // resources. Each details row is built by buildRow.
        return  "<!DOCTYPE html>" +
                "<html>" +
                "<head>" +

                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\">" +

                "<style>" +

                "* {   box-sizing: border-box;}" +

                "body {   margin: 0;   padding: 16px;   background: #F3F6F9;   font-family: Arial, Helvetica, sans-serif;   color: #1E293B;}" +

                ".receipt {   max-width: 500px;   margin: 0 auto;   background: #FFFFFF;   border-radius: 18px;   overflow: hidden;   box-shadow: 0 4px 20px rgba(0,0,0,0.08);}" +

                ".header {   text-align: center;   padding: 24px 20px 20px;   border-bottom: 1px solid #E5E7EB;}" +

                ".logo {   width: 72px;   height: 72px;   object-fit: contain;   margin-bottom: 10px;}" +

                ".app-name {   font-size: 20px;   font-weight: bold;   color: #111827;   margin-bottom: 4px;}" +

                ".receipt-title {   font-size: 13px;   color: #64748B;}" +

                ".amount-section {   text-align: center;   padding: 24px 15px 20px;}" +

                ".amount-label {   font-size: 12px;   color: #64748B;   text-transform: uppercase;   letter-spacing: 1px;}" +

                ".amount {   font-size: 34px;   font-weight: bold;   color: #111827;   margin-top: 6px;}" +

                ".status {   display: inline-block;   margin-top: 12px;   padding: 7px 16px;   border-radius: 30px;   color: #FFFFFF;   background: " + statusColor + ";   font-size: 12px;   font-weight: bold;   text-transform: uppercase;}" +

                ".section {   padding: 0 18px 18px;}" +

                ".section-title {   font-size: 13px;   font-weight: bold;   color: #111827;   padding: 12px 0;   border-bottom: 1px solid #E5E7EB;}" +

                ".row {   display: flex;   justify-content: space-between;   gap: 20px;   padding: 11px 0;   border-bottom: 1px solid #F1F5F9;}" +
                ".label {   flex: 0 0 38%;   color: #64748B;   font-size: 12px;}" +
                ".value {   flex: 1;   text-align: right;   color: #1E293B;   font-size: 13px;   font-weight: 600;   word-break: break-word;}" +

                ".message {   margin-top: 8px;   padding: 12px;   background: #F8FAFC;   border-radius: 10px;   font-size: 12px;   color: #475569;   line-height: 18px;}" +

                ".footer {   text-align: center;   padding: 18px;   background: #F8FAFC;   border-top: 1px solid #E5E7EB;}" +

                ".footer-title {   font-size: 13px;   font-weight: bold;   color: #334155;}" +

                ".footer-text {   margin-top: 5px;   font-size: 11px;   color: #94A3B8;}" +

                "</style>" +

                "</head>" +

                "<body>" +

                "<div class=\"receipt\">" +

                "<div class=\"header\">" +

                "<img class=\"logo\" src=\"file:///android_asset/images/icon.png\" alt=\"Logo\">" +

                "<div class=\"app-name\">" + context.getString(R.string.app_name) + "</div>" +

                "<div class=\"receipt-title\">Transaction Receipt</div>" +

                "</div>" +

                "<div class=\"amount-section\">" +

                "<div class=\"amount-label\">Transaction Amount</div>" +

                "<div class=\"amount\">₹ " + amount + "</div>" +

                "<div class=\"status\">" + statusLabel(statusCode) + "</div>" +

                "</div>" +

                "<div class=\"section\">" +

                "<div class=\"section-title\">Transaction Details</div>" +

                buildRow("Transaction ID", txnId) +
                buildRow("TID", tid) +
                buildRow("Transaction Type", txnType) +
                buildRow("Date & Time", dateTime) +
                buildRow("Reference No.", refNo) +
                buildRow("UTR", utr) +

                "</div>" +

                "<div class=\"section\">" +

                "<div class=\"section-title\">Customer Details</div>" +

                buildRow("Mobile Number", mobile) +

                "</div>" +

                "<div class=\"section\">" +

                "<div class=\"section-title\">Remarks</div>" +

                "<div class=\"message\">" + remark + "</div>" +

                "</div>" +

                "<div class=\"section\">" +

                "<div class=\"section-title\">Status Message</div>" +

                "<div class=\"message\">" + statusMessage + "</div>" +

                "</div>" +

                "<div class=\"footer\">" +

                "<div class=\"footer-title\">Thank you for using our service</div>" +

                "<div class=\"footer-text\">This is a computer generated receipt.</div>" +

                "</div>" +

                "</div>" +

                "</body>" +
                "</html>";
    }

    /**
     * One label/value line of a details section. A null or blank value becomes "N/A". The label
     * is HTML-encoded here; the value must already be HTML-encoded.
     */
    private String buildRow(String label, String value) {
        // Values passed in by buildReceiptHtml have already been through escapeHtml, which turns
        // blanks into "N/A" itself, so this check covers direct callers.
        String safeValue = value == null || value.trim().isEmpty() ? "N/A" : value;

        return "<div class=\"row\">" +
                "<div class=\"label\">" + escapeHtml(label) + "</div>" +
                "<div class=\"value\">" + safeValue + "</div>" +
                "</div>";
    }

    /**
     * Must run after the WebView has rendered the page, because the adapter it creates prints what
     * the WebView currently holds.
     */
    private void printView(Context context, WebView webView) {
        PrintManager printManager =
                (PrintManager) context.getSystemService(Context.PRINT_SERVICE);

        // The same name labels both the document adapter and the queued print job.
        String jobName = "Document";

        PrintDocumentAdapter printAdapter =
                webView.createPrintDocumentAdapter(jobName);

        // No attributes are set, so the print job starts without preset paper size, colour mode or
        // margins.
        PrintAttributes.Builder builder =
                new PrintAttributes.Builder();

        printManager.print(
                jobName,
                printAdapter,
                builder.build()
        );
    }

    @SuppressLint("DefaultLocale")
    private String formatAmount(String amount) {
        try {
            // Null or empty input gives "0.00" before any parsing is attempted.
            if (amount == null || amount.isEmpty()) return "0.00";
            // Example: "1500" becomes "1500.00" and "12.5" becomes "12.50". The device's default
            // locale is used, so the decimal separator follows that locale.
            return String.format("%.2f", Double.parseDouble(amount));
        } catch (NumberFormatException e) {
            // Text that does not parse, such as "abc", is returned unchanged.
            return amount;
        }
    }

    private String statusLabel(String status) {
        // Example: "1" gives "Success", "0" gives "Accepted", "4" gives "Pending / Hold", "2"
        // gives "Failed", and "3" gives "Unknown 3". The status must be non-null because
        // toUpperCase is called on it.
        return status.toUpperCase().equals("1") ? "Success" :
                status.toUpperCase().equals("0") ? "Accepted" :
                status.toUpperCase().equals("4") ? "Pending / Hold" :
                        status.toUpperCase().equals("2") ? "Failed" :
                                "Unknown " + status;
    }
    /**
     * Null or whitespace-only text becomes "N/A". Otherwise HTML special characters are encoded,
     * so "A&B" becomes "A&amp;B".
     */
    private String escapeHtml(String text) {
        if (text == null || text.trim().isEmpty()) {
            return "N/A";
        }
        return TextUtils.htmlEncode(text);
    }
    /**
     * Each call builds a new WebView and stores it in printWebView, replacing the one used by any
     * earlier receipt.
     */
    private void printReceipt(TransactionItem transaction) {

        WebView webView = new WebView(context);
        printWebView = webView;

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(
                    WebView view,
                    String url
            ) {
                // Returning false keeps any navigation inside this WebView instead of handing the
                // URL to another app.
                return false;
            }

            @Override
            public void onPageFinished(
                    WebView view,
                    String url
            ) {
                // Print only once the receipt HTML has been rendered
                printView(context, view);
                BasePage.dismissProgress();
            }
        });

        String html = buildReceiptHtml(transaction);

        // Loading is asynchronous; printing is started from onPageFinished above. UTF-8 is
        // declared so the rupee sign in the page decodes correctly.
        webView.loadDataWithBaseURL(
                null,
                html,
                "text/HTML",
                "UTF-8",
                null
        );
    }

}
