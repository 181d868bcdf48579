package com.nornenix.adpter

import android.content.Context
import android.widget.ArrayAdapter
import com.nornenix.BeansLib.BankItem
import com.nornenix.R

/** Banks by name for the AutoComplete bank fields (filtered on the name) and the bank spinners. */
class BankAdapter(context: Context, layout: Int, items: ArrayList<BankItem>) :
    ArrayAdapter<BankItem>(context, layout, R.id.desc, items)
