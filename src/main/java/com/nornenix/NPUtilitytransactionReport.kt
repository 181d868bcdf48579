/*
 * Lets the user pick a from and a to date, both starting at today, and on the button sends them to
 * the server action named by reportAction with the body from reportRequest; NPWalletReport
 * overrides just those two to reuse the page. A successful reply becomes one list row per
 * transaction, each line a "key: value" pair; an error code shows STMSG and leaves the list as it
 * was.
 */
package com.nornenix

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.nornenix.BeansLib.SessionInfo
import com.nornenix.interface_.ResponseCallback
import org.json.JSONArray
import org.json.JSONObject
import java.util.Calendar

/**
 * Transactions between two dates (d/m/yyyy, as the credit-card report sends them), one row per
 * transaction with each field the server returns. This report asks NPWA_UtilityTransactionRep, with
 * <OU>1</OU> on the other-utility page ("pagenm").
 */
open class NPUtilitytransactionReport : MainActivity() {
    protected open val reportAction = "NPWA_UtilityTransactionRep"
    /**
     * The other-utility flag is added only when "pagenm" equals the npotherutilityreport string;
     * any other or missing page name asks for the plain utility report.
     */
    protected open fun reportRequest(from: String, to: String): String =
        "<REQTYPE>NPWAUTR</REQTYPE><FDT>$from</FDT><TDT>$to</TDT>" +
                if (intent.getStringExtra("pagenm") == getString(R.string.npotherutilityreport)) "<OU>1</OU>" else ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_transaction_report)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor(SessionInfo.getThemeColor())))
        val from = findViewById<TextView>(R.id.setnpFromdate)
        val to = findViewById<TextView>(R.id.setnpTodate)
        val today = Calendar.getInstance()
        for (view in arrayOf(from, to)) {
            // Months from Calendar start at 0, hence the +1 so the text holds the calendar month.
            view.text = "${today.get(Calendar.DAY_OF_MONTH)}/${today.get(Calendar.MONTH) + 1}/${today.get(Calendar.YEAR)}"
            view.setOnClickListener {
                // The picker is seeded from the field's own text, so its d/m/yyyy form must hold;
                // for day 7, month 3, the picker gets month index 2.
                val (d, m, y) = view.text.split("/").map { it.toInt() }
                DatePickerDialog(this, { _, year, month, day -> view.text = "$day/${month + 1}/$year" }, y, m - 1, d).show()
            }
        }
        findViewById<Button>(R.id.btn_npreport).setOnClickListener {
            callWebService(reportRequest(from.text.toString(), to.text.toString()), reportAction, "AppService.asmx", this,
                object : ResponseCallback {
                    override fun onResponse(response: JSONObject) {
                        if (response.getInt("STCODE") != 0) {
                            showMessage(this@NPUtilitytransactionReport, response.getString("STMSG"), R.drawable.nperror)
                            return
                        }
                        val stmsg = response.get("STMSG")
                        val rows = if (stmsg is JSONArray) stmsg else JSONArray().put(stmsg)
                        val lines = (0 until rows.length()).map { i ->
                            val row = rows.getJSONObject(i)
                            // Keys come in the order JSONObject.keys gives and every value is read
                            // as a string, so each row shows all fields the server sent.
                            row.keys().asSequence().joinToString("\n") { "$it: ${row.getString(it)}" }
                        }
                        findViewById<ListView>(R.id.lv_npreport).adapter =
                            ArrayAdapter(this@NPUtilitytransactionReport, R.layout.np_listview_raw, R.id.desc, lines)
                    }
                })
        }
    }

    override fun onBackPressed() {
        startActivity(Intent(this, NPReportList::class.java))
        overridePendingTransition(AnimIds.pull_in_left, AnimIds.push_out_right)
        finish()
    }
}
