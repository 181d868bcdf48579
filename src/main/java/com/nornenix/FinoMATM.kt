/*
 * Runs a cash withdrawal or balance enquiry screen in three server round trips. The user picks a
 * type and amount, and onClick asks for confirmation. CONFIRM sends an FNMT request, and
 * handleInitResponse stores the returned credentials and keys. launchTransaction then starts
 * MainTransactionActivity with an encrypted request and header, and onActivityResult reports its
 * outcome back in an FNMTU update. handleTransactionResponse shows the result. The fields carry
 * state across these steps, so the keys and ids must be set by a successful init response before
 * buildHeaderData, buildRequestData or onActivityResult read them.
 */
package com.nornenix

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup

import com.finopaytech.finosdk.activity.MainTransactionActivity
import com.finopaytech.finosdk.encryption.AES_BC
import com.finopaytech.finosdk.helpers.Utils
import com.nornenix.BeansLib.SessionInfo
import com.nornenix.interface_.ResponseCallback

import org.json.JSONException
import org.json.JSONObject

/**
 * Extends MainActivity, whose callWebService, showMessage and hideProgressDialog are used for
 * every network call and message here.
 */
class FinoMATM : MainActivity(), View.OnClickListener {
    private lateinit var transTypeGroup : RadioGroup
    private lateinit var cashWithdrawButton : RadioButton
    private lateinit var balanceEnquiryButton : RadioButton
    private lateinit var proceedButton : Button
    private lateinit var amountField : EditText
    private lateinit var dialogBuilder : AlertDialog.Builder

    /**
     * Goes into the TRNTYPE tag of both server requests and into the confirmation text. serviceId
     * stays empty until a radio choice or onClick sets it.
     */
    private var transactionType = "Cash Withdrawal"
    private var serviceId = ""
    private var encryptedRequest = ""
    /**
     * Holds the plain request JSON from buildRequestData so that later update calls can echo it
     * inside REQPARA.
     */
    private var requestData = ""
    /**
     * Every lateinit credential and key below is assigned only in handleInitResponse. Reading one
     * before a successful init response throws UninitializedPropertyAccessException.
     */
    private lateinit var authKey : String
    private lateinit var clientId : String
    private lateinit var merchantId : String
    private lateinit var headerEncryptionKey : String
    /**
     * Set on each click from the amount field, so the confirm, request and update steps all see
     * the value from the latest click.
     */
    private lateinit var amount : String
    /**
     * Nothing here assigns remarks, and Kotlin string concatenation renders a null value as the
     * text null inside the CM tag.
     */
    private var remarks : String? = null

