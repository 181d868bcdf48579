package com.norvalia;

import android.content.Context;

import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.MenuEntry;
import com.norvalia.BeansLib.MenuItem;
import com.norvalia.BeansLib.UserSession;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.StatusCallback;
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

/**
 * Handles the login call and builds the menu from granted rights. All menu state is static and
 * shared across instances.
 */
public class LoginPage extends BasePage {

    /**
     * Set by each constructor call. The static methods use the context of the most recent
     * instance, so one must be constructed before loadLookupTables or buildMenuList runs.
     */
    static Context appContext;
	SessionManage sessionManager;

    public LoginPage(Context ctx) {
        appContext = ctx;
    }

	/**
	 * Uses equals, so codes must match exactly, including case and whitespace. A null items array
	 * throws.
	 */
	public static boolean containsString(String[] items, String find) {
		return Arrays.asList(items).contains(find);
	}

	/**
	 * Keyed by right code and filled by loadLookupTables. If buildMenuList runs before that, the
	 * map lookups throw NullPointerException.
	 */
	static HashMap<String, MenuEntry> primaryEntries;
    static HashMap<String, MenuEntry> secondaryEntries;
	static HashMap<String, MenuEntry> tertiaryEntries;
    static MenuEntry primaryEntry;
	static MenuEntry secondaryEntry;
	static MenuEntry tertiaryEntry;
	static String[] menuNames;
    static int[] menuIds;
	static MenuItem menuItem;

	// Builds the menu list for the current member level from the granted rights
	public static void buildMenuList() {
		// At or above levelCount the service labels are used, at levelCount-2 the short labels,
		// and at levelCount-1 the full labels. Any other level keeps the arrays from the previous
		// call.
		if (GlobalVariables.currentLevel >= GlobalVariables.levelCount) {
			String[] levels = loadServiceLabels(appContext);
            menuNames = new String[levels.length];
			// Sized from the icon array, so it must be at least as long as the label array, or the
			// packing below overruns.
			menuIds = new int[getPrepaidIcons().length];
			int count = 0;
            for (int p = 0; p < levels.length; p++) {
				// Labels, codes and icons are parallel arrays indexed by p. The code array must be
				// at least as long as the labels.
				if (containsString(UserSession.getMenuRights(), getCodes401Group()[p])) {
					MenuEntry currentEntry = tertiaryEntries.get(getCodes401Group()[p]);
                    menuNames[count] = currentEntry.getName();
                    menuIds[count] = currentEntry.getIconId();
                    // Granted entries are packed to the front, leaving trailing slots null and 0.
                    count = count + 1;
                }
			}
		} else if (GlobalVariables.currentLevel == (GlobalVariables.levelCount - 2)) {
			String[] levels = loadShortMenuLabels(appContext);
            menuNames = new String[levels.length];
			menuIds = new int[getMenuIcons().length];
			int count = 0;
			for (int p = 0; p < levels.length; p++) {
				if (containsString(UserSession.getMenuRights(), getCodes201Group()[p])) {
                    MenuEntry currentEntry = primaryEntries.get(getCodes201Group()[p]);
                    menuNames[count] = currentEntry.getName();
                    menuIds[count] = currentEntry.getIconId();
                    count = count + 1;
                }
			}
		} else if (GlobalVariables.currentLevel == (GlobalVariables.levelCount - 1)) {
			String[] levels = loadMenuLabels(appContext);
            menuNames = new String[levels.length];
			menuIds = new int[getMenuIcons().length];
			int count = 0;
			for (int p = 0; p < levels.length; p++) {
				if (containsString(UserSession.getMenuRights(), getRechargeErrorCodes()[p])) {
                    MenuEntry currentEntry = secondaryEntries.get(getRechargeErrorCodes()[p]);
                    menuNames[count] = currentEntry.getName();
                    menuIds[count] = currentEntry.getIconId();
                    count = count + 1;
                }
			}
		}

		// Walks the full array length, and the null/0 check drops the unused tail. Example: 5
		// labels with 2 granted gives 2 menu items. An entry whose icon id is 0 is also dropped.
		int items = menuNames.length;
		GlobalVariables.menuItems = new ArrayList<>();
		for (int i = 0; i < items; i++) {
			if(null != menuNames[i] && menuIds[i] != 0) {
				menuItem = new MenuItem();
				menuItem.setName(menuNames[i]);
				menuItem.setIconId(menuIds[i]);
				GlobalVariables.menuItems.add(menuItem);
			}
		}
	}

