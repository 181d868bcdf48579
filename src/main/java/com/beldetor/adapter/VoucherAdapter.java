/*
 * A RecyclerView adapter that lists voucher report rows and lets the user delete one. Tapping a
 * row's cancel icon asks for confirmation. On CONFIRM, a CommonRequest named DeleteVoucherEntry is
 * sent with the voucher number, and its callback reads the outcome from StatusHandler. A "0"
 * status code removes the voucher from the shared list and refreshes; any other code shows the
 * status message.
 */
package com.beldetor.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.CommonRequest;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.BeansLib.VoucherReportItem;
import com.norvalia.InterfaceLib.ResultCallback2;
import com.beldetor.R;

import java.util.ArrayList;

public class VoucherAdapter extends RecyclerView.Adapter<VoucherAdapter.VoucherHolder> {

    /**
     * Rebuilt on every cancel tap, so it only holds the builder of the latest dialog.
     */
    AlertDialog.Builder dialogBuilder;
    /**
     * The caller's list, held by reference; a successful delete removes the voucher from it
     * directly.
     */
    private ArrayList<VoucherReportItem> vouchers;
    /**
     * Used for the dialog, the request and the refresh cast, so it must be a context that can host
     * dialogs and implements RefreshCallback.
     */
    Context context;

    /**
     * Only the list and the context are stored.
     */
    public VoucherAdapter(ArrayList<VoucherReportItem> vouchers, Activity activity, Context context) {
        this.vouchers = vouchers;
        this.context = context;
    }

    @Override
    public VoucherHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row gets the RecyclerView's layout
        // params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.voucher_custom_row, parent, false);
        return new VoucherHolder(view);
    }

    @Override
    public void onBindViewHolder(VoucherHolder holder, final int position) {
        // This voucher object is captured by the listener, so the delete removes this exact object
        // even if positions have shifted since binding.
        final VoucherReportItem voucher = vouchers.get(position);
        holder.voucherNoText.setText(voucher.getVoucherNo());
        holder.firmNameText.setText(voucher.getFirmName());
        holder.dateText.setText(voucher.getDate());
        holder.refNoText.setText("Ref No. " + voucher.getRefNo());
        holder.amountText.setText(voucher.getAmount());
        holder.remarksText.setText(voucher.getRemarks());

        // A new listener is set on each bind, replacing the one left on a recycled holder, so each
        // tap acts on the voucher currently shown.
        holder.cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBuilder = new AlertDialog.Builder(context);

                // The voucher number, not the reference number, identifies the entry to delete.
                final String refno = voucher.getVoucherNo();

                dialogBuilder.setTitle(R.string.app_name);
                dialogBuilder.setIcon(R.drawable.confirmation);
                dialogBuilder.setMessage("Are you sure you want to delete this?");
                dialogBuilder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            // The callback ignores strReq and reads the outcome from
                            // StatusHandler's static status code and message.
                            CommonRequest CNLRequest = new CommonRequest(context, new ResultCallback2() {

                                @Override
                                public void onResult(String strReq) {
                                    String statuscode = StatusHandler.getStatusCode();
                                    if (statuscode.equals("0")) {
                                        // On success the row is dropped locally and the context is
                                        // told to refresh. The context must implement
                                        // RefreshCallback, or the cast throws.
                                        vouchers.remove(voucher);
                                        notifyDataSetChanged();
                                        ((RefreshCallback) context).refresh();
                                    } else {
                                        BasePage.showAlert(context, StatusHandler.getStatusMessage(), R.drawable.error);
                                    }

                                }
                            }, refno, "");
                            CNLRequest.execute("DeleteVoucherEntry");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                // Cancel only closes the dialog; no request is sent.
                dialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });


                dialogBuilder.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }

    /**
     * Looks up the row's views once when the holder is created; onBindViewHolder only sets their
     * values.
     */
    class VoucherHolder extends RecyclerView.ViewHolder {
        ImageView cancelIcon;
        TextView voucherNoText;
        TextView firmNameText;
        TextView dateText;
        TextView refNoText;
        TextView amountText;
        TextView remarksText;

        VoucherHolder(View itemView) {
            super(itemView);
            voucherNoText = (TextView) itemView.findViewById(R.id.voucherNo);
            firmNameText = (TextView) itemView.findViewById(R.id.firmname);
            dateText = (TextView) itemView.findViewById(R.id.vdate);
            refNoText = (TextView) itemView.findViewById(R.id.refNo);
            amountText = (TextView) itemView.findViewById(R.id.amount);
            remarksText = (TextView) itemView.findViewById(R.id.remarks);
            cancelIcon = (ImageView) itemView.findViewById(R.id.cancel_voucher);
        }
    }
}
