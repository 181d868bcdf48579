/*
 * Handles the reply to the first settlement request sent by AEPSSettlement.onSubmit. On a network
 * error it logs the details and shows a generic alert. On STCODE 0 it builds a summary from the
 * returned discount and transfer figures and the screen's current bank choice. It then shows a
 * yes/no dialog whose yes button, through ConfirmRetryListener, calls onConfirm with the amount
 * and account number stored here.
 */
package com.beldetor;

import android.util.Log;

import com.norvalia.BasePage;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

/**
 * Carries the amount and account number from submit time, so the confirm step sends the same
 * values the summary showed.
 */
class SettlementResponseListener implements StringRequestListener {
    final AEPSSettlement settlement;
    final double amount;
    final String accountNo;

    SettlementResponseListener(AEPSSettlement settlement, double amount, String accountNo) {
        this.settlement = settlement;
        this.amount = amount;
        this.accountNo = accountNo;
    }

    @Override
    public void onError(ANError anError) {
        if (anError.getErrorCode() != 0) {
            Log.d("Tester", "onError errorCode : " + anError.getErrorCode());
            Log.d("Tester", "onError errorBody : " + anError.getErrorBody());
            Log.d("Tester", "onError errorDetail : " + anError.getErrorDetail());
        } else {
            Log.d("Tester", "onError errorDetail : " + anError.getErrorDetail());
        }

        BasePage.dismissProgress();
        // Network failures end with the generic common_error alert.
        BasePage.showAlert(this.settlement, this.settlement.getResources().getString(R.string.common_error), R.drawable.error);
    }

    @Override
    public void onResponse(String response) {
        if (!response.isEmpty()) {
            try {
                // Takes the text from the first { to the last }; if the body has no brace,
                // substring throws and the catch shows the generic error.
                String jsonText = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                JSONObject obj = new JSONObject(jsonText);
                obj = obj.getJSONObject("MRRESP");
                int status = obj.getInt("STCODE");
                BasePage.dismissProgress();
                Log.d("Tester", obj.toString());
                if (status == 0) {
                    String strType = "";
                    String strSAmt = "";
                    String strDiscPer = "";
                    String strDiscRs = "";
                    String strTranAmt = "";
                    String strMessage = "";
                    String strBankName = "";
                    String strAcNo = "";
                    // On success STMSG is an object holding STYPE, DPER, DRS and TAMT; on failure
                    // the else branch reads it as plain text.
                    obj = obj.getJSONObject("STMSG");
                    strType = strType + obj.getString("STYPE");
                    // The amount shown is the one that was sent, not a server value, so 500
                    // appears as 500.0.
                    strSAmt = strSAmt + this.amount;
                    strDiscPer = strDiscPer + obj.getString("DPER");
                    strDiscRs = strDiscRs + obj.getString("DRS");
                    strTranAmt = strTranAmt + obj.getString("TAMT");
                    // The bank name comes from the spinner position at the time of the reply, used
                    // as a direct index into bankList. Wallet settlements show N/A for both bank
                    // and account.
                    if (!this.settlement.rbWallet.isChecked()) {
                        strBankName = strBankName + this.settlement.bankList.get(this.settlement.bankSpinner.getSelectedItemPosition()).getBankName();
                        strAcNo = strAcNo + this.accountNo;
                    } else {
                        strBankName = strBankName + "N/A ";
                        strAcNo = strAcNo + "N/A";
                    }

                    // The summary has one line per field, for example Amount : 500.0 followed by
                    // Disc(%) : with the server's DPER.
                    strMessage = strMessage + "Type : " + strType + "\n" + "Amount : " + strSAmt + "\n" + "Disc(%) : " + strDiscPer + "\n" + "Disc(Rs) : " + strDiscRs + "\n" + "Transfer Amount : " + strTranAmt + "\n" + "Bank Name : " + strBankName + "\n" + "Account No : " + strAcNo;
                    ConfirmRetryListener confirmListener = new ConfirmRetryListener(this);
                    // Only the yes button gets an action; the no listener is null.
                    this.settlement.showConfirmDialog(this.settlement, "", strMessage, confirmListener, null);
                } else {
                    BasePage.showAlert(this.settlement, obj.getString("STMSG"), R.drawable.error);
                }
            } catch (Exception e) {
                e.printStackTrace();
                BasePage.showAlert(this.settlement, this.settlement.getResources().getString(R.string.common_error), R.drawable.error);
            }

        }
    }
}
