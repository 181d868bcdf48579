/*
 * Collects a bank choice, an account number and an IFSC code, and submits them to the AEPS
 * service. It also shows the agent's bank list in a RecyclerView. onCreate posts Method=101 to
 * load banks into the autocomplete field, and that response then triggers the agent bank list
 * request, which showBankList renders. Picking a suggestion stores bankName and bankId, and the
 * submit handler checks both before building a JSON payload. submitRequest sends that payload
 * Base64-encoded, and on success it clears the form and reloads the agent bank list.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.nornenix.BeansLib.BankItem
import com.nornenix.BeansLib.BankListItem
import com.nornenix.BeansLib.SessionInfo
import com.nornenix.adpter.BankItemAdapter
import com.nornenix.adpter.BankListAdapter
import com.nornenix.customEditTextView.NPCustomEditText
import com.nornenix.interface_.ResponseCallback
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class NPSelfBank : MainActivity() {
    /**
     * Autocomplete field for banks; it is null until onCreate finds it, and later code
     * dereferences it with !!, so it must not be touched before setContentView and findViewById
     * have run.
     */
    var bankListView: AutoCompleteTextView? = null

    /**
     * Filled from fetchBankList's array response and handed to BankListAdapter; this class only
     * appends to it, and onCreate is its only caller of fetchBankList.
     */
    val bankList = arrayListOf<BankListItem>()
    /**
     * bankName and bankId are set together when a suggestion is picked and reset to empty after a
     * successful submit; either being empty blocks submission.
     */
    var bankName = ""
    var bankId = ""
    var adapter: BankListAdapter? = null

    /**
     * Method code sent both in the query string and inside the JSON payload; submitRequest's
     * success branch also tests it for "7".
     */
    var method = "7"
    /**
     * Agent bank entries shown in rv_bankList, replaced with a new list on each showBankList call
     * that gets STCODE 0.
     */
    private var bankItems: ArrayList<BankItem>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npselfbank)
        val colorCode = SessionInfo.getThemeColor()
        val color = Color.parseColor(colorCode)
        val colorDrawable = ColorDrawable(color)
        // The action bar is asserted non-null, so the theme must provide one; parseColor throws if
        // the stored theme colour string is malformed.
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        bankListView = findViewById(R.id.np_edtbankList)
        // Method 101 with an empty body asks the service for the bank list that feeds the
        // autocomplete field.
        val qstr = "&Method=101"
        fetchBankList(qstr, "")
        bankListView!!.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            if (adapter!!.count > 0) {
                val bank = adapter!!.getItem(position)
                bankName = bank.bankName
                bankId = bank.bankId.toString()
                bankListView!!.setText(bankName)
            }
        }
        findViewById<Button>(R.id.btn_npsumbit).setOnClickListener {
            try {
                // Checks run in order and stop at the first failure: bank name, bank id, account
                // number, then IFSC, each showing an error and focusing its field. Typing a bank
                // name without picking a suggestion leaves bankName empty, so only a picked entry
                // passes.
                if (bankName == "") {
                    showMessage(
                        this@NPSelfBank,
                        "Please Select Bank",
                        R.drawable.nperror
                    )
                    bankListView!!.requestFocus()

                } else if (bankId == "") {
                    showMessage(
                        this@NPSelfBank,
                        "Please Select Bank",
                        R.drawable.nperror
                    )
                    bankListView!!.requestFocus()
                } else if (findViewById<NPCustomEditText>(R.id.edt_npaccountno).text.toString() == "") {
                    showMessage(
                        this@NPSelfBank,
                        "Please Enter Account Number",
                        R.drawable.nperror
                    )
                    findViewById<NPCustomEditText>(R.id.edt_npaccountno).requestFocus()
                } else if (findViewById<NPCustomEditText>(R.id.edt_npifsc).text.toString() == "") {
                    showMessage(
                        this@NPSelfBank,
                        "Please Enter IFSC Code",
                        R.drawable.nperror
                    )
                    findViewById<NPCustomEditText>(R.id.edt_npifsc).requestFocus()
                } else {
                    // ACNO Account Number
                    // IFSC  IFSC Code
                    val data = JSONObject()
                    // Payload keys: session id and auth key from SessionInfo, the method code, the
                    // selected bank id, and the two entered values.
                    try {
                        data.put("SSNID", SessionInfo.getSessionId())
                        data.put("ASKEY", SessionInfo.getAuthKey())
                        data.put(
                            "Method",
                            method
                        )
                        data.put("BKID", bankId)
                        data.put(
                            "ACNO",
                            findViewById<NPCustomEditText>(R.id.edt_npaccountno).text.toString()
                        )
                        data.put(
                            "IFSC",
                            findViewById<NPCustomEditText>(R.id.edt_npifsc).text.toString()
                        )

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Base64.DEFAULT breaks longer output into lines and ends it with a newline,
                    // so the encoded text must be escaped before it can go into a query string.
                    val clientKey: String = encodeBase64(data.toString())
                    // URLEncoder escapes the '+', '/', '=' and newline characters for the query
                    // value; the unescaped Base64 text is sent again as the request body.
                    val qstr = "&Method=" + method + "&CData=" + URLEncoder.encode(clientKey, "UTF-8")
                    submitRequest(qstr, clientKey)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Posts qstr with clientKey as the raw body and shows a progress dialog until a response or
     * error arrives. A body starting with "[" is read as objects with BankID and BankName, so
     * [{"BankID":5,"BankName":"X"}] adds one item with id 5. The adapter is attached only if the
     * list is non-empty. Any other body is shown as an error message. Either way, the agent bank
     * list is then requested.
     */
    private fun fetchBankList(qstr: String, clientKey: String) {
        showProgressDialog(this)
        val presponse = AndroidNetworking.post("https://api.recharge.example/NPWAPI/AEPS1Service.ashx?" + qstr)
        presponse.setPriority(Priority.MEDIUM)
        presponse.addStringBody(clientKey)
        presponse.build().getAsString(object : StringRequestListener {
            override fun onError(error: ANError) {
                hideProgressDialog()
                showMessage(
                    this@NPSelfBank,
                    error.toString(),
                    R.drawable.nperror
                )
            }

            override fun onResponse(responsedata: String) {
                if (responsedata.startsWith("["))
                {
                    val banksJson = JSONArray(responsedata)
                    val bankCount: Int = banksJson.length()
                    for (i in 0 until bankCount) {
                        val bankJson: JSONObject = banksJson.getJSONObject(i)
                        val bankListitem = BankListItem()
                        bankListitem.bankId = bankJson.getLong("BankID")
                        bankListitem.bankName = bankJson.getString("BankName")
                        bankList.add(bankListitem)
                    }
                    if(bankList.isNotEmpty())
                    {
                        adapter = BankListAdapter(this@NPSelfBank, R.layout.np_listview_raw, bankList)
                        bankListView?.setAdapter(adapter)
                    }
                }
                else
                {
                    showMessage(
                        this@NPSelfBank,
                        responsedata,
                        R.drawable.nperror
                    )
                }
                // The dialog is hidden before the agent bank list call, which runs in both the
                // array case and the message case.
                hideProgressDialog()
                try {
                    callWebService("<REQTYPE>NPWAGABL</REQTYPE>",
                        "NPWA_GetAgentBankList",
                        "AppService.asmx",
                        this@NPSelfBank, object : ResponseCallback {
                            override fun onResult(jsonObject: JSONObject?) {
                                super.onResult(jsonObject)
                                // The callback result is asserted non-null before showBankList
                                // parses it.
                                showBankList(jsonObject!!)

                            }
                        })

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })

    }


    /**
     * After the default back handling, NPHomePage is started explicitly with a slide-in-from-left
     * transition.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val iv = Intent(this, NPHomePage::class.java)
        startActivity(iv)
        overridePendingTransition(AnimIds.pull_in_left, AnimIds.push_out_right)
    }

    /**
     * Sends the submit request through its own OkHttpClient so the long timeouts apply only here,
     * posting the Base64 payload as an application/text body.
     */
    private fun submitRequest(qstr: String, clientKey: String) {
        showProgressDialog(this)
        // All three client timeouts are set to 120 seconds
        val okBuilder = OkHttpClient().newBuilder()
        okBuilder.connectTimeout(120L, TimeUnit.SECONDS)
        okBuilder.readTimeout(120L, TimeUnit.SECONDS)
        okBuilder.writeTimeout(120L, TimeUnit.SECONDS)
        val okHttpClient = okBuilder.build()
        val presponse = AndroidNetworking.post("https://api.recharge.example/NPWAPI/AEPS1Service.ashx?" + qstr)
        presponse.setPriority(Priority.MEDIUM)
        presponse.addStringBody(clientKey)
        presponse.setContentType("application/text")
        presponse.setOkHttpClient(okHttpClient)
        presponse.build().getAsString(object : StringRequestListener {
            override fun onError(error: ANError) {
                hideProgressDialog()
                showMessage(
                    this@NPSelfBank,
                    "Anerror" + error.errorDetail,
                    R.drawable.nperror
                )
            }

            override fun onResponse(responsedata: String) {
                // Only a body starting with "{" is handled. Any other body is shown as message text.
                hideProgressDialog()
                if (responsedata.startsWith("{")) {
                    val jsonObject = JSONObject(responsedata)
                    // A body without a Success key shows nothing. Otherwise success needs method
                    // "7" and a Success value other than "null", which org.json's getString
                    // returns for a JSON null.
                    if (jsonObject.has("Success")) {
                        if (method == "7" && jsonObject.getString("Success") != "null") {
                            // Reassigns the same value, so the next submit still uses method "7".
                            method = "7"
                            findViewById<NPCustomEditText>(R.id.edt_npifsc).setText("")
                            findViewById<NPCustomEditText>(R.id.edt_npaccountno).setText("")
                            // Clearing the fields together with bankName and bankId means the next
                            // submit fails validation until a bank is picked again.
                            findViewById<AutoCompleteTextView>(R.id.np_edtbankList).setText("")
                            bankName = ""
                            bankId = ""
                            try {
                                // Reloads the agent bank list so the RecyclerView reflects the
                                // server's list after the submit.
                                callWebService("<REQTYPE>NPWAGABL</REQTYPE>",
                                    "NPWA_GetAgentBankList",
                                    "AppService.asmx",
                                    this@NPSelfBank, object : ResponseCallback {
                                        override fun onResult(jsonObject: JSONObject?) {
                                            super.onResult(jsonObject)
                                            showBankList(jsonObject!!)
                                        }
                                    })

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            showMessage(
                                this@NPSelfBank,
                                jsonObject.getString("Success"),
                                R.drawable.npsuccess
                            )
                        } else {
                            // On failure, the Error value is shown unless it is JSON null;
                            // getString throws if the Error key is absent.
                            if (jsonObject.getString("Error") != "null")
                                showMessage(
                                    this@NPSelfBank,
                                    jsonObject.getString("Error"),
                                    R.drawable.nperror
                                )

                        }
                    }
                } else {
                    showMessage(
                        this@NPSelfBank,
                        responsedata,
                        R.drawable.nperror
                    )
                }
            }
        })

    }

    /**
     * Encodes the UTF-8 bytes of input (Kotlin's default charset for toByteArray) with the
     * line-wrapping Base64.DEFAULT flags.
     */
    fun encodeBase64(input: String): String {
        val data = input.toByteArray()
        return Base64.encodeToString(data, Base64.DEFAULT)
    }


    /**
     * STCODE 0 means STMSG holds bank data; any other code means STMSG is error text to show. An
     * array STMSG yields a leading "Select" entry with id 0 and then one entry per element, so two
     * banks give three items. A single object gives one entry and no placeholder. BKID and BKNM
     * become each entry's id and name. JSON errors are only logged.
     */
    private fun showBankList(response: JSONObject) {
        try {
            if (response.getInt("STCODE") == 0) {
                bankItems = ArrayList()
                val value = response.get("STMSG")
                if (value is JSONArray) {
                    val array = response.getJSONArray("STMSG")!!
                    var i = 0
                    do {
                        // The placeholder is added only on the first pass, so it always sits
                        // before the first bank.
                        if(i == 0) {
                            val bankItem = BankItem()
                            bankItem.bankId = 0
                            bankItem.bankName = "Select"
                            bankItems!!.add(bankItem)

                        }
                        val jsonObject = array.getJSONObject(i)
                        val bankItem = BankItem()
                        bankItem.bankId = jsonObject!!.getInt("BKID")
                        bankItem.bankName = jsonObject.getString("BKNM")
                        bankItems!!.add(bankItem)
                        i++
                    } while (i < array.length())
                } else if (value is JSONObject) {
                    val jsonObject: JSONObject = response.getJSONObject("STMSG")!!
                    val bankItem = BankItem()
                    bankItem.bankId = jsonObject.getInt("BKID")
                    bankItem.bankName = jsonObject.getString("BKNM")
                    bankItems!!.add(bankItem)
                }
                // A non-empty list gets a fresh adapter, layout manager and animator and makes
                // txt_bankname visible; otherwise txt_bankname is hidden.
                if (bankItems != null && bankItems!!.size > 0) {
                    val adapter = BankItemAdapter(this, bankItems!!)
                    findViewById<RecyclerView>(R.id.rv_bankList).layoutManager =
                        LinearLayoutManager(this)
                    findViewById<RecyclerView>(R.id.rv_bankList).itemAnimator = DefaultItemAnimator()
                    findViewById<RecyclerView>(R.id.rv_bankList).adapter = adapter
                    findViewById<TextView>(R.id.txt_bankname).visibility = View.VISIBLE
                } else findViewById<TextView>(R.id.txt_bankname).visibility = View.GONE
            } else {
               // A non-zero STCODE shows STMSG as an error, so here it must be a string.
               showMessage(
                    this,
                    response.getString("STMSG"),
                    R.drawable.nperror
                )
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


}
