/*
 * Lets the user top up by UPI: an amount and remarks are checked on the button press, then sent in
 * a UPIPGTRN XML request carrying the stored mobile number and password. The request is wrapped in
 * a SOAP envelope and posted, and the JSON inside the reply is parsed. On success the returned
 * order id and URL are saved in TokenHolder, and the URL is opened with an ACTION_VIEW intent.
 * onProgress resends the same request with the current selectedWallet, reading whatever is in the
 * two fields at that moment.
 */
package com.beldetor;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.StatusHandler;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.beldetor.Beans.TokenHolder;
import com.beldetor.Interfaces.ProgressListener;

import org.json.JSONObject;

public class ADDMoneyRoboticsActivity extends BaseActivity  implements  ProgressListener{
    /**
     * Bound in onCreate; requestUpiPayment reads their text each time it runs, not a snapshot from
     * the click.
     */
    EditText amountField,remarksField;
    /**
     * Set only when the amount field is non-empty and used solely for the positivity check; the
     * request sends the typed text instead.
     */
    double amountValue;
    String amountText,remarksText;
    Button upiButton;
    @Override
    public void onFinish() {
    }
    /**
     * The progress value is ignored; any call resends the request using selectedWallet and the
     * current field contents.
     */
    @Override
    public void onProgress(int progress) {
        try {
            requestUpiPayment(selectedWallet);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The wt argument is placed in the WT tag. The outcome is reported only through alerts or the
     * launched intent, since the reply arrives later on the listener.
     */
    private void requestUpiPayment(final int wt) {
        amountText=amountField.getText().toString();
        remarksText = remarksField.getText().toString();
        try {
            boolean isConnected = BasePage.isNetworkConnected(this);
            if (isConnected) {
                BasePage.showProgress(this);
                String requestXml = "<MRREQ><REQTYPE>UPIPGTRN</REQTYPE><MOBILENO>" + StatusHandler.getMobileNo() + "</MOBILENO><SMSPWD>" + StatusHandler.getSmsPwd() + "</SMSPWD><AMT>" + amountText + "</AMT><CUMOBILE>" + StatusHandler.getMobileNo() + "</CUMOBILE><WT>" + wt + "</WT><REM>" + TextUtils.htmlEncode(remarksText) + "</REM></MRREQ>";
                // The operation name matches the request tag set below, so both refer to the same
                // call.
                String envelope = BasePage.buildSoapEnvelope(requestXml, "UPIPG_Transaction");

                AndroidNetworking.post("https://www.payments.example/mRechargeWSA/OtherService.asmx")
                        .setContentType("application/soap+xml").addByteBody(envelope.getBytes()).setTag("UPIPG_Transaction").setPriority(Priority.HIGH)
                        .build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError error) {
                        // Transport failures show the library's error text rather than a generic
                        // message.
                        BasePage.dismissProgress();
                        BasePage.showAlert(ADDMoneyRoboticsActivity.this, error.toString(), R.drawable.error);
                    }

                    @Override
                    public void onResponse(String response) {
                        BasePage.dismissProgress();
                        // An empty body shows nothing; the progress indicator has already been
                        // dismissed above.
                        if (!response.isEmpty()) {
                            try {
                                String StartTag = "{";
                                String EndTag = "}";
                                // The JSON is cut from the first { to the last }. If there is no
                                // {, Start is -1 and substring throws, which the catch below turns
                                // into the generic error alert.
                                int Start = response.indexOf(StartTag);
                                int End = response.lastIndexOf(EndTag);
                                String XmlString = response.substring(Start, End + 1);

                                JSONObject jobj = new JSONObject(XmlString).getJSONObject("MRRESP");
                                int sCode = jobj.getInt("STCODE");
                                String sMsg = jobj.getString("STMSG");
                                BasePage.dismissProgress();
                                // STCODE 0 means success, and STMSG then holds a nested object
                                // with ORDID and URL instead of text.
                                if (sCode == 0) {
                                    jobj = jobj.getJSONObject("STMSG");
                                    TokenHolder.setPlaceholder(jobj.getString("ORDID"));
                                    // The URL is stored as the token and read back on the next
                                    // lines to build the intent.
                                    TokenHolder.setToken(jobj.getString("URL"));

                                    // Open the returned payment page outside the app
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(TokenHolder.getToken()));
                                    // If no installed app can open the URI, startActivity throws,
                                    // and the catch below shows the generic error.
                                    startActivity(i);
                                    // The fields are cleared only after the page is launched, so a
                                    // failure keeps the user's input.
                                    amountField.setText("");
                                    remarksField.setText("");
                                }  else {
                                    // For a non-zero STCODE, STMSG is shown as the error text.
                                    BasePage.showAlert(ADDMoneyRoboticsActivity.this,sMsg,R.drawable.error);
                                }
                                BasePage.dismissProgress();
                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.showAlert(ADDMoneyRoboticsActivity.this,getResources().getString(R.string.error_occured),R.drawable.error);
                                BasePage.dismissProgress();
                            }
                        }
                    }
                });
            } else {
                // Without a network connection, no request is built.
                BasePage.showAlert(ADDMoneyRoboticsActivity.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }

        }catch (Exception e) {
            BasePage.dismissProgress();
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP with the "backpage" extra set to "home" returns to an existing
        // HomePage. This activity then finishes itself.
        Intent intent = new Intent(this, HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_moneyrobotic_activity);
        ImageView imgBack = (ImageView) findViewById(R.id.back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // WebView contents debugging is switched on only in debuggable builds.
        if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE )) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        amountField = (EditText) findViewById(R.id.et_amount);
        remarksField = (EditText) findViewById(R.id.et_remarks);
        upiButton = (Button) findViewById(R.id.upibtn);

        upiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (amountField.getText().toString().length() != 0) {
                    amountValue = BasePage.parseAmount(amountField.getText().toString());
                }
                // Checks run in order: empty amount, then an amount of zero or less, then empty
                // remarks. Only the first failure is reported, and focus moves to that field.
                if (amountField.getText().toString().length() == 0) {
                    BasePage.showAlert(ADDMoneyRoboticsActivity.this,getResources().getString(R.string.plsenteramnt),R.drawable.error);
                    amountField.requestFocus();
                } else if (amountValue <= 0) {
                    BasePage.showAlert(ADDMoneyRoboticsActivity.this,getResources().getString(R.string.plsentercrectamnt),R.drawable.error);
                    amountField.requestFocus();
                } else if (remarksField.getText().toString().length() == 0) {
                    BasePage.showAlert(ADDMoneyRoboticsActivity.this,getResources().getString(R.string.plsenterremarks),R.drawable.error);
                    remarksField.requestFocus();
                } else {
                    // Stored in the field so that a later onProgress call resends with the same
                    // value.
                    selectedWallet = 1;
                    requestUpiPayment(selectedWallet);
                }

            }
        });

    }
}
