package com.TelbeVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.TelbeVik.BusAsyncLib.BusRouteAsync;
import com.TelbeVik.BusBeans.BusTicketInfo;
import com.norvalia.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Choosing seats on the private bus seat map (the layout TY_GetBusLayout returned). */
@RunWith(RobolectricTestRunner.class)
public class PrivateBusSeatLayoutTest {

    /** One lower-deck seat as BusRouteAsync stores a SEATS entry (ROW, COL, SNO, SST "1" = free, FARE). */
    private static BusTicketInfo seat(int row, int col, String name, double fare) {
        BusTicketInfo seat = new BusTicketInfo();
        seat.setTotalSeats(row);
        seat.setAvailableSeats(col);
        seat.setBoardingPointId(1);
        seat.setRemarks(name);
        seat.setOriginCity("1");
        seat.setDestinationCity("1");
        seat.setFareAmount(fare);
        seat.setArrivalHour(1);
        seat.setRating(1);
        seat.setDepartureHour(1000 + row * 10 + col + 1);
        seat.setAc(true);
        return seat;
    }

    @Test
    public void atMostSixSeatsAreTakenAndTheirFaresAddUp() {
        ArrayList<BusTicketInfo> seats = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            seats.add(seat(i / 4, i % 4, "S" + (i + 1), i == 0 ? 500 : 450));
        }
        seats.get(0).setRefreshInterval(2);   // ROWCNT
        seats.get(0).setRetryCount(4);        // COLCNT
        BusRouteAsync.seats.clear();
        BusRouteAsync.seats.addAll(seats);

        PrivateBusSeatLayout screen = Robolectric.buildActivity(PrivateBusSeatLayout.class).setup().get();
        for (int i = 0; i < 7; i++) {
            BusTicketInfo s = seats.get(i);
            screen.findViewById(s.getDepartureHour()).performClick();
        }
        assertEquals("You can select maximum of 6 seats.", ShadowToast.getTextOfLatestToast());
        assertEquals("S1, S2, S3, S4, S5, S6",
                ((TextView) screen.findViewById(ViewIds.selectedSeatsTextView)).getText().toString());
        assertEquals("2750", ((TextView) screen.findViewById(ViewIds.totalFareTextView)).getText().toString());

        // tapping a chosen seat again gives it back
        screen.findViewById(seats.get(0).getDepartureHour()).performClick();
        assertEquals("2250", ((TextView) screen.findViewById(ViewIds.totalFareTextView)).getText().toString());

        screen.onContinueButtonClick(null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PrivateBusPassengerInfo.class.getName(), next.getComponent().getClassName());
        ArrayList<String> chosen = next.getStringArrayListExtra(AppConstants.selectedSeatsKey);
        assertEquals(5, chosen.size());
        assertTrue(screen.isFinishing());
    }
}
