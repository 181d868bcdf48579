/*
 * Presents plan items received through newInstance as a list and reports the tapped item's amount
 * to the hosting activity. The items pass from newInstance via the fragment arguments into plans
 * in onCreateView; setupListView then gives them to a BrowsePlanAdapter and attaches the click
 * handler that sets the result and finishes. Exceptions in either step are printed and displayed
 * through messageHelper.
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
 * Shows the plans passed to newInstance under "listFRCInfo" and returns the tapped item's amount
 * as the "amount" extra.
 */
public class FrcPlansFragment extends Fragment {

    View rootView;
    /**
     * Read from "listFRCInfo"; left null when no arguments exist.
     */
    List<PlanItem> plans;
    BrowsePlanAdapter planAdapter;
    DialogHelper messageHelper;
    ListView planList;
    TextView emptyText;

    private void setupListView(View rootView) {
        try {
            // ActivityUtils.setLightStatusBar is called only on API 26 (Android 8.0) and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ActivityUtils.setLightStatusBar(getActivity());
            }
            planList = rootView.findViewById(IdRes.lvBrowsePlan);
            emptyText = rootView.findViewById(android.R.id.empty);
            planList.setEmptyView(emptyText);
            planAdapter = new BrowsePlanAdapter(getActivity());
            planList.setAdapter(planAdapter);
            // A runtime list that is not an ArrayList throws here; the catch then runs and the
            // click listener below is never set.
            planAdapter.setPlans((ArrayList<PlanItem>) plans);

            planList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    AppLogger.log("call", "onItemClick" + "--amount:" + planAdapter.getItem(i).amount);

                    Intent returnIntent = new Intent();
                    // The caller reads "amount"; a null amount is sent as the text "null".
                    returnIntent.putExtra("amount", "" + planAdapter.getItem(i).amount);
                    // The result is set before finish, so the caller gets RESULT_OK with the
                    // amount.
                    getActivity().setResult(Activity.RESULT_OK, returnIntent);
                    getActivity().finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            messageHelper.showMessage("" + e.getMessage());
        }
    }

    public static FrcPlansFragment newInstance(List<PlanItem> frcInfo) {
        FrcPlansFragment fragment = new FrcPlansFragment();
        Bundle args = new Bundle();
        // Because this cast is outside a try, a non-Serializable List fails newInstance with
        // ClassCastException.
        args.putSerializable("listFRCInfo", (Serializable) frcInfo);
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
                plans = (List<PlanItem>) getArguments().getSerializable("listFRCInfo");
                // When the key is missing plans is null, so size() throws and the catch skips
                // setupListView.
                AppLogger.log("call", "listFRCInfo size:" + plans.size());
            }
            setupListView(rootView);

        } catch (Exception e) {
            e.printStackTrace();

            messageHelper.showMessage("" + e.getMessage());
        }


        return rootView;
    }
}
