/*
 * Runs an Aadhaar-based cash transaction screen. It gathers the Aadhaar number, mobile, amount and
 * bank, captures a fingerprint through an RD service app or a face through the face RD app, and
 * posts a Base64-encoded JSON request to the AEPS web handler. onCreate wires the views and loads
 * the bank list. Amounts of 5000 or more switch to OTP mode, where initiateTransaction must first
 * return the OTP transaction ids. Capture results arrive in onActivityResult, fill pidData and end
 * in postTransaction, whose success dialog can fetch, render and print a receipt. Bank, amount,
 * pidData and the OTP ids are activity fields shared by all these steps.
 */
package com.nornenix

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TableLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.lifecycle.MutableLiveData

import com.androidnetworking.interfaces.StringRequestListener
import com.nornenix.BeansLib.BankItem
import com.nornenix.BeansLib.SessionInfo
import com.nornenix.adpter.BankAdapter
import com.nornenix.adpter.ListSpinnerAdapter
import com.nornenix.awesomedialoglibrary.InfoDialog
import com.nornenix.customEditTextView.NPCustomEditText
import com.nornenix.interface_.ResponseCallback

import org.json.JSONObject

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.Random

/**
 * Overrides showProgressDialog and hideProgressDialog from MainActivity. Every network call in
 * this class shows the dialog before it starts and hides it in its callbacks.
 */
class NPAdharpay : MainActivity() {
    /**
     * Holds true while the typed amount is 5000 or more. Its observer in onCreate switches between
     * OTP entry and direct capture, and clears the OTP ids on every emission.
     */
    var thresholdLiveData = MutableLiveData<Boolean>()

    lateinit var amountEditText: EditText

    /**
     * Created by showProgressDialog. Because it is lateinit, hideProgressDialog must only run
     * after at least one showProgressDialog call.
     */
    lateinit var progressDialog: ProgressDialog

    private lateinit var kycTypeSpinner: Spinner
    lateinit var otpLayout: LinearLayout
    lateinit var captureLayout: LinearLayout
    lateinit var otpEditText: EditText
    lateinit var generateOtpButton: Button
    lateinit var resendTextView: TextView
    /**
     * Request code for the RD CAPTURE activity. onActivityResult sends a successful result with
     * this code to handleFingerprintResult.
     */
    private val fingerprintRequest = 7000
    /**
     * Request code for the face capture activity. Its results go to handleFaceResult.
     */
    private var faceRequestCode = 100


    /**
     * Sent as Method inside the capture JSON and appended to the post URL. This class only ever
     * assigns "5" to it.
     */
    var transactionType = "5"


    /**
     * Filled when a bank is picked from the list. Together with bankIIN it is checked before an
     * OTP request, and it is shown in the confirm dialog.
     */
    var bankName: String = ""
    /**
     * Raw capture XML from the RD or face app. After a successful capture it is HTML-escaped and
     * sent as RDCI. Mode switches and form resets empty it.
     */
    var pidData: String = ""
    /**
     * Parsed from the amount field each time one of the three action buttons is pressed, and sent
     * as AMT. A reset sets it back to 0.
     */
    var finalAmount = 0
    /**
     * This and the next two ids come from a successful initiateTransaction reply and are sent with
     * the capture request. The threshold observer blanks them whenever the amount changes.
     */
    var otpTxnId: String = ""

    var otpRefId: String = ""
    var uidaiTxnId: String = ""

    private var pendingTxnId: String? = null
    private var pendingRefId: String? = null

    /**
     * Mirrors the last threshold value. It selects the PID option template, the face txnId source
     * and the OTP-required check on the confirm button.
     */
    private var isOtpEnabled = false

    /**
     * Shows either the OTP block or the capture block, and empties the OTP text. It restores the
     * capture button background that the confirm button turns yellow. It also drops pidData, so a
     * capture taken in the other mode is not carried over.
     */
    fun updateCaptureVisibility(isOtpEnabled: Boolean) {

        if (isOtpEnabled) {
            otpLayout.visibility = View.VISIBLE
            otpEditText.text.clear()
            captureLayout.visibility = View.GONE
        } else {
            otpLayout.visibility = View.GONE
            otpEditText.text.clear()
            captureLayout.visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.buttoncustcap).background =
            androidx.core.content.ContextCompat.getDrawable(this, R.drawable.np_edittext_background)
        pidData = ""
    }

    /**
     * Appended to by the loadBanks response. The add-money button refuses to open the bank section
     * while this list is empty.
     */
    val bankItems = ArrayList<BankItem>()
    var bankAdapter: BankAdapter? = null
    private var isBankLayoutPending = false
    /**
     * Starts non-zero, so the bank check, which rejects an empty bankName or an IIN of 0, relies
     * on bankName until a reset sets the IIN to 0.
     */
    var bankIIN: Long = 608112

    /**
     * Request code for the RD INFO query. Its reply goes to handleRdServiceInfo, which then
     * launches the real fingerprint capture.
     */
    private val serviceDiscoveryAuthenticationRequestCode = 7006
    /**
     * Package of the chosen RD service app. The INFO and CAPTURE intents are both bound to it, so
     * both go to the same app.
     */
    var rdServicePackage: String? = ""
    private var serviceTypes = ArrayList<String>()
    private var receiptWebView: WebView? = null

