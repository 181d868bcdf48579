/*
 * Shows each settings tile's title and icon; only the tile whose title equals the nprefresh string
 * does anything on a tap. It opens the user's service database and empties four cache tables, so
 * NPUtilityService, finding no cached operators, asks the server again; a success message follows.
 */
package com.nornenix.adpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.MenuItem2
import com.nornenix.BeansLib.SessionInfo
import com.nornenix.MainActivity
import com.nornenix.R
import com.nornenix.ServiceDatabaseHelper

/** Settings tiles. Refresh empties the cached service-type and operator tables, so they are fetched again. */
class SettingsAdapter(private val context: Context, private val items: ArrayList<MenuItem2>) :
    RecyclerView.Adapter<SettingsAdapter.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.np_gridview_row, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.titleView.text = item.title
        holder.iconView.setImageResource(item.iconRes)
        holder.itemView.setOnClickListener {
            // Tiles are told apart by their displayed title, so the refresh tile's title must be
            // exactly this string.
            if (item.title == context.getString(R.string.nprefresh)) {
                // The name "NP" plus the user id matches the one NPUtilityService opens, so the
                // same cache is cleared.
                val database = ServiceDatabaseHelper(context, "NP" + SessionInfo.userId, null, SessionInfo.databaseVersion)
                for (table in arrayOf(database.npTableName, database.serviceTypeTableName,
                        database.otherServiceTypeTableName, database.npTableName4)) {
                    database.clearTable(table)
                }
                MainActivity().showMessage(context, context.getString(R.string.nprefreshdone), R.drawable.npsuccess)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.item_text)
        val iconView: ImageView = view.findViewById(R.id.item_image)
    }
}