	/**
	 * Each map pairs label i, icon i and code i. A code repeated in a group keeps the last index.
	 * The primary and secondary maps share the same icon array.
	 */
	public static void loadLookupTables() {
		primaryEntries = new HashMap<>();
		String[] menuShort = loadShortMenuLabels(appContext);
		for (int i = 0; i < menuShort.length; i++) {
			primaryEntry = new MenuEntry();
			primaryEntry.setName(menuShort[i]);
			primaryEntry.setIconId(getMenuIcons()[i]);
			primaryEntries.put(getCodes201Group()[i], primaryEntry);
		}

		secondaryEntries = new HashMap<>();
		String[] menuLabels = loadMenuLabels(appContext);
		for (int i = 0; i < menuLabels.length; i++) {
			secondaryEntry = new MenuEntry();
			secondaryEntry.setName(menuLabels[i]);
			secondaryEntry.setIconId(getMenuIcons()[i]);
			secondaryEntries.put(getRechargeErrorCodes()[i], secondaryEntry);
		}

		tertiaryEntries = new HashMap<>();
		String[] menuTertiary = loadServiceLabels(appContext);
		for (int i = 0; i < menuTertiary.length; i++) {
			tertiaryEntry = new MenuEntry();
			tertiaryEntry.setName(menuTertiary[i]);
			tertiaryEntry.setIconId(getPrepaidIcons()[i]);
			tertiaryEntries.put(getCodes401Group()[i], tertiaryEntry);
		}

	}
	//******************************************************************* Send Login Request ******************************************************//
	public void sendLoginRequest(final String errorTitle, final String endpoint, final String username, final String password, final String responseKey, final String appKey, final String appVersion, final StatusCallback loadHandler) {
		// On a parsed response this method does not dismiss the progress. Only the failure paths
		// below do.
		showProgress(appContext);
		try {
			String URL = ApiConfig.getBaseUrl()+"service.asmx/" + endpoint;
			Request<String> postRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					// Drops any other request still queued under the same tag as this one.
					AppController.getInstance().getRequestQueue().cancelAll("Send_Login");
					// A null or empty body does nothing: no callback and no dismiss.
					if( null != response && !response.isEmpty()) {
						try {
							// Keeps the text from the first "{" to the last "}". Example:
							// "ab{...}cd" gives "{...}". With no brace, substring throws, and the
							// generic catch below handles it.
							String jsonResponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
							JSONObject loginObj = new JSONObject(jsonResponse);
							JSONObject loginDetail = loginObj.getJSONObject("MRRESP");

							UserSession.setStatusMessage(loginDetail.getString("STMSG"));
							UserSession.setStatusCode(loginDetail.getString("STCODE"));
							// Only "0" fills the session. Other codes skip straight to the
							// callback.
							if (UserSession.getStatusCode().equals("0")) {
								sessionManager = new SessionManage(appContext);
								UserSession.setUserName(username);
								UserSession.setPassword(password);
								sessionManager.setStringPref("PREF_KEY_CURRENT_LOG", loginObj.toString());
								// Not trimmed, so "A, B" yields " B", which will not match a menu
								// code.
								String[] mrights = loginDetail.getString("MRIGHTS").split(",");

								//store this menu rights to singleton class
								UserSession.setMemberRights(mrights);
								UserSession.setMenuRights(mrights);

								// Every plain get call below throws JSONException on a missing
								// key. That aborts the rest of the fill and skips the callback.
								UserSession.setBalance(loginDetail.getString("BAL"));
								UserSession.setMemberCode(loginDetail.getString("MEMBERCODE"));
								UserSession.setFirstName(loginDetail.getString("FNAME"));
								UserSession.setLastName(loginDetail.getString("LNAME"));
								UserSession.setBirthDate(loginDetail.getString("BDATE"));
								UserSession.setCommission(loginDetail.getString("COMM"));
								UserSession.setCity(loginDetail.getString("CITY"));
								UserSession.setEmail(loginDetail.getString("EMAIL"));
								UserSession.setPattern(loginDetail.getString("PATTERN"));
								UserSession.setFirm(loginDetail.getString("FIRM"));
								UserSession.setAddress(loginDetail.getString("ADD"));
								UserSession.setMobileNo(loginDetail.getString("MOBNO"));
								UserSession.setSmsPassword(loginDetail.getString("SMSPWD"));
								UserSession.setSmsTo(loginDetail.getString("SMSTO"));
								UserSession.setMemberType(loginDetail.getString("MEMBERTYPE"));
								UserSession.setMemberId(loginDetail.getString("MEMBERID"));
								UserSession.setLoginLogId(loginDetail.getString("LOGINLOGID"));
								UserSession.setSmsPinRequired(loginDetail.getBoolean("SMSPINREQ"));
								UserSession.setCustomerCareNo(loginDetail.getString("CUNO"));
								UserSession.setCustomerCareEmail(loginDetail.getString("CUEMAIL"));
								UserSession.setCustomerCareSite(loginDetail.getString("CUSITE"));
								UserSession.setCustomerCareAddress1(loginDetail.getString("CUADD1"));
								UserSession.setCustomerCareAddress2(loginDetail.getString("CUADD2"));
								UserSession.setCustomerCareAddress3(loginDetail.getString("CUADD3"));
								UserSession.setCustomerCareCity(loginDetail.getString("CUCITY"));
								UserSession.setCustomerCareState(loginDetail.getString("CUSTATE"));
								UserSession.setParentId(loginDetail.getString("PARENTID"));
								UserSession.setParentFirm(loginDetail.getString("PARENTFIRM"));
								UserSession.setRtLevel(loginDetail.getString("RTLEVEL"));
								UserSession.setCwt(loginDetail.getString("CWT"));
								UserSession.setStatusFlag("0");
								UserSession.setCti(loginDetail.getString("CTI"));
								UserSession.setVersion(loginDetail.getString("VER"));
								UserSession.setMobileVersion(loginDetail.getString("MVER"));
								UserSession.setPath(loginDetail.getString("PATH"));
								UserSession.setPgs(loginDetail.getString("PGS"));
								UserSession.setOs(loginDetail.getString("OS"));
								UserSession.setAn(loginDetail.getString("AN"));
								UserSession.setPcn(loginDetail.getString("PCN"));
								UserSession.setStateId(loginDetail.getInt("STID"));
								UserSession.setPc(loginDetail.getString("PC"));
								UserSession.setWalletType(loginDetail.getInt("WT"));
								UserSession.setParentFirm(loginDetail.getString("PARENTFIRM"));
								UserSession.setParentName(loginDetail.getString("PARENTNAME"));
								UserSession.setParentMobile(loginDetail.getString("PARENTMOBILE"));
								UserSession.setChn(loginDetail.getInt("CHN"));
								UserSession.setCcn(loginDetail.getString("CCN"));

								// Absent gives true and a value of 1 gives false. Any other value
								// leaves the earlier setting unchanged.
								if (loginDetail.has("ATS")) {
									if (loginDetail.getInt("ATS") == 1) {
										UserSession.setAts(false);
									}
								} else {
									UserSession.setAts(true);
								}

								if (loginDetail.has("DOS")) {
									UserSession.setDos(loginDetail.getString("DOS"));
								} else {
									UserSession.setDos("");
								}

								// CTCS is read without a presence check, so it is required.
								if (loginDetail.getInt("CTCS") == 1) {
									UserSession.setCtcs(true);
								} else {
									UserSession.setCtcs(false);
								}

								if (loginDetail.has("GLE")) {
									UserSession.setGle(loginDetail.getInt("GLE"));
								} else {
									UserSession.setGle(0);
								}

								if (loginDetail.has("OTP")) {
									UserSession.setOtp(loginDetail.getInt("OTP"));
								} else {
									UserSession.setOtp(0);
								}

								UserSession.setMemberRights(mrights);

								if (loginDetail.has("DEVID")) {
									UserSession.setDeviceId(loginDetail.getString("DEVID"));
								} else {
									UserSession.setDeviceId("");
								}

								// Read from the session, not from this response. A null or
								// non-numeric value throws NumberFormatException into the generic
								// catch.
								GlobalVariables.currentLevel = Integer.parseInt(UserSession.getCurrentLevel());
								GlobalVariables.levelCount = Integer.parseInt(UserSession.getLevelCount());

                                sessionManager.setPref(SessionManage.PREF_KEY_LOGIN_STATE, UserSession.getLoginState());
							}

						// Reached for every status code, but only when parsing did not throw.
						loadHandler.onStatus(UserSession.getStatusCode());

						} catch (NullPointerException npe) {
                            npe.printStackTrace();
                            dismissProgress();
							showAlert(appContext, appContext.getResources().getString(ResStrings.inconvinience), DrawableIds.error);
						} catch (JSONException je) {
                            je.printStackTrace();
                            dismissProgress();
                            showAlert(appContext, appContext.getResources().getString(ResStrings.inconvinience), DrawableIds.error);
						} catch (Exception e) {
                            e.printStackTrace();
                            dismissProgress();
                            showAlert(appContext, appContext.getResources().getString(ResStrings.inconvinience), DrawableIds.error);
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
                    Crashlytics.logException(error);
					dismissProgress();
					showAlert(appContext, getErrorMessage(appContext, errorTitle, error), DrawableIds.error);
				}

			}) {

				@Override
				protected Map<String, String> getParams() {
					Map<String, String> params = new HashMap<String, String>();
					params.put(GlobalVariables.requestKey,responseKey);
					return params;
				}

			};

			// Volley allows one retry and grows the timeout by timeout × multiplier. Example:
			// 10000 ms, then 20000 ms on the retry.
			postRequest.setRetryPolicy(new DefaultRetryPolicy( GlobalVariables.requestTimeoutMs,1,1.0f));
			// Adding request to request queue
			AppController.getInstance().addToRequestQueue(postRequest, "Send_Login");

		} catch (Exception e) {
            // A failure while building the request is only printed, so the progress stays shown.
            e.printStackTrace();
		}
	}
}
