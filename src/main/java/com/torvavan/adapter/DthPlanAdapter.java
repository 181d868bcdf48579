/*
 * Shows DTH plans as list rows, each with a name, a description and up to twelve tappable amount
 * cells taken from the plan's comma-separated planDetails string. setPlans copies a new list in
 * and notifies the view. getView splits planDetails and, by the number of pieces, shows one to
 * four LinearLayout containers of three cells each. Tapping a cell calls selectAmount, which drops
 * everything up to the first "Rs" in the cell's text and hands the rest to the owning
 * DthPlansFragment through returnSelectedAmount.
 */
package com.torvavan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavan.R;
import com.torvavan.fragment.DthPlansFragment;
import com.torvavan.gson.resp.PlanInfo;
import com.torvavan.utils.ActivityUtils;

import java.util.ArrayList;

public class DthPlanAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private ArrayList<PlanInfo> plans = new ArrayList<>();
    /**
     * Receives each chosen amount; set once in the constructor and shared by every row's
     * listeners.
     */
    DthPlansFragment fragment;
    public DthPlanAdapter(Activity activity, DthPlansFragment fragment) {
        this.layoutInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fragment = fragment;

    }
    // Passes the text after the "Rs" prefix to the fragment as the chosen amount
    private  void selectAmount(TextView v){
        String value = v.getText().toString().trim();
        // Example: text "Rs 250" has "Rs" at index 0, so the substring starts at 2 and gives "
        // 250", which the trim below turns into "250"; only the first "Rs" counts, and anything
        // before it is discarded.
        value = value.substring(value.indexOf("Rs")+2, value.length());
        fragment.returnSelectedAmount(value.trim());
    }

    /**
     * A null list is ignored and the current rows stay; otherwise the elements are copied into the
     * adapter's own list and the view is told to redraw.
     */
    public void setPlans(ArrayList<PlanInfo> plans) {
        if (plans == null) {
            return;
        }

        try {
            this.plans.clear();
            this.plans.addAll(plans);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        notifyDataSetChanged();
    }

    @Override
    public PlanInfo getItem(int position) {
        return plans.get(position);
    }

    @Override
    public int getCount() {
        return plans.size();
    }

    @Override
    public long getItemId(int position) {
        // IDs are list positions, so they refer to a different plan once setPlans replaces the
        // list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DthPlanViewHolder viewHolder;
        View view;
        // Each newly inflated row looks up its two text views, four containers and twelve cells
        // once and keeps them in the holder, so rebinding a recycled row needs no findViewById
        // calls.
        if (convertView == null) {
            // inflate the layout
            view = layoutInflater.inflate(R.layout.list_item_dth_browse_plan, parent, false);

            viewHolder = new DthPlanViewHolder();
            viewHolder.planName = (TextView) view.findViewById(R.id.tvPlanName);
            viewHolder.planDesc = (TextView) view.findViewById(R.id.tvDesc);
            viewHolder.amountLayout1 = (LinearLayout) view.findViewById(R.id.llAmount1Container);
            viewHolder.amountLayout2 = (LinearLayout) view.findViewById(R.id.llAmount2Container);
            viewHolder.amountLayout3 = (LinearLayout) view.findViewById(R.id.llAmount3Container);
            viewHolder.amountLayout4 = (LinearLayout) view.findViewById(R.id.llAmount4Container);
            viewHolder.amountText1 = (TextView) view.findViewById(R.id.tvAmount1);
            viewHolder.amountText2 = (TextView) view.findViewById(R.id.tvAmount2);
            viewHolder.amountText3 = (TextView) view.findViewById(R.id.tvAmount3);
            viewHolder.amountText4 = (TextView) view.findViewById(R.id.tvAmount4);
            viewHolder.amountText5 = (TextView) view.findViewById(R.id.tvAmount5);
            viewHolder.amountText6 = (TextView) view.findViewById(R.id.tvAmount6);
            viewHolder.amountText7 = (TextView) view.findViewById(R.id.tvAmount7);
            viewHolder.amountText8 = (TextView) view.findViewById(R.id.tvAmount8);
            viewHolder.amountText9 = (TextView) view.findViewById(R.id.tvAmount9);
            viewHolder.amountText10 = (TextView) view.findViewById(R.id.tvAmount10);
            viewHolder.amountText11 = (TextView) view.findViewById(R.id.tvAmount11);
            viewHolder.amountText12 = (TextView) view.findViewById(R.id.tvAmount12);
            view.setTag(viewHolder);
        } else {
            viewHolder = (DthPlanViewHolder) convertView.getTag();
            view = convertView;
        }

        // An exception here aborts binding partway. A recycled row is then left with part of its
        // previous item's text and listeners.
        try {
            // Name and description are trimmed when ActivityUtils.isNotEmpty accepts them and
            // otherwise set to empty text, so a recycled row never keeps the previous plan's name.
            viewHolder.planName.setText(ActivityUtils.isNotEmpty(plans.get(position).planName) ? (plans.get(position).planName.trim()) + "" : "");
            viewHolder.planDesc.setText(ActivityUtils.isNotEmpty(plans.get(position).description) ? (plans.get(position).description.trim()) + "" : "");
            String s = plans.get(position).planDetails;
            // A null planDetails becomes an empty array. split keeps inner empty pieces but drops
            // trailing ones: "100,,200," gives three pieces, the middle one empty. An empty string
            // gives one empty piece, so that plan shows a single blank cell.
            String[] res = s != null ? s.split(",") : new String[0];

            // Every cell starts GONE so a recycled row drops the cells its previous plan showed.
            // Each branch below then makes VISIBLE only the cells it fills, and marks the rest of
            // the last row of three INVISIBLE so those cells still take up their space.
            viewHolder.amountText1.setVisibility(View.GONE);
            viewHolder.amountText2.setVisibility(View.GONE);
            viewHolder.amountText3.setVisibility(View.GONE);
            viewHolder.amountText4.setVisibility(View.GONE);
            viewHolder.amountText5.setVisibility(View.GONE);
            viewHolder.amountText6.setVisibility(View.GONE);
            viewHolder.amountText7.setVisibility(View.GONE);
            viewHolder.amountText8.setVisibility(View.GONE);
            viewHolder.amountText9.setVisibility(View.GONE);
            viewHolder.amountText10.setVisibility(View.GONE);
            viewHolder.amountText11.setVisibility(View.GONE);
            viewHolder.amountText12.setVisibility(View.GONE);

            // More than nine pieces: all four containers and cells 1 to 9 are shown, and the inner
            // cases fill the fourth row. Example: 11 pieces fill cells 10 and 11 and leave cell 12
            // INVISIBLE. With 13 or more pieces no inner case matches, so cells 10 to 12 stay GONE
            // and only the first nine pieces appear.
            if (res.length > 9) {
                viewHolder.amountLayout1.setVisibility(View.VISIBLE);
                viewHolder.amountLayout2.setVisibility(View.VISIBLE);
                viewHolder.amountLayout3.setVisibility(View.VISIBLE);
                viewHolder.amountLayout4.setVisibility(View.VISIBLE);
                viewHolder.amountText1.setVisibility(View.VISIBLE);
                viewHolder.amountText2.setVisibility(View.VISIBLE);
                viewHolder.amountText3.setVisibility(View.VISIBLE);
                viewHolder.amountText4.setVisibility(View.VISIBLE);
                viewHolder.amountText5.setVisibility(View.VISIBLE);
                viewHolder.amountText6.setVisibility(View.VISIBLE);
                viewHolder.amountText7.setVisibility(View.VISIBLE);
                viewHolder.amountText8.setVisibility(View.VISIBLE);
                viewHolder.amountText9.setVisibility(View.VISIBLE);
                viewHolder.amountText1.setText(res[0] + "");
                viewHolder.amountText2.setText(res[1] + "");
                viewHolder.amountText3.setText(res[2] + "");
                viewHolder.amountText4.setText(res[3] + "");
                viewHolder.amountText5.setText(res[4] + "");
                viewHolder.amountText6.setText(res[5] + "");
                viewHolder.amountText7.setText(res[6] + "");
                viewHolder.amountText8.setText(res[7] + "");
                viewHolder.amountText9.setText(res[8] + "");
                if (res.length == 10) {
                    viewHolder.amountText10.setText(res[9] + "");
                    viewHolder.amountText10.setVisibility(View.VISIBLE);
                    viewHolder.amountText11.setVisibility(View.INVISIBLE);
                    viewHolder.amountText12.setVisibility(View.INVISIBLE);

                } else if (res.length == 11) {
                    viewHolder.amountText10.setText(res[9] + "");
                    viewHolder.amountText11.setText(res[10] + "");
                    viewHolder.amountText10.setVisibility(View.VISIBLE);
                    viewHolder.amountText11.setVisibility(View.VISIBLE);
                    viewHolder.amountText12.setVisibility(View.INVISIBLE);

                } else if (res.length == 12) {
                    viewHolder.amountText10.setText(res[9] + "");
                    viewHolder.amountText11.setText(res[10] + "");
                    viewHolder.amountText12.setText(res[11] + "");
                    viewHolder.amountText10.setVisibility(View.VISIBLE);
                    viewHolder.amountText11.setVisibility(View.VISIBLE);
                    viewHolder.amountText12.setVisibility(View.VISIBLE);
                }

            } else if (res.length > 6) {
                viewHolder.amountLayout1.setVisibility(View.VISIBLE);
                viewHolder.amountLayout2.setVisibility(View.VISIBLE);
                viewHolder.amountLayout3.setVisibility(View.VISIBLE);
                viewHolder.amountLayout4.setVisibility(View.GONE);
                viewHolder.amountText1.setVisibility(View.VISIBLE);
                viewHolder.amountText2.setVisibility(View.VISIBLE);
                viewHolder.amountText3.setVisibility(View.VISIBLE);
                viewHolder.amountText4.setVisibility(View.VISIBLE);
                viewHolder.amountText5.setVisibility(View.VISIBLE);
                viewHolder.amountText6.setVisibility(View.VISIBLE);
                viewHolder.amountText1.setText(res[0] + "");
                viewHolder.amountText2.setText(res[1] + "");
                viewHolder.amountText3.setText(res[2] + "");
                viewHolder.amountText4.setText(res[3] + "");
                viewHolder.amountText5.setText(res[4] + "");
                viewHolder.amountText6.setText(res[5] + "");

                if (res.length == 7) {
                    viewHolder.amountText7.setText(res[6] + "");
                    viewHolder.amountText7.setVisibility(View.VISIBLE);
                    viewHolder.amountText8.setVisibility(View.INVISIBLE);
                    viewHolder.amountText9.setVisibility(View.INVISIBLE);
                } else if (res.length == 8) {
                    viewHolder.amountText7.setText(res[6] + "");
                    viewHolder.amountText8.setText(res[7] + "");
                    viewHolder.amountText7.setVisibility(View.VISIBLE);
                    viewHolder.amountText8.setVisibility(View.VISIBLE);
                    viewHolder.amountText9.setVisibility(View.INVISIBLE);
                } else if (res.length == 9) {
                    viewHolder.amountText7.setText(res[6] + "");
                    viewHolder.amountText8.setText(res[7] + "");
                    viewHolder.amountText9.setText(res[8] + "");
                    viewHolder.amountText7.setVisibility(View.VISIBLE);
                    viewHolder.amountText8.setVisibility(View.VISIBLE);
                    viewHolder.amountText9.setVisibility(View.VISIBLE);
                }
            } else if (res.length > 3) {
                viewHolder.amountLayout1.setVisibility(View.VISIBLE);
                viewHolder.amountLayout2.setVisibility(View.VISIBLE);
                viewHolder.amountLayout3.setVisibility(View.GONE);
                viewHolder.amountLayout4.setVisibility(View.GONE);
                viewHolder.amountText1.setVisibility(View.VISIBLE);
                viewHolder.amountText2.setVisibility(View.VISIBLE);
                viewHolder.amountText3.setVisibility(View.VISIBLE);
                viewHolder.amountText1.setText(res[0] + "");
                viewHolder.amountText2.setText(res[1] + "");
                viewHolder.amountText3.setText(res[2] + "");
                if (res.length == 4) {
                    viewHolder.amountText4.setText(res[3] + "");
                    viewHolder.amountText4.setVisibility(View.VISIBLE);
                    viewHolder.amountText5.setVisibility(View.INVISIBLE);
                    viewHolder.amountText6.setVisibility(View.INVISIBLE);
                } else if (res.length == 5) {
                    viewHolder.amountText4.setText(res[3] + "");
                    viewHolder.amountText5.setText(res[4] + "");
                    viewHolder.amountText4.setVisibility(View.VISIBLE);
                    viewHolder.amountText5.setVisibility(View.VISIBLE);
                    viewHolder.amountText6.setVisibility(View.INVISIBLE);
                } else if (res.length == 6) {
                    viewHolder.amountText4.setText(res[3] + "");
                    viewHolder.amountText5.setText(res[4] + "");
                    viewHolder.amountText6.setText(res[5] + "");
                    viewHolder.amountText4.setVisibility(View.VISIBLE);
                    viewHolder.amountText5.setVisibility(View.VISIBLE);
                    viewHolder.amountText6.setVisibility(View.VISIBLE);
                }
            } else {
                // Zero to three pieces: only the first container is shown. For an empty array,
                // from a null planDetails, no inner case matches, so all three cells in it stay
                // GONE.
                viewHolder.amountLayout1.setVisibility(View.VISIBLE);
                viewHolder.amountLayout2.setVisibility(View.GONE);
                viewHolder.amountLayout3.setVisibility(View.GONE);
                viewHolder.amountLayout4.setVisibility(View.GONE);
                if (res.length == 1) {
                    viewHolder.amountText1.setText(res[0] + "");
                    viewHolder.amountText1.setVisibility(View.VISIBLE);
                    viewHolder.amountText2.setVisibility(View.INVISIBLE);
                    viewHolder.amountText3.setVisibility(View.INVISIBLE);
                } else if (res.length == 2) {
                    viewHolder.amountText1.setText(res[0] + "");
                    viewHolder.amountText2.setText(res[1] + "");
                    viewHolder.amountText1.setVisibility(View.VISIBLE);
                    viewHolder.amountText2.setVisibility(View.VISIBLE);
                    viewHolder.amountText3.setVisibility(View.INVISIBLE);
                } else if (res.length == 3) {
                    viewHolder.amountText1.setText(res[0] + "");
                    viewHolder.amountText2.setText(res[1] + "");
                    viewHolder.amountText3.setText(res[2] + "");
                    viewHolder.amountText1.setVisibility(View.VISIBLE);
                    viewHolder.amountText2.setVisibility(View.VISIBLE);
                    viewHolder.amountText3.setVisibility(View.VISIBLE);
                }

            }

            // Listeners are set again on every bind, replacing those of a recycled row. Each one
            // reads its cell's text when tapped, not when bound, so the fragment receives whatever
            // text the cell shows at that moment.
            viewHolder.amountText1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAmount(viewHolder.amountText1);
                }
            });
            viewHolder.amountText2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAmount(viewHolder.amountText2);
                }
            });
            viewHolder.amountText3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAmount(viewHolder.amountText3);
                }
            });
            viewHolder.amountText4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAmount(viewHolder.amountText4);
                }
            });
            viewHolder.amountText5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAmount(viewHolder.amountText5);
                }
            });
            viewHolder.amountText6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAmount(viewHolder.amountText6);
                }
            });
            viewHolder.amountText7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAmount(viewHolder.amountText7);
                }
            });
            viewHolder.amountText8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAmount(viewHolder.amountText8);
                }
            });
            viewHolder.amountText9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAmount(viewHolder.amountText9);
                }
            });
            viewHolder.amountText10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAmount(viewHolder.amountText10);
                }
            });
            viewHolder.amountText11.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAmount(viewHolder.amountText11);
                }
            });
            viewHolder.amountText12.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAmount(viewHolder.amountText12);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return view;
    }

    /**
     * Per-row cache of looked-up views, created once per inflated row and stored as its tag;
     * getView treats amountLayout1 to amountLayout4 as holding cells 1 to 3, 4 to 6, 7 to 9 and 10
     * to 12.
     */
    public class DthPlanViewHolder {
        TextView planName, planDesc;
        LinearLayout amountLayout1, amountLayout2, amountLayout3, amountLayout4;
        TextView amountText1, amountText2, amountText3, amountText4, amountText5, amountText6, amountText7, amountText8,
                amountText9, amountText10, amountText11, amountText12;
    }
}
