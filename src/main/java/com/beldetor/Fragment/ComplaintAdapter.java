/*
 * Shows each MenuItem2 as one listview_item_row row with its title and icon. A tap chooses the
 * next screen by comparing the row's title with fixed string resources. It then starts that
 * activity, applies the slide-in animation and finishes the host. The context therefore has to be
 * an Activity, because every matching branch casts it to one.
 */
package com.beldetor.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beldetor.BankDetailsActivity;
import com.beldetor.Beans.MenuItem2;
import com.beldetor.ComplaintRegister;
import com.beldetor.ComplaintStatus;
import com.beldetor.IciciComplain;
import com.beldetor.R;

import java.util.ArrayList;

class ComplaintAdapter extends RecyclerView.Adapter<ComplaintAdapter.ComplaintViewHolder> {

        private Context context;
        private ArrayList<MenuItem2> items;

        /**
         * Stores the caller's list by reference rather than as a copy, so getItemCount and
         * onBindViewHolder see any later changes to it.
         */
        ComplaintAdapter(Context context, ArrayList<MenuItem2> items) {
                this.context = context;
                this.items = items;
            }

        /**
         * Looks up the icon and title views once per inflated row, so rebinding a recycled row
         * does not search the view tree again.
         */
        static class ComplaintViewHolder extends RecyclerView.ViewHolder {
                TextView title;
                ImageView icon;
                View rowView;


                ComplaintViewHolder(View view) {
                        super(view);
                        icon = view.findViewById(R.id.imgIcon);
                        title = view.findViewById(R.id.txtTitle);
                        rowView = view;
                    }
            }

        @Override
        public ComplaintViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Passing the parent with attachToRoot false gives the row the parent's layout
                // params, while leaving the attaching to RecyclerView.
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.listview_item_row, parent, false);
                return new ComplaintViewHolder(view);
            }

        @Override
        public void onBindViewHolder(ComplaintViewHolder holder, int position) {
                MenuItem2 item = items.get(position);
                holder.title.setText(item.getTitle());
                holder.icon.setImageResource(item.getIconRes());

                // A new listener is set on every bind and replaces the one left from the row's
                // previous item.
                holder.rowView.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View v) {
                                // Uses the holder's position at tap time rather than the bind-time
                                // position, so a row that has moved since binding still opens its
                                // own item.
                                String title = items.get(holder.getAdapterPosition()).getTitle();


                                // Matches on the displayed text, so a row opens a screen only if
                                // its title equals one of these resource strings exactly. A title
                                // that matches none of them does nothing.
                                if (title.equals(context.getResources().getString(R.string.txt_complaint))) {
                                        Intent intent = new Intent(context, ComplaintRegister.class);
                                        ((Activity) context).startActivity(intent);
                                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                        ((Activity) context).finish();
                                    }
                                if (title.equals(context.getResources().getString(R.string.txt_complaint_status))) {
                                        Intent intent = new Intent(context, ComplaintStatus.class);
                                        ((Activity) context).startActivity(intent);
                                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                        ((Activity) context).finish();
                                    }
                                // The two checks above are separate ifs; only this one is joined
                                // by else to the add-money check. Each matching branch starts its
                                // screen, applies the same animation and finishes the host.
                                if (title.equals(context.getResources().getString(R.string.bankdetails))) {
                                        Intent intent = new Intent(context, BankDetailsActivity.class);
                                        ((Activity) context).startActivity(intent);
                                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                        ((Activity) context).finish();
                                    } else if (title.equals(context.getResources().getString(R.string.addmoneycomplain))) {
                                        Intent intent = new Intent(context, IciciComplain.class);
                                        // Starts the activity through the context directly, but
                                        // the casts on the next lines still require that context
                                        // to be an Activity.
                                        context.startActivity(intent);
                                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                        ((Activity) context).finish();
                                    }


                            }
                    });
            }

        @Override
        public int getItemCount() {
                // Reports the list's size at call time, so the row count follows any changes made
                // to the shared list.
                return items.size();
            }
    }
