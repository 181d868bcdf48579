/*
 * Loads a UPI payment link and a base64 QR image from a SOAP service, then lets the user pay, save
 * the QR image or share it. onCreate wires the buttons and calls loadQrCode last. The response
 * handler fills the upiLink and qrBase64 fields and draws the QR. The pay, download and share
 * handlers only read those fields, so each one does nothing until a successful response has
 * arrived. saveLogoToFile turns the base64 text into an image file, which both download and share
 * reuse.
 */
package com.beldetor;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.norvalia.BasePage;
import com.norvalia.BeansLib.StatusHandler;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

public class IcIcIUPI extends BaseActivity {
	
	ImageView backImageView,qrImageView;
	EditText amountEdit;
	/**
	 * An empty string means "not loaded yet". Each button handler tests for it, and a failed or
	 * non-zero response leaves it empty.
	 */
	String upiLink="",qrBase64="";
	File qrFile;
	BaseActivity storage=new BaseActivity();
	/**
	 * Checks are ordered: being offline wins over any error detail, then a timeout, then HTTP 404,
	 * then a server error, and otherwise the library's own message. For example, a timeout in
	 * GetQRCode yields "GetQRCode  " followed by the timeout text, a space and the try-again text.
	 */
	public static String errorMessage(Context context1, String The_Request,
			ANError anError) {
		if (!BasePage.isNetworkConnected(context1)) {
			return The_Request + "  "
					+ context1.getResources().getString(R.string.checkinternet)
					+ " "
					+ context1.getResources().getString(R.string.tryAgain);
		}
		if (anError.getErrorDetail().contains("TimeoutException")) {
			return The_Request + "  "
					+ context1.getResources().getString(R.string.timeout) + " "
					+ context1.getResources().getString(R.string.tryAgain);
		} else if (anError.getErrorCode() == 404) {
			return The_Request + "  "
					+ context1.getResources().getString(R.string.noserverError)
					+ " "
					+ context1.getResources().getString(R.string.tryAgain);
		} else if (anError.getErrorDetail().contains("ServerError")) {
			return The_Request
					+ "  "
					+ context1.getResources().getString(R.string.serverError)
					+ " "
					+ context1.getResources().getString(R.string.tryAgain);
		} else {
			return The_Request + "  "
					+ anError.getMessage() + " "
					+ context1.getResources().getString(R.string.tryAgain);
		}
	}

	private void loadQrCode()