    private lateinit var clientRefId : String
    private lateinit var requestEncryptionKey : String
    private lateinit var returnUrl : String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fino_matm)
        // Color.parseColor throws IllegalArgumentException if the session theme string is not a
        // valid colour, and the !! on the next line throws if the activity has no action bar.
        val color: Int = Color.parseColor(SessionInfo.getThemeColor())
        val colorDrawable = ColorDrawable(color)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        // A single builder is reused for the confirmation dialog and the result dialog. Each use
        // sets title, icon, message and both buttons again, so no setting carries over from the
        // other dialog.
        dialogBuilder = AlertDialog.Builder(this)

        // Must run before the listeners below, because they use the lateinit view fields that
        // bindViews assigns.
        bindViews()
        // Cash withdrawal clears and enables the amount field. Balance enquiry fixes the amount to
        // "0" and disables the field, so the same amount variable can be sent for both types.
        transTypeGroup.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_cw -> {
                    amountField.isClickable = true
                    amountField.hint = "Amount"
                    transactionType = "Cash Withdrawal"
                    amountField.setText("")
                    amountField.isEnabled = true
                    serviceId = "171"
                }
                R.id.rb_be ->{
                    transactionType = "Balance Enquiry"
                    amountField.setText("0")
                    amountField.isClickable = false
                    amountField.isEnabled = false
                    serviceId = "172"
                }
            }
        }
        proceedButton.setOnClickListener(this)
    }

    /**
     * Validates the choice and amount, then opens a confirmation dialog. No network call happens
     * until CONFIRM is pressed.
     */
    override fun onClick(v: View?) {
        amount = amountField.text.toString()

        if (!(cashWithdrawButton.isChecked || balanceEnquiryButton.isChecked)) {
            showMessage(this, "Please select Transaction Type!", R.drawable.nperror)
        } else if (cashWithdrawButton.isChecked
                && (amountField.text.toString().equals("")
                        || amountField.text.toString().equals("0"))) {
            showMessage(this, this.resources.getString(R.string.nppls_amt), R.drawable.nperror)
        }else {
            // serviceId is set again from the radio buttons here, so it is correct even if the
            // group's change listener never fired.
            if (cashWithdrawButton.isChecked){
                serviceId = "171"
            }else if (balanceEnquiryButton.isChecked){
                serviceId = "172"
            }

            // For example, a withdrawal of 500 yields "Are you sure you want to Cash Withdrawal ?
            // \nAmount : 500". A balance enquiry gets no amount line.
            var msg = "Are you sure you want to " + transactionType + " ? \n"
            if (cashWithdrawButton.isChecked) {
                msg += "Amount : " + amount
            }

            dialogBuilder.setTitle(R.string.app_name)
            dialogBuilder.setIcon(R.drawable.ic_dialog_info)
            dialogBuilder.setMessage(msg)
            // CONFIRM builds the FNMT request from the amount and type captured at click time. The
            // response is handled by handleInitResponse.
            dialogBuilder.setPositiveButton("CONFIRM",
                    { _: DialogInterface,
                      _: Int ->
                        var reqEntity = "<WAREQ><REQTYPE>FNMT</REQTYPE>" +
                                "<AMT>" + amount + "</AMT>" +
                                "<TRNTYPE>" + transactionType + "</TRNTYPE>" +
                                "<CM>" + remarks + "</CM></WAREQ>"
                        callWebService(reqEntity, "FNMATM_Transaction", "Otherservice.asmx", this@FinoMATM, object : ResponseCallback {
                            override fun onResponse(response: JSONObject) {
                                super.onResponse(response)
                                handleInitResponse(response)
                            }
                        })
                    })

            dialogBuilder.setNegativeButton("CANCEL",
                    { dialog: DialogInterface,
                      _: Int ->
                        dialog.dismiss()
                    })
            dialogBuilder.setCancelable(false)
            dialogBuilder.show()
        }
    }
    /**
     * Expects MRRESP.STCODE. When it is 0, STMSG is an object holding seven credential fields. Any
     * other code carries STMSG as a message string. A missing key or wrong type throws
     * JSONException, and the catch turns it into the generic error message.
     */
    private fun handleInitResponse(response : JSONObject) {
        try {
            val outputObj = response.getJSONObject("MRRESP")
            var stCode = outputObj.getInt("STCODE")

            if (stCode == 0) {
                var obj =  outputObj.getJSONObject("STMSG")

                // These assignments must all succeed before launchTransaction, because
                // buildHeaderData and buildRequestData read every one of them.
                clientId = obj.getString("CLID")
                authKey = obj.getString("AKEY")
                merchantId = obj.getString("MID")
                clientRefId = obj.getString("CRID")
                headerEncryptionKey = obj.getString("HEKEY")
                requestEncryptionKey = obj.getString("REKEY")
                returnUrl = obj.getString("CBURL")

                launchTransaction()
            }else {
                var message = outputObj.getString("STMSG")
                showMessage(this, message, R.drawable.nperror)
                hideProgressDialog()
            }
            hideProgressDialog()
        } catch (ex: Exception) {
            hideProgressDialog()
            ex.printStackTrace()
            showMessage(this, this.resources.getString(R.string.nperror_occured), R.drawable.nperror)
        }
    }
    /**
     * Request code 1 is the value onActivityResult checks. The header and request strings are
     * built fresh from the current fields at launch.
     */
    private fun launchTransaction(){
        val mainTranIntent = Intent(this, MainTransactionActivity::class.java)
        mainTranIntent.putExtra("RequestData", buildRequestData())
        mainTranIntent.putExtra("HeaderData", buildHeaderData())
        mainTranIntent.putExtra("ReturnTime", 5)
        startActivityForResult(mainTranIntent, 1)
    }
    /**
     * Encrypts {"AuthKey":…, "ClientId":…} with headerEncryptionKey and strips newlines from the
     * encoded result. If the JSON put fails, it returns an empty string.
     */
    private fun buildHeaderData(): String {
        //Header JSON Object
        var headerData = ""
        val jsonObject = JSONObject()
        try {
            jsonObject.put("AuthKey", authKey)
            jsonObject.put("ClientId", clientId)

            headerData = AES_BC.getInstance().encryptEncode(jsonObject.toString(), headerEncryptionKey)
            headerData = Utils.replaceNewLine(headerData)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return headerData
    }

    /**
     * Builds six request fields, keeps the plain JSON in requestData and returns it encrypted with
     * requestEncryptionKey. If an exception occurs, it returns whatever encryptedRequest already
     * held, which is initially empty.
     */
    fun buildRequestData(): String {
        // Request JSON Object
        val jsonObject = JSONObject()
        try {
            jsonObject.put("MerchantId", merchantId)
            jsonObject.put("RETURNURL", returnUrl)
            jsonObject.put("SERVICEID", serviceId)
            jsonObject.put("Version", "1000")
            jsonObject.put("Amount", amount)
            jsonObject.put("ClientRefID", clientRefId)
            Log.i("RequestData:", jsonObject.toString())
            requestData =  jsonObject.toString()
            // requestEncryptionKey also decrypts the ClientResponse in onActivityResult, so the
            // same key covers both directions.
            encryptedRequest = AES_BC.getInstance().encryptEncode(jsonObject.toString(), requestEncryptionKey)
            encryptedRequest = Utils.replaceNewLine(encryptedRequest)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return encryptedRequest
    }
    /**
     * Acts only on request code 1 with RESULT_OK, and any other result is ignored. ClientResponse,
     * ErrorDtls, missing extras and null data each post an FNMTU update. DeviceConnectionDtls only
     * shows a dialog and sends nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (data != null) {
                if (data.hasExtra("ClientResponse")) {
                    val clientResponse = data.getStringExtra("ClientResponse")
                    var responseObject = ""
                    // Newlines are removed before decryption, matching how the outgoing strings
                    // were encoded.
                    responseObject = AES_BC.getInstance().decryptDecode(Utils.replaceNewLine(clientResponse), requestEncryptionKey)
                    try {
                        val obj = JSONObject(responseObject)
                        // The decrypted text is embedded in its own parsed object. For example,
                        // {"a":1} becomes {"a":1,"ClientResponse":"{\"a\":1}"} before it is placed
                        // in RESPARA.
                        obj.put("ClientResponse", responseObject)
                        var responseData: String
                        responseData = obj.toString()
                        // Because this branch requires RESULT_OK, the RC tag always carries
                        // RESULT_OK's value, -1.
                        var reqEntity = "<WAREQ><REQTYPE>FNMTU</REQTYPE>"+
                                "<AMT>"+amount+"</AMT>"+
                                "<TRNTYPE>"+transactionType+"</TRNTYPE>"+
                                "<CM>"+remarks+"</CM>"+
                                "<RESPARA>"+responseData+"</RESPARA>"+
                                "<REQPARA>"+requestData+"</REQPARA>"+
                                "<RC>"+resultCode+"</RC>"+
                                "<REFNO>"+clientRefId+"</REFNO>"+
                                "</WAREQ>"
                       // The update reply goes to handleTransactionResponse with -1 for this
                       // decrypted response path.
                       callWebService(reqEntity, "FNMATM_TransactionUpdate", "Otherservice.asmx", this@FinoMATM, object : ResponseCallback {
                            override fun onResponse(response: JSONObject) {
                                super.onResponse(response)
                                handleTransactionResponse(-1, responseData, response)
                            }
                        })
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else if (data.hasExtra("ErrorDtls")) {
                    val errorDetails = data.getStringExtra("ErrorDtls")
                    // The comparison ignores case against an empty string, so only a non-empty
                    // detail string is reported.
                    if (!errorDetails!!.equals("", true)) {
                        try {
                            // The pipe is escaped because split takes a regex here. For example,
                            // "E01|Timeout" gives ["E01","Timeout"], and only "E01" is sent as
                            // ErrorDtls.
                            val errDtlsArr = errorDetails.split("\\|".toRegex()).toTypedArray()
                            if (errDtlsArr.isNotEmpty()) {
                                val error = errDtlsArr[0]

                                val jsonObject = JSONObject()
                                jsonObject.put("ErrorDtls", error)
                                var responseData: String = jsonObject.toString()
                                var reqEntity = "<WAREQ><REQTYPE>FNMTU</REQTYPE>"+
                                        "<AMT>"+amount+"</AMT>"+
                                        "<TRNTYPE>"+transactionType+"</TRNTYPE>"+
                                        "<CM>"+remarks+"</CM>"+
                                        "<RESPARA>"+responseData+"</RESPARA>"+
                                        "<REQPARA>"+requestData+"</REQPARA>"+
                                        "<RC>"+resultCode+"</RC>"+
                                        "<REFNO>"+clientRefId+"</REFNO>"+
                                        "</WAREQ>"
                                callWebService(reqEntity, "FNMATM_TransactionUpdate", "Otherservice.asmx", this@FinoMATM, object : ResponseCallback {
                                    override fun onResponse(response: JSONObject) {
                                        super.onResponse(response)
                                        handleTransactionResponse(-2, responseData, response)
                                    }
                                })
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                } else if (data.hasExtra("DeviceConnectionDtls")) {
                        val responseStr = data.getStringExtra("DeviceConnectionDtls")
                        // A status is shown only when the string has at least two pipe fields. For
                        // example, "Failed|Not found" shows "Status : Failed\nDetails : Not
                        // found", while a string with no pipe shows nothing.
                        if (!responseStr.equals("", true)) {
                            try {
                                val deviceConnArr = responseStr!!.split("\\|".toRegex()).toTypedArray()
                                if (deviceConnArr.size > 1) {
                                    val status = deviceConnArr[0]
                                    val erromsg = deviceConnArr[1]
                                    Utils.showOneBtnDialog(this,
                                            getString(R.string.STR_INFO),
                                            "Status : $status\nDetails : $erromsg",
                                            false)
                                }
                            } catch (e: ArrayIndexOutOfBoundsException) {
                                e.printStackTrace()
                            }
                        }
                    } else {
                        try {
                            // With no recognised extra, the server still receives an update, with
                            // ErrorDtls set to "Empty Data" as the response.
                            var responseData = JSONObject().put("ErrorDtls", "Empty Data").toString()
                            var reqEntity = "<WAREQ><REQTYPE>FNMTU</REQTYPE>"+
                                    "<AMT>"+amount+"</AMT>"+
                                    "<TRNTYPE>"+transactionType+"</TRNTYPE>"+
                                    "<CM>"+remarks+"</CM>"+
                                    "<RESPARA>"+responseData+"</RESPARA>"+
                                    "<REQPARA>"+requestData+"</REQPARA>"+
                                    "<RC>"+resultCode+"</RC>"+
                                    "<REFNO>"+clientRefId+"</REFNO>"+
                                    "</WAREQ>"
                            callWebService(reqEntity, "FNMATM_TransactionUpdate", "Otherservice.asmx", this@FinoMATM, object : ResponseCallback {
                                override fun onResponse(response: JSONObject) {
                                    super.onResponse(response)
                                    handleTransactionResponse(-2, responseData, response)
                                }
                            })
                        } catch (e: ArrayIndexOutOfBoundsException) {
                            e.printStackTrace()
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
            } else {
                // The same "Empty Data" update is sent when the result Intent itself is null.
                try {
                    var responseData = JSONObject().put("ErrorDtls", "Empty Data").toString()
                    var reqEntity = "<WAREQ><REQTYPE>FNMTU</REQTYPE>"+
                            "<AMT>"+amount+"</AMT>"+
                            "<TRNTYPE>"+transactionType+"</TRNTYPE>"+
                            "<CM>"+remarks+"</CM>"+
                            "<RESPARA>"+responseData+"</RESPARA>"+
                            "<REQPARA>"+requestData+"</REQPARA>"+
                            "<RC>"+resultCode+"</RC>"+
                            "<REFNO>"+clientRefId+"</REFNO>"+
                            "</WAREQ>"
                    callWebService(reqEntity, "FNMATM_TransactionUpdate", "Otherservice.asmx", this@FinoMATM, object : ResponseCallback {
                        override fun onResponse(response: JSONObject) {
                            super.onResponse(response)
                            handleTransactionResponse(-2, responseData, response)
                        }
                    })
                } catch (e: ArrayIndexOutOfBoundsException) {
                    e.printStackTrace()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }
    /**
     * Reads MRRESP.STCODE and the type of STMSG. An object STMSG with code 0 shows the transaction
     * details, and an object with a nonzero code shows the generic error. A string STMSG is shown
     * as is, with the success icon for code 0 and the error icon for any other code. Parsing
     * failures fall to the generic error.
     */
    private fun handleTransactionResponse(operation : Int, responseData : String, response: JSONObject) {
        try {
            val outputObj = response.getJSONObject("MRRESP")
            var stCode = outputObj.getInt("STCODE")
            val complexValue = outputObj.get("STMSG")

            if (complexValue is JSONObject) {
                if (stCode == 0){
                    var obj =  outputObj.getJSONObject("STMSG")
                    // All six keys must exist, or getString throws JSONException and the catch
                    // shows the generic error instead of the details.
                    var rcn = obj.getString("RCN")
                    var rrn = obj.getString("RRN")
                    var avlAmt = obj.getString("RAB")
                    var trDate = obj.getString("TRDATE")
                    var ttid = obj.getString("TRID")
                    var msg = obj.getString("MSG")

                    // For example, "Transaction Id: T1\nTransaction Date : …\nAvailable Amount :
                    // 900\n…" lists one field per line.
                    var txnDataView = "Transaction Id: " + ttid + "\nTransaction Date : " + trDate + "\nAvailable Amount : " + avlAmt + "\nRRN No. : " + rrn + "\nCard No. : " + rcn+"\nTransaction Msg : "+msg
                    dialogBuilder.setTitle(R.string.app_name)
                    dialogBuilder.setIcon(R.drawable.success)
                    dialogBuilder.setMessage(txnDataView)
                    // Both buttons only dismiss, so this dialog is purely informational.
                    dialogBuilder.setPositiveButton("CONFIRM",
                            { dialog: DialogInterface,
                              _: Int ->
                                dialog.dismiss()
                            })
                    dialogBuilder.setNegativeButton("CANCEL",
                            { dialog: DialogInterface,
                              _: Int ->
                                dialog.dismiss()
                            })
                    dialogBuilder.setCancelable(false)
                    dialogBuilder.show()
                } else {
                    showMessage(this, this.resources.getString(R.string.nperror_occured), R.drawable.nperror)
                }
            } else {
                var message = outputObj.getString("STMSG")
                if (stCode == 0){
                    showMessage(this, message, R.drawable.success)
                } else {
                    showMessage(this, message, R.drawable.nperror)
                }
                hideProgressDialog()
            }
            hideProgressDialog()
        } catch (ex: Exception) {
            hideProgressDialog()
            ex.printStackTrace()
            showMessage(this, this.resources.getString(R.string.nperror_occured), R.drawable.nperror)
        }
    }
    /**
     * Each id must exist in activity_fino_matm with a matching view type, or the cast in the calls
     * that follow fails at runtime.
     */
    private fun bindViews(){
        transTypeGroup = findViewById(R.id.rg_trans_type)
        cashWithdrawButton = findViewById(R.id.rb_cw)
        balanceEnquiryButton = findViewById(R.id.rb_be)
        proceedButton = findViewById(R.id.npbtn_proceed)
        amountField = findViewById(R.id.npet_amount)
    }

    /**
     * Opens NPHomePage with backpage set to "home" and a slide animation instead of calling super,
     * so this activity is not finished here.
     */
    override fun onBackPressed() {
        val intent = Intent(this, NPHomePage::class.java)
        intent.putExtra("backpage", "home")
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
