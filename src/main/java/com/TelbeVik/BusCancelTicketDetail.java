/*
 * Shows the details of a booked bus ticket with up to six passenger rows, lets the user tick
 * passengers to cancel, and requests cancellation details for them. onCreate reads the booking and
 * passenger lists from static fields of TicketDetailLoader, fills the header from the first
 * booking, shows and binds one row per passenger, and wires up the checkboxes and the cancel
 * button. Each checkbox listener keeps seatBuilder and autoNoBuilder as two parallel
 * comma-separated lists, along with checkedCount, and removeSeat rebuilds the lists when a box is
 * unticked. The cancel button sends both lists and the booking id to TicketCancelDetailsTask and,
 * on status code "0", hands the result to CancelTicketDialog.
 */
package com.TelbeVik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.TelbeVik.BusAsyncLib.TicketCancelDetailsTask;
import com.TelbeVik.BusAsyncLib.TicketDetailLoader;
import com.TelbeVik.BusBeans.BusBookingDetail;
import com.TelbeVik.BusBeans.BusSearchParams;
import com.TelbeVik.BusInterfaces.OnBusListLoaded;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.ResultListener;

import java.util.ArrayList;

public class BusCancelTicketDetail extends BasePage implements ResultListener {

	/**
	 * Booking-level entries from TicketDetailLoader.ticketList; only the first entry is read, to
	 * fill the header views.
	 */
	ArrayList<BusSearchParams> ticketDetails;
	TextView bookingId, ticketId, sourceText, destinationText, journeyDate,
			seatsText;
	/**
	 * Views of passenger row 1; rows 2 to 6 below repeat the same five fields, and each row is
	 * filled by the matching bindPassengerN.
	 */
	TextView autoNo1, name1, seatNo1, age1, gender1;
	TextView autoNo2, name2, seatNo2, age2, gender2;
	TextView autoNo3, name3, seatNo3, age3, gender3;
	TextView autoNo4, name4, seatNo4, age4, gender4;
	TextView autoNo5, name5, seatNo5, age5, gender5;
	TextView autoNo6, name6, seatNo6, age6, gender6;
	/**
	 * One checkbox per passenger row; ticking or unticking one updates seatBuilder, autoNoBuilder
	 * and checkedCount.
	 */
	CheckBox cancelCheck1, cancelCheck2, cancelCheck3, cancelCheck4,
			cancelCheck5, cancelCheck6;
	Button cancelButton;
	/**
	 * Row containers, all hidden in onCreate and shown again only up to passengerCount.
	 */
	LinearLayout passengerRow1, passengerRow2, passengerRow3, passengerRow4,
			passengerRow5, passengerRow6;

	/**
	 * Replaced in onCreate by TicketDetailLoader.seatList, so the list created here is never read;
	 * entry N-1 feeds row N.
	 */
	ArrayList<BusSearchParams> passengers = new ArrayList<>();

	/**
	 * Parsed from the first booking's agent code in onCreate; it decides how many rows are shown
	 * and how many checkboxes hasCheckedTicket looks at.
	 */
	int passengerCount;
	/**
	 * Comma-separated values taken from the seat-number views of the ticked rows, in the order
	 * they were ticked.
	 */
	StringBuilder seatBuilder;
	/**
	 * Parallel to seatBuilder: entry i here belongs to the same row as entry i there, and
	 * removeSeat relies on that.
	 */
	StringBuilder autoNoBuilder;
	/**
	 * Number of ticked checkboxes; used only to decide whether the next appended value needs a
	 * leading comma.
	 */
	int checkedCount = 0;
	/**
	 * Scratch reference, reassigned by onCreate and by each bindPassengerN.
	 */
	BusSearchParams currentTicket;

