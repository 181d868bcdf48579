/*
 * Lets an agent settle funds to a bank in two rounds against the same endpoint: the first request
 * returns the charge, and a confirmed second request performs the settlement. onCreate loads the
 * agent's banks through callWebService into a spinner and builds a payment-mode name-to-id map
 * from two parallel string arrays. The submit button validates the form and posts through
 * submitSettlement, whose reply opens a confirmation dialog. The dialog's yes button, through
 * SettlementConfirmListener, switches the shared method field and calls addDataGetRequest, which
 * posts through submitAndReset. Both requests read bankId, settlementAmount and paymentModeId as
 * the submit handler and the bank spinner listener left them.
 */
package com.nornenix

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.nornenix.BeansLib.BankItem
import com.nornenix.BeansLib.SessionInfo
import com.nornenix.adpter.BankAdapter
import com.nornenix.adpter.ListSpinnerAdapter
import com.nornenix.awesomedialoglibrary.InfoDialog
import com.nornenix.awesomedialoglibrary.interfaces.OnDialogClickListener
import com.nornenix.customEditTextView.NPCustomEditText
import com.nornenix.interface_.ResponseCallback
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.net.URLEncoder
import java.util.Arrays

class NPAepsFundsettlemnt : MainActivity() {
    private var bankList: Spinner? = null
    /**
     * Backs the bank spinner; when the server returns an array, index 0 holds a "Select"
     * placeholder whose id is 0.
     */
    private var banks: ArrayList<BankItem>? = null
    var bankAdapter: BankAdapter? = null
        private set
    private var paymentModeSpinner: Spinner? = null

    /**
     * The default back handling runs first, then the home page is opened with a slide-in-from-left
     * animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this, NPHomePage::class.java)
        startActivity(intent)
        overridePendingTransition(AnimIds.pull_in_left, AnimIds.push_out_right)
    }

    var paymentModeId: String? = null
        private set
    var paymentModeName: String? = null
        private set

    /**
     * Zero means no bank is chosen; the placeholder entry also carries 0, so picking it is
     * rejected by the submit check.
     */
    var bankId: Int = 0
    var bankName: String = ""

    /**
     * Captured from the amount field on each submit click and reused unchanged by the confirmation
     * request.
     */
    var settlementAmount: String? = null
        private set
    // "8" asks for the settlement charge, "9" performs the settlement
    var method: String = "8"

    /**
     * Maps each payment-mode display name to its id; the spinner's selected text is the lookup
     * key.
     */
    private var paymentModeIds: HashMap<String, String>? = null

