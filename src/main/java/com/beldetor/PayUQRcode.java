/*
 * Loads a payment QR code, a UPI link and an account number from a SOAP service, then lets the
 * user view, save, share or pay with them. onCreate binds the views and buttons, then calls
 * fetchQrCode. Its asynchronous onResponse fills the shared fields upiLink and qrCodeData, the
 * account text and the QR image. Each of the three buttons reads one of those fields and does
 * nothing while it is still empty, so they only act after a successful response. Download and
 * share write the image through saveLogoToFile, and buildErrorMessage turns a failed request into
 * alert text.
 */
package com.beldetor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.norvalia.BasePage;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

public class PayUQRcode extends BaseActivity{
    /**
     * A separate BaseActivity instance, used by saveLogoToFile to get the storage root.
     */
    BaseActivity baseActivity = new BaseActivity();
    ImageView backImage;
    ImageView qrImage;
    LinearLayout accountLayout;
    TextView accountText;
    /**
     * The file most recently written by the download or share button.
     */
    File qrFile;
    /**
     * An empty value means no data has arrived yet. onResponse sets both this field and
     * qrCodeData.
     */
    String upiLink = "";
    String qrCodeData = "";

    /**
     * Builds "<prefix>  <reason> <tryAgain>", with two spaces after the prefix. No connectivity
     * takes priority over the error itself. After that the checks run in order: "TimeoutException"
     * in the detail, then status 404, then "ServerError" in the detail, and finally the error's
     * own message. For example, prefix "GetQRCode" with a 404 gives "GetQRCode  <noserverError>
     * <tryAgain>".
     */
    public static String buildErrorMessage(Context context, String prefix, ANError anError) {

        String errorMessage = "";

        if (!BasePage.isNetworkConnected(context)) {
            errorMessage = prefix + "  " + context.getResources().getString(R.string.checkinternet) + " " + context.getResources().getString(R.string.tryAgain);
        } else {
            if (anError.getErrorDetail().contains("TimeoutException")) {
                errorMessage = prefix + "  " + context.getResources().getString(R.string.timeout) + " " + context.getResources().getString(R.string.tryAgain);
            } else if (anError.getErrorCode() == 404) {
                errorMessage = prefix + "  " + context.getResources().getString(R.string.noserverError) + " " + context.getResources().getString(R.string.tryAgain);
            } else if (anError.getErrorDetail().contains("ServerError")) {
                errorMessage = prefix + "  " + context.getResources().getString(R.string.serverError) + " " + context.getResources().getString(R.string.tryAgain);
            } else {
                errorMessage = prefix + "  " + anError.getMessage() + " " + context.getResources().getString(R.string.tryAgain);
            }
        }
        return errorMessage;
    }

