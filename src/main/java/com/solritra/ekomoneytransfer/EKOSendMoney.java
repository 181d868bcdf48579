/*
 * Lists the sender's saved beneficiaries from the shared static EKOMTSend.recipientList in a
 * RecyclerView and handles deleting them with an OTP step. A delete result arrives through
 * onDeleteResponse, the EKOBeneficiaryCallback method. In mode 1 it opens a bottom-sheet OTP
 * dialog whose view onCreate inflated once; otherwise it replaces the list right away. Submitting
 * the OTP posts a SOAP request, and a zero status code replaces both the shared list and the
 * adapter contents with the beneficiaries the server sends back. A resend link goes through
 * resendOtp, and onBackPressed returns the current list to the caller as the activity result.
 */
package com.solritra.ekomoneytransfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.MrRequestBuilder;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.prinefen.MTBeans.BeneficiaryBean;
import com.solritra.ekomoneytransfer.Interface.EKOBeneficiaryCallback;
import com.solritra.ekomoneytransfer.adapter.RecipientListAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class EKOSendMoney extends EKOBasePage implements EKOBeneficiaryCallback {

    /**
     * Created only in onCreate, and only when the shared list has entries; both delete paths call
     * clearItems and addItems on it afterwards.
     */
    RecipientListAdapter beneficiaryAdapter;
    RecyclerView recyclerView;
    /**
     * Set from refId in onDeleteResponse and sent with both the OTP submit and the resend request,
     * so both target the beneficiary being deleted.
     */
    private String beneficiaryRef;
    private EditText otpInput;
    private TextView resendOtpText;
    private EkoSenderPrefs sessionStore;
    /**
     * Holds the most recently built dialog; the cancel button and the successful submit dismiss
     * whichever one this points to.
     */
    private BottomDialog otpDialog;
    /**
     * Inflated once in onCreate and reused as the custom view of every BottomDialog that
     * onDeleteResponse builds, so otpInput and resendOtpText keep their listeners across dialogs.
     */
    private View otpDialogView;
    TextView emptyView;
    /**
     * Used by the resend listener to wrap its request in a SOAP envelope.
     */
    private BasePage basePage = new BasePage();
    /**
     * Tag for the Log.d calls in both onError handlers, taken from the simple name of
     * EKOAddRecipient.
     */
    private String logTag = EKOAddRecipient.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_recycler_view);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_recycler_view);
        emptyView = (TextView) findViewById(R.id.nofound);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(EKOSendMoney.this);
        recyclerView.setLayoutManager(mLayoutManager);

        // The list is filled elsewhere in EKOMTSend; a null or empty list shows the nofound text
        // and hides the RecyclerView.
        if (EKOMTSend.recipientList != null && EKOMTSend.recipientList.size() > 0) {
            beneficiaryAdapter = new RecipientListAdapter(EKOSendMoney.this);
            recyclerView.setAdapter(beneficiaryAdapter);
            beneficiaryAdapter.addItems(EKOMTSend.recipientList);
            beneficiaryAdapter.addFooter();
            beneficiaryAdapter.removeFooter();
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        // Supplies the sender mobile number, read under SENDER_MOB_KEY with an empty-string
        // default, for both OTP requests.
        sessionStore = new EkoSenderPrefs(EKOSendMoney.this);
        try {
            // initiate dialog
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent because it only becomes visible later as a dialog's custom
            // view.
            otpDialogView = inflater.inflate(R.layout.eko_otp_custom_layout, null);

            Button cancel = otpDialogView.findViewById(R.id.bottomDialog_cancel);
            Button ok = otpDialogView.findViewById(R.id.bottomDialog_submit);
            otpInput = otpDialogView.findViewById(R.id.benOTP);
            resendOtpText = otpDialogView.findViewById(R.id.resendOTPTxt);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the field here means the next dialog opens empty unless
                    // onDeleteResponse pre-fills an OTP.
                    otpInput.setText("");
                    otpDialog.dismiss();
                }
            });

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    BasePage basePage = new BasePage();
                    EkoSenderPrefs sessionStore = new EkoSenderPrefs(EKOSendMoney.this);
                    String otp = otpInput.getText().toString();

                    // An empty entry stops here with an error dialog and sends nothing; input is
                    // not trimmed, so an OTP of only spaces still passes.
                    if (otp.isEmpty() || otp.equals("")) {
                        EKOBasePage ekoBasePage = new EKOBasePage();
                        ekoBasePage.showErrorDialog(EKOSendMoney.this, "Kindly Enter OTP");
                        return;
                    }


                    // The progress shown here is dismissed in every response branch and in
                    // onError.
                    basePage.showProgress(EKOSendMoney.this);
                    // Request type EDROTP carries the sender mobile, beneficiaryRef and the typed
                    // OTP; it is wrapped as EKO_SubmitDROTP and posted to Service.asmx as
                    // application/soap+xml.
                    String mrRequest = MrRequestBuilder.buildCustomerOtpRequest("EDROTP",
                            sessionStore.readString(EkoSenderPrefs.SENDER_MOB_KEY, ""), beneficiaryRef, otp);

                    String xmlRequest = basePage.buildSoapEnvelope(mrRequest, "EKO_SubmitDROTP");
                    AndroidNetworking.post(ApiConfig.getBaseUrl() + "Service.asmx")
                            .addByteBody(xmlRequest.getBytes())
                            .setContentType("application/soap+xml")
                            .setPriority(com.androidnetworking.common.Priority.HIGH)
                            .setTag("EKO_SubmitDROTP")
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    if (!response.isEmpty()) {
                                        try {
                                            BasePage.dismissProgress();
                                            // The JSON payload is cut out of the SOAP text between
                                            // the first "{" and the last "}". For example, a body
                                            // like <r>{"MRRESP":{...}}</r> yields only the braced
                                            // part. With no brace at all both indexes are -1,
                                            // substring throws, and the catch below shows the
                                            // common error.
                                            int first = response.indexOf("{");
                                            int last = response.lastIndexOf("}");
                                            String jsonResponse = response.substring(first, last + 1);

                                            JSONObject jsonResult = new JSONObject(jsonResponse);
                                            JSONObject mrResp = jsonResult.getJSONObject("MRRESP");
                                            int statusCode = mrResp.getInt("STCODE");

                                            // Any non-zero STCODE shows STMSG as the error and
                                            // returns. The dialog stays open with the typed OTP,
                                            // so the user can correct it and submit again.
                                            if(statusCode != 0) {
                                                EKOBasePage basePage = new EKOBasePage();
                                                basePage.showErrorDialog(EKOSendMoney.this, mrResp.getString("STMSG"));
                                                return;
                                            }

                                            ArrayList<BeneficiaryBean> recipientList = new ArrayList<>();
                                            // STMSG holds either an array of beneficiaries or a
                                            // single object. Any other type, such as a plain
                                            // string, leaves recipientList empty, so the empty
                                            // view is shown. Both branches read the same ten keys,
                                            // and a missing key makes getString or getInt throw
                                            // into the catch.
                                            Object stmsg = mrResp.get("STMSG");

                                            if (stmsg instanceof JSONArray) {
                                                JSONArray dataBeans = mrResp.getJSONArray("STMSG");
                                                for (int i = 0; i < dataBeans.length(); i++) {
                                                    JSONObject jsonObject = dataBeans.getJSONObject(i);

                                                    BeneficiaryBean recipientObj = new BeneficiaryBean();
                                                    recipientObj.setRecipientNo(jsonObject.getString("RNO"));
                                                    recipientObj.setRecipientId(jsonObject.getString("RID"));
                                                    recipientObj.setRecipientName(jsonObject.getString("RNM"));
                                                    recipientObj.setMobileNumber(jsonObject.getString("RMNO"));
                                                    recipientObj.setBankName(jsonObject.getString("RBNM"));
                                                    recipientObj.setBankId(jsonObject.getString("RBID"));
                                                    recipientObj.setIfscCode(jsonObject.getString("RIFSC"));
                                                    recipientObj.setAccountNumber(jsonObject.getString("RACNO"));
                                                    recipientObj.setOverseasFlag(jsonObject.getInt("OVS"));
                                                    recipientObj.setPriority(jsonObject.getInt("IIS"));

                                                    recipientList.add(recipientObj);
                                                }


                                            } else if (stmsg instanceof JSONObject) {
                                                JSONObject jsonObject = mrResp.getJSONObject("STMSG");
                                                BeneficiaryBean recipientObj = new BeneficiaryBean();
                                                recipientObj.setRecipientNo(jsonObject.getString("RNO"));
                                                recipientObj.setRecipientId(jsonObject.getString("RID"));
                                                recipientObj.setRecipientName(jsonObject.getString("RNM"));
                                                recipientObj.setMobileNumber(jsonObject.getString("RMNO"));
                                                recipientObj.setBankName(jsonObject.getString("RBNM"));
                                                recipientObj.setBankId(jsonObject.getString("RBID"));
                                                recipientObj.setIfscCode(jsonObject.getString("RIFSC"));
                                                recipientObj.setAccountNumber(jsonObject.getString("RACNO"));
                                                recipientObj.setOverseasFlag(jsonObject.getInt("OVS"));
                                                recipientObj.setPriority(jsonObject.getInt("IIS"));

                                                recipientList.add(recipientObj);
                                            }

                                            // clear the edit text
                                            otpInput.setText("");
                                            // Dismissed only after parsing succeeded, so a parse
                                            // error leaves the dialog up behind the error dialog.
                                            otpDialog.dismiss();
                                            otpInput.setText("");

                                            showSuccessDialog(EKOSendMoney.this, "Beneficiary Deleted Successfully");
                                            // The static list is replaced in place, so EKOMTSend
                                            // and onBackPressed see the post-delete set.
                                            EKOMTSend.recipientList.clear();
                                            EKOMTSend.recipientList.addAll(recipientList);
                                            // The adapter is reset only when beneficiaries remain;
                                            // an empty result just swaps visibility and leaves the
                                            // old adapter items hidden.
                                            if (recipientList.size() > 0) {
                                                beneficiaryAdapter.clearItems();
                                                beneficiaryAdapter.addItems(recipientList);
                                                beneficiaryAdapter.notifyDataSetChanged();
                                                recyclerView.setVisibility(View.VISIBLE);
                                                emptyView.setVisibility(View.GONE);
                                            } else {
                                                emptyView.setVisibility(View.VISIBLE);
                                                recyclerView.setVisibility(View.GONE);
                                            }


                                        } catch (Exception ex) {
                                            // Reached on a JSON parse failure, a missing MRRESP,
                                            // STCODE or beneficiary key, or a bad substring;
                                            // progress was already dismissed at the top of the
                                            // try.
                                            ex.printStackTrace();
                                            EKOBasePage basePage = new EKOBasePage();
                                            basePage.showErrorDialog(EKOSendMoney.this, getResources().getString(R.string.common_error));
                                        }

                                    } else {
                                        BasePage.dismissProgress();
                                        showErrorDialog(EKOSendMoney.this, getResources().getString(R.string.common_error));
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    // The code and body are logged only when the error code is
                                    // non-zero; with code 0, only the detail is logged.
                                    if (anError.getErrorCode() != 0) {
                                        Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                                    }


                                    BasePage.dismissProgress();
                                    EKOBasePage basePage = new EKOBasePage();
                                    basePage.showErrorDialog(EKOSendMoney.this, getResources().getString(R.string.common_error));
                                }
                            });
                }
            });

            // Resend sends an ERDROTP query with the sender mobile and beneficiaryRef, wrapped as
            // EKO_ResendDROTP; the same name is passed on as the request tag.
            resendOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePage.showProgress(EKOSendMoney.this);
                    String mrRequest = MrRequestBuilder.buildCustomerQueryRequest("ERDROTP",
                            sessionStore.readString(EkoSenderPrefs.SENDER_MOB_KEY, ""), beneficiaryRef);

                    // Uses the basePage field, while the submit listener builds its own BasePage
                    // and EkoSenderPrefs locally.
                    String xmlRequest = basePage.buildSoapEnvelope(mrRequest, "EKO_ResendDROTP");
                    resendOtp(xmlRequest, "EKO_ResendDROTP");
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            EKOBasePage basePage = new EKOBasePage();
            basePage.showErrorDialog(EKOSendMoney.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Posts a ready SOAP envelope to Service.asmx and tags it with nodeName. On a reply it fills
     * otpInput with the OTP field from the response, if any, and toasts STMSG whether or not
     * STCODE is zero. Unlike the submit flow, a non-zero status does not stop this path.
     */
    private void resendOtp(String xmlRequest, String nodeName) {
        try {
            AndroidNetworking.post(ApiConfig.getBaseUrl() + "Service.asmx")
                    .addByteBody(xmlRequest.getBytes())
                    .setContentType("application/soap+xml")
                    .setPriority(com.androidnetworking.common.Priority.HIGH)
                    .setTag(nodeName)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.dismissProgress();
                                    // Same brace-slicing as the submit handler: no brace in the
                                    // reply makes substring throw, which ends in the common error
                                    // dialog.
                                    int first = response.indexOf("{");
                                    int last = response.lastIndexOf("}");
                                    String jsonResponse = response.substring(first, last + 1);

                                    JSONObject jsonResult = new JSONObject(jsonResponse);
                                    JSONObject mrResp = jsonResult.getJSONObject("MRRESP");
                                    int statusCode = mrResp.getInt("STCODE");
                                    if(statusCode == 0) {
                                        if(resendOtpText != null) {
                                            resendOtpText.setEnabled(false);
                                        }
                                        resendOtpText.setEnabled(true);

                                    }

                                    // Defaults to empty, so a reply without an OTP clears whatever
                                    // the user had typed.
                                    String otp = "";
                                    if (mrResp.has("OTP")) {
                                        otp = mrResp.getString("OTP");
                                    }
                                    otpInput.setText(otp);
                                    // A missing STMSG makes getString throw, and the catch then
                                    // shows the common error instead of the toast.
                                    Toast.makeText(EKOSendMoney.this, mrResp.getString("STMSG"), Toast.LENGTH_LONG).show();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    BasePage.dismissProgress();
                                    showErrorDialog(EKOSendMoney.this, getResources().getString(R.string.common_error));
                                }
                            } else {
                                BasePage.dismissProgress();
                                showErrorDialog(EKOSendMoney.this, getResources().getString(R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                                Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                                Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                            }

                            // Progress opened by the resend click is closed here on network
                            // failure, as in each response branch.
                            BasePage.dismissProgress();
                            showErrorDialog(EKOSendMoney.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception ex) {
            // Catches exceptions raised while building or enqueuing the request, for example a
            // null base URL concatenation result being rejected by the builder.
            ex.printStackTrace();
            BasePage.dismissProgress();
            showErrorDialog(this, getResources().getString(R.string.common_error));
        }
    }


    /**
     * Mode 1 means the server wants an OTP: refId is stored for the follow-up requests, and the
     * dialog opens pre-filled with otp, which may be empty. Any other mode means the delete
     * already happened, and recipientList is the new set. A null or empty list clears the shared
     * list and shows the empty view.
     */
    @Override
    public void onDeleteResponse(String refId, int mode, String otp, ArrayList<BeneficiaryBean> recipientList) {

        try {
            // mode 1 asks for the OTP, any other mode means the beneficiary was deleted
            this.beneficiaryRef = refId;
            // show OTP dialog
            if (mode == 1) {
                otpInput.setText(otp);
                // A fresh dialog is built on each call around the same otpDialogView. It is not
                // cancelable, so only the Cancel or Submit buttons close it.
                BottomDialog.Builder builder = new BottomDialog.Builder(this);
                builder.setTitle("Delete Beneficiary OTP");
                builder.setIcon(ApiConfig.getAppIcon());
                builder.setCancelable(false);
                builder.setCustomView(otpDialogView);

                otpDialog = builder.build();
                otpDialog.show();
            } else {
                showSuccessDialog(EKOSendMoney.this, "Beneficiary Deleted Successfully");
                if (recipientList != null && recipientList.size() > 0) {
                    EKOMTSend.recipientList.clear();
                    EKOMTSend.recipientList.addAll(recipientList);
                    // The adapter is refilled from the shared list just copied, so both hold the
                    // same beneficiaries.
                    beneficiaryAdapter.clearItems();
                    beneficiaryAdapter.addItems(EKOMTSend.recipientList);
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    EKOMTSend.recipientList.clear();
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            // Failures here are only printed; no dialog is shown, so the screen keeps its previous
            // state.
            ex.printStackTrace();

        }
    }

    /**
     * A non-empty shared list is returned under the Beneficiary extra with RESULT_OK; an empty
     * list gives RESULT_CANCELED. This lets the caller refresh after deletions.
     */
    @Override
    public void onBackPressed() {
        if(EKOMTSend.recipientList.size() > 0) {
            Intent returnIntent = new Intent();
            // The extra passes the ArrayList through putExtra's Serializable overload.
            returnIntent.putExtra("Beneficiary", EKOMTSend.recipientList);

            //Set result
            setResult(RESULT_OK, returnIntent);
        } else {
            setResult(RESULT_CANCELED);
        }

        // setResult must run before finish for the caller to receive it; finish then closes the
        // activity before the superclass back handling runs.
        finish();
        super.onBackPressed();
    }
}
