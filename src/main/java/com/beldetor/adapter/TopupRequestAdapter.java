/*
 * Feeds an ExpandableListView with topup summaries as groups and their detail lists as children.
 * Each group shows its amount and reference; each detail shows its fields, with buttons to confirm
 * a topup or fetch a receipt. The list, context and last clicked positions are static, so every
 * instance, including one made with the no-argument constructor, works on the data of the latest
 * two-argument construction. A button click stores its group and child index in the static
 * positions; removeSelectedGroup later removes the group at the stored position and asks
 * TopupRequestList to refresh.
 */
package com.beldetor.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.norvalia.AsyncLib.ReceiptActivity;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.BeansLib.TopupSummary;
import com.norvalia.InterfaceLib.FileListener;
import com.beldetor.BaseActivity;
import com.beldetor.R;
import com.beldetor.TopupConfirmDialog;
import com.beldetor.TopupRequestList;

import java.io.File;
import java.util.ArrayList;

/**************************************************************************************************
 * Binds topup request data to the group layouts; the details of a request are shown as its
 * children when the group is expanded. The data and the selected positions are kept static.
 **************************************************************************************************/

public class TopupRequestAdapter extends BaseExpandableListAdapter  {
    /**
     * Static, so a new two-argument instance replaces the list and context seen by all other
     * instances.
     */
    static ArrayList<TopupSummary> groups;
    static Context context;
    /**
     * Set only by the button clicks; removeSelectedGroup relies on them, so it must follow a
     * click.
     */
    static int groupPosition;
    static int childPosition;
    /**
     * Per instance and rewritten by each getChildView call and each click, so it holds the last
     * detail bound or clicked, not a fixed row.
     */
    com.norvalia.BeansLib.TopupDetail selectedChild;

    /**
     * Sets nothing, so the instance uses whatever list and context the last two-argument
     * constructor stored.
     */
    public TopupRequestAdapter() {
    }

    public void removeSelectedGroup() {
        // Removes by the index of the last clicked group. ArrayList shifts the later groups down,
        // and since ids are positions, they follow that shift.
        groups.remove(groupPosition);
        TopupRequestList.refreshList();
    }