	{
		try {
			// When offline, only an alert is shown and no request is sent.
			if (!BasePage.isNetworkConnected(IcIcIUPI.this)) {
				BasePage.showAlert(IcIcIUPI.this,

						getResources().getString(R.string.checkinternet),
						R.drawable.error);
			} else {
				BasePage.showProgress(IcIcIUPI.this);

				String _meth = "GetQRCode";
				String _url = "https://api.recharge.example/mRechargeWSA/OtherService.asmx";

				// The XML payload carries the trimmed mobile number and SMS password under request
				// type GQC. It is wrapped in a SOAP envelope for the GetQRCode method.
				String data = "<MRREQ><REQTYPE>GQC</REQTYPE><MOBILENO>"
						+ StatusHandler.getMobileNo().trim()
						+ "</MOBILENO><SMSPWD>" + StatusHandler.getSmsPwd().trim()
						+ "</SMSPWD></MRREQ>";
				String _xml = BasePage.buildSoapEnvelope(data, _meth);

				com.androidnetworking.common.ANRequest.PostRequestBuilder requestBuilder = AndroidNetworking.post(_url);
				requestBuilder.setContentType("application/soap+xml");
				requestBuilder.addByteBody(_xml.getBytes());
				// The method name is used as the tag, which AndroidNetworking can cancel requests
				// by.
				requestBuilder.setTag(_meth);
				requestBuilder.setPriority(Priority.HIGH);
				requestBuilder.build().getAsString(
								new StringRequestListener() {

									@Override
									public void onError(
											ANError anError) {
										// The spinner is dismissed before the alert so it does not
										// stay over the message.
										BasePage.dismissProgress();
										BasePage.showAlert(IcIcIUPI.this,
												errorMessage(IcIcIUPI.this,
														"GetQRCode", anError),
												R.drawable.error);
									}

									@Override
									public void onResponse(String response) {
										if (!response.isEmpty()) {
											JSONObject responseJson;
											try {
												// The SOAP reply embeds JSON, taken as the span from
												// the first '{' to the last '}' inclusive. If there
												// is no '{', indexOf returns -1 and substring
												// throws, which lands in the catch below as a
												// generic error.
												String xmlString = response
														.substring(
																response.indexOf("{"),
																1 + response
																		.lastIndexOf("}"));
												responseJson = new JSONObject(
														xmlString);
												JSONObject jObject = responseJson
														.getJSONObject("MRRESP");
												int statusCode = jObject
																.getInt("STCODE");

												BasePage.dismissProgress();

												// STCODE 0 means STMSG is an object with UPI and QRC
												// keys. Any other code means STMSG is a plain
												// string, shown as the error text.
												if (statusCode == 0) {
													JSONObject jObjectMg = jObject
															.getJSONObject("STMSG");
													upiLink = jObjectMg.getString("UPI");
													  Intent In = new Intent();
													if(!upiLink.equals(""))
													{
														  // the service sends '&' as "$$" in the UPI link
														  upiLink=upiLink.replace("$$", "&");
													}
													
													qrBase64=jObjectMg.getString("QRC");
													// An empty QRC leaves the image view unchanged.
													// Base64 that decodes to non-image bytes gives a
													// null bitmap and the placeholder. Malformed base64
													// makes Base64.decode throw, which reaches the
													// generic error alert.
													if(!qrBase64.equals(""))
													{
														Bitmap qrbitmap=decodeQrBitmap(qrBase64);
														if(qrbitmap != null)
														{
															qrImageView.setImageBitmap(qrbitmap);
														}
														else
														{
															qrImageView.setImageResource(R.drawable.imagenotavailable);
														}
														
													}
													
												}

												else {
													BasePage.showAlert(
															IcIcIUPI.this,
															jObject.getString("STMSG"),
															R.drawable.error);
												}
												BasePage.dismissProgress();

											} catch (Exception e) {
												e.printStackTrace();
												BasePage.showAlert(
														IcIcIUPI.this,
														getResources()
																.getString(
																		R.string.error_occured),
														R.drawable.error);
												BasePage.dismissProgress();
											}
										} else {
											// An empty response closes the spinner without any
											// message.
											BasePage.dismissProgress();
										}
									}
								});
			}
		} catch (Exception e) {
			// Exceptions raised while building or queuing the request are only printed; no alert
			// is shown.
			e.printStackTrace();
		}

	}
	
