/*
 * Fetches a receipt file for a transaction from the SOAP endpoint, saves it to device storage and
 * passes the saved File to a FileListener. fetchReceipt records the receipt type, shows progress
 * and calls sendReceiptRequest, which picks the request by type and queues a Volley POST tagged
 * "TrnStatus_Req". A successful reply carries the file name, extension and Base64 content; images
 * are saved through BasePage and shown in a dialog with a WhatsApp share button, and other types
 * are decoded and written by saveBase64File. The receipt type, transaction id and file name and
 * type live in static fields shared across instances, and failures inside the listeners end in a
 * 252 alert.
 */
package com.norvalia.AsyncLib;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.norvalia.AppConstants;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.MrRequestBuilder;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import com.TelbeVik.BusModuleDrawables;
import com.TelbeVik.StringResourceIds;
import com.TelbeVik.ViewIds;
import com.norvalia.R;

//receipt request

public class ReceiptActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Static and shared by all instances: responseBody holds the last reply, requestBody and
     * encodedBody the last request before and after SOAP wrapping.
     */
    public static String responseBody = "", requestBody, encodedBody;
    JSONObject mrResponse, responseJson;
    BasePage basePage;
    /**
     * Base64 content of the last received file; the permission handler saves it again from here.
     */
    private String fileId;
    /**
     * Static fields set by the constructor, fetchReceipt and each reply, so a new instance or a
     * new reply overwrites them for every instance.
     */
    public static String receiptType, trnId, fileType, fileName;
    File savedFile = null;
    private Context context;
    com.norvalia.InterfaceLib.FileListener fileListener;

    /**
     * Stores the context, listener and transaction id; trnId is static, so the newest instance's
     * id is the one sent.
     */
    public ReceiptActivity(Context context, com.norvalia.InterfaceLib.FileListener fileListener, String TrnId){
        this.context=context;
        this.fileListener=fileListener;
        trnId = TrnId;
    }

    /**
     * Decodes Base64 content and writes it into the app-named folder of the storage directory
     * under the static fileName, so a reply must have set fileName first. An existing file of that
     * name is replaced.
     */
    private File saveBase64File(String base64Pdf) throws Exception {

        long startTime = System.currentTimeMillis();
        byte[] decodedFile = null;

        if (base64Pdf != null) {
            decodedFile =  Base64.decode(base64Pdf, Base64.DEFAULT);
        }

        // basePage is created in fetchReceipt, so this method needs fetchReceipt to have run.
        File storageDirectory = basePage.getStorageDirectory();
        File dir = new File(storageDirectory.getAbsoluteFile()
                + "/" + ApiConfig.getAppName());
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                dir.mkdirs();
            }
        }
        File imageFile = new File(dir.getAbsoluteFile(), fileName);
        // Rejects names that resolve outside the folder: with folder /s/App, fileName "../x.pdf"
        // resolves to /s/x.pdf, which does not start with "/s/App/", so an IOException is thrown
        // before anything is written.
        if (!imageFile.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
            throw new IOException("Invalid file name");
        }
        if (imageFile.exists()) {
            imageFile.delete();
        }
        FileOutputStream os = new FileOutputStream(imageFile);
        try {
            os.write(decodedFile);
            os.flush();
        } finally {
            os.close();
        }
        return imageFile;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 saves the image through BasePage and code 2 saves other files through
        // saveBase64File; both use fileId, fileName and fileType left by the last reply, and other
        // codes are ignored.
        switch (requestCode) {
            case 1:

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    try {
                        savedFile = basePage.saveLogoToFile(fileId, fileName, fileType);
                        BasePage.dismissProgress();
                        fileListener.onFileReceived(savedFile);
                    } catch (Exception e) {
                        BasePage.showAlert(context, "252  " + context.getResources().getString(StringResourceIds.error_occured),
                                BusModuleDrawables.error);
                        e.printStackTrace();
                    }


                } else {

                    BasePage.showAlert(context, "Permission Compulsary for Image Save",
                            BusModuleDrawables.error);
                }
                break;
            case 2:

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    try {
                        savedFile = saveBase64File(fileId);
                        BasePage.dismissProgress();
                        fileListener.onFileReceived(savedFile);
                    } catch (Exception e) {
                        BasePage.showAlert(context, "252  " + context.getResources().getString(StringResourceIds.error_occured),
                                BusModuleDrawables.error);
                        e.printStackTrace();
                    }


                } else {

                    BasePage.showAlert(context, "Permission Compulsary for PDF Save",
                            BusModuleDrawables.error);
                }
                break;
        }
    }

    /**
     * Shows the Base64 image in a cancelable dialog without a title; the share icon saves the
     * image again as "recipe" plus the extension and offers it to WhatsApp.
     */
    void showImageDialog(final String imageFileId, final String fType){

        final Dialog imageDialog = new Dialog(context);
        imageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageDialog.setContentView(R.layout.image_view_layout);
        imageDialog.setCancelable(true);

        ImageView imageView = (ImageView) imageDialog.findViewById(ViewIds.imageview);
        ImageView share = (ImageView) imageDialog.findViewById(ViewIds.iv_share);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                    whatsappIntent.setType("image/*");
                    File savedFile = basePage.saveLogoToFile(imageFileId, "recipe" + fType, fType);
                    // The file is shared as a content URI from FileProvider with authority
                    // packageName + ".provider", and the read-grant flag lets the receiving app
                    // open it.
                    whatsappIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", savedFile));
                    whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Limiting the intent to the WhatsApp package makes startActivity throw
                    // ActivityNotFoundException when that app is absent; the catch prints it and
                    // nothing is shared.
                    whatsappIntent.setPackage("com.whatsapp");
                    context.startActivity(whatsappIntent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The dialog shows the Base64 content directly, not the file saved earlier.
        Bitmap bitmap = BasePage.base64ToBitmap(imageFileId);
        imageView.setImageBitmap(bitmap);
        Drawable d = context.getResources().getDrawable(BusModuleDrawables.icon);
        imageView.setBackground(d);

        imageDialog.show();

    }

    /**
     * receiptType must be non-null, because a switch on a null String throws NullPointerException
     * outside the try. "GetTopupRequestReceipt" asks for the receipt of trnId,
     * "GetOfflineTransactionReceipt" sends the fixed value "1", and any other type leaves
     * requestBody as the previous call set it.
     */
    protected void sendReceiptRequest(){
        switch(receiptType){
            case "GetTopupRequestReceipt":
                requestBody = MrRequestBuilder.buildOrderOrTrnStatusRequest("GTRR", trnId);
                break;
            case "GetOfflineTransactionReceipt":
                requestBody = MrRequestBuilder.buildOrderOrTrnStatusRequest("OFFTRNREC", "1");
                break;
        }

        // receiptType also serves as the key for the SOAP envelope.
        encodedBody = BasePage.buildSoapEnvelope(requestBody, receiptType);
        // Captured in a final local so this request keeps its body even if another call changes
        // the static encodedBody before Volley sends.
        final String bodyToSend = encodedBody;

        try {

            String apiurl = ApiConfig.getBaseUrl() + "service.asmx";

            final Request<String> strReq = new StringRequest(Request.Method.POST, apiurl, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.d("252", response);

                    // Cancels other pending requests with the same tag before handling this reply.
                    AppController.getInstance().getRequestQueue().cancelAll("TrnStatus_Req");
                    responseBody = response;

                    if (!(responseBody == null || responseBody.isEmpty())) {
                        try {
                            // Only the JSON between the first '{' and the last '}' is parsed; a
                            // reply with no brace makes substring throw and lands in the generic
                            // catch with a 252 alert.
                            responseJson = new JSONObject(responseBody.substring(responseBody.indexOf("{"), responseBody.lastIndexOf("}") + 1));

                            Log.d("jsonObject  group2", "" + responseJson);
                            mrResponse = responseJson.getJSONObject("MRRESP");
                            String status = mrResponse.getString("STCODE");
                            StatusHandler.setStatusCode(status);
                            if (status.equals("0")) {
                                JSONObject jsonObject1 = mrResponse.getJSONObject("STMSG");
                                // FN, FT and FI carry the file name, the extension including its
                                // dot (compared as ".jpg" below) and the Base64 content.
                                fileName = jsonObject1.getString("FN");

                                fileType = jsonObject1.getString("FT");
                                fileId = jsonObject1.getString("FI");
                                // Only .jpeg, .jpg and .png, in any case, are saved as images and
                                // open the dialog. Other types such as PDF are saved from their
                                // Base64 content and go straight to the listener.
                                if (fileType.equalsIgnoreCase(".jpeg") || fileType.equalsIgnoreCase(".jpg") || fileType.equalsIgnoreCase(".png")) {
                                        // The image is both saved and shown; the saved File is
                                        // what the listener receives below.
                                        savedFile = basePage.saveLogoToFile(fileId, fileName, fileType);
                                        showImageDialog(fileId, fileType);
                                } else {
                                        savedFile = saveBase64File(fileId);
                                }
                            }
                            else {
                                // Error status: the server text is stored in StatusHandler and no
                                // file is saved.
                                StatusHandler.setStatusMessage(mrResponse.getString("STMSG"));
                            }


                            BasePage.dismissProgress();
                            // savedFile is the file saved above, or null if the status was not
                            // "0" and none was saved on this instance.
                            fileListener.onFileReceived(savedFile);

                        } catch (JSONException e) {
                            // Malformed JSON or missing fields are also reported to Crashlytics;
                            // other exceptions, such as a failed file write, are only printed.
                            e.printStackTrace();
                            Crashlytics.logException(e);
                            BasePage.dismissProgress();
                            BasePage.showAlert(context, "252  " + context.getResources().getString(StringResourceIds.error_occured),
                                    BusModuleDrawables.error);
                        } catch (Exception e) {
                            e.printStackTrace();
                            BasePage.dismissProgress();
                            BasePage.showAlert(context, "252  " + context.getResources().getString(StringResourceIds.error_occured),
                                    BusModuleDrawables.error);
                        }
                    } else {
                        BasePage.dismissProgress();
                        BasePage.showAlert(context, "252  " + context.getResources().getString(StringResourceIds.error_occured),
                                BusModuleDrawables.error);
                    }
                }
            },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            com.android.volley.VolleyLog.e("252", "Error: " + error.getMessage());
                            Crashlytics.logException(error);
                            BasePage.dismissProgress();
                            // basePage turns the Volley error into the alert text under code 252.
                            BasePage.showAlert(context, basePage.getErrorMessage(context, "252", error), BusModuleDrawables.error);
                        }
                    }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return bodyToSend.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // One retry at most; Volley doubles the timeout for it because the backoff multiplier
            // is 1.0.
            strReq.setRetryPolicy(new DefaultRetryPolicy(AppConstants.REQUEST_TIMEOUT,
                    1, 1.0F));
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(strReq, "TrnStatus_Req");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point: sets the static receiptType and creates basePage before sending, since the
     * request, the envelope and the listeners read them.
     */
    public void fetchReceipt(String type){
        receiptType = type;
        basePage = new BasePage();
        BasePage.showProgress(context);
        sendReceiptRequest();
    }
}
