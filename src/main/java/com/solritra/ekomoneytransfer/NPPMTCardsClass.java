/*
 * Holds the card model used by the transaction reports and the interface a card pager offers its
 * host. TransactionCard wraps one reply row and reads each field by its short key when asked.
 * Nothing is copied or checked when a card is built.
 */
package com.solritra.ekomoneytransfer;

import androidx.cardview.widget.CardView;

import org.json.JSONObject;

/**
 * The transaction card of the money-transfer reports, and what a card pager offers its host.
 */
public class NPPMTCardsClass {

    /**
     * Lets a host ask a pager for the CardView on a given page and for the base elevation the
     * pager uses.
     */
    public interface CardsSource {
        CardView getCardView(int position);

        float getCardElevation();
    }

    /**
     * One row of a transaction report reply.
     */
    public static class TransactionCard {
        /**
         * The row is kept as given, and each getter reads from it at call time.
         */
        private final JSONObject row;

        public TransactionCard(JSONObject row) {
            this.row = row;
        }

        public String getTransactionId() {
            // optString returns an empty string for a missing key instead of throwing, so a row
            // that lacks a field shows a blank rather than failing the whole report.
            return row.optString("TRNID");
        }

        public String getTransactionDate() {
            return row.optString("TRNDATE");
        }

        public String getCustomerName() {
            return row.optString("CNM");
        }

        public String getCustomerMobile() {
            return row.optString("CMNO");
        }

        public String getAmount() {
            // Amount and fee come back as text, exactly as the server sent them, with no number
            // formatting.
            return row.optString("AMT");
        }

        public String getRecipientName() {
            return row.optString("RNM");
        }

        public String getRecipientMobile() {
            return row.optString("RMNO");
        }

        public String getBankName() {
            return row.optString("BNM");
        }

        public String getAccountNo() {
            return row.optString("ACNO");
        }

        public String getTransferMode() {
            return row.optString("MODE");
        }

        public String getStatus() {
            return row.optString("STATUS");
        }

        public String getTransactionFee() {
            return row.optString("FEE");
        }

        public String getRemark() {
            return row.optString("REMARK");
        }

        public String getUtrNo() {
            return row.optString("UTR");
        }
    }
}
