/*
 * Shows one booked ticket with a card for each passenger, lets the user tick the seats to cancel,
 * and then asks the server for cancellation details. onCreate reads the ticket and passenger lists
 * shared by TicketDetailLoader, fills the header from the first ticket and builds the cards in
 * populatePassengers. Each card's checkbox listener keeps two parallel comma-separated strings
 * (seat numbers and seat keys) plus a count and a flag. The cancel button sends those strings with
 * the booking id to TicketCancelDetailsTask, and a zero status code opens CancelTicketDialog with
 * the returned list. onDialogResult, the ResultListener callback, shows the status message in a
 * dialog whose Ok button closes the page with RESULT_OK.
 */
package com.TelbeVik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.TelbeVik.BusAsyncLib.TicketDetailLoader;
import com.TelbeVik.BusAsyncLib.TicketCancelDetailsTask;
import com.TelbeVik.BusBeans.BusBookingDetail;
import com.TelbeVik.BusBeans.BusSearchParams;
import com.TelbeVik.BusInterfaces.OnBusListLoaded;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.ResultListener;

import java.util.ArrayList;

public class PrivateCancelTicketDetail extends BasePage implements ResultListener{

    TextView bookingIdText, pnrText, sourceText, destinationText, journeyDateText, seatText;
    LinearLayout passengerList;
    Button cancelButton;

    /**
     * Starts empty but is replaced in onCreate by TicketDetailLoader.seatList, so cards and
     * listeners index that shared list.
     */
    ArrayList<BusSearchParams> passengers = new ArrayList<BusSearchParams>();
    BusSearchParams selectedTicket;

    ArrayList<BusSearchParams> cancelTickets;

    /**
     * Number of ticked boxes; it decides whether the next append needs a leading comma, and a
     * value above zero keeps hasSelection true.
     */
    int selectedCount = 0;

    /**
     * Gate for the cancel button: while false, a click only shows an alert and sends nothing.
     */
    Boolean hasSelection =false;

    /**
     * Kept index-aligned with selectedSeatKeys, so the nth entry of each belongs to the same
     * passenger; both are created in onCreate before populatePassengers, so listeners can append
     * to them.
     */
    StringBuilder selectedSeatNumbers ;
    StringBuilder selectedSeatKeys;

    /**
     * Inflates one card per passenger into the card list in list order, and gives each checkbox a
     * listener bound to that passenger's index.
     */
    void populatePassengers() {
        LayoutInflater inflater = LayoutInflater.from(this);
        passengerList = findViewById(ViewIds.passengerCardList);

        for (int i = 0; i < passengers.size(); i++) {

            BusSearchParams pass = passengers.get(i);


            // Inflating with attachToRoot false applies the list's layout params without adding
            // the card, so the explicit addView below adds it exactly once.
            View card = inflater.inflate(R.layout.cancel_passenger_list, passengerList, false);


            passengerList.addView(card);



            TextView nameText     = card.findViewById(ViewIds.etName);
            TextView ageText      = card.findViewById(ViewIds.etAge);
            final TextView typeText     = card.findViewById(ViewIds.etType);
            final TextView fareText     = card.findViewById(ViewIds.tvFare);
            final TextView seatNumText  = card.findViewById(ViewIds.tvSeatNum);
            RadioGroup genderGroup= card.findViewById(ViewIds.rgGender);
            CheckBox cancelCheck  = card.findViewById(ViewIds.chkCancel);

            cancelCheck.setTag(i);

            // The listener stores the same index as the tag and uses it to read passengers when
            // the box changes.
            cancelCheck.setOnCheckedChangeListener(new PassengerCheckListener(PrivateCancelTicketDetail.this,i));

            // When the payment mode equals "9" the checkbox is hidden, so that passenger can never
            // be added to the selection.
            if (pass.getPaymentMode().equalsIgnoreCase("9")) {
                cancelCheck.setVisibility(View.GONE);
            }

            // "M" or "Male", in any case, checks the male button; every other value, including an
            // empty one, checks female.
            if(pass.getDropPoint().equalsIgnoreCase("M")|| pass.getDropPoint().equalsIgnoreCase("Male"))
            { genderGroup.check(ViewIds.male);
            }
            else{ genderGroup.check(ViewIds.female); }

            nameText.setText(pass.getTotalFare());
            ageText.setText(pass.getBoardingPoint());
            typeText.setText(pass.getStatus());

            seatNumText.setText(pass.getTicketId());
            fareText.setText(pass.getRemarks());

        }

    }//end populatePassengers



