/*
 * Lists the sender's recipients and handles the two row actions. Send marks the row as selected,
 * redraws the list to highlight it and tells the host. Delete asks for confirmation, posts a SOAP
 * delete request to DMRService.asmx and passes the parsed reply to the host. The context must
 * implement TransactionListener, because every callback casts it, and it must be able to show
 * dialogs. A subclass changes only actionPrefix to send deletes to another channel's action.
 */
package com.solritra.nppmoneytransfer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.TelbeVik.BusModuleDrawables;
import com.TelbeVik.StringResourceIds;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.MrRequestBuilder;
import com.solritra.ekomoneytransfer.EkoSenderPrefs;
import com.solritra.nppmoneytransfer.Beans.Beneficiary;
import com.solritra.nppmoneytransfer.Interface.TransactionListener;
import com.solritra.nppmoneytransfer.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The sender's recipients. Send selects a row for the host; delete asks, then sends the delete
 * request and hands the reply to the host (a TransactionListener).
 */
public class RecipientAdapter extends RecyclerView.Adapter<RecipientAdapter.RecipientViewHolder> {

    private final Context context;
    /**
     * The adapter owns this list; setItems appends to it, so a caller must call clearItems first
     * to replace the contents.
     */
    private final ArrayList<Beneficiary> items = new ArrayList<>();
    /**
     * The index of the highlighted row, or NO_POSITION for none. It is a position, not an id, so
     * after the list changes callers should reset it to avoid highlighting the wrong row.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    /** SOAP action prefix of the channel the delete goes to. */
    protected String actionPrefix = "NPP_";

    public RecipientAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<Beneficiary> list) {
        // Appends without filtering duplicates; for example, calling it twice with the same 3
        // recipients shows 6 rows.
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void resetSelection() {
        // Does not redraw; call refreshView afterwards to make the highlight disappear.
        selectedPosition = RecyclerView.NO_POSITION;
    }

    public void refreshView() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecipientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecipientViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.npp_item_recycler_view, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecipientViewHolder holder, int position) {
        final Beneficiary beneficiary = items.get(position);
        holder.name.setText(beneficiary.getRecipientName());
        holder.bank.setText(beneficiary.getBankName());
        holder.account.setText(beneficiary.getAccountNo());
        holder.ifsc.setText(beneficiary.getIfsc());
        // The background is set on both branches because holders are recycled; without the
        // transparent case a reused view could keep an old highlight.
        holder.itemView.setBackgroundColor(position == selectedPosition
                ? ContextCompat.getColor(context, R.color.npp_selected_row) : Color.TRANSPARENT);
        holder.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the holder's current position rather than the one
                // captured at bind time, so it stays correct after inserts or removals.
                selectedPosition = holder.getAdapterPosition();
                // A full redraw removes the highlight from the old selected row and adds it to the
                // new one.
                notifyDataSetChanged();
                ((TransactionListener) context).onRecipientSelected(selectedPosition);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion starts only from the Yes button; No just closes the dialog.
                new AlertDialog.Builder(context)
                        .setMessage("Are you sure you want to delete " + beneficiary.getRecipientName() + "?")
                        .setPositiveButton(context.getString(StringResourceIds.dialog_yes_button), (dialog, which) -> deleteRecipient(beneficiary.getRecipientNo()))
                        .setNegativeButton(context.getString(StringResourceIds.dialog_no_button), null)
                        .show();
            }
        });
    }

    private void deleteRecipient(final String recipientNo) {
        // An offline check fails before progress is shown, so nothing needs dismissing.
        if (!BasePage.isNetworkConnected(context)) {
            BasePage.showAlert(context, context.getString(StringResourceIds.checkinternet), BusModuleDrawables.error);
            return;
        }
        BasePage.showProgress(context);
        // Sends request type "NDB" with the stored sender mobile and the recipient number; if no
        // sender mobile is stored, an empty string goes out.
        String request = MrRequestBuilder.buildCmRnoRequest("NDB",
                new EkoSenderPrefs(context).readString(EkoSenderPrefs.SENDER_MOB_KEY, ""), recipientNo);
        // With the default prefix this is "NPP_DeleteBeneficiary"; a subclass that sets "PYU_"
        // sends "PYU_DeleteBeneficiary".
        String action = actionPrefix + "DeleteBeneficiary";
        AndroidNetworking.post(ApiConfig.getBaseUrl() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(BasePage.buildSoapEnvelope(request, action).getBytes())
                .setTag(action)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.dismissProgress();
                        try {
                            // The same cut from the first "{" to the last "}" as the report; a
                            // reply with no brace throws into the catch.
                            JSONObject reply = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                            if (reply.getInt("STCODE") != 0) {
                                BasePage.showAlert(context, reply.getString("STMSG"), BusModuleDrawables.error);
                                return;
                            }
                            ArrayList<Beneficiary> remaining = new ArrayList<>();
                            // An OTP reply stops here, passing an empty list and the OTP text
                            // (empty if the OTP key is absent); the host must finish the delete
                            // with that OTP.
                            if (reply.has("ISOTP") && reply.getInt("ISOTP") == 1) {
                                ((TransactionListener) context).onRecipientDeleted(recipientNo, 1, reply.optString("OTP"), remaining);
                                return;
                            }
                            Object list = reply.get("STMSG");
                            // STMSG may be an array of rows, a single row object or something
                            // else; only an array or an object holding RNO yields rows, and
                            // anything else gives an empty list.
                            JSONArray rows = list instanceof JSONArray ? (JSONArray) list : new JSONArray();
                            if (list instanceof JSONObject && ((JSONObject) list).has("RNO")) {
                                rows.put(list);
                            }
                            for (int i = 0; i < rows.length(); i++) {
                                JSONObject row = rows.getJSONObject(i);
                                Beneficiary beneficiary = new Beneficiary();
                                // getString and getInt throw on a missing key, so one incomplete
                                // row sends the whole reply to the error alert, and the host is
                                // not called.
                                beneficiary.setRecipientNo(row.getString("RNO"));
                                beneficiary.setRecipientId(row.getString("RID"));
                                beneficiary.setRecipientName(row.getString("RNM"));
                                beneficiary.setRecipientMobile(row.getString("RMNO"));
                                beneficiary.setBankName(row.getString("RBNM"));
                                beneficiary.setIfsc(row.getString("RIFSC"));
                                beneficiary.setAccountNo(row.getString("RACNO"));
                                beneficiary.setAccountStatus(row.getInt("ASTATUS"));
                                remaining.add(beneficiary);
                            }
                            ((TransactionListener) context).onRecipientDeleted(recipientNo, 0, "", remaining);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Parse errors and a ClassCastException from a context that is not a
                            // TransactionListener both end up here.
                            BasePage.showAlert(context, context.getString(R.string.common_error), BusModuleDrawables.error);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network failure dismisses progress and shows the common error; the
                        // host is not told.
                        BasePage.dismissProgress();
                        BasePage.showAlert(context, context.getString(R.string.common_error), BusModuleDrawables.error);
                    }
                });
    }

    /**
     * Looks up the six row views once per holder.
     */
    static class RecipientViewHolder extends RecyclerView.ViewHolder {
        final TextView name, bank, account, ifsc;
        final View send, delete;

        RecipientViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.recepient_name);
            bank = itemView.findViewById(R.id.bank_name);
            account = itemView.findViewById(R.id.recepient_acno);
            ifsc = itemView.findViewById(R.id.ifsc_code);
            send = itemView.findViewById(R.id.sendButton);
            delete = itemView.findViewById(R.id.deleteButton);
        }
    }
}