	/**
	 * Returns false only when every checkbox among the first passengerCount rows is unticked; for
	 * example, with passengerCount 3 and only box 2 ticked it returns true. Boxes hidden for
	 * payment mode "9" stay unticked and so count as unselected. For a count outside 1 to 6 no
	 * branch matches and the method returns true.
	 */
	protected boolean hasCheckedTicket() {

		if (passengerCount == 1) {
			if (!cancelCheck1.isChecked())
				return false;
		} else if (passengerCount == 2) {
			if (!cancelCheck1.isChecked() && !cancelCheck2.isChecked())
				return false;
		} else if (passengerCount == 3) {
			if (!cancelCheck1.isChecked() && !cancelCheck2.isChecked()
					&& !cancelCheck3.isChecked())
				return false;
		} else if (passengerCount == 4) {
			if (!cancelCheck1.isChecked() && !cancelCheck2.isChecked()
					&& !cancelCheck3.isChecked() && !cancelCheck4.isChecked())
				return false;
		} else if (passengerCount == 5) {
			if (!cancelCheck1.isChecked() && !cancelCheck2.isChecked()
					&& !cancelCheck3.isChecked() && !cancelCheck4.isChecked()
					&& !cancelCheck5.isChecked())
				return false;
		} else if (passengerCount == 6) {
			if (!cancelCheck1.isChecked() && !cancelCheck2.isChecked()
					&& !cancelCheck3.isChecked() && !cancelCheck4.isChecked()
					&& !cancelCheck5.isChecked() && !cancelCheck6.isChecked())
				return false;
		}

		return true;
	}

	// Rebuilds both comma-separated lists without the given seat and auto number.
	protected void removeSeat(String seatNo, String autoNo) {
		// autoArray is indexed with the same i as tempArray below, so it must have at least as
		// many entries as tempArray.
		String[] tempArray = seatBuilder.toString().split(",");
		String[] autoArray = autoNoBuilder.toString().split(",");

		// The builders are cleared in place, so the listeners keep appending to the same objects.
		seatBuilder.delete(0, seatBuilder.length());
		autoNoBuilder.delete(0, autoNoBuilder.length());

		int newCount = 0;
		for (int i = 0; i < tempArray.length; i++) {
			// An entry is kept only if neither its seat nor its auto number matches, ignoring case
			// and surrounding spaces. Example: seats "12,14,15" and autos "A1,A2,A3" with
			// removeSeat("14", "A2") leave "12,15" and "A1,A3".
			if (!(tempArray[i].trim().equalsIgnoreCase(seatNo + ""))
					&& !(autoArray[i].trim().equalsIgnoreCase(autoNo + ""))) {
				// newCount counts the kept entries, so the first kept entry gets no leading comma.
				if (newCount == 0) {
					seatBuilder.append(tempArray[i]);
					autoNoBuilder.append(autoArray[i]);
				} else {
					seatBuilder.append(",").append(tempArray[i]);
					autoNoBuilder.append(",").append(autoArray[i]);
				}
				newCount++;
			}
		}
	}

	/**
	 * Fills row 1 from the first passenger; the list must hold at least one entry or get throws.
	 * When the payment mode equals "9" the checkbox is hidden, so that passenger cannot be picked
	 * for cancellation. bindPassenger2 to bindPassenger6 do the same for indexes 1 to 5.
	 */
	protected void bindPassenger1() {
		currentTicket = passengers.get(0);
		autoNo1.setText(currentTicket.getSeatNumbers());
		name1.setText(currentTicket.getTotalFare());
		seatNo1.setText(currentTicket.getTicketId());
		age1.setText(currentTicket.getBoardingPoint());
		gender1.setText(currentTicket.getDropPoint());
		if (currentTicket.getPaymentMode().equalsIgnoreCase("9"))
			cancelCheck1.setVisibility(View.GONE);
	}

	protected void bindPassenger2() {
		currentTicket = passengers.get(1);
		autoNo2.setText(currentTicket.getSeatNumbers());
		name2.setText(currentTicket.getTotalFare());
		seatNo2.setText(currentTicket.getTicketId());
		age2.setText(currentTicket.getBoardingPoint());
		gender2.setText(currentTicket.getDropPoint());
		if (currentTicket.getPaymentMode().equalsIgnoreCase("9"))
			cancelCheck2.setVisibility(View.GONE);
	}

	protected void bindPassenger3() {
		currentTicket = passengers.get(2);
		autoNo3.setText(currentTicket.getSeatNumbers());
		name3.setText(currentTicket.getTotalFare());
		seatNo3.setText(currentTicket.getTicketId());
		age3.setText(currentTicket.getBoardingPoint());
		gender3.setText(currentTicket.getDropPoint());
		if (currentTicket.getPaymentMode().equalsIgnoreCase("9"))
			cancelCheck3.setVisibility(View.GONE);
	}

