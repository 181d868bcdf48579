/*
 * Shows the product held in the shared OrderProductBean and takes the buyer's details to place an
 * order for it. onCreate binds the views, loads the product image, name and price, and wires three
 * listeners. The two radio buttons set customerType and either fill the contact fields from the
 * StatusHandler profile or clear them. The Buy button checks the fields in a fixed order and stops
 * at the first failure. When every check passes and the device is online, it sends a
 * CommonRequest, and the result handler reads the outcome from StatusHandler. Back opens the
 * screen whose action is the package name plus ".Ecommerce_Newdesign".
 */
package com.ecommerce.modulelib;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norvalia.AsyncLib.CommonRequest;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.InterfaceLib.ResultCallback2;
import com.TelbeVik.ViewIds;
import com.norvalia.location.LocationActivity;
import com.TelbeVik.BusModuleDrawables;
import com.ecommerce.modulelib.EcommBeans.OrderProductBean;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * The view fields are bound in onCreate, and the listeners read them at click time, so they must
 * not be used before onCreate has run.
 */
public class ProductBuy extends LocationActivity {

    ImageView productImage;
    TextView productNameView;
    TextView productPriceView;
    EditText customerNameInput;


    /**
     * The value is "1" when the customer radio is checked and "2" when the retailer radio is
     * checked, and it is sent unchanged as the second field of the buy request.
     */
    String customerType;
    EditText customerMobileInput;
    EditText customerEmailInput;
    EditText customerAddressInput;
    EditText shippingAddressInput;
    EditText quantityInput;
    RadioButton customerRadio;
    RadioButton retailerRadio;
    Button buyButton;

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back press does not finish this activity; it
        // starts the other screen on top of it by action name.
        startActivity(new Intent(getPackageName() +".Ecommerce_Newdesign"));
        // The animation applies to the activity switch just started, and the new screen slides in
        // from the left.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);

    }

    /**
     * Any text that Integer.parseInt rejects maps to 0, so "abc", "" and "99999999999" (which
     * overflows int) all fail the quantity check. "-3" parses to -3, which fails the same check
     * because it is not above zero.
     */
    private static int parseQuantity(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_buy);
        initPage();
        getResources().getString(R.string.ecommerce);

        productImage =  findViewById(R.id.image_view);
        LinearLayout topToolbar = findViewById(ViewIds.toolbar);
        productNameView =  findViewById(R.id.sel_prod_name);
        productPriceView = findViewById(R.id.sel_prod_price);
        customerNameInput = findViewById(R.id.cust_name);
        customerMobileInput = findViewById(R.id.cust_mob_no);
        customerEmailInput =  findViewById(R.id.cust_email);
        customerAddressInput = findViewById(R.id.cust_address);
        shippingAddressInput = findViewById(R.id.shipping_address);
        quantityInput = findViewById(R.id.quantity);
        // customerType starts as "1", the same value the customer radio sets, and keeps that value
        // until a radio listener changes it.
        customerType = "1";
        customerRadio = (RadioButton)findViewById(R.id.custRadio);
        retailerRadio = (RadioButton)findViewById(R.id.retailerRadio);
        buyButton = findViewById(R.id.btn_buy);

        ImageView imgNotificaton = findViewById(ViewIds.notification_img);
        ImageView imgWallet = findViewById(ViewIds.img_wallet);
        ImageView imgLogout = findViewById(ViewIds.logout_img);
        ImageView imgComplain = findViewById(ViewIds.complain_img);
        LinearLayout toolbar_G = findViewById(ViewIds.toolbar);



        // The image named by the shared bean is scaled to 200x200. The same drawable shows while
        // loading and when the load fails.
        RequestCreator loader =  Picasso.get().load(OrderProductBean.getInstance().getImageFile());
        loader.resize(200, 200);
        loader.placeholder(BusModuleDrawables.imagenotavailable);
        loader.error(BusModuleDrawables.imagenotavailable);
        loader.into(productImage);

        productNameView.setText(OrderProductBean.getInstance().getProductName());
        productPriceView.setText("Rs. " + OrderProductBean.getInstance().getMrp());
        // Quantity starts at "0", so Buy is rejected until the user enters a positive number.
        quantityInput.setText("0");

        // The listener acts only on isChecked == true. When the other radio becomes checked, this
        // one fires with false and does nothing, so the newly checked radio's listener sets the
        // type and fields.
        retailerRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton c, boolean isChecked) {
                if (isChecked) {
                    customerType = "2";
                    // The name is built as first name, a space and last name from StatusHandler.
                    // The shipping address and quantity are left as they are.
                    customerNameInput.setText(StatusHandler.getFirstName() + " " + StatusHandler.getLastName());
                    customerMobileInput.setText(StatusHandler.getMobileNo());
                    customerEmailInput.setText(StatusHandler.getEmail());
                    customerAddressInput.setText(StatusHandler.getAddress());
                }
            }

        });


        // Choosing customer empties name, mobile, email and address so the buyer types their own.
        // Shipping address and quantity keep what was entered.
        customerRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton c, boolean isChecked) {
                if (isChecked) {
                    customerType = "1";
                    customerNameInput.setText("");
                    customerMobileInput.setText("");
                    customerEmailInput.setText("");
                    customerAddressInput.setText("");
                }
            }

        });


        buyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // The checks run in this order, and only the first failure shows an alert and
                // moves focus to its field. Mobile must be exactly 10 characters long, and digits
                // are not checked here. Both addresses need at least 10 characters, so a
                // 9-character address is rejected with the "valid" message.
                if (customerNameInput.getText().toString().length() == 0) {
                    BasePage.showAlert(ProductBuy.this, "Please Enter Name", BusModuleDrawables.error);
                    customerNameInput.requestFocus();
                } else if (customerMobileInput.getText().toString().length() == 0) {
                    BasePage.showAlert(ProductBuy.this, getResources().getString(R.string.plsentermobileno), BusModuleDrawables.error);
                    customerMobileInput.requestFocus();
                } else if (customerMobileInput.getText().toString().length() != 10) {
                    BasePage.showAlert(ProductBuy.this, getResources().getString(R.string.plsenterdigitmobno), BusModuleDrawables.error);
                    customerMobileInput.requestFocus();
                } else if (customerAddressInput.getText().toString().length() == 0) {
                    BasePage.showAlert(ProductBuy.this, "Please Enter Address", BusModuleDrawables.error);
                    customerAddressInput.requestFocus();
                } else if (customerAddressInput.getText().toString().length() < 10) {
                    BasePage.showAlert(ProductBuy.this, "Please Enter Valid Address", BusModuleDrawables.error);
                    customerAddressInput.requestFocus();
                } else if (shippingAddressInput.getText().toString().length() == 0) {
                    BasePage.showAlert(ProductBuy.this, "Please Enter Shipping Address", BusModuleDrawables.error);
                    shippingAddressInput.requestFocus();
                } else if (shippingAddressInput.getText().toString().length() < 10) {
                    BasePage.showAlert(ProductBuy.this, "Please Enter Valid Shipping Address", BusModuleDrawables.error);
                    shippingAddressInput.requestFocus();
                } else if (quantityInput.getText().toString().length() == 0 || parseQuantity(quantityInput.getText().toString()) <= 0) {
                    BasePage.showAlert(ProductBuy.this, "Please Enter Quantity", BusModuleDrawables.error);
                    quantityInput.requestFocus();
                } else if ((customerEmailInput.getText().toString()).length() > 0) {
                    Boolean validEmail = BasePage.isValidEmail(customerEmailInput.getText().toString());
                    if (!validEmail) {
                        BasePage.showAlert(ProductBuy.this, getResources().getString(R.string.plsenteremailformat), BusModuleDrawables.error);
                        customerEmailInput.requestFocus();

                    } else {
                        try{
                            // The request is built only when a network is reported. Otherwise the
                            // check-internet alert is shown and nothing is sent.
                            if (BasePage.isNetworkConnected(ProductBuy.this)) {

                                // The fields are passed in this order: product id as text,
                                // customerType, name, mobile, email, address, shipping address,
                                // quantity. Each is read from the inputs at the moment of the
                                // click.
                                CommonRequest mAsync = new CommonRequest(ProductBuy.this, new ResultCallback2() {
                                    // Success is read from StatusHandler's status code, not from the
                                    // errorCode argument. "0" means the order was accepted.
                                    public void onResult(String errorCode) {
                                        if (StatusHandler.getStatusCode().equals("0")) {
                                            AlertDialog.Builder mBuilder = new AlertDialog.Builder(ProductBuy.this);
                                            mBuilder.setTitle(ApiConfig.getAppName());
                                            mBuilder.setMessage(StatusHandler.getStatusMessage());
                                            mBuilder.setIcon(BusModuleDrawables.success);
                                            // "No" has no listener, so it only closes the dialog
                                            // and the user stays on this screen. "Yes" finishes
                                            // the activity.
                                            mBuilder.setNegativeButton(android.R.string.no, null);
                                            mBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                    finish();
                                                }
                                            });
                                            AlertDialog alert = mBuilder.create();
                                            alert.show();


                                        } else {
                                            BasePage.showAlert(ProductBuy.this, StatusHandler.getStatusMessage(), BusModuleDrawables.error);
                                        }

                                    }
                                }, OrderProductBean.getInstance().getProductId()+"",customerType, customerNameInput.getText().toString(), customerMobileInput.getText().toString(), customerEmailInput.getText().toString(), customerAddressInput.getText().toString(), shippingAddressInput.getText().toString(), quantityInput.getText().toString());

                                mAsync.execute("ECOM_ProductBuy");
                            } else {
                                BasePage.showAlert(ProductBuy.this, getResources().getString(R.string.checkinternet), BusModuleDrawables.error);
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }

                    }
                }else {
                    try{
                        if (BasePage.isNetworkConnected(ProductBuy.this)) {
                            CommonRequest mAsync = new CommonRequest(ProductBuy.this, new ResultCallback2() {
                                public void onResult(String errorCode) {
                                    if (StatusHandler.getStatusCode().equals("0")) {
                                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(ProductBuy.this);
                                        mBuilder.setTitle(ApiConfig.getAppName());
                                        mBuilder.setMessage(StatusHandler.getStatusMessage());
                                        mBuilder.setIcon(BusModuleDrawables.success);
                                        mBuilder.setNegativeButton(android.R.string.no, null);
                                        mBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {

                                                finish();
                                            }
                                        });
                                        AlertDialog alert = mBuilder.create();
                                        alert.show();


                                    } else {
                                        BasePage.showAlert(ProductBuy.this, StatusHandler.getStatusMessage(), BusModuleDrawables.error);
                                    }

                                }
                            }, OrderProductBean.getInstance().getProductId()+"",customerType, customerNameInput.getText().toString(), customerMobileInput.getText().toString(), customerEmailInput.getText().toString(), customerAddressInput.getText().toString(), shippingAddressInput.getText().toString(), quantityInput.getText().toString());

                            mAsync.execute("ECOM_ProductBuy");
                        } else {
                            BasePage.showAlert(ProductBuy.this, getResources().getString(R.string.checkinternet), BusModuleDrawables.error);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }

            }
        });


    }
}