    // Constructor
    public TopupRequestAdapter(Context context, ArrayList<TopupSummary> groups) {
    TopupRequestAdapter.context = context;
    TopupRequestAdapter.groups = groups;
    BaseActivity baseActivity = new BaseActivity();


    }
    // returns the child at the given positions
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Throws IndexOutOfBoundsException if either index is outside the group list or that
        // group's detail list.
        return groups.get(groupPosition).getDetailList().get(childPosition);
    }

    //Create child view & return it
    @Override
    public View getChildView(final int groupIndex, final int childIndex, boolean isLastChild, View convertView, ViewGroup parent) {
        selectedChild = (com.norvalia.BeansLib.TopupDetail) getChild(groupIndex, childIndex);
       // A recycled row is reused, but its widgets are looked up again on every bind because the
       // holder is not stored on the row.
       if(convertView == null)
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.trl_child_item, parent, false);
        ChildViewHolder holder = new ChildViewHolder();
        holder.oidView = (TextView)convertView.findViewById(R.id.trl_oid);
        holder.amountView = (TextView)convertView.findViewById(R.id.trl_amount);
        holder.mcodeView = (TextView)convertView.findViewById(R.id.trl_mcode);
        holder.topupView = (TextView)convertView.findViewById(R.id.trl_topup);
        holder.bankValueView = (TextView)convertView.findViewById(R.id.trl_bankValue);
        holder.pmodeView = (TextView)convertView.findViewById(R.id.trl_pmode);
        holder.discPerView =(TextView) convertView.findViewById(R.id.trl_discper);
        holder.discRsView = (TextView)convertView.findViewById(R.id.trl_discrs);
        holder.dateView = (TextView)convertView.findViewById(R.id.trl_date);
        holder.topupButton = (Button)convertView.findViewById(R.id.btntopup);
        holder.walletView = (TextView)convertView.findViewById(R.id.trl_wallet);
        holder.refNoView = (TextView)convertView.findViewById(R.id.trl_refno);
        holder.receiptButton = (Button) convertView.findViewById(R.id.download_receipt);

        holder.oidView.setText(selectedChild.getOperatorValue());
        holder.amountView.setText(selectedChild.getNumberValue());
        holder.mcodeView.setText(selectedChild.getDateValue());
        holder.topupView.setText(selectedChild.getFieldKeyA());
        holder.bankValueView.setText(selectedChild.getFieldValueB());
        holder.pmodeView.setText(selectedChild.getFieldValueC());
        holder.refNoView.setText(selectedChild.getRefNo());
        // Discount fields get fixed decorations, so a value "2.5" shows as "2.5%" and "10" as "Rs.
        // 10".
        holder.discPerView.setText(selectedChild.getFieldValueD()+"%");
        holder.discRsView.setText("Rs. "+selectedChild.getFieldValueE());
        holder.dateView.setText(selectedChild.getFieldValueF());
        holder.walletView.setText(selectedChild.getStatusValue());

        // A file value of 0 hides the receipt button and any other value shows it. Both branches
        // set visibility, so a recycled row does not keep the last row's state.
        if (selectedChild.getFile()== 0){
            holder.receiptButton.setVisibility(View.GONE);
        }
        else {
            holder.receiptButton.setVisibility(View.VISIBLE);
        }
        holder.topupButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // groupIndex and childIndex are captured finals, so the stored positions belong to
                // this row even after other rows are bound.
                groupPosition =groupIndex;
                childPosition =childIndex;
                selectedChild = (com.norvalia.BeansLib.TopupDetail) getChild(groupPosition, childPosition);
                // context is cast to Activity for its fragment manager, so it must be an Activity.
                FragmentManager ft = ((Activity) context).getFragmentManager();
                TopupConfirmDialog confirmDialog = new TopupConfirmDialog(context,selectedChild.getFieldKeyA(),selectedChild.getOperatorValue(),selectedChild.getRemarksValue());
                confirmDialog.show(ft, "dialog");

            }
        });
        holder.receiptButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try {
                    groupPosition = groupIndex;
                    childPosition = childIndex;
                    selectedChild = (com.norvalia.BeansLib.TopupDetail) getChild(groupPosition, childPosition);

                    // Without a network connection, no receipt is requested and a checkinternet
                    // alert is shown instead.
                    if (BasePage.isNetworkConnected(context)) {

                        new ReceiptActivity(context, new FileListener() {
                            @Override
                            public void onFileReceived(File file) {
                                // Any status code other than "0" shows the status message as an
                                // error alert; with "0" this callback does nothing more.
                                if (!StatusHandler.getStatusCode().equals("0")) {
                                    BasePage.showAlert(context, StatusHandler.getStatusMessage(), R.drawable.error);
                                }
                            }
                        }, selectedChild.getOperatorValue()).fetchReceipt("GetTopupRequestReceipt");
                    } else {
                        BasePage.showAlert(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        return convertView;
    }

    //@override method returning no of child items in a group
    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of the group's detail list, so a group with an empty list
        // expands to nothing.
        return groups.get(groupPosition).getDetailList().size();
    }

    //@override method returning current group
    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    //@override method returning no of groups
    @Override
    public int getGroupCount() {
        return groups.size();
    }

    //@override method inflating & returning views for each group of the listview
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TopupSummary currentGroup = (TopupSummary) getGroup(groupPosition);
        if(convertView == null)
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.trl_default_item, parent, false);
        GroupViewHolder holder = new GroupViewHolder();
        holder.amountView = (TextView)convertView.findViewById(R.id.trl_amount);
        holder.firmView = (TextView)convertView.findViewById(R.id.trl_firm);
        // The amount gets an "Rs. " prefix, so 500 shows as "Rs. 500".
        holder.amountView.setText("Rs. "+currentGroup.getNumberValue());
        holder.firmView.setText(currentGroup.getReferenceValue());
        return convertView;
    }

    //@override method
    @Override
    public boolean hasStableIds() {
        // Ids are positions, which change when groups are removed, so they are reported as not
        // stable.
        return false;
    }

    //@override method
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected as a whole; their buttons still take clicks through their
        // own listeners.
        return false;
    }

    //@override method
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    //@override method
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**************************************************************************************************************************
     *ViewHolder Classes as wrapper for inflating the view with the item layout and creates handles for the widgets programmatically
     **************************************************************************************************************************/

    static class GroupViewHolder {
        TextView amountView,firmView;
    }
    static class ChildViewHolder {
        TextView oidView,amountView,mcodeView,topupView,bankValueView,discPerView,discRsView,dateView,pmodeView,walletView,refNoView;
        Button topupButton,receiptButton;
    }
}