	protected void bindPassenger4() {
		currentTicket = passengers.get(3);
		autoNo4.setText(currentTicket.getSeatNumbers());
		name4.setText(currentTicket.getTotalFare());
		seatNo4.setText(currentTicket.getTicketId());
		age4.setText(currentTicket.getBoardingPoint());
		gender4.setText(currentTicket.getDropPoint());
		if (currentTicket.getPaymentMode().equalsIgnoreCase("9"))
			cancelCheck4.setVisibility(View.GONE);
	}

	protected void bindPassenger5() {
		currentTicket = passengers.get(4);
		autoNo5.setText(currentTicket.getSeatNumbers());
		name5.setText(currentTicket.getTotalFare());
		seatNo5.setText(currentTicket.getTicketId());
		age5.setText(currentTicket.getBoardingPoint());
		gender5.setText(currentTicket.getDropPoint());
		if (currentTicket.getPaymentMode().equalsIgnoreCase("9"))
			cancelCheck5.setVisibility(View.GONE);
	}

	protected void bindPassenger6() {
		currentTicket = passengers.get(5);
		autoNo6.setText(currentTicket.getSeatNumbers());
		name6.setText(currentTicket.getTotalFare());
		seatNo6.setText(currentTicket.getTicketId());
		age6.setText(currentTicket.getBoardingPoint());
		gender6.setText(currentTicket.getDropPoint());
		if (currentTicket.getPaymentMode().equalsIgnoreCase("9"))
			cancelCheck6.setVisibility(View.GONE);
	}

