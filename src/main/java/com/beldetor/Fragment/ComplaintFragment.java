/*
 * Builds the complaint and contact screen. Contact details come from StatusHandler's static
 * getters and are shown in text views. Taps on the phone numbers and WhatsApp icons open the
 * dialer or a wa.me link, and a bundled placeholder is loaded as the profile picture. A two-row
 * menu is handed to ComplaintAdapter. The button runs a two-step click-to-call flow: first
 * GetClickToCallCounter, then, if the status code is "0" and the user confirms,
 * ClickToCallRequest. Each step reads its outcome from StatusHandler's status code and message.
 */
package com.beldetor.Fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AsyncLib.CommonRequest;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.ResultCallback2;
import com.beldetor.Beans.MenuItem2;
import com.beldetor.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;

import java.util.ArrayList;

public class ComplaintFragment extends Fragment {
    RecyclerView recyclerView;
    ArrayList<MenuItem2> items;
    Button button;
  String customerMobile,customerEmail,customerSite,addressLine1,addressLine2,addressLine3,fullAddress;
    TextView customerMobileView,customerEmailView,customerSiteView,customerAddressView;

    TextView mobileView, emailView,salesMobileView;

    ImageView whatsappIcon,salesWhatsappIcon;
    ImageView profileImage;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_complaint, container, false);

       // The host must be an AppCompatActivity, or this cast throws ClassCastException.
       AppCompatActivity ac = ((AppCompatActivity) getActivity());
        ac.getSupportActionBar();

        recyclerView = rootView.findViewById(R.id.complaint_recycler_view);
       button = rootView.findViewById(R.id.btn);

        customerMobileView = rootView.findViewById(R.id.cumobile);
        customerEmailView =rootView.findViewById(R.id.cuemail);
        customerSiteView =rootView.findViewById(R.id.cusite);
        customerAddressView =rootView.findViewById(R.id.cuaddress);
        emailView = rootView.findViewById(R.id.txt_email);
        mobileView = rootView.findViewById(R.id.txt_mobileno);
        salesMobileView = rootView.findViewById(R.id.txt_salemo);
        whatsappIcon = rootView.findViewById(R.id.img_whatsapp);
        salesWhatsappIcon = rootView.findViewById(R.id.img_saleswhatsapp);
       profileImage = rootView.findViewById(R.id.profile_pic);
        // The value shown in the "customer mobile" field is the CCN number. That same number is
        // shown in salesMobileView and dialed from there, while mobileView uses getContactMobile.
        customerMobile = StatusHandler.getCcn();
        customerEmail = StatusHandler.getContactEmail();
        customerSite = StatusHandler.getContactSite();
        addressLine1 = StatusHandler.getCustomerCareAddress1();
        StatusHandler.getCustomerCareAddress2();
                StatusHandler.getCustomerCareAddress3();
         // The displayed address joins the customer-care address line 1, city and state under
         // the local names addressLine1 to addressLine3.
         addressLine2 = StatusHandler.getCustomerCareCity();
         addressLine3 = StatusHandler.getCustomerCareState();

        // emailView shows the same contact email that customerEmailView shows further down.
        emailView.setText(StatusHandler.getContactEmail());
        mobileView.setText(StatusHandler.getContactMobile());
        salesMobileView.setText(StatusHandler.getCcn());

        salesMobileView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in rather than placing the
                // call. If no app handles the intent, the catch below shows the lbl_noapp toast.
                Uri telNumber = Uri.parse("tel:" + StatusHandler.getCcn());
                Intent callStore = new Intent(Intent.ACTION_DIAL, telNumber);
                try {
                    startActivity(callStore);
                } catch (SecurityException | ActivityNotFoundException e) {
                    Toast.makeText(getContext(), getResources().getString(R.string.lbl_noapp), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Loads a bundled drawable, bypassing both the memory and the network cache. fit() scales
        // the image to the ImageView's measured size, and the same drawable serves as the
        // placeholder until decoding finishes.
        RequestCreator requestCreator= Picasso.get().load(R.drawable.profileimagenotavailable);
        requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE);
        requestCreator.networkPolicy(NetworkPolicy.NO_CACHE);
        requestCreator.fit();
        requestCreator.placeholder(R.drawable.profileimagenotavailable);
        requestCreator.into(profileImage);

        customerMobileView.setText(customerMobile);
        customerEmailView.setText(customerEmail);
        customerSiteView.setText(customerSite);
        fullAddress = addressLine1 + "\n" +
                addressLine2 + "\n" +
                addressLine3;
        customerAddressView.setText(fullAddress);

        mobileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri telNumber;
                String mobileValue = StatusHandler.getContactMobile();

                // Several comma-separated numbers: dial only the first ten characters
                if (mobileValue.length()>10 && mobileValue.contains(",")){
                    int Numberlength = 10;
                    // The length test above guarantees more than ten characters, so endIndex is
                    // always 10: "1111111111,2222222222" dials "1111111111". A value with no
                    // comma, or one of ten characters or fewer such as "12345,678", is dialed
                    // whole.
                    int endIndex = Math.min(mobileValue.length(), Numberlength);
                    String firstTenLetters = mobileValue.substring(0, endIndex);
                    telNumber = Uri.parse("tel:" + firstTenLetters);
                }else {
                    telNumber = Uri.parse("tel:" + mobileValue);
                }
                Intent makeCall = new Intent(Intent.ACTION_DIAL, telNumber);
                try {
                    startActivity(makeCall);
                } catch (SecurityException | ActivityNotFoundException e) {
                    Toast.makeText(getContext(), getResources().getString(R.string.lbl_noapp), Toast.LENGTH_LONG).show();
                }
            }
        });

        /////Whatsapp
        whatsappIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String numberWithCountryCode = "91" + " " + StatusHandler.getContactMobile();
                String url = "https://wa.me/" + numberWithCountryCode;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));

        startActivity(intent);
            }
        });
        //sales whatsapp.
        salesWhatsappIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the same kind of wa.me URL, but from the CCN number used by the sales
                // field.
                String numberWithCountryCode = "91" + " " + StatusHandler.getCcn();
                String url = "https://wa.me/" + numberWithCountryCode;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });

        // Only two rows are added, so of the adapter's title checks only the complaint and
        // bank-details ones can match on this screen.
        items = new ArrayList<>();


        MenuItem2 item = new MenuItem2(R.drawable.ic_complainreg, getActivity().getResources().getString(R.string.txt_complaint));
        items.add(item);

        MenuItem2 item1 = new MenuItem2(R.drawable.ic_bank, getActivity().getResources().getString(R.string.bankdetails));
        items.add(item1);


        // getContext() here is the host activity, which is what the adapter's casts to Activity
        // depend on.
        ComplaintAdapter adapter = new ComplaintAdapter(getContext(), items);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Checks connectivity before sending; when offline, the checkinternet alert is
                    // shown and nothing is sent.
                    if (BasePage.isNetworkConnected(getContext())) {
                        CommonRequest request = new CommonRequest(getContext(),
                                new ResultCallback2() {
                                    @Override
                                    public void onResult(String result1) {
                                        // Ignores the result string and reads the outcome from
                                        // StatusHandler's shared status code, which this code
                                        // treats as success when it equals "0".
                                        String errorcode = StatusHandler.getStatusCode();

                                        if (errorcode.equals("0")) {
                                            // The confirmation dialog cannot be cancelled, so the
                                            // user has to tap either Yes, which sends the call
                                            // request, or No, which only closes it.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                            builder.setMessage(StatusHandler.getStatusMessage())
                                                    .setCancelable(false)
                                                    .setTitle(ApiConfig.getAppDisplayName())
                                                    .setIcon(R.drawable.confirmation)
                                                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                                        public void onClick(final DialogInterface dialog, final int id) {
                                                            // Connectivity is checked again because time may
                                                            // have passed between showing the dialog and the Yes
                                                            // tap.
                                                            if (BasePage.isNetworkConnected(getContext())) {
                                                                CommonRequest request = new CommonRequest(getContext(),
                                                                        new ResultCallback2() {
                                                                            @Override
                                                                            public void onResult(String result) {

                                                                                // Success and failure both show the server's status
                                                                                // message; the only difference is the success or
                                                                                // error icon.
                                                                                if (StatusHandler.getStatusCode().equals("0")) {

                                                                                    BasePage.showAlert(getContext(), StatusHandler.getStatusMessage(), R.drawable.success);
                                                                                } else {
                                                                                    BasePage.showAlert(getContext(), StatusHandler.getStatusMessage(),
                                                                                            R.drawable.error);
                                                                                }
                                                                            }
                                                                        }, "", "");
                                                                // This runs only after the counter step returned "0"
                                                                // and the user chose Yes.
                                                                request.execute("ClickToCallRequest");
                                                            } else {
                                                                BasePage.showAlert(getContext(), getResources().getString(R.string.checkinternet),
                                                                        R.drawable.error);
                                                            }
                                                        }
                                                    })
                                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                                        public void onClick(final DialogInterface dialog, final int id) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                            builder.create().show();
                                        } else {
                                            // Dismisses the progress indicator before the error
                                            // alert, so the two are not left on screen together.
                                            BasePage.dismissProgress();
                                            BasePage.showAlert(getContext(), StatusHandler.getStatusMessage(), R.drawable.error);
                                        }
                                    }
                                }, "", "");
                        // Sends the first step; everything after it happens in the callback above.
                        request.execute("GetClickToCallCounter");
                    } else {
                        BasePage.showAlert(getContext(), getResources().getString(R.string.checkinternet),
                                R.drawable.error);
                    }
                } catch (Exception e) {
                    // Only prints the stack trace, so an exception while building or sending the
                    // first request gives the user no message.
                    e.printStackTrace();
                }
            }
        });


        return rootView;
    }
}