    /**
     * Sets up the theme, the spinners, the bank list and every button listener, then starts the
     * bank list download. No transaction request is sent until the user acts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.np_aeps)

        val colorCode = SessionInfo.getThemeColor()
        // Color.parseColor throws IllegalArgumentException on a malformed colour string, and that
        // would abort onCreate before any view is wired.
        val color = Color.parseColor(colorCode)
        val colorDrawable = ColorDrawable(color)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        val phoneNoEditText = findViewById<EditText>(R.id.npet_walletmobile)
        amountEditText = findViewById(R.id.npet_walletamount)
        kycTypeSpinner = findViewById(R.id.sp_np_kyc_type)
        otpEditText = findViewById(R.id.etOtp)
        otpLayout = findViewById(R.id.llOTPView)
        captureLayout = findViewById(R.id.llCaptureView)
        generateOtpButton = findViewById(R.id.btnGenerateOtp)
        resendTextView = findViewById(R.id.tvResend)
        val pageName = intent.getStringExtra("pagenm")


        val txnList: MutableList<String>
        // The option labels and kycTypeIds are parallel arrays. The spinner position chosen here
        // is used later as the index into kycTypeIds, whose value is sent as KYCTYP.
        val items = resources.getStringArray(R.array.npkyctypeoption)
        txnList = ArrayList(items.asList())
        kycTypeIds =
            ArrayList(resources.getStringArray(R.array.npkyctypeid).asList())

        val adapterTxn =
            ListSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, txnList)
        kycTypeSpinner.adapter = adapterTxn

        kycTypeSpinner.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Position 0 is the fingerprint path, so the device spinner is shown. Any other
                // position means face capture. This matches the branch on the confirm button,
                // which also tests position 0.
                if (position == 0) {
                    findViewById<Spinner>(R.id.npserviceOption).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.buttoncustcap).text = resources.getString(R.string.npbtn_cust)
                } else {
                    findViewById<Spinner>(R.id.npserviceOption).visibility = View.GONE
                    findViewById<TextView>(R.id.buttoncustcap).text = resources.getString(R.string.npbtn_cust_face)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }


        // Pairs each RD service type label with the package at the same index. The type and
        // package arrays must therefore have equal length and order, or rdPackage[i] throws or
        // maps to the wrong app.
        val servicePackageMap: MutableMap<String, String?> = HashMap()
        val rdServiceTypes = resources.getStringArray(R.array.NPRDserviceType)
        val rdPackage = resources.getStringArray(R.array.NPRDservicePackage)
        serviceTypes = ArrayList(rdServiceTypes.asList())
        val txnTypes = resources.getStringArray(R.array.np_statusttOption)
        val txTypeList = ArrayList(txnTypes.asList())
        txTypeList.remove("All Type")
        val serviceTypeItems = rdServiceTypes
        val serviceTypeItemsLength = serviceTypeItems.size
        for (i in 0 until serviceTypeItemsLength) {
            servicePackageMap[serviceTypeItems[i]] = rdPackage[i]
        }
        val deviceAdapter = ListSpinnerAdapter(this, R.layout.np_listview_raw, R.id.desc, serviceTypes)
        findViewById<Spinner>(R.id.npserviceOption).adapter = deviceAdapter
        findViewById<Spinner>(R.id.sp_trntype).visibility = View.GONE
        findViewById<TableLayout>(R.id.cardTable2).visibility = View.GONE
        findViewById<TextView>(R.id.buttoncustcap).visibility = View.GONE
        // Restores the device chosen in an earlier session. The stored value is a package name, so
        // it is compared against the package array, and the matching index selects the same row in
        // the type spinner.
        val itemsPkg = rdPackage
        val itemsPkgLength = itemsPkg.size
        for (i in 0 until itemsPkgLength) {
            if (getPreferences(Context.MODE_PRIVATE).getString(getString(R.string.np_selectedservies), "").equals(
                    itemsPkg[i].toString()
                )) {
                findViewById<Spinner>(R.id.npserviceOption).setSelection(i)
            }
        }
        // Copies the tapped BankItem's IIN and name into the fields used for validation and
        // requests, and mirrors the name into the txnbank label. A null name or an empty adapter
        // clears both the text and the label.
        findViewById<AutoCompleteTextView>(R.id.bankList).onItemClickListener =
            AdapterView.OnItemClickListener { parent: AdapterView<*>, view: View, position: Int, id: Long ->
                if (bankAdapter!!.count > 0) {
                    val bankItem = bankAdapter!!.getItem(position)
                    if (bankItem!!.bankName != null) {
                        bankIIN = bankItem.iin
                        bankName = bankItem.bankName
                        findViewById<AutoCompleteTextView>(R.id.bankList).setText(bankName)
                        findViewById<TextView>(R.id.txnbank).text = bankName
                    } else {
                        findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                        findViewById<TextView>(R.id.txnbank).text = ""
                    }
                } else {
                    findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                    findViewById<TextView>(R.id.txnbank).text = ""

                }
            }
        // Position 0 is a placeholder. Only real choices set rdServicePackage and save it under
        // the np_selectedservies key in this activity's preferences, which the start-up loop reads
        // back.
        findViewById<Spinner>(R.id.npserviceOption).onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {

                if (position > 0) {
                    val packageName = findViewById<Spinner>(R.id.npserviceOption).selectedItem.toString()

                    rdServicePackage = servicePackageMap[packageName]
                    val sharedPreferences = getPreferences(Context.MODE_PRIVATE) ?: return
                    val editor = sharedPreferences.edit()
                    editor.putString(getString(R.string.np_selectedservies), rdServicePackage)
                    editor.apply()

                } else {
                    findViewById<TextView>(R.id.txnbank).text = ""
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }
        // Every text change emits on thresholdLiveData, even when the boolean does not change.
        // Example: typing 5, 0, 0, 0 emits false, false, false, then true, and the last emission
        // switches to OTP mode. Clearing the field emits false.
        amountEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().length > 0) {
                    if (s.toString().toDouble() >= 5000) {
                        thresholdLiveData.setValue(true)
                    } else {
                        thresholdLiveData.setValue(false)
                    }
                } else {
                    thresholdLiveData.setValue(false)
                }
            }
        })

        // Observe the threshold LiveData and update UI accordingly
        thresholdLiveData.observe(this) { isAboveThreshold ->
            isOtpEnabled = isAboveThreshold
            // Because this runs on every emission, any edit to the amount discards the ids from an
            // earlier OTP request. The OTP then has to be generated again for the new amount.
            pendingTxnId = ""
            otpTxnId = ""
            otpRefId = ""
            pendingRefId = ""
            uidaiTxnId = ""
            updateCaptureVisibility(isAboveThreshold)
        }

        // Requests an OTP after checking, in order: Aadhaar present, a 10-digit mobile, an amount
        // present and above zero, and a bank chosen. The first failure shows a message, focuses
        // that field and stops.
        generateOtpButton.setOnClickListener {
            val amountStr: String

            amountStr = amountEditText.text.toString()
            val amountLength = amountStr.length
            if (amountLength > 0) {
                // finalAmount is refreshed before the checks. A typed "0" gives 0 here and is then
                // rejected by the positive-amount check below.
                finalAmount = Integer.parseInt(amountEditText.text.toString())
            }

            if (findViewById<NPCustomEditText>(R.id.npet_uid).text.toString().isEmpty()) {
                showMessage(this, resources.getString(R.string.plsenteraaharno), R.drawable.nperror)
                findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()

                return@setOnClickListener
            }
            if (findViewById<NPCustomEditText>(R.id.npet_mobile).text.toString().isEmpty()
                || (findViewById<NPCustomEditText>(R.id.npet_mobile).text.toString().length != 10)) {
                showMessage(this, resources.getString(R.string.plsentermobileno), R.drawable.nperror)
                findViewById<NPCustomEditText>(R.id.npet_mobile).requestFocus()
                return@setOnClickListener
            }
            if (amountEditText.text.toString().isEmpty()) {
                showMessage(this,
                    resources.getString(R.string.npplsenteramnt),
                    R.drawable.nperror)
                amountEditText.requestFocus()
                return@setOnClickListener
            }

            if (finalAmount <= 0) {
                showMessage(this, resources.getString(R.string.npplsentercrectamnt), R.drawable.nperror)
                amountEditText.requestFocus()
                return@setOnClickListener
            }
            // Because bankIIN starts non-zero, before any reset this effectively tests only
            // whether a bank name has been picked.
            if (bankName == "" || bankIIN == 0L) {
                showMessage(this, "Please Select Bank", R.drawable.nperror)
                findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
                return@setOnClickListener
            }

            initiateTransaction()

        }

        // Runs the same checks as the generate button. A resend simply calls initiateTransaction
        // again, and the new reply replaces the stored OTP ids.
        resendTextView.setOnClickListener {
            val amountStr: String

            amountStr = amountEditText.text.toString()
            val amountLength = amountStr.length
            if (amountLength > 0) {
                finalAmount = Integer.parseInt(amountEditText.text.toString())
            }

            if (findViewById<NPCustomEditText>(R.id.npet_uid).text.toString().isEmpty()) {
                showMessage(this, resources.getString(R.string.plsenteraaharno), R.drawable.nperror)
                findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()

                return@setOnClickListener
            }
            if (findViewById<NPCustomEditText>(R.id.npet_mobile).text.toString().isEmpty()
                || (findViewById<NPCustomEditText>(R.id.npet_mobile).text.toString().length != 10)
            ) {
                showMessage(this,
                    resources.getString(R.string.plsentermobileno),
                    R.drawable.nperror)
                findViewById<NPCustomEditText>(R.id.npet_mobile).requestFocus()
                return@setOnClickListener
            }
            if (amountEditText.text.toString().isEmpty()) {
                showMessage(this,
                    resources.getString(R.string.npplsenteramnt),
                    R.drawable.nperror)
                amountEditText.requestFocus()
                return@setOnClickListener
            }

            if (finalAmount <= 0) {
                showMessage(this, resources.getString(R.string.npplsentercrectamnt), R.drawable.nperror)
                amountEditText.requestFocus()
                return@setOnClickListener
            }
            if (bankName == "" || bankIIN == 0L) {
                showMessage(this, "Please Select Bank", R.drawable.nperror)
                findViewById<AutoCompleteTextView>(R.id.bankList).requestFocus()
                return@setOnClickListener
            }

            initiateTransaction()

        }

        // Starts biometric capture. It checks the Aadhaar number, the mobile, both consent boxes
        // and, in OTP mode, a non-empty OTP. Amount and bank are checked on the OTP buttons, not
        // here.
        findViewById<Button>(R.id.buttonConfirm).setOnClickListener {
            val amountStr: String

            amountStr = amountEditText.text.toString()
            val amountLength = amountStr.length
            if (amountLength > 0) {
                finalAmount = Integer.parseInt(amountEditText.text.toString())
            }

            if (findViewById<NPCustomEditText>(R.id.npet_uid).text.toString().isEmpty()) {
                showMessage(this, resources.getString(R.string.plsenteraaharno), R.drawable.nperror)
                findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()

                return@setOnClickListener
            }
            if (findViewById<NPCustomEditText>(R.id.npet_mobile).text.toString().isEmpty()
                || (findViewById<NPCustomEditText>(R.id.npet_mobile).text.toString().length != 10)
            ) {
                showMessage(this,
                    resources.getString(R.string.plsentermobileno),
                    R.drawable.nperror)
                findViewById<NPCustomEditText>(R.id.npet_mobile).requestFocus()
                return@setOnClickListener
            }
            // First check Agent Consent
            if (!findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).isChecked) {
                showMessage(this, "Please Accept Agent Consent.", R.drawable.nperror)

                return@setOnClickListener

            } else if (!findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).isChecked) {
                showMessage(this, "Please Accept Customer Consent.", R.drawable.nperror)
                return@setOnClickListener

            }
            try {
               if (isOtpEnabled && otpEditText.text.toString().trim().isEmpty()) {
                    showMessage(this, "Please Enter OTP", R.drawable.nperror)
                    otpEditText.requestFocus()
                    return@setOnClickListener
                }
                // start capture
                findViewById<TextView>(R.id.buttoncustcap).background =
                    androidx.core.content.ContextCompat.getDrawable(this, R.drawable.np_edittext_yellbackground)
                // The fingerprint path first sends an INFO intent to the chosen RD package.
                // handleRdServiceInfo then sends CAPTURE to that same package. A device must be
                // chosen so that rdServicePackage is set.
                if (kycTypeSpinner.selectedItemPosition == 0) {
                    val devicePosition = findViewById<Spinner>(R.id.npserviceOption).selectedItemPosition
                    if (devicePosition == 0) {
                        showMessage(this, "Please Select Device Type", R.drawable.nperror)
                        findViewById<Spinner>(R.id.npserviceOption).requestFocus()
                        return@setOnClickListener
                    }

                    val intent = Intent("in.gov.uidai.rdservice.fp.INFO")
                    intent.setPackage(rdServicePackage)
                    startActivityForResult(Intent.createChooser(intent, "Select app for fingerprint capture")
                                           , serviceDiscoveryAuthenticationRequestCode)
                } else {
                    val intent = Intent("in.gov.uidai.rdservice.face.CAPTURE")
                    intent.setPackage("in.gov.uidai.facerd")
                    // In OTP mode the face request reuses otpTxnId from the OTP reply as txnId.
                    // Otherwise a fresh 8-digit id from generateRandomId is used.
                    intent.putExtra("request", buildFaceRequest(if (isOtpEnabled) { otpTxnId } else generateRandomId(), "P"))
                    startActivityForResult(Intent.createChooser(intent, "Select app for face capture"), faceRequestCode)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Each preset writes a string resource into the amount field. This triggers the
        // TextWatcher, so presets also drive the OTP threshold.
        findViewById<TextView>(R.id.fivehundred).setOnClickListener{
            amountEditText.setText(resources.getString(R.string._500))
        }
        findViewById<TextView>(R.id.thousand).setOnClickListener{
            amountEditText.setText(resources.getString(R.string._1500))
        }
        findViewById<TextView>(R.id.hundred).setOnClickListener{
            amountEditText.setText(resources.getString(R.string._1000))
        }
        findViewById<TextView>(R.id.txt_twothousand).setOnClickListener{
            amountEditText.setText(resources.getString(R.string._2000))
        }
        findViewById<TextView>(R.id.txt_threethousand).setOnClickListener{
            amountEditText.setText(resources.getString(R.string._3000))
        }
        findViewById<TextView>(R.id.txt_fivethousand).setOnClickListener{
            amountEditText.setText(resources.getString(R.string._5000))
        }
        // Downloads the bank list once per activity creation, with no request data. The add-money
        // button depends on this list.
        loadBanks("&Method=1", "")

        // Opens the bank section and the confirm button once the Aadhaar number and a 10-digit
        // mobile are entered and banks have loaded. If the bank section is already visible it
        // returns without change, so repeated taps do nothing.
        findViewById<Button>(R.id.npaepsaddmoney_btn).setOnClickListener {
            val uid: String
            // Formatting with %s turns the Editable into its plain text, so an empty field gives
            // an empty string.
            uid = String.format(
                "%s",
                findViewById<NPCustomEditText>(R.id.npet_uid).text
            )
            if (uid.isEmpty()) {
                showMessage(this, resources.getString(R.string.plsenteraaharno), R.drawable.nperror)
                findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()

                return@setOnClickListener
            }
            if (findViewById<NPCustomEditText>(R.id.npet_mobile).text.toString()
                    .isNotEmpty() && (findViewById<NPCustomEditText>(R.id.npet_mobile).text.toString().length == 10)
            ) {
               if (bankItems.size == 0) {
                    showMessage(this, "Bank List is Not Found Please Try After Some time", R.drawable.nperror)
                    findViewById<Spinner>(R.id.npserviceOption).requestFocus()
                    return@setOnClickListener
                }

                try {
                    if (!(findViewById<LinearLayout>(R.id.llbank).visibility == View.GONE)
                        || (bankItems.size <= 0)
                    ) {
                        return@setOnClickListener
                    }
                    findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.GONE
                    findViewById<Button>(R.id.buttonConfirm).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.llbank).visibility = View.VISIBLE
                    isBankLayoutPending = false
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                showMessage(this, resources.getString(R.string.plsentermobileno), R.drawable.nperror)
                findViewById<NPCustomEditText>(R.id.npet_mobile).requestFocus()
                return@setOnClickListener
            }
        }

    }

    /**
     * Asks the app service for one transaction's receipt through callWebService, using a REQTYPE
     * and TID fragment. The JSON result is handed to showReceipt.
     */
    private fun fetchReceiptData(transactionId: String) {
        val recRequestData =
            ("<REQTYPE>" + "NPWAAEPSTRD" + "</REQTYPE>" +
                    "<TID>" + transactionId + "</TID>")
        callWebService(
            recRequestData, "NPWA_AEPSTrnRecData",
            "AppService.asmx",
            this, object : ResponseCallback {
                override fun onResponse(result: JSONObject) {
                    super.onResponse(result)
                    showReceipt(result)
                }
            }
        )
    }

