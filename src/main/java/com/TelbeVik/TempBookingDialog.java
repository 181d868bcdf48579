/*
 * Shows a provisional booking for confirmation, lets the user choose between wallet and online
 * payment, and reports a result code to the host activity. onCreateView reads the booking entries
 * and the booking type, fills the text views from the first entry and from static BusSessionInfo
 * values, and parses the wallet balance and two thresholds from StatusHandler. The payment choice
 * is shown only when the wallet threshold is greater than the other threshold and the gateway flag
 * is "1". The confirm handler repeats that same test to choose between confirmBooking and
 * confirmOnlinePayment.
 */
package com.TelbeVik;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.TelbeVik.BusBeans.BusSessionInfo;
import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.ResultListener;

import java.util.ArrayList;

public class TempBookingDialog extends DialogFragment {

	TextView ticketIdText, bookIdText, fareText, discountText, ticketIdLabel, noteText;
	RadioButton walletRadio, onlinePaymentRadio;
	Button confirmButton, cancelButton;
	/**
	 * Both are parsed from StatusHandler; the payment choice appears only when walletThreshold is
	 * the greater of the two.
	 */
	int walletThreshold, paymentThreshold;
	Double walletBalance, fareAmount;
	LinearLayout paymentLayout;
	/**
	 * A value of 'p' hides the ticket id row; any other value leaves it shown.
	 */
	char bookingType;

	ArrayList<BusSessionInfo> tempList = new ArrayList<BusSessionInfo>();

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		View v = inflater.inflate(R.layout.customdialog_temp_booking, null, false);

		// Only the part before the first '|' is shown, so a balance of "250.5|8" gives "Wallet Rs.
		// 250.5".
		String walletBal = "Wallet Rs. " + (StatusHandler.getBalance().split("\\|")[0]);
		ticketIdLabel = v.findViewById(ViewIds.txtticket_id);
		ticketIdText = v.findViewById(ViewIds.ticket_id);
		bookIdText = v.findViewById(ViewIds.book_id);
		fareText = v.findViewById(ViewIds.tfare);
		discountText = v.findViewById(ViewIds.tdiscount);
		walletRadio = v.findViewById(ViewIds.radio_wallet);
		onlinePaymentRadio = v.findViewById(ViewIds.radio_onlie_payment);
		confirmButton = v.findViewById(ViewIds.btnConfirm);
		cancelButton = v.findViewById(ViewIds.btnCancel);
		noteText = v.findViewById(ViewIds.txtnote);
		paymentLayout = v.findViewById(ViewIds.paymentOptionLayout);

		// Reads "tempArray" (at least one entry) and "btype", then removes both keys from the
		// arguments. When recreated, both are restored from the saved state instead.
		if (getArguments().containsKey("tempArray")) {
			tempList = (ArrayList<BusSessionInfo>) getArguments().getSerializable("tempArray");
			bookingType = getArguments().getChar("btype");
			getArguments().remove("tempArray");
			getArguments().remove("btype");
		} else if (savedInstanceState != null && savedInstanceState.containsKey("tempArray")) {
			tempList = (ArrayList<BusSessionInfo>) savedInstanceState.getSerializable("tempArray");
			bookingType = savedInstanceState.getChar("btype");
		}

		BasePage basePage = new BasePage();
		getDialog().setTitle("Confirm Booking");

		if(bookingType=='p'){
			ticketIdText.setVisibility(View.GONE);
			ticketIdLabel.setVisibility(View.GONE);
		}

		BusSessionInfo temp = tempList.get(0);

		ticketIdText.setText(temp.getSessionKey());
		bookIdText.setText(temp.getAgentCode());
		// The fare and the discount come from static BusSessionInfo values, not from the list
		// entry.
		fareText.setText(BusSessionInfo.getApiToken());
		discountText.setText(BusSessionInfo.getUserId());

		// parseInt throws NumberFormatException on a non-numeric value, and nothing in this method
		// catches it.
		walletThreshold = Integer.parseInt(StatusHandler.getCwt());
		paymentThreshold = Integer.parseInt(StatusHandler.getCti());
		// The fare text is parsed again so it can be compared with the wallet balance.
		fareAmount = Double.parseDouble(BusSessionInfo.getApiToken());

		// the balance may carry extra data after a '|'
		if (StatusHandler.getBalance().contains("|")) {
			walletBalance = Double.parseDouble((StatusHandler.getBalance()).substring(0,
					(StatusHandler.getBalance()).indexOf("|")));
		} else {
			walletBalance = Double.parseDouble(StatusHandler.getBalance());
		}

		noteText.setText("*Complete your transaction in "+temp.getDeviceId()+" minutes");

		// Example: thresholds of 5 and 3 with the flag "1" show both options; thresholds of 3 and
		// 3 hide them.
		if (walletThreshold > paymentThreshold) {
			if (StatusHandler.getPgs().equals("1")) {
				walletRadio.setText(walletBal);
				onlinePaymentRadio.setText("Online Payment");

				// Wallet is preselected when the balance covers the fare, for example 500.0
				// against 450.0; a balance of 400.0 preselects online payment.
				if (walletBalance >= fareAmount) {
					walletRadio.setChecked(true);
				} else {
					onlinePaymentRadio.setChecked(true);
				}

			} else {
				paymentLayout.setVisibility(View.GONE);
			}
		} else {
			paymentLayout.setVisibility(View.GONE);
		}

		// The host activity must implement ResultListener, or this cast throws.
		final ResultListener listener = (ResultListener) getActivity();

		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Made unclickable so a second tap before the dismissal cannot send another
				// result.
				confirmButton.setClickable(false);
				getDialog().dismiss();
				// Mirrors the visibility test above, so whenever the options were hidden the
				// result is confirmBooking.
				if (walletThreshold > paymentThreshold) {
					if (StatusHandler.getPgs().equals("1")) {
						if (walletRadio.isChecked()) {
							listener.onDialogResult(AppConstants.confirmBooking);
						} else {
							listener.onDialogResult(AppConstants.confirmOnlinePayment);
						}
					} else {
						listener.onDialogResult(AppConstants.confirmBooking);
					}
				} else {
					listener.onDialogResult(AppConstants.confirmBooking);
				}

			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getDialog().dismiss();
				// cancelBooking is reported after the dialog closes.
				listener.onDialogResult(AppConstants.cancelBooking);
			}
		});

		return v;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the values read in onCreateView, because they have been removed from the
		// arguments.
		outState.putSerializable("tempArray", tempList);
		outState.putChar("btype", bookingType);
	}

}
