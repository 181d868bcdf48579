/*
 * Shows the transactions held in SessionInfo as a plain list, three text lines per transaction,
 * under the theme-coloured action bar; Back goes to NP_IPCreditcardReport rather than just
 * closing.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.nornenix.BeansLib.SessionInfo

/** The credit-card bill payments NP_IPCreditcardReport found, one row each. */
class NPCreditReportList : MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_report_result)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor(SessionInfo.getThemeColor())))
        // Rows are built once, when the page is created, from whatever list SessionInfo holds at
        // that moment; an empty list gives an empty ListView.
        val rows = SessionInfo.getTransactions().map {
            "${it.trnId} | ${it.trnDate}\nCard: ${it.cardNumber}  Mobile: ${it.mobileNo}\n" +
                    "Amount: ${it.amount}  Bank: ${it.bankName} (${it.ifsc}, ${it.branchNo})\n${it.status}: ${it.statusMsg}"
        }
        findViewById<ListView>(R.id.lv_npreport).adapter = ArrayAdapter(this, R.layout.np_listview_raw, R.id.desc, rows)
    }

    override fun onBackPressed() {
        startActivity(Intent(this, NP_IPCreditcardReport::class.java))
        overridePendingTransition(AnimIds.pull_in_left, AnimIds.push_out_right)
        // Finishing after the start keeps this list off the back stack.
        finish()
    }
}
