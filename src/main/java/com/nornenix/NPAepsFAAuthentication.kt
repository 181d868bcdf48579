/*
 * Runs an agent's Aadhaar two-factor registration or authentication step, reading the Aadhaar
 * number, mobile number and method code from the launching intent. A fingerprint capture uses two
 * round trips to an external RD service app (INFO discovery, then CAPTURE), while a face capture
 * calls CAPTURE directly. onActivityResult routes each result by request code to a handler, which
 * stores the PID XML in pidData and, once the user confirms, posts a Base64 JSON body through
 * postAuthRequest. The shared mutable fields pidData, method and rdServicePackage carry state
 * across these asynchronous steps. A successful post with a method other than "11" re-posts as
 * "11"; a successful post with "11" opens the page named in the intent.
 */
package com.nornenix

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.nornenix.BeansLib.SessionInfo
import com.nornenix.adpter.ListSpinnerAdapter
import com.nornenix.awesomedialoglibrary.InfoDialog
import com.nornenix.customEditTextView.NPCustomEditText
import com.nornenix.interface_.ResponseCallback
import org.json.JSONObject
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Random

/**
 * Uses MainActivity's showMessage, parseXmlResponse, callWebService and getExitMessage, and
 * overrides its progress dialog hooks so that this screen uses a custom layout.
 */
class NPAepsFAAuthentication : MainActivity() {

    /**
     * Assigned only in showProgressDialog, so hideProgressDialog must not run before the first
     * show. Each show replaces the reference, which means only the latest dialog can be dismissed.
     */
    lateinit var progressDialog: ProgressDialog

    /**
     * Lists RD device types. Its selection chooses the package that both fingerprint intents are
     * sent to.
     */
    lateinit var serviceSpinner: Spinner
    /**
     * Position 0 selects the fingerprint path; any other position selects face capture. The
     * position also indexes kycTypeIds when the request is built.
     */
    lateinit var kycSpinner: Spinner

