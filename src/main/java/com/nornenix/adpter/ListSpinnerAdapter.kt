package com.nornenix.adpter

import android.content.Context
import android.widget.ArrayAdapter

/** Text rows for the module's spinners: each entry in the textViewId of the given row layout. */
class ListSpinnerAdapter(context: Context, layout: Int, textViewId: Int, items: List<String>) :
    ArrayAdapter<String>(context, layout, textViewId, items)
