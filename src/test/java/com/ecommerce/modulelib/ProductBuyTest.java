/*
 * Robolectric tests of the checkout form ProductBuy on its own, with no backend. setUp puts a
 * product in OrderProductBean's shared instance and the user's details in StatusHandler, then
 * builds the screen. One test checks that switching the buyer radio back to customer empties the
 * fields the retailer radio filled. The others check that buying is refused with "Please Enter
 * Quantity", both for an empty quantity and for one too large.
 */
package com.ecommerce.modulelib;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ecommerce.modulelib.EcommBeans.OrderProductBean;
import com.norvalia.BeansLib.StatusHandler;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The checkout form's own rules, which run before anything is sent (the buy itself: ShopJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class ProductBuyTest {
    private ProductBuy screen;

    @Before
    public void setUp() {
        // what the app's merged manifest starts on a device: Picasso.get() takes its context from it
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The product goes into OrderProductBean's static instance before the screen is built, the
        // point at which the screen can first read it.
        OrderProductBean product = new OrderProductBean();
        product.setProductId(7);
        product.setProductName("Steel Bottle");
        product.setMrp("500");
        OrderProductBean.setInstance(product);
        // These StatusHandler details are what the retailer radio copies into the form. First and
        // last name give "Asha Rao".
        StatusHandler.setFirstName("Asha");
        StatusHandler.setLastName("Rao");
        StatusHandler.setMobileNo("9000000001");
        StatusHandler.setEmail("asha@example.com");
        StatusHandler.setAddress("12 Market Road, Pune");
        screen = Robolectric.buildActivity(ProductBuy.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void switchingBackToCustomerClearsTheBuyerTheRetailerRadioFilledIn() {
        ((RadioButton) screen.findViewById(R.id.retailerRadio)).setChecked(true);
        assertEquals("Asha Rao", text(R.id.cust_name));

        ((RadioButton) screen.findViewById(R.id.custRadio)).setChecked(true);
        assertEquals("", text(R.id.cust_name));
        assertEquals("", text(R.id.cust_address));
    }

    @Test
    public void buyIsRefusedWhileTheQuantityIsZero() {
        ((EditText) screen.findViewById(R.id.cust_name)).setText("Ravi Kumar");
        ((EditText) screen.findViewById(R.id.cust_mob_no)).setText("9876543210");
        ((EditText) screen.findViewById(R.id.cust_address)).setText("4 Lake View, Nagpur");
        ((EditText) screen.findViewById(R.id.shipping_address)).setText("4 Lake View, Nagpur");
        // The quantity field is left untouched, so buy is pressed with no quantity.
        screen.findViewById(R.id.btn_buy).performClick();
        // idleMainLooper lets the alert show before ShadowAlertDialog looks for it.
        ShadowLooper.idleMainLooper();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please Enter Quantity", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void buyIsRefusedForAQuantityTooLargeForTheForm() {
        ((EditText) screen.findViewById(R.id.cust_name)).setText("Ravi Kumar");
        ((EditText) screen.findViewById(R.id.cust_mob_no)).setText("9876543210");
        ((EditText) screen.findViewById(R.id.cust_address)).setText("4 Lake View, Nagpur");
        ((EditText) screen.findViewById(R.id.shipping_address)).setText("4 Lake View, Nagpur");
        ((EditText) screen.findViewById(R.id.quantity)).setText("99999999999");
        // The quantity set just above, 99999999999, is larger than Integer.MAX_VALUE (2147483647).
        // The form answers it with the same message as a missing quantity.
        screen.findViewById(R.id.btn_buy).performClick();
        ShadowLooper.idleMainLooper();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please Enter Quantity", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }
}
