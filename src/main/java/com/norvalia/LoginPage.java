/*
 * Logs a member in with an HTTP POST and turns the granted rights into the app's menu.
 * sendLoginRequest queues the request through Volley, takes the "MRRESP" object out of the reply,
 * copies its fields into StatusHandler and the session preferences, sets AppConstants.currentLevel
 * and levelCount, and passes the status code to the callback. loadLookupTables fills three
 * code-to-entry maps from label arrays, icon arrays and code groups. buildMenuList then picks one
 * map by level, keeps only codes found in StatusHandler.getServiceCodes(), and writes the result
 * to AppConstants.menuItems. All of these read the static context that the constructor sets.
 */
package com.norvalia;

import android.content.Context;

import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.MenuItem3;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.ResultCallback2;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import com.TelbeVik.BusModuleDrawables;
import com.TelbeVik.StringResourceIds;

public class LoginPage extends BasePage {

    /**
     * Static, so each new LoginPage replaces the context that the static methods and every
     * instance's callbacks use.
     */
    static Context appContext;
	/**
	 * Assigned only inside the response handler, and only when the status code is "0".
	 */
	SessionManage sessionManager;

    public LoginPage(Context ctx) {
        appContext = ctx;
    }

	/**
	 * Scans the list linearly; a null items array makes Arrays.asList throw NullPointerException.
	 */
	public static boolean containsString(String[] items, String find) {
		return Arrays.asList(items).contains(find);
	}

	/**
	 * Filled by loadLookupTables: primaryEntries is keyed by getCodes201Group(), secondaryEntries
	 * by getCodes301Group() and tertiaryEntries by getCodes401Group().
	 */
	static HashMap<String, MenuItem3> primaryEntries;
    static HashMap<String, MenuItem3> secondaryEntries;
	static HashMap<String, MenuItem3> tertiaryEntries;
    /**
     * Scratch references to the last entry built; the maps hold the entries themselves.
     */
    static MenuItem3 primaryEntry;
	static MenuItem3 secondaryEntry;
	static MenuItem3 tertiaryEntry;
	/**
	 * Parallel arrays, where slot i of menuNames pairs with slot i of menuIds, packed from index 0
	 * by buildMenuList.
	 */
	static String[] menuNames;
    static int[] menuIds;
	static MenuItem3 menuItem;

	// Builds the menu list for the current member level from the granted rights
	public static void buildMenuList() {
		// The level picks the table: with levelCount 5, a currentLevel of 5 or more uses the
		// service labels and tertiaryEntries, 3 uses the short labels and primaryEntries, and 4
		// uses the full labels and secondaryEntries; any other level leaves menuNames and menuIds
		// as they were.
		if (AppConstants.currentLevel >= AppConstants.levelCount) {
			String[] levels = loadServiceLabels(appContext);
            menuNames = new String[levels.length];
			// Slots are filled only up to count, so the unused tail of each array keeps null names
			// and 0 ids.
			menuIds = new int[getPrepaidIcons().length];
			int count = 0;
            for (int p = 0; p < levels.length; p++) {
				// Granted entries are packed to the front: with 4 labels and rights matching only
				// p=0 and p=2, those entries land in slots 0 and 1, and slots 2 and 3 stay empty.
				if (containsString(StatusHandler.getServiceCodes(), getCodes401Group()[p])) {
					MenuItem3 currentEntry = tertiaryEntries.get(getCodes401Group()[p]);
                    menuNames[count] = currentEntry.getName();
                    menuIds[count] = currentEntry.getIconId();
                    count = count + 1;
                }
			}
		} else if (AppConstants.currentLevel == (AppConstants.levelCount - 2)) {
			String[] levels = loadShortMenuLabels(appContext);
            menuNames = new String[levels.length];
			menuIds = new int[getMenuIcons().length];
			int count = 0;
			for (int p = 0; p < levels.length; p++) {
				if (containsString(StatusHandler.getServiceCodes(), getCodes201Group()[p])) {
                    MenuItem3 currentEntry = primaryEntries.get(getCodes201Group()[p]);
                    menuNames[count] = currentEntry.getName();
                    menuIds[count] = currentEntry.getIconId();
                    count = count + 1;
                }
			}
		} else if (AppConstants.currentLevel == (AppConstants.levelCount - 1)) {
			String[] levels = loadMenuLabels(appContext);
            menuNames = new String[levels.length];
			menuIds = new int[getMenuIcons().length];
			int count = 0;
			for (int p = 0; p < levels.length; p++) {
				if (containsString(StatusHandler.getServiceCodes(), getCodes301Group()[p])) {
                    MenuItem3 currentEntry = secondaryEntries.get(getCodes301Group()[p]);
                    menuNames[count] = currentEntry.getName();
                    menuIds[count] = currentEntry.getIconId();
                    count = count + 1;
                }
			}
		}

		// Each call builds a fresh list, so menuItems never carries entries from an earlier build;
		// if no branch has ever run, menuNames is null and this line throws NullPointerException.
		int items = menuNames.length;
		AppConstants.menuItems = new ArrayList<>();
		for (int i = 0; i < items; i++) {
			// Skips the empty tail slots left by the packing above, so menuItems holds only
			// granted entries, in label order.
			if(null != menuNames[i] && menuIds[i] != 0) {
				menuItem = new MenuItem3();
				menuItem.setName(menuNames[i]);
				menuItem.setIconId(menuIds[i]);
				AppConstants.menuItems.add(menuItem);
			}
		}
	}

