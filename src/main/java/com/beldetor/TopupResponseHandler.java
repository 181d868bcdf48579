/*
 * Handles the reply to a topup request made for a TopupList screen. It finds the MRRESP object
 * and, when STCODE is 0, stores the balance, discount and OS in StatusHandler and sends a balance
 * update. The server message is shown as an alert. Every reply, parsed or not, ends by dismissing
 * the progress indicator and reloading the list. A network error only alerts and dismisses,
 * without reloading.
 */
package com.beldetor;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.StatusHandler;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

class TopupResponseHandler implements StringRequestListener {

    final TopupList topupList;

    TopupResponseHandler(TopupList topupList) {
        this.topupList = topupList;

    }

    @Override
    public void onError(ANError error) {
        BasePage.showAlert(topupList, topupList.getResources().getString(R.string.api_default_error), R.drawable.error);
        BasePage.dismissProgress();
    }

    @Override
    public void onResponse(String response) {
        JSONObject jObj = BasePage.toJsonObject(response);
        if (jObj != null) {
            try {
                JSONObject mrResp = jObj.getJSONObject("MRRESP");
                // getInt also accepts a numeric string such as "0"; a value that is not a number
                // throws into the catch.
                int statusCode = mrResp.getInt("STCODE");
                if (statusCode == 0) {
                    StatusHandler.setBalance(mrResp.getString("BALANCE"));
                    StatusHandler.setDiscount(mrResp.getString("DISCOUNT"));
                    StatusHandler.setOs(mrResp.getString("OS"));
                    BasePage.sendBalanceUpdate(topupList);
                    BasePage.showAlert(topupList, mrResp.getString("STMSG"), R.drawable.error);
                } else {
                    BasePage.showAlert(topupList, mrResp.getString("STMSG"), R.drawable.error);

                }
            } catch (Exception e) {
                // After a parse exception an alert is shown, the progress is dismissed and the
                // list still reloads below.
                e.printStackTrace();
                BasePage.showAlert(topupList, "Data Parsing Error", R.drawable.error);
                BasePage.dismissProgress();
            }
        } else {
            BasePage.showAlert(topupList, "Data Parsing Error", R.drawable.error);
        }
        // This runs after both success and failure replies, so the list is refreshed whatever the
        // status was.
        BasePage.dismissProgress();
        topupList.loadTopupList();
    }

}
