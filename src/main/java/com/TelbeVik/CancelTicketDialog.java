/*
 * Shows the cancellation figures for one booking in a dialog fragment and sends the cancellation
 * request after a second confirmation prompt. onCreateView reads the booking list and the request
 * method from the arguments, or from saved state when the fragment is recreated. It fills the text
 * views from the list's first entry and keeps two of its values as the request ids.
 * onActivityCreated then wires the buttons, so it depends on the views created earlier. Confirming
 * calls requestCancel, whose callback closes the dialog and reports success to the host activity,
 * which must implement ResultListener.
 */
package com.TelbeVik;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.TelbeVik.BusBeans.BusBookingDetail;
import com.norvalia.AsyncLib.CommonRequest;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.ResultCallback2;
import com.norvalia.InterfaceLib.ResultListener;

import java.util.ArrayList;

public class CancelTicketDialog extends DialogFragment {
	
	TextView bookIdText,ticketNumberText,idText,percentText,feeText,refundText,ticketLabel;
	Button cancelButton,confirmButton;
	AlertDialog.Builder dialogBuilder;
	/**
	 * Kept in saved state so a recreated fragment can refill its views; only the first entry is
	 * read.
	 */
	ArrayList<BusBookingDetail> cancelList;
	/**
	 * Request method name passed to execute; it also picks the text of the ticket label.
	 */
	String method;
	/**
	 * Ids sent with the cancellation request, both taken from the first list entry in
	 * onCreateView.
	 */
	String bookId,cancelId;
	
	public void requestCancel(String _bookId,String _cancelId,String _method)
	{
		// This cast sits outside the try block, so a host that does not implement ResultListener
		// throws ClassCastException to the caller.
		final ResultListener listener_Activity = (ResultListener) getActivity();
		try {
			// With no connection nothing is sent and only an alert is shown.
			if (BasePage.isNetworkConnected(getActivity())) {
				ResultCallback2 callback = new ResultCallback2() {
					
					
					public void onResult(String result) {
						// The dialog may already be closed, for example by the Cancel button, so
						// it is dismissed only when one still exists.
						if (getDialog() != null) {
							getDialog().dismiss();
						}
						// Status code "0" in the shared StatusHandler means success; any other
						// code shows the handler's message as an error.
						if(StatusHandler.getStatusCode().equals("0"))
						{
							listener_Activity.onDialogResult(0);	
						}
						else
						{
							BasePage.showAlert((android.app.Activity) listener_Activity,StatusHandler.getStatusMessage(),BusModuleDrawables.error);
						}
					}
				};
				// Both ids go into the request object, and the method name is the argument to
				// execute.
				CommonRequest req = new CommonRequest(getActivity(), callback,_bookId,_cancelId);
				req.execute(_method);
			} else {
				BasePage.showAlert(getActivity(), getResources().getString(StringResourceIds.checkinternet),BusModuleDrawables.error);
			}
		} catch (Exception ex) {
			// Any exception during setup is only printed, and the user sees no message.
			ex.printStackTrace();
		}
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getDialog().dismiss();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The builder is reused on every tap, so title, message and buttons are set again
				// before each new prompt is shown.
				dialogBuilder.setTitle(ApiConfig.getAppName());
				dialogBuilder.setIcon(BusModuleDrawables.confirmation);
				dialogBuilder.setMessage("Are you sure for cancel ticket?");
				
				dialogBuilder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Uses the ids and method stored when the view was built.
						requestCancel(bookId,cancelId,method);
					}
				});
				   dialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int which) {
						   dialog.dismiss();
					   }
				   });
				
				dialogBuilder.show();
			}
		});
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.custom_cancel_dialog, null, false);
		
		bookIdText = (TextView) v.findViewById(ViewIds.cancel_book_id);
		ticketNumberText =(TextView) v.findViewById(ViewIds.cancel_ticket_id);
		idText =(TextView) v.findViewById(ViewIds.cancel_id);
		percentText =(TextView) v.findViewById(ViewIds.cancel_percent);
		feeText =(TextView) v.findViewById(ViewIds.cancel_fee);
		refundText =(TextView) v.findViewById(ViewIds.cancel_refund);
		ticketLabel =(TextView) v.findViewById(ViewIds.txtTicket);
		confirmButton = (Button) v.findViewById(ViewIds.btnConfirm);
		cancelButton = (Button) v.findViewById(ViewIds.btnCancel);
		// The "method" key marks a state written by onSaveInstanceState. Otherwise the values come
		// from the arguments, which are then removed so that later recreations rely on saved
		// state.
		if (savedInstanceState != null && savedInstanceState.containsKey("method")) {
			cancelList = ( ArrayList<BusBookingDetail>) savedInstanceState.getSerializable("cancelArray");
			method = savedInstanceState.getString("method");
		} else {
			cancelList = ( ArrayList<BusBookingDetail>) getArguments().getSerializable("cancelArray");
			method = getArguments().getString("method");
			getArguments().remove("cancelArray");
			getArguments().remove("method");
		}
		
		getDialog().setTitle(getResources().getString(StringResourceIds.tcktcancel));

		
		// Switching on a null string throws NullPointerException, so one of the two sources must
		// supply the method. "TY_TicketCancel" labels the field "PNR No", and any other method
		// gets "Ticket ID".
		switch (method) {
		case "TY_TicketCancel":
			ticketLabel.setText("PNR No");
			break;
		default:
			ticketLabel.setText("Ticket ID");
			break;
		}
		
		// An empty list throws here, so callers must pass at least one entry.
		BusBookingDetail temp = cancelList.get(0);
		
		// The cancel id is the value shown in idText, and the book id is the value shown in
		// bookIdText.
		cancelId = temp.getDepartureTime();
		bookId = temp.getOperatorName();
		
		bookIdText.setText(temp.getOperatorName());
		ticketNumberText.setText(temp.getBookingRef());
		idText.setText(temp.getDepartureTime());
		percentText.setText(temp.getArrivalTime());
		// Only the fee and the refund get the "Rs " prefix; the other fields are shown as stored.
		feeText.setText("Rs "+temp.getSeatNumbers());
		refundText.setText("Rs "+temp.getTotalAmount());
		
		// Created once the activity is available and later used for the confirmation prompt in
		// onActivityCreated.
		dialogBuilder= new AlertDialog.Builder(getActivity());

		
		
		
		return v;
	}
	
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes both keys that onCreateView checks for when the fragment is recreated.
		outState.putSerializable("cancelArray", cancelList);
		outState.putString("method", method);
	}

}
