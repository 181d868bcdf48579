/*
 * Runs a screen where an agent enters a customer's identity number, mobile number, bank and
 * amount, captures the customer's fingerprint or face through an external capture app, and posts
 * the transaction to a remote service. Form fields and the activity's mutable fields feed a JSON
 * object, which is Base64-encoded and sent as the CData body parameter; replies are parsed as JSON
 * and shown in InfoDialog popups. Amounts above 5000 add an OTP step: submitAeps must succeed and
 * reveal the OTP field before capture, because the capture options carry the typed OTP. Capture
 * results arrive through onActivityResult and are stored in captureData, which sendOtpTransaction
 * sends and which most state changes clear. Receipts are rendered in an off-screen WebView and
 * handed to the system print service.
 */
package com.nornenix

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.lifecycle.MutableLiveData

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.nornenix.BeansLib.SessionInfo
import com.nornenix.BeansLib.BankItem
import com.nornenix.adpter.BankAdapter
import com.nornenix.adpter.ListSpinnerAdapter
import com.nornenix.awesomedialoglibrary.InfoDialog
import com.nornenix.customEditTextView.NPCustomEditText
import com.nornenix.interface_.ResponseCallback

import org.json.JSONArray
import org.json.JSONObject

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Random

class NPAeps : MainActivity() {
    /**
     * The amount watcher sets this to true when the typed amount exceeds 5000 and to false
     * otherwise. The observer registered in onCreate turns each value into otpRequired and resets
     * OTP and capture state. LiveData.setValue notifies observers even when the value has not
     * changed, so every keystroke in the amount field re-runs that observer.
     */
    val amountLimitLiveData = MutableLiveData<Boolean>()

    lateinit var amountField: EditText
    private var bankSelectionPending: Boolean = false
    private var pendingOtpData: String = ""
    private var pendingOtpRef: String = ""
    /**
     * Filled from the TxnID of a successful submitAeps reply and sent back as OTPTxnID. In OTP
     * mode it is also the txnId of the face capture options. The amount-limit observer clears it,
     * so changing the amount after the OTP step empties it and the OTP step must be repeated.
     */
    var otpTxnId: String = ""
    /**
     * Taken from UTRNO in the OTP-step reply and echoed by sendOtpTransaction as OTPRefID; cleared
     * together with otpTxnId.
     */
    var utrNo: String = ""
    var bankName: String = ""
    /**
     * Taken from UIDAITxnID in the OTP-step reply and echoed under the same key; empty when no OTP
     * step has run.
     */
    var uidaiTxnId: String = ""
    /**
     * IIN of the chosen bank, sent as BIN. Bank checks need both a non-empty bankName and a
     * non-zero bankIin, so with this starting value and the empty starting bankName the form still
     * reports "Please Select Bank" until a list item is picked. Reset paths set it to 0.
     */
    var bankIin: Long = 608112
    /**
     * HTML-escaped capture result, either PID_DATA from the 7000 fingerprint path or the whole
     * face response. It is sent as RDCI. Empty means there is no usable capture, and the confirm
     * button refuses to go on in that case.
     */
    var captureData: String = ""
    /**
     * Receives escaped PID_DATA only on the 7003 result path. Every place that clears captureData
     * clears this as well.
     */
    var fingerprintData: String = ""
    /**
     * Package of the chosen capture app, looked up from the device-type spinner. Both the INFO and
     * CAPTURE fingerprint intents are limited to this package, so it must be set before the
     * fingerprint route starts.
     */
    var devicePackage: String = ""
    /**
     * Mirrors the last value posted to amountLimitLiveData. When true, the capture button demands
     * a typed OTP and both PID option builders put that OTP into the otp attribute.
     */
    private var otpRequired: Boolean = false
    /**
     * Parsed from amountField only when the field is not empty. An emptied field keeps the
     * previous number until a reset path sets 0.
     */
    var amount: Int = 0
    lateinit var otpField: EditText
    lateinit var otpLayout: LinearLayout
    lateinit var captureLayout: LinearLayout
    lateinit var addMoneyButton: Button
    lateinit var resendOtpView: TextView
    private var isBackNavigation: Boolean = false

    /**
     * These three indexes are compared with sp_trntype positions after "All Type" has been removed
     * from its list. Position 0 is cash withdrawal, 1 balance and 2 mini statement, and they map
     * to trnMethod "2", "3" and "4".
     */
    private val cashWithdrawTrnIndex = 0
    private val balanceTrnType = 1
    private val miniStatementTrnType = 2
    /**
     * Items of the device-type spinner. Position 0 is treated as "nothing chosen" by both the
     * capture button and the device listener.
     */
    private var deviceTypes = ArrayList<String>()
    /**
     * Sent both as the Method field of the JSON and in the query string of sendTransaction. The
     * value "4" enables the HTML mini-statement receipt path, and "2" enables the form reset after
     * a receipt is requested.
     */
    var trnMethod: String = ""
    /**
     * Filled by fetchBankList and read by the bank autocomplete adapter. The add-money button
     * refuses to open the bank section while this list is empty.
     */
    val bankList = ArrayList<BankItem>()
    var bankAdapter: BankAdapter? = null
    /**
     * Request code for face capture. Results that come back with this code go to
     * handleFaceCapture, or show the face-failure message when the result is not OK.
     */
    private var faceCaptureRequest = 100
    private lateinit var kycTypeSpinner: Spinner
    /**
     * Parallel to the npkyctypeoption array shown in kycTypeSpinner. The selected spinner position
     * indexes this list to fill KYCTYP, so both arrays must keep the same order and this one must
     * be at least as long.
     */
    private var kycTypeIds = ArrayList<String>()

    /**
     * Requests the OTP step with Method 19 for the current identity number, mobile, bank and
     * amount, after the generate-OTP or resend button has validated the form. On success it stores
     * the reply's ids for sendOtpTransaction, and confirming the dialog reveals the OTP field.
     * Errors and unexpected replies leave the OTP controls hidden.
     */
    private fun submitAeps() {
        // Hiding and clearing the OTP field first means an OTP typed for an earlier request is
        // never left in place while the new request runs.
        setOtpVisible(false)

        val data = JSONObject()

        // This try covers only building the payload and queuing the request. The listener methods
        // run later, when the reply arrives, outside this catch.
        try {
            data.put("SSNID", SessionInfo.getSessionId())
            data.put("ASKEY", SessionInfo.getAuthKey())
            data.put("Method", "19")
            data.put("UID", findViewById<NPCustomEditText>(R.id.npet_uid).text.toString().trim())
            data.put("CNO", findViewById<NPCustomEditText>(R.id.npet_mobile).text.toString().trim())
            data.put("BIN", bankIin)
            data.put("BNM", bankName)
            data.put("AMT", amount)
            data.put("TMD", "31")
            data.put("LAT", SessionInfo.getLatitude())
            data.put("LNG", SessionInfo.getLongitude())

            // Base64.DEFAULT inserts a line break every 76 output characters and ends with one,
            // and the whole text, breaks included, goes into CData.
            val encodedKey = base64Encode(data.toString())
            if (encodedKey == null) {
                showMessage(this, "Failed To Encode Data", R.drawable.nperror)
                return
            }

            showProgressDialog(this)

            // The concatenation yields a query of "?&Method=19", and the same method number also
            // sits inside the encoded JSON.
            val request = AndroidNetworking.post("https://api.aepsgateway.example/NPWAPIWH/AEPS1Service.ashx?" + "&Method=19")
            request.setPriority(Priority.MEDIUM)
            request.addBodyParameter("CData", encodedKey)

            request.build().getAsString(object : StringRequestListener {
                override fun onError(anError: ANError) {
                    hideProgressDialog()
                    showMessage(this@NPAeps, anError.toString(), R.drawable.nperror)
                }

                override fun onResponse(response: String) {
                    // Replies are routed by their first character: text starting with "{" is
                    // parsed as JSON, and anything else is shown unchanged in an info dialog.
                    if (response.startsWith("{")) {
                        hideProgressDialog()
                        val jsonData = JSONObject(response)

                        // getString returns a JSON null as the text "null". Comparing with that
                        // string lets a null Success fall through to the Error check in this
                        // branch. If both are null or Error is missing, no dialog appears, but the
                        // progress dialog has already been hidden.
                        if (jsonData.has("Success")) {
                            if (jsonData.getString("Success") != "null") {
                                // The reply's ids are stored before the dialog opens, so they are
                                // already in place when sendOtpTransaction echoes otpTxnId, utrNo
                                // and uidaiTxnId back to the server.
                                setTrnId(jsonData.getString("TrnID"))
                                otpTxnId = jsonData.getString("TxnID")
                                utrNo = jsonData.getString("UTRNO")
                                setCtrNo(jsonData.getString("CTRNO"))
                                uidaiTxnId = jsonData.getString("UIDAITxnID")

                                val dialog = InfoDialog(this@NPAeps)
                                dialog.setTitle(SessionInfo.getDialogTitle())
                                dialog.setMessage(jsonData.getString("Success"))
                                dialog.setCircleColor(R.color.dialogSuccessBackgroundColor)
                                dialog.setIcon(R.drawable.succes, R.color.white)
                                dialog.setCancelable(false)
                                dialog.setYesText(getString(R.string.dialog_yes_button))
                                dialog.setYesButtonBackground(R.color.dialogInfoBackgroundColor)
                                dialog.setYesTextColor(R.color.white)
                                // Only confirming this dialog shows the OTP field, the resend link
                                // and the capture layout. The dialog is not cancelable, so the
                                // agent must press its button to continue.
                                dialog.setYesClickListener { setOtpVisible(true) }
                                dialog.show()
                            } else if (jsonData.has("Error") && jsonData.getString("Error") != "null") {
                                val dialog = InfoDialog(this@NPAeps)
                                dialog.setTitle(SessionInfo.getDialogTitle())
                                dialog.setMessage(jsonData.getString("Error"))
                                dialog.setCircleColor(R.color.dialogErrorBackgroundColor)
                                dialog.setIcon(R.drawable.ic_dialog_error, R.color.white)
                                dialog.setCancelable(false)
                                dialog.setYesText(getString(R.string.dialog_ok_button))
                                dialog.setYesButtonBackground(R.color.dialogErrorBackgroundColor)
                                dialog.setYesTextColor(R.color.white)
                                dialog.setYesClickListener { setOtpVisible(false) }
                                dialog.show()
                            }
                        } else if (jsonData.has("Error")) {
                            if (jsonData.getString("Error") != "null") {
                                val dialog = InfoDialog(this@NPAeps)
                                dialog.setTitle(SessionInfo.getDialogTitle())
                                dialog.setMessage(jsonData.getString("Error"))
                                dialog.setCircleColor(R.color.dialogErrorBackgroundColor)
                                dialog.setIcon(R.drawable.ic_dialog_error, R.color.white)
                                dialog.setCancelable(false)
                                dialog.setYesText(getString(R.string.dialog_ok_button))
                                dialog.setYesButtonBackground(R.color.dialogErrorBackgroundColor)
                                dialog.setYesTextColor(R.color.white)
                                dialog.setYesClickListener { setOtpVisible(false) }
                                dialog.show()
                            }
                        } else {
                            // JSON with neither key is shown with all braces removed; for example
                            // {"Msg":"x"} appears as "Msg":"x".
                            val message = response.replace("{", "").replace("}", "")
                            val dialog = InfoDialog(this@NPAeps)
                            dialog.setTitle(SessionInfo.getDialogTitle())
                            dialog.setMessage(message)
                            dialog.setCircleColor(R.color.dialogInfoBackgroundColor)
                            dialog.setIcon(R.drawable.ic_dialog_info, R.color.white)
                            dialog.setCancelable(false)
                            dialog.setYesText(getString(R.string.dialog_ok_button))
                            dialog.setYesButtonBackground(R.color.dialogInfoBackgroundColor)
                            dialog.setYesTextColor(R.color.white)
                            dialog.setYesClickListener { setOtpVisible(false) }
                            dialog.show()
                        }
                    } else {
                        hideProgressDialog()
                        val dialog = InfoDialog(this@NPAeps)
                        dialog.setTitle(SessionInfo.getDialogTitle())
                        dialog.setMessage(response)
                        dialog.setCircleColor(R.color.dialogInfoBackgroundColor)
                        dialog.setIcon(R.drawable.ic_dialog_info, R.color.white)
                        dialog.setCancelable(false)
                        dialog.setYesText(getString(R.string.dialog_ok_button))
                        dialog.setYesButtonBackground(R.color.dialogInfoBackgroundColor)
                        dialog.setYesTextColor(R.color.white)
                        dialog.setYesClickListener { setOtpVisible(false) }
                        dialog.show()
                    }
                }
            })
        } catch (e: Exception) {
            showMessage(this, "Failed to parse JSON data :" + e.message, R.drawable.nperror)
            e.printStackTrace()
        }
    }