    /**
     * The three request codes are the only way onActivityResult tells discovery, fingerprint and
     * face results apart, so they must stay distinct.
     */
    private val faceRequestCode = 100
    /**
     * Holds the PID XML returned by the capture app. It is HTML-escaped before being sent and is
     * reused unchanged by the automatic second post with method "11".
     */
    var pidData = ""
    /**
     * Filled only by the device spinner listener, and only for positions above 0. Until then it
     * stays at its initial value.
     */
    var rdServicePackage: String? = ""
    private val fingerRequestCode = 7000
    private val discoveryRequestCode = 7006
    /**
     * The string templates in onCreate turn a missing extra into the text "null". A missing
     * Aadhaar or mobile extra therefore passes the isEmpty checks.
     */
    var aadhaarNo: String = ""
    var mobileNo: String = ""
    /**
     * "10" and "11" each show a pending notice on open. postAuthRequest overwrites the value with
     * "11" after a successful non-"11" call, so later posts use "11".
     */
    var method: String = ""
    private var serviceTypeNames = ArrayList<String>()
    /**
     * Parallel to the KYC option names. Index i here is the id sent as KYCTYP for spinner position
     * i, so both arrays need the same length.
     */
    private var kycTypeIds = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_aepsfaauthentication)

        // Color.parseColor throws IllegalArgumentException if the session theme colour is not a
        // parseable colour string, which would stop the activity during creation.
        val colorcode=Color.parseColor(SessionInfo.getThemeColor())
        val colorDrawable=ColorDrawable(colorcode)
        this.supportActionBar?.setBackgroundDrawable(colorDrawable)

        val mobile = findViewById<TextView>(R.id.npet_mobile)
        val aadhaar = findViewById<TextView>(R.id.npet_uid)
        val authenticateDevice = findViewById<Button>(R.id.buttonConfirm)

        serviceSpinner = findViewById(R.id.npserviceOption)
        kycSpinner = findViewById(R.id.sp_np_kyc_type)

        aadhaarNo = "${intent.getStringExtra("AANO")}"
        mobileNo = "${intent.getStringExtra("Mob")}"
        method = "${intent.getStringExtra("Method")}"
        // These notices are informational only. The capture flow is the same for both codes.
        if(method == "10"){
            this.showMessage(this,"Agent 2FA Registration is pending",R.drawable.ic_dialog_info)
        }
        if(method == "11"){
            this.showMessage(this,"Agent 2FA Authentication is pending",R.drawable.ic_dialog_info)
        }
        kycSpinner.visibility = View.VISIBLE
        aadhaar.text = aadhaarNo
        mobile.text = mobileNo

        // Maps each device display name to its RD app package by pairing the two arrays index by
        // index. servicePackages must be at least as long as serviceNames, and a duplicate name
        // keeps the last package.
        val servicePackageMap = HashMap<String, String>()

        val serviceNames = resources.getStringArray(R.array.NPRDserviceType)
        val servicePackages = resources.getStringArray(R.array.NPRDservicePackage)
        val kycNames = ArrayList(resources.getStringArray(R.array.npkyctypeoption).asList())
        kycTypeIds = ArrayList(resources.getStringArray(R.array.npkyctypeid).asList())

        serviceTypeNames = ArrayList(serviceNames.asList())
        for (i in serviceNames.indices) {
            servicePackageMap[serviceNames[i]] = servicePackages[i]
        }

        val serviceSpinnerAdapter = ListSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, serviceTypeNames)
        serviceSpinner.adapter = serviceSpinnerAdapter
        // Restores the device position saved by the listener below, so the user need not pick the
        // device again on each visit.
        serviceSpinner.setSelection(SharedPrefsHelper.getRdDevicePosition(this))

        val kycAdapter = ListSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, kycNames)
        kycSpinner.adapter = kycAdapter

        kycSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The device type matters only for fingerprint (KYC position 0). Face capture
                // targets a fixed package, so the device list is hidden for it.
                serviceSpinner.visibility = if (position == 0) View.VISIBLE else View.GONE
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        serviceSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 0 is a placeholder entry. Selecting it changes neither rdServicePackage
                // nor the saved position.
                if (position > 0) {
                    val selectedService = serviceSpinner.selectedItem.toString()
                    rdServicePackage = servicePackageMap[selectedService]
                    SharedPrefsHelper.putRdDevicePosition(this@NPAepsFAAuthentication, position)
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        authenticateDevice.setOnClickListener {
            // Checks run in order: Aadhaar, then a mobile number of exactly 10 characters, then a
            // device selection. Only the first failure is reported.
            if (aadhaarNo.isEmpty()) {
                this.showMessage(this,resources.getString(R.string.plsenteraaharno),R.drawable.nperror)
                findCachedView<NPCustomEditText>(R.id.npet_uid)!!.requestFocus()
            } else if (mobileNo.isEmpty() || mobileNo.length != 10) {
                this.showMessage(this,resources.getString(R.string.plsentermobileno),R.drawable.nperror)
                findCachedView<NPCustomEditText>(R.id.npet_mobile)!!.requestFocus()
            } else {
                try {
                    if (kycSpinner.selectedItemPosition == 0) {
                        if (findCachedView<Spinner>(R.id.npserviceOption)!!.selectedItemPosition == 0) {
                            this.showMessage(this,"Please Select Device Type",R.drawable.nperror)
                            findCachedView<Spinner>(R.id.npserviceOption)!!.requestFocus()
                        } else {
                            try {
                                // Step one of the fingerprint path. The INFO result returns under
                                // discoveryRequestCode, and handleRdServiceInfo then launches the
                                // actual CAPTURE intent.
                                val discoveryIntent = Intent("in.gov.uidai.rdservice.fp.INFO")
                                discoveryIntent.setPackage(rdServicePackage)
                                startActivityForResult(
                                    Intent.createChooser(discoveryIntent, "Select app for fingerprint capture"),
                                    discoveryRequestCode
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        try {
                            // The face path skips discovery. The request XML carries a fresh
                            // 8-digit transaction id, and the result returns under faceRequestCode
                            // to handleFaceResponse.
                            val faceIntent = Intent("in.gov.uidai.rdservice.face.CAPTURE")
                            faceIntent.setPackage("in.gov.uidai.facerd")
                            faceIntent.putExtra("request", buildPidOptions(generateRandomId(), "P"))
                            startActivityForResult(
                                Intent.createChooser(faceIntent, "Select app for fingerprint capture"),
                                faceRequestCode
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Always uses purpose "auth" and the hashed key as the wadh value.
     */
    fun buildPidOptions(transactionId: String?, type: String?): String {
        return buildPidOptionsXml(transactionId, "auth", getHashedKey(), type)
    }

    private fun buildPidOptionsXml(
        transactionId: String?,
        purpose: String?,
        appKey: String,
        type: String?
    ): String {
        val env = "P"

        // Values are joined by plain string concatenation with no XML escaping, so transactionId,
        // purpose and appKey must not contain quotes or angle brackets. Count fields are left
        // empty, fType is 2 and the timeout is 10000.
        return "<PidOptions ver=\"1.0\" env=\"" + env + "\">" +
                "<Opts fCount=\"\" fType=\"2\" iCount=\"\" iType=\"\" pCount=\"\" pType=\"\" format=\"\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"$appKey\" posh=\"\" />" +
                "<CustOpts>" +
                "<Param name=\"txnId\" value=\"$transactionId\"/>" +
                "<Param name=\"purpose\" value=\"$purpose\"/>" +
                "<Param name=\"language\" value=\"en\"/>" +
                "</CustOpts></PidOptions>"
    }

    /**
     * Hashes a fixed source string, so every call returns the same value. A missing digest
     * algorithm is rethrown as an unchecked RuntimeException.
     */
    fun getHashedKey(): String {
        return try {
            val source = "1000PYNNN"
            sha256Base64(source)
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }
    }

    /**
     * Base64.DEFAULT wraps output at 76 characters and appends a line terminator, so the body
     * posted as CData contains newlines for longer JSON.
     */
    fun base64Encode(input: String): String {
        return Base64.encodeToString(input.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
    }

    @Throws(NoSuchAlgorithmException::class)
    private fun sha256Base64(input: String): String {
        val digest = MessageDigest.getInstance("SHA256")
        val encodedHash = digest.digest(input.toByteArray(Charsets.UTF_8))
        // NO_WRAP keeps the hash on one line, because it is placed inside an XML attribute.
        return Base64.encodeToString(encodedHash, Base64.NO_WRAP)
    }

    /**
     * nextInt(90_000_000) yields 0 to 89,999,999, and adding 10,000,000 gives a range of
     * 10,000,000 to 99,999,999. For example, 0 becomes "10000000", so the id always has 8 digits.
     */
    fun generateRandomId(): String {
        val rnd = Random(System.nanoTime())
        val number = rnd.nextInt(90_000_000) + 10_000_000
        return number.toString()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result of RESULT_OK with null data is ignored silently. Only a non-OK result produces
        // a message, chosen by the request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == fingerRequestCode) {
                if (data != null) handlePidData(data)
            } else if (requestCode == discoveryRequestCode) {
                if (data != null) handleRdServiceInfo(data)
            } else if (requestCode == faceRequestCode) {
                if (data != null) handleFaceResponse(data)
            }
        } else if (requestCode == fingerRequestCode) {
            this.showMessage(this,"Fingerprint capture failed! , please try again",R.drawable.nperror)
        } else if (requestCode == discoveryRequestCode) {
            this.showMessage(this,"Service Discovery Failed! , please try again",R.drawable.nperror)
        } else if (requestCode == faceRequestCode) {
            this.showMessage(this,"Face capture failed! , please try again",R.drawable.nperror)
        } else {
            this.showMessage(this,"Something went wrong! , please try again",R.drawable.nperror)
        }
    }

    /**
     * Reached only from face capture. Unlike fingerprint data, the response XML is parsed first
     * and must report status "0" before it can be sent.
     */
    private fun handleFaceResponse(data: Intent) {
        val bundle = data.extras
        if (bundle != null) {
            pidData = ""
            pidData = bundle.getString("response", "")
            if (pidData.isEmpty()) {
                this.showMessage(this,"Empty data capture , please try again",R.drawable.nperror)
            } else {
                val parsed = parseXmlResponse(pidData)
                if (parsed != null) {
                    // These casts throw ClassCastException if parseXmlResponse returns non-String
                    // elements. A first element other than "0" is treated as a device error, and
                    // the second element becomes the message.
                    val firstPart = parsed.first as String
                    val secondPart = parsed.second as String
                    if ("0" != firstPart) {
                        pidData = ""
                        this.showMessage(this,secondPart,R.drawable.nperror)
                    } else {
                        var confirmMsg = ""
                        try {
                            confirmMsg = "Please Confirm Authentication \n                AadhaarNo : " + aadhaarNo +
                                    "\n                MobileNo : " + mobileNo + "\n                 "
                        } catch (e: NullPointerException) {
                            e.printStackTrace()
                            this.showMessage(this,resources.getString(R.string.nperror_occured),R.drawable.nperror)
                        }
                        // Escapes <, >, & and quotes, so the XML travels as plain text inside the
                        // JSON field. The escaped form is what the second post with method "11"
                        // also sends.
                        pidData = TextUtils.htmlEncode(pidData)

                        val dialog = InfoDialog(this)
                        dialog.setTitle(SessionInfo.getDialogTitle())
                        dialog.setMessage(confirmMsg)
                        dialog.setCircleColor(R.color.dialogInfoBackgroundColor)
                        dialog.setIcon(R.drawable.ic_dialog_info, R.color.white)
                        dialog.setCancelable(true)
                        dialog.setYesText(this.getString(R.string.dialog_ok_button))
                        dialog.setYesButtonBackground(R.color.dialogInfoBackgroundColor)
                        dialog.setYesTextColor(R.color.white)
                        // The request is built only when the user taps OK. Cancelling the dialog
                        // sends nothing, and pidData is kept.
                        dialog.setYesClickListener {
                            val jsonRequest = JSONObject()
                            try {
                                jsonRequest.put("SSNID", SessionInfo.getSessionId())
                                jsonRequest.put("ASKEY", SessionInfo.getAuthKey())
                                jsonRequest.put("Method", method)
                                jsonRequest.put("UID", aadhaarNo)
                                jsonRequest.put("CNO", mobileNo)
                                // BIN, BNM and AMT are sent as fixed zero or empty values, and TMD
                                // is fixed at "31" for this request.
                                jsonRequest.put("BIN", 0)
                                jsonRequest.put("BNM", "")
                                jsonRequest.put("AMT", 0)
                                jsonRequest.put("TMD", "31")
                                jsonRequest.put("LAT", SessionInfo.getLatitude())
                                jsonRequest.put("LNG", SessionInfo.getLongitude())
                                jsonRequest.put("RDCI", pidData.trim())
                                // Reads the KYC spinner at tap time, not at capture time, so
                                // changing the KYC option after capture changes the KYCTYP that is
                                // sent.
                                jsonRequest.put("KYCTYP", kycTypeIds[kycSpinner.selectedItemPosition])
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            val encoded = base64Encode(jsonRequest.toString())
                            // Method is sent twice, in the query string and in the JSON body. The
                            // leading "&" is kept because methodQuery is appended directly after "?".
                            postAuthRequest("&Method=$method", encoded)
                        }
                        dialog.show()
                    }
                } else {
                    pidData = ""
                    this.showMessage(this,"Failed to parse XML Data",R.drawable.nperror)
                }
            }
        }
    }

    /**
     * Step two of the fingerprint path. It checks the RD service status and, if usable, sends
     * CAPTURE to the same package chosen for discovery.
     */
    private fun handleRdServiceInfo(data: Intent) {
        val bundle = data.extras
        if (bundle != null) {
            val rdServiceInfo = bundle.getString("RD_SERVICE_INFO", "")
            if (rdServiceInfo != null) {
                // Any occurrence of "NOTREADY" in the info XML stops the flow with the device
                // status message.
                if (rdServiceInfo.contains("NOTREADY")) {
                    this.showMessage(this,this.getString(R.string.nprdservicestatus),R.drawable.nperror)
                } else {
                    val fingerInfo = bundle.getString("RD_SERVICE_INFO", "")
                    if (fingerInfo != null && fingerInfo != "" && fingerInfo.isNotEmpty()) {
                        try {
                            val captureIntent = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                            captureIntent.setPackage(rdServicePackage)
                            try {
                                val deviceInfo = bundle.getString("DEVICE_INFO", "")
                                if (deviceInfo != null && deviceInfo.contains("<additional_info>")) {
                                    val sub = deviceInfo.substring(
                                        deviceInfo.indexOf("<additional_info>") + "<additional_info>".length
                                    )
                                    sub.substring(0, sub.indexOf("</additional_info>"))
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            val format = 0
                            // Unlike the face path, these options are fixed: one finger (fCount
                            // 1), format 0, an empty wadh and a constant transaction id. The
                            // result returns under fingerRequestCode to handlePidData.
                            captureIntent.putExtra(
                                "PID_OPTIONS",
                                "<PidOptions ver=\"1.0\" env=\"P\">" +
                                        "<Opts fCount=\"1\" fType=\"2\" iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"$format\" pidVer=\"2.0\" timeout=\"10000\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\" />" +
                                        "<CustOpts><Param name=\"txnId\" value=\"76435891\"/><Param name=\"purpose\" value=\"auth\"/><Param name=\"language\" value=\"en\"/></CustOpts></PidOptions>"
                            )
                            startActivityForResult(
                                Intent.createChooser(captureIntent, "Select app for fingerprint capture"),
                                fingerRequestCode
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        this.showMessage(this,this.getString(R.string.nprdservicestatusother),R.drawable.nperror)
                    }
                }
            }
        } else {
            // Shown when the discovery result carries no extras at all.
            Toast.makeText(this, "b null ", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Accepts any non-empty PID_DATA without parsing it. Device-side errors inside the XML are
     * left for the server to report.
     */
    private fun handlePidData(data: Intent) {
        val bundle = data.extras
        if (bundle != null) {
            pidData = bundle.getString("PID_DATA", "")
            if (pidData != "" && pidData.isNotEmpty()) {
                var confirmMsg = ""
                try {
                    confirmMsg = "Please Confirm Authentication \n                AadhaarNo : " + aadhaarNo +
                            "\n                MobileNo : " + mobileNo + "\n                 "
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    this.showMessage(this,resources.getString(R.string.nperror_occured),R.drawable.nperror)
                }
                pidData = TextUtils.htmlEncode(pidData)

                val dialog = InfoDialog(this)
                dialog.setTitle(SessionInfo.getDialogTitle())
                dialog.setMessage(confirmMsg)
                dialog.setCircleColor(R.color.dialogInfoBackgroundColor)
                dialog.setIcon(R.drawable.ic_dialog_info, R.color.white)
                dialog.setCancelable(true)
                dialog.setYesText(this.getString(R.string.dialog_ok_button))
                dialog.setYesButtonBackground(R.color.dialogInfoBackgroundColor)
                dialog.setYesTextColor(R.color.white)
                dialog.setYesClickListener {
                    val jsonRequest = JSONObject()
                    try {
                        jsonRequest.put("SSNID", SessionInfo.getSessionId())
                        jsonRequest.put("ASKEY", SessionInfo.getAuthKey())
                        jsonRequest.put("Method", method)
                        jsonRequest.put("UID", aadhaarNo)
                        jsonRequest.put("CNO", mobileNo)
                        jsonRequest.put("BIN", 0)
                        jsonRequest.put("BNM", "")
                        jsonRequest.put("AMT", 0)
                        jsonRequest.put("TMD", "31")
                        jsonRequest.put("LAT", SessionInfo.getLatitude())
                        jsonRequest.put("LNG", SessionInfo.getLongitude())
                        jsonRequest.put("RDCI", pidData.trim())
                        jsonRequest.put("KYCTYP", kycTypeIds[kycSpinner.selectedItemPosition])
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    val encoded = base64Encode(jsonRequest.toString())
                    // Each confirm tap sends a new request, because the dialog does not stop
                    // repeated posts itself.
                    postAuthRequest("&Method=$method", encoded)
                }
                dialog.show()
            } else {
                this.showMessage(this,"Empty data capture , please try again",R.drawable.nperror)
            }
        }
    }

    /**
     * Shows the progress dialog first; every response branch below hides it. The URL ends in
     * "AEPS1Service.ashx?" followed by methodQuery, so method "10" produces
     * "AEPS1Service.ashx?&Method=10".
     */
    private fun postAuthRequest(methodQuery: String, request: String) {
        showProgressDialog(this)

        val serviceName = "AEPS1Service.ashx"

        val baseUrl = "https://api.recharge.example/NPWAPIWH/"
        val fullUrl = baseUrl + serviceName + "?" + methodQuery

        val call = AndroidNetworking.post(fullUrl)

        call.setPriority(Priority.MEDIUM)
        // The Base64 JSON travels as the single body parameter CData.
        call.addBodyParameter("CData", request)
        call.setContentType("application/text")

        call.build().getAsString(object : StringRequestListener {
            override fun onError(error: ANError) {
                hideProgressDialog()
                showMessage(this@NPAepsFAAuthentication, "An" + "error" + error.errorDetail,R.drawable.nperror)
            }

            override fun onResponse(response: String) {
                // Only a response that starts with "{" is parsed as JSON. The JSONObject
                // constructor throws JSONException on malformed text, and nothing here catches it.
                if (response.startsWith("{")) {
                    hideProgressDialog()
                    val json = JSONObject(response)

                    // Success takes precedence over Error. A value equal to the literal text
                    // "null" is treated as absent, so processing falls through to the Error check.
                    if (json.has("Success")) {
                        if (json.getString("Success") != "null") {
                            val successDialog = InfoDialog(this@NPAepsFAAuthentication)
                            successDialog.setTitle(SessionInfo.getDialogTitle())
                            successDialog.setMessage(json.getString("Success"))
                            successDialog.setCircleColor(R.color.dialogSuccessBackgroundColor)
                            successDialog.setIcon(R.drawable.succes, R.color.white)
                            successDialog.setCancelable(true)
                            successDialog.setYesText(this@NPAepsFAAuthentication.getString(R.string.dialog_ok_button))
                            successDialog.setYesButtonBackground(R.color.dialogInfoBackgroundColor)
                            successDialog.setYesTextColor(R.color.white)
                            successDialog.setYesClickListener {
                                // For method "11", the intent extra nextpagenm is compared with
                                // string resources to decide whether AEPS or Aadhaar Pay opens
                                // next. Any other value just closes the dialog and stays on this
                                // screen.
                                if (method == "11") {
                                    val nextPage = intent.getStringExtra("nextpagenm")
                                    if (nextPage == resources.getString(R.string.aeps)) {
                                        val aepsIntent = Intent(this@NPAepsFAAuthentication, NPAeps::class.java)
                                        aepsIntent.putExtra("pagenm", "Home")
                                        this@NPAepsFAAuthentication.startActivity(aepsIntent)
                                        this@NPAepsFAAuthentication.overridePendingTransition(AnimIds.pull_in_right, AnimIds.push_out_left)
                                        this@NPAepsFAAuthentication.finish()
                                        this@NPAepsFAAuthentication.setDismissable(true)
                                    } else if (nextPage == resources.getString(R.string.aadharpay)) {
                                        val aadharpayIntent = Intent(this@NPAepsFAAuthentication, NPAdharpay::class.java)
                                        aadharpayIntent.putExtra("pagenm", "Home")
                                        this@NPAepsFAAuthentication.startActivity(aadharpayIntent)
                                        this@NPAepsFAAuthentication.overridePendingTransition(AnimIds.pull_in_right, AnimIds.push_out_left)
                                        this@NPAepsFAAuthentication.finish()
                                        this@NPAepsFAAuthentication.setDismissable(true)
                                    }
                                } else {
                                    // After a successful non-"11" call (such as registration
                                    // "10"), the same captured pidData is re-posted as
                                    // authentication "11" without KYCTYP. The user does not
                                    // capture again.
                                    method = "11"
                                    val jsonRequest = JSONObject()
                                    try {
                                        jsonRequest.put("SSNID", SessionInfo.getSessionId())
                                        jsonRequest.put("ASKEY", SessionInfo.getAuthKey())
                                        jsonRequest.put("Method", method)
                                        jsonRequest.put("UID", aadhaarNo)
                                        jsonRequest.put("CNO", mobileNo)
                                        jsonRequest.put("BIN", 0)
                                        jsonRequest.put("BNM", "")
                                        jsonRequest.put("AMT", 0)
                                        jsonRequest.put("TMD", "31")
                                        jsonRequest.put("LAT", SessionInfo.getLatitude())
                                        jsonRequest.put("LNG", SessionInfo.getLongitude())
                                        jsonRequest.put("RDCI", pidData.trim())
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                    val encoded = base64Encode(jsonRequest.toString())
                                    // This recursive call opens a new progress dialog and replaces
                                    // progressDialog before its response arrives.
                                    postAuthRequest("&Method=$method", encoded)
                                }
                            }
                            successDialog.show()
                        } else if (json.has("Error") && json.getString("Error") != "null") {
                            val errorDialog = InfoDialog(this@NPAepsFAAuthentication)
                            errorDialog.setTitle(SessionInfo.getDialogTitle())
                            errorDialog.setMessage(json.getString("Error"))
                            errorDialog.setCircleColor(R.color.dialogErrorBackgroundColor)
                            errorDialog.setIcon(R.drawable.ic_dialog_error, R.color.white)
                            errorDialog.setCancelable(true)
                            errorDialog.setYesText(this@NPAepsFAAuthentication.getString(R.string.dialog_ok_button))
                            errorDialog.setYesButtonBackground(R.color.dialogErrorBackgroundColor)
                            errorDialog.setYesTextColor(R.color.white)
                            errorDialog.setYesClickListener {
                                this@NPAepsFAAuthentication.setDismissable(true)
                            }
                            errorDialog.show()
                        }
                    } else if (json.has("Error")) {
                        if (json.getString("Error") != "null") {
                            val errorDialog = InfoDialog(this@NPAepsFAAuthentication)
                            errorDialog.setTitle(SessionInfo.getDialogTitle())
                            errorDialog.setMessage(json.getString("Error"))
                            errorDialog.setCircleColor(R.color.dialogErrorBackgroundColor)
                            errorDialog.setIcon(R.drawable.ic_dialog_error, R.color.white)
                            errorDialog.setCancelable(true)
                            errorDialog.setYesText(this@NPAepsFAAuthentication.getString(R.string.dialog_ok_button))
                            errorDialog.setYesButtonBackground(R.color.dialogErrorBackgroundColor)
                            errorDialog.setYesTextColor(R.color.white)
                            errorDialog.setYesClickListener {
                                this@NPAepsFAAuthentication.setDismissable(true)
                            }
                            errorDialog.show()
                        }

                    } else {
                        // JSON with neither key is shown as raw text with its braces removed, for
                        // example {"msg":"ok"} is shown as "msg":"ok".
                        val cleanResponse = response.replace("{", "").replace("}", "")
                        val infoDialog = InfoDialog(this@NPAepsFAAuthentication)
                        infoDialog.setTitle(SessionInfo.getDialogTitle())
                        infoDialog.setMessage(cleanResponse)
                        infoDialog.setCircleColor(R.color.dialogInfoBackgroundColor)
                        infoDialog.setIcon(R.drawable.ic_dialog_info, R.color.white)
                        infoDialog.setCancelable(true)
                        infoDialog.setYesText(this@NPAepsFAAuthentication.getString(R.string.dialog_ok_button))
                        infoDialog.setYesButtonBackground(R.color.dialogInfoBackgroundColor)
                        infoDialog.setYesTextColor(R.color.white)
                        infoDialog.setYesClickListener {
                            this@NPAepsFAAuthentication.setDismissable(true)
                        }
                        infoDialog.show()
                    }
                } else {
                    // A non-JSON response is shown exactly as received.
                    hideProgressDialog()
                    val infoDialog = InfoDialog(this@NPAepsFAAuthentication)
                    infoDialog.setTitle(SessionInfo.getDialogTitle())
                    infoDialog.setMessage(response)
                    infoDialog.setCircleColor(R.color.dialogInfoBackgroundColor)
                    infoDialog.setIcon(R.drawable.ic_dialog_info, R.color.white)
                    infoDialog.setCancelable(true)
                    infoDialog.setYesText(this@NPAepsFAAuthentication.getString(R.string.dialog_ok_button))
                    infoDialog.setYesButtonBackground(R.color.dialogInfoBackgroundColor)
                    infoDialog.setYesTextColor(R.color.white)
                    infoDialog.setYesClickListener {
                        this@NPAepsFAAuthentication.setDismissable(true)
                    }
                    infoDialog.show()
                }
            }
        })
    }

    fun setDismissable(dismissable: Boolean) {
    }

    override fun onBackPressed() {
        // An open session with a service type is closed on the server first. The activity finishes
        // only when that call's callback arrives; otherwise the user is sent straight to the home
        // page.
        if (SessionInfo.isSessionOpen() && SessionInfo.getSerType() != "") {
            Log.e("TAG", "onBackPressed: Service Call")
            callWebService(
                "<REQTYPE>NPWASC</REQTYPE>",
                "NPWA_SessionClose",
                "AppService.asmx",
                this@NPAepsFAAuthentication,
                object : ResponseCallback {
                    override fun handleResponse(resultObj: JSONObject) {
                        super.handleResponse(resultObj)
                        this@NPAepsFAAuthentication.finishWithResult()
                    }
                }
            )
        } else {
            Log.e("TAG", "onBackPressed: Service Failed")
            startActivity(Intent(this, NPHomePage::class.java))
            overridePendingTransition(AnimIds.pull_in_left, AnimIds.push_out_right)
            finish()
        }
    }

    /**
     * Service type "6" finishes without a result. Every other type returns RESULT_OK with the exit
     * message and the service type to the caller.
     */
    private fun finishWithResult() {
        if (SessionInfo.getSerType() == "6") {
            finish()
        } else {
            val resultIntent = Intent()
            resultIntent.putExtra("msg", getExitMessage())
            resultIntent.putExtra("Sertype", SessionInfo.getSerType())
            setResult(RESULT_OK, resultIntent)
            finish()
        }
    }

    override fun showProgressDialog(context: Context) {
        try {
            // A new dialog is created on every call. show() runs before setContentView because
            // showing a ProgressDialog first installs its default layout, which the custom layout
            // then replaces.
            progressDialog = ProgressDialog(context)
            progressDialog.show()
            if (progressDialog.window != null) {
                progressDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            progressDialog.setContentView(R.layout.npprogress_dialog)
            progressDialog.isIndeterminate = true
            progressDialog.setCancelable(false)
            progressDialog.setCanceledOnTouchOutside(false)
        } catch (ex: ClassCastException) {
            ex.printStackTrace()
            this.showMessage(context,context.resources.getString(R.string.nperror_occured),R.drawable.nperror)
        }
    }

    override fun hideProgressDialog() {
        // Dismisses only the most recently created dialog. Earlier dialogs from chained posts are
        // no longer referenced here.
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    /**
     * Keyed by view id and kept for the activity's lifetime. Only successful lookups are stored,
     * so a missing id is searched again on every call.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    // Looks up a view by id once and caches it
    fun <T : View?> findCachedView(id: Int): T? {
        var cached = viewCache[id]
        if (cached == null) {
            cached = findViewById(id)
            if (cached != null) {
                viewCache[id] = cached
            }
        }
        // This cast is unchecked. Requesting the wrong view type fails with ClassCastException at
        // the caller's use site, not here.
        return cached as T?
    }
}
