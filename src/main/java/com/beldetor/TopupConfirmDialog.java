/*
 * Shows the amount and order id of a pending topup and sends the user's decision: Accept sends
 * action "1", and Reject sends action "9" together with the remark text. sendTopupRequest builds
 * an MRREQ XML with credentials from StatusHandler and wraps it in a SOAP envelope. It posts this
 * through the Volley queue under the tag TaskCmn_Req and parses the JSON inside the reply.
 * onCreateView binds the views and onActivityCreated fills and wires them, so the buttons exist
 * before their listeners are set. On status "0" the balance is stored, the dialog closes and the
 * host is notified through TopupActionListener.
 */
package com.beldetor;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.TopupActionListener;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONObject;

/**
 * Values arrive through a constructor with arguments, which the ValidFragment lint check flags;
 * this annotation silences that check. The constructor also puts them in the fragment arguments,
 * so a recreated dialog reads them back in onActivityCreated.
 */
@SuppressLint("ValidFragment")
public class TopupConfirmDialog extends DialogFragment {

    EditText showRemarks;
    TextView dialogOid, amountText;
    String walletType;
    String amount;
    String orderId;
    String remarks;
    Button accept,reject;
    /**
     * Created in onCreateView and used only to build the message for a failed network request.
     */
    BaseActivity baseAct;

    /**
     * Set by the constructor and reset to the current activity in onActivityCreated. Reply
     * handlers use it for toasts, alerts and the listener cast.
     */
    Context dialogContext;

    public TopupConfirmDialog(Context context, String amnt, String id,String walletType) {
        dialogContext = context;
        amount = amnt;
        orderId = id;
        this.walletType = walletType;
        Bundle args = new Bundle();
        args.putString("amount", amnt);
        args.putString("orderId", id);
        args.putString("walletType", walletType);
        setArguments(args);
    }

    /**
     * Used by the framework when it recreates the dialog (rotation, process restore); the values
     * then come back from the arguments in onActivityCreated.
     */
    public TopupConfirmDialog() {
    }

