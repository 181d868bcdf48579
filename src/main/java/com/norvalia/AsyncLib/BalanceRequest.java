package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BasePage;
import com.norvalia.MrRequestBuilder;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.ResultCallback2;

import org.json.JSONObject;

/**
 * Asks the server for the member's wallet balance ("GetBalance", GGL), or pays from the wallet
 * under any other action (a postpaid bill, "PostPaidBillPay": PPB with the customer number, the
 * amount and the operator code). The reply's status goes to StatusHandler and, on success, the
 * values under the balance and discount keys become the session's balance and discount. The
 * listener then hears the status code.
 */
public class BalanceRequest extends SoapRequest {
    private final ResultCallback2 listener;
    private final String customerNo, operatorCode, balanceKey, discountKey;
    private final double amount;
    private final boolean showProgress;

    public BalanceRequest(Context context, ResultCallback2 listener, String customerNo, double amount, int wt,
                          String number, String operatorCode, String balanceKey, String discountKey, String showProgress) {
        super(context);
        this.listener = listener;
        this.customerNo = customerNo;
        this.amount = amount;
        this.operatorCode = operatorCode;
        this.balanceKey = balanceKey;
        this.discountKey = discountKey;
        this.showProgress = showProgress.equalsIgnoreCase("TRUE");
    }

    public void execute(String action) {
        post(action, action.equals("GetBalance") ? MrRequestBuilder.buildBalanceQuery()
                : MrRequestBuilder.buildPrepaidPaymentRequest(customerNo, amount, operatorCode), showProgress);
    }

    @Override
    void onReply(JSONObject mrResp) throws Exception {
        StatusHandler.setStatusMessage(mrResp.getString("STMSG"));
        if (StatusHandler.getStatusCode().equals("0")) {
            StatusHandler.setBalance(mrResp.getString(balanceKey));
            StatusHandler.setDiscount(mrResp.getString(discountKey));
        }
        BasePage.dismissProgress();
        listener.onResult(StatusHandler.getStatusCode());
    }
}
