/*
 * Shows each service type's name and, on a tap, opens NPUtilityService for that type with this
 * adapter's page name, replacing the current page.
 */
package com.nornenix.adpter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.AnimIds
import com.nornenix.BeansLib.ServiceItem
import com.nornenix.NPUtilityService
import com.nornenix.R

/** Service types of a utility page; a tap opens that type's operators. */
class ServiceTypeAdapter(private val context: Context, private val items: ArrayList<ServiceItem>, private val pageName: String) :
    RecyclerView.Adapter<ServiceTypeAdapter.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.np_listview_raw, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.nameView.text = item.serviceTypeName
        holder.itemView.setOnClickListener {
            val i = Intent(context, NPUtilityService::class.java)
            // NPUtilityService reads both extras with !!, and the page name decides its cache
            // table and the other-utility flag.
            i.putExtra("sertype", item.serviceTypeId)
            i.putExtra("pagenm", pageName)
            context.startActivity(i)
            (context as Activity).overridePendingTransition(AnimIds.pull_in_right, AnimIds.push_out_left)
            // Finishing drops the type list from the back stack; Back from the operator list goes
            // to NPHomePage instead.
            context.finish()
        }
    }

    override fun getItemCount(): Int = items.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.desc)
    }
}
