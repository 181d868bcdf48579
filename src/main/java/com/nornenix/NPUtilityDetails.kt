/*
 * Takes the operator id and name from the intent, checks the consumer number, mobile and amount,
 * and sends them with the operator id to NPWA_BillPayment. A zero STCODE clears the consumer
 * number and amount and shows STMSG as a success; any other code shows STMSG as an error. Back
 * rebuilds the operator list page from the "sertpid" and "pagenm" extras.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.nornenix.BeansLib.SessionInfo
import com.nornenix.customEditTextView.NPCustomEditText
import com.nornenix.interface_.ResponseCallback
import org.json.JSONObject

/** Bill form of one operator ("serid", "sernm"): consumer number, mobile and amount, paid with NPWA_BillPayment. */
class NPUtilityDetails : MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_utility_details)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor(SessionInfo.getThemeColor())))
        // Read once here and captured by the click handler, so every payment made on this page
        // goes to the same operator.
        val serviceId = intent.getStringExtra("serid")
        findViewById<TextView>(R.id.txt_npservicename).text = intent.getStringExtra("sernm")
        val custNo = findViewById<NPCustomEditText>(R.id.edt_npcustno)
        val mobile = findViewById<NPCustomEditText>(R.id.edt_npmobileno)
        val amount = findViewById<NPCustomEditText>(R.id.edt_npamount)
        findViewById<Button>(R.id.btn_nppay).setOnClickListener {
            // The consumer number only has to be non-blank after trimming; the trimmed text is
            // also what is sent as CANO.
            if (custNo.text.toString().trim().isEmpty()) {
                showMessage(this, getString(R.string.npplsentercustno), R.drawable.nperror)
            } else if (mobile.text.toString().length != 10) {
                showMessage(this, getString(R.string.plsentermobileno), R.drawable.nperror)
            } else if ((amount.text.toString().toIntOrNull() ?: 0) <= 0) {
                showMessage(this, getString(R.string.npplsentercrectamnt), R.drawable.nperror)
            } else {
                callWebService("<REQTYPE>NPWABP</REQTYPE><SERID>$serviceId</SERID><CANO>${custNo.text.toString().trim()}</CANO>" +
                        "<CMOBNO>${mobile.text}</CMOBNO><AMT>${amount.text}</AMT>",
                    "NPWA_BillPayment", "AppService.asmx", this, object : ResponseCallback {
                        override fun onResponse(response: JSONObject) {
                            if (response.getInt("STCODE") == 0) {
                                // The mobile number is kept after success, while the consumer
                                // number and amount are cleared.
                                custNo.setText("")
                                amount.setText("")
                                showMessage(this@NPUtilityDetails, response.getString("STMSG"), R.drawable.npsuccess)
                            } else {
                                showMessage(this@NPUtilityDetails, response.getString("STMSG"), R.drawable.nperror)
                            }
                        }
                    })
            }
        }
    }

    override fun onBackPressed() {
        val i = Intent(this, NPUtilityService::class.java)
        // NPUtilityService reads "sertype" and "pagenm" with !!, so Back relies on this page
        // having been given "sertpid" and "pagenm".
        i.putExtra("sertype", intent.getStringExtra("sertpid"))
        i.putExtra("pagenm", intent.getStringExtra("pagenm"))
        startActivity(i)
        overridePendingTransition(AnimIds.pull_in_left, AnimIds.push_out_right)
        finish()
    }
}
