/*
 * Drives the private-bus screens end to end under Robolectric. Each test opens the bus home screen
 * through BusHome, taps a tile or starts an activity, then checks both the screens and the
 * requests the backend rule recorded. Replies arrive asynchronously, so each step waits with
 * BusHome.until for one of three things: a started activity, the dialog fragment tagged "dialog",
 * or an alert text. Screens are chained by hand: the next started intent is built into a new
 * activity, and its result is fed back with receiveResult. Backend data is seeded and read through
 * BusActions.data() and backend.store(), and lastCall finds the newest request of an action.
 */
package com.TelbeVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.TelbeVik.BusAsyncLib.BusRouteAsync;
import com.TelbeVik.BusBeans.BusTicketInfo;
import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CityBean;
import com.norvalia.HelperLib.DatabaseHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import backend.BackendRule;
import backend.BusActions;
import backend.Call;

/**
 * The private-bus jobs from the bus home screen ({@link BusHome}) against the backend stand-in:
 * city sync, booking, ticket status, cancelling, and the two reports.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateBusJobsTest {
    /**
     * JUnit builds a new test instance per method, so each test gets its own BackendRule. The
     * request log and member balances asserted below come from its store.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Two-digit day and month with a four-digit year: the form the journey requests carry in JD
     * and the one ticket dates are shown in.
     */
    private static final DateTimeFormatter JD = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    @Test
    public void firstEntryLoadsTheCitiesAndTheSyncTileFetchesTheNewOnes() {
        BusHome home = BusHome.open();
        DatabaseHelper db = new DatabaseHelper(home.screen);
        Cursor cities = db.selectAll(DatabaseHelper.privateCityTable);
        // Opening the home screen already ran the first sync, so the private table holds the
        // backend's seeded cities, the first with id 101.
        assertEquals(8, cities.getCount());
        cities.moveToFirst();
        assertEquals(101, cities.getInt(cities.getColumnIndex("CityID")));
        assertEquals("Ahmedabad", cities.getString(cities.getColumnIndex("CityName")));

        // the state-bus city table is another list: the private sync leaves it as it is
        CityBean shimla = new CityBean();
        // Filling the state-bus table proves below that the private sync touches only its own
        // table.
        shimla.setCityId(1);
        shimla.setCityName("Shimla");
        db.insertCities(DatabaseHelper.stCityTable, new ArrayList<>(Collections.singletonList(shimla)));
        // One city added to the backend gives the next sync exactly one new row to fetch.
        BusActions.City nashik = new BusActions.City();
        nashik.PID = "109";
        nashik.PNM = "Nashik";
        BusActions.data().cities.add(nashik);

        home.tap(BusHome.SYNC);
        BusHome.until(() -> "City synced Sucessfully".equals(alertMessage()));
        // The sync request must carry PID 108. The one new city then takes the count from 8 to 9
        // and becomes the latest row.
        assertEquals("108", lastCall("TY_SyncPlaceList").get("PID"));
        assertEquals(9, db.selectAll(DatabaseHelper.privateCityTable).getCount());
        Cursor latest = db.getLatestCity(DatabaseHelper.privateCityTable);
        latest.moveToFirst();
        assertEquals("Nashik", latest.getString(latest.getColumnIndex("CityName")));
        // The state-bus table still holds only the one row inserted above.
        assertEquals(1, db.selectAll(DatabaseHelper.stCityTable).getCount());
    }

    @Test
    public void bookTwoSeatsOnTomorrowsSleeperAndConfirmFromTheWallet() {
        BusHome home = BusHome.open();
        home.tap(BusHome.BOOK);
        // The BOOK tile only records the started intent; the test builds that activity itself.
        Intent bookIntent = shadowOf(home.screen).getNextStartedActivity();
        PrivateBusBookTicket book = Robolectric.buildActivity(PrivateBusBookTicket.class, bookIntent).setup().get();

        // from: no favourites yet; search, star and pick Ahmedabad
        Bus_City_search search = openCitySearch(book, ViewIds.fromcityLayout);
        // Before any typing the list shows favourites only.
        ListView cityList = search.findViewById(ViewIds.searchCitylist);
        assertEquals(0, cityList.getAdapter().getCount());
        ((EditText) search.findViewById(ViewIds.searchCity)).setText("Ahm");
        // Typing "Ahm" filters the list down to one row.
        View row = cityList.getAdapter().getView(0, null, cityList);
        assertEquals(1, cityList.getAdapter().getCount());
        assertEquals("Ahmedabad", text(row, ViewIds.cityName));
        // The star marks Ahmedabad as a favourite, which the to-city search then lists first.
        row.findViewById(ViewIds.city_image).performClick();
        pickCity(book, search, 0);
        assertEquals("Ahmedabad", text(book, ViewIds.fromCity));

        // to: the favourite is offered first; search and pick Mumbai
        search = openCitySearch(book, ViewIds.toLayout);
        // This second search opens with the favourite already offered.
        cityList = search.findViewById(ViewIds.searchCitylist);
        assertEquals("Ahmedabad", text(cityList.getAdapter().getView(0, null, cityList), ViewIds.cityName));
        ((EditText) search.findViewById(ViewIds.searchCity)).setText("Mum");
        assertEquals("Mumbai", text(cityList.getAdapter().getView(0, null, cityList), ViewIds.cityName));
        pickCity(book, search, 0);
        assertEquals("Mumbai", text(book, ViewIds.toCity));

        // the date: the day after tomorrow from the calendar, then the "tomorrow" button
        LocalDate tomorrow = LocalDate.now().plusDays(1), dayAfter = tomorrow.plusDays(1);
        // The date layout starts the calendar picker; its intent is built into an activity below.
        book.findViewById(ViewIds.dateLayout).performClick();
        Intent calendarIntent = shadowOf(book).getNextStartedActivity();
        BusCalendarActivity calendar = Robolectric.buildActivity(BusCalendarActivity.class, calendarIntent).setup().get();
        GridView days = calendar.findViewById(ViewIds.calendar_grid);
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy");
        // Scans the grid for the cell formatted the same as the day after tomorrow. Both sides use
        // dd/MM/yyyy, so a Date and a LocalDate compare as text.
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            if (day.format((Date) days.getAdapter().getItem(i)).equals(dayAfter.format(JD))) {
                days.performItemClick(null, i, i);
                break;
            }
        }
        // The picker's result is delivered to the form by hand.
        shadowOf(book).receiveResult(calendarIntent, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        // The form shows the date in the default locale's medium date format, which shown()
        // reproduces.
        assertEquals(shown(dayAfter), text(book, ViewIds.bus_date));
        book.findViewById(ViewIds.btnTomorrow).performClick();
        assertEquals(shown(tomorrow), text(book, ViewIds.bus_date));

        // search: the bus list, earliest departure first; the fare button puts the dearest first
        book.findViewById(ViewIds.btnsearchBus).performClick();
        // The bus list is started only after the routes reply arrives, so the wait is on the
        // started intent.
        BusHome.until(() -> shadowOf(book).peekNextStartedActivity() != null);
        // The routes request carries the two ids picked (101 and 102). Its JD is tomorrow, because
        // the tomorrow button replaced the calendar pick.
        Call routes = lastCall("TY_GetAvailableRoutes");
        assertEquals("101", routes.get("FC"));
        assertEquals("102", routes.get("TC"));
        assertEquals(tomorrow.format(JD), routes.get("JD"));
        PrivateBusList list = Robolectric.buildActivity(PrivateBusList.class, shadowOf(book).getNextStartedActivity()).setup().get();
        ListView buses = list.findViewById(ViewIds.bus_list);
        // The count depends on tomorrow's weekday; see busesOn.
        assertEquals(busesOn(tomorrow), buses.getAdapter().getCount());
        assertEquals("Patel Tours", text(buses.getAdapter().getView(0, null, buses), ViewIds.routeName));
        // After the fare sort, row 0 moves from the earliest departure to the 650 fare bus.
        list.findViewById(ViewIds.fareButton).performClick();
        View dearest = buses.getAdapter().getView(0, null, buses);
        assertEquals("Shree Travels", text(dearest, ViewIds.routeName));
        assertEquals("Rs. 650", text(dearest, ViewIds.fare));
        assertEquals("20 Seats Left", text(dearest, ViewIds.seatAvaibility));

        // the arrows step the date a day and load its buses
        TextView header = list.findViewById(ViewIds.calendar_date_display);
        // Each arrow refetches the routes for the new day, so both the JD sent and the row count
        // follow the day shown.
        list.findViewById(ViewIds.calendar_next_button).performClick();
        BusHome.until(() -> header.getText().toString().equals(shown(dayAfter)));
        assertEquals(dayAfter.format(JD), lastCall("TY_GetAvailableRoutes").get("JD"));
        assertEquals(busesOn(dayAfter), buses.getAdapter().getCount());
        list.findViewById(ViewIds.calendar_prev_button).performClick();
        BusHome.until(() -> header.getText().toString().equals(shown(tomorrow)));

        // the sleeper's seat layout
        int sleeper = 0;
        // The sleeper's row is found by name rather than by an assumed position after the day was
        // stepped forward and back.
        while (!"Shree Travels".equals(text(buses.getAdapter().getView(sleeper, null, buses), ViewIds.routeName))) {
            sleeper++;
        }
        // The row tap fetches the seat layout first and starts the seat screen only once it has
        // arrived.
        buses.performItemClick(null, sleeper, sleeper);
        BusHome.until(() -> shadowOf(list).peekNextStartedActivity() != null);
        // The layout request names the route (RID 501), its layout (LID 11) and tomorrow's date.
        Call layout = lastCall("TY_GetBusLayout");
        assertEquals("11", layout.get("LID"));
        assertEquals("501", layout.get("RID"));
        assertEquals(tomorrow.format(JD), layout.get("JD"));
        PrivateBusSeatLayout seats = Robolectric.buildActivity(PrivateBusSeatLayout.class, shadowOf(list).getNextStartedActivity()).setup().get();

        // six seats at most; then the lower L1 and the upper U1 are kept
        for (int i = 1; i <= 6; i++) {
            // L1 to L6 fill the six-seat cap.
            seat(seats, "L" + i).performClick();
        }
        // Switches the map to the upper deck.
        seats.findViewById(ViewIds.upper).performClick();
        seat(seats, "U1").performClick();
        // The seventh tap, on U1, is refused with this toast and U1 stays unselected.
        assertEquals("You can select maximum of 6 seats.", ShadowToast.getTextOfLatestToast());
        // Tapping L2 to L6 again deselects them, leaving only L1 selected and room for U1.
        for (int i = 2; i <= 6; i++) {
            seat(seats, "L" + i).performClick();
        }
        seat(seats, "U1").performClick();
        // The selected seats are listed comma-separated, lower deck first.
        assertEquals("L1, U1", text(seats, ViewIds.selectedSeatsTextView));
        // The total is the sum of the kept seats' fares: L1 at 700, as the hold below sends it,
        // plus U1 at 650 makes 1350.
        assertEquals("1350", text(seats, ViewIds.totalFareTextView));
        // The continue handler is called directly with a null view.
        seats.onContinueButtonClick(null);
        PrivateBusPassengerInfo passengers = Robolectric.buildActivity(PrivateBusPassengerInfo.class,
                shadowOf(seats).getNextStartedActivity()).setup().get();

        // passenger details: the screen refuses a short name, then a party with no adult
        LinearLayout cards = passengers.findViewById(ViewIds.passengerCardList);
        // There is one card per kept seat, in the order L1, U1.
        assertEquals(2, cards.getChildCount());
        assertEquals("L1", text(cards.getChildAt(0), ViewIds.tvSeatNum));
        assertEquals("U1", text(cards.getChildAt(1), ViewIds.tvSeatNum));
        type(passengers, ViewIds.bus_emailid, "meena.joshi@example.com");
        type(passengers, ViewIds.bus_mobno, "9822001122");
        ((CheckBox) passengers.findViewById(ViewIds.chkRem)).setChecked(true);
        ((Spinner) passengers.findViewById(ViewIds.private_pickupSpinner)).setSelection(2);
        ((Spinner) passengers.findViewById(ViewIds.private_dropSpinner)).setSelection(1);
        // A two-letter name fails the full-name check.
        passenger(cards.getChildAt(0), "Al", "9", ViewIds.female);
        passenger(cards.getChildAt(1), "Arjun Joshi", "11", ViewIds.male);
        passengers.findViewById(ViewIds.btn_booking1).performClick();
        // The first press is refused: the alert shows, and the name field carries the full-name
        // error.
        assertEquals("Please fill all detail", alertMessage());
        assertEquals(passengers.getString(StringResourceIds.msg_enter_full_name),
                ((EditText) cards.getChildAt(0).findViewById(ViewIds.etName)).getError().toString());
        // With a full name but ages 9 and 11 the party has no adult, so the second press is
        // refused with a toast.
        passenger(cards.getChildAt(0), "Meena Joshi", "9", ViewIds.female);
        passengers.findViewById(ViewIds.btn_booking1).performClick();
        assertEquals(passengers.getString(StringResourceIds.msg_one_adult_person_required), ShadowToast.getTextOfLatestToast());
        // Age 34 makes the first passenger the adult the form requires.
        type(cards.getChildAt(0), ViewIds.etAge, "34");
        // The call count is taken before the third press, to prove that press sends exactly one
        // request.
        int callsBefore = backend.store().calls.size();
        passengers.findViewById(ViewIds.btn_booking1).performClick();

        // the temporary booking holds the seats and shows the hold dialog
        BusHome.until(() -> dialog(passengers) != null && dialog(passengers).getView() != null);
        // That single request is the temporary booking.
        assertEquals(callsBefore + 1, backend.store().calls.size());
        Call hold = lastCall("TY_TemporaryBook");
        assertEquals("101", hold.get("FC"));
        assertEquals("102", hold.get("TC"));
        // SNO joins the seats with commas, while PPD and DPD pack the chosen pickup and drop
        // points' fields with |.
        assertEquals("L1,U1", hold.get("SNO"));
        assertEquals("2|Iskcon|09:50 PM|Opp. Iskcon Temple|SG Highway", hold.get("PPD"));
        assertEquals("11|Borivali|05:30 AM", hold.get("DPD"));
        // PSG1 packs the first passenger's name, age, gender letter and seat with the remaining
        // fields, ending in that seat's 700.0 fare.
        assertEquals("Meena Joshi|34|F|L1|2|1|700.0", hold.get("PSG1"));
        // The hold is the newest booking in the backend, marked HELD until it is confirmed or
        // released.
        BusActions.Booking held = BusActions.data().bookings.get(BusActions.data().bookings.size() - 1);
        assertEquals("HELD", held.status);
        View holdDialog = dialog(passengers).getView();
        assertEquals(held.BKID, text(holdDialog, ViewIds.book_id));
        assertEquals("1350.00", text(holdDialog, ViewIds.tfare));
        // The discount of 33.75 is 2.5% of the 1350 total.
        assertEquals("33.75", text(holdDialog, ViewIds.tdiscount));
        assertEquals("*Complete your transaction in 10 minutes", text(holdDialog, ViewIds.txtnote));

        // confirm: booked, and the wallet pays the fare less the commission
        holdDialog.findViewById(ViewIds.btnConfirm).performClick();
        // Confirming waits for the booking reply's alert, which ends by offering another booking.
        BusHome.until(() -> alertMessage() != null && alertMessage().contains("Do you want to book another bus?"));
        assertEquals("BOOKED", held.status);
        assertEquals("TY" + held.BKID, held.PNR);
        // The PNR is TY followed by the booking id.
        assertTrue(alertMessage().startsWith("Ticket booked. Booking ID " + held.BKID + ", PNR TY" + held.BKID));
        // The retailer's starting 5000 is charged the fare less the discount: 1350 − 33.75 =
        // 1316.25.
        assertEquals(5000 - 1316.25, backend.store().member("9000000001").balance, 0.001);
    }

    @Test
    public void aHeldSeatIsTakenForOthersUntilTheHoldIsCancelled() {
        BusHome home = BusHome.open();
        // what the bus list hands on when tomorrow's sleeper is tapped
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // The seat layout below is started with no intent, so it gets its data from these shared
        // fields: tomorrow at local midnight, the two city ids, and the sleeper's route and
        // layout.
        AppConstants.journeyDate = Date.from(tomorrow.atStartOfDay(ZoneId.systemDefault()).toInstant());
        AppConstants.fromCityId = 101;
        AppConstants.toCityId = 102;
        AppConstants.rid = "501";
        AppConstants.lid = "11";
        // L5's status before the hold, compared again after the hold and after the release.
        assertEquals("1", seatStatus(home.screen, tomorrow, "L5"));
        PrivateBusSeatLayout seats = Robolectric.buildActivity(PrivateBusSeatLayout.class).setup().get();
        seat(seats, "L5").performClick();
        seats.onContinueButtonClick(null);
        ActivityController<PrivateBusPassengerInfo> form = Robolectric.buildActivity(PrivateBusPassengerInfo.class,
                shadowOf(seats).getNextStartedActivity()).setup();
        PrivateBusPassengerInfo passengers = form.get();
        // the user reads the terms in the browser and comes back to the form
        form.pause().stop().restart().start().resume();
        // The contact fields are filled only after the form has been stopped and resumed.
        type(passengers, ViewIds.bus_emailid, "d.rao@example.com");
        type(passengers, ViewIds.bus_mobno, "9833001122");
        ((CheckBox) passengers.findViewById(ViewIds.chkRem)).setChecked(true);
        ((Spinner) passengers.findViewById(ViewIds.private_pickupSpinner)).setSelection(1);
        ((Spinner) passengers.findViewById(ViewIds.private_dropSpinner)).setSelection(2);
        // With one seat there is one card, and age 28 makes her the required adult.
        passenger(((LinearLayout) passengers.findViewById(ViewIds.passengerCardList)).getChildAt(0), "Divya Rao", "28", ViewIds.female);
        passengers.findViewById(ViewIds.btn_booking1).performClick();
        BusHome.until(() -> dialog(passengers) != null && dialog(passengers).getView() != null);
        // A fresh layout fetch sees L5 in another state while it is held.
        assertEquals("3", seatStatus(home.screen, tomorrow, "L5"));

        // the hold dialog's cancel gives the seat back and returns to the search form
        dialog(passengers).getView().findViewById(ViewIds.btnCancel).performClick();
        // Cancel waits on the release reply, after which the search form is started again.
        BusHome.until(() -> shadowOf(passengers).peekNextStartedActivity() != null);
        assertEquals(PrivateBusBookTicket.class.getName(), shadowOf(passengers).getNextStartedActivity().getComponent().getClassName());
        // The release names the newest booking, and the backend marks that booking RELEASED.
        Call release = lastCall("TY_SeatBlockTimeOut");
        assertEquals(BusActions.data().bookings.get(BusActions.data().bookings.size() - 1).BKID, release.get("BKID"));
        assertEquals("RELEASED", BusActions.data().bookings.get(BusActions.data().bookings.size() - 1).status);
        // After the release the seat reads as it did before the hold.
        assertEquals("1", seatStatus(home.screen, tomorrow, "L5"));
    }

    @Test
    public void seatFaresWithPaiseAddUpToTheirSum() {
        BusHome home = BusHome.open();
        // Raises the first deck's seat fare to 700.50.
        BusActions.data().layouts.get("sleeper").decks.get(0).fare = "700.50";
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        AppConstants.journeyDate = Date.from(tomorrow.atStartOfDay(ZoneId.systemDefault()).toInstant());
        AppConstants.fromCityId = 101;
        AppConstants.toCityId = 102;
        AppConstants.rid = "501";
        AppConstants.lid = "11";
        // The returned status is ignored; the call just runs a layout fetch and waits for its
        // reply before the seat map is built.
        seatStatus(home.screen, tomorrow, "L1");
        PrivateBusSeatLayout seats = Robolectric.buildActivity(PrivateBusSeatLayout.class).setup().get();
        seat(seats, "L1").performClick();
        seat(seats, "L2").performClick();
        // 700.50 + 700.50 = 1401.00, shown as 1401 just as 1350 was shown earlier.
        assertEquals("1401", text(seats, ViewIds.totalFareTextView));
    }

    @Test
    public void ticketStatusByBookingId() {
        BusHome home = BusHome.open();
        home.tap(BusHome.STATUS);
        // The STATUS tile opens a dialog fragment tagged "dialog", which dialog() finds.
        Fragment dialog = dialog(home.screen);
        assertEquals("Ticket Status", shadowOf(((android.app.DialogFragment) dialog).getDialog()).getTitle());
        type(dialog.getView(), ViewIds.bookid, "7001");
        dialog.getView().findViewById(ViewIds.btnAccept).performClick();
        // Waits for the reply's alert, whose message starts with the id typed.
        BusHome.until(() -> alertMessage() != null && alertMessage().startsWith("Booking ID 7001"));
        // Booking 7001 is seeded five days ahead, with three seats.
        assertEquals("Booking ID 7001 (PNR TY7001): Booked, Ahmedabad to Mumbai on "
                + LocalDate.now().plusDays(5).format(JD) + ", seats L1,L2,L3", alertMessage());
        assertEquals("TYCBK", lastCall("TY_TicketStatus").get("REQTYPE"));

        // A second tap opens a new dialog, so it is looked up again rather than reused.
        home.tap(BusHome.STATUS);
        type(dialog(home.screen).getView(), ViewIds.bookid, "1234");
        dialog(home.screen).getView().findViewById(ViewIds.btnAccept).performClick();
        // An unknown id gets a not-found alert instead of the details.
        BusHome.until(() -> "No booking found with ID 1234".equals(alertMessage()));
    }

    @Test
    public void cancellingTheStatusDialogBeforeItsReplyShowsNoError() {
        BusHome home = BusHome.open();
        home.tap(BusHome.STATUS);
        View idDialog = dialog(home.screen).getView();
        type(idDialog, ViewIds.bookid, "7001");
        // Reject is pressed before the looper runs, so the reply is handled after the dialog has
        // gone.
        idDialog.findViewById(ViewIds.btnAccept).performClick();
        idDialog.findViewById(ViewIds.btnReject).performClick();
        // The spinner closing marks the reply as handled.
        BusHome.until(() -> !BasePage.isProgressShowing());
        // the reply closed the spinner and opened no error alert after it
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void cancelTwoOfThreePassengersAndTheRefundIsCredited() {
        BusHome home = BusHome.open();
        home.tap(BusHome.CANCEL);
        Fragment idDialog = dialog(home.screen);
        // The CANCEL tile shows the same id dialog under another title.
        assertEquals("Cancel Ticket", shadowOf(((android.app.DialogFragment) idDialog).getDialog()).getTitle());
        type(idDialog.getView(), ViewIds.bookid, "7001");
        idDialog.getView().findViewById(ViewIds.btnAccept).performClick();
        // The ticket details are fetched first; the detail screen is started once they arrive.
        BusHome.until(() -> shadowOf(home.screen).peekNextStartedActivity() != null);
        PrivateCancelTicketDetail detail = Robolectric.buildActivity(PrivateCancelTicketDetail.class,
                shadowOf(home.screen).getNextStartedActivity()).setup().get();

        // the ticket and its passengers
        assertEquals("7001", text(detail, ViewIds.cancel_bkid));
        assertEquals("TY7001", text(detail, ViewIds.cancel_pnrno));
        assertEquals("Ahmedabad", text(detail, ViewIds.cancel_source));
        assertEquals("Mumbai", text(detail, ViewIds.cancel_dest));
        // Five days ahead is 120 hours, more than the 72 of the refund rule below.
        assertEquals(LocalDate.now().plusDays(5).format(JD), text(detail, ViewIds.cancel_date));
        assertEquals("L1,L2,L3", text(detail, ViewIds.cancel_seat));
        LinearLayout cards = detail.findViewById(ViewIds.passengerCardList);
        assertEquals(3, cards.getChildCount());
        assertEquals("Asha Mehta", text(cards.getChildAt(0), ViewIds.etName));
        // Gender comes back as the checked radio button of the first card.
        assertEquals(ViewIds.female, ((RadioGroup) cards.getChildAt(0).findViewById(ViewIds.rgGender)).getCheckedRadioButtonId());
        assertEquals("700", text(cards.getChildAt(2), ViewIds.tvFare));

        // Asha and Kiran: the quote follows the route's rule (more than 72 hours ahead: 10%)
        ((CheckBox) cards.getChildAt(0).findViewById(ViewIds.chkCancel)).setChecked(true);
        ((CheckBox) cards.getChildAt(2).findViewById(ViewIds.chkCancel)).setChecked(true);
        // Pressing cancel asks for a quote for the two checked passengers.
        detail.findViewById(ViewIds.btncancelTicket).performClick();
        BusHome.until(() -> dialog(detail) != null && dialog(detail).getView() != null);
        Call quote = lastCall("TY_GetTicketCancelDetails");
        // PNO lists the checked cards' positions counted from 1, and SNO their seats.
        assertEquals("1,3", quote.get("PNO"));
        assertEquals("L1,L3", quote.get("SNO"));
        View quoteDialog = dialog(detail).getView();
        assertEquals("PNR No", text(quoteDialog, ViewIds.txtTicket));
        assertEquals("TY7001", text(quoteDialog, ViewIds.cancel_ticket_id));
        // Two seats at 700 make 1400: 10% of it is the 140 fee and the remaining 1260 is the
        // refund.
        assertEquals("10", text(quoteDialog, ViewIds.cancel_percent));
        assertEquals("Rs 140.00", text(quoteDialog, ViewIds.cancel_fee));
        assertEquals("Rs 1260.00", text(quoteDialog, ViewIds.cancel_refund));

        // cancel, confirmed in the "are you sure" alert
        quoteDialog.findViewById(ViewIds.btnConfirm).performClick();
        // Confirm raises a plain alert first; only its positive button sends the cancel.
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure for cancel ticket?", shadowOf(sure).getMessage().toString());
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BusHome.until(() -> alertMessage() != null && alertMessage().startsWith("Ticket cancelled."));
        // The cancel request reuses the booking id the quote sent.
        assertEquals(quote.get("BKID"), lastCall("TY_TicketCancel").get("BKID"));
        BusActions.Booking ticket = BusActions.data().bookings.get(0);
        // One passenger is still booked, so the ticket becomes PARTIAL rather than cancelled.
        assertEquals("PARTIAL", ticket.status);
        assertEquals("CANCELLED", ticket.passengers.get(0).status);
        assertEquals("BOOKED", ticket.passengers.get(1).status);
        assertEquals("CANCELLED", ticket.passengers.get(2).status);
        // The 1260 refund is added to the starting 5000.
        assertEquals(5000 + 1260, backend.store().member("9000000001").balance, 0.001);
        // Dismissing the result alert and running the looper closes the detail screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void closingTheQuoteWhileTheCancelRunsStillReportsIt() {
        BusHome home = BusHome.open();
        home.tap(BusHome.CANCEL);
        type(dialog(home.screen).getView(), ViewIds.bookid, "7001");
        dialog(home.screen).getView().findViewById(ViewIds.btnAccept).performClick();
        BusHome.until(() -> shadowOf(home.screen).peekNextStartedActivity() != null);
        PrivateCancelTicketDetail detail = Robolectric.buildActivity(PrivateCancelTicketDetail.class,
                shadowOf(home.screen).getNextStartedActivity()).setup().get();
        LinearLayout cards = detail.findViewById(ViewIds.passengerCardList);
        ((CheckBox) cards.getChildAt(1).findViewById(ViewIds.chkCancel)).setChecked(true);
        // Only the second passenger is checked this time.
        detail.findViewById(ViewIds.btncancelTicket).performClick();
        BusHome.until(() -> dialog(detail) != null && dialog(detail).getView() != null);
        View quoteDialog = dialog(detail).getView();
        quoteDialog.findViewById(ViewIds.btnConfirm).performClick();
        // This press sends the cancel; its reply is still pending.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The quote dialog is closed before the looper delivers the reply.
        quoteDialog.findViewById(ViewIds.btnCancel).performClick();
        // Runs the fragment removal now, so the reply lands after the quote dialog is gone.
        detail.getFragmentManager().executePendingTransactions();
        // The reply must still show its alert and take effect in the backend.
        BusHome.until(() -> alertMessage() != null && alertMessage().startsWith("Ticket cancelled."));
        assertEquals("CANCELLED", BusActions.data().bookings.get(0).passengers.get(1).status);
    }

    @Test
    public void bookingAndCancelReportsListWhatHappenedInTheDateRange() {
        BusHome home = BusHome.open();
        LocalDate today = LocalDate.now();

        // bookings of the last week: TY7001 (booked two days ago), not TY7002 (twenty days ago)
        home.tap(BusHome.BOOK_REPORT);
        Bus_BookTicket_ReportInput bookInput = Robolectric.buildActivity(Bus_BookTicket_ReportInput.class,
                shadowOf(home.screen).getNextStartedActivity()).setup().get();
        // Only the from date is set, a week back.
        pickFromDate(bookInput, today.minusDays(7));
        bookInput.findViewById(ViewIds.btn_ledgerSubmit).performClick();
        BusHome.until(() -> shadowOf(bookInput).peekNextStartedActivity() != null);
        // FDT is sent as d/M/yyyy without zero padding, unlike the JD of the journey requests.
        assertEquals(today.minusDays(7).format(DateTimeFormatter.ofPattern("d/M/yyyy")), lastCall("TY_BookReport").get("FDT"));
        Bus_BookTicket_Report booked = Robolectric.buildActivity(Bus_BookTicket_Report.class,
                shadowOf(bookInput).getNextStartedActivity()).setup().get();
        ListView bookRows = booked.findViewById(ViewIds.list_report);
        // Only TY7001 falls in the week; TY7002 is older.
        assertEquals(1, bookRows.getAdapter().getCount());
        View bookRow = bookRows.getAdapter().getView(0, null, bookRows);
        assertEquals("TY7001", text(bookRow, ViewIds.breport_tckt_no));
        assertEquals("7001", text(bookRow, ViewIds.breport_bookid));
        assertEquals("Ahmedabad", text(bookRow, ViewIds.breport_fromcity));
        // 2100.00 is three seats at 700 each.
        assertEquals("2100.00", text(bookRow, ViewIds.breport_fare));
        assertEquals("Booked", text(bookRow, ViewIds.breport_status));

        // cancellations of the last month: TY7002's, with its refund
        home.tap(BusHome.CANCEL_REPORT);
        Bus_CancelTicket_ReportInput cancelInput = Robolectric.buildActivity(Bus_CancelTicket_ReportInput.class,
                shadowOf(home.screen).getNextStartedActivity()).setup().get();
        // A month back reaches TY7002's cancellation.
        pickFromDate(cancelInput, today.minusDays(30));
        cancelInput.findViewById(ViewIds.btn_ledgerSubmit).performClick();
        BusHome.until(() -> shadowOf(cancelInput).peekNextStartedActivity() != null);
        Bus_CancelTicket_Report cancelled = Robolectric.buildActivity(Bus_CancelTicket_Report.class,
                shadowOf(cancelInput).getNextStartedActivity()).setup().get();
        ListView cancelRows = cancelled.findViewById(ViewIds.list_report);
        assertEquals(1, cancelRows.getAdapter().getCount());
        View cancelRow = cancelRows.getAdapter().getView(0, null, cancelRows);
        assertEquals("TY7002", text(cancelRow, ViewIds.creport_tckt_no));
        assertEquals("8001", text(cancelRow, ViewIds.creport_cancelid));
        assertEquals("Full", text(cancelRow, ViewIds.creport_ctype));
        // The fee and refund add up to 450: 45 is 10% of it and 405 the rest.
        assertEquals("Rs 45.00", text(cancelRow, ViewIds.creport_fee));
        assertEquals("Rs 405.00", text(cancelRow, ViewIds.creport_refund));
    }

    /**
     * Opens the from or to city search by its layout id.
     */
    private static Bus_City_search openCitySearch(PrivateBusBookTicket book, int layoutId) {
        book.findViewById(layoutId).performClick();
        // The intent is peeked, not taken, so pickCity can take it later to deliver the search
        // result.
        Intent intent = shadowOf(book).peekNextStartedActivity();
        // The search must be told it lists private-bus cities.
        assertTrue(intent.getBooleanExtra("isPrivate", false));
        return Robolectric.buildActivity(Bus_City_search.class, intent).setup().get();
    }

    /** Taps a city in the search list and hands the result back to the search form. */
    private static void pickCity(PrivateBusBookTicket book, Bus_City_search search, int position) {
        ListView list = search.findViewById(ViewIds.searchCitylist);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // A city tap finishes the search with its result set.
        assertTrue(search.isFinishing());
        // Takes the search intent left by openCitySearch and feeds the search result back to the
        // form.
        shadowOf(book).receiveResult(shadowOf(book).getNextStartedActivity(), shadowOf(search).getResultCode(),
                shadowOf(search).getResultIntent());
    }

    /** The seat's state (SST) in the layout the bus list's row tap asks for (BusRouteAsync, PrivateBusList's keys). */
    private static String seatStatus(Activity host, LocalDate date, String name) {
        // Filled by the callback. The one-element array is a flag the lambda can set, because a
        // captured local must be effectively final.
        final ArrayList<BusTicketInfo> loaded = new ArrayList<>();
        final boolean[] done = new boolean[1];
        // Requests the sleeper's layout with the same keys and arguments the bus list's row tap
        // uses.
        new BusRouteAsync(host, seats -> {
            loaded.addAll(seats);
            done[0] = true;
        }, "11", "501", "101", "102", date.format(JD), "ROWCNT", "COLCNT", "ROW", "COL", "SNO", "SST", "STP", "DECK", "AC", "FARE",
                "POID", "PONM", "POTM").start("TY_GetBusLayout");
        // Runs the main looper until the callback has delivered the seats.
        BusHome.until(() -> done[0]);
        for (BusTicketInfo seat : loaded) {
            // In these beans getRemarks holds the seat name and getOriginCity the seat's SST
            // status.
            if (seat.getRemarks().equals(name)) {
                return seat.getOriginCity();
            }
        }
        // No seat of that name in the layout fails the test.
        throw new AssertionError("no seat " + name);
    }

    /** The seat button of this name on the seat map. */
    private static View seat(PrivateBusSeatLayout screen, String name) {
        // seatsByName maps a seat name to its bean, whose getDepartureHour holds the seat button's
        // view id.
        return screen.findViewById(PrivateBusSeatLayout.seatsByName.get(name).getDepartureHour());
    }

    /**
     * Fills one passenger card's name and age, then clicks the gender radio button with the given
     * id.
     */
    private static void passenger(View card, String name, String age, int gender) {
        type(card, ViewIds.etName, name);
        type(card, ViewIds.etAge, age);
        card.findViewById(gender).performClick();
    }

    private static void pickFromDate(Activity input, LocalDate from) {
        input.findViewById(ViewIds.setLedgerFromdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, hence getMonthValue() - 1.
        picker.updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The field must then show the date as d/M/yyyy.
        assertEquals(from.getDayOfMonth() + "/" + from.getMonthValue() + "/" + from.getYear(), text(input, ViewIds.setLedgerFromdate).trim());
    }

    /** Buses Ahmedabad to Mumbai that day: two daily ones, and Royal Express on Monday, Wednesday and Friday. */
    private static int busesOn(LocalDate date) {
        // getValue counts Monday as 1: a Wednesday gives '3', which "135" contains, so three
        // buses; a Tuesday's '2' is absent, so two.
        return "135".indexOf(Character.forDigit(date.getDayOfWeek().getValue(), 10)) >= 0 ? 3 : 2;
    }

    private static String shown(LocalDate date) {
        // Local midnight of the date in the default locale's medium format, as the form and the
        // bus list show it.
        return DateFormat.getDateInstance().format(Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant()));
    }

    private static Fragment dialog(Activity screen) {
        // Null when no fragment with the tag is attached.
        return screen.getFragmentManager().findFragmentByTag("dialog");
    }

    private static String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert has been shown yet or the latest one has no message.
        return alert == null || shadowOf(alert).getMessage() == null ? null : shadowOf(alert).getMessage().toString();
    }

    private Call lastCall(String action) {
        // Scans the backend log from the end, so the newest call of the action wins.
        for (int i = backend.store().calls.size() - 1; i >= 0; i--) {
            if (backend.store().calls.get(i).action.equals(action)) {
                return backend.store().calls.get(i);
            }
        }
        // A missing call fails the test.
        throw new AssertionError("no " + action + " call");
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
