/*
 * Checks the bus journey-date picker under Robolectric. The first test builds the picker and
 * checks three things: its grid layout, that it pages forward but never back before the current
 * month, and that a tapped cell finishes the activity with the date as its result. The second test
 * starts the picker from the search form and then backs out of it. It hands whatever result the
 * picker set back to the form by hand, then checks that the form's date text is unchanged.
 */
package com.TelbeVik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.robolectric.Shadows.shadowOf;

/** The journey-date picker of the bus search (BusCalendarActivity hosting Bus_CalendarView). */
@RunWith(RobolectricTestRunner.class)
public class BusCalendarActivityTest {

    @Test
    public void monthGridPagesForwardOnlyAndReturnsTheTappedDate() {
        ActivityController<BusCalendarActivity> controller = Robolectric.buildActivity(BusCalendarActivity.class).setup();
        Activity activity = controller.get();
        GridView grid = activity.findViewById(ViewIds.calendar_grid);
        TextView header = activity.findViewById(ViewIds.calendar_date_display);
        // The header's expected form is a short month name and a four-digit year, taken from the
        // current date.
        String thisMonth = new SimpleDateFormat("MMM yyyy").format(new Date());

        // six Sunday-first weeks, the 1st of the month in the first week
        assertEquals(42, grid.getAdapter().getCount());
        // The grid's first cell must be a Sunday, so a month that starts midweek is padded with
        // the previous month's days.
        Calendar first = Calendar.getInstance();
        first.setTime((Date) grid.getAdapter().getItem(0));
        assertEquals(Calendar.SUNDAY, first.get(Calendar.DAY_OF_WEEK));
        Calendar firstOfMonth = Calendar.getInstance();
        firstOfMonth.set(Calendar.DAY_OF_MONTH, 1);
        // Counts whole days from the first cell to the 1st of this month; the division by a day's
        // milliseconds floors. For example, a Wednesday 1st gives 3, because the Sunday start lies
        // three days earlier.
        long daysBefore = (firstOfMonth.getTimeInMillis() - first.getTimeInMillis()) / (24L * 3600 * 1000);
        assertTrue("1st of month in the first row", daysBefore >= 0 && daysBefore < 7);

        // no paging back before the current month; forward and back again works
        activity.findViewById(ViewIds.calendar_prev_button).performClick();
        // Pressing prev on the current month leaves the header unchanged.
        assertEquals(thisMonth, header.getText().toString());
        activity.findViewById(ViewIds.calendar_next_button).performClick();
        Calendar next = Calendar.getInstance();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        // Next month's header is built from the 1st of this month plus one month.
        assertEquals(new SimpleDateFormat("MMM yyyy").format(next.getTime()), header.getText().toString());
        activity.findViewById(ViewIds.calendar_prev_button).performClick();
        assertEquals(thisMonth, header.getText().toString());

        // tapping a day hands that date back to the search screen
        Date tapped = (Date) grid.getAdapter().getItem(20);
        // The view passed is null, so the click rests on position 20. With the 1st in cells 0 to
        // 6, cell 20 is day 15 to 21 of the shown month.
        grid.performItemClick(null, 20, 20);
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        // The date comes back as a Serializable extra, keyed by the text of the selectdate string
        // resource.
        assertEquals(tapped, result.getSerializableExtra(activity.getString(StringResourceIds.selectdate)));
    }

    @Test
    public void backFromThePickerKeepsTheSearchFormsDate() {
        Bus_BookTicket search = Robolectric.buildActivity(Bus_BookTicket.class).setup().get();
        TextView date = search.findViewById(ViewIds.bus_date);
        String today = date.getText().toString();
        search.findViewById(ViewIds.dateLayout).performClick();
        Intent picker = shadowOf(search).getNextStartedActivity();
        BusCalendarActivity calendar = Robolectric.buildActivity(BusCalendarActivity.class, picker).setup().get();
        // Back leaves the picker without a tap on any day.
        calendar.onBackPressed();
        // The picker's result code and intent are fed to the form by hand, as the form's result
        // handling would receive them.
        shadowOf(search).receiveResult(picker, shadowOf(calendar).getResultCode(), shadowOf(calendar).getResultIntent());
        assertEquals(today, date.getText().toString());
    }
}