	/**
	 * Shows the message in a dialog and closes this screen with RESULT_OK
	 * once it is confirmed.
	 * 
	 * @param context
	 *            Context used to build the dialog
	 * @param message
	 *            Message to be displayed
	 */
	void showErrorDialog(Context context, String message) {
		// Any exception while building or showing the dialog is only printed, and the screen then
		// stays open.
		try {
			new AlertDialog.Builder(context)
			.setMessage(message)
			.setTitle(ApiConfig.getAppName())
					.setIcon(R.drawable.success)
			.setCancelable(false)
			.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int id) {
							dialog.dismiss();
							// RESULT_OK is set before finish so that the calling activity receives
							// it.
							setResult(Activity.RESULT_OK);
							finish();
							}
							}).create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * ResultListener callback: whatever the flag, it shows the current StatusHandler message and
	 * closes the screen once the user taps Ok.
	 */
	@Override
	public void onDialogResult(int result_flag) {
		showErrorDialog(BusCancelTicketDetail.this, StatusHandler.getStatusMessage());
	}

	/**
	 * Back also reports RESULT_OK, so the caller sees the same result as after closing through
	 * showErrorDialog.
	 */
	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buscanceldetail);

		initPage();

		bookingId = (TextView) findViewById(R.id.cancel_bkid);
		ticketId = (TextView) findViewById(R.id.cancel_tkid);
		sourceText = (TextView) findViewById(R.id.cancel_source);
		destinationText = (TextView) findViewById(R.id.cancel_dest);
		journeyDate = (TextView) findViewById(R.id.cancel_date);
		seatsText = (TextView) findViewById(R.id.cancel_seat);

		passengerRow1 = (LinearLayout) findViewById(R.id.ps1);
		passengerRow2 = (LinearLayout) findViewById(R.id.ps2);
		passengerRow3 = (LinearLayout) findViewById(R.id.ps3);
		passengerRow4 = (LinearLayout) findViewById(R.id.ps4);
		passengerRow5 = (LinearLayout) findViewById(R.id.ps5);
		passengerRow6 = (LinearLayout) findViewById(R.id.ps6);

		autoNo1 = (TextView) findViewById(R.id.ps1_auto_no);
		name1 = (TextView) findViewById(R.id.ps1_name);
		seatNo1 = (TextView) findViewById(R.id.ps1_cancel_seat_no);
		cancelCheck1 = (CheckBox) findViewById(R.id.ps1_chkCancel);
		age1 = (TextView) findViewById(R.id.ps1_age);
		gender1 = (TextView) findViewById(R.id.ps1_gender);

		autoNo2 = (TextView) findViewById(R.id.ps2_auto_no);
		name2 = (TextView) findViewById(R.id.ps2_name);
		seatNo2 = (TextView) findViewById(R.id.ps2_cancel_seat_no);
		cancelCheck2 = (CheckBox) findViewById(R.id.ps2_chkCancel);
		age2 = (TextView) findViewById(R.id.ps2_age);
		gender2 = (TextView) findViewById(R.id.ps2_gender);

		autoNo3 = (TextView) findViewById(R.id.ps3_auto_no);
		name3 = (TextView) findViewById(R.id.ps3_name);
		seatNo3 = (TextView) findViewById(R.id.ps3_cancel_seat_no);
		cancelCheck3 = (CheckBox) findViewById(R.id.ps3_chkCancel);
		age3 = (TextView) findViewById(R.id.ps3_age);
		gender3 = (TextView) findViewById(R.id.ps3_gender);

		autoNo4 = (TextView) findViewById(R.id.ps4_auto_no);
		name4 = (TextView) findViewById(R.id.ps4_name);
		seatNo4 = (TextView) findViewById(R.id.ps4_cancel_seat_no);
		cancelCheck4 = (CheckBox) findViewById(R.id.ps4_chkCancel);
		age4 = (TextView) findViewById(R.id.ps4_age);
		gender4 = (TextView) findViewById(R.id.ps4_gender);

		autoNo5 = (TextView) findViewById(R.id.ps5_auto_no);
		name5 = (TextView) findViewById(R.id.ps5_name);
		seatNo5 = (TextView) findViewById(R.id.ps5_cancel_seat_no);
		cancelCheck5 = (CheckBox) findViewById(R.id.ps5_chkCancel);
		age5 = (TextView) findViewById(R.id.ps5_age);
		gender5 = (TextView) findViewById(R.id.ps5_gender);

		autoNo6 = (TextView) findViewById(R.id.ps6_auto_no);
		name6 = (TextView) findViewById(R.id.ps6_name);
		seatNo6 = (TextView) findViewById(R.id.ps6_cancel_seat_no);
		cancelCheck6 = (CheckBox) findViewById(R.id.ps6_chkCancel);
		age6 = (TextView) findViewById(R.id.ps6_age);
		gender6 = (TextView) findViewById(R.id.ps6_gender);

		cancelButton = (Button) findViewById(R.id.btncancelTicket);

		// Both lists start empty; the checkbox listeners are the only code in this class that
		// appends to them.
		seatBuilder = new StringBuilder();
		autoNoBuilder = new StringBuilder();
		// All rows start hidden; the switch below shows only the first passengerCount of them.
		passengerRow1.setVisibility(View.GONE);
		passengerRow2.setVisibility(View.GONE);
		passengerRow3.setVisibility(View.GONE);
		passengerRow4.setVisibility(View.GONE);
		passengerRow5.setVisibility(View.GONE);
		passengerRow6.setVisibility(View.GONE);
		// Shared static lists filled by TicketDetailLoader; they must be populated before this
		// screen opens, because ticketDetails.get(0) throws on an empty list.
		passengers = TicketDetailLoader.seatList;
		ticketDetails = TicketDetailLoader.ticketList;
		currentTicket = ticketDetails.get(0);

		// The header views are filled from the first booking entry.
		bookingId.setText(currentTicket.getDepartureTime());
		ticketId.setText(currentTicket.getTravelDate());
		sourceText.setText(currentTicket.getDestinationCity());
		destinationText.setText(currentTicket.getBusOperator());
		journeyDate.setText(currentTicket.getSourceCity());
		seatsText.setText(currentTicket.getArrivalTime());

		// Integer.parseInt throws NumberFormatException if the value is not a whole number, and
		// that exception propagates out of onCreate.
		passengerCount = Integer.parseInt(currentTicket.getAgentCode());
		Log.d("temp length", passengerCount + "");

		// Shows and binds rows 1 to passengerCount; any other value shows no rows. Example: 3
		// shows ps1 to ps3 and reads passengers 0 to 2.
		switch (passengerCount) {
		case 1:
			passengerRow1.setVisibility(View.VISIBLE);
			bindPassenger1();
			break;
		case 2:
			passengerRow1.setVisibility(View.VISIBLE);
			passengerRow2.setVisibility(View.VISIBLE);
			bindPassenger1();
			bindPassenger2();
			break;
		case 3:
			passengerRow1.setVisibility(View.VISIBLE);
			passengerRow2.setVisibility(View.VISIBLE);
			passengerRow3.setVisibility(View.VISIBLE);
			bindPassenger1();
			bindPassenger2();
			bindPassenger3();
			break;
		case 4:
			passengerRow1.setVisibility(View.VISIBLE);
			passengerRow2.setVisibility(View.VISIBLE);
			passengerRow3.setVisibility(View.VISIBLE);
			passengerRow4.setVisibility(View.VISIBLE);
			bindPassenger1();
			bindPassenger2();
			bindPassenger3();
			bindPassenger4();
			break;
		case 5:
			passengerRow1.setVisibility(View.VISIBLE);
			passengerRow2.setVisibility(View.VISIBLE);
			passengerRow3.setVisibility(View.VISIBLE);
			passengerRow4.setVisibility(View.VISIBLE);
			passengerRow5.setVisibility(View.VISIBLE);
			bindPassenger1();
			bindPassenger2();
			bindPassenger3();
			bindPassenger4();
			bindPassenger5();
			break;
		case 6:
			passengerRow1.setVisibility(View.VISIBLE);
			passengerRow2.setVisibility(View.VISIBLE);
			passengerRow3.setVisibility(View.VISIBLE);
			passengerRow4.setVisibility(View.VISIBLE);
			passengerRow5.setVisibility(View.VISIBLE);
			passengerRow6.setVisibility(View.VISIBLE);
			// Row 6 is bound first here, so currentTicket ends on passenger 5; the row contents do
			// not depend on the call order.
			bindPassenger6();
			bindPassenger1();
			bindPassenger2();
			bindPassenger3();
			bindPassenger4();
			bindPassenger5();
			break;
		}

		// On tick, appends this row's seat and auto values, with a leading comma unless nothing is
		// ticked yet; on untick, drops them through removeSeat. Example: ticking row 1 (seat 12)
		// and then row 3 (seat 15) gives "12,15". The listeners for rows 2 to 6 follow the same
		// steps with their own views.
		cancelCheck1
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// checkedCount > 0 means the builders already hold a value, so a
							// separator is needed first.
							if (checkedCount > 0) {
								seatBuilder.append(",").append(
										seatNo1.getText().toString());
								autoNoBuilder.append(",").append(
										autoNo1.getText().toString());

							} else {
								seatBuilder.append(seatNo1.getText()
										.toString());
								autoNoBuilder.append(autoNo1.getText()
										.toString());
							}
							checkedCount++;
						} else {
							// Decremented before removeSeat; once it reaches 0 the builders are
							// empty, and the next tick appends without a comma.
							checkedCount--;
							removeSeat(seatNo1.getText().toString(), autoNo1
									.getText().toString());
						}
						// Only the row 1 listener logs both lists after each change.
						Log.d("seat builder", seatBuilder.toString());
						Log.d("auto no builder", autoNoBuilder.toString());
					}
				});

		cancelCheck2
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							if (checkedCount > 0) {
								seatBuilder.append(",").append(
										seatNo2.getText().toString());
								autoNoBuilder.append(",").append(
										autoNo2.getText().toString());

							} else {
								seatBuilder.append(seatNo2.getText()
										.toString());
								autoNoBuilder.append(autoNo2.getText()
										.toString());
							}
							checkedCount++;
						} else {
							checkedCount--;
							removeSeat(seatNo2.getText().toString(), autoNo2
									.getText().toString());
						}
					}
				});
		cancelCheck3
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							if (checkedCount > 0) {
								seatBuilder.append(",").append(
										seatNo3.getText().toString());
								autoNoBuilder.append(",").append(
										autoNo3.getText().toString());
							} else {
								seatBuilder.append(seatNo3.getText()
										.toString());
								autoNoBuilder.append(autoNo3.getText()
										.toString());
							}
							checkedCount++;
						} else {
							checkedCount--;
							removeSeat(seatNo3.getText().toString(), autoNo3
									.getText().toString());
						}
					}
				});
		cancelCheck4
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							if (checkedCount > 0) {
								seatBuilder.append(
										"," + seatNo4.getText().toString());
								autoNoBuilder.append(
										"," + autoNo4.getText().toString());
							} else {
								seatBuilder.append(seatNo4.getText()
										.toString());
								autoNoBuilder.append(autoNo4.getText()
										.toString());
							}
							checkedCount++;
						} else {
							checkedCount--;
							removeSeat(seatNo4.getText().toString(), autoNo4
									.getText().toString());
						}
					}
				});
		cancelCheck5
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							if (checkedCount > 0) {
								seatBuilder.append(
										"," + seatNo5.getText().toString());
								autoNoBuilder.append(
										"," + autoNo5.getText().toString());
							} else {
								seatBuilder.append(seatNo5.getText()
										.toString());
								autoNoBuilder.append(autoNo5.getText()
										.toString());
							}
							checkedCount++;
						} else {
							checkedCount--;
							removeSeat(seatNo5.getText().toString(), autoNo5
									.getText().toString());
						}
					}
				});
		cancelCheck6
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							if (checkedCount > 0) {
								seatBuilder.append(
										"," + seatNo6.getText().toString());
								autoNoBuilder.append(
										"," + autoNo6.getText().toString());
							} else {
								seatBuilder.append(seatNo6.getText()
										.toString());
								autoNoBuilder.append(autoNo6.getText()
										.toString());
							}
							checkedCount++;
						} else {
							checkedCount--;
							removeSeat(seatNo6.getText().toString(), autoNo6
									.getText().toString());
						}
					}
				});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops the request when no visible row is ticked and shows an error alert
				// instead.
				if (!hasCheckedTicket()) {
					BasePage.showAlert(BusCancelTicketDetail.this,
							"Please select at least one ticket",
							R.drawable.error);
					return;
				}
				// The booking id is read from the header view at click time, and both lists
				// reflect the boxes ticked at that moment.
				new TicketCancelDetailsTask(BusCancelTicketDetail.this,
						new OnBusListLoaded() {

							@Override
							public void onLoaded(
									final ArrayList<BusBookingDetail> ticketList) {
								// The outcome is read from the shared StatusHandler rather than
								// from the list passed to the callback; only code "0" moves on to
								// the dialog.
								String response_code = StatusHandler.getStatusCode();

								if (response_code.equals("0")) {
									FragmentManager fm = getFragmentManager();
									// The returned list is passed as a Serializable under
									// "cancelArray", with "HRTC_TicketCancel" as the method for
									// the dialog; setCancelable(false) stops back and outside taps
									// from closing it.
									CancelTicketDialog cancelTicketDialog = new CancelTicketDialog();
									Bundle bundle = new Bundle();
									bundle.putSerializable("cancelArray",
											ticketList);
									bundle.putString("method",
											"HRTC_TicketCancel");
									cancelTicketDialog.setArguments(bundle);
									cancelTicketDialog.setCancelable(false);
									cancelTicketDialog.show(fm, "dialog");
								} else {
									// Any other status shows the StatusHandler message as an error
									// alert and keeps this screen open.
									BasePage.showAlert(
											BusCancelTicketDetail.this,
											com.norvalia.BeansLib.StatusHandler
													.getStatusMessage(), R.drawable.error);
								}

							}
						}, bookingId.getText().toString(),
						seatBuilder.toString(), autoNoBuilder.toString())
						.start("HRTC_GetTicketCancelDetails");
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_rt, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_signout) {
			// Sign-out is not handled here: a local broadcast with the action "drawer_menu"
			// carries the logout label as menu_name to any registered receiver.
			Intent menuintent = new Intent("drawer_menu");
			menuintent.putExtra("menu_name", getResources().getString(
					R.string.btn_logout));
			LocalBroadcastManager.getInstance(BusCancelTicketDetail.this)
					.sendBroadcast(menuintent);
		} else if (id == R.id.action_recharge_status) {
			// A new BasePage instance is used only to call showLastRecharge, with this activity as
			// the context.
			BasePage bp = new BasePage();
			bp.showLastRecharge(BusCancelTicketDetail.this); // perform last
																// recharge
																// status

		}
		// Every item, whether handled or not, is reported as consumed.
		return true;
	}
}
