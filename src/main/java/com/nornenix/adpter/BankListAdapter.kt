package com.nornenix.adpter

import android.content.Context
import android.widget.ArrayAdapter
import com.nornenix.BeansLib.BankListItem
import com.nornenix.R

/** The self-bank list by name for NPSelfBank's AutoComplete field. */
class BankListAdapter(context: Context, layout: Int, items: ArrayList<BankListItem>) :
    ArrayAdapter<BankListItem>(context, layout, R.id.desc, items)