    /**
     * Acts only on RESULT_OK with non-null data. An INFO reply goes to handleRdServiceInfo, a
     * fingerprint capture to handleFingerprintResult, and a face capture to handleFaceResult. Any
     * other result code shows a failure message for its request. An OK result without data is
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == fingerprintRequest) {
                if (data != null) {
                    handleFingerprintResult(data)
                }
            } else if (requestCode == serviceDiscoveryAuthenticationRequestCode) {
                if (data != null) {
                    handleRdServiceInfo(data)
                }
            } else if (requestCode == faceRequestCode && data != null) {
                handleFaceResult(data)
            }
        } else {
            if (requestCode == fingerprintRequest)
                showMessage(this,
                    "Fingerprint capture failed! , please try again",
                    R.drawable.nperror)
            else if (requestCode == serviceDiscoveryAuthenticationRequestCode)
                showMessage(this,
                    "Service Discovery Failed! , please try again",
                    R.drawable.nperror)
            else if (requestCode == faceRequestCode) {
                showMessage(this,
                    "Face capture failed! , please try again",
                    R.drawable.nperror)
            }
            else showMessage(this,
                    "Something went wrong! , please try again",
                    R.drawable.nperror)
        }
    }

    /**
     * With an open session and a non-empty service type, the session is first closed on the
     * server, and the activity finishes from that callback through finishWithResult. Otherwise it
     * goes to NPHomePage with a slide animation and finishes.
     */
    override fun onBackPressed() {
        if (SessionInfo.isSessionOpen() && SessionInfo.getSerType() != "") {
            Log.e("TAG", "onBackPressed: Service Call")
            callWebService(
                "<REQTYPE>NPWASC</REQTYPE>",
                "NPWA_SessionClose",
                "AppService.asmx",
                this, object : ResponseCallback {
                    override fun onResponse(result: JSONObject) {
                        super.onResponse(result)
                        finishWithResult()
                    }
                })

        } else {
            Log.e("TAG", "onBackPressed: Service Failed")
            startActivity(Intent(this, NPHomePage::class.java))
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
            finish()
        }
    }

