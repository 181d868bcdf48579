/*
 * Files a complaint about a QR payment using a bank reference number (UTR) and an amount. The
 * submit handler checks the input, then checkTransactionStatus posts a GetQRTransactionStatus SOAP
 * request. The service's STMSG text is shown as a success or error alert depending on STCODE.
 */
package com.beldetor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.StatusHandler;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

public class IciciComplain extends BaseActivity {
	Button submitButton;
	EditText amountEdit,utrEdit; 
	/**
	 * Holds the last successfully parsed amount and persists across clicks. It is used only for
	 * the amount <= 0 check.
	 */
	int amount=0;
	private void checkTransactionStatus()

	{
		try {
			if (!BasePage.isNetworkConnected(IciciComplain.this)) {
				BasePage.showAlert(IciciComplain.this,

						getResources().getString(R.string.checkinternet),
						R.drawable.error);
			} else {
				BasePage.showProgress(IciciComplain.this);

				String _meth = "GetQRTransactionStatus";
				String _url = "https://api.recharge.example/mRechargeWSA/Service.asmx";

				// BANKRRN and AMT are the raw field text, not the parsed amount. For example,
				// "0100" passes validation as 100 and is sent as "0100".
				String data = "<MRREQ><REQTYPE>GQTS</REQTYPE><MOBILENO>"
						+ StatusHandler.getMobileNo().trim()
						+ "</MOBILENO><SMSPWD>" + StatusHandler.getSmsPwd().trim()
						+ "</SMSPWD><BANKRRN>"+utrEdit.getText().toString()+"</BANKRRN><AMT>"+amountEdit.getText().toString()+"</AMT></MRREQ>";
				String _xml = BasePage.buildSoapEnvelope(data, _meth);

				com.androidnetworking.common.ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(_url);
				requestBuilder.setContentType("application/soap+xml");
				requestBuilder.addByteBody(_xml.getBytes());
				requestBuilder.setTag(_meth);
				requestBuilder.setPriority(Priority.HIGH);
				requestBuilder.build().getAsString(
								new StringRequestListener() {

									@Override
									public void onError(
											ANError anError) {
										// Network failures show only the generic error text, not
										// the detailed message that IcIcIUPI.errorMessage builds.
										BasePage.dismissProgress();
										BasePage.showAlert(IciciComplain.this,
												
												getResources()
														.getString(
																R.string.error_occured),
												R.drawable.error);
									}

									@Override
									public void onResponse(String response) {
										// The spinner closes as soon as any reply arrives, so it
										// also closes for an empty response, which shows nothing.
										BasePage.dismissProgress();
										if (!response.isEmpty()) {
											JSONObject responseJson;
											try {
												// The JSON is cut out of the SOAP reply from the
												// first '{' to the last '}'. A reply with no braces
												// throws here and shows the generic error.
												String xmlString = response
														.substring(
																response.indexOf("{"),
																1 + response
																		.lastIndexOf("}"));
												responseJson = new JSONObject(
														xmlString);
												JSONObject mrresp = responseJson
														.getJSONObject("MRRESP");
												int stcode = mrresp
																.getInt("STCODE");
												

												BasePage.dismissProgress();
												// Both branches show the service's STMSG; only the
												// icon differs between success and error.
												if (stcode == 0) {

													BasePage.showAlert(
															IciciComplain.this,
															mrresp.getString("STMSG"),
															R.drawable.success);

												}

												else {
													BasePage.showAlert(
															IciciComplain.this,
															mrresp.getString("STMSG"),
															R.drawable.error);
												}
												BasePage.dismissProgress();

											} catch (Exception e) {
												e.printStackTrace();
												BasePage.showAlert(
														IciciComplain.this,
														getResources()
																.getString(
																		R.string.error_occured),
														R.drawable.error);
												BasePage.dismissProgress();
											}
										}
									}
								});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	public void onBackPressed() {
		Intent intent;
		finish();
		intent = new Intent(IciciComplain.this, HomePage.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("backpage", "home");
		startActivity(intent);
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_icici_complain);
		initPage();
		String pagetitle;
		pagetitle=getResources().getString(R.string.txt_complaint);
		
		ImageView backImageView=(ImageView)findViewById(R.id.back_img);
		backImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		submitButton=(Button)findViewById(R.id.button4);
		amountEdit=(EditText)findViewById(R.id.pAmount);
		utrEdit=(EditText)findViewById(R.id.editutrno);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		
				// Parsed before the checks so that the amount <= 0 branch sees the new value. An
				// empty field keeps the previous amount, but the empty check runs before it is
				// used. Text that is not an int, such as "12.5", is treated as 0 and reaches the
				// amount <= 0 branch.
				if (amountEdit.getText().toString().length() != 0) {
					try {
						amount = Integer.parseInt(amountEdit.getText().toString());
					} catch (NumberFormatException e) {
						amount = 0;
					}
				}
		
				 // Checks run in a fixed order: UTR first, then an empty amount, then a
				 // non-positive amount. An empty UTR is therefore reported even when the amount is
				 // also bad.
				 if (utrEdit.getText().toString().length() == 0) {
					BasePage.showAlert(IciciComplain.this,
							getResources().getString(R.string.plsenterutr),
							R.drawable.error);
					utrEdit.requestFocus(0);
				} else if (amountEdit.getText().toString().length() == 0) {
					BasePage.showAlert(IciciComplain.this,
							getResources().getString(R.string.plsenteramnt),
							R.drawable.error);
					amountEdit.requestFocus(0);
				} 
				 
				else if (amount <= 0) {
					BasePage.showAlert(IciciComplain.this,
							getResources().getString(R.string.plsentercrectamnt),
							R.drawable.error);
					amountEdit.requestFocus(0);
				} 
				else {
					
					// Reached only when the UTR is non-empty and the amount parses to a positive
					// int.
					checkTransactionStatus();	
				}
			}
		});
	}

}
