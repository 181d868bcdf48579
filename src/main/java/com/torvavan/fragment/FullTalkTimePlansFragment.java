/*
 * Shows full-talk-time plan items passed in through newInstance and reports the chosen item's
 * amount to the host activity. The list is stored under "listFullTTInfo", read back into plans in
 * onCreateView, and bound by setupListView to a BrowsePlanAdapter along with a click handler that
 * sets the result and finishes. Any exception during setup is printed and shown via messageHelper.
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
 * Lists the full-talk-time plans passed to newInstance; a tap sends the item's amount back as the
 * "amount" extra and closes the activity.
 */
public class FullTalkTimePlansFragment extends Fragment {

    View rootView;
    /**
     * Comes from the "listFullTTInfo" argument; null when the fragment has no arguments.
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
            // While the adapter has no items, emptyText is displayed instead of the list.
            planList.setEmptyView(emptyText);
            planAdapter = new BrowsePlanAdapter(getActivity());
            planList.setAdapter(planAdapter);
            // Fails with ClassCastException unless the stored list is an ArrayList; the catch
            // below then runs and no click listener gets registered.
            planAdapter.setPlans((ArrayList<PlanItem>) plans);

            planList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    AppLogger.log("call", "onItemClick" + "--amount:" + planAdapter.getItem(i).amount);

                    Intent returnIntent = new Intent();
                    // A null amount arrives as the text "null" because of the "" + concatenation.
                    returnIntent.putExtra("amount", "" + planAdapter.getItem(i).amount);
                    // Setting RESULT_OK before finish ensures the amount extra reaches whoever
                    // started the activity.
                    getActivity().setResult(Activity.RESULT_OK, returnIntent);
                    getActivity().finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            messageHelper.showMessage("" + e.getMessage());
        }
    }

    public static FullTalkTimePlansFragment newInstance(List<PlanItem> fullTalkTimeInfo) {
        FullTalkTimePlansFragment fragment = new FullTalkTimePlansFragment();
        Bundle args = new Bundle();
        // This cast can throw ClassCastException directly to the caller, since nothing here
        // catches it.
        args.putSerializable("listFullTTInfo", (Serializable) fullTalkTimeInfo);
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
                plans = (List<PlanItem>) getArguments().getSerializable("listFullTTInfo");
                // With no "listFullTTInfo" entry plans is null; size() throws and the catch
                // bypasses setupListView.
                AppLogger.log("call", "FullTalkTime size:" + plans.size());
            }
            setupListView(rootView);

        } catch (Exception e) {
            e.printStackTrace();

            messageHelper.showMessage("" + e.getMessage());
        }


        return rootView;
    }
}