    /**
     * Dismisses the dialog only if it is showing, so a second hide after a dismiss does nothing.
     */
    override fun hideProgressDialog() {
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    /**
     * Each call creates a new dialog and stores it in progressDialog. Every show therefore has to
     * be matched by a hide before the next show, because hide only reaches the latest dialog.
     */
    override fun showProgressDialog(context: Context?) {
        try {
            progressDialog = ProgressDialog(context)
            progressDialog.show()
            if (progressDialog.window != null) {
                progressDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            // The custom layout is set after show() because ProgressDialog builds its own content
            // while it is first shown. Setting the layout earlier would be replaced.
            progressDialog.setContentView(R.layout.npprogress_dialog)
            progressDialog.isIndeterminate = true
            progressDialog.setCancelable(false)
            progressDialog.setCanceledOnTouchOutside(false)
        } catch (e: ClassCastException) {
            e.printStackTrace()
            showMessage(context, context!!.resources.getString(R.string.nperror_occured),
                R.drawable.nperror)
        }
    }
    /**
     * Posts the method query and body to the AEPS handler. A reply starting with "[" is read as an
     * array of objects with IIN and BankName, appended to bankItems and bound to the bank field
     * through BankAdapter. Any other reply text is shown as an error. The progress dialog is
     * hidden on every path.
     */
    private fun loadBanks(
        method: String,
        amount: String
    ) {
        showProgressDialog(this)
        val AEPS_SERVICE_URL = "https://api.service.example/NPWAPIWH/" + "AEPS1Service.ashx?" + method
        val anr = com.androidnetworking.AndroidNetworking.post(AEPS_SERVICE_URL)
        anr.setPriority(com.androidnetworking.common.Priority.MEDIUM)
        anr.addStringBody(amount)
        anr.build().getAsString(object : StringRequestListener {
            override fun onError(anError: com.androidnetworking.error.ANError) {
                hideProgressDialog()
                showMessage(this@NPAdharpay,
                    anError.toString(),
                    R.drawable.nperror)
            }

            override fun onResponse(response: String) {
                if (response.startsWith("[")) {
                    val jsonArray = org.json.JSONArray(response)
                    val total = jsonArray.length()
                    for (i in 0 until total) {
                        val item = jsonArray.getJSONObject(i)
                        val bankItem = BankItem()
                        bankItem.iin = item.getLong("IIN")
                        bankItem.bankName = item.getString("BankName")
                        bankItems.add(bankItem)
                    }
                    // The adapter is only created when at least one bank was parsed. Until then
                    // bankAdapter stays null, and the add-money button blocks because bankItems is
                    // empty.
                    if (bankItems.size > 0) {
                        bankAdapter = BankAdapter(this@NPAdharpay,
                            R.layout.np_listview_raw,
                            bankItems)
                        findViewById<AutoCompleteTextView>(R.id.bankList).setAdapter(bankAdapter)
                    }
                }else{
                    showMessage(this@NPAdharpay,
                        response,
                        R.drawable.nperror)
                }
                    hideProgressDialog()
            }
        })
    }

    /**
     * Ids parallel to the KYC type labels, loaded in onCreate. The selected spinner position
     * indexes this list.
     */
    private var kycTypeIds: MutableList<String?> = ArrayList()

    /**
     * For service type "6" it just finishes. For any other type it returns the exit message and
     * the service type to the caller with RESULT_OK.
     */
    private fun finishWithResult() {
        if (SessionInfo.getSerType() == "6")
        {
            finish()
        } else {
            val returnIntent = Intent()
            returnIntent.putExtra("msg", getExitMessage())
            returnIntent.putExtra("Sertype", SessionInfo.getSerType())
            setResult(RESULT_OK, returnIntent)
            finish()
        }
    }



    /**
     * The print service is used from API 19 and the named WebView adapter from API 21. Below API
     * 19 nothing is printed. Both the job and the adapter are named Document, and default print
     * attributes are used.
     */
    private fun printWebView(webView: WebView) {
        val printManager: PrintManager? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getSystemService(Context.PRINT_SERVICE) as PrintManager
        } else {
            null
        }
        val printAdapter: PrintDocumentAdapter?
        printAdapter = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.createPrintDocumentAdapter("Document")
        } else {
            null
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager?.print("Document", printAdapter, PrintAttributes.Builder().build())
        }
    }

    /**
     * Builds the receipt as one HTML string and loads it into a new off-screen WebView. When the
     * page finishes loading, the client sends it to printing. Every value is inserted into the
     * markup unchanged, so callers must pass HTML-escaped text, as showReceipt does.
     */
    private fun showReceiptPage(
        msName: String,
        tranId: String,
        tranType: String,
        tranDate: String,
        bankName: String,
        mobileNo: String,
        aadharNo: String,
        bankRefNo: String,
        status: String,
        amount: String,
        ccf: String,
        totalAmount: String,
        balance: String,
    ) {
        val webView = WebView(this@NPAdharpay)
        // The field holds the WebView until onPageFinished has requested the print. It is cleared
        // after that.
        receiptWebView = webView
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                printWebView(view)
                receiptWebView = null
            }

