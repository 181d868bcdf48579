/*
 * Robolectric tests that drive the shop screens from the home screen through the Shop helper, then
 * compare what the views show with what the backend rule recorded. Each test opens a screen, acts
 * on its views, lets queued work run, and then reads the rule's store: its list of recorded calls,
 * its members and the orders kept in ShopActions data. The helpers text, type and calls read a
 * view's text, fill a field and filter the recorded calls by action name. The base URL held in
 * ApiConfig is shared by every test, so a test that changes it restores it in a finally block.
 */
package com.ecommerce.modulelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.TelbeVik.StringResourceIds;
import com.beldetor.Ecommerce_Newdesign;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ApiConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import backend.BackendRule;
import backend.Call;
import backend.ShopActions;
import backend.Store;

/**
 * The shop's jobs against the backend stand-in, as the retailer reaches them from the home screen
 * ({@link Shop}): categories and their products, buying one for a customer, a buy above the
 * balance, and order status with its date filter.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
    /**
     * JUnit makes a new instance of the class for each test method, so each test gets its own
     * BackendRule, and its store starts again from the same seed.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Casts the found view to TextView, so an id that names another kind of view ends in a
     * ClassCastException and a missing id ends in a NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Focuses the field before setting the text, as a user tapping into it would, so focus
     * listeners fire as well as the text watchers that setText triggers.
     */
    private static void type(View root, int id, String text) {
        EditText field = root.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    /**
     * Looks the member up again on each call, so the balance it gives reflects any debit the
     * backend made since the last lookup.
     */
    private Store.Member retailer() {
        return backend.store().memberByMobile(Shop.RETAILER);
    }

    /**
     * Keeps the calls in the order the store recorded them, so get(0) is the first request of that
     * action and the last entry is the newest; an action never sent gives an empty list.
     */
    private List<Call> calls(String action) {
        List<Call> list = new ArrayList<>();
        for (Call c : backend.store().calls) {
            if (c.action.equals(action)) {
                list.add(c);
            }
        }
        return list;
    }

    @Test
    public void categoriesShowInTheListWithTheirProductsAndImages() throws Exception {
        // Spinner entries are counted and rendered straight from the adapter, and the Kitchen list
        // is read from its laid-out rows.
        Ecommerce_Newdesign shop = Shop.open(Shop.home());
        RecyclerView list = Shop.category(shop, "Kitchen");
        Spinner categories = shop.findViewById(R.id.categoryList);
        // The spinner holds three categories, and position 2 is the one selected later for the
        // accessories list.
        assertEquals(3, categories.getCount());
        // getView renders the entry at position 2 without selecting it, so no product request is
        // sent at this point.
        assertEquals("Mobile Accessories", text(categories.getAdapter().getView(2, null, categories), R.id.desc));

        // The RecyclerView has laid out both Kitchen products, and row 1 is the second product.
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals("Pressure Cooker 3L", text(row, R.id.product_name));
        assertEquals("1600", text(row, R.id.product_price));
        assertEquals("150", text(row, R.id.product_discount));
        assertEquals("60", text(row, R.id.product_charge));
        assertEquals("Aluminium, gas and induction", text(row, R.id.description));
        // The row total is price minus discount plus charge: 1600 - 150 + 60 = 1510, shown as a
        // double.
        assertEquals("1510.0", text(row, R.id.txt_totalamt));
        // each row's thumbnail is fetched once, kept in the app's folder and shown
        assertEquals(1, calls("ECOM_GetProductImage").stream().filter(c -> c.get("PROID").equals("102")).count());
        // The thumbnail file must exist under the storage folder and must not be empty before the
        // row's image is checked.
        assertTrue(new File(new BasePage().getStorageDirectory(), "beldetor/p102.png").length() > 0);
        // The image is set asynchronously after the file is saved, so the test waits for a
        // drawable instead of asserting at once.
        Shop.until(() -> ((ImageView) row.findViewById(R.id.product_img)).getDrawable() != null);

        RecyclerView accessories = Shop.category(shop, "Mobile Accessories");
        assertEquals(1, accessories.getAdapter().getItemCount());
        assertEquals("USB-C Charger 20W", text(accessories.getChildAt(0), R.id.product_name));
        // Switching categories sends a new product-list request, and the newest one carries the id
        // of the accessories category.
        assertEquals("2", calls("ECOM_GetProductList").get(calls("ECOM_GetProductList").size() - 1).get("CATID"));
    }

    @Test
    public void aProductListTheServerFailsToAnswerIsReported() throws Exception {
        Ecommerce_Newdesign shop = Shop.open(Shop.home());
        // Kept so the finally block can put the shared base URL back; otherwise later tests in the
        // same JVM would call the bad address.
        String baseUrl = ApiConfig.getBaseUrl();
        // no service under this address: the server answers 404
        ApiConfig.setBaseUrl(baseUrl + "none?");
        ((Spinner) shop.findViewById(R.id.categoryList)).setSelection(2, false);
        try {
            // The dialog text is the code, two spaces, then the server-error and try-again
            // strings, in the app's own language.
            Shop.dialog("451  " + shop.getString(StringResourceIds.serverError) + " " + shop.getString(StringResourceIds.tryAgain));
        } finally {
            ApiConfig.setBaseUrl(baseUrl);
        }
    }

    @Test
    public void buyingForACustomerDebitsTheBalanceAndTheOrderShowsInOrderStatus() throws Exception {
        Ecommerce_Newdesign shop = Shop.open(Shop.home());
        // Opens the buy screen for the named product in the Kitchen list; its labels come from the
        // tapped row.
        ProductBuy buy = Shop.buy(Shop.category(shop, "Kitchen"), "Steel Water Bottle");
        View v = buy.getWindow().getDecorView();
        assertEquals("Steel Water Bottle", text(v, R.id.sel_prod_name));
        assertEquals("Rs. 500", text(v, R.id.sel_prod_price));

        type(v, R.id.cust_name, "Sunita Desai");
        type(v, R.id.cust_mob_no, "9876501234");
        type(v, R.id.cust_email, "sunita@example.com");
        type(v, R.id.cust_address, "21 Lake Road, Vadodara");
        type(v, R.id.shipping_address, "Flat 4, 21 Lake Road, Vadodara");
        type(v, R.id.quantity, "2");
        // No retailer radio is clicked, so the order is placed for the customer whose fields were
        // typed.
        v.findViewById(R.id.btn_buy).performClick();

        Shop.settle();
        // Index 1 is taken because the order data already holds one order (the refused-buy test
        // finds exactly one), so the new order is the second.
        ShopActions.Order order = ShopActions.data().orders.get(1);
        // Two bottles cost 980.00 and not 2 x 500, because the debit follows the product's
        // computed total, not its listed price.
        androidx.appcompat.app.AlertDialog done = (androidx.appcompat.app.AlertDialog) Shop.dialog("Order " + order.ORDID + " placed for 2 x Steel Water Bottle. Rs. 980.00 debited from your wallet.");
        // The balance falls from 5000 to 4020, exactly the 980 debited.
        assertEquals(4020.0, retailer().balance, 0.001);
        assertEquals(101, order.PROID);
        // OFOR "1" marks a buy for a customer; the retailer buy below sends "2".
        assertEquals("1", order.OFOR);
        assertEquals("Sunita Desai", order.CNAME);
        assertEquals("9876501234", order.CMOB);
        assertEquals("sunita@example.com", order.CEMAIL);
        assertEquals("Flat 4, 21 Lake Road, Vadodara", order.CSADD);
        assertEquals("2", order.QTY);
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the success dialog closes the checkout screen.
        assertTrue(buy.isFinishing());

        // the app closed with the checkout (the tile and the buy button finish the screens under it):
        // opened again, order status opens on today's orders and goes on to the report
        Shop.orderStatus(Shop.home());
        // The date has no leading zeros and is in day/month/year order, the format the app sends
        // in ORDDATE.
        String today = LocalDate.now().getDayOfMonth() + "/" + LocalDate.now().getMonthValue() + "/" + LocalDate.now().getYear();
        EcommReport report = Shop.opened(EcommReport.class);
        // The first order-status request, sent when the screen opens, asks for today's orders.
        assertEquals(today, calls("ECOM_OrderStatus").get(0).get("ORDDATE"));
        ListView rows = report.findViewById(R.id.ecomm_report_list);
        // Only the order placed in this test falls on today, so the report has a single row.
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(order.ORDID, text(row, R.id.orderID));
        assertEquals("Steel Water Bottle", text(row, R.id.productName));
        assertEquals("2", text(row, R.id.productQuantity));
        assertEquals("980.00", text(row, R.id.totalAmount));
        assertEquals("PENDING", text(row, R.id.prodStatus));
    }

    @Test
    public void aBuyAboveTheBalanceIsRefusedWithTheServersMessage() throws Exception {
        ProductBuy buy = Shop.buy(Shop.category(Shop.open(Shop.home()), "Kitchen"), "Pressure Cooker 3L");
        View v = buy.getWindow().getDecorView();
        // for the retailer: the buyer is the logged-in member
        v.findViewById(R.id.retailerRadio).performClick();
        type(v, R.id.shipping_address, "12 Station Road, Ahmedabad");
        // At the row total of 1510.0 apiece, four cookers come to 6040, above the retailer's
        // balance of 5000.
        type(v, R.id.quantity, "4");
        v.findViewById(R.id.btn_buy).performClick();

        Shop.dialog("Insufficient balance");
        Call sent = calls("ECOM_ProductBuy").get(0);
        assertEquals("2", sent.get("OFOR"));
        assertEquals("Ravi Patel", sent.get("CNAME"));
        assertEquals("9000000001", sent.get("CMOB"));
        // A refused buy leaves the balance at 5000 and adds no order, so the data still holds only
        // the seed order.
        assertEquals(5000.0, retailer().balance, 0.001);
        assertEquals(1, ShopActions.data().orders.size());
    }

    @Test
    public void theDateFilterFindsOrdersOfThePickedDays() throws Exception {
        // Opening order status asks for today's orders at once, and today has none.
        EcommReportInput input = Shop.orderStatus(Shop.home());
        // no order today: the server's message
        AlertDialog none = (AlertDialog) Shop.dialog("No order found");
        none.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        input.findViewById(R.id.fab_filter).performClick();
        View filter = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The date field already holds a date, so typing an order id as well makes the filter
        // refuse to submit.
        type(filter, R.id.order_id, "EC5001");
        filter.findViewById(R.id.btnSubmit).performClick();
        Shop.dialog("Please Enter Only One from OrderId or Order Date");
        // Clearing the id leaves only the date, which the picker below replaces with a range.
        type(filter, R.id.order_id, "");

        // the date picker: from 15 days ago to today
        filter.findViewById(R.id.order_date).performClick();
        // Runs the pending fragment transaction so the picker can be found by its tag right away.
        input.getFragmentManager().executePendingTransactions();
        DialogFragment picker = (DialogFragment) input.getFragmentManager().findFragmentByTag("Datepickerdialog");
        List<DatePicker> pickers = new ArrayList<>();
        // Collects the picker dialog's DatePickers in view order: index 0 is the start of the
        // range and index 1 is its end.
        find(picker.getDialog().getWindow().getDecorView(), pickers);
        LocalDate from = LocalDate.now().minusDays(15), to = LocalDate.now();
        // DatePicker months count from 0, so the month value is lowered by one.
        pickers.get(0).updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        pickers.get(1).updateDate(to.getYear(), to.getMonthValue() - 1, to.getDayOfMonth());
        ((AlertDialog) picker.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The field shows both ends in day/month/year form joined by " - ", and the request sends
        // the same text.
        String range = from.getDayOfMonth() + "/" + from.getMonthValue() + "/" + from.getYear() + " - "
                + to.getDayOfMonth() + "/" + to.getMonthValue() + "/" + to.getYear();
        assertEquals(range, text(filter, R.id.order_date));
        filter.findViewById(R.id.btnSubmit).performClick();

        EcommReport report = Shop.opened(EcommReport.class);
        // Index 1, because index 0 is the today request sent when the screen opened.
        Call sent = calls("ECOM_OrderStatus").get(1);
        // The date search sends the order id as an empty string, not without the key.
        assertEquals("", sent.get("ORDID"));
        assertEquals(range, sent.get("ORDDATE"));
        ListView rows = report.findViewById(R.id.ecomm_report_list);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        // EC5001 is an order already in the data, inside the picked 15 days, with the status
        // Success.
        assertEquals("EC5001", text(row, R.id.orderID));
        assertEquals("USB-C Charger 20W", text(row, R.id.productName));
        assertEquals("Success", text(row, R.id.prodStatus));
    }

    @Test
    public void anOrderIsFoundByItsIdAlone() throws Exception {
        EcommReportInput input = Shop.orderStatus(Shop.home());
        ((AlertDialog) Shop.dialog("No order found")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        input.findViewById(R.id.fab_filter).performClick();
        View filter = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The date field is cleared first, because an id together with a date is refused.
        type(filter, R.id.order_date, "");
        type(filter, R.id.order_id, "EC5001");
        filter.findViewById(R.id.btnSubmit).performClick();

        EcommReport report = Shop.opened(EcommReport.class);
        Call sent = calls("ECOM_OrderStatus").get(1);
        assertEquals("EC5001", sent.get("ORDID"));
        // An id search sends an empty ORDDATE, the reverse of the date search.
        assertEquals("", sent.get("ORDDATE"));
        ListView rows = report.findViewById(R.id.ecomm_report_list);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("EC5001", text(rows.getAdapter().getView(0, null, rows), R.id.orderID));
    }

    /**
     * Depth-first, parent before children; the loop condition checks instanceof first, so a leaf
     * view loops zero times and no cast fails.
     */
    private static void find(View v, List<DatePicker> out) {
        if (v instanceof DatePicker) {
            out.add((DatePicker) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            find(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
