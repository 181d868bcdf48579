/*
 * Shows SMS plan items supplied to newInstance as a list and hands the tapped item's amount back
 * to the host activity. The list goes into the arguments under "listSMSInfo", comes back into
 * plans in onCreateView, and setupListView binds it to a BrowsePlanAdapter and registers the tap
 * handler. Exceptions are printed and displayed through messageHelper.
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
 * Lists the SMS plans given to newInstance; tapping one returns its amount as the "amount" extra
 * and finishes the activity.
 */
public class SmsPlansFragment extends Fragment {

    View rootView;
    /**
     * Taken from the "listSMSInfo" argument; null if the fragment has no arguments.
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
            // emptyText takes the list's place whenever the adapter holds no items.
            planList.setEmptyView(emptyText);
            planAdapter = new BrowsePlanAdapter(getActivity());
            planList.setAdapter(planAdapter);
            // Needs an ArrayList at runtime; a failed cast goes to the catch below, and the click
            // listener is then never set.
            planAdapter.setPlans((ArrayList<PlanItem>) plans);

            planList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    AppLogger.log("call", "onItemClick" + "--amount:" + planAdapter.getItem(i).amount);

                    Intent returnIntent = new Intent();
                    // "" + turns a null amount into the text "null".
                    returnIntent.putExtra("amount", "" + planAdapter.getItem(i).amount);
                    // The result is set before finish so the caller sees RESULT_OK with the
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

    public static SmsPlansFragment newInstance(List<PlanItem> smsInfo) {
        SmsPlansFragment fragment = new SmsPlansFragment();
        Bundle args = new Bundle();
        // Because this cast is not in a try, a non-Serializable List makes newInstance throw
        // ClassCastException.
        args.putSerializable("listSMSInfo", (Serializable) smsInfo);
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
                plans = (List<PlanItem>) getArguments().getSerializable("listSMSInfo");
                // A missing "listSMSInfo" entry leaves plans null; size() throws and setupListView
                // is skipped by the catch.
                AppLogger.log("call", "listSMSInfo size:" + plans.size());
            }
            setupListView(rootView);

        } catch (Exception e) {
            e.printStackTrace();

            messageHelper.showMessage("" + e.getMessage());
        }


        return rootView;
    }
}
