/*
 * Order form for a gift card. It takes the operator id from the "Oprid" intent extra and the
 * product name and image from the OrderProductBean singleton. The shared product_buy layout is
 * reshaped by hiding the shipping, address, payment and price widgets and showing last name and
 * amount. The buy button checks the fields one by one and stops at the first failure with an
 * alert. If all pass and the device is online, a CommonRequest runs the "GC_DOTransaction" action
 * with the form values and the product's MRP. Its callback reads the outcome from StatusHandler
 * and shows either a success dialog that leads back to GiftcardActivity or an error alert.
 */
package com.beldetor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norvalia.AsyncLib.CommonRequest;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.ResultCallback2;
import com.ecommerce.modulelib.EcommBeans.OrderProductBean;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class GC_Purchase extends BaseActivity {
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(GC_Purchase.this, GiftcardActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }
    ImageView productImage;
    TextView selectedProductName, selectedProductPrice, addLabel, shippingLabel;

    /**
     * All are read only inside the buy click handler; address, shipping address and the radio
     * group are hidden and never read.
     */
    EditText firstNameField, mobileField, emailField, addressField,
            shippingAddressField, quantityField, lastNameField, amountField;
    RadioGroup radioGroup;
    Button buyButton;
    private LinearLayout toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_buy);
        initPage();
        getResources().getString(
                R.string.ecommerce);



        ImageView imgBack = (ImageView) findViewById(R.id.back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Captured by the click listener and passed to CommonRequest as the operator id; it is
        // null if the extra is absent.
        String oprId = getIntent().getStringExtra("Oprid");

        productImage = findViewById(R.id.image_view);

        toolbar = findViewById(R.id.toolbar);

        selectedProductName = findViewById(R.id.sel_prod_name);
        selectedProductPrice = findViewById(R.id.sel_prod_price);
        firstNameField = findViewById(R.id.cust_name);
        lastNameField = findViewById(R.id.cust_lname);
        amountField = findViewById(R.id.pAmount);
        mobileField = findViewById(R.id.cust_mob_no);
        emailField = findViewById(R.id.cust_email);
        addressField = findViewById(R.id.cust_address);
        shippingAddressField = findViewById(R.id.shipping_address);
        quantityField = findViewById(R.id.quantity);
        addLabel = findViewById(R.id.lbl_add);
        shippingLabel = findViewById(R.id.lbl_shipping);
        radioGroup = findViewById(R.id.radioGroup1);
        buyButton = findViewById(R.id.btn_buy);




        toolbar = findViewById(R.id.toolbar);
        // For a gift card the toolbar and price are hidden. The payment radio group, both address
        // fields and their labels are hidden just below, while last name and amount are shown.
        toolbar.setVisibility(View.GONE);
        selectedProductPrice.setVisibility(View.GONE);


        // The image is loaded only when the product's remarks field holds a valid URL. Picasso
        // resizes it to 80x80 pixels and shows the placeholder while loading and on failure;
        // otherwise the view keeps its layout default.
        if (URLUtil.isValidUrl(OrderProductBean.getInstance().getRemarks())) {
            RequestCreator requestCreator = Picasso.get().load(OrderProductBean.getInstance().getRemarks());
            requestCreator.resize(80, 80);
            requestCreator.placeholder(
                    R.drawable.imagenotavailable);
            requestCreator.error(
                    R.drawable.imagenotavailable);
            requestCreator.into(productImage);
        }

        selectedProductName.setText(OrderProductBean.getInstance().getProductName());
        // Pre-filled with "0", so the user must enter a positive quantity to pass the quantity
        // check.
        quantityField.setText("0");

        radioGroup.setVisibility(View.GONE);
        addressField.setVisibility(View.GONE);
        shippingAddressField.setVisibility(View.GONE);
        firstNameField.setHint("First Name");
        lastNameField.setVisibility(View.VISIBLE);
        addLabel.setVisibility(View.GONE);
        shippingLabel.setVisibility(View.GONE);
        amountField.setVisibility(View.VISIBLE);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String quantity = quantityField.getText().toString();

                // Empty text becomes 0 so the amount check below rejects it; for example "" gives
                // 0 and an alert, while "500" gives 500 and passes. Only this parsed value is
                // checked; the raw text is what gets sent.
                int pamount = (amountField.getText().toString().length() != 0 )?Integer.parseInt(amountField.getText().toString()):0;

                // Checks run in order: first name, last name, mobile empty, mobile length of ten,
                // quantity, amount, then email. Each failing branch returns, so the plain if at
                // the length check does not change the order.
                if (firstNameField.getText().toString().length() == 0) {
                    BasePage.showAlert(GC_Purchase.this, "Please First Enter Name",
                            R.drawable.error);
                    firstNameField.requestFocus();
                    return;
                }

                else if (lastNameField.getText().toString().length() == 0) {
                    BasePage.showAlert(GC_Purchase.this, "Please Last Enter Name",
                            R.drawable.error);
                    lastNameField.requestFocus();
                    return;
                }
                else if (mobileField.getText().toString().length() == 0) {
                    BasePage.showAlert(GC_Purchase.this, getResources()
                                    .getString(R.string.plsentermobileno),
                            R.drawable.error);
                    mobileField.requestFocus();
                    return;
                }
                if (mobileField.getText().toString().length() != 10) {
                    BasePage.showAlert(GC_Purchase.this, getResources().getString(R.string.plsenterdigitmobno),
                            R.drawable.error);
                    mobileField.requestFocus();
                    return;
                }

                else if (quantity.length() == 0 || Integer.parseInt(quantity) <= 0) {
                    BasePage.showAlert(GC_Purchase.this, "Please Enter Quantity",
                            R.drawable.error);
                    quantityField.requestFocus();
                    return;
                }
                else if (pamount <= 0) {
                    BasePage.showAlert(GC_Purchase.this, getResources()
                                    .getString(R.string.plsentercrectamnt),
                            R.drawable.error);
                    return;
                }

                else if (!BasePage.isValidEmail(emailField.getText().toString())) {
                    BasePage.showAlert(GC_Purchase.this, getResources()
                                    .getString(R.string.plsenteremailformat),
                            R.drawable.error);
                    emailField.requestFocus();
                    return;
                } else {
                    try {
                        // Connectivity is checked only after validation passes, so an offline user
                        // still sees field errors first.
                        if (BasePage.isNetworkConnected(GC_Purchase.this)) {
                            // Arguments go in a fixed order: first name, last name, mobile,
                            // quantity, email, amount text, operator id and the product's MRP from
                            // OrderProductBean; the action name is passed to execute.
                            new CommonRequest(GC_Purchase.this, new ResultCallback2() {
                                @Override
                                public void onResult(String response) {
                                    // The outcome comes from StatusHandler's code, not from the
                                    // response argument; "0" is success and anything else shows
                                    // the stored message as an error.
                                    if (StatusHandler.getStatusCode().equals("0")) {

                                        AlertDialog.Builder builder = new AlertDialog.Builder(GC_Purchase.this);
                                        builder.setTitle(ApiConfig.getAppName());
                                        builder.setMessage(StatusHandler.getStatusMessage());
                                        builder.setIcon(R.drawable.success);
                                        // No just closes the dialog and stays on the form; yes
                                        // opens GiftcardActivity and finishes this screen.
                                        builder.setNegativeButton(android.R.string.no, null);
                                        builder.setPositiveButton(android.R.string.yes,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        Intent intent = new Intent(GC_Purchase.this,
                                                                GiftcardActivity.class);
                                                        startActivity(intent);
                                                        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                                        finish();

                                                    }
                                                }
                                        );
                                        AlertDialog alert = builder.create();
                                        alert.show();
                                    } else {
                                        BasePage.showAlert(GC_Purchase.this, StatusHandler.getStatusMessage(), R.drawable.error);
                                    }
                                }
                            }, firstNameField.getText().toString(),
                                    lastNameField.getText().toString(),
                                    mobileField.getText().toString(),
                                    quantity,
                                    emailField.getText().toString(),
                                    amountField.getText().toString(),
                                    oprId,OrderProductBean.getInstance().getMrp()).execute("GC_DOTransaction");
                        } else {
                            BasePage.showAlert(GC_Purchase.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });


    }


}
