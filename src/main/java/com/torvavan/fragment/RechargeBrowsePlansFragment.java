/*
 * Shows a list of recharge plans passed in through the fragment arguments under "list2GInfo", with
 * an empty view when there are none. Tapping a plan returns that plan's amount as a RESULT_OK
 * "amount" extra and finishes the host activity. "amount" is the key MobileRechargeFragment reads
 * in onActivityResult.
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

public class RechargeBrowsePlansFragment extends Fragment {
    View rootView;
    DialogHelper messageHelper;

    TextView emptyView;
    ListView planList;
    BrowsePlanAdapter planAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recharge_browse_plan, container, false);
        messageHelper = new DialogHelper(getActivity());
        try {
            if (getArguments() != null) {
                // With no arguments, planItems stays null, and bindViews still hands that null to
                // the adapter.
                planItems = (List<PlanItem>) getArguments().getSerializable("list2GInfo");
                AppLogger.log("call", "list2GInfo size:" + planItems.size());
            }
            bindViews(rootView);
        } catch (Exception e) {
            e.printStackTrace();
            messageHelper.showError("" + e.getMessage());
        }
        return rootView;
    }

    private void bindViews(View root) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ActivityUtils.setLightStatusBar(getActivity());
            }
            planList = (ListView) root.findViewById(IdRes.lvBrowsePlan);
            emptyView = (TextView) root.findViewById(android.R.id.empty);
            // The ListView shows emptyView whenever the adapter reports no items.
            planList.setEmptyView(emptyView);
            planAdapter = new BrowsePlanAdapter(getActivity());
            planList.setAdapter(planAdapter);
            planAdapter.setPlans((ArrayList) planItems);

            planList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The amount returned is the item's amount field, sent as a string under
                    // "amount".
                    AppLogger.log("call", "onItemClick--amount:" + planAdapter.getItem(i).amount);

                    Intent intent = new Intent();
                    intent.putExtra("amount", "" + planAdapter.getItem(i).amount);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            messageHelper.showError("" + e.getMessage());
        }
    }

    List<PlanItem> planItems;

    /**
     * The list is stored with a Serializable cast, so a List implementation that is not
     * Serializable throws ClassCastException here.
     */
    public static RechargeBrowsePlansFragment newInstance(List<PlanItem> planList) {
        RechargeBrowsePlansFragment fragment = new RechargeBrowsePlansFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("list2GInfo", (Serializable) planList);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
