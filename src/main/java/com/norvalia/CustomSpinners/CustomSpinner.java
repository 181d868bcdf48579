/*
 * setItems fills the spinner with the hint first and the given items after it, so the hint sits at
 * position 0 and items[i] at position i + 1.
 */
package com.norvalia.CustomSpinners;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A spinner filled from a string array, with the hint as its first entry.
 */
public class CustomSpinner extends AppCompatSpinner {

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(String[] items, String hint) {
        ArrayList<String> entries = new ArrayList<>();
        // Adding the hint first shifts every item by one place. With an empty items array, the
        // spinner shows only the hint.
        entries.add(hint);
        entries.addAll(Arrays.asList(items));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, entries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }
}
