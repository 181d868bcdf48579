/*
 * Fetches the offline transaction report for a date range and status from a SOAP web service and
 * lists the rows. onCreate sets both dates to today and calls loadOfflineReport. That method posts
 * an OFFTRNREP request and parses the JSON inside the reply into TransactionBean2 rows kept in the
 * static reportItems, the same list OSerReport displays. The floating filter button opens a dialog
 * where onDateSet rewrites fromDate and toDate, and its submit button sends the same request with
 * the chosen status. Requests and results meet only through the fields fromDate, toDate, statusId
 * and reportItems.
 */
package com.beldetor;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.TransactionBean2;
import com.norvalia.BeansLib.StatusHandler;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.beldetor.adapter.SearchableArrayAdapter;
import com.beldetor.adapter.TransactionAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

public class OSerRptInput extends BaseActivity implements
		DatePickerDialog.OnDateSetListener {

	/**
	 * Never reassigned in this class; its value is placed in SERSMSCODE of every request.
	 */
	private String serviceCode = "";
	/**
	 * statusId is set only by the filter's submit button. fromDate and toDate are day/month/year
	 * strings without zero padding, so the fifth of March becomes 5/3/ followed by the year.
	 */
	String statusId, fromDate, toDate;
	/**
	 * Static so OSerReport can read it. Each onCreate here replaces it with a new empty list, and
	 * successful responses refill that list in place.
	 */
	static ArrayList<TransactionBean2> reportItems = null;
	RecyclerView reportList;
	FloatingActionButton filterFab;
	TransactionAdapter reportAdapter;

	TextView dateRangeText;
	Spinner operatorSpinner, statusSpinner;

	/**
	 * Maps each status label shown in the spinner to the id sent in STATUS; it is rebuilt in
	 * showFilterDialog.
	 */
	HashMap<String, String> statusIdMap;

	Button submitButton;
	Calendar calendar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transactionreportinput);
		initPage();

		reportList = (RecyclerView) findViewById(R.id.trnreport);
		filterFab = (FloatingActionButton) findViewById(R.id.fab_filter);

		reportItems = new ArrayList<>();
		statusIdMap = new HashMap<>();

		calendar = Calendar.getInstance();
		startYear = calendar.get(Calendar.YEAR);
		// Calendar months run 0 to 11, so the +1 gives one-based months in the date strings: March
		// (MONTH 2) is stored as 3.
		startMonth = calendar.get(Calendar.MONTH) + 1;
		startDay = calendar.get(Calendar.DAY_OF_MONTH);

		endYear = startYear;
		endMonth = startMonth;
		endDay = startDay;

		// Both bounds start as today, so the first load covers a single day.
		fromDate = startDay + "/" + startMonth + "/" + startYear;
		toDate = endDay + "/" + endMonth + "/" + endYear;

		filterFab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFilterDialog();
			}
		});

		loadOfflineReport();
	}

	/**
	 * Sends the report request built from the current fields and fills reportItems from the reply.
	 * It runs only with a connection and otherwise shows the no-internet alert. The progress
	 * indicator shown before the request is dismissed by both network callbacks.
	 */
	public void loadOfflineReport() {
		try {
			if (BasePage.isNetworkConnected(this) == true) {
				BasePage.showProgress(this);
				String sreq;
				// On the first call statusId has not been set, so string concatenation writes the
				// text null into STATUS. The mobile number and SMS password come from
				// StatusHandler and are trimmed.
				sreq = "<MRREQ><REQTYPE>OFFTRNREP</REQTYPE><MOBILENO>"
						+ StatusHandler.getMobileNo().trim() + "</MOBILENO><SMSPWD>"
						+ StatusHandler.getSmsPwd().trim() + "</SMSPWD><SERSMSCODE>" + serviceCode
						+ "</SERSMSCODE><FDT>" + fromDate + "</FDT><TDT>" + toDate
						+ "</TDT><STATUS>" + statusId + "</STATUS></MRREQ>";

				final String xml = BasePage.buildSoapEnvelope(
						sreq, "GetOfflineTransactionReport");

				final OSerRptInput instance = this;
				ANRequest.PostRequestBuilder builder = AndroidNetworking.post("https://api.rechargeportal.example/mRechargeWSA/Service.asmx");
				builder.setContentType("application/soap+xml");
				// The envelope is sent as raw bytes with the SOAP 1.2 media type; getBytes uses
				// the platform default charset, which is UTF-8 on Android.
				builder.addByteBody(xml.getBytes());
				builder.setPriority(Priority.HIGH);
				builder.setTag("GetOfflineTransactionReport");
				ANRequest request = builder.build();

				request.getAsString(new StringRequestListener() {
					@Override
					public void onResponse(String response) {
						// The JSON sits inside the SOAP reply, so the text from the first "{" to
						// the last "}" is cut out: for "<r>{"MRRESP":{...}}</r>" that is
						// "{"MRRESP":{...}}". With no braces res is empty, parsing fails and jObj
						// stays null.
						final int start = response.indexOf("{");
						final int end = response.lastIndexOf("}") + 1;
						final String res = (start >= 0 && end > start) ? response.substring(start, end) : "";

						JSONObject jObj = null;

						try {
							jObj = new JSONObject(res);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (jObj != null) {
							try {
								JSONObject mainObject = jObj.getJSONObject("MRRESP");
								int istatus = mainObject.getInt("STCODE");
								// STCODE 0 takes the row path; any other code shows STMSG as the
								// error text.
								if (istatus == 0) {
									TransactionBean2 item;

									if (reportItems.size() > 0) {
										// The list is cleared in place, so the field keeps the
										// same list object that OSerReport is given.
										reportItems.clear();
									}

									// STMSG may be an array of rows or a single row object; both
									// shapes are read into the same six fields.
									if(mainObject.get("STMSG") instanceof JSONArray) {
										JSONArray stmsg = mainObject.getJSONArray("STMSG");
										for (int i = 0; i < stmsg.length(); i++) {
											JSONObject jsonobj = stmsg.getJSONObject(i);
											item = new TransactionBean2();
											item.setTransactionId(jsonobj.getString("TRNID"));
											item.setTransactionDate(jsonobj.getString("TRNDATE"));
											item.setCustomerNumber(jsonobj.getString("CSTMOB"));
											item.setAmount(jsonobj.getString("AMT"));
											item.setStatusText(jsonobj.getString("STTEXT"));
											item.setServiceName(jsonobj.getString("SERNAME"));
											reportItems.add(item);
										}
									} else  {
										JSONObject singleobj = mainObject.getJSONObject("STMSG");
										item = new TransactionBean2();
										item.setTransactionId(singleobj.getString("TRNID"));
										item.setTransactionDate(singleobj.getString("TRNDATE"));
										item.setCustomerNumber(singleobj.getString("CSTMOB"));
										item.setAmount(singleobj.getString("AMT"));
										item.setStatusText(singleobj.getString("STTEXT"));
										item.setServiceName(singleobj.getString("SERNAME"));
										reportItems.add(item);
									}
									// A new adapter is attached only when at least one row was
									// read; with none, the previously attached adapter, if any,
									// stays.
									if (reportItems.size() > 0) {
										reportAdapter = new TransactionAdapter(instance, reportItems, R.layout.offline_report_row);
										reportList.setAdapter(reportAdapter);
									}
								} else {
									BasePage.showAlert(instance,
											mainObject.getString("STMSG"),
											R.drawable.error);
								}
							} catch (Exception e) {
								// A missing key or wrong type lands here. No alert is shown, rows
								// added before the failure remain in reportItems, and
								// dismissProgress runs now and again below.
								e.printStackTrace();
								BasePage.dismissProgress();
							}
						} else {
							// Reached when the extracted text is not a JSON object.
							BasePage.showAlert(instance, "Data Parsing Error", R.drawable.error);
						}
						BasePage.dismissProgress();
					}

					@Override
					public void onError(ANError anError) {
						// Any network or HTTP failure is reported with the no-internet message.
						BasePage.dismissProgress();
						BasePage.showAlert(instance, instance.getResources().getString(R.string.checkinternet), R.drawable.error);
					}
				});
			} else {
				BasePage.showAlert(
						this,
						getResources()
								.getString(R.string.checkinternet),
						R.drawable.error);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Builds a new dialog on each call and points dateRangeText, the spinners and submitButton at
	 * its views. The operator spinner and its label are hidden, so only the date range and the
	 * status can be chosen.
	 */
	void showFilterDialog() {
		final Dialog dialog = new Dialog(OSerRptInput.this, R.style.DialogSlideAnim);
		// java.util.Objects exists only from API 19 (KITKAT), so older devices take the branch
		// without requireNonNull.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
		} else {
			dialog.getWindow()
					.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		// Window features must be requested before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.filter_report);
		dialog.setCancelable(true);

		TextView operatorContainer;

		dateRangeText = (TextView) dialog.findViewById(R.id.setTrndate);
		operatorSpinner = (Spinner) dialog.findViewById(R.id.trn_operator);
		operatorSpinner.setVisibility(View.GONE);
		statusSpinner = (Spinner) dialog.findViewById(R.id.trn_status);


		operatorContainer = (TextView) dialog.findViewById(R.id.selesctopr);
		operatorContainer.setVisibility(View.GONE);

		submitButton = (Button) dialog.findViewById(R.id.btn_trnreport);

		String[] strStatusValues = getResources().getStringArray(R.array.statusOption);
		String[] strStatusIds = getResources().getStringArray(R.array.statusID);

		statusIdMap = new HashMap<>();
		// Pairs the i-th label with the i-th id, so statusID needs at least as many entries as
		// statusOption or this loop throws ArrayIndexOutOfBoundsException.
		for(int i = 0; i < strStatusValues.length; i++) {
			statusIdMap.put(strStatusValues[i], strStatusIds[i]);
		}

		ArrayList<String> statusList = new ArrayList<String>(Arrays.asList(strStatusValues));

		SearchableArrayAdapter adapter = new SearchableArrayAdapter(OSerRptInput.this, R.layout.listview_raw, R.id.desc, statusList);
		statusSpinner.setAdapter(adapter);

		dateRangeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens on the moment captured in calendar during onCreate, whatever
				// range was picked before; onDateSet receives the chosen range.
				DatePickerDialog dpd = DatePickerDialog.newInstance(
						OSerRptInput.this,
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH)
				);
				dpd.setAutoHighlight(true);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					dpd.setAllowEnterTransitionOverlap(true);
					dpd.setAllowReturnTransitionOverlap(true);
				}
				dpd.show(getFragmentManager(), "Datepickerdialog");
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// INVALID_POSITION (-1) means no status is selected, for example when the spinner
				// has no items.
				if (statusSpinner.getSelectedItemPosition() < 0) {
					BasePage
							.showAlert(
									OSerRptInput.this,
									OSerRptInput.this.getResources().getString(R.string.plsselectstatusoption),
									R.drawable.error);
					statusSpinner.requestFocus();
					return;
				}

				String selectedStatus = statusSpinner.getSelectedItem().toString();
				// A label missing from the map gives a null statusId.
				statusId = statusIdMap.get(selectedStatus);

				try {
					if (BasePage.isNetworkConnected(OSerRptInput.this) == true) {
						// The request matches loadOfflineReport, now with the chosen status and
						// dates. This path also sets the layout manager and the animator.
						BasePage.showProgress(OSerRptInput.this);

						String sreq;
						sreq = "<MRREQ><REQTYPE>OFFTRNREP</REQTYPE><MOBILENO>"
								+ StatusHandler.getMobileNo().trim() + "</MOBILENO><SMSPWD>"
								+ StatusHandler.getSmsPwd().trim() + "</SMSPWD><SERSMSCODE>" + serviceCode
								+ "</SERSMSCODE><FDT>" + fromDate + "</FDT><TDT>" + toDate
								+ "</TDT><STATUS>" + statusId + "</STATUS></MRREQ>";

						final String xml = BasePage.buildSoapEnvelope(
								sreq, "GetOfflineTransactionReport");

						final OSerRptInput instance = OSerRptInput.this;
						ANRequest.PostRequestBuilder builder = AndroidNetworking.post("https://api.rechargeportal.example/mRechargeWSA/Service.asmx");
						builder.setContentType("application/soap+xml");
						builder.addByteBody(xml.getBytes());
						builder.setPriority(Priority.HIGH);
						builder.setTag("GetOfflineTransactionReport");
						ANRequest request = builder.build();

						request.getAsString(new StringRequestListener() {
							@Override
							public void onResponse(String response) {
								final int start = response.indexOf("{");
								final int end = response.lastIndexOf("}") + 1;
								final String res = (start >= 0 && end > start) ? response.substring(start, end) : "";

								JSONObject jObj = null;

								try {
									jObj = new JSONObject(res);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (jObj != null) {
									try {
										JSONObject mainObject = jObj.getJSONObject("MRRESP");
										int istatus = mainObject.getInt("STCODE");
										if (istatus == 0) {
											TransactionBean2 item;

											if (reportItems.size() > 0) {
												reportItems.clear();
											}

											if(mainObject.get("STMSG") instanceof JSONArray) {
												JSONArray stmsg = mainObject.getJSONArray("STMSG");
												for (int i = 0; i < stmsg.length(); i++) {
													JSONObject jsonobj = stmsg.getJSONObject(i);
													item = new TransactionBean2();
													item.setTransactionId(jsonobj.getString("TRNID"));
													item.setTransactionDate(jsonobj.getString("TRNDATE"));
													item.setCustomerNumber(jsonobj.getString("CSTMOB"));
													item.setAmount(jsonobj.getString("AMT"));
													item.setStatusText(jsonobj.getString("STTEXT"));
													item.setServiceName(jsonobj.getString("SERNAME"));
													reportItems.add(item);
												}
											} else  {
												JSONObject singleobj = mainObject.getJSONObject("STMSG");
												item = new TransactionBean2();
												item.setTransactionId(singleobj.getString("TRNID"));
												item.setTransactionDate(singleobj.getString("TRNDATE"));
												item.setCustomerNumber(singleobj.getString("CSTMOB"));
												item.setAmount(singleobj.getString("AMT"));
												item.setStatusText(singleobj.getString("STTEXT"));
												item.setServiceName(singleobj.getString("SERNAME"));
												reportItems.add(item);
											}
											// The dialog closes only when rows were read or STCODE
											// is non-zero. An empty result, a parse failure or a
											// row error leaves it open.
											if (reportItems.size() > 0) {
												reportAdapter = new TransactionAdapter(instance, reportItems, R.layout.offline_report_row);
												final LinearLayoutManager layoutManager = new LinearLayoutManager(OSerRptInput.this);
												reportList.setLayoutManager(layoutManager);
												reportList.setItemAnimator(new DefaultItemAnimator());

												reportList.setAdapter(reportAdapter);

												dialog.dismiss();
											}
										} else {
											BasePage.showAlert(instance,
													mainObject.getString("STMSG"),
													R.drawable.error);
											dialog.dismiss();
										}
									} catch (Exception e) {
										e.printStackTrace();
										BasePage.dismissProgress();
									}
								} else {
									BasePage.showAlert(instance, "Data Parsing Error", R.drawable.error);
								}
								BasePage.dismissProgress();
							}

							@Override
							public void onError(ANError anError) {
								BasePage.dismissProgress();
								BasePage.showAlert(instance, instance.getResources().getString(R.string.checkinternet), R.drawable.error);
							}
						});
					} else {
						BasePage.showAlert(
								OSerRptInput.this,
								getResources()
										.getString(R.string.checkinternet),
								R.drawable.error);
					}
				} catch (Exception e) {
					// A failure while building the request closes the dialog after the trace is
					// printed.
					e.printStackTrace();
					dialog.dismiss();
				}
			}
		});

		dialog.show();
	}

	@Override
	public void onBackPressed() {
		// HomePage is started with "backpage" set to "report", and then this screen finishes.
		Intent back_home = new Intent(this,HomePage.class);
		back_home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		back_home.putExtra("backpage","report");
		startActivity(back_home);
		overridePendingTransition(R.anim.pull_in_left,R.anim.push_out_right);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			MenuInflater inflater = getMenuInflater();
			// Members at or above levelCount get menu_rt; others get the sign-out-only menu.
			if (AppConstants.currentLevel >= AppConstants.levelCount) {
				inflater.inflate(R.menu.menu_rt, menu);
			} else {
				inflater.inflate(R.menu.menu_signout, menu);
			}
		} catch (NumberFormatException e) {
			Crashlytics.logException(e);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case R.id.action_recharge_status:
				// Both items are handled by methods called on this activity, unlike OSerReport,
				// which builds a BasePage and sends a broadcast.
				showLastRecharge(this);
				break;
			case R.id.action_signout:
				logout(this);
				break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the progress indicator when the screen leaves the foreground, even if a request is
		// still pending.
		BasePage.dismissProgress();
	}

	/**
	 * These fields are static, so every instance shares one date range; onCreate resets all six to
	 * today.
	 */
	private static int startYear, endYear, startMonth, endMonth;
	private static int startDay, endDay;

	/**
	 * Receives the picked start and end dates. The parameters shadow the static fields of the same
	 * names, so each assignment goes through this, which Java resolves to the static field.
	 */
	@Override
	public void onDateSet(DatePickerDialog view,
					 int startYear, int startMonth, int startDay, int endYear, int endMonth,
					 int endDay) {
		// picker months are zero-based
		this.startDay = startDay;
		this.startMonth = startMonth + 1;
		this.startYear = startYear;

		this.endDay = endDay;
		this.endMonth = endMonth + 1;
		this.endYear = endYear;

		// For a range from day 1, month index 0 to day 15, month index 1 in year Y, the label
		// reads 1/1/Y - 15/2/Y, and fromDate and toDate become 1/1/Y and 15/2/Y. Nothing is sent
		// until submit is pressed.
		String fromdatetxt = this.startDay + "/" + this.startMonth + "/" + this.startYear + " - " + this.endDay + "/" + this.endMonth + "/" + this.endYear;
		fromDate = this.startDay + "/" + this.startMonth + "/" + this.startYear;
		toDate = this.endDay + "/" + this.endMonth + "/" + this.endYear;
		dateRangeText.setText(fromdatetxt);
	}

}
