/*
 * A month calendar view built from the control_calendar layout. init inflates the layout, reads
 * the dateFormat attribute, binds the views, sets the listeners and draws the first month, in that
 * order, because the listeners and refresh use the bound views and the format. updateCalendar
 * fills a 42-cell grid starting on the Sunday on or before the first of the displayed month, sets
 * the title from dateFormat and colours the header by season. The next and previous buttons move
 * displayedCalendar and redraw, and a tap on a cell sends that cell's Date to the
 * DateSelectListener. DayAdapter marks event dates and today.
 */
package com.TelbeVik;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

public class Bus_CalendarView extends LinearLayout {
    /**
     * Fixed at creation time and used as the lower limit for the previous button.
     */
    private Calendar currentCalendar = Calendar.getInstance();
    /**
     * The month on screen, changed only by the next and previous buttons.
     */
    private Calendar displayedCalendar = Calendar.getInstance();
    private DateSelectListener eventListener = null;
    private GridView dayGrid;
    private LinearLayout headerLayout;
    private TextView dateDisplay;
    private ImageView prevButton, nextButton;
    private String dateFormat;
    /**
     * The last event set given to updateCalendar, which refresh reuses.
     */
    private HashSet<Date> shownEvents;

    int[] seasonColors = new int[]{R.color.summer, R.color.fall, R.color.winter, R.color.spring};
    /**
     * Maps a 0-based month to an index in seasonColors; for example, month 5 gives 0, which is
     * R.color.summer.
     */
    int[] monthToSeason = new int[]{2, 2, 3, 3, 3, 0, 0, 0, 1, 1, 1, 2};

    public Bus_CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void setListeners() {


        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                displayedCalendar.add(Calendar.MONTH, 1);
                refresh();
            }
        });
        prevButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int DisplayedMonth = displayedCalendar.get(Calendar.MONTH) + 1;
                int CurrentMonth = currentCalendar.get(Calendar.MONTH) + 1;

                int DisplayedYear = displayedCalendar.get(Calendar.YEAR);
                int CurrentYear = currentCalendar.get(Calendar.YEAR);

                // Going back is blocked only when the current month and year are both at least the
                // displayed ones. For example, from current December of year Y, a displayed
                // January of Y+1 can go back, since Y >= Y+1 fails, but a displayed December of Y
                // is blocked.
                if (CurrentMonth >= DisplayedMonth && CurrentYear >= DisplayedYear) {
                } else {
                    displayedCalendar.add(Calendar.MONTH, -1);
                    refresh();
                }


            }
        });
        dayGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (eventListener != null) {
                    // The Date may belong to the previous or next month, because the grid shows
                    // padding cells around the displayed month.
                    eventListener.onDateSelected((Date) parent.getItemAtPosition(position));
                }


            }
        });

    }

    private void bindViews() {
        headerLayout = findViewById(ViewIds.calendar_header);
        prevButton = findViewById(ViewIds.calendar_prev_button);
        nextButton = findViewById(ViewIds.calendar_next_button);
        dateDisplay = findViewById(ViewIds.calendar_date_display);
        dayGrid = findViewById(ViewIds.calendar_grid);


    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.control_calendar, this);


        readAttributes(attrs);
        bindViews();
        setListeners();
        refresh();
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.CalendarView);
        // Set date format string, defaults to "MMM yyyy"
        try {
            // The value is null when the attribute is not set in XML.
            dateFormat = a.getString(R.styleable.CalendarView_dateFormat);
            if (dateFormat == null) {
                dateFormat = "MMM yyyy";
            }
        } finally {
            // recycle runs in finally, so the TypedArray is released even if reading it throws.
            a.recycle();
        }
    }

    public void refresh() {
        // Reuses the last event set given to updateCalendar; with none, no cell gets the reminder background.
        updateCalendar(shownEvents);
    }

    public void updateCalendar(HashSet<Date> events) {
        shownEvents = events;
        ArrayList<Date> cells = new ArrayList<Date>();
        // A clone is used so that stepping through the cells does not move displayedCalendar.
        Calendar calendar = (Calendar) displayedCalendar.clone();

        // determine the cell for current month's beginning
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this gives 0 to 6 with the
        // columns starting on Sunday. A month that starts on Wednesday (4) gives 3, so the first
        // three cells hold the previous month's last days.
        int monthBeginningCell = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        // move calendar backwards to the beginning of the week
        calendar.add(Calendar.DAY_OF_MONTH, -monthBeginningCell);

        // fill cells (six weeks)
        while (cells.size() < 42) {
            cells.add(calendar.getTime());
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // update grid
        dayGrid.setAdapter(new DayAdapter(getContext(), cells, events));

        // update title
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        dateDisplay.setText(sdf.format(displayedCalendar.getTime()));
        int month = displayedCalendar.get(Calendar.MONTH);
        int season = monthToSeason[month];
        int color = seasonColors[season];

        // Months 11, 0 and 1 use index 2 (R.color.winter), so the colour changes along with the
        // title on each redraw.
        headerLayout.setBackgroundColor(getResources().getColor(color));
    }

    /**
     * The new listener replaces any earlier one; null turns off notifications, since onItemClick
     * checks for it.
     */
    public void setEventHandler(DateSelectListener listener) {
        this.eventListener = listener;
    }

    /**
     * Displays a grid of days/dates
     */
    private class DayAdapter extends ArrayAdapter<Date> {

        private HashSet<Date> eventDays;
        private LayoutInflater inflater;

        public DayAdapter(Context context, ArrayList<Date> days, HashSet<Date> eventDays) {
            super(context, R.layout.control_calendar_day, days);

            this.eventDays = eventDays;
            inflater = LayoutInflater.from(context);

        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // day in question
            Date date = getItem(position);
            // getYear counts years from 1900 and getMonth is 0-based, but these values are only
            // compared with the same getters, so the offsets cancel out.
            int day = date.getDate();
            int month = date.getMonth();
            int year = date.getYear();

            // today
            Date today = new Date();
            // inflate item if it does not exist yet
            if (view == null){
                view = inflater.inflate(R.layout.control_calendar_day, parent, false);
            }
            // Recycled views may still have the reminder background from another date, so it is
            // cleared first.
            view.setBackgroundResource(0);
            if (eventDays != null) {
                // Only day, month and year are compared, so the time part of an event Date is
                // ignored.
                for (Date eventDate : eventDays) {
                    if (eventDate.getDate() == day &&
                            eventDate.getMonth() == month &&
                            eventDate.getYear() == year) {
                        // mark this day for event
                        view.setBackgroundResource(BusModuleDrawables.reminder);
                        break;
                    }
                }
            }
            TextView dayView = (TextView) view;
            // Every cell is first set to black bold-italic, including recycled cells, and only
            // today's cell is then changed.
            dayView.setTypeface(null, Typeface.BOLD_ITALIC);
            dayView.setTextColor(Color.BLACK);
            // if it is today, set it to bold with the today color
            if (month == today.getMonth() && year == today.getYear()) {
                if (day == today.getDate()) {
                    dayView.setTypeface(null, Typeface.BOLD);
                    dayView.setTextColor(getResources().getColor(R.color.today));
                }
            } else {
                dayView.setTextColor(Color.BLACK);
            }
            // set text
            dayView.setText(String.valueOf(date.getDate()));

            return view;
        }

    }

    public interface DateSelectListener {

        void onDateSelected(Date date);
    }
}
