/*
 * Checks that the UPI id contains "@" and that the amount is a positive whole number, then sends
 * both to NPWA_PaytmUPICollect and shows STMSG with a success or error icon chosen by STCODE. Back
 * opens NPHomePage.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.Button
import com.nornenix.BeansLib.SessionInfo
import com.nornenix.customEditTextView.NPCustomEditText
import com.nornenix.interface_.ResponseCallback
import org.json.JSONObject

/** Sends a Paytm UPI collect request (customer UPI id, amount) with NPWA_PaytmUPICollect. */
class NP_PaytmUPIActivity : MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_paytmupi)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor(SessionInfo.getThemeColor())))
        val vpa = findViewById<NPCustomEditText>(R.id.edt_npupiid)
        val amount = findViewById<NPCustomEditText>(R.id.edt_npupiamt)
        findViewById<Button>(R.id.btn_npupisubmit).setOnClickListener {
            // The id is trimmed before the check and again before sending, so surrounding spaces
            // never reach VPA.
            if (!vpa.text.toString().trim().contains("@")) {
                showMessage(this, getString(R.string.npplsenterupiid), R.drawable.nperror)
            } else if ((amount.text.toString().toIntOrNull() ?: 0) <= 0) {
                showMessage(this, getString(R.string.npplsentercrectamnt), R.drawable.nperror)
            } else {
                callWebService("<REQTYPE>NPWAPUC</REQTYPE><VPA>${vpa.text.toString().trim()}</VPA><AMT>${amount.text}</AMT>",
                    "NPWA_PaytmUPICollect", "AppService.asmx", this, object : ResponseCallback {
                        override fun onResponse(response: JSONObject) {
                            // Unlike the wallet and bill pages, neither field is cleared on
                            // success.
                            val ok = response.getInt("STCODE") == 0
                            showMessage(this@NP_PaytmUPIActivity, response.getString("STMSG"), if (ok) R.drawable.npsuccess else R.drawable.nperror)
                        }
                    })
            }
        }
    }

    override fun onBackPressed() {
        startActivity(Intent(this, NPHomePage::class.java))
        overridePendingTransition(AnimIds.pull_in_left, AnimIds.push_out_right)
        finish()
    }
}