	/**
	 * Must run before buildMenuList, which calls get on these maps and would throw on a null map.
	 * Index i walks the labels, icons and codes together, so the items at one index form one
	 * entry, and a repeated code keeps the entry put last.
	 */
	public static void loadLookupTables() {
		primaryEntries = new HashMap<>();
		String[] menuShort = loadShortMenuLabels(appContext);
		for (int i = 0; i < menuShort.length; i++) {
			primaryEntry = new MenuItem3();
			primaryEntry.setName(menuShort[i]);
			primaryEntry.setIconId(getMenuIcons()[i]);
			primaryEntries.put(getCodes201Group()[i], primaryEntry);
		}

		secondaryEntries = new HashMap<>();
		String[] menuLabels = loadMenuLabels(appContext);
		for (int i = 0; i < menuLabels.length; i++) {
			secondaryEntry = new MenuItem3();
			secondaryEntry.setName(menuLabels[i]);
			secondaryEntry.setIconId(getMenuIcons()[i]);
			secondaryEntries.put(getCodes301Group()[i], secondaryEntry);
		}

		tertiaryEntries = new HashMap<>();
		String[] menuTertiary = loadServiceLabels(appContext);
		for (int i = 0; i < menuTertiary.length; i++) {
			tertiaryEntry = new MenuItem3();
			tertiaryEntry.setName(menuTertiary[i]);
			tertiaryEntry.setIconId(getPrepaidIcons()[i]);
			tertiaryEntries.put(getCodes401Group()[i], tertiaryEntry);
		}

	}
	//******************************************************************* Send Login Request ******************************************************//
	public void sendLoginRequest(final String errorTitle, final String endpoint, final String username, final String password, final String requestData, final String longitude, final String latitude, final ResultCallback2 loadHandler) {
		// The error listener and each catch in the response handler dismiss this progress
		// indicator.
		showProgress(appContext);
		try {
			// endpoint is appended after "service.asmx/", so the endpoint name becomes the last
			// path segment under the base URL.
			String URL = ApiConfig.getBaseUrl()+"service.asmx/" + endpoint;
			Request<String> postRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					// Drops any other pending requests queued with the "Send_Login" tag once a
					// reply arrives.
					AppController.getInstance().getRequestQueue().cancelAll("Send_Login");
					// A null or empty body skips parsing, the alert and the callback.
					if( null != response && !response.isEmpty()) {
						try {
							// Keeps the text from the first "{" to the last "}"; if either brace
							// is missing, an index of -1 makes substring throw, and the generic
							// catch handles it.
							String jsonResponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
							JSONObject loginObj = new JSONObject(jsonResponse);
							JSONObject loginDetail = loginObj.getJSONObject("MRRESP");

							StatusHandler.setStatusMessage(loginDetail.getString("STMSG"));
							StatusHandler.setStatusCode(loginDetail.getString("STCODE"));
							// Only status "0" stores the session; any other code goes straight to
							// the callback, with the status message already set.
							if (StatusHandler.getStatusCode().equals("0")) {
								sessionManager = new SessionManage(appContext);
								StatusHandler.setUserName(username);
								StatusHandler.setPassword(password);
								sessionManager.setStringPref("PREF_KEY_CURRENT_LOG", loginObj.toString());
								// MRIGHTS is comma-separated, so "a,b" gives {"a","b"}, the codes
								// that buildMenuList matches against.
								String[] mrights = loginDetail.getString("MRIGHTS").split(",");

								//store this menu rights to singleton class
								StatusHandler.setServiceCodes(mrights);
								StatusHandler.setServiceCodes(mrights);

								// Each getString, getInt and getBoolean here is required and
								// throws JSONException when the key is missing, so one absent key
								// stops the rest and shows the alert without calling loadHandler.
								StatusHandler.setBalance(loginDetail.getString("BAL"));
								StatusHandler.setMemberCode(loginDetail.getString("MEMBERCODE"));
								StatusHandler.setFirstName(loginDetail.getString("FNAME"));
								StatusHandler.setLastName(loginDetail.getString("LNAME"));
								StatusHandler.setBirthDate(loginDetail.getString("BDATE"));
								StatusHandler.setCommission(loginDetail.getString("COMM"));
								StatusHandler.setCity(loginDetail.getString("CITY"));
								StatusHandler.setEmail(loginDetail.getString("EMAIL"));
								StatusHandler.setPattern(loginDetail.getString("PATTERN"));
								StatusHandler.setFirmName(loginDetail.getString("FIRM"));
								StatusHandler.setAddress(loginDetail.getString("ADD"));
								StatusHandler.setMobileNo(loginDetail.getString("MOBNO"));
								StatusHandler.setSmsPwd(loginDetail.getString("SMSPWD"));
								StatusHandler.setSmsTo(loginDetail.getString("SMSTO"));
								StatusHandler.setMemberType(loginDetail.getString("MEMBERTYPE"));
								StatusHandler.setMemberId(loginDetail.getString("MEMBERID"));
								StatusHandler.setLoginLogId(loginDetail.getString("LOGINLOGID"));
								StatusHandler.setSmsPinEnabled(loginDetail.getBoolean("SMSPINREQ"));
								StatusHandler.setContactMobile(loginDetail.getString("CUNO"));
								StatusHandler.setContactEmail(loginDetail.getString("CUEMAIL"));
								StatusHandler.setContactSite(loginDetail.getString("CUSITE"));
								StatusHandler.setCustomerCareAddress1(loginDetail.getString("CUADD1"));
								StatusHandler.setCustomerCareAddress2(loginDetail.getString("CUADD2"));
								StatusHandler.setCustomerCareAddress3(loginDetail.getString("CUADD3"));
								StatusHandler.setCustomerCareCity(loginDetail.getString("CUCITY"));
								StatusHandler.setCustomerCareState(loginDetail.getString("CUSTATE"));
								StatusHandler.setParentId(loginDetail.getString("PARENTID"));
								StatusHandler.setParentFirm(loginDetail.getString("PARENTFIRM"));
								StatusHandler.setRtLevel(loginDetail.getString("RTLEVEL"));
								StatusHandler.setCwt(loginDetail.getString("CWT"));
								StatusHandler.setLoginState("0");
								StatusHandler.setCti(loginDetail.getString("CTI"));
								StatusHandler.setMinVersion(loginDetail.getString("VER"));
								StatusHandler.setMobileVersion(loginDetail.getString("MVER"));
								StatusHandler.setUpdateUrl(loginDetail.getString("PATH"));
								StatusHandler.setPgs(loginDetail.getString("PGS"));
								StatusHandler.setOs(loginDetail.getString("OS"));
								StatusHandler.setAadharNo(loginDetail.getString("AN"));
								StatusHandler.setPanNo(loginDetail.getString("PCN"));
								StatusHandler.setStateId(loginDetail.getInt("STID"));
								// The state comes from the local state table through getStateList,
								// not from the response.
								StatusHandler.setState(getStateList(appContext, DatabaseHelper.stateInfoTable));
								StatusHandler.setPincode(loginDetail.getString("PC"));
								StatusHandler.setWalletType(loginDetail.getInt("WT"));
								StatusHandler.setParentFirm(loginDetail.getString("PARENTFIRM"));
								StatusHandler.setParentName(loginDetail.getString("PARENTNAME"));
								StatusHandler.setParentMobile(loginDetail.getString("PARENTMOBILE"));
								StatusHandler.setChn(loginDetail.getInt("CHN"));
								StatusHandler.setCcn(loginDetail.getString("CCN"));

								// Absent gives true and a value of 1 gives false. Any other value
								// gives true.
								if (loginDetail.has("ATS")) {
									if (loginDetail.getInt("ATS") == 1) {
										StatusHandler.setAts(false);
									} else {
										StatusHandler.setAts(true);
									}
								} else {
									StatusHandler.setAts(true);
								}

								if (loginDetail.has("DOS")) {
									StatusHandler.setDos(loginDetail.getString("DOS"));
								} else {
									StatusHandler.setDos("");
								}

								// CTCS has no has() check, so it is required: 1 enables the flag
								// and any other number disables it.
								if (loginDetail.getInt("CTCS") == 1) {
									StatusHandler.setCtcEnabled(true);
								} else {
									StatusHandler.setCtcEnabled(false);
								}

								// GLE and OTP default to 0 when absent, and DEVID below defaults
								// to an empty string.
								if (loginDetail.has("GLE")) {
									StatusHandler.setGle(loginDetail.getInt("GLE"));
								} else {
									StatusHandler.setGle(0);
								}

								if (loginDetail.has("OTP")) {
									StatusHandler.setOtpStatus(loginDetail.getInt("OTP"));
								} else {
									StatusHandler.setOtpStatus(0);
								}

								StatusHandler.setServiceCodes(mrights);

								if (loginDetail.has("DEVID")) {
									StatusHandler.setDeviceId(loginDetail.getString("DEVID"));
								} else {
									StatusHandler.setDeviceId("");
								}

								// MEMBERTYPE and RTLEVEL, stored above, are the member's level and
								// the retailers' level. A non-numeric value throws
								// NumberFormatException into the generic catch.
								AppConstants.currentLevel = Integer.parseInt(StatusHandler.getMemberType());
								AppConstants.levelCount = Integer.parseInt(StatusHandler.getRtLevel());

                                // The login state is saved only after every field above parses, so
                                // an exception earlier leaves it unwritten, although
                                // PREF_KEY_CURRENT_LOG was already saved.
                                sessionManager.setStringPref(SessionManage.PREF_KEY_LOGIN_STATE, StatusHandler.getLoginState());
							}

						// Runs for every status code that parses, success or not; an exception
						// skips it.
						loadHandler.onResult(StatusHandler.getStatusCode());

						} catch (NullPointerException npe) {
                            npe.printStackTrace();
                            dismissProgress();
							showAlert(appContext, appContext.getResources().getString(StringResourceIds.inconvinience), BusModuleDrawables.error);
						} catch (JSONException je) {
                            je.printStackTrace();
                            dismissProgress();
                            showAlert(appContext, appContext.getResources().getString(StringResourceIds.inconvinience), BusModuleDrawables.error);
						} catch (Exception e) {
                            e.printStackTrace();
                            dismissProgress();
                            showAlert(appContext, appContext.getResources().getString(StringResourceIds.inconvinience), BusModuleDrawables.error);
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
                    // Network and HTTP failures are logged to Crashlytics before the user sees a
                    // message built from errorTitle and the error.
                    Crashlytics.logException(error);
					dismissProgress();
					showAlert(appContext, getErrorMessage(appContext, errorTitle, error), BusModuleDrawables.error);
				}

			}) {

				@Override
				protected Map<String, String> getParams() {
					// The whole payload goes as one form field named by AppConstants.requestKey;
					// username and password are not sent here, only stored after a successful
					// login.
					Map<String, String> params = new HashMap<String, String>();
					params.put(AppConstants.requestKey,requestData);
					return params;
				}

			};

			// Allows one retry after AppConstants.REQUEST_TIMEOUT milliseconds, and the backoff
			// multiplier of 1.0 gives the retry the same timeout.
			postRequest.setRetryPolicy(new DefaultRetryPolicy( AppConstants.REQUEST_TIMEOUT,1,1.0f));
			// Adding request to request queue
			AppController.getInstance().addToRequestQueue(postRequest, "Send_Login");

		} catch (Exception e) {
            e.printStackTrace();
		}
	}
}
