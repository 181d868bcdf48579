/*
 * Collects passenger details for the bus seats picked on the seat layout screen, places a
 * temporary booking, then confirms it or releases it. onCreate reads the selected seat keys from
 * the intent and looks each one up in PrivateBusSeatLayout.seatsByName. It then builds one form
 * row per seat, so seats, selectedSeatNames and the rows in passengerContainer all share one index
 * order. The book button checks the contact fields, the spinners and every row, writes the row
 * values into the seat objects, and sends "TY_TemporaryBook" with them. A success opens
 * TempBookingDialog, and onDialogResult, given an action code, sends "TY_ConfirmBook" with the
 * kept bookingId or "TY_SeatBlockTimeOut" to release the hold.
 */
package com.TelbeVik;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.TelbeVik.Adapter.BoardingPointAdapter;
import com.TelbeVik.BusAsyncLib.BusBookingAsync;
import com.TelbeVik.BusAsyncLib.BusRouteAsync;
import com.TelbeVik.BusBeans.BoardingPoint;
import com.TelbeVik.BusBeans.BusSessionInfo;
import com.TelbeVik.BusBeans.BusTicketInfo;
import com.TelbeVik.BusInterfaces.OnTicketListLoaded;
import com.TelbeVik.utils.UiUtils;
import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.CommonRequest;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.ResultListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class PrivateBusPassengerInfo extends BasePage implements
        ResultListener {
    /**
     * The pickup and drop spinners are backed by pickupAdapter and dropAdapter. Their selected
     * positions index straight into pickupPoints and dropPoints.
     */
    Spinner pickupSpinner, dropSpinner;
    BoardingPointAdapter pickupAdapter, dropAdapter;
    EditText emailEdit, mobileEdit;
    /**
     * These fields are filled from the selected boarding points when booking. bookingId comes from
     * the temporary booking response and is reused by the confirm and release requests.
     */
    String pickupId, pickupTime, dropId,
            dropTime, bookingId, ticketCode, passengerIds;

    Button bookButton;
    LinearLayout passengerContainer;


    String email, mobileNo,
            pickupName, pickupAddress, pickupLandmark, dropName, bookingRef;

    TextView termsText;


    /**
     * These are copies of the static lists in BusRouteAsync, made in onCreate. They are set to
     * null in onBackPressed and onDestroy.
     */
    ArrayList<BoardingPoint> pickupPoints, dropPoints;

    CheckBox termsCheck;

    /**
     * These are the seat keys from the intent. Their order fixes the order of seats and of the
     * passenger rows.
     */
    ArrayList<String> selectedSeatNames = new ArrayList<String>();
    BasePage basePage;
    /**
     * seatMap starts empty and is replaced in onCreate by the shared
     * PrivateBusSeatLayout.seatsByName map.
     */
    HashMap<String, BusTicketInfo> seatMap;
    /**
     * addPassengerRows uses currentSeat as a loop cursor, so after the loop it points at the last
     * seat.
     */
    BusTicketInfo currentSeat;
    /**
     * There is one BusTicketInfo per selected seat. validatePassengers stores each passenger's
     * name, age and gender in it before the booking request.
     */
    ArrayList<BusTicketInfo> seats;


    public PrivateBusPassengerInfo() {
        SimpleDateFormat.getDateInstance();
        new SimpleDateFormat("E", Locale.getDefault());
        basePage = new BasePage();
        seatMap = new HashMap<String, BusTicketInfo>();
        currentSeat = new BusTicketInfo();
        seats = new ArrayList<BusTicketInfo>();
    }


    /**
     * Sends "TY_ConfirmBook" for the given order number with an empty second argument. The result
     * is read from the shared StatusHandler rather than from the callback string. A status of "0"
     * offers another booking, and any other status shows the server message as an error. Without a
     * network connection no request is made and an alert is shown instead.
     */
    private void confirmBooking(Context context, String busOrderNo) {
        try {
            if (BasePage.isNetworkConnected(PrivateBusPassengerInfo.this)) {
                new CommonRequest(PrivateBusPassengerInfo.this, new com.norvalia.InterfaceLib.ResultCallback2() {
                    @Override
                    public void onResult(String result) {
                        if (com.norvalia.BeansLib.StatusHandler.getStatusCode().equals("0")) {
                            showBookAnotherDialog(PrivateBusPassengerInfo.this, com.norvalia.BeansLib.StatusHandler.getStatusMessage());
                        } else {
                            BasePage.showAlert(PrivateBusPassengerInfo.this, com.norvalia.BeansLib.StatusHandler.getStatusMessage(), BusModuleDrawables.error);
                        }
                    }
                }, busOrderNo, "").execute("TY_ConfirmBook");
            } else {
                BasePage.showAlert(PrivateBusPassengerInfo.this, getResources().getString(StringResourceIds.checkinternet), BusModuleDrawables.error);

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Opens TempBookingDialog with the temporary booking list under "tempArray" and the type char
     * 'p'. Because it is not cancelable, back presses and outside touches cannot close it, so the
     * user has to pick one of its actions.
     */
    public void showPassengerDialog(ArrayList<BusSessionInfo> businfo) {
        FragmentManager fm = getFragmentManager();
        TempBookingDialog alert = new TempBookingDialog();
        Bundle b = new Bundle();
        b.putChar("btype", 'p');
        b.putSerializable("tempArray", businfo);
        alert.setArguments(b);
        alert.setCancelable(false);
        alert.show(fm, "dialog");
    }

    /**
     * Sends requestName with the booking id and action flag. For example, onDialogResult passes
     * "TY_SeatBlockTimeOut" with flag "2". The result content is ignored, and any reply leads back
     * to the ticket search screen.
     */
    public void submitSeatRequest(Context ctx, final String requestName, final String bookingId, String actionFlag) {
        try {
            if (BasePage.isNetworkConnected(ctx)) {
                new CommonRequest(ctx, new com.norvalia.InterfaceLib.ResultCallback2() {
                    @Override
                    public void onResult(String result) {
                        openBookTicket();
                    }
                }, bookingId, actionFlag).execute(requestName);
            } else {
                BasePage.showAlert(ctx, getResources().getString(StringResourceIds.checkinternet), BusModuleDrawables.error);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts PrivateBusBookTicket and finishes this screen, so a back press from there does not
     * return to this form.
     */
    void openBookTicket() {
        Intent intent = new Intent(PrivateBusPassengerInfo.this, PrivateBusBookTicket.class);
        startActivity(intent);
        finish();
    }

    /**
     * Inflates one passenger row per selected seat. Each row shows the seat's remarks as the seat
     * number and its fare amount. seats.get(i) must exist for every index of selectedSeatNames,
     * which holds because onCreate adds one entry per key.
     */
    void addPassengerRows() {

        passengerContainer = (LinearLayout) findViewById(ViewIds.passengerCardList);

        for (int i = 0; i < selectedSeatNames.size(); i++) {
            currentSeat = seats.get(i);
            View v = LayoutInflater.from(PrivateBusPassengerInfo.this).inflate(R.layout.passenger_item_layout, passengerContainer, false);
            passengerContainer.addView(v);

            Log.i("View id no-" + i, "" + v.getId());

            TextView tv_fare = (TextView) v.findViewById(ViewIds.tvFare);
            RadioGroup rg_gender = (RadioGroup) v.findViewById(ViewIds.rgGender);
            TextView tv_seat_no = (TextView) v.findViewById(ViewIds.tvSeatNum);
            tv_seat_no.setText(currentSeat.getRemarks());
            tv_fare.setText(" " + currentSeat.getFareAmount());

            // The row index is stored as the radio group's tag. GenderCheckListener uses it with
            // passengerContainer.getChildAt to find the name and age fields of the same row.
            rg_gender.setTag(i);
            rg_gender.setOnCheckedChangeListener(new GenderCheckListener(PrivateBusPassengerInfo.this));

        }


    }

    /**
     * Must run after onCreate has filled seats, because addPassengerRows reads them. It must also
     * run before any findViewById call, since it sets the content view. The soft keyboard is kept
     * visible for typing passenger details.
     */
    void initLayout() {
        setContentView(R.layout.buspassengerinfo);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        addPassengerRows();

    }


    /**
     * Shows the confirmation message with a yes/no question. Yes returns to ticket search through
     * openBookTicket. No starts the implicit action named after the package plus ".HomePage" and
     * finishes this screen. Because the dialog is not cancelable, one of the two buttons must be
     * chosen.
     */
    public void showBookAnotherDialog(Context cntx, String message) {
        try {
            android.app.AlertDialog.Builder dlg = new android.app.AlertDialog.Builder(cntx);
            dlg.setMessage(message + "\n \n Do you want to book another bus?")
                    .setTitle(ApiConfig.getAppName())
                    .setIcon(BusModuleDrawables.success)
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    openBookTicket();
                                }
                            })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    Intent i = new Intent(PrivateBusPassengerInfo.this.getPackageName() + ".HomePage");
                                    startActivity(i);
                                    finish();
                                }
                            }).create().show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Walks the passenger rows in order and stops at the first problem, putting the error and
     * focus on that field. Each row needs a trimmed name of at least 3 characters that passes
     * UiUtils.isAlphabeticName, a non-empty non-zero age, and a checked gender. Valid values are
     * written into the seat at the same index before later rows are checked, so a failing call can
     * leave earlier seats updated.
     */
    boolean validatePassengers() {

        int maxAge = 0;
        for (int i = 0; i < passengerContainer.getChildCount(); i++) {
            View v = passengerContainer.getChildAt(i);
            EditText etName = (EditText) v.findViewById(ViewIds.etName);
            EditText etAge = (EditText) v.findViewById(ViewIds.etAge);
            if (etName.getText().toString().trim().length() < 3) {

                etName.setError(getString(StringResourceIds.msg_enter_full_name));
                etName.requestFocus();

                return false;

            }
            if (!UiUtils.isAlphabeticName(etName.getText().toString().trim())) {
                etName.setError(getString(StringResourceIds.msg_improper_name));
                etName.requestFocus();

                return false;
            } else {
                // The name is stored as typed, untrimmed, in the seat's route name field.
                String passenger_name = etName.getText().toString();
                seats.get(i).setRouteName(passenger_name);

                Log.i("Age=>", etAge.getText().toString());
                if (etAge.getText().toString().trim().length() == 0 || Integer.parseInt(etAge.getText().toString().trim()) == 0) {
                    etAge.setError(getString(StringResourceIds.msg_improper_age));
                    etAge.requestFocus();

                    return false;
                } else {
                    // The age is stored in the seat's seat capacity field, and maxAge keeps the
                    // highest age seen. For example, ages 8 and 10 give 10, while ages 8 and 35
                    // give 35.
                    seats.get(i).setSeatCapacity(Integer.parseInt(etAge.getText().toString()));
                    if (maxAge < seats.get(i).getSeatCapacity())
                        maxAge = seats.get(i).getSeatCapacity();
                    String gender;
                    RadioButton radioButtonMale = (RadioButton) v.findViewById(ViewIds.male);
                    RadioButton radioButtonFemale = (RadioButton) v.findViewById(ViewIds.female);
                    // Gender is stored as "M" or "F" in the seat's route code field. If neither
                    // button is checked, both buttons show the error.
                    if (radioButtonMale.isChecked())
                        gender = "M";
                    else if (radioButtonFemale.isChecked())
                        gender = "F";
                    else {
                        radioButtonMale.setError(getString(StringResourceIds.msg_select_gender));
                        radioButtonFemale.setError(getString(StringResourceIds.msg_select_gender));
                        return false;
                    }
                    seats.get(i).setRouteCode(gender);
                }
            }
        }
        // at least one passenger must be 12 or older
        if (maxAge < 12) {
            // With ages 8 and 10, maxAge is 10, so this toast appears and the booking is blocked.
            Toast.makeText(getBaseContext(), getString(StringResourceIds.msg_one_adult_person_required), Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }


    @Override
    public void onDialogResult(int action) {
        // Confirming sends the bookingId taken from the temporary booking. A booking left to online
        // payment is not confirmed and does nothing on this screen; cancelling the hold releases
        // the held seats.
        if (action == AppConstants.confirmBooking)
            confirmBooking(this, bookingId);
        else if (action == AppConstants.confirmOnlinePayment) {
            // nothing to do when the booking is not confirmed
        } else if (action == AppConstants.cancelBooking)
            submitSeatRequest(this, "TY_SeatBlockTimeOut", bookingId, "2");
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the bus list screen is started explicitly. The spinner
        // data is then dropped and this screen is finished.
        super.onBackPressed();
        Intent i = new Intent(PrivateBusPassengerInfo.this, PrivateBusList.class);
        startActivity(i);
        pickupAdapter.clear();
        dropAdapter.clear();
        pickupPoints = null;
        dropPoints = null;
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The seat map is the static one shared with PrivateBusSeatLayout, so the seat objects
        // here are the same instances that screen holds. A key that is absent from the map adds
        // null to seats.
        seatMap = PrivateBusSeatLayout.seatsByName;
        selectedSeatNames = intent.getStringArrayListExtra(AppConstants.selectedSeatsKey);
        // Each selected seat key is looked up in the shared seat map. The result is appended to
        // seats in the same order, so seats.get(i) always matches selectedSeatNames.get(i). The
        // keys are also joined with commas, e.g. ["5","6"] gives passengerIds "5,6".
        for (int i = 0; i < selectedSeatNames.size(); i++) {

            seats.add(seatMap.get(selectedSeatNames.get(i)));
            if (i == 0) {
                passengerIds = selectedSeatNames.get(i);
            } else {
                passengerIds += "," + selectedSeatNames.get(i);
            }
        }
        // initPage comes before initLayout, and seats must already be filled because initLayout
        // builds the rows from it.
        initPage();
        initLayout();
        pickupSpinner = (Spinner) findViewById(ViewIds.private_pickupSpinner);
        dropSpinner = (Spinner) findViewById(ViewIds.private_dropSpinner);
        termsCheck = (CheckBox) findViewById(ViewIds.chkRem);
        new AlertDialog.Builder(PrivateBusPassengerInfo.this);

        termsText = (TextView) findViewById(ViewIds.termcondition);

        emailEdit = (EditText) findViewById(ViewIds.bus_emailid);
        mobileEdit = (EditText) findViewById(ViewIds.bus_mobno);
        final EditText idNoEdit = (EditText) findViewById(ViewIds.bus_idno);

        bookButton = (Button) findViewById(ViewIds.btn_booking1);
        DatabaseHelper dbHelper = new DatabaseHelper(this);

        // These are copies of the static route lists. The adapters and the later clearing in
        // onDestroy and onBackPressed work on lists owned by this screen.
        pickupPoints = new ArrayList<BoardingPoint>(BusRouteAsync.pickupPoints);
        dropPoints = new ArrayList<BoardingPoint>(BusRouteAsync.dropPoints);
        pickupAdapter = new BoardingPointAdapter(this, R.layout.pick_drop_spinner_row, pickupPoints);
        pickupSpinner.setAdapter(pickupAdapter);
        dropAdapter = new BoardingPointAdapter(this, R.layout.pick_drop_spinner_row, dropPoints);
        dropSpinner.setAdapter(dropAdapter);

        // Tapping the terms text opens baseUrl in whatever app handles ACTION_VIEW for that URI.
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = baseUrl;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        // The checks run in a fixed order, and only the first failure is reported. For example, an
        // empty mobile number gets the enter-number alert, while "98765" passes that check but
        // fails the 10-character check that comes after the spinners.
        bookButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                email = emailEdit.getText().toString();
                mobileNo = mobileEdit.getText().toString();
                Boolean isValidEmail = isValidEmail(email);

                if (!termsCheck.isChecked()) {

                    BasePage.showAlert(PrivateBusPassengerInfo.this, getResources().getString(StringResourceIds.termcondi), BusModuleDrawables.error);

                } else if (email.length() <= 0) {


                    BasePage.showAlert(PrivateBusPassengerInfo.this, getResources().getString(StringResourceIds.plsenteremail), BusModuleDrawables.error);
                    emailEdit.requestFocus();

                } else if (isValidEmail == false) {

                    BasePage.showAlert(PrivateBusPassengerInfo.this, getResources().getString(StringResourceIds.plsenteremailformat), BusModuleDrawables.error);

                } else if (mobileNo.length() <= 0) {

                    BasePage.showAlert(PrivateBusPassengerInfo.this, getResources().getString(StringResourceIds.plsentermobileno), BusModuleDrawables.error);
                    mobileEdit.requestFocus();


                } else if (pickupSpinner.getSelectedItemPosition() <= 0) {
                    BasePage.showAlert(PrivateBusPassengerInfo.this, getResources().getString(StringResourceIds.plsselpickup), BusModuleDrawables.error);
                    pickupSpinner.requestFocus();

                } else if (dropSpinner.getSelectedItemPosition() <= 0) {
                    BasePage.showAlert(PrivateBusPassengerInfo.this, getResources().getString(StringResourceIds.plsseldrop), BusModuleDrawables.error);
                    dropSpinner.requestFocus();
                }else if(mobileNo.length() != 10){
                    BasePage.showAlert(PrivateBusPassengerInfo.this, getResources().getString(StringResourceIds.plsenterdigitmobno), BusModuleDrawables.error);
                    mobileEdit.requestFocus();
                }  else {
                    boolean isValid = validatePassengers();
                    if (!isValid) {
                        // This general alert appears on top of the field error or adult toast
                        // already raised inside validatePassengers.
                        BasePage.showAlert(PrivateBusPassengerInfo.this, "Please fill all detail", BusModuleDrawables.error);
                    } else {

                        // The spinner position indexes pickupPoints directly, because the adapter
                        // was built on that same list.
                        BoardingPoint pickup_data = pickupPoints.get(pickupSpinner.getSelectedItemPosition());
                        pickupId = pickup_data.getId();
                        pickupTime = pickup_data.getTime();
                        pickupName = pickup_data.getName();
                        pickupAddress = pickup_data.getAddress();
                        pickupLandmark = pickup_data.getLandmark();
                        Log.d("pick details", "id " + pickupId + "name" + pickupName + "time" + pickupTime);
                        BoardingPoint drop_data = dropPoints.get(dropSpinner.getSelectedItemPosition());
                        dropId = drop_data.getId();
                        dropTime = drop_data.getTime();
                        dropName = drop_data.getName();
                        Log.d("drop details", "id " + dropId + "name" + dropName + "time" + dropTime);
                        // Sends the temporary booking with the chosen points, the contact details,
                        // the comma-joined seat keys and the seat objects that now carry passenger
                        // data.
                        new BusBookingAsync(PrivateBusPassengerInfo.this, new OnTicketListLoaded() {
                            @Override
                            public void onLoaded(final ArrayList<BusSessionInfo> mDataset) {
                                // Status "0" marks a successful temporary booking. bookingId is
                                // kept because onDialogResult later sends it to confirm the
                                // booking or to release it on timeout.
                                if (com.norvalia.BeansLib.StatusHandler.getStatusCode().equals("0")) {
                                    // Only the first entry supplies bookingId and bookingRef,
                                    // while the whole list is passed on to the dialog. ticketCode
                                    // is read from a static on BusSessionInfo, not from the entry.
                                    BusSessionInfo info = mDataset.get(0);
                                    bookingId = info.getAgentCode();
                                    ticketCode = BusSessionInfo.getApiToken();
                                    bookingRef = info.getAgentName();

                                    showPassengerDialog(mDataset);

                                } else
                                    BasePage.showAlert(PrivateBusPassengerInfo.this, com.norvalia.BeansLib.StatusHandler.getStatusMessage(), BusModuleDrawables.error);
                            }
                        }, pickupId, pickupName, pickupTime, dropId, dropName, dropTime, mobileNo, email, passengerIds, seats, pickupAddress, pickupLandmark)
                                .start("TY_TemporaryBook");

                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the module's menu. The items are handled in onOptionsItemSelected.
        getMenuInflater().inflate(BusModuleMenus.menu_rt, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch returns true, including unmatched items, so no menu item is passed on to
        // the default handling.
        int id = item.getItemId();


        if (id == ViewIds.action_signout) {
            // Sign out is forwarded as a local broadcast on "drawer_menu", carrying the logout
            // label as "menu_name". Any receiver registered for that action does the work.
            Intent in = new Intent("drawer_menu");
            in.putExtra("menu_name", getResources().getString(StringResourceIds.btn_logout));
            LocalBroadcastManager.getInstance(this).sendBroadcast(in);

            return true;
        }

        if (id == ViewIds.action_recharge_status) {
            // The last recharge status is shown through a new BasePage instance, with this
            // activity as the context.
            BasePage bp = new BasePage();

            bp.showLastRecharge(this);


            return true;
        }
        if (id == android.R.id.home) {
            // The toolbar home button follows the same path as the back button and returns to the
            // bus list.
            onBackPressed();
            return true;
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes any progress indicator when the screen leaves the foreground.
        dismissProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapters and lists are cleared when the screen is destroyed, so a form left and
        // resumed keeps its pickup and drop lists.
        pickupAdapter.clear();
        dropAdapter.clear();
        pickupPoints = null;
        dropPoints = null;
    }


    /**
     * Reacts to a gender choice on one passenger row. It clears the gender errors and then
     * rechecks that row's name and age. If either check fails, both gender buttons are unchecked
     * and the field gets an error, so a gender stays selected only once name and age pass.
     */
    class GenderCheckListener implements RadioGroup.OnCheckedChangeListener {
        GenderCheckListener(Activity activity) {
        }

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            Log.i("Radio clicked", "==>" + i);
            RadioButton radioButton = (RadioButton) radioGroup.findViewById(i);
            radioButton.setChecked(true);

            RadioButton radioButtonMale = (RadioButton) radioGroup.findViewById(ViewIds.male);
            RadioButton radioButtonFemale = (RadioButton) radioGroup.findViewById(ViewIds.female);
            radioButtonMale.setError(null);
            radioButtonFemale.setError(null);
            // This is the row index stored by addPassengerRows. It must match the child position
            // in passengerContainer.
            int pos = (Integer) radioGroup.getTag();
            View v = passengerContainer.getChildAt(pos);

            EditText etName = (EditText) v.findViewById(ViewIds.etName);
            EditText etAge = (EditText) v.findViewById(ViewIds.etAge);
            if (etName.getText().toString().trim().length() < 3) {

                etName.setError(getString(StringResourceIds.plsentername));
                etName.requestFocus();
                radioButtonMale.setChecked(false);
                radioButtonFemale.setChecked(false);
            } else if (!UiUtils.isAlphabeticName(etName.getText().toString().trim())) {
                etName.setError(getString(StringResourceIds.msg_improper_name));
                etName.requestFocus();
                radioButtonMale.setChecked(false);
                radioButtonFemale.setChecked(false);

            }
            // The age check runs even after a name failure. When both fail, the age field is the
            // last one to request focus.
            if (etAge.getText().toString().trim().length() == 0 || Integer.parseInt(etAge.getText().toString().trim()) == 0) {
                etAge.setError(getString(StringResourceIds.msg_improper_age));
                radioButtonMale.setChecked(false);
                radioButtonFemale.setChecked(false);
                etAge.requestFocus();

            }


        }
    }

}
