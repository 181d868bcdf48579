/*
 * Abstract ArrayAdapter base that only forwards an Activity, layout resource id and item list to
 * its superclass.
 */
package com.TelbeVik.Adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public abstract class GenericListAdapter<T> extends ArrayAdapter<T> {

    public GenericListAdapter(Activity p_activity, int textViewResourceId, ArrayList<T> objects) {
        super(p_activity, textViewResourceId, objects);
    }

}
