/*
 * Validates a card number, mobile number and amount, then sends them to NPWA_IPCCBillPayment
 * through callWebService; the reply's STCODE picks a success or error icon for the server's STMSG
 * text. Back depends on the "isSerType" extra: when it is set, the session is closed on the server
 * and a result goes back to the caller, otherwise NPHomePage opens.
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

/** Pays a credit-card bill (card number, card holder's mobile, amount) with NPWA_IPCCBillPayment. */
class NPIPCreditCardActivity : MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_ipcreditcard)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor(SessionInfo.getThemeColor())))
        val card = findViewById<NPCustomEditText>(R.id.edt_npcardno)
        val mobile = findViewById<NPCustomEditText>(R.id.edt_npcardmobile)
        val amount = findViewById<NPCustomEditText>(R.id.edt_npcardamt)
        findViewById<Button>(R.id.btn_npcardpay).setOnClickListener {
            // Checks run in order and only the first failure is shown; the card field must hold
            // exactly 16 characters, so 15 or 17 are refused.
            if (card.text.toString().length != 16) {
                showMessage(this, getString(R.string.npplsentercardno), R.drawable.nperror)
            } else if (mobile.text.toString().length != 10) {
                showMessage(this, getString(R.string.plsentermobileno), R.drawable.nperror)
            } else if ((amount.text.toString().toIntOrNull() ?: 0) <= 0) {
                showMessage(this, getString(R.string.npplsentercrectamnt), R.drawable.nperror)
            } else {
                callWebService("<REQTYPE>NPWAIPCCBP</REQTYPE><CCN>${card.text}</CCN><CMOBNO>${mobile.text}</CMOBNO><AMT>${amount.text}</AMT>",
                    "NPWA_IPCCBillPayment", "AppService.asmx", this, object : ResponseCallback {
                        override fun onResponse(response: JSONObject) {
                            val ok = response.getInt("STCODE") == 0
                            // Only the amount is cleared on success, so the card and mobile stay
                            // filled for another payment.
                            if (ok) amount.setText("")
                            showMessage(this@NPIPCreditCardActivity, response.getString("STMSG"), if (ok) R.drawable.npsuccess else R.drawable.nperror)
                        }
                    })
            }
        }
    }

    /** Entered as the host's service ("isSerType"), Back closes the session and returns to the host. */
    override fun onBackPressed() {
        if (intent.getBooleanExtra("isSerType", false)) {
            // finish happens only inside the reply handler, and ResponseCallback skips a null
            // reply, so the page stays open until a non-null reply arrives.
            callWebService("<REQTYPE>NPWASC</REQTYPE>", "NPWA_SessionClose", "AppService.asmx", this,
                object : ResponseCallback {
                    override fun onResponse(response: JSONObject) {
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