	/**
	 * Returns null when the decoded bytes are not a supported image. It throws
	 * IllegalArgumentException when the text is not valid base64.
	 */
	private Bitmap decodeQrBitmap(String base64Data)
	{
	        byte[] encodeByte = Base64.decode(base64Data.getBytes(), Base64.DEFAULT);
	        return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	       // 123 is the request code of the payment chooser. The amount is cleared on return
	       // whatever the result code.
	       if(requestCode==123)
	       {
	    	   amountEdit.setText("");
	       }
	  
	}
	@Override
	public void onBackPressed() {
		Intent intent;
		// The current screen finishes before HomePage starts. FLAG_ACTIVITY_CLEAR_TOP reuses an
		// existing HomePage instance in the task, and the "backpage" extra tells it where the user
		// came from.
		finish();
		intent = new Intent(IcIcIUPI.this, HomePage.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("backpage", "home");
		startActivity(intent);
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_iciciupi);
		
		initPage();
		backImageView=(ImageView)findViewById(R.id.back_img);
		backImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		Button dwbtn=(Button)findViewById(R.id.btn_download);
		Button sharebtn=(Button)findViewById(R.id.btn_share);
		Button upibtn=(Button)findViewById(R.id.btnupipayment);
		qrImageView=(ImageView)findViewById(R.id.iv_qrcode);
		amountEdit=(EditText)findViewById(R.id.et_amount);
		
		// Storage permissions are requested with request code 1 only if not all are granted
		// already. The download and share handlers do not wait for the answer.
		String[] prmstring = {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
		
		if(!BasePage.hasPermissions(IcIcIUPI.this, prmstring))
		{
			ActivityCompat.requestPermissions(IcIcIUPI.this, prmstring, 1);
		}
		
		upibtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			Intent intent=new Intent();

			if(!upiLink.equals(""))
			{
				// put the entered amount into the link's "am" parameter
				String paymentLink=upiLink.replace("&am=", "&am="+amountEdit.getText().toString());
				
				intent.setAction(Intent.ACTION_VIEW);

				 intent.setData(Uri.parse(paymentLink));
				 Intent chooser = Intent.createChooser(intent, "Pay with...");

				 // Started for a result with code 123 so that onActivityResult can clear the
				 // amount afterwards.
				 startActivityForResult(chooser, 123);
			}
			
			
			
			}
		});
		
		
		dwbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					// Download is gated on upiLink, not on qrBase64. The image is written as
					// QRCode.jpeg, and success is judged by the file existing and being non-empty.
					if(!upiLink.equals(""))
					{
						try {
							

							
							Bitmap bitmap=decodeQrBitmap(qrBase64);
							try {
								qrFile=saveLogoToFile(qrBase64,"QRCode.jpeg",".jpeg");

								
								if(qrFile!=null && qrFile.exists() && qrFile.length()>0)
								{
									BasePage.showAlert(IcIcIUPI.this,"Download Completed Please Check IN Filemeanger",R.drawable.success);
								}
								else
								{
									BasePage.showAlert(IcIcIUPI.this,getResources().getString(R.string.error_occured),R.drawable.error);
								}
							} catch (Exception e) {
								e.printStackTrace();
								BasePage.showAlert(IcIcIUPI.this,getResources().getString(R.string.error_occured),R.drawable.error);
							}
						
						

				          
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		
		sharebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					// The QR is rewritten to the same QRCode.jpeg file before every share, so the
					// shared file always matches the current qrBase64.
					if(qrBase64!=null && !qrBase64.equals(""))
					{

						Bitmap bitmap=decodeQrBitmap(qrBase64);
						try {
							qrFile=saveLogoToFile(qrBase64,"QRCode.jpeg",".jpeg");

							
							if(qrFile!=null && qrFile.exists() && qrFile.length()>0)
							{
								final Intent i = new Intent(Intent.ACTION_SEND);
								i.setType("image/*");
								// FileProvider needs the authority packageName + ".provider" to
								// match the manifest and the file to lie under its configured
								// paths. Otherwise getUriForFile throws and the generic error
								// alert is shown.
								i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(IcIcIUPI.this, getPackageName() + ".provider", qrFile));
								i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								// The intent is limited to one fixed package, so resolveActivity
								// is null whenever that app is not installed.
								i.setPackage("com.whatsapp");

								if (i.resolveActivity(getPackageManager()) != null) {
								        startActivity(i);
								}else {

									 BasePage.showAlert(IcIcIUPI.this,"No  App Found",R.drawable.error);

								}
							}
							else
							{
								BasePage.showAlert(IcIcIUPI.this,getResources().getString(R.string.error_occured),R.drawable.error);
							}
						} catch (Exception e) {
							e.printStackTrace();
							BasePage.showAlert(IcIcIUPI.this,getResources().getString(R.string.error_occured),R.drawable.error);
						}
						
					

			          						
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		 
		// Runs after every view is assigned, because the response handler writes to qrImageView.
		loadQrCode();
		
	}
	 
	
	 /**
	  * Writes the image to <storage.getStorageDirectory()>/<app_name>QRCODE/<fileName>, replacing any
	  * existing file. Only .jpeg, .jpg and .png get image data; any other extension leaves an
	  * empty file. Quality 90 matters only for JPEG, because PNG is lossless.
	  */
	 @Override
	 public File saveLogoToFile(String base64Image, String fileName, String fileExtension) throws Exception {
		 
		    Bitmap bitmap = BasePage.base64ToBitmap(base64Image);
	        File source = storage.getStorageDirectory();
	        // The target folder is the storage directory plus the app name followed by "QRCODE".
	        File qrdir=new File(source.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "QRCODE");
	        if (!qrdir.exists()) {
	            // When the first mkdirs fails, it is tried once more and the result is not
	            // checked. A missing folder then makes the FileOutputStream constructor throw.
	            if (!qrdir.mkdirs()) {
	                qrdir.mkdirs();
	            }
	        }
	        File logoFile = new File(source.getAbsoluteFile() + "/" + getResources().getString(R.string.app_name) + "QRCODE"+"/"+fileName);
	        if (logoFile.exists()) {
	            logoFile.delete();
	        }
	        String storage_logo_path = qrdir.getAbsolutePath()+"/"+fileName;
	        FileOutputStream fos = new FileOutputStream(storage_logo_path);
	        try {
	            if (fileExtension.equalsIgnoreCase(".jpeg") || fileExtension.equalsIgnoreCase(".jpg")) {
	                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
	            } else if (fileExtension.equalsIgnoreCase(".png")) {
	                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
	            }
	            fos.flush();
	        } finally {
	            // The stream is closed in finally, so it is released even if compress throws.
	            fos.close();
	        }
	        return logoFile;
	    }

	

}