            // Returning false lets the WebView follow any navigation itself instead of handing it
            // to another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }
        }
        webView.loadDataWithBaseURL(
            null,
            "<!DOCTYPE html>" +
                    "<html xmlns=\"http://www.w3.org/1999/xhtml\">" +
                    "<head><title>AEPS</title><style type=\"text/css\">body {font-family: 'Gill Sans', 'Gill Sans MT', Calibri, 'Trebuchet MS', sans-serif;"
                    +
                    "}.auto-style2 {text-align: justify;}.auto-style4 {text-align: right;height: 2px;margin-top: 0px;}tr {border-bottom: 1px solid black;border-collapse: collapse;}\u200B.newStyle1 {font-family: Georgia, \"Times New Roman\", Times, serif;}.newStyle2 {border-collapse: collapse;}</style></head><body >"
                    +
                    "<table style=\"width: 500px; margin: 0px auto auto auto; border: none; height: 100px;\">" +
                    "<tr><td style=\"border-bottom: none\"><table ><tr>" +
                    "<td class=\"auto-style2\">&nbsp;</td><td class=\"auto-style2\" id=\"baLogo\" "
                    +
                    "style=\"text-align:center;\">" +
                    "<img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/aeps_logo.png\" style=\"height:70px;width:auto;\" />" +
                    "</td></tr></table></td></tr>" +
                    "<tr><td><table style=\"width: 100%; padding: 3px 3px 3px 3px; border-top: none;margin-bottom: auto; border-radius: 10px 10px; " +
                    "height: 100px; align:center;\"><tr>"
                    +
                    "<td colspan=\"4\"><hr style=\"height:-12px\"/></td></tr><tr><td class=\"newStyle2\" "
                    +
                    "colspan=\"1\" style=\"font-family:5px;\">Member</td>" +
                    "<td class=\"auto-style2\">:</td><td id=\"txtMember\" colspan=\"1\">" +
                    msName +
                    "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" "
                    +
                    "colspan=\"1\" style=\"font-family:5px;\">Transaction ID</td>"
                    +
                    "<td class=\"auto-style2\">:</td><td id=\"txtTrnID\" colspan=\"1\">"
                    +
                    tranId +
                    "</td></tr><tr>" +
                    "<td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" colspan=\"1\" "
                    +
                    "style=\"font-family:5px;\">Transaction Type</td><td class=\"auto-style2\">:</td>"
                    +
                    "<td id=\"txtTrnType\">" +
                    tranType +
                    "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" "
                    +
                    "colspan=\"1\" style=\"font-family:5px;\">Transaction Date</td>"
                    +
                    "<td class=\"auto-style2\">:</td>"
                    +
                    "<td id=\"txtTrnDate\">" +
                    tranDate +
                    "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" "
                    +
                    "colspan=\"1\" style=\"font-family:5px;\">Bank Name</td><td class=\"auto-style2\">:</td><td id=\"txtBankName\" "
                    +
                    "colspan=\"1\">" +
                    bankName +
                    "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" "
                    +
                    "colspan=\"1\" style=\"font-family:5px;\">Customer No</td><td class=\"auto-style2\">:</td ><td id=\"txtMobileNo\" "
                    +
                    "colspan=\"1\">" +
                    mobileNo +
                    "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" "
                    +
                    "colspan=\"1\" style=\"font-family:5px;\">Aadhaar No</td><td class=\"auto-style2\">:</td>"
                    +
                    "<td id=\"txtAadhaarNo\" colspan=\"1\">" +
                    aadharNo +
                    "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" "
                    +
                    "colspan=\"1\" style=\"font-family:5px;\">Bank Ref No</td><td class=\"auto-style2\">:</td>"
                    +
                    "<td id=\"txtBankRefNo\" colspan=\"1\">" +
                    bankRefNo +
                    "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" "
                    +
                    "colspan=\"1\" style=\"font-family:5px;\">Available Balance</td><td class=\"auto-style2\">:</td>"
                    +
                    "<td id=\"txtBankRefNo\" colspan=\"1\">" +
                    balance +
                    "</td></tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr>" +
                    "<td class=\"newStyle2\" colspan=\"1\" style=\"font-family:5px;\">Status</td><td class=\"auto-style2\">:</td><td id=\"txtStatus\">"
                    +
                    status +
                    "</td>" +
                    "</tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" "
                    +
                    "colspan=\"1\" style=\"font-family:5px;\">Amount</td><td class=\"auto-style2\">:</td><td id=\"txtAmount\">"
                    +
                    amount +
                    "</td>" +
                    "</tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                    "<tr><td class=\"newStyle2\" "
                    +
                    "colspan=\"1\" style=\"font-family:5px;\">Customer Convenience Fees</td>" +
                    "<td class=\"auto-style2\">:</td>"
                    +
                    "<td id=\"txtSCharge\">"
                    +
                    ccf +
                    "</td>" +
                    "</tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr><tr><td class=\"newStyle2\" "
                    +
                    //total amount =amount +surcharge
                    "colspan=\"1\" style=\"font-family:5px;\">Total amount</td>" +
                    "<td class=\"auto-style2\">:</td>"
                    +
                    "<td id=\"txtTotalAmount\">"
                    +
                    totalAmount +
                    "</td>"
                    +
                    "</tr><tr><td colspan=\"4\"><hr style=\"height: -12px\" /></td></tr>" +
                    "</table></td></tr><tr><td style=\"text-align: center\" id=\"txtFooter\">" +
                    "<font name=\"Times new Roman\"> <span class=\"newStyle1\">Thanks for your Business " +
                    "!</span> </font></td></tr></table></body></html>", "text/HTML", "UTF-8", null)
    }

    /**
     * Accepts only STCODE 0 with STMSG as an object. Otherwise STMSG is shown as error text. A
     * missing key or a non-numeric amount throws, and the exception is only printed, so no receipt
     * and no message appear.
     */
    private fun showReceipt(response: JSONObject) {
        try {
            if (response.getInt("STCODE") == 0) {
                if (response.get("STMSG") is JSONObject) {
                    val stMsg = response.getJSONObject("STMSG")

                    val tnsId = stMsg.getString("TRNID")
                    val aadharRefNo = stMsg.getString("ARNO")
                    val bankName = stMsg.getString("BKNM")
                    val balance = stMsg.getString("ABL")
                    val msName = stMsg.getString("FRNM")
                    val amount = stMsg.getString("AMT")
                    val tnsType = stMsg.getString("TRNTYP")
                    val surCharge = stMsg.getString("CCF")
                    val aadhaarNo = stMsg.getString("UIDVID")
                    val bankRefNo = stMsg.getString("BRNO")
                    val status = stMsg.getString("STATUS")
                    val txnDate = stMsg.getString("TRNDATE")

                    // Computed as doubles. Example: AMT "1000" and CCF "10" give 1010.0, and the
                    // receipt shows "1010.0" because Double.toString keeps the decimal.
                    val totalAmount = amount.toDouble() + surCharge.toDouble()

                    val mobileNo = stMsg.getString("CMOBNO")

                    // Every field is trimmed and then HTML-escaped before it reaches the markup.
                    // The transaction id and the Aadhaar reference number are joined with " | "
                    // into a single row.
                    showReceiptPage(TextUtils.htmlEncode(msName.trim()),
                        TextUtils.htmlEncode(tnsId.trim() + " | " + aadharRefNo.trim()),
                        TextUtils.htmlEncode(tnsType.trim()),
                        TextUtils.htmlEncode(txnDate.trim()),
                        TextUtils.htmlEncode(bankName.trim()),
                        TextUtils.htmlEncode(mobileNo.trim()),
                        TextUtils.htmlEncode(aadhaarNo.trim()),
                        TextUtils.htmlEncode(bankRefNo.trim()),
                        TextUtils.htmlEncode(status.trim()),
                        TextUtils.htmlEncode(amount.trim()),
                        TextUtils.htmlEncode(surCharge.trim()),
                        TextUtils.htmlEncode(totalAmount.toString()),
                        TextUtils.htmlEncode(balance.trim()))

                } else {
                    showMessage(this, response.getString("STMSG"), R.drawable.nperror)
                }

            } else {
                showMessage(this, response.getString("STMSG"), R.drawable.nperror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Requests an OTP with Method 19. It hides the OTP controls, builds JSON with the session
     * keys, Aadhaar, mobile, bank, amount and location, Base64-encodes it and posts it as the raw
     * body. A Success reply stores the returned ids and, once acknowledged, reveals the OTP entry.
     * Error or other replies show a dialog and leave the OTP controls hidden.
     */
    private fun initiateTransaction() {
        setOtpModeVisible(false)
        val jsonObject = JSONObject()
        val dataValue: String
        try {
            jsonObject.put("SSNID", SessionInfo.getSessionId())
            jsonObject.put("ASKEY", SessionInfo.getAuthKey())
            jsonObject.put("Method", "19")
            // The Editable is stored as is. JSONObject writes unknown objects through toString, so
            // the typed text is sent as a JSON string.
            jsonObject.put("UID", findViewById<NPCustomEditText>(R.id.npet_uid).text)
            jsonObject.put("CNO", findViewById<NPCustomEditText>(R.id.npet_mobile).text)
            jsonObject.put("BIN", bankIIN)
            jsonObject.put("BNM", bankName)
            jsonObject.put("AMT", finalAmount)
            jsonObject.put("TMD", "31")
            jsonObject.put("LAT", SessionInfo.getLatitude())
            jsonObject.put("LNG", SessionInfo.getLongitude())

            dataValue = encodeBase64(jsonObject.toString())
            if (dataValue == null) {

                showMessage(this, "Failed To Encode Data", R.drawable.nperror)
                return
            }
        } catch (e: java.lang.Exception) {
            showMessage(this,
                "Failed to parse JSON data :" + e.message,
                R.drawable.nperror)
            e.printStackTrace()
            return
        }
        showProgressDialog(this)
        val AEPS_SERVICE_URL = "https://api.service.example/NPWAPIWH/" + "AEPS1Service.ashx?" + "Method=19"

        val anr = com.androidnetworking.AndroidNetworking.post(AEPS_SERVICE_URL)
        anr.setPriority(com.androidnetworking.common.Priority.MEDIUM)
        anr.addStringBody(dataValue)
        anr.build().getAsString(object : StringRequestListener {
            override fun onError(anError: com.androidnetworking.error.ANError) {
                hideProgressDialog()
                showMessage(this@NPAdharpay,
                    anError.toString(),
                    R.drawable.nperror)
            }
            override fun onResponse(response: String) {
                // Only a reply starting with "{" is parsed as JSON. A Success or Error value that
                // is the literal text "null" counts as absent.
                if (response.startsWith("{")) {
                    hideProgressDialog()
                    val responseJson = JSONObject(response)
                    if (responseJson.has("Success")) {
                        if (responseJson.getString("Success") != "null") {
                            // These ids are read with getString, so a Success reply that lacks
                            // TxnID, UTRNO, CTRNO, UIDAITxnID or TrnID throws inside the callback.
                            storeTrnId(responseJson.getString("TrnID"))
                            otpTxnId = responseJson.getString("TxnID")
                            otpRefId = responseJson.getString("UTRNO")
                            storeCtrNo(responseJson.getString("CTRNO"))
                            uidaiTxnId = responseJson.getString("UIDAITxnID")

                            val dialog = InfoDialog(this@NPAdharpay)
                            dialog.setTitle(SessionInfo.getDialogTitle())
                            dialog.setMessage(responseJson.getString("Success"))
                            dialog.setCircleColor(R.color.dialogSuccessBackgroundColor)
                            dialog.setIcon(R.drawable.succes, R.color.white)
                            dialog.setCancelable(false)
                            dialog.setYesText(getString(R.string.dialog_yes_button))
                            dialog.setYesButtonBackground(R.color.dialogInfoBackgroundColor)
                            dialog.setYesTextColor(R.color.white)
                            dialog.setYesClickListener {
                                // The OTP field, the resend link and the capture block appear only
                                // after the user taps Yes on the success dialog.
                                setOtpModeVisible(true)
                            }
                            dialog.show()
                        } else if (responseJson.has("Error") && responseJson.getString("Error") != "null") {

                            val dialog = InfoDialog(this@NPAdharpay)
                            dialog.setTitle(SessionInfo.getDialogTitle())
                            dialog.setMessage(responseJson.getString("Error"))
                            dialog.setCircleColor(R.color.dialogErrorBackgroundColor)
                            dialog.setIcon(R.drawable.ic_dialog_error, R.color.white)
                            dialog.setCancelable(false)
                            dialog.setYesText(getString(R.string.dialog_ok_button))
                            dialog.setYesButtonBackground(R.color.dialogErrorBackgroundColor)
                            dialog.setYesTextColor(R.color.white)
                            dialog.setYesClickListener {
                                setOtpModeVisible(false)
                            }
                            dialog.show()

                        }
                    } else if (responseJson.has("Error")) {
                        if (responseJson.getString("Error") != "null") {
                            val dialog = InfoDialog(this@NPAdharpay)
                            dialog.setTitle(SessionInfo.getDialogTitle())
                            dialog.setMessage(responseJson.getString("Error"))
                            dialog.setCircleColor(R.color.dialogErrorBackgroundColor)
                            dialog.setIcon(R.drawable.ic_dialog_error, R.color.white)
                            dialog.setCancelable(false)
                            dialog.setYesText(getString(R.string.dialog_ok_button))
                            dialog.setYesButtonBackground(R.color.dialogErrorBackgroundColor)
                            dialog.setYesTextColor(R.color.white)
                            dialog.setYesClickListener {
                                setOtpModeVisible(false)
                            }
                            dialog.show()
                        }
                    } else {
                        // A JSON object with neither key is shown with its braces removed. For
                        // example {"Msg":"x"} is shown as "Msg":"x".
                        val msg =
                            response.replace("{", "")
                                .replace("}", "")
                        val dialog = InfoDialog(this@NPAdharpay)
                        dialog.setTitle(SessionInfo.getDialogTitle())
                        dialog.setMessage(msg)
                        dialog.setCircleColor(R.color.dialogInfoBackgroundColor)
                        dialog.setIcon(R.drawable.ic_dialog_info, R.color.white)
                        dialog.setCancelable(false)
                        dialog.setYesText(getString(R.string.dialog_ok_button))
                        dialog.setYesButtonBackground(R.color.dialogInfoBackgroundColor)
                        dialog.setYesTextColor(R.color.white)
                        dialog.setYesClickListener {
                            setOtpModeVisible(false)
                        }
                        dialog.show()
                    }
                } else {
                    hideProgressDialog()
                    val dialog = InfoDialog(this@NPAdharpay)
                    dialog.setTitle(SessionInfo.getDialogTitle())
                    dialog.setMessage(response)
                    dialog.setCircleColor(R.color.dialogInfoBackgroundColor)
                    dialog.setIcon(R.drawable.ic_dialog_info, R.color.white)
                    dialog.setCancelable(false)
                    dialog.setYesText(getString(R.string.dialog_ok_button))
                    dialog.setYesButtonBackground(R.color.dialogInfoBackgroundColor)
                    dialog.setYesTextColor(R.color.white)
                    dialog.setYesClickListener {
                        setOtpModeVisible(false)
                    }
                    dialog.show()
                }
            }
        })
    }

    /**
     * Seeded from nanoTime. nextInt(90000000) gives 0 to 89999999, so adding 10000000 always
     * yields 8 digits, from 10000000 to 99999999.
     */
    fun generateRandomId(): String {
        val random = Random(System.nanoTime())
        val number = 10000000 + random.nextInt(90000000)
        return number.toString()
    }

    fun storeTrnId(trnId: String?) {
    }

    fun storeCtrNo(ctrNo: String?) {
    }

    /**
     * true shows the OTP field, the resend link and the capture block, and hides the generate
     * button. false does the reverse. The OTP text is cleared either way.
     */
    fun setOtpModeVisible(otpMode: Boolean) {
        otpEditText.text.clear()
        if (otpMode) {
            generateOtpButton.visibility = View.GONE
            otpEditText.visibility = View.VISIBLE
            resendTextView.visibility = View.VISIBLE
            captureLayout.visibility = View.VISIBLE
        } else {
            generateOtpButton.visibility = View.VISIBLE
            otpEditText.visibility = View.GONE
            resendTextView.visibility = View.GONE
            captureLayout.visibility = View.GONE
        }
    }

    fun onFormReset(isClear: Boolean) {
    }

    /**
     * Reads PID_DATA from the RD capture reply. Success is detected by lowercasing the XML and
     * searching for resp errcode="0". This only matches when exactly one space separates Resp and
     * errCode and the value is exactly "0".
     */
    private fun handleFingerprintResult(data: Intent) {
        val bundle = data.extras
        if (bundle != null) {
            var verifyMsg = ""
            pidData = bundle.getString("PID_DATA", "")
            if (pidData != "" && pidData.isNotEmpty()) {
                if (pidData.lowercase(Locale.ROOT).contains("resp errcode=\"0\"")) {
                    try {
                        verifyMsg = "Please Confirm Transaction \n" +
                                "                Amount : ${amountEditText.text}\n" +
                                "                Bank : $bankName\n" +
                                "                 "
                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                        showMessage(this,
                            resources.getString(R.string.nperror_occured),
                            R.drawable.nperror)
                    }
                    // The PID XML is HTML-escaped before it is sent as RDCI, so "<" arrives as
                    // "&lt;" and quotes as "&quot;". The face path (handleFaceResult) escapes the same way,
                    // so the server receives one format from both capture types.
                    pidData = TextUtils.htmlEncode(pidData)

                    val dialog = InfoDialog(this)
                    dialog.setTitle(SessionInfo.getDialogTitle())
                    dialog.setMessage(verifyMsg)
                    dialog.setCircleColor(R.color.dialogInfoBackgroundColor)
                    dialog.setIcon(R.drawable.ic_dialog_info, R.color.white)
                    dialog.setCancelable(true)
                    dialog.setYesText(getString(R.string.dialog_ok_button))
                    dialog.setYesButtonBackground(R.color.dialogInfoBackgroundColor)
                    dialog.setYesTextColor(R.color.white)
                    // The request is built only when the user confirms, so it takes the field
                    // values at that moment. Outside OTP mode the OTP ids are normally empty,
                    // because the threshold observer blanks them.
                    dialog.setYesClickListener {

                        val requestObj = JSONObject()
                        try {

                            requestObj.put("SSNID", SessionInfo.getSessionId())
                            requestObj.put("ASKEY", SessionInfo.getAuthKey())
                            requestObj.put("Method", transactionType)
                            requestObj.put("UID",
                                findViewById<NPCustomEditText>(R.id.npet_uid).text)
                            requestObj.put("CNO",
                                findViewById<NPCustomEditText>(R.id.npet_mobile).text)
                            requestObj.put("BIN", bankIIN)
                            requestObj.put("BNM", bankName)
                            requestObj.put("AMT", finalAmount)
                            requestObj.put("OTPTxnID", otpTxnId)
                            requestObj.put("OTPRefID", otpRefId)
                            requestObj.put("UIDAITxnID", uidaiTxnId)
                            requestObj.put("TXID", "")
                            requestObj.put("TMD", "31")
                            requestObj.put("LAT", SessionInfo.getLatitude())
                            requestObj.put("LNG", SessionInfo.getLongitude())
                            requestObj.put("RDCI", pidData.trim())
                            // The spinner position indexes kycTypeIds. The label and id arrays
                            // must therefore have the same length and order.
                            requestObj.put("KYCTYP", kycTypeIds[kycTypeSpinner.selectedItemPosition])


                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        val data = encodeBase64(requestObj.toString())
                        // The method value travels twice: as Method inside the encoded JSON and as
                        // the Method query parameter.
                        postTransaction("&Method=$transactionType", data)
                    }

                    dialog.show()
                } else {
                    showMessage(this, "Capture Failed", R.drawable.nperror)
                }
            } else {
                showMessage(this,
                    "Empty data capture , please try again",
                    R.drawable.nperror)
            }


        }
    }

    /**
     * Posts the Base64 payload as form field CData. A Success reply asks whether a receipt is
     * wanted. Yes fetches it when TrnID is present, and both Yes and No reset the form to the
     * add-money step. Error and other replies show a dialog whose OK also resets. Only the success
     * reset clears the consent boxes.
     */
    private fun postTransaction(
        method: String,
        data: String
    ) {
        val url = "https://api.service.example/NPWAPIWH/" + "AEPS1Service.ashx?" + method
        showProgressDialog(this)
        val anr = com.androidnetworking.AndroidNetworking.post(url)
        anr.setPriority(com.androidnetworking.common.Priority.MEDIUM)
        anr.setContentType("application/text")
        anr.addBodyParameter("CData", data)
        anr.build()
            .getAsString(object : StringRequestListener {
                override fun onError(anError: com.androidnetworking.error.ANError) {
                    hideProgressDialog()
                    showMessage(this@NPAdharpay,
                        "Anerror" + anError.errorDetail,
                        R.drawable.nperror)
                }

                override fun onResponse(response: String) {
                    // Only a reply starting with "{" is treated as JSON. Plain text falls to the
                    // last branch and is shown as it came.
                    if (response.startsWith("{")) {
                        hideProgressDialog()
                        val jsonObject = JSONObject(response)
                        if (jsonObject.has("Success")) {
                            if (jsonObject.getString("Success") != "null") {
                                val dialog = InfoDialog(this@NPAdharpay)
                                dialog.setTitle(SessionInfo.getDialogTitle())
                                dialog.setMessage(jsonObject.getString("Success") + "\n DO you want receipt ?")
                                dialog.setCircleColor(R.color.dialogSuccessBackgroundColor)
                                dialog.setIcon(R.drawable.succes, R.color.white)
                                dialog.setCancelable(true)
                                dialog.setYesText(getString(R.string.dialog_yes_button))
                                dialog.setNoText(getString(R.string.dialog_no_button))
                                dialog.setNoButtonBackground(R.color.dialogInfoBackgroundColor)
                                dialog.setYesButtonBackground(R.color.dialogInfoBackgroundColor)
                                dialog.setYesTextColor(R.color.white)
                                dialog.setNoTextColor(R.color.white)
                                dialog.setYesClickListener {
                                    // The receipt is fetched before the form is reset. The
                                    // asynchronous fetch only needs the id captured here.
                                    if (jsonObject.has("TrnID")) {
                                        fetchReceiptData(jsonObject.getString("TrnID"))
                                    }
                                    transactionType = "5"
                                    amountEditText.setText("")
                                    findViewById<Button>(R.id.npaepsaddmoney_btn).visibility =
                                        View.VISIBLE
                                    findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
                                    findViewById<NPCustomEditText>(R.id.npet_uid).setText("")
                                    findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                    bankName = ""
                                    bankIIN = 0
                                    finalAmount = 0
                                    pidData = ""
                                    findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).isChecked = false
                                    findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).isChecked = false
                                    findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                                    findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                                    findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE
                                    findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
                                    onFormReset(true)

                                }
                                dialog.setNoClickListener {
                                    amountEditText.setText("")
                                    findViewById<Button>(R.id.npaepsaddmoney_btn).visibility =
                                        View.VISIBLE
                                    findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
                                    findViewById<NPCustomEditText>(R.id.npet_uid).setText("")
                                    findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                    bankName = ""
                                    bankIIN = 0
                                    finalAmount = 0
                                    pidData = ""
                                    findViewById<AppCompatCheckBox>(R.id.chkAgentConsent).isChecked = false
                                    findViewById<AppCompatCheckBox>(R.id.chkCustomerConsent).isChecked = false
                                    findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                                    findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                                    findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE
                                    findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
                                    onFormReset(true)

                                }
                                dialog.show()
                            } else if (jsonObject.has("Error")) {
                                if (jsonObject.getString("Error") != "null") {
                                    val dialog = InfoDialog(this@NPAdharpay)
                                    dialog.setTitle(SessionInfo.getDialogTitle())
                                    dialog.setMessage(jsonObject.getString("Error"))
                                    dialog.setCircleColor(R.color.dialogErrorBackgroundColor)
                                    dialog.setIcon(R.drawable.ic_dialog_error, R.color.white)
                                    dialog.setCancelable(true)
                                    dialog.setYesText(getString(R.string.dialog_ok_button))
                                    dialog.setYesButtonBackground(R.color.dialogErrorBackgroundColor)
                                    dialog.setYesTextColor(R.color.white)
                                    dialog.setYesClickListener {
                                        transactionType = "5"
                                        amountEditText.setText("")
                                        findViewById<Button>(R.id.npaepsaddmoney_btn).visibility =
                                            View.VISIBLE
                                        findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
                                        findViewById<NPCustomEditText>(R.id.npet_uid).setText("")
                                        findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                                        findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                        bankName = ""
                                        bankIIN = 0
                                        finalAmount = 0
                                        pidData = ""
                                        findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                                        findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                                        findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE
                                        findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
                                        onFormReset(true)
                                    }
                                    dialog.show()
                                }
                            }
                        } else {
                            // This branch is for replies without a Success key. An Error value
                            // shows it, while an Error of "null" shows nothing.
                            if (jsonObject.has("Error")) {
                                if (jsonObject.getString("Error") != "null") {
                                    val dialog = InfoDialog(this@NPAdharpay)
                                    dialog.setTitle(SessionInfo.getDialogTitle())
                                    dialog.setMessage(jsonObject.getString("Error"))
                                    dialog.setCircleColor(R.color.dialogErrorBackgroundColor)
                                    dialog.setIcon(R.drawable.ic_dialog_error, R.color.white)
                                    dialog.setCancelable(true)
                                    dialog.setYesText(getString(R.string.dialog_ok_button))
                                    dialog.setYesButtonBackground(R.color.dialogErrorBackgroundColor)
                                    dialog.setYesTextColor(R.color.white)
                                    dialog.setYesClickListener {
                                        amountEditText.setText("")
                                        findViewById<Button>(R.id.npaepsaddmoney_btn).visibility =
                                            View.VISIBLE
                                        findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
                                        findViewById<NPCustomEditText>(R.id.npet_uid).setText("")
                                        findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                                        findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                        bankName = ""
                                        bankIIN = 0
                                        finalAmount = 0
                                        pidData = ""
                                        findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                                        findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                                        findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE
                                        findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
                                        onFormReset(true)
                                    }
                                    dialog.show()
                                }
                            } else {
                                val dialog = InfoDialog(this@NPAdharpay)
                                dialog.setTitle(SessionInfo.getDialogTitle())
                                dialog.setMessage(response.replace("{", "")
                                    .replace("}", ""))
                                dialog.setCircleColor(R.color.dialogInfoBackgroundColor)
                                dialog.setIcon(R.drawable.ic_dialog_info, R.color.white)
                                dialog.setCancelable(true)
                                dialog.setYesText(getString(R.string.dialog_ok_button))
                                dialog.setYesButtonBackground(R.color.dialogInfoBackgroundColor)
                                dialog.setYesTextColor(R.color.white)
                                dialog.setYesClickListener {
                                    amountEditText.setText("")
                                    findViewById<Button>(R.id.npaepsaddmoney_btn).visibility =
                                        View.VISIBLE
                                    findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
                                    findViewById<NPCustomEditText>(R.id.npet_uid).setText("")
                                    findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                                    findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                                    bankName = ""
                                    bankIIN = 0
                                    finalAmount = 0
                                    pidData = ""
                                    findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                                    findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                                    findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE
                                    findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
                                    onFormReset(true)
                                }
                                dialog.show()
                            }
                        }
                    } else {
                        hideProgressDialog()
                        val dialog = InfoDialog(this@NPAdharpay)
                        dialog.setTitle(SessionInfo.getDialogTitle())
                        dialog.setMessage(response)
                        dialog.setCircleColor(R.color.dialogInfoBackgroundColor)
                        dialog.setIcon(R.drawable.ic_dialog_info, R.color.white)
                        dialog.setCancelable(true)
                        dialog.setYesText(getString(R.string.dialog_ok_button))
                        dialog.setYesButtonBackground(R.color.dialogInfoBackgroundColor)
                        dialog.setYesTextColor(R.color.white)
                        dialog.setYesClickListener {
                            amountEditText.setText("")
                            findViewById<Button>(R.id.npaepsaddmoney_btn).visibility = View.VISIBLE
                            findViewById<Button>(R.id.buttonConfirm).visibility = View.GONE
                            findViewById<NPCustomEditText>(R.id.npet_uid).setText("")
                            findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                            findViewById<AutoCompleteTextView>(R.id.bankList).setText("")
                            bankName = ""
                            bankIIN = 0
                            finalAmount = 0
                            pidData = ""
                            findViewById<NPCustomEditText>(R.id.npet_mobile).setText("")
                            findViewById<Spinner>(R.id.npserviceOption).setSelection(0)
                            findViewById<LinearLayout>(R.id.llbank).visibility = View.GONE
                            findViewById<NPCustomEditText>(R.id.npet_uid).requestFocus()
                            onFormReset(true)
                        }
                        dialog.show()
                    }
                }
            })
    }

    /**
     * Checks RD_SERVICE_INFO from the INFO reply. Text containing NOTREADY means the device is not
     * ready, and an empty value means no usable reply. Otherwise it sends CAPTURE to the same
     * package with PID options and waits on fingerprintRequest.
     */
    private fun handleRdServiceInfo(data: Intent) {
        val bundle = data.extras
        if (bundle != null) {
            val rdServiceStatus = bundle.getString("RD_SERVICE_INFO", "")
            if (rdServiceStatus == null) {
                return
            }
            if (rdServiceStatus.contains("NOTREADY")) {
                showMessage(this,
                    getString(R.string.nprdservicestatus),
                    R.drawable.nperror)
                return
            }
            // The same key is read a second time. An empty string here stops with the other status
            // message before capture starts.
            val rdServiceResponse = bundle.getString("RD_SERVICE_INFO", "")
            if (rdServiceResponse == null || rdServiceResponse == "" || rdServiceResponse.isEmpty()) {

                showMessage(this,
                    getString(R.string.nprdservicestatusother),
                    R.drawable.nperror)
                return
            }
            try {

                val intent = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                intent.setPackage(rdServicePackage)
                try {
                    // Takes the text between the additional_info tags of DEVICE_INFO. 17 is the
                    // length of the opening tag. A missing closing tag gives index -1, so
                    // substring throws and the inner catch absorbs it.
                    val deviceInfo = bundle.getString("DEVICE_INFO", "")
                    var sti_msg: String? =
                        "''"
                    if (deviceInfo.contains("<additional_info>")) {
                        val k = deviceInfo.indexOf("<additional_info>")
                        val deviceInfo_Temp = deviceInfo.substring(k + 17)
                        val deviceInfo_Temp_index =
                            deviceInfo_Temp.indexOf("</additional_info>")
                        sti_msg = deviceInfo_Temp.substring(0, deviceInfo_Temp_index)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // The two templates differ only in otp, which carries the trimmed OTP field in OTP
                // mode. Unlike buildPidOptions, timeout and wadh are left empty here, and txnId is
                // a fixed value.
                intent.putExtra("PID_OPTIONS", if (!isOtpEnabled)
                "<PidOptions ver=\"1.0\" env=\"P\"><Opts fCount=\"1\" fType=\"2\" " +
                                                    "iCount=\"0\" iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" " +
                                                    "pidVer=\"2.0\" timeout=\"\" otp=\"\" wadh=\"\" posh=\"UNKNOWN\" />" +
                                                    "<CustOpts><Param name=\"txnId\" value=\"76435891\"/><Param name=\"purpose\" " +
                                                    "value=\""+"auth"+"\"/><Param name=\"language\" value=\"en\"/></CustOpts></PidOptions>"
                 else "<PidOptions ver=\"1.0\" env=\"P\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" " +
                                                    "iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" " +
                                                    "timeout=\"\" otp=\"" + otpEditText.text.toString().trim() +"\" wadh=\"\" posh=\"UNKNOWN\" />" +
                                                    "<CustOpts><Param name=\"txnId\" value=\"76435891\"/><Param name=\"purpose\" " +
                                                    "value=\""+"auth"+"\"/><Param name=\"language\" value=\"en\"/></CustOpts></PidOptions>")

                val chooserTitle: CharSequence = "Select app for fingerprint capture"
                val chooser = Intent.createChooser(intent, chooserTitle)
                // A result that comes back through the chooser keeps this request code, so
                // onActivityResult can route it to handleFingerprintResult.
                startActivityForResult(chooser, fingerprintRequest)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        } else {
            Toast.makeText(this, "b null ", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Digests the UTF-8 bytes and Base64-encodes the 32-byte hash without line breaks, which
     * always gives 44 characters including one padding sign.
     */
    @Throws(NoSuchAlgorithmException::class)
    private fun sha256Base64(input: String): String {
        val digest = MessageDigest.getInstance("SHA256")
        val hash = digest.digest(input.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(hash, Base64.NO_WRAP)
    }

    /**
     * Hashes a fixed input string, and the result is placed in wadh of the face PID options. The
     * checked exception is rethrown as a RuntimeException, which the confirm button's catch then
     * only prints.
     */
    fun computeKeyHash(): String {
        val input = "1000PYNNN"

        // SHA-256 digest, Base64 encoded
        return try {
            sha256Base64(input)
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }
    }

    /**
     * Only isOtpEnabled decides which template is filled in. In OTP mode the trimmed OTP text is
     * read at call time, so the field must hold the OTP before face capture starts.
     */
    private fun buildPidOptions(txnId: String, purpose: String, keyHash: String, env: String): String {

        // Both templates use env from the caller, a timeout of 10000, keyHash as wadh, and txnId
        // and purpose in CustOpts.
        if(isOtpEnabled)
            return "<PidOptions ver=\"1.0\" env=\"$env\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" " +
                   "iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" " +
                   "timeout=\"10000\" otp=\"" + otpEditText.text.toString().trim() +"\" wadh=\"$keyHash\" posh=\"UNKNOWN\" />" +
                   "<CustOpts><Param name=\"txnId\" value=\"$txnId\"/><Param name=\"purpose\" " +
                   "value=\"$purpose\"/><Param name=\"language\" value=\"en\"/></CustOpts></PidOptions>"
        return "<PidOptions ver=\"1.0\" env=\"$env\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" " +
                  "iType=\"0\" pCount=\"0\" pType=\"0\" format=\"0\" pidVer=\"2.0\" " +
                  "timeout=\"10000\" otp=\"\" wadh=\"$keyHash\" posh=\"UNKNOWN\" />" +
                  "<CustOpts><Param name=\"txnId\" value=\"$txnId\"/><Param name=\"purpose\" " +
                  "value=\"$purpose\"/><Param name=\"language\" value=\"en\"/></CustOpts></PidOptions>"

    }

    /**
     * The DEFAULT flag breaks the output with a newline every 76 characters and adds one at the
     * end. Both request paths send this wrapped text.
     */
    public fun encodeBase64(inputString: String): String {
        return Base64.encodeToString(inputString.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
    }

    /**
     * Called only from the confirm button's face path, always with env "P" and purpose "auth".
     */
    fun buildFaceRequest(txnID: String, env: String): String {
        return buildPidOptions(txnId = txnID, purpose = "auth", keyHash = computeKeyHash(), env = env)
    }

    /**
     * The face RD app returns its result in the "response" extra. Only an errCode of "0" from
     * parseXmlResponse leads to the confirm dialog. Any other code shows errorDesc, and a null parse
     * shows a parse error. In both failure cases pidData is cleared.
     */
    private fun handleFaceResult(data: Intent) {
        val bundle = data.extras
        if (bundle == null) {
            return
        }
        pidData = ""
        pidData = bundle.getString("response", "")

        if (pidData.isEmpty()) {
            showMessage(this,
                "Empty data capture , please try again",
                R.drawable.nperror)
            return
        }

        // The parse result is a pair: first is the error code and second is its description. A
        // null result means the XML could not be read.
        val parsed = parseXmlResponse(pidData)
        if (parsed != null) {
            val errCode = parsed.first
            val errorDesc = parsed.second

            // The code must be exactly "0". Any other value, including one with spaces, goes to
            // the error branch.
            if ("0" == errCode) {
                var verifyMsg = ""
                try {
                    verifyMsg = "Please Confirm Transaction \n" +
                            "                Amount : ${amountEditText.text}\n" +
                            "                Bank : $bankName\n" +
                            "                 "
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                    showMessage(this,
                        resources.getString(R.string.nperror_occured),
                        R.drawable.nperror)
                }
                pidData = TextUtils.htmlEncode(pidData)

                val dialog = InfoDialog(this)
                dialog.setTitle(SessionInfo.getDialogTitle())
                dialog.setMessage(verifyMsg)
                dialog.setCircleColor(R.color.dialogInfoBackgroundColor)
                dialog.setIcon(R.drawable.ic_dialog_info, R.color.white)
                dialog.setCancelable(true)
                dialog.setYesText(getString(R.string.dialog_ok_button))
                dialog.setYesButtonBackground(R.color.dialogInfoBackgroundColor)
                dialog.setYesTextColor(R.color.white)
                // Sends the same fields as the fingerprint confirm, so postTransaction and its
                // reset dialogs treat face and fingerprint transactions alike.
                dialog.setYesClickListener {

                    val requestObj = JSONObject()
                    try {

                        requestObj.put("SSNID", SessionInfo.getSessionId())
                        requestObj.put("ASKEY", SessionInfo.getAuthKey())
                        requestObj.put("Method", transactionType)
                        requestObj.put("UID", findViewById<NPCustomEditText>(R.id.npet_uid).text)
                        requestObj.put("CNO", findViewById<NPCustomEditText>(R.id.npet_mobile).text)
                        requestObj.put("BIN", bankIIN)
                        requestObj.put("BNM", bankName)
                        requestObj.put("AMT", finalAmount)
                        requestObj.put("TMD", "31")
                        requestObj.put("OTPTxnID", otpTxnId)
                        requestObj.put("OTPRefID", otpRefId)
                        requestObj.put("UIDAITxnID", uidaiTxnId)
                        requestObj.put("TXID", "")
                        requestObj.put("LAT", SessionInfo.getLatitude())
                        requestObj.put("LNG", SessionInfo.getLongitude())
                        requestObj.put("RDCI", pidData.trim())
                        requestObj.put("KYCTYP", kycTypeIds[kycTypeSpinner.selectedItemPosition])


                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Encoded with the same wrapped Base64 as every other request before posting.
                    val data = encodeBase64(requestObj.toString())
                    postTransaction("&Method=$transactionType", data)
                }
                dialog.show()
            } else {
                pidData = ""
                showMessage(this, errorDesc, R.drawable.nperror)
            }

        } else {
            pidData = ""
            showMessage(this, "Failed to parse XML Data", R.drawable.nperror)
        }

    }

}
