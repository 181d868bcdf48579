package com.beldetor.upiCollectDialog;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Locale;

/**
 * Puts the date picked for the PAN date of birth into the sheet's field, as dd/MM/yyyy.
 */
class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final UpiCollectSheet sheet;

    DateSetListener(UpiCollectSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        sheet.dobView.setText(String.format(Locale.US, "%02d/%02d/%04d", dayOfMonth, month + 1, year));
    }
}
