/*
 * Checks the report screen's date format twice: the from-date it shows on opening, built from
 * today's Calendar, and the text after a date is set in its picker and confirmed.
 */
package com.nornenix;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.nornenix.BeansLib.SessionInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/** NP_IPCreditcardReport writes its dates day/month/year, months from 1, no zero padding. */
@RunWith(RobolectricTestRunner.class)
public class NPCreditReportDateTest {
    @Test
    public void datesAreDayMonthYearUnpadded() {
        SessionInfo.setThemeColor("#ef6534");
        NP_IPCreditcardReport report = Robolectric.buildActivity(NP_IPCreditcardReport.class).setup().get();
        Calendar today = Calendar.getInstance();
        TextView from = report.findViewById(R.id.setnpcreditFromdate);
        // Calendar.MONTH counts from 0, hence the + 1.
        assertEquals(today.get(Calendar.DAY_OF_MONTH) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR),
                from.getText().toString());

        from.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // MARCH is 2 in Calendar, so 5 March 2024 must read 5/3/2024, with day and month left as
        // single digits.
        picker.updateDate(2024, Calendar.MARCH, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the confirmed date reach the field before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("5/3/2024", from.getText().toString());
    }
}
