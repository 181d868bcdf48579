/*
 * Shows the service types for a utility page, read from a per-user SQLite table when it has rows
 * and otherwise fetched from the NPWA_GetServiceTypeList web call, whose parsed result then
 * replaces that table's contents. onCreate picks the table from the page names in the intent.
 * Every list, cached or fetched, goes through routeServiceTypes, which either opens
 * NPUtilityService at once when the session's service type matches a known resource id or fills
 * the RecyclerView. The search box filters the same table by name, and pressing back either closes
 * the remote session or returns home.
 */
package com.nornenix

import android.annotation.SuppressLint
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.ServiceItem
import com.nornenix.BeansLib.SessionInfo
import com.nornenix.adpter.ServiceTypeAdapter
import com.nornenix.interface_.ResponseCallback
import org.json.JSONArray
import org.json.JSONObject

/**
 * Subclasses MainActivity; tableName must be chosen before any cache read, parse or search, since
 * each of them names the table directly.
 */
class NPUtilityCategory : MainActivity() {

    /**
     * Assigned only by the list path of routeServiceTypes or by a search that finds rows; reading
     * it before either has run throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: ServiceTypeAdapter

    /**
     * Last full list shown, restored when the search text is cleared; it is replaced only by a
     * non-empty cache read or a non-empty parsed response.
     */
    var serviceTypes = ArrayList<ServiceItem>()
        private set

    /**
     * Read from the "isFinish" extra with a default of true; when false, the back-press session
     * close returns RESULT_OK with the current service type instead of just finishing.
     */
    private var isFinish = true

    /**
     * Filled from the required "pagenm" extra and passed on to both NPUtilityService and
     * ServiceTypeAdapter.
     */
    var pageName = ""
        private set

    /**
     * Stays empty when the optional "otherpagenm" extra is missing, so it can only match the
     * other-utility string when a caller sets it.
     */
    private var otherPageName = ""

    /**
     * Empty until onCreate picks either the other-service table or the general service type table.
     */
    var tableName = ""
        private set

    /**
     * Each user gets a separate database named "NP" plus the user id; it is built when the
     * activity object is constructed, so SessionInfo.userId must already be set by then.
     */
    val database = ServiceDatabaseHelper(this, "NP" + SessionInfo.userId, null, SessionInfo.databaseVersion)

