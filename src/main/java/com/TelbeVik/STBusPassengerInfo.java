/*
 * Collects pickup and drop points, contact details, an ID proof and each passenger's name, age and
 * gender for the seats chosen earlier, then asks the server for a temporary booking. onCreate
 * reads the seat count and the comma-separated seat list from the launching intent, shows one
 * passenger block per seat, and starts loading route points and proof types into three spinners.
 * The book button checks every field in a fixed order and sends HRTC_TemporaryBook. On success it
 * opens TempBookingDialog, which reports back through onDialogResult to confirm the booking or to
 * release the seats on timeout. Passenger values are written into static AppConstants fields, and
 * request results are read from static StatusHandler and BusSessionInfo state.
 */
package com.TelbeVik;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.TelbeVik.Adapter.BoardingPointAdapter;
import com.TelbeVik.Adapter.DescriptionAdapter;
import com.TelbeVik.BusAsyncLib.RoutePointsTask;
import com.TelbeVik.BusAsyncLib.TempBookingRequest;
import com.TelbeVik.BusBeans.BoardingPoint;
import com.TelbeVik.BusBeans.BusSessionInfo;
import com.TelbeVik.BusInterfaces.OnSeatListLoaded;
import com.TelbeVik.BusInterfaces.OnTicketListLoaded;
import com.norvalia.AppConstants;
import com.norvalia.AsyncLib.CommonRequest;
import com.norvalia.AsyncLib.ProofListRequest;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.DescriptionItem;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.InterfaceLib.ResultListener;
import com.norvalia.InterfaceLib.ProofListCallback;
import com.norvalia.InterfaceLib.ResultCallback2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Passenger-details page for up to six seats. It gathers pickup and drop points, contact details,
 * an ID proof and per-passenger data, then places a temporary booking. It receives confirm and
 * timeout actions through onDialogResult.
 */
public class STBusPassengerInfo extends BasePage implements ResultListener
{
    /**
     * Passenger name and age fields for slots 1–6. They are looked up again inside each
     * validatePassengerN call rather than in onCreate, so they stay null until the book button is
     * first pressed.
     */
    EditText passengerName1, passengerName2, passengerName3, passengerName4, passengerName5, passengerName6;
    EditText passengerAge1, passengerAge2, passengerAge3, passengerAge4, passengerAge5, passengerAge6;
    EditText emailEdit, mobileEdit, idNumberEdit;

    /**
     * One container per passenger slot. onCreate hides all six, then shows only the first
     * seatCount of them.
     */
    LinearLayout passengerLayout1, passengerLayout2, passengerLayout3,
            passengerLayout4, passengerLayout5, passengerLayout6;

    /**
     * Each view shows the seat number for the matching passenger slot, filled from the split seat
     * list in onCreate.
     */
    TextView seatNumberView1, seatNumberView2, seatNumberView3,
            seatNumberView4, seatNumberView5, seatNumberView6;
    Button bookButton;

    /**
     * Comma-separated seat numbers from the intent. The whole string is sent unchanged as the last
     * argument of the temporary booking request.
     */
    String seatNumbers;
    /**
     * Number of seats being booked, defaulting to 1 when the intent has no value. The seat-number
     * display and the per-passenger check each handle only 1 to 6.
     */
    int seatCount;

    CheckBox termsCheckBox;
    TextView termsLink;
    Spinner pickupSpinner, dropSpinner, proofSpinner;
    /**
     * Copied from the chosen pickup and drop BoardingPoint entries on each book press, just before
     * they are sent with the temporary booking.
     */
    String pickupId, pickupName, pickupTime;
    String dropId, dropName, dropTime;
    String proofId;
    /**
     * Set from the first temporary-booking result and later passed as the token for the confirm
     * and timeout requests.
     */
    String blockId;
    String serviceCode;


    /**
     * Contact fields are read fresh from their EditTexts at the start of each book press.
     */
    String email, mobile, idNumber;

    /**
     * Used by loadProofs to read cached ID proof types before falling back to a network request.
     */
    DatabaseHelper dbHelper;
    DateFormat df = SimpleDateFormat.getDateInstance();
    /**
     * Pattern "E" formats a date as its short day-of-week name.
     */
    SimpleDateFormat simpleDate = new SimpleDateFormat("E");

    /**
     * Pickup and drop lists come from RoutePointsTask's static lists. Spinner positions index
     * straight into these lists, so a list and its adapter must keep the same order.
     */
    ArrayList<BoardingPoint> pickupPoints, dropPoints;
    /**
     * The same list backs proofAdapter, so a spinner position maps directly to an entry here.
     */
    ArrayList<DescriptionItem> proofList;
    BoardingPointAdapter pickupAdapter, dropAdapter;
    DescriptionAdapter proofAdapter;