    /**
     * Request codes for the fingerprint route. A 7001 result carries the capture app's service
     * info, after which startRdService launches capture with 7000. Codes 7002 and 7003 form the
     * same pair, but that capture is stored in fingerprintData instead of captureData.
     */
    private val rdServiceInfoRequest = 7001
    private val fingerCaptureRequest = 7000
    private val fingerServiceInfoRequest = 7002
    private val fingerDataRequest = 7003


    /**
     * Used for face capture. It passes purpose "auth" and getHashedKey as wadh to buildPidOptions;
     * env fills the env attribute and is "P" at the only shown call.
     */
    fun buildCaptureOptions(transactionId: String, env: String): String =
        buildPidOptions(transactionId, "auth", getHashedKey(), env)

    /**
     * nextInt(90000000) gives 0 to 89999999, and adding 10000000 gives 10000000 to 99999999, so
     * the result always has eight digits; for example 0 becomes "10000000". It is used as the face
     * txnId when no OTP transaction exists.
     */
    fun generateRandomNumber(): String {
        val random = Random(System.nanoTime())
        val number = random.nextInt(90000000) + 10000000
        return number.toString()
    }

    /**
     * Hashes the UTF-8 bytes and encodes them with NO_WRAP, so no line breaks end up inside the
     * XML attribute. A 32-byte SHA-256 digest encodes to 44 characters ending in one "=".
     * MessageDigest throws NoSuchAlgorithmException if no provider knows the name "SHA256".
     */
    @Throws(NoSuchAlgorithmException::class)
    private fun sha256Base64(input: String): String =
        Base64.encodeToString(
            MessageDigest.getInstance("SHA256").digest(
                input.toByteArray(
                    Charsets.UTF_8
                )
            ), Base64.NO_WRAP
        )

    /**
     * Hashes a fixed literal, so every call returns the same text. A missing algorithm surfaces as
     * a RuntimeException, which the face branch of the capture button catches and prints.
     */
    fun getHashedKey(): String {
        return try {
            sha256Base64("1000PYNNN")
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }
    }

    /**
     * Builds the PID options XML for the capture app. The two branches differ only in the otp
     * attribute: it holds the trimmed OTP field text when otpRequired is set and is empty
     * otherwise. For example, an OTP field containing " 123456 " gives otp="123456".
     */
    private fun buildPidOptions(transactionId: String, purpose: String, wadh: String, env: String): String {
        return if (otpRequired) {
            "<PidOptions ver=\"1.0\" env=\"$env\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"${otpField.text.toString().trim()}\" wadh=\"$wadh\" posh=\"UNKNOWN\" /><CustOpts><Param name=\"txnId\" value=\"$transactionId\"/><Param name=\"purpose\" value=\"$purpose\"/><Param name=\"language\" value=\"en\"/></CustOpts></PidOptions>"
        } else {
            "<PidOptions ver=\"1.0\" env=\"$env\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"$wadh\" posh=\"UNKNOWN\" /><CustOpts><Param name=\"txnId\" value=\"$transactionId\"/><Param name=\"purpose\" value=\"$purpose\"/><Param name=\"language\" value=\"en\"/></CustOpts></PidOptions>"
        }
    }

    fun setCtrNo(ctrNo: String) {}

    fun setTrnId(id: String) {}

    fun setSubmitEnabled(enabled: Boolean) {}

    /**
     * Posts cData with the given method in the query, then builds one BankItem per element of a
     * JSON array whose objects carry IIN and BankName. The adapter is attached to the bank
     * autocomplete only when at least one bank arrived. A reply not starting with "[" is shown as
     * an error. After parsing, the progress dialog is hidden in both cases.
     */
    private fun fetchBankList(method: String, cData: String) {
        showProgressDialog(this)

        Log.e("TAG_BANK-->", "fetchBankList: " + cData)
        val request = AndroidNetworking.post("https://api.aepsgateway.example/NPWAPIWH/AEPS1Service.ashx?$method")
        request.setPriority(Priority.MEDIUM)
        request.addBodyParameter("CData", cData)
        request.build().getAsString(object : StringRequestListener {
            override fun onError(anError: ANError) {
                hideProgressDialog()
                showMessage(this@NPAeps, anError.toString(), R.drawable.nperror)
            }

            override fun onResponse(response: String) {
                if (response.startsWith("[")) {
                    val responseArray = JSONArray(response)
                    val itemCount = responseArray.length()

                    // Items are appended without clearing bankList first. loadBankList runs once
                    // from onCreate, so the list starts out empty.
                    for (index in 0 until itemCount) {
                        val jsonObject = responseArray.getJSONObject(index)
                        val bankItem = BankItem()
                        bankItem.setIin(jsonObject.getLong("IIN"))
                        bankItem.setBankName(jsonObject.getString("BankName"))
                        bankList.add(bankItem)
                    }

                    if (bankList.size > 0) {
                        bankAdapter = BankAdapter(this@NPAeps, R.layout.np_listview_raw, bankList)
                        findViewById<AutoCompleteTextView>(R.id.bankList).setAdapter(bankAdapter)
                    }
                } else {
                    showMessage(this@NPAeps, response, R.drawable.nperror)
                }
                hideProgressDialog()
            }
        })
    }