    /**
     * Runs after the session-close response; the result extra key is "Sertype" with a capital S,
     * unlike the "sertype" extras sent to NPUtilityService.
     */
    private fun finishWithResult() {
        if (isFinish) {
            finish()
        } else {
            val intent = Intent()
            intent.putExtra("Sertype", SessionInfo.getSerType())
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    @SuppressLint("Range")
    private fun loadCachedServiceTypes(): ArrayList<ServiceItem> {
        val cursor = database.selectAll(tableName)
        val list = ArrayList<ServiceItem>()
        if (cursor != null && cursor.count > 0) {
            // The cursor starts before the first row, so it must be moved there before the
            // do-while; the count check guarantees that first read is valid.
            cursor.moveToFirst()
            do {
                val typeId = cursor.getString(cursor.getColumnIndex(database.serviceTypeIdColumn))
                val typeName = cursor.getString(cursor.getColumnIndex(database.serviceTypeNameColumn))
                val item = ServiceItem()
                item.serviceTypeId = typeId
                item.serviceTypeName = typeName
                list.add(item)
            } while (cursor.moveToNext())
        }
        cursor?.close()
        return list
    }

    /**
     * STCODE 0 means success, with STMSG holding the types; any other code shows STMSG as an error
     * message. A JSON error while parsing, such as a missing SERTYPEID, is caught and printed,
     * leaving serviceTypes and the cache unchanged.
     */
    private fun parseServiceTypes(response: JSONObject) {
        val list = ArrayList<ServiceItem>()
        try {
            if (response.getInt("STCODE") == 0) {
                // STMSG is accepted either as an array or as a lone object; a lone object becomes
                // a one-item list.
                if (response.get("STMSG") is JSONArray) {
                    val jsonArray = response.getJSONArray("STMSG")
                    val count = jsonArray.length()
                    for (i in 0 until count) {
                        val item = jsonArray.getJSONObject(i)
                        val serviceItem = ServiceItem()
                        serviceItem.serviceTypeId = item.getString("SERTYPEID")
                        serviceItem.serviceTypeName = item.getString("SERTYPENAME")
                        list.add(serviceItem)
                    }
                } else {
                    val item = response.getJSONObject("STMSG")
                    val serviceItem = ServiceItem()
                    serviceItem.serviceTypeId = item.getString("SERTYPEID")
                    serviceItem.serviceTypeName = item.getString("SERTYPENAME")
                    list.add(serviceItem)
                }
                // The list is routed first and only then written to the cache; clearing the table
                // before the insert keeps repeated fetches from duplicating rows. An empty array
                // leaves both the screen and the old cache as they were.
                if (list.size > 0) {
                    serviceTypes = list
                    routeServiceTypes(list)
                    database.clearTable(tableName)
                    database.insertServiceTypes(tableName, list)
                }
            } else {
                showMessage(this, response.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Does nothing for an empty list, so the not-found view stays visible. Each matching branch
     * passes a fixed sertype code and pageName, slides in from the right, and finishes this
     * activity so that back does not return here.
     */
    private fun routeServiceTypes(list: ArrayList<ServiceItem>) {
        if (!list.isEmpty()) {
            findViewById<TextView>(R.id.service_not_found).visibility = View.GONE
            // Known service types open their service screen directly; any other is shown as a list
            when {
                SessionInfo.getSerType() == resources.getString(R.string.npelectricityserviceid) -> {
                    startActivity(Intent(this, NPUtilityService::class.java).apply {
                        putExtra("sertype", "15")
                        putExtra("pagenm", pageName)
                    })
                    overridePendingTransition(AnimIds.pull_in_right, AnimIds.push_out_left)
                    finish()
                }
                SessionInfo.getSerType() == resources.getString(R.string.nplandserviceid) -> {
                    startActivity(Intent(this, NPUtilityService::class.java).apply {
                        putExtra("sertype", "16")
                        putExtra("pagenm", pageName)
                    })
                    overridePendingTransition(AnimIds.pull_in_right, AnimIds.push_out_left)
                    finish()
                }
                SessionInfo.getSerType() == resources.getString(R.string.npgasserviceid) -> {
                    startActivity(Intent(this, NPUtilityService::class.java).apply {
                        putExtra("sertype", "13")
                        putExtra("pagenm", pageName)
                    })
                    overridePendingTransition(AnimIds.pull_in_right, AnimIds.push_out_left)
                    finish()
                }
                SessionInfo.getSerType() == resources.getString(R.string.npbillcreditcard) -> {
                    startActivity(Intent(this, NPUtilityService::class.java).apply {
                        putExtra("sertype", "47")
                        putExtra("pagenm", pageName)
                    })
                    overridePendingTransition(AnimIds.pull_in_right, AnimIds.push_out_left)
                    finish()
                }
                SessionInfo.getSerType() == resources.getString(R.string.npinsuranceid) -> {
                    startActivity(Intent(this, NPUtilityService::class.java).apply {
                        putExtra("sertype", "19")
                        putExtra("pagenm", pageName)
                    })
                    overridePendingTransition(AnimIds.pull_in_right, AnimIds.push_out_left)
                    finish()
                }
                SessionInfo.getSerType() == resources.getString(R.string.npwaterid) -> {
                    startActivity(Intent(this, NPUtilityService::class.java).apply {
                        putExtra("sertype", "18")
                        putExtra("pagenm", pageName)
                    })
                    overridePendingTransition(AnimIds.pull_in_right, AnimIds.push_out_left)
                    finish()
                }
                SessionInfo.getSerType() == resources.getString(R.string.nploanser) -> {
                    startActivity(Intent(this, NPUtilityService::class.java).apply {
                        putExtra("sertype", "49")
                        putExtra("pagenm", pageName)
                    })
                    overridePendingTransition(AnimIds.pull_in_right, AnimIds.push_out_left)
                    finish()
                }
                SessionInfo.getSerType() == resources.getString(R.string.nppostpaid) -> {
                    startActivity(Intent(this, NPUtilityService::class.java).apply {
                        putExtra("sertype", "12")
                        putExtra("pagenm", pageName)
                    })
                    overridePendingTransition(AnimIds.pull_in_right, AnimIds.push_out_left)
                    finish()
                }
                SessionInfo.getSerType() == resources.getString(R.string.npfastag) -> {
                    startActivity(Intent(this, NPUtilityService::class.java).apply {
                        putExtra("sertype", "37")
                        putExtra("pagenm", pageName)
                    })
                    overridePendingTransition(AnimIds.pull_in_right, AnimIds.push_out_left)
                    finish()
                }
                SessionInfo.getSerType() == resources.getString(R.string.nplpggas) -> {
                    startActivity(Intent(this, NPUtilityService::class.java).apply {
                        putExtra("sertype", "39")
                        putExtra("pagenm", pageName)
                    })
                    overridePendingTransition(AnimIds.pull_in_right, AnimIds.push_out_left)
                    finish()
                }
                else -> {
                    // A new adapter and layout manager are set on every call, so a later call with
                    // the full list replaces whatever a search put on screen.
                    adapter = ServiceTypeAdapter(this, list, pageName)
                    findViewById<RecyclerView>(R.id.categorylistrv).layoutManager = LinearLayoutManager(this)
                    findViewById<RecyclerView>(R.id.categorylistrv).itemAnimator = DefaultItemAnimator()
                    findViewById<RecyclerView>(R.id.categorylistrv).adapter = adapter
                }
            }
        }
    }

    /**
     * With an open session and a non-empty service type, the screen finishes only when the
     * NPWA_SessionClose response arrives. Otherwise it goes to NPHomePage with the reverse slide.
     */
    override fun onBackPressed() {
        if (SessionInfo.isSessionOpen() && SessionInfo.getSerType() != "") {
            Log.e("TAG", "onBackPressed: LOGOUT")
            callWebService("<REQTYPE>NPWASC</REQTYPE>", "NPWA_SessionClose", "AppService.asmx", this,
                object : ResponseCallback {
                    override fun onResponse(response: JSONObject) {
                        super.onResponse(response)
                        finishWithResult()
                    }
                })
        } else {
            startActivity(Intent(this, NPHomePage::class.java))
            overridePendingTransition(AnimIds.pull_in_left, AnimIds.push_out_right)
            finish()
        }
    }

    /**
     * Three blocks choose the source: pageName equals the other-utility string, otherPageName
     * equals it, or neither does. If both names match, the first two blocks both run, routing or
     * fetching twice. The other-utility requests add <OU>1</OU> and use the other-service table.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.np_utility_services)
        // Color.parseColor throws IllegalArgumentException for a malformed theme string, and the
        // !! on supportActionBar needs a theme that provides an action bar.
        val color = ColorDrawable(Color.parseColor(SessionInfo.getThemeColor()))
        supportActionBar!!.setBackgroundDrawable(color)

        // The !! throws NullPointerException if the caller left out "pagenm".
        pageName = intent.getStringExtra("pagenm")!!
        isFinish = intent.getBooleanExtra("isFinish", true)

        if (intent.hasExtra("otherpagenm")) {
            otherPageName = intent.getStringExtra("otherpagenm")!!
        }

        if (pageName == resources.getString(R.string.otherutility)) {
            tableName = database.otherServiceTypeTableName
            if (loadCachedServiceTypes().size > 0) {
                serviceTypes = loadCachedServiceTypes()
                routeServiceTypes(serviceTypes)
            } else {
                callWebService("<REQTYPE>NPWAGSTL</REQTYPE><OU>1</OU>", "NPWA_GetServiceTypeList", "AppService.asmx", this,
                    object : ResponseCallback {
                        override fun onResponse(response: JSONObject) {
                            super.onResponse(response)
                            parseServiceTypes(response)
                        }
                    })
            }
        }

        // This can apply even when pageName is a different page. In that case the block below is
        // skipped.
        if (otherPageName == resources.getString(R.string.otherutility)) {
            tableName = database.otherServiceTypeTableName
            if (loadCachedServiceTypes().size > 0) {
                serviceTypes = loadCachedServiceTypes()
                routeServiceTypes(serviceTypes)
            } else {
                callWebService("<REQTYPE>NPWAGSTL</REQTYPE><OU>1</OU>", "NPWA_GetServiceTypeList", "AppService.asmx", this,
                    object : ResponseCallback {
                        override fun onResponse(response: JSONObject) {
                            super.onResponse(response)
                            Log.e("TAG", "WebCallback: $response")
                            parseServiceTypes(response)
                        }
                    })
            }
        }

        if (pageName != resources.getString(R.string.otherutility) && otherPageName != resources.getString(R.string.otherutility)) {
            // Neither block above ran in this branch, so tableName is still empty here and the
            // general table is chosen.
            if (tableName == "") {
                tableName = database.serviceTypeTableName
            }
            if (loadCachedServiceTypes().size > 0) {
                serviceTypes = loadCachedServiceTypes()
                routeServiceTypes(serviceTypes)
            } else {
                // The general request has no OU element, unlike the two other-utility requests.
                callWebService("<REQTYPE>NPWAGSTL</REQTYPE>", "NPWA_GetServiceTypeList", "AppService.asmx", this,
                    object : ResponseCallback {
                        override fun onResponse(response: JSONObject) {
                            super.onResponse(response)
                            parseServiceTypes(response)
                        }
                    })
            }
        }
    }

    /**
     * Wires the search field to the local table only; typing makes no network call.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.np_search_category, menu)
        val item: MenuItem? = menu?.findItem(R.id.action_search)
        // The cast throws if the item is missing or has no SearchView as its action view.
        val searchView = item?.actionView as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            @SuppressLint("Range")
            override fun onQueryTextChange(str: String): Boolean {
                try {
                    // Searching starts at three characters. One or two characters leave the
                    // current list as it is, and only a fully empty query restores serviceTypes.
                    // Example: typing "gas" runs LIKE '%gas%', while deleting back to "ga" changes
                    // nothing.
                    if (str.length >= 3) {
                        var cursor: Cursor? = null
                        try {
                            // Quotes are doubled so the search text stays inside the SQL literal
                            val escaped = str.replace("'", "''")
                            // A match replaces the adapter with the filtered rows; no match shows
                            // an error message and leaves the previous list on screen.
                            cursor = database.executeQuery(
                                "Select * From $tableName Where ${database.serviceTypeNameColumn} like '%$escaped%'")
                            val list = ArrayList<ServiceItem>()
                            if (cursor != null && cursor.count > 0) {
                                cursor.moveToFirst()
                                do {
                                    val typeId = cursor.getString(cursor.getColumnIndex(database.serviceTypeIdColumn))
                                    val typeName = cursor.getString(cursor.getColumnIndex(database.serviceTypeNameColumn))
                                    val item = ServiceItem()
                                    item.serviceTypeId = typeId
                                    item.serviceTypeName = typeName
                                    list.add(item)
                                } while (cursor.moveToNext())
                                if (list.size > 0) {
                                    findViewById<TextView>(R.id.service_not_found).visibility = View.GONE
                                    adapter = ServiceTypeAdapter(this@NPUtilityCategory, list, pageName)
                                    findViewById<RecyclerView>(R.id.categorylistrv).layoutManager = LinearLayoutManager(this@NPUtilityCategory)
                                    findViewById<RecyclerView>(R.id.categorylistrv).itemAnimator = DefaultItemAnimator()
                                    findViewById<RecyclerView>(R.id.categorylistrv).adapter = adapter
                                }
                            } else {
                                showMessage(this@NPUtilityCategory,
                                    "Service Type Not Found,Please try after sometime or Invalid Operator Character",
                                    R.drawable.nperror)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        } finally {
                            // The cursor is closed even when the query or a row read fails, and
                            // the database is closed after every search.
                            cursor?.close()
                            database.close()
                        }
                    } else if (str == "") {
                        // This reuses routeServiceTypes, so when the session's service type
                        // matches a known id, clearing the search opens NPUtilityService and
                        // finishes this screen instead of showing the list again.
                        routeServiceTypes(serviceTypes)
                    }
                } catch (e: Exception) {
                    // Catches failures outside the inner try, such as those from routeServiceTypes
                    // on the reset path, and shows a short toast.
                    Toast.makeText(this@NPUtilityCategory, "Operator Data Not Found", Toast.LENGTH_SHORT).show()
                }
                // Returning true marks every text change as handled.
                return true
            }

            override fun onQueryTextSubmit(str: String): Boolean {
                // Returning false leaves submit to the SearchView default, since filtering already
                // happens on each change.
                return false
            }
        })
        return super.onCreateOptionsMenu(menu)
    }
}