    /**
     * Ties one checkbox to one passenger index and updates the shared selection strings, count and
     * flag; the Activity argument is not stored.
     */
    class PassengerCheckListener implements CompoundButton.OnCheckedChangeListener
    {
        int position;

        PassengerCheckListener( Activity pContext,int pPos)
        {
            position = pPos;
        }


        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            {

                final BusSearchParams pass = passengers.get(position);

                // Example: ticking ticket "12" with key "A1" gives "12" and "A1"; ticking
                // "13"/"A2" next gives "12,13" and "A1,A2".
                if(isChecked)
                {
                    if(selectedCount > 0)
                    {
                        selectedSeatNumbers.append(",").append(pass.getTicketId());
                        selectedSeatKeys.append(",").append(pass.getSeatNumbers());
                    }
                    else
                    {
                        selectedSeatNumbers.append(pass.getTicketId());
                        selectedSeatKeys.append(pass.getSeatNumbers());
                    }

                    selectedCount++;

                    hasSelection = true;
                }
                else
                {
                    // The count drops before the rebuild so hasSelection goes false when the last
                    // box is cleared.
                    selectedCount--;

                    removeSelectedSeat(pass.getTicketId(),pass.getSeatNumbers());

                    hasSelection = selectedCount > 0;

                }

            }
        }//end onCheckedChanged

    }//end PassengerCheckListener



    // Rebuilds both comma-separated selections without the entries matching the given seat
    protected void removeSelectedSeat(String pTicketId,String pSeatNum)
    {
        String seat[] = selectedSeatNumbers.toString().split(",");

        String key[] = selectedSeatKeys.toString().split(",");

        // j counts the entries kept so far, so only the first kept entry is written without a
        // leading comma.
        int j = 0;

        selectedSeatNumbers.delete(0, selectedSeatNumbers.length());

        selectedSeatKeys.delete(0, selectedSeatKeys.length());


        for(int i=0;i<seat.length;i++)
        {
            // An entry is dropped when either its ticket id or its key matches, so every match
            // goes. Example: "12,13,14" and "A1,A2,A3" with 13/A2 removed become "12,14" and
            // "A1,A3". key is read at the same index as seat, so it must have at least as many
            // entries.
            if(seat[i].trim().equalsIgnoreCase(""+pTicketId) || key[i].trim().equalsIgnoreCase(""+pSeatNum))
            {
                // skip the deselected seat
            }
            else
            {
                if(j==0)
                {
                    selectedSeatNumbers.append(seat[i]);
                    selectedSeatKeys.append(key[i]);
                }
                else
                {
                    selectedSeatNumbers.append(",").append(seat[i]);
                    selectedSeatKeys.append(",").append(key[i]);
                }

                j++;
            }

        }

    }


    /**
     * The dialog cannot be cancelled, so only its Ok button closes it, and that button ends the
     * page with RESULT_OK. If building or showing the dialog throws, the error is printed and the
     * page stays open.
     */
    void showMessageAndClose(final Context activity, String message)
    {
        try {
            new AlertDialog.Builder(activity)
                    .setMessage(message)
                    .setTitle(ApiConfig.getAppName())
                    .setIcon(BusModuleDrawables.success)
                    .setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            setResult(RESULT_OK);
                            finish();

                        }
                    })
                    .create()
                    .show();

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

    }


    @Override
    public void onDialogResult(int eventType) {

        showMessageAndClose(this, StatusHandler.getStatusMessage());

    }

    /**
     * Back reports RESULT_OK, the same result the Ok button in showMessageAndClose gives.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.privatecanceldetail);
        initPage();

        bookingIdText   = (TextView) findViewById(ViewIds.cancel_bkid);
        pnrText         = (TextView) findViewById(ViewIds.cancel_pnrno);
        sourceText      = (TextView) findViewById(ViewIds.cancel_source);
        destinationText = (TextView) findViewById(ViewIds.cancel_dest);
        journeyDateText = (TextView) findViewById(ViewIds.cancel_date);
        seatText        = (TextView) findViewById(ViewIds.cancel_seat);

        cancelButton = (Button) findViewById(ViewIds.btncancelTicket);

        // These lists are shared with TicketDetailLoader. The first ticket fills the header, so
        // an empty ticket list throws here.
        passengers = TicketDetailLoader.seatList;
        cancelTickets = TicketDetailLoader.ticketList;
        selectedTicket = cancelTickets.get(0);

        // Both builders must exist before populatePassengers attaches the listeners that append to
        // them.
        selectedSeatNumbers = new StringBuilder();
        selectedSeatKeys = new StringBuilder();

        bookingIdText.setText(selectedTicket.getDepartureTime());
        pnrText.setText(selectedTicket.getTravelDate());
        sourceText.setText(selectedTicket.getDestinationCity());
        destinationText.setText(selectedTicket.getBusOperator());
        journeyDateText.setText(selectedTicket.getSourceCity());
        seatText.setText(selectedTicket.getArrivalTime());

        populatePassengers();

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(hasSelection == false)
                {
                    showAlert(PrivateCancelTicketDetail.this,"Please select at least one ticket", BusModuleDrawables.error);
                    return;
                }

                // The strings are read when the button is clicked, so the request carries the
                // selection as it stands at that moment.
                TicketCancelDetailsTask task = new TicketCancelDetailsTask(
                        PrivateCancelTicketDetail.this,
                        new OnBusListLoaded(){

                            @Override
                            public void onLoaded(ArrayList<BusBookingDetail> list) {


                                // Only status code "0" opens the dialog; it gets the returned list
                                // under "cancelArray" and the method name "TY_TicketCancel", and
                                // cannot be dismissed by touch or back.
                                if (StatusHandler.getStatusCode().equals("0")) {
                                    FragmentManager fm = getFragmentManager();
                                    DialogFragment cancel = new CancelTicketDialog();
                                    Bundle args = new Bundle();
                                    args.putSerializable("cancelArray", list);
                                    args.putString("method", "TY_TicketCancel");
                                    cancel.setArguments(args);
                                    cancel.setCancelable(false);
                                    cancel.show(fm, "dialog");
                                } else {
                                    showAlert(PrivateCancelTicketDetail.this, StatusHandler.getStatusMessage(), BusModuleDrawables.error);
                                }
                            }


                        },
                        bookingIdText.getText().toString(),
                        selectedSeatNumbers.toString(),
                        selectedSeatKeys.toString()
                );
                task.start("TY_GetTicketCancelDetails");

            }
        });



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        MenuInflater menuInflater = getMenuInflater();

        menuInflater.inflate(BusModuleMenus.menu_rt, menu);



        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Sign-out is not handled here: it sends a local "drawer_menu" broadcast carrying the
        // logout label for a receiver to act on.
        if (itemId == ViewIds.action_signout) {
            Intent in = new Intent("drawer_menu");
            in.putExtra("menu_name", getResources().getString(StringResourceIds.btn_logout));
            LocalBroadcastManager.getInstance(PrivateCancelTicketDetail.this).sendBroadcast(in);
        } else if (itemId == ViewIds.action_recharge_status) {
            new BasePage().showLastRecharge(PrivateCancelTicketDetail.this);
        }
        return true;

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any progress indicator so it does not outlive the page while a task is
        // running.
        dismissProgress();
    }



}