    /**
     * Shared by submitAeps and sendOtpTransaction to turn the JSON text into the CData body value.
     */
    fun base64Encode(jsonPayload: String): String? {
        return Base64.encodeToString(jsonPayload.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
    }

    /**
     * Requests the bank list with Method=1 and an empty CData, so no session or location fields
     * are sent for this call.
     */
    fun loadBankList() {
        fetchBankList("Method=1", "")
    }

    /**
     * With an open session and a non-empty service type, the session is closed on the server
     * first, and goHome runs only inside that call's callback. Otherwise the activity opens
     * NPHomePage with a slide animation and finishes. super.onBackPressed is not called on either
     * path.
     */
    override fun onBackPressed() {
        if (SessionInfo.isSessionOpen() && SessionInfo.getSerType() != "") {
            Log.e("TAG", "onBackPressed: Service Call")
            callWebService(
                "<REQTYPE>NPWASC</REQTYPE>",
                "NPWA_SessionClose",
                "AppService.asmx",
                this,
                object : ResponseCallback {
                    override fun onResult(result: JSONObject?) {
                        super.onResult(result)
                        goHome()
                    }
                }
            )
        } else {
            Log.e("TAG", "onBackPressed: Service Failed")
            val intent = Intent(this@NPAeps, NPHomePage::class.java)
            startActivity(intent)
            overridePendingTransition(
                R.anim.pull_in_left, R.anim.push_out_right
            )
            finish()
        }
    }

    /**
     * Asks the app service for the stored record of transactionId and passes the JSON result to
     * handleStatusResponse, which turns it into a printed receipt or an error message.
     */
    private fun fetchReceipt(transactionId: String) {
        val requestBody = "<REQTYPE>NPWAAEPSTRD</REQTYPE>" + "<TID>$transactionId</TID>"
        callWebService(
            requestBody,
            "NPWA_AEPSTrnRecData",
            "AppService.asmx",
            this,
            object : ResponseCallback {
                override fun onResult(result: JSONObject?) {
                    super.onResult(result)
                    handleStatusResponse(result!!)
                }
            }
        )
    }


    /**
     * Binds the views, fills the three spinners, and wires every listener. Apart from the bank
     * list request, no network call starts here; everything else waits for user actions.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_aeps)
        // parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB"; any other theme text throws
        // IllegalArgumentException and onCreate stops here.
        val color = Color.parseColor(SessionInfo.getThemeColor())
        val colorDrawable = ColorDrawable(color)
        this.supportActionBar!!.setBackgroundDrawable(colorDrawable)

        val numberField = findViewById<EditText>(R.id.npet_walletmobile)
        amountField = findViewById(R.id.npet_walletamount)
        otpField = findViewById<EditText>(R.id.etOtp)
        resendOtpView = findViewById<TextView>(R.id.tvResend)
        otpLayout = findViewById<LinearLayout>(R.id.llOTPView)
        captureLayout = findViewById<LinearLayout>(R.id.llCaptureView)
        addMoneyButton = findViewById<Button>(R.id.btnGenerateOtp)

        // kycTypeSpinner must be assigned before its listener and before the capture button reads
        // getSelectedItemPosition.
        this.kycTypeSpinner = this.findViewById<Spinner>(R.id.sp_np_kyc_type)
        val kycTypeOptions: ArrayList<String> =
            ArrayList(listOf(*this.resources.getStringArray(R.array.npkyctypeoption)))
        this.kycTypeIds = ArrayList(listOf(*this.resources.getStringArray(R.array.npkyctypeid)))
        val transactionTypes: ArrayList<String>
        val kycTypeAdapter: ListSpinnerAdapter = ListSpinnerAdapter(
            this,
            R.layout.np_listview_raw,
            R.id.desc,
            kycTypeOptions
        )
        // Read from the "isBack" extra, defaulting to false. When true, goHome clears the stored
        // service type instead of passing it on.
        isBackNavigation = intent.getBooleanExtra("isBack", false)

        // Pairs NPRDserviceType[i] with NPRDservicePackage[i]. The package array must be at least
        // as long as the type array, and a type listed twice keeps the package of its last
        // occurrence.
        val servicePackageMap = HashMap<String, String>()
        val serviceTypes =
            this.resources.getStringArray(R.array.NPRDserviceType)
        val servicePackages =
            this.resources.getStringArray(R.array.NPRDservicePackage)
        this.deviceTypes = ArrayList(listOf(*serviceTypes))
        val trnTypes =
            this.resources.getStringArray(R.array.np_statusttOption)
        transactionTypes = ArrayList(listOf(*trnTypes))
        // remove deletes only the first "All Type" entry, and the remaining positions must line up
        // with the three trn index constants.
        transactionTypes.remove("All Type")
        for (i in serviceTypes.indices) {
            servicePackageMap.put(serviceTypes[i], servicePackages[i])
        }

        val deviceAdapter: ListSpinnerAdapter = ListSpinnerAdapter(
            this, R.layout.np_listview_raw, R.id.desc,
            this.deviceTypes
        )
        this.findViewById<Spinner>(R.id.npserviceOption).setAdapter(deviceAdapter)
        // The device spinner reopens on the position saved by the device listener, which stores
        // every choice above 0.
        this.findViewById<Spinner>(R.id.npserviceOption).setSelection(SharedPrefsHelper.getRdDevicePosition(this))
        val trnTypeAdapter: ListSpinnerAdapter = ListSpinnerAdapter(
            this, R.layout.np_listview_raw, R.id.desc,
            transactionTypes
        )
        this.findViewById<Spinner>(R.id.sp_trntype).setAdapter(trnTypeAdapter)
        this.kycTypeSpinner.setAdapter(kycTypeAdapter)
        // Position 0 of the KYC spinner is the fingerprint route: the device spinner is shown and
        // the capture button reads npbtn_cust. Any other position hides the device choice, because
        // face capture targets a fixed package, and sets the button label to npbtn_cust_face.
        this.kycTypeSpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                if (position == 0) {
                    this@NPAeps.findViewById<Spinner>(R.id.npserviceOption)
                        .setVisibility(View.VISIBLE)
                    this@NPAeps.findViewById<TextView>(R.id.buttoncustcap)
                        .setText(this@NPAeps.getResources().getString(R.string.npbtn_cust))
                } else {
                    this@NPAeps.findViewById<Spinner>(R.id.npserviceOption)
                        .setVisibility(View.GONE)
                    this@NPAeps.findViewById<TextView>(R.id.buttoncustcap)
                        .setText(this@NPAeps.getResources().getString(R.string.npbtn_cust_face))
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })
        // Each click on a consent box opens the consent text dialog. The click still toggles the
        // box, and buttonConfirm requires both boxes to be checked.
        this.findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).setOnClickListener(View.OnClickListener {
            this.showConstDialog(
                this.getString(R.string.npagent_consnt)
            )
        })
        this.findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent)
            .setOnClickListener(View.OnClickListener {
                this.showConstDialog(
                    this.getString(R.string.npcust_consnt)
                )
            })
        // A picked bank's IIN and name fill bankIin, bankName, the autocomplete text and the
        // txnbank summary. An item with a null name, or an empty adapter, clears both texts but
        // leaves bankIin and bankName unchanged.
        this.findViewById<AutoCompleteTextView>(R.id.bankList)
            .setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
                if (this.bankAdapter!!.getCount() > 0) {
                    val item = bankAdapter!!.getItem(position)
                    if (item!!.getBankName() != null) {
                        this.bankIin = item.getIin()
                        this.bankName = item.getBankName()

                        this.findViewById<AutoCompleteTextView>(R.id.bankList).setText(this.bankName)
                        this.findViewById<TextView>(R.id.txnbank).setText(bankName)
                    } else {
                        this.findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                        this.findViewById<TextView>(R.id.txnbank).setText("")
                    }
                } else {
                    this.findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                    this.findViewById<TextView>(R.id.txnbank).setText("")
                }
            })

        this.findViewById<Spinner>(R.id.npserviceOption)
            .setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Position 0 is the placeholder: it clears txnbank and leaves devicePackage
                    // unchanged. A real choice looks up its package by the displayed text and
                    // saves the position for the next visit.
                    if (position > 0) {
                        val selectedDeviceType =
                            this@NPAeps.findViewById<Spinner>(R.id.npserviceOption)
                                .getSelectedItem().toString()
                        // Every item text must be a key of servicePackageMap. This holds while
                        // both the spinner items and the map keys come from NPRDserviceType.
                        devicePackage = servicePackageMap[selectedDeviceType]!!
                        SharedPrefsHelper.putRdDevicePosition(this@NPAeps, position)
                    } else {
                        this@NPAeps.findViewById<TextView>(R.id.txnbank).setText("")
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            })

        this.findViewById<Spinner>(R.id.sp_trntype)
            .setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    onTrnTypeSelected(position)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            })
        // In OTP mode the capture button first checks that an OTP was typed. It then switches its
        // own background to np_edittext_yellbackground and starts either the fingerprint INFO step
        // or face capture. Only the capture handlers change the background to the green drawable;
        // failed captures leave the yellow one in place.
        this.findViewById<TextView>(R.id.buttoncustcap).setOnClickListener(View.OnClickListener {
            try {
                if (otpRequired && otpField.getText().toString().trim().length == 0) {
                    showMessage(
                        this@NPAeps,
                        "Please Enter OTP",
                        R.drawable.nperror
                    )
                    otpField.requestFocus()
                } else {
                    this@NPAeps.findViewById<TextView>(R.id.buttoncustcap).background = ContextCompat
                        .getDrawable(
                            this@NPAeps,
                            R.drawable.np_edittext_yellbackground
                        )

                    // The fingerprint route needs a device type so that devicePackage is set. The
                    // INFO intent is then limited to that package, and its result returns under
                    // rdServiceInfoRequest.
                    if (this@NPAeps.kycTypeSpinner.getSelectedItemPosition() == 0) {
                        if (this@NPAeps.findViewById<Spinner>(R.id.npserviceOption)
                                .getSelectedItemPosition() == 0
                        ) {
                            this@NPAeps.showMessage(
                                this@NPAeps,
                                "Please Select Device Type",
                                R.drawable.nperror
                            )
                            this@NPAeps.findViewById<Spinner>(R.id.npserviceOption)
                                .requestFocus()
                        } else {
                            val rdServiceIntent = Intent("in.gov.uidai.rdservice.fp.INFO")
                            rdServiceIntent.setPackage(this@NPAeps.devicePackage)
                            this@NPAeps.startActivityForResult(
                                Intent.createChooser(
                                    rdServiceIntent,
                                    "Select app for fingerprint capture"
                                ),
                                this@NPAeps.rdServiceInfoRequest
                            )
                        }
                    } else {
                        // Face route: the request extra carries the PID options. Its txnId is the
                        // OTP transaction id in OTP mode and a fresh eight-digit random number
                        // otherwise. The result returns under faceCaptureRequest.
                        val captureIntent = Intent("in.gov.uidai.rdservice.face.CAPTURE")
                        captureIntent.setPackage("in.gov.uidai.facerd")
                        captureIntent.putExtra(
                            "request", this@NPAeps.buildCaptureOptions(
                                if (otpRequired) otpTxnId else generateRandomNumber(), "P"
                            )
                        )
                        this@NPAeps.startActivityForResult(
                            Intent.createChooser(
                                captureIntent,
                                "Select app for fingerprint capture"
                            ),
                            faceCaptureRequest
                        )
                    }
                }
            } catch (e: Exception) {
                // Anything thrown while building or starting the intents, including the
                // RuntimeException from getHashedKey, is only printed, and no message is shown.
                e.printStackTrace()
            }
        })

        // Checks, in order: identity number, ten-character mobile, a selected action, agent
        // consent, customer consent, then amount and bank for cash withdrawal, then a stored
        // capture. The first failing check shows its message and stops. When all pass, a summary
        // dialog opens, and its OK button sends the transaction.
        this.findViewById<Button>(R.id.buttonConfirm).setOnClickListener(View.OnClickListener {
            // The amount is refreshed from the field here. A non-empty field is parsed with toInt.
            if (amountField.getText().toString().length > 0) {
                amount = amountField.getText().toString().toInt()
            }
            val trnTypePosition: Int
            if (this@NPAeps.findViewById<NPCustomEditText>(R.id.npet_uid).getText()
                    .toString().length != 0
            ) {
                // Together the two conditions accept only exactly ten characters; for example, a
                // nine-digit number fails.
                if (this@NPAeps.findViewById<NPCustomEditText>(R.id.npet_mobile).getText()
                        .toString().length != 0 && this@NPAeps.findViewById<NPCustomEditText>(
                        R.id.npet_mobile
                    ).getText().toString().length == 10
                ) {
                    // getSelectedItemPosition returns -1 (INVALID_POSITION) only when nothing is
                    // selected.
                    if (this@NPAeps.findViewById<Spinner>(R.id.sp_trntype)
                            .getSelectedItemPosition() < 0
                    ) {
                        this@NPAeps.showMessage(
                            this@NPAeps,
                            "Please Select Action",
                            R.drawable.nperror
                        )
                    } else if (!this@NPAeps.findViewById<AppCompatCheckBox>(R.id.chkAgentConsent)
                            .isChecked()
                    ) {
                        this@NPAeps.showMessage(
                            this@NPAeps,
                            "Please Accept Agent Consent.",
                            R.drawable.nperror
                        )
                    } else if (!this@NPAeps.findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent)
                            .isChecked()
                    ) {
                        this@NPAeps.showMessage(
                            this@NPAeps,
                            "Please Accept Customer Consent.",
                            R.drawable.nperror
                        )
                    } else {
                        trnTypePosition =
                            this@NPAeps.findViewById<Spinner>(R.id.sp_trntype)
                                .getSelectedItemPosition()
                        // Only cash withdrawal checks amount and bank. Balance and mini statement
                        // go straight to the capture check, still sending whatever bank fields are
                        // set.
                        if (trnTypePosition == this@NPAeps.cashWithdrawTrnIndex) {
                            if (this@NPAeps.amountField.getText().toString().length == 0) {
                                this@NPAeps.showMessage(
                                    this@NPAeps,
                                    this@NPAeps.getResources()
                                        .getString(R.string.npplsenteramnt),
                                    R.drawable.nperror
                                )
                                this@NPAeps.amountField.requestFocus()
                                return@OnClickListener
                            }
                            if (amount <= 0) {
                                this@NPAeps.showMessage(
                                    this@NPAeps,
                                    this@NPAeps.getResources()
                                        .getString(R.string.npplsentercrectamnt),
                                    R.drawable.nperror
                                )
                                this@NPAeps.amountField.requestFocus()
                                return@OnClickListener
                            }
                            if (this@NPAeps.bankName == "" || this@NPAeps.bankIin == 0L) {
                                this@NPAeps.showMessage(
                                    this@NPAeps,
                                    "Please Select Bank",
                                    R.drawable.nperror
                                )
                                this@NPAeps.findViewById<AutoCompleteTextView>(R.id.bankList)
                                    .requestFocus()
                                return@OnClickListener
                            }
                        }
                        // A capture is required for every transaction type. Since most state
                        // changes clear captureData, capture has to be the last step before
                        // confirming.
                        if (this@NPAeps.captureData == "") {
                            this@NPAeps.showMessage(
                                this@NPAeps,
                                "Invalid Captured Data, Please Try Again",
                                R.drawable.nperror
                            )
                            return@OnClickListener
                        }

                        var confirmMessage = ""
                        try {
                            // The spaces after each \n belong to the string literal and appear in
                            // the dialog text. The amount line is added only for cash withdrawal.
                            confirmMessage = (
                                    "Please Confirm Transaction \n                Type : " + this@NPAeps.findViewById<TextView>(
                                R.id.txnaction
                            ).getText() + "\n                Bank : " + this@NPAeps.bankName + "\n                 "
                                    )
                            if (this@NPAeps.findViewById<Spinner>(R.id.sp_trntype)
                                    .getSelectedItemPosition() == this@NPAeps.cashWithdrawTrnIndex
                            ) {
                                confirmMessage = confirmMessage + "Amount : " + this@NPAeps.amount
                            }
                        } catch (e: NullPointerException) {
                            e.printStackTrace()
                            this@NPAeps.showMessage(
                                this@NPAeps,
                                this@NPAeps.getResources()
                                    .getString(R.string.nperror_occured),
                                R.drawable.nperror
                            )
                        }
                        val confirmDialog: InfoDialog = InfoDialog(this@NPAeps)
                        confirmDialog.setTitle(SessionInfo.getDialogTitle())
                        confirmDialog.setMessage(confirmMessage)
                        confirmDialog.setCircleColor(R.color.dialogInfoBackgroundColor)
                        confirmDialog.setIcon(R.drawable.ic_dialog_info, R.color.white)
                        confirmDialog.setCancelable(true)
                        confirmDialog.setYesText(this@NPAeps.getString(R.string.dialog_ok_button))
                        confirmDialog.setYesButtonBackground(R.color.dialogInfoBackgroundColor)
                        confirmDialog.setYesTextColor(R.color.white)
                        // The dialog is cancelable. Only OK calls sendOtpTransaction, so
                        // cancelling sends nothing and keeps the form and the capture.
                        confirmDialog.setYesClickListener { sendOtpTransaction() }
                        confirmDialog.show()
                    }
                } else {
                    this@NPAeps.showMessage(
                        this@NPAeps,
                        this@NPAeps.getResources()
                            .getString(R.string.plsentermobileno),
                        R.drawable.nperror
                    )
                    this@NPAeps.findViewById<NPCustomEditText>(R.id.npet_mobile).requestFocus()
                }
            } else {
                this@NPAeps.showMessage(
                    this@NPAeps,
                    this@NPAeps.getResources()
                        .getString(R.string.plsenteraaharno),
                    R.drawable.nperror
                )
                this@NPAeps.findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
            }
        })
        // Returns to the first step: the add-money button is visible, while the confirm button and
        // the bank section are hidden. Bank, amount and capture state are cleared. Unlike the
        // reset after a receipt request, this leaves both consent boxes checked. Moving sp_trntype
        // to 0 also triggers onTrnTypeSelected when the position actually changes.
        this.findViewById<Button>(R.id.buttonReset).setOnClickListener(View.OnClickListener {
            trnMethod = "2"
            amountField.setText("")
            findViewById<Spinner>(R.id.sp_trntype).setSelection(0)
            findViewById<Button>(R.id.npaepsaddmoney_btn).setVisibility(View.VISIBLE)
            findViewById<Button>(R.id.buttonConfirm).setVisibility(View.GONE)

            findViewById<NPCustomEditText>(R.id.npet_uid).setText("")
            findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
            bankName = ""
            bankIin = 0
            amount = 0
            captureData = ""
            fingerprintData = ""
            findViewById<TextView>(R.id.buttoncustcap).background = ContextCompat.getDrawable(
                this@NPAeps, R.drawable.np_edittext_background
            )
            findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).setChecked(true)
            findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).setChecked(true)

            findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
            findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
            findViewById<LinearLayout>(R.id.llbank).setVisibility(View.GONE)
            findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
            this.bankSelectionPending = true
        })
        // The quick-amount views write a string resource into amountField. While the watcher is
        // attached, this passes through the same limit check as typing, so a preset above 5000
        // switches to OTP mode.
        this.findViewById<TextView>(R.id.fivehundred).setOnClickListener(View.OnClickListener {
            amountField.setText(
                getResources().getString(R.string._500)
            )
        })

        this.findViewById<TextView>(R.id.thousand).setOnClickListener(View.OnClickListener {
            amountField.setText(
                getResources().getString(R.string._1500)
            )
        })


        // The amount written is whatever R.string._1000 holds; the view id plays no part in the
        // value.
        this.findViewById<TextView>(R.id.hundred)
            .setOnClickListener(View.OnClickListener {
                amountField.setText(
                    getResources().getString(R.string._1000)
                )
            })

        this.findViewById<TextView>(R.id.txt_twothousand).setOnClickListener(View.OnClickListener {
            amountField.setText(
                getResources().getString(R.string._2000)
            )
        })
        this.findViewById<TextView>(R.id.txt_threethousand).setOnClickListener(View.OnClickListener {
            amountField.setText(
                getResources().getString(R.string._3000)
            )
        })
        this.findViewById<TextView>(R.id.txt_fivethousand).setOnClickListener(View.OnClickListener {
            amountField.setText(
                getResources().getString(R.string._5000)
            )
        })
        // Started here so the bank list is ready by the time the add-money button checks bankList.
        this.loadBankList()

        // First step of the form. It requires an identity number, a ten-character mobile and a
        // loaded bank list, then reveals the confirm button, the action spinner and the bank
        // section, and preselects cash withdrawal. It acts only while llbank is GONE and hides
        // itself, so a second press has no effect until a reset.
        this.findViewById<Button>(R.id.npaepsaddmoney_btn)
            .setOnClickListener(View.OnClickListener {
                if (this@NPAeps.findViewById<NPCustomEditText>(R.id.npet_uid).getText()
                        .toString().length == 0
                ) {
                    this@NPAeps.showMessage(
                        this@NPAeps,
                        this@NPAeps.getResources()
                            .getString(R.string.plsenteraaharno),
                        R.drawable.nperror
                    )
                    this@NPAeps.findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
                    return@OnClickListener
                }
                if (this@NPAeps.findViewById<NPCustomEditText>(R.id.npet_mobile).getText()
                        .toString().length != 0 && this@NPAeps.findViewById<NPCustomEditText>(
                        R.id.npet_mobile
                    ).getText().toString().length == 10
                ) {
                    if (this@NPAeps.bankList.size == 0) {
                        this@NPAeps.showMessage(
                            this@NPAeps,
                            "Bank List is Not Found Please Try After Some time",
                            R.drawable.nperror
                        )
                        this@NPAeps.findViewById<Spinner>(R.id.npserviceOption).requestFocus()
                        return@OnClickListener
                    }
                    try {
                        if (this@NPAeps.findViewById<LinearLayout>(R.id.llbank)
                                .getVisibility() == View.GONE && this@NPAeps.bankList.size > 0
                        ) {
                            findViewById<Button>(R.id.npaepsaddmoney_btn).setVisibility(View.GONE)
                            findViewById<Button>(R.id.buttonConfirm).setVisibility(View.VISIBLE)
                            findViewById<Spinner>(R.id.sp_trntype).setVisibility(View.VISIBLE)
                            findViewById<LinearLayout>(R.id.llbank).setVisibility(View.VISIBLE)
                            // Selecting cashWithdrawTrnIndex makes the check below true, so the
                            // cash-withdraw text and amount rows are set at once instead of
                            // waiting for the spinner listener.
                            findViewById<Spinner>(R.id.sp_trntype).setSelection(cashWithdrawTrnIndex)
                            if (findViewById<Spinner>(R.id.sp_trntype)
                                    .getSelectedItemPosition() == cashWithdrawTrnIndex
                            ) {
                                findViewById<TextView>(R.id.txnaction).setText("Cash Withdraw")
                                amountField.setVisibility(View.VISIBLE)
                                findViewById<LinearLayout>(R.id.lltvamtref1).setVisibility(View.VISIBLE)
                                findViewById<LinearLayout>(R.id.lltvamtref2).setVisibility(View.VISIBLE)
                                trnMethod = "2"
                            }
                            this@NPAeps.bankSelectionPending = false
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return@OnClickListener
                }
                this@NPAeps.showMessage(
                    this@NPAeps,
                    this@NPAeps.getResources()
                        .getString(R.string.plsentermobileno),
                    R.drawable.nperror
                )
                this@NPAeps.findViewById<NPCustomEditText>(R.id.npet_mobile).requestFocus()
            })
        // Any change into, out of, or within OTP mode wipes the capture, since the PID options
        // carry the OTP; amounts that stay at or below the limit keep it. The OTP-step ids are
        // then cleared and the layouts switched. For example, typing "6000" posts false, false,
        // false, then true, and only the last sets otpRequired.
        this.amountLimitLiveData.observe(this) { overLimit ->
            if (overLimit || otpRequired) {
                captureData = ""
                fingerprintData = ""
                this@NPAeps.findViewById<TextView>(R.id.buttoncustcap).background =
                    ContextCompat.getDrawable(this@NPAeps, R.drawable.np_edittext_background)
            }
            otpRequired = overLimit
            pendingOtpData = ""
            otpTxnId = ""
            utrNo = ""
            pendingOtpRef = ""
            uidaiTxnId = ""
            this@NPAeps.toggleCaptureView(otpRequired)
        }
        // addMoneyButton holds btnGenerateOtp, not npaepsaddmoney_btn. It validates identity,
        // mobile, amount and bank, then starts the OTP step through submitAeps.
        this.addMoneyButton.setOnClickListener(View.OnClickListener {
            if (amountField.getText().toString().length > 0) {
                amount = amountField.getText().toString().toInt()
            }
            val isValidAmount: Boolean
            if (this@NPAeps.findViewById<NPCustomEditText>(R.id.npet_uid).getText()
                    .toString().length != 0
            ) {
                if (this@NPAeps.findViewById<NPCustomEditText>(R.id.npet_mobile).getText()
                        .toString().length != 0 && this@NPAeps.findViewById<NPCustomEditText>(
                        R.id.npet_mobile
                    ).getText().toString().length == 10
                ) {
                    // The amount checks run in order: empty field, amount of zero or less, then
                    // bank. The first failure focuses the related field, and isValidAmount stays
                    // false.
                    if (this@NPAeps.amountField.getText().toString().length == 0) {
                        this@NPAeps.showMessage(
                            this@NPAeps,
                            this@NPAeps.getResources()
                                .getString(R.string.npplsenteramnt),
                            R.drawable.nperror
                        )
                        this@NPAeps.amountField.requestFocus()
                        isValidAmount = false
                    } else if (amount <= 0) {
                        this@NPAeps.showMessage(
                            this@NPAeps,
                            this@NPAeps.getResources()
                                .getString(R.string.npplsentercrectamnt),
                            R.drawable.nperror
                        )
                        this@NPAeps.amountField.requestFocus()
                        isValidAmount = false
                    } else if (this@NPAeps.bankName == "" || this@NPAeps.bankIin == 0L) {
                        this@NPAeps.showMessage(
                            this@NPAeps,
                            "Please Select Bank",
                            R.drawable.nperror
                        )
                        this@NPAeps.findViewById<AutoCompleteTextView>(R.id.bankList)
                            .requestFocus()
                        isValidAmount = false
                    } else {
                        isValidAmount = true
                    }

                    if (isValidAmount) {
                        this@NPAeps.submitAeps()
                    }
                } else {
                    this@NPAeps.showMessage(
                        this@NPAeps,
                        this@NPAeps.getResources()
                            .getString(R.string.plsentermobileno),
                        R.drawable.nperror
                    )
                    this@NPAeps.findViewById<NPCustomEditText>(R.id.npet_mobile).requestFocus()
                }
            } else {
                this@NPAeps.showMessage(
                    this@NPAeps,
                    this@NPAeps.getResources()
                        .getString(R.string.plsenteraaharno),
                    R.drawable.nperror
                )
                this@NPAeps.findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
            }
        })
        // Runs the same checks as the generate-OTP button and calls submitAeps again. That call
        // hides and clears the OTP field until the new reply is confirmed, so any OTP typed
        // earlier is discarded.
        this.resendOtpView.setOnClickListener(View.OnClickListener {
            if (amountField.getText().toString().length > 0) {
                amount = amountField.getText().toString().toInt()
            }
            val isValidAmount: Boolean
            if (this@NPAeps.findViewById<NPCustomEditText>(R.id.npet_uid).getText()
                    .toString().length != 0
            ) {
                if (this@NPAeps.findViewById<NPCustomEditText>(R.id.npet_mobile).getText()
                        .toString().length != 0 && this@NPAeps.findViewById<NPCustomEditText>(
                        R.id.npet_mobile
                    ).getText().toString().length == 10
                ) {
                    if (this@NPAeps.amountField.getText().toString().length == 0) {
                        this@NPAeps.showMessage(
                            this@NPAeps,
                            this@NPAeps.getResources()
                                .getString(R.string.npplsenteramnt),
                            R.drawable.nperror
                        )
                        this@NPAeps.amountField.requestFocus()
                        isValidAmount = false
                    } else if (amount <= 0) {
                        this@NPAeps.showMessage(
                            this@NPAeps,
                            this@NPAeps.getResources()
                                .getString(R.string.npplsentercrectamnt),
                            R.drawable.nperror
                        )
                        this@NPAeps.amountField.requestFocus()
                        isValidAmount = false
                    } else if (this@NPAeps.bankName == "" || this@NPAeps.bankIin == 0L) {
                        this@NPAeps.showMessage(
                            this@NPAeps,
                            "Please Select Bank",
                            R.drawable.nperror
                        )
                        this@NPAeps.findViewById<AutoCompleteTextView>(R.id.bankList)
                            .requestFocus()
                        isValidAmount = false
                    } else {
                        isValidAmount = true
                    }

                    if (isValidAmount) {
                        this@NPAeps.submitAeps()
                    }
                } else {
                    this@NPAeps.showMessage(
                        this@NPAeps,
                        this@NPAeps.getResources()
                            .getString(R.string.plsentermobileno),
                        R.drawable.nperror
                    )
                    this@NPAeps.findViewById<NPCustomEditText>(R.id.npet_mobile).requestFocus()
                }
            } else {
                this@NPAeps.showMessage(
                    this@NPAeps,
                    this@NPAeps.getResources()
                        .getString(R.string.plsenteraaharno),
                    R.drawable.nperror
                )
                this@NPAeps.findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
            }
        })
    }

    /**
     * Switches between the generate-OTP button and the OTP entry group: OTP field, resend link and
     * capture layout. The field is cleared in both directions, so showing or hiding it never
     * carries an old OTP over.
     */
    fun setOtpVisible(visible: Boolean) {
        otpField.text.clear()
        if (visible) {
            addMoneyButton.setVisibility(View.GONE)
            otpField.setVisibility(View.VISIBLE)
            resendOtpView.setVisibility(View.VISIBLE)
            captureLayout.setVisibility(View.VISIBLE)
        } else {
            addMoneyButton.setVisibility(View.VISIBLE)
            otpField.setVisibility(View.GONE)
            resendOtpView.setVisibility(View.GONE)
            captureLayout.setVisibility(View.GONE)
        }
    }

    /**
     * In OTP mode, shows the OTP layout and hides capture until setOtpVisible(true) brings capture
     * back after a successful OTP request. Otherwise capture is shown directly. The OTP field is
     * cleared either way.
     */
    fun toggleCaptureView(otpMode: Boolean) {
        if (otpMode) {
            otpLayout.setVisibility(View.VISIBLE)
            otpField.text.clear()
            captureLayout.setVisibility(View.GONE)
        } else {
            otpLayout.setVisibility(View.GONE)
            otpField.text.clear()
            captureLayout.setVisibility(View.VISIBLE)
        }
    }

    /**
     * true attaches a TextWatcher that maps each amount edit to amountLimitLiveData. false posts
     * false and forces the non-OTP layout. Both paths then clear the capture and restore the
     * capture button's default background.
     */
    fun setAmountWatcherEnabled(enabled: Boolean) {
        if (enabled) {
            amountField.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                // Amounts above 5000 switch the form to OTP verification
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // The comparison is strict: "5000" posts false and "5000.01" posts true. An
                    // empty field also posts false, which leaves OTP mode.
                    if (s.toString().length > 0) {
                        if (s.toString().toDouble() > 5000.0) {
                            amountLimitLiveData.setValue(true)
                        } else {
                            amountLimitLiveData.setValue(false)
                        }
                    } else {
                        amountLimitLiveData.setValue(false)
                    }

                }

                override fun afterTextChanged(s: Editable?) {

                }

            })
        } else {
            // Posting false runs the observer, which sets otpRequired to false and clears the
            // OTP-step ids. The calls that follow force the non-OTP layout whatever the observer
            // did.
            amountLimitLiveData.setValue(false)
            toggleCaptureView(false)
            otpLayout.setVisibility(View.GONE)
            otpField.text.clear()
            captureLayout.setVisibility(View.VISIBLE)
        }
        findViewById<TextView>(R.id.buttoncustcap).background =
            ContextCompat.getDrawable(this, R.drawable.np_edittext_background)
        captureData = ""
        fingerprintData = ""

    }

    /**
     * For each transaction type, sets the action text, the amount visibility and trnMethod, and
     * clears the capture. Only cash withdrawal attaches the amount watcher. Balance and mini
     * statement post false and blank the amount, so OTP mode ends when the action changes.
     */
    private fun onTrnTypeSelected(trnIndex: Int) {
        if (trnIndex == cashWithdrawTrnIndex) {
            findViewById<TextView>(R.id.txnaction).setText("Cash Withdraw")
            amountField.setVisibility(View.VISIBLE)
            findViewById<TableRow>(R.id.trbankdetails).setVisibility(View.VISIBLE)
            findViewById<AutoCompleteTextView>(R.id.bankList).setVisibility(View.VISIBLE)
            trnMethod = "2"
            captureData = ""
            fingerprintData = ""
            findViewById<TextView>(R.id.buttoncustcap).background =
                ContextCompat.getDrawable(this, R.drawable.np_edittext_background)
            findViewById<LinearLayout>(R.id.lltvamtref1).setVisibility(View.VISIBLE)
            findViewById<LinearLayout>(R.id.lltvamtref2).setVisibility(View.VISIBLE)
            findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
            setAmountWatcherEnabled(true)
        } else if (trnIndex == balanceTrnType) {
            setAmountWatcherEnabled(false)
            findViewById<TextView>(R.id.txnaction).setText("Balance Enquiry")
            amountField.setVisibility(View.GONE)
            findViewById<TableRow>(R.id.trbankdetails).setVisibility(View.VISIBLE)
            findViewById<AutoCompleteTextView>(R.id.bankList).setVisibility(View.VISIBLE)
            trnMethod = "3"
            findViewById<LinearLayout>(R.id.lltvamtref1).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.lltvamtref2).setVisibility(View.GONE)
            captureData = ""
            fingerprintData = ""
            findViewById<TextView>(R.id.buttoncustcap).background =
                ContextCompat.getDrawable(this, R.drawable.np_edittext_background)
            // Blanking the amount makes the cash-withdraw amount checks start from empty if the
            // agent switches back.
            amountField.setText("")
            findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
        } else if (trnIndex == miniStatementTrnType) {
            setAmountWatcherEnabled(false)
            findViewById<TextView>(R.id.txnaction).setText("Mini Statement")
            amountField.setVisibility(View.GONE)
            findViewById<TableRow>(R.id.trbankdetails).setVisibility(View.VISIBLE)
            findViewById<AutoCompleteTextView>(R.id.bankList).setVisibility(View.VISIBLE)
            trnMethod = "4"
            captureData = ""
            fingerprintData = ""
            findViewById<TextView>(R.id.buttoncustcap).background =
                ContextCompat.getDrawable(this, R.drawable.np_edittext_background)
            findViewById<LinearLayout>(R.id.lltvamtref1).setVisibility(View.GONE)
            findViewById<LinearLayout>(R.id.lltvamtref2).setVisibility(View.GONE)
            amountField.setText("")
            findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
        } else if (trnIndex == 0) {
            setAmountWatcherEnabled(false)
            trnMethod = "2"
            amountField.setText("")
            findViewById<Spinner>(R.id.sp_trntype).setSelection(0)
            findViewById<Button>(R.id.npaepsaddmoney_btn).setVisibility(View.VISIBLE)
            findViewById<Button>(R.id.buttonConfirm).setVisibility(View.GONE)

            findViewById<NPCustomEditText>(R.id.npet_uid).setText("")
            findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
            findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
            bankName = ""
            bankIin = 0
            amount = 0
            captureData = ""
            fingerprintData = ""
            findViewById<TextView>(R.id.buttoncustcap).background = ContextCompat.getDrawable(
                this, R.drawable.np_edittext_background
            )
            findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
            findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
            findViewById<LinearLayout>(R.id.llbank).setVisibility(View.GONE)
            findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
        }
    }

    /**
     * Path for code 7003. It stores escaped PID_DATA in fingerprintData and shows a message, but
     * unlike handleFingerprintCapture it does not change the capture button's background.
     */
    private fun handleFingerprintResult(intent: Intent) {
        val extras = intent.getExtras()
        if (extras != null) {
            // getString with a default returns "" when PID_DATA is absent or null, so the
            // emptiness check covers both cases.
            fingerprintData = extras.getString("PID_DATA", "")
            if (fingerprintData != "" && fingerprintData.length != 0) {
                // PID_DATA is HTML-escaped before it is stored, and that escaped form is what is
                // sent as RDCI. For example, "<PidData>" becomes "&lt;PidData&gt;".
                fingerprintData = TextUtils.htmlEncode(fingerprintData)
                showMessage(
                    this,
                    "Customer Finger Print Data Access Successfully.",
                    R.drawable.npsuccess
                )
            } else {
                showMessage(
                    this,
                    "Empty data capture , please try again",
                    R.drawable.nperror
                )
            }
        }
    }

    /**
     * Path for code 7000. A non-empty PID_DATA is escaped into captureData and the capture button
     * gets the green drawable. An empty PID_DATA leaves captureData empty, so the confirm button
     * refuses to send.
     */
    private fun handleFingerprintCapture(intent: Intent) {
        val extras = intent.getExtras()
        if (extras != null) {
            captureData = extras.getString("PID_DATA", "")
            if (captureData != "" && captureData.length != 0) {
                captureData = TextUtils.htmlEncode(captureData)
                findViewById<TextView>(R.id.buttoncustcap).background =
                    ContextCompat.getDrawable(this, R.drawable.np_edittext_greenbackground)
                showMessage(
                    this,
                    "Customer Finger Print Data Access Successfully.",
                    R.drawable.npsuccess
                )
            } else {
                showMessage(
                    this,
                    "Empty data capture , please try again",
                    R.drawable.nperror
                )
            }
        }
    }

    /**
     * Reads the "response" extra and splits it with parseXmlResponse into a status and a message.
     * Only status "0" keeps the escaped response as captureData and turns the button green. A
     * nonzero status shows the returned message, and a null parse result shows a parse error; both
     * leave captureData empty.
     */
    private fun handleFaceCapture(intent: Intent) {
        val extras = intent.getExtras()
        if (extras != null) {
            captureData = ""
            captureData = extras.getString("response", "")
            if (captureData.length == 0) {
                showMessage(
                    this,
                    "Empty data capture , please try again",
                    R.drawable.nperror
                )
            } else {
                val parsedResponse: Pair<String, String>? =
                    parseXmlResponse(captureData)
                if (parsedResponse != null) {
                    val status: String = parsedResponse.first
                    val message: String = parsedResponse.second
                    if ("0" != status) {
                        captureData = ""
                        showMessage(this, message, R.drawable.nperror)
                    } else {
                        captureData = TextUtils.htmlEncode(captureData)
                        findViewById<TextView>(R.id.buttoncustcap).background =
                            ContextCompat.getDrawable(this, R.drawable.np_edittext_greenbackground)
                        showMessage(
                            this,
                            "Customer Face Data Access Successfully.",
                            R.drawable.npsuccess
                        )
                    }
                } else {
                    captureData = ""
                    showMessage(this, "Failed to parse XML Data", R.drawable.nperror)
                }
            }
        }
    }

    /**
     * Handles the result of the INFO step. Missing extras show a toast. Service info containing
     * "NOTREADY" shows the device-status message. Other non-empty info launches the CAPTURE intent
     * on devicePackage, using nextActivity as the request code, so the caller decides where the
     * PID data ends up.
     */
    private fun startRdService(infoIntent: Intent, nextActivity: Int) {
        val extras = infoIntent.getExtras()
        if (extras != null) {
            val serviceInfo = extras.getString("RD_SERVICE_INFO", "")
            if (serviceInfo != null) {
                // This is a substring test, so any info text that contains "NOTREADY" anywhere
                // counts as not ready.
                if (serviceInfo.contains("NOTREADY")) {
                    showMessage(
                        this, this.getString(R.string.nprdservicestatus),
                        R.drawable.nperror
                    )
                } else {
                    val infoValue: CharSequence? = extras.getString("RD_SERVICE_INFO", "")
                    // An empty info string shows nprdservicestatusother instead of launching
                    // capture.
                    if (infoValue != null && infoValue != "" && infoValue.length != 0) {
                        try {
                            val captureIntent = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                            captureIntent.setPackage(devicePackage)
                            try {
                                val deviceInfo = extras.getString("DEVICE_INFO", "")
                                if (deviceInfo.contains("<additional_info>")) {
                                    val infoSection = deviceInfo
                                        .substring(deviceInfo.indexOf("<additional_info>") + 17)
                                    infoSection.substring(0, infoSection.indexOf("</additional_info>"))
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            // This PID_OPTIONS text matches buildPidOptions for env "P" and
                            // purpose "auth", but for its fixed txnId and empty wadh, differing
                            // between its branches only in the otp attribute. Change both places
                            // together.
                            captureIntent.putExtra(
                                "PID_OPTIONS",
                                if (!otpRequired) "<PidOptions ver=\"1.0\" env=\"P\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\" /><CustOpts><Param name=\"txnId\" value=\"76435891\"/><Param name=\"purpose\" value=\"auth\"/><Param name=\"language\" value=\"en\"/></CustOpts></PidOptions>" else "<PidOptions ver=\"1.0\" env=\"P\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" otp=\"" + otpField.getText()
                                    .toString()
                                    .trim() + "\" wadh=\"\" posh=\"UNKNOWN\" /><CustOpts><Param name=\"txnId\" value=\"76435891\"/><Param name=\"purpose\" value=\"auth\"/><Param name=\"language\" value=\"en\"/></CustOpts></PidOptions>"
                            )
                            startActivityForResult(
                                Intent.createChooser(
                                    captureIntent,
                                    "Select app for fingerprint capture"
                                ), nextActivity
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        showMessage(
                            this,
                            this.getString(R.string.nprdservicestatusother),
                            R.drawable.nperror
                        )
                    }
                }
            }
        } else {
            Toast.makeText(this, "b null ", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Checks the result code first, then the request code. OK results from 7001 and 7002 chain
     * into capture, while 7000, 7003 and the face code store data. Results that are not OK show a
     * message for their code, with a generic message for unknown codes. An OK result with an
     * unknown code does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // A successful result with null data is ignored without a
            // message.
            resultCode == RESULT_OK -> when (requestCode) {
                fingerCaptureRequest -> {
                    if (data != null) {
                        handleFingerprintCapture(data)
                    }
                }
                rdServiceInfoRequest -> {
                    if (data != null) {
                        startRdService(data, fingerCaptureRequest)
                    }
                }
                fingerDataRequest -> {
                    if (data != null) {
                        handleFingerprintResult(data)
                    }
                }
                fingerServiceInfoRequest -> {
                    if (data != null) {
                        startRdService(data, fingerDataRequest)
                    }
                }
                faceCaptureRequest -> {
                    if (data != null) {
                        handleFaceCapture(data)
                    }
                }
            }
            // These branches run only for results that are not OK, such as a user backing out of
            // the capture app.
            requestCode == fingerCaptureRequest -> showMessage(
                this, "Fingerprint capture failed! , please try again",
                R.drawable.nperror
            )
            requestCode == rdServiceInfoRequest -> showMessage(
                this, "Service Discovery Failed! , please try again",
                R.drawable.nperror
            )
            requestCode == fingerDataRequest -> showMessage(
                this, "Fingerprint capture failed! , please try again",
                R.drawable.nperror
            )
            requestCode == fingerServiceInfoRequest -> showMessage(
                this, "Service Discovery Failed! , please try again",
                R.drawable.nperror
            )
            requestCode == faceCaptureRequest -> showMessage(
                this, "Face capture failed! , please try again", R.drawable.nperror
            )
            else -> showMessage(this, "Something went wrong! , please try again", R.drawable.nperror)
        }
    }

    /**
     * When STCODE is 0 and STMSG is an object, prints the receipt; otherwise STMSG is shown as
     * error text. The total is AMT plus CCF as doubles: "1000" and "10" give "1010.0". A missing
     * key or a non-numeric amount is printed to the log only, and nothing is shown.
     */
    private fun handleStatusResponse(result: JSONObject) {
        try {
            if (result.getInt("STCODE") == 0) {
                if (result.get("STMSG") is JSONObject) {
                    val jsonObject = result.getJSONObject("STMSG")
                    val totalAmount = jsonObject.getString("AMT").toDouble() + jsonObject.getString("CCF").toDouble()
                    // The receipt's transaction line joins TRNID and ARNO as "TRNID | ARNO". Each
                    // field is trimmed before it is placed in the HTML.
                    loadTransactionReceipt(
                        jsonObject.getString("FRNM").trim(),
                        jsonObject.getString("TRNID").trim() + " | " + jsonObject.getString("ARNO").trim(),
                        jsonObject.getString("TRNTYP").trim(),
                        jsonObject.getString("TRNDATE").trim(),
                        jsonObject.getString("BKNM").trim(),
                        jsonObject.getString("CMOBNO").trim(),
                        jsonObject.getString("UIDVID").trim(),
                        jsonObject.getString("BRNO").trim(),
                        jsonObject.getString("STATUS").trim(),
                        jsonObject.getString("AMT").trim(),
                        jsonObject.getString("CCF").trim(),
                        totalAmount.toString(),
                        jsonObject.getString("ABL").trim()
                    )
                } else {
                    showMessage(this, result.getString("STMSG"), R.drawable.nperror)
                }
            } else {
                showMessage(this, result.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Service type "6" just finishes. Other types open NPHomePage with the exit message and the
     * service type, and the type is blanked when the screen was opened as back navigation.
     * finish() runs at the end on every path.
     */
    private fun goHome() {
        if (SessionInfo.getSerType() == "6") {
            finish()
        } else {
            val intent = Intent(this@NPAeps, NPHomePage::class.java)
            intent.putExtra("msg", getExitMessage())
            if (isBackNavigation) {
                SessionInfo.setSerType("")
                intent.putExtra("Sertype", "")
            } else {
                intent.putExtra("Sertype", SessionInfo.getSerType())
            }
            startActivity(intent)
        }
        finish()
    }

    /**
     * Builds the final transaction JSON: the OTP-step ids (empty when no OTP step ran), the KYC
     * type id and captureData as RDCI. It then encodes the JSON and posts it with trnMethod. UID
     * and CNO are put as Editable objects, which JSONObject writes through toString, untrimmed,
     * unlike in submitAeps.
     */
    private fun sendOtpTransaction() {
        val data = JSONObject()
        try {
            data.put("SSNID", SessionInfo.getSessionId())
            data.put("ASKEY", SessionInfo.getAuthKey())
            data.put("Method", trnMethod)
            data.put("UID", findViewById<NPCustomEditText>(R.id.npet_uid).text)
            data.put("CNO", findViewById<NPCustomEditText>(R.id.npet_mobile).text)
            data.put("BIN", bankIin)
            data.put("BNM", bankName)
            data.put("AMT", amount)
            data.put("TMD", "31")
            data.put("OTPTxnID", otpTxnId)
            data.put("OTPRefID", utrNo)
            data.put("UIDAITxnID", uidaiTxnId)
            // TXID is sent as an empty string for every transaction.
            data.put("TXID", "")
            data.put("LAT", SessionInfo.getLatitude())
            data.put("LNG", SessionInfo.getLongitude())
            data.put("KYCTYP", kycTypeIds.get(kycTypeSpinner.getSelectedItemPosition()))
            data.put("RDCI", captureData.trim())
            val cData = base64Encode(data.toString())
            // The query becomes, for example, "?&Method=2" for cash withdrawal, matching the
            // Method inside the JSON.
            sendTransaction("&Method=$trnMethod", cData)
        } catch (e: Exception) {
            showMessage(this, "Failed to parse JSON data :" + e.message, R.drawable.nperror)
            e.printStackTrace()
        }
    }

    /**
     * Posts the transaction with content type "application/text". Every reply path clears
     * captureData and restores the capture button, so each transaction needs a fresh capture, even
     * after an error.
     */
    private fun sendTransaction(method: String, cData: String?) {
        showProgressDialog(this)
        val request = AndroidNetworking.post("https://api.aepsgateway.example/NPWAPIWH/AEPS1Service.ashx?$method")
        request.setPriority(Priority.MEDIUM)
        request.addBodyParameter("CData", cData)
        request.setContentType("application/text")
        request.build().getAsString(object : StringRequestListener {
            override fun onError(anError: ANError) {
                hideProgressDialog()
                showMessage(
                    this@NPAeps, "Anerror" + anError.errorDetail,
                    R.drawable.nperror
                )
            }

            override fun onResponse(response: String) {
                if (response.startsWith("{")) {
                    hideProgressDialog()
                    val jsonData = JSONObject(response)
                    if (jsonData.has("Success")) {
                        // A mini-statement reply whose Success text starts with "<" is treated as
                        // HTML. It is printed directly and the form is reset without a dialog, and
                        // the consent boxes are left as they were.
                        if (this@NPAeps.trnMethod == "4" && jsonData.getString("Success").startsWith("<")) {
                            this@NPAeps.loadReceiptHtml(jsonData.getString("Success"))
                            this@NPAeps.trnMethod = "2"
                            this@NPAeps.amountField.setText("")
                            this@NPAeps.findViewById<Spinner>(R.id.sp_trntype)
                                .setSelection(0)
                            this@NPAeps.findViewById<Button>(R.id.npaepsaddmoney_btn)
                                .setVisibility(View.VISIBLE)
                            this@NPAeps.findViewById<Button>(R.id.buttonConfirm)
                                .setVisibility(View.GONE)
                            this@NPAeps.findViewById<NPCustomEditText>(R.id.npet_uid)
                                .setText("")
                            this@NPAeps.findViewById<NPCustomEditText>(R.id.npet_mobile)
                                .setText("")
                            this@NPAeps.findViewById<AutoCompleteTextView>(R.id.bankList)
                                .setText("")
                            this@NPAeps.bankName = ""
                            this@NPAeps.bankIin = 0
                            this@NPAeps.amount = 0
                            this@NPAeps.captureData = ""
                            this@NPAeps.fingerprintData = ""
                            this@NPAeps.findViewById<TextView>(R.id.buttoncustcap).background =
                                ContextCompat.getDrawable(
                                    this@NPAeps,
                                    R.drawable.np_edittext_background
                                )
                            this@NPAeps.findViewById<NPCustomEditText>(R.id.npet_mobile)
                                .setText("")
                            this@NPAeps.findViewById<Spinner>(R.id.npserviceOption)
                                .setSelection(0)
                            this@NPAeps.findViewById<LinearLayout>(R.id.llbank)
                                .setVisibility(View.GONE)
                            this@NPAeps.findViewById<NPCustomEditText>(R.id.npet_uid)
                                .requestFocus()
                            this@NPAeps.setSubmitEnabled(true)
                        } else if (jsonData.getString("Success") != "null") {
                            val infoDialog: InfoDialog = InfoDialog(this@NPAeps)
                            infoDialog.setTitle(SessionInfo.getDialogTitle())
                            infoDialog.setMessage(jsonData.getString("Success") + "\n DO you want receipt ?")
                            infoDialog.setCircleColor(R.color.dialogSuccessBackgroundColor)
                            infoDialog.setIcon(R.drawable.succes, R.color.white)
                            infoDialog.setCancelable(true)
                            infoDialog.setYesText(this@NPAeps.getString(R.string.dialog_yes_button))
                            infoDialog.setNoText(this@NPAeps.getString(R.string.dialog_no_button))
                            infoDialog.setNoButtonBackground(R.color.dialogInfoBackgroundColor)
                            infoDialog.setYesButtonBackground(R.color.dialogInfoBackgroundColor)
                            infoDialog.setYesTextColor(R.color.white)
                            infoDialog.setNoTextColor(R.color.white)
                            infoDialog.setYesClickListener {
                                if (jsonData.has("TrnID")) {
                                    fetchReceipt(jsonData.getString("TrnID"))
                                }
                                if (this@NPAeps.trnMethod == "2") {
                                    this@NPAeps.trnMethod = "2"
                                    this@NPAeps.amountField.setText("")
                                    this@NPAeps.otpField.setText("")
                                    this@NPAeps.findViewById<Spinner>(R.id.sp_trntype)
                                        .setSelection(0)
                                    this@NPAeps.findViewById<Button>(R.id.npaepsaddmoney_btn)
                                        .setVisibility(View.VISIBLE)
                                    this@NPAeps.findViewById<Button>(R.id.buttonConfirm)
                                        .setVisibility(View.GONE)
                                    this@NPAeps.findViewById<NPCustomEditText>(R.id.npet_uid)
                                        .setText("")
                                    this@NPAeps.findViewById<AutoCompleteTextView>(R.id.bankList)
                                        .setText("")
                                    this@NPAeps.bankName = ""
                                    this@NPAeps.bankIin = 0
                                    this@NPAeps.amount = 0
                                    this@NPAeps.captureData = ""
                                    this@NPAeps.fingerprintData = ""
                                    this@NPAeps.findViewById<TextView>(R.id.buttoncustcap).background =
                                        ContextCompat.getDrawable(
                                            this@NPAeps,
                                            R.drawable.np_edittext_background
                                        )
                                    this@NPAeps.findViewById<AppCompatCheckBox>(R.id.chkAgentConsent)
                                        .setChecked(false)
                                    this@NPAeps.findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent)
                                        .setChecked(false)
                                    this@NPAeps.findViewById<NPCustomEditText>(R.id.npet_mobile)
                                        .setText("")
                                    this@NPAeps.findViewById<Spinner>(R.id.npserviceOption)
                                        .setSelection(0)
                                    this@NPAeps.findViewById<LinearLayout>(R.id.llbank)
                                        .setVisibility(View.GONE)
                                    this@NPAeps.findViewById<NPCustomEditText>(R.id.npet_uid)
                                        .requestFocus()
                                    this@NPAeps.setSubmitEnabled(true)
                                }
                            }
                            infoDialog.setNoClickListener { }
                            infoDialog.show()
                        } else if (jsonData.has("Error") && jsonData.getString("Error") != "null") {
                            val infoDialog: InfoDialog = InfoDialog(this@NPAeps)
                            infoDialog.setTitle(SessionInfo.getDialogTitle())
                            infoDialog.setMessage(jsonData.getString("Error"))
                            infoDialog.setCircleColor(R.color.dialogErrorBackgroundColor)
                            infoDialog.setIcon(R.drawable.ic_dialog_error, R.color.white)
                            infoDialog.setCancelable(true)
                            infoDialog.setYesText(this@NPAeps.getString(R.string.dialog_ok_button))
                            infoDialog.setYesButtonBackground(R.color.dialogErrorBackgroundColor)
                            infoDialog.setYesTextColor(R.color.white)
                            infoDialog.setYesClickListener { }
                            infoDialog.show()
                        }
                        // Runs for every reply with a Success key, after whichever dialog was
                        // chosen, so a capture is never reused for a second transaction.
                        this@NPAeps.captureData = ""
                        this@NPAeps.fingerprintData = ""
                        this@NPAeps.findViewById<TextView>(R.id.buttoncustcap).background =
                            ContextCompat.getDrawable(
                                this@NPAeps,
                                R.drawable.np_edittext_background
                            )
                    } else if (jsonData.has("Error")) {
                        this@NPAeps.captureData = ""
                        this@NPAeps.fingerprintData = ""
                        this@NPAeps.findViewById<TextView>(R.id.buttoncustcap).background =
                            ContextCompat.getDrawable(
                                this@NPAeps,
                                R.drawable.np_edittext_background
                            )
                        if (jsonData.getString("Error") != "null") {
                            val infoDialog: InfoDialog = InfoDialog(this@NPAeps)
                            infoDialog.setTitle(SessionInfo.getDialogTitle())
                            infoDialog.setMessage(jsonData.getString("Error"))
                            infoDialog.setCircleColor(R.color.dialogErrorBackgroundColor)
                            infoDialog.setIcon(R.drawable.ic_dialog_error, R.color.white)
                            infoDialog.setCancelable(true)
                            infoDialog.setYesText(this@NPAeps.getString(R.string.dialog_ok_button))
                            infoDialog.setYesButtonBackground(R.color.dialogErrorBackgroundColor)
                            infoDialog.setYesTextColor(R.color.white)
                            infoDialog.setYesClickListener { }
                            infoDialog.show()
                        }
                    } else {
                        this@NPAeps.captureData = ""
                        this@NPAeps.fingerprintData = ""
                        this@NPAeps.findViewById<TextView>(R.id.buttoncustcap).background =
                            ContextCompat.getDrawable(
                                this@NPAeps,
                                R.drawable.np_edittext_background
                            )
                        val message = response.replace("{", "").replace("}", "")
                        val infoDialog2: InfoDialog = InfoDialog(this@NPAeps)
                        infoDialog2.setTitle(SessionInfo.getDialogTitle())
                        infoDialog2.setMessage(message)
                        infoDialog2.setCircleColor(R.color.dialogInfoBackgroundColor)
                        infoDialog2.setIcon(R.drawable.ic_dialog_info, R.color.white)
                        infoDialog2.setCancelable(true)
                        infoDialog2.setYesText(this@NPAeps.getString(R.string.dialog_ok_button))
                        infoDialog2.setYesButtonBackground(R.color.dialogInfoBackgroundColor)
                        infoDialog2.setYesTextColor(R.color.white)
                        infoDialog2.setYesClickListener { }
                        infoDialog2.show()
                    }
                } else {
                    hideProgressDialog()
                    this@NPAeps.captureData = ""
                    this@NPAeps.fingerprintData = ""
                    this@NPAeps.findViewById<TextView>(R.id.buttoncustcap).background =
                        ContextCompat.getDrawable(
                            this@NPAeps,
                            R.drawable.np_edittext_background
                        )
                    val infoDialog3: InfoDialog = InfoDialog(this@NPAeps)
                    infoDialog3.setTitle(SessionInfo.getDialogTitle())
                    infoDialog3.setMessage(response)
                    infoDialog3.setCircleColor(R.color.dialogInfoBackgroundColor)
                    infoDialog3.setIcon(R.drawable.ic_dialog_info, R.color.white)
                    infoDialog3.setCancelable(true)
                    infoDialog3.setYesText(this@NPAeps.getString(R.string.dialog_ok_button))
                    infoDialog3.setYesButtonBackground(R.color.dialogInfoBackgroundColor)
                    infoDialog3.setYesTextColor(R.color.white)
                    infoDialog3.setYesClickListener { }
                    infoDialog3.show()
                }
            }
        })
    }

    /**
     * Builds the receipt HTML by placing each value into its table cell and loads it into a
     * WebView that is never attached to the layout. The logo image comes from the app's assets.
     * onPageFinished then sends the loaded page to printWebPage.
     */
    private fun loadTransactionReceipt(
        name: String,
        transactionId: String,
        transactionType: String,
        transactionDate: String,
        bankName: String,
        mobileNumber: String,
        aadhaarNumber: String,
        bankRefNumber: String,
        status: String,
        amount: String,
        charges: String,
        totalAmount: String,
        balance: String
    ) {
        val webView = WebView(this)
        // The field keeps the WebView referenced while the page loads. It is cleared once the
        // print job has been handed over.
        printWebView = webView

        webView.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                printWebPage(view)
                printWebView = null
            }

            // Returning false keeps any link navigation inside this WebView.
            override fun shouldOverrideUrlLoading(view: WebView, request: String): Boolean {
                return false
            }
        })
        webView.loadDataWithBaseURL(
            null,
            "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\">" +
                    "<head>" +
                    "<title>AEPS</title>" +
                    "<style type=\"text/css\">" +
                    "body {" +
                    "font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;" +
                    "}" +
                    ".auto-style2 {" +
                    "text-align: justify;" +
                    "}" +
                    ".auto-style4 {" +
                    "text-align: right;" +
                    "height: 2px;" +
                    "margin-top: 0px;" +
                    "}" +
                    "tr {" +
                    "border-bottom: 1px solid black;" +
                    "border-collapse: collapse;" +
                    "}" +
                    "\u200B.newStyle1 {" +
                    "font-family: Georgia, \"Times New Roman\", Times, serif;" +
                    "}" +
                    ".newStyle2 {" +
                    "border-collapse: collapse;" +
                    "}" +
                    "</style>" +
                    "</head>" +
                    "<body " +
                    ">" +
                    "<table style=\"width: 500px; margin: 0px auto auto auto; border: none; height: 100px;\">" +
                    "<tr>" +
                    "<td style=\"border-bottom: none\">" +
                    "<table " +
                    ">" +
                    "<tr>" +
                    "<td class=\"auto-style2\">" +
                    "&nbsp;" +
                    "</td>" +
                    "<td class=\"auto-style2\" id=\"baLogo\" style=\"text-align:center;\">" +
                    "<img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/aeps_logo.png\" style=\"height:70px;width:auto;\" />" +
                    "</td>" +
                    "</tr>" +
                    "</table>" +
                    "</td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td>" +
                    "<table style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none;" +
                    "margin-bottom: auto; border-radius: 10px 10px; height: 100px; align:center;\">" +
                    "<tr>" +
                    "<td colspan=\"4\">" +
                    "<hr style=\"height:-12px\"/>" +
                    "</td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Member</td>" +
                    "<td class=\"auto-style2\">:</td>" +
                    "<td id=\"txtMember\" colspan=\"1\">" + name + "</td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td colspan=\"4\">" +
                    "<hr style=\"height: -12px\" />" +
                    "</td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction ID</td>" +
                    "<td class=\"auto-style2\">:</td>" +
                    "<td id=\"txtTrnID\" colspan=\"1\">" + transactionId + "</td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td colspan=\"4\">" +
                    "<hr style=\"height: -12px\" />" +
                    "</td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Type</td>" +
                    "<td class=\"auto-style2\">:</td>" +
                    "<td id=\"txtTrnType\">" + transactionType + "</td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td colspan=\"4\">" +
                    "<hr style=\"height: -12px\" />" +
                    "</td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Transaction Date</td>" +
                    "<td class=\"auto-style2\">:</td>" +
                    "<td id=\"txtTrnDate\">" + transactionDate + "</td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td colspan=\"4\">" +
                    "<hr style=\"height: -12px\" />" +
                    "</td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Name</td>" +
                    "<td class=\"auto-style2\">:</td>" +
                    "<td id=\"txtBankName\" colspan=\"1\">" + bankName + "</td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td colspan=\"4\">" +
                    "<hr style=\"height: -12px\" />" +
                    "</td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer No</td>" +
                    "<td class=\"auto-style2\">:</td >" +
                    "<td id=\"txtMobileNo\" colspan=\"1\">" + mobileNumber + "</td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td colspan=\"4\">" +
                    "<hr style=\"height: -12px\" />" +
                    "</td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Aadhaar No</td>" +
                    "<td class=\"auto-style2\">:</td>" +
                    "<td id=\"txtAadhaarNo\" colspan=\"1\">" + aadhaarNumber + "</td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td colspan=\"4\">" +
                    "<hr style=\"height: -12px\" />" +
                    "</td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Bank Ref No</td>" +
                    "<td class=\"auto-style2\">:</td>" +
                    "<td id=\"txtBankRefNo\" colspan=\"1\">" + bankRefNumber + "</td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td colspan=\"4\">" +
                    "<hr style=\"height: -12px\" />" +
                    "</td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Available Balance</td>" +
                    "<td class=\"auto-style2\">:</td>" +
                    "<td id=\"txtBankRefNo\" colspan=\"1\">" + balance + "</td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td colspan=\"4\">" +
                    "<hr style=\"height: -12px\" />" +
                    "</td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Status</td>" +
                    "<td class=\"auto-style2\">:</td>" +
                    "<td id=\"txtStatus\">" + status + "</td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td colspan=\"4\">" +
                    "<hr style=\"height: -12px\" />" +
                    "</td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Amount</td>" +
                    "<td class=\"auto-style2\">:</td>" +
                    "<td id=\"txtAmount\">" + amount + "</td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td colspan=\"4\">" +
                    "<hr style=\"height: -12px\" />" +
                    "</td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Customer Convenience Fees</td>" +
                    "<td class=\"auto-style2\">:</td>" +
                    "<td id=\"txtSCharge\">" + charges + "</td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td colspan=\"4\">" +
                    "<hr style=\"height: -12px\" />" +
                    "</td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Total amount</td>" +
                    "<td class=\"auto-style2\">:</td>" +
                    "<td id=\"txtTotalAmount\">" + totalAmount + "</td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td colspan=\"4\">" +
                    "<hr style=\"height: -12px\" />" +
                    "</td>" +
                    "</tr>" +
                    "</table>" +
                    "</td>" +
                    "</tr>" +
                    "<tr>" +
                    "<td style=\"text-align: center\" id=\"txtFooter\"><font name=\"Times new Roman\"> <span class=\"newStyle1\">Thanks for your Business !</span> </font></td>" +
                    "</tr>" +
                    "</table>" +
                    "</body>" +
                    "</html>",
            "text/HTML", "UTF-8", null
        )
    }

    /**
     * Wraps the server's HTML in a page that uses the same styles as the receipt, then prints it
     * the same way once loading finishes.
     */
    private fun loadReceiptHtml(htmlContent: String?) {
        val webView = WebView(this)
        printWebView = webView

        webView.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                printWebPage(view)
                printWebView = null
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: String): Boolean {
                return false
            }
        })
        webView.loadDataWithBaseURL(
            null,

            "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\">" +
                    "<head>" +
                    "<title></title>" +
                    "<style type=\"text/css\">\n body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif \n }\n" +
                    ".auto-style2 { text-align: justify; }\n" +
                    ".auto-style4 " +
                    "{text-align: right;height: 2px;margin-top: 0px; }\n" +
                    "tr { border-bottom: 1px solid black;border-collapse: collapse; }\n" +
                    "\u200B.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif \n}\n" +
                    ".newStyle2 {\n" +
                    "border-collapse: collapse;\n }\n" +
                    "</style>" +
                    "<script type=\"text/javascript\"></script>\n" +
                    "</head>\n" +
                    "<body onload=\"gotoHtml()\">\n" +
                    htmlContent + "</body>\n</html>",
            "text/HTML", "UTF-8", null
        )
    }

    /**
     * Keeps the receipt WebView referenced between loadDataWithBaseURL and onPageFinished; null
     * when no receipt is loading.
     */
    private var printWebView: WebView? = null
    /**
     * hideProgressDialog must follow a showProgressDialog, because reading a lateinit property
     * that has never been assigned throws.
     */
    lateinit var progressDialog: ProgressDialog

    /**
     * Each call creates a new dialog and replaces the field, so hideProgressDialog can dismiss
     * only the most recent one. The custom layout is set after show() because ProgressDialog
     * installs its own content when first shown. The transparent window background lets the
     * layout's own shape show through.
     */
    override fun showProgressDialog(context: Context) {
        try {
            progressDialog = ProgressDialog(context)
            progressDialog.show()
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            progressDialog.setContentView(R.layout.npprogress_dialog)
            progressDialog.setIndeterminate(true)
            progressDialog.setCancelable(false)
            progressDialog.setCanceledOnTouchOutside(false)
        } catch (e: ClassCastException) {
            e.printStackTrace()
            showMessage(
                context, context.getResources().getString(R.string.nperror_occured),
                R.drawable.nperror
            )
        }
    }

    /**
     * Dismisses the most recently created progress dialog, and only if it is still showing.
     */
    override fun hideProgressDialog() {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    /**
     * PrintManager is requested only from KITKAT on, and the WebView's print adapter only from
     * LOLLIPOP on. The job is named "Document" and uses default attributes, and the system print
     * dialog takes over from there.
     */
    private fun printWebPage(webView: WebView) {
        val printManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getSystemService(PRINT_SERVICE) as PrintManager
        } else {
            null
        }
        val documentAdapter = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.createPrintDocumentAdapter("Document")
        } else {
            null
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager!!.print(
                "Document", documentAdapter,
                PrintAttributes.Builder().build()
            )
        }
    }

    /**
     * Shows the consent text in the np_aeconstdialog layout with no title bar. No buttons are
     * wired here, so closing the dialog depends on the dialog's default back and outside-touch
     * behaviour.
     */
    private fun showConstDialog(message: String) {
        val dialog = Dialog(this, R.style.NPDialogAnimation)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.np_aeconstdialog)
        val textView = dialog.findViewById<TextView>(R.id.txt_edtagentconst)
        textView.text = message
        dialog.show()
    }
}
