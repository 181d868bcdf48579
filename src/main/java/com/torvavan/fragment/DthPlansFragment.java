/*
 * Fetches DTH plans from the recharge API and lists them, returning a chosen amount to the host
 * activity. onCreateView reads five query strings from the arguments, registers apiCallback on a
 * new RechargeApiClient, builds the list via setupListView, and only then calls browsePlans. A
 * successful REQUEST_BROWSE_PLANS response reaches parseDthPlans, which fills the DthPlanAdapter
 * or puts the server's status message into the empty view. returnSelectedAmount is the public path
 * for sending an amount back and finishing the activity.
 */
package com.torvavan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.torvavan.IdRes;
import com.torvavan.R;
import com.torvavan.adapter.DthPlanAdapter;
import com.torvavan.apicall.RechargeApiClient;
import com.torvavan.gson.resp.PlanListResponse;
import com.torvavan.utils.ActivityUtils;
import com.torvavan.utils.AppConstants;
import com.torvavan.utils.AppLogger;
import com.torvavan.utils.DialogHelper;

import java.util.ArrayList;

public class DthPlansFragment extends Fragment {

    View rootView;
    DthPlanAdapter planAdapter;
    DialogHelper messageHelper;
    ListView planList;
    TextView emptyText;
    /**
     * Query values copied from the arguments in onCreateView and passed unchanged to browsePlans;
     * they stay null without arguments.
     */
    String operatorName, circleName, mobileNo, browseCategoryCode;
    String planType;
    RechargeApiClient apiClient;

    /**
     * Runs on each successful browse-plans response and writes to planAdapter and emptyText, which
     * setupListView creates before the request is sent.
     */
    private void parseDthPlans(String response) {
        try {
            // The result field holds a JSON array serialized as a string
            org.json.JSONObject mainResp = new org.json.JSONObject(response.toString());
            // getString throws JSONException if the key is absent, which the catch turns into a
            // dialog message.
            String browseResponses = mainResp.getString("Browse_Recharge_Plan_V2Result");
            AppLogger.log("onSuccess browse DTH plans resp:", "-" + browseResponses.toString());
            org.json.JSONArray respData = new org.json.JSONArray(browseResponses.toString());

            // Only the first array element is read; an empty array makes get(0) throw, and that is
            // reported through messageHelper.
            PlanListResponse dthResp = new Gson().fromJson(respData.get(0).toString(), PlanListResponse.class);
            // The comparison ignores case, so any capitalization of AppConstants.SUCCESS_STATUS
            // counts as success.
            if (dthResp != null && dthResp.status.equalsIgnoreCase(AppConstants.SUCCESS_STATUS)) {
                // An empty plan list leaves the adapter untouched, so the empty view keeps its
                // current text.
                if (dthResp.plans.size() > 0) {
                    planAdapter.setPlans((ArrayList) dthResp.plans);
                }
            } else {

                // On a non-success status the server's message replaces the empty view's text, so
                // the user sees why no plans appear.
                emptyText.setText("" + dthResp.statusMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();

            messageHelper.showMessage("" + e.getMessage());
        }
    }

    private void setupListView(View rootView) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ActivityUtils.setLightStatusBar(getActivity());
            }
            planList = rootView.findViewById(IdRes.lvBrowsePlan);
            emptyText = rootView.findViewById(android.R.id.empty);
            planList.setEmptyView(emptyText);
            // This adapter is given the fragment itself as well as the context; its rows come
            // later from parseDthPlans, and no item click listener is set on the ListView here.
            planAdapter = new DthPlanAdapter(getActivity(), this);
            planList.setAdapter(planAdapter);
        } catch (Exception e) {
            e.printStackTrace();

            messageHelper.showMessage("" + e.getMessage());
        }
    }

    public static DthPlansFragment newInstance(String operatorName, String circleName, String mobileNo, String categoryCode, String planType) {
        DthPlansFragment fragment = new DthPlansFragment();
        Bundle args = new Bundle();
        args.putString("operatorName", operatorName);
        args.putString("circleName", circleName);
        args.putString("mobileNo", mobileNo);
        // Stored under "browseCategoryCode", the key onCreateView reads, not under the parameter's
        // own name.
        args.putString("browseCategoryCode", categoryCode);
        args.putString("planType", planType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Puts the amount in the "amount" extra with RESULT_OK and finishes the activity; a null
     * amount arrives as the text "null".
     */
    public void returnSelectedAmount(String amount) {
        try {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("amount", "" + amount);
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            getActivity().finish();
        } catch (Exception e) {
            // Reached, for example, when the fragment is detached and getActivity() returns null.
            e.printStackTrace();

            messageHelper.showMessage("" + e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recharge_browse_plan, container, false);
        messageHelper = new DialogHelper(getActivity());

        try {
            apiClient = new RechargeApiClient(getActivity());
            // The listener is registered before browsePlans is called so the response has a
            // callback to reach.
            apiClient.setListener(apiCallback);

            if (getArguments() != null) {
                operatorName = getArguments().getString("operatorName");
                circleName = getArguments().getString("circleName");
                mobileNo = getArguments().getString("mobileNo");
                planType = getArguments().getString("planType");

                browseCategoryCode = getArguments().getString("browseCategoryCode");
            }
            // The list views must exist before the request, since parseDthPlans writes to
            // planAdapter and emptyText.
            setupListView(rootView);
            apiClient.browsePlans(AppConstants.REQUEST_BROWSE_PLANS,
                    operatorName, circleName, mobileNo, browseCategoryCode, planType);
        } catch (Exception e) {
            // Errors in this block are only printed; no dialog is shown.
            e.printStackTrace();

        }

        return rootView;
    }

    /**
     * Initialized when the fragment object is constructed, so it already exists when onCreateView
     * passes it to setListener.
     */
    public RechargeApiClient.ResponseCallback apiCallback = new RechargeApiClient.ResponseCallback() {
        @Override
        public void onSuccess(int requestId, int statusCode, String response) {
            // Responses for any other request id are ignored.
            if (requestId == AppConstants.REQUEST_BROWSE_PLANS) {
                parseDthPlans(response);
            }
        }

        @Override
        public void onFailure(int requestId, int statusCode, String response) {

        }
    };
}