    /**
     * When offline, shows an alert and returns without sending anything. Otherwise it shows
     * progress and posts the SOAP request, and the callbacks dismiss the progress and update the
     * screen.
     */
    private void fetchQrCode() {

        try {
            if (!BasePage.isNetworkConnected(PayUQRcode.this)) {
                BasePage.showAlert(PayUQRcode.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            } else {
                // Display Progress bar
                BasePage.showProgress(PayUQRcode.this);

                String strMethodName = "GetPYUQRCode";
                String strTxnType = "GPYUQC";
                String strUrl = "https://www.rechargeportal.example/mRechargeWSA/OtherService.asmx";
                // The request body is an MRREQ XML with REQTYPE GPYUQC plus the trimmed mobile
                // number and SMS password from StatusHandler. buildSoapEnvelope wraps it for the
                // GetPYUQRCode method.
                String strInputParams = "<MRREQ><REQTYPE>" + strTxnType + "</REQTYPE><MOBILENO>" + com.norvalia.BeansLib.StatusHandler.getMobileNo().trim() +
                        "</MOBILENO><SMSPWD>"
                        + com.norvalia.BeansLib.StatusHandler.getSmsPwd().trim() + "</SMSPWD></MRREQ>";

                String strEnvelope = BasePage.buildSoapEnvelope(strInputParams, strMethodName);
                com.androidnetworking.common.ANRequest.PostRequestBuilder request = AndroidNetworking.post(strUrl);
                request.setContentType("application/soap+xml");
                request.addByteBody(strEnvelope.getBytes());
                // The method name is used as the request tag, which AndroidNetworking can use to
                // cancel requests by tag.
                request.setTag(strMethodName);
                request.setPriority(Priority.HIGH);

                request.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        BasePage.dismissProgress();
                        BasePage.showAlert(PayUQRcode.this, buildErrorMessage(PayUQRcode.this, "GetQRCode", anError), R.drawable.error);
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty body shows the generic error alert.
                        if (!response.isEmpty()) {
                            try {
                                // The JSON is cut out of the SOAP reply, from the first "{" to the
                                // last "}" inclusive. If the reply has no braces, substring throws
                                // and the catch below shows the generic error.
                                String ResultString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jObj = new JSONObject(ResultString);
                                JSONObject mrResp = jObj.getJSONObject("MRRESP");

                                // STCODE 0 means success, and STMSG is then an object holding UPI,
                                // QRC and ACCNO. Any other code means STMSG is a plain string,
                                // which is shown as the error.
                                int stcode = mrResp.getInt("STCODE");
                                String msgString = null;
                                BasePage.dismissProgress();

                                if (stcode == 0) {
                                    JSONObject details = mrResp.getJSONObject("STMSG");
                                    upiLink = details.getString("UPI");
                                    Intent share = new Intent();
                                    if (!upiLink.equals(""))
                                    {
                                        // Each "$$" in the link becomes "&", so for example
                                        // "pa=x$$am=5" turns into "pa=x&am=5".
                                        upiLink = upiLink.replace("$$","&");
                                    }
                                    qrCodeData = details.getString("QRC");
                                    String accountnumber = details.getString("ACCNO");
                                    accountText.setText(accountnumber);
                                    // An empty QRC leaves the image as it is. Data that decodes to
                                    // bytes but not to an image shows the imagenotavailable
                                    // placeholder, and invalid Base64 throws into the catch below.
                                    if (!qrCodeData.equals("")) {
                                        Bitmap decodedByte = decodeQrBitmap(qrCodeData);
                                        if (decodedByte != null) {
                                            qrImage.setImageBitmap(decodedByte);
                                        } else {
                                            qrImage.setImageResource(R.drawable.imagenotavailable);
                                        }
                                    }
                                } else {
                                    msgString = mrResp.getString("STMSG");

                                    BasePage.showAlert(PayUQRcode.this, msgString, R.drawable.error);
                                }
                                BasePage.dismissProgress();
                            } catch (Exception e) {
                                e.printStackTrace();
                                BasePage.showAlert(PayUQRcode.this, getResources().getString(R.string.error_occured), R.drawable.error);

                                BasePage.dismissProgress();
                            }

                        } else {
                            BasePage.dismissProgress();
                            BasePage.showAlert(PayUQRcode.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                });
            }
        } catch (Exception je) {
            je.printStackTrace();

        }
    }

    /**
     * Decodes Base64 with the DEFAULT flags. Returns null when the bytes are not a decodable
     * image, and Base64.decode throws IllegalArgumentException on malformed input.
     */
    private Bitmap decodeQrBitmap(String qrCodeData) {
        byte[] decodedString = Base64.decode(qrCodeData.getBytes(), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    @Override
    public void onBackPressed() {
        // finish runs before HomePage is started, and the slide-in animation applies to that
        // transition.
        finish();
        Intent in = new Intent(this, HomePage.class);
        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.putExtra("backpage", "home");
        startActivity(in);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_iciciupi);

        initPage();

        backImage = findViewById(R.id.back_img);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Button downloadButton = (Button) findViewById(R.id.btn_download);
        Button shareButton = (Button) findViewById(R.id.btn_share);
        Button btnupipayment = findViewById(R.id.btnupipayment);

        accountText = findViewById(R.id.txt_accountno);
        qrImage = findViewById(R.id.iv_qrcode);
        accountLayout = findViewById(R.id.layout_account);
        // The account row is shown before any data loads, so it appears empty until onResponse
        // fills accountText.
        accountLayout.setVisibility(View.VISIBLE);


        String[] PERMISSIONS = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!BasePage.hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }

        // Opens the UPI link with ACTION_VIEW through a chooser titled "Pay with...". The click is
        // ignored while upiLink is empty.
        btnupipayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent();
                if (!upiLink.equals("")) {
                    share.setAction(Intent.ACTION_VIEW);
                    share.setData(Uri.parse(upiLink));

                    Intent intent = Intent.createChooser(share, "Pay with...");
                    startActivity(intent);
                }
            }
        });


        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!qrCodeData.equals("")) {
                        try {
                            Bitmap bitmap = decodeQrBitmap(qrCodeData);
                            // saveLogoToFile decodes qrCodeData itself and writes QRCode.jpeg.
                            // Errors from writing are printed, with no alert.
                            qrFile = saveLogoToFile(qrCodeData, "QRCode.jpeg", ".jpeg");
                            if (qrFile.exists() || qrFile != null) {
                                BasePage.showAlert(PayUQRcode.this, "Download Completed Please Check IN Filemeanger", R.drawable.success);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!qrCodeData.equals("")) {
                        Bitmap bitmap = decodeQrBitmap(qrCodeData);
                        // Rewrites the same QRCode.jpeg, then shares it as a content uri from the
                        // "<package>.provider" FileProvider with read permission granted. The
                        // intent is limited to one target package, and when nothing resolves it
                        // the "No App Found" alert shows.
                        qrFile = saveLogoToFile(qrCodeData, "QRCode.jpeg", ".jpeg");
                        if (!qrFile.exists() && qrFile == null) {
                            return;
                        } else {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("image/*");
                            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(PayUQRcode.this, getPackageName() + ".provider", qrFile));
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            share.setPackage("com.whatsapp");
                            if (share.resolveActivity(getPackageManager()) != null) {
                                startActivity(share);
                            } else {
                                BasePage.showAlert(PayUQRcode.this, "No  App Found", R.drawable.error);
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Called after the views are bound, because onResponse writes to accountText and qrImage.
        fetchQrCode();
    }

    /**
     * Writes the Base64 image to "<storage>/<app_name>QRCODE/<filename>" and returns a File for
     * that path. ".jpeg" or ".jpg" selects JPEG at quality 90, and ".png" selects PNG, where the
     * quality value has no effect. Any other format leaves an empty file. Errors are thrown to the
     * caller.
     */
    @Override
    public File saveLogoToFile(String base64Image, String filename, String format) throws Exception {
        File myDir, file;
        final Bitmap bitmap = BasePage.base64ToBitmap(base64Image);

        File root = baseActivity.getStorageDirectory();

        myDir = new File(root.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "" + "QRCODE");
        // Creates the target directory when it does not exist yet.
        if (!myDir.exists()) {
            if (!myDir.mkdirs()) {
                myDir.mkdirs();
            }
        }

        file = new File(root.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "" + "QRCODE/" + filename);
        // Any earlier file at the same path is deleted, so each save replaces the previous image.
        if (file.exists()) file.delete();

        String extr = myDir.getAbsolutePath() + "/" + filename;
        // Opening the stream creates the file. It throws when the directory cannot be written, and
        // the button handlers catch and print that.
        FileOutputStream out = new FileOutputStream(extr);

        try {
            if (format.equalsIgnoreCase(".jpeg") || (format.equalsIgnoreCase(".jpg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else if (format.equalsIgnoreCase(".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            }
            out.flush();
        } finally {
            // close runs in finally, so the stream is released even when compress or flush throws.
            out.close();
        }

        return file;
    }

}
