/*
 * Lists the operators of one service type, reading them first from a per-user SQLite cache and,
 * only when that holds none, from NPWA_GetServiceList. A fetched list is written to the same table
 * before it is shown, so later visits skip the network until the tables are cleared. serType and
 * pageName are set in onCreate and then used by the reply handler, readOperators and
 * showOperators; the page name also picks the cache table and whether <OU>1</OU> is sent.
 */
package com.nornenix

import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.ServiceItem
import com.nornenix.BeansLib.SessionInfo
import com.nornenix.adpter.ServiceLogoAdapter
import com.nornenix.interface_.ResponseCallback
import org.json.JSONArray
import org.json.JSONObject

/**
 * Operators of one service type ("sertype"). They come from the cache table of the page (the
 * other-utility page has its own) or, when it holds none for the type, from NPWA_GetServiceList,
 * and are then cached. A tap on an operator opens its bill form (ServiceLogoAdapter).
 */
class NPUtilityService : MainActivity() {
    private lateinit var database: ServiceDatabaseHelper
    private var serType = ""
    private var pageName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_utility_services)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor(SessionInfo.getThemeColor())))
        // The database name is "NP" plus the user id, so each user has separate cached tables;
        // SettingsAdapter opens the same name to clear them.
        database = ServiceDatabaseHelper(this, "NP" + SessionInfo.userId, null, SessionInfo.databaseVersion)
        // Both extras are required: a missing one throws at !!.
        serType = intent.getStringExtra("sertype")!!
        pageName = intent.getStringExtra("pagenm")!!
        val otherUtility = pageName == getString(R.string.otherutility)
        val table = if (otherUtility) database.npTableName4 else database.npTableName
        // Only rows whose service-type column equals serType are read; a null cursor or no match
        // gives an empty list, and the server is asked.
        val cached = readOperators(database.query(table, database.serviceTypeColumn, serType))
        if (cached.isNotEmpty()) {
            showOperators(cached)
            return
        }
        callWebService("<REQTYPE>NPWAGSL</REQTYPE><SERTYPE>$serType</SERTYPE>" + (if (otherUtility) "<OU>1</OU>" else ""),
            "NPWA_GetServiceList", "AppService.asmx", this, object : ResponseCallback {
                override fun onResponse(response: JSONObject) {
                    if (response.getInt("STCODE") != 0) {
                        showMessage(this@NPUtilityService, response.getString("STMSG"), R.drawable.nperror)
                        return
                    }
                    val stmsg = response.get("STMSG")
                    // STMSG may be one object or an array of them; a single object is wrapped so
                    // the loop below handles both.
                    val rows = if (stmsg is JSONArray) stmsg else JSONArray().put(stmsg)
                    val list = ArrayList<ServiceItem>()
                    for (i in 0 until rows.length()) {
                        val row = rows.getJSONObject(i)
                        val item = ServiceItem()
                        item.serviceId = row.optString("SERID")
                        item.serviceName = row.optString("SERNM")
                        item.smsCode = row.optString("SMSCODE")
                        item.serviceTypeId = serType
                        item.operatorId = row.optString("OPID")
                        item.serviceMode = row.optString("SERMODE")
                        item.ubServices = row.optInt("UBSERVICES")
                        item.opeRemarks = row.optString("OPEREMARKS")
                        list.add(item)
                    }
                    // An empty reply caches and shows nothing, leaving service_not_found as the
                    // layout sets it.
                    if (list.isNotEmpty()) {
                        database.insertServices(table, list)
                        showOperators(list)
                    }
                }
            })
    }

    private fun readOperators(cursor: Cursor?): ArrayList<ServiceItem> {
        val list = ArrayList<ServiceItem>()
        if (cursor != null) {
            while (cursor.moveToNext()) {
                val item = ServiceItem()
                // getColumnIndexOrThrow throws if the table lacks the column. Only id, name and
                // SMS code are read back, so cached items carry fewer fields than fetched ones,
                // which also get OPID, SERMODE, UBSERVICES and OPEREMARKS.
                item.serviceId = cursor.getString(cursor.getColumnIndexOrThrow(database.serviceIdColumn))
                item.serviceName = cursor.getString(cursor.getColumnIndexOrThrow(database.serviceNameColumn))
                item.smsCode = cursor.getString(cursor.getColumnIndexOrThrow(database.smsCodeColumn))
                item.serviceTypeId = serType
                list.add(item)
            }
            // The cursor is closed once every row has been read.
            cursor.close()
        }
        return list
    }

    private fun showOperators(list: ArrayList<ServiceItem>) {
        findViewById<TextView>(R.id.service_not_found).visibility = View.GONE
        val recycler = findViewById<RecyclerView>(R.id.categorylistrv)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = ServiceLogoAdapter(this, list, pageName)
    }

    override fun onBackPressed() {
        startActivity(Intent(this, NPHomePage::class.java))
        overridePendingTransition(AnimIds.pull_in_left, AnimIds.push_out_right)
        finish()
    }
}
