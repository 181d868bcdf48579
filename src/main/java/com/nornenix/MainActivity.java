/*
 * Gives the module's screens shared plumbing: SOAP calls to the session's server with a progress
 * dialog and error messages, an InfoDialog for messages, parsing of RD-service PidData, saving of
 * Base64 images, and plain holders for titles and a menu item. callWebService shows the progress
 * dialog on its own instance and hides it when the reply arrives, so showing and hiding must go
 * through the same object. Requests read the session id, access key and base URL from SessionInfo
 * at call time, so these must be set before the first call.
 */
package com.nornenix;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Xml;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;

import com.nornenix.BeansLib.MenuItem2;
import com.nornenix.BeansLib.SessionInfo;
import com.nornenix.awesomedialoglibrary.InfoDialog;
import com.nornenix.interface_.ResponseCallback;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Base of the module's screens. The adapters also create a bare instance for its requests and
 * dialogs, so nothing here relies on the instance being attached: every method works through the
 * Context it is given.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * One client serves every instance, so bare instances share its connection pool; reads wait up
     * to 60 seconds, and the other timeouts keep OkHttp's defaults.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).build();
    /**
     * Each instance has its own dialog, shown by showProgressDialog and closed by
     * hideProgressDialog.
     */
    private ProgressDialog progressDialog;
    private String exitMessage = "";
    private MenuItem2 menuItem;
    private String utilityTitle, otherUtilityTitle, walletTitle, creditCardTitle, aepsTitle, aadharPayTitle,
            miniAtmTitle, cmsTitle, paytmUpiTitle, reportTitle, kycTitle, myBankTitle, settlementTitle;

    /**
     * Posts reqXml (wrapped in WAREQ unless it already is) as a SOAP 1.2 call of soapAction to
     * SessionInfo's base URL + asmx, with the session id and access key in the header. The JSON
     * between the first '{' and the last '}' of the reply goes to callback.handleResponse.
     */
    public void callWebService(String reqXml, String soapAction, String asmx, Context context, ResponseCallback callback) {
        // Only the prefix is checked: "<A/>" becomes "<WAREQ><A/></WAREQ>", while
        // "<WAREQ><A/></WAREQ>" is sent as is.
        String wrapped = reqXml.startsWith("<WAREQ>") ? reqXml : "<WAREQ>" + reqXml + "</WAREQ>";
        String envelope;
        try {
            // The request is URL-encoded before it goes into sRequest, so its angle brackets
            // become %3C and %3E and cannot break the envelope; the session id and key are
            // inserted without encoding.
            envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\""
                    + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                    + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                    + "<soap:Header><NRSoapHeader xmlns=\"http://tempuri.org/\">"
                    + "<UserID>" + SessionInfo.getSessionId() + "</UserID>"
                    + "<Password>" + SessionInfo.getAuthKey() + "</Password>"
                    + "<Version>1.0</Version></NRSoapHeader></soap:Header>"
                    + "<soap:Body><" + soapAction + " xmlns=\"http://tempuri.org/\">"
                    + "<sRequest>" + URLEncoder.encode(wrapped, "utf-8") + "</sRequest>"
                    + "</" + soapAction + "></soap:Body></soap:Envelope>";
        } catch (Exception e) {
            // If the envelope cannot be built, the call ends here with no dialog, request or
            // callback.
            return;
        }
        showProgressDialog(context);
        Request request = new Request.Builder().url(SessionInfo.getUrl() + asmx)
                .post(RequestBody.create(MediaType.parse("application/soap+xml; charset=utf-8"), envelope)).build();
        // OkHttp runs both callbacks on a background thread, so dialog and callback work is posted
        // to the main looper.
        Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> {
                    hideProgressDialog();
                    showMessage(context, context.getString(R.string.nperror_occured), R.drawable.nperror);
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, off the main thread, because string() does network reads;
                // a missing body counts as empty text.
                String text = response.body() != null ? response.body().string() : "";
                main.post(() -> {
                    hideProgressDialog();
                    JSONObject json;
                    try {
                        // Text outside the outermost braces is dropped, e.g. <r>{"a":1}</r> gives
                        // {"a":1}; with no '{' or no '}' the substring throws and the generic
                        // error is shown.
                        json = new JSONObject(text.substring(text.indexOf("{"), text.lastIndexOf("}") + 1));
                    } catch (Exception e) {
                        showMessage(context, context.getString(R.string.nperror_occured), R.drawable.nperror);
                        return;
                    }
                    // The callback only ever receives parsed JSON and runs on the main thread;
                    // failures are reported with the generic error dialog instead.
                    callback.handleResponse(json);
                });
            }
        });
    }

    /** A one-button dialog with the session's title, the message and the given icon. */
    public void showMessage(Context context, String message, int iconRes) {
        InfoDialog dialog = new InfoDialog(context);
        dialog.setTitle(SessionInfo.getDialogTitle());
        dialog.setMessage(message);
        dialog.setIcon(iconRes, R.color.white);
        dialog.setYesText(context.getString(R.string.dialog_ok_button));
        dialog.setYesTextColor(R.color.white);
        dialog.setYesClickListener(null);
        dialog.show();
    }

    /** Shows one progress dialog; a second call while it shows keeps the first. */
    public void showProgressDialog(Context context) {
        // Returns early so that overlapping calls on one instance share a single dialog instead of
        // stacking several.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.show();
        if (progressDialog.getWindow() != null) {
            // A transparent window background leaves only the custom layout visible.
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // The custom layout is set after show(), because the dialog installs its own content when
        // first shown and would replace a layout set earlier.
        progressDialog.setContentView(R.layout.npprogress_dialog);
        // Not cancelable, so only hideProgressDialog closes it.
        progressDialog.setCancelable(false);
    }

    public void hideProgressDialog() {
        // Does nothing when no dialog is showing, so it can follow any request outcome.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Why the module was left; returned to the caller as "msg". */
    public String getExitMessage() {
        // Empty until setExitMessage is called.
        return exitMessage;
    }

    public void setExitMessage(String exitMessage) {
        this.exitMessage = exitMessage;
    }

    /**
     * Reads errCode and errInfo of the Resp element of an RD service PidData reply, e.g.
     * &lt;PidData&gt;&lt;Resp errCode="0" errInfo="Success"/&gt; gives ("0", "Success"). Null when the
     * text is no such XML.
     */
    public Pair<String, String> parseXmlResponse(String xml) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            // The first Resp start tag wins; a missing attribute gives null in its slot, and
            // well-formed XML without a Resp element also yields null.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "Resp".equals(parser.getName())) {
                    return new Pair<>(parser.getAttributeValue(null, "errCode"), parser.getAttributeValue(null, "errInfo"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isExternalStorageEnabled() {
        // Only a writable mount counts: read-only media report a different state and give false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Writes the Base64 image data as fileName (ext appended when missing) into the module's image
     * folder under Pictures, or under the context's files directory without external storage.
     */
    public void saveImage(Context context, String data, String fileName, String ext) {
        File base = isExternalStorageEnabled()
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : context.getFilesDir();
        File dir = new File(base, SessionInfo.getImageFolder());
        // The result of mkdirs is not checked; if the folder is missing, the write fails and the
        // error is only printed.
        dir.mkdirs();
        // ext is appended as is, so it must include its dot: ("scan", ".jpg") gives scan.jpg,
        // while ("scan.jpg", ".jpg") is kept unchanged.
        String name = fileName.endsWith(ext) ? fileName : fileName + ext;
        // An existing file of that name is overwritten. The file is opened before the data is
        // decoded, so invalid Base64 leaves an empty file and the error is only printed.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(Base64.decode(data, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MenuItem2 getMenuItem() { return menuItem; }
    public void setMenuItem(MenuItem2 menuItem) { this.menuItem = menuItem; }

    /**
     * Holders with no logic; each title stays null until it is set.
     */
    public String getUtilityTitle() { return utilityTitle; }
    public void setUtilityTitle(String v) { utilityTitle = v; }
    public String getOtherUtilityTitle() { return otherUtilityTitle; }
    public void setOtherUtilityTitle(String v) { otherUtilityTitle = v; }
    public String getWalletTitle() { return walletTitle; }
    public void setWalletTitle(String v) { walletTitle = v; }
    public String getCreditCardTitle() { return creditCardTitle; }
    public void setCreditCardTitle(String v) { creditCardTitle = v; }
    public String getAepsTitle() { return aepsTitle; }
    public void setAepsTitle(String v) { aepsTitle = v; }
    public String getAadharPayTitle() { return aadharPayTitle; }
    public void setAadharPayTitle(String v) { aadharPayTitle = v; }
    public String getMiniAtmTitle() { return miniAtmTitle; }
    public void setMiniAtmTitle(String v) { miniAtmTitle = v; }
    public String getCmsTitle() { return cmsTitle; }
    public void setCmsTitle(String v) { cmsTitle = v; }
    public String getPaytmUpiTitle() { return paytmUpiTitle; }
    public void setPaytmUpiTitle(String v) { paytmUpiTitle = v; }
    public String getReportTitle() { return reportTitle; }
    public void setReportTitle(String v) { reportTitle = v; }
    public String getKycTitle() { return kycTitle; }
    public void setKycTitle(String v) { kycTitle = v; }
    public String getMyBankTitle() { return myBankTitle; }
    public void setMyBankTitle(String v) { myBankTitle = v; }
    public String getSettlementTitle() { return settlementTitle; }
    public void setSettlementTitle(String v) { settlementTitle = v; }
}
