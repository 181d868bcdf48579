/*
 * Builds the three report tiles from string and icon resources and lays them out in a two-column
 * grid, so the third tile sits alone on a second row. Back either closes the server session and
 * hands a result to the activity that started this one, when started with "isSerType", or opens
 * NPHomePage.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nornenix.BeansLib.MenuItem2
import com.nornenix.BeansLib.SessionInfo
import com.nornenix.adpter.HomeGridAdapter
import com.nornenix.interface_.ResponseCallback
import org.json.JSONObject

/** The report menu: wallet, utility and other-utility report tiles (HomeGridAdapter opens them). */
class NPReportList : MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.npactivity_reportlist)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor(SessionInfo.getThemeColor())))
        val items = ArrayList<MenuItem2>()
        // Each pair is a title string and an icon drawable; the list order is the tile order,
        // wallet first.
        for ((title, icon) in listOf(R.string.walletreport to R.drawable.icnp_wallet,
                R.string.utilityreport to R.drawable.icnp_utilityservice,
                R.string.npotherutilityreport to R.drawable.icnp_other)) {
            val item = MenuItem2()
            // The title is resolved to text here, so the adapter sees the displayed string, not
            // the resource id.
            item.title = getString(title)
            item.iconRes = icon
            items.add(item)
        }
        val recycler = findViewById<RecyclerView>(R.id.other_recycler_view)
        recycler.layoutManager = GridLayoutManager(this, 2)
        recycler.adapter = HomeGridAdapter(this, items)
    }

    /** Entered as the host's service ("isSerType"), Back closes the session and returns to the host. */
    override fun onBackPressed() {
        if (intent.getBooleanExtra("isSerType", false)) {
            callWebService("<REQTYPE>NPWASC</REQTYPE>", "NPWA_SessionClose", "AppService.asmx", this,
                object : ResponseCallback {
                    override fun onResponse(response: JSONObject) {
                        // The result carries exitMessage and SessionInfo's service type under
                        // "msg" and "Sertype" for the activity that started this page.
                        setResult(RESULT_OK, Intent().putExtra("msg", exitMessage).putExtra("Sertype", SessionInfo.getSerType()))
                        finish()
                    }
                })
        } else {
            startActivity(Intent(this, NPHomePage::class.java))
            overridePendingTransition(AnimIds.pull_in_left, AnimIds.push_out_right)
            finish()
        }
    }
}
