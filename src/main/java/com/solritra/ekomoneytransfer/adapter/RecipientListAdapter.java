/*
 * Backs a RecyclerView list of saved money-transfer recipients, plus an optional trailing footer
 * item that renders as an empty view. Each recipient row shows the name, account number, bank and
 * IFSC code. The row's send button opens EKOsenddetail with the recipient's fields as intent
 * extras. The row's delete button opens a confirmation dialog; on confirm, a SOAP request is
 * posted, and the JSON inside the reply becomes either an OTP signal or a list of beneficiaries,
 * passed to the hosting context through EKOBeneficiaryCallback.onDeleteResponse. The items list is
 * the only shared state, and callers fill it with addItems and manage the footer with addFooter
 * and removeFooter.
 */
package com.solritra.ekomoneytransfer.adapter;

import com.solritra.ekomoneytransfer.R;
import com.TelbeVik.StringResourceIds;
import com.TelbeVik.BusModuleDrawables;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.MrRequestBuilder;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.solritra.ekomoneytransfer.AnimResources;
import com.prinefen.MTBeans.BeneficiaryBean;
import com.solritra.ekomoneytransfer.EKOBasePage;
import com.solritra.ekomoneytransfer.EKOsenddetail;
import com.solritra.ekomoneytransfer.EkoSenderPrefs;
import com.solritra.ekomoneytransfer.Interface.EKOBeneficiaryCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class RecipientListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String tag = RecipientListAdapter.class.getSimpleName();

    /**
     * Used to inflate and animate rows, start activities and show dialogs, and it is cast to
     * EKOBeneficiaryCallback when a delete reply arrives. It must therefore be the hosting
     * Activity that implements that interface.
     */
    private Context context;
    private ArrayList<BeneficiaryBean> items;
    /**
     * One shared sentinel bean. Its name "Footer" is what makes getItemViewType return the footer
     * type, so calling addFooter twice puts the same object in the list twice.
     */
    private final BeneficiaryBean footer = new BeneficiaryBean();
    /**
     * Holds the most recently built confirmation dialog so the button closures can hide it;
     * opening another dialog replaces the reference.
     */
    private AwesomeInfoDialog dialog = null;

    public RecipientListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        footer.setRecipientName("Footer");
    }

    /**
     * Appends the footer sentinel and notifies only the new last position. With 5 recipients the
     * footer lands at index 5.
     */
    public void addFooter() {
        items.add(footer);
        notifyItemInserted(items.size() - 1);
    }

    /**
     * Removes whatever is last, assuming it is the footer. After removal the size equals the old
     * last index: with 6 items, index 5 is removed and notifyItemRemoved(5) is sent. On an empty
     * list, remove(-1) throws IndexOutOfBoundsException.
     */
    public void removeFooter() {
        items.remove(items.size() - 1);
        notifyItemRemoved(items.size());
    }

    /**
     * Rebinds every row after emptying the list, footer included.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces, so callers call clearItems first to avoid duplicates. If the
     * footer is already present, the new items land after it.
     */
    public void addItems(ArrayList<BeneficiaryBean> beneficiaryList) {
        items.addAll(beneficiaryList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any item whose recipient name equals "Footer" gets type 2, and all others get type 1. A
        // null recipient name throws NullPointerException here.
        if (items.get(position).getRecipientName().equals("Footer")) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Footer holders are plain ViewHolders, so binding is skipped for them entirely.
        if (holder instanceof RecipientViewHolder) {
            RecipientViewHolder mHolder = (RecipientViewHolder) holder;
            // The slide-in animation restarts on every bind, so rows animate again when they are
            // scrolled back into view.
            Animation slide = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
            mHolder.itemView.startAnimation(slide);
            final BeneficiaryBean beneficiary = items.get(position);
            mHolder.recipientNameView.setText(beneficiary.getRecipientName());
            mHolder.recipientAccountView.setText(beneficiary.getAccountNumber());
            mHolder.bankNameView.setText(beneficiary.getBankName());
            mHolder.ifscCodeView.setText(beneficiary.getIfscCode());

            mHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is the index the dialog later uses to
                    // look up the bean in items.
                    showDeleteDialog(position);
                }
            });
            mHolder.sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // EKOsenddetail receives the recipient's name, id, account number, bank name
                    // and mobile number. "check" carries the priority as a string, so priority 1
                    // is sent as "1".
                    Intent intent = new Intent(context, EKOsenddetail.class);
                    intent.putExtra("Rname", beneficiary.getRecipientName());
                    intent.putExtra("Rid", beneficiary.getRecipientId());
                    intent.putExtra("RAcno", beneficiary.getAccountNumber());
                    intent.putExtra("Rbname", beneficiary.getBankName());
                    intent.putExtra("Rmobno", beneficiary.getMobileNumber());
                    intent.putExtra("check", (String.valueOf(beneficiary.getPriority())));
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer type gets an empty view with no buttons; every other type inflates the row
        // layout.
        if (viewType == 2) {
            // RecyclerView.ViewHolder is abstract, so the footer uses an empty anonymous subclass
            // around a bare View.
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }
        View view = LayoutInflater
                .from(parent.getContext()).inflate(R.layout.eko_item_recycler_view, parent, false);
        return new RecipientViewHolder(view);
    }

    /**
     * Looks up the row's child views once per inflation so binding only sets text and listeners.
     */
    private class RecipientViewHolder extends RecyclerView.ViewHolder {

        ImageView sendButton, deleteButton;
        TextView recipientNameView, bankNameView, ifscCodeView, recipientAccountView;
        /**
         * Keeps its own reference to the same view passed to super; onBindViewHolder animates
         * through it.
         */
        private View itemView;

        private RecipientViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            sendButton = (ImageView) itemView.findViewById(R.id.sendButton);
            deleteButton = (ImageView) itemView.findViewById(R.id.deleteButton);
            Button verifyButton = (Button) itemView.findViewById(R.id.verifyButton);

            recipientNameView = (TextView) itemView.findViewById(R.id.recepient_name);
            bankNameView = (TextView) itemView.findViewById(R.id.bank_name);
            ifscCodeView = (TextView) itemView.findViewById(R.id.ifsc_code);
            recipientAccountView = (TextView) itemView.findViewById(R.id.recepient_acno);
        }
    }

    /**
     * Builds and shows a yes/no dialog for the bean at position. The recipient id is read before
     * the dialog opens, so the delete request uses that id even if items changes while the dialog
     * is up. The outer catch only prints, so an invalid position shows no dialog.
     */
    private void showDeleteDialog(final int position) {
        try {
            final BeneficiaryBean beneficiary = items.get(position);
            final String recipientId = beneficiary.getRecipientId();

            dialog = new AwesomeInfoDialog(context)
                    .setTitle(ApiConfig.getAppName())
                    .setMessage("Are you sure you want to delete " + beneficiary.getRecipientName() + "?")
                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                    .setDialogIconAndColor(BusModuleDrawables.ic_dialog_info, R.color.white)
                    .setCancelable(true)
                    .setPositiveButtonText(context.getString(StringResourceIds.dialog_yes_button)).setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor).setPositiveButtonTextColor(R.color.white)
                    .setNegativeButtonText(context.getString(StringResourceIds.dialog_no_button)).setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor).setNegativeButtonTextColor(R.color.white)
                    .setPositiveButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            // Hides the dialog before any network work, so it is gone whether or
                            // not the request can be sent.
                            if (dialog != null) {
                                dialog.hide();
                            }
                            try {
                                // When offline, no progress is shown; only the check-internet
                                // error dialog appears.
                                if (BasePage.isNetworkConnected(context)) {
                                    BasePage.showProgress(context);
                                    // The sender mobile comes from EkoSenderPrefs and defaults to
                                    // "" if absent. It goes into an "EDR" request with the
                                    // recipient id, which is wrapped in a SOAP envelope for
                                    // "EKO_DeleteRecipient".
                                    String senderMobile = new EkoSenderPrefs(context).readString(EkoSenderPrefs.SENDER_MOB_KEY, "");
                                    String xml = MrRequestBuilder.buildCmRnoRequest("EDR", senderMobile, recipientId);
                                    BasePage basePage = new BasePage();
                                    xml = basePage.buildSoapEnvelope(xml, "EKO_DeleteRecipient");
                                    ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(ApiConfig.getBaseUrl() + "Service.asmx");
                                    requestBuilder.setContentType("application/soap+xml");
                                    // getBytes() encodes the envelope with the platform default
                                    // charset.
                                    requestBuilder.addByteBody(xml.getBytes());
                                    // The tag lets AndroidNetworking requests be cancelled by
                                    // name.
                                    requestBuilder.setTag("EKO_DeleteRecipient");
                                    requestBuilder.setPriority(Priority.HIGH);
                                    requestBuilder.build().getAsString(new StringRequestListener() {
                                        @Override
                                        public void onError(ANError error) {
                                            // The error code, body and detail are logged only when
                                            // errorCode is nonzero; otherwise only the detail is
                                            // logged. Either way the spinner is dismissed and the
                                            // common error is shown.
                                            if (error.getErrorCode() != 0) {
                                                Log.d(tag, "onError errorCode : " + error.getErrorCode());
                                                Log.d(tag, "onError errorBody : " + error.getErrorBody());
                                                Log.d(tag, "onError errorDetail : " + error.getErrorDetail());
                                            } else {
                                                Log.d(tag, "onError errorDetail : " + error.getErrorDetail());
                                            }
                                            BasePage.dismissProgress();
                                            EKOBasePage basePagee = new EKOBasePage();
                                            basePagee.showErrorDialog(context, context.getResources().getString(R.string.common_error));

                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            // An empty reply skips parsing and shows the common
                                            // error.
                                            if (!response.isEmpty()) {
                                                try {
                                                    BasePage.dismissProgress();
                                                    // Cuts the JSON out of the SOAP text, from the first
                                                    // '{' to the last '}'. If the reply has no '{',
                                                    // substring(-1, …) throws and falls to the catch
                                                    // below, which shows the common error.
                                                    JSONObject json = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                                                    // MRRESP carries STCODE and STMSG, and optionally
                                                    // ISOTP and OTP.
                                                    JSONObject mrResp = json.getJSONObject("MRRESP");
                                                    // These key names are read from each STMSG entry to
                                                    // fill a BeneficiaryBean.
                                                    String ReNM = "RNM";
                                                    String ReNO = "RNO";
                                                    String ReACNO = "RACNO";
                                                    String ReIFSC = "RIFSC";
                                                    String ReMOB = "RMNO";
                                                    String ReBNM = "RBNM";
                                                    String ReOVS = "OVS";
                                                    String ReIIS = "IIS";
                                                    String ReBankID = "RBID";
                                                    ArrayList<BeneficiaryBean> beneficiaries = new ArrayList<>();
                                                    // STCODE 0 continues to the OTP and beneficiary
                                                    // handling; any other value shows STMSG as the error
                                                    // text.
                                                    int status = mrResp.getInt("STCODE");
                                                    JSONObject itemObj = null;
                                                    if (status == 0) {
                                                        int otp;
                                                        boolean isotp = mrResp.has("ISOTP");
                                                        if (isotp) {
                                                            otp = mrResp.getInt("ISOTP");
                                                            // When ISOTP is 1, the callback receives otp 1, the
                                                            // OTP string (or "" if absent) and an empty
                                                            // beneficiaries list; STMSG is not parsed.
                                                            if (otp == 1) {

                                                                EKOBeneficiaryCallback callback = (EKOBeneficiaryCallback) context;
                                                                callback.onDeleteResponse(recipientId, otp, mrResp.has("OTP") ? mrResp.getString("OTP") : "", beneficiaries);
                                                            } else {
                                                                // STMSG may be an array or a single object. For an
                                                                // array, every element must have every key, and OVS
                                                                // and IIS must be integers; one bad element throws
                                                                // JSONException and abandons the whole reply with
                                                                // the common error.
                                                                Object msgObj = mrResp.get("STMSG");
                                                                if (msgObj instanceof JSONArray) {
                                                                    JSONArray thearray = mrResp.getJSONArray("STMSG");

                                                                    for (int i = 0; i < thearray.length(); i++) {
                                                                        itemObj = thearray.getJSONObject(i);
                                                                        BeneficiaryBean beneficiary1 = new BeneficiaryBean();
                                                                        beneficiary1.setRecipientNo(itemObj.getString(ReNO));
                                                                        beneficiary1.setRecipientId(itemObj.getString("RID"));
                                                                        beneficiary1.setRecipientName(itemObj.getString(ReNM));
                                                                        beneficiary1.setMobileNumber(itemObj.getString(ReMOB));
                                                                        beneficiary1.setBankName(itemObj.getString(ReBNM));
                                                                        beneficiary1.setBankId(itemObj.getString(ReBankID));
                                                                        beneficiary1.setIfscCode(itemObj.getString(ReIFSC));
                                                                        beneficiary1.setAccountNumber(itemObj.getString(ReACNO));
                                                                        // OVS and IIS are read into the overseasFlag and
                                                                        // priority fields.
                                                                        beneficiary1.setOverseasFlag(itemObj.getInt(ReOVS));
                                                                        beneficiary1.setPriority(itemObj.getInt(ReIIS));
                                                                        beneficiaries.add(beneficiary1);
                                                                    }
                                                                } else if (msgObj instanceof JSONObject) {
                                                                    itemObj = mrResp.getJSONObject("STMSG");
                                                                    // A single STMSG object counts as a beneficiary only
                                                                    // when it has RNO. A plain message object therefore
                                                                    // yields an empty list rather than an error.
                                                                    if (itemObj.has(ReNO)) {
                                                                        BeneficiaryBean beneficiary1 = new BeneficiaryBean();
                                                                        beneficiary1.setRecipientNo(itemObj.getString(ReNO));
                                                                        beneficiary1.setRecipientId(itemObj.getString("RID"));
                                                                        beneficiary1.setRecipientName(itemObj.getString(ReNM));
                                                                        beneficiary1.setMobileNumber(itemObj.getString(ReMOB));
                                                                        beneficiary1.setBankName(itemObj.getString(ReBNM));
                                                                        beneficiary1.setBankId(itemObj.getString(ReBankID));
                                                                        beneficiary1.setIfscCode(itemObj.getString(ReIFSC));
                                                                        beneficiary1.setAccountNumber(itemObj.getString(ReACNO));
                                                                        beneficiary1.setOverseasFlag(itemObj.getInt(ReOVS));
                                                                        beneficiary1.setPriority(itemObj.getInt(ReIIS));
                                                                        beneficiaries.add(beneficiary1);
                                                                    }
                                                                }
                                                                // Any ISOTP value other than 1 reaches the callback
                                                                // as otp 0, together with whatever beneficiaries
                                                                // were parsed.
                                                                EKOBeneficiaryCallback callback = (EKOBeneficiaryCallback) context;
                                                                callback.onDeleteResponse(recipientId, 0, mrResp.has("OTP") ? mrResp.getString("OTP") : "", beneficiaries);

                                                            }
                                                        } else {
                                                            // When ISOTP is absent, STMSG is parsed the same way
                                                            // and the callback also receives otp 0.
                                                            Object msgObj = mrResp.get("STMSG");
                                                            if (msgObj instanceof JSONArray) {
                                                                JSONArray thearray = mrResp.getJSONArray("STMSG");
                                                                for (int i = 0; i < thearray.length(); i++) {
                                                                    itemObj = thearray.getJSONObject(i);
                                                                    BeneficiaryBean beneficiary1 = new BeneficiaryBean();
                                                                    beneficiary1.setRecipientNo(itemObj.getString(ReNO));
                                                                    beneficiary1.setRecipientId(itemObj.getString("RID"));
                                                                    beneficiary1.setRecipientName(itemObj.getString(ReNM));
                                                                    beneficiary1.setMobileNumber(itemObj.getString(ReMOB));
                                                                    beneficiary1.setBankName(itemObj.getString(ReBNM));
                                                                    beneficiary1.setBankId(itemObj.getString(ReBankID));
                                                                    beneficiary1.setIfscCode(itemObj.getString(ReIFSC));
                                                                    beneficiary1.setAccountNumber(itemObj.getString(ReACNO));
                                                                    beneficiary1.setOverseasFlag(itemObj.getInt(ReOVS));
                                                                    beneficiary1.setPriority(itemObj.getInt(ReIIS));
                                                                    beneficiaries.add(beneficiary1);
                                                                }
                                                            } else if (msgObj instanceof JSONObject) {
                                                                itemObj = mrResp.getJSONObject("STMSG");
                                                                if (itemObj.has(ReNO)) {
                                                                    BeneficiaryBean beneficiary1 = new BeneficiaryBean();
                                                                    beneficiary1.setRecipientNo(itemObj.getString(ReNO));
                                                                    beneficiary1.setRecipientId(itemObj.getString("RID"));
                                                                    beneficiary1.setRecipientName(itemObj.getString(ReNM));
                                                                    beneficiary1.setMobileNumber(itemObj.getString(ReMOB));
                                                                    beneficiary1.setBankName(itemObj.getString(ReBNM));
                                                                    beneficiary1.setBankId(itemObj.getString(ReBankID));
                                                                    beneficiary1.setIfscCode(itemObj.getString(ReIFSC));
                                                                    beneficiary1.setAccountNumber(itemObj.getString(ReACNO));
                                                                    beneficiary1.setOverseasFlag(itemObj.getInt(ReOVS));
                                                                    beneficiary1.setPriority(itemObj.getInt(ReIIS));
                                                                    beneficiaries.add(beneficiary1);
                                                                }
                                                            }
                                                            EKOBeneficiaryCallback callback = (EKOBeneficiaryCallback) context;
                                                            callback.onDeleteResponse(recipientId, 0, mrResp.has("OTP") ? mrResp.getString("OTP") : "", beneficiaries);
                                                        }

                                                    } else {
                                                        BasePage.dismissProgress();
                                                        EKOBasePage basePagee = new EKOBasePage();
                                                        basePagee.showErrorDialog(context, mrResp.getString("STMSG"));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    BasePage.dismissProgress();
                                                    EKOBasePage basePagee = new EKOBasePage();
                                                    basePagee.showErrorDialog(context, context.getResources().getString(R.string.common_error));

                                                }
                                            } else {
                                                BasePage.dismissProgress();
                                                new EKOBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                            }
                                        }
                                    });
                                } else {
                                    // When there is no network, the request is never built.
                                    EKOBasePage basePagee = new EKOBasePage();
                                    basePagee.showErrorDialog(context, context.getResources().getString(StringResourceIds.checkinternet));

                                }
                            } catch (Exception e) {
                                // Failures while building or queueing the request dismiss any
                                // progress shown so far and only print the stack trace.
                                BasePage.dismissProgress();
                                e.printStackTrace();
                            }
                        }
                    })
                    .setNegativeButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            // Cancelling only hides the dialog and sends no request.
                            dialog.hide();
                        }
                    });
            // Show runs after the builder chain, so both closures already exist and dialog is
            // assigned before either button can be pressed.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
