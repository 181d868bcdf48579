/*
 * Asks for a booking id and, depending on the global AppConstants.dialogMode, either loads the
 * ticket details for cancellation or sends a ticket status request. onCreateView sets the title
 * from that mode and reads the request method from the arguments. onActivityCreated then wires the
 * buttons to the views created there. Accept checks the input and calls fetchTicketDetails or
 * submitTicketStatus, whose callbacks close the dialog and read the outcome from the shared
 * StatusHandler. The same method string both starts the request and, for details, picks the next
 * screen.
 */
package com.TelbeVik;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.TelbeVik.BusAsyncLib.TicketDetailLoader;
import com.TelbeVik.BusBeans.BusSearchParams;
import com.TelbeVik.BusInterfaces.OnTripListLoaded;
import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.CommonRequest;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.ResultCallback2;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class TicketIdDialog extends DialogFragment {
	
	EditText bookIdInput;
	Button rejectButton,acceptButton;
	String bookIdValue;
	/**
	 * Request method name from the arguments; execute receives it, and fetchTicketDetails compares
	 * it with "TY_GetTicketDetails".
	 */
	String method;
	
	/**
	 * Starts TicketDetailLoader with the entered id. On success it opens a detail screen for a
	 * result; on failure it shows the status message.
	 */
	public void fetchTicketDetails(String _bookId)
	{
		try {
			if (BasePage.isNetworkConnected(getActivity())) {
				
				OnTripListLoaded defaultCallback = new OnTripListLoaded() {
					
					public void onLoaded(ArrayList<BusSearchParams> listResult) {
				
						// A reply after the dialog was closed (Cancel, or an earlier reply) is
						// dropped: the fragment has no dialog and soon no activity.
						if (getDialog() == null) return;
						getDialog().dismiss();
						
						// Status code "0" in StatusHandler means success.
						if(StatusHandler.getStatusCode().equals("0"))
						{
							// "TY_GetTicketDetails" opens PrivateCancelTicketDetail with request
							// code 355; any other method opens BusCancelTicketDetail with request
							// code 357.
							if(method.equals("TY_GetTicketDetails")){
								Intent iRT = new Intent(getActivity(),PrivateCancelTicketDetail.class);								
								startActivityForResult(iRT,355);
							}else{
								Intent iRT = new Intent(getActivity(),BusCancelTicketDetail.class);								
								startActivityForResult(iRT,357);
							}
						}
						else
						{
							BasePage.showAlert(getActivity(),StatusHandler.getStatusMessage(),BusModuleDrawables.error);
						}
					}
				};
				TicketDetailLoader req = new TicketDetailLoader(getActivity(), defaultCallback,_bookId);
				req.execute(method);
			} else {
				BasePage.showAlert(getActivity(), getResources().getString(StringResourceIds.checkinternet),BusModuleDrawables.error);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Sends the id through CommonRequest and shows the returned status message with a success or
	 * an error icon.
	 */
	public void submitTicketStatus(String _bookId)
	{
		try {
			if (BasePage.isNetworkConnected(getActivity())) {
				
				
				ResultCallback2 callback = new ResultCallback2() {
					
					public void onResult(String result) {
				
						// As above, a reply after the dialog was closed is dropped.
						if (getDialog() == null) return;
						getDialog().dismiss();
						
						if(StatusHandler.getStatusCode().equals("0"))
						{
							BasePage.showAlert(getActivity(),StatusHandler.getStatusMessage(),BusModuleDrawables.success);
						}
						else
						{
							BasePage.showAlert(getActivity(),StatusHandler.getStatusMessage(),BusModuleDrawables.error);
						}
					}
				};
				// The empty string fills the second id slot that CommonRequest takes.
				CommonRequest req = new CommonRequest(getActivity(), callback,_bookId, "");
				req.execute(method);
			} else {
				BasePage.showAlert(getActivity(), getResources().getString(StringResourceIds.checkinternet),BusModuleDrawables.error);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		rejectButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getDialog().dismiss();
			}
		});
		
		acceptButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				bookIdValue = bookIdInput.getText().toString();
				// An empty id closes the dialog and shows an alert instead of sending. Input made
				// only of spaces still has a length, so it is sent.
				if(bookIdValue.length()<=0)
				{
					getDialog().dismiss();
					BasePage.showAlert(getActivity(), "Please Enter Book ID", BusModuleDrawables.error);
					return;
				}
				// A mode other than the two handled here does nothing and leaves the dialog open.
				if(AppConstants.dialogMode == AppConstants.cancelMode)
				{
					fetchTicketDetails(bookIdValue);
				}
				else if(AppConstants.dialogMode == AppConstants.statusMode)
				{
					submitTicketStatus(bookIdValue);
				}
			}
		});
		
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.customticketdialog, null, false);
		
		bookIdInput = (EditText) v.findViewById(ViewIds.bookid);
		rejectButton = (Button) v.findViewById(ViewIds.btnReject);
		acceptButton = (Button) v.findViewById(ViewIds.btnAccept);
		TextInputLayout bookIdInputLayout = (TextInputLayout) v.findViewById(ViewIds.bookidInputLayout);
		
		BasePage basePage = new BasePage();
		
		// A mode other than these two keeps the dialog's default title.
		if(AppConstants.dialogMode == AppConstants.cancelMode)
		{
			getDialog().setTitle("Cancel Ticket");
		}
		else if(AppConstants.dialogMode == AppConstants.statusMode)
		{
			getDialog().setTitle("Ticket Status");
		}
				
		// The arguments must contain "method". The key is not removed, so a recreated fragment
		// reads it again.
		method = getArguments().getString("method");
		
		acceptButton.setText(getResources().getString(StringResourceIds.btn_submit));
		rejectButton.setText(getResources().getString(StringResourceIds.cancel));
		
		return v;
	}

}
