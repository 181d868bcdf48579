/*
 * Displays a list of plan items supplied through newInstance and sends the tapped plan's amount
 * back to the host activity. newInstance packs the list into the fragment arguments, onCreateView
 * unpacks it into plans, and setupListView binds it to a BrowsePlanAdapter and registers the tap
 * handler. Setup errors are printed and shown through messageHelper instead of propagating.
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
 * Shows the plans passed to newInstance and hands the tapped plan's amount back to the calling
 * activity as the "amount" extra.
 */
public class Browse3G4GPlansFragment extends Fragment {

    View rootView;
    /**
     * Set from the "list3G4GInfo" argument in onCreateView; stays null when the fragment was
     * created without arguments.
     */
    List<PlanItem> plans;
    BrowsePlanAdapter planAdapter;
    /**
     * Built in onCreateView before setupListView runs, so the catch blocks in both methods can use
     * it.
     */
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
            planList.setEmptyView(emptyText);
            planAdapter = new BrowsePlanAdapter(getActivity());
            planList.setAdapter(planAdapter);
            // Requires the deserialized list to be an ArrayList; a failed cast jumps to the catch
            // below before the click listener is attached, so taps then do nothing.
            planAdapter.setPlans((ArrayList<PlanItem>) plans);

            planList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    AppLogger.log("call", "onItemClick" + "--amount:" + planAdapter.getItem(i).amount);

                    Intent returnIntent = new Intent();
                    // The caller reads this under the key "amount"; "" + turns a null amount into
                    // the text "null".
                    returnIntent.putExtra("amount", "" + planAdapter.getItem(i).amount);
                    // setResult comes before finish so the caller receives RESULT_OK together with
                    // the amount.
                    getActivity().setResult(Activity.RESULT_OK, returnIntent);
                    getActivity().finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            messageHelper.showMessage("" + e.getMessage());
        }
    }

    public static Browse3G4GPlansFragment newInstance(List<PlanItem> list3G4GInfo) {
        Browse3G4GPlansFragment fragment = new Browse3G4GPlansFragment();
        Bundle args = new Bundle();
        // The cast runs outside any try, so a List that is not Serializable makes newInstance
        // throw ClassCastException.
        args.putSerializable("list3G4GInfo", (Serializable) list3G4GInfo);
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
                plans = (List<PlanItem>) getArguments().getSerializable("list3G4GInfo");
                // A missing key leaves plans null and size() throws; the catch then skips
                // setupListView entirely.
                AppLogger.log("call", "list3G4GInfo size:" + plans.size());
            }
            setupListView(rootView);

        } catch (Exception e) {
            e.printStackTrace();

            messageHelper.showMessage("" + e.getMessage());
        }


        return rootView;
    }
}
