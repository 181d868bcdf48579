/*
 * Lists roaming plan items handed to newInstance and returns the tapped one's amount to the host
 * activity. newInstance saves the list under "listRoamingInfo"; onCreateView restores it into
 * plans and calls setupListView, which connects a BrowsePlanAdapter and the click handler. Errors
 * in setup are printed and reported through messageHelper rather than rethrown.
 */
package com.torvavan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torvavan.IdRes;
import com.torvavan.R;
import com.torvavan.adapter.BrowsePlanAdapter;
import com.torvavan.gson.resp.PlanItem;
import com.torvavan.utils.ActivityUtils;
import com.torvavan.utils.AppLogger;
import com.torvavan.utils.DialogHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the roaming plans given to newInstance; the tapped item's amount goes back to the calling
 * activity as "amount".
 */
public class RoamingPlansFragment extends Fragment {

    View rootView;
    /**
     * Restored from "listRoamingInfo" in onCreateView; stays null when there are no arguments.
     */
    List<PlanItem> plans;
    BrowsePlanAdapter planAdapter;
    DialogHelper messageHelper;
    ListView planList;
    TextView emptyText;

    private void setupListView(View rootView) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ActivityUtils.setLightStatusBar(getActivity());
            }
            planList = rootView.findViewById(IdRes.lvBrowsePlan);
            emptyText = rootView.findViewById(android.R.id.empty);
            // The ListView switches to emptyText whenever the adapter has no items.
            planList.setEmptyView(emptyText);
            planAdapter = new BrowsePlanAdapter(getActivity());
            planList.setAdapter(planAdapter);
            // An argument list that is not an ArrayList throws here, sending control to the catch
            // before the click listener is attached.
            planAdapter.setPlans((ArrayList<PlanItem>) plans);

            planList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    AppLogger.log("call", "onItemClick" + "--amount:" + planAdapter.getItem(i).amount);

                    Intent returnIntent = new Intent();
                    // A null amount is sent as the text "null" due to the "" + concatenation.
                    returnIntent.putExtra("amount", "" + planAdapter.getItem(i).amount);
                    // Setting the result before finishing is required for the caller to receive
                    // RESULT_OK and the amount.
                    getActivity().setResult(Activity.RESULT_OK, returnIntent);
                    getActivity().finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            messageHelper.showMessage("" + e.getMessage());
        }
    }

    public static RoamingPlansFragment newInstance(List<PlanItem> roamingInfo) {
        RoamingPlansFragment fragment = new RoamingPlansFragment();
        Bundle args = new Bundle();
        // No try surrounds this cast, so a non-Serializable List raises ClassCastException from
        // newInstance.
        args.putSerializable("listRoamingInfo", (Serializable) roamingInfo);
        fragment.setArguments(args);
        return fragment;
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
            if (getArguments() != null) {
                plans = (List<PlanItem>) getArguments().getSerializable("listRoamingInfo");
                // If the argument is missing, plans is null and size() throws, so setupListView
                // never runs.
                AppLogger.log("call", "listRoamingInfo size:" + plans.size());
            }
            setupListView(rootView);

        } catch (Exception e) {
            e.printStackTrace();

            messageHelper.showMessage("" + e.getMessage());
        }


        return rootView;
    }
}
