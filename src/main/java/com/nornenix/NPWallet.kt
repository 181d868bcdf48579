/*
 * Checks a 10-character mobile number and a positive whole amount, sends them to
 * NPWA_WalletAddMoney through callWebService and shows STMSG with a success or error icon chosen
 * by STCODE. Back always opens NPHomePage and closes this page.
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

/** Adds money to a customer's wallet (mobile number, amount) with NPWA_WalletAddMoney. */
class NPWallet : MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_wallet)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(Color.parseColor(SessionInfo.getThemeColor())))
        val mobile = findViewById<NPCustomEditText>(R.id.npet_walletmobile)
        val amount = findViewById<NPCustomEditText>(R.id.npet_walletamount)
        findViewById<Button>(R.id.npaepsaddmoney_btn).setOnClickListener {
            // Only the length is tested: any 10 characters pass, while 9 or 11 are refused before
            // the amount is looked at.
            if (mobile.text.toString().length != 10) {
                showMessage(this, getString(R.string.plsentermobileno), R.drawable.nperror)
            } else if ((amount.text.toString().toIntOrNull() ?: 0) <= 0) {
                showMessage(this, getString(R.string.npplsentercrectamnt), R.drawable.nperror)
            } else {
                callWebService("<REQTYPE>NPWAWAM</REQTYPE><CMOBNO>${mobile.text}</CMOBNO><AMT>${amount.text}</AMT>",
                    "NPWA_WalletAddMoney", "AppService.asmx", this, object : ResponseCallback {
                        override fun onResponse(response: JSONObject) {
                            val ok = response.getInt("STCODE") == 0
                            // On success the amount is cleared but the mobile is kept, ready for
                            // another top-up of the same customer.
                            if (ok) amount.setText("")
                            showMessage(this@NPWallet, response.getString("STMSG"), if (ok) R.drawable.npsuccess else R.drawable.nperror)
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
