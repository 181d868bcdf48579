/*
 * Binds each BankItem's bankName into the desc text of an np_listview_raw row, one row per item in
 * the given list.
 */
package com.nornenix.adpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.BankItem
import com.nornenix.R

/** The agent's registered banks, one name per row. */
class BankItemAdapter(private val context: Context, private val items: ArrayList<BankItem>) :
    RecyclerView.Adapter<BankItemAdapter.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.np_listview_raw, parent, false))

    /**
     * The list is read by position on every bind, so changes to it show only after the adapter is
     * notified.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.nameView.text = items[position].bankName
    }

    override fun getItemCount(): Int = items.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.desc)
    }
}