    /**
     * Builds the same payload as the submit handler, but from the saved fields and the current
     * method value, which is "9" when the confirm listener calls it.
     */
    private fun addDataGetRequest(s: String?, requestedId: String?, respCode: Int) {
        var jSon = JSONObject()
        try {
            jSon.put("SSNID", SessionInfo.getSessionId())
            jSon.put("ASKEY", SessionInfo.getAuthKey())
            jSon.put("Method", method)
            jSon.put("BKID", bankId)
            jSon.put("SAMT", s)
            jSon.put("TRMD", requestedId)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // Base64.DEFAULT wraps lines and ends with a newline, so the URL encoding below turns
        // those into %0A; the same text goes both in the query and as the raw body.
        val Data: String = encodeBase64(jSon.toString())
        val url = "&Method=" + method + "&CData=" + URLEncoder.encode(Data, "UTF-8")
        submitAndReset(url, Data)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_npaepssettlement)
        val colorCode: String = SessionInfo.getThemeColor()
        val color = Color.parseColor(colorCode)
        val colorDrawable = ColorDrawable(color)
        // Color.parseColor throws on text it can't parse, and the action bar must exist for this
        // to run.
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        bankList = findViewById(R.id.sp_npbanklist)
        paymentModeIds = HashMap()
        paymentModeSpinner = findViewById(R.id.sp_nppaymentmode)
        val paymentModes = resources.getStringArray(R.array.np_paymentmode)
        val paymentIds = resources.getStringArray(R.array.np_paymentid)
        val paymentModeList = ArrayList(Arrays.asList(*paymentModes))
        try {
            // The bank list arrives asynchronously, so the spinner stays empty and bankId stays 0
            // until populateBankList runs.
            callWebService(
                "<REQTYPE>NPWAGABL</REQTYPE>",
                "NPWA_GetAgentBankList",
                "AppService.asmx",
                this,
                object : ResponseCallback {
                    override fun onResult(result: JSONObject) {
                        super.onResult(result)
                        this@NPAepsFundsettlemnt.populateBankList(result)
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Pairs names and ids by index, so np_paymentid must have at least as many entries as
        // np_paymentmode.
        var j = 0
        val n = paymentModes.size
        while (j < n) {
            paymentModeIds!!.put(paymentModes[j], paymentIds[j])
            j++
        }
        // Every name is shown, including the one at index 0, which the submit check treats as "no
        // mode chosen".
        val arrayAdapter = ListSpinnerAdapter(
            this,
            R.layout.np_listview_raw,
            R.id.desc,
            paymentModeList
        )
        paymentModeSpinner!!.setAdapter(arrayAdapter)

        bankList!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val selectedBank = bankAdapter?.getItem(position)
                // Selecting the placeholder puts bankId back to 0, so validation fails again until
                // a real bank is picked.
                bankName = selectedBank!!.getBankName()
                bankId = selectedBank.getBankId()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        val submit = findViewById<Button>(R.id.btn_fundnpsettsumbit)
        submit.setOnClickListener { view ->
            settlementAmount = (findViewById<NPCustomEditText>(R.id.edt_npsettamt)).getText().toString()
            paymentModeName = paymentModeSpinner!!.selectedItem.toString()
            paymentModeId = paymentModeIds!!.get(paymentModeName)
            try {
                // Checks run in order, and only the first failure is shown and focused: bank,
                // amount, account number, payment mode.
                if (bankId == 0) {
                    showMessage(
                        this@NPAepsFundsettlemnt,
                        "Please Select Bank",
                        R.drawable.nperror
                    )
                    (findViewById<View>(R.id.sp_npbanklist) as Spinner).requestFocus()
                } else if ((findViewById<View>(R.id.edt_npsettamt) as NPCustomEditText).getText()
                        .toString() == ""
                ) {
                    showMessage(
                        this@NPAepsFundsettlemnt,
                        "Please Enter Settlement Amount",
                        R.drawable.nperror
                    )
                    (findViewById<View>(R.id.edt_npsettamt) as NPCustomEditText).requestFocus()
                } else if ((findViewById<View>(R.id.edt_npaccountno) as NPCustomEditText).getText()
                        .toString() == ""
                ) {
                    showMessage(
                        this@NPAepsFundsettlemnt,
                        "Please Enter Account No",
                        R.drawable.nperror
                    )
                    (findViewById<View>(R.id.edt_npaccountno) as NPCustomEditText).requestFocus()
                } else if ((findViewById<View>(R.id.sp_nppaymentmode) as Spinner).selectedItemPosition == 0) {
                    showMessage(
                        this@NPAepsFundsettlemnt,
                        "Please Select Payment Mode",
                        R.drawable.nperror
                    )
                    (findViewById<View>(R.id.sp_nppaymentmode) as Spinner).requestFocus()
                } else {

                    // method is normally "8" here; it returns from "9" to "8" only after a
                    // successful settlement reply, so this sends whichever value is current.
                    var jSon = JSONObject()
                    try {
                        jSon.put("SSNID", SessionInfo.getSessionId())
                        jSon.put("ASKEY", SessionInfo.getAuthKey())
                        jSon.put("Method", method)
                        jSon.put("BKID", bankId)
                        jSon.put("SAMT", settlementAmount)
                        jSon.put("TRMD", paymentModeId)

                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    val Data: String = encodeBase64(jSon.toString())
                    val url = "&Method=" + method + "&CData=" + URLEncoder.encode(Data, "UTF-8")
                    submitSettlement(url, Data)
                }

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Does nothing, so declining leaves method at "8" and no settlement is sent.
     */
    class EmptyDismissListener : OnDialogClickListener {
        override fun onClick() {}
    }

    /**
     * Holds the activity so the yes button can flip it into settle mode ("9") and resend with the
     * values shown in the dialog.
     */
    class SettlementConfirmListener(private val activity: NPAepsFundsettlemnt) : OnDialogClickListener {
        override fun onClick() {
            activity.method = "9"

            activity.addDataGetRequest(activity.settlementAmount, activity.paymentModeId, activity.bankId)

        }
    }

    /**
     * Posts the payload to the AEPS service; in method "8" a successful reply opens the
     * confirmation dialog carrying the returned charge.
     */
    private fun submitSettlement(url: String, Data: String) {
        showProgressDialog(this)

        val url = "https://api.payments.example/NPWAPI/AEPS1Service.ashx?" + url
        val meassge = "application/text"
        val androidnetwork = AndroidNetworking.post(url)
        androidnetwork.setPriority(Priority.MEDIUM)
        androidnetwork.setContentType(meassge)
        androidnetwork.addStringBody(Data)
        androidnetwork.build().getAsString(object : StringRequestListener {
            override fun onError(anError: ANError) {
                hideProgressDialog()
                showMessage(
                    this@NPAepsFundsettlemnt,
                    "Anerror" + anError.errorDetail,
                    R.drawable.nperror
                )
            }

            override fun onResponse(response: String) {
                hideProgressDialog()
                // Replies without a brace are ignored apart from hiding the progress dialog.
                if (response.contains("{")) {
                    val jSon = JSONObject(response)
                    val hasSuccess = jSon.has("Success")
                    if (hasSuccess) {
                        // org.json returns the text "null" for a JSON null, so this holds only
                        // when a real charge value came back.
                        if (method == "8" && jSon.getString("Success") != "null") {
                            // trimIndent removes the common leading spaces, so lines indented
                            // deeper than the rest keep their extra spaces.
                            val confirmationMessage = """
             Transaction Confirmation
            Transaction Mode : ${paymentModeName}
            Bank Name : ${bankName}
             Amount : ${settlementAmount}
              Charge : ${jSon.getString("Success")}
            """.trimIndent()

                            val dialog = InfoDialog(this@NPAepsFundsettlemnt).apply {
                                setTitle(R.string.app_name)
                                setMessage(confirmationMessage)
                                setCircleColor(R.color.dialogInfoBackgroundColor)
                                setIcon(R.drawable.ic_dialog_info, R.color.white)
                                // Cancelling the dialog, like the no button, leaves method at "8".
                                setCancelable(true)

                                setYesText(getString(R.string.dialog_yes_button))
                                setYesButtonBackground(R.color.dialogInfoBackgroundColor)
                                setYesTextColor(R.color.white)

                                setNoText(getString(R.string.dialog_no_button))
                                setNoButtonBackground(R.color.dialogInfoBackgroundColor)
                                setNoTextColor(R.color.white)

                                setYesClickListener(SettlementConfirmListener(this@NPAepsFundsettlemnt))
                                setNoClickListener(EmptyDismissListener())

                            }
                            dialog.show()

                        } else if (jSon.getString("Error") != "null") {
                            showMessage(
                                this@NPAepsFundsettlemnt,
                                jSon.getString("Error"),
                                R.drawable.nperror
                            )
                        }
                    }
                }
            }
        })
    }

    /**
     * Posts the settle request; a successful reply while method is "9" sets it back to "8" and
     * clears the form for the next settlement.
     */
    private fun submitAndReset(url: String, Data: String) {
        showProgressDialog(this)

        val url = "https://api.payments.example/NPWAPI/AEPS1Service.ashx?" + url
        val meassge = "application/text"
        val androidnetwork = AndroidNetworking.post(url)
        androidnetwork.setPriority(Priority.MEDIUM)
        androidnetwork.setContentType(meassge)
        androidnetwork.addStringBody(Data)
        androidnetwork.build().getAsString(object : StringRequestListener {
            override fun onError(anError: ANError) {
                hideProgressDialog()
                showMessage(
                    this@NPAepsFundsettlemnt,
                    "Anerror" + anError.errorDetail,
                    R.drawable.nperror
                )
            }

            override fun onResponse(response: String) {
                hideProgressDialog()
                if (response.contains("{")) {
                    val jSon = JSONObject(response)
                    val hasSuccess = jSon.has("Success")
                    if (hasSuccess) {
                        // Only a non-null Success resets the mode, so after an error reply method
                        // stays "9".
                        if (method == "9" && jSon.getString("Success") != "null") {
                            // The spinner keeps its bank, so bankId survives for the next
                            // settlement.
                            method = "8"
                            (findViewById<View>(R.id.edt_npsettamt) as NPCustomEditText).setText("")
                            (findViewById<View>(R.id.edt_npaccountno) as NPCustomEditText).setText("")
                            (findViewById<View>(R.id.sp_nppaymentmode) as Spinner).setSelection(0)

                        } else if (jSon.getString("Error") != "null") {
                            showMessage(
                                this@NPAepsFundsettlemnt,
                                jSon.getString("Error"),
                                R.drawable.nperror
                            )
                        }
                    }
                }
            }
        })
    }

    /**
     * STCODE 0 means the list is in STMSG, either as an array of {BKID, BKNM} objects or as a
     * single object; any other code shows STMSG as an error.
     */
    private fun populateBankList(responseMessage: JSONObject?) {
        try {

            if (responseMessage!!.getInt("STCODE") == 0) {

                banks = ArrayList()
                val resultObj = responseMessage.get("STMSG")

                if (resultObj is JSONArray) {
                    // JSON Array
                    val arr: JSONArray = responseMessage.getJSONArray("STMSG")
                    var i = 0
                    // The do-while reads index 0 before checking the length, so an empty array
                    // throws JSONException, which is caught; the list stays empty and no adapter
                    // is set.
                    do {
                        // For example, three banks give four entries: "Select" (id 0) followed by
                        // the three banks in server order.
                        if (i == 0) {
                            val bankitem = BankItem()
                            bankitem.setBankId(0)
                            bankitem.setBankName("Select")
                            banks!!.add(bankitem)
                        }
                        val bankJson = arr.getJSONObject(i)
                        val bankItem = BankItem()
                        bankItem.setBankId(bankJson.getInt("BKID"))
                        bankItem.setBankName(bankJson.getString("BKNM"))
                        banks!!.add(bankItem)
                        i++
                    } while (i < arr.length())
                } else if (resultObj is JSONObject){
                    val jsonList: JSONObject = responseMessage.getJSONObject("STMSG")
                    val bankItem = BankItem()
                    bankItem.setBankId(jsonList.getInt("BKID"))
                    bankItem.setBankName(jsonList.getString("BKNM"))
                    banks!!.add(bankItem)

                }

                if (banks != null) {
                    bankAdapter = BankAdapter(
                        this,
                        R.layout.np_listview_raw,
                        banks!!
                    )

                    bankList!!.setAdapter(bankAdapter)
                }
            } else {
                showMessage(this, responseMessage.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Encodes the string's bytes in the platform default charset; a null argument throws.
     */
    fun encodeBase64(s: String?): String {
        val data = s!!.toByteArray()
        return Base64.encodeToString(data, Base64.DEFAULT)
    }
}