    /**
     * Sends HRTC_ConfirmBook with apiToken, which is the blockId from the temporary booking, after
     * checking the network. The callback ignores its response string and reads the outcome from
     * the static StatusHandler. Code "0" leads to the book-another-bus prompt, and any other code
     * shows the server message as an error. Exceptions while building or starting the request are
     * only printed.
     */
    private void confirmBooking(Context context, String apiToken) {
        try {
            if (isNetworkConnected(this)) {
                CommonRequest objCommon = new CommonRequest(this, new ResultCallback2() {
                    @Override
                    public void onResult(String response) {
                        // The literal "0" is the success status code, as in the temporary booking
                        // callback.
                        if (StatusHandler.getStatusCode().equals("0")) {
                            showBookAnotherDialog(STBusPassengerInfo.this, StatusHandler.getStatusMessage());
                        } else {
                            showAlert(STBusPassengerInfo.this, StatusHandler.getStatusMessage(), BusModuleDrawables.error);
                        }
                    }
                }, apiToken, "");
                // The request header names the server action. Here the action flag passed to the
                // constructor is an empty string.
                objCommon.execute("HRTC_ConfirmBook");
            } else {
                showAlert(this, getResources().getString(StringResourceIds.checkinternet), BusModuleDrawables.error );
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens TempBookingDialog with the temporary booking results stored under the key "tempArray"
     * and shown with the fragment tag "dialog". The dialog's choice comes back to this activity
     * through onDialogResult.
     */
    public void showPassengerDialog(ArrayList<BusSessionInfo> tempArray) {
        FragmentManager fm = getFragmentManager();
        DialogFragment dialogFragment = new TempBookingDialog();
        Bundle args = new Bundle();
        args.putSerializable("tempArray", tempArray);
        dialogFragment.setArguments(args);
        dialogFragment.show(fm, "dialog");
    }

    /**
     * Runs a CommonRequest for the given header, token and action flag. On any result it moves to
     * the ticket booking page without checking StatusHandler. onDialogResult uses it for the
     * seat-block timeout with flag "2". Without a network it shows the no-internet alert and sends
     * nothing.
     */
    public void callService(Context context, String header, String apiToken, String actionFlag) {
        try {
            if (isNetworkConnected(this)) {
                CommonRequest objCommon = new CommonRequest(context, new ResultCallback2() {
                    @Override
                    public void onResult(String response) {
                        // The response is not inspected, so the user leaves this page whatever the
                        // server answered.
                        goToBookTicket();
                    }
                }, apiToken, actionFlag);
                objCommon.execute(header);
            } else {
                showAlert(context, getResources().getString(StringResourceIds.checkinternet), BusModuleDrawables.error);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens Bus_BookTicket and finishes this activity, so Back from the new page does not come
     * back here.
     */
    void goToBookTicket() {
        STBusPassengerInfo.this.startActivity(new Intent(STBusPassengerInfo.this, Bus_BookTicket.class));
        STBusPassengerInfo.this.finish();
    }

    /**
     * Reads slot 1's name and age into the static AppConstants fields before checking them, so
     * these values are stored even when the method returns false. It returns true only if both
     * strings are non-empty and one of the two gender radio buttons is checked. The gender string
     * comes from string resources, and it is written only when validation passes.
     */
    protected boolean validatePassenger1() {
        passengerName1 = (EditText) findViewById(ViewIds.bus_name1);
        passengerAge1 = (EditText) findViewById(ViewIds.bus_age1);

        AppConstants.passengerName1 = passengerName1.getText().toString();
        AppConstants.passengerAge1 = passengerAge1.getText().toString();

        final RadioButton rdMale = (RadioButton) findViewById(ViewIds.rdmale1);
        final RadioButton rdFemale = (RadioButton) findViewById(ViewIds.rdfemale1);
        // An empty string fails. Whitespace-only input has non-zero length and passes.
        if (AppConstants.passengerName1.length() == 0) {
            return false;
        }
        if (AppConstants.passengerAge1.length() == 0) {
            return false;
        }
        if (!rdMale.isChecked() && !rdFemale.isChecked()) {
            return false;
        }
        // With the earlier check passed, exactly one of the two is known to be checked, so the
        // else branch means female.
        if (rdMale.isChecked()) {
            AppConstants.passengerGender1 = getResources().getString(StringResourceIds.male);
        } else {
            AppConstants.passengerGender1 = getResources().getString(StringResourceIds.female);
        }
        return true;
    }

    /**
     * Same checks and side effects as validatePassenger1, for slot 2's views and AppConstants
     * fields.
     */
    protected boolean validatePassenger2() {
        passengerName2 = (EditText) findViewById(ViewIds.bus_name2);
        passengerAge2 = (EditText) findViewById(ViewIds.bus_age2);

        AppConstants.passengerName2 = passengerName2.getText().toString();
        AppConstants.passengerAge2 = passengerAge2.getText().toString();

        final RadioButton rdMale = (RadioButton) findViewById(ViewIds.rdmale2);
        final RadioButton rdFemale = (RadioButton) findViewById(ViewIds.rdfemale2);
        if (AppConstants.passengerName2.length() == 0) {
            return false;
        }
        if (AppConstants.passengerAge2.length() == 0) {
            return false;
        }
        if (!rdMale.isChecked() && !rdFemale.isChecked()) {
            return false;
        }
        if (rdMale.isChecked()) {
            AppConstants.passengerGender2 = getResources().getString(StringResourceIds.male);
        } else {
            AppConstants.passengerGender2 = getResources().getString(StringResourceIds.female);
        }
        return true;
    }

    /**
     * Same checks as validatePassenger1 for slot 3. The "<= 0" tests act like "== 0" because a
     * string length is never negative.
     */
    protected boolean validatePassenger3() {
        passengerName3 = (EditText) findViewById(ViewIds.bus_name3);
        passengerAge3 = (EditText) findViewById(ViewIds.bus_age3);
        AppConstants.passengerName3 = passengerName3.getText().toString();
        AppConstants.passengerAge3 = passengerAge3.getText().toString();

        final RadioButton rdMale = (RadioButton) findViewById(ViewIds.rdmale3);
        final RadioButton rdFemale = (RadioButton) findViewById(ViewIds.rdfemale3);
        if (AppConstants.passengerName3.length() <= 0) {
            return false;
        }
        if (AppConstants.passengerAge3.length() <= 0) {
            return false;
        }
        if (!rdMale.isChecked() && !rdFemale.isChecked()) {
            return false;
        }
        if (rdMale.isChecked()) {
            AppConstants.passengerGender3 = getResources().getString(StringResourceIds.male);
        } else {
            AppConstants.passengerGender3 = getResources().getString(StringResourceIds.female);
        }
        return true;
    }

    /**
     * Same checks as validatePassenger3, for slot 4's views and AppConstants fields.
     */
    protected boolean validatePassenger4() {
        passengerName4 = (EditText) findViewById(ViewIds.bus_name4);
        passengerAge4 = (EditText) findViewById(ViewIds.bus_age4);
        AppConstants.passengerName4 = passengerName4.getText().toString();
        AppConstants.passengerAge4 = passengerAge4.getText().toString();

        final RadioButton rdMale = (RadioButton) findViewById(ViewIds.rdmale4);
        final RadioButton rdFemale = (RadioButton) findViewById(ViewIds.rdfemale4);
        if (AppConstants.passengerName4.length() <= 0) {
            return false;
        }
        if (AppConstants.passengerAge4.length() <= 0) {
            return false;
        }
        if (!rdMale.isChecked() && !rdFemale.isChecked()) {
            return false;
        }
        if (rdMale.isChecked()) {
            AppConstants.passengerGender4 = getResources().getString(StringResourceIds.male);
        } else {
            AppConstants.passengerGender4 = getResources().getString(StringResourceIds.female);
        }
        return true;
    }

    /**
     * Same checks as validatePassenger3, for slot 5's views and AppConstants fields.
     */
    protected boolean validatePassenger5() {
        passengerName5 = (EditText) findViewById(ViewIds.bus_name5);
        passengerAge5 = (EditText) findViewById(ViewIds.bus_age5);
        AppConstants.passengerName5 = passengerName5.getText().toString();
        AppConstants.passengerAge5 = passengerAge5.getText().toString();

        final RadioButton rdMale = (RadioButton) findViewById(ViewIds.rdmale5);
        final RadioButton rdFemale = (RadioButton) findViewById(ViewIds.rdfemale5);
        if (AppConstants.passengerName5.length() <= 0) {
            return false;
        }
        if (AppConstants.passengerAge5.length() <= 0) {
            return false;

        }
        if (!rdMale.isChecked() && !rdFemale.isChecked()) {
            return false;
        }
        if (rdMale.isChecked()) {
            AppConstants.passengerGender5 = getResources().getString(StringResourceIds.male);
        } else {
            AppConstants.passengerGender5 = getResources().getString(StringResourceIds.female);
        }
        return true;
    }

    /**
     * Same checks as validatePassenger3, for slot 6's views and AppConstants fields.
     */
    protected boolean validatePassenger6() {
        passengerName6 = (EditText) findViewById(ViewIds.bus_name6);
        passengerAge6 = (EditText) findViewById(ViewIds.bus_age6);
        AppConstants.passengerName6 = passengerName6.getText().toString();
        AppConstants.passengerAge6 = passengerAge6.getText().toString();

        final RadioButton rdMale = (RadioButton) findViewById(ViewIds.rdmale6);
        final RadioButton rdFemale = (RadioButton) findViewById(ViewIds.rdfemale6);
        if (AppConstants.passengerName6.length() <= 0) {
            return false;
        }
        if (AppConstants.passengerAge6.length() <= 0) {
            return false;
        }
        if (!rdMale.isChecked() && !rdFemale.isChecked()) {
            return false;
        }
        if (rdMale.isChecked()) {
            AppConstants.passengerGender6 = getResources().getString(StringResourceIds.male);
        } else {
            AppConstants.passengerGender6 = getResources().getString(StringResourceIds.female);
        }
        return true;
    }

    /**
     * Fills the proof spinner from the local proof-details table when it has any rows. Otherwise
     * it requests HRTC_GetIDProofList, using "PRID" and "PRNM" as the id and name keys, and fills
     * the spinner from that callback. Each row maps the "ID" and "ProofName" columns to a
     * DescriptionItem in table order. The book handler treats spinner position 0 as no choice, so
     * the first item here acts as the placeholder.
     */
    public void loadProofs() {
        Cursor cursor = dbHelper.selectAll(DatabaseHelper.proofDetailsTable);
        proofList = new ArrayList<>();
        // A null cursor and an empty table are treated alike: both fall through to the network
        // request.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do{
                String proofName = cursor.getString(cursor.getColumnIndex("ProofName"));
                int proofId = cursor.getInt(cursor.getColumnIndex("ID"));
                DescriptionItem desc = new DescriptionItem();
                desc.setId(proofId);
                desc.setName(proofName);
                proofList.add(desc);
            } while (cursor.moveToNext());
            // The adapter is set once, after the loop finishes, with the complete list.
            setProofList(proofList);
        } else {
            try {
                new ProofListRequest(this, new ProofListCallback() {
                    @Override
                    public void onLoaded(ArrayList<DescriptionItem> proofList) {
                        // The field is replaced with the callback's list so that the book
                        // handler's proofList.get matches what the spinner shows.
                        STBusPassengerInfo.this.proofList = proofList;
                        setProofList(proofList);
                    }
                }, "PRID", "PRNM").sendRequest("HRTC_GetIDProofList");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The cursor is closed in both branches. In the network branch it is closed right after
        // the request is sent.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Builds a new adapter on each call, replacing any earlier one, so the spinner always reflects
     * the latest list.
     */
    public void setProofList(ArrayList<DescriptionItem> proofList) {
        proofAdapter = new DescriptionAdapter(this, R.layout.listview_raw, proofList);
        proofSpinner.setAdapter(proofAdapter);
    }

    /**
     * Order matters here. The views must be bound before the route-point callback and loadProofs
     * set adapters on the spinners, and the seat switch needs the layouts and seat views already
     * found.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buspassengerinfo);

        Intent intent = getIntent();
        // When the intent has no seat-count extra, the value defaults to 1 and one passenger block
        // is shown.
        seatCount = intent.getIntExtra(AppConstants.seatCountKey, 1);
        seatNumbers = intent.getStringExtra(AppConstants.selectedSeatsKey);
        initPage();

        pickupSpinner = (Spinner) findViewById(ViewIds.edit_pickupSpinner);
        dropSpinner = (Spinner) findViewById(ViewIds.edit_dropSpinner);
        proofSpinner = (Spinner) findViewById(ViewIds.proofSpinner);

        passengerLayout1 = (LinearLayout) findViewById(ViewIds.bus_passenger_detail_1);
        passengerLayout2 = (LinearLayout) findViewById(ViewIds.bus_passenger_detail_2);
        passengerLayout3 = (LinearLayout) findViewById(ViewIds.bus_passenger_detail_3);
        passengerLayout4 = (LinearLayout) findViewById(ViewIds.bus_passenger_detail_4);
        passengerLayout5 = (LinearLayout) findViewById(ViewIds.bus_passenger_detail_5);
        passengerLayout6 = (LinearLayout) findViewById(ViewIds.bus_passenger_detail_6);

        bookButton = (Button) findViewById(ViewIds.btn_booking1);

        termsCheckBox = (CheckBox) findViewById(ViewIds.chkRem);
        AlertDialog.Builder alertDlg;
        alertDlg = new AlertDialog.Builder(this);

        seatNumberView1 = (TextView) findViewById(ViewIds.seatno1);
        seatNumberView2 = (TextView) findViewById(ViewIds.seatno2);
        seatNumberView3 = (TextView) findViewById(ViewIds.seatno3);
        seatNumberView4 = (TextView) findViewById(ViewIds.seatno4);
        seatNumberView5 = (TextView) findViewById(ViewIds.seatno5);
        seatNumberView6 = (TextView) findViewById(ViewIds.seatno6);

        termsLink = (TextView) findViewById(ViewIds.termcondition);

        final RadioGroup radioGroup1 = (RadioGroup) findViewById(ViewIds.radioGroup1);
        final RadioGroup radioGroup2 = (RadioGroup) findViewById(ViewIds.radioGroup2);
        final RadioGroup radioGroup3 = (RadioGroup) findViewById(ViewIds.radioGroup3);
        final RadioGroup radioGroup4 = (RadioGroup) findViewById(ViewIds.radioGroup4);
        final RadioGroup radioGroup5 = (RadioGroup) findViewById(ViewIds.radioGroup5);
        final RadioGroup radioGroup6 = (RadioGroup) findViewById(ViewIds.radioGroup6);

        emailEdit = (EditText) findViewById(ViewIds.bus_emailid);
        mobileEdit = (EditText) findViewById(ViewIds.bus_mobno);
        idNumberEdit = (EditText) findViewById(ViewIds.bus_idno);

        // All blocks start hidden, and the seat switch below re-shows only the first seatCount of
        // them.
        passengerLayout1.setVisibility(View.GONE);
        passengerLayout2.setVisibility(View.GONE);
        passengerLayout3.setVisibility(View.GONE);
        passengerLayout4.setVisibility(View.GONE);
        passengerLayout5.setVisibility(View.GONE);
        passengerLayout6.setVisibility(View.GONE);

        // The helper must exist before loadProofs, which is called below and reads from it at
        // once.
        dbHelper = new DatabaseHelper(this);

        try {
            // Requests pickup and drop points for the chosen route, cities, journey date and
            // times. "POID", "PONM" and "POTM" are the id, name and time keys. The callback
            // ignores its seatList argument and reads the static lists that RoutePointsTask holds.
            RoutePointsTask task = new RoutePointsTask(this, new OnSeatListLoaded() {
                @Override
                public void onLoaded(ArrayList<BoardingPoint> seatList) {
                    STBusPassengerInfo.this.pickupPoints = RoutePointsTask.pickupPoints;
                    STBusPassengerInfo.this.dropPoints = RoutePointsTask.dropPoints;
                    // Adapters are attached only when both lists are non-empty. If either list is
                    // empty, neither spinner gets an adapter, and the book handler's position
                    // check then stops any booking.
                    if(pickupPoints.size() > 0 && dropPoints.size() > 0) {
                        pickupAdapter = new BoardingPointAdapter(STBusPassengerInfo.this, R.layout.pick_drop_spinner_row, pickupPoints);
                        pickupSpinner.setAdapter(pickupAdapter);
                        dropAdapter = new BoardingPointAdapter(STBusPassengerInfo.this, R.layout.pick_drop_spinner_row, dropPoints);
                        dropSpinner.setAdapter(dropAdapter);
                    }
                }
            }, AppConstants.rid,
                    "" + AppConstants.fromCityId, "" + AppConstants.toCityId,
                    formatDate(AppConstants.journeyDate),
                    AppConstants.selectedDepartureTime, AppConstants.selectedArrivalTime,
                    "POID", "PONM", "POTM");
            task.start("HRTC_GetPickupDropoffPoints");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Proof loading starts after the route request, and the two fill different spinners
        // without depending on each other.
        loadProofs();
        // The switch below reads seatArray[0] up to seatArray[seatCount-1], so seatArray needs at
        // least seatCount entries. Setup stops after the mismatch alert when seatArray is too short.
        String seatArray[] = seatNumbers.split(",");
        // With "A1,A2,A3" and seatCount 2, the lengths differ, so the alert shows but setup goes
        // on and seats A1 and A2 are displayed. With "A1" and seatCount 2, setup returns, and no
        // passenger block or click listener is set.
        if(seatArray.length != seatCount) {
            showAlert(this, "Total Seat not match", BusModuleDrawables.error);
            if (seatArray.length < seatCount) {
                return;
            }
        }
        // Each case shows blocks 1 through seatCount and copies the seat labels in order. A
        // seatCount outside 1–6 matches no case, so every block stays hidden.
        switch (seatCount) {
            case 1 :
                passengerLayout1.setVisibility(View.VISIBLE);
                seatNumberView1.setText("" + seatArray[0]);
                break;
            case 2 :
                passengerLayout1.setVisibility(View.VISIBLE);
                passengerLayout2.setVisibility(View.VISIBLE);
                seatNumberView1.setText("" + seatArray[0]);
                seatNumberView2.setText("" + seatArray[1]);
                break;
            case 3 :
                passengerLayout1.setVisibility(View.VISIBLE);
                passengerLayout2.setVisibility(View.VISIBLE);
                passengerLayout3.setVisibility(View.VISIBLE);
                seatNumberView1.setText("" + seatArray[0]);
                seatNumberView2.setText("" + seatArray[1]);
                seatNumberView3.setText("" + seatArray[2]);
                break;
            case 4 :
                passengerLayout1.setVisibility(View.VISIBLE);
                passengerLayout2.setVisibility(View.VISIBLE);
                passengerLayout3.setVisibility(View.VISIBLE);
                passengerLayout4.setVisibility(View.VISIBLE);
                seatNumberView1.setText("" + seatArray[0]);
                seatNumberView2.setText("" + seatArray[1]);
                seatNumberView3.setText("" + seatArray[2]);
                seatNumberView4.setText("" + seatArray[3]);
                break;
            case 5 :
                passengerLayout1.setVisibility(View.VISIBLE);
                passengerLayout2.setVisibility(View.VISIBLE);
                passengerLayout3.setVisibility(View.VISIBLE);
                passengerLayout4.setVisibility(View.VISIBLE);
                passengerLayout5.setVisibility(View.VISIBLE);
                seatNumberView1.setText("" + seatArray[0]);
                seatNumberView2.setText("" + seatArray[1]);
                seatNumberView3.setText("" + seatArray[2]);
                seatNumberView4.setText("" + seatArray[3]);
                seatNumberView5.setText("" + seatArray[4]);
                break;
            case 6 :
                passengerLayout1.setVisibility(View.VISIBLE);
                passengerLayout2.setVisibility(View.VISIBLE);
                passengerLayout3.setVisibility(View.VISIBLE);
                passengerLayout4.setVisibility(View.VISIBLE);
                passengerLayout5.setVisibility(View.VISIBLE);
                passengerLayout6.setVisibility(View.VISIBLE);
                seatNumberView1.setText("" + seatArray[0]);
                seatNumberView2.setText("" + seatArray[1]);
                seatNumberView3.setText("" + seatArray[2]);
                seatNumberView4.setText("" + seatArray[3]);
                seatNumberView5.setText("" + seatArray[4]);
                seatNumberView6.setText("" + seatArray[5]);
                break;
        }

        // Opens baseUrl in whatever app handles ACTION_VIEW for that URI.
        termsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( baseUrl ) );
                startActivity( browse );
            }
        });

        // Checks fields in a fixed order and stops at the first failure with one alert: terms,
        // pickup, drop, email presence and format, mobile presence and length, proof, ID number,
        // then passengers. All six passenger validators run before any check. Only after every
        // check passes does it send the temporary booking request.
        bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                email = emailEdit.getText().toString();
                idNumber = idNumberEdit.getText().toString();
                mobile = mobileEdit.getText().toString();

                // The email format result is computed here, but it is only reported after the
                // empty-email check, so an empty field gets the "enter email" message.
                Boolean isMailFilled = BasePage.isValidEmail(email);

                // Every slot is validated, including hidden ones, and each call overwrites its
                // AppConstants entries. Only the first seatCount results are looked at later.
                boolean validate1 = validatePassenger1();
                boolean validate2 = validatePassenger2();
                boolean validate3 = validatePassenger3();
                boolean validate4 = validatePassenger4();
                boolean validate5 = validatePassenger5();
                boolean validate6 = validatePassenger6();

                // The terms check comes first, so an unchecked box hides every other validation
                // message.
                if (!termsCheckBox.isChecked()) {
                    showAlert(STBusPassengerInfo.this, getResources().getString(StringResourceIds.termcondi), BusModuleDrawables.error);
                    return;
                }
                // Position 0 counts as no selection. When no adapter is attached, the position is
                // negative and fails the same way.
                if((pickupSpinner.getSelectedItemPosition()) <= 0){
                    showAlert(STBusPassengerInfo.this, getResources().getString(StringResourceIds.plsselpickup), BusModuleDrawables.error);
                    return;
                }
                if((dropSpinner.getSelectedItemPosition()) <= 0){
                    showAlert(STBusPassengerInfo.this, getResources().getString(StringResourceIds.plsseldrop), BusModuleDrawables.error);
                    return;
                }
                if (email.length() <= 0) {
                    showAlert(STBusPassengerInfo.this, getResources().getString(StringResourceIds.plsenteremail), BusModuleDrawables.error);
                    emailEdit.requestFocus();
                    return;
                }
                if (!isMailFilled) {
                    showAlert(STBusPassengerInfo.this, getResources().getString(StringResourceIds.plsenteremailformat), BusModuleDrawables.error);
                    return;
                }
                if (mobile.length() <= 0) {
                    showAlert(STBusPassengerInfo.this, getResources().getString(StringResourceIds.plsentermobileno), BusModuleDrawables.error);
                    mobileEdit.requestFocus();
                    return;
                }
                // The length must be exactly 10 characters. For example, a 9-character entry is
                // rejected. Digits are not checked here.
                if (mobile.length() != 10) {
                    showAlert(STBusPassengerInfo.this, getResources().getString(StringResourceIds.plsenterdigitmobno), BusModuleDrawables.error);
                    mobileEdit.requestFocus();
                    return;
                }
                // As with pickup and drop, position 0 of the proof spinner counts as not chosen.
                if((proofSpinner.getSelectedItemPosition()) <= 0){
                    showAlert(STBusPassengerInfo.this, getResources().getString(StringResourceIds.plsselid), BusModuleDrawables.error);
                    return;
                }
                if (idNumber.length() <= 0) {
                    showAlert(STBusPassengerInfo.this, getResources().getString(StringResourceIds.plsenteridno), BusModuleDrawables.error);
                    idNumberEdit.requestFocus();
                    return;
                }
                // Requires the first seatCount validators to have passed. For seatCount 3, slot 4
                // may be empty and still pass, since validate4 is never read. A seatCount above 6
                // skips this check entirely.
                if (seatCount == 1) {
                    if (!validate1) {
                        showAlert(STBusPassengerInfo.this, getResources().getString(StringResourceIds.plsenteralldetail) , BusModuleDrawables.error );
                        return;
                    }
                } else if (seatCount == 2) {
                    if (!validate1 || !validate2) {
                        showAlert(STBusPassengerInfo.this, getResources().getString(StringResourceIds.plsenteralldetail) , BusModuleDrawables.error );
                        return;
                    }
                } else if (seatCount == 3) {
                    if (!validate1 || !validate2 || !validate3) {
                        showAlert(STBusPassengerInfo.this, getResources().getString(StringResourceIds.plsenteralldetail) , BusModuleDrawables.error );
                        return;
                    }
                } else if (seatCount == 4) {
                    if (!validate1 || !validate2 || !validate3 || !validate4) {
                        showAlert(STBusPassengerInfo.this, getResources().getString(StringResourceIds.plsenteralldetail) , BusModuleDrawables.error );
                        return;
                    }
                } else if (seatCount == 5) {
                    if (!validate1 || !validate2 || !validate3 || !validate4
                            || !validate5) {
                        showAlert(STBusPassengerInfo.this, getResources().getString(StringResourceIds.plsenteralldetail) , BusModuleDrawables.error );
                        return;
                    }
                } else if (seatCount == 6) {
                    if (!validate1 || !validate2 || !validate3 || !validate4
                            || !validate5 || !validate6) {
                        showAlert(STBusPassengerInfo.this, getResources().getString(StringResourceIds.plsenteralldetail) , BusModuleDrawables.error );
                        return;
                    }
                }

                // The spinner position is used directly as the list index, which relies on the
                // adapter showing pickupPoints in list order.
                BoardingPoint pickup = pickupPoints.get(pickupSpinner.getSelectedItemPosition());
                pickupId = pickup.getId();
                pickupName = pickup.getName();
                pickupTime = pickup.getTime();
                Log.d("pick details", "id " + pickupId + "name" + pickupName + "time" + pickupTime);
                BoardingPoint dropPoint = dropPoints.get(dropSpinner.getSelectedItemPosition());
                dropId = dropPoint.getId();
                dropName = dropPoint.getName();
                dropTime = dropPoint.getTime();
                Log.d("drop details", "id " + dropId + "name" + dropName + "time" + dropTime);
                // The proof id is sent as text, built by joining it to an empty string.
                DescriptionItem proof = proofList.get(proofSpinner.getSelectedItemPosition());
                proofId = "" + proof.getId();
                String proofName = proof.getName();
                Log.d("proof details", "id " + proofId + "name" + proofName);

                // Sends pickup, drop, contact, proof and seat data to HRTC_TemporaryBook. The
                // callback reads the outcome from StatusHandler and not from the list it receives.
                new TempBookingRequest(STBusPassengerInfo.this, new OnTicketListLoaded() {
                    @Override
                    public void onLoaded(ArrayList<BusSessionInfo> tempArray) {
                        // On success the result list must have at least one entry, because entry 0
                        // is read without a size check.
                        if (StatusHandler.getStatusCode().equals("0")) {
                            BusSessionInfo temp = tempArray.get(0);
                            // The agent code from the first temporary-booking entry is kept as
                            // blockId. onDialogResult later passes it as the token for both the confirm
                            // and the seat-block-timeout requests.
                            blockId = temp.getAgentCode();
                            // The API token is read from static BusSessionInfo state after the
                            // request completes.
                            serviceCode = BusSessionInfo.getApiToken();
                            showPassengerDialog(tempArray);
                        } else {
                            showAlert(STBusPassengerInfo.this, StatusHandler.getStatusMessage(),  BusModuleDrawables.error );
                        }
                    }
                }, pickupId, pickupName, pickupTime, dropId, dropName, dropTime, mobile, email, proofId, idNumber, seatNumbers ).startBooking("HRTC_TemporaryBook");
            }
        });
    }

    /**
     * Appends a question to the server message and shows a dialog that cannot be cancelled. Yes
     * goes to the ticket booking page through goToBookTicket. No only closes the dialog, leaving
     * the user on this page.
     */
    public void showBookAnotherDialog(Context context, String message) {
        try {
            AlertDialog.Builder alertDlg;
            alertDlg = new AlertDialog.Builder(context);
            // For example, a message "Booked" becomes "Booked", a blank line, and then " Do you
            // want to book another bus?".
            message = message+"\n \n Do you want to book another bus?";

            alertDlg.setMessage(message).setTitle(ApiConfig.getAppName()).setIcon(BusModuleDrawables.success).setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    goToBookTicket();
                }
            }).setNegativeButton("No",new DialogInterface.OnClickListener() {
                // Empty on purpose: the dialog closes by default when a button is pressed, and
                // nothing else happens.
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            AlertDialog aldLogout = alertDlg.create();
            aldLogout.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called back by TempBookingDialog. Confirm sends HRTC_ConfirmBook with blockId. Cancel does
     * nothing, so the user stays on this page. Timeout sends HRTC_SeatBlockTimeOut with action
     * flag "2" and then goes to the booking page. Any other code is ignored.
     */
    @Override
    public void onDialogResult(int actionCode) {
        if(actionCode == AppConstants.confirmBooking) {
            confirmBooking(this, blockId);
        } else if(actionCode == AppConstants.cancelBooking) {
        } else if(actionCode == AppConstants.seatBlockTimeoutAction) {
            callService(this, "HRTC_SeatBlockTimeOut", blockId, "2");
        }
    }


    /**
     * Clears the three spinner adapters, opens STBusList and finishes, so Back always returns to
     * the bus list as a new activity. super.onBackPressed() runs first, before the adapters are
     * cleared.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        if (pickupAdapter != null) {
            pickupAdapter.clear();
        }
        if (dropAdapter != null) {
            dropAdapter.clear();
        }
        if (proofAdapter != null) {
            proofAdapter.clear();
        }
        // The bus list is started explicitly rather than relying on the back stack, and finish()
        // makes sure this page does not stay underneath it.
        startActivity(new Intent( STBusPassengerInfo.this, STBusList.class) );
        finish();
    }

    /**
     * Inflates the module's shared menu, and returning true makes it visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(BusModuleMenus.menu_rt, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        // The handler returns true for every item, including ones matched by neither branch.
        int id = item.getItemId();

        // Sign-out sends a local "drawer_menu" broadcast with the logout label as "menu_name". A
        // receiver registered for that action decides what follows.
        if (id == ViewIds.action_signout)
        {
            Intent intent = new Intent("drawer_menu");
//add data
            intent.putExtra("menu_name", getResources().getString(StringResourceIds.btn_logout) );
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        if (id == ViewIds.action_recharge_status)
        {
            // A separate BasePage instance is created only to call showLastRecharge with this
            // activity as the context.
            BasePage objNew = new BasePage();
            objNew.showLastRecharge(this);
        }

        return true;
    }

    /**
     * Dismissing the shared progress indicator on pause keeps it from staying on screen while
     * another page or dialog takes the foreground.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        BasePage.dismissProgress();
    }
}
