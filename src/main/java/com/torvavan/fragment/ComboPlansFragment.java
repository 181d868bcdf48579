/*
 * Binds a list of combo plan items to a ListView and, on a tap, returns that item's amount to the
 * hosting activity and closes it. The list travels from newInstance through the "listComboInfo"
 * argument into plans, which setupListView hands to a BrowsePlanAdapter before registering the
 * click handler. Failures in either setup step are logged and shown as a dialog message.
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
 * Lists the combo plans passed to newInstance; tapping one returns its amount to the calling
 * activity as the "amount" extra.
 */
public class ComboPlansFragment extends Fragment {

    View rootView;
    /**
     * Holds the list read from "listComboInfo"; null if arguments were never set.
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
            // The ListView shows emptyText in place of rows whenever the adapter reports no items.
            planList.setEmptyView(emptyText);
            planAdapter = new BrowsePlanAdapter(getActivity());
            planList.setAdapter(planAdapter);
            // The list must be an ArrayList at runtime; otherwise the ClassCastException is caught
            // below and no item click listener is registered.
            planAdapter.setPlans((ArrayList<PlanItem>) plans);

            planList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    AppLogger.log("call", "onItemClick" + "--amount:" + planAdapter.getItem(i).amount);

                    Intent returnIntent = new Intent();
                    // "" + makes a null amount arrive as the text "null".
                    returnIntent.putExtra("amount", "" + planAdapter.getItem(i).amount);
                    // Setting the result first and then finishing is what delivers the amount to
                    // the activity's caller.
                    getActivity().setResult(Activity.RESULT_OK, returnIntent);
                    getActivity().finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            messageHelper.showMessage("" + e.getMessage());
        }
    }

    public static ComboPlansFragment newInstance(List<PlanItem> comboInfo) {
        ComboPlansFragment fragment = new ComboPlansFragment();
        Bundle args = new Bundle();
        // Not wrapped in a try, so passing a non-Serializable List throws ClassCastException to
        // the caller.
        args.putSerializable("listComboInfo", (Serializable) comboInfo);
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
                plans = (List<PlanItem>) getArguments().getSerializable("listComboInfo");
                // If "listComboInfo" is absent, plans is null, size() throws, and setupListView is
                // never reached.
                AppLogger.log("call", "listComboInfo size:" + plans.size());
            }
            setupListView(rootView);

        } catch (Exception e) {
            e.printStackTrace();

            messageHelper.showMessage("" + e.getMessage());
        }


        return rootView;
    }
}
