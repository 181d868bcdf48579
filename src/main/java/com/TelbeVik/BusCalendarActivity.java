package com.TelbeVik;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Date;

/**
 * Date picker screen of the bus search: shows Bus_CalendarView and returns the tapped date as a
 * Serializable Date under the key getString(StringResourceIds.selectdate).
 */
public class BusCalendarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bus_calendar);
        Bus_CalendarView calendarView = findViewById(ViewIds.calendar_view);
        calendarView.setEventHandler(new Bus_CalendarView.DateSelectListener() {
            @Override
            public void onDateSelected(Date date) {
                setResult(RESULT_OK, new Intent().putExtra(getString(StringResourceIds.selectdate), date));
                finish();
            }
        });
    }
}