    /**
     * Accept passes the remarks field, which is still null (giving an empty REM) unless an earlier
     * Reject tap stored the remark text. Reject always passes a non-null string.
     */
    public void sendTopupRequest(String amount, String orderId, String rem, String status) {
        try {
            if (BasePage.isNetworkConnected(getActivity())) {
                String xmlstr;
                // A null remark gives an empty REM element. Every other value is trimmed but not
                // encoded before it goes into the XML.
                if (rem == null) {

                    xmlstr = "<MRREQ><REQTYPE>TRA</REQTYPE><MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD><ORDERID>" + orderId.trim() + "</ORDERID><AMOUNT>" + amount.trim() + "</AMOUNT><ACTION>" + status.trim() + "</ACTION><REM></REM>" +
                            "<WT>"+walletType.trim()+"</WT>"+
                            "</MRREQ>";
                } else {

                    // The remark is HTML-encoded so that markup characters cannot break the XML;
                    // for example, "A&B" becomes "A&amp;B".
                    xmlstr = "<MRREQ><REQTYPE>TRA</REQTYPE><MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD><ORDERID>" + orderId.trim() + "</ORDERID><AMOUNT>" + amount.trim() + "</AMOUNT><ACTION>" + status.trim() + "</ACTION><REM>" + TextUtils.htmlEncode(rem.trim()) + "</REM>" +
                            "<WT>"+walletType.trim()+"</WT>"+
                        "</MRREQ>";
                }
                // Wraps the XML in a SOAP envelope for the TopupRequestAction operation.
                String str = BasePage.buildSoapEnvelope(xmlstr,"TopupRequestAction");
                try {
                    String url = ApiConfig.getBaseUrl() + "service.asmx";
                    Request<String> stringReq = new StringRequest(Request.Method.POST, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d("821", response);
                                    // Cancels every queued request tagged TaskCmn_Req, which is
                                    // the same tag this request was added under.
                                    AppController.getInstance().getRequestQueue().cancelAll("TaskCmn_Req");
                                    // An empty reply skips all the handling below.
                                    if (response != null && !response.isEmpty()) {

                                        try {
                                            // Keeps the text from the first "{" to the last "}" to
                                            // remove the SOAP wrapper around the JSON; for
                                            // example, "<r>{"MRRESP":{}}</r>" becomes
                                            // "{"MRRESP":{}}". A reply with no braces throws here
                                            // and ends in the 821 alert.
                                            JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                            Log.d("jsonObject asynctask2", "" + jsonObject);
                                            JSONObject mrobj = jsonObject.getJSONObject("MRRESP");

                                            // The status is saved in StatusHandler before
                                            // branching, so other readers see this reply's code
                                            // and message.
                                            String statuscode = mrobj.getString("STCODE");
                                            StatusHandler.setStatusMessage(mrobj.getString("STMSG"));
                                            StatusHandler.setStatusCode(statuscode);

                                            BasePage.dismissProgress();
                                            if (statuscode.equals("0")) {
                                                // BALANCE is read only on success, so a failure
                                                // reply does not need to carry it.
                                                StatusHandler.setBalance(mrobj.getString("BALANCE"));
                                                Toast.makeText(dialogContext, StatusHandler.getStatusMessage(),
                                                        Toast.LENGTH_LONG).show();
                                                // Does nothing if the dialog was already
                                                // dismissed, as when the user closed it before
                                                // this reply.
                                                dismissAllowingStateLoss();
                                                // The host activity (dialogContext, still set
                                                // once the dialog is closed) must implement
                                                // TopupActionListener. Otherwise the cast throws
                                                // after the toast and dismiss have already run, and
                                                // the catch shows the generic error.
                                                TopupActionListener listener = (TopupActionListener) dialogContext;
                                                listener.onTopupAction();
                                            } else {
                                                // A failure shows STMSG and leaves the dialog open,
                                                // so the user can accept or reject again.
                                                BasePage.showAlert(dialogContext,mrobj.getString("STMSG"),R.drawable.error);

                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            ex.printStackTrace();
                                            BasePage.dismissProgress();
                                            // Any parse or cast failure shows the generic error
                                            // text with "821" in front of it.
                                            BasePage.showAlert(dialogContext, "821  " + dialogContext.getResources().getString(R.string.error_occured), R.drawable.error);

                                        }
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    // A network failure is logged, reported to Crashlytics and
                                    // shown as a message built from the Volley error under code
                                    // 821.
                                    VolleyLog.d("821", "Error: " + error.getMessage());
                                    Crashlytics.logException(error);
                                    BasePage.dismissProgress();
                                    BasePage.showAlert(dialogContext, baseAct.getErrorMessage(dialogContext, "821", error), R.drawable.error);
                                }
                            }) {
                        @Override
                        public byte[] getBody() throws AuthFailureError {
                            // Sends the SOAP string as bytes in the platform default charset,
                            // because getBytes() is called with no argument.
                            return str.getBytes();
                        }

                        @Override
                        public String getBodyContentType() {
                            // application/soap+xml is the content type used by SOAP 1.2.
                            return "application/soap+xml";
                        }
                    };

                    // No retry, so a reply slower than AppConstants.REQUEST_TIMEOUT does not resend
                    // the same ACTION for the same order.
                    stringReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT, 0, 1.0f));
                    // The tag here is the one the response handler cancels by.
                    AppController.getInstance().addToRequestQueue(stringReq, "TaskCmn_Req");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // When offline, only the alert is shown and no request is sent.
                BasePage.showAlert(getActivity(), getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Values are reread from the arguments, so a dialog recreated through the no-argument
        // constructor gets its amount, order and wallet type back.
        dialogContext = getActivity();
        amount = getArguments().getString("amount");
        orderId = getArguments().getString("orderId");
        walletType = getArguments().getString("walletType");

        // The views were bound in onCreateView, which runs before this method.
        amountText.setText(amount);
        dialogOid.setText(orderId);

        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the remark box at tap time and keeps it in remarks, which a later Accept
                // tap then sends too.
                remarks = showRemarks.getText().toString();
                sendTopupRequest(amount, orderId, remarks, "9");
            }
        });
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the accept action with whatever remarks currently holds.
                sendTopupRequest(amount, orderId, remarks, "1");
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, because the DialogFragment places the view inside its own
        // dialog window.
        View v = inflater.inflate(com.beldetor.R.layout.trl_customdialoglayout, null, false);


        showRemarks = (EditText) v.findViewById(com.beldetor.R.id.remarks);
        dialogOid = (TextView) v.findViewById(com.beldetor.R.id.dialog_oid);
        amountText = (TextView) v.findViewById(com.beldetor.R.id.topup_amnt);
        accept = (Button) v.findViewById(com.beldetor.R.id.btnAccept);
        reject = (Button) v.findViewById(com.beldetor.R.id.btnReject);
        baseAct = new BaseActivity();
        showRemarks.setHint("Remarks");
        // getDialog() returns the dialog here because the fragment is shown as a dialog, and its
        // title is set to "Topup".
        getDialog().setTitle("Topup");

        return v;
    }
}
