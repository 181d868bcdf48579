package com.ecommerce.modulelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.ecommerce.modulelib.EcommBeans.OrderProductBean;
import com.google.android.material.tabs.TabLayout;
import com.norvalia.AppController;
import com.norvalia.BeansLib.ApiConfig;
import com.norvalia.BeansLib.StatusHandler;
import com.norvalia.LoginPage;
import com.norvalia.MrRequestBuilder;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The shop as the tests reach it: the seed retailer logged in through LoginPage, then the hub's
 * hand-over. The hub (com.beldetor.HomePage's shop tile opening Ecommerce_Newdesign, its product
 * dialog's buy button, MenuAdapter2's order-status item) is not in this build yet: {@link #open()}
 * opens the module's own category screen (EcommHomePage, one ProductListFragment per category),
 * {@link #buy} hands the listed product on to ProductBuy the way the hub's product dialog does
 * (OrderProductBean.setInstance, then ProductBuy), and {@link #orderStatus} is the menu item's
 * ReportInputLauncher call. Once the hub builds, these three become taps on its tile, row and item.
 */
final class Shop {
    static final String RETAILER = "9000000001";
    /** The app's Volley requests not yet finished (delivered or dropped). */
    private static final Set<Request<?>> inFlight = ConcurrentHashMap.newKeySet();

    private Shop() {
    }

    /** Logs the seed retailer in through LoginPage (the session the shop's requests speak for); gives the screen it is on. */
    static Activity login() {
        inFlight.clear();
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                inFlight.add(request);
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                inFlight.remove(request);
            }
        });
        // a device's storage, and what the app's merged manifest starts there: Picasso's provider
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(PicassoProvider.class);
        ApiConfig.setDatabaseVersion(22);
        ApiConfig.setAppName("beldetor");
        ApiConfig.setBaseUrl("https://www.rechargeportal.example/mRechargeWSA/");
        Activity launcher = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final String[] code = new String[1];
        new LoginPage(launcher).sendLoginRequest("121", "DoLogin", RETAILER, "Retail123",
                MrRequestBuilder.buildLoginRequest(RETAILER, "Retail123", Build.MODEL, Build.VERSION.RELEASE, 81, 1,
                        StatusHandler.getLongitude(), StatusHandler.getLatitude()),
                StatusHandler.getLongitude(), StatusHandler.getLatitude(), result -> code[0] = result);
        until(() -> code[0] != null);
        assertEquals("0", code[0]);
        return launcher;
    }

    /** The retailer logged in opens the shop: its categories as tabs, the first one's products listed. */
    static EcommHomePage open() {
        login();
        // the user allows storage, which the category screen asks for before loading
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        EcommHomePage shop = Robolectric.buildActivity(EcommHomePage.class).setup().get();
        // the categories and the first pages come in, then the screen reloads the page shown 3 s later
        settle();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        settle();
        return shop;
    }

    /**
     * Taps the category's tab (its page reloads when selected) and gives its product list. The
     * pages' loads share one Volley tag and each reply cancels the loads still in flight, so a
     * neighbour page made by the tap can leave this one empty: seed-shop.json has two categories,
     * which the pager holds from the start.
     */
    static ProductListFragment category(EcommHomePage shop, String name) {
        TabLayout tabs = shop.findViewById(R.id.viewpagertab);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (name.contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
                settle();
                return shop.getFragmentAt(i);
            }
        }
        throw new AssertionError(name + " not among the categories");
    }

    /** The product dialog's buy button: the listed product goes on to ProductBuy. */
    static ProductBuy buy(ProductListFragment page, String productName) {
        for (OrderProductBean product : page.products) {
            if (product.getProductName().equals(productName)) {
                OrderProductBean.setInstance(product);
                return Robolectric.buildActivity(ProductBuy.class, new Intent(page.getActivity(), ProductBuy.class)).setup().get();
            }
        }
        throw new AssertionError(productName + " not listed");
    }

    /** The hub menu's order-status item: ReportInputLauncher opens EcommReportInput. */
    static EcommReportInput orderStatus(Activity from) {
        ReportInputLauncher.openReportInput(from);
        return opened(EcommReportInput.class);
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

    /** Lets the app's requests finish and their replies reach the screen. */
    static void settle() {
        until(() -> inFlight.isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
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
