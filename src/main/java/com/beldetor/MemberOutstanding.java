/*
 * Fetches a per-member outstanding-balance report for one wallet and shows it as a list under a
 * total. onCreate reads the wallet number from the launching intent and shows the total already
 * held in AsyncOutstanding. It then calls loadOutstanding, which posts a SOAP envelope. On a zero
 * status code the reply replaces that total and each member row is appended to outstandingList,
 * which is then bound to a MemberOutstandingAdapter. The response callback, the error callback and
 * onPause each dismiss the shared progress dialog, and back navigation returns to HomePage.
 */
package com.beldetor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.AsyncLib.AsyncOutstanding;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.MemberOutstandingBean;
import com.norvalia.BeansLib.StatusHandler;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.beldetor.CrashingReport.CrashReporter;
import com.beldetor.adapter.MemberOutstandingAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class MemberOutstanding extends BaseActivity {

    ListView listView;
    TextView totalOutstandingText;
    /**
     * Wallet number sent as WT. It starts at 1, but onCreate overwrites it with the intent extra,
     * and the extra's default of 0 applies when the key is absent.
     */
    private int selectedWallet  = 1;
    /**
     * Created once in onCreate and only appended to on success, so a second successful load in the
     * same activity adds its rows after the existing ones; only a parse failure clears it.
     */
    ArrayList<MemberOutstandingBean> outstandingList;

    /**
     * Needs onCreate to have assigned outstandingList, totalOutstandingText and listView first,
     * because the response callback uses all three. With no network it only shows an alert and
     * sends nothing. An exception while building or sending the request is printed and swallowed,
     * so a progress dialog already shown stays until onPause.
     */
    public void loadOutstanding() {
        try {
            if (!BasePage.isNetworkConnected(this)) {
                BasePage.showAlert(this,getResources().getString(R.string.checkinternet), R.drawable.error);
            } else {
                BasePage.showProgress(this);
                // Mobile number and SMS password come from StatusHandler and are trimmed. MCODE is
                // sent empty and WT carries the selected wallet.
                String soapRequest = BasePage.buildSoapEnvelope("<MRREQ><REQTYPE>MO</REQTYPE><MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + StatusHandler.getSmsPwd().trim() +
                        "</SMSPWD><MCODE></MCODE><WT>"+selectedWallet+"</WT></MRREQ>","GetMemberOutstanding");

                // The envelope goes out as a raw byte body with the SOAP 1.2 content type, at high
                // priority and tagged with the method name.
                AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/Service.asmx").setContentType("application/soap+xml").
                        addByteBody(soapRequest.getBytes()).setPriority(Priority.HIGH).setTag("GetMemberOutstanding").build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                // A null result means the reply could not be turned into JSON, and
                                // the else branch shows a generic parsing alert.
                                JSONObject jsonObject = BasePage.toJsonObject(response);
                                if(jsonObject!=null) {
                                    // Logs the whole parsed reply under a fixed label before any
                                    // field is read.
                                    trackEvent("Alex", jsonObject.toString());
                                    try {

                                        JSONObject jobj= jsonObject.getJSONObject("MRRESP");

                                        // Zero means success. Any other code makes STMSG the error
                                        // text shown to the user, and no rows are added.
                                        if(jobj.getInt("STCODE")==0) {
                                            // TOTALOS replaces the cached total shown in onCreate,
                                            // even when no member rows follow.
                                            totalOutstandingText.setText(jobj.getString("TOTALOS"));
                                            // STMSG holds an array for several members and a single object for one
                                            if (jobj.get("STMSG") instanceof JSONArray) {
                                                JSONArray jsonArray = jobj.getJSONArray("STMSG");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject jresponse = jsonArray.getJSONObject(i);
                                                    // getString throws if a key is missing. Control then
                                                    // jumps to the catch, which drops the rows added
                                                    // before the failing entry and alerts the user.
                                                    MemberOutstandingBean memberBean = new MemberOutstandingBean();
                                                    memberBean.setMemberId(jresponse.getString("MEMBERID"));
                                                    memberBean.setFirmName(jresponse.getString("FIRMNAME"));
                                                    memberBean.setMemberCode(jresponse.getString("MEMBERCODE"));
                                                    memberBean.setRefill(jresponse.getString("REFILL"));
                                                    memberBean.setReceived(jresponse.getString("RECEIVED"));
                                                    memberBean.setDebit(jresponse.getString("DEBIT"));
                                                    memberBean.setOutstanding(jresponse.getString("OUTSTANDING"));
                                                    outstandingList.add(memberBean);
                                                }
                                            } else {
                                                JSONObject jresponse = jobj.getJSONObject("STMSG");
                                                MemberOutstandingBean memberBean = new MemberOutstandingBean();
                                                memberBean.setMemberId(jresponse.getString("MEMBERID"));
                                                memberBean.setFirmName(jresponse.getString("FIRMNAME"));
                                                memberBean.setMemberCode(jresponse.getString("MEMBERCODE"));
                                                memberBean.setRefill(jresponse.getString("REFILL"));
                                                memberBean.setReceived(jresponse.getString("RECEIVED"));
                                                memberBean.setDebit(jresponse.getString("DEBIT"));
                                                memberBean.setOutstanding(jresponse.getString("OUTSTANDING"));
                                                outstandingList.add(memberBean);
                                            }

                                            // The adapter is set only when rows exist. For
                                            // example, an empty STMSG array updates the total but
                                            // leaves the list view as it was.
                                            if (outstandingList.size() > 0) {
                                                MemberOutstandingAdapter outstandingAdapter = new MemberOutstandingAdapter(MemberOutstanding.this, R.layout.moutstanding_custom_layout, outstandingList);
                                                listView.setAdapter(outstandingAdapter);


                                            }
                                        } else {
                                            BasePage.showAlert(MemberOutstanding.this,  jobj.getString("STMSG"), R.drawable.error);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Rows appended before the failing entry are dropped so
                                        // that the next load starts from an empty list.
                                        outstandingList.clear();
                                        BasePage.showAlert(MemberOutstanding.this, "Data Parsing Error", R.drawable.error);
                                        BasePage.dismissProgress();
                                    }
                                }else{
                                    BasePage.showAlert(MemberOutstanding.this, "Data Parsing Error", R.drawable.error);
                                }
                                // Reached after success, after a non-zero status and after a parse
                                // failure, so the dialog closes whatever the reply held.
                                BasePage.dismissProgress();
                            }
                            @Override
                            public void onError(ANError anError) {
                                // Transport or HTTP failures skip parsing and show the networking
                                // library's error detail.
                                anError.printStackTrace();
                                BasePage.dismissProgress();
                                BasePage.showAlert(MemberOutstanding.this, anError.getErrorDetail(), R.drawable.error);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        // Finishes this screen, then starts HomePage with CLEAR_TOP so that activities above an
        // existing HomePage in the task are removed. The backpage extra carries the value report
        // for HomePage to read.
        Intent intent = null;
        finish();
        intent = new Intent(MemberOutstanding.this,HomePage.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "report");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberoutstanding);

        // Checks the handler's type so the CrashReporter is installed only once per process, even
        // when this screen is opened repeatedly.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter))
            Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(MemberOutstanding.this));

        initPage();

        outstandingList = new ArrayList<MemberOutstandingBean>();

        if (getIntent() != null) {

            // The key spelling selctedwallet must match the sender's exactly, or the default 0 is
            // used.
            selectedWallet= getIntent().getIntExtra("selctedwallet",0);
        }

        ImageView backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        totalOutstandingText=(TextView)findViewById(R.id.txt_ttloutstanding);
        // Shows the previously fetched total until the server reply overwrites it.
        totalOutstandingText.setText(AsyncOutstanding.totalOutstanding);
        listView=(ListView)findViewById(R.id.listMoutstanding);
        // Called last, after the list and views exist, since the callback writes to them.
        loadOutstanding();

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Closes the dialog when the user leaves mid-request. A reply that arrives later still
        // updates this activity's views.
        BasePage.dismissProgress();
    }


}
