package com.ecommerce.modulelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.beldetor.Ecommerce_Newdesign;
import com.beldetor.HomePage;
import com.beldetor.Hub;
import com.norvalia.AppController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * The shop as the retailer reaches it: logged in through the launcher, the home screen's shop
 * tile (Ecommerce_Newdesign: categories in a spinner, products in a grid, a product's detail
 * dialog with its buy button), and the reports tab's order-status row (EcommReportInput).
 */
final class Shop {
    static final String RETAILER = "9000000001";
    /** The app's Volley requests not yet finished (delivered or dropped). */
    private static final Set<Request<?>> inFlight = ConcurrentHashMap.newKeySet();

    private Shop() {
    }

    /** The seed retailer logged in through the launcher, on the home screen. */
    static HomePage home() throws InterruptedException {
        inFlight.clear();
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                inFlight.add(request);
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                inFlight.remove(request);
            }
        });
        // a device's storage, where the shop keeps the product images
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Hub.home(RETAILER, "Retail123");
    }

    /** The home screen's shop tile: the shop with its categories listed. */
    static Ecommerce_Newdesign open(HomePage home) throws InterruptedException {
        Ecommerce_Newdesign shop = Robolectric.buildActivity(Ecommerce_Newdesign.class,
                Hub.tap(home, 0, R.id.rv_ecommerce, R.id.item_text, R.string.ecommerce)).setup().get();
        leave(home);
        settle();
        return shop;
    }

    /** Picks the category in the spinner and gives the grid once its products are shown. */
    static RecyclerView category(Ecommerce_Newdesign shop, String name) {
        Spinner spinner = shop.findViewById(R.id.categoryList);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (name.equals(text(spinner.getAdapter().getView(i, null, spinner), R.id.desc))) {
                // as the dropdown's pick does (Robolectric's setSelection(int) would also call the listener itself)
                spinner.setSelection(i, false);
                RecyclerView grid = shop.findViewById(R.id.product_listview);
                until(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getItemCount()
                        && name.equals(((TextView) spinner.getSelectedView().findViewById(R.id.desc)).getText().toString()));
                settle();
                return grid;
            }
        }
        throw new AssertionError(name + " not among the categories");
    }

    /** Taps the product's row, then its detail dialog's buy button: the checkout opens. */
    static ProductBuy buy(RecyclerView grid, String productName) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            if (productName.equals(text(row, R.id.product_name))) {
                row.performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.btnbynow).performClick();
                return opened(ProductBuy.class);
            }
        }
        throw new AssertionError(productName + " not listed");
    }

    /** The home screen's reports tab, its order-status row: EcommReportInput. */
    static EcommReportInput orderStatus(HomePage home) throws InterruptedException {
        Intent started = Hub.tap(home, R.id.nav_reports, R.id.report_recycler_view, R.id.txtTitle, R.string.prod_ord_status);
        leave(home);
        assertEquals(EcommReportInput.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(EcommReportInput.class, started).setup().get();
    }

    /**
     * The home screen out of sight under the screen it opened (a window left here keeps re-binding
     * its banner slider, whose image requests would reach the backend during later tests).
     */
    private static void leave(HomePage home) {
        home.getWindowManager().removeViewImmediate(home.getWindow().getDecorView());
    }

    /** Waits for the app to start a screen of this type and brings it up. */
    static <T extends Activity> T opened(Class<T> type) {
        final Intent[] seen = new Intent[1];
        until(() -> {
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (type.getName().equals(i.getComponent().getClassName())) {
                    seen[0] = i;
                }
            }
            return seen[0] != null;
        });
        return Robolectric.buildActivity(type, seen[0]).setup().get();
    }

    /** Waits for a dialog holding this text (an alert's message) and gives it. */
    static Dialog dialog(String text) {
        final Dialog[] found = new Dialog[1];
        until(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && holds(d.getWindow().getDecorView(), text)) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean holds(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (holds(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lets the app's requests finish and their replies reach the screen: Volley's (lists) and
     * okhttp's (product images; a running call names its thread "OkHttp <url>").
     */
    static void settle() {
        until(() -> inFlight.isEmpty() && !okhttpRunning() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    private static boolean okhttpRunning() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("OkHttp http")) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper (replies land there) until the condition holds, for at most 20 s. */
    static void until(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out waiting for the screen", condition.getAsBoolean());
    }
}
