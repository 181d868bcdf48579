/*
 * Downloads a service logo and stores it as a JPEG file. fetchServiceLogo posts a GSLOGO request,
 * wrapped in a SOAP envelope, with the mobile number, SMS password and service id. The reply is
 * handled asynchronously, so the call returns before any file exists. A reply with status "0"
 * carries the logo as Base64, which saveLogoToFile decodes and writes under a folder named after
 * the app. Any other status only stores the server's message in StatusHandler.
 */
package com.beldetor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.StatusHandler;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.beldetor.R;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceLogoHelper {

    BasePage basePage;

    public ServiceLogoHelper() {
        this.basePage = new BasePage();
    }

    /**
     * Decodes Base64.DEFAULT text to bytes, then to a Bitmap. Invalid Base64 throws
     * IllegalArgumentException, and bytes that are not an image give null.
     */
    public static Bitmap decodeBase64Bitmap(String base64) {
        // bas64 string to bitmap
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return bitmap;
    }

    /**
     * True only for MEDIA_MOUNTED, so storage mounted read-only counts as not mounted.
     */
    public boolean isExternalStorageMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            return true;
        } else {
            return false;
        }
    }

    public void fetchServiceLogo(Context context, String serviceID, String serviceType, String fileExtention) throws Exception {
        try {
            // The mobile number and SMS password are trimmed; the service id is inserted as given.
            String baseXMLData = "<MRREQ><REQTYPE>GSLOGO</REQTYPE><MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD><SID>" + serviceID + "</SID></MRREQ>";
            String requestBody = BasePage.buildSoapEnvelope(baseXMLData, "GetServiceLogo");
            ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post("https://www.service-host.example/mRechargeWSA/Service.asmx");
            requestBuilder.setContentType("application/soap+xml");
            requestBuilder.addByteBody(requestBody.getBytes());
            requestBuilder.setPriority(Priority.HIGH);
            requestBuilder.setTag("GetServiceLogo");
            // getAsString sends the request asynchronously; onResponse or onError is called later.
            requestBuilder
                    .build()
                    .getAsString(new StringRequestListener() {

                        @Override
                        public void onResponse(String response) {

                            try {


                                // Cuts the JSON out of the SOAP reply, from the first "{" to the
                                // last "}" inclusive. A reply with no braces makes substring
                                // throw, and the Exception catch below absorbs it.
                                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response
                                        .lastIndexOf("}") + 1));
                                Log.d("jsonObject  group2", "" + jsonObject);
                                JSONObject groupObjroot = jsonObject.getJSONObject("MRRESP");
                                String str_status = groupObjroot.getString("STCODE");
                                // The status code is stored for every parsed reply, success or
                                // not.
                                StatusHandler.setStatusCode(str_status);
                                if (str_status.equals("0")) {

                                    JSONObject serviceData = groupObjroot.getJSONObject("STMSG");
                                    String serviceLogo = serviceData.getString("LOGO");
                                    // A serviceType of "0" names the file after the service id,
                                    // and anything else names it after the type. For example, id
                                    // "12" with type "0" gives "12.jpg", and type "7" gives
                                    // "7.jpg". The format is always JPEG.
                                    if (serviceType.equals("0")) {
                                        saveLogoToFile(context, serviceLogo, serviceID + ".jpg", ".jpg");
                                    } else {
                                        saveLogoToFile(context, serviceLogo, serviceType + ".jpg", ".jpg");

                                    }
                                } else {
                                    StatusHandler.setStatusMessage(groupObjroot.getString("STMSG"));
                                }

                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(ANError error) {

                        }
                    });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Returns the written file. It throws when the data does not decode, since bitmap is then
     * null, and when the folder cannot be created, since opening the stream then fails.
     */
    public File saveLogoToFile(Context context, String data, String fileName, String fileExten) throws Exception {
        Bitmap bitmap = null;
        FileOutputStream out = null;
        String filePathDir;
        File logoFileName;
        bitmap = decodeBase64Bitmap(data);
        File sdCard;
        // Falls back to the app's internal files directory when external storage is not mounted.
        if (isExternalStorageMounted()) {
            sdCard = Environment.getExternalStorageDirectory();
        } else
            sdCard = context.getFilesDir();

        // The folder is the storage root plus the app name; logoFileName and filePathDir name the
        // same path.
        File dir = new File(sdCard.getAbsoluteFile() + "/" + context.getResources().getString(R.string.app_name));
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                dir.mkdirs();
            }
        }
        logoFileName = new File(sdCard.getAbsoluteFile() + "/" + context.getResources().getString(R.string.app_name) + "/" + fileName);

        // An older logo with the same name is removed, so the new one replaces it.
        if (logoFileName.exists()) {
            logoFileName.delete();
        }

        filePathDir = (dir.getAbsolutePath() + "/" + fileName);


        out = new FileOutputStream(filePathDir);
        try {

        // write the compressed bitmap at the destination specified by filename.
        if (fileExten.equalsIgnoreCase(".jpeg") || fileExten.equalsIgnoreCase(".jpg")) {
            // JPEG at quality 90; PNG is lossless and ignores the quality value. Any other
            // extension writes nothing and leaves an empty file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } else if (fileExten.equalsIgnoreCase(".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
        }
        out.flush();
        } finally {
            // Closes the stream even when compress or flush throws.
            out.close();
        }

        return logoFileName;
    }

}
